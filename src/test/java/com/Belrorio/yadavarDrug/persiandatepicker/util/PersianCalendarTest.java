/*
 * Checks that PersianCalendar converts a Gregorian day to its Persian year, month, day and long
 * date, and converts a Persian date back again. The time of day that was set first must survive
 * the change of date.
 */
package com.Belrorio.yadavarDrug.persiandatepicker.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class PersianCalendarTest {

    @Test
    public void convertsGregorianDaysToPersianAndBackKeepingTheTimeOfDay() {
        PersianCalendar calendar = new PersianCalendar();
        // Calendar months start at zero, so the constant is used rather than a number; the 9:30
        // time is set here so later lines can check that it is kept.
        calendar.set(2026, Calendar.DECEMBER, 17, 9, 30);
        assertEquals(1405, calendar.getPersianYear());
        assertEquals(9, calendar.getPersianMonth());
        assertEquals(26, calendar.getPersianDay());
        assertEquals("پنجشنبه  26  آذر  1405", calendar.getPersianLongDate());

        // Only the date changes here; the hour and minute asserted below are still the ones set
        // earlier.
        calendar.setPersianDate(1400, 1, 1);
        assertEquals(2021, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
        assertEquals(21, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, calendar.get(Calendar.MINUTE));
    }
}
