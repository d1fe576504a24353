/*
 * Robolectric tests of the alarm list screen, run against its real database and the shadowed
 * AlarmManager. Alarms are stored through Host before main() builds the activity, because the list
 * is read when the activity resumes. row() runs the main looper so the RecyclerView has laid out
 * its rows before a view holder is looked up. openPopup clicks a row's menu and returns the
 * adapter, whose delete and share views the tests then click. Results are checked in the database,
 * the scheduled alarms, row drawables and started intents.
 */
package com.Belrorio.yadavarDrug;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Belrorio.yadavarDrug.adapter.AlarmAdapter;
import com.Belrorio.yadavarDrug.adapter.AlarmViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    private AlarmActivity main() {
        // setup() runs create, start and resume, so the list is already loaded and the "noti"
        // receiver registered.
        return Robolectric.buildActivity(AlarmActivity.class).setup().get();
    }

    private static RecyclerView list(AlarmActivity main) {
        return main.findViewById(R.id.alarmList);
    }

    private static AlarmViewHolder row(AlarmActivity main, int position) {
        // Without running the posted layout pass, findViewHolderForAdapterPosition finds no
        // holder.
        Host.idle();
        return (AlarmViewHolder) list(main).findViewHolderForAdapterPosition(position);
    }

    private static AlarmAdapter openPopup(AlarmActivity main, int position) {
        row(main, position).popUp_menu.performClick();
        return (AlarmAdapter) list(main).getAdapter();
    }

    @Test
    public void listsEveryStoredAlarmOrSaysThereIsNoneAndOffersToAddOne() {
        AlarmActivity empty = main();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyText).getVisibility());
        empty.findViewById(R.id.addAlarm).performClick();
        Intent add = shadowOf(empty).getNextStartedActivity();
        assertEquals(SetAlarmActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(null, add.getExtras());

        // Stored before the second activity is built, so its first load shows both rows; active 1
        // and 0 select the on and off drawables checked below.
        Host.addAlarm("Aspirin", "08:15 PM", "هر روز", "هشدار", 11, 1);
        Host.addAlarm("Insulin", "07:00 AM", "هر هفته", "اعلان", 12, 0);
        AlarmActivity main = main();
        assertEquals(View.GONE, main.findViewById(R.id.emptyText).getVisibility());
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals("Aspirin", row(main, 0).reminderTitleRow.getText().toString());
        assertEquals("08:15 PM", row(main, 0).showTimeRow.getText().toString());
        assertEquals(R.drawable.on, Host.background(row(main, 0).toggleButton));
        assertEquals("Insulin", row(main, 1).reminderTitleRow.getText().toString());
        assertEquals(R.drawable.off, Host.background(row(main, 1).toggleButton));
    }

    @Test
    public void toggleTurnsAnAlarmOnAndOffAndShowsAnAdEveryThirdTime() {
        Host.addAlarm("Aspirin", "12:30 AM", "بدون تکرار", "هشدار", 21, 0);
        AlarmActivity main = main();

        // Turning on stores active 1, swaps both drawables and schedules the broadcast under the
        // stored request code 21.
        row(main, 0).toggleButton.performClick();
        assertEquals(1, Host.db().listAlarm().get(0).getActive());
        assertEquals(R.drawable.on, Host.background(row(main, 0).toggleButton));
        assertEquals(R.drawable.purple_row, Host.background(row(main, 0).row));
        // 12:30 AM is half past midnight, not noon.
        Host.scheduledAt(21, 0, 30);

        row(main, 0).toggleButton.performClick();
        assertEquals(0, Host.db().listAlarm().get(0).getActive());
        assertEquals(R.drawable.off, Host.background(row(main, 0).toggleButton));
        assertEquals(R.drawable.white_row, Host.background(row(main, 0).row));
        // Turning off cancels what turning on scheduled, leaving nothing in the AlarmManager.
        assertTrue(Host.scheduled().isEmpty());
        assertEquals(0, ShadowLog.getLogsForTag("Ad").stream().filter(log -> log.msg.equals("ShowInterstitial")).count());

        row(main, 0).toggleButton.performClick();
        // The third click leaves the counter preference at 3 and is the first to log an
        // interstitial, while the first two logged none.
        assertEquals(3, Host.app().getSharedPreferences("counter", Context.MODE_PRIVATE).getInt("counter", 0));
        assertEquals(1, ShadowLog.getLogsForTag("Ad").stream().filter(log -> log.msg.equals("ShowInterstitial")).count());
    }

    @Test
    public void turningOnAnAlarmDatedAheadSchedulesItOnThatDay() {
        // The date is stored ten days ahead, so turning on must schedule on that day at 20:15, not
        // on the next 08:15 PM.
        Host.addAlarm("Aspirin", Host.daysAhead(10), "08:15 PM", "بدون تکرار", "هشدار", 22, 0);
        row(main(), 0).toggleButton.performClick();
        Host.firesDaysAhead(10, 20, 15);
    }

    @Test
    public void deleteCancelsTheAlarmAndRemovesItsRow() {
        Host.addAlarm("Aspirin", "08:15 PM", "هر روز", "هشدار", 31, 0);
        AlarmActivity main = main();
        row(main, 0).toggleButton.performClick();
        // Turning on gives exactly one scheduled alarm, so the delete below has something to
        // cancel.
        assertEquals(1, Host.scheduled().size());

        // One delete must cancel the schedule, remove the database row and, through the size
        // callback, empty the list and show the empty message.
        openPopup(main, 0).delete.performClick();
        assertTrue(Host.scheduled().isEmpty());
        assertTrue(Host.db().listAlarm().isEmpty());
        assertEquals(0, list(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void shareOffersTheAlarmAsText() {
        Host.addAlarm("Aspirin", "08:15 PM", "هر روز", "هشدار", 41, 1);
        AlarmActivity main = main();
        // The share view belongs to the adapter's popup for row 0.
        openPopup(main, 0).share.performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.app_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text begins with the stored date, time and title, each on its own line, and
        // may carry more after them.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("پنجشنبه  26  آذر  1405\n08:15 PM\nAspirin\n"));
    }
}
