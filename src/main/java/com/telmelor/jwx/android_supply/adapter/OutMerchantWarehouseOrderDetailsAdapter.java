/*
 * Binds outbound order detail lines (OutWarehouseOrderDetail) into list rows showing position,
 * price, sub-warehouse, goods codes and quantities, and starts the next screens from each row.
 * getView reuses rows through a ViewHolder kept in the view tag and fills the text. It then sets
 * the visibility of the operation area from goods_state and attaches two click handlers. One
 * handler opens SearchWarehouseAreaActivity with the item's ids and quantities. The other opens
 * MipcaActivityCapture for a result under request code 989, so the host Activity receives the
 * outcome in its onActivityResult.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.MipcaActivityCapture;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.activity.SearchWarehouseAreaActivity;
import com.telmelor.jwx.android_supply.domin.OutWarehouseOrderDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutMerchantWarehouseOrderDetailsAdapter extends
        BaseGenericAdapter<OutWarehouseOrderDetail> {
    private Activity mContext;
    Map<Integer, String> map = new HashMap<>();
    private Boolean isOk = false;
    public onManualClick onManualClick;

    /**
     * Callback carrying position id, goods id, price, sum and pos fsum as strings; stored through
     * setOnManualClick.
     */
    public interface onManualClick {
        void onManualInfo(String posId,String goodsId,String price,String sum,String posFsum);
    }
    public OutMerchantWarehouseOrderDetailsAdapter(Activity context, List<OutWarehouseOrderDetail> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_out_warehose_order_details1, null);
            holder.order_details = (LinearLayout) convertView.findViewById(R.id.order_details);
            holder.warehouse_child_name_ll = (LinearLayout) convertView.findViewById(R.id.warehouse_child_name_ll);
            holder.pos_fsum_ll = (LinearLayout) convertView.findViewById(R.id.pos_fsum_ll);
            holder.sum_txt = (TextView) convertView.findViewById(R.id.sum_txt);
            holder.goods_id = (TextView) convertView.findViewById(R.id.goods_id);
            holder.warehouse_child_name = (TextView) convertView.findViewById(R.id.warehouse_child_name);
            holder.warehouse_child_name = (TextView) convertView.findViewById(R.id.warehouse_child_name);
            holder.pos_id = (TextView) convertView.findViewById(R.id.pos_id);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.goods_name = (TextView) convertView
                    .findViewById(R.id.goods_name);
            holder.goods_jfcode = (TextView) convertView
                    .findViewById(R.id.goods_jfcode);
            holder.goods_barcode = (TextView) convertView
                    .findViewById(R.id.goods_barcode);
            holder.sum = (TextView) convertView
                    .findViewById(R.id.sum);
            holder.pos_fsum = (TextView) convertView
                    .findViewById(R.id.pos_fsum);
            holder.okToWarehouse = (LinearLayout) convertView
                    .findViewById(R.id.ok_to_warehouse);
            holder.jogTGoWarehouse = (LinearLayout) convertView
                    .findViewById(R.id.jog_to_warehouse);
            holder.ll_operation_control = (LinearLayout) convertView
                    .findViewById(R.id.ll_operation_control);
            holder.view_line_liowod = convertView.findViewById(R.id.view_line_liowod);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is read after the holder is resolved. A recycled row still shows the previous
        // item's values, so every field below is set again on each bind.
        final OutWarehouseOrderDetail warehouseOrder = list.get(position);
        holder.pos_id.setText(warehouseOrder.getPos_id());
        holder.price.setText(warehouseOrder.getPrice());
        holder.warehouse_child_name.setText(warehouseOrder.getWarehouse_child_name());
        holder.goods_name.setText(warehouseOrder.getGoods_name());
        holder.goods_jfcode.setText(warehouseOrder.getGoods_jfcode());
        holder.goods_barcode.setText(""+warehouseOrder.getGoods_barcode());
        holder.sum.setText(""+warehouseOrder.getSum());


        // Chooses the displayed quantity: pos_fsum when fsum is null, otherwise fsum. In both
        // cases null, "" or the literal text "null" becomes "0". Example: fsum null with pos_fsum
        // "" shows "0", and fsum "5" shows "5".
        if(warehouseOrder.getFsum()==null){
            String pos_fsum=warehouseOrder.getPos_fsum();
            holder.pos_fsum.setText(!(pos_fsum==null||"".equals(pos_fsum)||"null".equals(pos_fsum))?pos_fsum:"0");
        }else{
            String fsum=warehouseOrder.getFsum();
            holder.pos_fsum.setText((fsum==null||"".equals(fsum)||"null".equals(fsum)) ? "0" :fsum  );
        }
        holder.goods_id.setText(""+warehouseOrder.getGoods_id());
        // goods_id is still filled although hidden, so the row keeps the id in its view.
        holder.goods_id.setVisibility(View.GONE);
        // A non-null sum must be a plain integer string. Integer.parseInt throws
        // NumberFormatException otherwise, for example on "3.0" or "". An fsum of "" or "null"
        // counts as 0, as above.
        final int sum=warehouseOrder.getSum()!=null?Integer.parseInt(warehouseOrder.getSum()):0;
        // The same integer rule applies to a usable fsum: "7" gives 7, while "7.5" throws
        // NumberFormatException out of getView.
        final int pos_fsum_int=!(warehouseOrder.getFsum()==null||"".equals(warehouseOrder.getFsum())||"null".equals(warehouseOrder.getFsum()))?Integer.parseInt(warehouseOrder.getFsum()):0;
        // goods_state "1" hides the confirm button and the operation strip, and "0" shows both.
        // Any other non-null value leaves the visibility the reused row already had. A null state
        // hides the sub-warehouse, confirm, quantity and operation rows and relabels the sum
        // caption.
        if(warehouseOrder.getGoods_state()!=null){
            if(warehouseOrder.getGoods_state().equals("1")){
                holder.okToWarehouse.setVisibility(View.GONE);
                holder.ll_operation_control.setVisibility(View.GONE);
            }
            if(warehouseOrder.getGoods_state().equals("0")){
                holder.okToWarehouse.setVisibility(View.VISIBLE);
                holder.ll_operation_control.setVisibility(View.VISIBLE);
            }
        }else{
            holder.warehouse_child_name_ll.setVisibility(View.GONE);
            holder.okToWarehouse.setVisibility(View.GONE);
            holder.pos_fsum_ll.setVisibility(View.GONE);
            holder.ll_operation_control.setVisibility(View.GONE);
            holder.sum_txt.setText("商品数量");
        }
        // This runs after the goods_state branch and decides the sub-warehouse row alone: it is
        // visible whenever the name is non-empty, whatever goods_state is.
        if(warehouseOrder.getWarehouse_child_name()==null||"".equals(warehouseOrder.getWarehouse_child_name())){
            holder.warehouse_child_name_ll.setVisibility(View.GONE);
        }else{
            holder.warehouse_child_name_ll.setVisibility(View.VISIBLE);
        }
        // Set unconditionally last, so the quantity row is always visible, including in the
        // null-state case that hid it above.
        holder.pos_fsum_ll.setVisibility(View.VISIBLE);

        // Manual path: the item's sum is sent under "fSum" and its fsum under "rSum", together
        // with the goods, item and order ids.
        holder.jogTGoWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("toType", "MipcaActivityCapture");
                bundle.putString("goods_Id", warehouseOrder.getGoods_id());
                bundle.putString("fSum", warehouseOrder.getSum());
                bundle.putString("rSum", warehouseOrder.getFsum());
                bundle.putString("item_id", warehouseOrder.getItem_id());
                bundle.putString("shipmentId", warehouseOrder.getOrder_id());
                intent.putExtras(bundle);
                intent.setClass(context, SearchWarehouseAreaActivity.class);
                context.startActivity(intent);
            }
        });

            holder.okToWarehouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, MipcaActivityCapture.class);
                    Bundle bundle = new Bundle();
                    // Reads the displayed text, so pos_fsum is sent after the "0" substitution,
                    // while sum and fSum come straight from the item; a null sum is sent as "0".
                    bundle.putString("pos_id",holder.pos_id.getText().toString().trim());
                    bundle.putString("goods_Id",warehouseOrder.getGoods_id());
                    bundle.putString("price",holder.price.getText().toString().trim());
                    bundle.putString("sum",warehouseOrder.getSum()==null?"0":warehouseOrder.getSum().trim());
                    bundle.putString("pos_fsum",holder.pos_fsum.getText().toString().trim());
                    bundle.putString("goods_barcode",holder.goods_barcode.getText().toString().trim());
                    bundle.putString("item_id",warehouseOrder.getItem_id());
                    bundle.putString("fSum",warehouseOrder.getFsum());
                    bundle.putString("shipmentId",warehouseOrder.getOrder_id());
                    intent.putExtras(bundle);
                    // Request code 989 identifies this result in the host's onActivityResult.
                    // startActivityForResult needs an Activity, which the constructor's parameter
                    // type guarantees for mContext.
                    mContext.startActivityForResult(intent,989);
                }
            });

        return convertView;
    }

    public void setOnManualClick(onManualClick onManualClick) {
        this.onManualClick=onManualClick;
    }

    private class ViewHolder {
        private LinearLayout pos_fsum_ll;
        private LinearLayout warehouse_child_name_ll;
        private LinearLayout order_details;
        private TextView warehouse_child_name,goods_id,pos_id, price,goods_name,goods_jfcode,goods_barcode,sum,sum_txt;
        private TextView pos_fsum;
        private LinearLayout okToWarehouse,jogTGoWarehouse,ll_operation_control;
        private View view_line_liowod;
        private Map<String, Integer> numMap = null;

    }
}
