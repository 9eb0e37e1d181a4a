/*
 * Lists orders waiting to be put into the warehouse, ten per page, with pull-to-refresh and
 * load-more. onRefresh resets to page 1 and onLoadMore advances curpage, and both call LoadData.
 * LoadData sends a GET to the supply server, and its callbacks replace or append to the list
 * behind the adapter, toggle the footer and empty view, and step curpage back when a later page
 * fails. The list reloads when the fragment becomes visible and on resume. Tapping a row opens the
 * order details screen with that row's shipment id and order type.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.activity.WarehouseOrderDetailsActivity;
import com.telmelor.jwx.android_supply.adapter.WarehouseOrderAdapter;
import com.telmelor.jwx.android_supply.domin.OrderBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 待入库订单列表Fragment
 */
public class ToInWarehouseFragment extends BaseFragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    private ScrollerListView toInWarehouse_lv;
    private List<OrderBean> toInWarehouseRecodeList;
    private WarehouseOrderAdapter adapter;
    private String TAG = "ToInWarehouseFragment";
    private LinearLayout line_head, line_footer;
    private LinearLayout empty_view, ll_merchant_empty_not;
    /**
     * Number of the last page asked for. It is set to 1 on refresh and stepped back when loading a
     * later page fails, so the next load-more asks for the same page again.
     */
    private int curpage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_toin_warehouse;
    }

    @Override
    public void initView() {

        toInWarehouse_lv = (ScrollerListView)view.findViewById(R.id.toInWarehouse_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view =(LinearLayout)view.findViewById(R.id.ll_merchant_empty_not);
        toInWarehouseRecodeList = new ArrayList<OrderBean>();
        adapter = new WarehouseOrderAdapter(getActivity(), toInWarehouseRecodeList);
        toInWarehouse_lv.setAdapter(adapter);
        toInWarehouse_lv.setOnItemClickListener(this);

        // Enables the load-more footer; this fragment is the listener that receives onRefresh and
        // onLoadMore.
        toInWarehouse_lv.setPullLoadEnable(true);
        toInWarehouse_lv.setXListViewListener(this);

    }

    @Override
    protected void onVisible() {
         super.onVisible();
         onRefresh();
    }

    /**
     * Requests page pageNum with row items per page. Sends the user id, a fixed state of 3, the
     * paging values and a type derived from the app identity, plus warehouseType 1 only when the
     * stored "state" flag is true.
     */
    private void LoadData(final int pageNum, int row) {
        //读取"state"标记，为true时只查询warehouseType为1的单据
        SharedPreferences sp = getActivity().getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Boolean state = sp.getBoolean("state", false);
        editor.commit();
        String identify = App.getIdentify();
        // An identity of "1" is sent as type "2"; any other identity is sent unchanged.
        if (identify.equals("1")) {
            identify = "2";
        }
        RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("state", "3");
        params.put("page", pageNum + "");
        params.put("row", row + "");
        params.put("type", identify);
        if(state) {
            params.put("warehouseType", "1");
        }
        // The path starts with a slash because getSupply appends it straight after the port.
        BaseHttpClient.getSupply( getActivity(),"/purchase1/showShipments", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            // Runs after both success and failure, so the pull and load-more indicators stop
            // either way.
            @Override
            public void onFinish() {
                super.onFinish();
                toInWarehouse_lv.stopRefresh();
                toInWarehouse_lv.stopLoadMore();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Stepping back only above page 1 keeps a failed refresh at page 1. For example, a
                // failed page 3 leaves curpage at 2, so the next load-more asks for page 3 again.
                if (pageNum > 1) {
                    curpage = pageNum - 1;
                }
            }

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + object);
                    String code = JsonUtil.getCode(object);
                    // A code of "0" marks a successful reply; any other code is handled like a
                    // failure for paging.
                    if ("0".equals(code)) {
                        String response = JsonUtil.getRootValueByAction(object, "response").toString();
                        // An empty JSON array in body means this page has no orders.
                        if (!JsonUtil.getRootValueByAction(response, "body").toString().equals("[]")) {
                            toInWarehouse_lv.setVisibility(View.VISIBLE);
                            //不为空
                            List<OrderBean> toInWarehousePassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OrderBean>>() {});
                            if (toInWarehousePassedList != null) {
                                empty_view.setVisibility(View.GONE);
                                // Page 1 replaces the list; later pages append to it.
                                if (pageNum == 1) {
                                    toInWarehouseRecodeList.clear();
                                }
                                toInWarehouseRecodeList.addAll(toInWarehousePassedList);
                                adapter.notifyDataSetChanged();
                                // A page shorter than 10 is taken as the last one, so the
                                // load-more footer is hidden; 10 matches the row count that
                                // onRefresh and onLoadMore pass.
                                if (toInWarehousePassedList.size() < 10) {
                                    toInWarehouse_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                } else {
                                    toInWarehouse_lv.showFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }
                            }
                        } else {

                            // An empty first page hides the list, shows the empty view and clears
                            // old rows. An empty later page keeps the rows and shows a
                            // no-more-data toast.
                            if (pageNum == 1) {
                                toInWarehouse_lv.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            if (pageNum == 1) {
                                toInWarehouse_lv.hideFoort();
                                toInWarehouseRecodeList.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);

                            } else {
                                ToastUtil.getInstance(getActivity()).showToast("没有更多数据了");
                                toInWarehouse_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        toInWarehouse_lv.stopRefresh();
                        toInWarehouse_lv.stopLoadMore();
                    } else {
                        if (pageNum > 1) {
                            curpage = pageNum - 1;
                        }
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed steps the page back the same way as a network
                    // failure.
                    e.printStackTrace();
                    if (pageNum > 1) {
                        curpage = pageNum - 1;
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list view's own adapter at the given position, while the
        // shipment id is read from the text shown in the tapped row.
        Adapter adapter = parent.getAdapter();
        OrderBean orderBean = (OrderBean) adapter.getItem(position);
        String orderType = orderBean.getOrderType();
        TextView textView = (TextView) view.findViewById(R.id.shipmentId);
        Intent intent = new Intent();
        intent.putExtra("shipmentId", textView.getText());
        intent.putExtra("orderType", orderType);
        intent .setClass(getActivity(),WarehouseOrderDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Reloads from page 1 each time the fragment resumes; onVisible also calls onRefresh, so both
     * paths can send a request for page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // curpage is raised before the request so the callbacks can step it back if that page
        // fails.
        curpage++;
        toInWarehouse_lv.showFoort();
        LoadData(curpage, 10);
    }

}
