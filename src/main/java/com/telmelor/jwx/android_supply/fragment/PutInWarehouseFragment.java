/*
 * Shows a paged, pull-to-refresh list of shipments in state 4 from the supply server and opens the
 * warehouse order details for a tapped row. initView binds the list to an adapter over
 * toInWarehouseRecodeList and starts a first refresh; onRefresh and onLoadMore set curpage and
 * call LoadData with 10 rows per page. Besides paging, each request carries a type derived from
 * App.getIdentify and, when a stored flag is set, a warehouse type filter. The handler replaces
 * rows on page 1, appends them on later pages, switches between the list and the empty view, and
 * rolls curpage back after a failed page.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.activity.WarehouseOrderDetailsActivity;
import com.telmelor.jwx.android_supply.adapter.WarehouseOrderAdapter;
import com.telmelor.jwx.android_supply.domin.OrderBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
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
 * Registered in initView as the list's row-click and refresh/load-more listener, so all list
 * events reach this fragment.
 */
public class PutInWarehouseFragment extends BaseFragment implements AdapterView.OnItemClickListener,ScrollerListView.IXListViewListener {
        private String TAG = "PutInWarehouseFragment";

        private ScrollerListView toInWarehouse_lv;
        private List<OrderBean> toInWarehouseRecodeList ;
        private WarehouseOrderAdapter adapter ;
        private LinearLayout line_head;
        private LinearLayout line_footer;
        private LinearLayout empty_view;

        private LinearLayout ll_merchant_empty_not;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getContentViewId() {
            return R.layout.fragment_toin_warehouse;
        }

        @Override
        public void initView() {
            toInWarehouse_lv = (ScrollerListView) view.findViewById(R.id.toInWarehouse_lv);
            line_head = (LinearLayout) view.findViewById(R.id.line_head);
            line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
            empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);

            // The list and adapter are set up before the first onRefresh, whose handler writes to
            // them.
            toInWarehouseRecodeList = new ArrayList<>();
            adapter = new WarehouseOrderAdapter(getActivity(),toInWarehouseRecodeList);
            toInWarehouse_lv.setAdapter(adapter);
            toInWarehouse_lv.setOnItemClickListener(this);
            toInWarehouse_lv.setPullLoadEnable(true);
            toInWarehouse_lv.setXListViewListener(this);
            onRefresh();
        }
        /**
         * Page last requested; onRefresh sets it to 1, and the response handler may set it back
         * after a failure.
         */
        private int curpage;

        /**
         * Builds and sends the request for one 1-based page of row items. Both callers pass 10 as
         * row, which is the size the handler's last-page check relies on.
         */
        private void LoadData(int pageNum,int row){

            // The state flag is read from the SP preferences file on every load and defaults to
            // false, so a change to it applies from the next page requested.
            SharedPreferences sp = getActivity().getSharedPreferences("SP", getActivity().MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String identify = App.getIdentify();
            Boolean state = sp.getBoolean("state",false);
            // An identify of 1 is sent as type 2, so 1 and 2 request the same type; other values
            // are sent unchanged.
            if (identify.equals("1")) {
                identify="2";
            }
            RequestParams params = new RequestParams();
            params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
            params.put("state", 4 + "");
            params.put("page", pageNum + "");
            params.put("row", row + "");
            params.put("type" ,identify);

            // warehouseType=1 is added only when the stored flag is true; otherwise the parameter
            // is left out.
            if (state){
                params.put("warehouseType", "1");
            }

            BaseHttpClient.getSupply(getActivity(), "/purchase1/showShipments", params, new BaseAsyncHttpResponseHandler(getActivity()) {
                @Override
                public void onSuccess(String object) {
                    try {
                        Log.e(TAG,"过了提示进入获取已入库商品的方法onSuccess"+object);
                        String code = JsonUtil.getCode(object);
                        if ("0".equals(code)) {
                            String response = JsonUtil.getRootValueByAction(object, "response").toString();

                            // A body of exactly [] means an empty page; anything else is parsed
                            // into OrderBean rows.
                            if (!JsonUtil.getRootValueByAction(response, "body").toString().equals("[]")) {
                                toInWarehouse_lv.setVisibility(View.VISIBLE);
                                List<OrderBean> toInWarehousePassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OrderBean>>() {});
                                if (toInWarehousePassedList != null) {
                                    empty_view.setVisibility(View.GONE);
                                    // Page 1 replaces the rows, so a refresh does not stack on the
                                    // old ones; later pages append.
                                    if(pageNum == 1 ){
                                        toInWarehouseRecodeList.clear();
                                    }

                                    toInWarehouseRecodeList.addAll(toInWarehousePassedList);

                                    adapter.notifyDataSetChanged();

                                    // Fewer than 10 rows marks the last page and hides the footer.
                                    // For example, 15 shipments arrive as pages of 10 and 5, and
                                    // the footer is hidden after the second page.
                                    if(toInWarehousePassedList.size() < 10){
                                        toInWarehouse_lv.hideFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }else{
                                        toInWarehouse_lv.showFoort();
                                        line_head.setVisibility(View.GONE);
                                        line_footer.setVisibility(View.GONE);
                                    }

                                }
                            } else {

                                // An empty first page swaps the list for the empty view and clears
                                // old rows. An empty later page keeps the loaded rows and shows a
                                // no-more-data toast.
                                if(pageNum == 1){
                                    toInWarehouse_lv.setVisibility(View.GONE);
                                    empty_view.setVisibility(View.VISIBLE);
                                }

                                if(pageNum == 1){
                                    toInWarehouse_lv.hideFoort();
                                    toInWarehouseRecodeList.clear();
                                    adapter.notifyDataSetChanged();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }else{
                                    ToastUtil.getInstance(getActivity()).showToast("没有更多数据了");
                                    toInWarehouse_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }

                            }

                            // Refresh and load-more share this handler, so both indicators are
                            // stopped. onFinish also stops them when the load fails.
                            toInWarehouse_lv.stopRefresh();
                            toInWarehouse_lv.stopLoadMore();
                        } else {
                            // A non-zero code is a failed page. With pageNum 4, curpage returns to
                            // 3, so the next load-more asks for page 4 again. Page 1 is skipped
                            // because onRefresh always restarts at 1.
                            if (pageNum > 1) {
                                curpage = pageNum - 1;
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is rolled back the same way as a non-zero code.
                        e.printStackTrace();
                        if (pageNum > 1) {
                            curpage = pageNum - 1;
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Network or HTTP errors also roll curpage back.
                    super.onFailure(error, content);
                    if (pageNum > 1) {
                        curpage = pageNum - 1;
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    toInWarehouse_lv.stopRefresh();
                    toInWarehouse_lv.stopLoadMore();
                }
            });
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter adapterItem = parent.getAdapter();
            // The order type comes from the OrderBean the adapter holds at the tapped position,
            // while the shipment id comes from the row's TextView; both go to the details screen
            // as extras.
            OrderBean orderBean = (OrderBean) adapterItem.getItem(position);
            String orderType = orderBean.getOrderType();
            TextView shipmentId = (TextView) view.findViewById(R.id.shipmentId);
            Intent intent = new Intent();
            intent.putExtra("shipmentId",shipmentId.getText());
            intent.putExtra("orderType",orderType);//订单类型
            intent.setClass(getActivity(), WarehouseOrderDetailsActivity.class) ;
            startActivity(intent);
        }

        @Override
        public void onResume() {
            // Every resume reloads from page 1, so returning from the details screen refreshes the
            // list.
            super.onResume();
            onRefresh();
        }

        @Override
        public void onRefresh() {
            // Setting 1 makes the handler clear the old rows before showing the first page.
            curpage = 1;
            LoadData(curpage,10);
        }

        /**
         * curpage moves forward before the request, so each load-more asks for the next page; a
         * failed load moves it back.
         */
        @Override
        public void onLoadMore() {
            curpage++;
            // The footer shows while the next page loads; the handler hides it if that page is
            // short or empty.
            toInWarehouse_lv.showFoort();
            LoadData(curpage,10);
        }
}
