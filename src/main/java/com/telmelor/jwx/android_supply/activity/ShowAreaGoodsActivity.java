/*
 * Shows the goods stored in one warehouse area, named by the area_id extra, as a paged
 * pull-to-refresh list. initView only wires the list, and loading starts from onResume. onResume
 * calls onRefresh each time the screen comes to the foreground, so returning to it reloads page 1.
 * onRefresh and onLoadMore set curpage and call LoadData. LoadData's callbacks replace or extend
 * the record list shared with the adapter, toggle the empty and network-error views, and roll
 * curpage back when a later page fails.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.OutWarehouseOrderDetailsAdapter;
import com.telmelor.jwx.android_supply.domin.OutWarehouseOrderDetail;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 库区商品
 */
public class ShowAreaGoodsActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    private ScrollerListView order_details_lv;
    private OutWarehouseOrderDetailsAdapter adapter;
    /**
     * The same list is given to the adapter in initView; LoadData changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<OutWarehouseOrderDetail> orderDetailsRecodeList;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private String goods_id;
    /**
     * The page last requested. onRefresh sets it to 1, onLoadMore adds 1, and a failed load of
     * page 2 or later moves it back by one.
     */
    private int curpage;
    private LinearLayout empty_view;
    /**
     * The area id from the intent, sent as warehouseChildId; a missing extra leaves it null.
     */
    private String area_id;
    private String TAG = "ShowAreaGoodsActivity";
    /**
     * The error view is hidden on a reply with code "0" and shown on any other code, on a parse
     * error or on a network failure.
     */
    private LinearLayout ll_wify_error;
    private LinearLayout ll_merchant_empty_not;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_area_goods);
        Intent intent = getIntent();
        area_id=intent.getStringExtra("area_id");
        initView();

    }

    private void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("库区商品");
        order_details_lv = (ScrollerListView) findViewById(R.id.order_details_lv);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        ll_wify_error = (LinearLayout) findViewById(R.id.ll_wify_error);
        orderDetailsRecodeList = new ArrayList<>();
        adapter = new OutWarehouseOrderDetailsAdapter(this,orderDetailsRecodeList);
        order_details_lv.setAdapter(adapter);
        order_details_lv.setOnItemClickListener(this);
        order_details_lv.setPullLoadEnable(true);
        // No data is loaded here; onResume starts the first load after onCreate returns.
        order_details_lv.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 加载商品列表
     */
    private void LoadData(final int pageNum, int rowCount) {
        RequestParams params = new RequestParams();
        SharedPreferences sp = this.getSharedPreferences("SP", Context.MODE_PRIVATE);
        Boolean state = sp.getBoolean("state",false);
        params.put("warehouseChildId", area_id);
        params.put("page", pageNum + "");
        params.put("row", rowCount + "");
        if (state) {
            params.put("warehouseType", "1");
        }
        BaseHttpClient.getSupply(ShowAreaGoodsActivity.this, "/purchase1/showWarehouseChildGoods", params,
                new BaseAsyncHttpResponseHandler(ShowAreaGoodsActivity.this) {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            //返回码
                            String code = JsonUtil.getCode(content);
                            // This endpoint signals success with code "0".
                            if ("0".equals(code)) {
                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                                ll_wify_error.setVisibility(View.GONE);
                                String response = JsonUtil.getRootValueByAction(content, "response").toString();
                                String body = JsonUtil.getRootValueByAction(response, "body").toString();
                                // The body is compared as text, and only an empty JSON array "[]"
                                // goes to the empty branch. Any other body is parsed; if parsing
                                // yields null, the list and empty view stay as they were.
                                if (!body.equals("[]")){
                                    List<OutWarehouseOrderDetail> orderDetailsPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OutWarehouseOrderDetail>>() {
                                    });
                                    if (orderDetailsPassedList != null) {
                                        empty_view.setVisibility(View.GONE);
                                        if (pageNum == 1) {
                                            orderDetailsRecodeList.clear();
                                        }
                                        orderDetailsRecodeList.addAll(orderDetailsPassedList);
                                        adapter.notifyDataSetChanged();
                                        // Rows are requested 10 at a time, so a full page of 10
                                        // keeps the footer for another load, and a page of 4 hides
                                        // it.
                                        if (orderDetailsPassedList.size() < 10) {
                                            order_details_lv.hideFoort();
                                            line_head.setVisibility(View.GONE);
                                            line_footer.setVisibility(View.GONE);
                                        } else {
                                            order_details_lv.showFoort();
                                            line_head.setVisibility(View.GONE);
                                            line_footer.setVisibility(View.GONE);
                                        }
                                    }
                                }else {
                                    // A refresh (page 1) clears the list below, so the empty view
                                    // shows then too, not only when nothing was loaded before.
                                    if (pageNum == 1 || orderDetailsRecodeList.size() == 0) {
                                        empty_view.setVisibility(View.VISIBLE);
                                    }
                                    if (pageNum == 1) {
                                        order_details_lv.hideFoort();
                                        orderDetailsRecodeList.clear();
                                        adapter.notifyDataSetChanged();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        order_details_lv.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }
                                }
                                // The refresh and load-more indicators are stopped here and,
                                // on every other path too, in onFinish.
                                order_details_lv.stopRefresh();
                                order_details_lv.stopLoadMore();
                            }else {
                                // Any other code keeps the current rows and rolls the page back.
                                // For example, a rejected page 2 sets curpage to 1, so the next
                                // load-more asks for page 2 again.
                                ll_wify_error.setVisibility(View.VISIBLE);
                                if (pageNum > 1) {
                                    curpage = pageNum - 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed is shown to the user as a network
                            // error and rolled back the same way.
                            ll_wify_error.setVisibility(View.VISIBLE);
                            if (pageNum > 1) {
                                curpage = pageNum - 1;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String content) {
                        super.onFailure(throwable, content);
                        // A network failure also shows the error view; page 1 needs no rollback
                        // because onRefresh restarts from 1.
                        ll_wify_error.setVisibility(View.VISIBLE);
                        if (pageNum > 1) {
                            curpage = pageNum - 1;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        order_details_lv.stopRefresh();
                        order_details_lv.stopLoadMore();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, replacing any later pages already loaded.
        onRefresh();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView goods_idTextView = (TextView) view.findViewById(R.id.goods_id);
        // A tap only stores the row's goods_id text in the field; nothing else happens here.
        goods_id = goods_idTextView.getText().toString();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        this.curpage = 1;
        // A refresh restarts at page 1 with 10 rows, so LoadData's page-1 branch replaces the list
        // instead of appending to it.
        this.LoadData(curpage, 10);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page number advances before the request is made; a failed load puts it back.
        this.curpage += 1;
        // The footer is shown while the next page loads; LoadData hides it again for a short or
        // empty page.
        order_details_lv.showFoort();
        this.LoadData(curpage, 10);
    }
}
