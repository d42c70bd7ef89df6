/*
 * Wraps a native time-zone library behind one instance created when the class initializes.
 * Creating that instance loads the library and runs nInit once, so later native calls find the
 * dataset ready. getTzInfo flattens a Calendar into five ints and passes them, with a latitude and
 * longitude, to nGetTzInfo. It then turns the returned int array into a TzInfo, whose constructor
 * reads sixteen values by position and builds the two daylight-saving bounds as UTC Calendars.
 */
package jp.co.dradania.tzlibandroid;

import java.util.Calendar;
import java.util.TimeZone;

/** 外部共有TzLibApi-API 呼出ラッパクラス */
public class TzLibApi {

    /** インスタンス(クラス初期化時に生成される) */
    private static TzLibApi ourInstance = new TzLibApi();

    /**
     * インスタンス取得時に呼ばれる
     * @return TzLibApiクラスインスタンス getTzInfo()呼び出しに使う
     */
    public static TzLibApi getInstance() {
        // No locking is needed here: the instance already exists once the class is initialized.
        // Every call returns that same object and never loads the library or runs nInit again.
        return ourInstance;
    }

    /**
     * コンストラクタ
     */
    private TzLibApi() {

        // TzLibNativeライブラリ読み込み
        System.loadLibrary("tz_lib_api_jni");

        // タイムゾーンデータセット初期化(終了時のリソース解放はしない)
        nInit();
    }

    /**
     * タイムゾーンデータセット初期化
     */
    private static native void nInit();

    /**
     * タイムゾーン情報を表すクラス
     */
    public class TzInfo {
        /** タイムゾーン補正値(分) */
        public Integer timezoneCorrectMin;
        /** サマータイムID */
        public Integer dstId;
        /** 現在サマータイム実施中か真偽値表現 */
        public Boolean isDstNow;
        /** サマータイム開始時 */
        public Calendar dstStart;
        /** サマータイム終了時 */
        public Calendar dstEnd;
        /** サマータイム補正時間(分) */
        public Integer dstCorrectMin;
        /** 対応する海外版REG RadioID */
        public Integer radioId;
        /** DST API成功か否か */
        public Boolean isSuccess;

        /**
         * コンストラクタ
         * @param result native側から返却された情報
         */
        public TzInfo(int[] result) {
            // タイムゾーン補正値(分) (例:+09:00(東京) = 9 * 60 = 540(分))
            this.timezoneCorrectMin = result[0];

            // サマータイムID
            this.dstId = result[1];

            // 現在サマータイム実施中か否か
            this.isDstNow = (result[2] == 0) ? false : true;

            // サマータイム開始時刻(UTC表記)
            Calendar startDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Native months are 1-based and Calendar months are 0-based, so result[4] = 3 becomes
            // Calendar.MARCH (2). Because the calendar's zone is UTC, these fields are read as UTC
            // time.
            startDate.set(result[3], result[4]-1 , result[5], result[6], result[7]);
            // getInstance starts from the current time, so its leftover milliseconds are cleared
            // here.
            startDate.set(Calendar.MILLISECOND, 0);
            this.dstStart = startDate;

            // サマータイム終了時刻(UTC表記)
            Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The end bound takes the same month shift as the start bound. For example, result[9]
            // = 10 gives Calendar.OCTOBER (9).
            endDate.set(result[8], result[9]-1 , result[10], result[11], result[12]);
            endDate.set(Calendar.MILLISECOND, 0);
            this.dstEnd = endDate;

            // サマータイム補正時間(分) (例:1時間 = 1 * 60 = 60(分))
            this.dstCorrectMin = result[13];

            // 対応する海外版REG RadioID
            this.radioId = result[14];

            // DST API成功か否か
            this.isSuccess = (result[15] == 0) ? false : true;
        }
    }

    /**
     * タイムゾーン情報取得
     * @param latitude 緯度
     * @param longitude 経度
     * @param calendar 算出基準日時(例：Calendar.getInstance())
     * @return タイムゾーン情報(タイムゾーン補正値(分)、補正海外版レグREGDST ID、サマータイム実施中か否/サマータイム開始時刻/サマータイム終了時刻/サマータイム補正時間(分))
     */
    public TzInfo getTzInfo(Double latitude, Double longitude, Calendar calendar) {
        // Calendar型から算出基準日時のインスタンスを作成
        int[] sourceDate = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1 , calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};

        // タイムゾーン情報取得
        int[] result = nGetTzInfo(sourceDate, latitude, longitude);

        // TzInfo is an inner class, so it is tied to this instance. It reads indices 0 to 15, so a
        // shorter result array throws ArrayIndexOutOfBoundsException.
        return new TzInfo(result);

    }
    /**
     * sourceDate holds year, 1-based month, day, hour of day and minute, taken in the caller
     * calendar's own zone. The boxed Doubles are unboxed for this call, so a null latitude or
     * longitude throws NullPointerException.
     */
    private native int[] nGetTzInfo(int[] sourceDate, double latitude, double longitude);
}
