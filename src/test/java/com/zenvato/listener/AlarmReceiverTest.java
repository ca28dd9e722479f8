/*
 * Sends the reminder broadcast to the app and checks that exactly one notification is posted. It
 * checks the notification's icon, title and text, and that its content intent opens HomeActivity.
 */
package com.zenvato.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvato.R;
import com.zenvato.activity.HomeActivity;
import com.zenvato.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmBroadcastPostsNotificationThatOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Util.ALARM_RECEIVER));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // notification exists.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(R.drawable.icn_notify, notification.getSmallIcon().getResId());
        assertEquals("Zenvato", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Get your quote for the day", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent's saved Intent names HomeActivity explicitly.
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
