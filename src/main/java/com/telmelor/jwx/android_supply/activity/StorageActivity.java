/*
 * Runs one stock-in of a single product to a chosen storage location. The type extra picks the
 * flow: manual types let the user search a paged product list and tap an item, while barcode types
 * fetch the product by barcode at once. The user then picks a location through
 * OutGoingStockActivity (request 7), which sets area_id and triggers a query of that location's
 * current total. Submitting sends good_id, area_id and num to one of two endpoints chosen by type,
 * and a successful submit opens SuccessActivity (request 119), whose OK result closes this screen.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.StorageAdapter;
import com.telmelor.jwx.android_supply.domin.StorageBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.SoftKeyBoardListener;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for keyboard search actions, pull-to-refresh and load-more, list item
 * taps and soft keyboard show/hide, so each setter in initView is passed this.
 */
public class StorageActivity extends BaseActivity implements TextView.OnEditorActionListener, ScrollerListView.IXListViewListener, AdapterView.OnItemClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    private Dialog dialog_search;
    private Dialog dialog;
    private LinearLayout ll_search_bar_storage;
    private ImageView iv_stock_storage;
    private EditText et_reason_storage;
    private TextView tv_tip_storage;
    /**
     * Read once from the intent in initView; any value outside 1 to 4 finishes the activity before
     * the list and listeners are set up.
     */
    private int type = 0; //1---手动盘点入库        2----条码盘点入库       3---手动其他入库       4---条码其他入库
    private LinearLayout activity_storage;
    private EditText et_search_storage;
    private ImageView iv_clear_storage;
    private TextView tv_search_storage;
    private LinearLayout ll_search_list_storage;
    private ImageView iv_del_storage;
    private LinearLayout not_attend_view;
    private TextView tv_submit_storage;
    private TextView tv_sum_area_storage;
    private LinearLayout ll_stock_tack_storage;
    private TextView tv_stock_name_storage;
    private LinearLayout ll_wify_error;
    private ScrollView ll_good_storage;
    private TextView tv_good_type_storage;
    private TextView tv_good_name_storage;
    private ImageView iv_add_storage;
    /**
     * One-based page sent to showSomeGoods. onRefresh resets it to 1, onLoadMore raises it, and
     * any failed or rejected load lowers it again, but never below 1.
     */
    private int page = 1;
    private StorageAdapter adapter;
    private InputMethodManager imm;
    /**
     * Backing list handed to the adapter; every change is followed by notifyDataSetChanged so the
     * list view matches it.
     */
    private List<StorageBean> good_list;
    /**
     * An empty value means no location is chosen, and submit refuses to run while it is empty. It
     * is cleared each time a new product is picked from the list.
     */
    private String area_id = "";
    /**
     * Only filled for barcode types; manual types leave it empty and never send it.
     */
    private String barcode = "";
    /**
     * Set either from a tapped list item or from the barcode response, then sent to the location
     * picker, the location total query and both submit endpoints.
     */
    private String good_id = "";
    private LinearLayout empty_view;
    private ScrollerListView good_list_storage;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private TextView tv_jfcode_storage;
    /**
     * Quantity to submit. The minus button and keyBoardHide keep it at 1 or more, but the text
     * watcher can set it to 0 while the user is typing.
     */
    private int num = 1;
    private EditText tv_num_storage;
    private View view_status_bar_storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);

        initView();
    }

    private void initView() {
        setBack();
        setLeftImg(R.mipmap.nav_return);
        // dialog covers submit requests and dialog_search covers list and barcode lookups; each
        // network callback dismisses the one that was shown.
        dialog = DialogUtil.toastDialog(this, "正在提交...", false);
        dialog_search = DialogUtil.toastDialog(this, "正在搜索...");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ll_search_list_storage = (LinearLayout) findViewById(R.id.ll_search_list_storage);
        ll_good_storage = (ScrollView) findViewById(R.id.ll_good_storage);
        ll_search_bar_storage = (LinearLayout) findViewById(R.id.ll_search_bar_storage);
        iv_stock_storage = (ImageView) findViewById(R.id.iv_stock_storage);
        tv_tip_storage = (TextView) findViewById(R.id.tv_tip_storage);
        et_reason_storage = (EditText) findViewById(R.id.et_reason_storage);
        activity_storage = (LinearLayout) findViewById(R.id.activity_storage);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        not_attend_view = (LinearLayout) findViewById(R.id.not_attend_view);
        ll_wify_error = (LinearLayout) findViewById(R.id.ll_wify_error);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        ll_stock_tack_storage = (LinearLayout) findViewById(R.id.ll_stock_tack_storage);
        et_search_storage = (EditText) findViewById(R.id.et_search_storage);
        iv_clear_storage = (ImageView) findViewById(R.id.iv_clear_storage);
        iv_del_storage = (ImageView) findViewById(R.id.iv_del_storage);
        iv_add_storage = (ImageView) findViewById(R.id.iv_add_storage);
        tv_search_storage = (TextView) findViewById(R.id.tv_search_storage);
        tv_jfcode_storage = (TextView) findViewById(R.id.tv_jfcode_storage);
        tv_good_name_storage = (TextView) findViewById(R.id.tv_good_name_storage);
        tv_good_type_storage = (TextView) findViewById(R.id.tv_good_type_storage);
        tv_stock_name_storage = (TextView) findViewById(R.id.tv_stock_name_storage);
        tv_sum_area_storage = (TextView) findViewById(R.id.tv_sum_area_storage);
        tv_num_storage = (EditText) findViewById(R.id.tv_num_storage);
        tv_submit_storage = (TextView) findViewById(R.id.tv_submit_storage);
        good_list_storage = (ScrollerListView) findViewById(R.id.good_list_storage);
        view_status_bar_storage = findViewById(R.id.view_status_bar_storage);

        Intent intent = getIntent();
        // A missing extra gives 0, which falls into the final else branch and closes the screen.
        type = intent.getIntExtra("type", 0);

        if (type == 1 || type == 3) {
            setTitle("手动选择产品");
            if (type == 1) {
                tv_tip_storage.setText("请输入实际盘点入库的数量");
            } else {
                tv_tip_storage.setText("请输入其它入库的数量");
            }
            // The reason field is only shown for the two other-stock-in types, and only
            // otherAddGoods sends its text.
            if (type == 3) {
                et_reason_storage.setVisibility(View.VISIBLE);
            }

            ll_search_bar_storage.setVisibility(View.VISIBLE);
            iv_stock_storage.setImageResource(R.mipmap.btn_icon_select_a);
        } else if (type == 2 || type == 4) {
            setTitle("条码扫描产品");
            if (type == 2) {
                tv_tip_storage.setText("请输入实际盘点入库的数量");
            } else {
                tv_tip_storage.setText("请输入其它入库的数量");
            }
            if (type == 4) {
                et_reason_storage.setVisibility(View.VISIBLE);
            }

            // Barcode types have no search bar; the product is looked up at once, and the search
            // dialog stays up until that request's callbacks dismiss it.
            ll_search_bar_storage.setVisibility(View.GONE);
            iv_stock_storage.setImageResource(R.mipmap.btn_icon_scan);
            barcode = intent.getStringExtra("barcode");
            dialog_search.show();
            getScanGoodData();
        } else {
            // finish does not stop this method, so the return skips building the list, the adapter
            // and the listeners.
            finish();
            return;
        }

        good_list = new ArrayList<>();
        adapter = new StorageAdapter(this, good_list);
        good_list_storage.setAdapter(adapter);
        good_list_storage.setOnItemClickListener(this);
        good_list_storage.setPullLoadEnable(true);//可以加载更多
        good_list_storage.setXListViewListener(this);//监听刷新和加载更多

        et_search_storage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears only while the trimmed search text is non-blank.
                if (s.toString().trim().length() == 0) {
                    iv_clear_storage.setVisibility(View.GONE);
                } else {
                    iv_clear_storage.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_num_storage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String numText = s.toString().trim();
                // Blank text is ignored here, so num keeps its last value until keyBoardHide puts
                // 1 back into the field.
                if (!"".equals(numText)) {
                    // setText calls from the plus and minus buttons also pass through here and
                    // recompute num from the new text. A number too long for an int puts the
                    // last num back in the field.
                    try {
                        num = Integer.valueOf(numText);
                    } catch (NumberFormatException e) {
                        // This setText fires the watcher again with a valid number, which parses
                        // cleanly, so the fallback does not loop.
                        tv_num_storage.setText("" + num);
                        tv_num_storage.setSelection(tv_num_storage.getText().toString().trim().length());
                        return;
                    }
                    // No lower bound is applied here. Typing 12 gives num 12 and the active minus
                    // icon, while typing 0 gives num 0 and the greyed icon.
                    setNumView();
                }
            }
        });


        iv_clear_storage.setOnClickListener(this);
        tv_search_storage.setOnClickListener(this);
        et_search_storage.setOnEditorActionListener(this);
        ll_stock_tack_storage.setOnClickListener(this);
        iv_del_storage.setOnClickListener(this);
        iv_add_storage.setOnClickListener(this);
        tv_submit_storage.setOnClickListener(this);
        tv_num_storage.setOnClickListener(this);

        SoftKeyBoardListener.setListener(this, this);//监听软键盘
    }


    /**
     * Greys the minus icon when num is 1 or less and shows the active icon otherwise.
     */
    private void setNumView() {
        if (num <= 1) {
            iv_del_storage.setImageResource(R.mipmap.a_del);
        } else {
            iv_del_storage.setImageResource(R.mipmap.a_del_pre);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_storage://清除搜索内容
                et_search_storage.setText("");
                break;
            case R.id.tv_search_storage://搜索
                search();
                break;
            case R.id.ll_stock_tack_storage:
                // Passes the current product id to the picker; the chosen location comes back
                // through onActivityResult with request code 7.
                Intent intent = new Intent(this, OutGoingStockActivity.class);
                intent.putExtra("goodsId", good_id);
                startActivityForResult(intent, 7);
                break;
            case R.id.iv_del_storage:
                // The floor is 1. For example, num 1 drops to 0 and is set back to 1, and the
                // greyed icon is shown.
                num--;
                if (num <= 1) {
                    num = 1;
                    tv_num_storage.setText("" + num);
                    iv_del_storage.setImageResource(R.mipmap.a_del);
                } else {
                    tv_num_storage.setText("" + num);
                    iv_del_storage.setImageResource(R.mipmap.a_del_pre);
                }
                // Moves the cursor to the end after setText, since setText places it at the start.
                tv_num_storage.setSelection(tv_num_storage.getText().toString().trim().length());
                break;
            case R.id.iv_add_storage:
                // No upper bound is applied here; the watcher re-parses the new text, and a value
                // too large for an int is rejected there.
                num++;
                tv_num_storage.setText("" + num);
                iv_del_storage.setImageResource(R.mipmap.a_del_pre);
                tv_num_storage.setSelection(tv_num_storage.getText().toString().trim().length());
                break;
            case R.id.tv_submit_storage://提交
                // Only the location is checked before sending; the product and quantity are sent
                // as they stand. Types 1 and 2 use checkAddGoods, types 3 and 4 use otherAddGoods.
                if (!"".equals(area_id)) {
                    if (type == 1 || type == 2) {
                        dialog.show();
                        checkAddGoods();
                    } else if (type == 3 || type == 4) {
                        dialog.show();
                        otherAddGoods();
                    }
                } else {
                    ToastUtil.getInstance(this).showToast("请选择库位");
                }
                break;
        }
    }

    //获取搜索数据
    private void search() {
        String search = et_search_storage.getText().toString().trim();
        // A blank keyword only shows a toast and sends no request.
        if (TextUtils.isEmpty(search)) {
            ToastUtil.getInstance(this).showToast("请输入商品编码");
        } else {
            // Hides the keyboard, swaps the product pane for the list pane and empties the list
            // before onRefresh loads page 1. getData reads the keyword from the field at request
            // time.
            imm.hideSoftInputFromWindow(activity_storage.getWindowToken(), 0);
            dialog_search.show();
            ll_search_list_storage.setVisibility(View.VISIBLE);
            ll_good_storage.setVisibility(View.GONE);
            good_list.clear();
            adapter.notifyDataSetChanged();
            onRefresh();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard so it does not stay open over whatever screen comes next.
        imm.hideSoftInputFromWindow(activity_storage.getWindowToken(), 0);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        // Returns true for every action, so non-search editor actions are also consumed.
        return true;
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advance before the request, since getData reads page; a failed load puts it back.
        page++;
        good_list_storage.showFoort();
        getData();
    }

    /**
     * Requests one page of 15 rows filtered by the search text. Page 1 replaces the list and later
     * pages append to it.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("keyword", et_search_storage.getText().toString().trim());
        params.put("page", page + "");
        params.put("row", 15 + "");
        BaseHttpClient.getSupply(this, "/purchase1/showSomeGoods", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e("sss", s + " ");
                dialog_search.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // This endpoint treats code 0 as success, while both submit endpoints treat
                    // code 1 as success.
                    if (jsonObject.optInt("code") == 0) {
                        JSONObject response = jsonObject.getJSONObject("response");
                        // A null parse result is handled as no more data, like an empty page.
                        List<StorageBean> data = JsonUtil.getRootBodyList(response.toString(), new TypeToken<List<StorageBean>>() {
                        });
                        if (data != null) {
                            empty_view.setVisibility(View.GONE);
                            if (page == 1) {
                                good_list.clear();
                            }
                            good_list.addAll(data);
                            adapter.notifyDataSetChanged();
                            // The load-more footer is hidden when fewer than 10 items arrive. For
                            // example, a second page returning 7 items is appended and the footer
                            // is hidden.
                            if (data.size() < 10) {
                                good_list_storage.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                good_list_storage.showFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }

                        } else {
                            // The empty view only appears when nothing at all is in the list, so
                            // an empty later page keeps the items already shown.
                            if (good_list == null || good_list.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            if (page == 1) {
                                good_list_storage.hideFoort();
                                good_list.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                good_list_storage.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        //数据刷新完毕
                        good_list_storage.stopRefresh();
                        good_list_storage.stopLoadMore();

                    } else {
                        // Shows the server message and rolls back the page advanced by onLoadMore,
                        // so the next load asks for the same page again.
                        ToastUtil.getInstance(StorageActivity.this).showToast(new JSONObject(s).getString("msg"));
                        if (page > 1) {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) {
                        page--;
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dialog_search.dismiss();
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // onFinish stops both the refresh and load-more indicators whatever the outcome,
                // including the JSON error path, which does not stop them itself.
                super.onFinish();
                good_list_storage.stopRefresh();
                good_list_storage.stopLoadMore();
            }
        });
    }


    /**
     * Looks up the scanned barcode. On success it fills the product pane from the first match, an
     * empty result shows a toast and closes the screen, a network failure also closes it, and a
     * non-zero code only shows a toast and leaves the product pane hidden.
     */
    private void getScanGoodData() {
        RequestParams params = new RequestParams();
        params.put("barcode", barcode);
        BaseHttpClient.getSupply(this, "/purchase1/getGoodsByBarcode", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e("scan_good", s + " ");
                dialog_search.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 0) {
                        JSONObject res = jsonObject.getJSONObject("response");
                        JSONArray body = res.getJSONArray("body");
                        if (body != null && body.length() != 0) {
                            // Only the first match is used when the barcode maps to several
                            // products.
                            JSONObject good_obj = body.getJSONObject(0);
                            tv_jfcode_storage.setText(good_obj.getString("jfcode"));
                            tv_good_name_storage.setText(good_obj.getString("goodsName"));
                            tv_good_type_storage.setText(good_obj.getString("typeName"));
                            good_id = good_obj.getString("id");
                            ll_good_storage.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.getInstance(StorageActivity.this).showToast("未找到相关产品");
                            StorageActivity.this.finish();
                        }
                    } else {
                        ToastUtil.getInstance(StorageActivity.this).showToast("获取数据失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.getInstance(StorageActivity.this).showToast("获取数据失败");
                dialog_search.dismiss();
                StorageActivity.this.finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by 2 before indexing good_list, and taps outside the list range
        // are ignored. For example, position 2 maps to item 0.
        int go_p = position - 2;
        if (go_p >= 0 && go_p < good_list.size()) {
            ll_search_list_storage.setVisibility(View.GONE);
            ll_good_storage.setVisibility(View.VISIBLE);
            StorageBean bean = good_list.get(go_p);
            tv_jfcode_storage.setText(bean.getJfcode());
            tv_good_name_storage.setText(bean.getName());
            tv_good_type_storage.setText(bean.getType_name());

            // Choosing a new product resets the location picker to its unselected look and clears
            // area_id, so a location must be chosen again before submitting.
            iv_stock_storage.setVisibility(View.VISIBLE);
            ll_stock_tack_storage.setBackground(getResources().getDrawable(R.drawable.bg_system_radius_frame));
            tv_stock_name_storage.setText("选择库位");
            tv_sum_area_storage.setVisibility(View.GONE);
            area_id = "";
            good_id = bean.getId() + "";

        }

    }


    private void checkAddGoods() {
        RequestParams params = new RequestParams();
        // The user id comes from preferences with 0 as the default. The trim applies only to the
        // empty string literal, so the value sent is just the id as a decimal.
        int userId = PreferencesUtil.getInstance().getIntValue("userId", 0);
        params.put("userId", userId + "".trim());
        params.put("warehouseChildId", area_id);
        params.put("goodsId", good_id);
        params.put("number", num + "");

        BaseHttpClient.getSupply(this, "/purchase1/checkAddGoods", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e("otherAddGoods", s + " ");
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code 1 is success for this endpoint. Any other code shows the server message
                    // and leaves the form as it is for another try.
                    if (jsonObject.optInt("code") == 1) {
                        Intent intent1 = new Intent(StorageActivity.this, SuccessActivity.class);
                        intent1.putExtra("title", "返回盘点入库");
                        intent1.putExtra("tip", "入库成功");
                        // Request code 119 ties the success screen's OK result to finish in
                        // onActivityResult.
                        startActivityForResult(intent1, 119);
                    } else {
                        ToastUtil.getInstance(StorageActivity.this).showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dialog.dismiss();
                ToastUtil.getInstance(StorageActivity.this).showToast("入库失败");
            }
        });
    }


    private void otherAddGoods() {
        RequestParams params = new RequestParams();
        int userId = PreferencesUtil.getInstance().getIntValue("userId", 0);
        params.put("userId", userId + "".trim());
        params.put("warehouseChildId", area_id);
        params.put("goodsId", good_id);
        params.put("number", num + "");
        // Same fields as checkAddGoods plus the trimmed reason text, which is sent even when
        // empty.
        params.put("reason", et_reason_storage.getText().toString().trim());

        BaseHttpClient.getSupply(this, "/purchase1/otherAddGoods", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e("otherAddGoods", s + " ");
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 1) {
                        Intent intent1 = new Intent(StorageActivity.this, SuccessActivity.class);
                        intent1.putExtra("title", "返回其他入库");
                        intent1.putExtra("tip", "入库成功");
                        startActivityForResult(intent1, 119);
                    } else {
                        ToastUtil.getInstance(StorageActivity.this).showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dialog.dismiss();
                ToastUtil.getInstance(StorageActivity.this).showToast("入库失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Request 7 applies the picked location and then queries its
        // total for the current product; request 119 closes this screen after a successful
        // stock-in.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7 && data != null) {
                iv_stock_storage.setVisibility(View.GONE);
                ll_stock_tack_storage.setBackground(getResources().getDrawable(R.drawable.bg_system_radius_frame1));
                tv_stock_name_storage.setText("库位：" + data.getStringExtra("area_name"));
                // area_id must be set before getAreaSum, which reads it into the request.
                area_id = data.getStringExtra("area_id");
                getAreaSum();
            } else if (requestCode == 119) {
                finish();
            }
        }
    }

    //获取该库位的货物总量
    private void getAreaSum() {
        // Reads the current quantity of good_id at area_id. A missing, empty or literal null sum
        // is shown as 0, and a network failure leaves the total hidden.
        RequestParams params = new RequestParams();
        params.put("childId", area_id);
        params.put("goodsId", good_id);
        BaseHttpClient.getSupply(this, "/purchase1/getChildGoodsSum", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    Log.e("sum", s + "  ");
                    JSONObject resObj = new JSONObject(s);
                    if (resObj.getInt("code") == 0) {
                        // optString returns an empty string for a missing key, which the check
                        // below shows as 0.
                        String sum = resObj.optString("sum");
                        if (sum != null && !"null".equals(sum) && !"".equals(sum)) {
                            tv_sum_area_storage.setText("当前库位数量为" + sum);
                        } else {
                            tv_sum_area_storage.setText("当前库位数量为0");
                        }
                        tv_sum_area_storage.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void keyBoardShow(int h) {
        Log.e("aa", "键盘打开");
    }

    @Override
    public void keyBoardHide(int h) {
        Log.e("aa", "键盘关闭");
        // Runs when the keyboard closes and repairs the quantity field: 0 shows a toast and
        // becomes 1, and blank text becomes 1 with no toast. The setText calls pass back through
        // the watcher with the value 1.
        if (num == 0) {
            ToastUtil.getInstance(this).showToast("入库数量必须大于0");
            num = 1;
            tv_num_storage.setText("" + num);
            iv_del_storage.setImageResource(R.mipmap.a_del);
        } else if ("".equals(tv_num_storage.getText().toString().trim())) {
            num = 1;
            tv_num_storage.setText("" + num);
            iv_del_storage.setImageResource(R.mipmap.a_del);
        }
        // Keeps the cursor at the end of the quantity field whether or not it was rewritten.
        tv_num_storage.setSelection(tv_num_storage.getText().toString().trim().length());
    }


}
