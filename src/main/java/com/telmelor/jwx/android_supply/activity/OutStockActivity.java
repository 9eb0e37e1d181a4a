/*
 * Lets the user pick a stocked product and submit an outbound quantity for it to the supply
 * server. The launching intent's type extra picks the mode: 1 and 2 search by a typed code, 3 and
 * 4 look up a barcode passed in the intent; 1 and 3 post to checkDecrGoods, 2 and 4 post to
 * otherDecrGoods with a reason. getData fills a paged list from getGoodsRackInventory. Tapping a
 * row stores its goods id and area id, then opens a quantity popup whose minus button, plus button
 * and text field all write the shared num field. A successful submit opens SuccessActivity, and
 * its RESULT_OK reply closes this screen.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.OutStockAdapter;
import com.telmelor.jwx.android_supply.domin.OutStockBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.SoftKeyBoardListener;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出库
 */
public class OutStockActivity extends BaseActivity implements TextView.OnEditorActionListener, ScrollerListView.IXListViewListener
        , AdapterView.OnItemClickListener,SoftKeyBoardListener.OnSoftKeyBoardChangeListener{

    /**
     * Views looked up once in initView; activity_out_stock is the root whose window token hides
     * the keyboard and which anchors the popup.
     */
    private LinearLayout activity_out_stock,ll_search_bar_out,ll_merchant_empty_not,line_head,line_footer;
    private EditText et_search_out;//根据加菲码搜索
    private ImageView iv_clear_out;
    private TextView tv_search_out;
    private Dialog dialog;//提交出库的loading
    private Dialog dialog_search;//搜索产品的loading
    private ScrollerListView good_list_out_stock;

    private InputMethodManager imm;
    /**
     * Rebuilt by every showOutStockPop call; the submit handler dismisses whichever popup is
     * current.
     */
    private CustomPopWindow out_pop;

    /**
     * Both popup fields are reassigned each time the popup opens and stay null until the first row
     * tap, which is why keyBoardHide checks for null first.
     */
    private EditText tv_num_out_pop;//出库数量
    private EditText et_reason_out_pop;//其他出库原因
    private ImageView iv_del_out_pop;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<OutStockBean> good_list;
    private OutStockAdapter adapter;

    private int type = 0;//1、3盘点出库，2、4其他出库；1、2手动选择产品，3、4条码扫描产品
    /**
     * Quantity shown in the popup and sent as number. The minus button keeps it at or above 0 for
     * types 1 and 3 and at or above 1 for types 2 and 4.
     */
    private int num = 1;
    /**
     * One-based page index for getData; onRefresh resets it to 1 and onLoadMore advances it.
     */
    private int page = 1;
    /**
     * Set from the tapped row and sent with either submit request; empty until a row is tapped.
     */
    private String good_id = "";
    private String area_id = "";
    private int avlSum = 0;
    /**
     * Filled only for types 3 and 4, from the intent's barcode extra.
     */
    private String barcode = "";

    /**
     * initView does all setup, and for types 3 and 4 it also starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_stock);
        initView();
    }

    private void initView() {
        setBack();
        setLeftImg(R.mipmap.nav_return);
        dialog = DialogUtil.toastDialog(this,"正在提交...",false);
        dialog_search = DialogUtil.toastDialog(this,"正在搜索...");
        imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        activity_out_stock = (LinearLayout) findViewById(R.id.activity_out_stock);
        ll_search_bar_out = (LinearLayout) findViewById(R.id.ll_search_bar_out);
        et_search_out = (EditText) findViewById(R.id.et_search_out);
        iv_clear_out = (ImageView) findViewById(R.id.iv_clear_out);
        tv_search_out = (TextView) findViewById(R.id.tv_search_out);

        ll_merchant_empty_not= (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);

        good_list_out_stock = (ScrollerListView) findViewById(R.id.good_list_out_stock);
        Intent intent = getIntent();
        // A missing extra gives 0, which falls through to the finish branch.
        type = intent.getIntExtra("type", 0);
        if(type == 1 || type == 2){
            setTitle("手动选择产品");
            ll_search_bar_out.setVisibility(View.VISIBLE);
        }else if(type == 3 || type == 4){
            setTitle("条码扫描产品");
            ll_search_bar_out.setVisibility(View.GONE);
            barcode = intent.getStringExtra("barcode");
            // getData touches good_list only inside its response callbacks, while the list itself
            // is created a few lines below.
            onRefresh();
        }else{
            finish();
            // The return skips the rest of setup, so for an unknown type the list and listeners
            // are never wired.
            return;
        }

        // Starting quantity is 0 for the count modes 1 and 3 and 1 for modes 2 and 4, matching
        // each mode's floor in the popup.
        num = type == 1||type==3?0:1;

        good_list = new ArrayList<>();
        adapter = new OutStockAdapter(this,good_list);
        good_list_out_stock.setAdapter(adapter);
        good_list_out_stock.setOnItemClickListener(this);
        // Load-more starts enabled; getData then shows or hides the footer from the size of each
        // page.
        good_list_out_stock.setPullLoadEnable(true);
        good_list_out_stock.setXListViewListener(this);

        // Registers this activity for keyboard show and hide callbacks; keyBoardHide repairs a
        // blank quantity field.
        SoftKeyBoardListener.setListener(this, this);

        et_search_out.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon appears only while the search box holds non-blank text.
                if(editable.toString().trim().length() == 0){
                    iv_clear_out.setVisibility(View.GONE);
                }else{
                    iv_clear_out.setVisibility(View.VISIBLE);
                }
            }
        });

        // The activity itself is the click listener, and onClick below routes by view id.
        iv_clear_out.setOnClickListener(this);
        tv_search_out.setOnClickListener(this);

        // The keyboard search key runs the same search as the search button.
        et_search_out.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear_out:
                // Emptying the text makes the watcher above hide this icon again.
                et_search_out.setText("");
                break;
            case R.id.tv_search_out:
                search();
                break;
        }
    }

    /**
     * 出库数量弹框
     */
    private void showOutStockPop(){
        // A new view and popup are built on every row tap, so the popup fields always point at the
        // current popup's widgets.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_out_stock_layout, null);
        TextView tv_tip_value_out_pop = (TextView) contentView.findViewById(R.id.tv_tip_value_out_pop);
        iv_del_out_pop = (ImageView) contentView.findViewById(R.id.iv_del_out_pop);
        tv_num_out_pop = (EditText) contentView.findViewById(R.id.tv_num_out_pop);
        // num carries over from the previous popup because onItemClick does not reset it between
        // rows.
        tv_num_out_pop.setText(num+"");
        et_reason_out_pop = (EditText) contentView.findViewById(R.id.et_reason_out_pop);
        // Modes 2 and 4 show a rounded reason field, which otherDecrGoods reads. For modes 1 and 3
        // the field stays as inflated, and its text is never sent.
        if(type == 2||type==4){
            tv_tip_value_out_pop.setText("请输入要其他出库的数量");
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(20);
            drawable.setColor(getResources().getColor(R.color.window_bg));
            et_reason_out_pop.setBackground(drawable);
            et_reason_out_pop.setVisibility(View.VISIBLE);
            // a_del marks the minus button as already at the mode's floor; other values keep the
            // icon set by the layout.
            if(num == 1) {
                iv_del_out_pop.setImageResource(R.mipmap.a_del);
            }
        }else{
            tv_tip_value_out_pop.setText("请输入实际盘点出库的数量");
            tv_num_out_pop.setText(num+"");
            if(num == 0) {
                iv_del_out_pop.setImageResource(R.mipmap.a_del);
            }
        }
        // Listeners are wired before the popup is shown, so the first taps already reach them.
        handleLogic(contentView);
        // Focusable, so the quantity and reason fields can take keyboard input; on dismissal
        // hideKeyBoard closes the keyboard after a short delay.
        out_pop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.5f)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        hideKeyBoard();
                    }
                })
                .create()
                .showAtLocation(activity_out_stock, Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iv_del_out_pop:
                        // Decrement first, then clamp. In modes 1 and 3 a num of 0 becomes -1 and
                        // is reset to 0; in modes 2 and 4 a num of 1 becomes 0 and is reset to 1.
                        num--;
                        if(type == 1||type==3) {
                            if (num <= 0) {
                                num = 0;
                                tv_num_out_pop.setText(num + "");
                                iv_del_out_pop.setImageResource(R.mipmap.a_del);
                            } else {
                                tv_num_out_pop.setText(num + "");
                                iv_del_out_pop.setImageResource(R.mipmap.a_del_pre);
                            }
                        }else{
                            if (num <= 1) {
                                num = 1;
                                tv_num_out_pop.setText(num + "");
                                iv_del_out_pop.setImageResource(R.mipmap.a_del);
                            } else {
                                tv_num_out_pop.setText(num + "");
                                iv_del_out_pop.setImageResource(R.mipmap.a_del_pre);
                            }
                        }
                        // Keeps the cursor at the end of the new digits.
                        tv_num_out_pop.setSelection(tv_num_out_pop.getText().toString().trim().length());
                        break;
                    case R.id.iv_add_out_pop:
                        // This handler sets no upper bound on the count.
                        num++;
                        tv_num_out_pop.setText(num+"");
                        iv_del_out_pop.setImageResource(R.mipmap.a_del_pre);
                        tv_num_out_pop.setSelection(tv_num_out_pop.getText().toString().trim().length());
                        break;
                    case R.id.tv_submit_out_pop:
                        // Each submit branch closes the popup and shows the blocking loading
                        // dialog before its request; the request callbacks dismiss that dialog.
                        if(type == 1||type==3) {
                            out_pop.dissmiss();
                            dialog.show();
                            checkDecrGoods();
                        }else if(type == 2||type==4){
                            out_pop.dissmiss();
                            dialog.show();
                            otherDecrGoods();
                        }
                        break;
                }
            }
        };

        contentView.findViewById(R.id.iv_del_out_pop).setOnClickListener(listener);
        contentView.findViewById(R.id.iv_add_out_pop).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_submit_out_pop).setOnClickListener(listener);

        tv_num_out_pop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
               String s = editable.toString().trim();
                // An empty field is left alone here, and keyBoardHide fills it back in when the
                // keyboard closes.
                if("".equals(s))
                    return;
                // Typing also triggers this watcher after the minus and plus buttons call setText,
                // so num and the icon stay in step either way. A count too long for an int puts
                // the last count back in the field.
                try {
                    num = Integer.valueOf(s);
                } catch (NumberFormatException e) {
                    tv_num_out_pop.setText(num + "");
                    tv_num_out_pop.setSelection(tv_num_out_pop.getText().toString().trim().length());
                    return;
                }
                setNumView();
            }
        });
    }

    /**
     * Picks the minus icon by comparing num with the mode's floor without changing num. For
     * example, a typed 0 in modes 2 and 4 shows a_del but stays in num until keyBoardHide raises
     * it to 1.
     */
    private void setNumView(){
        if(type == 1||type==3) {
            if (num <= 0) {
                iv_del_out_pop.setImageResource(R.mipmap.a_del);
            } else {
                iv_del_out_pop.setImageResource(R.mipmap.a_del_pre);
            }
        }else{
            if (num <=1) {
                iv_del_out_pop.setImageResource(R.mipmap.a_del);
            } else {
                iv_del_out_pop.setImageResource(R.mipmap.a_del_pre);
            }
        }
    }

    /**
     * 键盘的搜索键的监听
     */
    @Override
    public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
        // Returns true for every action, so the editor's default handling of any other action is
        // consumed as well.
        if (i == EditorInfo.IME_ACTION_SEARCH ) {
            search();
        }
        return true;
    }

    /**
     * 根据加菲码搜索商品信息
     */
    private void search(){
        // A blank code only shows a toast, and no request is sent.
        if(TextUtils.isEmpty(et_search_out.getText().toString().trim())){
            ToastUtil.getInstance(this).showToast("请输入商品编码");
        }else{
            imm.hideSoftInputFromWindow(activity_out_stock.getWindowToken(), 0);
            dialog_search.show();
            // Old rows are cleared and the adapter notified before the new page-1 request, so the
            // list stays empty while the search dialog shows.
            good_list.clear();
            adapter.notifyDataSetChanged();
            onRefresh();
        }
    }

    private void hideKeyBoard(){
        // The hide call runs 100 ms later on the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                imm.hideSoftInputFromWindow(activity_out_stock.getWindowToken(), 0);
            }
        },100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open keyboard when the screen leaves the foreground.
        imm.hideSoftInputFromWindow(activity_out_stock.getWindowToken(), 0);
    }

    /**
     * 盘点出库
     */
    private void checkDecrGoods(){
        RequestParams params = new RequestParams();
        // userId comes from preferences, defaults to 0 and is sent as text.
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId",0)+"".trim());
        params.put("warehouseChildId", area_id);
        params.put("goodsId",good_id);
        params.put("number", num+"");
        // The count submit always sends an empty reason.
        params.put("reason", "");
        BaseHttpClient.getSupply(this, "/outWarehouse/checkDecrGoods", params, new BaseAsyncHttpResponseHandler(this){
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                Log.e("ss",object + " ");
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // Code 1 means success for both submit endpoints, while getData treats code 0
                    // as success.
                    if(jsonObject.optInt("code") == 1){
                        Intent intent = new Intent(OutStockActivity.this,SuccessActivity.class);
                        intent.putExtra("title","返回盘点出库");
                        intent.putExtra("tip","出库成功");
                        // Request code 119 ties this launch to onActivityResult, which closes this
                        // screen on RESULT_OK.
                        startActivityForResult(intent,119 );
                    }else{
                        // Any other code shows the server's msg and leaves the user on the list,
                        // free to tap a row again.
                        ToastUtil.getInstance(OutStockActivity.this).showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the loading dialog was already
                    // dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                dialog.dismiss();
                ToastUtil.getInstance(OutStockActivity.this).showToast("出库失败");
            }
        });
    }

    /**
     * 其他出库
     */
    private void otherDecrGoods(){
        RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId",0)+"".trim());
        params.put("warehouseChildId", area_id);
        params.put("goodsId",good_id);
        params.put("number", num+"");
        // The reason is read from the current popup's field, which still holds its text after the
        // popup was dismissed.
        params.put("reason", et_reason_out_pop.getText().toString().trim());
        BaseHttpClient.getSupply(this, "/outWarehouse/otherDecrGoods", params, new BaseAsyncHttpResponseHandler(this){
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                Log.e("ss1",object + " ");
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    if(jsonObject.optInt("code") == 1){
                        Intent intent = new Intent(OutStockActivity.this,SuccessActivity.class);
                        intent.putExtra("title","返回其他出库");
                        intent.putExtra("tip","出库成功");
                        startActivityForResult(intent,119);
                    }else{
                        ToastUtil.getInstance(OutStockActivity.this).showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                dialog.dismiss();
                ToastUtil.getInstance(OutStockActivity.this).showToast("出库失败");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Data rows start two positions in, so position 2 maps to good_list index 0. Position 1
        // becomes -1 and is ignored, as is anything past the end of the list.
        position = position - 2;
        if (position < 0 || position >= good_list.size()) {
            return;
        }
        OutStockBean outStockBean = good_list.get(position);
        // The row's id and warehouse child id are turned into strings for the request params.
        good_id = outStockBean.getId() + "";
        avlSum = outStockBean.getAvlSum();
        area_id = outStockBean.getWareChildId() + "";
        showOutStockPop();
    }

    @Override
    public void onRefresh() {
        // Goes back to the first page; getData clears the old rows only when that page's response
        // arrives.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. Results are appended because page is no longer
        // 1. A failed load puts the page back.
        page++;
        good_list_out_stock.showFoort();
        getData();
    }

    private void getData(){
        // identify defaults to 3 when the SP store holds no value, and is sent as the query type.
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        String identify = sp.getString("identify", "3");
        RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId",0)+"".trim());
        params.put("type", identify);
        // Modes 1 and 2 query by the typed search code; modes 3 and 4 query by the barcode from
        // the intent.
        if(type == 1||type==2) {
            params.put("jfcode", et_search_out.getText().toString().trim());
        }else{
            params.put("barcode", barcode);
        }
        params.put("page", page + "");
        // Fixed page size of 10, which is also the threshold used below to decide whether more
        // pages may exist.
        params.put("row", 10 + "");
        BaseHttpClient.getSupply(this, "/purchase1/getGoodsRackInventory", params, new BaseAsyncHttpResponseHandler(this){
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                Log.e("ss",object + " ");
                dialog_search.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // Here code 0 is success, unlike the code 1 of the submit endpoints.
                    if(jsonObject.optInt("code") == 0){
                        JSONObject response = jsonObject.getJSONObject("response");
                        // A response whose text nowhere contains body counts as no product found,
                        // and the barcode modes then close the screen.
                        if(!response.toString().contains("body")){
                            ToastUtil.getInstance(OutStockActivity.this).showToast("未找到该产品");
                            if(type == 3||type == 4) {
                                finish();
                            }
                            return;
                        }
                        List<OutStockBean> list = JsonUtil.getRootBodyList(response.toString(),new TypeToken<List<OutStockBean>>(){});
                        if(list != null){
                            ll_merchant_empty_not.setVisibility(View.GONE);
                            // Page 1 replaces the list, and later pages append to it.
                            if(page==1){
                                good_list.clear();
                            }
                            good_list.addAll(list);
                            adapter.notifyDataSetChanged();
                            // A short page, for example 7 of 10 rows, is the last one, so the
                            // footer is hidden; a full page of 10 keeps the footer for another
                            // load.
                            if(list.size() < 10){
                                good_list_out_stock.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }else{
                                good_list_out_stock.showFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }else{
                            // A null parse result shows the empty view only if the list holds no
                            // rows at this point; on page 1 the list is also emptied.
                            if(good_list == null || good_list.size() == 0){
                                ll_merchant_empty_not.setVisibility(View.VISIBLE);
                            }
                            if(page == 1){
                                good_list_out_stock.hideFoort();
                                good_list.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }else{
                                good_list_out_stock.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        // Both refresh and load-more indicators are stopped, whichever one started
                        // this request; onFinish stops them on every other path too.
                        good_list_out_stock.stopRefresh();
                        good_list_out_stock.stopLoadMore();
                    }else{
                        ToastUtil.getInstance(OutStockActivity.this).showToast(jsonObject.getString("msg"));
                        // A failed later page rolls page back, so the next load-more asks for the
                        // same page: page 3 fails, page returns to 2, and the next load asks for 3
                        // again.
                        if(page > 1){
                            page--;
                        }
                        // Barcode modes have the search bar hidden, so a server error closes the
                        // screen.
                        if(type == 3||type == 4) {
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(page > 1){
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                ToastUtil.getInstance(OutStockActivity.this).showToast("获取数据失败");
                dialog_search.dismiss();
                if(page > 1){
                    page--;
                }
                // A network failure in the barcode modes closes the screen in the same way.
                if(type == 3 || type == 4) {
                    finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                good_list_out_stock.stopRefresh();
                good_list_out_stock.stopLoadMore();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the success screen launched with code 119 and returning RESULT_OK closes this
        // activity; any other result leaves the list open.
        if(resultCode == RESULT_OK && requestCode == 119){
            finish();
        }

    }

    /**
     * Nothing needs to happen when the keyboard opens.
     */
    @Override
    public void keyBoardShow(int height) {

    }

    @Override
    public void keyBoardHide(int height) {
        // Null until the first popup opens, so keyboard changes before any row tap do nothing.
        if(tv_num_out_pop != null){
            if(type == 1||type==3) {
                // The count modes turn a blank field into 0.
                if ("".equals(tv_num_out_pop.getText().toString().trim())) {
                    num = 0;
                    tv_num_out_pop.setText(num + "");
                    iv_del_out_pop.setImageResource(R.mipmap.a_del);
                }
            }else{
                // Modes 2 and 4 need at least 1. A typed 0 is rejected with a toast and raised to
                // 1, while a blank field silently becomes 1.
                if (num == 0) {
                    ToastUtil.getInstance(OutStockActivity.this).showToast("出库数量必须大于0");
                    num = 1;
                    tv_num_out_pop.setText(num + "");
                    iv_del_out_pop.setImageResource(R.mipmap.a_del);
                } else {
                    if ("".equals(tv_num_out_pop.getText().toString().trim())) {
                        num = 1;
                        tv_num_out_pop.setText(num + "");
                        iv_del_out_pop.setImageResource(R.mipmap.a_del);
                    }
                }
            }
            // Moves the cursor to the end after any of the rewrites above.
            tv_num_out_pop.setSelection(tv_num_out_pop.getText().toString().trim().length());
        }
    }
}
