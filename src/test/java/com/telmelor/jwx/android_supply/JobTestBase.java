package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.activity.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.Outage;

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

    /** Every request of the test, kept reachable until the test ends (see keepAnswers). */
    private static final List<Runnable> requests = Collections.synchronizedList(new ArrayList<Runnable>());
    private static ThreadPoolExecutor pool;

    @Before
    public void freshBackend() throws Exception {
        Backend.start();
        Backend.reset();
        Outage.restore();
        App.logout();
        keepAnswers();
        if (Boolean.getBoolean("test.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
    }

    /**
     * Two faults of android-async-http 1.4.4 that a paused looper and a busy machine bring out:
     * each answer reaches the main looper through a handler that holds the app's response handler
     * only weakly, so a garbage collection before the test idles the looper loses the answer; and its
     * threads share one HttpContext, so two requests at once can take each other's connection
     * ("Adapter is detached"). So the app's client gets a pool of one thread that keeps each request,
     * and with it the response handler, until the test ends.
     */
    private static void keepAnswers() throws Exception {
        requests.clear();
        Field field = BaseHttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public Future<?> submit(Runnable request) {
                requests.add(request);
                return super.submit(request);
            }
        };
        ((AsyncHttpClient) field.get(null)).setThreadPool(pool);
    }

    /** Requests the test left behind are dropped, so that no answer reaches the next test. */
    @After
    public void dropLeftRequests() throws Exception {
        pool.shutdownNow();
        pool.awaitTermination(30, TimeUnit.SECONDS);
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

    /** Waits until every request the app has sent is answered and the answers are handled. */
    protected static void waitForAnswers() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pool.getQueue().isEmpty() && pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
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

    /** Opens the screen that the activity starts, in front of it (the activity pauses, as on a phone). */
    protected static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        return open(from, nextStarted(from), cls);
    }

    /** Opens the started screen in front of the one that started it (which pauses, as on a phone). */
    protected static <T extends Activity> T open(Activity from, Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The text of the TextView with that id on the screen. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The data rows the list shows (less its header rows and its load-more footer). */
    protected static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's load-more footer. */
    protected static TextView footer(ListView list) {
        return list.findViewById(R.id.util_list_footer_text);
    }

    /** Taps the list's load-more footer, waits for the answer and returns the footer's text. */
    protected static String loadMore(ListView list) throws Exception {
        TextView text = footer(list);
        text.performClick();
        waitForAnswers();
        return text.getText().toString();
    }

    /**
     * Taps load-more while path on port is down, then once for each code it answers instead: each
     * time the footer offers 加载更多 again and the rows stay as they were. Then every endpoint is back.
     */
    protected static void failMore(final ListView list, int port, String path, String... codes) throws Exception {
        int before = rows(list);
        Outage.down(port, path);
        for (int i = 0; i <= codes.length; i++) {
            if (i > 0) {
                Outage.refuse(port, path, codes[i - 1]);
            }
            loadMore(list);
            waitUntil(() -> "加载更多".equals(footer(list).getText().toString()));
            assertEquals(before, rows(list));
        }
        Outage.restore();
    }

    /** The text of the TextView with that id in the dialog. */
    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types the account and password into the login screen and taps 登录. */
    protected static void typeLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.user_phone)).setText(account);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        login.findViewById(R.id.txt_work).performClick();
    }

    /** Logs in through the login screen and opens the main screen it starts, with its lists loaded. */
    protected static WarehouseMainFragment login(String account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, account, PASSWORD);
        Intent main = nextStarted(login);
        assertEquals(WarehouseMainFragment.class.getName(), main.getComponent().getClassName());
        WarehouseMainFragment screen = Robolectric.buildActivity(WarehouseMainFragment.class, main).setup().get();
        waitForAnswers();
        return screen;
    }
}
