/*
 * Shows a paged, pull-to-refresh list of merchant out-warehouse orders in state 3, fetched from
 * the supply server, and opens an order's details when a row is tapped. initView binds the list to
 * an adapter over toInWarehouseRecodeList and starts a first refresh. onRefresh and onLoadMore set
 * curpage and call LoadData with 10 rows per page. The response handler replaces the rows on page
 * 1 and appends them on later pages. It also switches between the list and the empty view, shows
 * or hides the load-more footer, and after a failed page sets curpage back so the same page is
 * requested again.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.activity.OutMerchantWarehouseOrderDetailsActivity;
import com.telmelor.jwx.android_supply.adapter.OutWarehouseOrderAdapter;
import com.telmelor.jwx.android_supply.domin.OutOrderBean;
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
 * Acts as both the row-click listener and the refresh/load-more listener of the list, so every
 * list event set up in initView comes back to this fragment.
 */
public class PickMerchantGoodsOkFragment extends BaseFragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener{
    private String TAG = "PickMerchantGoodsOkFragment";
    private ScrollerListView toInWarehouse_lv;
    /**
     * Rows handed to the adapter in initView; the response handler clears or appends to this same
     * list and then calls notifyDataSetChanged.
     */
    private List<OutOrderBean > toInWarehouseRecodeList ;
    private OutWarehouseOrderAdapter adapter ;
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
        return R.layout.fragment_not_out_warehouse;
    }

    @Override
    public void initView() {
        toInWarehouse_lv = (ScrollerListView) view.findViewById(R.id.toInWarehouse_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);

        // The list and adapter must exist before onRefresh below, since the response handler
        // writes to them.
        toInWarehouseRecodeList = new ArrayList<>();
        adapter = new OutWarehouseOrderAdapter(getActivity(),toInWarehouseRecodeList);
        toInWarehouse_lv.setAdapter(adapter);
        toInWarehouse_lv.setOnItemClickListener(this);
        toInWarehouse_lv.setPullLoadEnable(true);
        toInWarehouse_lv.setXListViewListener(this);
        onRefresh();
    }
    /**
     * Page last requested. onRefresh resets it to 1 and onLoadMore moves it forward before the
     * request is sent; a failed request moves it back.
     */
    private int curpage;

    /**
     * Requests one page: pageNum is 1-based and row is the page size, both sent as strings. The
     * handler decides whether more pages exist by comparing the page's size with 10, which is the
     * row value both callers pass.
     */
    private void LoadData(int pageNum,int row){
        RequestParams params = new RequestParams();
        // userId is read from preferences and falls back to 0 when unset.
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("merchantOrderState", 3 + "");
        params.put("page", pageNum + "");
        params.put("row", row + "");

        BaseHttpClient.getSupply(getActivity(), "/outWarehouse/showMerchantOrders", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e(TAG,"过了提示进入获取入库商品的方法onSuccess"+object);
                    String code = JsonUtil.getCode(object);
                    if ("0".equals(code)) {
                        String response = JsonUtil.getRootValueByAction(object, "response").toString();

                        // A body of exactly [] is the empty-page case; any other body is parsed
                        // into OutOrderBean rows.
                        if (!JsonUtil.getRootValueByAction(response, "body").toString().equals("[]")) {
                            toInWarehouse_lv.setVisibility(View.VISIBLE);
                            List<OutOrderBean > toInWarehousePassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OutOrderBean>>() {});
                            if (toInWarehousePassedList != null) {
                                empty_view.setVisibility(View.GONE);
                                // Page 1 replaces the rows, so a refresh does not repeat those
                                // already shown; later pages append.
                                if(pageNum == 1 ){
                                    toInWarehouseRecodeList.clear();
                                }

                                toInWarehouseRecodeList.addAll(toInWarehousePassedList);

                                adapter.notifyDataSetChanged();

                                // A page shorter than 10 is taken as the last one, so the footer
                                // is hidden. For example, 23 orders come back as pages of 10, 10
                                // and 3, and the footer is hidden only after page 3.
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

                            // An empty first page shows the empty view in place of the list. An
                            // empty later page keeps the rows already loaded and only shows a
                            // no-more-data toast. For example, with exactly 20 orders page 2 is
                            // full, so the footer stays and page 3 comes back empty.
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

                        // The same handler serves both refresh and load-more, so both indicators
                        // are stopped, here and in onFinish, which also runs after a failure.
                        toInWarehouse_lv.stopRefresh();
                        toInWarehouse_lv.stopLoadMore();
                    } else {
                        // A non-zero code counts as a failure, and curpage goes back to the page
                        // before the one asked for. For example, a failed request for page 3
                        // leaves curpage at 2, so the next load-more asks for page 3 again. Page 1
                        // needs no rollback because onRefresh always starts at 1.
                        if (pageNum > 1) {
                            curpage = pageNum - 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is treated like a non-zero code.
                    if (pageNum > 1) {
                        curpage = pageNum - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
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
        // The shipment id is taken from the text of the tapped row's view, not from the list, and
        // passed to the details screen as a CharSequence extra.
        TextView shipmentId = (TextView) view.findViewById(R.id.shipmentId);
        Intent intent = new Intent();
        intent.putExtra("shipmentId",shipmentId.getText());
        intent.setClass(getActivity(), OutMerchantWarehouseOrderDetailsActivity.class) ;
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Each resume reloads from page 1, so coming back from the details screen refreshes the
        // list.
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the handler clear the old rows before adding the new first page.
        curpage = 1;
        LoadData(curpage,10);
    }

    @Override
    public void onLoadMore() {
        curpage++;
        // The footer is shown while the next page loads; the handler hides it again if that page
        // is short or empty.
        toInWarehouse_lv.showFoort();
        LoadData(curpage,10);
    }
}
