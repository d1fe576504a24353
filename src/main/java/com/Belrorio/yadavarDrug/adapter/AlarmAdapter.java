/*
 * Shows each stored alarm as a RecyclerView row and turns taps on that row into changes to the
 * AlarmManager schedule, the SqliteDatabase and the in-memory list. onBindViewHolder colors the
 * row by the alarm's active flag and attaches the listeners. The toggle either parses the stored
 * time text into a trigger time and calls StartAlarm, or cancels the broadcast. The popup menu
 * deletes the alarm, opens SetAlarmActivity to edit it, or shares it. Scheduling and cancelling
 * both build a MyReceiver broadcast with the same action and the alarm's alarm_id as request code,
 * which is how a cancel finds the pending intent StartAlarm made. A shared-preferences counter
 * shows an ad on every third toggle.
 */
package com.Belrorio.yadavarDrug.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.Belrorio.yadavarDrug.Ad;
import com.Belrorio.yadavarDrug.Alarm;
import com.Belrorio.yadavarDrug.Apps;
import com.Belrorio.yadavarDrug.R;
import com.Belrorio.yadavarDrug.SetAlarmActivity;
import com.Belrorio.yadavarDrug.database.SqliteDatabase;
import com.Belrorio.yadavarDrug.myReceiver.MyReceiver;
import com.Belrorio.yadavarDrug.persiandatepicker.util.PersianCalendar;
import com.pandora.Pandora;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmViewHolder> {

    private Context context;
    /**
     * Kept by reference, so a delete here also removes the alarm from the caller's list.
     */
    private ArrayList<Alarm> alarmArrayList;
    private SqliteDatabase mDatabase;
    /**
     * May be null; only the delete action calls it.
     */
    private OnNotifyDataSetChanged onNotifyDataSetChanged;

    /**
     * Receives the list size after a row is deleted, for example 0 once the last alarm is gone.
     */
    public interface OnNotifyDataSetChanged {
        void OnNotifyDataSetChangedFired(int alarmListSize);
    }



    public AlarmAdapter(Context context, ArrayList<Alarm> alarmArrayList, OnNotifyDataSetChanged onNotifyDataSetChanged) {
        this.context = context;
        this.alarmArrayList = alarmArrayList;
        this.mDatabase = new SqliteDatabase(context);
        this.onNotifyDataSetChanged = onNotifyDataSetChanged;
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_alarm, parent, false);

        return new AlarmViewHolder(view);
    }

    /**
     * Shared by all rows: it holds the state of the row bound or toggled last, and the toggle
     * writes it to the database.
     */
    public boolean state;
    public TextView edit,delete,share;
    AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private long date = System.currentTimeMillis();
    long endTime;
    /**
     * Scratch values for the toggle's time parsing; getHour also reads and writes hour.
     */
    int hour,minute;
    private long dateeeeee = System.currentTimeMillis();
    /**
     * Static and reassigned on every bind; it holds the toggle counter that paces the ads.
     */
    public static SharedPreferences sp;
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        // Every listener below captures this alarm, so each acts on the alarm that was bound to
        // this row at bind time.
        Alarm alarm = alarmArrayList.get(position);
        mDatabase = new SqliteDatabase(context);
        sp = context.getApplicationContext().getSharedPreferences("counter", Context.MODE_PRIVATE);




        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        // An active value of 0 gives the off icon, a white row, black text and a black menu icon;
        // any other value gives the purple active styling.
        int active = alarm.getActive();
        if (active == 0) {
            state = false;
            holder.toggleButton.setBackgroundResource(R.drawable.off);
            holder.row.setBackgroundResource(R.drawable.white_row);
            holder.reminderTitleRow.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.showCalenderRow.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.showTimeRow.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.reminderCalenderRow.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.reminderTimeRow.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.popUp_menu.setBackground(context.getResources().getDrawable(R.drawable.menu_icon_black));
        } else {
            state = true;
            holder.toggleButton.setBackgroundResource(R.drawable.on);
            holder.row.setBackgroundResource(R.drawable.purple_row);
            holder.reminderCalenderRow.setTextColor(context.getResources().getColor(R.color.white));
            holder.reminderTitleRow.setTextColor(context.getResources().getColor(R.color.white));
            holder.showCalenderRow.setTextColor(context.getResources().getColor(R.color.white));
            holder.showTimeRow.setTextColor(context.getResources().getColor(R.color.white));
            holder.reminderCalenderRow.setTextColor(context.getResources().getColor(R.color.white));
            holder.reminderTimeRow.setTextColor(context.getResources().getColor(R.color.white));
            holder.popUp_menu.setBackground(context.getResources().getDrawable(R.drawable.menu_icon));
        }




        holder.reminderTitleRow.setText(alarm.getTitle());
        holder.showCalenderRow.setText(alarm.getDate());
        holder.showTimeRow.setText(alarm.getTime());


        holder.popUp_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // A new popup is built on each menu tap, and the edit, delete and share fields are
                // rebound to its views.
                final PopupWindow popupWindow = new PopupWindow(context);
                LayoutInflater layoutInflater
                        = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.popup_layout, null);

                edit = popupView.findViewById(R.id.edit_pop);
                delete = popupView.findViewById(R.id.delete_pop);
                share = popupView.findViewById(R.id.share_pop);

                delete.setTypeface(Apps.font);
                edit.setTypeface(Apps.font);
                share.setTypeface(Apps.font);

                delete.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View v) {
                        // Rebuilds an intent with the same component, action and request code that
                        // StartAlarm used; PendingIntent matching ignores extras and flags, so
                        // this finds and cancels the scheduled broadcast.
                        Intent intentToFire = new Intent(context, MyReceiver.class);
                        intentToFire.setAction("com.Belrorio.yadavarDrug");
                        pendingIntent = PendingIntent.getBroadcast(context, alarm.getAlarm_id(), intentToFire, 0);
                        alarmManager.cancel(pendingIntent);

                        // The database row is removed by id, while the alarm was cancelled by
                        // alarm_id; the two are separate values.
                        mDatabase.deleteAlarm(alarm.getId());
                        alarmArrayList.remove(alarm);
                        // Refreshes every row, then reports the new size, for example 2 after one
                        // of three alarms is deleted.
                        notifyDataSetChanged();

                        if (onNotifyDataSetChanged != null) {
                            onNotifyDataSetChanged.OnNotifyDataSetChangedFired(alarmArrayList.size());
                        }
                        popupWindow.dismiss();
                    }
                });

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes every field of the alarm so the editor can prefill it; ALARM_ID
                        // carries the database id and ALARM_ID_ carries the alarm_id.
                        Intent intent = new Intent(context, SetAlarmActivity.class);
                        intent.putExtra("ALARM_ID", alarm.getId());
                        intent.putExtra("ALARM_ID_", alarm.getAlarm_id());
                        intent.putExtra("ALARM_TITLE", alarm.getTitle());
                        intent.putExtra("ALARM_DATE", alarm.getDate());
                        intent.putExtra("ALARM_TIME", alarm.getTime());
                        intent.putExtra("ALARM_REPEAT", alarm.getRepeat());
                        intent.putExtra("ALARM_REPORT", alarm.getReport());
                        intent.putExtra("ALARM_ACTIVE", alarm.getActive());

                        context.startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        // The shared text is the date, time and title on separate lines, then a
                        // label and a store link built from this app's package name.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, alarm.getDate()+"\n"+alarm.getTime()+"\n"+alarm.getTitle()+"\n"+"دریافت برنامه از "+ "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
                        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.app_name)));
                        // Sharing also triggers an ad after the chooser opens.
                        ads(v);
                        popupWindow.dismiss();

                    }
                });

                popupWindow.setFocusable(true);
                popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

                popupWindow.setContentView(popupView);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                // Together with the focusable and outside-touchable settings, the background
                // drawable lets a tap outside dismiss the popup.
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                // Anchors the popup below the menu icon, shifted by the popup offset dimensions.
                popupWindow.showAsDropDown(v, (int) context.getResources().getDimension(R.dimen.popup_x_offset), (int) context.getResources().getDimension(R.dimen.popup_y_offset));





            }
        });



        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Reads the flag from the alarm object rather than the row's look, so repeated
                // taps alternate even before the rebind.
                int active = alarm.getActive();
                // The new state is the opposite of this row's current state
                state = active == 0;
                if (active == 0) {

                    holder.toggleButton.setBackgroundResource(R.drawable.on);
                    holder.row.setBackgroundResource(R.drawable.purple_row);

                    holder.reminderCalenderRow.setTextColor(context.getResources().getColor(R.color.white));
                    holder.reminderTitleRow.setTextColor(context.getResources().getColor(R.color.white));
                    holder.showCalenderRow.setTextColor(context.getResources().getColor(R.color.white));
                    holder.showTimeRow.setTextColor(context.getResources().getColor(R.color.white));
                    holder.reminderCalenderRow.setTextColor(context.getResources().getColor(R.color.white));
                    holder.reminderTimeRow.setTextColor(context.getResources().getColor(R.color.white));
                    holder.popUp_menu.setBackground(context.getResources().getDrawable(R.drawable.menu_icon));
                    alarm.setActive(1);

                    String time = alarm.getTime();


                    // The time text must be "h:mm", a space, then a marker: "07:45 PM" splits into
                    // "07:45" and then into 07 and 45. A missing colon throws
                    // ArrayIndexOutOfBoundsException, and non-numeric parts throw
                    // NumberFormatException.
                    String[] timeRemoveSpace = time.split(" ");
                    String[] splitTime = timeRemoveSpace[0].split(":");

                    if (time.contains("AM") || time.contains("A.M") ||
                            time.contains("ق.ظ") || time.contains("قبل ازظهر") ||
                            time.contains("a.m.")) {
                        // An AM hour is used as written, except 12, which is hour 0.
                        hour = Integer.parseInt(splitTime[0]) % 12;

                    } else {
                        // Text without an AM marker goes to getHour, so "07:45 PM" gives hour 19.
                        hour = getHour(time);

                    }

                    minute = Integer.parseInt(splitTime[1]);
                    // datetime starts at now and takes the parsed hour and minute with seconds
                    // zeroed; c stays at now for the comparison.
                    Calendar datetime = Calendar.getInstance();
                    Calendar c = Calendar.getInstance();

                    datetime.set(Calendar.HOUR_OF_DAY, hour);
                    datetime.set(Calendar.MINUTE, minute);
                    datetime.set(Calendar.SECOND, 0);

                    long alarmTime;
                    // If the time has already passed today, the alarm goes to tomorrow: at 14:30,
                    // "09:00 AM" is scheduled for 09:00 the next day. A stored date after that day
                    // is the day it fires instead.
                    if (datetime.getTimeInMillis() > c.getTimeInMillis()) {
                        alarmTime = datetime.getTimeInMillis();

                    } else {
                        datetime.add(Calendar.DATE, 1);
                        alarmTime = datetime.getTimeInMillis();

                    }
                    alarmTime = PersianCalendar.atLongDateIfLater(alarmTime, alarm.getDate());


                    // alarm_id is the request code, so scheduling again replaces this alarm's
                    // earlier pending intent.
                    StartAlarm(alarm.getAlarm_id(), alarm, alarmTime);

                    // Every toggle, on or off, adds one to the stored counter, and an ad shows at
                    // each multiple of 3, for example on the 3rd, 6th and 9th toggle.
                    sp.edit().putInt("counter", sp.getInt("counter",0)+1).apply();
                    int counter = sp.getInt("counter", 0);
                    if(counter%3==0){
                        ads(v);
                    }


                } else {
                    // Turning the alarm off cancels the same pending intent the delete action
                    // cancels.
                    Intent intentToFire = new Intent(context, MyReceiver.class);
                    intentToFire.setAction("com.Belrorio.yadavarDrug");
                    pendingIntent = PendingIntent.getBroadcast(context, alarm.getAlarm_id(), intentToFire, 0);
                    alarmManager.cancel(pendingIntent);

                    // The toggle icon is not changed here; the rebind at the end resets it from
                    // the new flag.
                    holder.row.setBackgroundResource(R.drawable.white_row);
                    holder.reminderTitleRow.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    holder.showCalenderRow.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    holder.showTimeRow.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    holder.reminderCalenderRow.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    holder.reminderTimeRow.setTextColor(context.getResources().getColor(R.color.colorBlack));

                    holder.popUp_menu.setBackground(context.getResources().getDrawable(R.drawable.menu_icon_black));

                    alarm.setActive(0);

                    sp.edit().putInt("counter", sp.getInt("counter",0)+1).apply();
                    int counter = sp.getInt("counter", 0);
                    if(counter%3==0){
                        ads(v);
                    }

                }

                // state is true only when the alarm was just turned on.
                mDatabase.updateActive(state, alarm.getId());

                // Rebinding all rows makes onBindViewHolder reapply the icons and colors from each
                // alarm's active flag.
                notifyDataSetChanged();
            }

        });

    }

    @Override
    public int getItemCount() {
        return alarmArrayList.size();
    }

    /**
     * Schedules a MyReceiver broadcast that carries the alarm's fields at time, given in epoch
     * milliseconds, with id as the request code; the repeat text chooses one-shot or repeating.
     */
    public void StartAlarm(int id, Alarm alarm, Long time) {
        Intent intent = new Intent(context, MyReceiver.class);
        intent.setAction("com.Belrorio.yadavarDrug");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("ALARM_ID", alarm.getId());
        bundle.putInt("ALARM_ID_", alarm.getAlarm_id());
        bundle.putString("ALARM_TITLE", alarm.getTitle());
        bundle.putString("ALARM_DATE", alarm.getDate());
        bundle.putString("ALARM_TIME", alarm.getTime());
        bundle.putString("ALARM_REPEAT", alarm.getRepeat());
        bundle.putString("ALARM_REPORT", alarm.getReport());
        intent.putExtras(bundle);

        // FLAG_CANCEL_CURRENT drops any pending intent with this id so the new extras are
        // delivered.
        pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // For the one-shot label the call depends on the platform: exact and allowed while idle
        // from Android M, exact from Lollipop, and otherwise a plain set with RTC, which does not
        // wake the device.
        if ("بدون تکرار".equals(alarm.getRepeat())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                am.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                am.set(AlarmManager.RTC, time, pendingIntent);
            }

        } else {
            // The repeating labels map to intervals of one hour (inexact), one day, seven days and
            // thirty days. Any other text schedules nothing, and a null repeat throws
            // NullPointerException at this switch.
            switch (alarm.getRepeat()) {
                case "هر ساعت":
                    am.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_HOUR, pendingIntent);
                    break;
                case "هر روز":
                    am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
                    break;
                case "هر هفته":
                    am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                    break;
                case "هر ماه":
                    am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY * 30, pendingIntent);
                    break;
            }
        }
    }




    public void ads(final View view) {

        // Shows the end splash when Pandora reports its splash code is ready, and an interstitial
        // otherwise.
        if (Pandora.get().is_Splash_Code_Ready()) {
            Ad.ShowEndSplash();
        } else {
            Ad.ShowInterstitial(context);
        }


    }

    // Converts a PM time to its 24-hour value; otherwise returns the current hour field
    public int getHour(String time) {
        // Only the number before the colon is parsed: with a PM marker, 1 to 11 become 13 to 23
        // and 12 stays 12, so "03:20 PM" returns 15. A PM hour outside 1 to 12 also leaves the
        // hour field unchanged.
        String[] timeRemoveSpace = time.split(" ");
        String[] splitTime = timeRemoveSpace[0].split(":");
        int twelveHour = Integer.parseInt(splitTime[0]);

        if (time.contains("ب.ظ") || time.contains("p.m") || time.contains("PM")
                || time.contains("بعد ازظهر")) {

            if
            (twelveHour == 1) {
                hour = 13;
            } else if (twelveHour == 2) {
                hour = 14;
            } else if (twelveHour == 3) {
                hour = 15;
            } else if (twelveHour == 4) {
                hour = 16;
            } else if (twelveHour == 5) {
                hour = 17;
            } else if (twelveHour == 6) {
                hour = 18;
            } else if (twelveHour == 7) {
                hour = 19;
            } else if (twelveHour == 8) {
                hour = 20;
            } else if (twelveHour == 9) {
                hour = 21;
            } else if (twelveHour == 10) {
                hour = 22;
            } else if (twelveHour == 11) {
                hour = 23;
            } else if (twelveHour == 12) {
                hour = 12;
            }


        }
        return hour;
    }


    /**
     * Formats epoch milliseconds as a 12-hour time with its marker in the default locale, for
     * example 14:05 gives "02:05 PM" with English symbols; each call makes a new formatter.
     */
    public static String getFormattedTimeSimple(Long dateTime) {
        SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm aa");
        return newFormat.format(new Date(dateTime));
    }


}
