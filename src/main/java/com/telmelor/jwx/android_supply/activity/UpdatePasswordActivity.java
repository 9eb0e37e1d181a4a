/*
 * Lets the user change their password. checkUserLogin validates the three fields, then updateMyPwd
 * MD5-hashes the old and new passwords with a fixed suffix appended and posts them with the stored
 * user id. On a success reply, App.logout clears the session and LoginActivity opens with
 * FLAG_ACTIVITY_CLEAR_TOP before this screen finishes. On any failure, the progress dialog is
 * dismissed and a toast is shown.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.MD5;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

public class UpdatePasswordActivity extends BaseActivity {
    private LinearLayout back;
    private Animation ani;
    private EditText my_phone, old_pwd, new_pwd, again_new_pwa;
    private Button confirm_pwd;
    private Dialog dialog;
    private TextView txt_title_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password);

        // Created once and reused for every submit: shown at the start of updateMyPwd and
        // dismissed in each success, failure and parse-error path of its handler.
        dialog = DialogUtil.toastDialog(UpdatePasswordActivity.this, "正在提交,请稍后...");

        initView();
    }

    @Override
    public void onClick(View v) {
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);

        if (v == back) {
            finish();

        } else if (v == confirm_pwd) {
            checkUserLogin();
        }

    }

    private void checkUserLogin() {

        String str_old = old_pwd.getText().toString().trim();
        String str_new = new_pwd.getText().toString().trim();
        String str_again_new_pwa = again_new_pwa.getText().toString().trim();

        // Only the old and new fields are checked for emptiness; an empty confirmation field goes
        // on to the StringUtil.isPassWord check instead.
        if (str_old.equals("") || str_new.equals("")) {
            Toast("密码不能为空");
        } else if (!StringUtil.isPassWord(str_old) || !StringUtil.isPassWord(str_new) || !StringUtil.isPassWord(str_again_new_pwa)) {
            Toast("密码不得少于6位");
        } else {
            // Both values were trimmed above, so entries that differ only by leading or trailing
            // spaces count as a match.
            if (!str_again_new_pwa.equals(str_new)) {
                Toast("两次密码输入不一致");
            } else {
                updateMyPwd(str_old, str_new);
            }
        }
    }

    /**
     * 修改密码方法
     *
     * @param oldPwd
     * @param newPwd
     */
    public void updateMyPwd(String oldPwd, String newPwd) {

        dialog.show(); // 显示正在提交到讯息
        RequestParams nrp = new RequestParams();
        nrp.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
        // The old and new passwords go through the identical suffix-and-MD5 step, so only hashes,
        // not the typed text, are sent.
        nrp.put("oldPassword", MD5.GetMD5Code(oldPwd + "<PASSWORD_SALT>"));
        nrp.put("newPassword", MD5.GetMD5Code(newPwd + "<PASSWORD_SALT>"));

        BaseHttpClient.post(this, "merchantOpenStoreController.do?alterPassword", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    Log.e("修改密码", content);

                    boolean issuccess = JsonUtil.isSuccess(content);
                    if (issuccess) {
                        Toast("密码修改成功");
                        dialog.dismiss();
                        // Logging out after the change makes the user sign in again. CLEAR_TOP
                        // removes any activities above an existing LoginActivity in the task.
                        App.logout();
                        Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        dialog.dismiss();
                        Toast("密码修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast("密码修改失败");
                }

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                dialog.dismiss();
                Toast("密码修改失败");
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initView() {
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("修改密码");
        confirm_pwd = (Button) findViewById(R.id.confirm_pwd);
        old_pwd = (EditText) findViewById(R.id.old_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        again_new_pwa = (EditText) findViewById(R.id.again_new_pwa);

        confirm_pwd.setOnClickListener(this);

    }

}
