/*
 * Lists outbound orders with order id, buyer name, a date formatted as yyyy-MM-dd, a contact phone
 * and a marker image for order types other than "1". Rows are recycled through a ViewHolder kept
 * in the view tag. The holder is an adapter field that each getView call reassigns before it binds
 * the row.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.OutOrderBean;

import java.util.List;

import me.nereo.multi_image_selector.utils.TimeUtils;

public class OutWarehouseOrderAdapter extends BaseGenericAdapter<OutOrderBean> {
    private Activity mContext;
    ViewHolder holder = null;

    public OutWarehouseOrderAdapter(Activity context, List<OutOrderBean> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        OutOrderBean warehouseOrder = list.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_out_warehose_order, null);
            holder = new ViewHolder();
            holder.shipmentId = (TextView) convertView
                    .findViewById(R.id.shipmentId);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.supplyer_name = (TextView) convertView.findViewById(R.id.supplier_name);
            holder.out_order_dtime = (TextView) convertView.findViewById(R.id.out_order_dtime);
            holder.supplier_phone = (TextView) convertView.findViewById(R.id.supplier_phone);
            holder.img_list_return_goods = (ImageView) convertView.findViewById(R.id.img_list_return_goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The marker shows when the type is non-null and not "1". Type "4" also swaps in the
        // return-goods image. Example: "4" shows the return image, while "2" shows the marker with
        // whatever image the layout or recycled row already had. A null type or "1" hides the
        // marker.
        if (warehouseOrder.getOutOrderType() != null && !"1".equals(warehouseOrder.getOutOrderType())) {
            if ("4".equals(warehouseOrder.getOutOrderType())) {
                holder.img_list_return_goods.setImageResource(R.mipmap.list_supply_return_goods);
            }
            holder.img_list_return_goods.setVisibility(View.VISIBLE);
        } else {
            holder.img_list_return_goods.setVisibility(View.GONE);
        }
        holder.shipmentId.setText(warehouseOrder.getOrder_id());
        holder.supplyer_name.setText(warehouseOrder.getBuier_name());
        // dtime must be a numeric string. Long.parseLong throws NumberFormatException on null, ""
        // or non-digits, which aborts the bind.
        holder.out_order_dtime.setText(TimeUtils.timeFormat(Long.parseLong( warehouseOrder.getDtime()), "yyyy-MM-dd"));
        String  phone = warehouseOrder.getBuier_mobile() ;

        // The buyer mobile is used only when it is non-null, non-empty and not the literal "null".
        // Otherwise target_phone is shown, even if it is null itself.
        if (null != phone && !"".equals(phone) && !"null".equals(phone)) {
            holder.supplier_phone.setText(phone);
        } else {
            holder.supplier_phone.setText(warehouseOrder.getTarget_phone());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView shipmentId, id, supplyer_name, supplier_phone,out_order_dtime;
        private ImageView img_list_return_goods;

    }

}
