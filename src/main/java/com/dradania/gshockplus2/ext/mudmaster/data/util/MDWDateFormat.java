/*
 * Formats and parses dates with a SimpleDateFormat pinned to UTC, shifting instants by the offset
 * that MDWHomeSettingSource reports. format(long) adds that offset before formatting and parse
 * subtracts it after parsing, so a round trip gives back the original instant. photoFormat and
 * format(Date, false) format without any shift.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.util;

import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MDWDateFormat {
    DateFormat df;

    public MDWDateFormat(String pattern, Locale locale) {

        df = new SimpleDateFormat(pattern, locale);
        // Pinning the formatter to UTC keeps the device zone out of the text, so the only zone
        // shift is the offset added explicitly in format(long).
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public MDWDateFormat(String pattern) {

        df = new SimpleDateFormat(pattern);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public String format(Date date) {

        return format(date.getTime());
    }

    public String format(Date date,boolean isUTC) {

        if (isUTC) {
            return format(date.getTime());
        }

        return df.format(date);
    }

    public String format(long time) {

        // Example: with an offset of 32400000 ms, an instant at midnight UTC prints as 09:00 of
        // the same day.
        time += MDWHomeSettingSource.getTimeZoneMilliseconds();

        return df.format(time);
    }

    public String photoFormat(long time) {

        return df.format(time);
    }

    public Date parse(String dateString) {

        Date date = null;

        try {
            date = df.parse(dateString);
            // Removes the offset that format(long) adds. On a ParseException the stack trace is
            // printed and null is returned, so callers must check for null.
            date = new Date(date.getTime() - MDWHomeSettingSource.getTimeZoneMilliseconds());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

}
