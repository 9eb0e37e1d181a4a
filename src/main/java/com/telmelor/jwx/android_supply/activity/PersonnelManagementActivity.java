/*
 * Shows a paged, pull-to-refresh list of warehouse personnel fetched from the supply server, and
 * lets the user delete entries or open a screen to add one. initData posts a page request built
 * from the list view's page counter and page size, and resultData parses the reply and passes the
 * items to the list view, which updates the adapter and the empty/error layout. all_size counts
 * rows received since the last full reload; it is reset before each reload and lowered by one on
 * each confirmed delete. The title's right button toggles delete mode on the adapter, and tapping
 * a row in that mode asks for confirmation before delPerson posts the delete.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.SaleListAdapter;
import com.telmelor.jwx.android_supply.domin.BaseInitData;
import com.telmelor.jwx.android_supply.domin.SalerBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.ILstItemVisibleListener;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.widget.EptyLayout;
import com.telmelor.jwx.android_supply.widget.MyPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonnelManagementActivity extends BaseActivity implements View.OnClickListener, BaseInitData , AdapterView.OnItemClickListener{
	private LinearLayout add_presonnel_ll;

    private MyPullToRefreshView sale_magag_mptrv;
    private EptyLayout layout;

    private boolean isDetele = true; // true 时点击进入删除模式，false 时点击完成

    private SaleListAdapter sla;

    private Dialog del_dialog, dialog;
    /**
     * Running count of rows received since the last reset; when deletes bring it to zero or below,
     * the list is refreshed with a null list as a first-page load.
     */
    private int all_size = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns to the foreground, so a person
        // added in AddPresonnelActivity appears; the count is zeroed first because resultData adds
        // to it.
        all_size = 0;
        initData("down");
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personnel_management);
		initView();
	}

	private void initView() {
		setTranslucentStatus();
		setTitle("人员管理");
		setBack();
        setLeftImg(R.mipmap.nav_return);
        setRight("删除", this);

        // One loading dialog is created here and reused: shown before each delete request and
        // dismissed in both the success and failure callbacks.
        dialog = DialogUtil.createLoadingDialog(this, "正在删除...");
		add_presonnel_ll = (LinearLayout) findViewById(R.id.add_presonnel_ll);
		add_presonnel_ll.setOnClickListener(this);

        sale_magag_mptrv = (MyPullToRefreshView) findViewById(R.id.sale_magag_mptrv);
        sla = new SaleListAdapter(this, new ArrayList<SalerBean>(), false);
        sla.setOnItemClickListener(new SaleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final SalerBean bean, final int position) {
                Log.e("删除", position + " ");

                del_dialog = DialogUtil.confirmDialog(PersonnelManagementActivity.this, "是否删除该人员？", "取消", "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.show();
                        // The row position captured when the item was tapped is passed on so the
                        // adapter row can be removed once the server confirms the delete.
                        delPerson(bean.getId() + "", position);

                        del_dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        del_dialog.dismiss();
                    }
                });

                del_dialog.show();
            }
        });

        // The layout receives the list view and this activity as BaseInitData, and is passed to
        // every notifyDataSetChange and showError call below.
        layout = new EptyLayout(this, sale_magag_mptrv, this);
        sale_magag_mptrv.setAdapter(sla);

        sale_magag_mptrv.addFooter();
        sale_magag_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                all_size = 0;
                initData("down");
            }
        });

        // Reaching the last row is handled by onLastItemVisible2 in ILstItemVisibleListener, which
        // is given the list view.
        sale_magag_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible2(sale_magag_mptrv);
            }
        });
    }

    // 删除仓库人员
    private void delPerson(String userId, final int index) {
        RequestParams params = new RequestParams();
        // The value is the stored userId preference, or 0 if none is stored; trim applies only to
        // the empty string, so the result is just the number as text.
        params.put("managerId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "".trim());
        params.put("userId", userId);
        BaseHttpClient.postSupply(PersonnelManagementActivity.this,"/purchase2/deleteWarehouseManager", params, new BaseAsyncHttpResponseHandler(PersonnelManagementActivity.this){
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);

                dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // Only code "1" counts as success; any other code shows the server's msg, and
                    // a missing msg throws JSONException, which is only printed.
                    if ("1".equals(jsonObject.optString("code"))) {
                        Toast("该人员已删除");
                        sla.removePosition(index);
                        all_size = all_size - 1;
                        // Example: with 3 rows loaded, deleting all three drops all_size from 3 to
                        // 0, so the list is refreshed as a first-page load with a null list.
                        if (all_size<=0) {
                            sale_magag_mptrv.notifyDataSetChange("down", null, sla, layout);
                        }
                    } else {
                        Toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);

                dialog.dismiss();
                Toast("删除人员失败");
            }
        });
    }

    /**
     * Expects a JSON object whose response field is itself a JSON string containing a body field;
     * an empty body string passes a null list on, otherwise body is parsed into SalerBean items by
     * JsonUtil.
     */
    protected void resultData(Object obj, String string) {
        try {
            String text = new JSONObject(string).getString("response");
            if ("".equals(new JSONObject(text).getString("body"))) {
                sale_magag_mptrv.notifyDataSetChange(obj, null, sla, layout);
            } else {
                ArrayList<SalerBean> list = JsonUtil.getRootBodyList(text, new TypeToken<ArrayList<SalerBean>>(){});
                // A null list adds nothing; example: pages of 10 and 4 rows after a reset give
                // all_size 14.
                all_size = all_size + (list == null?0:list.size());
                Log.e("qq", all_size + "");
                sale_magag_mptrv.notifyDataSetChange(obj, list, sla, layout);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // On a parse error the page counter is stepped back by one when it is above 1, then
            // the error view is shown for this load type.
            if (sale_magag_mptrv.getStart(null) > 1) {
                sale_magag_mptrv.setStart(sale_magag_mptrv.getStart(null) - 1);
            }
            layout.showError(sale_magag_mptrv, obj);
        }
    }

    @Override
	public void onClick(View v) {
        Intent myIntent = new Intent();
		switch (v.getId()) {
		case R.id.add_presonnel_ll:
			myIntent.setClass(this, AddPresonnelActivity.class);
			startActivity(myIntent);

			break;
            case R.id.title_right:
                // True means delete mode is off: the label switches to the finish text and the
                // adapter is told to show delete controls; the flag flips afterwards, so the next
                // tap reverses both.
                if (isDetele) {
                    setRight("完成", this);
                } else {
                    setRight("删除", this);
                }

                if (sla != null) {
                    sla.showDelete(isDetele);
                }

                isDetele = !isDetele;
                break;
		}
	}

    /**
     * Does nothing; delete taps arrive through the listener set on SaleListAdapter in initView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void initData(final Object obj) {
        // Only "down", a full reload, shows the loading view; null or any other value leaves the
        // current view in place while the request runs.
        if(obj != null && obj.toString().equals("down")) {
            layout.showLoading();
        }
        RequestParams params = new RequestParams();
        params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "".trim());
        // The page number comes from getStart, which is given the load type; row is the page size
        // from getNum.
        params.put("page", sale_magag_mptrv.getStart(obj) + "");
        params.put("row", sale_magag_mptrv.getNum() + "".trim());
        BaseHttpClient.postSupply(PersonnelManagementActivity.this,"/purchase2/warehouseUserRecord?", params, new BaseAsyncHttpResponseHandler(PersonnelManagementActivity.this){
            @Override
            public void onSuccess(String object) {
                resultData(obj, object);
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // Same rollback as a parse failure in resultData: the page counter steps back by
                // one when above 1, then the error view is shown.
                if (sale_magag_mptrv.getStart(null) > 1) {
                    sale_magag_mptrv.setStart(sale_magag_mptrv.getStart(null) - 1);
                }
                layout.showError(sale_magag_mptrv, obj);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
