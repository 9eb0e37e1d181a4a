/*
 * Shows a paged, pull-to-refresh list of shipments in state 5 from the supply server's shipment
 * endpoint and opens the warehouse order details for a tapped row. initView binds the list to an
 * adapter over toInWarehouseRecodeList and starts a first refresh; onRefresh and onLoadMore set
 * curpage and call LoadData with 10 rows per page. Each request is sent with type 2 and, when a
 * stored flag is set, a warehouse type filter. The handler replaces rows on page 1, appends them
 * on later pages, switches between the list and the empty view, and puts curpage back after a
 * failed page.
 */
package com.telmelor.jwx.android_supply.fragment;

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
 * Set in initView as the list's row-click and refresh/load-more listener, so list events come back
 * to this fragment.
 */
public class PutInWarehouseIngFragment extends BaseFragment implements AdapterView.OnItemClickListener,ScrollerListView.IXListViewListener{
    private String TAG = "PutInWarehouseIngFragment";

    private ScrollerListView toInWarehouse_lv;
    /**
     * Adapter rows; the handler clears or appends to this list in place and then calls
     * notifyDataSetChanged.
     */
    private List<OrderBean> toInWarehouseRecodeList ;
    private WarehouseOrderAdapter adapter ;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout empty_view;

    private LinearLayout ll_merchant_empty_not;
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
        toInWarehouse_lv = (ScrollerListView) view.findViewById(R.id.toInWarehouse_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);

        // Created before the first onRefresh, whose handler fills them.
        toInWarehouseRecodeList = new ArrayList<>();
        adapter = new WarehouseOrderAdapter(getActivity(),toInWarehouseRecodeList);
        toInWarehouse_lv.setAdapter(adapter);
        toInWarehouse_lv.setOnItemClickListener(this);
        toInWarehouse_lv.setPullLoadEnable(true);
        toInWarehouse_lv.setXListViewListener(this);
        onRefresh();
    }
    /**
     * Page last requested; onRefresh sets it to 1, and a failed request sets it back to one below
     * the page asked for.
     */
    private int curpage;

    /**
     * Requests one 1-based page of row items. Both callers pass 10, the same size the handler's
     * last-page check uses.
     */
    private void LoadData(int pageNum,int row){
        // The stored state flag, false when absent, is read again on every load, so a change takes
        // effect with the next page.
        SharedPreferences sp = getActivity().getSharedPreferences("SP", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String identify = App.getIdentify();
        Boolean state = sp.getBoolean("state",false);
        if (identify.equals("1")) {
        }
        RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("state", 5 + "");
        params.put("page", pageNum + "");
        params.put("row", row + "");
        // type is always sent as 2 here, whatever App.getIdentify returns.
        params.put("type", "2");
        // warehouseType=1 is sent only when the stored flag is true; otherwise the parameter is
        // absent.
        if (state){
            params.put("warehouseType", "1");
        }

        BaseHttpClient.getSupply(getActivity(), "/purchase1/showShipments", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String object) {
                try {
                    Log.e(TAG,"过了提示进入获取入库商品的方法onSuccess"+object);
                    String code = JsonUtil.getCode(object);
                    if ("0".equals(code)) {
                        String response = JsonUtil.getRootValueByAction(object, "response").toString();

                        // A body of exactly [] is an empty page; any other body becomes OrderBean
                        // rows.
                        if (!JsonUtil.getRootValueByAction(response, "body").toString().equals("[]")) {
                            toInWarehouse_lv.setVisibility(View.VISIBLE);
                            List<OrderBean> toInWarehousePassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OrderBean>>() {});
                            if (toInWarehousePassedList != null) {
                                empty_view.setVisibility(View.GONE);
                                // Page 1 replaces the rows, so a refresh does not repeat them;
                                // later pages append.
                                if(pageNum == 1 ){
                                    toInWarehouseRecodeList.clear();
                                }

                                toInWarehouseRecodeList.addAll(toInWarehousePassedList);

                                adapter.notifyDataSetChanged();

                                // A short page ends paging. For example, 12 shipments come as
                                // pages of 10 and 2, and the footer is hidden after the page of 2.
                                if(toInWarehousePassedList.size() < 10){
                                    toInWarehouse_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }else{
                                    toInWarehouse_lv.showFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }

                            }
                        } else {

                            // An empty first page shows the empty view and clears old rows. An
                            // empty later page keeps them and shows a no-more-data toast.
                            if(pageNum == 1){
                                toInWarehouse_lv.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                            }

                            if(pageNum == 1){
                                toInWarehouse_lv.hideFoort();
                                toInWarehouseRecodeList.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }else{
                                ToastUtil.getInstance(getActivity()).showToast("没有更多数据了");
                                toInWarehouse_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }

                        // One handler covers both refresh and load-more, so both indicators are
                        // stopped; onFinish stops them as well when the load fails.
                        toInWarehouse_lv.stopRefresh();
                        toInWarehouse_lv.stopLoadMore();
                    } else {
                        // A non-zero code fails the page. Failing on page 2 leaves curpage at 1,
                        // so the next load-more asks for page 2 again. Page 1 needs no rollback
                        // because onRefresh restarts at 1.
                        if (pageNum > 1) {
                            curpage = pageNum - 1;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is handled like a non-zero code.
                    e.printStackTrace();
                    if (pageNum > 1) {
                        curpage = pageNum - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Network or HTTP failures roll curpage back the same way.
                if (pageNum > 1) {
                    curpage = pageNum - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                toInWarehouse_lv.stopRefresh();
                toInWarehouse_lv.stopLoadMore();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapterItem = parent.getAdapter();
        // The order type is read from the OrderBean at the tapped position and the shipment id
        // from the row's TextView; both go to the details screen as extras.
        OrderBean orderBean = (OrderBean) adapterItem.getItem(position);
        String orderType = orderBean.getOrderType();
        TextView shipmentId = (TextView) view.findViewById(R.id.shipmentId);
        Intent intent = new Intent();
        intent.putExtra("shipmentId",shipmentId.getText());
        intent.putExtra("orderType",orderType);//订单类型
        intent.setClass(getActivity(), WarehouseOrderDetailsActivity.class) ;
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Each resume reloads from page 1, so the list is refreshed after returning from the
        // details screen.
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Setting 1 makes the handler clear old rows before the first page is added.
        curpage = 1;
        LoadData(curpage,10);
    }

    /**
     * The page number is raised before the request, so repeated load-more calls walk forward one
     * page each; a failed load puts it back.
     */
    @Override
    public void onLoadMore() {
        curpage++;
        // The footer shows during the load; the handler hides it if the page is short or empty.
        toInWarehouse_lv.showFoort();
        LoadData(curpage,10);
    }
}
