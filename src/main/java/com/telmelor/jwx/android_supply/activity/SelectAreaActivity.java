/*
 * Lets the user pick a warehouse area for the shipment whose id arrives as the "shipmentId" intent
 * extra, then assigns the shipment on the server. Areas come in pages of 10, from
 * /purchase1/showArea, or from /purchase1/showSomeRepos once str_search is non-null. onRefresh
 * resets curpage to 1 and onLoadMore advances it; the response handlers merge each page into
 * selectAreaRecodeList, roll curpage back on failure and hide the load-more footer when a page has
 * fewer than 10 rows. Tapping a row opens a confirmation dialog, and confirming calls
 * appointShipment with the area id, or appointShipmentToManager with the row's admin id when the
 * "state" flag in the "SP" preferences is true. A success dialog then finishes the activity.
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
import com.telmelor.jwx.android_supply.utils.DialogUtil;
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
 * Acts as its own click, item-click and pull-to-refresh listener, so requests start from onClick,
 * onItemClick, onRefresh, onLoadMore or the search box watcher.
 */
public class SelectAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener, View.OnClickListener {
    /**
     * Rows shown by the list, handed to the adapter in initView; each change to it is followed by
     * notifyDataSetChanged. Page 1 replaces its contents and later pages append to it.
     */
    private List<WarehouseAreaBean> selectAreaRecodeList;
    private WarehouseAreaAdapter adapter;
    private ScrollerListView selectArea_lv;
    private String TAG = "SelectAreaActivity";
    /**
     * Last confirmed selection: the area id, or the admin id when the "state" flag is set.
     */
    private String warehouseId;
    private LinearLayout line_footer;
    private LinearLayout line_head;
    /**
     * Area confirmation dialog from onItemClick; its listeners read this field when clicked in
     * order to dismiss it.
     */
    private Dialog mDialog;
    /**
     * Success dialog shared by both appoint methods, read by its own button listener to dismiss
     * it.
     */
    private Dialog dialog;
    private TextView to_mine;
    private ImageView iv_back;
    /**
     * Page last requested, starting at 1. Distinct from the curPage parameter of the loaders:
     * handlers set this field back to curPage - 1 after a failed page beyond the first.
     */
    private int curpage;
    private LinearLayout empty_view;
    private LinearLayout ll_merchant_empty_not;
    private TextView tv_search;
    private EditText et_search;
    /**
     * Null until the search box first changes or the search button is tapped; from then on every
     * refresh and load-more goes through showSomeRepos, even when it holds an empty string.
     */
    private String str_search;
    private boolean searching = false;
    /**
     * Shipment to assign, read once in onCreate and sent by both appoint requests.
     */
    private String shipmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_area);
        // Read before initView so it is set before any assignment request can be sent.
        shipmentId = this.getIntent().getStringExtra("shipmentId");
        initView();
    }

    private void initView() {
        setTranslucentStatus();
        to_mine = (TextView) findViewById(R.id.to_mine);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        selectArea_lv = (ScrollerListView) findViewById(R.id.selectArea_lv);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        selectAreaRecodeList = new ArrayList<>();
        adapter = new WarehouseAreaAdapter(SelectAreaActivity.this, selectAreaRecodeList, "SelectAreaActivity");
        selectArea_lv.setAdapter(adapter);
        selectArea_lv.setOnItemClickListener(this);
        // Enables the load-more gesture that ends in onLoadMore.
        selectArea_lv.setPullLoadEnable(true);
        selectArea_lv.setXListViewListener(this);
        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        to_mine.setOnClickListener(this);
        // The first load runs before the watcher is attached, so str_search is still null and
        // LoadData fetches the unfiltered list.
        onRefresh();
        //    EditText编辑监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {   //输入前确认执行该方法
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {     //输入过程中执行该方法
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void afterTextChanged(Editable s) {     //输入结束执行该方法
                Log.e("输入结束执行该方法", "输入结束");
                // Every edit, including clearing the box, restarts at page 1 with the new text; a
                // cleared box leaves str_search as an empty string, not null, so the search
                // endpoint keeps being used.
                str_search = s.toString();
                onRefresh();

            }
        });

    }

    //  1刷新 加载的方法
    private void LoadData(int curPage, int rowCount) {
        // Fetches one page of areas from /purchase1/showArea. userId falls back to 0 when none is
        // stored, and all numbers are sent as strings. The same "state" flag that picks the
        // assignment target adds warehouseType=1 here.
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String identify = App.getIdentify();
        Boolean state = sp.getBoolean("state", false);
        RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("page", curPage + "");
        params.put("row", rowCount + "");
        params.put("type", identify);
        if (state) {
            params.put("warehouseType", "1");
        }
        // The reply arrives asynchronously, and the handler captures curPage, so each reply is
        // judged by the page it asked for, not by the current value of curpage.
        BaseHttpClient.getSupply(this, "/purchase1/showArea", params,
                new BaseAsyncHttpResponseHandler(this) {

                    @Override
                    public void onSuccess(String content) {

                        try {

                            String code = JsonUtil.getCode(content); // 调用工具类的方法，传入attpclient获得的数据，和一个参数code（状态码）

                            // Only code "0" touches the list; any other code leaves the rows as
                            // they were and, past page 1, undoes the page advance.
                            if ("0".equals(code)) {

                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);

                                String response = JsonUtil.getRootValueByAction(content, "response").toString();

                                List<WarehouseAreaBean> selectAreaPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<WarehouseAreaBean>>() {
                                });
                                List<WarehouseAreaBean> warehouse1List = JsonUtil.getRootBodyList(response, new TypeToken<List<WarehouseAreaBean>>() {
                                });

                                // A null list means no rows: page 1 then empties the view, while a
                                // later page just hides the footer and keeps the rows already
                                // shown.
                                if (selectAreaPassedList != null) {
                                    empty_view.setVisibility(View.GONE);

                                    // Page 1 replaces the rows rather than appending, so a refresh
                                    // never mixes with older results.
                                    if (curPage == 1) {
                                        selectAreaRecodeList.clear();
                                    }
                                    //    去掉重复的库区记录
                                    for (int i = 0; i < selectAreaPassedList.size(); i++) {
                                        // Removes later copies equal to element i, with equality
                                        // decided by equals. j walks downward so a removal does
                                        // not shift indexes not yet checked, and the first
                                        // occurrence stays. Only duplicates within this page go,
                                        // not ones already in selectAreaRecodeList. Example: [A,
                                        // B, A, C] becomes [A, B, C].
                                        for (int j = selectAreaPassedList.size() - 1; j > i; j--) {
                                            if (selectAreaPassedList.get(i).equals(selectAreaPassedList.get(j))) {
                                                selectAreaPassedList.remove(j);
                                            }
                                        }
                                    }
                                    //    合并库区列表
                                    selectAreaRecodeList.addAll(selectAreaPassedList);
                                    adapter.notifyDataSetChanged();//更新数据

                                    // Fewer than 10 rows, counted after duplicates are removed, is
                                    // treated as the last page and hides the footer; for example
                                    // 10 rows with one duplicate leave 9 and hide it.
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
                                    // Shows the empty view only when nothing is listed, that is on
                                    // a first page or when earlier pages added nothing.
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

                                // onFinish stops them too, after any code, a JSONException or a
                                // failed request.
                                selectArea_lv.stopRefresh();
                                selectArea_lv.stopLoadMore();
                            } else {
                                // Undoes onLoadMore's increment so the next load-more asks for the
                                // same page again; a failed page 3 sets curpage back to 2.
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

                    // A network failure takes the same rollback as a bad code or bad JSON.
                    public void onFailure(Throwable throwable, String message) {
                        super.onFailure(throwable, message);
                        if (curPage > 1) {
                            curpage = curPage - 1;
                        }

                    }

                    public void onFinish() {
                        super.onFinish();
                        selectArea_lv.stopRefresh();
                        selectArea_lv.stopLoadMore();

                    }
                });
    }

    // 2按关键字搜索库区
    private void showSomeRepos(int curPage, int rowCount, String keyword) {

        // Same paging and list handling as LoadData, but calls /purchase1/showSomeRepos with a
        // keyword, never sends warehouseType and skips the duplicate removal, so repeated rows
        // appear as received.
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String identify = App.getIdentify();

        RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("page", curPage + "");
        params.put("row", rowCount + "");
        params.put("type", identify);
        params.put("keyword", keyword);
        BaseHttpClient.getSupply(SelectAreaActivity.this, "/purchase1/showSomeRepos", params,
                new BaseAsyncHttpResponseHandler(SelectAreaActivity.this) {

                    @Override
                    public void onSuccess(String content) {

                        // Unlike LoadData's handler, this one calls the base onSuccess first.
                        super.onSuccess(content);
                        try {

                            String code = JsonUtil.getCode(content); // 调用工具类的方法，传入attpclient获得的数据，和一个参数code（状态码）

                            if ("0".equals(code)) {

                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                                String response = JsonUtil.getRootValueByAction(content, "response").toString();
                                List<WarehouseAreaBean> selectAreaPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<WarehouseAreaBean>>() {
                                });

                                // A null list is handled as in LoadData: page 1 clears the rows
                                // and shows the empty view.
                                if (selectAreaPassedList != null) {
                                    empty_view.setVisibility(View.GONE);

                                    if (curPage == 1) {
                                        selectAreaRecodeList.clear();
                                    }

                                    //    合并库区列表
                                    selectAreaRecodeList.addAll(selectAreaPassedList);
                                    adapter.notifyDataSetChanged();//更新数据

                                    // The threshold 10 matches the row count that onRefresh and
                                    // onLoadMore pass in.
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

                                // As in LoadData, onFinish stops them on every other path.
                                selectArea_lv.stopRefresh();
                                selectArea_lv.stopLoadMore();
                            } else {
                                // Same rollback of curpage as in LoadData.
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
                    public void onFailure(Throwable throwable, String message) {
                        super.onFailure(throwable, message);
                        if (curPage > 1) {
                            curpage = curPage - 1;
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

        // Back closes the screen; to_mine assigns the shipment to the logged-in user's id (0 if
        // none is stored) without a confirmation dialog.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.to_mine:
                appointShipmentToManager("" + PreferencesUtil.getInstance().getIntValue("userId", 0));
                break;
            //搜索
            case R.id.tv_search:
                // Whitespace is trimmed before the check, and str_search keeps the trimmed text
                // even when it is empty.
                str_search = et_search.getText().toString().trim();
                // Blank input shows a toast, and no request is sent from this branch.
                if (str_search.length() == 0) {
                    ToastUtil.getInstance(this).showToast("请输入搜索内容");
                    searching = false;
                    if (searching) {
                        onRefresh();
                    }
                } else {
                    // Non-blank input restarts from page 1 through showSomeRepos.
                    searching = true;
                    onRefresh();
                }
                // The keyboard is hidden whether or not a search ran.
                InputMethodManager imm = (InputMethodManager) getSystemService(SelectAreaActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }


    private void appointShipmentToManager(String managerId) {
        // Assigns the shipment to a manager id through /purchase1/appointShipmentToManager, adding
        // warehouseType=1 when the "state" flag is set. managerId is either the current user's id
        // or a row's admin id.
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Boolean state = sp.getBoolean("state", false);
        RequestParams params = new RequestParams();
        params.put("managerId", managerId);
        params.put("shipmentId", shipmentId);
        if (state) {
            params.put("warehouseType", "1");
        }
        BaseHttpClient.getSupply(this, "/purchase1/appointShipmentToManager", params,
                new BaseAsyncHttpResponseHandler(SelectAreaActivity.this) {

                    @Override
                    public void onSuccess(String content) {
                        try {

                            String code = JsonUtil.getCode(content); // 调用工具类的方法，传入attpclient获得的数据，和一个参数code（状态码）
                            // The response and its body are read before the code is checked; a
                            // JSONException from these reads is only printed, and no dialog
                            // appears.
                            String response = JsonUtil.getRootValueByAction(content, "response").toString();
                            String msgCode = JsonUtil.getRootValueByAction(response, "body").toString();
                            // Only code "0" shows the success dialog; this handler adds nothing
                            // for other codes or failed requests.
                            if ("0".equals(code)) {
                                if (msgCode.equals("SUCCESS!!!!!")) {
                                }
                                // The dialog's button closes it and finishes the activity, ending
                                // the selection.
                                dialog = DialogUtil.sysMessageConfirm(SelectAreaActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                ((TextView) dialog.findViewById(R.id.txt_message_dialog_content)).setText("已成功分配");
                                dialog.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    ;

                    public void onFailure(Throwable throwable, String message) {
                        super.onFailure(throwable, message);

                    }

                    public void onFinish() {
                        super.onFinish();

                    }
                });

    }

    /**
     * Assigns the shipment to a chosen warehouse area through /purchase1/appointShipment; unlike
     * the manager variant it never sends warehouseType.
     */
    private void appointShipment(String warehouseId) {
        RequestParams params = new RequestParams();
        params.put("shipmentId", shipmentId);
        params.put("warehouseId", warehouseId);

        BaseHttpClient.getSupply(this, "/purchase1/appointShipment", params,
                new BaseAsyncHttpResponseHandler(SelectAreaActivity.this) {

                    @Override
                    public void onSuccess(String content) {

                        try {

                            String code = JsonUtil.getCode(content); // 调用工具类的方法，传入attpclient获得的数据，和一个参数code（状态码）
                            String response = JsonUtil.getRootValueByAction(content, "response").toString();

                            String msgCode = JsonUtil.getRootValueByAction(response, "body").toString();
                            // As in appointShipmentToManager, only code "0" opens the dialog, and the body
                            // does not change it.
                            if ("0".equals(code)) {
                                if (msgCode.equals("SUCCESS!!!!!")) {
                                }
                                // Same success dialog as in appointShipmentToManager; the shared
                                // dialog field is replaced each time.
                                dialog = DialogUtil.sysMessageConfirm(SelectAreaActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                ((TextView) dialog.findViewById(R.id.txt_message_dialog_content)).setText("已成功分配");
                                dialog.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    ;

                    public void onFailure(Throwable throwable, String message) {
                        super.onFailure(throwable, message);

                    }

                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Values come from the clicked row's views, not from selectAreaRecodeList, so they are
        // whatever the adapter bound to those view ids.
        final TextView textView = (TextView) view.findViewById(R.id.warehouse_area_id);
        final TextView areaNameTextView = (TextView) view.findViewById(R.id.warehouse_area_name);
        final TextView admin_id = (TextView) view.findViewById(R.id.admin_id);
        final TextView userNameTextView = (TextView) view.findViewById(R.id.warehouse_user_name);
        // Toasts the area id before asking for confirmation.
        ToastUtil.getInstance(SelectAreaActivity.this).showToast(textView.getText() + "");
        // Of the two listeners, the first only dismisses the dialog; the second dismisses it and
        // starts the assignment.
        mDialog = DialogUtil.confirmDialog(SelectAreaActivity.this, "你选择了" + areaNameTextView.getText().toString() + "库区，管理员名字为：" + userNameTextView.getText().toString(), "确认选择",
                "重新选择", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        warehouseId = textView.getText().toString();
                        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // The flag is read when the choice is confirmed, not when the row was
                        // tapped.
                        Boolean state = sp.getBoolean("state", false);
                        if (state) {
                            // With the flag set, the row's admin id is stored in warehouseId and
                            // sent as the manager id; otherwise the area id is sent to
                            // appointShipment.
                            warehouseId = admin_id.getText().toString();
                            appointShipmentToManager(warehouseId);
                        } else {
                            appointShipment(warehouseId);
                        }


                    }
                });
        mDialog.show();
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 with 10 rows; a null str_search means the unfiltered list, and any
        // other value, even an empty one, means a keyword search.
        curpage = 1;
        if (str_search != null) {
            showSomeRepos(curpage, 10, str_search);
        } else {
            LoadData(curpage, 10);
        }
    }

    @Override
    public void onLoadMore() {
        // curpage is advanced before the request is sent; a failed load puts it back.
        curpage++;
        // Shows the footer for the pending page; the handler hides it again if the page comes back
        // short or empty.
        selectArea_lv.showFoort();
        if (str_search != null) {
            showSomeRepos(curpage, 10, str_search);
        } else {
            LoadData(curpage, 10);
        }

    }


}
