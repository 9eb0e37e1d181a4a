/*
 * A help screen that shows one fixed text about the camera permission, plus a title-bar action
 * that opens the system's application management settings. All setup runs in initView, after the
 * layout is inflated.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;

public class FAQActivity extends BaseActivity{
    private TextView faq;

    private LinearLayout back;
    private TextView title;
    private TextView tv_title_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_layout);
        initView();
    }

    private void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setRightImg(R.mipmap.setting);
        setRight("系统设置");
        setRight("",this);
        setTitle("帮助");
        faq= (TextView) findViewById(R.id.tv_faq);
        // This listener replaces the one set by setRight("", this), so a tap on the right area
        // opens the system app list instead of reaching onClick.
        setRight("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivity(intent);
            }
        });
        // Restores the right label after setRight("", ...) set it to an empty string.
        setRight("系统设置");
        faq.setText("如果相机处于黑屏状态，或者打开闪退，请到系统设置里面检查是否打开“聚我行APP”应用的相机权限");
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here, so any click that reaches this method does nothing.
        switch (v.getId()){

        }
    }


}
