package com.Belrorio.yadavarDrug;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.Belrorio.yadavarDrug.database.SqliteDatabase;
import com.Belrorio.yadavarDrug.persiandatepicker.util.PersianCalendar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the database, the scheduled alarms, and the host set to play sound as a
 * device does.
 */
class Host {
    static ShadowMediaPlayer player;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SqliteDatabase db() {
        return new SqliteDatabase(app());
    }

    static Alarm addAlarm(String title, String time, String repeat, String report, int alarmId, int active) {
        return addAlarm(title, "پنجشنبه  26  آذر  1405", time, repeat, report, alarmId, active);
    }

    static Alarm addAlarm(String title, String date, String time, String repeat, String report, int alarmId, int active) {
        db().addAlarm(new Alarm(title, date, time, repeat, report, alarmId, active));
        List<Alarm> alarms = db().listAlarm();
        return alarms.get(alarms.size() - 1);
    }

    static List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The one scheduled alarm, checked to be the app's broadcast under the given request code and to
     * fire at the given time of day within the next day.
     */
    static ShadowAlarmManager.ScheduledAlarm scheduledAt(int requestCode, int hour, int minute) {
        assertEquals(1, scheduled().size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled().get(0);
        assertEquals(requestCode, shadowOf(alarm.operation).getRequestCode());
        assertEquals("com.Belrorio.yadavarDrug", shadowOf(alarm.operation).getSavedIntent().getAction());
        long now = System.currentTimeMillis();
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        return alarm;
    }

    static String daysAhead(int days) {
        PersianCalendar day = new PersianCalendar();
        day.add(Calendar.DATE, days);
        return day.getPersianLongDate();
    }

    /**
     * Checks that the one scheduled alarm fires the given number of days from today, at the given
     * time of day.
     */
    static void firesDaysAhead(int days, int hour, int minute) {
        assertEquals(1, scheduled().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled().get(0).triggerAtTime);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        assertEquals(day.get(Calendar.YEAR), at.get(Calendar.YEAR));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    /**
     * A device lets AlarmDisplay start its player before it has a source; the host is set to do the
     * same, and to know the length of the sound it is given.
     */
    static void actAsDevice() {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player = shadow;
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
