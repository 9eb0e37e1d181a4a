/*
 * Shows the line items of one outbound shipment on the supplier side and lets a worker ship goods
 * either by scanning a barcode or by tapping a row and typing a quantity. Rows are fetched from
 * the server 10 at a time into one list that the adapter displays, with pull-to-refresh starting
 * again at page 1 and load-more asking for the next page. While the screen is in the foreground,
 * scanned codes arrive as broadcasts and are looked up against the order. A matching item opens a
 * warehouse-area search screen. For a tapped row, the adapter callback copies the row's values
 * into shared fields, a dialog checks the typed quantity against what is left, and the quantity is
 * posted as an outbound record. The scan and tap paths both write the same fields, so whichever
 * ran last decides what the post sends.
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

import com.telmelor.jwx.android_supply.AppReceiver;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.OutMerchantWarehouseOrderDetailsAdapter;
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

/**
 * 供应商端：出库仓 出库单详情
 */
public class OutMerchantWarehouseOrderDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {

    private String TAG = "OutMerchantWarehouseOrderDetailsActivity";
    /**
     * Order id taken from the launching intent; every request on this screen sends it as "orderId"
     * or passes it on to the next screen.
     */
    private String shipmentId;
    private ScrollerListView order_details_lv;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout empty_view;
    private LinearLayout ll_wify_error;
    private LinearLayout ll_again_print;
    private LinearLayout ll_again_print_aa;

    /**
     * Changed only by onRefresh, onLoadMore and the rollbacks in LoadData's error paths, so it
     * always names the last page that loaded.
     */
    private int curpage;//当前页 默认为1 上拉加载更多+1 刷新默认为1

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * replaced; a new list would leave the adapter showing stale rows.
     */
    private List<OutWarehouseOrderDetail> orderDetailsRecodeList;//检单列表
    private OutMerchantWarehouseOrderDetailsAdapter adapter;
    /**
     * item_id, price, sum and pos_fsum are written by the manual-click callback and by the barcode
     * lookup, and read by alert_edit and outWarehouse.
     */
    private String item_id = "";//商品ID
    private String pos_id = "";
    private String price = "";
    private String goods_barcode = "";
    private String sum = "";//出库商品一共的数量
    private String pos_fsum = "";//已出库数量

    /**
     * Action of the broadcast that carries a scanned code; the code itself is in the extra named
     * by DATA.
     */
    final String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"; // 条码广播
    final String DATA = "data";
    /**
     * One instance is registered in onResume and unregistered in onPause, so the two calls stay
     * paired on the same object.
     */
    private OutMerchantWarehouseOrderDetailReceiver mainReceiver = new OutMerchantWarehouseOrderDetailReceiver();

    private class OutMerchantWarehouseOrderDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no "data" extra gives null here; that case and an empty code are
            // dropped without a request.
            String code = intent.getStringExtra(DATA);

            Log.e("OutMerchantReceiver", String.valueOf(code));
            if (code != null && !code.isEmpty()) {
                // Looks the code up within this shipment only, because shipmentId limits the
                // search to the order on screen.
                getLoadData(shipmentId, code);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_order_details);

        // Read before initView so the listeners set up there already have the order id.
        shipmentId = getIntent().getStringExtra("shipmentId");

        initView();
    }

    private void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);//设置导航左边的图片
        setTitle("订单详情");//设置标题
        order_details_lv = (ScrollerListView) findViewById(R.id.order_details_lv);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        ll_wify_error = (LinearLayout) findViewById(R.id.ll_wify_error);
        ll_again_print = (LinearLayout) findViewById(R.id.ll_again_print);
        ll_again_print_aa = (LinearLayout) findViewById(R.id.ll_again_print_aa);
        ll_again_print_aa.setVisibility(View.VISIBLE);//显示 打印按钮

        // The list is created before the adapter so that the adapter and LoadData share one
        // instance.
        orderDetailsRecodeList = new ArrayList<>();
        adapter = new OutMerchantWarehouseOrderDetailsAdapter(this, orderDetailsRecodeList);
        order_details_lv.setAdapter(adapter);
        order_details_lv.setOnItemClickListener(this);
        // Load-more is turned on here, and LoadData then shows or hides the footer depending on
        // whether the page came back full.
        order_details_lv.setPullLoadEnable(true);
        order_details_lv.setXListViewListener(this);

        // Reprint taps reach the onClick override below, which starts a reprint for this shipment.
        ll_again_print.setOnClickListener(this);

        initAdaperClick();
    }


    private void initAdaperClick() {
        adapter.setOnManualClick(new OutMerchantWarehouseOrderDetailsAdapter.onManualClick() {
            @Override
            public void onManualInfo(String pos_idv, String pricev, String goods_barcodev, String sumv, String pos_fsumv) {
                // Copies the tapped row's values into the shared fields before the dialog opens,
                // because alert_edit reads sum and pos_fsum to work out the maximum quantity.
                pos_id = pos_idv;
                price = pricev;
                goods_barcode = goods_barcodev;
                sum = sumv;
                pos_fsum = pos_fsumv;
                // The item id is that of the row tapped, not of the last scan.
                for (OutWarehouseOrderDetail detail : orderDetailsRecodeList) {
                    // If no row matches, item_id keeps whatever an earlier tap or scan left in it.
                    // If several rows share the pos_id, the last one wins.
                    if (pos_idv.equals(detail.getPos_id())) {
                        item_id = detail.getItem_id();
                    }
                }
                alert_edit();//输入出库数量
            }
        });
    }


    /**
     * 获取出库单详情列表
     */
    private void LoadData(final int curpagev, int rowv) {
        // Asks for page curpagev with rowv rows; callers always pass 10, which matches the size
        // test below.
        RequestParams params = new RequestParams();
        params.put("orderId", shipmentId);
        params.put("page", "" + curpagev);
        params.put("row", "" + rowv);
        BaseHttpClient.getSupply(this, "/outWarehouse/showMerchantOrderDetail", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    // Only code "0" counts as success, and any other code is handled like a
                    // network failure.
                    String code = JsonUtil.getCode(object);
                    if ("0".equals(code)) {
                        Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + object);
                        ll_wify_error.setVisibility(View.GONE);
                        // The reply is read in two steps: first the "response" object from the
                        // root, then its "body"; an empty JSON array in body means no rows.
                        String response = JsonUtil.getRootValueByAction(object, "response").toString();
                        if (!JsonUtil.getRootValueByAction(response, "body").toString().equals("[]")) {
                            final List<OutWarehouseOrderDetail> orderDetailsPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OutWarehouseOrderDetail>>() {
                            });
                            if (orderDetailsPassedList != null) {
                                empty_view.setVisibility(View.GONE);
                                // Page 1 replaces the list and later pages append to it, so a
                                // refresh does not duplicate rows.
                                if (curpagev == 1) {
                                    orderDetailsRecodeList.clear();
                                }
                                orderDetailsRecodeList.addAll(orderDetailsPassedList);
                                adapter.notifyDataSetChanged();
                                // A page with fewer than 10 rows is the last one. For example, 25
                                // rows load as 10, 10 and 5; after the third page the footer is
                                // hidden and load-more stops being offered.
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
                            if (orderDetailsRecodeList == null) {//如果第一次就请求到空数据，则提示没有数据
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            // An empty first page clears rows left from an earlier load, for
                            // example after the last item was shipped and the order came back
                            // empty.
                            if (curpagev == 1) {
                                order_details_lv.hideFoort();
                                orderDetailsRecodeList.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {//加载更多时没有数据 则隐藏加载更多
                                order_details_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        // The indicators are stopped here and again in onFinish, which also runs
                        // after the error and failure paths; those show the network error view and
                        // put back the page of a failed load-more.
                        order_details_lv.stopRefresh();
                        order_details_lv.stopLoadMore();
                    } else {
                        // Rolls back the page that onLoadMore advanced: if page 3 fails, curpage
                        // goes back to 2 and the next load-more asks for 3 again. Page 1 needs no
                        // rollback because onRefresh always resets it.
                        if (curpagev > 1) {
                            curpage = curpagev - 1;
                        }
                        ll_wify_error.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (curpagev > 1) {
                        curpage = curpagev - 1;
                    }
                    ll_wify_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                if (curpagev > 1) {
                    curpage = curpagev - 1;
                }
                ll_wify_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success, error and failure alike, so the refresh and load-more
                // indicators always stop.
                order_details_lv.stopRefresh();
                order_details_lv.stopLoadMore();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the result code is checked, not requestCode. Any returned OK result with a false
        // "barcode" extra shows the mismatch message.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            Boolean result = extras.getBoolean("barcode");
            if (!result) {
                ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("商品与实际不符");
            }
        }
    }

    /**
     * 提示输入出库数量
     */
    private int snum;
    /**
     * Holds the confirmation dialog from outWarehouse's replies; the confirm listeners dismiss
     * whatever this field holds when they run. alert_edit uses its own local dialog of the same
     * name.
     */
    private Dialog dialog;

    public void alert_edit() {
        DisplayMetrics dm = getResources().getDisplayMetrics();//屏幕宽和高度
        final Dialog dialog = new Dialog(OutMerchantWarehouseOrderDetailsActivity.this, R.style.Dialog);
        View view = View.inflate(OutMerchantWarehouseOrderDetailsActivity.this, R.layout.dialog_inputnum, null);
        final EditText editTextInput = (EditText) view.findViewById(R.id.editTextInput);
        editTextInput.setInputType(InputType.TYPE_CLASS_PHONE);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
        TextView txt_no = (TextView) view.findViewById(R.id.txt_no);

        // Remaining quantity, worked out from the strings the row callback stored. For example,
        // sum "12" and pos_fsum "5" allow at most 7.
        int i = Integer.parseInt(sum) - Integer.parseInt(pos_fsum);
        textView1.setText("请输入出库数量，最大数量为：" + i);

        // This listener is replaced by the one set further down, so a tap on cancel only closes
        // the dialog.
        txt_no.setOnClickListener(this);

        dialog.setCanceledOnTouchOutside(false);//点击外部不可取消
        // The dialog is 90 percent of the screen width.
        dialog.setContentView(view, new ViewGroup.LayoutParams((dm.widthPixels * 9) / 10, ViewGroup.LayoutParams.MATCH_PARENT));//大小
        dialog.show();

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editTextInput.getText().toString().equals("")) {
                    // The dialog closes before the number is checked, so after a rejected entry
                    // the row has to be tapped again.
                    dialog.dismiss();
                    try {
                        // The phone input type still allows characters such as "+" or "*", so
                        // parsing can fail. The catch below turns that into the same message as an
                        // over-limit value.
                        snum = Integer.parseInt(editTextInput.getText().toString());
                        // Only the upper bound is checked here, with the same sum minus pos_fsum
                        // as the prompt. Lower limits come from the server's reply code "3".
                        if (snum > (Integer.parseInt(sum) - Integer.parseInt(pos_fsum))) {
                            ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("检查输入的合法的数量");
                        } else {
                            outWarehouse(snum);//确认出库
                        }
                    } catch (Exception e) {
                        ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("检查输入的合法的数量");
                    }
                } else {
                    ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("请输入出库数量");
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
     * 确认出库
     */
    public boolean outWarehouse(int snum) {
        RequestParams params = new RequestParams();
        // Sends the logged-in user id from preferences, or 0 if none is stored.
        params.put("manager_id", "" + PreferencesUtil.getInstance().getIntValue("userId", 0));
        // item_id is set by a barcode lookup or by the manual click from the tapped row.
        params.put("item_id", item_id);
        // trim applies only to the empty string, so this sends snum as plain decimal text.
        params.put("number", snum + "".trim());
        params.put("price", price);

        BaseHttpClient.getSupply(OutMerchantWarehouseOrderDetailsActivity.this, "/outWarehouse/outOfWarehouse", params, new BaseAsyncHttpResponseHandler(OutMerchantWarehouseOrderDetailsActivity.this) {
            @Override
            public void onSuccess(String object) {
                Log.e(TAG, "onSuccessString" + object);
                try {
                    String msg = JsonUtil.getRootValueByAction(object, "msg").toString();

                    // The reply's "msg" value picks the outcome. Only "0" and "2" to "6" have a
                    // branch, and any other value shows nothing.
                    switch (msg) {
                        case "0":
                            ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("出库失败");
                            break;
                        case "2":
                            ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("出库数量太大");
                            break;
                        case "3":
                            ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("出库数量太小");
                            break;
                        case "4":
                            ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("该货架商品已发够");
                            break;
                        case "5":

                            ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("出库成功，该出货单还没发完");       //如果没还没发够 继续刷新页面 继续提示出库
                            // The shipment is still open, so the list reloads from page 1 to show
                            // the new shipped counts while the confirmation dialog stays up.
                            onRefresh();

                            dialog = DialogUtil.sysMessageConfirm(OutMerchantWarehouseOrderDetailsActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            TextView txt_content = (TextView) dialog.findViewById(R.id.txt_message_dialog_content);
                            txt_content.setText("出库成功，该出货单还没发完!请继续扫码出库");
                            dialog.show();
                            break;
                        case "6":
                            ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("");       //如果发够了 提示
                            // The whole shipment is done, so confirming this dialog also closes
                            // the screen.
                            dialog = DialogUtil.sysMessageConfirm(OutMerchantWarehouseOrderDetailsActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();//关闭页面
                                }
                            });
                            TextView txt_content_done = (TextView) dialog.findViewById(R.id.txt_message_dialog_content);
                            txt_content_done.setText("出货单处理完");
                            dialog.show();

                            break;
                    }
                } catch (JSONException e1) {
                    // If "msg" cannot be read, the raw reply text is shown in place of a message.
                    ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast(object);
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("网络异常");
            }
        });
        // The request is only started here, so the result is always true and says nothing about
        // whether the shipment succeeded.
        return true;
    }


    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DATA_CODE_RECEIVED);
        // Must be balanced by the unregister in onPause; the receiver runs only between onResume
        // and onPause.
        registerReceiver(mainReceiver, filter);
    }

    /**
     * 扫描出S码信息 获取商品信息
     */
    private void getLoadData(String orderId, String goods_barcode) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        // The scanned code is sent with the order id, so only lines of this shipment can match.
        params.put("barcode", goods_barcode);
        BaseHttpClient.getSupply(this, "/outWarehouse/showMerchantOrderDetailByBarcode", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    String code = JsonUtil.getCode(object);
                    if ("0".equals(code)) {
                        Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + object);
                        String response = JsonUtil.getRootValueByAction(object, "response").toString();
                        if (!JsonUtil.getRootValueByAction(response, "body").toString().equals("[]")) {
                            final List<OutWarehouseOrderDetail> orderDetailsPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OutWarehouseOrderDetail>>() {
                            });
                            if (orderDetailsPassedList != null) {

                                // Only the first match is used. It overwrites item_id, price, sum
                                // and pos_fsum, but pos_id and goods_barcode keep their earlier
                                // values.
                                item_id = orderDetailsPassedList.get(0).getItem_id();
                                price = orderDetailsPassedList.get(0).getPrice();
                                sum = orderDetailsPassedList.get(0).getSum();
                                pos_fsum = orderDetailsPassedList.get(0).getPos_fsum();

                                // A goods_state of "1" means the line was already confirmed, so no
                                // next screen opens.
                                if ((orderDetailsPassedList.get(0).getGoods_state() != null) && "1".equals(orderDetailsPassedList.get(0).getGoods_state())) {
                                    ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("该商品已经确认出库");
                                } else {
                                    Intent intentRecodeList = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("toType", "MipcaActivityCapture");
                                    // Passes the item on to SearchWarehouseAreaActivity: "fSum"
                                    // carries the line's sum and "rSum" its fsum, with an empty
                                    // secondId.
                                    bundle.putString("goods_Id", orderDetailsPassedList.get(0).getGoods_id());
                                    bundle.putString("fSum", orderDetailsPassedList.get(0).getSum());
                                    bundle.putString("rSum", orderDetailsPassedList.get(0).getFsum());
                                    bundle.putString("item_id", item_id);
                                    bundle.putString("secondId", "");
                                    bundle.putString("shipmentId", shipmentId);
                                    intentRecodeList.putExtras(bundle);
                                    intentRecodeList.setClass(OutMerchantWarehouseOrderDetailsActivity.this, SearchWarehouseAreaActivity.class);
                                    startActivity(intentRecodeList);
                                }
                            }
                        } else {
                            // An empty body, a non-zero code, a parse error and a failed request
                            // all show the same not-found message.
                            ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
                        }
                    } else {
                        ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                ToastUtil.getInstance(OutMerchantWarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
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
        // Registering here and reloading on each resume means that, after returning from the
        // warehouse-area screen, the list shows updated counts and scans are accepted again.
        registerReceiver();
        onRefresh();//刷新
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts a reprint of this shipment through AppReceiver, marked with "Merchant".
            case R.id.ll_again_print: {
                AppReceiver appReceiver = new AppReceiver();
                appReceiver.LoadData(OutMerchantWarehouseOrderDetailsActivity.this, shipmentId, "Merchant");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Row taps do nothing here; shipping a row goes through the adapter's manual-click callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once the screen is no longer in the foreground, scans are not handled until onResume
        // registers the receiver again.
        unregisterReceiver(mainReceiver);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts from page 1, which also replaces the list in LoadData.
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // The page number is increased before the request. A failed request puts it back, and
        // onRefresh sets it to 1.
        curpage = curpage + 1;
        // The footer shows at once while the next page loads; LoadData hides it again if that page
        // is short or empty.
        order_details_lv.showFoort();
        LoadData(curpage, 10);
    }
}
