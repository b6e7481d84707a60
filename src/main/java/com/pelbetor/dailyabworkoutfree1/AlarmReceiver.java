/*
 * Posts a high-priority reminder notification on each broadcast it receives, without reading the
 * intent's contents; tapping it opens Home_Activity with that activity's parent stack behind it
 * and dismisses the notification.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Intent resultIntent = new Intent(context, Home_Activity.class);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;
        // On Android 8.0 and later the notification needs a channel; creating one again with the
        // same ID doesn't add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelID = "abFreeReminderID";
            CharSequence channelName = context.getText(R.string.Reminders);
            NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
            notificationManager.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(context, channel.getId());
        } else{
            // Older versions have no channels, so the high priority is set on the builder instead.
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
        }

        mBuilder.setCategory("reminder");
        mBuilder.setSmallIcon(R.drawable.notificationicon);
        mBuilder.setColor(0xff0734ff);
        mBuilder.setContentTitle(context.getResources().getString(R.string.ab_free_app_name));
        mBuilder.setContentText(context.getResources().getString(R.string.Abreminderalertbody));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Home_Activity.class);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 201411 before
        // making a new one, so only the latest tap target works.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(201411,
                PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed ID 2014111 makes each reminder replace the previous one instead of stacking.
        mNotificationManager.notify(2014111, mBuilder.build());
    }
}
