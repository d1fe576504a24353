package com.Belrorio.yadavarDrug.persiandatepicker.util;

import java.util.Arrays;
import java.util.GregorianCalendar;

/**
 * A calendar, at the current moment when made, that also reads and sets its day in the Persian
 * calendar. Months are 1 to 12 here; PersianCalendarUtils counts them from 0.
 */
public class PersianCalendar extends GregorianCalendar {

    public static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /**
     * Indexed by DAY_OF_WEEK % 7, so Saturday, the first day of the Persian week, is 0.
     */
    private static final String[] WEEKDAY_NAMES = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    /**
     * The Julian day number of this calendar's local date.
     */
    private long julianDay() {
        int a = (14 - (get(MONTH) + 1)) / 12;
        long y = get(YEAR) + 4800 - a;
        int m = get(MONTH) + 1 + 12 * a - 3;
        return get(DAY_OF_MONTH) + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    private long persianDate() {
        return PersianCalendarUtils.julianToPersian(julianDay());
    }

    public int getPersianYear() {
        return (int) (persianDate() >> 16);
    }

    public int getPersianMonth() {
        return (int) ((persianDate() >> 8) & 0xff) + 1;
    }

    public int getPersianDay() {
        return (int) (persianDate() & 0xff);
    }

    public String getPersianMonthName() {
        return MONTH_NAMES[getPersianMonth() - 1];
    }

    /**
     * Moves to the given Persian day, keeping the time of day.
     */
    public void setPersianDate(int year, int month, int day) {
        add(DAY_OF_MONTH, (int) (PersianCalendarUtils.persianToJulian(year, month - 1, day) - julianDay()));
    }

    /**
     * Weekday name, day, month name and year, joined by two spaces.
     */
    public String getPersianLongDate() {
        return WEEKDAY_NAMES[get(DAY_OF_WEEK) % 7] + "  " + getPersianDay() + "  " + getPersianMonthName() + "  " + getPersianYear();
    }

    /**
     * Moves to the day of a long date as getPersianLongDate writes it, keeping the time of day.
     */
    public void setPersianLongDate(String longDate) {
        String[] parts = longDate.split("  ");
        setPersianDate(Integer.parseInt(parts[3]), Arrays.asList(MONTH_NAMES).indexOf(parts[2]) + 1, Integer.parseInt(parts[1]));
    }

    /**
     * The given moment, or the same time of day on the day of longDate when that is later.
     */
    public static long atLongDateIfLater(long time, String longDate) {
        PersianCalendar onDate = new PersianCalendar();
        onDate.setTimeInMillis(time);
        onDate.setPersianLongDate(longDate);
        return Math.max(time, onDate.getTimeInMillis());
    }
}
