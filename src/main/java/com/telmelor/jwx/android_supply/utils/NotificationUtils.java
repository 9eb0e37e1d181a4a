/*
 * Plays a sound resource as a ringtone through the context given to the constructor. The
 * constructor also fetches the system NotificationManager and creates a Notification, but
 * playVoice uses neither of them.
 */
package com.telmelor.jwx.android_supply.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 通知类
 */
public class NotificationUtils {
    private Notification notification;
    private Context context;
    private NotificationManager notificationManager;

    public NotificationUtils(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notification = new Notification();
    }

    public void playVoice(int soundId){
        Uri soundUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + soundId);
        Ringtone ringtone = RingtoneManager.getRingtone(this.context, soundUri);
        ringtone.play();
    }
}
