/*
 * Converts between numeric durations and the text forms used for interval, target and stopwatch
 * times. Colon-separated strings are parsed into seconds or hundredths. Those numbers are
 * formatted back into strings with ' after minutes and " after seconds, and some methods return
 * ---- for empty or all-zero input. Stopwatch values are hundredths of a second: 360000 per hour,
 * 6000 per minute and 100 per second. All methods are static and keep no state.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * DB保存用 データーコンバーター
 */
public class DataConverter {
    /**
     * インターバルトレーニング 設定時間 Stringから int
     * @param time XX:XXのフォーマット
     * @return 秒
     */
    public static int getTime(final String time) {
        // Null or empty input gives 0 before any splitting.
        if(TextUtils.isEmpty(time)) return 0;

        int tSec = 0;
        String fields[] = time.split(":");
        // div is the power of 60 for the current field, counting down from the leftmost one. For
        // example, 1:02:03 gives 1*3600 + 2*60 + 3 = 3723, and 02:03 gives 123.
        int div = fields.length - 1;
        for (String value : fields) {
            int multiplier = 1;
            for (int d = 0; d < div; d++) {
                multiplier *= 60;
            }
            // A field that is not an integer counts as 0 instead of stopping the parse, so 1:xx:03
            // gives 3603.
            tSec += checkParseInt(value) * multiplier;
            div--;
        }
        return tSec;
    }

    /**
     * インターバルトレーニング インターバルタイム 数値からStringフォーマット変換
     * 1:02'03"
     * @param timeValue 時間 (秒)
     * @return
     */
    public static String getIntervalHms(final int timeValue){
        String percentage = "";
        int time = timeValue;
        // 時
        try{
            // Example: 3723 gives "1:" and leaves 123, which then gives "02'" and "03"", for a
            // result of 1:02'03". Hours are neither padded nor capped.
            percentage += String.format(Locale.US, "%d:", time / 3600);
            time -= (time / 3600) * 60 * 60;
        } catch(NumberFormatException e){
            percentage += "0:";
        }

        // 分
        try{
            percentage += String.format(Locale.US, "%02d'", time / 60);
        } catch(NumberFormatException e){
            percentage += "00'";
        }

        // 秒
        try{
            percentage += String.format(Locale.US, "%02d\"", (time % 60));
        } catch(NumberFormatException e){
            percentage += "00\"";
        }

        return percentage;
    }

    /**
     * インターバルトレーニング インターバルタイム Stringフォーマット変換
     * 02:03 -> 02'03"
     * @param time interval time string
     * @return 02'03"
     */
    public static String getIntervalTimeToMs(final String time) {
        String value;
        // The non-empty branch expects the mm:ss form; 02:03 becomes 02'03".
        if(TextUtils.isEmpty(time) || "00:00".equals(time)){
            value = "----";
        } else {
            String center[] = time.split(":");
            value = center[0] + "'" + center[1] + "\"";
        }

        return value;
    }

    /**
     * 秒数を時間文字列に変換
     * @param time (秒)
     * @return 0:00:00
     */
    public static String getTargetTimeMs(final int time) {
        String target = "";
        String tmp;
        int rem = time;
        // The loop runs twice, peeling off seconds and then minutes as two-digit fields, and the
        // remainder is the unpadded hours. For example, 3723 builds :03, then :02:03, then
        // 1:02:03.
        for(int i = 3; i>1; i--) {
            tmp = String.format(Locale.US, "%02d", (rem % 60)) + target;
            rem /= 60;
            target = ":" + tmp;
        }

        target = String.format(Locale.US, "%d", rem) + target;
        return target;
    }

    /**
     * 表示フォーマットに合わせて総運動時間作成
     * 秒数を時間文字列に変換
     * @param distance (秒)
     * @return 0:00:00
     */
    public static String getTargetTotalTimeMs(final int distance) {
        return getTargetTimeMs(distance);
    }


    /**
     * インターバルトレーニング 経過・目標時間変換（0:00:00 → 0:00'00"）
     * @param time 0:00:00 (string)
     * @return 0:00'00"
     */
    public static String getTargetTimeToMs(final String time) {
        String value;
        // Expects three colon-separated fields: 1:02:03 becomes 1:02'03", while empty input or
        // 0:00:00 becomes ----.
        if(TextUtils.isEmpty(time) || "0:00:00".equals(time)){
            value = "----";
        } else {
            String center[] = time.split(":");
            value = center[0] + ":" + center[1] + "'" + center[2] + "\"";
        }

        return value;
    }

    /**
     * 表示フォーマットに合わせて総運動時間作成
     * 有酸素トレーニング 経過・目標時間変換（00:00:00 → 00:00'00"）
     * 時の部分は3桁になるまで前に空白を詰める
     * @param time 00:00:00 (string)
     * @return 00:00'00"
     */
    public static String getTargetTotalTimeToMs(final String time){
        String center[] = time.split(":");
        // Left-pads the hour field with spaces to width 3, so 1:02:03 becomes two spaces followed
        // by 1:02'03". There is no empty or all-zero check here.
        while( center[0].length() < 3) {
            center[0] = " " + center[0];
        }
        return center[0] + ":" + center[1] + "'" + center[2] + "\"";
    }

    /**
     * ストップウォッチ時間（00:00'00"00）を数値（1/100秒）に変換
     * @param time 00:00'00"00
     * @return 1/100秒
     */
    public static int getStopwatchTime(final String time){
        // Example: for 1:02'03"45, the 45 after the double quote gives hundredths, 03 seconds adds
        // 300, 02 minutes adds 12000 and 1 hour adds 360000, for 372345. Without a hundredths
        // part, split returns one element and that part stays 0.
        String ms[] = time.split("\"");
        int totalHundredths = 0;
        if (ms.length > 1) {
            totalHundredths += Integer.parseInt(ms[1]);
        }
        String sec[] = ms[0].split("'");
        totalHundredths += Integer.parseInt(sec[1]) * 100;

        String minutes[] = sec[0].split(":");
        totalHundredths += Integer.parseInt(minutes[1]) * 6000;
        totalHundredths += Integer.parseInt(minutes[0]) * 360000;
        return totalHundredths;
    }

    /**
     * 1/100秒の秒数から表示用文字列
     *
     * @param timeValue 1/100秒
     * @param isSignVisible +の表示有無
     * @return String 00:00'00"00
     */
    public static String getStopwatchString(final int timeValue, final boolean isSignVisible) {
        String timeString = "";
        // The sign is written separately from the absolute value; isSignVisible adds + for zero as
        // well as for positive values.
        int time = Math.abs(timeValue);

        if(timeValue < 0) {
            timeString += "-";
        } else if (isSignVisible) {
            timeString += "+";
        }

        // Example: 372345 formats back to 1:02'03"45, and the hours are not padded.
        timeString += String.format(Locale.US, "%d:", time / 360000);
        time -= (time / 360000) * 360000;
        timeString += String.format(Locale.US, "%02d'", time / 6000);
        time -= (time / 6000) * 6000;
        timeString += String.format(Locale.US, "%02d\"", time / 100);
        time -= (time / 100) * 100;
        timeString += String.format(Locale.US, "%02d", time);
        return timeString;
    }

    /**
     * 文字列の目標タイムを1/100秒の秒数に変換
     *
     * @param timeValue String 00:00:00
     * @return int 1/100秒
     */
    public static int getStopwatchTargetTime(final String timeValue) {
        // The sum is computed in full before the assignment, so any parse, null or index failure
        // leaves 0. For example, 1:02:03 gives 372300, while 1:02 gives 0.
        int time = 0;
        try {
            String times[] = timeValue.split(":");
            time = Integer.parseInt(times[0]) * 360000
                            + Integer.parseInt(times[1]) * 6000
                            + Integer.parseInt(times[2]) * 100;
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * 1/100秒の秒数から文字列の目標タイムに変換
     *
     * @param timeValue 1/100秒
     * @return String (0:00'00")
     */
    public static String getStopwatchTargetTimeString(final int timeValue) {
        String timeString = "(";
        int time = timeValue;

        // The hour part appears only when at least one full hour is present, and hundredths are
        // dropped. For example, 372345 gives (1:02'03"), and 12345 gives (02'03").
        if(time / 360000 > 0) {
            timeString += String.format(Locale.US, "%d:", time / 360000);
            time -= (time / 360000) * 360000;
        }
        timeString += String.format(Locale.US, "%02d'", time / 6000);
        time -= (time / 6000) * 6000;
        timeString += String.format(Locale.US, "%02d\")", time / 100);
        return timeString;
    }

    /**
     * ストップウォッチのタイムを目標タイムに変換
     *
     * @param targetTime String (00:00'00")
     * @return stopwatch target string (00:00:00)
     */
    public static String getTargetTimeFromStopwatch(final String targetTime) {
        // Cuts at the double quote, dropping the hundredths, then turns ' into :, so 1:02'03"45
        // becomes 1:02:03, the form that getStopwatchTargetTime reads.
        String time[] = targetTime.split("\"");
        return time[0].replaceAll("'", ":");
    }

    private static int checkParseInt(final String s) {
        int p;
        try {
            p = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            p = 0;
        }
        return p;
    }
}
