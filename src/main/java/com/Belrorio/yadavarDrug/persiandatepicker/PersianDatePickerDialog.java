/*
 * Builds and shows a date-picking dialog from options stored by chained setters, each returning
 * this. show() reads those fields only when it runs, so options set afterwards don't change a
 * dialog already on screen. It creates the three pickers, and showDate, onDateChanged and
 * pickedDate all use them, so show() must come first. Each picker change goes through
 * onDateChanged, which keeps the day range and title in step with the wheels. The buttons then
 * read the wheels through pickedDate, or reset them to today.
 */
package com.Belrorio.yadavarDrug.persiandatepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Belrorio.yadavarDrug.R;
import com.Belrorio.yadavarDrug.persiandatepicker.util.PersianCalendar;
import com.Belrorio.yadavarDrug.persiandatepicker.util.PersianCalendarUtils;

/**
 * A dialog with year, month and day pickers in the Persian calendar. Confirm hands the picked date
 * to the Listener's onDateSelected, cancel calls its onDismissed.
 */
public class PersianDatePickerDialog {

    private final Context context;
    private String positiveButtonString;
    private boolean todayButtonVisible;
    /**
     * -1 means the current Persian year.
     */
    private int minYear = -1, maxYear = -1;
    private Typeface typeFace;
    /**
     * Made with the dialog, so without setInitDate it opens on the day the dialog object was
     * created.
     */
    private PersianCalendar initDate = new PersianCalendar();
    private int actionTextColor = Color.BLACK;
    /**
     * Defaults to 0, which hides the title.
     */
    private int titleType;
    private boolean showInBottomSheet;
    private Listener listener;

    private NumberPicker yearPicker, monthPicker, dayPicker;
    private TextView title;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
        positiveButtonString = context.getString(R.string.dialog_btn_ok);
    }

    public PersianDatePickerDialog setPositiveButtonString(String positiveButtonString) {
        this.positiveButtonString = positiveButtonString;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean todayButtonVisible) {
        this.todayButtonVisible = todayButtonVisible;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public PersianDatePickerDialog setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
        return this;
    }

    public PersianDatePickerDialog setInitDate(PersianCalendar initDate) {
        this.initDate = initDate;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int actionTextColor) {
        this.actionTextColor = actionTextColor;
        return this;
    }

    /**
     * 0 shows no title; 1 the picked date with its weekday; any other type its day, month name and
     * year.
     */
    public PersianDatePickerDialog setTitleType(int titleType) {
        this.titleType = titleType;
        return this;
    }

    public PersianDatePickerDialog setShowInBottomSheet(boolean showInBottomSheet) {
        this.showInBottomSheet = showInBottomSheet;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        int currentYear = new PersianCalendar().getPersianYear();
        // With neither limit set, the range is the current year alone; with only
        // setMaxYear(currentYear + 5), it runs from the current year to that one.
        yearPicker = newPicker(minYear == -1 ? currentYear : minYear, maxYear == -1 ? currentYear : maxYear);
        monthPicker = newPicker(1, 12);
        // The twelve names cover the range 1 to 12 exactly, so value n shows MONTH_NAMES[n - 1].
        monthPicker.setDisplayedValues(PersianCalendar.MONTH_NAMES);
        dayPicker = newPicker(1, 31);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                // The same listener serves all three wheels, so a month or year change also
                // rechecks the length of the month.
                onDateChanged();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(dayPicker);
        pickers.addView(monthPicker);
        pickers.addView(yearPicker);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 0);
        title.setTextSize(18);
        title.setTypeface(typeFace);
        // A hidden title is still updated by onDateChanged; only its visibility depends on
        // titleType.
        title.setVisibility(titleType == 0 ? View.GONE : View.VISIBLE);
        root.addView(title);
        root.addView(pickers);
        // Runs before the dialog exists, because NumberPicker.setValue notifies no listener and
        // showDate calls onDateChanged itself.
        showDate(initDate);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(positiveButtonString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            // The date is read from the wheels at the moment of the click, not
                            // from initDate.
                            listener.onDateSelected(pickedDate());
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                });
        if (todayButtonVisible) {
            builder.setNeutralButton(R.string.today, null);
        }
        AlertDialog dialog = builder.create();
        if (showInBottomSheet) {
            // Gravity is set on the window before show, so the dialog first appears at the bottom.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        // AlertDialog only creates its button views during show, so colour and typeface are
        // applied after it.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            button.setTextColor(actionTextColor);
            button.setTypeface(typeFace);
        }
        // Set after show, so that the today button moves the pickers without closing the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PersianCalendar is the current moment, so the wheels jump to today.
                showDate(new PersianCalendar());
            }
        });
    }

    private NumberPicker newPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Without wrapping, scrolling past month 12 stops there instead of returning to 1 while
        // the year stays the same.
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private void showDate(PersianCalendar date) {
        // NumberPicker.setValue clamps, so a date whose year lies outside minYear..maxYear shows
        // the nearest allowed year.
        yearPicker.setValue(date.getPersianYear());
        monthPicker.setValue(date.getPersianMonth());
        dayPicker.setValue(date.getPersianDay());
        onDateChanged();
    }

    /**
     * Keeps the days within the picked month (31 in the first six months, 30 in the next five, and
     * Esfand 30 only in a leap year) and the title on the picked date.
     */
    private void onDateChanged() {
        int month = monthPicker.getValue();
        // Month 7 gives 30 days; month 12 gives 30 in a leap year and otherwise 29. Lowering the
        // maximum pulls a larger picked day down to it, for example 30 becomes 29.
        dayPicker.setMaxValue(month <= 6 ? 31 : month <= 11 || PersianCalendarUtils.isPersianLeapYear(yearPicker.getValue()) ? 30 : 29);
        PersianCalendar picked = pickedDate();
        // Type 1 uses the long form with weekday; every other nonzero type shows day, month name
        // and year separated by single spaces.
        title.setText(titleType == 1 ? picked.getPersianLongDate()
                : picked.getPersianDay() + " " + picked.getPersianMonthName() + " " + picked.getPersianYear());
    }

    private PersianCalendar pickedDate() {
        // Starts from the current moment, so the result keeps the current time of day;
        // setPersianDate takes the month 1-based, as the wheel holds it.
        PersianCalendar picked = new PersianCalendar();
        picked.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        return picked;
    }
}
