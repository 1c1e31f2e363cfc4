package com.velvara.property.image;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Work-hour ranges of the form "HH:mm-HH:mm". A range whose end lies before its start runs past
 * midnight ("17:30-08:30").
 */
public class DateRangeUtil {

    /** True when now lies in the range; false for null, empty or unreadable ranges. */
    public static boolean isNowWithinTimeRange(String range) {
        Calendar now = Calendar.getInstance();
        return isWithinTimeRange(range, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
    }

    static boolean isWithinTimeRange(String range, int minuteOfDay) {
        if (TextUtils.isEmpty(range)) {
            return false;
        }
        String[] parts = range.split("-");
        if (parts.length != 2) {
            return false;
        }
        int start = toMinutes(parts[0]);
        int end = toMinutes(parts[1]);
        if (start < 0 || end < 0) {
            return false;
        }
        if (start <= end) {
            return minuteOfDay >= start && minuteOfDay < end;
        }
        return minuteOfDay >= start || minuteOfDay < end;
    }

    private static int toMinutes(String time) {
        String[] hm = time.trim().split(":");
        if (hm.length != 2) {
            return -1;
        }
        try {
            return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
