/*
 * Wraps the clock lag and time-zone offset kept in preferences and derives times from them. The
 * lag is subtracted from the phone clock to get the corrected current time, which getGTSDate
 * returns and which the data sources use when stamping dates. The offset sets the day boundaries
 * in MDWAltitudeDataSource, and addTime shifts a date by whole minutes.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWDateFormat;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MDWHomeSettingSource {
    /**
     * SharedPreferencesからタイムラグを取得
     */
    public static long getDiffTime() {
        return MDWPreferenceManager.getDiffTime();
    }

    /**
     * タイムラグを設定(UTC基準)
     *
     * @param phoneDate 携帯端末の時間
     */
    public static void setDiffTime(Date phoneDate) {
        MDWPreferenceManager.setDiffTime(phoneDate);
    }

    public static void setTimeZoneMilliseconds(long timeZonerMilliseconds) {
        MDWPreferenceManager.setTimeZoneMilliseconds(timeZonerMilliseconds);
    }

    public static long getTimeZoneMilliseconds() {
        return MDWPreferenceManager.getTimeZoneMilliseconds();
    }

    public static Date getGTSDate() {

        // The current time goes through a UTC string and back, then the lag is subtracted; with a
        // lag of 3000 ms the result is three seconds behind the phone clock. The time-zone value
        // feeds only the log line.
        Date nowDate = MDWDateFormatManager.utc0StringToDate(MDWDateFormatManager.dateToStringUTC0(new Date(System.currentTimeMillis()))); //UTC0
        long now = nowDate.getTime();
        long timeLag = MDWHomeSettingSource.getDiffTime();
        long timeZone = MDWHomeSettingSource.getTimeZoneMilliseconds();

        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        tzUTC.setRawOffset(0);
        Calendar modCal = Calendar.getInstance(tzUTC);

        modCal.setTimeInMillis(now - MDWHomeSettingSource.getDiffTime());

        _Log.d("getNowTimeCalender[" + modCal.getTime() + " " + nowDate.toString() + "][" + timeLag + "," + timeZone + "]");
        return modCal.getTime();
    }


    public static Date addTime(Date baseDate, int timeInMinutes) {

        // baseDate takes the same UTC string round trip and is then moved by timeInMinutes: 90
        // gives one and a half hours later, and a negative count moves it back.
        Date nowDate = MDWDateFormatManager.utc0StringToDate(MDWDateFormatManager.dateToStringUTC0(baseDate)); //UTC0
        long now = nowDate.getTime();

        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        tzUTC.setRawOffset(0);
        Calendar modCal = Calendar.getInstance(tzUTC);

        modCal.setTimeInMillis(now);
        modCal.add(Calendar.MINUTE, timeInMinutes);

        MDWDateFormat dateFormat = MDWDateFormatManager.getInstance().getMDWDateTime();

        _Log.d("addTime before:" + dateFormat.format(baseDate) + " after:" + dateFormat.format(modCal.getTime()));
        return modCal.getTime();
    }
}
