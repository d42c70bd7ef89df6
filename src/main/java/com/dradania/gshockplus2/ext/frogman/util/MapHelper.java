/*
 * Formats latitude and longitude as degree-minute-second text with hemisphere letters through a
 * string resource. It also parses "lat,lon,alt" strings, truncates coordinates to three decimals
 * and builds ArcGIS credentials from string resources. getDmsFromLonlatati chains the parser into
 * getDMSString, which calls getDegToDms once for latitude and once for longitude. getDegToDms
 * reads resources through CommonApplication, so that must be initialized first.
 */
package com.dradania.gshockplus2.ext.frogman.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.security.UserCredential;

import java.math.BigDecimal;

public class MapHelper {

    /**
     * 地図表示のユーザ名とパスワードを取得する
     *
     * @return UserCredential地図に使うユーザ名とパスワード
     */
    public static UserCredential getUserCredentials(Context context) {
        // Both the user name and the password come from string resources.
        return new UserCredential(context.getResources().getString(R.string.gravitymaster_arcgis_user_name), context.getResources().getString(R.string.gravitymaster_arcgis_user_password));
    }

    /**
     * DMSの値を生成
     *
     * @param latitude  緯度
     * @param longitude 経度
     * @return DMS（緯度 / 経度）
     */
    public static String getDMSString(double latitude, double longitude) {
        String ret = getDegToDms(latitude, true);
        ret += " / ";
        ret += getDegToDms(longitude, false);

        return ret;
    }

    /**
     * @fn public static String getDmsFromLonlatati(String locationStr)
     * @brief DMSの値を生成
     * @param[in] locationStr 緯度,経度,高度
     * @return DMS（緯度 / 経度）
     */
    public static String getDmsFromLonlatati(String locationStr) {
        // Altitude is parsed but ignored; an input with fewer than three fields throws.
        double [] currentLocation = convertLocationToDoubleFromString(locationStr);
        return MapHelper.getDMSString(currentLocation[0], currentLocation[1]);
    }

    /**
     * 10進法の数値を小数点以下3桁に切り捨てる
     *
     * @param origValue double 10進法の数値
     * @return double 桁数を修正した10進法の数値
     */
    public static double modifyLocationValue(double origValue){
        // Truncates toward zero, so 35.6789 gives 35.678 and -35.6789 gives -35.678; the exact
        // binary value of the double is what gets truncated.
        return new BigDecimal(origValue).setScale(3, BigDecimal.ROUND_DOWN).doubleValue();
    }
    /**
     * DMSの値を生成
     *
     * @param deg        度
     * @param isLatitude 緯度かどうか
     * @return ddd° mm’ ss.s”
     */
    public static String getDegToDms(double deg, boolean isLatitude) {
        // The sign goes into s and the rest works on the magnitude; 0 gives s = 0, which later
        // takes the S or W branch.
        int s = deg > 0 ? 1 : deg < 0 ? -1 : 0;
        double unsigned = s * deg;
        int degI = (int) Math.floor(unsigned);
        // Example: 35.6895 gives 35 degrees, 0.6895 × 60 = 41.37 so 41 minutes, then 0.37 × 60 =
        // 22.2 seconds.
        double _minute = (unsigned - degI) * 60;
        int minuteI = (int) Math.floor(_minute);
        double _second = (_minute - minuteI) * 60;
        // 四捨五入
        int acc = 1;
        // Rounds seconds to one decimal by scaling by ten, rounding, then scaling back.
        _second *= Math.pow(10, acc);
        _second = Math.round(_second);
        _second /= Math.pow(10, acc);

        // String.valueOf always keeps at least one decimal, for example "22.2" or "5.0".
        String secondStr = String.valueOf(_second);
        Context context = CommonApplication.getInstance().getApplicationContext();
        // The hemisphere letter, whole degrees, whole minutes and seconds text fill
        // location_string_format.
        if (isLatitude) {
            // 緯度
            if (s > 0) {
                // N
                return context.getResources().getString(R.string.location_string_format, "N",
                        degI, minuteI, secondStr);
            } else {
                // S
                return context.getResources().getString(R.string.location_string_format, "S",
                        degI, minuteI, secondStr);
            }
        } else {
            // 経度
            if (s > 0) {
                // E
                return context.getResources().getString(R.string.location_string_format, "E",
                        degI, minuteI, secondStr);
            } else {
                // W
                return context.getResources().getString(R.string.location_string_format, "W",
                        degI, minuteI, secondStr);
            }
        }
    }

    /**
     * コンマ区切りの文字列をdouble配列に変換
     *
     * @param locationStr 緯度,経度,高度形式の文字列
     * @return 緯度、経度、高度のdouble配列
     */
    public static double[] convertLocationToDoubleFromString(String locationStr) {
        // The -1 limit keeps trailing empty fields, so "35.6,139.7," gives an empty third field
        // and parseDouble throws.
        String[] location = locationStr.split(",", -1);
        double[] result = new double[]{Double.parseDouble(location[0]), Double.parseDouble(location[1]), Double.parseDouble(location[2])};
        return result;
    }

}
