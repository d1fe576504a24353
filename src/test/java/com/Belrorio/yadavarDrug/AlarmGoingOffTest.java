/*
 * Follows an alarm from creation to going off. scheduleOneTimeAlarm saves one through the main
 * screen and the real form, and goOff fires the PendingIntent found by its title extra, then runs
 * the looper so the receiver acts. The tests then check the display screen, the posted
 * notification, the database row and the AlarmManager. ringing() stores an active row and builds
 * the intent the display screen receives, so its cancel and again actions can be tested without
 * the receiver. setUp has to run first, since Host.player is only captured for players created
 * after it.
 */
package com.Belrorio.yadavarDrug;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Belrorio.yadavarDrug.adapter.AlarmViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmGoingOffTest {

    @Before
    public void setUp() {
        Host.actAsDevice();
    }

    /**
     * Saves a one-time alarm through the main screen's add control and the form, and returns the
     * broadcast it scheduled.
     */
    private static Intent scheduleOneTimeAlarm(String title, boolean notify) {
        AlarmActivity main = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        main.findViewById(R.id.addAlarm).performClick();
        // The form is built from the intent the add control started, exactly as a user would reach
        // it.
        SetAlarmActivity form = Robolectric.buildActivity(SetAlarmActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.titleAlarm)).setText(title);
        ((TextView) form.findViewById(R.id.getrepeat)).setText("بدون تکرار");
        ((RadioButton) form.findViewById(notify ? R.id.radio_notification : R.id.radio_alarm)).setChecked(true);
        form.findViewById(R.id.saveAlarm).performClick();
        // The start queue is shared across the app, so the activity the save starts is drained
        // here; later checks on Host.app() then see only what going off starts.
        shadowOf(form).getNextStartedActivity();
        return shadowOf(scheduledFor(title).operation).getSavedIntent();
    }

    private static ShadowAlarmManager.ScheduledAlarm scheduledFor(String title) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : Host.scheduled()) {
            // Matched by the title extra rather than the request code, which the form derives from
            // the time of saving.
            if (title.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("ALARM_TITLE"))) {
                return alarm;
            }
        }
        throw new AssertionError("nothing scheduled for " + title);
    }

    private static void goOff(String title) throws Exception {
        // Sending the PendingIntent stands in for the AlarmManager reaching trigger time.
        scheduledFor(title).operation.send();
        Host.idle();
    }

    private static AlarmDisplay display(Intent intent) {
        return Robolectric.buildActivity(AlarmDisplay.class, intent).setup().get();
    }

    private static Intent ringing(String time, String repeat) {
        // Stored active under request code 51; "ALARM_ID" carries the row id and "ALARM_ID_" the
        // request code, as the scheduled broadcasts do.
        Alarm alarm = Host.addAlarm("Aspirin", time, repeat, "هشدار", 51, 1);
        return new Intent(Host.app(), AlarmDisplay.class)
                .putExtra("ALARM_ID", alarm.getId()).putExtra("ALARM_ID_", 51)
                .putExtra("ALARM_TITLE", "Aspirin").putExtra("ALARM_DATE", alarm.getDate())
                .putExtra("ALARM_TIME", time).putExtra("ALARM_REPEAT", repeat).putExtra("ALARM_REPORT", "هشدار");
    }

    @Test
    public void anAlarmRingsOnItsScreenAndAOneTimeAlarmIsTurnedOff() throws Exception {
        Intent broadcast = scheduleOneTimeAlarm("Aspirin", false);
        goOff("Aspirin");

        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(AlarmDisplay.class.getName(), opened.getComponent().getClassName());
        ActivityController<AlarmDisplay> screen = Robolectric.buildActivity(AlarmDisplay.class, opened).setup();
        AlarmDisplay display = screen.get();
        assertEquals("Aspirin", Host.text(display, R.id.title_display));
        assertEquals(broadcast.getStringExtra("ALARM_DATE"), Host.text(display, R.id.date_display));
        assertEquals(broadcast.getStringExtra("ALARM_TIME"), Host.text(display, R.id.time_display));
        // Playback has started and has a source, which the device-like player setup from setUp
        // allows.
        assertEquals(ShadowMediaPlayer.State.STARTED, Host.player.getState());
        assertTrue(Host.player.getDataSource() != null);
        // After a one-time alarm goes off, its row is off and nothing remains scheduled.
        assertEquals(0, Host.db().listAlarm().get(0).getActive());
        assertTrue(Host.scheduled().isEmpty());

        // Back leaves the screen without cancel or again; the sound still ends.
        display.onBackPressed();
        // Destroying the screen, without cancel or again having been clicked, still releases the
        // player.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, Host.player.getState());
    }

    @Test
    public void aNotifyingAlarmPostsANotificationAndTheMainScreenShowsItOff() throws Exception {
        scheduleOneTimeAlarm("Aspirin", true);
        AlarmActivity main = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.alarmList);
        // The row shows on before going off, so the off drawable below must come from a reload.
        assertEquals(R.drawable.on, Host.background(((AlarmViewHolder) list.findViewHolderForAdapterPosition(0)).toggleButton));

        goOff("Aspirin");

        // A notifying alarm opens no screen.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        List<Notification> posted = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("1234", notification.getChannelId());
        assertEquals(main.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Aspirin", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AlarmActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(0, Host.db().listAlarm().get(0).getActive());
        // The same list changes without rebuilding the activity, since the resumed screen reloads
        // on the "noti" broadcast.
        assertEquals(R.drawable.off, Host.background(((AlarmViewHolder) list.findViewHolderForAdapterPosition(0)).toggleButton));
    }

    @Test
    public void afterBootTheAlarmItCarriesRings() {
        Intent broadcast = scheduleOneTimeAlarm("Aspirin", false);
        // A boot broadcast carrying the scheduled broadcast's extras is enough to open the ringing
        // screen.
        Host.app().sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED").putExtras(broadcast.getExtras()));
        Host.idle();

        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(AlarmDisplay.class.getName(), opened.getComponent().getClassName());
        assertEquals("Aspirin", opened.getStringExtra("ALARM_TITLE"));
    }

    @Test
    public void stopCancelsTheAlarmTurnsItOffAndSilencesIt() {
        Intent ringing = ringing("08:15 PM", "هر روز");
        // A first display's again schedules the alarm, so that the stop on a second display has
        // something to cancel.
        display(ringing).findViewById(R.id.again).performClick();
        AlarmDisplay display = display(ringing);
        assertEquals(1, Host.scheduled().size());

        display.findViewById(R.id.cancel).performClick();
        assertTrue(Host.scheduled().isEmpty());
        assertEquals(0, Host.db().listAlarm().get(0).getActive());
        assertEquals(ShadowMediaPlayer.State.END, Host.player.getState());
        // Stop cancels the schedule, stores the row off, releases the player and closes the
        // screen.
        assertTrue(display.isFinishing());
    }

    @Test
    public void againTurnsTheAlarmOnAtItsTimeOfDay() {
        AlarmDisplay display = display(ringing("12:30 AM", "بدون تکرار"));
        assertEquals(0, Host.db().listAlarm().get(0).getActive());

        display.findViewById(R.id.again).performClick();
        assertEquals(1, Host.db().listAlarm().get(0).getActive());
        // 12:30 AM is half past midnight, not noon.
        Host.scheduledAt(51, 0, 30);
        // An interval of 0 means a single firing, matching the one-time repeat value.
        assertEquals(0, Host.scheduled().get(0).interval);
        assertEquals(ShadowMediaPlayer.State.END, Host.player.getState());
        assertTrue(display.isFinishing());
    }

    @Test
    public void twoNewAlarmsBothGoOffAndEachKeepsItsOwnRow() throws Exception {
        scheduleOneTimeAlarm("Aspirin", false);
        // The form makes alarm_id from the time to the second; a user's two alarms are seconds apart.
        Thread.sleep(1100);
        scheduleOneTimeAlarm("Insulin", true);

        goOff("Aspirin");
        AlarmDisplay display = display(shadowOf(Host.app()).getNextStartedActivity());
        goOff("Insulin");
        // Only the notifying alarm posts, so there is one notification for the two alarms.
        assertEquals(1, shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        List<Alarm> rows = Host.db().listAlarm();
        // Ids 1 and 2 show that the second save added a row and did not overwrite the first.
        assertEquals(1, rows.get(0).getId());
        assertEquals(2, rows.get(1).getId());
        assertEquals(0, rows.get(0).getActive());
        assertEquals(0, rows.get(1).getActive());

        // Again on the first alarm's screen turns only row 1 back on; row 2 stays off with its own
        // title.
        display.findViewById(R.id.again).performClick();
        rows = Host.db().listAlarm();
        assertEquals(1, rows.get(0).getActive());
        assertEquals(0, rows.get(1).getActive());
        assertEquals("Insulin", rows.get(1).getTitle());
    }
}
