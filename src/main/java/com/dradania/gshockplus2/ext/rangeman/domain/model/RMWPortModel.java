/*
 * Holds one port's identity, coordinates and time-zone/DST settings, and formats them for display:
 * a coordinates string with a whole-hour UTC offset, the tide time as text or as hour and minute,
 * local midnight of the tide day, and the DST period. The tide and start-of-day methods each build
 * a fixed-offset zone from timeZoneMinute plus dstDiff minutes when dstStatus is true. The DST
 * period string uses the standard offset only. Those fields must be set before formatting.
 * Equality and hashing look only at portId and portListId.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.esri.arcgisruntime.geometry.Point;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class RMWPortModel {

    private int portId;
    private int portListId;
    private String name;
    private String countory;
    private Location location;
    private Point mapPoint;
    private int gid = 0;
    /**
     * Offset from UTC in minutes; getTimeDiff divides it by 60 and the time-formatting methods
     * turn it into milliseconds.
     */
    private int timeZoneMinute = 0;
    private int timeZoneMillis = 0;
    /**
     * Extra minutes added to the offset, but only while dstStatus is true.
     */
    private int dstDiff = 0;
    private int dstRule;
    private boolean dstStatus;
    public boolean isDraw = false;
    /**
     * Epoch milliseconds of the tide event, read by the tide and start-of-day methods.
     */
    private long tideTime;

    private Date date;
    private Date dstStartDate;
    private Date dstEndDate;

    public void setCountory(String countory) {
        this.countory = countory;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    public void setDstDiff(int dstDiff) {
        this.dstDiff = dstDiff;
    }

    public void setDstEndDate(Date dstEndDate) {
        this.dstEndDate = dstEndDate;
    }

    public void setDstRule(int dstRule) {
        this.dstRule = dstRule;
    }

    public void setDstStartDate(Date dstStartDate) {
        this.dstStartDate = dstStartDate;
    }

    public void setDstStatus(boolean dstStatus) {
        this.dstStatus = dstStatus;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMapPoint(Point mapPoint) {
        this.mapPoint = mapPoint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortId(int portId) {
        this.portId = portId;
    }

    public void setPortListId(int portListId) {
        this.portListId = portListId;
    }

    public void setTideTime(long tideTime) {
        this.tideTime = tideTime;
    }

    public void setTimeZoneMillis(int timeZoneMillis) {
        this.timeZoneMillis = timeZoneMillis;
    }

    public void setTimeZoneMinute(int timeZoneMinute) {
        this.timeZoneMinute = timeZoneMinute;
    }

    @Override
    public String toString() {
        return "RMWPortModel(portId=" + getPortId() + ", portListId=" + getPortListId() + ", name=" + getName() + ", countory=" + getCountory() + ", location=" + getLocation() + ", mapPoint=" + getMapPoint() + ", gid=" + getGid() + ", timeZoneMinute=" + getTimeZoneMinute() + ", timeZoneMillis=" + getTimeZoneMillis() + ", dstDiff=" + getDstDiff() + ", dstRule=" + getDstRule() + ", dstStatus=" + isDstStatus() + ", isDraw=" + isDraw() + ", tideTime=" + getTideTime() + ", date=" + getDate() + ", dstStartDate=" + getDstStartDate() + ", dstEndDate=" + getDstEndDate() + ")";
    }

    public int getPortListId() {
        return this.portListId;
    }

    public Point getMapPoint() {
        return this.mapPoint;
    }

    public int getGid() {
        return this.gid;
    }

    public int getTimeZoneMinute() {
        return this.timeZoneMinute;
    }

    public int getTimeZoneMillis() {
        return this.timeZoneMillis;
    }

    public int getDstDiff() {
        return this.dstDiff;
    }

    public int getDstRule() {
        return this.dstRule;
    }

    public boolean isDstStatus() {
        return this.dstStatus;
    }

    public boolean isDraw() {
        return this.isDraw;
    }

    public long getTideTime() {
        return this.tideTime;
    }

    public Date getDate() {
        return this.date;
    }

    public Date getDstStartDate() {
        return this.dstStartDate;
    }

    public Date getDstEndDate() {
        return this.dstEndDate;
    }

    /**
     * Wraps latitude and longitude in a Location with an empty provider; time zone, DST and tide
     * fields keep their defaults until their setters run.
     */
    public RMWPortModel (final int portId, final int portListId, final String name, final String countory, final double latitude, final double longitude) {
        this.portId = portId;
        this.portListId = portListId;
        this.name = name;
        this.countory = countory;
        // Locationの設定

        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        this.location = location;
    }

    /**
     * Joins latitude and longitude in DMS form from MapManager with the whole-hour offset, e.g.
     * -300 minutes gives "(UTC-5)" and 0 gives "(UTC+0)".
     */
    public String getLocationString() {

        int timezone = this.getTimeDiff();
        _Log.d("timeZone:" + timezone);
        // A plus sign is added only for zero or positive offsets, because %d already prints the
        // minus for negative ones.
        String strTimeZone = (timezone < 0) ? "" : "+";
        return String.format("%s %s (UTC%s%d)", MapManager.getInstance().getDegToDms(this.location.getLatitude(), true),
                MapManager.getInstance().getDegToDms(this.location.getLongitude(), false), strTimeZone, timezone);
    }

    /**
     * Renders tideTime as unpadded hour and minute in the port's offset, e.g. 540 minutes with DST
     * on and dstDiff 60 is 600 minutes, so 00:30 UTC shows as 10:30.
     */
    public String getTideTimeString() {
        String strTime = "H:mm";

        SimpleDateFormat sdf = new SimpleDateFormat(strTime, Locale.US);

        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        int tzMillis = timeZoneMinute * 60 * 1000;
        // Converts minutes to milliseconds, e.g. 540 minutes is 32,400,000 ms, or 36,000,000 ms
        // with DST on and dstDiff 60.
        int tzTotalMillis = this.dstStatus ? tzMillis + dstDiff * 60 * 1000: tzMillis;

        // A zone fetched as UTC has no DST rules of its own, so after this call any daylight shift
        // comes only from dstStatus and dstDiff.
        tz.setRawOffset(tzTotalMillis);
        sdf.setTimeZone(tz);
        return sdf.format(new Date(this.tideTime));
    }

    /**
     * 時刻(時)の取得
     */
    public int getHighTideHour() {
        String strTime = "H";

        SimpleDateFormat sdf = new SimpleDateFormat(strTime, Locale.US); // for hour

        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        int tzMillis = timeZoneMinute * 60 * 1000;
        int tzTotalMillis = this.dstStatus ? tzMillis + dstDiff * 60 * 1000: tzMillis;

        tz.setRawOffset(tzTotalMillis);
        sdf.setTimeZone(tz);

        // The "H" pattern yields 0 to 23 with no padding or letters, so parseInt always gets plain
        // digits.
        return Integer.parseInt(sdf.format(new Date(this.tideTime)));
    }

    /**
     * 時刻(分)の取得
     */
    public int getHighTideMinute() {
        String strTime = "m";

        SimpleDateFormat sdf = new SimpleDateFormat(strTime, Locale.US);

        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        int tzMillis = timeZoneMinute * 60 * 1000;
        int tzTotalMillis = this.dstStatus ? tzMillis + dstDiff * 60 * 1000: tzMillis;

        tz.setRawOffset(tzTotalMillis);
        sdf.setTimeZone(tz);

        // Uses the same DST-adjusted offset as getHighTideHour, so the two values combine into one
        // local clock time.
        return Integer.parseInt(sdf.format(new Date(this.tideTime)));
    }

    /**
     * Integer division truncates toward zero, so 330 minutes gives 5 and -570 gives -9, dropping
     * the minutes past the hour.
     */
    public int getTimeDiff() {
        return this.timeZoneMinute/60;
    }

    /**
     * Finds local midnight of the tide's day: the pattern's time part is the literal text
     * 00:00:00, so formatting drops the clock time and parsing it back in the same zone yields
     * midnight, e.g. at +540 a tide at 15:00 UTC is already the next local day, giving 15:00 UTC
     * of that day.
     */
    public long getStartTimeinTimeZone() {
        String strSdf = "yyyy/MM/dd 00:00:00";
        // Stays 0 if parsing fails, so callers get the epoch instead of an exception.
        long calcTime = 0;

        SimpleDateFormat sdf = new SimpleDateFormat(strSdf, Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        int tzMillis = timeZoneMinute * 60 * 1000;
        int tzTotalMillis = this.dstStatus ? tzMillis + dstDiff * 60 * 1000: tzMillis;

        tz.setRawOffset(tzTotalMillis);
        sdf.setTimeZone(tz);
        try {
            _Log.d("tideTime:" + this.tideTime);
            _Log.d("new Date(tideTime):" + new Date(this.tideTime).toString());
            _Log.d("format:" + sdf.format(new Date(this.tideTime)));
            calcTime = sdf.parse(sdf.format(new Date(this.tideTime))).getTime();
            _Log.d("calctime:" + calcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calcTime;
    }

    /**
     * Formats a date as yyyy-MM-dd in the standard offset only; unlike the tide methods it never
     * adds dstDiff, even when dstStatus is true.
     */
    private String getDstDayString(Date date) {
        String strTime = "yyyy-MM-dd";

        SimpleDateFormat sdf = new SimpleDateFormat(strTime, Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        int tzMillis = timeZoneMinute * 60 * 1000;
        int tzTotalMillis = tzMillis;

        tz.setRawOffset(tzTotalMillis);
        sdf.setTimeZone(tz);

        return sdf.format(date);
    }

    /**
     * Returns null unless both DST boundary dates are set; otherwise joins them as "start / end"
     * through getDstDayString.
     */
    public String getDstTermString () {
        String strRet = null;

        if (this.dstStartDate != null && this.dstEndDate != null) {
            strRet = getDstDayString(this.dstStartDate) + " / " + getDstDayString(this.dstEndDate);
        }
        return strRet;
    }

    public Location getLocation() {
        return this.location;
    }

    public int getPortId() {
        return this.portId;
    }

    public String getName() {
        return this.name;
    }

    public String getCountory() {
        return this.countory;
    }

    /**
     * Two ports are equal when portId and portListId both match; name, location and time settings
     * are ignored, which keeps this consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;
        RMWPortModel tidePortIdModel = (RMWPortModel) o;
        if (this.portId != tidePortIdModel.portId || this.portListId != tidePortIdModel.portListId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.portId, this.portListId);
    }
}
