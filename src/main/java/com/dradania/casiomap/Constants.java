/*
 * Holds shared values for the world map view: a log tag, debug switches that are all off, and the
 * zoom ratios at which cities show. It also sets the zoom range from 1 to 50, a default UTC
 * coordinate at latitude 40 and longitude 0, a flick threshold and a per-step scroll slowdown
 * factor of 0.85.
 */
package com.dradania.casiomap;

public class Constants {

    public static final String TAG = "WorldMapView";

    /** デバッグログ出力切り替え */
    public static final boolean PRINT_DEBUG_LOG = false;

    /** 色付きデバグ切り替え */
    public static final boolean USE_DEBUG_COLOR = false;

    /** デバグ用 FPS */
    public static final boolean PRINT_FPS = false;

    /** デバグ用 ZOOM */
    public static final boolean PRINT_ZOOM_RATIO = false;

    /** 都市を表示するズーム倍率 */
    public static final float VISIBLE_CITY_ZOOMS[] = { -1, 0.0f, 1.5f, 2.0f, 3.0f, 5.0f, 10.0f, 15.0f, 18.0f, 25.0f, 28.0f, 30.0f, Float.MAX_VALUE, };

    /** ズーム最小比 */
    public static final float MIN_ZOOM_RATIO = 1f;

    /** ズーム最大比 */
    public static final float MAX_ZOOM_RATIO = 50f;

    /** UTCの緯度・経度 */
    public static final CityInfo.LatLng UTC_LAT_LNG = new CityInfo.LatLng(40, 0.0);

    /** タッチ時フリック閾値 */
    public static final float MOTION_SCROLL_THRES = 5.0f;

    /** スクロールの減速率(1.0を超えると加速していくので注意) */
    public static final float MOTION_DEACCELERATE_RATIO = 0.85f;
}
