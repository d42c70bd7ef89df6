/*
 * Holds one race-timer record received as a byte array and decodes it on demand. Six header bytes
 * give the start date and time, followed by seven-byte lap records that the inner Lap view reads.
 * When asked, the constructor first reshapes raw data: it widens each lap record, drops laps
 * numbered 0xFF and carries split times that pass midnight into extra hours. A Lap holds only an
 * index and reads the shared byte array on each call, so deleteLap changes what existing Lap
 * objects see. Formatting methods turn split times, distances and speeds into grey-tinted time
 * strings and comma-separated shared text, and instances travel as Parcelables.
 */
package com.dradania.casiolib.application;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import com.dradania.casiolib.ble.common.BleUtil;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.CasioLibUtil.DeviceType;
import com.dradania.casiolib.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 1回のレース時計中の時刻情報.
 */
public final class LaptimeInfo implements Comparable, Parcelable {

    private static final String LF = "\n";
    private static final String DEFAULT_UNIT = "km";
    /**
     * Wraps the leading zero characters that getTimeString shows in grey.
     */
    private static final String TIME_ZERO_HTML_PREFIX = "<font color=#333333>";
    private static final String TIME_ZERO_HTML_SUFFIX = "</font>";
    /**
     * The decoded year byte is added to this base, so a decoded 0 gives 2000, which isInvalid
     * treats as an empty record.
     */
    private static final int START_YEAR = 2000;
    /**
     * Upper bound for getLengthPerHour, displayed as 999.999 by toDisplayDistance.
     */
    private static final int LENGTH_PER_HOUR_MAX_VALUE = 999999;
    /**
     * Offsets of the six header bytes; the first lap record begins right after them, at
     * OFFSET_FIRST_LAP.
     */
    private static final int OFFSET_YEAR = 0;
    private static final int OFFSET_MONTH = 1;
    private static final int OFFSET_DAY = 2;
    private static final int OFFSET_HOUR = 3;
    private static final int OFFSET_MINUTE = 4;
    private static final int OFFSET_SECOND = 5;
    private static final int OFFSET_FIRST_LAP = 6;
    /**
     * Reads the lap number as unsigned 0 to 255, so the 0xFF marker compares as 255 rather than
     * -1.
     */
    private static final int LAP_NUMBER_BIT_MASK = 0x000000FF;
    private static final int LAP_NUMBER_NO_DATA = 0xFF;
    /**
     * Size of a lap record after widening; the LAP_OFFSET constants below index inside one record.
     */
    private static final int ONE_LAP_DATA_LENGTH = 7;
    private static final int LAP_OFFSET_NUMBER = 0;
    private static final int LAP_OFFSET_HOUR_LOWER = 1;
    private static final int LAP_OFFSET_HOUR_UPPER = 2;
    private static final int LAP_OFFSET_MINUTE = 3;
    private static final int LAP_OFFSET_SECOND = 4;
    private static final int LAP_OFFSET_T1KCRH = 5;
    private static final int LAP_OFFSET_T1KCRL = 6;

    // General LapTime format
    private static final String TIME_FORMAT = "%1$02d:%2$02d:%3$02d.%4$03d";
    /**
     * Evaluates to "00:00:00.000", the source of the grey zero prefix.
     */
    private static final String TIME_ZERO = String.format(Locale.US, TIME_FORMAT, 0, 0, 0, 0);

    /**
     * Android requires this CREATOR; it rebuilds instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<LaptimeInfo> CREATOR
            = new Parcelable.Creator<LaptimeInfo>() {
        @Override
        public LaptimeInfo createFromParcel(final Parcel in) {
            return new LaptimeInfo(in);
        }

        @Override
        public LaptimeInfo[] newArray(final int aSize) {
            return new LaptimeInfo[aSize];
        }
    };

    private final DeviceType mDeviceType;

    /**
     * Null makes getTitle build a title from the header date.
     */
    private String mTitle = null;

    /**
     * Header plus lap records; updateDataFromOrigin and deleteLap replace the array instead of
     * resizing it.
     */
    private byte[] mData;

    /**
     * Distance in metres; stays -1 until setLength is called.
     */
    private int mLength = -1;

    /**
     * Null makes getSharedText fall back to DEFAULT_UNIT.
     */
    private String mLengthUnit = null;

    /**
     * Stays -1 until setPhotoId is called.
     */
    private long mPhotoId = -1;

    /**
     * Parcel経由によるインスタンス生成.
     *
     * @param in Parcel経由によるインスタンス
     */
    private LaptimeInfo(final Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, so any change must be
        // made on both sides.
        mDeviceType = (DeviceType) in.readSerializable();
        mTitle = in.readString();
        // The written size lets the array be allocated before readByteArray fills it.
        final int size = in.readInt();
        mData = new byte[size];
        in.readByteArray(mData);
        mLength = in.readInt();
        mLengthUnit = in.readString();
        mPhotoId = in.readLong();
    }

    /**
     * コンストラクタ.
     *
     * @param aDeviceType  デバイスタイプ
     * @param aData        1回のレース時計中の時刻情報
     * @param aIsFixNeeded データ不都合補正が必要かどうか
     */
    public LaptimeInfo(final DeviceType aDeviceType, final byte[] aData,
                       final boolean aIsFixNeeded) {
        mDeviceType = aDeviceType;
        // Copies the caller's array and pads it with zero bytes to at least six, so the header
        // getters stay in range; a 3-byte input becomes 6 bytes with the last three zero.
        mData = Arrays.copyOf(aData, Math.max(aData.length, OFFSET_FIRST_LAP));
        // Only the public constructor runs the reshaping; the Parcel constructor does not, so
        // parcelled data is not reshaped a second time.
        if (aIsFixNeeded) {
            Log.d(Log.Tag.OTHER, "LaptimeInfo before=" + Arrays.toString(mData));
            updateDataFromOrigin();
            Log.d(Log.Tag.OTHER, "LaptimeInfo after =" + Arrays.toString(mData));
        }
    }

    @Override
    public void writeToParcel(final Parcel aDest, final int aFlags) {
        // Order must match the Parcel constructor.
        aDest.writeSerializable(mDeviceType);
        aDest.writeString(mTitle);
        aDest.writeInt(mData.length);
        aDest.writeByteArray(mData);
        aDest.writeInt(mLength);
        aDest.writeString(mLengthUnit);
        aDest.writeLong(mPhotoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 前後関係からデータを補正する.
     */
    private void updateDataFromOrigin() {
        /*
         * 各ラップの位置に1バイト挿入してデータを拡張する
         */
        for (int index = 8; index < mData.length;
             index += ONE_LAP_DATA_LENGTH) {
            // Each pass inserts one zero byte at offset two of a lap record, the upper hour slot,
            // turning six-byte raw records into seven-byte ones, while the loop bound grows with
            // the array. For two raw laps (18 bytes), inserting at 8 gives 19 and inserting at 15
            // gives 20. The next index, 22, is past the end, leaving 6 + 2 × 7 bytes. This must
            // run before any getLap call, which assumes seven-byte records.
            final byte[] newData = new byte[mData.length + 1];
            System.arraycopy(mData, 0, newData, 0, index);
            System.arraycopy(mData, index, newData,
                    index + 1, mData.length - index);
            mData = newData;
        }

        /*
         * ラップ削除
         */
        // 逆順から不要なデータを削除する
        final LinkedList<Integer> removeList = new LinkedList<Integer>();
        // Indices are collected first because deleting inside this loop would shift the laps not
        // yet checked.
        for (int index = 0; index < getLapSize(); ++index) {
            // 255(16進数でFF)の場合は残さない
            if (getLap(index).getLapNumber() == LAP_NUMBER_NO_DATA) {
                removeList.add(index);
            }
        }
        // Deleting from the highest index down keeps the lower collected indices pointing at the
        // same records.
        final Iterator<Integer> iterator = removeList.descendingIterator();
        while (iterator.hasNext()) {
            deleteLap(iterator.next());
        }

        /*
         * 時間再調整
         */
        final long lapDay = TimeUnit.HOURS.toMillis(24);
        // adjustTime sums the whole days added so far; prevSplitTime is the previous adjusted
        // split, starting at 0.
        long adjustTime = 0;
        long prevSplitTime = 0;
        for (int index = 0; index < getLapSize(); ++index) {
            final Lap lap = getLap(index);
            // 前のラップ以下の時間なら一日追加する
            long splitTime = lap.getSplitTime() + adjustTime;
            // A split not greater than the previous one is taken as having wrapped past 24 hours.
            // Laps at 23:59:00.000 (86,340,000 ms) and then 00:01:00.000 (60,000 ms) give 60,000
            // <= 86,340,000. A day is added, giving 86,460,000 ms. A first lap with a split of 0
            // also takes this branch, since 0 <= 0.
            if (splitTime <= prevSplitTime) {
                splitTime += lapDay;
                adjustTime += lapDay;
            }
            prevSplitTime = splitTime;
            // Once any day has been added, only the hour bytes are rewritten, to the whole hours
            // of the adjusted split. Minutes and smaller parts already match, so in the example
            // the hour becomes 24 and the split reads 24:01:00.000.
            if (adjustTime > 0) {
                lap.setLapHour((int) TimeUnit.MILLISECONDS.toHours(prevSplitTime));
            }
        }
    }

    /**
     * この過去データが無効な時.
     *
     * @return 日時がすべて0の場合にtrue
     */
    public boolean isInvalid() {
        // True only when every header byte decodes to zero, the year becoming START_YEAR.
        return getYear() == START_YEAR && getMonth() == 0 && getDay() == 0
                && getHour() == 0 && getMinute() == 0 && getSecond() == 0;
    }

    public static Spanned getTimeString(final long aMilliseconds) {
        // Hours are not wrapped, so 100 hours or more print with more than two digits.
        final int hour = (int) TimeUnit.MILLISECONDS.toHours(aMilliseconds);
        final int minute = (int) TimeUnit.MILLISECONDS.toMinutes(aMilliseconds) % 60;
        final int second = (int) TimeUnit.MILLISECONDS.toSeconds(aMilliseconds) % 60;
        final int millisecond = (int) (aMilliseconds % 1000);
        String res = String.format(Locale.US, TIME_FORMAT, hour, minute, second, millisecond);
        // For hours below 10, the leading zeros are wrapped in a grey font. That is 4 characters
        // ("00:0") when hour is 0 and minute below 10, 3 ("00:") when hour is 0 and minute 10 or
        // more, and 1 ("0") for hours 1 to 9. For example, 65,432 ms formats as "00:01:05.432",
        // shown as grey "00:0" plus "1:05.432".
        if (hour < 10) {
            int startIndex = 4;
            if (hour == 0) {
                if (minute >= 10) {
                    startIndex = 3;
                }
            } else {
                startIndex = 1;
            }
            // Taking the prefix from TIME_ZERO gives the same characters as res, because under the
            // chosen startIndex those positions are all zeros.
            res = TIME_ZERO_HTML_PREFIX
                    + TIME_ZERO.substring(0, startIndex)
                    + TIME_ZERO_HTML_SUFFIX
                    + res.substring(startIndex, res.length());
        }
        // fromHtml turns the font tag into a span; toString on the result, as in getSharedText,
        // leaves the plain time.
        return Html.fromHtml(res);
    }

    public String getTime() {
        // Locale.US keeps ASCII digits regardless of the device locale.
        return String.format(Locale.US, "%1$d/%2$02d/%3$02d %4$02d:%5$02d:%6$02d",
                getYear(), getMonth(), getDay(),
                getHour(), getMinute(), getSecond());
    }

    /**
     * デバイスタイプ.
     *
     * @return デバイスタイプ
     */
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public String getTitle() {
        // The default title uses dashes in the date, unlike getTime's slashes.
        return mTitle != null ? mTitle
                : String.format(Locale.US, "%1$d-%2$02d-%3$02d %4$02d:%5$02d:%6$02d",
                getYear(), getMonth(), getDay(),
                getHour(), getMinute(), getSecond());
    }

    public void setTitle(final String aTitle) {
        mTitle = aTitle;
    }

    /**
     * コピーされたデータを渡す.
     *
     * @return コピーされたデータ
     */
    public byte[] getData() {
        // Returns a copy, so callers cannot alter the stored record.
        return Arrays.copyOf(mData, mData.length);
    }

    /**
     * 距離単位無しの距離表示（単位：m）.
     *
     * @return 距離単位無しの距離表示（単位：m）
     */
    public int getLength() {
        return mLength;
    }

    /**
     * 距離単位無しの距離表示をセットする（単位：m）.
     *
     * @param aLength 距離単位無しの距離表示（単位：m）
     */
    public void setLength(final int aLength) {
        mLength = aLength;
    }

    /**
     * 距離単位.
     *
     * @return 距離単位
     */
    public String getLengthUnit() {
        return mLengthUnit;
    }

    /**
     * 距離単位をセットする.
     *
     * @param aUnit 距離単位
     */
    public void setLengthUnit(final String aUnit) {
        mLengthUnit = aUnit;
    }

    /**
     * 画像ID.
     *
     * @return 画像ID
     */
    public long getPhotoId() {
        return mPhotoId;
    }

    /**
     * 画像IDをセットする.
     *
     * @param aId 画像ID
     */
    public void setPhotoId(final long aId) {
        mPhotoId = aId;
    }

    /**
     * 年.
     *
     * @return 年
     */
    public int getYear() {
        return BleUtil.toIntFromBCD(mData[OFFSET_YEAR]) + START_YEAR;
    }

    /**
     * 月.
     *
     * @return 月
     */
    public int getMonth() {
        return BleUtil.toIntFromBCD(mData[OFFSET_MONTH]);
    }

    /**
     * 日.
     *
     * @return 日
     */
    public int getDay() {
        return BleUtil.toIntFromBCD(mData[OFFSET_DAY]);
    }

    /**
     * 時.
     *
     * @return 時
     */
    public int getHour() {
        return BleUtil.toIntFromBCD(mData[OFFSET_HOUR]);
    }

    /**
     * 分.
     *
     * @return 分
     */
    public int getMinute() {
        return BleUtil.toIntFromBCD(mData[OFFSET_MINUTE]);
    }

    /**
     * 秒.
     *
     * @return 秒
     */
    public int getSecond() {
        return BleUtil.toIntFromBCD(mData[OFFSET_SECOND]);
    }

    /**
     * ラップ情報配列数.
     *
     * @return ラップ情報配列数
     */
    public int getLapSize() {
        // Integer division ignores trailing bytes that do not fill a record; 20 bytes give (20 -
        // 6) / 7 = 2 laps and 6 bytes give 0.
        return (mData.length - OFFSET_FIRST_LAP) / ONE_LAP_DATA_LENGTH;
    }

    /**
     * ラップ情報を得る.
     *
     * @param aIndex インデックス
     * @return ラップ情報
     */
    public Lap getLap(final int aIndex) {
        if (aIndex < 0 || getLapSize() <= aIndex) {
            throw new IndexOutOfBoundsException("aIndex=" + aIndex + ", max=" + getLapSize());
        }

        // Returns a new view on each call; it stores only the index and reads mData every time, so
        // a view taken before deleteLap sees the shifted records.
        return new Lap(aIndex);
    }

    /**
     * ラップを削除する.
     *
     * @param aIndex インデックス
     */
    public void deleteLap(final int aIndex) {
        if (aIndex < 0 || getLapSize() <= aIndex) {
            throw new IndexOutOfBoundsException("aIndex=" + aIndex + ", max=" + getLapSize());
        }

        // Deleting index 1 from 20 bytes copies bytes 0 to 12 and nothing from offset 20 on,
        // leaving 13 bytes.
        final byte[] newData = new byte[mData.length - ONE_LAP_DATA_LENGTH];
        // 前半
        final int firstOffset = OFFSET_FIRST_LAP + ONE_LAP_DATA_LENGTH * aIndex;
        final int latterOffset = firstOffset + ONE_LAP_DATA_LENGTH;
        final int latterLength = mData.length - latterOffset;
        System.arraycopy(mData, 0, newData, 0, firstOffset);
        System.arraycopy(mData, latterOffset, newData, firstOffset, latterLength);
        mData = newData;
    }

    /**
     * 計測したラップ時間をすべて足した数値を算出する.
     *
     * @return 計測したラップ時間をすべて足した数値
     */
    public long getTotalTime() {
        final int lastIndex = getLapSize() - 1;
        // The last split equals the sum of all lap times, since each lap time is the difference of
        // consecutive splits; with no laps the result is 0.
        return 0 <= lastIndex ? getLap(lastIndex).getSplitTime() : 0;
    }

    public static String toDisplayDistance(final int aDistanceMeter) {
        // Converts metres to kilometres with three decimals: 12345 gives 12.345, or 12,345 in a
        // comma-decimal locale.
        if (checkCurrentLocaleEnableFloat()) {
            return String.format("%.3f", aDistanceMeter / 1000.0f);
        }
        // 常時ロケールUSにする
        return String.format(Locale.US, "%.3f", aDistanceMeter / 1000.0f);
    }

    private static boolean checkCurrentLocaleEnableFloat() {
        // Formats 1.0 in the default locale; only an exact "1.0" or "1,0" keeps that locale, and
        // any other output falls back to Locale.US.
        final String check = String.format("%.1f", 1.0f);
        if (null != check && (check.equals("1.0") || check.equals("1,0"))) {
            return true;
        }

        return false;
    }

    public String getSharedText() {
        final String unit = getLengthUnit() != null ? getLengthUnit() : DEFAULT_UNIT;
        // タイトル、日付＆時刻
        final StringBuilder res = new StringBuilder();
        // Each line holds comma-separated fields ending in LF; date and time become two separate
        // fields.
        res.append("Title,")
                .append(getTitle())
                .append(LF)
                .append("Date,")
                .append(String.format(Locale.US, "%1$d/%2$02d/%3$02d,",
                        getYear(), getMonth(), getDay()))
                .append(String.format(Locale.US, "%1$02d:%2$02d:%3$02d",
                        getHour(), getMinute(), getSecond()))
                .append(LF);
        // TOTAL TIME
        res.append("Total time,")
                .append(getTimeString(getTotalTime()).toString())
                .append(LF);
        // DISTANCE
        res.append("Distance,")
                .append(CasioLibUtil.toFloatString(toDisplayDistance(getLength())))
                .append(unit)
                .append(LF);

        // ラップ
        final int lapTimeSize = getLapSize();
        // The lap header row and lap rows are written only when at least one lap exists.
        if (0 < lapTimeSize) {
            res.append("Lap No.,")
                    .append("Lap time,")
                    .append("Split time,")
                    .append("Average speed(")
                    .append(unit)
                    .append("/h)")
                    .append(LF);
            for (int index = 0; index < lapTimeSize; ++index) {
                final Lap lap = getLap(index);
                res.append(lap.getNumberFromIndex())
                        .append(",")
                        .append(getTimeString(lap.getLapTime()).toString())
                        .append(",")
                        .append(getTimeString(lap.getSplitTime()).toString())
                        .append(",");
                final int lengthPerHour = lap.getLengthPerHour();
                // Any negative value prints "---". That covers -1 for a non-positive lap time and
                // the negative result while the length is still -1.
                if (lengthPerHour < 0) {
                    res.append("---");
                } else {
                    res.append(CasioLibUtil.toFloatString(toDisplayDistance(lengthPerHour)));
                }
                res.append(LF);
            }
        }

        return res.toString();
    }

    @Override
    public int compareTo(final Object aObject) {
        // Any object that is not a LaptimeInfo gets -1.
        if (!(aObject instanceof LaptimeInfo)) {
            return -1;
        }
        final LaptimeInfo laptimeDetail = (LaptimeInfo) aObject;
        // 降順なので順番反対にしてチェック
        int check = laptimeDetail.getYear() - getYear();
        if (0 == check) {
            check = laptimeDetail.getMonth() - getMonth();
            if (0 == check) {
                check = laptimeDetail.getDay() - getDay();
                if (0 == check) {
                    check = laptimeDetail.getHour() - getHour();
                    if (0 == check) {
                        check = laptimeDetail.getMinute() - getMinute();
                        if (0 == check) {
                            check = laptimeDetail.getSecond() - getSecond();
                        }
                    }
                }
            }
        }
        return check;
    }

    /**
     * 1Lap分のデータ.
     */
    public class Lap {

        /**
         * Lap position; each field's byte sits at mIndex × 7 + 6 + its LAP_OFFSET.
         */
        private final int mIndex;

        private Lap(final int aIndex) {
            mIndex = aIndex;
        }

        /**
         * スプリットタイムを算出する.
         *
         * @return スプリットタイム
         */
        public long getSplitTime() {
            // Hour 1, minute 2, second 3 and field bytes 4 and 56 give 56 + 400 + 3,000 + 120,000
            // + 3,600,000 = 3,723,456 ms. The long factors keep large hour values from overflowing
            // int.
            return getLapT1kcrl() + getLapT1kcrh() * 100
                    + getLapSecond() * 1000 + getLapMinute() * 60 * 1000
                    + getLapHour() * 60L * 60L * 1000L;
        }

        /**
         * ラップタイムを算出する.
         *
         * @return ラップタイム
         */
        public long getLapTime() {
            // The first lap's time is its split; later laps subtract the previous lap's split.
            return 0 == mIndex ? getSplitTime()
                    : getSplitTime() - LaptimeInfo.this.getLap(mIndex - 1).getSplitTime();
        }

        /**
         * 内部Indexからラップ数を算出する.
         *
         * @return ラップ数
         */
        public int getNumberFromIndex() {
            return mIndex + 1;
        }

        /**
         * 1時間あたりの距離を取得する（単位：m）.
         *
         * @return 1時間あたりの距離
         */
        public int getLengthPerHour() {
            // Returns -1 for a non-positive lap time instead of dividing by zero or a negative.
            final long lapTime = getLapTime();
            if (lapTime <= 0) {
                return -1;
            }
            // Divides the record's whole length, not a per-lap distance, by the lap time in hours.
            // For example, 5,000 m over 1,800,000 ms (0.5 h) gives 10,000. Results above
            // LENGTH_PER_HOUR_MAX_VALUE are clamped.
            final int res
                    = (int) Math.floor(LaptimeInfo.this.getLength()
                    / (lapTime / 1000.0f / 60.0f / 60.0f));
            return res > LENGTH_PER_HOUR_MAX_VALUE ? LENGTH_PER_HOUR_MAX_VALUE : res;
        }

        /**
         * ラップ数.
         *
         * @return ラップ数
         */
        private int getLapNumber() {
            // The mask keeps the byte unsigned, so 0xFF reads as 255.
            return mData[mIndex * ONE_LAP_DATA_LENGTH
                    + OFFSET_FIRST_LAP + LAP_OFFSET_NUMBER] & LAP_NUMBER_BIT_MASK;
        }

        /**
         * ラップ時刻(時).
         *
         * @return ラップ時刻(時)
         */
        private int getLapHour() {
            // Two decoded bytes make one hour value: a lower byte of 24 and an upper byte of 1
            // give 124.
            return BleUtil.toIntFromBCD(mData[mIndex * ONE_LAP_DATA_LENGTH
                    + OFFSET_FIRST_LAP + LAP_OFFSET_HOUR_LOWER])
                    + BleUtil.toIntFromBCD(mData[mIndex * ONE_LAP_DATA_LENGTH
                    + OFFSET_FIRST_LAP + LAP_OFFSET_HOUR_UPPER]) * 100;
        }

        private void setLapHour(final int aHour) {
            // Inverse of getLapHour: 124 is stored as lower 24 and upper 1.
            final int lower = aHour % 100;
            final int upper = aHour / 100;
            mData[mIndex * ONE_LAP_DATA_LENGTH
                    + OFFSET_FIRST_LAP + LAP_OFFSET_HOUR_LOWER]
                    = BleUtil.toBCDFromInt(lower);
            mData[mIndex * ONE_LAP_DATA_LENGTH
                    + OFFSET_FIRST_LAP + LAP_OFFSET_HOUR_UPPER]
                    = BleUtil.toBCDFromInt(upper);
        }

        /**
         * ラップ時刻(分).
         *
         * @return ラップ時刻(分)
         */
        private int getLapMinute() {
            return BleUtil.toIntFromBCD(mData[mIndex * ONE_LAP_DATA_LENGTH
                    + OFFSET_FIRST_LAP + LAP_OFFSET_MINUTE]);
        }

        /**
         * ラップ時刻(秒).
         *
         * @return ラップ時刻(秒)
         */
        private int getLapSecond() {
            return BleUtil.toIntFromBCD(mData[mIndex * ONE_LAP_DATA_LENGTH
                    + OFFSET_FIRST_LAP + LAP_OFFSET_SECOND]);
        }

        /**
         * ラップ時刻(ミリ秒).
         *
         * @return ラップ時刻(ミリ秒)
         */
        private int getLapT1kcrh() {
            // Weighted ×100 in getSplitTime.
            return BleUtil.toIntFromBCD(mData[mIndex * ONE_LAP_DATA_LENGTH
                    + OFFSET_FIRST_LAP + LAP_OFFSET_T1KCRH]);
        }

        /**
         * ラップ時刻(ミリ秒).
         *
         * @return ラップ時刻(ミリ秒)
         */
        private int getLapT1kcrl() {
            // Added unweighted in getSplitTime.
            return BleUtil.toIntFromBCD(mData[mIndex * ONE_LAP_DATA_LENGTH
                    + OFFSET_FIRST_LAP + LAP_OFFSET_T1KCRL]);
        }

        @Override
        public boolean equals(final Object aObject) {
            // Equality and hashCode use only the index, so Laps of different records with the same
            // index are equal.
            return aObject instanceof Lap && mIndex == ((Lap) aObject).mIndex;
        }

        @Override
        public int hashCode() {
            return mIndex;
        }
    }
}
