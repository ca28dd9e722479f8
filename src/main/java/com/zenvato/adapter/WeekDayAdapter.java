/*
 * Shows one row per week-day name in a RecyclerView, shades each row by whether the matching entry
 * in a parallel list of booleans is true, and passes a tap on a row to an ItemClickListener as
 * that row's position. The names array sets the row count, so the boolean list must hold at least
 * as many entries. Both lists are read by the same index when a row is bound.
 */
package com.zenvato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvato.R;
import com.zenvato.listener.ItemClickListener;
import com.zenvato.util.AppPreference;

import java.util.ArrayList;

public class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.WeekDayHolder> {

    private String TAG = "WeekDayAdapter";
    Context context;
    String[] mWeekDayList;
    ArrayList<Boolean> alarmDays;
    ItemClickListener mItemClickListener;
    AppPreference appPreference;

    /**
     * Stores the given array and list by reference, so changes the caller makes to either show up
     * on the next bind.
     */
    public WeekDayAdapter(Context context, String[] mWeekDayList,ArrayList<Boolean> alarmDays,ItemClickListener mItemClickListener) {
        this.context = context;
        this.mWeekDayList = mWeekDayList;
        this.alarmDays = alarmDays;
        this.mItemClickListener = mItemClickListener;
        appPreference=new AppPreference(context);
    }

    public static class WeekDayHolder extends RecyclerView.ViewHolder{
        TextView weekDayTxt;
        View mDividerView;
        LinearLayout mParentView;

        public WeekDayHolder(View itemView) {
            super(itemView);
            mParentView=(LinearLayout) itemView.findViewById(R.id.parent_view);
            weekDayTxt=(TextView) itemView.findViewById(R.id.week_day_txt);
            mDividerView=itemView.findViewById(R.id.divider_view);
        }
    }

    @Override
    public WeekDayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_week_day,parent,false);
        return new WeekDayHolder(view);
    }

    @Override
    public void onBindViewHolder( WeekDayHolder holder, final int position) {
        holder.weekDayTxt.setText(mWeekDayList[position]);
        // A true entry gets the selected background with dark text, and false gets light gray with
        // the title color. Both branches set both colors because a recycled holder may still carry
        // the other state.
        if(alarmDays.get(position)){
            holder.weekDayTxt.setBackgroundColor(context.getResources().getColor(R.color.sel_color));
            holder.weekDayTxt.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }else{
            holder.weekDayTxt.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            holder.weekDayTxt.setTextColor(context.getResources().getColor(R.color.titleColor));
        }

        holder.mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, and the listener decides what a tap
                // means.
                mItemClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWeekDayList.length;
    }
}
