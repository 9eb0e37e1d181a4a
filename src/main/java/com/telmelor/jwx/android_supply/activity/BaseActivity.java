/*
 * A shared base for the app's screens: a toast helper, status-bar setup through ImmersionBar, a
 * runtime permission request and setters for a common title bar. Subclasses must call
 * setContentView with a layout that holds the title_* views before using the title setters, since
 * each setter looks up its view by id. onCreate must run first so that mToast exists before Toast
 * is called. setTranslucentStatus keeps its bar so that onDestroy can release it, but
 * setTransparentStatus does not. Concrete subclasses must supply onClick, since the class declares
 * View.OnClickListener without implementing it.
 */
package com.telmelor.jwx.android_supply.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Toast工具类
     */
    public ToastUtil mToast;
    /**
     * Set only by setTranslucentStatus and released in onDestroy; it stays null on screens that
     * never call that method.
     */
    public ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so a call to Toast before super.onCreate would use a null mToast.
        mToast = ToastUtil.getInstance(this);
    }


    /**
     * 显示Toast消息提示
     *
     * @param str
     */
    public void Toast(String str) {
        // Null and empty strings are dropped, so callers can pass server messages without checking
        // them first.
        if (str != null && !str.equals("")) {
            mToast.showToast(str);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // The null check covers screens that never called setTranslucentStatus.
       if (immersionBar!=null){
           immersionBar.destroy();  //不调用该方法，如果界面bar发生改变，在不关闭app的情况下，退出此界面再进入将记忆最后一次bar改变的状态
       }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Blue status bar with light text, and content fitted below the system bars. The window
     * resizes for the keyboard and starts with it hidden. The keyboard listener does nothing. The bar
     * is kept so that onDestroy destroys it.
     */
    protected void setTranslucentStatus(){
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.blue) //状态栏颜色，不写默认透明色
                .fitsSystemWindows(true)
                .statusBarDarkFont(false) //状态栏字体是深色，不写默认为亮色
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                    }
                }).init();
    }

    /**
     * Unlike setTranslucentStatus, this builder is not stored, so onDestroy never destroys it.
     * Because fitsSystemWindows is false, content is drawn under the transparent status bar.
     */
    public void setTransparentStatus(){
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init();
    }

    private String permissionInfo;
    /**
     * The request code passed to requestPermissions. onRequestPermissionsResult gets it back but
     * only forwards it to super.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    @TargetApi(23)
    protected void getPersimmions() {
        // Runtime permissions exist from API 23 on; on older versions this method does nothing.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
/*** 定位权限为必须权限，用户如果禁止，则每次进入都会申请*/
            // 定位精确位置
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            /*
             * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
             */
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 读取电话状态权限
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            // 相机
            if(addPermission(permissions, Manifest.permission.CAMERA)) {
                permissionInfo += "Manifest.permission.CAMERA Deny \n";
            }
            // 拨号
            if(addPermission(permissions, Manifest.permission.CALL_PHONE)) {
                permissionInfo += "Manifest.permission.CALL_PHONE Deny \n";
            }
            //震动
            if(addPermission(permissions, Manifest.permission.VIBRATE)) {
                permissionInfo += "Manifest.permission.VIBRATE Deny \n";
            }
            if(addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            // Every missing permission goes into one batched request; nothing is requested when
            // the list is empty.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)){
                return true;
            }else{
                permissionsList.add(permission);
                return false;
            }
        }else{
            return true;
        }
    }

    /**
     * 权限申请回调函数
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each title setter looks up its view by id on every call, so it only works after
     * setContentView has inflated a layout containing that id.
     */
    public void setTitle(String title){
        TextView tv = (TextView) findViewById(R.id.title_center_txt);
        tv.setText(title);
    }
    public void setRight(String right){
        TextView tv = (TextView) findViewById(R.id.title_right_txt);
        tv.setText(right);
    }
    public void setRightImg(int Rid){
        ImageView rimg = (ImageView) findViewById(R.id.title_right_left_img);
        rimg.setImageResource(Rid);
        rimg.setVisibility(View.VISIBLE);
    }
    public void setLeftImg(int Rid){
        ImageView rimg = (ImageView) findViewById(R.id.title_left_img);
        rimg.setImageResource(Rid);
        rimg.setVisibility(View.VISIBLE);
    }
    /**
     * Makes the right text visible and puts the listener on the whole title_right container, so a
     * tap anywhere in it counts. A later call replaces the listener.
     */
    public void setRight(String right,View.OnClickListener listener){
        LinearLayout tv = (LinearLayout)findViewById(R.id.title_right);
        TextView righttv = (TextView) findViewById(R.id.title_right_txt);
        righttv.setVisibility(View.VISIBLE);
        righttv.setText(right);
        tv.setOnClickListener(listener);
    }
    public void setLeft(String left,View.OnClickListener listener){
        LinearLayout layout = (LinearLayout) findViewById(R.id.title_left);
        findViewById(R.id.title_left).setOnClickListener(listener);
    }
    /**
     * A view holds one click listener, so a later setLeft or setLeftImgListener on title_left
     * replaces this finish() handler, and the reverse also holds.
     */
    public void setBack() {
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Does what setLeftImg does, plus attaches a listener to the enclosing title_left container.
     */
    public void setLeftImgListener(int Rid ,View.OnClickListener listener){
        ImageView rimg = (ImageView) findViewById(R.id.title_left_img);
        rimg.setImageResource(Rid);
        rimg.setVisibility(View.VISIBLE);

        LinearLayout tv = (LinearLayout)findViewById(R.id.title_left);
        tv.setOnClickListener(listener);
    }
}
