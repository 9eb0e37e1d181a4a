/*
 * Shows a success screen whose title and tip come from the "title" and "tip" intent extras. Its
 * button finishes the screen with RESULT_OK for the activity that started it.
 */
package com.telmelor.jwx.android_supply.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;

/**
 * 操作成功页：显示提示，点按钮返回 RESULT_OK，调用方随之关闭
 */
public class SuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        setTranslucentStatus();
        setTitle(getIntent().getStringExtra("title"));
        setLeftImg(R.mipmap.nav_return);
        setBack();
        ((TextView) findViewById(R.id.tv_tip_success)).setText(getIntent().getStringExtra("tip"));
        // The activity itself handles the click in onClick.
        findViewById(R.id.btn_success).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_success) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
