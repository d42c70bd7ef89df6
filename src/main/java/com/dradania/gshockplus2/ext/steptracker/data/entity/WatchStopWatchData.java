/*
 * Builds a Realm-stored stopwatch record from a watch's split readings, turning up to ten
 * cumulative times into per-lap durations plus a total. The conversion constructor pads each raw
 * reading to hours:minutes:seconds with adjustTime and turns it into seconds with getTimeVal.
 * getLapTime then subtracts a running offset, getLapTimeString formats each result, and the offset
 * grows by each lap so it ends as the total. The copy constructor and set copy stored values from
 * another record, and equals compares against this type, TargetTimeEntity or the raw watch data.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

public class WatchStopWatchData extends RealmObject {
    /**
     * Realm primary key for the record; set() leaves it untouched, so updating from another record
     * keeps this key.
     */
    @PrimaryKey
    private int stopWatchId;
    /**
     * Lap duration in "H:MM:SS" form with unpadded hours when built from watch data; the setters
     * store any string unchanged.
     */
    private String item1Val;
    private String item2Val;
    private String item3Val;
    private String item4Val;
    private String item5Val;
    private String item6Val;
    private String item7Val;
    private String item8Val;
    private String item9Val;
    private String item10Val;
    /**
     * Sum of the ten lap durations in the same format; only the conversion constructor computes
     * it, and item setters do not update it.
     */
    private String totalTime;
    /**
     * Taken from the watch data's enable flag; equals checks it against the inverse of
     * isTargetNothing for TargetTimeEntity.
     */
    private boolean enable;
    private int deviceId;

    /**
     * Realm needs a public no-arg constructor; ids start at -1 and strings at null, so the item
     * fields must be filled before equals, which calls equals on them.
     */
    public WatchStopWatchData() {
        stopWatchId = -1;
        item1Val = null;
        item2Val = null;
        item3Val = null;
        item4Val = null;
        item5Val = null;
        item6Val = null;
        item7Val = null;
        item8Val = null;
        item9Val = null;
        item10Val = null;
        totalTime = null;
        enable = false;
        deviceId = -1;
    }

    /**
     * コンストラクタ
     *
     * @param data     StopWatchData
     * @param stopWatchId StopWatchId
     * @param deviceId デバイスID
     */
    public WatchStopWatchData(WatchIFReceptor.StopWatchData data, int stopWatchId, int deviceId) {
        this.stopWatchId = stopWatchId;
        // Running sum of accepted lap seconds, equal to the last accepted cumulative reading. For
        // example, items "1:30" and "4:00" give laps 90 and 240-90=150, stored as "0:01:30" and
        // "0:02:30", with offset 240.
        int offset = 0;
        item1Val = getLapTime(offset, adjustTime(data.item1Val));
        offset += getTimeVal(item1Val);
        item2Val = getLapTime(offset, adjustTime(data.item2Val));
        offset += getTimeVal(item2Val);
        item3Val = getLapTime(offset, adjustTime(data.item3Val));
        offset += getTimeVal(item3Val);
        item4Val = getLapTime(offset, adjustTime(data.item4Val));
        offset += getTimeVal(item4Val);
        item5Val = getLapTime(offset, adjustTime(data.item5Val));
        offset += getTimeVal(item5Val);
        item6Val = getLapTime(offset, adjustTime(data.item6Val));
        offset += getTimeVal(item6Val);
        item7Val = getLapTime(offset, adjustTime(data.item7Val));
        offset += getTimeVal(item7Val);
        item8Val = getLapTime(offset, adjustTime(data.item8Val));
        offset += getTimeVal(item8Val);
        item9Val = getLapTime(offset, adjustTime(data.item9Val));
        offset += getTimeVal(item9Val);
        item10Val = getLapTime(offset, adjustTime(data.item10Val));
        offset += getTimeVal(item10Val);
        // With the example above the total is "0:04:00"; a reading of zero or one below the offset
        // adds a "0:00:00" lap and leaves the offset unchanged.
        totalTime = getLapTimeString(offset);
        enable = data.enable;
        this.deviceId = deviceId;
    }

    /**
     * Prefixes missing hour or minute fields so getTimeVal sees three parts: "45" becomes
     * "0:00:45" and "1:30" becomes "0:1:30", which still reads as 90 seconds. Strings with three
     * or more parts are returned as given, and a null argument throws NullPointerException at
     * split.
     */
    private String adjustTime(String time) {
        String retVal = time;
        String[] parts = time.split(":");
        int partCount = parts.length;
        // split drops trailing empty strings, so a string made only of colons yields no parts and
        // falls into this branch.
        if (partCount < 1) {
            retVal = "0:00:00";
        } else if (partCount < 2) {
            retVal = "0:00:" + retVal;
        } else if (partCount < 3) {
            retVal = "0:" + retVal;
        }
        return retVal;
    }

    /**
     * The subtraction inside the condition runs only for a positive reading, so zero readings and
     * readings below base both give "0:00:00", and a reading equal to base gives zero as well.
     */
    private String getLapTime(int base, String lapTime) {
        int lapTimeVal = getTimeVal(lapTime);
        if (lapTimeVal > 0 && (lapTimeVal -= base) >= 0) {
            return getLapTimeString(lapTimeVal);
        }
        return getLapTimeString(0);
    }

    /**
     * Reads fields right to left with multipliers 1, 60 and 3600: "1:02:05" gives 5 + 120 + 3600 =
     * 3725. Each field must parse as an int or NumberFormatException is thrown; a fourth field
     * would be multiplied by 216000.
     */
    private int getTimeVal(String lapTime) {
        String[] split = lapTime.split(":");
        int len = split.length;

        int seconds = 0;
        int multiplier = 1;
        for (int i = len - 1; i >= 0; --i) {
            seconds += Integer.parseInt(split[i]) * multiplier;
            multiplier = multiplier * 60;
        }
        return seconds;
    }

    /**
     * 3725 gives hour 1, remainder 125, then min 2 and sec 5, so "1:02:05". Hours are unpadded and
     * can exceed 23, and Locale.US keeps the digits ASCII.
     */
    private String getLapTimeString(int timeVal) {
        int hour, min, sec;
        hour = timeVal / (60 * 60);
        timeVal %= (60 * 60);
        min = timeVal / 60;
        timeVal %= 60;
        sec = timeVal;
        return String.format(Locale.US, "%d:%02d:%02d", hour, min, sec);
    }

    /**
     * コピーコンストラクタ
     *
     * @param copy コピー元
     */
    public WatchStopWatchData(WatchStopWatchData copy) {
        // The key is copied here because set() copies every field except stopWatchId.
        stopWatchId = copy.getStopWatchId();
        set(copy);
    }

    /**
     * データ更新
     *
     * @param copy コピー元
     */
    public void set(WatchStopWatchData copy) {
        // Copies the items, totalTime, enable and deviceId from the source so this record keeps
        // its own stopWatchId while taking the other's values.
        item1Val = CopyData.copy(copy.getItem1Val());
        item2Val = CopyData.copy(copy.getItem2Val());
        item3Val = CopyData.copy(copy.getItem3Val());
        item4Val = CopyData.copy(copy.getItem4Val());
        item5Val = CopyData.copy(copy.getItem5Val());
        item6Val = CopyData.copy(copy.getItem6Val());
        item7Val = CopyData.copy(copy.getItem7Val());
        item8Val = CopyData.copy(copy.getItem8Val());
        item9Val = CopyData.copy(copy.getItem9Val());
        item10Val = CopyData.copy(copy.getItem10Val());
        totalTime = CopyData.copy(copy.getTotalTime());
        enable = copy.isEnable();
        deviceId = copy.getDeviceId();
    }

    @Override
    public boolean equals(Object o) {
        // Compares the ten items, enable and deviceId only; totalTime and stopWatchId are ignored,
        // so records with different keys can be equal.
        if (o instanceof WatchStopWatchData) {
            WatchStopWatchData comp = (WatchStopWatchData) o;
            if ((!item1Val.equals(comp.getItem1Val()))
                    || (!item2Val.equals(comp.getItem2Val()))
                    || (!item3Val.equals(comp.getItem3Val()))
                    || (!item4Val.equals(comp.getItem4Val()))
                    || (!item5Val.equals(comp.getItem5Val()))
                    || (!item6Val.equals(comp.getItem6Val()))
                    || (!item7Val.equals(comp.getItem7Val()))
                    || (!item8Val.equals(comp.getItem8Val()))
                    || (!item9Val.equals(comp.getItem9Val()))
                    || (!item10Val.equals(comp.getItem10Val()))
                    || (enable != comp.isEnable())
                    || (deviceId != comp.getDeviceId())) {
                return false;
            } else {
                return true;
            }
        } else if (o instanceof TargetTimeEntity) {
            // Here enable must be the opposite of isTargetNothing: equal flags count as a
            // mismatch.
            TargetTimeEntity comp = (TargetTimeEntity) o;
            if ((!item1Val.equals(comp.getItem1Val()))
                    || (!item2Val.equals(comp.getItem2Val()))
                    || (!item3Val.equals(comp.getItem3Val()))
                    || (!item4Val.equals(comp.getItem4Val()))
                    || (!item5Val.equals(comp.getItem5Val()))
                    || (!item6Val.equals(comp.getItem6Val()))
                    || (!item7Val.equals(comp.getItem7Val()))
                    || (!item8Val.equals(comp.getItem8Val()))
                    || (!item9Val.equals(comp.getItem9Val()))
                    || (!item10Val.equals(comp.getItem10Val()))
                    || (enable == comp.isTargetNothing())
                    || (deviceId != comp.getDeviceId())) {
                return false;
            } else {
                return true;
            }
        } else if (o instanceof WatchIFReceptor.StopWatchData) {
            // Items are compared directly with the raw strings held by the watch data, and
            // deviceId is not compared in this branch.
            WatchIFReceptor.StopWatchData comp = (WatchIFReceptor.StopWatchData) o;
            if ((!item1Val.equals(comp.item1Val))
                    || (!item2Val.equals(comp.item2Val))
                    || (!item3Val.equals(comp.item3Val))
                    || (!item4Val.equals(comp.item4Val))
                    || (!item5Val.equals(comp.item5Val))
                    || (!item6Val.equals(comp.item6Val))
                    || (!item7Val.equals(comp.item7Val))
                    || (!item8Val.equals(comp.item8Val))
                    || (!item9Val.equals(comp.item9Val))
                    || (!item10Val.equals(comp.item10Val))
                    || (enable != comp.enable)) {
                return false;
            } else {
                return true;
            }
        } else {
            // Any other type, including null, is never equal.
            return false;
        }
    }

    /**
     * ストップウォッチID取得
     *
     * @return ID
     */
    public int getStopWatchId() {
        return stopWatchId;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem1Val() {
        return item1Val;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem2Val() {
        return item2Val;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem3Val() {
        return item3Val;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem4Val() {
        return item4Val;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem5Val() {
        return item5Val;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem6Val() {
        return item6Val;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem7Val() {
        return item7Val;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem8Val() {
        return item8Val;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem9Val() {
        return item9Val;
    }

    /**
     * ラップ時間取得
     *
     * @return 時間
     */
    public String getItem10Val() {
        return item10Val;
    }

    /**
     * トータル時間取得
     *
     * @return 時間
     */
    public String getTotalTime() {
        return totalTime;
    }

    /**
     * 目標時間が設定されているか
     *
     * @return 判定結果
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * デバイスID取得
     *
     * @return ID
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * ストップウォッチID設定
     *
     * @param stopWatchId ID
     */
    public void setStopWatchId(int stopWatchId) {
        this.stopWatchId = stopWatchId;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem1Val(String item) {
        // Stores the string as given, without the H:MM:SS normalisation the conversion constructor
        // applies, and without recomputing totalTime.
        this.item1Val = item;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem2Val(String item) {
        this.item2Val = item;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem3Val(String item) {
        this.item3Val = item;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem4Val(String item) {
        this.item4Val = item;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem5Val(String item) {
        this.item5Val = item;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem6Val(String item) {
        this.item6Val = item;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem7Val(String item) {
        this.item7Val = item;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem8Val(String item) {
        this.item8Val = item;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem9Val(String item) {
        this.item9Val = item;
    }

    /**
     * ラップ時間設定
     *
     * @param item 時間
     */
    public void setItem10Val(String item) {
        this.item10Val = item;
    }

    /**
     * トータル時間設定
     *
     * @param totalTime 時間
     */
    public void setTotalTime(String totalTime) {
        // The value is stored as given and is not checked against the item durations.
        this.totalTime = totalTime;
    }

    /**
     * 目標時間有効設定
     *
     * @param enable 有効
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * デバイスID設定
     *
     * @param deviceId ID
     */
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

}
