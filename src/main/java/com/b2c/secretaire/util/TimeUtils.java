package com.b2c.secretaire.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Maps the pages of the day pager to days: page DAYS_OF_TIME / 2 is today, a page to its left is
 * a day earlier and one to its right a day later.
 */
public class TimeUtils {

    /** Page count of the day pager: about two years before and after today. */
    public static final int DAYS_OF_TIME = 1461;

    /** Day text stored in SELECTED_DATE and matched by {@link DBOperation}. */
    static final String DAY_PATTERN = "dd/MM/yyyy";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private TimeUtils() {
    }

    /**
     * @return midnight of the page's day
     */
    public static Calendar getDayForPosition(int position) {
        Calendar calendar = startOfDay(Calendar.getInstance());
        calendar.add(Calendar.DAY_OF_MONTH, position - DAYS_OF_TIME / 2);
        return calendar;
    }

    /**
     * The inverse of {@link #getDayForPosition}; only the day of the calendar counts.
     */
    public static int getPositionForDay(Calendar day) {
        long today = startOfDay(Calendar.getInstance()).getTimeInMillis();
        long target = startOfDay((Calendar) day.clone()).getTimeInMillis();
        // Rounding absorbs the hour a daylight saving change adds to or takes from a day.
        return DAYS_OF_TIME / 2 + (int) Math.round((target - today) / (double) DAY_MILLIS);
    }

    /**
     * @return the day as "dd/MM/yyyy", the form of the stored SELECTED_DATE
     */
    public static String getFormattedDate(Context context, long timeInMillis) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(new Date(timeInMillis));
    }

    /**
     * @return the pager tab title, for example "Fri, 10 May"
     */
    public static String getFormattedDatePattern(Context context, long timeInMillis) {
        return new SimpleDateFormat("EEE, dd MMM", Locale.getDefault()).format(new Date(timeInMillis));
    }

    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
