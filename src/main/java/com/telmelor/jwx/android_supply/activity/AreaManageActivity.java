/*
 * Shows the current user's warehouse areas in a paged pull-to-refresh list, with optional keyword
 * search. onRefresh and onLoadMore move the shared curpage counter and choose the request:
 * showSomeRepos once str_search is non-null, otherwise LoadData, each asking for 10 rows. Both
 * request methods handle replies the same way: status "0" with a list replaces the entries on page
 * 1 or appends them on later pages, and a page shorter than 10 hides the load-more footer. A
 * failed or unparseable reply moves curpage back by one, so the next load-more asks for the same
 * page again. Typing in the search box or pressing search starts a fresh page-1 load.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.Context;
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

/**
 * The class is its own click, item-click and list listener, so the ScrollerListView's pull and
 * load gestures arrive at onRefresh and onLoadMore below.
 */
public class AreaManageActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener, View.OnClickListener {
    private String TAG = "AreaManageActivity";
    /**
     * 搜索区域集合
     */
    private List<WarehouseAreaBean> selectAreaRecodeList;
    /**
     * 搜索区域适配器
     */
    private WarehouseAreaAdapter adapter;
    private Dialog mDialog;
    /**
     * 左上角返回按钮
     */
    private ImageView iv_back;
    /**
     * 搜索文本内容
     */
    private String str_search;
    /**
     * 页码自加变量
     */
    private int curpage;
    /**
     * 返回到我的仓库管理页面
     */
    private TextView to_mine;
    /**
     * 自定义列表控件
     */
    private ScrollerListView selectArea_lv;
    /**
     * Every branch below that updates the list sets both of these views GONE, and nothing in this
     * class makes them visible.
     */
    private LinearLayout line_head, line_footer;
    /**
     * 搜索结果为空时候显示的布局
     */
    private LinearLayout empty_view;
    /**
     * 搜索按钮
     */
    private TextView tv_search;
    /**
     * 搜索框
     */
    private EditText et_search;
    private Dialog dialog;
    /**
     * 标示 是否按关键字搜索
     */
    private boolean searching = false;
    /**
     *  进货单id
     */
    private String shipmentId, warehouseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_area);
        //初始化控件
        shipmentId = getIntent().getStringExtra("shipmentId");
        initView();
    }

    private void initView() {
        setTranslucentStatus();
        to_mine = (TextView) findViewById(R.id.to_mine);
        to_mine.setVisibility(View.GONE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        selectArea_lv = (ScrollerListView) findViewById(R.id.selectArea_lv);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        // The adapter is given this same list object, so the request callbacks change it in place
        // and call notifyDataSetChanged instead of setting a new adapter.
        selectAreaRecodeList = new ArrayList<WarehouseAreaBean>();
        adapter = new WarehouseAreaAdapter(AreaManageActivity.this, selectAreaRecodeList, "");
        selectArea_lv.setAdapter(adapter);
        selectArea_lv.setOnItemClickListener(this);
        // Enabling pull-load is what lets the list call onLoadMore when the user scrolls past the
        // end.
        selectArea_lv.setPullLoadEnable(true);
        selectArea_lv.setXListViewListener(this);
        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        //页面初始化加载数据
        onRefresh();

        //给搜索框设置监听事件
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法", "输入结束");
                // Every edit, including clearing the box, sets str_search to a non-null value and
                // reloads page 1. From the first edit on, every load goes to showSomeRepos, with
                // an empty keyword when the box is empty.
                str_search = s.toString();
                onRefresh();
            }
        });

    }

    /**
     * 获取区域数据
     */
    private void LoadData(final int curPage, int row) {
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        // App.getIdentify() supplies the type parameter, and userId falls back to 0 when no id is
        // stored.
        String identify = App.getIdentify(); //获取用户类型
        RequestParams param = new RequestParams();
        //用户id
        param.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        //页码
        param.put("page", curPage + "");
        //当前页要返回的数量
        param.put("row", row + "");
        //用户类型
        param.put("type", identify);

        // curPage is a final copy of the page this request asked for, so the callbacks compare
        // against it. curpage is the field that onLoadMore advances and that the callbacks move
        // back.
        BaseHttpClient.getSupply(AreaManageActivity.this, "/purchase1/showArea", param,
                new BaseAsyncHttpResponseHandler(AreaManageActivity.this) {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // The counter is only moved back above page 1. If page 3 fails, curpage
                        // becomes 2 and the next load-more asks for page 3 again.
                        if (curPage > 1) {
                            curpage = curPage - 1;
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            String statusCode = JsonUtil.getCode(content);
                            // Only status "0" is handled. For any other code the list and the
                            // footer stay as they were; onFinish stops the indicators.
                            if ("0".equals(statusCode)) {
                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                                String body = JsonUtil.getRootValueByAction(content, "response").toString();
                                // The list is parsed from the value under "response". A null
                                // result means no entries and falls to the else branch.
                                List<WarehouseAreaBean> selectAreaPassedList = JsonUtil.getRootBodyList(body, new TypeToken<List<WarehouseAreaBean>>() {
                                });
                                if (selectAreaPassedList != null) {
                                    empty_view.setVisibility(View.GONE);
                                    // Page 1 replaces what is shown, so a refresh does not stack
                                    // on old rows; later pages append.
                                    if (curPage == 1) {
                                        selectAreaRecodeList.clear();
                                    }
                                    selectAreaRecodeList.addAll(selectAreaPassedList);
                                    adapter.notifyDataSetChanged();

                                    // Fewer than 10 rows is taken as the last page. With 10 rows
                                    // and then 4, the list holds 14 and the footer is hidden; a
                                    // page of exactly 10 keeps the footer shown even if nothing
                                    // follows.
                                    if (selectAreaPassedList.size() < 10) {
                                        selectArea_lv.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        selectArea_lv.showFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);

                                    }
                                } else {
                                    // On page 1 it clears the list and shows the empty view; on a
                                    // later page with entries shown it toasts that there is no
                                    // more data.
                                    if (curPage == 1 || selectAreaRecodeList.size() != 0) {
                                        if (curPage == 1) {
                                            empty_view.setVisibility(View.VISIBLE);
                                            selectArea_lv.hideFoort();
                                            selectAreaRecodeList.clear();
                                            adapter.notifyDataSetChanged();
                                            line_head.setVisibility(View.GONE);
                                            line_footer.setVisibility(View.GONE);
                                        } else {
                                            ToastUtil.getInstance(AreaManageActivity.this).showToast("没有更多数据了");
                                            selectArea_lv.hideFoort();
                                            line_head.setVisibility(View.GONE);
                                            line_footer.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // These calls stop the indicators on the status-"0" path. onFinish
                                // below stops them again, which also covers the other paths.
                                selectArea_lv.stopRefresh();
                                selectArea_lv.stopLoadMore();
                            } else {
                                // A non-"0" status leaves the list untouched and only moves the
                                // page counter back.
                                if (curPage > 1) {
                                    curpage = curPage - 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error also leaves the list as it was and moves the counter
                            // back, just like a failed request.
                            if (curPage > 1) {
                                curpage = curPage - 1;
                            }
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
     * 按搜索关键字筛选数据
     */
    private void showSomeRepos(final int curPage, int row, String keyword) {
        // Same paging rules as LoadData. On a null result, empty_view is shown for page 1 or an
        // empty list. No toast is given for later pages.
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        String identify = App.getIdentify(); //获取用户类型
        RequestParams param = new RequestParams();
        //用户id
        param.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        //页码
        param.put("page", curPage + "");
        //当前页要返回的数量
        param.put("row", row + "");
        //用户类型
        param.put("type", identify);
        //搜索关键字
        param.put("keyword", keyword);

        // This sends the same parameters as LoadData plus keyword, to the search endpoint.
        BaseHttpClient.getSupply(AreaManageActivity.this, "/purchase1/showSomeRepos", param,
                new BaseAsyncHttpResponseHandler(AreaManageActivity.this) {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (curPage > 1) {
                            curpage = curPage - 1;
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        // Unlike LoadData's handler, this one calls super.onSuccess before
                        // parsing.
                        super.onSuccess(content);

                        try {
                            String statusCode = JsonUtil.getCode(content);
                            if ("0".equals(statusCode)) {
                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                                String body = JsonUtil.getRootValueByAction(content, "response").toString();
                                List<WarehouseAreaBean> selectAreaPassedList = JsonUtil.getRootBodyList(body, new TypeToken<List<WarehouseAreaBean>>() {
                                });
                                // When entries arrive, they are handled the same way as in
                                // LoadData: clear on page 1, append, then set the footer from the
                                // row count.
                                if (selectAreaPassedList != null) {
                                    empty_view.setVisibility(View.GONE);
                                    if (curPage == 1) {
                                        selectAreaRecodeList.clear();
                                    }
                                    selectAreaRecodeList.addAll(selectAreaPassedList);
                                    adapter.notifyDataSetChanged();

                                    if (selectAreaPassedList.size() < 10) {
                                        selectArea_lv.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        selectArea_lv.showFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (curPage == 1 || selectAreaRecodeList.size() == 0) {
                                        empty_view.setVisibility(View.VISIBLE);
                                    }
                                    if (curPage == 1) {
                                        selectArea_lv.hideFoort();
                                        selectAreaRecodeList.clear();
                                        adapter.notifyDataSetChanged();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    } else {
                                        selectArea_lv.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }
                                }
                                selectArea_lv.stopRefresh();
                                selectArea_lv.stopLoadMore();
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
                    public void onFinish() {
                        super.onFinish();
                        selectArea_lv.stopRefresh();
                        selectArea_lv.stopLoadMore();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // The trimmed text replaces str_search, so a keyword typed with spaces around it
                // is searched without them.
                str_search = et_search.getText().toString().trim();
                // Empty input only shows a toast. str_search is now "", not null, so later
                // refreshes still go to showSomeRepos with an empty keyword.
                if (str_search.length() == 0) {
                    ToastUtil.getInstance(this).showToast("请输入搜索内容");
                    searching = false;
                    if (searching) {
                        onRefresh();
                    }
                } else {
                    // Non-empty input reloads from page 1 with the keyword.
                    searching = true;
                    onRefresh();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = getCurrentFocus();
                // getCurrentFocus can return null when no view has focus, and then there is no
                // window token to hide the keyboard from.
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0); //隐藏键盘
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        TextView warehouse_area_id = (TextView) view.findViewById(R.id.warehouse_area_id);//区域id
        TextView warehouse_area_name = (TextView) view.findViewById(R.id.warehouse_area_name);
        TextView warehouse_user_name = (TextView) view.findViewById(R.id.warehouse_user_name);

    }

    @Override
    public void onRefresh() {
        // Resetting the counter to 1 makes the callbacks clear the list before adding the reply.
        curpage = 1;
        // str_search is null only before any edit or search press. After that the search endpoint
        // is used, even with an empty keyword.
        if (str_search != null) {
            showSomeRepos(curpage, 10, str_search);
        } else {
            LoadData(curpage, 10);
        }
    }

    /**
     * The page counter moves forward before the request. A failed request moves it back; an empty
     * page keeps it.
     */
    @Override
    public void onLoadMore() {
        curpage++;
        // The footer is shown before the request, and a reply shorter than 10 rows hides it again.
        selectArea_lv.showFoort();
        if (str_search != null) {
            showSomeRepos(curpage, 10, str_search);
        } else {
            LoadData(curpage, 10);
        }
    }
}
