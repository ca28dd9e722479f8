/*
 * Reads and writes alarm settings in one private SharedPreferences file: a weekly flag plus three
 * lists stored as Gson JSON strings. Each getter rereads the file instead of relying on its field,
 * which only holds the last value read or written. Each setter commits synchronously before
 * returning.
 */
package com.zenvato.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPreference {

    private String APP_SHARED_PREFERENCE="ZENVATO_SHARED_PREFERENCE";
    Context context;

    boolean isWeekly;
    ArrayList<Boolean> weekDayList;
    ArrayList<Integer> id;
    ArrayList<PendingIntent> pendingIntent;

    public AppPreference(Context context){
        this.context=context;
    }

    /**
     * Opens the file through the application context, so every instance in the app uses the same
     * store whatever context is passed.
     */
    public SharedPreferences init(Context context){
        return context.getApplicationContext().getSharedPreferences(APP_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    public boolean isWeekly() {
        // Returns false until setWeekly has been called.
        isWeekly=init(context).getBoolean("PREF_IS_WEEKLY",false);
        return isWeekly;
    }

    public void setWeekly(boolean weekly) {
        this.isWeekly = weekly;
        SharedPreferences appPreference=init(context);
        SharedPreferences.Editor appPrefEditor = appPreference.edit();
        appPrefEditor.putBoolean("PREF_IS_WEEKLY",isWeekly);
        appPrefEditor.commit();
    }

    public ArrayList<Boolean> getWeekDayList() {
        SharedPreferences appPreference= init(context);
        Gson gson = new Gson();
        // With no saved value the string is null and Gson returns null, so callers get null rather
        // than an empty list before the first save.
        String json = appPreference.getString("PREF_ALARM_LIST", null);
        // The TypeToken keeps the element type, so "[true,false]" comes back as a two-element list
        // of Boolean.
        Type type = new TypeToken< ArrayList<Boolean>>(){}.getType();
        weekDayList= gson.fromJson(json, type);
        return weekDayList;
    }

    public void setWeekDayList(ArrayList<Boolean> weekDayList) {
        this.weekDayList = weekDayList;
        SharedPreferences appPreference= init(context);
        SharedPreferences.Editor appPrefEditor = appPreference.edit();
        Gson gson = new Gson();
        String json = gson.toJson(weekDayList);
        appPrefEditor.putString("PREF_ALARM_LIST",json);
        // commit writes to disk before returning, so a getter called right after sees the new
        // list.
        appPrefEditor.commit();
    }

    public ArrayList<Integer> getId() {
        SharedPreferences appPreference= init(context);
        Gson gson = new Gson();
        String json = appPreference.getString("PREF_ALARM_ID", null);
        // Without this token Gson would read the numbers as Double, but with it "[1,7]" yields the
        // Integer values 1 and 7.
        Type type = new TypeToken< ArrayList<Integer>>(){}.getType();
        id= gson.fromJson(json, type);
        return id;
    }

    public void setId(ArrayList<Integer> id) {
        this.id = id;
        SharedPreferences appPreference= init(context);
        SharedPreferences.Editor appPrefEditor = appPreference.edit();
        Gson gson = new Gson();
        String json = gson.toJson(id);
        appPrefEditor.putString("PREF_ALARM_ID",json);
        appPrefEditor.commit();
    }

    public ArrayList<PendingIntent> getPendingIntent() {
        SharedPreferences appPreference= init(context);
        Gson gson = new Gson();
        String json = appPreference.getString("PREF_PENDING_INTENT", null);
        Type type = new TypeToken< ArrayList<PendingIntent>>(){}.getType();
        pendingIntent= gson.fromJson(json, type);
        return pendingIntent;
    }

    public void setPendingIntent(ArrayList<PendingIntent> pendingIntent) {
        this.pendingIntent = pendingIntent;
        SharedPreferences appPreference= init(context);
        SharedPreferences.Editor appPrefEditor = appPreference.edit();
        Gson gson = new Gson();
        String json = gson.toJson(pendingIntent);
        appPrefEditor.putString("PREF_PENDING_INTENT",json);
        appPrefEditor.commit();
    }
}
