/*
 * Screen that lists the positions of one outbound shipment order and ships goods from them by
 * quantity. The list loads page by page, ten rows at a time, through pull-to-refresh and
 * load-more, and onResume reloads page 1 each time the screen returns. A position is chosen in one
 * of three ways: an adapter click, an activity result with code 110, or a scanned barcode that
 * getLoadData looks up on the server. Each path fills the shared position fields and then calls
 * alert_edit, which asks for a quantity no larger than sum minus pos_fsum and hands it to
 * outWarehouse. The submitting flag keeps a second shipment request from being sent while one is
 * still waiting for its reply.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.OutWarehouseOrderDetailsAdapter;
import com.telmelor.jwx.android_supply.domin.OutWarehouseOrderDetail;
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

public class OutWarehouseOrderDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    /**
     * Log tag taken from the class name, so it follows a rename.
     */
    private String TAG = OutWarehouseOrderDetailsActivity.class.getSimpleName();
    private ScrollerListView order_details_lv;
    private OutWarehouseOrderDetailsAdapter adapter;
    /**
     * One-based page last requested. onRefresh resets it to 1, onLoadMore advances it, and
     * LoadData moves it back one when a later page fails.
     */
    private int curpage;
    private String shipmentId;
    private String outOrderType;
    /**
     * The same list object is handed to the adapter in initView and then changed in place,
     * followed by notifyDataSetChanged, so rows appear without a new adapter.
     */
    private List<OutWarehouseOrderDetail> orderDetailsRecodeList;
    /**
     * empty_view appears when no row has been loaded. ll_wify_error appears after a rejected,
     * unparsable or failed load. line_head and line_footer are hidden after every successful load.
     */
    private LinearLayout ll_merchant_empty_not, ll_wify_error, empty_view, line_head, line_footer;
    /**
     * These position fields are shared by the three selection paths and the submit step. Any of
     * those paths may fill them. alert_edit reads sum and pos_fsum, and outWarehouse sends pos_id
     * and price. They start as empty strings and hold text exactly as the server or the intent
     * extras gave it.
     */
    private String pos_id = "";
    private String price = "";
    private String goods_barcode = "";
    private String sum = "";
    private String pos_fsum = "";
    /**
     * Quantity last typed in the dialog, parsed as an int before it is checked against the allowed
     * maximum.
     */
    private int snum;
    /**
     * True from the moment a quantity is accepted until outWarehouse gets a reply, a parse error
     * or a network failure, each of which clears it.
     */
    private boolean submitting = false;
    /**
     * This receiver is registered in onResume and unregistered in onPause, so scans are handled
     * only while the screen is in front.
     */
    private OutWarehouseOrderDetailReceiver mainReceiver = new OutWarehouseOrderDetailReceiver();
    /**
     * Broadcast action the barcode scanner sends for each decoded code. DATA is the extra key that
     * carries the code text.
     */
    final String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
    final String DATA = "data";
    /**
     * Holds the result dialog built in outWarehouse so its confirm listener can reach and dismiss
     * it. alert_edit uses its own local dialog instead.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_order_details);
        Intent i = getIntent();
        // The order id and order type from the launching intent are sent with every request below.
        // No data loads here, because onResume triggers the first load.
        shipmentId = i.getStringExtra("shipmentId");
        outOrderType = i.getStringExtra("outOrderType");
        initView();
    }

    private void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("订单详情");
        order_details_lv = (ScrollerListView) findViewById(R.id.order_details_lv);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        ll_wify_error = (LinearLayout) findViewById(R.id.ll_wify_error);
        orderDetailsRecodeList = new ArrayList<>();
        adapter = new OutWarehouseOrderDetailsAdapter(this, orderDetailsRecodeList);
        order_details_lv.setAdapter(adapter);
        order_details_lv.setOnItemClickListener(this);
        // Enables the pull-up footer so the list calls onLoadMore, with this activity registered
        // as its refresh and load-more listener.
        order_details_lv.setPullLoadEnable(true);
        order_details_lv.setXListViewListener(this);
        initAdaperClick();
    }


    private void initAdaperClick() {
        // The adapter reports the tapped row's position data. It is stored in the shared fields
        // first, because alert_edit and outWarehouse read those fields rather than taking
        // arguments.
        adapter.setOnManualClick(new OutWarehouseOrderDetailsAdapter.onManualClick() {
            @Override
            public void onManualInfo(String pos_id, String price, String goods_barcode, String sum, String pos_fsum) {
                OutWarehouseOrderDetailsActivity.this.pos_id = pos_id;
                OutWarehouseOrderDetailsActivity.this.price = price;
                OutWarehouseOrderDetailsActivity.this.goods_barcode = goods_barcode;
                OutWarehouseOrderDetailsActivity.this.sum = sum;
                OutWarehouseOrderDetailsActivity.this.pos_fsum = pos_fsum;
                alert_edit();
            }
        });
    }

    /**
     * Fetches one page of order positions. Page 1 replaces the list, later pages append to it. On
     * a non-zero code, a JSON error or a network failure, the error view is shown and a failed
     * later page is requested again by the next load-more.
     */
    private void LoadData(int curPageNum, int rowNum) {
        // Both callers ask for 10 rows per page.
        RequestParams params = new RequestParams();
        params.put("order_id", shipmentId);
        params.put("page", curPageNum + "");
        params.put("row", rowNum + "");
        params.put("outOrderType", outOrderType);
        BaseHttpClient.getSupply(this, "/outWarehouse/showOrderPositionInfo", params,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            String code = JsonUtil.getCode(object);
                            // A code of "0" means the server accepted the query. Any other code
                            // falls to the error branch.
                            if ("0".equals(code)) {
                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + object);
                                ll_wify_error.setVisibility(View.GONE);
                                String response = JsonUtil.getRootValueByAction(object, "response").toString();
                                // The body text is compared with the literal "[]" so an empty page
                                // is detected before any list parsing is tried.
                                if (!JsonUtil.getRootValueByAction(response, "body").toString().equals("[]")) {
                                    List<OutWarehouseOrderDetail> orderDetailsPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OutWarehouseOrderDetail>>() {
                                    });
                                    if (orderDetailsPassedList != null) {
                                        empty_view.setVisibility(View.GONE);

                                        // Page 1 comes from a refresh and replaces the rows. Any
                                        // later page is appended after the rows already shown.
                                        if (curPageNum == 1) {
                                            orderDetailsRecodeList.clear();
                                        }
                                        orderDetailsRecodeList.addAll(orderDetailsPassedList);
                                        adapter.notifyDataSetChanged();
                                        // A page with fewer than 10 rows is treated as the last
                                        // one and its load-more footer is hidden. For example, 7
                                        // rows hides the footer, while 10 rows shows it so another
                                        // page can be requested.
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
                                } else {
                                    //空数据
                                    if (orderDetailsRecodeList == null || orderDetailsRecodeList.size() == 0) {
                                        empty_view.setVisibility(View.VISIBLE);
                                    }
                                    // An empty refresh clears the rows already shown. An empty
                                    // later page leaves them and only hides the footer.
                                    if (curPageNum == 1) {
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
                                // Stopped here and again in onFinish, which also runs after a
                                // failure.
                                order_details_lv.stopRefresh();
                                order_details_lv.stopLoadMore();
                            } else {
                                // Moving the page back means the next load-more asks for the same
                                // page again. For example, if page 3 is rejected, curpage returns
                                // to 2 and the next onLoadMore requests 3 once more. Page 1 is
                                // left alone because a refresh always resets it.
                                if (curPageNum > 1) {
                                    curpage = curPageNum - 1;
                                }
                                ll_wify_error.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (curPageNum > 1) {
                                curpage = curPageNum - 1;
                            }
                            ll_wify_error.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        if (curPageNum > 1) {
                            curpage = curPageNum - 1;
                        }
                        ll_wify_error.setVisibility(View.VISIBLE);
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
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes LoadData replace the list instead of appending to it.
        curpage = 1;
        LoadData(curpage, 10);
    }

    /**
     * The page is advanced before the request is sent and put back if the request fails.
     */
    @Override
    public void onLoadMore() {
        curpage += 1;
        // The footer is shown before the request goes out. LoadData hides it again if the page
        // comes back short or empty.
        order_details_lv.showFoort();
        LoadData(curpage, 10);
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so scan broadcasts reach the receiver only
        // while the screen is in front.
        unregisterReceiver(mainReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK reply carries a boolean extra "barcode", and false shows a goods-mismatch
        // toast.
        if (resultCode == RESULT_OK) {
            Boolean result = data.getExtras().getBoolean("barcode");
            if (!result) {
                ToastUtil.getInstance(this).showToast("商品与实际不符");
            }
        }

        // Result code 110 returns a chosen position in the extras. Any missing key falls back to
        // the empty string re, and the quantity dialog opens with those values.
        if (resultCode == 110) {
            String re = "";
            pos_id = data.getExtras().getString("pos_id", re);
            price = data.getExtras().getString("price", re);
            goods_barcode = data.getExtras().getString("goods_barcode", re);
            sum = data.getExtras().getString("sum", re);
            pos_fsum = data.getExtras().getString("pos_fsum", re);
            alert_edit();
        }
    }


    /**
     * Builds and shows the quantity dialog for the position now held in the shared fields.
     * Confirming with a valid number starts outWarehouse, and cancelling only closes the dialog.
     */
    public void alert_edit() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        View view = View.inflate(this, R.layout.dialog_inputnum, null);
        final EditText editTextInput = (EditText) view.findViewById(R.id.editTextInput);
        // The phone input type brings up a digit keypad but still allows symbols. Text that is not
        // a whole number is caught when it is parsed below.
        editTextInput.setInputType(InputType.TYPE_CLASS_PHONE);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
        TextView txt_no = (TextView) view.findViewById(R.id.txt_no);
        // The largest quantity still allowed is sum minus pos_fsum. For example, sum "20" and
        // pos_fsum "8" give a maximum of 12 in the prompt.
        int i = Integer.parseInt(sum) - Integer.parseInt(pos_fsum);
        textView1.setText("请输入出库数量，最大数量为：" + i);
        editTextInput.setText("");
        txt_no.setOnClickListener(this);
        dialog.setCanceledOnTouchOutside(false);
        // Sets the dialog width to nine tenths of the screen width. For example, a 1080-pixel
        // screen gives 972 pixels.
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and keeps the dialog open. Any other text closes the
                // dialog before it is checked, so a rejected number requires opening the dialog
                // again.
                if (!editTextInput.getText().toString().equals("")) {
                    dialog.dismiss();
                    try {
                        // parseInt throws on non-digit text or on a value outside the int range,
                        // and the catch below shows the invalid-quantity toast.
                        snum = Integer.parseInt(editTextInput.getText().toString());
                        // The limit is worked out again from the current fields. For example, with
                        // a maximum of 12, entering 13 is refused and entering 12 is sent.
                        if (snum > (Integer.parseInt(sum) - Integer.parseInt(pos_fsum))) {
                            ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("检查输入的合法的数量");
                        } else {
                            // While an earlier shipment is still waiting, no new request is sent
                            // and a duplicate-operation toast is shown.
                            if (!submitting) {
                                outWarehouse(snum);
                            } else {
                                ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("正在出库，请勿重复操作");
                            }
                            // The flag is set whether or not a request was sent on this click.
                            // Only the outWarehouse response paths clear it again.
                            submitting = true;
                        }
                    } catch (Exception e) {
                        ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("检查输入的合法的数量");
                    }
                } else {
                    ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("请输入出库数量");
                }
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 出库
     */
    public boolean outWarehouse(int snum) {
        // Sends the shipment of snum units for pos_id at price. manager_id comes from the stored
        // userId, and 0 is sent when none is saved.
        RequestParams params = new RequestParams();
        params.put("manager_id", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("pos_id", pos_id);
        // trim binds to the empty literal, so the value sent is just snum written in decimal.
        params.put("number", snum + "".trim());
        params.put("price", price);
        params.put("outOrderType", outOrderType);
        BaseHttpClient.getSupply(this, "/outWarehouse/outOfWarehouse", params,
                new BaseAsyncHttpResponseHandler(OutWarehouseOrderDetailsActivity.this) {
                    @Override
                    public void onSuccess(String object) {
                        Log.e(TAG, "onSuccessString" + object);
                        try {
                            // Cleared as soon as any reply arrives, so the next quantity can be
                            // submitted.
                            submitting = false;
                            String msg = JsonUtil.getRootValueByAction(object, "msg").toString();
                            // The outcome is read from the msg field. Values with no case, such as
                            // "1", show nothing.
                            switch (msg) {
                                case "0":
                                    ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("出库失败");
                                    break;

                                case "2":
                                    ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("出库数量太大");
                                    break;
                                case "3":
                                    ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("出库数量太小");
                                    break;
                                case "4":
                                    ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("该货架商品已发够");
                                    break;
                                case "5":
                                    // A partial shipment reloads page 1 so the updated sums show,
                                    // then opens a confirm dialog asking for the next scan.
                                    ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("出库成功，该出货单还没发完");
                                    onRefresh();
                                    // The dialog goes into the field rather than a local because
                                    // the listener below refers to it when dismissing.
                                    dialog = DialogUtil.sysMessageConfirm(OutWarehouseOrderDetailsActivity.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView txt_message_dialog_content = (TextView) dialog.findViewById(R.id.txt_message_dialog_content);
                                    txt_message_dialog_content.setText("出库成功，该出货单还没发完!请继续扫码出库");
                                    dialog.show();
                                    break;
                                case "6":
                                    ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("");
                                    // For "6" the whole order is done, and confirming the dialog
                                    // also finishes the activity.
                                    dialog = DialogUtil.sysMessageConfirm(OutWarehouseOrderDetailsActivity.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    TextView txt_message_dialog_content1 = (TextView) dialog.findViewById(R.id.txt_message_dialog_content);
                                    txt_message_dialog_content1.setText("出货单处理完");
                                    dialog.show();
                                    break;

                            }
                        } catch (JSONException e) {
                            submitting = false;
                            // When msg cannot be read, the raw response text is shown as the
                            // toast.
                            ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast(object);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        // A network failure also clears the flag, so the user can try the same
                        // quantity again.
                        submitting = false;
                        ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("网络异常");
                    }
                });
        // The result is always true because it is returned before the asynchronous request
        // completes. It says nothing about whether the shipment succeeded.
        return true;
    }


    /**
     * Receives scanner broadcasts and looks up each scanned code within this order.
     */
    private class OutWarehouseOrderDetailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra(DATA);
            Log.e("OutWarehouserReceiver", String.valueOf(code));
            // Null or empty scan data is ignored, so no lookup request goes out.
            if (code != null && !code.isEmpty()) {
                getLoadData(shipmentId, code);
            }
        }
    }


    /**
     * This no-argument overload registers mainReceiver for the scanner action through the
     * platform's two-argument registerReceiver.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DATA_CODE_RECEIVED);
        registerReceiver(mainReceiver, filter);
    }


    /**
     * Asks the server which position of this order matches a scanned barcode. A match fills the
     * shared fields and opens the quantity dialog.
     */
    private void getLoadData(String orderId, String goods_barcode) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("barcode", goods_barcode + "");
        params.put("outOrderType", outOrderType);
        BaseHttpClient.getSupply(this, "/outWarehouse/showOrderGoodsByBarcode", params,
                new BaseAsyncHttpResponseHandler(OutWarehouseOrderDetailsActivity.this) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            String code = JsonUtil.getCode(object);
                            if ("0".equals(code)) {
                                Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + object);
                                String response = JsonUtil.getRootValueByAction(object, "response").toString();
                                // The same "[]" test as LoadData. An empty body means the barcode
                                // is not in this order.
                                if (!JsonUtil.getRootValueByAction(response, "body").toString().equals("[]")) {
                                    List<OutWarehouseOrderDetail> orderDetailsPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OutWarehouseOrderDetail>>() {
                                    });
                                    if (orderDetailsPassedList != null) {
                                        // Only the first matching row is used. A goods_state of
                                        // "1" means the position is already confirmed as shipped,
                                        // so no dialog opens.
                                        if ((orderDetailsPassedList.get(0).getGoods_state() != null) && "1".equals(orderDetailsPassedList.get(0).getGoods_state())) {
                                            ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("该商品已经确认出库");
                                        } else {
                                            // The matched row's values replace the shared fields
                                            // before alert_edit reads sum and pos_fsum.
                                            pos_id = orderDetailsPassedList.get(0).getPos_id();
                                            price = orderDetailsPassedList.get(0).getPrice();
                                            sum = orderDetailsPassedList.get(0).getSum();
                                            pos_fsum = orderDetailsPassedList.get(0).getPos_fsum();
                                            alert_edit();
                                        }
                                    }
                                } else {
                                    ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
                                }
                            } else {
                                // A non-zero code, a JSON error and a network failure all show the
                                // same not-found toast as an empty result.
                                ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        ToastUtil.getInstance(OutWarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers the scan receiver, then reloads page 1 each time the screen comes to the
        // front, including after returning from another screen.
        registerReceiver();
        onRefresh();
    }

}
