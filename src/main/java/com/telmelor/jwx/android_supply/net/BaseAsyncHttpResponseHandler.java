/*
 * Base handler for the app's HTTP calls. On success it checks the JSON reply and, when the reply
 * reports failure with state code 10001, starts fetching a new session key; any exception during
 * this check is printed and dropped.
 */
package com.telmelor.jwx.android_supply.net;

import android.content.Context;

import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {


    protected Context context;

    public BaseAsyncHttpResponseHandler() {

    }
    public BaseAsyncHttpResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String object) {
        try {
            if (!JsonUtil.isSuccess(object)) {
               String code= JsonUtil.getStateCode(object);
               if (code.equals("10001")) {
                  //session过期，自动更新新的session
                    BaseHttpClient.getSessionKey(context);
               }

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
