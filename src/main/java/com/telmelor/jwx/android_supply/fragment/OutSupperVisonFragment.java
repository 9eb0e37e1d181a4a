/*
 * Shows a paged list of outbound orders from /outWarehouse/showOrders (state 3, type 1, ten rows
 * per page) and passes a tapped order on to SelectAreaNameActivity. initView binds the list and
 * adapter and requests page one. onRefresh, onResume and onLoadMore all go through LoadData, whose
 * callbacks merge rows into the shared list, switch between the list and the empty view, and move
 * the page counter back after a failed load. The curpage field is the only paging state, written
 * by both the list handlers and the request callbacks.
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
import com.telmelor.jwx.android_supply.activity.SelectAreaNameActivity;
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

public class OutSupperVisonFragment extends BaseFragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    private ScrollerListView supper_vison_lv;
    private OutWarehouseOrderAdapter adapter;
    private String TAG = "OutSupperVisonFragment";
    /**
     * Page of the most recent request, reset to 1 on refresh. A failed load sets it to one less
     * than the page it asked for.
     */
    private int curpage;
    /**
     * This is the same list object the adapter was built with. It is only cleared and appended to,
     * followed by notifyDataSetChanged, so the adapter never needs a new list.
     */
    private List<OutOrderBean> supperVisonRecodeList;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout empty_view;
    private LinearLayout ll_merchant_empty_not;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page one, for example on return from SelectAreaNameActivity.
        onRefresh();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_supper_vison;
    }

    @Override
    public void initView() {

        supper_vison_lv = (ScrollerListView) view.findViewById(R.id.supper_vison_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);

        supperVisonRecodeList = new ArrayList<OutOrderBean>();
        adapter = new OutWarehouseOrderAdapter(getActivity(), supperVisonRecodeList);
        supper_vison_lv.setAdapter(adapter);
        supper_vison_lv.setOnItemClickListener(this);
        supper_vison_lv.setPullLoadEnable(true);
        supper_vison_lv.setXListViewListener(this);
        // Initial load of page one. onResume also asks for page one.
        onRefresh();

    }

    /**
     * Sends the request for page curPage with row rows per page. The handler reads curPage as
     * captured when the request was made, so a later change to curpage does not affect how this
     * response is handled.
     */
    private void LoadData(int curPage, int row) {
        SharedPreferences sp = getActivity().getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        App.getIdentify();
        RequestParams params = new RequestParams();
        params.put("user_id", "" + PreferencesUtil.getInstance().getIntValue("userId", 0));
        params.put("type", "1");
        params.put("page", "" + curPage);
        params.put("row", "" + row);
        params.put("state", "3");

        BaseHttpClient.getSupply(getActivity(), "/outWarehouse/showOrders", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    String code = JsonUtil.getCode(result);
                    // Other codes and parse errors put the page back; onFinish stops the refresh
                    // and load-more indicators on every path.
                    if ("0".equals(code)) {
                        Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + result);
                        String response = JsonUtil.getRootValueByAction(result, "response").toString();
                        String body = JsonUtil.getRootValueByAction(response, "body").toString();
                        Log.e(TAG, "body" + body);
                        // The body text is compared against an empty JSON array. Any other body is
                        // parsed into OutOrderBean rows from the response.
                        if (!body.equals("[]")) {
                            supper_vison_lv.setVisibility(View.VISIBLE);
                            List<OutOrderBean> supperVisonPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OutOrderBean>>() {
                            });

                            if (supperVisonPassedList != null) {
                                empty_view.setVisibility(View.GONE);
                                //下拉刷新
                                if (curPage == 1) {
                                    // Page one replaces the rows instead of appending, so
                                    // refreshing never doubles the list.
                                    supperVisonRecodeList.clear();
                                }
                                supperVisonRecodeList.addAll(supperVisonPassedList);
                                adapter.notifyDataSetChanged();
                                // Fewer than 10 rows marks the last page and hides the footer,
                                // while a full page of 10 keeps it shown for another load-more.
                                // For example, pages 1 to 3 returning 10, 10 and then 4 rows hide
                                // the footer only after page 3.
                                if (supperVisonPassedList.size() < 10) {
                                    supper_vison_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                } else {
                                    supper_vison_lv.showFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // This check runs before the page-one clear below, so the list is
                            // hidden only if it already held no rows. When a refresh empties a
                            // list that had rows, the empty view shows while the now-empty list
                            // stays visible.
                            if (supperVisonRecodeList.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                supper_vison_lv.setVisibility(View.GONE);
                            }
                            if (curPage == 1) {
                                //当前页为第一页
                                empty_view.setVisibility(View.VISIBLE);
                                supper_vison_lv.hideFoort();
                                supperVisonRecodeList.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                // On later pages an empty array just means the end: the loaded
                                // rows stay and a toast reports there is no more data.
                                ToastUtil.getInstance(getActivity()).showToast("没有更多数据了");
                                supper_vison_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        supper_vison_lv.stopRefresh();
                        supper_vison_lv.stopLoadMore();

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
                // A network failure rolls back like a bad code: a failed load of page 3 sets
                // curpage to 2, so the next load-more retries page 3, and page one stays at 1. A
                // server-error toast is shown as well.
                if (curPage > 1) {
                    curpage = curPage - 1;
                }
                ToastUtil.getInstance(getActivity()).showToast("服务器异常");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                supper_vison_lv.stopRefresh();
                supper_vison_lv.stopLoadMore();
            }
        });
    }


    public void onClick(View v) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The shipment id comes from the tapped row's TextView, and the order type comes from the
        // adapter item at that position.
        TextView shipmentId = (TextView) view.findViewById(R.id.shipmentId);
        Adapter adapter = parent.getAdapter();
        OutOrderBean recode = (OutOrderBean) adapter.getItem(position);
        String outOrderType = recode.getOutOrderType();

        Intent intent = new Intent();
        intent.putExtra("shipmentId", shipmentId.getText());
        intent.putExtra("type", "OutSupperVisonFragment");
        intent.putExtra("outOrderType", outOrderType);
        intent.setClass(getActivity(), SelectAreaNameActivity.class);
        startActivity(intent);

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
        // curpage rises before the request; a failed load puts it back.
        supper_vison_lv.showFoort();
        LoadData(curpage, 10);

    }
}
