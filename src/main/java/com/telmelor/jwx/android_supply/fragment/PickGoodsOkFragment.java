/*
 * Lists outbound orders that the server returns for state "6" one page at a time, and opens the
 * details screen for a tapped order. initView binds the views, builds the adapter from the list
 * field and runs the first refresh. onRefresh and onLoadMore both call LoadData, whose async
 * handler on /outWarehouse/showOrders replaces the list for page 1 and appends for later pages.
 * The curpage field links the two: onLoadMore raises it before the request, and the handler lowers
 * it again when a page after the first fails. The type parameter comes from App's identity, with
 * "1" sent as "2".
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
import com.telmelor.jwx.android_supply.activity.OutWarehouseOrderDetailsActivity;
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
 * Registered on the list both for row clicks and for its refresh and load-more callbacks.
 */
public class PickGoodsOkFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ScrollerListView.IXListViewListener {
    private String TAG = PickGoodsOkFragment.class.getSimpleName();



    private ScrollerListView toInWarehouse_lv;
    private LinearLayout line_footer, line_head, empty_view,ll_merchant_empty_not;
    /**
     * Last requested page, 1 after any refresh; onLoadMore raises it first, and a failed page 2
     * brings it back to 1.
     */
    private int curpage;

    /**
     * Rows behind the adapter: cleared and refilled for page 1, extended for each later page.
     */
    private List<OutOrderBean> toInWarehouseRecodeList;

    private OutWarehouseOrderAdapter adapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_not_out_warehouse;
    }

    /**
     * Reads every view through the inherited view field, so it depends on the layout from
     * getContentViewId having been inflated first.
     */
    @Override
    public void initView() {
        toInWarehouse_lv = (ScrollerListView) view.findViewById(R.id.toInWarehouse_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        // The empty-state panel is found by id ll_merchant_empty_not and stored in empty_view, the
        // field the handler toggles.
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        toInWarehouseRecodeList = new ArrayList<>();
        adapter = new OutWarehouseOrderAdapter(getActivity(), toInWarehouseRecodeList);
        toInWarehouse_lv.setAdapter(adapter);
        toInWarehouse_lv.setOnItemClickListener(this);
        toInWarehouse_lv.setPullLoadEnable(true);
        toInWarehouse_lv.setXListViewListener(this);
        // Starts with page 1 as soon as the views are bound; onResume also reloads page 1.
        onRefresh();
    }


    /**
     * 加载出库订单列表
     */
    private void LoadData(final int page, int row) {
        SharedPreferences sp = getActivity().getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String identify = App.getIdentify();
        // The identity from App is sent as type, except that "1" is replaced with "2"; any other
        // value, e.g. "3", is passed through as it is.
        if(identify.equals("1")){
            identify ="2";
        }
        final RequestParams params = new RequestParams();
        // user_id comes from saved preferences with 0 as its default, and every value is sent as a
        // string.
        params.put("user_id", "" + PreferencesUtil.getInstance().getIntValue("userId", 0));
        params.put("state", "6");
        params.put("page", "" + page);
        params.put("row", "" + row);
        params.put("type", identify);
        // The call returns at once; list and view changes happen later in the callbacks, which is
        // why page is final.
        BaseHttpClient.getSupply(getActivity(), "/outWarehouse/showOrders", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                    String code = JsonUtil.getCode(content);
                    // Only code "0" updates the list; any other code puts back the page of a
                    // failed load-more. onFinish stops the indicators in every case.
                    if ("0".equals(code)) {
                        // response is taken from the root and body from response; body's text
                        // equal to "[]" marks an empty page.
                        String response = JsonUtil.getRootValueByAction(content, "response").toString();
                        String body = JsonUtil.getRootValueByAction(response, "body").toString();
                        if(!body.equals("[]")) {
                            toInWarehouse_lv.setVisibility(View.VISIBLE);
                            // If parsing returns null, nothing in this branch changes and the list
                            // keeps its old rows.
                            List<OutOrderBean> toInWarehousePassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OutOrderBean>>() {
                            });
                            if (toInWarehousePassedList != null) {
                                //有数据就隐藏无数据展示框
                                empty_view.setVisibility(View.GONE);
                                // Only a page 1 result clears the list first, e.g. refreshing with
                                // 23 rows shown and getting 10 back leaves 10; page 2 with 10 rows
                                // shown and 3 returned leaves 13.
                                if (page == 1) {
                                    //清空原有数据
                                    toInWarehouseRecodeList.clear();
                                }
                                toInWarehouseRecodeList.addAll(toInWarehousePassedList);
                                adapter.notifyDataSetChanged();
                                // Fewer than 10 rows marks the last page and hides the footer;
                                // exactly 10 keeps it, so a total that is a multiple of 10 ends
                                // with one empty page request.
                                if (toInWarehousePassedList.size() < 10) {//服务器端一次获取10条记录
                                    toInWarehouse_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                } else {
                                    toInWarehouse_lv.showFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }
                            }
                        }else {
                            //第一次加载就获得0条数据的话，就显示无数据框
                            if (page == 1) {
                                toInWarehouse_lv.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            // An empty page 1 clears old rows so the list agrees with the empty
                            // view; an empty later page keeps the rows, shows a toast and leaves
                            // curpage at that page.
                            if (page == 1) {
                                toInWarehouse_lv.hideFoort();
                                //清空原有数据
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

                        //刷新
                        toInWarehouse_lv.stopRefresh();
                        toInWarehouse_lv.stopLoadMore();
                    } else {
                        // A non-zero code counts as a failed page, e.g. page 4 sets curpage to 3
                        // so the next load-more asks for 4 again.
                        if (page > 1) {
                            curpage = page - 1;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error rolls curpage back like a non-zero code.
                    e.printStackTrace();
                    if (page > 1) {
                        curpage = page - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On network or HTTP failure only curpage changes; the list and the empty view
                // stay as they were.
                if (page > 1) {
                    curpage = page - 1;
                }
            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike, so it also stops the indicators on the
                // paths where onSuccess does not reach its own stop calls.
                super.onFinish();
                toInWarehouse_lv.stopRefresh();
                toInWarehouse_lv.stopLoadMore();

            }
        });

    }




    /**
     * Sends the shipmentId TextView's text, as a CharSequence, and the order type of the adapter
     * item at the tapped position to OutWarehouseOrderDetailsActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView shipmentId = (TextView) view.findViewById(R.id.shipmentId);
        Adapter adapter = parent.getAdapter();
        OutOrderBean item = (OutOrderBean) adapter.getItem(position);
        String outOrderType = item.getOutOrderType();

        Intent intent = new Intent();
        intent.putExtra("shipmentId", shipmentId.getText());
        intent.putExtra("outOrderType", outOrderType);
        intent.setClass(getActivity(), OutWarehouseOrderDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Every resume reloads page 1, which also drops any pages gathered by load-more.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Sets curpage to 1 and asks for 10 rows, so the response replaces the whole list.
     */
    @Override
    public void onRefresh() {
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // curpage advances before the request is made and goes back if it fails; onRefresh resets
        // it to 1.
        curpage++;
        // The footer shows while the next page loads; a short or empty page hides it again.
        toInWarehouse_lv.showFoort();
        LoadData(curpage, 10);
    }

}
