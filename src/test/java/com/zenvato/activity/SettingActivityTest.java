/*
 * Drives the reminder settings screen under Robolectric and checks the shown state, the stored
 * AppPreference values, the scheduled AlarmManager alarms and the snackbar messages. setUp fixes
 * the default time zone to UTC and opens a preference store that the screen also reads, so values
 * written before open() decide how the screen starts. Each helper that taps a view then idles the
 * main looper, so posted work is done before the next assertion. alarmDays is the shared alarm
 * check: every alarm must repeat weekly at the picked time within the coming week, with its
 * request code equal to its Calendar day of the week.
 */
package com.zenvato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;
import com.zenvato.R;
import com.zenvato.util.AppPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * This is 604,800,000 ms, the repeat interval every alarm must carry.
     */
    private static final long WEEK = AlarmManager.INTERVAL_DAY * 7;

    private Context app;
    private AppPreference preference;

    @Before
    public void setUp() {
        // A week of fixed-length days: no summer time shift between the week days.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = RuntimeEnvironment.getApplication();
        // A new store is opened for each test. It reads and writes the same values the screen
        // uses, as opensInSavedModeAndTogglesDays shows.
        preference = new AppPreference(app);
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static TextView day(SettingActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.week_day_list);
        // Position 0 is Sunday, and position p is Calendar day p + 1, so 1 is Monday and 5 is
        // Friday. The row must be laid out, or the holder is null.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.week_day_txt);
    }

    private static void tapDay(SettingActivity activity, int position) {
        ((View) day(activity, position).getParent()).performClick();
        idle();
    }

    private void assertDayLook(TextView day, int background, int text) {
        // The background must be a ColorDrawable, or the cast throws.
        assertEquals(app.getResources().getColor(background), ((ColorDrawable) day.getBackground()).getColor());
        assertEquals(app.getResources().getColor(text), day.getCurrentTextColor());
    }

    private static String snackbar(SettingActivity activity) {
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Taps the time, sets the dial of the picker that opens and confirms with its OK button. */
    private static void pickTime(SettingActivity activity, int hour, int minute) {
        click(activity, R.id.time_txt);
        // The dialog is looked up by tag in the platform fragment manager; with any other tag the
        // result is null and the next line throws.
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        View view = picker.getView();
        ((RadialPickerLayout) view.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        // Confirming with the dialog's own OK button makes it deliver the time as a user's tap
        // would.
        view.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    /** The week days of the alarms, checking that each fires at hour:minute within the coming week. */
    private Set<Integer> alarmDays(int hour, int minute) {
        long now = System.currentTimeMillis();
        Set<Integer> days = new HashSet<>();
        for (ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // The lower bound allows a trigger up to one minute in the past, such as 07:05:00
            // checked at 07:05:40. The upper bound keeps every alarm within one week.
            assertTrue(alarm.triggerAtTime >= now - 60000 && alarm.triggerAtTime < now + WEEK);
            assertEquals(WEEK, alarm.interval);
            assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(minute, at.get(Calendar.MINUTE));
            // Each alarm uses its day number as its request code, such as 2 for Monday, which
            // keeps the per-day PendingIntents distinct.
            assertEquals(at.get(Calendar.DAY_OF_WEEK), shadowOf(alarm.operation).getRequestCode());
            // A set collapses duplicate days, so callers check the alarm count separately.
            days.add(at.get(Calendar.DAY_OF_WEEK));
        }
        return days;
    }

    @Test
    public void opensInSavedModeAndTogglesDays() {
        // The time is taken both before and after opening, so the check passes even if the minute
        // turns over during open().
        String before = new SimpleDateFormat("hh:mm a").format(new Date());
        SettingActivity activity = open();
        String after = new SimpleDateFormat("hh:mm a").format(new Date());
        String shown = ((TextView) activity.findViewById(R.id.time_txt)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_daily_bt)).isChecked());
        // A fresh store opens in daily mode with the day list hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.week_day_layout).getVisibility());

        preference.setWeekly(true);
        preference.setWeekDayList(new ArrayList<>(Arrays.asList(false, true, false, false, false, false, false)));
        // The preference writes above decide how this second screen starts.
        activity = open();
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_weekly_bt)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.week_day_layout).getVisibility());
        assertDayLook(day(activity, 1), R.color.sel_color, R.color.dark_gray);
        assertDayLook(day(activity, 2), R.color.light_gray, R.color.titleColor);

        // Each tap toggles only its own day.
        tapDay(activity, 1);
        tapDay(activity, 2);
        assertDayLook(day(activity, 1), R.color.light_gray, R.color.titleColor);
        assertDayLook(day(activity, 2), R.color.sel_color, R.color.dark_gray);
    }

    @Test
    public void upAndBackCloseTheScreen() {
        SettingActivity activity = open();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());

        activity = open();
        // Only a key-down event is sent, so the screen must finish on that event alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedTimeIsShownAndBecomesTheAlarmTime() {
        SettingActivity activity = open();
        pickTime(activity, 18, 30);

        // The format is 12-hour with zero padding, so 18:30 shows as 06:30 PM.
        assertEquals("06:30 PM", ((TextView) activity.findViewById(R.id.time_txt)).getText().toString());
        assertEquals(18, activity.alarmCalendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, activity.alarmCalendar.get(Calendar.MINUTE));
    }

    @Test
    public void saveDailySetsAWeeklyAlarmForEveryDay() {
        SettingActivity activity = open();
        pickTime(activity, 18, 30);
        click(activity, R.id.save_bt);

        // Daily mode still sets one weekly-repeating alarm per day, seven in all, each on a
        // different day.
        assertEquals(7, alarms().size());
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7)), alarmDays(18, 30));
        assertEquals(app.getString(R.string.save_setting), snackbar(activity));
    }

    @Test
    public void saveWeeklySetsTheTickedDaysOnly() {
        SettingActivity activity = open();
        pickTime(activity, 7, 5);
        // This first save, still in daily mode, sets seven alarms; the weekly save below must
        // leave only Monday and Friday.
        click(activity, R.id.save_bt);
        click(activity, R.id.radio_weekly_bt);
        tapDay(activity, 1);
        tapDay(activity, 5);
        click(activity, R.id.save_bt);
        // The days start unticked, so only the two tapped positions are true.
        assertEquals(Arrays.asList(false, true, false, false, false, true, false), preference.getWeekDayList());
        assertTrue(preference.isWeekly());
        assertEquals(new HashSet<>(Arrays.asList(Calendar.MONDAY, Calendar.FRIDAY)), alarmDays(7, 5));
        assertEquals(app.getString(R.string.save_setting), snackbar(activity));

        tapDay(activity, 1);
        tapDay(activity, 5);
        click(activity, R.id.save_bt);
        // Saving in weekly mode with no day ticked clears every alarm and shows a request to pick
        // a day instead of the saved message.
        assertEquals(0, alarms().size());
        assertEquals(app.getString(R.string.set_week_day), snackbar(activity));
    }

    @Test
    public void removeCancelsEveryAlarm() {
        SettingActivity activity = open();
        click(activity, R.id.radio_weekly_bt);
        tapDay(activity, 3);
        click(activity, R.id.save_bt);

        // Removing clears the alarms, the stored days and the weekly flag, and it also unticks
        // position 3 (Wednesday) on screen.
        click(activity, R.id.cancel_bt);
        assertEquals(0, alarms().size());
        assertEquals(Arrays.asList(false, false, false, false, false, false, false), preference.getWeekDayList());
        assertFalse(preference.isWeekly());
        assertDayLook(day(activity, 3), R.color.light_gray, R.color.titleColor);
        assertEquals(app.getString(R.string.remove_alarm), snackbar(activity));
    }
}
