/*
 * Lists merchant orders whose merchantOrderState is 2 for the current user in a pull-to-refresh,
 * load-more list and opens OutMerchantWarehouseOrderDetailsActivity for a tapped row. onRefresh
 * and onLoadMore set curpage and call LoadData. Its response handler fills the list shared with
 * the adapter, switches between list and empty view, shows or hides the load-more footer, and
 * moves curpage back when a later page fails. Data loads in initView and again on every onResume.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.content.Intent;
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
 * 商户订单列表界面（merchantOrderState为2的订单）
 */
public class NotMerchantPickGoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener,ScrollerListView.IXListViewListener {

    //数据源
    private String TAG="NotMerchantPickGoodsFragment";
    private List<OutOrderBean> toInWarehouseRecodeList;
    private ScrollerListView toInWarehouse_lv;
    /**
     * 1-based page of the latest request; onLoadMore raises it before sending, and it is stepped
     * back when a later page fails so that page is retried.
     */
    private int curpage;
    private LinearLayout line_head,line_footer;
    /**
     * Built over toInWarehouseRecodeList, which LoadData clears and appends to before calling
     * notifyDataSetChanged.
     */
    private OutWarehouseOrderAdapter adapter;
    /**
     * Assigned from the ll_merchant_empty_not layout and shown instead of the list when no rows
     * exist.
     */
    private LinearLayout empty_view;
    private LinearLayout ll_merchant_empty_not;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_not_out_warehouse;
    }

    @Override
    public void initView() {

        toInWarehouse_lv = (ScrollerListView) view.findViewById(R.id.toInWarehouse_lv);
        line_head=(LinearLayout) view.findViewById(R.id.line_head);
        line_footer=(LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        //初始化加载数据
        toInWarehouseRecodeList = new ArrayList<>();
        adapter = new OutWarehouseOrderAdapter(getActivity(),toInWarehouseRecodeList);
        toInWarehouse_lv.setAdapter(adapter);
        toInWarehouse_lv.setOnItemClickListener(this);//item点击事件
        // Enables the load-more footer and routes pull gestures to onRefresh and onLoadMore.
        toInWarehouse_lv.setPullLoadEnable(true);
        toInWarehouse_lv.setXListViewListener(this);
        onRefresh();
    }
    //加载数据
    private void LoadData(final int pageNum, int pageSize) {
        RequestParams params = new RequestParams();
        // All values are sent as strings; userId falls back to 0 if none is stored, and the order
        // state is fixed at 2 here.
        params.put("userId",""+ PreferencesUtil.getInstance().getIntValue("userId",0));
        params.put("merchantOrderState","2");
        params.put("page","" + pageNum);
        params.put("row",""+pageSize);
        BaseHttpClient.getSupply(getActivity(), "/outWarehouse/showMerchantOrders", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                    String code = JsonUtil.getCode(content);
                    // Only code 0 updates the screen; any other code just steps the page back and
                    // leaves the list as it was.
                    if ("0".equals(code)){

                        String response = JsonUtil.getRootValueByAction(content, "response").toString();
                        String body = JsonUtil.getRootValueByAction(response, "body").toString();
                        // A body of exactly [] is an empty page; otherwise it is parsed into
                        // OutOrderBean rows, and a null result changes nothing.
                        if (!body.equals("[]")) {
                            toInWarehouse_lv.setVisibility(View.VISIBLE);
                            List<OutOrderBean> toInWarehousePassedList = JsonUtil.getRootBodyList(response,
                                    new TypeToken<List<OutOrderBean>>() {
                                    });
                            if (toInWarehousePassedList != null) {
                                empty_view.setVisibility(View.GONE);
                                // Page 1 replaces the rows and later pages append, so pulling to
                                // refresh after three pages leaves just the newest 10.
                                if (pageNum == 1) {//第一页加载时候是全部刷新数据
                                    toInWarehouseRecodeList.clear();
                                }
                                toInWarehouseRecodeList.addAll(toInWarehousePassedList);
                                adapter.notifyDataSetChanged();
                                // Fewer than 10 rows (the page size used by onRefresh and
                                // onLoadMore) means this was the last page, so the footer is
                                // hidden. Exactly 10 rows keep it so the user can ask for the next
                                // page.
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
                            // Shows the empty view when nothing has been loaded yet; this is
                            // checked before the page-1 clear below.
                            if (toInWarehouseRecodeList.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                toInWarehouse_lv.setVisibility(View.GONE);
                            }
                            // For page 1 the empty view is shown even if rows were listed before,
                            // because the next block clears them.
                            if (pageNum == 1) {
                                toInWarehouse_lv.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            // An empty page 1 clears stale rows; an empty later page keeps what is
                            // loaded and shows a toast saying there is no more data.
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
                        // Both indicators are stopped in this code-0 path and again in onFinish.
                        toInWarehouse_lv.stopRefresh();
                        toInWarehouse_lv.stopLoadMore();
                    } else {
                        // The rollback uses this request's pageNum: a failed page 4 sets curpage
                        // to 3, so the next load-more asks for page 4 again. Page 1 has nothing to
                        // undo.
                        if (pageNum > 1) {
                            curpage = pageNum - 1;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageNum > 1) {
                        curpage = pageNum - 1;
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                // This screen shows no message of its own; a failed load-more's page is put back.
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



    /**
     * 列表点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the shipment id is passed, read from the row's shipmentId text view rather than
        // from the adapter item.
        TextView textView = (TextView)view.findViewById(R.id.shipmentId);
        Intent intent = new Intent();
        intent.putExtra("shipmentId", textView.getText());
        intent.setClass(getActivity(), OutMerchantWarehouseOrderDetailsActivity.class);

        startActivity(intent);
    }
    @Override
    public void onResume(){ //获取数据
        // Also runs after initView on the first display, so both request page 1 then; after that,
        // each return to the screen reloads from page 1.
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with 10 rows, the size the response handler compares
        // against.
        curpage = 1;
        LoadData(curpage,10);

    }

    @Override
    public void onLoadMore() {
        // curpage is raised before the request and put back by the handlers if the page fails; the
        // footer is shown while loading and hidden again for a short or empty page.
        curpage++;
        toInWarehouse_lv.showFoort();
        LoadData(curpage, 10);
    }
}
