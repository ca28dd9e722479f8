/*
 * Holds view helpers and weekly alarm scheduling. SetAlarm enables the AlarmReceiver component and
 * calls forday for each chosen day, registering a repeating weekly broadcast whose request code is
 * the Calendar day constant, from Sunday 1 through Saturday 7. cancelAllAlarm disables the
 * receiver and rebuilds matching intents for codes 1 to 7 to cancel them, so the intents built in
 * forday and cancelAllAlarm must keep the same target class and action. The view helpers animate a
 * layout height or render a view into a bitmap.
 */
package com.zenvato.util;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenvato.listener.AlarmReceiver;

import java.util.Calendar;

public class AppManager {

    private  String TAG="AppManager";
    Context context;
    static AlarmManager am;
    AppPreference appPreference;

    public AppManager(Context context) {
        this.context=context;
        this.am=getAlarmManager();
        appPreference=new AppPreference(context);
    }

    /**
     * Animates the layout height from the view's current height to targetHeight and requests a
     * layout on each frame so the new height takes effect. The view is made visible first so the
     * growth can be seen.
     */
    public void expandView(final View v, int duration, int targetHeight){
        int prevHeight  = v.getHeight();
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Works the same way toward a smaller targetHeight. The view stays VISIBLE afterwards, so a
     * target of 0 leaves a zero-height visible view.
     */
    public void collapseView(final View v, int duration, int targetHeight){
        int prevHeight  = v.getHeight();
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * The view must already be laid out, because a zero width or height makes Bitmap.createBitmap
     * throw.
     */
    public  Bitmap viewToBitmap(View view){
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private  AlarmManager getAlarmManager() {
        return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The time of day comes from cal, and each true flag schedules that day. The same cal instance
     * is passed to every forday call, so each call moves it to a new day.
     */
    public void SetAlarm(Calendar cal,boolean sunday,boolean monday,boolean tuesday,boolean wednesday,boolean thursday,boolean friday,boolean saturday){
        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Turns the receiver on so the alarm broadcasts reach it, and cancelAllAlarm turns it off
        // again.
        pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        String notificationTitle="Title";
        String notificationSubText="SubTitle";
        String tickerText="Ticker Text";
        if(sunday)
            forday(am, cal, Calendar.SUNDAY,notificationTitle,notificationSubText,tickerText);
        if(monday)
            forday(am, cal, Calendar.MONDAY,notificationTitle,notificationSubText,tickerText);
        if(tuesday)
            forday(am, cal, Calendar.TUESDAY,notificationTitle,notificationSubText,tickerText);
        if(wednesday)
            forday(am, cal, Calendar.WEDNESDAY,notificationTitle,notificationSubText,tickerText);
        if(thursday)
            forday(am, cal, Calendar.THURSDAY,notificationTitle,notificationSubText,tickerText);
        if(friday)
            forday(am, cal, Calendar.FRIDAY,notificationTitle,notificationSubText,tickerText);
        if(saturday)
            forday(am, cal, Calendar.SATURDAY,notificationTitle,notificationSubText,tickerText);
    }

    public void forday(AlarmManager alarmManager, Calendar calSet,int week,String alarmTitle,String alarmSubTitle,String alarmTicker) {

        // Moves the caller's Calendar to the given day within its current week and keeps the hour
        // and minute already set.
        calSet.set(Calendar.DAY_OF_WEEK, week);
        calSet.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context.getApplicationContext(),AlarmReceiver.class);
        intent.setAction(Util.ALARM_RECEIVER);

        // the week day doubles as the request code, so each day has its own alarm
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), week, intent, 0);

        Calendar calendar = Calendar.getInstance();
        long intendedTime = calSet.getTimeInMillis();
        long currentTime = calendar.getTimeInMillis();
        // A day whose time this week has already passed gets its first alarm a week later.
        if (intendedTime < currentTime)
            intendedTime += AlarmManager.INTERVAL_DAY * 7;
        // For example, if it is now Wednesday 10:00 and the day is Monday at 09:00, this week's
        // Monday has passed, so the first alarm is next Monday and repeats every 604,800,000 ms.
        // RTC follows wall-clock time and does not wake the device, so a due alarm is delivered
        // when the device next wakes.
        alarmManager.setRepeating(
                AlarmManager.RTC,
                intendedTime,
                AlarmManager.INTERVAL_DAY * 7, // 7 days interval for a weekly basis.
                pendingIntent
        );

    }

    public void cancelAllAlarm() {
        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
        intent.setAction(Util.ALARM_RECEIVER);
        // Cancel alarms

        for (int i=Calendar.SUNDAY;i<=Calendar.SATURDAY;i++) {
            // Same target, action, request code and flags as in forday, so this yields a
            // PendingIntent equal to the scheduled one and cancel removes that day's alarm.
            // Cancelling a day that was never set has no effect.
            PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context.getApplicationContext(), i, intent, 0);
             try {
                    am.cancel(pendingUpdateIntent);
             } catch (Exception e) {
                    Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
            }
        }
    }

}
