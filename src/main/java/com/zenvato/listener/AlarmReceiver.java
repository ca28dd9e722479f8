/*
 * Handles each alarm broadcast by posting a notification that opens HomeActivity when tapped and
 * then dismisses itself.
 */
package com.zenvato.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.zenvato.R;
import com.zenvato.activity.HomeActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Masking keeps the low 28 bits of the clock, so the id lies between 0 and 268,435,455 and
        // is never negative. It is also the PendingIntent request code, so each notification gets
        // its own intent.
        int NOTIFICATION_ID = (int) (System.currentTimeMillis() & 0xfffffff);
        Intent targetIntent = new Intent(context, HomeActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TOP reuses
        // a running HomeActivity and drops the activities above it.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, targetIntent, 0);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icn_notify);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.icn_notify)
                .setLargeIcon(bm)
                .setContentTitle("Zenvato")
                .setContentText("Get your quote for the day")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }
}
