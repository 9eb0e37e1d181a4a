/*
 * Registers a JPush alias for this device by sending every attempt through the Handler that this
 * object creates. setAlias posts a message, and the handler turns it into a
 * JPushInterface.setAliasAndTags call with null tags. The callback logs the result. On code 6002
 * it posts the same alias again after 60 seconds, but only if ExampleUtil reports a connection.
 * Retries therefore repeat until some other code comes back or the network is down.
 */
package com.telmelor.jwx.android_supply.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JpushAliasUtil {
	private static String TAG = "JpushAliasUtil";
	
	private final static int MSG_SET_ALIAS = 1001;
    private final static int MSG_SET_TAGS = 1002;
    
    private Context mContext;
    
    public JpushAliasUtil(Context context) {
    	mContext = context;
    }
    
    /**
     * The alias travels as the message's obj. The handler later calls toString on it, so a null
     * alias fails there instead of at this call.
     */
    public void setAlias(String alias) {
    	mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success " + alias;
                Log.i(TAG, logs);
                break;

            // 6002 is the one code that is retried. The delay is 1000 * 60 ms, which is 60
            // seconds, matching the logged text. Every other non-zero code is only logged as an
            // error.
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                if (ExampleUtil.isConnected(mContext)) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }
    };

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_SET_ALIAS:
                Log.d(TAG, "Set alias in handler " + msg.obj.toString());
                // Passing null tags sends only the alias. The result comes back through
                // mAliasCallback, which can post another MSG_SET_ALIAS here and so form a retry
                // loop.
                JPushInterface.setAliasAndTags(mContext, (String)msg.obj, null, mAliasCallback);
                break;

            default:
                Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
