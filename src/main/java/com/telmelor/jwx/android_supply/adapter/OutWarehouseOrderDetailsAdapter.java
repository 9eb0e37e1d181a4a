/*
 * Binds each OutWarehouseOrderDetail to a recycled row of the out-of-warehouse detail list,
 * filling its text views and choosing which sections show from the item's goods_state and
 * child-warehouse name. Each bind also re-attaches two click handlers. The manual handler forwards
 * row values to the listener registered through setOnManualClick. The confirm handler starts
 * MipcaActivityCapture for a result, passing the row's data in a Bundle. Views are cached in a
 * ViewHolder kept in the row's tag, so a recycled row skips the lookups but keeps whatever
 * visibility its previous item left unless this bind sets it again.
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
import com.telmelor.jwx.android_supply.domin.OutWarehouseOrderDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutWarehouseOrderDetailsAdapter extends BaseGenericAdapter<OutWarehouseOrderDetail> {

    Map<Integer, String> map = new HashMap<Integer, String>();
    /**
     * Kept as an Activity, not just a Context, because the confirm button needs
     * startActivityForResult.
     */
    private Activity mContext;
    /**
     * Null until setOnManualClick is called; the manual button does nothing while it is null.
     */
    public onManualClick onManualClick;

    public OutWarehouseOrderDetailsAdapter(Activity context, List<OutWarehouseOrderDetail> list) {
        super(context, list);
        mContext = context;
    }

    private Boolean isOk = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click handlers created below can read this row's views at click time.
        final OutWarehouseOrderDetailsAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new OutWarehouseOrderDetailsAdapter.ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_out_warehose_order_details1, null);
            holder.order_details = (LinearLayout) convertView.findViewById(R.id.order_details);
            holder.warehouse_child_name_ll = (LinearLayout) convertView.
                    findViewById(R.id.warehouse_child_name_ll);
            holder.pos_fsum_ll = (LinearLayout) convertView.
                    findViewById(R.id.pos_fsum_ll);
            holder.sum_txt = (TextView) convertView.
                    findViewById(R.id.sum_txt);
            holder.goods_id = (TextView) convertView.findViewById(R.id.goods_id);
            holder.warehouse_child_name = (TextView) convertView.findViewById(R.id.warehouse_child_name);
            holder.warehouse_child_name = (TextView) convertView.findViewById(R.id.warehouse_child_name);
            holder.pos_id = (TextView) convertView.findViewById(R.id.pos_id);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goods_jfcode = (TextView) convertView.findViewById(R.id.goods_jfcode);
            holder.goods_barcode = (TextView) convertView.findViewById(R.id.goods_barcode);
            holder.sum = (TextView) convertView.findViewById(R.id.sum);
            holder.pos_fsum = (TextView) convertView.findViewById(R.id.pos_fsum);
            holder.okToWarehouse = (LinearLayout) convertView.findViewById(R.id.ok_to_warehouse);
            holder.jogTGoWarehouse = (LinearLayout) convertView.findViewById(R.id.jog_to_warehouse);
            holder.ll_operation_control = (LinearLayout) convertView.findViewById(R.id.ll_operation_control);
            holder.view_line_liowod = convertView.findViewById(R.id.view_line_liowod);

            convertView.setTag(holder);
        } else {
            holder = (OutWarehouseOrderDetailsAdapter.ViewHolder) convertView.getTag();
        }
        // Captured by the click handlers, so each handler reports the item bound at the latest
        // bind, not the one the recycled row first showed.
        final OutWarehouseOrderDetail warehouseOrder = list.get(position);

        holder.pos_id.setText(warehouseOrder.getPos_id());
        holder.price.setText(warehouseOrder.getPrice());
        holder.warehouse_child_name.setText(warehouseOrder.getWarehouse_child_name());
        holder.goods_name.setText(warehouseOrder.getGoods_name());
        holder.goods_jfcode.setText(warehouseOrder.getGoods_jfcode());
        // Concatenating with "" turns a null barcode into the text "null", and that text is what
        // the buttons later send. The same holds for sum and goods_id below.
        holder.goods_barcode.setText(warehouseOrder.getGoods_barcode() + "");
        holder.sum.setText(warehouseOrder.getSum() + "");
        // The shelf-quantity text comes from fsum when it is non-null, otherwise from pos_fsum;
        // either way "", "null" or null shows as "0". For example, fsum null with pos_fsum "null"
        // shows "0", while fsum "5" shows "5" whatever pos_fsum holds.
        if (warehouseOrder.getFsum() == null) {
            String pos_fsum = warehouseOrder.getPos_fsum();
            if (pos_fsum == null || "".equals(pos_fsum) || "null".equals(pos_fsum)) {
                pos_fsum = "0";
            }
            holder.pos_fsum.setText(pos_fsum);
        } else {
            String pos_fsum = warehouseOrder.getFsum();
            if (pos_fsum == null || "".equals(pos_fsum) || "null".equals(pos_fsum)) {
                pos_fsum = "0";
            }
            holder.pos_fsum.setText(pos_fsum);
        }
        holder.goods_id.setText(warehouseOrder.getGoods_id() + "");

        // goods_id is filled but hidden; the confirm button sends the id from the item rather than
        // from this view.
        holder.goods_id.setVisibility(View.GONE);
        int spaceNum = 0;
        // Integer.parseInt throws NumberFormatException during binding if sum is non-null but not
        // a decimal integer, such as "" or "3.5". An fsum of "" or "null" counts as 0, as above.
        if (warehouseOrder.getSum() != null) {
            spaceNum = Integer.parseInt(warehouseOrder.getSum());
        }
        int shelfSum = 0;
        if (warehouseOrder.getFsum() != null && !"".equals(warehouseOrder.getFsum())
                && !"null".equals(warehouseOrder.getFsum())) {
            shelfSum = Integer.parseInt(warehouseOrder.getFsum());
        }

        // State "1" hides the confirm button and the operation controls, and "0" shows them. Any
        // other non-null value leaves both as the recycled row had them.
        if (warehouseOrder.getGoods_state() != null) {
            if (warehouseOrder.getGoods_state().equals("1")) {
                holder.okToWarehouse.setVisibility(View.GONE);
                holder.ll_operation_control.setVisibility(View.GONE);
            }
            if (warehouseOrder.getGoods_state().equals("0")) {
                holder.okToWarehouse.setVisibility(View.VISIBLE);
                holder.ll_operation_control.setVisibility(View.VISIBLE);
            }
        } else {
            // A null goods_state hides the child-name row, confirm button, shelf-quantity row and
            // controls, and relabels the quantity heading as a goods quantity.
            holder.warehouse_child_name_ll.setVisibility(View.GONE);
            holder.okToWarehouse.setVisibility(View.GONE);
            holder.pos_fsum_ll.setVisibility(View.GONE);
            holder.ll_operation_control.setVisibility(View.GONE);
            holder.sum_txt.setText("商品数量");
        }

        // This runs after the goods_state branch, so a non-empty child name shows its row even
        // when goods_state was null.
        if (warehouseOrder.getWarehouse_child_name() != null
                && !"".equals(warehouseOrder.getWarehouse_child_name())) {
            holder.warehouse_child_name_ll.setVisibility(View.VISIBLE);
        } else {
            holder.warehouse_child_name_ll.setVisibility(View.GONE);
        }

        // Set last, so the shelf-quantity row is visible for every item, including those whose
        // null goods_state hid it above.
        holder.pos_fsum_ll.setVisibility(View.VISIBLE);

        holder.jogTGoWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OutWarehouseOrderDetailsAdapter.this.onManualClick != null) {
                    String pos_id = holder.pos_id.getText().toString().trim();
                    String price = holder.price.getText().toString().trim();
                    String goods_barcode = holder.goods_barcode.getText().toString().trim();
                    // sum is taken from the item, not the view. A null sum is sent as "0" although
                    // the row shows "null".
                    String sum = warehouseOrder.getSum() == null ? "0" : warehouseOrder.getSum().trim();
                    String pos_fsum = holder.pos_fsum.getText().toString().trim();
                    OutWarehouseOrderDetailsAdapter.this.onManualClick.onManualInfo(
                            pos_id,
                            price,
                            goods_barcode,
                            sum,
                            pos_fsum
                    );
                }
            }
        });

        holder.okToWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving activity reads these exact keys, including "goods_Id" and "fSum".
                // pos_fsum carries the shown text with "0" substituted, while fSum carries the raw
                // value, which may be null. A null sum is sent as "0".
                Intent intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);

                Bundle bundle = new Bundle();
                bundle.putString("pos_id", holder.pos_id.getText().toString().trim());
                bundle.putString("goods_Id", warehouseOrder.getGoods_id());
                bundle.putString("price", holder.price.getText().toString().trim());
                bundle.putString("sum", warehouseOrder.getSum() == null ? "0" : warehouseOrder.getSum().trim());
                bundle.putString("pos_fsum", holder.pos_fsum.getText().toString().trim());
                bundle.putString("goods_barcode", holder.goods_barcode.getText().toString().trim());

                bundle.putString("item_id", warehouseOrder.getItem_id());
                bundle.putString("fSum", warehouseOrder.getFsum());

                intent.putExtras(bundle);
                // The result comes back to mContext's onActivityResult under request code 989.
                mContext.startActivityForResult(intent, 989);
            }
        });
        return convertView;
    }

    /**
     * 人为点选操作
     */
    public interface onManualClick {

        /**
         * The values are the trimmed texts shown in the row, except sum, which is taken from the
         * item itself ("0" when it has none).
         */
        void onManualInfo(
                String pos_id, String price, String goods_barcode, String sum, String pos_fsum
        );
    }

    /**
     * Replaces any earlier listener; rows bound before the call still use the new one, because the
     * handler reads the field at click time.
     */
    public void setOnManualClick(final onManualClick onManualClick) {
        this.onManualClick = onManualClick;
    }

    /**
     * Holds the views of one inflated row so getView can reuse them through the row's tag instead
     * of looking them up again.
     */
    private class ViewHolder {
        private LinearLayout order_details, okToWarehouse, jogTGoWarehouse, warehouse_child_name_ll, ll_operation_control, pos_fsum_ll;
        private TextView pos_id, price, warehouse_child_name, goods_name, goods_jfcode, pos_fsum,
                goods_barcode, sum, goods_id, sum_txt;

        private Map<String, Integer> numMap = null;
        private View view_line_liowod;

    }
}
