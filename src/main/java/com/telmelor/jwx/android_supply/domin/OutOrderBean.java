/*
 * Plain data holder for one supply-chain outbound order: its numeric id, order id, buyer mobile
 * and name, time text, outbound order type and target phone. Each field has a getter and a setter
 * that store and return the value with no checks or conversion. toString lists every field for
 * logging.
 */
package com.telmelor.jwx.android_supply.domin;

/**
 * @Action: 供应链出库单的bean
 */
public class OutOrderBean {
        /**
         * Being an int, id reads 0 when never set, while every String field reads null.
         */
        private int id;
        private String order_id;
        private String buier_mobile;
        private String buier_name;
        /**
         * The time is kept as text and never parsed, so its format is whatever the data source
         * supplies.
         */
        private String dtime;
        private String outOrderType;
        private String target_phone;

        /**
         * String fields are printed in quotes and a null one appears as 'null', e.g.
         * buier_name='null' when no buyer name was set.
         */
        @Override
        public String toString() {
                return "OutOrderBean{" +
                        "id=" + id +
                        ", order_id='" + order_id + '\'' +
                        ", buier_mobile='" + buier_mobile + '\'' +
                        ", buier_name='" + buier_name + '\'' +
                        ", dtime='" + dtime + '\'' +
                        ", outOrderType='" + outOrderType + '\'' +
                        ", target_phone='" + target_phone + '\'' +
                        '}';
        }

        public String getOutOrderType() {
                return outOrderType;
        }

        public void setOutOrderType(String outOrderType) {
                this.outOrderType = outOrderType;
        }

        public int getId() {
                return id;
        }

        public void setId(int id) {
                this.id = id;
        }

        public String getOrder_id() {
                return order_id;
        }

        public void setOrder_id(String order_id) {
                this.order_id = order_id;
        }

        public String getBuier_mobile() {
                return buier_mobile;
        }

        public void setBuier_mobile(String buier_mobile) {
                this.buier_mobile = buier_mobile;
        }

        public String getBuier_name() {
                return buier_name;
        }

        public void setBuier_name(String buier_name) {
                this.buier_name = buier_name;
        }

        public String getDtime() {
                return dtime;
        }

        public void setDtime(String dtime) {
                this.dtime = dtime;
        }

        public String getTarget_phone() {
                return target_phone;
        }

        public void setTarget_phone(String target_phone) {
                this.target_phone = target_phone;
        }
}
