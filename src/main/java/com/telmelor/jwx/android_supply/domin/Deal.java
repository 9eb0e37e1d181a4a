/*
 * HTTP result callback: success gives message, state code and retry flag, while failure gives the
 * xUtils HttpException and a message.
 */
package com.telmelor.jwx.android_supply.domin;

import com.lidroid.xutils.exception.HttpException;

public interface Deal {

    void onSuccess(Object message, int state, boolean retry);

    void onFail(HttpException e, String msg);
}
