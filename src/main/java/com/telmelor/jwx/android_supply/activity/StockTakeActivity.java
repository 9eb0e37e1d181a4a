/*
 * Lists warehouse storage areas for a stock take, pages through them, and opens the area's goods
 * screen when an area is tapped or its QR code is scanned. onRefresh and onLoadMore choose between
 * the full-list request (LoadData) and the keyword search (showSomeRepos) by whether str_search is
 * empty. Both requests share one response pattern: code "0" clears the list on page 1, appends
 * later pages, and toggles the load-more footer. The field curpage is rolled back when a request
 * fails. The scan receiver is registered in onResume and unregistered in onPause, so scans only
 * act while the screen is in the foreground.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.WarehouseAreaAdapter;
import com.telmelor.jwx.android_supply.domin.WarehouseAreaBean;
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
import org.json.JSONObject;

/*
     盘点商品
 */
public class StockTakeActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    private ImageView iv_back;
    private ScrollerListView selectArea_lv;
    private LinearLayout line_head, line_footer;
    /**
     * Backing list handed to the adapter as the same instance, so the responses mutate it in place
     * and notifyDataSetChanged redraws from it. A page-1 response replaces it and later pages
     * append to it.
     */
    private List<WarehouseAreaBean> merchantRecodeList;
    private String TAG = "StockTakeActivity";
    /**
     * Set by the last row tap or scan; only area_id is passed on to the next screen, and area_name
     * is only stored.
     */
    private String area_id, area_name;
    private WarehouseAreaAdapter adapter;
    /**
     * Page to request next. onRefresh sets it to 1 and onLoadMore increments it before requesting;
     * a failed load puts it back.
     */
    private int curpage;
    private TextView tv_search;
    /**
     * Holds the current keyword. When it is non-empty, refresh and load-more call the search
     * endpoint; when it is empty, they call the full list.
     */
    private String str_search = "";
    private EditText et_search;
    private LinearLayout empty_view;
    /**
     * True after a search with a non-empty keyword. An empty search button press then reloads once
     * with an empty keyword and clears it.
     */
    private Boolean searching = false;
    /**
     * Broadcast action the scanner sends; the scanned text arrives in the DATA extra.
     */
    final String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
    final String DATA = "data";
    /**
     * Created once with the activity and reused for every register/unregister pair in onResume and
     * onPause.
     */
    private SearchWarehouseAreaReceiver mainReceiver = new SearchWarehouseAreaReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_take);
        initView();
    }

    private void initView() {
        setTranslucentStatus();                                                                      // 设置状态栏透明

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        selectArea_lv = (ScrollerListView) findViewById(R.id.selectArea_lv);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);

        merchantRecodeList = new ArrayList<>();
        // The adapter gets the very list the requests fill, so no copy has to be handed over after
        // a load.
        adapter = new WarehouseAreaAdapter(this, merchantRecodeList, "StockTakeActivity");
        selectArea_lv.setAdapter(adapter);
        selectArea_lv.setOnItemClickListener(this);
        // Lets the list call onLoadMore when the user pulls up past the last row.
        selectArea_lv.setPullLoadEnable(true);
        selectArea_lv.setXListViewListener(this);

        /** 框内点击实现 */
        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);


        // 监听，输入框中的是否发生变化
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {                                                        //输入前确认执行该方法
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {                                                           //输入过程中执行该方法
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void afterTextChanged(Editable s) {                                                                                              //输入结束执行该方法
                Log.e("输入结束执行该方法", "输入结束");
                // Every edit, including deleting the last character, restarts from page 1.
                // Deleting everything switches back to the full area list through onRefresh.
                str_search = s.toString();                                                   // 把输入框中的值，赋值给  str_search
                onRefresh();
            }
        });

        // Initial load; onResume registers the scan receiver.
        onRefresh();
    }

    /** 默认请求全部仓库获取数据 */
    private void LoadData(final int curPage, int row) {
        // Fetches one page of all areas from /purchase1/showArea. curPage is captured by the
        // handler below, so a late response still knows which page it asked for.
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);

        /** 请求参数 */
        String identify = App.getIdentify();                    //获取当前系统标识
        // Flag from the "SP" preferences file; when true the request also sends warehouseType=1,
        // otherwise the parameter is left out.
        final Boolean state = sp.getBoolean("state", false);
        RequestParams params = new RequestParams();
        // The user id is read as an int and sent as a string; with no stored value it is sent as
        // "0".
        params.put("userId", PreferencesUtil.getInstance()
                .getIntValue("userId", 0) + "");
        params.put("page", curPage + "");
        params.put("row", row + "");
        params.put("type", identify);

        if (state) {
            params.put("warehouseType", "1");
        }

        /** 请求网络 */
        BaseHttpClient.getSupply(this, "/purchase1/showArea",
                params,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            String code = JsonUtil.getCode(content);
                            // Only code "0" updates the list. Any other code leaves the list as it
                            // is and puts the page number back; onFinish stops the indicators.
                            if ("0".equals(code)) {
                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                                // The "response" value of the reply is turned back into a string
                                // and parsed into area beans. A null result means no rows, which
                                // the else-branch below handles.
                                List<WarehouseAreaBean> merchantPassedList = JsonUtil.getRootBodyList(
                                        JsonUtil.getRootValueByAction(content, "response")
                                                .toString(),
                                        new TypeToken<List<WarehouseAreaBean>>() {
                                        });

                                if (merchantPassedList != null) {
                                    empty_view.setVisibility(View.GONE);
                                    // Page 1 replaces the list, while pages 2 and up append. For
                                    // example, a refresh after two pages of 20 drops all 40 rows
                                    // before adding the new page.
                                    if (curPage == 1) {
                                        merchantRecodeList.clear();
                                    }
                                    merchantRecodeList.addAll(merchantPassedList);
                                    adapter.notifyDataSetChanged();
                                    // 数据加载完了，进行判断是否要显示footer
                                    if (merchantPassedList.size() < 10) {
                                        selectArea_lv.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        selectArea_lv.showFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }
                                } else {                                                                                             //没有加载到数据
                                    // When there is no data, the empty view appears on a page-1
                                    // response, or on a later page only if nothing was loaded
                                    // before. A later page with rows already shown just loses its
                                    // footer.
                                    if (curPage == 1 || merchantRecodeList.isEmpty()) {
                                        empty_view.setVisibility(View.VISIBLE);
                                    }
                                    if (curPage == 1) {
                                        selectArea_lv.hideFoort();
                                        merchantRecodeList.clear();
                                        adapter.notifyDataSetChanged();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        selectArea_lv.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }
                                }
                                // Both are stopped because the same handler serves pull-to-refresh
                                // and load-more (onFinish stops them again, and on failure).
                                selectArea_lv.stopRefresh();                                                                                      // 结束刷新数据
                                selectArea_lv.stopLoadMore();                                                                                     // 结束加载数据
                            } else {
                                // Puts curpage back to the page before the one that failed. For
                                // example, load-more moved it from 2 to 3; a non-"0" code for page
                                // 3 sets it back to 2, so the next pull asks for page 3 again.
                                if (curPage > 1) {
                                    curpage = curPage - 1;
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is logged and handled like a failed page, so the
                            // list keeps its rows.
                            e.printStackTrace();
                            if (curPage > 1) {
                                curpage = curPage - 1;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errMsg) {
                        super.onFailure(throwable, errMsg);
                        // Network or HTTP failure gets the same rollback; page 1 is left alone
                        // because a refresh always sets it to 1 anyway.
                        if (curPage > 1) {
                            curpage = curPage - 1;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success and after failure, so the pull and load indicators
                        // never stay spinning.
                        selectArea_lv.stopRefresh();
                        selectArea_lv.stopLoadMore();
                    }
                });
    }

    /** 搜索仓库获取数据 */
    private void showSomeRepos(final int curPage, int row, String keyword) {
        // Same request and response handling as LoadData, but sent to /purchase1/showSomeRepos
        // with the keyword. Paging and rollback therefore behave identically for search results.
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);

        /** 请求参数 */
        String identify = App.getIdentify();                    //获取当前系统标识
        final Boolean state = sp.getBoolean("state", false);
        RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance()
                .getIntValue("userId", 0) + "");
        params.put("page", curPage + "");
        params.put("row", row + "");
        params.put("type", identify);
        // An empty keyword is sent as-is when the search button clears an active search.
        params.put("keyword", keyword);

        if (state) {
            params.put("warehouseType", "1");
        }

        /** 请求网络 */
        BaseHttpClient.getSupply(this, "/purchase1/showSomeRepos",
                params,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            String code = JsonUtil.getCode(content);
                            if ("0".equals(code)) {
                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                                // Search results are read from the same "response" value as the
                                // full list.
                                List<WarehouseAreaBean> merchantPassedList = JsonUtil.getRootBodyList(
                                        JsonUtil.getRootValueByAction(content, "response")
                                                .toString(),
                                        new TypeToken<List<WarehouseAreaBean>>() {
                                        });

                                // A null result takes the same empty-page path as in LoadData.
                                if (merchantPassedList != null) {
                                    empty_view.setVisibility(View.GONE);
                                    if (curPage == 1) {
                                        merchantRecodeList.clear();
                                    }
                                    merchantRecodeList.addAll(merchantPassedList);
                                    adapter.notifyDataSetChanged();
                                    // 数据加载完了，进行判断是否要显示footer
                                    if (merchantPassedList.size() < 10) {
                                        // Uses the same 10-row threshold for the footer as the
                                        // full list.
                                        selectArea_lv.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        selectArea_lv.showFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }
                                } else {                                                                                             //没有加载到数据
                                    // Shows the empty view when a search finds nothing on page 1.
                                    if (curPage == 1 || merchantRecodeList.isEmpty()) {
                                        empty_view.setVisibility(View.VISIBLE);
                                    }
                                    if (curPage == 1) {
                                        selectArea_lv.hideFoort();
                                        merchantRecodeList.clear();
                                        adapter.notifyDataSetChanged();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        selectArea_lv.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }
                                }
                                selectArea_lv.stopRefresh();                                                                                      // 结束刷新数据
                                selectArea_lv.stopLoadMore();                                                                                     // 结束加载数据
                            } else {
                                // Rolls curpage back exactly as LoadData does for a non-"0" code.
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
                    public void onFailure(Throwable throwable, String errMsg) {
                        super.onFailure(throwable, errMsg);
                        // A failed search page is rolled back the same way.
                        if (curPage > 1) {
                            curpage = curPage - 1;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops both indicators whatever the outcome.
                        selectArea_lv.stopRefresh();
                        selectArea_lv.stopLoadMore();
                    }
                });
    }

    /** 按钮点击方法 */
    @Override
    public void onClick(View v) {
        // The back icon closes the screen. The search text view runs the keyword search from page
        // 1 and then hides the soft keyboard in both branches.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();                                       //返回
                break;

            case R.id.tv_search:                                //搜索出仓库
                // The text is trimmed here, unlike in the text watcher, so a box holding only
                // spaces counts as empty.
                str_search = et_search.getText().toString().trim();                                                          //获取输入框中的值
                if (str_search.length() == 0) {
                    // With an empty box the user is prompted. Only if a search was active is the
                    // list reloaded with an empty keyword, and only once.
                    ToastUtil.getInstance(this).showToast("请输入搜索内容");
                    if (searching) {
                        // Starts again from page 1, so the list is replaced.
                        curpage = 1;
                        showSomeRepos(curpage, 20, str_search);
                        searching = false;
                    }
                } else {
                    // A new search always starts at page 1, so its results replace whatever list
                    // was shown.
                    curpage = 1;
                    showSomeRepos(curpage, 20, str_search);
                    searching = true;
                }
                // Hides the keyboard using the window's decor view token, whatever field has
                // focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                break;
        }
    }

    /** 条目的点击事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the area name and id from the tapped row's own text views rather than from the
        // list by position. The adapter's row layout must therefore fill warehouse_area_id.
        TextView textView = (TextView) view.findViewById(R.id.warehouse_area_name);
        TextView warehouse_area_id_TextView = (TextView) view.findViewById(R.id.warehouse_area_id);
        area_name = textView.getText().toString();
        area_id = warehouse_area_id_TextView.getText().toString();

        // 跳转到展示商品的页面
        Intent intent = new Intent();
        // The target screen receives only the id string under "area_id".
        intent.putExtra("area_id", area_id);
        intent.setClass(this, ShowAreaGoodsActivity.class);
        startActivity(intent);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // 重置开始查询数据的下标
        curpage = 1;
        // Resets to page 1 and picks the endpoint by keyword. This runs at startup, on pull-down,
        // and after every text change.
        if (str_search.length() != 0) {
            showSomeRepos(curpage, 20, str_search);
        } else {
            LoadData(curpage, 20);             //数据加载
        }
    }

    /**
     * Activity 启动
     */
    @Override
    protected void onResume() {
        // Registering here pairs with the unregister in onPause, so the receiver is registered at
        // most once at a time.
        super.onResume();

        registerReceiver();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Advances the page before requesting it; the handlers undo this if that page fails.
        curpage++;
        // Shows the footer while the next page loads; the response decides whether it stays.
        selectArea_lv.showFoort();
        if (str_search.length() != 0) {
            showSomeRepos(curpage, 20, str_search);
        } else {
            LoadData(curpage, 20);
        }
    }


    /** Activity 被暂停 */
    @Override
    protected void onPause() {
        // Stops scans from opening screens while another activity is in front. This must match the
        // register in onResume, or unregistering would throw.
        super.onPause();

        if (mainReceiver != null)
            unregisterReceiver(mainReceiver);
    }

    /** 注册广播接收者 */
    private void registerReceiver() {
        /** 扫码广播接收 */
        IntentFilter filter = new IntentFilter();
        // Only the scanner's data action is matched, so other broadcasts never reach the receiver.
        filter.addAction(ACTION_DATA_CODE_RECEIVED);
        registerReceiver(mainReceiver, filter);
    }

    /**
     * 广播接收器：解析二维码信息，广播
     */
    private class SearchWarehouseAreaReceiver extends BroadcastReceiver {
        /**
         * Turns a scanned QR payload into the area id and opens the goods screen for that area.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra(DATA);
            // Empty or missing scan data is ignored without any message.
            if (code == null || code.isEmpty()) {
                return;
            }

            Log.e("barcode", code);

            try {
                // The payload must be a JSON object with string-readable "number" and "id" keys.
                // For example, {"id":"12","number":"A-01"} opens the goods screen with area_id
                // "12".
                JSONObject codeJson = new JSONObject(code);
                area_name = codeJson.getString("number");
                area_id = codeJson.getString("id");                                     //JSON去获取  地域信息

                // 跳转到展示商品的页面
                Intent intent1 = new Intent();
                intent1.putExtra("area_id", area_id);
                intent1.setClass(StockTakeActivity.this, ShowAreaGoodsActivity.class);
                startActivity(intent1);
            } catch (JSONException e) {
                e.printStackTrace();
                // Text that is not JSON, or lacks either key, ends here and asks the user to scan
                // an area code.
                ToastUtil.getInstance(context).showToast("请扫描库位二维码");
            }

        }
    }
}
