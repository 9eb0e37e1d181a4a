/*
 * Shows a paged, pull-to-refresh list of sub-managers loaded from the supply server, and lets the
 * user assign the shipment named by the "shipmentId" intent extra to one of them or to themselves.
 * onCreate wires up the list and calls onRefresh, which loads page 1. onLoadMore fetches later
 * pages of 10 rows, and the curpage field tracks the page last requested. Tapping a row or the
 * to_mine view opens a confirm dialog whose confirming listener calls appointOrder with a user id.
 * On a "0" response code a message dialog appears; dismissing it starts printOrder's request and
 * then finishes the activity.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.WarehouseAreaManagerAdapter;
import com.telmelor.jwx.android_supply.domin.OutWarehouseOrderDetail;
import com.telmelor.jwx.android_supply.domin.WarehouseAreaManagerBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.AidlUtil;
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

public class SelectAreaManageActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener, View.OnClickListener {
    private TextView to_mine;
    private ScrollerListView selectArea_lv;
    /**
     * Backing list handed to the adapter in initView. LoadData changes it in place and then calls
     * notifyDataSetChanged, so it must stay the same instance.
     */
    private List<WarehouseAreaManagerBean> selectAreaRecodeList;
    private WarehouseAreaManagerAdapter adapter;
    private LinearLayout empty_view, ll_merchant_empty_not, line_footer, line_head;
    private String TAG = "SelectAreaActivity", str_search, shipmentId, areaName;
    /**
     * Holds the current confirm dialog. The inner click listeners read this field when clicked, so
     * it is assigned before show is called.
     */
    private Dialog mDialog;
    /**
     * Page last requested, counting from 1. onRefresh sets it to 1 and onLoadMore adds one.
     * LoadData's failure paths step it back by one when it was above 1, so the next load-more asks
     * for the same page again.
     */
    private int curpage;
    /**
     * Result dialog built in appointOrder and appointShipment; its listener dismisses it through
     * this field.
     */
    private Dialog dialog;
    private boolean flag = false;
    private String warehouseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_area_manage);
        // Read once here; appointOrder and printOrder send it as order_id, and appointShipment as
        // shipmentId.
        shipmentId = getIntent().getStringExtra("shipmentId");
        initView();
    }

    private void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("派单人员");
        to_mine = findViewById(R.id.to_mine);
        selectArea_lv = findViewById(R.id.selectArea_lv);
        line_head = findViewById(R.id.line_head);
        line_footer = findViewById(R.id.line_footer);
        // Placeholder that LoadData shows when the first page comes back empty.
        empty_view = findViewById(R.id.ll_merchant_empty_not);
        selectAreaRecodeList = new ArrayList<WarehouseAreaManagerBean>();
        // The adapter wraps the same list instance that LoadData fills.
        adapter = new WarehouseAreaManagerAdapter(this, selectAreaRecodeList, "SelectAreaManageActivity");
        selectArea_lv.setAdapter(adapter);
        selectArea_lv.setOnItemClickListener(this);
        selectArea_lv.setPullLoadEnable(true);//设置加载更多可用
        selectArea_lv.setXListViewListener(this);
        to_mine.setOnClickListener(this);
        // The first load goes through onRefresh, so curpage is reset to 1 before the first
        // request.
        onRefresh();
    }

    /**
     * 分页加载可分配的管理人员列表
     * @param curpage 页码
     * @param pagesize 每页条数
     */
    private void LoadData(final int curpage, int pagesize) {
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String role = App.getIdentify();
        RequestParams params = new RequestParams();
        // The user id comes from preferences with a default of 0; every parameter is sent as a
        // string.
        params.put("user_id", "" + PreferencesUtil.getInstance().getIntValue("userId", 0));
        params.put("page", "" + curpage);
        params.put("row", "" + pagesize);
        params.put("type", role);

        // The handler runs later. Inside it, curpage means this request's captured page parameter,
        // while SelectAreaManageActivity.this.curpage is the field, which may have moved on since.
        BaseHttpClient.getSupply( SelectAreaManageActivity.this, "/outWarehouse/showSubManagers", params, new BaseAsyncHttpResponseHandler(SelectAreaManageActivity.this) {
            @Override
            public void onSuccess(String object) {
                try {
                    String code = JsonUtil.getCode(object);
                    // Only code "0" is handled. For any other code nothing in the list or footer
                    // changes; onFinish stops the refresh and load-more states.
                    if ("0".equals(code)) {
                        Log.e(TAG, object + "");
                        // The manager list is the "response" value, parsed into beans through a
                        // Gson TypeToken.
                        String body = JsonUtil.getRootValueByAction(object, "response").toString();
                        List<WarehouseAreaManagerBean> selectAreaPassedList = JsonUtil.getRootBodyList(body,
                                new TypeToken<List<WarehouseAreaManagerBean>>() {
                                });
                        if (selectAreaPassedList != null) { // 数据列表不为空
                            empty_view.setVisibility(View.GONE);
                            // Page 1 replaces the list and later pages append to it. For example,
                            // 10 rows on refresh plus 4 on load-more gives 14 rows, and the footer
                            // is hidden.
                            if (curpage == 1) {
                                selectAreaRecodeList.clear();
                            }
                            selectAreaRecodeList.addAll(selectAreaPassedList);
                            adapter.notifyDataSetChanged();
                            // A page shorter than 10 rows is taken as the last one, so load-more
                            // is hidden. A full page of 10 keeps it, and the next load may come
                            // back empty. The 10 here is fixed and does not follow pagesize.
                            if (selectAreaPassedList.size() < 10) {
                                selectArea_lv.hideFoort();//隐藏加载更多
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                selectArea_lv.showFoort();//显示加载更多
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        } else { // 数据列表为空
                            // The empty placeholder is shown when page 1 is empty, or when nothing
                            // has been loaded yet.
                            if (curpage == 1 || selectAreaRecodeList.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            if (curpage == 1) { // 查询第一页为空
                                selectArea_lv.hideFoort();//隐藏加载更多
                                // Clearing on an empty first page removes rows left over from an
                                // earlier load when the user refreshes.
                                selectAreaRecodeList.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else { // 查询第非一页为空，为最后一页
                                selectArea_lv.hideFoort();//隐藏加载更多
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        selectArea_lv.stopRefresh();
                        selectArea_lv.stopLoadMore();
                    } else {
                        // A non-"0" code on a later page steps the field back. If page 3 fails,
                        // curpage becomes 2, and the next load-more asks for 3 again.
                        if (curpage > 1) {
                            SelectAreaManageActivity.this.curpage = curpage - 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure rolls back the page number in the same way as a non-"0"
                    // code.
                    if (curpage > 1) {
                        SelectAreaManageActivity.this.curpage = curpage - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
                // A network failure also rolls back the page number.
                if (curpage > 1) {
                    SelectAreaManageActivity.this.curpage = curpage - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either outcome, so the list never stays in its refreshing or loading
                // state.
                selectArea_lv.stopRefresh();
                selectArea_lv.stopLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.to_mine:
                // The second listener dismisses the dialog and assigns the order to the logged-in
                // user's id from preferences; the first listener only dismisses.
                mDialog = DialogUtil.confirmDialog(SelectAreaManageActivity.this, "你选择将订单分配给自己", "确认选择", "重新选择", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        appointOrder(PreferencesUtil.getInstance().getIntValue("userId", 0)+"");
                    }
                });
                mDialog.show();
                break;
        }
    }


    /**
     * Fetches the order's position details and sends a ticket to the printer through AidlUtil. The
     * ticket has the username, a fixed line and a separator, then four lines and a separator for
     * each detail row.
     */
    private void printOrder() {
        SharedPreferences sharedPreferences = getSharedPreferences("SP",
                MODE_PRIVATE);
        Boolean state = sharedPreferences.getBoolean("state", false);
        RequestParams params = new RequestParams();
        params.put("order_id", shipmentId);
        params.put("needsPaging", "1");
        // When the "state" preference is true, the request also sends warehouseType=1.
        if (state) {
            params.put("warehouseType", "1");
        }
        BaseHttpClient.getSupply( SelectAreaManageActivity.this, "/outWarehouse/showOrderPositionInfo", params, new BaseAsyncHttpResponseHandler(SelectAreaManageActivity.this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    String code = JsonUtil.getCode(object);
                    if ("0".equals(code)) {
                        String outWarehouseOrder = JsonUtil.getRootValueByAction(object, "response").toString();
                        String body = JsonUtil.getRootValueByAction(outWarehouseOrder, "body").toString();
                        // An empty body array prints nothing, not even the header.
                        if (!body.equals("[]")) {
                            // getRootBodyList is given the whole response object, not the body
                            // string taken above.
                            List<OutWarehouseOrderDetail> orderDetailsPassedList = JsonUtil.getRootBodyList(outWarehouseOrder,
                                    new TypeToken<List<OutWarehouseOrderDetail>>() {
                                    });
                            if (orderDetailsPassedList != null) {
                                AidlUtil.getInstance().printText("#" + App.user.getUsername(), 1, 1, 45, true, false);
                                AidlUtil.getInstance().printText("你好，世界", 1, 3, 25, false, false);
                                AidlUtil.getInstance().printText("*********************", 1, 1, 25, false, false);
                                for (int i = 0; i < orderDetailsPassedList.size(); i++) {
                                    AidlUtil.getInstance().printText("商品名称：" + orderDetailsPassedList.get(i).getGoods_name(), 1, 0, 25, true, false);
                                    AidlUtil.getInstance().printText("拿货库区：" + orderDetailsPassedList.get(i).getWarehouse_child_name(), 1, 0, 25, true, false);
                                    AidlUtil.getInstance().printText("飓风编码：" + orderDetailsPassedList.get(i).getGoods_jfcode(), 1, 0, 25, true, false);
                                    AidlUtil.getInstance().printText("出货数量：" + orderDetailsPassedList.get(i).getSum(), 1, 0, 35, false, false);
                                    // Only the separator after the last item differs, in its
                                    // second argument.
                                    if (i == orderDetailsPassedList.size() - 1) {
                                        AidlUtil.getInstance().printText("*****************************", 3, 1, 25, true, false);
                                    } else {
                                        AidlUtil.getInstance().printText("*****************************", 1, 1, 25, true, false);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * 将订单分配给指定用户
     * @param userId 用户id
     */
    private void appointOrder(String userId) {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("order_id", shipmentId);
        BaseHttpClient.getSupply( SelectAreaManageActivity.this, "/outWarehouse/appointOrder", params, new BaseAsyncHttpResponseHandler(SelectAreaManageActivity.this) {
            @Override
            public void onSuccess(String object) {
                try {
                    String code = JsonUtil.getCode(object);
                    // The "msg" value is read before the code is checked. A parse error here skips
                    // the dialog entirely.
                    String body = JsonUtil.getRootValueByAction(object, "msg").toString();
                    // A non-"0" code shows no dialog, so the user stays on the list.
                    if ("0".equals(code)) {
                        String msg;
                        // Only a msg of exactly "1" gives the success text. Either text leads to
                        // the same dialog, and confirming it runs printOrder and finishes.
                        if (body.equals("1")) {
                            msg = "单号分配成功！";
                        } else {
                            msg = "单号分配失败，请重新分配";
                        }
                        dialog = DialogUtil.sysMessageConfirm(SelectAreaManageActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // printOrder only starts its request here; finish follows at once,
                                // without waiting for the response.
                                printOrder();
                                finish();
                            }
                        });
                        TextView textView = dialog.findViewById(R.id.txt_message_dialog_content);
                        textView.setText(msg);
                        dialog.show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Posts the shipment and warehouse ids to the purchase endpoint. On a "0" code it shows a
     * dialog that closes the activity when confirmed.
     */
    private void appointShipment(String warehouseId) {
        RequestParams params = new RequestParams();
        params.put("shipmentId", shipmentId);
        params.put("warehouseId", warehouseId);
        BaseHttpClient.getSupply( SelectAreaManageActivity.this, "/purchase1/appointShipment", params, new BaseAsyncHttpResponseHandler(SelectAreaManageActivity.this) {
            @Override
            public void onSuccess(String object) {
                try {
                    String code = JsonUtil.getCode(object);
                    // The body is read from response.body before the code is checked, so a missing
                    // field throws and skips the dialog.
                    String body = JsonUtil.getRootValueByAction(JsonUtil.getRootValueByAction(object, "response").toString(), "body").toString();
                    if ("0".equals(code)) {
                        if (body.equals("SUCCESS!!!!!")) {
                        }
                        dialog = DialogUtil.sysMessageConfirm(SelectAreaManageActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        TextView textView = dialog.findViewById(R.id.txt_message_dialog_content);
                        // The dialog text is the same whatever body holds.
                        textView.setText("已成功分配");
                        dialog.show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ids are read from the tapped row's views, not from selectAreaRecodeList by position.
        TextView textView = view.findViewById(R.id.warehouse_area_id);
        TextView areaName_tv = view.findViewById(R.id.warehouse_area_name);
        TextView admin_id = view.findViewById(R.id.admin_id);
        TextView userNameTextView = view.findViewById(R.id.warehouse_user_name);
        // The toast shows the row's warehouse_area_id text.
        ToastUtil.getInstance(this).showToast("" + textView.getText());
        areaName = areaName_tv.getText().toString();
        // The prompt combines the row's area name and manager name; the second listener confirms
        // and the first only dismisses.
        mDialog = DialogUtil.confirmDialog(SelectAreaManageActivity.this, "你选择了" + areaName + "库区，管理员名字为：" + userNameTextView.getText().toString(), "确认选择", "重新选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                warehouseId = textView.getText().toString();
                SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                boolean state = sp.getBoolean("state", false);
                // warehouseId ends up holding the admin_id text, replacing the area id assigned
                // above. That value is what appointOrder sends as user_id.
                warehouseId = admin_id.getText().toString();
                appointOrder(warehouseId);
            }
        });
        mDialog.show();
    }

    @Override
    public void onRefresh() {
        // Any refresh restarts from page 1. LoadData then clears the list once that page arrives.
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request is sent, and a failed load puts it back.
        // onRefresh resets it to 1.
        curpage += 1;
        // The footer is shown before the request; LoadData hides it again if the page turns out to
        // be the last.
        selectArea_lv.showFoort();
        LoadData(curpage, 10);
    }
}
