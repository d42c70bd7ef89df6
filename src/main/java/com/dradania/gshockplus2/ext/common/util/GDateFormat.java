/*
 * Wraps a SimpleDateFormat pinned to UTC and shifts times by HomeSettingSource's offset, so format
 * shows that zone's wall clock and parse undoes the shift. With a 32,400,000 ms offset, time 0
 * formats as 09:00 on 1 January 1970.
 */
package com.dradania.gshockplus2.ext.common.util;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.HomeSettingSource;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GDateFormat
{
    DateFormat df;

    public GDateFormat(String format, Locale locale)
    {
        df = new SimpleDateFormat(format, locale);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public GDateFormat(String format)
    {
        df = new SimpleDateFormat(format);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public String format(Date date)
    {
        return format(date.getTime());
    }

    /**
     * Only a true flag applies the offset; false formats the date in plain UTC.
     */
    public String format(Date date, boolean isAlarmEdit)
    {
        if(isAlarmEdit)
        {
            return this.format(date.getTime());
        }
        return df.format(date);
    }

    public String format(long time)
    {
        long newWT = time + HomeSettingSource.getInstance().getTimeZoneMilliseconds();
        return df.format(newWT);
    }

    /**
     * 写真用のdateformat
     */
    public String photoFormat(long workjournalTime)
    {
        // No offset is applied, unlike format(long).
        return df.format(workjournalTime);
    }

    /**
     * Parses the string.
     * 
     * @param time
     *            string to parse
     */
    public Date parse(String time)
    {
        try
        {
            Date parse = df.parse(time);
            long newTime = parse.getTime() - HomeSettingSource.getInstance().getTimeZoneMilliseconds();
            return new Date(newTime);
        }
        catch(ParseException e)
        {
            // Returns null on a parse failure, so callers must check.
            e.printStackTrace();
            return null;
        }
    }
}
