/*
 * Holds one port or map pin: its ids, names, coordinates, time-zone and DST settings and its
 * high-tide data. Callers fill it through the constructor and the setters. The formatting methods
 * then turn tideTime and the offset fields into display strings, hour and minute numbers, or a
 * local-midnight timestamp. Each time-based method builds its own SimpleDateFormat and TimeZone on
 * every call, so no formatter state is shared between calls. Equality and hashing depend on portId
 * and portListId alone.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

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

        //Entity not into DB
        public class FMWPortModel {

            public static final int PORT_MODEL_NEW_POINT = 0;

            private int portId;
            private int portListId;
            private String name;
            private String countory;
            private String areaName;

            /**
             * The constructor always creates this, and setLocation may replace it; both
             * location-string methods read latitude and longitude from it.
             */
            private Location location;                    //座標
            private Point mapPoint;                    //座標

            private int gid = 0;                                //GID
            /**
             * Offset from GMT in minutes, positive ahead of GMT and negative behind. Each time
             * formatter multiplies it by 60,000 to get the raw offset in milliseconds, so 540
             * gives 32,400,000, i.e. UTC+9.
             */
            private int timeZoneMinute = 0;                     //時間系(GMTとの)差分
            private int timeZoneMillis = 0;                     //時間系(GMTとの)mill秒差分
            /**
             * Extra minutes added to the offset only while dstStatus is true; with timeZoneMinute
             * 60 and dstDiff 60 the tide formatters use 7,200,000 ms.
             */
            private int dstDiff = 0;                    //サマータイム加算分
            private int dstRule;                        //サマータイムルール
            private boolean dstStatus;                    //サマータイム現在状態
            public boolean isDraw = false;                    //再描画必要
            /**
             * Epoch milliseconds of the high tide; the tide getters and getStartTimeinTimeZone
             * render it in the port's offset.
             */
            private long tideTime;
            private Date date;//時点の時刻
            private Date dstStartDate;                    //サマータイム開始日時
            private Date dstEndDate;                //サマータイム終了日時

            private String tideHour;                //満潮hour時
            private String tideMinute;                //満潮minute時
            private String tideDate;                //満潮日付

            /**
             * Printed as the whole number after UTC by getLocationString; the time calculations in
             * this class use timeZoneMinute instead.
             */
            private int timeZoneDiff;                //timeZoneDiffの時間
            private int pointType;

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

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

            public void setPointByMe(boolean pointByMe) {
                isPointByMe = pointByMe;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }

            public void setPortId(int portId) {
                this.portId = portId;
            }

            public void setPortListId(int portListId) {
                this.portListId = portListId;
            }

            public void setTideDate(String tideDate) {
                this.tideDate = tideDate;
            }

            public void setTideHour(String tideHour) {
                this.tideHour = tideHour;
            }

            public void setTideMinute(String tideMinute) {
                this.tideMinute = tideMinute;
            }

            public void setTideTime(long tideTime) {
                this.tideTime = tideTime;
            }

            public void setTimeZoneDiff(int timeZoneDiff) {
                this.timeZoneDiff = timeZoneDiff;
            }

            public void setTimeZoneMillis(int timeZoneMillis) {
                this.timeZoneMillis = timeZoneMillis;
            }

            public void setTimeZoneMinute(int timeZoneMinute) {
                this.timeZoneMinute = timeZoneMinute;
            }

            /**
             * Lists every field through its getter, so location and mapPoint appear through their
             * own toString.
             */
            @Override
            public java.lang.String toString() {
                return "FMWPortModel(portId=" + getPortId() + ", portListId=" + getPortListId() + ", name=" + getName() + ", countory=" + getCountory() + ", areaName=" + getAreaName() + ", location=" + getLocation() + ", mapPoint=" + getMapPoint() + ", gid=" + getGid() + ", timeZoneMinute=" + getTimeZoneMinute() + ", timeZoneMillis=" + getTimeZoneMillis() + ", dstDiff=" + getDstDiff() + ", dstRule=" + getDstRule() + ", dstStatus=" + isDstStatus() + ", isDraw=" + isDraw() + ", tideTime=" + getTideTime() + ", date=" + getDate() + ", dstStartDate=" + getDstStartDate() + ", dstEndDate=" + getDstEndDate() + ", tideHour=" + getTideHour() + ", tideMinute=" + getTideMinute() + ", tideDate=" + getTideDate() + ", timeZoneDiff=" + getTimeZoneDiff() + ", pointType=" + getPointType() + ", isPointByMe=" + isPointByMe() + ")";
            }

            public int getPortListId() {
                return portListId;
            }

            public String getAreaName() {
                return areaName;
            }

            public Point getMapPoint() {
                return mapPoint;
            }

            /**
             * The only constructor. It stores the ids and names and wraps lat/lon in a new
             * Location. Every offset, DST and tide field keeps its default until a setter runs,
             * for example dstStatus false and tideTime 0.
             */
            public FMWPortModel(int portId, int portListId, String name, String countory, String areaName, double lat, double lon) {
                                this.portId = portId;
                                this.portListId = portListId;
                                this.name = name;
            this.countory = countory;
            this.areaName = areaName;

            Location loc = new Location("");
            loc.setLatitude(lat);
            loc.setLongitude(lon);
            this.location = loc;
        }

    public int getGid() {
        return gid;
    }

    public int getTimeZoneMinute() {
        return timeZoneMinute;
    }

    public int getTimeZoneMillis() {
        return timeZoneMillis;
    }

    public int getDstDiff() {
        return dstDiff;
    }

    public int getDstRule() {
        return dstRule;
    }

    public boolean isDstStatus() {
        return dstStatus;
    }

    public boolean isDraw() {
        return isDraw;
    }

    public long getTideTime() {
        return tideTime;
    }

    public Date getDate() {
        return date;
    }

    public Date getDstStartDate() {
        return dstStartDate;
    }

    public Date getDstEndDate() {
        return dstEndDate;
    }

    public String getTideHour() {
        return tideHour;
    }

    public String getTideMinute() {
        return tideMinute;
    }

    public String getTideDate() {
        return tideDate;
    }

    public int getTimeZoneDiff() {
        return timeZoneDiff;
    }

    public boolean isPointByMe() {
        return isPointByMe;
    }

    /**
     * Formats tideTime as an unpadded hour and a two-digit minute in the port's local time; a tide
     * at 00:30 UTC with timeZoneMinute 540 and no DST gives "9:30".
     */
    public String getTideTimeString(){
        int timeDiff;
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        timeDiff = timeZoneMinute * 60 * 1000;
        if (dstStatus) {
            timeDiff = timeDiff + (dstDiff * 60 * 1000);
        }
        // The offset set here is the one formatting uses: timeZoneMinute in milliseconds, plus
        // dstDiff minutes when DST is on.
        tz.setRawOffset(timeDiff);
        sdf.setTimeZone(tz);
        return  sdf.format(new Date(tideTime));
    }

    /**
     * Uses the same offset rule as getTideTimeString but returns only the local hour, 0 to 23,
     * parsed back from the "H" pattern.
     */
    public int getHighTideHour(){

        int timeDiff;
        SimpleDateFormat sdf = new SimpleDateFormat("H", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        timeDiff = timeZoneMinute * 60 * 1000;
        if (dstStatus) {
            timeDiff = timeDiff + (dstDiff * 60 * 1000);
        }
        tz.setRawOffset(timeDiff);
        sdf.setTimeZone(tz);
        return Integer.parseInt(sdf.format(new Date(tideTime)));
    }

    /**
     * Computes exactly what getHighTideHour computes, with the same pattern and offset.
     */
    public int getHighTideHour2(){

        int timeDiff;
        SimpleDateFormat sdf2 = new SimpleDateFormat("H", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        timeDiff = timeZoneMinute * 60 * 1000;
        if (dstStatus) {
            timeDiff = timeDiff + (dstDiff * 60 * 1000);
        }
        tz.setRawOffset(timeDiff);
        sdf2.setTimeZone(tz);
        return Integer.parseInt(sdf2.format(new Date(tideTime)));
    }

    /**
     * Local minute of the high tide, 0 to 59, using the hour methods' offset rule; a tide at 00:30
     * UTC gives 30 under any whole-hour offset.
     */
    public int getHighTideMinute(){
        int timeDiff;
        SimpleDateFormat sdf = new SimpleDateFormat("m", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        timeDiff = timeZoneMinute * 60 * 1000;
        if (dstStatus) {
            timeDiff = timeDiff + (dstDiff * 60 * 1000);
        }
        tz.setRawOffset(timeDiff);
        sdf.setTimeZone(tz);
        return Integer.parseInt(sdf.format(new Date(tideTime)));
    }

    public int getPointType() {
        return pointType;
    }

    /**
     * Returns the same value as getHighTideMinute.
     */
    public int getHighTideMinute2(){
        int timeDiff;
        SimpleDateFormat sdf2 = new SimpleDateFormat("m", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());


        timeDiff = timeZoneMinute * 60 * 1000;
        if (dstStatus) {
            timeDiff = timeDiff + (dstDiff * 60 * 1000);
        }
        tz.setRawOffset(timeDiff);
        sdf2.setTimeZone(tz);
        return Integer.parseInt(sdf2.format(new Date(tideTime)));
    }

    /**
     * Builds "<lat> <lon> (UTC<sign><timeZoneDiff>)", converting each coordinate with MapManager's
     * getDegToDms, where true marks latitude and false marks longitude.
     */
    public String getLocationString(){
        double lat;
        double lon;
        lat = location.getLatitude();
        lon = location.getLongitude();
        int timeZone;
        timeZone = timeZoneDiff;
        _Log.d("timeZone:" + timeZone);
        String sym = "";
        // %d already prints the minus sign of a negative offset, so only zero and positive values
        // get a plus: -5 shows UTC-5, 0 shows UTC+0 and 9 shows UTC+9.
        if (timeZone < 0) {
            sym = "";
        }
        else{
            sym = "+";
        }
        return String.format("%s %s (UTC%s%d)"
                , MapManager.getInstance().getDegToDms(lat, true)
                , MapManager.getInstance().getDegToDms(lon, false)
                ,sym, timeZone);
    }

    /**
     * Uses the same coordinate conversion as getLocationString, joined by " / " and without the
     * offset; timeZoneDiff is only logged.
     */
    public String getLocationString2(){
        double lat;
        double lon;
        lat = location.getLatitude();
        lon = location.getLongitude();
        int timeZone;
        timeZone = timeZoneDiff;
        _Log.d("timeZone:" + timeZone);
        return String.format("%s / %s"
                , MapManager.getInstance().getDegToDms(lat, true)
                , MapManager.getInstance().getDegToDms(lon, false));

    }

    /**
     * Whole hours of timeZoneMinute. Integer division truncates toward zero, so 330 gives 5 and
     * -570 gives -9.
     */
    public int getTimeDiff(){
        return timeZoneMinute/60;
    }

    /**
     * Returns the epoch milliseconds of local midnight, in the port's offset, on the day the high
     * tide falls.
     */
    public long getStartTimeinTimeZone(){
        // The digits in this pattern are literal text, not fields, so formatting always writes
        // 00:00:00 after the date and parsing reads that back as midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        int timeDiff = timeZoneMinute * 60 * 1000;
        if (dstStatus) {
            timeDiff = timeDiff + (dstDiff * 60 * 1000);
        }
        tz.setRawOffset(timeDiff);

        sdf.setTimeZone(tz);
        long calctime = 0;
        try {

            _Log.d("tideTime:" + tideTime);
            _Log.d("new Date(tideTime):" + new Date(tideTime).toString());
            _Log.d("format:" + sdf.format(new Date(tideTime)));
            // Formatting and then parsing in the same zone drops the time of day. With an offset
            // of +9 h, a tide at 20:00 UTC is 05:00 local on the next day, so the result is that
            // day's midnight, 15:00 UTC.
            calctime = sdf.parse(sdf.format(new Date(tideTime))).getTime();
            _Log.d("calctime:" + calctime);
        }catch(ParseException e) {
            e.printStackTrace();
        }
        return calctime;
    }

    /**
     * Formats a date as yyyy-MM-dd in the port's standard offset; unlike the tide methods, it
     * never adds dstDiff, even when dstStatus is true.
     */
    private String getDstDayString(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        int timeDiff = timeZoneMinute * 60 * 1000;
        tz.setRawOffset(timeDiff);
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }

    /**
     * Returns "start / end" as two yyyy-MM-dd days, or null when either DST date is unset.
     */
    public String getDstTermString() {
        if(dstStartDate!=null&&dstEndDate!=null) {
            return getDstDayString(dstStartDate)+" / " + getDstDayString(dstEndDate);
        }else{
            return null;
        }
    }

    public Location getLocation() {
        return location;
    }

    public int getPortId() {
        return portId;
    }

    public String getName() {
        return name;
    }

    public String getCountory() {
        return countory;
    }

    //マップ上にピン指し時true
            private boolean isPointByMe = false;

            /**
             * Two models are equal when their class, portId and portListId all match. Names,
             * location and tide data are ignored, and a subclass instance never equals a plain
             * one.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                FMWPortModel portModel = (FMWPortModel) o;
                return ((portId == portModel.portId) && (portListId == portModel.portListId));
            }

            @Override
            public int hashCode() {
                // Hashes the same two ids that equals compares, so equal models land in the same
                // hash bucket.
                return Objects.hash(portId, portListId);
            }
        }
