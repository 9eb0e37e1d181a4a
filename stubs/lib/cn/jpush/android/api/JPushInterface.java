// Stand-in for the JPush push service SDK (cn.jpush.android.api): no push service is reached; each call is logged
// (tag "JPush") and an alias request is answered with code 0 (success).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPush";

    public static void resumePush(Context context) {
        Log.i(TAG, "resumePush");
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        Log.i(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
