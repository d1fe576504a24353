/*
 * Lets the user create or edit a scheduled reminder by choosing a Persian calendar date, a time, a
 * repeat interval and whether it reports as a notification or an alarm, then saves it to SQLite
 * and registers it with AlarmManager. onCreate fills the screen with the current date and time.
 * When the launching intent carries extras, it instead switches to edit mode, loads the stored
 * values and cancels the earlier broadcast. The date, time and repeat dialogs write into the
 * shared fields date and time and into getrepeat's text, and the save handler reads these back,
 * filling any missing value with a default. Saving computes the next trigger time, stores an
 * Alarm, schedules a MyReceiver broadcast through StartAlarm, then opens AlarmActivity and
 * finishes.
 */
package com.Belrorio.yadavarDrug;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Belrorio.yadavarDrug.database.SqliteDatabase;
import com.Belrorio.yadavarDrug.myReceiver.MyReceiver;
import com.Belrorio.yadavarDrug.persiandatepicker.Listener;
import com.Belrorio.yadavarDrug.persiandatepicker.PersianDatePickerDialog;
import com.Belrorio.yadavarDrug.persiandatepicker.util.PersianCalendar;
import com.pandora.Pandora;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SetAlarmActivity extends AppCompatActivity {

    /**
     * Order matters: StartAlarm switches on these exact strings to pick no repeat, one hour, one
     * day, seven days or thirty days. Index 2, the daily label, is the default used by initViews,
     * the repeat dialog and the save handler.
     */
    private static final String[] REPEAT = {"بدون تکرار", "هر ساعت", "هر روز", "هر هفته", "هر ماه"};
    /**
     * The notification radio button sets index 0 and the alarm radio button sets index 1. Index 1
     * is also the fallback when no report type was chosen, and onCreate compares an edited alarm's
     * report against it.
     */
    private static final String[] REPORT_AS = {"اعلان", "هشدار"};

    /**
     * date holds the long Persian date text from the picker or the edited alarm, and time holds
     * "hh:mm aa" text from getFormattedTimeSimple. Both stay null until set, and the save handler
     * then uses today's date or the current time.
     */
    String repeat,date,time;
    RadioButton radioNotification,radioAlarm;
    EditText title;
    private RelativeLayout mainLayout,timeLayout,dateLayout,repeatLayout;
    private PendingIntent pendingIntent;
    AlarmManager alarmManager;
    /**
     * Set only when the launching intent has extras. It decides whether saving updates the
     * existing row and reuses its ids, or inserts a new row with a fresh id from setUniqueID.
     */
    boolean editMode=false;

    private TextView day,month,year,hour,min,header,saveAlarm,getrepeat,am,pm,dot;
    private TextView timeText,repeatText,calenderText;
    private RadioGroup radioGroup;
    private SqliteDatabase mDatabase;

    /**
     * Item clicks in the repeat dialog write here, and the value is copied to getrepeat only on
     * OK, so cancelling leaves the shown repeat as it was.
     */
    private String single_choice_selected_repeat = "Daily";
    /**
     * Stays empty until a radio button changes or edit mode loads a stored value; if still empty
     * at save time it becomes the alarm entry of REPORT_AS.
     */
    private String single_choice_selected_report_as= "";
    TimePicker timePicker;
    private TextView timeShow;
    private PersianDatePickerDialog picker;
    int active;

    /**
     * These bundle keys are shared by the extras read in edit mode and the extras StartAlarm
     * attaches to the broadcast, so a fired alarm's bundle has the shape this screen reads.
     */
    public static final String EXTRA_ALARM_ID_ = "ALARM_ID_";
    public static final String EXTRA_ALARM_ID = "ALARM_ID";
    public static final String EXTRA_ALARM_DATE = "ALARM_DATE";
    public static final String EXTRA_TITLE = "ALARM_TITLE";
    public static final String  EXTRA_ACTIVE= "ALARM_ACTIVE";
    public static final String  EXTRA_TIME= "ALARM_TIME";
    public static final String  EXTRA_REPEAT= "ALARM_REPEAT";
    public static final String  EXTRA_REPORT= "ALARM_REPORT";

    /**
     * getHour writes hour_Set as a side effect and then returns it. id and alarm_id are filled
     * from the two ID extras in edit mode.
     */
    int  hour_Set, minute_Set,alarm_id,id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_alarm);
        Ad.ShowBanner(this, findViewById(R.id.Banner));
        setStatusBarTranslucent(true);
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // This clears the flag just added by setStatusBarTranslucent, so the status bar ends up
        // not translucent. The layout flags below still let content draw behind it.
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(winParams);

        // Content is laid out as if full screen, so it extends under the status bar while the
        // stable flag keeps insets constant.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // initViews must run first because showDate writes into the views it looks up; edit mode
        // may then overwrite what showDate filled in.
        initViews();
        showDate();

        mDatabase= new SqliteDatabase(this);
        // Any extras at all switch to edit mode, so a caller opening this screen to create a new
        // alarm must pass none.
        if(getIntent()!=null){
            Bundle bundle= getIntent().getExtras();
            if (bundle!=null) {
                editMode=true;
                id= bundle.getInt(EXTRA_ALARM_ID);
                alarm_id= bundle.getInt(EXTRA_ALARM_ID_);
                title.setText(bundle.getString(EXTRA_TITLE));
                date=bundle.getString(EXTRA_ALARM_DATE);
                time=bundle.getString(EXTRA_TIME);
                repeat=bundle.getString(EXTRA_REPEAT);
                getrepeat.setText(bundle.getString(EXTRA_REPEAT));
                single_choice_selected_report_as=bundle.getString(EXTRA_REPORT);
                active=bundle.getInt(EXTRA_ACTIVE);
                  //stop old alarm to set new
                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intentToFire=new Intent(SetAlarmActivity.this,MyReceiver.class);
                intentToFire.setAction("com.Belrorio.yadavarDrug");
                // Cancelling matches an existing registration only if action, receiver and request
                // code are the same; the request code used here is id.
                pendingIntent= PendingIntent.getBroadcast(this,id,intentToFire,0);
                alarmManager.cancel(pendingIntent);

                 if (bundle.getString(EXTRA_REPORT).equals("هشدار")){
                    // These are checked before the group listener is attached below, so the
                    // listener does not fire. The report value comes from the bundle instead.
                    radioAlarm.setChecked(true);
                } else {
                    radioNotification.setChecked(true);
                }
               // Needs both date and time from the bundle, which showDateEdit splits in the
               // formats the save handler stored.
               showDateEdit();
            }
        }



        // Each row opens its own picker, and each picker writes the shared fields that the save
        // handler reads.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendar( view);
            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTimePickerDark();
            }
        });
        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSingleChoiceDialogRepeat();
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Attached after edit mode has set the checked button, so only later user changes update
        // single_choice_selected_report_as.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (R.id.radio_alarm ==checkedId){
                    single_choice_selected_report_as=REPORT_AS[1];
                }
                else if (R.id.radio_notification == checkedId){
                    single_choice_selected_report_as=REPORT_AS[0];
                }
            }
        });

        saveAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value comes from a shared field the dialogs filled. The checks below give
                // defaults: today's Persian date, daily repeat, alarm report and the current time.
                String mTitle= title.getText().toString();
                String mDate= date;
                String mTime= time;
                String mRepeat= getrepeat.getText().toString();
                String mReport= single_choice_selected_report_as;
                if (mDate == null || mDate.isEmpty()) {
                    PersianCalendar initDate = new PersianCalendar();
                    mDate =initDate.getPersianLongDate();
                }

                if (mRepeat == null || mRepeat.isEmpty()) {
                    mRepeat =REPEAT[2];
                }
                if (mReport == null || mReport.isEmpty()) {
                    mReport =REPORT_AS[1];
                }
                if (mTime == null || mTime.isEmpty()) {
                    Calendar calendar= Calendar.getInstance();
                    mTime=getFormattedTimeSimple(calendar.getTimeInMillis());
                }

                // mTime has the form "hh:mm aa". For example, "09:15 PM" splits at the space and
                // then at the colon into "09" and "15".
                String[] timeFormat = mTime.split(" ");
                String hours = timeFormat[0];
                String[] hourAndMinute = hours.split(":");

                // Morning markers are checked in both English and Persian forms. % 12 maps 12 AM
                // to hour 0, so "12:05 AM" becomes 0:05 and "09:15 AM" becomes 9:15.
                if (mTime.contains("AM") || mTime.contains("A.M")|| mTime.contains("ق.ظ")||mTime.contains("قبل ازظهر")|| mTime.contains("a.m.")){
                    hour_Set=Integer.parseInt(hourAndMinute[0]) % 12;
                }
                else{
                    // Afternoon times go through getHour, which turns "09:15 PM" into 21.
                    hour_Set=getHour(mTime);
                }
                minute_Set=Integer.parseInt(hourAndMinute[1]);

                // This local Calendar shadows the date field. It starts at now and gets the parsed
                // hour and minute with seconds zeroed; milliseconds keep the current value.
                Calendar date= Calendar.getInstance();
                Calendar today= Calendar.getInstance();
                date.set(Calendar.HOUR_OF_DAY,hour_Set);
                date.set(Calendar.MINUTE,minute_Set);
                date.set(Calendar.SECOND,0);

                Long alarmTime;
                // If the time is not later than now, the alarm moves to tomorrow. For example, at
                // 14:30 a time of 09:15 fires tomorrow at 09:15, while 16:00 fires today. A chosen
                // date after that day is the day it fires instead.
                if (date.getTimeInMillis() > today.getTimeInMillis() ) {
                    alarmTime = date.getTimeInMillis();
                } else {
                    date.add(Calendar.DATE, 1);
                    alarmTime = date.getTimeInMillis();
                }
                // The long date string and the computed millis are passed to
                // PersianCalendar.atLongDateIfLater, and its result becomes the trigger time.
                alarmTime = PersianCalendar.atLongDateIfLater(alarmTime, mDate);
                // Edit mode keeps the row's id and alarm_id, so the update targets the same row
                // and the new broadcast uses the stored alarm id as its request code.
                if (editMode){
                    Alarm alarm = new Alarm(id, mTitle, mDate,
                            mTime, mRepeat, mReport, alarm_id,1);
                    mDatabase.updateAlarm(alarm);
                    StartAlarm(alarm.getAlarm_id(),alarm,alarmTime);
                }
                else {
                    // A new alarm gets a time-derived number from setUniqueID, which is stored as
                    // its alarm id and used as the PendingIntent request code.
                    Alarm alarm = new Alarm(mTitle, mDate,
                            mTime, mRepeat, mReport, setUniqueID(),1);
                    mDatabase.addAlarm(alarm);
                    StartAlarm(alarm.getAlarm_id(),alarm,alarmTime);
                }

                // Opens AlarmActivity and finishes, so pressing back does not return to this form.
                Intent intent=new Intent(SetAlarmActivity.this,AlarmActivity.class);
                startActivity(intent);
                finish();

            } });

    }

    /**
     * Opens the Persian date picker at today, allowing years from 1300 with setMaxYear(-1) passed
     * as given. On selection it stores the long date text in date and shows the year, month name
     * and day.
     */
    public void showCalendar(View v) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Vazir-Medium-FD.ttf");
        PersianCalendar initDate = new PersianCalendar();
        initDate.setPersianDate(initDate.getPersianYear(), initDate.getPersianMonth(), initDate.getPersianDay());
        picker = new PersianDatePickerDialog(this)
                .setPositiveButtonString("ذخیره")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setTypeFace(typeface)
                .setMaxYear(-1)
                .setInitDate(initDate)
                .setActionTextColor(Color.GRAY)
                .setTitleType(2)
                .setShowInBottomSheet(false)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {
                        // This text is saved to the database and later split on double spaces by
                        // showDateEdit, so the two formats must stay in step.
                        date=persianCalendar.getPersianLongDate();
                        year.setText(persianCalendar.getPersianYear() + " ");
                        // Maps Persian months 1 to 12 to their names; any other value leaves the
                        // previous month text.
                        int Month = persianCalendar.getPersianMonth();
                        if(Month==1){
                            month.setText("فروردین");
                        }
                        else if(Month==2){
                            month.setText("اردیبهشت");
                        }
                        else if(Month==3){
                            month.setText("خرداد");
                        }
                        else if(Month==4){
                            month.setText("تیر");
                        }
                        else if(Month==5){
                            month.setText("مرداد");
                        }
                        else if(Month==6){
                            month.setText("شهریور");
                        }
                        else if(Month==7){
                            month.setText("مهر");
                        }
                        else if(Month==8){
                            month.setText("آبان");
                        }
                        else if(Month==9){
                            month.setText("آذر");
                        }
                        else if(Month==10){
                            month.setText("دی");
                        }
                        else if(Month==11){
                            month.setText("بهمن");
                        }
                        else if(Month==12){
                            month.setText("اسفند");
                        }
                        day.setText(persianCalendar.getPersianDay() + " ");
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
        picker.show();

    }

    /**
     * Looks up every view and applies the shared Apps.font to the labels; must run before any
     * method that touches these fields.
     */
    public void initViews( ) {
        hour=findViewById(R.id.hour);
        min=findViewById(R.id.mintues);
        dot=findViewById(R.id.dot);
        dateLayout=findViewById(R.id.dateLayout);
        timeLayout=findViewById(R.id.timeLayout);
        repeatLayout=findViewById(R.id.repeatLayout);
        mainLayout=findViewById(R.id.mainLayout);
        title=findViewById(R.id.titleAlarm);
        timeText=findViewById(R.id.timeText);
        saveAlarm=findViewById(R.id.saveAlarm);
        header=findViewById(R.id.header);
        year=findViewById(R.id.year);
        month=findViewById(R.id.month);
        day=findViewById(R.id.day);
        calenderText=findViewById(R.id.calenderText);
        repeatText=findViewById(R.id.repeatText);
        getrepeat=findViewById(R.id.getrepeat);
        am=findViewById(R.id.am);
        pm=findViewById(R.id.pm);
        radioGroup = findViewById(R.id.radio_group);
        radioAlarm=findViewById(R.id.radio_alarm);
        radioNotification = findViewById(R.id.radio_notification);

        radioNotification.setTypeface(Apps.font);
        radioAlarm.setTypeface(Apps.font);
        // Starts with the daily label, so saving without opening the repeat dialog schedules a
        // daily alarm; edit mode overwrites this text.
        getrepeat.setText(REPEAT[2]);
        saveAlarm.setTypeface(Apps.font);
        header.setTypeface(Apps.font);
        title.setTypeface(Apps.font);
        calenderText.setTypeface(Apps.font);
        year.setTypeface(Apps.font);
        day.setTypeface(Apps.font);
        month.setTypeface(Apps.font);
        timeText.setTypeface(Apps.font);
        repeatText.setTypeface(Apps.font);
        getrepeat.setTypeface(Apps.font);
        dot.setTypeface(Apps.font);
        hour.setTypeface(Apps.font);
        min.setTypeface(Apps.font);

    }
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it focuses the title field and asks the
     * input method to show the keyboard for it.
     */
    public void editIcon(View view) {
        title.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(title, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Fills the time and date rows with now. Calendar.HOUR gives 0 to 11, so 12:30 PM shows 0 and
     * 30, and minutes are not zero-padded.
     */
    public void showDate() {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        int hours = c.get(Calendar.HOUR);
        int minutes = c.get(Calendar.MINUTE);
        hour.setText(""+hours);
        min.setText(""+minutes);

        // The AM/PM highlight is chosen by scanning the locale-formatted time for English or
        // Persian markers, because the marker language follows the device locale.
        String strTime=getFormattedTimeSimple(c.getTimeInMillis());
        if (strTime.contains("ب.ظ") || strTime.contains("p.m")|| strTime.contains("PM")||strTime.contains("بعد ازظهر")){
            pm.setBackgroundResource(R.drawable.rectangle);
            am.setBackgroundResource(R.drawable.rectangle_gray);
        }
        if (strTime.contains("ق.ظ") || strTime.contains("a.m")|| strTime.contains("AM")||strTime.contains("قبل ازظهر")){
            am.setBackgroundResource(R.drawable.rectangle);
            pm.setBackgroundResource(R.drawable.rectangle_gray);
        }
        PersianCalendar initDate = new PersianCalendar();
        year.setText(initDate.getPersianYear() + " ");
        // Same month-number-to-name mapping as in the picker listener, here for today's Persian
        // date.
        int Month = initDate.getPersianMonth();
        if(Month==1){
            month.setText("فروردین");
        }
        else if(Month==2){
            month.setText("اردیبهشت");
        }
        else if(Month==3){
            month.setText("خرداد");
        }
        else if(Month==4){
            month.setText("تیر");
        }
        else if(Month==5){
            month.setText("مرداد");
        }
        else if(Month==6){
            month.setText("شهریور");
        }
        else if(Month==7){
            month.setText("مهر");
        }
        else if(Month==8){
            month.setText("آبان");
        }
        else if(Month==9){
            month.setText("آذر");
        }
        else if(Month==10){
            month.setText("دی");
        }
        else if(Month==11){
            month.setText("بهمن");
        }
        else if(Month==12){
            month.setText("اسفند");
        }

        day.setText(initDate.getPersianDay() + " ");
    }

    /**
     * Splits the stored date on two spaces and reads parts 1, 2 and 3 as day, month and year, so
     * the string needs at least four such parts. The time is split the same way as in the save
     * handler.
     */
    public void showDateEdit() {
        String[] dateFormat = date.split("  ");
        year.setText(dateFormat[3]);
        month.setText(dateFormat[2]);
        day.setText(dateFormat[1]);

        String[] timeFormat = time.split(" ");
        String hours = timeFormat[0];
        String[] hourAndMinute = hours.split(":");
        hour.setText(hourAndMinute[0]);
        min.setText(hourAndMinute[1]);

        if (time.contains("ب.ظ") || time.contains("p.m")|| time.contains("PM")||time.contains("بعد ازظهر")){
            pm.setBackgroundResource(R.drawable.rectangle);
            am.setBackgroundResource(R.drawable.rectangle_gray);
        }
        if (time.contains("ق.ظ") || time.contains("a.m")|| time.contains("AM")||time.contains("قبل ازظهر")){
            am.setBackgroundResource(R.drawable.rectangle);
            pm.setBackgroundResource(R.drawable.rectangle_gray);
        }
    }



    /**
     * Shows the time dialog with the picker's starting time, using a 0 to 23 hour and an AM/PM
     * suffix in Persian when the device language is fa. Each picker change writes time and updates
     * the main screen, so the save button only dismisses.
     */
    private void dialogTimePickerDark() {
        final Dialog dialog = showSingleOptionTextDialogOption(SetAlarmActivity.this);
        timePicker = dialog.findViewById(R.id.timePicker);
        timeShow = dialog.findViewById(R.id.timeShow);
        TextView save_time = dialog.findViewById(R.id.save_time);

        save_time.setTypeface(Apps.font);
        timeShow.setTypeface(Apps.font);

        // getHour and getMinute exist from API 23; older versions use getCurrentHour and
        // getCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (timePicker.getHour()>=12){
                String am_pm_;
                if (Locale.getDefault().getLanguage().contains("fa")){
                    am_pm_="ب.ظ";
                }
                else {
                    am_pm_="PM";
                }
                timeShow.setText(timePicker.getHour()  + ":" + timePicker.getMinute()+" "+am_pm_);
            }
            else {
                String am_pm_;
                if (Locale.getDefault().getLanguage().contains("fa")){
                    am_pm_="ق.ظ";
                }
                else {
                    am_pm_="AM";
                }
                timeShow.setText(timePicker.getHour()  + ":" + timePicker.getMinute()+" "+am_pm_);
            }
        }
        else {
            String am_pm_;
            if (timePicker.getCurrentHour()>= 12){
                if (Locale.getDefault().getLanguage().contains("fa")){
                    am_pm_="ب.ظ";
                }
                else {
                    am_pm_="PM";
                }
                timeShow.setText(timePicker.getCurrentHour()  + ":" + timePicker.getCurrentMinute()+" "+am_pm_);
            }
            else {
                if (Locale.getDefault().getLanguage().contains("fa")){
                    am_pm_="ق.ظ";
                }
                else {
                    am_pm_="AM";
                }
                timeShow.setText(timePicker.getCurrentHour()  + ":" + timePicker.getCurrentMinute()+" "+am_pm_);
            }

            timeShow.setText(timePicker.getCurrentHour()  + ":" + timePicker.getCurrentMinute()+" "+am_pm_);
        }
        save_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }});

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                int hour ,min ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                    min = timePicker.getMinute();
                }
                else {
                    hour = timePicker.getCurrentHour();
                    min = timePicker.getCurrentMinute();
                }
                // Sets today's Calendar to the chosen hour and minute only to format it, so time
                // ends up as "hh:mm aa", the form the save handler parses.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hour);
                c.set(Calendar.MINUTE,min);
                time=getFormattedTimeSimple(c.getTimeInMillis());
                // The picker reports 0-23. Noon and after are PM; afternoon hours are shifted down
                // by 12 for the 12-hour label.
                if (hour>=12){
                    if (hour>12) hour-=12;
                    pm.setBackgroundResource(R.drawable.rectangle);
                    am.setBackgroundResource(R.drawable.rectangle_gray);
                }else {
                    am.setBackgroundResource(R.drawable.rectangle);
                    pm.setBackgroundResource(R.drawable.rectangle_gray);
                }
                // Qualified because the local hour and min shadow the TextView fields of the same
                // names.
                SetAlarmActivity.this.hour.setText(""+hour);
                SetAlarmActivity.this.min.setText(""+min);
            }});
        dialog.show();

    }
    /**
     * Uses the default locale, so the am/pm marker can be English or Persian, which is why the
     * parsers check both. "hh" gives 01 to 12, so 21:05 formats as "09:05 PM".
     */
    public static String getFormattedTimeSimple(Long dateTime) {
        SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm aa");
        return newFormat.format(new Date(dateTime));
    }

    /**
     * Each opening resets the selection to daily and preselects index 2, whatever getrepeat
     * currently shows.
     */
    private void showSingleChoiceDialogRepeat() {
        single_choice_selected_repeat = REPEAT[2];
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SetAlarmActivity.this,R.style.AlertDialogCustom);
        alertDialog.setSingleChoiceItems(REPEAT , 2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                single_choice_selected_repeat = REPEAT[i];
            }
        });
        alertDialog.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getrepeat.setText(single_choice_selected_repeat);
            }
        });
        alertDialog.setNegativeButton(R.string.dialog_btn_cancel, null);
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true at the first null or empty argument, and false when there are no arguments.
     */
    public static boolean isAnyStringNullOrEmpty(String... strings) {
        for (String s : strings) {
            if (s == null || s.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the end splash when Pandora reports its splash code ready, otherwise an interstitial
     * for this activity.
     */
    public void adsSetAlarm(View view) {
        if (Pandora.get().is_Splash_Code_Ready()) {
            Ad.ShowEndSplash();
        }else {
            Ad.ShowInterstitial(SetAlarmActivity.this);
        }
    }
    /**
     * Builds a cancellable, wrap-content dialog with a transparent background and the time layout;
     * the caller looks up its views and shows it.
     */
    private Dialog showSingleOptionTextDialogOption(SetAlarmActivity context) {
        Dialog infoDialog = new Dialog(context, R.style.DialogAnimation);
        infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setContentView(R.layout.time);
        infoDialog.setCancelable(true);
        return infoDialog;
    }

    /**
     * The pattern is hour (01 to 12), minutes, seconds, month, seconds. For example, 09:15:42 in
     * month 3 gives "091542342", and parseInt drops the leading zero to give 91542342. The largest
     * such string, "1259591259", still fits in an int.
     */
    public int setUniqueID(){
        SimpleDateFormat format = new SimpleDateFormat("hhmmssMs");
        String tm = format.format(new Date());
        int id= Integer.parseInt(tm);
        System.out.println(id);
        return id;
    }
    /**
     * Builds a MyReceiver broadcast carrying every alarm field under the shared EXTRA keys.
     * FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so re-saving an
     * alarm with the same id replaces its earlier broadcast.
     */
    public void StartAlarm(int id, Alarm alarm, Long time){

        Intent intent = new Intent(SetAlarmActivity.this, MyReceiver.class);
        intent.setAction("com.Belrorio.yadavarDrug");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle=new Bundle();
        bundle.putInt(EXTRA_ALARM_ID,alarm.getId());
        bundle.putInt(EXTRA_ALARM_ID_,alarm.getAlarm_id());
        bundle.putString(EXTRA_TITLE,alarm.getTitle());
        bundle.putString(EXTRA_ALARM_DATE,alarm.getDate());
        bundle.putString(EXTRA_TIME,alarm.getTime());
        bundle.putString(EXTRA_REPEAT,alarm.getRepeat());
        bundle.putString(EXTRA_REPORT,alarm.getReport());
        intent.putExtras(bundle);

        pendingIntent= PendingIntent.getBroadcast(SetAlarmActivity.this,id,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Matching is exact on the REPEAT labels; any other string matches no case, and nothing is
        // scheduled.
        switch (alarm.getRepeat()) {
            case "بدون تکرار":
                // A one-shot alarm uses an exact wakeup that also fires in idle mode on API 23 and
                // up, an exact wakeup on 21 and up, and otherwise a plain RTC alarm that does not
                // wake the device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else
                    alarmManager.set(AlarmManager.RTC, time, pendingIntent);
                break;

            case "هر ساعت":
                // The hourly repeat is inexact, so the system may shift its firing times, while
                // the daily, weekly and monthly cases use fixed intervals.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time,
                        AlarmManager.INTERVAL_HOUR, pendingIntent);
                break;

            case "هر روز":
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time,
                        AlarmManager.INTERVAL_DAY, pendingIntent);
                break;

            case "هر هفته":
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time,
                        AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                break;

            case "هر ماه":
                // A month here is a fixed thirty days, not a calendar month.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time,
                        AlarmManager.INTERVAL_DAY * 30, pendingIntent);
                break;

        }
    }

    /**
     * Reads the hour from "hh:mm aa" text. When a PM marker is present it maps 1 to 11 onto 13 to
     * 23 and leaves 12 as 12, storing the result in hour_Set; without a PM marker hour_Set is not
     * written, so its previous value is returned.
     */
    public int getHour(String time){
        String[] timeFormat = time.split(" ");
        String hours = timeFormat[0];
        String[] hourAndMinute = hours.split(":");
        int hour  = Integer.parseInt(hourAndMinute[0]);

        if (time.contains("ب.ظ") || time.contains("p.m")|| time.contains("PM")||time.contains("بعد ازظهر")){
            if (hour==1){
                hour_Set=13;
            }
            else if (hour==2){
                hour_Set=14;
            }
            else if (hour==3){
                hour_Set=15;
            }

            else if (hour==4){
                hour_Set=16;
            }
            else if (hour==5){
                hour_Set=17;
            }
            else if (hour==6){
                hour_Set=18;
            }
            else if (hour==7){
                hour_Set=19;
            }
            else if (hour==8){
                hour_Set=20;
            }
            else if (hour==9){
                hour_Set=21;
            }
            else if (hour==10){
                hour_Set=22;
            }
            else if (hour==11){
                hour_Set=23;
            }
            else if (hour==12){
                hour_Set=12;
            }
        }
        return hour_Set;
    }


}
