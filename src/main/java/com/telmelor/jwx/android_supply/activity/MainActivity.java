/*
 * Runs the splash screen: a skip button shows a countdown of 3, 2, 1, 0 once a second, and
 * reaching 0 or pressing it opens LoginActivity and finishes this screen. The isOnClick flag,
 * shared by onClick and the timer, keeps the countdown from opening the login screen a second time
 * after a skip. enter performs automatic login from the "SP" preferences that LoginActivity
 * writes: with state true it posts the saved username and hashed password with type "3", opening
 * the warehouse main screen on a "00" reply and returning to LoginActivity with a toast on any
 * other code; with state false it goes straight to LoginActivity.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.User;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.MD5;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private Button coming_ivBtn;
    private Dialog dialog;
    private String TAG = "MainActivity";
    private String username;//保存用户名
    private String password;//保存密码
    private ImmersionBar immersionBar;
    Handler handler = new Handler();
    //点击跳过后，倒计时结束时不再重复跳转
    private boolean isOnClick =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        coming_ivBtn = (Button)findViewById(R.id.coming_iv);
        coming_ivBtn.setOnClickListener(MainActivity.this);
        dialog = DialogUtil.createLoadingDialog(MainActivity.this,"登录中..");

        // 透明状态栏，不写默认透明色
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .init();
        //5s倒计时
        CountDownTimer timer = new CountDownTimer(5000,1000) {
            // num is decremented before it is shown, so successive ticks show 跳过3, 跳过2, 跳过1, 跳过0;
            // any later tick takes num below 0, which neither updates the label nor matches the
            // test below.
            int num = 4;

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("MainAcitivity","跳过时间"+num);
                num--;
                if(num>=0){
                    coming_ivBtn.setText("跳过"+num);
                }
                Log.d("MainAcitivity_time","跳过时间"+num);
                //每秒更新一次跳过显示信息，计到0时跳转登录
                if(num == 0 &&isOnClick ==false){
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            // Navigation already happens in onTick when num reaches 0, so the end of the 5 s timer
            // does nothing.
            @Override
            public void onFinish() {
                // UI thread
            }
        };
        // Started from onCreate on the main thread, so onTick can update the button text directly.
        timer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coming_iv){
            // Set before navigating so that a countdown tick still pending cannot start a second
            // LoginActivity.
            isOnClick = true;
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }


    //    上数仓储账户 登陆
    public void enter(){
        SharedPreferences sharedPreferences = getSharedPreferences("SP",
                MODE_PRIVATE);

        // Missing preferences read as false and empty strings, so the state flag that
        // LoginActivity stores on each successful login decides whether automatic login is tried
        // at all.
        Boolean state = sharedPreferences.getBoolean("state", false);
        this.username = sharedPreferences.getString("username", "");
        this.password = sharedPreferences.getString("password", "");
        Log.e(TAG,"state"+state);
        if (state){
            RequestParams params = new RequestParams();
            params.put("username", username);
            // Hashed the same way as in LoginActivity.login, with the same suffix, so a saved
            // plain password produces the same value the manual login sends.
            params.put("password",MD5.GetMD5Code(password+"<PASSWORD_SALT>"));
            // Automatic login sends type "3", where the manual login screen sends "6".
            params.put("type", "3");
            Log.e(TAG,"过了提示进入了自动登录的方法");
            BaseHttpClient.post(MainActivity.this, "ci/wUserController.do?userLogin", params, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFinish() {
                    Log.e(TAG,"过了提示进入了登录的方法onFinish");
                    dialog.dismiss();
                }
                @Override
                public void onSuccess(String response){
                    Log.e(TAG,"过了提示进入了登录的方法onSuccess");
                    super.onSuccess(response);
                    try {
                        Log.e("obj",""+response);
                        String stateCode = JsonUtil.getStateCode(response);
                        Log.e(TAG, "stateCode"+stateCode);
                        if ("00".equals(stateCode)) {
                            Log.e(TAG,"成功登陆");
                            User user = JsonUtil.getRootObj(response,new TypeToken<User>(){});
                            if (user != null) {
                                dialog.dismiss();
                                App.user = user;
                                App.getDb().saveOrUpdate(user);

                                //通过SharedPreferences完成保存用户名和密码状态等
                                SharedPreferences sharedPreferences = getSharedPreferences("SP", MainActivity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // The credentials read from preferences are written back unchanged
                                // together with state true, so automatic login stays enabled after
                                // each success.
                                editor.putString("username",username);
                                editor.putString("password",password);
                                editor.putBoolean("state",true);
                                editor.commit();
                                Log.d("SP",sharedPreferences.getString("STRING_KEY", "none"));

                                Log.e(TAG,"userId"+user.getUserId());
                                Intent intent = new Intent();

                                intent.setClass(MainActivity.this, WarehouseMainFragment.class);
                                startActivity(intent);
                                finish();

                            } else {
                                Log.e(TAG,"user不能空");
                            }
                        } else {
                            dialog.dismiss();
                            // Every rejection ends on LoginActivity; the only difference is
                            // whether the toast shows the server's msg or the fixed fallback text.
                            String msg = new JSONObject(response).optString("msg");
                            Log.e(TAG,"msg"+msg);
                            if (msg != null && !"".equals(msg)) {
                                ToastUtil.getInstance(MainActivity.this).showToast(msg);
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.getInstance(MainActivity.this).showToast("账号或密码不正确");
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Throwable throwable, String message){
                    // On a transport failure only a toast is shown and there is no navigation, so
                    // this screen stays open.
                    Log.e(TAG,"过了提示进入了登录的方法onFailure");
                    dialog.dismiss();
                    Log.e("obj","登录有误:onFailure" + message);
                    ToastUtil.getInstance(MainActivity.this).showToast("服务器异常");
                }
            });
        }else{
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            // Only this path sets FLAG_ACTIVITY_NEW_TASK; the other launches of LoginActivity in
            // this file use plain intents.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
}
