/*
 * Binds each WarehouseOrderDetail of a shipment to a recycled list row and wires three actions on
 * it. The confirm area compares the shown shipped and received counts: if they match it sends a
 * goods-state update through LoadData, otherwise it opens the scan activity for a result. The
 * operation area opens the warehouse-area search screen, and the finish icon asks for confirmation
 * before sending the same update. A successful update shows a toast and calls the owning
 * activity's onRefresh. The shipment id is fixed at construction, and orderType is sent with every
 * request and launch, so it should be set before any click.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.MipcaActivityCapture;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.activity.SearchWarehouseAreaActivity;
import com.telmelor.jwx.android_supply.activity.WarehouseOrderDetailsActivity;
import com.telmelor.jwx.android_supply.domin.WarehouseOrderDetail;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Action: 入库订单详情的适配器
 */
public class WarehouseOrderDetailsAdapter extends BaseGenericAdapter<WarehouseOrderDetail> {
    /**
     * Typed as the concrete activity so onRefresh and startActivityForResult can be called on it
     * directly.
     */
    private WarehouseOrderDetailsActivity mContext;
    private String shipmentId;
    /**
     * Holds the confirm dialog currently shown so its own button listeners can dismiss it; each
     * finish-icon click replaces it.
     */
    private Dialog dialog;
    /**
     * Null until setOrderType is called; LoadData and both launched activities receive whatever
     * value is here at click time.
     */
    private String orderType;
    /**
     * Cleared at the start of each LoadData and set true only inside that request's success
     * callback.
     */
    private Boolean isOk = false;
    /**
     * Filled once in the constructor with position to fSum text, e.g. an item 0 whose fSum is 5
     * gives entry 0 -> "5".
     */
    Map<Integer, String> map = new HashMap<>();
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * list must be non-null because its size is read immediately to fill map.
     */
    public WarehouseOrderDetailsAdapter(WarehouseOrderDetailsActivity context, List<WarehouseOrderDetail> list, String shipmentId) {
        super(context, list);
        this.mContext = context;
        this.shipmentId = shipmentId;
        for (int i = 0; i < list.size(); i++) {
            map.put(i, list.get(i).getfSum() + "");
        }
    }

    /**
     * Inflates and caches child views only when no recycled view is given, then rebinds every
     * field and listener, because a recycled row still carries the previous item's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final WarehouseOrderDetailsAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new WarehouseOrderDetailsAdapter.ViewHolder();
            // Inflated without a parent, so the row's root layout parameters from the XML are not
            // applied against the ListView.
            convertView = mInflater.from(context).inflate(R.layout.list_item_warehose_order_details1, null);
            holder.order_details = (LinearLayout) convertView.findViewById(R.id.order_details);
            holder.JFId = (TextView) convertView.findViewById(R.id.JFId);
            holder.goods_Id = (TextView) convertView.findViewById(R.id.goodsId);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.sendGoodsNum = (TextView) convertView.findViewById(R.id.sendGoodsNum);
            holder.rSum = (TextView) convertView.findViewById(R.id.rSum);
            holder.okToWarehouse = (LinearLayout) convertView.findViewById(R.id.ok_to_warehouse);
            holder.jogTGoWarehouse = (LinearLayout) convertView.findViewById(R.id.jog_to_warehouse);
            holder.ll_operation_control = (LinearLayout) convertView.findViewById(R.id.ll_operation_control);
            holder.view_line_liwod = convertView.findViewById(R.id.view_line_liwod);
            holder.view_point = convertView.findViewById(R.id.view_point);
            holder.iv_finish_alert_liwod = (ImageView) convertView.findViewById(R.id.iv_finish_alert_liwod);




            // Storing the holder as the tag lets later calls for recycled rows skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (WarehouseOrderDetailsAdapter.ViewHolder) convertView.getTag();
        }
        final WarehouseOrderDetail warehouseOrder = list.get(position);
        Log.e("sssss",warehouseOrder.toString() + " ");
        holder.JFId.setText(warehouseOrder.getJfcode());
        holder.goods_name.setText(warehouseOrder.getGoodsName());
        holder.goods_Id.setText(warehouseOrder.getGoodsId());
        // Counts are turned into text here, and the confirm handler later compares these two texts
        // rather than the numbers.
        holder.sendGoodsNum.setText(warehouseOrder.getfSum() + "");
        holder.rSum.setText(warehouseOrder.getrSum() + "");
        // A goods state of "1" hides every control for the row; any other value shows them all.
        // Both branches must set visibility because a recycled row may come from an item in the
        // other state. A null state throws here.
        if (warehouseOrder.getGoodsState().equals("1")) {
            holder.okToWarehouse.setVisibility(View.GONE);
            holder.iv_finish_alert_liwod.setVisibility(View.GONE);
            holder.jogTGoWarehouse.setVisibility(View.GONE);
            holder.view_point.setVisibility(View.GONE);
            holder.view_line_liwod.setVisibility(View.GONE);
            holder.ll_operation_control.setVisibility(View.GONE);
        } else {
            holder.okToWarehouse.setVisibility(View.VISIBLE);
            holder.jogTGoWarehouse.setVisibility(View.VISIBLE);
            holder.iv_finish_alert_liwod.setVisibility(View.VISIBLE);
            holder.view_point.setVisibility(View.VISIBLE);
            holder.view_line_liwod.setVisibility(View.VISIBLE);
            holder.ll_operation_control.setVisibility(View.VISIBLE);
        }
        holder.okToWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the trimmed texts bound above: shipped 10 and received 10 sends the
                // update at once, while shipped 10 and received 7 opens the scanner with both
                // counts.
                if (holder.sendGoodsNum.getText().toString().trim().equals(holder.rSum.getText().toString().trim())) {

                    // The secondId is read from the list at click time, using the position
                    // captured for this bind.
                    LoadData(holder.goods_Id.getText().toString().trim(), shipmentId,list.get(position).getSecondId());
                    if(isOk){
                        mContext.onRefresh();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, MipcaActivityCapture.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_Id", holder.goods_Id.getText().toString().trim());
                    bundle.putString("fSum", holder.sendGoodsNum.getText().toString().trim());
                    bundle.putString("rSum", holder.rSum.getText().toString().trim());
                    bundle.putString("shipmentId", shipmentId);
                    bundle.putString("orderType", orderType);
                    bundle.putString("secondId",""+warehouseOrder.getSecondId());
                    intent.putExtras(bundle);
                    // Started through the activity so its result comes back to it with request
                    // code 989.
                    mContext.startActivityForResult(intent, 989);
                }
            }
        });
        // Unlike the confirm handler, this one takes values straight from the bean rather than
        // from the row's text views, and starts the screen without expecting a result.
        holder.jogTGoWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("goods_Id", warehouseOrder.getGoodsId());
                bundle.putString("fSum", String.valueOf(warehouseOrder.getfSum()));
                bundle.putString("rSum", String.valueOf(warehouseOrder.getrSum()));
                bundle.putString("shipmentId", shipmentId);
                bundle.putString("orderType", orderType);
                bundle.putString("secondId", warehouseOrder.getSecondId());
                intent.putExtras(bundle);
                intent.setClass(context, SearchWarehouseAreaActivity.class);
                context.startActivity(intent);
            }
        });
        // A new listener is built on every bind so it captures this row's current holder and
        // position.
        ItemOnclickListener onclickListener = new ItemOnclickListener(holder, position);
        holder.iv_finish_alert_liwod.setOnClickListener(onclickListener);
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows are rebound without searching the layout again.
     */
    private class ViewHolder {
        private LinearLayout order_details; // item布局
        private TextView JFId; // 商品条形码
        private TextView goods_Id; // 商品对应id
        private TextView goods_name; // 商品名称
        private TextView sendGoodsNum; // 准备发货件数
        private TextView rSum; // 已发货件数
        private LinearLayout jogTGoWarehouse; // 操作图片
        private LinearLayout okToWarehouse; // 确认入库按钮
        private ImageView num_del;
        private ImageView num_add;
        private LinearLayout ll_operation_control;
        private View view_line_liwod;
        private View view_point;
        private ImageView iv_finish_alert_liwod;
        private Map<String, Integer> numMap = null;
    }

    /**
     * @Action: 请求更新商品的状态
     */
    private void LoadData(String goodsId, String shipmentId,String secondId) {
        // Always sends shipmentId, goodsId and orderType; secondId is added only when it is
        // non-null and non-empty.
        RequestParams requestParams = new RequestParams();
        requestParams.put("shipmentId",shipmentId);
        requestParams.put("goodsId",goodsId);
        requestParams.put("orderType",getOrderType());
        if (secondId != null && !"".equals(secondId)){
            requestParams.put("secondId",secondId);
        }
        // Reads the boolean "state" from private preferences named "SP", defaulting to false when
        // it was never saved.
        SharedPreferences sp = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Boolean state = sp.getBoolean("state",false);
        editor.commit();
        if (state){       // 已保存的 state 标记为 true 时附带仓库类型
            requestParams.put("warehouseType","1");
        }
        isOk = false;
        // The response is handled in the callbacks below.
        BaseHttpClient.getSupply(mContext,"/purchase1/updateShipmentGoodsState", requestParams,new BaseAsyncHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // Code 1 counts as success: a toast, isOk set and the activity refreshed. Any
                    // other code shows the server's "msg" text, and a body that is not valid JSON
                    // or lacks these keys is only printed.
                    int code = jsonObject.getInt("code");
                    if (code == 1){
                        ToastUtil.getInstance(mContext).showToast("入库成功");
                        isOk = true;
                        mContext.onRefresh();
                    }else {
                        ToastUtil.getInstance(mContext).showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable,String s) {
                super.onFailure(throwable,s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 类名: ItemOnclickListener
     * 功能: item中控件点击监听类
     */
    private class ItemOnclickListener implements View.OnClickListener {
        /**
         * Holds the row's holder and position from the bind that created this listener.
         */
        private ViewHolder holder;
        private int position;

        public ItemOnclickListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Acts only when the clicked view is this row's finish icon.
            if (v == holder.iv_finish_alert_liwod) {
                // The dialog warns that the row becomes finished and can no longer be stocked.
                // "返回" only dismisses it, while "确认" dismisses it and then sends the same state
                // update as the confirm button.
                dialog = DialogUtil.confirmDialog(context, "该操作一旦执行，本商品将处于入库完毕状态，您将无法再操作入库！请慎重操作！", "返回", "确认",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoadData(holder.goods_Id.getText().toString().trim(), shipmentId,list.get(position).getSecondId());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        }
    }
}
