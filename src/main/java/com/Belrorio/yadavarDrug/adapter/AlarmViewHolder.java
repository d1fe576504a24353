/*
 * Holds the views of one alarm row so AlarmAdapter can fill them, recolor them and attach
 * listeners on each bind. The constructor looks up each view by id and gives the text fields the
 * app-wide font.
 */
package com.Belrorio.yadavarDrug.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Belrorio.yadavarDrug.Apps;
import com.Belrorio.yadavarDrug.R;

/**
 * Caches the row's views once per holder. The fields require these exact view types in row_alarm.
 */
public class AlarmViewHolder extends RecyclerView.ViewHolder {
    /**
     * The row background, which the adapter switches between the white and purple drawables by
     * active state.
     */
    public RelativeLayout row;
    public TextView reminderCalenderRow,reminderTimeRow;

    public TextView showCalenderRow,showTimeRow,reminderTitleRow;
    /**
     * Images used as buttons; the adapter swaps their backgrounds and attaches the toggle and menu
     * click listeners.
     */
    public ImageView toggleButton,popUp_menu;


    public AlarmViewHolder(View itemView) {
        super(itemView);
        row = itemView.findViewById(R.id.row);
        reminderTitleRow = itemView.findViewById(R.id.reminderTitleRow);
        toggleButton = itemView.findViewById(R.id.toggleButton1);
        reminderCalenderRow = itemView.findViewById(R.id.reminderCalenderRow);
        showCalenderRow = itemView.findViewById(R.id.showCalenderRow);
        reminderTimeRow = itemView.findViewById(R.id.reminderTimeRow);
        showTimeRow = itemView.findViewById(R.id.showTimeRow);
        popUp_menu = itemView.findViewById(R.id.popUp_menu);
        // Only the five text fields get the font; an id missing from the layout makes findViewById
        // return null and this line throw.
        reminderTitleRow.setTypeface(Apps.font);
        reminderCalenderRow.setTypeface(Apps.font);
        showCalenderRow.setTypeface(Apps.font);
        reminderTimeRow.setTypeface(Apps.font);
        showTimeRow.setTypeface(Apps.font);
    }

}
