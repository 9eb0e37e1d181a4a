/*
 * Shows the signed-in user's name, mobile, position and avatar from App.user, and sends taps on
 * its rows elsewhere. The password row opens UpdatePasswordActivity, the about row opens
 * PublicWebViewActivity with a title and URL, and the customer-service row places a phone call.
 * The call path first requests CALL_PHONE and returns without dialling if it is not yet granted.
 * The avatar is loaded in initView and again in onResume, so a changed App.user image appears when
 * the screen is shown again.
 */
package com.telmelor.jwx.android_supply.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.utils.Tools;
import com.telmelor.jwx.android_supply.utils.UpdateManager;
import com.telmelor.jwx.android_supply.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserInfoActivity extends BaseActivity {
    /**
     * Request code for the CALL_PHONE request. No onRequestPermissionsResult is shown here, so
     * once the user grants the permission, the call is only placed on a later tap.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * 返回按钮
     */
    private LinearLayout back;
    /**
     * 动画
     */
    private Animation ani;

    private View about_me_ll;

    private RoundedImageView img_userpic;
    private TextView text_username, text_phone;

    /**
     * 用户头像栏
     */
    private LinearLayout userinfo_img;
    /**
     * 用户信息栏，修改密码
     */
    private LinearLayout update_pwd, ll_rqcode;
    public SharedPreferences userInfo;
    private TextView txt_title_name, txt_postionname;

    private LinearLayout customer_phone, check_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initView();
    }

    @Override
    public void onClick(View v) {
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        // Both the switch and the if-chain below run on every click: update_pwd is matched by id
        // in the switch, and about_me_ll and customer_phone are matched by reference below.
        switch (v.getId()) {

            case R.id.update_pwd:
                Intent intent = new Intent(this, UpdatePasswordActivity.class);
                startActivity(intent);
                break;

        }
        if (v == about_me_ll) {
            Intent inte = new Intent(this, PublicWebViewActivity.class);
            inte.putExtra("title", "关于我们");
            inte.putExtra("url", "http://www.about-us.example");
            startActivity(inte);
        } else if (v == customer_phone) {
            calling();
        }

    }

    /**
     * 拨打电话
     */
    @SuppressLint("MissingPermission")
    public void calling() {
        if (!Tools.selfPermissionGranted(this, android.Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            // Calling without the permission would throw a SecurityException
            return;
        }
        // ACTION_CALL dials at once with no dialer confirmation, which is why the permission check
        // above has to come first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
        startActivity(intent);
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        UpdateManager manager = new UpdateManager(this);
        // 检查软件更新
        manager.update();
        manager.setmListener(new UpdateManager.onUpdateListener() {
            @Override
            public void onUpdate() {
                Log.e("版本控制：", "更新完毕");
                // App.isUpdate being false after the check is read as "no newer version", and only
                // then is the up-to-date toast shown.
                if (!App.isUpdate) {
                    Toast("已是最新版本");
                }
            }
        });
    }


    public void initView() {
        img_userpic = (RoundedImageView) findViewById(R.id.img_userpic2);
        text_username = (TextView) findViewById(R.id.text_username);
        // App.user must be non-null when this screen opens, since each profile field is read from
        // it.
        text_username.setText(App.user.getUsername());
        text_phone = (TextView) findViewById(R.id.text_phone);
        text_phone.setText(App.user.getMobile());
        update_pwd = (LinearLayout) findViewById(R.id.update_pwd);
        txt_postionname = (TextView) findViewById(R.id.txt_postionname);
        txt_postionname.setText("职位：" + App.user.getPostionname());

        customer_phone = (LinearLayout) findViewById(R.id.customer_phone);
        about_me_ll = findViewById(R.id.about_me_ll);
        customer_phone.setOnClickListener(this);
        about_me_ll.setOnClickListener(this);
        update_pwd.setOnClickListener(this);

        // A null or empty image URL falls back to the bundled default photo, so ImageLoader is
        // never asked to load an empty address.
        if (App.user.getImage() != null && !App.user.getImage().equals("")) {

            ImageLoader.getInstance().displayImage(App.user.getImage(), img_userpic);
        } else {
            img_userpic.setImageDrawable(getResources().getDrawable(R.mipmap.default_photo));
        }
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("个人信息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats initView's avatar logic so an image changed on App.user while another screen was
        // open is shown on return.
        if (App.user.getImage() != null && !App.user.getImage().equals("")) {

            ImageLoader.getInstance().displayImage(App.user.getImage(), img_userpic);
        } else {
            img_userpic.setImageDrawable(getResources().getDrawable(R.mipmap.default_photo));
        }
    }
}
