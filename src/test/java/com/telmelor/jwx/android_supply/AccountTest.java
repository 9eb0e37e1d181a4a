/*
 * Robolectric tests for the splash, login, main screen, user info and password screens. Each test
 * builds real activities, taps their views and checks the started intents, toasts, dialogs,
 * preferences, the local SQLite user row and the log output. Steps that wait on a back-end answer
 * pass a condition to waitUntil instead of asserting at once. The private helpers at the end open
 * user info, fill the password form, deliver a scanner broadcast and wait for the rank text or the
 * version-check log line.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.activity.LoginActivity;
import com.telmelor.jwx.android_supply.activity.MainActivity;
import com.telmelor.jwx.android_supply.activity.PublicWebViewActivity;
import com.telmelor.jwx.android_supply.activity.SearchGoodsActivity;
import com.telmelor.jwx.android_supply.activity.ShowAreaGoodsActivity;
import com.telmelor.jwx.android_supply.activity.ShowGoodActivity;
import com.telmelor.jwx.android_supply.activity.UpdatePasswordActivity;
import com.telmelor.jwx.android_supply.activity.UserInfoActivity;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Outage;

/** A1 splash, A2 login (what LoginTest leaves out), A3 main screen, A4 user info and password, I1 push. */
public class AccountTest extends JobTestBase {

    /**
     * The label counts down once a second from 3: it reads 跳过3 at start and 跳过1 after two seconds
     * with nothing started. The third second starts login and finishes the splash.
     */
    @Test
    public void splashCountsDownThenOpensLogin() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work already queued on the main looper, so the first label text is set before
        // it is read.
        ShadowLooper.idleMainLooper();
        TextView skip = splash.findViewById(R.id.coming_iv);
        assertEquals("跳过3", skip.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("跳过1", skip.getText().toString());
        // No start two seconds in; a start here would mean the countdown ended early.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensLoginAtOnce() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash.findViewById(R.id.coming_iv).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Advancing past the whole countdown checks that the skip tap also stopped the timer; a
        // second login start would show up here.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rememberedPasswordFillsTheLoginScreenNextTime() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticks remember-password before logging in, so the second login screen must read the
        // saved account and password back into its fields.
        first.findViewById(R.id.remember_pass_ll).performClick();
        typeLogin(first, SUPERVISOR, PASSWORD);
        nextStarted(first);
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(SUPERVISOR, ((EditText) next.findViewById(R.id.user_phone)).getText().toString());
        assertEquals(PASSWORD, ((EditText) next.findViewById(R.id.user_pwd)).getText().toString());
    }

    @Test
    public void loginWithoutRememberingForgetsTheRememberedPassword() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        first.findViewById(R.id.remember_pass_ll).performClick();
        typeLogin(first, SUPERVISOR, PASSWORD);
        nextStarted(first);
        // After a second login by another account, a fresh login screen must show both fields
        // empty, so the remembered pair was dropped.
        login(MANAGER);
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) next.findViewById(R.id.user_phone)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.user_pwd)).getText().toString());
    }

    @Test
    public void passwordShowsAndHidesAndAccountClears() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = login.findViewById(R.id.user_pwd);
        View eye = login.findViewById(R.id.iv_pwd_state_login);
        // The field starts hidden, so one tap on the eye removes PasswordTransformationMethod and
        // a second tap puts it back.
        eye.performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        EditText account = login.findViewById(R.id.user_phone);
        View clear = login.findViewById(R.id.iv_clear_phone_login);
        // Typed text makes the clear icon visible; tapping it empties the field and hides the icon
        // again.
        account.setText(SUPERVISOR);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", account.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void loginSavesTheUserRowAndPreferences() throws Exception {
        login(SUPERVISOR);
        Context context = RuntimeEnvironment.getApplication();
        // The flag and the level are read straight from the "SP" preferences file, and the names
        // are read through PreferencesUtil.
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("state", false));
        assertEquals("1", sp.getString("userLevel", ""));
        assertEquals(SUPERVISOR, PreferencesUtil.getInstance().getStringValue("userName", ""));
        assertEquals("王主管", PreferencesUtil.getInstance().getStringValue("nickname", ""));
        // Opens the app database by name and reads user 1001's row; try-with-resources closes the
        // cursor and the database even when an assertion fails.
        try (SQLiteDatabase db = context.openOrCreateDatabase("android_supply.db", Context.MODE_PRIVATE, null);
             Cursor row = db.rawQuery("SELECT username, nickname, userLevel FROM User WHERE userId = ?", new String[]{"1001"})) {
            assertTrue(row.moveToFirst());
            assertEquals(SUPERVISOR, row.getString(0));
            assertEquals("王主管", row.getString(1));
            assertEquals("1", row.getString(2));
        }
    }

    @Test
    public void loginSetsThePushAliasAndResumesPush() throws Exception {
        login(MANAGER);
        StringBuilder push = new StringBuilder();
        // Joins every JPush log line into one string, which is also the assertion message, so a
        // failure prints all of them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            push.append(item.msg).append('\n');
        }
        assertTrue(push.toString(), push.toString().contains("setAliasAndTags alias=1002"));
        assertTrue(push.toString(), push.toString().contains("resumePush"));
    }

    @Test
    public void mainScreenShowsTheSupervisorWithThreeTabsAndNoUpdate() throws Exception {
        final WarehouseMainFragment main = login(SUPERVISOR);
        // The rank text depends on a back-end answer, so the test waits for it, and for the
        // version-check log line, before asserting.
        waitForRank(main, "仓库主管员");
        waitForVersionCheck();
        assertEquals("王主管", text(main, R.id.txt_username));
        assertEquals("1", App.getIdentify());
        assertEquals(View.VISIBLE, main.findViewById(R.id.personnel_management_ll).getVisibility());
        // A supervisor's tab row holds three buttons; the branch manager test below expects two.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.wmt_icotablayout)).getChildCount());
        assertFalse(App.isUpdate);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes if no dialog was shown or the latest one lacks update_message, the view that
        // marks the update dialog.
        assertTrue(latest == null || latest.findViewById(R.id.update_message) == null);
    }

    @Test
    public void branchManagerSeesNoSupervisorRowsAndIsRefused() throws Exception {
        WarehouseMainFragment main = login(MANAGER);
        waitForRank(main, "分仓管理员");
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.wmt_icotablayout)).getChildCount());
        for (int id : new int[]{R.id.ll_supervisor, R.id.personnel_management_ll, R.id.ll_inventory_out_going, R.id.initialization_management_ll}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        // For a non-supervisor, other outbound only toasts and starts no screen.
        main.findViewById(R.id.ll_other_out_going).performClick();
        assertEquals("您不是仓库主管", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // Setting the back end's current version to 2 is what makes the version check show the
        // update dialog asserted below.
        Backend.state().version.current_version = 2;
        login(SUPERVISOR);
        // The dialog appears only after the version answer, so the test waits until the latest
        // dialog is showing and holds update_message.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.update_message) != null;
            }
        });
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(App.isUpdate);
        assertEquals("修复问题\n提升性能", text(update, R.id.update_message));
        // Cancel must close the update dialog.
        update.findViewById(R.id.iv_cancel).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void logoutConfirmsAndReturnsToLogin() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        // The quit tap only opens a confirm dialog. txt_yes then starts login, finishes the main
        // screen, clears App.user and empties the SP preferences file.
        main.findViewById(R.id.tv_quit_login).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出吗？", text(confirm, R.id.txt_confirm_tip));
        confirm.findViewById(R.id.txt_yes).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(App.user);
        assertTrue(main.getSharedPreferences("SP", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void backTwiceExits() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        // No time passes between the two presses: the first only toasts and the second finishes
        // the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void scansAndTitleSearchOpenTheirScreens() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        // A JSON code with an id opens the area goods screen with that id as a string extra. A
        // plain barcode opens the goods screen tagged search_goods_img.
        scan(main, "{\"id\":12,\"number\":\"A-01\"}");
        Intent area = nextStarted(main);
        assertEquals(ShowAreaGoodsActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("12", area.getStringExtra("area_id"));

        scan(main, "6900000000088");
        Intent goods = nextStarted(main);
        assertEquals(ShowGoodActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("6900000000088", goods.getStringExtra("resultString"));
        assertEquals("search_goods_img", goods.getStringExtra("toType"));

        // mDrawerLayout is a static field. With the drawer open, the same barcode is tagged
        // initialization_management_ll instead, so the drawer's state decides the scan's purpose.
        WarehouseMainFragment.mDrawerLayout.openDrawer(Gravity.START, false);
        scan(main, "6900000000088");
        assertEquals("initialization_management_ll", nextStarted(main).getStringExtra("toType"));

        // The title bar's right button opens goods search.
        main.findViewById(R.id.title_right_left_rv).performClick();
        assertEquals(SearchGoodsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void userInfoShowsTheProfileAboutUsAndCalls() throws Exception {
        UserInfoActivity info = openUserInfo(login(SUPERVISOR));
        assertEquals(SUPERVISOR, text(info, R.id.text_username));
        assertEquals(SUPERVISOR, text(info, R.id.text_phone));
        assertEquals("职位：仓库主管员", text(info, R.id.txt_postionname));

        info.findViewById(R.id.about_me_ll).performClick();
        Intent about = nextStarted(info);
        // The about-us intent is replayed into a real PublicWebViewActivity to check its title and
        // the URL it loaded, which carries a currentTime query.
        PublicWebViewActivity web = Robolectric.buildActivity(PublicWebViewActivity.class, about).setup().get();
        assertEquals("关于我们", text(web, R.id.txt_title_name));
        String loaded = shadowOf((WebView) web.findViewById(R.id.public_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://www.about-us.example?currentTime="));

        // The first tap only requests CALL_PHONE. Once the permission is granted, a second tap
        // starts ACTION_CALL to the service number.
        info.findViewById(R.id.customer_phone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(info).grantPermissions(Manifest.permission.CALL_PHONE);
        info.findViewById(R.id.customer_phone).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void changedPasswordLogsOutClosingTheUsersScreensAndTheNewOneLogsIn() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        UserInfoActivity info = openUserInfo(main);
        info.findViewById(R.id.update_pwd).performClick();
        UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class, nextStarted(info)).setup().get();
        typePasswords(change, PASSWORD, "654321", "654321");
        // A successful change ends the session: login is started, App.user is null, and both the
        // main and user info screens finish. The new password then logs in.
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(App.user);
        assertTrue(main.isFinishing());
        assertTrue(info.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, SUPERVISOR, "654321");
        assertEquals(WarehouseMainFragment.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void passwordChangeChecksTheFieldsAndTheOldPassword() throws Exception {
        login(SUPERVISOR);
        UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // Each row holds old, new, repeat and the expected toast. An empty repeat gets the length
        // message rather than the mismatch one, and these checks need no waiting.
        String[][] cases = {
                {"", "654321", "654321", "密码不能为空"},
                {PASSWORD, "65432", "65432", "密码不得少于6位"},
                {PASSWORD, "654321", "", "密码不得少于6位"},
                {PASSWORD, "654321", "654320", "两次密码输入不一致"},
        };
        for (String[] c : cases) {
            typePasswords(change, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A wrong old password passes the local checks and is refused by the back end, so the
        // toast comes later and the screen stays open.
        typePasswords(change, "111111", "654321", "654321");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码修改失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(change.isFinishing());

        // The reset stops the next assertion from matching the identical failure toast left by the
        // refused attempt.
        ShadowToast.reset();
        // Per Outage.down the endpoint now answers 404, so the request fails instead of being
        // refused. It must still toast the same message and leave the latest dialog closed.
        Outage.down(8081, "/merchantOpenStoreController.do?alterPassword");
        typePasswords(change, PASSWORD, "654321", "654321");
        waitForAnswers();
        assertEquals("密码修改失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Taps the detail row on the main screen and builds UserInfoActivity from the intent that tap
     * started.
     */
    private static UserInfoActivity openUserInfo(WarehouseMainFragment main) throws Exception {
        main.findViewById(R.id.ll_detailinfo).performClick();
        return Robolectric.buildActivity(UserInfoActivity.class, nextStarted(main)).setup().get();
    }

    /**
     * Each call overwrites all three fields, so one screen can be reused across the validation
     * cases.
     */
    private static void typePasswords(Activity change, String old, String pwd, String again) {
        ((EditText) change.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) change.findViewById(R.id.new_pwd)).setText(pwd);
        ((EditText) change.findViewById(R.id.again_new_pwa)).setText(again);
        change.findViewById(R.id.confirm_pwd).performClick();
    }

    /**
     * Delivers a code the way the device scanner does, as a broadcast with a data extra. The
     * looper then runs so the receiver acts before the caller checks what started.
     */
    private static void scan(Activity activity, String code) {
        activity.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", code));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits for the back end to fill txt_rank with the expected rank name.
     */
    private static void waitForRank(final WarehouseMainFragment main, final String rank) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rank.equals(text(main, R.id.txt_rank));
            }
        });
    }

    /**
     * The version check counts as done once a log under tag 版本控制： starts with 本地版本号.
     */
    private static void waitForVersionCheck() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("版本控制：")) {
                    if (item.msg.startsWith("本地版本号")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
