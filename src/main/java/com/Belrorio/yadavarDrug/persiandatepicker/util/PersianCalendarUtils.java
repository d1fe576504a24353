package com.Belrorio.yadavarDrug.persiandatepicker.util;

/**
 * <p>
 * do date calculation
 */
public class PersianCalendarUtils {
    /**
     * <p>do date calculation
     *
     * @param persianYear  is gonna be converted
     * @param persianMonth is gonna be converted
     * @param persianDay   is gonna be converted
     * @return the julian day number of the given persian date
     */
    public static long persianToJulian(long persianYear, int persianMonth, int persianDay) {
        // Years are counted in 2820-year cycles based at year 474. Year 1400 gives epbase 926 and
        // epyear 1400.
        long epbase = persianYear - 474;
        long epyear = 474 + mod(epbase, 2820);
        // The month is zero-based, with six 31-day months first. Month 6 gives 186 days and month
        // 7 gives 216.
        long mdays = persianMonth < 7 ? persianMonth * 31 : persianMonth * 30 + 6;

        // Each whole cycle adds 1029983 days.
        return persianDay + mdays + (long) Math.floor((epyear * 682 - 110) / 2816.d) + (epyear - 1) * 365 +
                (long) Math.floor(epbase / 2820.d) * 1029983 + 1948320;
    }

    /**
     * <p>is current year leap or no
     *
     * @param persianYear is our year
     * @return true if persianYear is a leap year
     */
    public static boolean isPersianLeapYear(int persianYear) {
        long current = persianYear - 474;
        long cycleYear = mod(current, 2820) + 474;
        // A year is leap when ((y + 38) * 682) mod 2816 is below 682.
        return (mod(((cycleYear + 38) * 682), 2816) < 682L);
    }

    /**
     * @param julianDate must be a long
     * @return year, month and day in iranian calendar packed as year << 16 | month << 8 | day
     */
    public static long julianToPersian(long julianDate) {
        // Days are counted from the Julian day of year 475, month 0, day 1.
        long persianYear = 475;
        long dateZero = persianToJulian(persianYear, 0, 1);

        long julianDay = julianDate - dateZero;
        long cyear = mod(julianDay, 1029983);
        long cycle;
        if (cyear != 1029982) {
            cycle = (long) Math.floor(((cyear * (double) 2816) + 1031337) / 1028522);
        } else {
            cycle = 2820;
        }
        long year = (long) Math.floor(julianDay / (double) 1029983) * 2820 + 474 + cycle;
        long dayOfYear = julianDate + 1 - persianToJulian(year, 0, 1);
        long month;
        // Day 186 ends the six 31-day months. Later months are 30 days long, after taking off the
        // extra 6.
        if (dayOfYear > 186) {
            month = dayOfYear - 6;
            month = (long) (Math.ceil(month / (double) 30) - 1);
        } else {
            month = (long) (Math.ceil(dayOfYear / (double) 31) - 1);
        }
        long day = julianDate - (persianToJulian(year, (int) month, 1) - 1);
        // Packed as year << 16 | month << 8 | day, where month (0 to 11) and day (up to 31) each
        // fit in 8 bits. Year 1400, month 0, day 1 packs to 91750401.
        return month << 8 | year << 16 | day;
    }

    /**
     * <p>floored modulo of x by y
     */
    public static long mod(double x, double y) {
        // The result takes the sign of y, so mod(-1, 2820) is 2819 and years before 474 wrap into
        // the cycle.
        return (long) (x - Math.floor(x / y) * y);
    }
}
