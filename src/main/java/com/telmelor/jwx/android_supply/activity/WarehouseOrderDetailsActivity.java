/*
 * Shows the goods of one inbound shipment in a paged pull-to-refresh list, and matches barcodes
 * sent by a hardware scanner broadcast against that shipment. onCreate reads shipmentId and
 * orderType from the launching intent, and initView passes both into the adapter. Each onResume
 * registers the barcode receiver and calls onRefresh, so page 1 is reloaded whenever the screen
 * comes back to the front; onPause unregisters the receiver. Paging state lives in curpage:
 * onRefresh resets it, onLoadMore advances it, and the failure paths of LoadData roll it back. A
 * scanned barcode goes to getLoadData, which opens SearchWarehouseAreaActivity for the first
 * matching goods line.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.WarehouseOrderDetailsAdapter;
import com.telmelor.jwx.android_supply.domin.WarehouseOrderDetail;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 入库订单详情
 */
public class WarehouseOrderDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    //入库订单列表
    private ScrollerListView order_details_lv;
    //底部
    private LinearLayout line_footer;
    //顶部
    private LinearLayout line_head;
    private String TAG = WarehouseOrderDetailsActivity.class.getSimpleName();
    //当前页码
    private int curpage;
    //订单数据列表
    private List<WarehouseOrderDetail> orderDetailsRecodeList;
    //条形码列表
    private ArrayList<String> barcodeList = new ArrayList<String>();
    //适配器
    private  WarehouseOrderDetailsAdapter adapter;
    //订单ID
    private String shipmentId;
    //订单类型
    private String orderType;
    //空布局
    private LinearLayout empty_view,ll_wify_error,ll_merchant_empty_not;
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_order_details);
        // The extras must be read before initView runs, because the adapter is built with
        // shipmentId and orderType. getLoadData also trims shipmentId, so the caller has to supply
        // it.
        Intent intent = getIntent();
        //得到上个页面传来的数据
        shipmentId = intent.getStringExtra("shipmentId");
        orderType = intent.getStringExtra("orderType");
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);//设置返回箭头
        setTitle("订单详情");
        order_details_lv = (ScrollerListView) findViewById(R.id.order_details_lv);
        line_head = (LinearLayout)findViewById(R.id.line_head);
        line_footer = (LinearLayout)findViewById(R.id.line_footer);
         // empty_view is bound to the ll_merchant_empty_not layout; LoadData shows it when a first
         // page, or a page loaded into an empty list, comes back with no rows.
         empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        ll_wify_error = (LinearLayout)findViewById(R.id.ll_wify_error);
        // The adapter keeps this same list instance, so LoadData clears and appends in place and
        // then calls notifyDataSetChanged instead of replacing the list.
        orderDetailsRecodeList = new ArrayList<>();
        adapter = new WarehouseOrderDetailsAdapter(this,orderDetailsRecodeList,shipmentId);
        adapter.setOrderType(orderType);
        order_details_lv.setAdapter(adapter);
        order_details_lv.setOnItemClickListener(this);
        // Enables the pull-up footer; LoadData hides or shows it afterwards, depending on whether
        // a full page of 10 rows arrived.
        order_details_lv.setPullLoadEnable(true);
        order_details_lv.setXListViewListener(this);
    }

    /**
     * 扫码商品匹配
     * @param shipmentId  订单ID
     * @param goods_barcode 商品条形码
     */
    private  void getLoadData(String shipmentId,final String goods_barcode){
        // Query: the shipment id and barcode with whitespace trimmed, warehouseType=1 only when
        // the stored "state" flag in the SP preferences is true (it defaults to false when
        // absent), and the current orderType.
        RequestParams requestParams = new RequestParams();
        requestParams.put("shipmentId",shipmentId.trim());
        requestParams.put("barcode",goods_barcode.trim());
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Boolean state = sp.getBoolean("state", false);
        if(state){
            requestParams.put("warehouseType","1");
        }
        requestParams.put("orderType",orderType);
        BaseHttpClient.getSupply(this, "/purchase1/showShipmentGoodsByBarcode", requestParams, new BaseAsyncHttpResponseHandler(this){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    String code = JsonUtil.getCode(response);
                    // This endpoint reports success with code "1", while the list endpoint used in
                    // LoadData reports it with "0".
                    if ("1".equals(code)){
                        Log.e(TAG,"过了提示进入获取入库商品的方法onSuccess" + response);
                        String rootBody = JsonUtil.getRootValueByAction(response, "response").toString();
                        String values = JsonUtil.getRootValueByAction(rootBody, "body").toString();
                        List<WarehouseOrderDetail> orderDetailsPassedList = JsonUtil.getRootBodyList(rootBody, new TypeToken<List<WarehouseOrderDetail>>() {
                        });
                        if (orderDetailsPassedList == null || orderDetailsPassedList.size() == 0){
                            ToastUtil.getInstance(WarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
                        }else {
                            // Only the first matched line is checked; appending "" turns the order
                            // state into text whatever its type. A state of "1" stops with the
                            // "already stored" toast, and any other state continues to the
                            // location screen.
                            if ("1".equals(orderDetailsPassedList.get(0).getOrderState() + "")){
                                ToastUtil.getInstance(WarehouseOrderDetailsActivity.this).showToast("该商品已经完成入库操作");
                            }else {
                                //匹配到商品了，进入货位匹配界面
                                Intent intent = new Intent();
                                // Hands on the first match's goods id, fSum, rSum and secondId as
                                // strings, together with this screen's shipmentId and orderType.
                                Bundle bundle = new Bundle();
                                // 传递商品ID
                                bundle.putString("goods_Id",orderDetailsPassedList.get(0).getGoodsId());
                                bundle.putString("fSum",orderDetailsPassedList.get(0).getfSum() + "" );
                                bundle.putString("rSum",orderDetailsPassedList.get(0).getrSum() + "" );
                                bundle.putString("shipmentId",shipmentId);
                                bundle.putString("orderType",orderType);
                                bundle.putString("secondId",orderDetailsPassedList.get(0).getSecondId() + "");
                                intent.putExtras(bundle);
                                intent.setClass(WarehouseOrderDetailsActivity.this, SearchWarehouseAreaActivity.class);
                                startActivity(intent);
                            }
                        }
                    }else {
                        // A non-"1" code gets a toast text that differs from the parse-error and
                        // network-failure toasts, so the three cases can be told apart.
                        ToastUtil.getInstance(WarehouseOrderDetailsActivity.this).showToast("没找到相关商品1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance(WarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.getInstance(WarehouseOrderDetailsActivity.this).showToast("没找到相关商品");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * 获取相关数据
     * @param page 页码
     * @param rows 每页条数
     */
    private void LoadData(int page,int rows) {
        // Both the page number and the row count are sent as text, and the row count goes under
        // the key "row".
        RequestParams requestParams = new RequestParams();
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Boolean state = sp.getBoolean("state", false);
        requestParams.put("shipmentId",shipmentId);
        requestParams.put("page",""+page);
        requestParams.put("row",""+rows);
        requestParams.put("orderType",orderType);
        if(state){
            requestParams.put("warehouseType","1");
        }
        BaseHttpClient.getSupply(this, "/purchase1/showShipmentChildGoods", requestParams, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try{
                    String code = JsonUtil.getCode(response);
                    if ("0".equals(code)){//如果请求数据的code为0，表示数据请求成功了
                        Log.e(TAG,"过了提示进入获取入库商品的方法onSuccess" + response);
                        ll_wify_error.setVisibility(View.GONE);
                        String rootResponse = JsonUtil.getRootValueByAction(response, "response").toString();
                        String rootBody = JsonUtil.getRootValueByAction(rootResponse, "body").toString();
                        // Only the exact body text [] counts as empty; any other body goes to
                        // parsing.
                        if (rootBody.equals("[]")){//判断body值（json数据）是否为空
                            if (page == 1 || orderDetailsRecodeList.isEmpty()){//第一页为空（列表将被清空）或列表为空
                                empty_view.setVisibility(View.VISIBLE);//显示空页面布局
                            }
                            // An empty page 1 clears all rows. An empty later page keeps the rows
                            // already loaded and only reports that there is no more data.
                            if (page == 1){
                                order_details_lv.hideFoort();
                                orderDetailsRecodeList.clear();//清空数据列表
                                adapter.notifyDataSetChanged();//刷新数据
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }else {
                                ToastUtil.getInstance(WarehouseOrderDetailsActivity.this).showToast("没有更多数据了");
                                order_details_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }else {
                            // If the parse returns null, the list and the empty view are left as
                            // they were.
                            List<WarehouseOrderDetail> orderDetailsPassedList = JsonUtil.getRootBodyList(rootResponse, new TypeToken<List<WarehouseOrderDetail>>() {});
                            if (orderDetailsPassedList != null){
                                empty_view.setVisibility(View.GONE);
                                // Page 1 replaces the rows and later pages append. For example, a
                                // refresh that returns 10 rows and then a load-more that returns 4
                                // leaves 14 rows, with the footer hidden.
                                if (page == 1){
                                    orderDetailsRecodeList.clear();
                                }
                                orderDetailsRecodeList.addAll(orderDetailsPassedList);
                                adapter.notifyDataSetChanged();
                                for (WarehouseOrderDetail warehouseOrderDetailsRecode : orderDetailsRecodeList) {
                                }
                                // The threshold of 10 matches the page size passed by onRefresh
                                // and onLoadMore, so both must change together; a short page means
                                // there is nothing more to load.
                                if (orderDetailsPassedList.size() < 10){
                                    order_details_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }else {
                                    order_details_lv.showFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Both indicators are stopped here on success, and again in onFinish for
                        // every outcome.
                        order_details_lv.stopRefresh();
                        order_details_lv.stopLoadMore();
                    }else{
                        ll_wify_error.setVisibility(View.VISIBLE);
                        // Rolls back the page that failed so the next onLoadMore asks for it
                        // again. For example, if page 3 fails, curpage goes back to 2 and the next
                        // pull requests page 3. Page 1 has nothing to roll back.
                        if (page > 1) {
                            curpage = page - 1;
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    ll_wify_error.setVisibility(View.VISIBLE);
                    if (page > 1) {
                        curpage = page - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ll_wify_error.setVisibility(View.VISIBLE);
                if (page > 1) {
                    curpage = page - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the refresh and load-more
                // spinners always stop.
                order_details_lv.stopRefresh();
                order_details_lv.stopLoadMore();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果（商品不符时提示）
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // Bundle.getBoolean returns false when the "barcode" extra is missing, so a result
            // without that extra also shows the mismatch toast.
            Boolean result = bundle.getBoolean("barcode");
            if (!result){
                ToastUtil.getInstance(WarehouseOrderDetailsActivity.this).showToast("商品与实际不符");
            }
        }
    }
    /**
     * The action name the scanner uses for its broadcast; DATA is the extra key that carries the
     * decoded text.
     */
    final  String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
    final String  DATA  ="data";
    /**
     * One receiver instance lives as long as the activity; registering it in onResume and
     * unregistering it in onPause must stay paired, so it only reacts while the screen is in the
     * foreground.
     */
    private ToWarehouseOrderDetailReceiver mainReceiver = new ToWarehouseOrderDetailReceiver();
    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DATA_CODE_RECEIVED);
        registerReceiver(mainReceiver, filter);
    }
    private class ToWarehouseOrderDetailReceiver extends BroadcastReceiver  {

        @Override
        public void onReceive(Context context, Intent intent) {
            String barcode = intent.getStringExtra(DATA);
            Log.e("OutMerchantReceiver", "" + barcode);
            // Null or empty scans are ignored; any other barcode is looked up against the current
            // shipmentId.
            if (null != barcode && !barcode.isEmpty()) {
                getLoadData(shipmentId,barcode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
        // Reloading on every resume rebuilds the list after returning from
        // SearchWarehouseAreaActivity, where stock may have changed.
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mainReceiver);
    }

    /**
     * 下拉刷新的回掉方法
     */
    @Override
    public void onRefresh() {
        // Resets paging to the first page with a page size of 10.
        curpage = 1;
        LoadData(curpage,10);
    }

    /**
     * 上拉加载更多的回掉方法
     */
    @Override
    public void onLoadMore() {
        // The counter is advanced before the request; the failure paths in LoadData undo the step.
        curpage+=1;
        order_details_lv.showFoort();
        LoadData(curpage,10);

    }
}
