/*
 * Shows a paged list of outbound orders from /outWarehouse/showOrders (state 4, type 2, ten rows
 * per page) and opens an order's details when a row is tapped. initView binds the list, its
 * adapter and the shared record list, then asks for page one. onRefresh, onResume and onLoadMore
 * all go through LoadData, which sends the request. LoadData's callbacks merge the returned rows,
 * switch between the list and the empty view, set the footer, and move the page counter back when
 * a load fails. The curpage field is the only paging state, written by both the list handlers and
 * the request callbacks.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class NotPickGoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    private ScrollerListView toInWarehouse_lv;
    /**
     * The adapter was built with this list object in initView, and later code only clears and
     * appends to it. The adapter therefore keeps the same list and only needs notifyDataSetChanged
     * after each change.
     */
    private List<OutOrderBean> toInWarehouseRecodeList;
    private OutWarehouseOrderAdapter adapter;
    /**
     * Page of the latest request, starting at 1. onLoadMore raises it, and a failed load sets it
     * to one less than the page that failed.
     */
    private int curpage;
    private String TAG = "NotPickGoodsFragment";
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout empty_view;
    private LinearLayout ll_merchant_empty_not;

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

        toInWarehouseRecodeList = new ArrayList<OutOrderBean>();
        adapter = new OutWarehouseOrderAdapter(getActivity(), toInWarehouseRecodeList);
        toInWarehouse_lv.setAdapter(adapter);
        toInWarehouse_lv.setOnItemClickListener(this);
        toInWarehouse_lv.setPullLoadEnable(true);
        toInWarehouse_lv.setXListViewListener(this);
        // Loads page one as soon as the views are bound. onResume also refreshes, so both paths
        // request page one.
        onRefresh();
    }

    /**
     * Requests one page of orders: curPage is the page sent to the server and row is the page
     * size, which the callers here always pass as 10. The callbacks run later and use this
     * captured curPage, not the curpage field, so a newer refresh or load-more does not change how
     * this response is handled.
     */
    private void LoadData(int curPage, int row) {
        SharedPreferences sp = getActivity().getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (App.getIdentify().equals("1")) {
        }
        RequestParams params = new RequestParams();
        // user_id comes from stored preferences and is 0 when no userId is saved.
        params.put("user_id", "" + PreferencesUtil.getInstance().getIntValue("userId", 0));
        params.put("state", "4");
        params.put("page", "" + curPage);
        params.put("row", "" + row);
        params.put("type", "2");
        BaseHttpClient.getSupply(getActivity(), "/outWarehouse/showOrders", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + result);
                    String code = JsonUtil.getCode(result);
                    // Any other code, or a JSONException, puts back the page of a failed
                    // load-more. onFinish stops the refresh and load-more indicators.
                    if ("0".equals(code)) {
                        // The body is read as text only to test it against an empty JSON array.
                        // The rows themselves are parsed from the response further down.
                        String response = JsonUtil.getRootValueByAction(result, "response").toString();
                        String body = JsonUtil.getRootValueByAction(response, "body").toString();
                        if (!body.equals("[]")) {
                            toInWarehouse_lv.setVisibility(View.VISIBLE);
                            List<OutOrderBean> toInWarehousePassedList = JsonUtil.getRootBodyList(response, new TypeToken< List<OutOrderBean> >(){});
                            if (toInWarehousePassedList != null) {
                                empty_view.setVisibility(View.GONE);
                                //下拉刷新
                                if (curPage == 1) {
                                    // Page one replaces the rows instead of appending, so a
                                    // refresh does not duplicate rows already shown.
                                    toInWarehouseRecodeList.clear();
                                }
                                toInWarehouseRecodeList.addAll(toInWarehousePassedList);
                                adapter.notifyDataSetChanged();

                                // A page shorter than the page size is the last page. For example,
                                // 10 rows on page 1 keep the footer so load-more asks for page 2,
                                // while 3 rows on page 2 hide it.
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
                            // An empty array means there is no data. If nothing is shown yet, the
                            // empty view replaces the list.
                            if (toInWarehouseRecodeList.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                toInWarehouse_lv.setVisibility(View.GONE);
                            }
                            if (curPage == 1) {
                                //当前页为第一页
                                toInWarehouse_lv.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                            }

                            // On page one the rows are also cleared, so rows from an earlier
                            // refresh do not linger. On later pages the loaded rows stay and a
                            // toast says there is no more data.
                            if (curPage == 1) {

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
                        if (curPage > 1) {
                            curpage = curPage - 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (curPage > 1) {
                        curpage = curPage - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure rolls back the same way as a bad code. A failed load of page 3
                // sets curpage to 2, so the next load-more asks for page 3 again. Page one needs
                // no rollback because a refresh always resets to 1.
                if (curPage > 1) {
                    curpage = curPage - 1;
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
        // The shipment id is read from the tapped row's TextView, while the order type comes from
        // the adapter item at the same position.
        TextView shipmentId = (TextView) view.findViewById(R.id.shipmentId);
        Adapter adapter = parent.getAdapter();
        OutOrderBean recode = (OutOrderBean) adapter.getItem(position);
        String outOrderType = recode.getOutOrderType();

        Intent intent = new Intent();
        intent.putExtra("shipmentId", shipmentId.getText());
        intent.putExtra("outOrderType", outOrderType);
        intent.setClass(getActivity(), OutWarehouseOrderDetailsActivity.class);
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one each time the fragment resumes, such as on return from the details
        // screen, so the list shows the current server state.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // 重新定义当前页
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // 加载下一页
        curpage++;
        // curpage rises before the request and is rolled back if the request fails.
        toInWarehouse_lv.showFoort();
        LoadData(curpage, 10);
    }
}
