/*
 * Robolectric tests of the Util and TimeUtils helpers: formatting server times in seconds, MD5 hex
 * output, and the day-pager mapping between positions and calendar days. The tests that change the
 * default time zone rely on the @After method to put it back.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;

import com.b2c.secretaire.util.TimeUtils;
import com.b2c.secretaire.util.Util;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * The default time zone is process-wide, so it is saved here and restored after every test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void getDateGivesTheDayAndTimeOfServerSecondsInTheDevicesZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        String date = Util.getDate(1557481500L); // 2019-05-10 09:45 UTC
        // Kolkata is 5:30 ahead of UTC, so 09:45 becomes 15:15 on the same day, printed day first.
        assertEquals("10/05/2019 15:15", date);
        // The same instant in milliseconds (seconds × 1000) must give the same date as the first
        // part of getDate.
        assertEquals(TimeUtils.getFormattedDate(null, 1557481500000L), date.split(" ")[0]);
    }

    @Test
    public void generateMD5GivesLowercaseHexWithLeadingZeros() {
        // The hash of "a" begins with 0, so a dropped leading zero or upper-case hex would fail
        // here.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Util.generateMD5("a"));
        assertEquals("e388c1c5df4933fa01f6da9f92595589", Util.generateMD5("9876543210"));
    }

    @Test
    public void pagerPositionsAndDaysAreInverseAndTodayIsTheMiddle() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // two daylight saving changes a year
        int today = TimeUtils.DAYS_OF_TIME / 2;
        assertEquals(today, TimeUtils.getPositionForDay(Calendar.getInstance()));
        // Every position must map back to itself from both the start of the day and 23:00, so a
        // daylight saving shift cannot push a day onto its neighbour.
        for (int position = 0; position < TimeUtils.DAYS_OF_TIME; position++) {
            Calendar day = TimeUtils.getDayForPosition(position);
            assertEquals(position, TimeUtils.getPositionForDay(day));
            day.set(Calendar.HOUR_OF_DAY, 23);
            assertEquals(position, TimeUtils.getPositionForDay(day));
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR),
                TimeUtils.getDayForPosition(today + 1).get(Calendar.DAY_OF_YEAR));
    }
}
