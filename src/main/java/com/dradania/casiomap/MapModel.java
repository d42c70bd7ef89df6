/*
 * Keeps a timezone raster supplied as MapData together with an array of city locations, and
 * answers queries from a map view. Each city is projected once into raster pixels with a Mercator
 * formula when it enters the model. After the constructor, addCities and removeCities, mCities is
 * ordered by LOCATION_BASED_COMPARATOR; these methods build a new array rather than editing the
 * old one. getMap downsamples a horizontally wrapping window of the raster into a caller buffer,
 * classifies each cell against the selected timezone, and reports which cities fall in that
 * window, in buffer cells. convertLocationToCoord and convertCoordToLocation convert in opposite
 * directions between latitude/longitude and raster pixels.
 */
package com.dradania.casiomap;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the timezone map data and the city locations used to draw the world map and its cities.
 */
public class MapModel {

    private static final String TAG = "WorldMapView";

    private static final double DEG2RAD = Math.PI / 180;

    /**
     * Must be non-null for every method except getWidth and getHeight, which fall back to 0
     * without it.
     */
    private final MapData mMapData;
    /**
     * Replaced as a whole whenever cities are added or removed, so readers see either the old or
     * the new array.
     */
    private CityLocation[] mCities;
    /**
     * Mark value that getMap compares each raster byte against to decide which cells are focused;
     * setTimezone changes it.
     */
    private int mSelectedTZ = 6;

    /**
     * Gates the per-city Log.d output in setCityList, addCities and removeCities.
     */
    private static final boolean PRINT_DEBUG_LOG = true;



    public MapModel(MapData mapData, List<CityInfo> cities) {
        mMapData = mapData;
        setCityList(cities);
        // setCityList keeps input order; sorting here gives the array the order that addCities and
        // removeCities restore.
        Arrays.sort(mCities, CityLocation.LOCATION_BASED_COMPARATOR);
    }

    /**
     * Returns the number of cities passed in, not the number actually inserted; cities outside the
     * accepted number range are skipped without notice.
     */
    int addCities(List<CityInfo> cities) {
        final int inputSize = cities.size();
        if (inputSize > 0) {
            ArrayList<CityLocation> list = new ArrayList<>();
            for (int i = 0 ; i < mCities.length ; ++i) {
                list.add(CityLocation.createInstance(mCities[i]));
            }
            // The binary searches below need the list sorted by the same comparator they use.
            Collections.sort(list, CityLocation.CITY_COORD_BASED_COMPARATOR);

            final int size = cities.size();
            for (int i = 0 ; i < size ; ++i) {
                CityInfo city = cities.get(i);
                // Only numbers 1 to 8999 are accepted here, a narrower range than setCityList
                // allows.
                if (city.getCityNo() > 0 && city.getCityNo() < 9000) {
                    CityLocation loc = new CityLocation(city);
                    convertLocationToCoord(city, loc.mCoord);
                    int idx = Collections.binarySearch(list, loc, CityLocation.CITY_COORD_BASED_COMPARATOR);
                    // An entry that compares equal is replaced at the same position; otherwise
                    // -idx - 1 turns the search result into the insertion point, e.g. a result of
                    // -4 means insert at 3, so the list stays sorted for the next city.
                    if (idx >= 0) {
                        list.remove(idx);
                    } else {
                        idx = -idx - 1;
                    }
                    list.add(idx, loc);
                    if (PRINT_DEBUG_LOG) {
                        Log.d(TAG, "[Worldtime MapModel] added city");
                        Log.d(TAG, "  name: " + loc.mCity.getCityName());
                        Log.d(TAG, "  Loc: " + loc.mCity.getLatLng().latitude + ", " + loc.mCity.getLatLng().longitude);
                        Log.d(TAG, "  Loc in model: " + loc.mCoord.x + ", " + loc.mCoord.y);
                        Log.d(TAG, "  timezone: " + loc.mCity.getTimeZone());
                        Log.d(TAG, "  timezoneStr: " + loc.mCity.getTimeZoneString());
                        Log.d(TAG, "  profileNo: " + loc.mCity.getCityNo());
                        Log.d(TAG, "  group: " + loc.mCity.getGroup());
                    }
                }
            }

            // Back to the display order used by the rest of the class.
            Collections.sort(list, CityLocation.LOCATION_BASED_COMPARATOR);
            mCities = list.toArray(new CityLocation[list.size()]);
        }
        return inputSize;
    }

    /**
     * Returns how many entries were dropped: 0 when the input is empty or nothing matched.
     */
    int removeCities(List<CityInfo> cities) {
        int removedCityNum = 0;
        final int removedSize = cities.size();
        if (removedSize > 0) {
            ArrayList<CityLocation> list = new ArrayList<>();
            for (int i = 0 ; i < mCities.length ; ++i) {
                list.add(mCities[i]);
            }
            Collections.sort(list, CityLocation.CITY_COORD_BASED_COMPARATOR);

            for (int i = 0 ; i < cities.size() ; ++i) {
                CityInfo city = cities.get(i);
                // Each input city is matched against the list through a new CityLocation under
                // CITY_COORD_BASED_COMPARATOR; cities without a match are ignored.
                CityLocation loc = new CityLocation(city);
                int idx = Collections.binarySearch(list, loc, CityLocation.CITY_COORD_BASED_COMPARATOR);
                if (idx >= 0) {
                    list.remove(idx);
                    if (PRINT_DEBUG_LOG) {
                        Log.d(TAG, "[Worldtime MapModel] removed city");
                        Log.d(TAG, "  name: " + loc.mCity.getCityName());
                        Log.d(TAG, "  Loc: " + loc.mCity.getLatLng().latitude + ", " + loc.mCity.getLatLng().longitude);
                        Log.d(TAG, "  Loc in model: " + loc.mCoord.x + ", " + loc.mCoord.y);
                        Log.d(TAG, "  timezone: " + loc.mCity.getTimeZoneString());
                        Log.d(TAG, "  profileNo: " + loc.mCity.getCityNo());
                        Log.d(TAG, "  group: " + loc.mCity.getGroup());
                    }
                }
            }

            int oldSize = mCities.length;
            // The array is rebuilt and re-sorted only when something was removed, so a call with
            // no matches leaves mCities untouched.
            if (list.size() != mCities.length) {
                Collections.sort(list, CityLocation.LOCATION_BASED_COMPARATOR);
                mCities = list.toArray(new CityLocation[list.size()]);
                removedCityNum = oldSize - mCities.length;
            }
        }
        return removedCityNum;
    }

    public int getWidth() {
        return (mMapData != null) ? mMapData.mWidth : 0;
    }

    public int getHeight() {
        return (mMapData != null) ? mMapData.mHeight : 0;
    }

    public void setTimezone(int timezone) {
        mSelectedTZ = timezone;
    }

    public int getTimezone() {
        return mSelectedTZ;
    }

    /**
     * Offsets x by gap and wraps the result into [0, width) so the map scrolls around
     * horizontally. With width 1000, x 990 and gap 30 give 1020 % 1000 = 20, and x 10 and gap -30
     * give -20 + 1000 = 980. Only one width is added to a negative sum, so a sum below -width
     * stays negative.
     */
    public float getX(float x, float gap) {
        float modelX = x + gap;
        if (modelX < 0) {
            modelX += mMapData.mWidth;
        } else if (modelX >= mMapData.mWidth) {
            modelX %= mMapData.mWidth;
        }
        return modelX;
    }

    /**
     * Unlike getX, there is no vertical wrapping; only gap is added.
     */
    public float getY(float y, float gap, float gap2) {
        return y + gap;
    }

    /**
     * Fills buff, a row-major grid of buffWidth by buffHeight cells, with one class per cell, and
     * counts the classes in timezones[0], [1] and [2] (sea, ground, focused), so timezones needs
     * at least three slots. When out is non-null, it is refilled with the visible cities and their
     * cell positions.
     */
    public void getMap(float x, float y, float graphWidth, float graphHeight,
                       byte[] buff, float buffWidth, float buffHeight,
                       Map<CityInfo, Point> out, int[] timezones) {

        // The window start and width are clamped to the map width. xStep and yStep are raster
        // pixels per buffer cell, e.g. a 500-pixel-wide window drawn into 100 cells gives an xStep
        // of 5.
        float m_x = Math.min(mMapData.mWidth, Math.max(0, x));
        float m_w = Math.min(mMapData.mWidth, Math.max(0, graphWidth));
        float xStep = m_w / buffWidth;
        float yStep = graphHeight / buffHeight;

        // Cells that the loop never reaches keep -1.
        Arrays.fill(buff, (byte) -1);
        Arrays.fill(timezones, 0);

        for (int b_y = 0 ; b_y < (int) buffHeight ; ++b_y) {

            int idx_pre = (int) (b_y * buffWidth);

            for (int b_x = 0 ; b_x < (int) buffWidth ; ++b_x) {

                // todo: use interpolation?
                int m_y = (int) (y + (b_y * yStep));
                // Rows below the raster and indices outside it read as 0.
                byte value = 0;
                if (m_y < mMapData.mHeight) {
                    // Samples the middle of each cell's footprint. The column is wrapped by the
                    // width before and after adding half a step, so a window that crosses the
                    // right edge continues from column 0. With width 1000, m_x 990, xStep 5 and
                    // b_x 3: (1005 % 1000 + 2) % 1000 = 7.
                    int idx = ((int) (m_x + (b_x * xStep)) % mMapData.mWidth + (int) (xStep / 2)) % mMapData.mWidth
                            + (m_y + (int) (yStep / 2)) * mMapData.mWidth;
                    if (idx >= 0 && mMapData.mMap.length > idx) {
                        value = mMapData.mMap[idx];
                    }
                }

                // Stops before writing past buff; this early return also skips filling out.
                if (buff.length == (idx_pre + b_x)) {
                    Log.w(TAG, "[Worldtime MapModel] illegal index: " + b_x + "/" + buffWidth + " " + b_y + "/" + buffHeight);
                    return;
                }

                // A byte equal to the selected timezone becomes MARK_FOCUSED; any other byte not
                // equal to MARK_SEA becomes MARK_GROUND.
                int mapValue = value == mSelectedTZ ? MapData.MARK_FOCUSED : value != MapData.MARK_SEA ? MapData.MARK_GROUND : MapData.MARK_SEA;
                buff[idx_pre + b_x] = (byte) mapValue;

                switch (mapValue) {
                    case MapData.MARK_SEA:
                        ++timezones[0];
                        break;
                    case MapData.MARK_GROUND:
                        ++timezones[1];
                        break;
                    case MapData.MARK_FOCUSED:
                        ++timezones[2];
                        break;
                }
            }
        }

        if (out != null) {
            out.clear();
            // Right edge of the view after wrapping. When it is less than m_x, or the view spans
            // the whole map width, the x range splits into two intervals.
            float m_w2 = (m_x + m_w) % mMapData.mWidth;
            for (int i = 0 ; i < mCities.length ; ++i) {
                CityLocation loc = mCities[i];
                // With width 1000, m_x 900 and m_w 200, m_w2 is 100, so cities with x in [900,
                // 1000] or [0, 100] count. With m_w equal to the width, m_w2 equals m_x and the
                // split form accepts every x.
                boolean inRange = (m_w < mMapData.mWidth && m_x <= m_w2)
                        ? ((m_x <= loc.mCoord.x) && (loc.mCoord.x <= m_w2))
                        : ((m_x <= loc.mCoord.x) && (loc.mCoord.x <= mMapData.mWidth))
                        || ((0 <= loc.mCoord.x) && (loc.mCoord.x <= m_w2));
                if (inRange) {
                    if (y <= loc.mCoord.y && loc.mCoord.y <= y + graphHeight) {
                        Point p = new Point();
                        // Distance is measured forward from m_x with wrapping: in the example
                        // above, a city at x 50 gives 50 - 900 + 1000 = 150, which with an xStep
                        // of 2 is cell 75.
                        float distanceX = loc.mCoord.x - m_x;
                        if (distanceX < 0) {
                            distanceX += mMapData.mWidth;
                        }
                        p.x = (int) (distanceX / xStep);
                        p.y = (int) ((loc.mCoord.y - y) / yStep);
                        out.put(loc.mCity, p);
                    }
                }
            }
        }
    }

    public CityInfo getCity(int wtime, String name, int dst) {
        return CityUtils.findSameNameWTCity(mCities, wtime, name, dst);
    }

    /**
     * Linear scan that returns the first city whose coordinates compare equal, or null.
     */
    public CityInfo getCity(double lat, double lng) {
        CityInfo.LatLng latLng = new CityInfo.LatLng(lat, lng);
        for (CityLocation loc : mCities) {
            if (CityInfo.compareCoordinates(loc.mCity.getLatLng(), latLng) == 0) {
                return loc.mCity;
            }
        }
        return null;
    }

    /**
     * Builds a new array in mCities' current order on each call.
     */
    public CityInfo[] getCities() {
        int size = mCities.length;
        CityInfo[] cities = new CityInfo[size];
        for (int i = 0 ; i < size ; ++i) {
            cities[i] = mCities[i].mCity;
        }
        return cities;
    }

    /**
     * Searches column x outward from the middle of the clamped range [y1, y2], checking py + dy
     * before py - dy, and returns the first nonzero mark or -1. For y1 10 and y2 20, num is 5 and
     * py is 15, visiting rows 15, 15, 16, 14, 17, 13, 18, 12, 19, 11. When y2 - y1 is below 2, num
     * is 0 and -1 is returned without a read. x is used unclamped, so it has to lie in [0, width).
     */
    public byte getTimezone(float x, float y1, float y2) {
        if (y1 < 0) y1 = 0;
        if (y2 >= mMapData.mHeight) y2 = mMapData.mHeight - 1;
        y1 = y1 > y2 ? y2 : y1;
        int num = (int) ((y2 - y1) / 2f);
        int py = (int) ((y2 + y1) / 2f);
        byte value = -1;
        for (int dy = 0; dy < num; dy++) {
            value = mMapData.mMap[(py + dy) * mMapData.mWidth + (int) x];
            if (value != 0) {
                break;
            }
            value = mMapData.mMap[(py - dy) * mMapData.mWidth + (int) x];
            if (value != 0) {
                break;
            }
        }
        return value != 0 ? value : -1;
    }

    /**
     * Mercator projection into raster pixels. x is mOriginX plus the longitude at width/360 pixels
     * per degree, wrapped into the width. y is mOriginY minus p·ln(tan(45° + lat/2)), with p =
     * width/(2π). With width 360 and mOriginX 180, longitude 90 gives x 270 and longitude -180
     * gives 0. Latitude 0 gives tan(π/4) = 1 and ln 1 = 0, so y = mOriginY.
     */
    public void convertLocationToCoord(double lat, double lng, PointF point) {
        int x = mMapData.mOriginX + (int) (lng * (mMapData.mWidth / 360f));
        if (x >= mMapData.mWidth) {
            x %= mMapData.mWidth;
        } else if (x < 0) {
            x += mMapData.mWidth;
        }
        double radLat = (lat / 2d + 45d) * DEG2RAD;
        // Latitudes of 90 and above would push the angle to or past π/2, where tan becomes huge or
        // negative; capping keeps the logarithm defined.
        if (radLat >= Math.PI / 2) {
            radLat = Math.PI / 2;
        }
        double p = mMapData.mWidth / (2d * Math.PI);
        int y = mMapData.mOriginY - (int) (p * Math.log(Math.tan(radLat)));
        point.set(x, y);
    }

    private void convertLocationToCoord(CityInfo city, PointF point) {
        convertLocationToCoord(city.getLatLng().latitude, city.getLatLng().longitude, point);
    }

    /**
     * Reverses convertLocationToCoord: lat is 2·atan(e^((mOriginY - y)/p)) in degrees minus 90,
     * and lng assumes longitude 0 sits at width / 2. y = mOriginY gives atan(1)·360/π - 90 = 0,
     * and x = width/2 gives 0. Points outside the raster are logged and give (0, 0).
     */
    CityInfo.LatLng convertCoordToLocation(float x, float y) {
        if (x < 0 || x >= mMapData.mWidth || y < 0 || y >= mMapData.mHeight) {
            Log.i(TAG, "convertCoordToLocation: illegal argument(x=" + x + ", y=" + y + ")");
            return new CityInfo.LatLng(0.0, 0.0);
        }

        double p = mMapData.mWidth / (2 * Math.PI);
        double radLat = (mMapData.mOriginY - y) / p;
        double lat = Math.atan(Math.exp(radLat)) * 360 / Math.PI - 90;

        double lng = 360 * ((x / mMapData.mWidth) - 0.5);

        return new CityInfo.LatLng(lat, lng);
    }

    /**
     * Skips cities numbered 0 or above 9999 and projects the rest once, in input order; the
     * constructor sorts the result.
     */
    private void setCityList(List<CityInfo> cities) {
        ArrayList<CityLocation> list = new ArrayList<>();
        final int size = cities.size();
        for (int i = 0 ; i < size ; ++i) {
            CityInfo city = cities.get(i);
            if (city.getCityNo() == 0 || city.getCityNo() > 9999) {
                continue;
            }
            CityLocation loc = new CityLocation(city);
            convertLocationToCoord(city, loc.mCoord);
            list.add(loc);
            if (PRINT_DEBUG_LOG) {
                Log.d(TAG, "[Worldtime MapModel] added city");
                Log.d(TAG, "  name: " + loc.mCity.getCityName());
                Log.d(TAG, "  Loc: " + loc.mCity.getLatLng().latitude + ", " + loc.mCity.getLatLng().longitude);
                Log.d(TAG, "  Loc in model: " + loc.mCoord.x + ", " + loc.mCoord.y);
                Log.d(TAG, "  timezone: " + loc.mCity.getTimeZone());
                Log.d(TAG, "  timezoneStr: " + loc.mCity.getTimeZoneString());
                Log.d(TAG, "  profileNo: " + loc.mCity.getCityNo());
                Log.d(TAG, "  group: " + loc.mCity.getGroup());
            }
        }
        mCities = list.toArray(new CityLocation[list.size()]);
    }

}
