package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telmelor.jwx.android_supply.activity.LoginActivity;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Shared steps of the job tests: a fresh stand-in back end for each test, waiting for the app's
 * answers, and logging in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /** Seeded users (stubs/server/seed.json), all with the password 123456. */
    protected static final String SUPERVISOR = "13800000001";
    protected static final String MANAGER = "13800000002";
    protected static final String PASSWORD = "123456";

    @Before
    public void freshBackend() {
        Backend.start();
        Backend.reset();
        App.logout();
        if (Boolean.getBoolean("test.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
    }

    /** Runs the main looper until the condition holds; fails after 60 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for the activity to start another screen and returns its intent. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                while (next[0] != null && next[0].getComponent() == null) {
                    next[0] = shadowOf(activity).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Types the account and password into the login screen and taps 登录. */
    protected static void typeLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.user_phone)).setText(account);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        login.findViewById(R.id.txt_work).performClick();
    }

    /** Logs in through the login screen and opens the main screen it starts. */
    protected static WarehouseMainFragment login(String account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, account, PASSWORD);
        Intent main = nextStarted(login);
        assertEquals(WarehouseMainFragment.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(WarehouseMainFragment.class, main).setup().get();
    }
}
