/*
 * Robolectric tests that drive the alarm form, SetAlarmActivity, through its controls and check
 * both what the Host helpers report as stored and what they report as scheduled with the alarm
 * manager. Each test opens the form, either empty through form(null) or loaded from a stored row
 * through editFirstRow. It then changes fields through dialogs and pickers, calls save, and reads
 * the first row back from Host.db(). The date dialog's NumberPickers are located by walking the
 * dialog's view tree, and turn() makes programmatic changes reach the dialog's listener. Where a
 * test uses Host.idle(), it comes after a dialog button and before any label is read.
 */
package com.Belrorio.yadavarDrug;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Belrorio.yadavarDrug.adapter.AlarmAdapter;
import com.Belrorio.yadavarDrug.adapter.AlarmViewHolder;
import com.Belrorio.yadavarDrug.persiandatepicker.util.PersianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetAlarmActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist when the
     * test reads them; a null intent opens the form for a new alarm.
     */
    private static SetAlarmActivity form(Intent intent) {
        return Robolectric.buildActivity(SetAlarmActivity.class, intent).setup().get();
    }

    /**
     * Opens the form as the first row's edit control on the main screen does.
     */
    private static SetAlarmActivity editFirstRow() {
        // The main screen must already list at least one alarm, because row 0's view holder is
        // read without a null check.
        AlarmActivity main = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.alarmList);
        ((AlarmViewHolder) list.findViewHolderForAdapterPosition(0)).popUp_menu.performClick();
        ((AlarmAdapter) list.getAdapter()).edit.performClick();
        // Passing on the exact intent the main screen started lets the form receive whatever
        // extras the edit control attached.
        return form(shadowOf(main).getNextStartedActivity());
    }

    private static void save(SetAlarmActivity form, String title) {
        ((EditText) form.findViewById(R.id.titleAlarm)).setText(title);
        // The title is set before the click, so the save handler reads the new text.
        form.findViewById(R.id.saveAlarm).performClick();
    }

    /**
     * Depth-first and in child order, so the pickers come back in layout order; the tests rely on
     * that order being day, month, year at indexes 0, 1 and 2.
     */
    private static List<NumberPicker> datePickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                datePickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with the old and new values, as a user scroll would do.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * Saving an untouched form uses the defaults: today's date, the current time, the repeat label
     * shown in the form, the alarm report and active set to 1.
     */
    @Test
    public void savingANewAlarmStoresItSchedulesItsBroadcastAndGoesBack() {
        SetAlarmActivity form = form(null);
        save(form, "Aspirin");

        Alarm saved = Host.db().listAlarm().get(0);
        assertEquals("Aspirin", saved.getTitle());
        assertEquals(new PersianCalendar().getPersianLongDate(), saved.getDate());
        assertTrue(saved.getTime().matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals("هر روز", saved.getRepeat());
        assertEquals("هشدار", saved.getReport());
        assertEquals(1, saved.getActive());
        assertEquals(1, Host.scheduled().size());
        // The pending intent's request code is the alarm id, so each alarm has its own broadcast
        // and saving under the same id replaces it.
        assertEquals(saved.getAlarm_id(), shadowOf(Host.scheduled().get(0).operation).getRequestCode());
        assertEquals(AlarmManager.INTERVAL_DAY, Host.scheduled().get(0).interval);
        Intent broadcast = shadowOf(Host.scheduled().get(0).operation).getSavedIntent();
        assertEquals("com.Belrorio.yadavarDrug", broadcast.getAction());
        assertEquals("Aspirin", broadcast.getStringExtra("ALARM_TITLE"));
        // After saving, the form starts the main screen and finishes, so the user does not return
        // to the filled form.
        assertEquals(AlarmActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void pickingADateFillsTheFormAndTheSavedDate() {
        SetAlarmActivity form = form(null);
        form.findViewById(R.id.dateLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = datePickers(dialog.getWindow().getDecorView(), new ArrayList<>());
        NumberPicker day = pickers.get(0), month = pickers.get(1), year = pickers.get(2);
        // The year picker runs from 1300 up to the current Persian year, so no future year can be
        // chosen.
        assertEquals(1300, year.getMinValue());
        assertEquals(new PersianCalendar().getPersianYear(), year.getMaxValue());
        assertEquals("ذخیره", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Day is turned last because its maximum depends on the month and the year, and it must
        // already allow 30 when the value is set.
        turn(year, 1404);
        turn(month, 12);
        turn(day, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The day and year labels carry a trailing space, while the month label is a name with
        // none.
        assertEquals("30 ", Host.text(form, R.id.day));
        assertEquals("اسفند", Host.text(form, R.id.month));
        assertEquals("1404 ", Host.text(form, R.id.year));
        save(form, "Aspirin");
        // The saved long date adds the weekday name in front of day, month name and year.
        assertEquals("جمعه  30  اسفند  1404", Host.db().listAlarm().get(0).getDate());
    }

    @Test
    public void datePickerKeepsDaysWithinTheMonthAndTodayMovesItBack() {
        SetAlarmActivity form = form(null);
        form.findViewById(R.id.dateLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = datePickers(dialog.getWindow().getDecorView(), new ArrayList<>());
        NumberPicker day = pickers.get(0), month = pickers.get(1), year = pickers.get(2);

        // Months 1 to 6 have 31 days and 7 to 11 have 30; month 12 has 29 or 30 depending on the
        // year, and the two years chosen here give one of each.
        turn(month, 6);
        assertEquals(31, day.getMaxValue());
        turn(month, 7);
        assertEquals(30, day.getMaxValue());
        turn(month, 12);
        turn(year, 1403);
        assertEquals(29, day.getMaxValue());
        turn(year, 1404);
        assertEquals(30, day.getMaxValue());

        // The neutral button leaves the dialog open and only moves all three pickers back to
        // today.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        PersianCalendar today = new PersianCalendar();
        assertTrue(dialog.isShowing());
        assertEquals(today.getPersianYear(), year.getValue());
        assertEquals(today.getPersianMonth(), month.getValue());
        assertEquals(today.getPersianDay(), day.getValue());
    }

    @Test
    public void pickingATimeSetsTheLabelsAndWhenTheAlarmFires() {
        SetAlarmActivity form = form(null);
        form.findViewById(R.id.timeLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setHour(14);
        picker.setMinute(5);
        // The labels follow the picker at once, before the dialog's save button: hour 14 shows as
        // "2" on a 12-hour clock, and neither label is zero-padded.
        assertEquals("2", Host.text(form, R.id.hour));
        assertEquals("5", Host.text(form, R.id.mintues));
        assertEquals(R.drawable.rectangle, Host.background(form.findViewById(R.id.pm)));
        assertEquals(R.drawable.rectangle_gray, Host.background(form.findViewById(R.id.am)));
        dialog.findViewById(R.id.save_time).performClick();
        assertFalse(dialog.isShowing());

        save(form, "Aspirin");
        // The stored time is padded to two digits and carries the marker, so 14:05 becomes "02:05
        // PM".
        assertEquals("02:05 PM", Host.db().listAlarm().get(0).getTime());
        // The returned entry is not used, so this line checks nothing unless the call checks
        // something itself.
        Host.scheduledAt(Host.db().listAlarm().get(0).getAlarm_id(), 14, 5);
    }

    @Test
    public void aTimeFrom12To1AmIsScheduledAfterMidnight() {
        SetAlarmActivity form = form(null);
        form.findViewById(R.id.timeLayout).performClick();
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        // Hour 0 is stored as 12 with AM, and it must still be scheduled at 0:30 rather than at
        // noon.
        picker.setHour(0);
        picker.setMinute(30);
        save(form, "Aspirin");
        assertEquals("12:30 AM", Host.db().listAlarm().get(0).getTime());
        Host.scheduledAt(Host.db().listAlarm().get(0).getAlarm_id(), 0, 30);
    }

    @Test
    public void repeatAndReportFollowTheChoicesAndSetTheInterval() {
        SetAlarmActivity form = form(null);
        form.findViewById(R.id.repeatLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming without picking an item keeps the default repeat label.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("هر روز", Host.text(form, R.id.getrepeat));

        form.findViewById(R.id.repeatLayout).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 in the choice list is the weekly repeat, which sets an interval of seven
        // days.
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("هر هفته", Host.text(form, R.id.getrepeat));

        ((RadioButton) form.findViewById(R.id.radio_notification)).setChecked(true);
        save(form, "Aspirin");
        Alarm saved = Host.db().listAlarm().get(0);
        assertEquals("هر هفته", saved.getRepeat());
        assertEquals("اعلان", saved.getReport());
        assertEquals(AlarmManager.INTERVAL_DAY * 7, Host.scheduled().get(0).interval);
    }

    @Test
    public void editingARowFillsTheFormAndSavesThatRowUnderItsAlarmId() {
        // The stored row has active set to 0 and alarm id 4242, so the test can show that saving
        // turns the row back on and reschedules it under that same id.
        Alarm stored = Host.addAlarm("Aspirin", "08:15 PM", "هر ماه", "اعلان", 4242, 0);
        SetAlarmActivity form = editFirstRow();
        assertEquals("Aspirin", Host.text(form, R.id.titleAlarm));
        assertEquals("26", Host.text(form, R.id.day));
        assertEquals("آذر", Host.text(form, R.id.month));
        assertEquals("1405", Host.text(form, R.id.year));
        // When loaded from a stored row, the hour keeps the row's zero padding ("08"), unlike the
        // unpadded label set by the time picker.
        assertEquals("08", Host.text(form, R.id.hour));
        assertEquals("15", Host.text(form, R.id.mintues));
        assertEquals(R.drawable.rectangle, Host.background(form.findViewById(R.id.pm)));
        assertEquals("هر ماه", Host.text(form, R.id.getrepeat));
        assertTrue(((RadioButton) form.findViewById(R.id.radio_notification)).isChecked());

        save(form, "Aspirin 500");
        // Saving an edit updates the row in place: the count stays 1 and the database id is
        // unchanged.
        assertEquals(1, Host.db().listAlarm().size());
        Alarm saved = Host.db().listAlarm().get(0);
        assertEquals(stored.getId(), saved.getId());
        assertEquals("Aspirin 500", saved.getTitle());
        assertEquals("اعلان", saved.getReport());
        assertEquals(1, saved.getActive());
        // The monthly repeat is scheduled at 20:15 (from "08:15 PM") with an interval of 30 days.
        assertEquals(AlarmManager.INTERVAL_DAY * 30, Host.scheduledAt(4242, 20, 15).interval);
    }

    @Test
    public void savingADateAheadSchedulesTheAlarmOnThatDay() {
        // This overload also takes a stored date, here 10 days after today, so that the first
        // firing does not fall on today.
        Host.addAlarm("Aspirin", Host.daysAhead(10), "08:15 PM", "بدون تکرار", "هشدار", 4343, 1);
        save(editFirstRow(), "Aspirin");
        Host.firesDaysAhead(10, 20, 15);
    }

    @Test
    public void adsControlShowsAnInterstitial() {
        SetAlarmActivity form = form(null);
        ArrayList<View> found = new ArrayList<>();
        // The ads control is found by its visible string, not by an id, and the interstitial is
        // detected only through its "Ad" log line.
        form.getWindow().getDecorView().findViewsWithText(found, form.getString(R.string.ads), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(ShadowLog.getLogsForTag("Ad").stream().anyMatch(log -> log.msg.equals("ShowInterstitial")));
    }
}
