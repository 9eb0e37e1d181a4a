/*
 * Lists warehouse areas fetched page by page from the supply server, lets the user filter them by
 * keyword, and prints a QR code label for a tapped area on a Bluetooth label printer through
 * LPAPI. initView builds the list, restores the last printer address from shared preferences,
 * loads page one and creates the LPAPI instance; onCreate then reconnects to that printer. Tapping
 * an item builds a small JSON string, previews it as a QR bitmap in a dialog, and confirming hands
 * it to printBitmap. Printer callbacks arrive through mCallback and are posted to the main-thread
 * handler. onDestroy quits the API and writes the print settings and last printer back to
 * preferences.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * 蓝牙打印第三方接口
 */

public class PrintTwoCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener, View.OnClickListener {
    private String TAG = "PrintTwoCodeActivity";
    /**
     * Set by the search button: true after a non-empty keyword, false after an empty one.
     */
    private boolean searching = false;
    /**
     * The single connecting-state dialog; showStateAlertDialog reuses it while it is showing and
     * clearAlertDialog drops it.
     */
    private AlertDialog stateAlertDialog = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * printer callbacks run on the UI thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Preference keys; these and the last-printer keys live in the preferences file named after
     * the app name string, not in the "SP" file the list loaders open.
     */
    private static final String KeyPrintQuality = "PrintQuality";
    private static final String KeyPrintDensity = "PrintDensity";
    private static final String KeyPrintSpeed = "PrintSpeed";
    private static final String KeyGapType = "GapType";
    /**
     * The three last-printer keys are written together in fini, and initView restores a printer
     * only if all three are present.
     */
    private static final String KeyLastPrinterMac = "LastPrinterMac";
    private static final String KeyLastPrinterName = "LastPrinterName";
    private static final String KeyLastPrinterType = "LastPrinterType";
    private static final String KeyDefaultText1 = "DefaultText1";
    private static final String KeyDefaultText2 = "DefaultText2";
    private static final String KeyDefault1dBarcode = "Default1dBarcode";
    private static final String KeyDefault2dBarcode = "Default2dBarcode";
    private ImageView iv_back;
    private ScrollerListView selectArea_lv;
    private WarehouseAreaAdapter adapter;
    /**
     * Backing list shared with the adapter; page 1 responses replace its contents and later pages
     * append, each followed by notifyDataSetChanged.
     */
    private List<WarehouseAreaBean> selectAreaRecodeList;
    /**
     * Page most recently requested; onRefresh resets it to 1, and a rejected or failed request
     * rolls it back.
     */
    private int curpage;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout empty_view;
    private EditText et_search;
    private TextView tv_search;
    /**
     * Keyword for the list loaders: null until the first text change or search tap, after which
     * every refresh and load-more goes to the keyword endpoint, even with an empty string.
     */
    private String str_search;



    ///////////////////////////////////////////////////////////////////////////
    // variables
    ///////////////////////////////////////////////////////////////////////////
    private int printQuality = -1;
    private int printDensity = -1;
    private int printSpeed = -1;
    private int gapType = -1;
    private String defaultText1 = "";
    private String defaultText2 = "";
    private String default1dBarcode = "";
    private String default2dBarcode = "";
    /**
     * Created at the end of initView, so it is still null while initView runs its first onRefresh;
     * the list loaders do not touch it.
     */
    private LPAPI api;
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_two_code);
        initView();

        // initView has already restored mPrinterAddress from preferences and created api, so this
        // reconnect runs only when a previous printer was saved.
        if (mPrinterAddress != null) {
            // 初始化的时候用上次使用的打印机地址连接打印机
            boolean ret = api.openPrinterByAddress(mPrinterAddress);
            // With showDialog false no dialog appears; the connection outcome is reported later
            // through mCallback.
            if (ret) {
                onPrinterConnecting(mPrinterAddress, false);
            }
        }
    }


    /**
     * Builds a "connecting to printer [name]" title, falling back to the MAC address when the
     * shown name is empty, and shows it in the state dialog only when asked.
     */
    private void onPrinterConnecting(IDzPrinter.PrinterAddress printer, boolean showDialog) {
        String msg = printer.shownName;
        if (TextUtils.isEmpty(msg))
            msg = printer.macAddress;

        msg = getResources().getString(R.string.nowisconnectingprinter) + "[" + msg + "]";
        msg += getResources().getString(R.string.printer);

        // 仅在需要时弹出正在连接打印机的提示
        if (showDialog)
            showStateAlertDialog(msg);
    }

    /**
     * Wires the list and search box, restores the last printer, triggers the first load and
     * creates the LPAPI instance last, so nothing earlier in this method may use api.
     */
    private void initView() {
        setTranslucentStatus();
        iv_back = findViewById(R.id.iv_back);
        selectArea_lv = findViewById(R.id.selectArea_lv);

        line_head = findViewById(R.id.line_head);
        line_footer = findViewById(R.id.line_footer);
        empty_view = findViewById(R.id.ll_merchant_empty_not);

        //搜索框
        tv_search = findViewById(R.id.tv_search);
        et_search = findViewById(R.id.et_search);

        selectAreaRecodeList = new ArrayList<>();
        // The adapter wraps selectAreaRecodeList itself, so loaders change the rows by editing
        // that list and notifying the adapter.
        adapter = new WarehouseAreaAdapter(this, selectAreaRecodeList, TAG);
        selectArea_lv.setAdapter(adapter);
        selectArea_lv.setOnItemClickListener(this);
        // Enables the footer load-more, which reaches onLoadMore through the listener set on the
        // next line.
        selectArea_lv.setPullLoadEnable(true);
        selectArea_lv.setXListViewListener(this);

        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        // 读取打开应用时的配置信息
        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
        // 获取历史打印机
        String mac = sp.getString(KeyLastPrinterMac, null);
        String name = sp.getString(KeyLastPrinterName, null);
        String typestr = sp.getString(KeyLastPrinterType, null);
        IDzPrinter.AddressType type = null;
        if (!TextUtils.isEmpty(typestr))
            type = Enum.valueOf(IDzPrinter.AddressType.class, typestr);
        // A partly written record, with any of mac, name or type missing, counts as no saved
        // printer.
        if (mac != null && name != null && type != null) {
            mPrinterAddress = new IDzPrinter.PrinterAddress(name, mac, type);
        } else {
            mPrinterAddress = null;
        }

        /**
         * 加载列表数据
         */
        onRefresh();
        // Every edit reloads from page 1 with the current text, so typing searches without
        // pressing the search button; afterTextChanged is the only callback that acts, the other
        // two only log.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法", "输入结束");
                str_search = s.toString();
                onRefresh();
            }
        });
        // 创建实例
        api = LPAPI.Factory.createInstance(mCallback);
    }

    @Override
    protected void onDestroy() {
        // The API is quit before fini runs; fini reads mPrinterAddress, which onPrinterConnected
        // keeps current, so the printer last connected this session is the one reconnected on the
        // next launch.
        api.quit();
        fini();
        super.onDestroy();
    }

    /**
     * Writes print settings, the last printer and default texts to the app-named preferences; null
     * strings are skipped, which leaves any older stored value in place.
     */
    private void fini() {

        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
        SharedPreferences.Editor mEdit = sp.edit();

        mEdit.putInt(KeyPrintQuality, printQuality);
        mEdit.putInt(KeyPrintDensity, printDensity);
        mEdit.putInt(KeyPrintSpeed, printSpeed);
        mEdit.putInt(KeyGapType, gapType);
        // Without a printer the previously stored last-printer keys stay as they were.
        if (mPrinterAddress != null) {
            mEdit.putString(KeyLastPrinterMac, mPrinterAddress.macAddress);
            mEdit.putString(KeyLastPrinterName, mPrinterAddress.shownName);
            mEdit.putString(KeyLastPrinterType, mPrinterAddress.addressType.toString());
        }
        if (defaultText1 != null)
            mEdit.putString(KeyDefaultText1, defaultText1);
        if (defaultText2 != null)
            mEdit.putString(KeyDefaultText2, defaultText2);
        if (default1dBarcode != null)
            mEdit.putString(KeyDefault1dBarcode, default1dBarcode);
        if (default2dBarcode != null)
            mEdit.putString(KeyDefault2dBarcode, default2dBarcode);

        // commit writes synchronously, so the values are on disk before onDestroy continues.
        mEdit.commit();
    }


    /**
     * Runs on the main thread via mHandler; closes any connecting dialog, toasts success and
     * records the address that fini will persist.
     */
    private void onPrinterConnected(IDzPrinter.PrinterAddress value) {
        clearAlertDialog();
        Toast.makeText(this, getResources().getString(R.string.connectprintersuccess), Toast.LENGTH_SHORT).show();
        mPrinterAddress = value;
        String msg = getResources().getString(R.string.printer) + getResources().getString(R.string.chinesecolon);
        msg += api.getPrinterInfo().deviceName + "\n";
        msg += api.getPrinterInfo().deviceAddress;
    }

    /**
     * Both failure handlers close the connecting dialog first so it cannot stay up over the toast.
     */
    private void onPrintFailed() {
        clearAlertDialog();
        Toast.makeText(this, getResources().getString(R.string.printfailed), Toast.LENGTH_SHORT).show();
    }

    private void onPrinterDisconnected() {
        clearAlertDialog();
        Toast.makeText(this, getResources().getString(R.string.connectprinterfailed), Toast.LENGTH_SHORT).show();
    }

    /**
     * If the dialog is already up only its title changes, so repeated status updates do not stack
     * dialogs; otherwise a new non-cancelable one is shown.
     */
    private void showStateAlertDialog(String msg) {
        if (stateAlertDialog != null && stateAlertDialog.isShowing())
            stateAlertDialog.setTitle(msg);
        else
            stateAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(msg).show();
    }

    /**
     * Nulls the field even when the dialog was not showing, so the next showStateAlertDialog
     * builds a fresh one.
     */
    private void clearAlertDialog() {
        if (stateAlertDialog != null && stateAlertDialog.isShowing())
            stateAlertDialog.dismiss();
        stateAlertDialog = null;
    }

    /**
     * 加载数据
     */
    private void LoadData(final int curPage, int row) {
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        String identify = App.getIdentify();
        com.loopj.android.http.RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("page", curPage + "");
        params.put("row", row + "");
        params.put("type", identify);
        BaseHttpClient.getSupply(this, "/purchase1/showArea", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String response) {
                try {
                    String code = JsonUtil.getCode(response);
                    // "0" is the success code; any other code leaves the list untouched and only
                    // rolls the page back.
                    if ("0".equals(code)) {
                        Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + response);
                        String responseJson = JsonUtil.getRootValueByAction(response, "response").toString();
                        List<WarehouseAreaBean> selectAreaPassedList = JsonUtil.getRootBodyList(responseJson, new TypeToken<List<WarehouseAreaBean>>() {
                        });
                        // A non-null list, even an empty one, takes this branch; only a null body
                        // counts as no data.
                        if (selectAreaPassedList != null) {
                            empty_view.setVisibility(View.GONE);
                            // Page 1 replaces the rows so a refresh does not append to stale ones.
                            if (curPage == 1) {
                                selectAreaRecodeList.clear();
                            }
                            selectAreaRecodeList.addAll(selectAreaPassedList);
                            adapter.notifyDataSetChanged();
                            // Fewer than 10 rows is read as the last page and hides the load-more
                            // footer; for example 7 rows hide it, 20 keep it.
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
                            //数据是空
                            if (curPage == 1 || selectAreaRecodeList.size() != 0) {
                                if (curPage == 1) {
                                    //没数据显示空视图
                                    empty_view.setVisibility(View.VISIBLE);
                                    selectArea_lv.hideFoort();
                                    selectAreaRecodeList.clear();
                                    adapter.notifyDataSetChanged();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);

                                } else {
                                    ToastUtil.getInstance(PrintTwoCodeActivity.this).showToast("没有更多数据了");
                                    selectArea_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }

                            }
                        }
                        // The indicators are stopped again in onFinish; stopping here ends them as
                        // soon as the page is applied.
                        selectArea_lv.stopRefresh();
                        selectArea_lv.stopLoadMore();
                    } else {
                        // The captured curPage argument, not the field, drives the rollback: a
                        // failed page 3 sets curpage to 2 so the next load-more asks for page 3
                        // again; page 1 is never rolled back.
                        if (curPage > 1) {
                            curpage = curPage - 1;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is handled like a rejected code: the page number is rolled
                    // back and the rows kept.
                    e.printStackTrace();
                    if (curPage > 1) {
                        curpage = curPage - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String Message) {
                super.onFailure(throwable, Message);
                // A network failure follows the same rollback rule.
                if (curPage > 1) {
                    curpage = curPage - 1;
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows success or failure, so the pull-to-refresh and load-more
                // indicators stop either way.
                super.onFinish();
                selectArea_lv.stopRefresh();
                selectArea_lv.stopLoadMore();
            }
        });
    }

    /**
     * 模糊搜索
     * 带参数 搜索的视图
     */
    private void showSomeRepos(int curPage, int row, String keyword) {
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        String identify = App.getIdentify();
        com.loopj.android.http.RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        params.put("page", curPage + "");
        params.put("row", row + "");
        params.put("type", identify);
        params.put("keyword", keyword);
        BaseHttpClient.getSupply(this, "/purchase1/showSomeRepos", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String response) {
                // Unlike LoadData, the base handler's onSuccess runs first.
                super.onSuccess(response);
                try {
                    String code = JsonUtil.getCode(response);
                    if ("0".equals(code)) {
                        Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + response);
                        String responseJson = JsonUtil.getRootValueByAction(response, "response").toString();
                        List<WarehouseAreaBean> selectAreaPassedList = JsonUtil.getRootBodyList(responseJson, new TypeToken<List<WarehouseAreaBean>>() {
                        });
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
                            //数据是空
                            if (curPage == 1 || selectAreaRecodeList.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            // Page 1 also clears rows left from an earlier query; a later page
                            // keeps what is shown and, unlike LoadData, shows no toast.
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
                        // Same rollback as LoadData for rejected codes, and below for bad JSON and
                        // network failure.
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
            public void onFailure(Throwable throwable, String Message) {
                super.onFailure(throwable, Message);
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
        // Only the back arrow and the search button register this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                PrintTwoCodeActivity.this.finish();
                break;
            case R.id.tv_search:
                // The trimmed text replaces what the TextWatcher stored, so the search button
                // queries without leading or trailing spaces.
                str_search = et_search.getText().toString().trim();
                // An empty keyword only toasts and does not reload; str_search is now an empty
                // string rather than null.
                if (str_search.length() == 0) {
                    ToastUtil.getInstance(PrintTwoCodeActivity.this).showToast("请输入搜索内容");
                    searching = false;
                    if (searching) {
                        onRefresh();
                    }
                } else {
                    // A non-empty keyword reloads from page 1 through the keyword endpoint.
                    searching = true;
                    onRefresh();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard after either branch.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //得到Item中的TextView控件
        TextView warehouse_area_id = (TextView) view.findViewById(R.id.warehouse_area_id);
        TextView warehouse_area_name = (TextView) view.findViewById(R.id.warehouse_area_name);
        TextView warehouse_user_name = (TextView) view.findViewById(R.id.warehouse_user_name);
        // Builds the QR payload with the id unquoted and the area name quoted, e.g. id 12 and name
        // A-01 give {"id":12,"number":"A-01"}; the values come from the row's TextViews, not from
        // selectAreaRecodeList.
        String s_two_code_id = "{\"id\":" + warehouse_area_id.getText() + ",\"number\":" + "\"" + warehouse_area_name.getText() + "\"}";
        // The returned dialog is already showing; confirming in it prints.
        Dialog dialog = lpApiPrintDialog(s_two_code_id, warehouse_area_name.getText() + "");
    }

    /**
     * 显示二维码预览及确认打印的对话框
     */
    public Dialog lpApiPrintDialog(String s_two_code_id, String s_warehouse_area_name) {
        // Screen metrics size the dialog to nine tenths of the screen width, e.g. 1080 px gives
        // 972 px.
        DisplayMetrics d = getResources().getDisplayMetrics();
        Dialog dialog = new Dialog(this, R.style.Dialog);
        View view = View.inflate(this, R.layout.dialog_lpapi_print_2code, null);
        TextView twoDCode_txt = (TextView) view.findViewById(R.id.twoDCode_txt);
        final String warehouse_area_name = s_warehouse_area_name;
        final String code = s_two_code_id;
        //需要显示的二维码
        ImageView twoDCode = (ImageView) view.findViewById(R.id.twoDCode_img);
        // The dialog is shown before its content view is set at the end; the listeners below
        // capture the same code and name that get printed.
        dialog.show();
        if (code != null) {
            Bitmap bitmap = null;
            try {
                // A WriterException leaves the image empty and shows a toast, but the dialog stays
                // open and can still print.
                bitmap = CreateTwoDCode(code);
                twoDCode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
                ToastUtil.getInstance(PrintTwoCodeActivity.this).showToast("库区错误，请联系客服");
            }
        }

        twoDCode_txt.setText(warehouse_area_name);
        TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
        TextView txt_no = (TextView) view.findViewById(R.id.txt_no);
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before printing; printBitmap itself checks the connection and toasts
                // if there is none.
                dialog.dismiss();
                printBitmap(code, warehouse_area_name);
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(d.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }


    /**
     * Renders content as a QR code bitmap; only dark modules are written, as opaque black
     * 0xff000000, while the rest stay 0, which is fully transparent, since a new int array is
     * zero-filled.
     */
    public static Bitmap CreateTwoDCode(String content) throws WriterException {
        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, 150, 150);
        // Width and height are read from the matrix itself rather than assumed to be the requested
        // 150.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with width 150, module (x=3, y=2) lands at 2*150+3 = 303.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because each row of pixels is exactly one bitmap row long.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * Printer callback; every handled event is posted to mHandler so views, dialogs and toasts are
     * touched on the main thread.
     */
    public final LPAPI.Callback mCallback = new LPAPI.Callback() {

        @Override
        public void onStateChange(IDzPrinter.PrinterAddress paramPrinterAddress, IDzPrinter.PrinterState paramPrinterState) {
            switch (paramPrinterState) {
                // Both connected states are treated alike.
                case Connected:
                case Connected2:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrinterConnected(paramPrinterAddress);
                        }
                    });

                    break;
                // Other states, such as Connecting, are ignored here; isPrinterConnected checks
                // them at print time.
                case Disconnected:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrinterDisconnected();
                        }
                    });

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo paramProgressInfo, Object paramObject) {
        }

        // Discovery events are not used; this screen connects only by the saved address in
        // onCreate.
        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress paramPrinterAddress, IDzPrinter.PrinterInfo paramPrinterInfo) {

        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress paramPrinterAddress, Object paramObject1, final IDzPrinter.PrintProgress paramPrintProgress, Object paramObject2) {
            // Only the final Failed and Success outcomes are reported; other progress values are
            // ignored.
            switch (paramPrintProgress) {
                case Failed:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrintFailed();
                        }
                    });

                    break;
                case Success:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance(PrintTwoCodeActivity.this).showToast("打印成功");
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Last known printer: restored from preferences in initView, replaced on each connect and
     * written back in fini.
     */
    private IDzPrinter.PrinterAddress mPrinterAddress = null;

    /**
     * Prints one label only when connected: starts a job, rotates items by 270, draws the QR code
     * and then the area name as text, and commits; the numeric arguments go to LPAPI as given.
     */
    public void printBitmap(String code, String warehouse_area_name) {
        if (isPrinterConnected()) {
            api.startJob(50, 80, 0);
            api.setItemOrientation(270);
            api.draw2DQRCode(code, 4, 25, 30);
            api.drawTextRegular(warehouse_area_name, 35, 52, 0, 0, 7, 1);
            // Nothing reaches the printer until commitJob; the outcome comes back through
            // onPrintProgress.
            api.commitJob();
        }

    }

    /**
     * Returns false with a toast when the state is null, Disconnected or Connecting; any other
     * state counts as connected.
     */
    private boolean isPrinterConnected() {
        boolean result = true;
        IDzPrinter.PrinterState ps = api.getPrinterState();
        if (ps == null || ps.equals(IDzPrinter.PrinterState.Disconnected)) {
            result = false;
            Toast.makeText(PrintTwoCodeActivity.this, getResources().getString(R.string.pleaseconnectprinter), Toast.LENGTH_SHORT).show();
        } else if (ps.equals(IDzPrinter.PrinterState.Connecting)) {
            result = false;
            Toast.makeText(PrintTwoCodeActivity.this, getResources().getString(R.string.waitconnectingprinter), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    @Override
    public void onRefresh() {
        // Resets paging and reloads page 1 with 20 rows, choosing the endpoint by whether
        // str_search has ever been set.
        curpage = 1;
        if (str_search != null) {
            //带参数刷新
            showSomeRepos(curpage, 20, str_search);

        } else {
            //不带参数刷新
            LoadData(curpage, 20);
        }
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request is sent, so the next load-more asks for the
        // page after it. A failed load puts it back.
        curpage++;
        // Shows the footer while the page loads; the loaders hide it again when a page has fewer
        // than 10 rows or is empty.
        selectArea_lv.showFoort();
        if (str_search != null) {
            showSomeRepos(curpage, 20, str_search);
        } else {
            LoadData(curpage, 20);
        }
    }
}
