/*
 * Lists shipment orders of state 3 for the current user in a pull-to-refresh, load-more list and
 * opens SelectAreaNameActivity for a tapped row. onRefresh and onLoadMore set the page counter
 * curpage and call LoadData. Its response handler fills the list shared with the adapter, switches
 * between list and empty view, shows or hides the load-more footer, and moves curpage back when a
 * later page fails. A refresh runs from initView and again on every onResume, so the list reloads
 * whenever the screen returns.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.activity.SelectAreaNameActivity;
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
 * 供应商订单列表界面（state为3的发货单）
 */
public class InSupperVisonFragment extends BaseFragment implements AdapterView.OnItemClickListener,ScrollerListView.IXListViewListener  {
    private String TAG = "SupperVisonActivity";

        //数据源
    private List<OrderBean> supperVisonRecodeList;
    private ScrollerListView supper_vison_lv;
    /**
     * 1-based page of the latest request; onLoadMore raises it before sending, and the failure
     * paths step it back so the same page is asked for again.
     */
    private int curpage;
    private LinearLayout line_head,line_footer;
    /**
     * Built over supperVisonRecodeList, which LoadData clears and appends to before calling
     * notifyDataSetChanged.
     */
    private WarehouseOrderAdapter adapter;
    /**
     * Assigned from the ll_merchant_empty_not layout and shown in place of the list when there are
     * no rows.
     */
    private LinearLayout empty_view;
    private LinearLayout ll_merchant_empty_not;

    /*
     *每次回到界面时刷新数据
     * */
    @Override
    public void onResume(){ //获取数据
        // Also runs after initView on the first display, so both send a page-1 request then; after
        // that, each return to the screen reloads from page 1.
        super.onResume();
        onRefresh();
    }
    @Override
    public int getContentViewId() {
        return R.layout.activity_supper_vison;
    }

    @Override
    public void initView() {
        supper_vison_lv = (ScrollerListView) view.findViewById(R.id.supper_vison_lv);
        line_head= (LinearLayout) view.findViewById(R.id.line_head);
        line_footer= (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        //初始化加载数据
        supperVisonRecodeList = new ArrayList<>();
        // The list is created before the adapter because it is passed in; LoadData later updates
        // this same list and then notifies the adapter.
        adapter = new WarehouseOrderAdapter(getActivity(),supperVisonRecodeList);
        supper_vison_lv.setAdapter(adapter);
        supper_vison_lv.setOnItemClickListener(this);//item点击事件
        // Enables the load-more footer and routes both pull gestures to onRefresh and onLoadMore.
        supper_vison_lv.setPullLoadEnable(true);
        supper_vison_lv.setXListViewListener(this);
        onRefresh();
    }
    //加载数据
    private void LoadData(final int pageNum, int pageSize) {
        // Order type and warehouse filter come from the private SP preferences: identify defaults
        // to 3 and state to false when not yet written.
        SharedPreferences sp = getActivity().getSharedPreferences("SP", Context.MODE_PRIVATE);

//取得相应的值，如果没有该值，说明还未写入，使用默认值

        SharedPreferences.Editor edit = sp.edit();
        String identify = sp.getString("identify", "3");
        Boolean state = sp.getBoolean("state", false);
        RequestParams params = new RequestParams();
        // Every value is sent as a string; userId falls back to 0 when none is stored, and the
        // shipment state is fixed at 3 for this screen.
        params.put("userId",""+ PreferencesUtil.getInstance().getIntValue("userId",0));
        params.put("state", "3");
        params.put("page","" + pageNum);
        params.put("row",""+pageSize);
        params.put("type",identify);
        // warehouseType 1 is added only when the stored state flag is true; otherwise the
        // parameter is absent.
        if (state) {

            params.put("warehouseType", "1");
        }
        BaseHttpClient.getSupply(getActivity(), "/purchase1/showShipments", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    String code = JsonUtil.getCode(content);
                    // A code other than 0 goes to the else below, which only steps the page back;
                    // the list and empty view stay as they were.
                    if ("0".equals(code)){  //响应成功
                        Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + content);
                        String response = JsonUtil.getRootValueByAction(content, "response").toString();
                        String body = JsonUtil.getRootValueByAction(response, "body").toString();
                        Log.e(TAG, "body" + body);
                        // A body of exactly [] marks a page with no rows; any other body is parsed
                        // into OrderBean items, and a null result leaves the list untouched.
                        if (!body.equals("[]")) {
                            supper_vison_lv.setVisibility(View.VISIBLE);
                            List<OrderBean> supperVisonPassedList = JsonUtil.getRootBodyList(response,
                                    new TypeToken<List<OrderBean>>() {
                                    });
                            if (supperVisonPassedList != null) {

                                empty_view.setVisibility(View.GONE);
                                // Page 1 replaces the rows and later pages append, so refreshing
                                // after three pages have loaded leaves only the newest 10 rows.
                                if (pageNum == 1) {//第一页加载时候是全部刷新数据
                                    supperVisonRecodeList.clear();
                                }
                                supperVisonRecodeList.addAll(supperVisonPassedList);
                                adapter.notifyDataSetChanged();
                                // A page shorter than the size of 10 means no more data, so the
                                // footer is hidden. For example, 7 rows hide it, while exactly 10
                                // keep it, and the next pull asks for the following page, which
                                // may come back empty.
                                if (supperVisonPassedList.size() < 10) {
                                    supper_vison_lv.hideFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                } else {
                                    supper_vison_lv.showFoort();
                                    line_head.setVisibility(View.GONE);
                                    line_footer.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // The empty view is shown when page 1 (which clears the list below)
                            // or a load into an empty list has no rows.
                            if (pageNum == 1 || supperVisonRecodeList.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                supper_vison_lv.setVisibility(View.GONE);
                            }
                            // An empty page 1 clears stale rows from an earlier refresh; an empty
                            // later page keeps the loaded rows and tells the user there is nothing
                            // more.
                            if (pageNum == 1) {
                                supper_vison_lv.hideFoort();
                                supperVisonRecodeList.clear();
                                adapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);

                            } else {
                                ToastUtil.getInstance(getActivity()).showToast("没有更多数据了");
                                supper_vison_lv.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                        // Both indicators are stopped in this code-0 path and again in onFinish.
                        supper_vison_lv.stopRefresh();
                        supper_vison_lv.stopLoadMore();
                    } else {
                        // The rollback uses the pageNum captured for this request: a failed page 3
                        // sets curpage to 2, so the next load-more asks for page 3 again. Page 1
                        // has nothing to undo.
                        if (pageNum > 1) {
                            curpage = pageNum - 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageNum > 1) {
                        curpage = pageNum - 1;
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (pageNum > 1) {
                    curpage = pageNum - 1;
                }
                // Unlike a non-zero code or bad JSON, a transport failure also shows a
                // server-error toast.
                ToastUtil.getInstance(getActivity()).showToast("服务器异常");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                supper_vison_lv.stopRefresh();
                supper_vison_lv.stopLoadMore();
            }
        });


    }


    public void onClick(View view) {
    }

    /**
     * 列表点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The shipment id is read from the tapped row's shipmentId text, while orderType comes from
      // the adapter item at the same position.
      TextView textView = (TextView)view.findViewById(R.id.shipmentId);
        Adapter adapter = parent.getAdapter();
        OrderBean warehouseOrder = (OrderBean) adapter.getItem(position);
        String orderType = warehouseOrder.getOrderType();
            Intent intent = new Intent();
            intent.putExtra("shipmentId", textView.getText());
            // type carries this fragment's name as a fixed string, next to the shipment id and
            // order type.
            intent.putExtra("type", "InSupperVisonFragment");
            intent.putExtra("orderType",orderType);
            intent.setClass(getActivity(), SelectAreaNameActivity.class);
            startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 with 10 rows, the same size the response handler
        // compares against.
        curpage = 1;
        LoadData(curpage,10);

    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request is sent; a failed load puts it back.
        curpage++;
        // The footer is shown while the next page loads; the response handler hides it again if
        // that page is short or empty.
        supper_vison_lv.showFoort();
        LoadData(curpage, 10);
    }
}
