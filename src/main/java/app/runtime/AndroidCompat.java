package app.runtime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.core.AppGlobals;

/**
 * API 26+: the app's notification channel, named after AppGlobals.appName.
 */
public class AndroidCompat {
    private static final String CHANNEL_ID = "appInfo";

    public static NotificationChannel createNotificationChannel() {
        return new NotificationChannel(CHANNEL_ID, AppGlobals.appName, NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createAppInfoNotification(Context context) {
        return new Notification.Builder(context, CHANNEL_ID).setSmallIcon(AppGlobals.appIcon);
    }
}
