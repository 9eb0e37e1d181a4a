/*
 * Lets the user search a paged goods list from the supply server, pick an item, check it in a
 * preview dialog with a barcode image and a copy count, and print that many labels on an LPAPI
 * label printer. initialView restores the last printer address from SharedPreferences. onCreate
 * reopens that printer, and onDestroy closes the API and writes the address and print settings
 * back through fini. Printer callbacks arrive through mCallback and are posted onto mHandler
 * before they touch the UI. Search and paging run from onRefresh and onLoadMore into LoadData,
 * which fills merchantRecodeList; onItemClick copies the chosen row's text into fields that the
 * print button in onClick later reads.
 */
package com.telmelor.jwx.android_supply.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.GoodsListAdapter;
import com.telmelor.jwx.android_supply.domin.GoodsBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own click, item-click and list-paging listener, so the back arrow, the search
 * button, list rows, load-more and the print dialog's yes/no buttons all land in methods of this
 * class.
 */
@SuppressLint("InflateParams")
public class LpApiPrintActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener, View.OnClickListener {
    private String TAG = "LpApiPrintActivity";
    /**
     * Created in onCreate with mCallback and released by quit in onDestroy; the connection check,
     * both print methods and onPrinterConnected all call it.
     */
    private LPAPI api;
    /**
     * Receives printer events from LPAPI. The handled cases post their work to mHandler, so
     * dialogs and toasts run on the activity's thread. Discovery and progress-info events are
     * ignored.
     */
    private final LPAPI.Callback mCallback = new LPAPI.Callback() {
        @Override
        public void onProgressInfo(final IDzPrinter.ProgressInfo progressInfo, final Object data) {

        }

        @Override
        public void onPrinterDiscovery(final IDzPrinter.PrinterAddress printerAddress, final IDzPrinter.PrinterInfo printerInfo) {

        }

        @Override
        public void onStateChange(final IDzPrinter.PrinterAddress printerAddress, final IDzPrinter.PrinterState printerState) {
            // Only Connected, Connected2 and Disconnected are acted on; Connecting and every other
            // state fall to default and leave the UI as it is.
            switch (printerState) {
                case Connected:
                case Connected2: {
                    final IDzPrinter.PrinterAddress printer = printerAddress;
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrinterConnected(printer);
                        }
                    });
                    break;
                }
                case Disconnected: {
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrinterDisconnected();
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onPrintProgress(final IDzPrinter.PrinterAddress printerAddress, final Object data, final IDzPrinter.PrintProgress printProgress, Object addiInfo) {
            // Only Success and Failed are handled: Success shows a toast, Failed goes through
            // onPrintFailed, and every other progress value hits default.
            switch (printProgress) {
                case Success: {
                    mHandler.post(new Runnable() {
                        public void run() {
                            ToastUtil.getInstance(LpApiPrintActivity.this).showToast("打印成功");
                        }
                    });
                    break;
                }
                case Failed: {
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrintFailed();
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }


    };
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     * mCallback reads it only when an event arrives, after field initialization has finished.
     */
    private final Handler mHandler = new Handler();
    private Button btnConnectDevice = null;
    // 打印设置
    private int printQuality = -1;
    private int printDensity = -1;
    private int printSpeed = -1;
    private int gapType = -1;

    private String defaultText1 = "";
    private String defaultText2 = "";
    private String default1dBarcode = "";
    private String default2dBarcode = "";

    /**
     * Preference keys shared by initialView, which reads the last printer, and fini, which writes
     * it and the print settings; both use the preference file named after app_name.
     */
    private static final String KeyPrintQuality = "PrintQuality";
    private static final String KeyPrintDensity = "PrintDensity";
    private static final String KeyPrintSpeed = "PrintSpeed";
    private static final String KeyGapType = "GapType";
    private static final String KeyDefaultText1 = "DefaultText1";
    private static final String KeyDefaultText2 = "DefaultText2";
    private static final String KeyDefault1dBarcode = "Default1dBarcode";
    private static final String KeyDefault2dBarcode = "Default2dBarcode";
    private static final String KeyLastPrinterMac = "LastPrinterMac";
    private static final String KeyLastPrinterName = "LastPrinterName";
    private static final String KeyLastPrinterType = "LastPrinterType";

    /**
     * Last connected printer: restored in initialView, replaced in onPrinterConnected and saved by
     * fini; null means there is nothing to reconnect on start.
     */
    private IDzPrinter.PrinterAddress mPrinterAddress = null;
    private AlertDialog stateAlertDialog = null;
    private ImageView iv_back;
    private EditText et_search;
    private TextView tv_search;
    private ScrollerListView merchant_lv;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private List<GoodsBean> merchantRecodeList;
    private GoodsListAdapter adapter;
    /**
     * Page number of the latest request: onRefresh sets it to 1, onLoadMore increments it, and
     * LoadData steps it back by one when a later page fails.
     */
    private int curpage;
    private TextView empty_txt;
    private LinearLayout empty_view;
    /**
     * Search term sent with every LoadData call; it is set trimmed by the search button and
     * untrimmed by each text change.
     */
    private String keyword = "";
    private TextView tv_name;
    private ImageView ll_sub;
    private ImageView ll_add;
    /**
     * Number of labels to print. It is seeded from the count view when the print dialog is built,
     * changed by the plus/minus icons and alert_edit, and used as the loop bound when printing.
     */
    private int inputNum;
    /**
     * Print dialog for the row clicked last; the txt_yes and txt_no cases in onClick dismiss this
     * instance.
     */
    private Dialog dialog;
    /**
     * Values copied from the clicked row in onItemClick and handed to printBitmap when printing is
     * confirmed.
     */
    private String goods_name, jf_code, oneCode;
    private String description;
    private String goodsClassification;
    private LinearLayout ll_merchant_empty_not;
    private String ration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lpapi_print);
        // initialView must run first, because it restores mPrinterAddress from preferences and the
        // reconnect check below depends on that field.
        initialView();

        api = LPAPI.Factory.createInstance(mCallback);

        if (mPrinterAddress != null) {
            // Reconnects to the saved printer without showing the connecting dialog; the outcome
            // then arrives as a state change in mCallback.
            if (api.openPrinterByAddress(mPrinterAddress)) {
                onPrinterConnecting(mPrinterAddress, false);
            }
        }

    }

    /**
     * Builds a title from the nowisconnectingprinter and printer strings around the bracketed
     * name, using the MAC address when shownName is empty. It shows the title only when withUI is
     * true; onCreate passes false, so the reconnect on start shows no dialog.
     */
    private void onPrinterConnecting(IDzPrinter.PrinterAddress addr, boolean withUI) {
        String pName = addr.shownName;
        if (TextUtils.isEmpty(pName))
            pName = addr.macAddress;
        pName = getResources().getString(R.string.nowisconnectingprinter) + "[" + pName + "]";
        pName += getResources().getString(R.string.printer);

        if (withUI) {
            showStateAlertDialog(pName);
        }
    }


    /**
     * Keeps a single state dialog. If one is showing, only its title is replaced; otherwise a new
     * non-cancellable dialog is built, and it stays up until clearAlertDialog dismisses it.
     */
    private void showStateAlertDialog(String msg) {
        if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
            stateAlertDialog.setTitle(msg);
        } else {
            stateAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(msg).show();
        }

    }

    @Override
    protected void onDestroy() {
        // The printer API is released before fini saves the last printer and settings. fini reads
        // only fields, so this order does not change what gets written.
        api.quit();
        fini();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_back:
                finish();
            break;
            case R.id.tv_search:
                // An empty or blank field only shows a prompt; the keyboard is hidden in both
                // branches.
                if (et_search.getText().toString().trim().length() == 0) {
                    ToastUtil.getInstance(this).showToast("请输入搜索内容");
                } else {
                    keyword =  et_search.getText().toString().trim();
                    // The list is emptied and redrawn before onRefresh so old results disappear at
                    // once; onRefresh then asks for page 1 with the new keyword.
                    merchantRecodeList.clear();
                    adapter.notifyDataSetChanged();
                    onRefresh();
                }
                InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            break;
            case R.id.txt_no:
                dialog.dismiss();
                break;
            case R.id.txt_yes://打印按钮
                // If the printer is not ready, isPrinterConnected has already shown a toast and
                // the dialog stays open. Otherwise each loop pass submits one separate job through
                // printBitmap, so an inputNum of 3 gives three jobs. ration is not passed, so the
                // four-row layout is printed.
                if (isPrinterConnected() == true) {
                    dialog.dismiss();
                    for (int x = 0; x < inputNum; x++) {
                            printBitmap(jf_code, goods_name, oneCode, goodsClassification, description);

                    }
                }
                break;
        }
    }
    /**
     * 出现数量选择的dialog
     */
    public void alert_edit() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // This dialog is a local that shadows the print dialog field. An accepted value reaches
        // the print dialog only through inputNum and tv_name.
        final Dialog dialog = new Dialog(LpApiPrintActivity.this, R.style.Dialog);
        View view = View.inflate(LpApiPrintActivity.this, R.layout.dialog_inputnum, null);
        final EditText editTextInput = (EditText) view.findViewById(R.id.editTextInput);
        // Phone input lets through characters such as '+' or '-', so parseInt below can still
        // throw or give a negative number; both cases are refused.
        editTextInput.setInputType(InputType.TYPE_CLASS_PHONE);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        final TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
        final TextView txt_no = (TextView) view.findViewById(R.id.txt_no);
        txt_no.setOnClickListener(this);
        dialog.setCanceledOnTouchOutside(false);
        // The width is nine tenths of the screen, e.g. 972 px on a display 1080 px wide.
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        textView1.setText("请输入打印数量");
        dialog.show();

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editTextInput.getText().toString().equals("")) {// 先判断在点击确定按钮。
                    // The dialog closes before the value is checked, so after a refused count the
                    // user has to tap the count view again.
                    dialog.dismiss();
                    try {
                        // Example: "12" parses to 12 and is accepted below, while "abc" or a
                        // number beyond int range throws and lands in the catch.
                        int inputNumEdit = Integer.parseInt(editTextInput.getText().toString());
                        // Counts below 1 and above 50 are refused; only an accepted value updates
                        // inputNum and the shown count.
                        if (inputNumEdit <= 0) {
                            ToastUtil.getInstance(LpApiPrintActivity.this).showToast("检查输入的合法的数量");
                        } else if (inputNumEdit > 50) {
                            ToastUtil.getInstance(LpApiPrintActivity.this).showToast("一次最多打印50张哦");
                        } else {

                            inputNum = inputNumEdit;
                            tv_name.setText(inputNum + "");

                        }
                    } catch (Exception e) {
                        ToastUtil.getInstance(LpApiPrintActivity.this).showToast("检查输入的合法的数量");
                    }
                } else {
                    ToastUtil.getInstance(LpApiPrintActivity.this).showToast("请输入数量");
                }
            }
        });

        // Replaces the listener set on txt_no above, so cancel only closes this dialog.
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Null and Disconnected count as not connected and Connecting as not yet ready, each with its
     * own toast; any other state counts as connected.
     */
    private boolean isPrinterConnected() {
        boolean connected = false;

        IDzPrinter.PrinterState state = api.getPrinterState();
        if (state == null || state.equals(IDzPrinter.PrinterState.Disconnected)) {
            Toast.makeText(this, getResources().getString(R.string.pleaseconnectprinter), Toast.LENGTH_SHORT).show();
        } else if (state.equals(IDzPrinter.PrinterState.Connecting)) {
            Toast.makeText(this, getResources().getString(R.string.waitconnectingprinter), Toast.LENGTH_SHORT).show();
        } else {
            connected = true;
        }

        return connected;
    }

    private void initialView() {
        setTranslucentStatus();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        merchant_lv = (ScrollerListView) findViewById(R.id.merchant_lv);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        merchantRecodeList = new ArrayList<>();
        adapter = new GoodsListAdapter(this, merchantRecodeList);
        merchant_lv.setAdapter(adapter);
        merchant_lv.setOnItemClickListener(this);
        // Only the load-more gesture is enabled; page 1 is loaded through onRefresh, from the
        // search button and from text changes.
        merchant_lv.setPullLoadEnable(true);
        merchant_lv.setPullRefreshEnable(false);
        merchant_lv.setXListViewListener(this);
        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // afterTextChanged runs on every edit, so each keystroke starts a new page-1 request with
        // the raw, untrimmed text; the other two callbacks only log.
        et_search.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法", "输入结束");
                keyword = s.toString();
                onRefresh();
            }

        });

        // Reads the same preference file that fini writes.
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        String macPrinter = prefs.getString(KeyLastPrinterMac, null);
        String namePrinter = prefs.getString(KeyLastPrinterName, null);
        String typePrinter = prefs.getString(KeyLastPrinterType, null);

        // An empty stored type gives a null AddressType; a stored name that is not one of its
        // constants makes Enum.valueOf throw.
        IDzPrinter.AddressType addrType = TextUtils.isEmpty(typePrinter) ? null : Enum.valueOf(IDzPrinter.AddressType.class, typePrinter);
        // The address is rebuilt only when name, MAC and type were all stored; if any one is
        // missing, there is no printer to reconnect.
        if (macPrinter == null || namePrinter == null || addrType == null) {
            mPrinterAddress = null;
        } else {
            mPrinterAddress = new IDzPrinter.PrinterAddress(namePrinter, macPrinter, addrType);
        }
    }

    /**
     * Saves the four print settings as they stand (initially -1), the last printer when one is
     * known, and each non-null default text. commit writes synchronously before onDestroy
     * continues.
     */
    private void fini() {
        SharedPreferences.Editor editor = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putInt(KeyPrintQuality, printQuality);
        editor.putInt(KeyPrintDensity, printDensity);
        editor.putInt(KeyPrintSpeed, printSpeed);
        editor.putInt(KeyGapType, gapType);

        // With no printer, the stored printer keys are left as they were, so a previously saved
        // printer is still reconnected on the next start.
        if (mPrinterAddress != null) {
            editor.putString(KeyLastPrinterMac, mPrinterAddress.macAddress);
            editor.putString(KeyLastPrinterName, mPrinterAddress.shownName);
            editor.putString(KeyLastPrinterType, mPrinterAddress.addressType.toString());
        }

        if (defaultText1 != null)
            editor.putString(KeyDefaultText1, defaultText1);
        if (defaultText2 != null)
            editor.putString(KeyDefaultText2, defaultText2);
        if (default1dBarcode != null)
            editor.putString(KeyDefault1dBarcode, default1dBarcode);
        if (default2dBarcode != null)
            editor.putString(KeyDefault2dBarcode, default2dBarcode);

        editor.commit();
    }

    /**
     * Builds and submits one label job: the icon at the origin, a barcode when code69 is not null,
     * then four caption rows at x 2 with their values at x 18, on rows at y 20, 31, 41 and 51. The
     * drawing calls sit between startJob and commitJob, which submits the job; a disconnected
     * printer gets a toast and no job.
     */
    public void printBitmap(String JfCode, String goodsName, String code69,String goodsClassification,String description) {
        if (isPrinterConnected() == false) {
            ToastUtil.getInstance(this).showToast("请连接打印机");
        } else {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.lpapi_icon);
            api.startJob(50, 80, 0);
            //bitmap data,left,top,width,height
            //打印图标
            api.drawBitmap(bm, 0, 0, 46, 76);
            //打印一维码
            if (code69 != null) {
                api.draw1DBarcode(code69, 22, 5, 62, 33, 12, 4);
            }
            //打印标签文字
            api.drawText("产品名称", 2, 20, 30, 10, 3);
            api.drawText("产品类别", 2, 31, 30, 10, 3);
            api.drawText("青岚编码", 2, 41, 30, 10, 3);
            api.drawText("备注", 2, 51, 30, 10, 3);

            //打印具体信息
            api.drawText(goodsName, 18, 20, 30, 10, 3);
            api.drawText(goodsClassification, 18, 31, 30, 10, 3);
            api.drawText(JfCode, 18, 41, 30, 10, 3);
            //判断字数打印备注
            if (longDescription){
                api.drawText(description, 18, 48, 30, 10, 3);
            }else {
                api.drawText(description, 18, 51, 30, 10, 3);
            }

            api.commitJob();
        }
    }
    /**
     * Set by lpApiPrintDialog from the selected description's length and read by both print
     * methods.
     */
    boolean longDescription =false;
    /**
     * Follows the same job sequence as printBitmap with a different icon and a fifth row for
     * ration. Captions and values sit at y 13, 24, 33, 42 and 52, and the note follows the same
     * longDescription rule.
     */
    public void printBitmap1(String JfCode, String goodsName, String code69,String goodsClassification,String description,String ration) {
        if (isPrinterConnected() == false) {
            ToastUtil.getInstance(this).showToast("请连接打印机");
        } else {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.lpapi_icon1);
            api.startJob(50, 80, 0);
            //bitmap data,left,top,width,height
            //打印图标
            api.drawBitmap(bm, 0, 0, 46, 76);
            //打印一维码
            if (code69 != null) {
                api.draw1DBarcode(code69, 22, 5, 62, 33, 12, 4);
            }
            //打印标签文字
            api.drawText("产品名称", 2, 13, 30, 10, 3);
            api.drawText("产品类别", 2, 24, 30, 10, 3);
            api.drawText("青岚编码", 2, 33, 30, 10, 3);
            api.drawText("数量", 2, 42, 30, 10, 3);
            api.drawText("备注", 2, 52, 30, 10, 3);

            //打印具体信息
            api.drawText(goodsName, 18, 13, 30, 10, 3);
            api.drawText(goodsClassification, 18, 24, 30, 10, 3);
            api.drawText(JfCode, 18, 33, 30, 10, 3);
            api.drawText(ration, 18, 42, 30, 10, 3);
            //判断字数打印备注
            if (longDescription){
                api.drawText(description, 18, 48, 30, 10, 3);
            }else {
                api.drawText(description, 18, 51, 30, 10, 3);
            }

            api.commitJob();
        }
    }


    private void onPrinterConnected(IDzPrinter.PrinterAddress addr) {
        // Any connecting dialog is cleared before the success toast.
        clearAlertDialog();

        Toast.makeText(this, getResources().getString(R.string.connectprintersuccess), Toast.LENGTH_SHORT).show();
        // Recording the address here is what lets fini save it and initialView reconnect to it
        // next time.
        mPrinterAddress = addr;
        String infor = getResources().getString(R.string.printer) + getResources().getString(R.string.chinesecolon);
        infor += api.getPrinterInfo().deviceName + "\n";
        infor += api.getPrinterInfo().deviceAddress;

    }

    /**
     * A disconnect clears any connecting dialog and reports failure with a toast; mPrinterAddress
     * keeps its value.
     */
    private void onPrinterDisconnected() {
        clearAlertDialog();
        Toast.makeText(this, getResources().getString(R.string.connectprinterfailed), Toast.LENGTH_SHORT).show();
    }

    private void onPrintFailed() {
        clearAlertDialog();
        Toast.makeText(this, getResources().getString(R.string.printfailed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Setting the field to null after dismissing makes the next showStateAlertDialog build a fresh
     * dialog.
     */
    private void clearAlertDialog() {
        if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
            stateAlertDialog.dismiss();
        }
        stateAlertDialog = null;
    }

    /**
     * The final curpage parameter is captured by the callback. It decides clearing and empty
     * handling for the requested page even if the field changes before the response arrives. A
     * failed load-more puts the field back to the page before it.
     */
    private void LoadData(final int curpage, int row, String keyword) {
        Log.e(TAG, "curpage1" + curpage);
        RequestParams params = new RequestParams();
        params.put("keyword",keyword);
        params.put("page", curpage + "");
        params.put("row", row + "");
        // The handler's callbacks update the list and views directly; onFinish stops both loading
        // indicators after either success or failure.
        BaseHttpClient.getSupply(this, "/purchase1/showSomeGoods", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + object);
                    String code = JsonUtil.getCode(object);
                    // Only code "0" counts as success. Any other code shows the server-error text
                    // and rolls back a later page.
                    if ("0".equals(code)) {
                        String response = JsonUtil.getRootValueByAction(object, "response").toString();
                        String body = JsonUtil.getRootValueByAction(response, "body").toString();
                        // An empty body on page 1 switches to the empty view; an empty body on a
                        // later page takes the else branch instead.
                        if (body.equals("[]") && curpage == 1) {
                            empty_view.setVisibility(View.VISIBLE);
                            merchant_lv.setVisibility(View.GONE);
                            merchantRecodeList.clear();

                        } else {
                            merchant_lv.setVisibility(View.VISIBLE);
                            List<GoodsBean> merchantPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<GoodsBean>>() {
                            });
                            if (merchantPassedList != null) {
                                empty_view.setVisibility(View.GONE);
                                if (curpage == 1) {
                                    merchantRecodeList.clear();
                                   }
                                merchantRecodeList.addAll(merchantPassedList);
                                adapter.notifyDataSetChanged();
                                // Fewer than 10 items, the page size sent by onRefresh and
                                // onLoadMore, marks the last page and hides the load-more footer.
                                // For example, 7 items on page 3 hide it, while 10 keep it.
                                if (merchantPassedList.size() < 10) {
                                    merchant_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                } else {
                                    merchant_lv.showFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);

                                }
                            } else {
                                if (merchantRecodeList == null) {
                                    empty_view.setVisibility(View.VISIBLE);
                                }
                                // When no list was parsed, page 1 clears the shown results and
                                // later pages keep them; the footer is hidden either way.
                                if (curpage == 1) {
                                    merchant_lv.hideFoort();
                                    merchantRecodeList.clear();
                                    adapter.notifyDataSetChanged();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                } else {
                                    merchant_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }
                            }
                            merchant_lv.stopRefresh();
                            merchant_lv.stopLoadMore();
                        }
                    } else {
                        empty_txt.setText("服务器异常");
                        empty_view.setVisibility(View.VISIBLE);
                        // Only pages after the first roll back. A failed page 3 sets curpage to 2,
                        // so the next load-more asks for page 3 again.
                        if (curpage > 1) {
                            LpApiPrintActivity.this.curpage = curpage - 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (curpage > 1) {
                        LpApiPrintActivity.this.curpage = curpage - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // A network failure uses the same rollback as a server error.
                if (curpage > 1) {
                    LpApiPrintActivity.this.curpage = curpage - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                merchant_lv.stopRefresh();
                merchant_lv.stopLoadMore();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Values are read from the row's TextViews, not from GoodsBean, so they are whatever text
        // the adapter displayed.
        TextView name = (TextView) view.findViewById(R.id.goods_name);//商品名称
        TextView JfCode = (TextView) view.findViewById(R.id.JfCode);//编码
        TextView code69 = (TextView) view.findViewById(R.id.code_69);//69码
        TextView type_name = (TextView) view.findViewById(R.id.type_name);//产品类别
        TextView description_textView = (TextView) view.findViewById(R.id.description);//备注信息
        TextView ration1 = (TextView) view.findViewById(R.id.ration);//数量
        goods_name = name.getText().toString();
        jf_code = JfCode.getText().toString();
        oneCode = code69.getText().toString();
        description = description_textView.getText().toString();
        goodsClassification = type_name.getText().toString();
        ration= ration1.getText().toString();
        // Passing this for both buttons routes confirm and cancel to the txt_yes and txt_no cases
        // of onClick, which use the fields set above.
        dialog= lpApiPrintDialog(LpApiPrintActivity.this, goods_name,goodsClassification, jf_code,oneCode,description,ration,this, this);
        dialog.show();

    }

    /**
     * Builds, but does not show, the print confirmation dialog: it fills the preview views,
     * renders a CODE_128 preview, sets longDescription, seeds inputNum from the count view and
     * wires the plus/minus icons. The count and icon views are stored in fields, so a value
     * accepted in alert_edit lands in this dialog's count view.
     */
    public Dialog lpApiPrintDialog(Context mContext, String goodsName,String goodsClassification, String goodsJfCode,String oneDCodeStr,String description,String ration,
                                   View.OnClickListener onClickListener1,View.OnClickListener onClickListener2) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.dialog_lpapi_print, null);
        TextView goods_name = (TextView) view.findViewById(R.id.goods_name);//商品名称
        TextView goods_classification = (TextView) view.findViewById(R.id.goods_classification);//产品类别
        TextView goods_JfCode = (TextView) view.findViewById(R.id.goods_JfCode);//编码
        TextView print_Remarks = (TextView) view.findViewById(R.id.print_Remarks);//备注信息
        TextView oneDCode_txt = (TextView) view.findViewById(R.id.oneDCode_txt);//一维码文字
        ImageView oneDCode = (ImageView) view.findViewById(R.id.oneDCode_img);//一维码图片
        ll_add = (ImageView) view.findViewById(R.id.ll_add);
        ll_sub = (ImageView) view.findViewById(R.id.ll_sub);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
        TextView txt_no = (TextView) view.findViewById(R.id.txt_no);

        goods_name.setText(goodsName);
        goods_classification.setText(goodsClassification);
        goods_JfCode.setText(goodsJfCode);
        oneDCode_txt.setText(oneDCodeStr);
        // The note preview is left blank; the note still prints from the description field.
        print_Remarks.setText("");
        if (oneDCodeStr != null){
            try {
                oneDCode.setImageBitmap(CreateOneDCode(oneDCodeStr));
            } catch (WriterException | IllegalArgumentException e) {
                // An empty code, or one with characters CODE_128 cannot hold, gets no preview.
                e.printStackTrace();
            }
        }
        // Example: a 21-character note sets longDescription and a 20-character one clears it; the
        // flag keeps its value until the next dialog is built.
        if(description.length()>20){
            longDescription = true;
        }else {
            longDescription =false;
        }
        // inputNum starts from whatever the layout's count view shows, so that text must parse as
        // an integer.
        inputNum = Integer.parseInt(tv_name.getText().toString());
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alert_edit();
            }
        });
        // Plus has no upper bound, unlike alert_edit's limit of 50; any value above 1 switches the
        // minus icon to its active image.
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputNum = inputNum + 1;
                tv_name.setText(inputNum + "");
                if (inputNum > 1) {
                    ll_sub.setImageResource(R.mipmap.a_del_pre);
                } else {
                    ll_sub.setImageResource(R.mipmap.a_del);
                }
            }
        });
        // Minus never goes below 1: from 2 it reaches 1 and shows the inactive icon, and at 1 it
        // stays at 1.
        ll_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inputNum = inputNum - 1;

                if (inputNum <= 1) {
                    inputNum = 1;
                    tv_name.setText(inputNum + "");
                    ll_sub.setImageResource(R.mipmap.a_del);

                } else {

                    ll_sub.setImageResource(R.mipmap.a_del_pre);

                    tv_name.setText(inputNum + "");
                }
            }

        });
        txt_yes.setOnClickListener(onClickListener1);
        txt_no.setOnClickListener(onClickListener2);
        dialog.setCanceledOnTouchOutside(false);
        // Same width rule as the count dialog: nine tenths of the screen width.
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }
    /**
     * Encodes content as CODE_128 at a requested 140 by 50 and copies the matrix into an ARGB
     * bitmap. Set modules become opaque black, and the others keep the array's zero value, which
     * is fully transparent. The size is read back from the matrix, and pixel (x, y) goes to index
     * y * width + x, e.g. (3, 2) goes to 283 in a matrix 140 wide.
     */
    public static Bitmap CreateOneDCode(String content) throws WriterException {
        // 生成一维条码,编码时指定大小
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.CODE_128, 140, 50);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    /**
     * Restarts at page 1 with 10 rows; LoadData clears the old rows when that page arrives.
     */
    @Override
    public void onRefresh() {
        //下拉刷新
        curpage = 1;
        Log.e(TAG, "curpage" + curpage);
        LoadData(curpage, 10,keyword);
    }

    /**
     * curpage is advanced before the request, and LoadData steps it back if that page fails, so no
     * page is skipped.
     */
    @Override
    public void onLoadMore() {
        //上拉加载
        curpage++;
        merchant_lv.showFoort();
        LoadData(curpage, 10,keyword);
    }

}
