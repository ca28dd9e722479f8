/*
 * Lets the user pick a reminder time, choose daily or weekly repetition with a seven-day toggle
 * list, and then schedule or clear alarms through AppManager while storing the choice in
 * AppPreference. The time picker updates alarmCalendar and the time label. The radio buttons set
 * isDaily and isWeekly and show or hide the day list, and taps in the WeekDayAdapter come back
 * through onClick(int) to flip entries in alarmDays. Save and cancel both read these fields and
 * first cancel every existing alarm. onResume checks the radio button that matches the stored
 * mode, which runs onCheckedChanged and so sets isWeekly before any save.
 */
package com.zenvato.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvato.R;
import com.zenvato.adapter.WeekDayAdapter;
import com.zenvato.listener.ItemClickListener;
import com.zenvato.util.AppManager;
import com.zenvato.util.AppPreference;
import com.zenvato.util.Util;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener,TimePickerDialog.OnTimeSetListener,
        CompoundButton.OnCheckedChangeListener,ItemClickListener{

    private String TAG = "SettingActivity";
    TextView mTimeTxt;
    ImageView mSaveBt,mCancelBt;
    RelativeLayout mWeekDayLayout;
    RecyclerView mWeekDayList;
    WeekDayAdapter mWeekDayAdapter;
    String[] mWeekDayArrayList;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set only by onCheckedChanged; the save button reads isWeekly to choose between weekly and
     * daily scheduling.
     */
    boolean isDaily= false, isWeekly= false;
    RadioButton mDailyRadioBt, mWeeklyRadioBt;
    /**
     * Keeps the date from creation and takes its hour, minute and second from the picker; if no
     * time is picked, it keeps the time of onCreate.
     */
    Calendar alarmCalendar;
    /**
     * Seven flags, where index i belongs to the i-th entry of the week_day array; the adapter
     * holds the same list, so changes show after notifyDataSetChanged.
     */
    ArrayList<Boolean> alarmDays;
    AppPreference appPreference;
    ItemClickListener mItemClickListener;
    AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition( R.anim.activity_open_translate,R.anim.activity_close_scale);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTimeTxt = (TextView)findViewById(R.id.time_txt);
        mWeekDayList = (RecyclerView)findViewById(R.id.week_day_list);
        mDailyRadioBt = (RadioButton)findViewById(R.id.radio_daily_bt);
        mWeeklyRadioBt = (RadioButton)findViewById(R.id.radio_weekly_bt);
        mSaveBt = (ImageView)findViewById(R.id.save_bt);
        mCancelBt = (ImageView)findViewById(R.id.cancel_bt);
        mWeekDayLayout = (RelativeLayout)findViewById(R.id.week_day_layout);

        // SET LAYOUT MANAGER FOR RECYCLEVIEW
        mWeekDayList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
        mWeekDayList.setLayoutManager(mLayoutManager);

        // GET LIST OF WEEK DAY
        mWeekDayArrayList = getResources ().getStringArray(R.array.week_day);

        mItemClickListener = this;
        appManager = new AppManager(this);
        appPreference = new AppPreference(this);
        // Null when no day list has been stored yet.
        alarmDays = appPreference.getWeekDayList();

        // MAKE LIST FOR INITIALLY CHECKED THE WEEK DAY null
        if(alarmDays == null) {
            alarmDays = new ArrayList<Boolean>();
            for (int i = 0; i < 7; i++) {
                alarmDays.add(false);
            }
        }
        else{
            // GET LIST OF WEEK DAY FROM SHARED PREFERENCE
            alarmDays = appPreference.getWeekDayList();
        }

        // DISPLAY BOOLEAN VALUE TO THE RECYCLE VIEW
        mWeekDayAdapter = new WeekDayAdapter(this, mWeekDayArrayList, alarmDays,mItemClickListener);
        mWeekDayList.setAdapter(mWeekDayAdapter);

        // DISPLAY CURRENT TIME
        Calendar cal = Calendar.getInstance();
        alarmCalendar = Calendar.getInstance();
        // A 12-hour pattern with AM/PM marker, so 14:05 is shown as "02:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String currentTime = sdf.format(cal.getTime());
        mTimeTxt.setText(currentTime);

        mTimeTxt.setOnClickListener(this);
        mSaveBt.setOnClickListener(this);
        mCancelBt.setOnClickListener(this);
        mDailyRadioBt.setOnCheckedChangeListener(this);
        mWeeklyRadioBt.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and plays the reverse of the opening transition.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            finish();
            overridePendingTransition( R.anim.activity_open_scale,R.anim.activity_close_translate);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition( R.anim.activity_open_scale,R.anim.activity_close_translate);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // CHECK THE ALARM IS DAILY OR WEEKLY
        boolean isWeekly = appPreference.isWeekly();
        if(isWeekly)
            mWeeklyRadioBt.setChecked(true);
        else
            mDailyRadioBt.setChecked(true);

        // A dialog fragment brought back by the fragment manager is found by its tag and given
        // this activity as its listener again.
        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag("Timepickerdialog");
        if(tpd != null) tpd.setOnTimeSetListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.time_txt:{
                Calendar now = Calendar.getInstance();
                // Opens at the current hour and minute; the false argument selects 12-hour mode.
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        false
                );

                tpd.setThemeDark(true);
                tpd.vibrate(true);
                tpd.dismissOnPause(true);
                tpd.setAccentColor(Color.parseColor("#da8241"));
                tpd.setTitle("Select Time");
                tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Log.d("TimePicker", "Dialog was cancelled");
                    }
                });
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }break;

            case R.id.save_bt:{
                // Every existing alarm is cancelled first, so days that are no longer ticked do
                // not keep firing.
                appManager.cancelAllAlarm();
                if(isWeekly){

                    // The day list is stored even when no day is ticked.
                    appPreference.setWeekDayList(alarmDays);

                    boolean selected = false;
                    // Stops at the first ticked day; only one is needed to allow scheduling.
                    for(int i=0;i< alarmDays.size();i++){
                        if(alarmDays.get(i)){
                            selected = true;
                            break;
                        }
                    }

                    if(selected){
                        appPreference.setWeekly(true);
                        // The seven flags are read back from the preference in week_day order and
                        // passed to the alarm along with the chosen time.
                        appManager.SetAlarm(alarmCalendar,appPreference.getWeekDayList().get(0),appPreference.getWeekDayList().get(1),appPreference.getWeekDayList().get(2),appPreference.getWeekDayList().get(3),appPreference.getWeekDayList().get(4),appPreference.getWeekDayList().get(5),appPreference.getWeekDayList().get(6));
                        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.save_setting), Snackbar.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The alarms were already cancelled above, so when no day is ticked
                        // nothing is scheduled and the stored mode is left as it was.
                        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.set_week_day), Snackbar.LENGTH_LONG).show();
                    }

                }
                else{
                    appPreference.setWeekly(false);
                    // Daily mode sets an alarm for every day and leaves alarmDays alone, so the
                    // weekly day list shown and saved keeps the days the user ticked.
                    appManager.SetAlarm(alarmCalendar,true,true,true,true,true,true,true);
                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.save_setting), Snackbar.LENGTH_LONG).show();
                }

            }break;

            case R.id.cancel_bt:{
                // The list is cleared and refilled in place rather than replaced, because the
                // adapter holds this same object; notifyDataSetChanged then shows every day as
                // off.
                alarmDays.clear();
                appPreference.setWeekly(false);
                for (int i = 0; i < 7; i++) {
                    alarmDays.add(false);
                }
                appPreference.setWeekDayList(alarmDays);
                appManager.cancelAllAlarm();
                mWeekDayAdapter.notifyDataSetChanged();
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.remove_alarm), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String hourString, minuteString;
        // Pads to two digits, so 9 and 5 give "09" and "05".
        hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        minuteString = minute < 10 ? "0" + minute : "" + minute;

        String time = hourString + ":" + minuteString;

        // Keeps the calendar's year, month and date and replaces only the hour, minute and second.
        alarmCalendar.set(alarmCalendar.get(Calendar.YEAR),alarmCalendar.get(Calendar.MONTH),alarmCalendar.get(Calendar.DATE),hourOfDay,minute,second);
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // The 24-hour string is parsed and reformatted in 12-hour form: "14:05" becomes "02:05
            // PM".
            Date dateObj = sdf.parse(time);
            SimpleDateFormat twelveDateFormat = new SimpleDateFormat("hh:mm a");
            String currentTime = twelveDateFormat.format(dateObj.getTime());
            mTimeTxt.setText(currentTime);
        }
        catch (Exception e){
            // A parse failure is only logged, and the label keeps its previous text.
            if(Util.LOG) Log.e(TAG,""+e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){

            case R.id.radio_daily_bt:{
                // Only the button being checked matters; the button that becomes unchecked also
                // calls this with b false and is ignored.
                if(b){
                    mWeekDayList.setVisibility(View.GONE);
                    mWeekDayLayout.setVisibility(View.GONE);
                    isDaily = true;
                    isWeekly = false;
                }
            }break;

            case R.id.radio_weekly_bt:{
                if(b){
                    mWeekDayList.setVisibility(View.VISIBLE);
                    mWeekDayLayout.setVisibility(View.VISIBLE);
                    isDaily = false;
                    isWeekly = true;

                }
            }break;
        }
    }

    @Override
    public void onClick(int position) {

        // Flips the flag at the tapped position, which the adapter reports through
        // ItemClickListener.
        boolean weekdayValue = alarmDays.get(position);
        if(weekdayValue)
            alarmDays.set(position, false);
        else
            alarmDays.set(position, true);

        mWeekDayAdapter.notifyDataSetChanged();
    }
}
