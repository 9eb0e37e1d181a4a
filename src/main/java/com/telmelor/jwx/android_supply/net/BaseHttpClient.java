/*
 * Sends the app's HTTP requests through one shared asynchronous client backed by a five-thread
 * pool with a 20-second timeout. The get and post variants differ in port (8081 or 8086), in how
 * the URL is built, and in whether they add channel and session key. Each method that takes caller
 * params first checks connectivity when given a context; when offline, it shows a toast and calls
 * onFinish without sending. The session key lives in App: getSessionKey logs in and stores a
 * returned key, and post2, postSupply and post call it when no key is stored. post9 chains a login
 * with a version-code query.
 */
package com.telmelor.jwx.android_supply.net;

import android.content.Context;
import android.util.Log;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.NetUtils;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;

/**
 * http请求 工具类
 */
public class BaseHttpClient {

    /** The back end's host: the system property supply.host, or the address the app was built for. */
    public static final String HOST = System.getProperty("supply.host", "203.0.113.10");

    private static AsyncHttpClient client = new AsyncHttpClient();
    private static ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
    /** Session keys asked for in a row whose answers held none; the fetch is repeated while fewer than SESSION_TRIES. */
    private static final int SESSION_TRIES = 3;
    /**
     * Shared by every getSessionKey call; counts consecutive login replies that held no key.
     */
    private static int sessionTries;

    static {
        // Applies the shared pool and timeout once, when the class loads, before any request is
        // sent.
        client.setThreadPool(threadPool);
        client.setTimeout(20000);
    }

    /**
     * Adds channel and the current sessionkey as is, without checking the key, and sends to port
     * 8081 through getAbsoluteUrl. When offline, onFinish is called directly on the calling thread
     * and no failure callback runs.
     */
    public static void get(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {

        if (context != null) {
            if (!NetUtils.isNetworkConnected(context)) {
                ToastUtil.getInstance(context).showToast("请检查网络");
                responseHandler.onFinish();
                return;
            }
        }
        rps.put("channel", "android");
        rps.put("sessionkey", App.getSessionKey());
        client.get(context, getAbsoluteUrl(url), rps, responseHandler);
    }

    /**
     * Same as get but for port 8086 through getSupplyUrl; the URL is logged before sending.
     */
    public static void getSupply(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {

        if (context != null) {
            if (!NetUtils.isNetworkConnected(context)) {
                ToastUtil.getInstance(context).showToast("请检查网络");
                responseHandler.onFinish();
                return;
            }
        }
        rps.put("channel", "android");
        rps.put("sessionkey", App.getSessionKey());
        Log.e("get", getSupplyUrl(url));
        client.get(context, getSupplyUrl(url), rps, responseHandler);
    }

    /**
     * Uses url unchanged, so the caller passes a full address.
     */
    public static void getBase(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {

        if (context != null) {
            if (!NetUtils.isNetworkConnected(context)) {
                ToastUtil.getInstance(context).showToast("请检查网络");
                responseHandler.onFinish();
                return;
            }
        }
        rps.put("channel", "android");
        rps.put("sessionkey", App.getSessionKey());
        client.get(context, url, rps, responseHandler);
    }

    /**
     * Posts to a full url with only the caller's params; no channel and no session key are added.
     */
    public static void post3(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {
        if (context != null) {
            if (!NetUtils.isNetworkConnected(context)) {
                ToastUtil.getInstance(context).showToast("请检查网络");
                responseHandler.onFinish();
                return;
            }
        }

        Log.e("post >>", url + "&" + rps.toString());
        client.post(context, url, rps, responseHandler);
    }

    /**
     * Needs a stored session key. Without one, it starts a key fetch and fails this request at
     * once with an IllegalStateException followed by finish, so the caller must send it again
     * after the key has arrived.
     */
    public static void post2(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {
        if (context != null) {
            if (!NetUtils.isNetworkConnected(context)) {
                ToastUtil.getInstance(context).showToast("请检查网络");
                responseHandler.onFinish();
                return;
            }
        }
        if (App.getSessionKey() != null && !App.getSessionKey().equals("")) {
            rps.put("sessionkey", App.getSessionKey());
        } else {
            getSessionKey(context);
            responseHandler.sendFailureMessage(0, null, null, new IllegalStateException("no sessionkey"));
            responseHandler.sendFinishMessage();
            return;
        }

        Log.e("post >>", url);
        client.post(context, url, rps, responseHandler);
    }

    /**
     * Unlike post2, a missing key does not stop the request. getSessionKey only queues an
     * asynchronous login, so the second check sees a key only if one was stored in the meantime;
     * otherwise the post goes out without a sessionkey.
     */
    public static void post(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {
        if (context != null) {
            if (!NetUtils.isNetworkConnected(context)) {
                ToastUtil.getInstance(context).showToast("请检查网络");
                responseHandler.onFinish();
                return;
            }
        }
        if (App.getSessionKey() != null && !App.getSessionKey().equals("")) {
            rps.put("sessionkey", App.getSessionKey());
        } else {
            Log.d("LoginActivity", "getSessionKey");
            getSessionKey(context);
            if (App.getSessionKey() != null && !App.getSessionKey().equals("")) {
                rps.put("sessionkey", App.getSessionKey());
            }
        }

        Log.e("post >>", getAbsoluteUrl(url));
        client.post(context, getAbsoluteUrl(url), rps, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return "http://" + HOST + ":8081/" + relativeUrl;
    }

    private static String getSupplyUrl(String relativeUrl) {

        return "http://" + HOST + ":8086" + relativeUrl;
    }

    /**
     * Posts fixed login parameters to the 8081 login endpoint. When the reply holds a key, it
     * stores the key in App and resets sessionTries. For example, three replies in a row without a
     * key raise sessionTries to 1, 2 and 3, retrying after the first two and stopping after the
     * third. Only a returned key resets the counter, so a later call that again gets no key does
     * not retry. An HTTP failure is only logged.
     */
    public static void getSessionKey(final Context context) {
        RequestParams params = new RequestParams();
        params.put("id", "getAccess");
        params.put("login_name", "YOUR_LOGIN_NAME");
        params.put("password", "YOUR_PASSWORD");
        Log.e("postSession >>", "http://" + HOST + ":8081/controller.do?login");
        client.post(context, "http://" + HOST + ":8081/controller.do?login", params, new BaseAsyncHttpResponseHandler(context) {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.e("sessionKey++", "getSessionKey failed");
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    String sessionKey = JsonUtil.getSessionKey(content);
                    //这里之后保存sessionKey
                    if ("".equals(sessionKey) || sessionKey == null) {
                        //未取得有效的sessionKey时重新获取，连续最多SESSION_TRIES次
                        if (++sessionTries < SESSION_TRIES) {
                            getSessionKey(context);
                        }
                    } else {
                        sessionTries = 0;
                        App.setSessionKey(sessionKey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Logs in with the fixed parameters and, if a key comes back, passes it to post_update_9
     * without storing it in App. A reply without a key reaches handler as onFailure(null, ""),
     * while a parse error is only printed and handler receives nothing.
     */
    public static final void post9(final Context context, final BaseAsyncHttpResponseHandler handler) {
        final String url_9 = "http://" + HOST + ":8081/controller.do?login";
        RequestParams params = new RequestParams();     //用户名和密码写死
        params.put("id", "getAccess");
        params.put("login_name", "YOUR_LOGIN_NAME");
        params.put("password", "YOUR_PASSWORD");
        client.post(context, url_9, params, new BaseAsyncHttpResponseHandler(context) {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                handler.onFailure(error, content);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    String sessionKey = JsonUtil.getSessionKey(content);
                    if ("".equals(sessionKey) || sessionKey == null) {
                        handler.onFailure(null,"");
                    } else {
                        post_update_9(context, handler, sessionKey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Queries the 8081 execute endpoint with the given key and hands the raw reply or the failure
     * straight to handler; this handler's own onFailure does not call super.
     */
    private static void post_update_9(final Context context, final BaseAsyncHttpResponseHandler handler, final String sessionKey) {
        String u_url_9 = "http://" + HOST + ":8081/controller.do?execute";
        RequestParams params = new RequestParams();
        params.put("sessionkey", sessionKey);
        params.put("ids", "getVersionCode");
        params.put("type", "99");
        client.post(context, u_url_9, params, new BaseAsyncHttpResponseHandler(context) {
            @Override
            public void onFailure(Throwable error, String content) {
                handler.onFailure(error,content);
            }

            @Override
            public void onSuccess(String content) {
                handler.onSuccess(content);
            }
        });

    }
    /**
     * Behaves like post2, starting a key fetch and failing at once when no key is stored, but
     * sends to port 8086 through getSupplyUrl and logs that URL.
     */
    public static void postSupply(Context context, String url, RequestParams rps, AsyncHttpResponseHandler responseHandler) {
        if (context != null) {
            if (!NetUtils.isNetworkConnected(context)) {
                ToastUtil.getInstance(context).showToast("请检查网络");
                responseHandler.onFinish();
                return;
            }
        }
        if (App.getSessionKey() != null && !App.getSessionKey().equals("")) {
            rps.put("sessionkey", App.getSessionKey());
        } else {
            getSessionKey(context);
            responseHandler.sendFailureMessage(0, null, null, new IllegalStateException("no sessionkey"));
            responseHandler.sendFinishMessage();
            return;
        }
        Log.e("postSupply >>", getSupplyUrl(url));
        client.post(context, getSupplyUrl(url), rps, responseHandler);
    }
}
