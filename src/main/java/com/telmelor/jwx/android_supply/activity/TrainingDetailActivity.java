/*
 * Lists training materials of one kind, chosen by the "type" intent extra, in a pull-to-refresh
 * list paged 10 rows at a time. The type sets the screen title in initView and is sent, with the
 * user id and page, to the training endpoint on port 8084 of BaseHttpClient.HOST. A reply with
 * code "1" replaces the list on page 1 or appends to it on later pages, and all_list is redrawn
 * through cAdapter, which holds it. Other codes, JSON errors and network failures step curpage
 * back so the failed page is requested again.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.TrainingAdapter;
import com.telmelor.jwx.android_supply.domin.TrainingBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.GsonUtil;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingDetailActivity extends BaseActivity implements ScrollerListView.IXListViewListener {
    private String TAG = "TrainingDetailActivity";
    private Context context;
    private TrainingAdapter cAdapter;
    private LinearLayout line_head, line_footer;
    private int curpage;
    private LinearLayout ll_message, ll_system_message_not;
    private List<TrainingBean> all_list = new ArrayList<>();
    private ScrollerListView my_comment;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent; the same
     * value is sent as the "type" request parameter.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_detail_layout);
        type = getIntent().getStringExtra("type");
        initView();
        // initView must run before this, because getData's handler uses my_comment,
        // ll_system_message_not and cAdapter, which initView assigns.
        onRefresh();
    }

    private void initView() {
        setTranslucentStatus();
        String titleName = "";
        // Maps 1, 2 and 3 to the document, video and PPT titles, matching the getData comment. A
        // missing or empty type gets the generic title, and any other value leaves the title
        // empty.
        if (type == null || "".equals(type)) {
            titleName = "培训";
        } else {
            if ("2".equals(type)) {
                titleName = "视频培训";
            } else if ("1".equals(type)) {
                titleName = "文档资源";
            } else if ("3".equals(type)) {
                titleName = "PPT资源";
            }
        }
        context = TrainingDetailActivity.this;
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle(titleName);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        my_comment = (ScrollerListView) findViewById(R.id.my_comment);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_system_message_not = (LinearLayout) findViewById(R.id.ll_system_message_not);
        cAdapter = new TrainingAdapter(context, all_list);
        my_comment.setAdapter(cAdapter);
        my_comment.setPullLoadEnable(true);
        my_comment.setXListViewListener(this);
    }

    /**
     * 获取培训资料
     * type:1 文档，2 视频，3 PPT
     */
    public void getData(final int page, int row) {
        RequestParams param = new RequestParams();
        // App.user must be non-null here, since it is dereferenced just for this log line.
        Log.e(TAG, "App.user.getCourierType()--->" + App.user.getCourierType());

        param.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        param.put("type", type);
        param.put("page", page + "");
        param.put("row", row + "");
        BaseHttpClient.getBase(TrainingDetailActivity.this, "http://" + BaseHttpClient.HOST + ":8084/usertraining/getTra.do?", param, new BaseAsyncHttpResponseHandler(TrainingDetailActivity.this) {
            @Override
            public void onFinish() {
                super.onFinish();
                my_comment.stopRefresh();
                my_comment.stopLoadMore();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e("Training >> ", s);

                try {
                    // The list is parsed before the code is checked. If "response" is missing,
                    // optString yields "" and new JSONObject("") throws, so the catch runs even
                    // for an error reply, and that reply's msg is never shown.
                    JSONObject json = new JSONObject(s);
                    //解析返回参数Response
                    List<TrainingBean> mlist = GsonUtil.fromJson(
                            new JSONObject(json.optString("response")).optString("body"),
                            new TypeToken<List<TrainingBean>>() {
                            }.getType());
                    // Success here is code "1", unlike the "0" checked by the supervision order
                    // list.
                    if ("1".equals(json.optString("code"))) {
                        if (mlist != null && mlist.size() != 0) {
                            ll_system_message_not.setVisibility(View.GONE);
                            if (page == 1) {
                                all_list.clear();
                            }
                            all_list.addAll(mlist);
                            cAdapter.notifyDataSetChanged();
                            // The same last-page rule applies: fewer than 10 items hides the
                            // load-more footer, and a full page keeps it.
                            if (mlist.size() < 10) {
                                my_comment.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                my_comment.showFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        } else {
                            // The no-data view appears only when nothing has been loaded at all;
                            // an empty later page keeps the rows and just hides the footer.
                            if (all_list.size() == 0) {
                                ll_system_message_not.setVisibility(View.VISIBLE);
                            }
                            if (page == 1) {
                                my_comment.hideFoort();
                                all_list.clear();
                                cAdapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            } else {
                                my_comment.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Undoes onLoadMore's increment so the same page is requested next time;
                        // page 1 is never rolled back.
                        if (page > 1) {
                            curpage = page - 1;
                        }
                        // Shows the server's own msg text for any code other than "1".
                        ToastUtil.getInstance(TrainingDetailActivity.this).showToast(json.optString("msg"));
                    }
                    my_comment.stopRefresh();
                    my_comment.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) {
                        curpage = page - 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                if (page > 1) {
                    curpage = page - 1;
                }
                ToastUtil.getInstance(TrainingDetailActivity.this).showToast("获取数据失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        curpage = 1;
        getData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // Increments before the request; the failure paths above decrement it again.
        curpage = curpage + 1;
        my_comment.showFoort();
        getData(curpage, 10);
    }
}
