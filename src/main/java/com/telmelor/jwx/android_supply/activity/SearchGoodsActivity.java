/*
 * Search screen with a text box, a search button, a back button and a pull-to-refresh list wrapped
 * in EptyLayout with this activity as its BaseInitData. The back button closes the screen. The
 * search button trims the typed text and shows a toast asking for input when the result is empty.
 */
package com.telmelor.jwx.android_supply.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.BaseInitData;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.widget.EptyLayout;
import com.telmelor.jwx.android_supply.widget.MyPullToRefreshView;

public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener,BaseInitData {

    private View iv_back;
    private TextView tv_search;
    private MyPullToRefreshView listView;
    private EptyLayout layout;
    private EditText et_search;
    private String str_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the translucent status bar is requested before setContentView.
        setTranslucentStatus();
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        iv_back=findViewById(R.id.iv_back);
        tv_search=(TextView)findViewById(R.id.tv_search);
        listView=(MyPullToRefreshView)findViewById(R.id.listview);
        et_search=(EditText)findViewById(R.id.et_search);

        layout = new EptyLayout(this, listView, this);
        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares view references to tell which of the two listened views was clicked.
        if(v==iv_back){
            finish();
        }else if(v==tv_search){
            // Trimming makes input of only spaces count as empty, so it gets the same toast as
            // blank input.
            str_search=et_search.getText().toString().trim();
            if(str_search.equals("")){
                ToastUtil.getInstance(SearchGoodsActivity.this).showToast("请输入搜索内容");
            }
        }
    }

    @Override
    public void initData(Object obj) {

    }
}
