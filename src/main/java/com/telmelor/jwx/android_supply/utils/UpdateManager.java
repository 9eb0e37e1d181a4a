/*
 * Checks the server for a newer app version and asks the user to update. update posts
 * getVersionCode with type 17 to controller.do?execute. The success callback parses a Version
 * through JsonUtil.getObj, stores its download URL and message in fields, and compares the minimum
 * and current version numbers with the installed versionCode. It then sets App.isUpdate, shows one
 * of two dialogs and calls the listener. mContext must be an Activity, because the update button
 * in both dialogs casts it to Activity in order to finish it.
 */
package com.telmelor.jwx.android_supply.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.Version;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class UpdateManager {
    /**
     * url and message are filled in by the success callback before either dialog is built, and the
     * dialogs read them from these fields.
     */
    private String url;
    private Context mContext;
    private Dialog mDialog;
    private String message;
    private onUpdateListener mListener;

    public interface onUpdateListener {
        void onUpdate();
    }

    public UpdateManager(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Optional update: the close icon only dismisses the dialog, while the update button opens url
     * through ACTION_VIEW and finishes the activity.
     */
    private void showUpdateDialog() {
        mDialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.update_page, null);
        TextView tv_update = (TextView) view.findViewById(R.id.tv_update);
        TextView msg = (TextView) view.findViewById(R.id.update_message);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        mDialog.setContentView(view);
        msg.setText(message);
        //取消更新
        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        //更新
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
                mDialog.dismiss();
                ((Activity) mContext).finish();
            }
        });
        // Not cancelable, so the back key cannot dismiss the dialog; only the close icon or the
        // update button ends it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Forced update: this shares the layout and update button of the optional dialog, but here the
     * close icon also finishes the activity, so the user cannot continue on the old version.
     */
    private void showForceDialog() {
        mDialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.update_page, null);
        TextView tv_update = (TextView) view.findViewById(R.id.tv_update);
        TextView msg = (TextView) view.findViewById(R.id.update_message);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        mDialog.setContentView(view);
        msg.setText(message);
        //取消更新
        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                ((Activity) mContext).finish();
            }
        });
        //更新
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
                mDialog.dismiss();
                ((Activity) mContext).finish();
            }
        });
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void update() {
        srcUpdate();
    }

    void srcUpdate() {
        Log.e("版本控制：", "进入更新函数：");
        RequestParams params = new RequestParams();
        params.put("ids", "getVersionCode");
        params.put("type", "17");
        BaseHttpClient.post(mContext, "controller.do?execute", params, updateCallback());
    }

    private BaseAsyncHttpResponseHandler updateCallback() {
        return new BaseAsyncHttpResponseHandler(mContext) {

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String object) {
                try {
                    Log.e("版本控制：", "获取成功：" + object);
                    Version version = JsonUtil.getObj(object, "getVersionCode", new TypeToken<Version>() {
                    });
                    url = version.getDownload_url();
                    // The regex matches a literal backslash followed by n, and the replacement
                    // turns it into a real line break. For example, the text fix\nbugs becomes two
                    // lines, fix and bugs.
                    message = version.getMessage().replaceAll("\\\\n", "\\\n");
                    message = StringUtil.decode(message);
                    //当前版本号
                    int ver = getVerCode();
                    Log.e("版本控制：", "本地版本号：" + ver);
                    Log.e("版本控制：", "服务器最低版本号：" + version.getMin_version() + ", 服务器当前版本号：" + version.getCurrent_version());
                    //最低版本号大于当前版本号，则强制更新
                    if (version.getMin_version() > ver) {
                        App.isUpdate = true;
                        showForceDialog();
                    } else if (version.getCurrent_version() > ver) {//服务器当前版本号大于本地版本号，则需要更新
                        if (version.getForceupdate() == 1) {//强制更新
                            App.isUpdate = true;
                            showForceDialog();
                        } else {//选择更新
                            App.isUpdate = true;
                            showUpdateDialog();
                        }
                    } else {//已经是最新版本
                        App.isUpdate = false;
                        LogUtils.setLog("已经是最新版本");
                    }
                    // Runs after the dialog is shown. If setmListener was never called, the
                    // resulting NullPointerException is caught below and logged as a failed fetch.
                    mListener.onUpdate();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("版本控制：", "获取失败：");
                }
            }
        };
    }

    public onUpdateListener getmListener() {
        return mListener;
    }

    public void setmListener(onUpdateListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     * @throws PackageManager.NameNotFoundException
     */
    private int getVerCode() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = mContext.getPackageManager();
        // getPackageName()是当前应用的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        // This integer is what gets compared with min_version and current_version. A
        // NameNotFoundException propagates to onSuccess's catch.
        return packInfo.versionCode;
    }
}
