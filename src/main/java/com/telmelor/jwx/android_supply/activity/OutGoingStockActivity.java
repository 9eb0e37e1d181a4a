/*
 * Lists the warehouse storage areas that hold the goods passed in the "goodsId" extra, and hands
 * the chosen area's name and id back to the caller as the activity result. Rows come from the
 * server ten at a time. onRefresh reloads page 1 and onLoadMore appends the next page, through
 * LoadData while no search text has been set and through showSomeRepos once it has. An area can
 * also be picked by a scanner broadcast carrying JSON, which is received only between onResume and
 * onPause. Both loaders update the shared curpage counter and selectAreaRecodeList.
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

public class OutGoingStockActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener,View.OnClickListener {
    /**
     * Sent with every list request. It holds whatever the caller put in the extra, which may be
     * null.
     */
    private String goodsId = "";
    private TextView to_mine;// 入库选择货位列表
    private ImageView iv_back;// 返回
    private ScrollerListView selectArea_lv;// 货位信息列表
    private LinearLayout line_head;// 头布局
    private LinearLayout line_footer;// 尾布局
    private WarehouseAreaAdapter adapter;// 货位适配器
    /**
     * Number of the page requested last. onRefresh resets it to 1, and a loader moves it back when
     * a later page fails.
     */
    private int curpage;// 当前页
    private LinearLayout empty_view;
    private TextView tv_search;// 搜索
    private EditText et_search;// 搜索
    /**
     * Null until the user types or searches. From then on every reload uses the keyword endpoint,
     * even when the text is empty.
     */
    private String str_search;// 输入框字符串
    /**
     * Backing list shared with the adapter. The loaders change it in place and then notify the
     * adapter.
     */
    private List<WarehouseAreaBean> selectAreaRecodeList;// 货位信息数据列表
    private LinearLayout ll_merchant_empty_not;// 空界面
    private InputMethodManager imm;
    private LinearLayout ll_root_aa;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_area);
        initView();
    }

    private void initView() {
        // 沉浸式设置
        setTranslucentStatus();

        goodsId = getIntent().getStringExtra("goodsId");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        to_mine = (TextView) findViewById(R.id.to_mine);// 直接进入
        iv_back = (ImageView) findViewById(R.id.iv_back);// 返回
        selectArea_lv = (ScrollerListView) findViewById(R.id.selectArea_lv);// 货位列表
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout)findViewById(R.id.ll_merchant_empty_not);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_root_aa = (LinearLayout) findViewById(R.id.ll_root_aa);

        // The direct-entry link is hidden on this screen.
        to_mine.setVisibility(View.GONE);
        // 货位信息适配器
        selectAreaRecodeList = new ArrayList<>();
        adapter = new WarehouseAreaAdapter(this, selectAreaRecodeList,"OutGoingStockActivity");
        selectArea_lv.setAdapter(adapter);
        selectArea_lv.setOnItemClickListener(this);
        // Pull-up loading is on from the start. The loaders show or hide the footer depending on
        // whether the last page came back full.
        selectArea_lv.setPullLoadEnable(true);
        selectArea_lv.setXListViewListener(this);

        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        to_mine.setOnClickListener(this);

        // Page 1 loads before the text watcher is attached, so str_search is still null and the
        // plain area list is fetched.
        onRefresh();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("输入前确认执行该方法","开始输入");
            }

            //输入过程中执行的方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("输入过程中执行该方法","文字变化");
            }

            //输入结束执行的方法
            @Override
            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法","输入结束");
                // Any edit, including clearing the box, sets str_search and reloads page 1 through
                // the keyword search. The text is not trimmed here, unlike with the search button.
                str_search = s.toString();
                onRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;
            case R.id.tv_search:// 搜索
                // Trimming means a box holding only spaces counts as empty and just shows the
                // prompt toast.
                str_search = et_search.getText().toString().trim();
                if (str_search.length() == 0) {
                    ToastUtil.getInstance(this).showToast("请输入搜索库位");
                } else {
                    onRefresh();
                    // Hides the keyboard once a search has started.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id and name are read from the tapped row's TextViews, not from the list, so they are
        // whatever the adapter displayed.
        TextView area_id = (TextView) view.findViewById(R.id.warehouse_area_id);
        TextView warehous_area_name = (TextView) view.findViewById(R.id.warehouse_area_name);
        Intent intent = new Intent();
        intent.putExtra("area_name", warehous_area_name.getText().toString().trim());
        intent.putExtra("area_id", area_id.getText().toString().trim());
        // The caller receives RESULT_OK with area_name and area_id. returnArea builds the same
        // result for scans.
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh() {
        curpage = 1;
        // Either loader receives page 1, which makes it clear the list before adding the new rows.
        if (str_search != null) {
            showSomeRepos(curpage, 10, str_search);
        } else {
            LoadData(curpage, 10);
        }
    }

    @Override
    public void onLoadMore() {
        // The counter moves forward before the request is sent. Each load-more therefore asks for
        // the page after the last one loaded; a failed load puts it back.
        curpage++;
        // The footer shows while the next page loads. The loader hides it again if fewer than ten
        // rows arrive.
        selectArea_lv.showFoort();
        if (str_search != null) {
            showSomeRepos(curpage, 10, str_search);
        } else {
            LoadData(curpage, 10);
        }

    }

    private void LoadData(final int page, final int row) {
        // The "state" flag in the "SP" preferences decides whether the request adds
        // warehouseType=1.
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        String identify = App.getIdentify();
        Boolean state = sp.getBoolean("state", false);
        RequestParams params = new RequestParams();
        // A missing stored user id is sent as 0.
        params.put("userId", "" + PreferencesUtil.getInstance().getIntValue("userId", 0));
        params.put("page", "" + page);
        params.put("row", "" + row);
        params.put("type", identify);
        // hasGoods=1 is sent on every plain list request, together with the goods id.
        params.put("hasGoods", "1");
        params.put("goodsId", goodsId);
        if (state) {
            params.put("warehouseType", "1");
        }
        BaseHttpClient.getSupply(this, "/purchase1/showArea", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String content) {
                String code = null;
                try {
                    code = JsonUtil.getCode(content);
                    // The list is updated only when the code is "0"; onFinish stops the pull
                    // indicators either way.
                    if ("0".equals(code)) {
                        Log.e("111","过了提示进入获取入库商品的方法onSuccess" + content);
                        //返回数据
                        String rootValueByAction = JsonUtil.getRootValueByAction(content, "response").toString();// 货位信息
                        List<WarehouseAreaBean> selectAreaPassedList= JsonUtil.getRootBodyList(rootValueByAction, new TypeToken<List<WarehouseAreaBean>>() {
                        });
                        // 查询结果
                        if (selectAreaPassedList != null) {
                            empty_view.setVisibility(View.GONE);
                            // Only page 1 replaces the list; later pages append to it.
                            if(page==1){
                                selectAreaRecodeList.clear();
                            }
                            selectAreaRecodeList.addAll(selectAreaPassedList);
                            adapter.notifyDataSetChanged();
                            // A short page means the server has no more rows, so pull-up loading
                            // is hidden. For example, 23 areas come back as pages of 10, 10 and 3,
                            // and the footer disappears after the third page.
                            if (selectAreaPassedList.size() < 10) {// 上拉加载不显示
                                selectArea_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                selectArea_lv.showFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }else{// 没有更多数据--显示空图片
                            // An empty result shows the empty view on a first page, or on a later
                            // page when nothing was loaded before.
                            if(page==1||selectAreaRecodeList.size()==0){
                                empty_view.setVisibility(View.VISIBLE);
                            }

                            // On page 1 the old rows are dropped, so a new query with no hits
                            // shows an empty list.
                            if(page==1){
                                selectArea_lv.hideFoort();
                                selectAreaRecodeList.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }else {
                                selectArea_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        //刷新
                        selectArea_lv.stopRefresh();
                        selectArea_lv.stopLoadMore();
                    } else {
                        // A non-zero code undoes the increment from onLoadMore. If a request for
                        // page 3 fails, curpage goes back to 2 and the next pull-up asks for page
                        // 3 again. Page 1 never moves below 1.
                        if (page > 1) {
                            curpage = page - 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed as JSON is treated like a failed page.
                    if (page > 1) {
                        curpage = page - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Network and HTTP errors roll back the page counter in the same way.
                if (page > 1) {
                    curpage = page - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                selectArea_lv.stopRefresh();
                selectArea_lv.stopLoadMore();
            }
        });
    }

    /**
     * Returns a picked area to the caller and closes, just as a row tap does. It is used for
     * scanned codes.
     */
    private void returnArea(String area_name,String area_id){
        Intent intent = new Intent();
        intent.putExtra("area_name", area_name);
        intent.putExtra("area_id", area_id);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Registers the scan receiver for the scanner's broadcast action. It is called from onResume
     * and undone in onPause.
     */
    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_DATA_CODE_RECEIVED);
        registerReceiver(receiver, mIntentFilter);
    }

    /**
     * Broadcast action that the scanner sends with each decoded code. The code text is in the DATA
     * extra.
     */
    final String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
    final String DATA = "data";

    /**
     * A single receiver instance is registered and unregistered again on every resume and pause.
     */
    private OutGoingStockReceiver receiver = new OutGoingStockReceiver();

    //搜索
    private void showSomeRepos(final int page, int row, String keyword) {
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        String identify = App.getIdentify();
        RequestParams params = new RequestParams();
        params.put("userId", "" + PreferencesUtil.getInstance().getIntValue("userId", 0));
        params.put("page", "" + page);
        params.put("goodsId", goodsId);
        params.put("row", "" + row);
        params.put("type", identify);
        params.put("keyword", keyword);
        BaseHttpClient.getSupply(this, "/purchase1/showSomeRepos", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String content) {
                // Unlike LoadData, this handler runs the base class success handling before it
                // parses.
                super.onSuccess(content);
                String code = null;
                try {
                    code = JsonUtil.getCode(content);
                    if ("0".equals(code)) {
                        Log.e("dd","过了提示进入获取入库商品的方法onSuccess" + content);
                        //返回数据
                        String rootValueByAction = JsonUtil.getRootValueByAction(content, "response").toString();// 货位信息
                        List<WarehouseAreaBean> selectAreaPassedList= JsonUtil.getRootBodyList(rootValueByAction, new TypeToken<List<WarehouseAreaBean>>() {
                        });
                        // 查询结果
                        if (selectAreaPassedList != null) {
                            empty_view.setVisibility(View.GONE);
                            if(page==1){
                                selectAreaRecodeList.clear();
                            }
                            selectAreaRecodeList.addAll(selectAreaPassedList);
                            adapter.notifyDataSetChanged();
                            if (selectAreaPassedList.size() < 10) {// 上拉加载不显示
                                selectArea_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                selectArea_lv.showFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }else{// 没有更多数据--显示空图片
                            // Uses the same empty-view rule as LoadData: a first page, or a list
                            // that is still empty.
                            if(page==1||selectAreaRecodeList.size()==0){
                                empty_view.setVisibility(View.VISIBLE);
                            }

                            if(page==1){
                                selectArea_lv.hideFoort();
                                selectAreaRecodeList.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }else {
                                selectArea_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        //刷新
                        selectArea_lv.stopRefresh();
                        selectArea_lv.stopLoadMore();
                    } else {
                        // Rolls back curpage on a non-zero code, as LoadData does.
                        if (page > 1) {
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
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (page > 1) {
                    curpage = page - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                selectArea_lv.stopRefresh();
                selectArea_lv.stopLoadMore();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard through the root layout's window token as the screen leaves the
        // foreground.
        imm.hideSoftInputFromWindow(ll_root_aa.getWindowToken(), 0);
        // Must stay paired with registerReceiver in onResume. Android throws if asked to
        // unregister a receiver that is not registered.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scans are accepted only while the screen is in the foreground.
        registerReceiver();
    }

    /**
     * Turns a scanned area code into a result. The code text must be JSON with string fields
     * number and id, which become area_name and area_id.
     */
    private class OutGoingStockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra(DATA);
            // Broadcasts without code text are ignored without any message.
            if (data != null && !data.isEmpty()) {
                try {
                    JSONObject scan = new JSONObject(data);
                    // getString throws JSONException if either key is missing, which leads to the
                    // toast below. Text that is not JSON ends up there too.
                    String number = scan.getString("number");
                    String id = scan.getString("id");

                    returnArea(number, id);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The toast asks the user to scan an area code, and the screen stays open.
                    ToastUtil.getInstance(context).showToast("请扫描库位二维码");
                }
            }
        }
    }

}
