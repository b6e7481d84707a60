package com.pelbetor.dailyabworkoutfree1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.i;
import androidx.core.app.o;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Intent resultIntent = new Intent(context, Home_Activity.class);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        i.e_2 mBuilder;
        // From API 26, a notification must name a channel. Creating a channel that already exists
        // with the same ID does not change its importance, so the per-call creation does no harm.
        if (Build.VERSION.SDK_INT >= 26){
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelID = "abFreeReminderID";
            CharSequence channelName = context.getText(R.string.Reminders);
            NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
            notificationManager.createNotificationChannel(channel);
            mBuilder = new i.e_2(context, channel.getId());
        } else{
            mBuilder = new i.e_2(context);
            mBuilder.t(Notification.PRIORITY_HIGH);
        }

        mBuilder.g("reminder");
        mBuilder.v(R.drawable.notificationicon);
        mBuilder.i(0xff0734ff);
        mBuilder.l(context.getResources().getString(R.string.ab_free_app_name));
        mBuilder.k(context.getResources().getString(R.string.Abreminderalertbody));

        o stackBuilder = o.h(context);
        stackBuilder.f(Home_Activity.class);
        stackBuilder.a(resultIntent);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 201411 before
        // making this one.
        PendingIntent resultPendingIntent = stackBuilder.i(201411,
                PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.f(true);
        mBuilder.j(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each reminder replaces the previous one instead of adding another.
        mNotificationManager.notify(2014111, mBuilder.b());
    }
}
