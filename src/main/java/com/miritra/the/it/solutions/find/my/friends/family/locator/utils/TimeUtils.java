/*
 * Formats the current time as "HH-mm-dd-MM-yyyy" text and turns such text back into a rough "ago"
 * phrase. Null or unparsable input gives "unknown".
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Status times are stored as "HH-mm-dd-MM-yyyy" (minute resolution).
 */
public class TimeUtils {
    private static final String FORMAT = "HH-mm-dd-MM-yyyy";

    public static String getCurrentDateAndTime() {
        return new SimpleDateFormat(FORMAT).format(new Date());
    }

    public static String getTimeinAgo(String status) {
        if (status == null) {
            return "unknown";
        }
        Date date;
        try {
            date = new SimpleDateFormat(FORMAT).parse(status);
        } catch (ParseException e) {
            return "unknown";
        }
        // Counts whole minutes, rounded down. For example, 90 minutes gives "1 hour ago" and 1500
        // minutes gives "1 day ago". A time in the future gives a negative count and so "just
        // now".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "just now";
        } else if (minutes < 60) {
            return ago(minutes, "minute");
        } else if (minutes < 24 * 60) {
            return ago(minutes / 60, "hour");
        } else {
            return ago(minutes / (24 * 60), "day");
        }
    }

    private static String ago(long count, String unit) {
        // The plural "s" is added only when count is not 1.
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
