/*
 * Shows the screen that opens when a stored reminder fires. It loops a buzzer sound from the app
 * assets, fills the screen from the intent extras, and offers two buttons. Cancel cancels the
 * broadcast with request code alarm_id and saves the alarm with a last constructor argument of 0.
 * Again saves it with 1, turns the stored time text into a 24-hour hour and minute, and schedules
 * the next firing through StartAlarm. Both buttons stop the sound and close the screen.
 */
package com.Belrorio.yadavarDrug;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Belrorio.yadavarDrug.database.SqliteDatabase;
import com.Belrorio.yadavarDrug.myReceiver.MyReceiver;

import java.util.Calendar;

public class AlarmDisplay extends AppCompatActivity {

    /**
     * pendingIntent holds the broadcast last scheduled by StartAlarm; alarmIntent is rebuilt only
     * to cancel the current one.
     */
    private PendingIntent pendingIntent, alarmIntent;
    String title, time, date, repeat, report;
    private TextView title_display, time_display, date_display;
    private ImageView cancel, again;
    private SqliteDatabase mDatabase;
    /**
     * Created with the activity, so onDestroy has a player to release even if playAlarm fails;
     * playAlarm may replace it.
     */
    private MediaPlayer mediaPlayer= new MediaPlayer();
    private AlarmManager alarmManager;
    /**
     * id is the database row id and alarm_id the broadcast request code, both read from the
     * extras; hour_Set and minute_Set hold the 24-hour time worked out by the again button, and
     * getHour also writes hour_Set.
     */
    int id, alarm_id, hour_Set, minute_Set;
    private Intent intentToFire;
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_display);
        Ad.ShowBanner(AlarmDisplay.this, findViewById(R.id.Banner));

        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        playAlarm();

        cancel = findViewById(R.id.cancel);
        again = findViewById(R.id.again);
        time_display = findViewById(R.id.time_display);
        date_display = findViewById(R.id.date_display);
        title_display = findViewById(R.id.title_display);
        // instance database
        mDatabase = new SqliteDatabase(AlarmDisplay.this);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // These keys are the ones StartAlarm writes, so every firing carries what is needed to
        // save or reschedule the alarm; the launching intent must carry extras, since getExtras()
        // returns null otherwise.
        id = getIntent().getExtras().getInt("ALARM_ID");
        alarm_id = getIntent().getExtras().getInt("ALARM_ID_");
        title = getIntent().getExtras().getString("ALARM_TITLE");
        time = getIntent().getExtras().getString("ALARM_TIME");
        date = getIntent().getExtras().getString("ALARM_DATE");
        repeat = getIntent().getExtras().getString("ALARM_REPEAT");
        report = getIntent().getExtras().getString("ALARM_REPORT");
        // display data to customer
        title_display.setText(title);
        date_display.setText(date);
        time_display.setText(time);
        title_display.setTypeface(Apps.font);
        date_display.setTypeface(Apps.font);
        time_display.setTypeface(Apps.font);

        // The translucent status flag is added and then cleared from the same window attributes,
        // so the window ends without it, while the layout flags below let the content draw under
        // the status bar.
        setStatusBarTranslucent(true);
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(winParams);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // A one-shot alarm (بدون تکرار) has no later firing, so its pending broadcast is cancelled
        // and the record saved with 0 as soon as the screen opens, before any button is pressed.
        if (("بدون تکرار").equals(repeat)) {
            intentToFire = new Intent(AlarmDisplay.this, MyReceiver.class);
            intentToFire.setAction("com.Belrorio.yadavarDrug");
            // AlarmManager.cancel matches by action, component and request code, not by extras, so
            // this rebuilt intent finds the one StartAlarm scheduled under alarm_id.
            alarmIntent = PendingIntent.getBroadcast(AlarmDisplay.this, alarm_id, intentToFire, 0);
            alarmManager.cancel(alarmIntent);

            Alarm alarm = new Alarm(id, title, date, time, repeat, report, alarm_id, 0);
            mDatabase.updateAlarm(alarm);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToFire = new Intent(AlarmDisplay.this, MyReceiver.class);
                intentToFire.setAction("com.Belrorio.yadavarDrug");
                alarmIntent = PendingIntent.getBroadcast(AlarmDisplay.this, alarm_id, intentToFire, 0);
                alarmManager.cancel(alarmIntent);

                Alarm alarm = new Alarm(id, title, date, time, repeat, report, alarm_id, 0);
                mDatabase.updateAlarm(alarm);

                // cancel foroor noti and alarm
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } else mediaPlayer.reset();

                finish();
            }
        });

        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Alarm alarm = new Alarm(id, title, date, time, repeat, report, alarm_id, 1);
                mDatabase.updateAlarm(alarm);

                // For "8:30 PM", splitting on the space gives "8:30", then ":" gives ["8", "30"],
                // so minute_Set becomes 30.
                String[] timeFormat = time.split(" ")[0].split(":");

                // With an AM marker the hour is taken mod 12, so "12:15 AM" gives 0 and "9:05 AM"
                // gives 9; any other text goes to getHour.
                if (time.contains("AM") || time.contains("A.M") ||
                        time.contains("ق.ظ") || time.contains("قبل ازظهر")) {
                    hour_Set = Integer.parseInt(timeFormat[0]) % 12;
                } else hour_Set = getHour(time);
                minute_Set = Integer.parseInt(timeFormat[1]);

                Long alarmStart;
                Calendar calendar = Calendar.getInstance();
                Calendar calendarNow = Calendar.getInstance();

                calendar.set(Calendar.HOUR_OF_DAY, hour_Set);
                calendar.set(Calendar.MINUTE, minute_Set);
                calendar.set(Calendar.SECOND, 0);

                // If the chosen hour and minute are still ahead today, the alarm is set for today;
                // otherwise it moves one day on. For example, 8:30 chosen at 9:00 gives 8:30
                // tomorrow.
                if (calendar.getTimeInMillis() > calendarNow.getTimeInMillis()) {
                    alarmStart = calendar.getTimeInMillis();
                } else {
                    calendar.add(Calendar.DATE, 1);
                    alarmStart = calendar.getTimeInMillis();
                }
                // alarm_id is reused as the request code, so FLAG_CANCEL_CURRENT in StartAlarm
                // replaces the broadcast already scheduled for this alarm.
                StartAlarm(alarm_id, alarm, alarmStart);

                // cancel forord noti and alarm
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }else mediaPlayer.reset();

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen without cancel or again, by back for example, still ends the sound.
        mediaPlayer.release();
    }

    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Builds a broadcast to MyReceiver carrying every alarm field under the keys onCreate reads,
     * then schedules it according to the repeat text. The id argument becomes the PendingIntent
     * request code. FLAG_CANCEL_CURRENT first drops any matching PendingIntent, so the new extras
     * take effect.
     */
    public void StartAlarm(int id, Alarm alarm, Long time) {
        Intent intent = new Intent(AlarmDisplay.this, MyReceiver.class);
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
        intent.putExtras(bundle); // put extras

        pendingIntent = PendingIntent.getBroadcast(AlarmDisplay.this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // کد های مربوط به اجرای هشدار بر مبنای نوع تکرار
        // صورت استفاده از گزینه بدون تکرار
        if (("بدون تکرار").equals(alarm.getRepeat())) {
            // One-shot alarms use the most exact call the API level offers:
            // setExactAndAllowWhileIdle from API 23 so they still fire in Doze, setExact from API
            // 21, and otherwise set with RTC, which does not wake the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            else alarmManager.set(AlarmManager.RTC, time, pendingIntent);

        } else {
            // صورت استفاده از گزینه هر روز
            switch (alarm.getRepeat()) {
                // Repeat texts other than these four schedule nothing, and a null repeat makes the
                // string switch throw.
                case ("هر روز"): {
                    // The first firing is at time, then every INTERVAL_DAY, which is 86,400,000
                    // ms.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
                    break;
                }
                // صورت استفاده از گزینه هر هفته
                case ("هر هفته"): {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                    break;
                }
                // صورت استفاده از گزینه هر ماه
                case ("هر ماه"): {
                    // A fixed 30 days, 2,592,000,000 ms, rather than a calendar month.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY * 30, pendingIntent);
                    break;
                }
                // صورت استفاده از گزینه هر ساعت
                case ("هر ساعت"):
                    // Inexact repeating lets the system shift each hourly firing so it can be
                    // batched with other alarms.
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_HOUR, pendingIntent);
                    break;
            }
        }
    }

    /**
     * Converts a PM time text to a 24-hour hour: 1 to 11 become 13 to 23 and 12 stays 12, so "3:45
     * ب.ظ" gives 15. The result is stored in hour_Set and returned. For text without a PM marker,
     * or an hour outside 1 to 12, hour_Set keeps its previous value.
     */
    public int getHour(String time) {
        String[] timeFormat = time.split(" ")[0].split(":");

        int h = Integer.parseInt(timeFormat[0]);

        if (time.contains("ب.ظ") || time.contains("p.m") ||
                time.contains("PM") || time.contains("بعد ازظهر")) {
            if (h == 1) hour_Set = 13;
            else if (h == 2) hour_Set = 14;
            else if (h == 3) hour_Set = 15;
            else if (h == 4) hour_Set = 16;
            else if (h == 5) hour_Set = 17;
            else if (h == 6) hour_Set = 18;
            else if (h == 7) hour_Set = 19;
            else if (h == 8) hour_Set = 20;
            else if (h == 9) hour_Set = 21;
            else if (h == 10) hour_Set = 22;
            else if (h == 11) hour_Set = 23;
            else if (h == 12) hour_Set = 12;
        }

        return hour_Set;
    }

    /**
     * Brings the player to an idle state, loads the buzzer asset by offset and length because
     * assets sit inside the APK, prepares it synchronously and starts it. Any failure is only
     * printed, and the screen stays silent.
     */
    public void playAlarm(){
        try {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer= new MediaPlayer();
            }else mediaPlayer.reset();

            AssetFileDescriptor assetFileDescriptor = getAssets().openFd("alarms/alarm_clock_buzzer.mp3");
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // The descriptor can be closed once setDataSource has returned.
            assetFileDescriptor.close();
            mediaPlayer.prepare();
            // reset clears looping, so it is set here, on the player that plays.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
