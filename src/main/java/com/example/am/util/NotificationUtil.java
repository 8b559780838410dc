/*
 * Builds and posts a high-priority, auto-cancelling notification that launches the given intent's
 * activity when tapped, with its small icon chosen by the build's app type. The notification ID is
 * used both as the PendingIntent request code and as the notify ID. Posting again with the same ID
 * therefore replaces the earlier notification and updates its pending intent.
 */
package com.example.am.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.application.App;

public class NotificationUtil {

    /**
     * Preset values to pass as notificationID; each distinct value keeps its own notification
     * slot.
     */
    public static final int NOTIFICATION_REWARD = 0;
    public static final int NOTIFICATION_NOTICE = 1;
    public static final int NOTIFICATION_COLLECTION = 2;
    public static final int NOTIFICATION_SHARE_BENEFIT = 3;

    public static void showNotification(Context context,String title, String content,Intent intent,int notificationID) {
        NotificationCompat.Builder mBuilder ;
        // The app type only changes the small icon; all other builder settings are identical.
        if("yintu".equals(BuildConfig.APP_TYPE)) {
            // The builder is created on the application instance rather than on the context passed
            // in.
            mBuilder = new NotificationCompat.Builder(App.getInstance())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(R.mipmap.ic_launcher);
        }else{
            mBuilder = new NotificationCompat.Builder(App.getInstance())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(R.mipmap.ic_launcher_zhiqi);
        }

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take the new
        // intent's extras instead of keeping the old ones.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        mNotification.notify(notificationID, notification);

    }
}
