/*
 * Shows a paged list of shipment orders fetched from "/purchase1/showShipments" with state "3",
 * the stored user id and App.getIdentify() as the type. onRefresh resets curpage to 1 and
 * onLoadMore advances it, and both call LoadData with 10 rows per page. The response handler
 * clears the list for page 1 or appends to it for later pages, and redraws through the adapter,
 * which holds the same list. A nonzero code, a JSON error or a network failure steps curpage back,
 * so the next load-more asks for the same page again. Tapping a row reads the shipment id shown in
 * that row and opens SelectAreaNameActivity with it.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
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

public class SupperVisonActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    private String TAG = "SupperVisonActivity";
    private ScrollerListView supper_vison_lv;
    private List<OrderBean> supperVisonRecodeList;
    private LinearLayout line_head, line_footer, empty_view, ll_merchant_empty_not;
    private WarehouseOrderAdapter adapter;
    /**
     * Page number of the most recent request: set to 1 by each refresh, incremented before a
     * load-more request, and decremented again when that request fails.
     */
    private int curpage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supper_vison);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the activity returns to the foreground; because page 1 clears
        // the list on success, any extra pages loaded before are dropped.
        onRefresh();
    }


    private void initView() {
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("主管派单");
        supper_vison_lv = (ScrollerListView) findViewById(R.id.supper_vison_lv);

        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);

        // The adapter keeps this same list instance, so it must be changed in place with clear and
        // addAll; assigning a new list would leave the adapter showing the old rows.
        supperVisonRecodeList = new ArrayList<OrderBean>();
        adapter = new WarehouseOrderAdapter(this, supperVisonRecodeList);
        supper_vison_lv.setAdapter(adapter);
        supper_vison_lv.setOnItemClickListener(this);

        supper_vison_lv.setPullLoadEnable(true);
        supper_vison_lv.setXListViewListener(this);
        onRefresh();
    }


    /**
     * page is final because the anonymous handler reads it after the request returns; row is the
     * page size sent to the server, and the "fewer than 10" check below only works while row is
     * 10.
     */
    private void LoadData(final int page, int row) {
        SharedPreferences sp = this.getSharedPreferences("SP", MODE_PRIVATE);//获取数据
        SharedPreferences.Editor editor = sp.edit();
        String identify = App.getIdentify();
        RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("state","3");//状态
        params.put("page", page + "");
        params.put("row", row + "");
        params.put("type",identify);
        BaseHttpClient.getSupply(this, "/purchase1/showShipments", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    String code = JsonUtil.getCode(s);
                    // Only code "0" updates the list; any other code leaves the rows untouched and
                    // only rolls curpage back.
                    if ("0".equals(code)) {
                        Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + s);
                        String response = JsonUtil.getRootValueByAction(s, "response").toString();
                        String body = JsonUtil.getRootValueByAction(response, "body").toString();
                        Log.e(TAG, "body" + body);
                        // An empty page is detected by comparing the raw body text with "[]", not
                        // by parsing it first.
                        if (!body.equals("[]")) {
                            supper_vison_lv.setVisibility(View.VISIBLE);
                            List<OrderBean> supperVisonPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OrderBean>>() {
                            });
                            if (supperVisonPassedList != null) {
                                empty_view.setVisibility(View.GONE);
                                // Page 1 replaces the list contents; any later page is appended
                                // after the rows already shown.
                                if (page == 1) {
                                    supperVisonRecodeList.clear();
                                }
                                supperVisonRecodeList.addAll(supperVisonPassedList);
                                adapter.notifyDataSetChanged();
                                // A page with fewer than 10 items is treated as the last page and
                                // hides the load-more footer. For example, 25 results arrive as
                                // pages of 10, 10 and 5, and the footer disappears after the
                                // third.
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
                            // The empty view replaces the list on page 1, or when nothing has been
                            // loaded yet. An empty later page keeps the existing rows on screen.
                            if (page == 1 || supperVisonRecodeList.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                supper_vison_lv.setVisibility(View.GONE);
                            }
                            if (page == 1) {
                                supper_vison_lv.hideFoort();
                                supperVisonRecodeList.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                supper_vison_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        supper_vison_lv.stopRefresh();
                        supper_vison_lv.stopLoadMore();
                    } else {
                        if (page > 1) {
                            // Undoes the increment done in onLoadMore so the failed page is not
                            // skipped; page 1 needs no rollback.
                            curpage = page - 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) {
                        curpage = page - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                if (page > 1) {
                    curpage = page - 1;
                }
                // Network failures only show a toast; the rows already loaded stay as they were.
                ToastUtil.getInstance(SupperVisonActivity.this).showToast("服务器异常");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                supper_vison_lv.stopRefresh();
                supper_vison_lv.stopLoadMore();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is read from the row's bound TextView, not from supperVisonRecodeList by
        // position, so it is whatever the adapter put into R.id.shipmentId.
        TextView textView = (TextView) view.findViewById(R.id.shipmentId);
        ToastUtil.getInstance(this).showToast(textView.getText() + "");
        Intent intent = new Intent();
        // getText() returns a CharSequence, so this overload stores a CharSequence extra rather
        // than a String.
        intent.putExtra("shipmentId",textView.getText());
        intent.setClass(this, SelectAreaNameActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        curpage = curpage + 1;
        // Shows the footer before the request so loading is visible; the response hides it again
        // when the page comes back short or empty.
        supper_vison_lv.showFoort();
        LoadData(curpage, 10);
    }

}
