/*
 * Test screen with a single button. A click posts a message to a Handler on the current looper,
 * and handling that message starts a background thread that calls login 1000 times in a row, each
 * call sending a request with fixed username and total values.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.loopj.android.http.RequestParams;

public class aTestActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_test);
        Button btn = (Button) findViewById(R.id.text_test);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_test) {
            // Click callbacks run on the UI thread, so this is the main looper and handleMessage
            // runs there too.
            Looper looper = Looper.myLooper();
            MyHandler mHandler = new MyHandler(looper);
            mHandler.removeMessages(0);
            // The values passed here (what, arg1, arg2 and obj) are ignored by handleMessage, so
            // each click starts exactly one thread.
            Message message = mHandler.obtainMessage(1, 1, 1, "");
            mHandler.sendMessage(message);

        }
    }


    /**
     * onFinish and onFailure are overridden with empty bodies that skip the super calls, so only
     * onSuccess reaches the base handler's behaviour.
     */
    public void login() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", "1000000");
        requestParams.put("total", "10");
        BaseHttpClient.getSupply(this, "/returnGoods/add?", requestParams, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

            }

            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }


    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each handled message starts a new thread, so repeated clicks run several request
            // loops at the same time.
            new Thread(new MyRunnable()).start();
        }
    }

    public class MyRunnable implements Runnable {
        private static final String TAG = "My Runnable ===> ";

        @Override
        public void run() {
            Log.d(TAG, "run");
            for (int i = 0; i < 1000; i++) {
                Log.e(TAG, Thread.currentThread().getName() +
                        "i =  " + i);
                // login is called from the worker thread, 1000 times per thread.
                login();
            }
        }
    }


}
