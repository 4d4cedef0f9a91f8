/*
 * Checks TimeFormatUtils' difference of two days in years, months and days, its text form, and
 * formatSeconds on input that is not a number.
 */
package com.evvenix.module.guess.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatUtilsTest {
    private static Date day(int year, int month, int date) {
        Calendar c = Calendar.getInstance();
        // clear() drops the time of day that getInstance() carries, so each Date falls at midnight
        // and differences count whole days. The month argument is zero-based, as in Calendar.
        c.clear();
        c.set(year, month, date);
        return c.getTime();
    }

    @Test
    public void dateDiffBorrowsDaysOfThePreviousMonthInEitherOrder() {
        // Mar 10 minus Jan 20 in a leap year borrows February's 29 days.
        assertArrayEquals(new int[] {0, 1, 19}, TimeFormatUtils.computeDateDiff(day(2024, 0, 20), day(2024, 2, 10)));
        // Passing the later day first still gives a positive result: 1 year, 11 months and 30
        // days.
        assertArrayEquals(new int[] {1, 11, 30}, TimeFormatUtils.computeDateDiff(day(2025, 0, 1), day(2023, 0, 2)));
        assertEquals("1年3天", TimeFormatUtils.formatDateDiff(day(2020, 5, 1), day(2021, 5, 4)));
        assertEquals("0天", TimeFormatUtils.formatDateDiff(day(2020, 5, 1), day(2020, 5, 1)));
        // Input that is not a number gives an empty string.
        assertEquals("", TimeFormatUtils.formatSeconds("not a number", TimeFormatUtils.format_all));
    }
}
