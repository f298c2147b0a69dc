package com.valsaza.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    private static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /**
     * The current time in ISO 8601, in UTC when utc is true, else in the local time zone.
     */
    public static String getStringCurrentDateFormatIso8601(boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_8601, Locale.US);
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date());
    }

    /**
     * Milliseconds since the epoch of an ISO 8601 time.
     */
    public static long toCalendar(String iso8601) throws ParseException {
        return new SimpleDateFormat(ISO_8601, Locale.US).parse(iso8601).getTime();
    }
}
