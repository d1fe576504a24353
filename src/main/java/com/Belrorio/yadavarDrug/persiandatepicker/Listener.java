/*
 * Callbacks a date picker uses to report dismissal or the chosen PersianCalendar date.
 */
package com.Belrorio.yadavarDrug.persiandatepicker;

import com.Belrorio.yadavarDrug.persiandatepicker.util.PersianCalendar;

public interface Listener {
    void onDismissed();

    void onDateSelected(PersianCalendar persianCalendar);
}
