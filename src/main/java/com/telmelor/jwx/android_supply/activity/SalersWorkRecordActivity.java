/*
 * Lists cashier login records for the merchant whose id is stored as "userId" in preferences. The
 * records are grouped under date headings in a pull-to-refresh list that pages in more rows as the
 * last row becomes visible. initView wires the adapter, the refresh and last-item listeners, and
 * then triggers the first "down" load. initData posts a page request of 16 rows. resultData
 * flattens the reply into heading beans and record beans and hands them to the list view together
 * with the refresh type. lastTitle is shared across pages, so a date that continues onto the next
 * page gets only one heading.
 */
package com.telmelor.jwx.android_supply.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.SalersWorkRecordAdapter;
import com.telmelor.jwx.android_supply.domin.BaseInitData;
import com.telmelor.jwx.android_supply.domin.SaleWorkRecordDateBean;
import com.telmelor.jwx.android_supply.domin.SalersWorkRecordBean;
import com.telmelor.jwx.android_supply.domin.UiModel;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.ILstItemVisibleListener;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.widget.EptyLayout;
import com.telmelor.jwx.android_supply.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：营业员考勤
 */

public class SalersWorkRecordActivity extends BaseActivity implements BaseInitData{
    private SalersWorkRecordAdapter swra;
    private EptyLayout layout;
    /**
     * Holds the date of the most recent heading added. resultData compares against it so a date
     * spanning two pages is not repeated. It is cleared on pull-down refresh because the list
     * restarts.
     */
    private String lastTitle = "";              //上一个日期标题
    private MyPullToRefreshView sales_work_mptrv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salers_work_record);
        initView();
    }

    @Override
    public void onClick(View view) {

    }

    public void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("营业员考勤");
        sales_work_mptrv = (MyPullToRefreshView) findViewById(R.id.sales_work_mptrv);
        // Wraps the list for loading and error states and receives this activity as its
        // BaseInitData.
        layout = new EptyLayout(this, sales_work_mptrv, this);//空页面
        // Typed as UiModel so date headings and login records share one list and one adapter.
        ArrayList<UiModel> swrbList = new ArrayList<>();
        swra = new SalersWorkRecordAdapter(this, swrbList);
        sales_work_mptrv.setAdapter(swra);
        sales_work_mptrv.addFooter();//添加加载更多

        sales_work_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the page counter and the heading memory together before reloading, so the
                // first page starts a fresh list with its own headings.
                sales_work_mptrv.setStart(0);
                lastTitle = "";
                initData("down");//刷新数据
            }
        });
        sales_work_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                /**
                 * 下部分数据
                 */
                super.onLastItemVisible2(sales_work_mptrv);
            }
        });
        initData("down");
    }

    @Override
    public void initData(Object obj) {
        // Only a "down" load shows the loading overlay; other refresh types keep the current rows
        // on screen.
        if (obj != null && obj.toString().equals("down")) {
            layout.showLoading();
        }
        RequestParams params = new RequestParams();
        // The id defaults to 0 when no "userId" preference exists, and is sent as its decimal
        // string.
        params.put("merchantId", PreferencesUtil.getInstance().getIntValue("userId", 0)+"".trim());
        params.put("pageNo", sales_work_mptrv.getStart(obj) + "");//页数
        params.put("pageSize", "16");//默认为每页16条数据
        BaseHttpClient.post(this, "ci/cashierController.do?getCashierLoginLogs", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                resultData(obj, response);
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                super.onFailure(throwable, responseString);
                // Takes one step off the page counter after a failed request, never below 1. For
                // example, 3 becomes 2, and 1 stays 1.
                if (sales_work_mptrv.getStart(null) > 1) {
                    sales_work_mptrv.setStart(sales_work_mptrv.getStart(null) - 1);
                }
                layout.showError(sales_work_mptrv, obj);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Expects {"obj":{"results":[{"date":...,"loginRecords":[...]}]}}. Any missing "obj",
     * "results" or "loginRecords" throws JSONException and takes the catch path.
     */
    private void resultData(Object refreshType, String jsonString) {
        try {
            ArrayList<UiModel> listAdd = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject obj = jsonObject.getJSONObject("obj");
            JSONArray resultArray = obj.getJSONArray("results");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject dateJson = resultArray.getJSONObject(i);
                SaleWorkRecordDateBean swrdb = new SaleWorkRecordDateBean();
                swrdb.setDate(dateJson.optString("date", ""));
                // Adds a heading ahead of its records only when the date changes. If page one ends
                // with date D and page two starts with D, lastTitle already equals D, so no second
                // D heading is added.
                if (!lastTitle.equalsIgnoreCase(dateJson.optString("date", ""))) {
                    //将标题放到列表里
                    listAdd.add(swrdb);
                    lastTitle = dateJson.optString("date", "");
                }
                JSONArray detailArray = dateJson.getJSONArray("loginRecords");
                for (int j = 0; j < detailArray.length(); j++) {
                    JSONObject detailJson = detailArray.getJSONObject(j);
                    SalersWorkRecordBean swrb = new SalersWorkRecordBean();
                    // The opt getters fill absent fields with 0 or "" instead of failing the whole
                    // page.
                    swrb.setId(detailJson.optInt("id", 0));
                    swrb.setLoginType(detailJson.optString("loginType", ""));
                    swrb.setName(detailJson.optString("name", ""));
                    swrb.setTime(detailJson.optString("time", ""));
                    //将数据放到列表里
                    listAdd.add(swrb);
                }
            }
            sales_work_mptrv.notifyDataSetChange(refreshType, listAdd, swra, layout);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure, null is passed instead of a list, with the same refresh type,
            // adapter and layout.
            sales_work_mptrv.notifyDataSetChange(refreshType, null, swra, layout);
        }

    }


}
