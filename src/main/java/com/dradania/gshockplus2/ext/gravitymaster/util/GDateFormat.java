/*
 * Wraps a SimpleDateFormat fixed to UTC and shifts times by the home time zone offset from
 * HomeSettingSource, so times show and parse as wall-clock time in that zone. format adds the
 * offset before formatting and parse subtracts it after parsing, which makes the two inverse for a
 * matching pattern.
 */
package com.dradania.gshockplus2.ext.gravitymaster.util;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.HomeSettingSource;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Takes care of adding the timezone to the time of the watch
 */
public class GDateFormat {

    DateFormat df;

    GDateFormat(String format, Locale locale) {
        df = new SimpleDateFormat(format, locale);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    GDateFormat(String format) {
        this.df = new SimpleDateFormat(format);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public String format(Date date) {
        return format(date.getTime());
    }

    /**
     * The offset is read at each call. Example: with 32,400,000 ms (nine hours), epoch 0 formats
     * as 09:00 on 1 January 1970, because the shifted value is rendered in UTC.
     */
    public String format(long timeMilliseconds) {
        timeMilliseconds += HomeSettingSource.getInstance().getTimeZoneMilliseconds();
        return df.format(timeMilliseconds);
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern, so callers must
     * check the result.
     */
    public Date parse(String timeString) {
        try {
            Date date = df.parse(timeString);
            return new Date(date.getTime() - HomeSettingSource.getInstance().getTimeZoneMilliseconds());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
