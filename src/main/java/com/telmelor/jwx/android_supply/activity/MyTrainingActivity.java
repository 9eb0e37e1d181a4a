/*
 * Shows the my-training menu with a title bar and a return icon, and opens TrainingDetailActivity
 * with a "type" extra chosen by which of the three entries was tapped.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telmelor.jwx.android_supply.R;

/**
 * 我的培训
 */
public class MyTrainingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training);
        initView();
    }

    private void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("我的培训");
        findViewById(R.id.ll_document).setOnClickListener(this);
        findViewById(R.id.ll_video).setOnClickListener(this);
        findViewById(R.id.ll_ppt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       final Animation anim=AnimationUtils.loadAnimation(this,R.anim.alpha_action);
        anim.start();
        // Each entry maps to a string type code for TrainingDetailActivity: document "1", video
        // "2", PPT "3". The cases are listed out of numeric order, so check each case's code
        // rather than its position when adding an entry.
        switch (v.getId()) {
            case R.id.ll_document:
                Intent intent = new Intent(this, TrainingDetailActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.ll_ppt:
                Intent intent1 = new Intent(this, TrainingDetailActivity.class);
                intent1.putExtra("type", "3");
                startActivity(intent1);
                break;
            case R.id.ll_video:
                Intent intent2 = new Intent(this, TrainingDetailActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
        }
    }
}
