/*
 * Runs the account login screen: it wires the phone and password fields, a clear icon, a show/hide
 * password toggle and a remember-password switch, and fills both fields from the "SP" preferences
 * file. On the login button, userLogin checks the input locally and hands off to login, which
 * posts the username, an MD5 hash of the password and a type code through BaseHttpClient. A "00"
 * state code in the reply counts as success: the user is put into App.user and the database,
 * preferences are updated, the push alias is set, and the warehouse main screen opens before this
 * one finishes. Any other code shows the server message through errorShake, and a transport
 * failure shows a toast.
 */
package com.telmelor.jwx.android_supply.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.User;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.JpushAliasUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.MD5;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.StringUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views registered with setOnClickListener(this) in initView are all routed to the single onClick
 * method below, which tells them apart by view id.
 */
public class LoginActivity extends BaseActivity {

    private LinearLayout remember_pass_ll, login_main_ll;
    private Button txt_work;//登录
    private Dialog dialog;
    private String TAG = "LoginActivity";
    private Button qudao_btn;
    private Button remember_pass_btn;
    private LinearLayout login_logo_ll;
    private ImageView iv_clear_phone_login, iv_pwd_state_login;
    /**
     * Written to the "state" preference after each successful login; nothing in this class assigns
     * it again, so that stored value is true.
     */
    private boolean memory = true;
    private boolean isShowPwd = false;//true显示，false隐藏
    /**
     * Starts false on every launch, even when saved credentials were filled in, so the switch must
     * be ticked again for the credentials to stay saved after the next successful login.
     */
    private boolean isRememberPass = false;//true记住，false不记住
    private LinearLayout qudao_ll;
    private EditText user_phone, user_pwd;
    private TextView tv_login_error, tv_service_protocol_login, forget_login_password_tv;
    private ImmersionBar immersionBar;
    private Animation ani;
    private ImageView img_avatr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        getPersimmions();
        // Created once and reused; login shows it, and the response callbacks dismiss it.
        dialog = DialogUtil.createLoadingDialog(this, "登录中..");
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against
     * activity_login; the status bar is made transparent and the keyboard is set to adjust
     * nothing, so the layout is not resized when it opens.
     */
    void initView() {
        // 透明状态栏，不写默认透明色
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                    }
                })
                .init();
        txt_work = (Button) findViewById(R.id.txt_work);
        user_phone = (EditText) findViewById(R.id.user_phone);
        user_pwd = (EditText) findViewById(R.id.user_pwd);
        qudao_btn = (Button) findViewById(R.id.qudao_btn);
        tv_login_error = (TextView) findViewById(R.id.tv_login_error);
        tv_service_protocol_login = (TextView) findViewById(R.id.tv_service_protocol_login);
        qudao_ll = (LinearLayout) findViewById(R.id.qudao_ll);
        remember_pass_ll = (LinearLayout) findViewById(R.id.remember_pass_ll);
        remember_pass_btn = (Button) findViewById(R.id.remember_pass_btn);
        login_main_ll = (LinearLayout) findViewById(R.id.login_main_ll);
        iv_clear_phone_login = (ImageView) findViewById(R.id.iv_clear_phone_login);
        iv_pwd_state_login = (ImageView) findViewById(R.id.iv_pwd_state_login);
        img_avatr = (ImageView) findViewById(R.id.img_avatr);
        forget_login_password_tv = (TextView) findViewById(R.id.forget_login_password_tv);

        txt_work.setOnClickListener(this);
        qudao_ll.setOnClickListener(this);
        remember_pass_ll.setOnClickListener(this);
        iv_clear_phone_login.setOnClickListener(this);
        iv_pwd_state_login.setOnClickListener(this);
        forget_login_password_tv.setOnClickListener(this);
        tv_service_protocol_login.setOnClickListener(this);

        // The clear icon is visible only while the phone field holds non-blank text; a field of
        // spaces alone keeps it hidden.
        user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    iv_clear_phone_login.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_phone_login.setVisibility(View.GONE);
                }
            }
        });
        // When the password field gains focus the avatar height animates from the x87 dimension
        // down to 0 over 300 ms, and when focus leaves it animates back up, so the avatar
        // disappears while the password is typed.
        user_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Read from resources on each focus change; the int cast drops any fraction, e.g.
                // 87.6 px becomes 87.
                final int height = (int) getResources().getDimension(R.dimen.x87);
                ValueAnimator animator;
                if (hasFocus) {
                    animator = ValueAnimator.ofInt(height, 0);
                } else {
                    animator = ValueAnimator.ofInt(0, height);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (Integer) animation.getAnimatedValue();
                        // Changing the layout params alone does not re-measure the view;
                        // requestLayout is what makes each animated frame take effect.
                        img_avatr.getLayoutParams().height = h;
                        img_avatr.requestLayout();
                    }
                });
                animator.setDuration(300);
                animator.start();
            }
        });

        //同样，在读取SharedPreferences数据前要实例化出一个SharedPreferences对象
        SharedPreferences sharedPreferences = getSharedPreferences("SP",
                MODE_PRIVATE);
        // Both keys exist only if the last successful login had remember-password ticked;
        // otherwise login removes them and the empty defaults leave the fields blank.
        String userName = sharedPreferences.getString("username", "");
        String password = sharedPreferences.getString("password", "");
        if (!userName.equals("")) {
            user_phone.setText(userName);
        }
        if (!password.equals("")) {
            user_pwd.setText(password);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including views with no case below, first plays the alpha_action animation
        // on the tapped view.
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.iv_clear_phone_login://清除手机号输入框
                user_phone.setText("");
                iv_clear_phone_login.setVisibility(View.GONE);
                break;
            case R.id.iv_pwd_state_login://显示与隐藏密码
                if (isShowPwd) {
                    user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_pwd_state_login.setImageResource(R.mipmap.login_icon_close_eyes);
                } else {
                    user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_pwd_state_login.setImageResource(R.mipmap.login_icon_open_eyes);
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the trimmed text.
                user_pwd.setSelection(user_pwd.getText().toString().trim().length());
                // Flipped after the UI change, so the branch above always tests the state from
                // before this click.
                isShowPwd = isShowPwd ? false : true;
                break;
            // Only the button background and the flag change here; nothing is saved until a login
            // succeeds.
            case R.id.remember_pass_ll:
                if (isRememberPass) {
                    remember_pass_btn.setBackgroundDrawable(getResources().getDrawable(R.mipmap.login_btn_remember));
                    isRememberPass = false;
                } else {
                    remember_pass_btn.setBackgroundDrawable(getResources().getDrawable(R.mipmap.login_btn_remember_pre));
                    isRememberPass = true;
                }
                break;
            case R.id.txt_work:
                userLogin();
                break;
        }
    }

    /**
     * Checks in order and stops at the first failure: empty account, empty password, an account
     * that StringUtil accepts neither as user name nor as mobile number, then a password
     * StringUtil.isPassWord rejects. The phone is trimmed but the password is not, so spaces count
     * as password characters.
     */
    private void userLogin() {
        String phone = user_phone.getText().toString().trim();
        String pass = user_pwd.getText().toString();
        if (phone.equals("")) {
            Toast("请输入账号！");
        } else if (pass.equals("")) {
            Toast("请输入密码！");
        } else if (!(StringUtil.isUserName(phone) || StringUtil.isMobile(phone))) {
            // A malformed account gets the same wrong-credentials message that the server path
            // would give.
            Toast("用户名或密码错误！");
        } else if (!StringUtil.isPassWord(pass)) {
            Toast("密码不得少于6位！");
        } else {
            // Both branches send type "6", so the value of memory does not change the request.
            if (memory == true) {
                login(phone, pass, "6");
            } else {
                login(phone, pass, "6");
            }
        }
    }

    //    上数仓储账户 登陆
    public void login(final String phone, final String password, String type) {
        // Shows the loading dialog before the request; onFinish dismisses it whatever the outcome,
        // and the success and failure paths also dismiss it themselves.
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("username", phone);
        // Only the MD5 of the password with a fixed suffix appended goes to the server, while the
        // plain password is what gets stored in preferences for pre-filling the field.
        params.put("password", MD5.GetMD5Code(password + "<PASSWORD_SALT>"));
        params.put("type", type);
        Log.e(TAG, "过了提示进入了登录的方法2");
        // The request runs asynchronously; phone and password are final so the callbacks below can
        // still read them when the reply arrives.
        BaseHttpClient.post(this, "ci/wUserController.do?userLogin", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
                Log.e(TAG, "过了提示进入了登录的方法onFinish");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "过了提示进入了登录的方法onSuccess");
                super.onSuccess(response);
                try {
                    Log.e("obj", "" + response);
                    // Writing "00".equals keeps a null state code from throwing; a null or any
                    // other code falls to the error branch.
                    String stateCode = JsonUtil.getStateCode(response);
                    Log.e(TAG, "stateCode" + stateCode);
                    if ("00".equals(stateCode)) {
                        Log.e(TAG, "成功登陆");
                        // Parses the reply's root object into a User through Gson's TypeToken; a
                        // null result only logs, leaving the screen open with the input intact.
                        User user = JsonUtil.getRootObj(response, new TypeToken<User>() {
                        });
                        if (user != null) {
                            dialog.dismiss();
                            // App.user is set before the database write, so if saveOrUpdate throws
                            // DbException the in-memory user stays set while preferences, push
                            // alias and navigation are all skipped by the catch below.
                            App.user = user;
                            App.getDb().saveOrUpdate(user);

                            //通过SharedPreferences完成记住密码和自动登录功能
                            SharedPreferences sharedPreferences = getSharedPreferences("SP", LoginActivity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // With remember-password off, credentials saved earlier are removed,
                            // so the next launch shows empty fields.
                            if (isRememberPass) {//要记住密码
                                editor.putString("username", phone);
                                editor.putString("password", password);
                            } else {
                                editor.remove("username");
                                editor.remove("password");
                            }
                            // state and userLevel are written whatever the remember choice;
                            // MainActivity.enter reads state to decide whether to log in
                            // automatically.
                            editor.putBoolean("state", memory);
                            editor.putString("userLevel", user.getUserLevel());
                            editor.commit();

                            // These values are written through PreferencesUtil, not through the SP
                            // editor committed above.
                            PreferencesUtil.getInstance().setStringValueAndCommit("userName", user.getUsername());
                            PreferencesUtil.getInstance().setIntValueAndCommit("userId", user.getUserId());
                            PreferencesUtil.getInstance().setStringValueAndCommit("nickname", user.getNickname());
                            //极光推送别名
                            JpushAliasUtil jpushUtil = new JpushAliasUtil(LoginActivity.this);
                            // The alias is the numeric user id as text, e.g. id 42 gives the alias
                            // "42".
                            jpushUtil.setAlias(user.getUserId() + "");
                            //恢复极光推送
                            JPushInterface.resumePush(getApplicationContext());
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, WarehouseMainFragment.class);
                            startActivity(intent);
                            // finish removes the login screen from the back stack, so Back on the
                            // main screen does not return here.
                            finish();
                        } else {
                            Log.e(TAG, "user不能空");
                        }
                    } else {
                        dialog.dismiss();
                        // optString returns an empty string when msg is missing, which selects the
                        // login_error resource text below; a reply that is not valid JSON throws
                        // JSONException, which is only printed.
                        String msg = new JSONObject(response).optString("msg");
                        Log.e(TAG, "msg" + msg);
                        if (msg != null && !"".equals(msg)) {
                            errorShake(msg);
                        } else {
                            errorShake(LoginActivity.this.getResources().getString(R.string.login_error));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                Log.e(TAG, "过了提示进入了登录的方法onFailure");
                dialog.dismiss();
                Log.e("obj", "登录有误:onFailure" + message);
                ToastUtil.getInstance(LoginActivity.this).showToast("服务器异常");
            }
        });
    }


    /**
     * 错误提示动画
     */
    private void errorShake(String error) {
        // The text is set before the shake so it moves into view, and the end listener clears it,
        // so each error stays visible only for the length of login_error_shake.
        tv_login_error.setText(error);
        Animation error_shake = AnimationUtils.loadAnimation(this, R.anim.login_error_shake);
        tv_login_error.startAnimation(error_shake);
        error_shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_login_error.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bar configured in initView is built through ImmersionBar.with and not stored in this
        // field, so this destroy runs only if the field holds a bar.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

}
