package com.telmelor.jwx.android_supply;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmelor.jwx.android_supply.domin.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the logged-in state (user, session key, identify), the database, and the
 * started activities so that exit() can close them all.
 */
public class App extends Application {

    public static User user;
    /** Set by UpdateManager when a newer version exists. */
    public static boolean isUpdate;

    private static App instance;
    private static String sessionKey;
    /** "1" warehouse supervisor, "2" sub-warehouse manager, "3" neither; "" until known. */
    private static String identify = "";

    private final List<Activity> activities = new ArrayList<>();
    private DbUtils db;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static Context getInstance() {
        return instance;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public static String getIdentify() {
        return identify;
    }

    public static void setIdentify(String value) {
        identify = value;
    }

    /** The app's database, opened on first use. */
    public static synchronized DbUtils getDb() {
        if (instance.db == null) {
            instance.db = DbUtils.create(instance, "android_supply.db");
        }
        return instance.db;
    }

    /** Forgets the logged-in user, the identify and the session key, and closes the user's screens. */
    public static void logout() {
        user = null;
        identify = "";
        sessionKey = null;
        exit();
    }

    /** Finishes every started activity that is still open. */
    public static void exit() {
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
    }
}
