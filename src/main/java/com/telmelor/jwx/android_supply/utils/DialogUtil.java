package com.telmelor.jwx.android_supply.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;

/**
 * Builds the app's dialogs. None is shown here: the caller calls show(). Button listeners are
 * handed on as given; the dialogs with caller listeners do not dismiss themselves.
 */
public class DialogUtil {

    /**
     * A spinner with msg. Back cancels it.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        return toastDialog(context, msg, true);
    }

    public static Dialog toastDialog(Context context, String msg) {
        return toastDialog(context, msg, true);
    }

    /**
     * A spinner with msg in R.id.progress_content; cancelable tells whether Back cancels it.
     */
    public static Dialog toastDialog(Context context, String msg, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.util_dialog_progress, null);
        ((TextView) view.findViewById(R.id.progress_content)).setText(msg);
        Dialog dialog = createDialog(context, view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Two buttons, textA on the left and textB on the right. The first listener belongs to textB
     * and the second to textA, as every caller passes them, e.g. ("取消", "删除", delete, dismiss).
     */
    public static Dialog confirmDialog(Context context, String msg, String textA, String textB,
                                       View.OnClickListener onTextB, View.OnClickListener onTextA) {
        return messageDialog(context, null, msg, textA, onTextA, onTextB, textB);
    }

    /**
     * One "确定" button that runs onClick. The caller sets the text of
     * R.id.txt_message_dialog_content.
     */
    public static Dialog sysMessageConfirm(Context context, View.OnClickListener onClick) {
        return messageDialog(context, null, "", null, null, onClick, "确定");
    }

    /**
     * A notice whose one button closes it.
     */
    public static Dialog confirm(Context context, String msg, String btnText) {
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = messageDialog(context, null, msg, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
            }
        }, btnText);
        return dialog[0];
    }

    /**
     * "Put away num" with "继续入库" (onContinue) and "完成入库" (onFinish).
     */
    public static Dialog storageOk(Context context, String num, View.OnClickListener onFinish,
                                   View.OnClickListener onContinue) {
        return messageDialog(context, null, "本次成功入库" + num + "件", "继续入库", onContinue, onFinish, "完成入库");
    }

    /**
     * A titled tip. The left button shows only when leftText is not null.
     */
    public static Dialog createTiDialog(Context context, String title, String msg, String leftText,
                                        View.OnClickListener onLeft, View.OnClickListener onRight,
                                        String rightText) {
        return messageDialog(context, title, msg, leftText, onLeft, onRight, rightText);
    }

    /**
     * A plain dialog around view.
     */
    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    private static Dialog messageDialog(Context context, String title, String msg, String leftText,
                                        View.OnClickListener onLeft, View.OnClickListener onRight,
                                        String rightText) {
        View view = LayoutInflater.from(context).inflate(R.layout.util_dialog, null);
        if (title != null) {
            TextView titleView = (TextView) view.findViewById(R.id.util_dialog_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.txt_message_dialog_content)).setText(msg);
        if (leftText != null) {
            Button left = (Button) view.findViewById(R.id.util_dialog_button_a);
            left.setText(leftText);
            left.setOnClickListener(onLeft);
            left.setVisibility(View.VISIBLE);
        }
        Button right = (Button) view.findViewById(R.id.util_dialog_button_b);
        right.setText(rightText);
        right.setOnClickListener(onRight);
        return createDialog(context, view);
    }
}
