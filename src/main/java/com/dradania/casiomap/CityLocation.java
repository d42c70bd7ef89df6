/*
 * Pairs a CityInfo with a mutable X-Y map point and defines the user city number range 9000–9999.
 * It also offers three comparators, ordering by map position, by city number or by latitude and
 * longitude.
 */
package com.dradania.casiomap;

import android.graphics.PointF;

import java.util.Comparator;

/**
 * 都市の位置情報を保持するデータクラス<br>
 */
public class CityLocation {
    /**
     * 位置情報が格納されているCityInfoデータ(イミュータブル)です。(WT都市ではないこともある)
     */
    public final CityInfo mCity;

    /** 都市のX-Yマップ座標<br> */
    public final PointF mCoord;

    public CityLocation(CityInfo city) {
        mCity = city;
        // The reference is final but the PointF contents are mutable; the point starts at (-1, -1)
        // until a caller sets it.
        mCoord = new PointF(-1.0f, -1.0f);
    }

    /**
     * Builds a separate copy: the city goes through the CityInfo copy constructor, so its tag is
     * not carried over, and the point values are copied into a new PointF.
     */
    public static CityLocation createInstance(CityLocation src) {
        CityInfo city = new CityInfo(src.mCity);
        CityLocation location = new CityLocation(city);
        location.mCoord.set(src.mCoord);
        return location;
    }

    /**
     * ユーザーによる仮想都市かを取得します。<br>
     *
     * @retval true 仮想都市
     * @retval false 通常都市
     *
     */
    public boolean isVirtualCity() {
        return isVirtualCity(mCity.getCityNo());
    }

    public static boolean isVirtualCity(int cityNo) {
        // The range is inclusive, so 9000 and 9999 count as user cities and 10000 does not.
        return VIRTUAL_CITY_START_NO <= cityNo && cityNo <= VIRTUAL_CITY_END_NO;
    }

    /** ユーザー都市の開始No */
    public static final int VIRTUAL_CITY_START_NO = 9000;
    /** ユーザー都市の終了No */
    public static final int VIRTUAL_CITY_END_NO = 9999;

    /**
     * X, Yの順にソートするComparator。<br>
     */
    public static final Comparator<CityLocation> LOCATION_BASED_COMPARATOR = new Comparator<CityLocation>() {

        @Override
        public int compare(CityLocation lhs, CityLocation rhs) {
            // Sorts by x, using y only on an exact x tie; the float difference is reduced to its
            // sign, so even tiny differences order correctly.
            float diff = lhs.mCoord.x - rhs.mCoord.x;
            if(diff == 0.0f) {
                diff = lhs.mCoord.y - rhs.mCoord.y;
            }
            if(diff > 0) {
                return +1;
            } else if(diff < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * 都市番号(CITY_NO)を基準に比較するComparator
     */
    public static final Comparator<CityLocation> CITY_NO_BASED_COMPARATOR = new Comparator<CityLocation>() {
        @Override
        public int compare(CityLocation lhs, CityLocation rhs) {
            // Ascending by city number, taken from the difference of the two numbers.
            return (lhs.mCity.getCityNo() - rhs.mCity.getCityNo());
        }
    };

    /**
     * 都市の緯度・経度(COORDINATE)を基準に比較するComparator
     */
    public static final Comparator<CityLocation> CITY_COORD_BASED_COMPARATOR = new Comparator<CityLocation>() {
        @Override
        public int compare(CityLocation lhs, CityLocation rhs) {
            // Uses the latitude-then-longitude order of CityInfo at millionth-of-a-degree
            // precision.
            return CityInfo.compareCoordinates(lhs.mCity.getLatLng(), rhs.mCity.getLatLng());
        }
    };
}
