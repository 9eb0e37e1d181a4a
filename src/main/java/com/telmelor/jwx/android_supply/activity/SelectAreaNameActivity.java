/*
 * Lists warehouse managers page by page in a pull-to-refresh list and, once the user confirms one,
 * assigns an order to that manager on the server. onCreate stores the intent extras, and initView
 * wires the list and triggers the first load through onRefresh. onRefresh and onLoadMore set
 * curpage and call LoadData. LoadData's callbacks fill the record list shared with the adapter,
 * toggle the empty view and footer, and move curpage back when a later page fails. Tapping a row
 * opens a confirm dialog whose confirming listener passes the row's admin id to
 * appointShipmentToManager, which on a "0" reply shows a result dialog whose button closes the
 * screen.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.Context;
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
import com.telmelor.jwx.android_supply.adapter.SelectAreaNameAdapter;
import com.telmelor.jwx.android_supply.domin.SelectAreaNameBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 选择库管人员的界面
 */
public class SelectAreaNameActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener, View.OnClickListener {

    private ScrollerListView selectArea_lv;
    private SelectAreaNameAdapter adapter;
    /**
     * The same list is given to the adapter in initView; LoadData changes it in place and then
     * calls notifyDataSetChanged so the list view redraws.
     */
    private List<SelectAreaNameBean> selectAreaRecodeList;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    /**
     * The page most recently requested. onRefresh resets it to 1 and onLoadMore adds 1 before
     * loading. A failed or rejected load of page 2 or later sets it back to the previous page.
     */
    private int curpage;
    private LinearLayout empty_view;
    private String TAG = "SelectAreaNameActivity";
    /**
     * Intent extras read once in onCreate. shipmentId is the order being assigned, and type
     * decides which endpoint appointShipmentToManager calls and how it reads the reply.
     */
    private String shipmentId;
    private String type;
    /**
     * The result dialog built in appointShipmentToManager; it is kept in a field so its own click
     * listener can dismiss it.
     */
    private Dialog dialog;
    private String orderType;
    private String outOrderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area_name);
        Intent intent = getIntent();
        shipmentId = intent.getStringExtra("shipmentId");
        // A missing extra leaves the field null; for type that means the /purchase1 endpoint is
        // used, because the string comparison against null is false.
        type = intent.getStringExtra("type");
        orderType = intent.getStringExtra("orderType");
        outOrderType = intent.getStringExtra("outOrderType");
        // initView ends with onRefresh, so the first page is requested as soon as the screen is
        // created.
        initView();
    }

    @Override
    public void onClick(View view) {
    }

    private void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("选择人员");
        selectArea_lv = (ScrollerListView) findViewById(R.id.selectArea_lv);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        selectAreaRecodeList = new ArrayList<>();
        adapter = new SelectAreaNameAdapter(this, selectAreaRecodeList);
        selectArea_lv.setAdapter(adapter);
        selectArea_lv.setOnItemClickListener(this);
        // Turns on the load-more footer, so scrolling to the end reaches onLoadMore through the
        // listener set next.
        selectArea_lv.setPullLoadEnable(true);
        selectArea_lv.setXListViewListener(this);
        onRefresh();
    }

    /**
     * 加载管理员列表
     */
    private void LoadData(final int pageNum, int rowCount) {
        // When "state" is true, warehouseType=1 is added. appointShipmentToManager applies the same rule,
        // so listing and assigning use the same warehouse type.
        SharedPreferences sp = this.getSharedPreferences("SP", Context.MODE_PRIVATE);
        // The app-level identify value is sent as the "type" parameter; it is separate from the
        // type intent extra.
        String identify = App.getIdentify();
        Boolean state = sp.getBoolean("state", false);
        RequestParams params = new RequestParams();
        // The stored userId is sent as text; when none is stored, the default 0 is sent as "0".
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("page", pageNum + "");
        params.put("row", rowCount + "");
        params.put("type", identify);
        if (state) {
            params.put("warehouseType", "1");
        }
        BaseHttpClient.getSupply(SelectAreaNameActivity.this, "/purchase1/showWarehouseManagers", params,
                new BaseAsyncHttpResponseHandler(SelectAreaNameActivity.this) {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            //返回码
                            String code = JsonUtil.getCode(content);
                            // This list call treats code "1" as success. The assignment calls
                            // treat "0" as success. Any other code leaves the list untouched.
                            if ("1".equals(code)) {
                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                                // The "response" object is turned into a string and handed to
                                // getRootBodyList, which yields this page's beans or null.
                                String response = JsonUtil.getRootValueByAction(content, "response").toString();
                                List<SelectAreaNameBean> selectAreaPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<SelectAreaNameBean>>() {
                                });
                                List<SelectAreaNameBean> selectAreaPassedList2 = JsonUtil.getRootBodyList(response, new TypeToken<List<SelectAreaNameBean>>() {
                                });
                                //循环遍历并去重复数据
                                if (selectAreaPassedList != null) {
                                    empty_view.setVisibility(View.GONE);
                                    if (pageNum == 1) {
                                        selectAreaRecodeList.clear();
                                    }
                                    // Removes duplicates inside this page only, keeping the first
                                    // occurrence and comparing with the bean's equals. j counts
                                    // down, so a removal only shifts indices that were already
                                    // checked. Example: [A,B,A,C,B] becomes [A,B,C]. Rows already
                                    // loaded from earlier pages are not compared.
                                    for (int i = 0; i < selectAreaPassedList.size(); i++) {
                                        for (int j = selectAreaPassedList.size() - 1; j > i; j--) {
                                            if (selectAreaPassedList.get(i).equals(selectAreaPassedList.get(j))) {
                                                selectAreaPassedList.remove(j);
                                            }
                                        }
                                    }
                                    selectAreaRecodeList.addAll(selectAreaPassedList);
                                    adapter.notifyDataSetChanged();
                                    // The footer test counts the page after duplicate removal and
                                    // compares it with 10, while pages are requested with 15 rows.
                                    // A page of 12 keeps the footer; a page of 9 hides it.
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
                                    // This runs before the page-1 clear below, which empties the
                                    // list, so page 1 shows it too.
                                    if (pageNum == 1 || selectAreaRecodeList.size() == 0) {
                                        empty_view.setVisibility(View.VISIBLE);
                                    }
                                    if (pageNum == 1) {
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
                                // onFinish also stops the refresh and load-more indicators on
                                // every other path.
                                selectArea_lv.stopRefresh();
                                selectArea_lv.stopLoadMore();
                            } else {
                                // Any code other than "1" leaves the list and empty view as they
                                // are and only rolls the page back. For example, a rejected page 3
                                // sets curpage to 2, so the next load-more asks for page 3 again.
                                if (pageNum > 1) {
                                    curpage = pageNum - 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed is handled like a rejected one.
                            if (pageNum > 1) {
                                curpage = pageNum - 1;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String content) {
                        super.onFailure(throwable, content);
                        // A network failure rolls back the page the same way. Page 1 needs no
                        // rollback because onRefresh restarts from 1.
                        if (pageNum > 1) {
                            curpage = pageNum - 1;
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
     * 确认选择管理员的对话框
     */
    private Dialog mDialog;

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Both views are looked up in the tapped row. admin_id's text is read only when the
        // confirming listener runs, after the dialog is dismissed.
        final TextView admin_id = (TextView) view.findViewById(R.id.admin_id);
        final TextView userNameTextView = (TextView) view.findViewById(R.id.warehouse_user_name);
        // Of the two listeners, the first dismisses the dialog and sends the assignment, and the
        // second only dismisses it. The message shows the name read from the row.
        mDialog = DialogUtil.confirmDialog(SelectAreaNameActivity.this, "你选择了管理员名字为：" + userNameTextView.getText().toString(), "重新选择", "确认选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                String admin_idtxt = admin_id.getText().toString();
                appointShipmentToManager(admin_idtxt);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * managerId holds the admin id from the tapped row. The type extra picks the endpoint.
     * "OutSupperVisonFragment" sends user_id, order_id and outOrderType to
     * /outWarehouse/appointOrder. Any other value sends orderType, managerId and shipmentId to
     * /purchase1/appointShipmentToManager.
     */
    private void appointShipmentToManager(String managerId) {
        SharedPreferences sp = this.getSharedPreferences("SP", Context.MODE_PRIVATE);
        Boolean state = sp.getBoolean("state", false);
        RequestParams params = new RequestParams();
        if (state) {
            params.put("warehouseType", "1");
        }
        String url="/purchase1/appointShipmentToManager";
        if ("OutSupperVisonFragment".equals(type)) {
            url="/outWarehouse/appointOrder";
            params.put("user_id", managerId);
            params.put("order_id", shipmentId);
            params.put("outOrderType", outOrderType);
        } else {
            params.put("orderType", orderType);
            params.put("managerId", managerId);
            params.put("shipmentId", shipmentId);
        }
        BaseHttpClient.getSupply(SelectAreaNameActivity.this, url, params,
                new BaseAsyncHttpResponseHandler(SelectAreaNameActivity.this) {

                    @Override
                    public void onSuccess(String content) {
                        try {
                            // Reply handling also follows type, because the two endpoints answer
                            // in different shapes: the outbound one returns its result in "msg",
                            // the other in response.body.
                            if ("OutSupperVisonFragment".equals(type)) {
                                //返回码
                                String code = JsonUtil.getCode(content);
                                String response = JsonUtil.getRootValueByAction(content, "msg").toString();
                                // Any other code shows nothing and leaves the screen open. Within
                                // a "0" reply, a msg of "1" means the order was assigned, and any
                                // other msg shows the failure text.
                                if ("0".equals(code)) {
                                    final String msg;
                                    if (response.equals("1")) {
                                        msg = "单号分配成功！";
                                    } else {
                                        msg = "单号分配失败，请重新分配";
                                    }
                                    // The dialog's button dismisses it and finishes the activity,
                                    // so the user leaves this screen whether the assignment
                                    // succeeded or failed.
                                    dialog = DialogUtil.sysMessageConfirm(SelectAreaNameActivity.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    // The message view is looked up inside the dialog's own
                                    // layout, so the dialog must exist before the text is set.
                                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_message_dialog_content);
                                    txt_title.setText(msg);
                                    dialog.show();
                                }
                            } else {
                                //返回码
                                String code = JsonUtil.getCode(content);
                                String response = JsonUtil.getRootValueByAction(content, "response").toString();
                                String msgCode = JsonUtil.getRootValueByAction(response, "body").toString();
                                if ("0".equals(code)) {
                                    final String msg;
                                    // Only this exact body string counts as success; any other
                                    // body, including an empty one, shows the failure text.
                                    if (msgCode.equals("SUCCESS!!!!!")) {
                                        msg = "单号分配成功！";
                                    } else {
                                        msg = "单号分配失败，请重新分配";
                                    }
                                    dialog = DialogUtil.sysMessageConfirm(SelectAreaNameActivity.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_message_dialog_content);
                                    txt_title.setText(msg);
                                    dialog.show();
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only logged: no dialog appears and
                            // the screen stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String content) {
                        // onFailure and onFinish only call the base handler; a failed assignment
                        // shows no dialog of its own here.
                        super.onFailure(throwable, content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with 15 rows, so the page-1 branch in LoadData replaces the
        // list instead of appending to it.
        this.curpage = 1;
        this.LoadData(curpage, 15);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page number advances before the request is made; a failed load puts it back.
        this.curpage += 1;
        // The footer is shown while the next page loads; LoadData hides it again when a short or
        // empty page arrives.
        selectArea_lv.showFoort();
        this.LoadData(curpage, 15);
    }
}
