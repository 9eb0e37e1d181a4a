/*
 * Lets the user start one of four stock flows, chosen by the title extra, in one of three ways.
 * Tapping the manual panel opens StorageActivity or OutStockActivity with a type code. Tapping the
 * scan panel opens MipcaActivityCapture with a toType key. A hardware scanner broadcast opens the
 * same storage or out-stock screen with a different type code plus the barcode. All three paths
 * compare the same four title strings, so any other title opens nothing.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telmelor.jwx.android_supply.MipcaActivityCapture;
import com.telmelor.jwx.android_supply.R;

/**
 * 入库/出库方式选择界面
 */
public class WayTypeActivity extends BaseActivity {
    //手动选择布局
    private LinearLayout ll_manual_wt;
    //扫描布局
    private LinearLayout ll_scanning_wt;
    //标题
    private String title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_type);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTranslucentStatus();
        //获取标题
         title = getIntent().getStringExtra("title");
        // A null or empty title finishes the screen at once, since every branch below depends on
        // it; views and click listeners are set up only for a non-empty title.
        if (title == null || "".equals(title)){
            finish();
        }else {
            setTitle(title);
            ll_manual_wt = findViewById(R.id.ll_manual_wt);
            ll_scanning_wt =findViewById(R.id.ll_scanning_wt);
            // The rounded backgrounds are built in code; GradientDrawable takes the corner radius
            // of 40 in pixels.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(40);
            drawable.setColor(Color.parseColor("#C7A6D6"));
            ll_manual_wt.setBackground(drawable);
            GradientDrawable drawable_scanning = new GradientDrawable();
            drawable_scanning.setCornerRadius(40);
            drawable_scanning.setColor(Color.parseColor("#A178A4"));
            ll_scanning_wt.setBackground(drawable_scanning);
            // Both panels send their clicks to onClick below, which branches on the view id.
            ll_manual_wt.setOnClickListener(this);
            ll_scanning_wt.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            // Manual entry: the two inbound titles open StorageActivity with type 1 or 3, and the
            // two outbound titles open OutStockActivity with type 1 or 2.
            case R.id.ll_manual_wt:
                if ("盘点入库".equals(title)){
                    intent = new Intent(this,StorageActivity.class);
                    intent.putExtra("type",1);
                }else if ("其他入库".equals(title)){
                    intent = new Intent(this,StorageActivity.class);
                    intent.putExtra("type",3);
                }else if ("盘点出库".equals(title)){
                    intent = new Intent(this,OutStockActivity.class);
                    intent.putExtra("type",1);
                }else if ("其他出库".equals(title)){
                    intent = new Intent(this,OutStockActivity.class);
                    intent.putExtra("type",2);
                }
                break;
            // Camera scanning: each title becomes its own toType key for MipcaActivityCapture.
            case R.id.ll_scanning_wt:
                if ("盘点入库".equals(title)){
                    intent = new Intent(this,MipcaActivityCapture.class);
                    intent.putExtra("toType","inventory");
                }else if ("其他入库".equals(title)){
                    intent = new Intent(this,MipcaActivityCapture.class);
                    intent.putExtra("toType","other_warehousing");
                }else if ("盘点出库".equals(title)){
                    intent = new Intent(this,MipcaActivityCapture.class);
                    intent.putExtra("toType","counting_out");
                }else if ("其他出库".equals(title)){
                    intent = new Intent(this,MipcaActivityCapture.class);
                    intent.putExtra("toType","other_outbound");
                }
                break;
        }
        // With an unmatched title the intent stays null and nothing is started.
        if (intent != null)
            startActivity(intent);
    }
    final  String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
    final  String DATA = "data";
    private WayTypeReceiver wayTypeReceiver = new WayTypeReceiver();

    private class WayTypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scanner broadcasts use different type codes from manual entry: 2 or 4 for
            // StorageActivity, 3 or 4 for OutStockActivity. The code is passed along as "barcode"
            // without any check for empty text.
            String code = intent.getStringExtra("data");
            Intent intent1 = null;
            if ("盘点入库".equals(title)){
                intent1 = new Intent(WayTypeActivity.this, StorageActivity.class);
                intent1.putExtra("type",2);
                intent1.putExtra("barcode",code);
            }else if ("其他入库".equals(title)){
                intent1 = new Intent(WayTypeActivity.this,StorageActivity.class);
                intent1.putExtra("type",4);
                intent1.putExtra("barcode",code);
            }else if ("盘点出库".equals(title)){
                intent1 = new Intent(WayTypeActivity.this,OutStockActivity.class);
                intent1.putExtra("type",3);
                intent1.putExtra("barcode",code);
            }else if ("其他出库".equals(title)){
                intent1 = new Intent(WayTypeActivity.this,OutStockActivity.class);
                intent1.putExtra("type",4);
                intent1.putExtra("barcode",code);
            }
            if (intent1 != null)
                startActivity(intent1);
        }
    }

    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DATA_CODE_RECEIVED);
        registerReceiver(wayTypeReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause; the two calls must stay paired.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(wayTypeReceiver);
    }
}
