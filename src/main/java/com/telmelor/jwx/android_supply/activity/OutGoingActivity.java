/*
 * Shows a two-button menu for one of two stock-movement kinds, chosen by the integer "type" extra.
 * A value of 1 labels the screen and its buttons as other inbound and outbound, and 2 labels them
 * as stocktaking inbound and outbound. Any other value closes the screen at once. Tapping either
 * button opens WayTypeActivity with a "title" extra that names the chosen direction and kind.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;

public class OutGoingActivity extends BaseActivity {

    /**
     * Stays 0 until it is read from the intent. Only 1 and 2 get past initView, so the else
     * branches in onClick stand for type 2.
     */
    private int type=0;
    private LinearLayout ll_storage_og;
    private LinearLayout ll_out_og;
    private TextView tv_storage_og;
    private TextView tv_out_og;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_going);
        initView();
    }

    private void initView() {
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTranslucentStatus();
        tv_storage_og = (TextView) findViewById(R.id.tv_storage_og);
        tv_out_og = (TextView) findViewById(R.id.tv_out_og);
        // A missing extra falls back to 0, which takes the default branch and closes the screen.
        type = getIntent().getIntExtra("type",0);
        switch (type){
            case 1:
                setTitle("其他出入库");
                tv_storage_og.setText("其他入库");
                tv_out_og.setText("其他出库");
                break;
            case 2:
                setTitle("盘点出入库");
                tv_storage_og.setText("盘点入库");
                tv_out_og.setText("盘点出库");
                break;
            default:
                // The early return skips the listener setup below, so a screen that is finishing
                // never handles clicks.
                finish();
                return;
        }

        ll_storage_og = (LinearLayout) findViewById(R.id.ll_storage_og);
        ll_out_og = (LinearLayout) findViewById(R.id.ll_out_og);
        // Each button gets its own drawable because each has its own fill colour. The corner
        // radius of 40 is in pixels, so the rounding looks smaller on denser screens.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(40);
        shape.setColor(Color.parseColor("#C7A6D6"));
        ll_storage_og.setBackground(shape);
        GradientDrawable shape1= new GradientDrawable();
        shape1.setCornerRadius(40);
        shape1.setColor(Color.parseColor("#A178A4"));
        ll_out_og.setBackground(shape1);

        // Both buttons send clicks to this activity's onClick, which tells them apart by view id.
        ll_out_og.setOnClickListener(this);
        ll_storage_og.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same target activity and differ only in the title extra.
        Intent intent = new Intent(OutGoingActivity.this,WayTypeActivity.class);
        switch (v.getId()){
            case R.id.ll_storage_og:
                if (type==1){
                    intent.putExtra("title","其他入库");
                }else {
                    intent.putExtra("title","盘点入库");
                }
                startActivity(intent);
                break;
            case R.id.ll_out_og:
                if (type==1){
                    intent.putExtra("title","其他出库");
                }else {
                    intent.putExtra("title","盘点出库");
                }
                startActivity(intent);
                break;
        }
    }
}
