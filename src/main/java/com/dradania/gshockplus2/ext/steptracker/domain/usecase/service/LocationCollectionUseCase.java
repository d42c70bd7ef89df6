/*
 * Stores and reads location points through LocationDataSource and derives values from them. Adding
 * a point clears ActivityDataCache first. The three-argument getLocationList tags each point with
 * the max METs of the half-hour activity block it falls in, moving forward through the blocks as
 * point times increase. getMovingDistance sums the straight-line distances between consecutive
 * points and formats the total in km or miles, according to the unit setting.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.service;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.UnitConverter;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.LocationDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityHourModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.UnitSettingUseCase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocationCollectionUseCase {

    public static boolean addLocationData(Date date, double latitude, double longitude, double altitude) {
        // The cache is cleared before the write, whether or not the write then succeeds.
        ActivityDataCache.clearCache();
        return LocationDataSource.addLocationData(date, latitude, longitude, altitude);
    }

    public static List<LocationModel> getLocationList(Date fromDate, Date toDate) {
        List<LocationEntity> list = LocationDataSource.getLocationList(fromDate, toDate);
        List<LocationModel> locations = new ArrayList<>();
        for (LocationEntity entity : list) {
            locations.add(new LocationModel(entity));
        }
        return locations;
    }

    public static LocationEntity getLastLocation() {
        return LocationDataSource.getLastLocation();
    }

    //Add MaxMets value to map point.
    public static List<LocationModel> getLocationList(Date fromDate, Date toDate, List<ActivityHourModel> list) {

        // A UTC zone whose raw offset is replaced by the home setting, so hours and minutes are
        // read in home local time with no daylight shift.
        TimeZone mTz = TimeZone.getTimeZone("UTC");
        mTz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        //Blocks of time
        Calendar mTimeEntryBoundaryCalendar = Calendar.getInstance(mTz);
        mTimeEntryBoundaryCalendar.setTime(fromDate);
        // Index of the half-hour block, assuming list starts at midnight: a fromDate of 13:45
        // gives 13 * 2 = 26, plus 1 because the minute is 30 or more, so 27.
        int mTimeBlockIndex = mTimeEntryBoundaryCalendar.get(Calendar.HOUR_OF_DAY) * 2;
        int mMinutesOffset = mTimeEntryBoundaryCalendar.get(Calendar.MINUTE);
        if (mMinutesOffset >= 30) {
            mTimeBlockIndex += 1;
        }
        // The first boundary is fromDate plus 30 minutes, so 13:45 gives 14:15, not the block edge
        // at 14:00.
        mTimeEntryBoundaryCalendar.add(Calendar.MINUTE, 30);

        Calendar mLocationEntryBoundaryCalendar = Calendar.getInstance(mTz);
        List<LocationEntity> locationEntities = LocationDataSource.getLocationList(fromDate, toDate);
        List<LocationModel> locations = new ArrayList<>();
        for (LocationEntity entity : locationEntities) {
            LocationModel locationModel = new LocationModel(entity);
            mLocationEntryBoundaryCalendar.setTime(entity.getDate());
            if (null != list) {
                // Moves one block per 30 minutes while the point is later than the boundary,
                // stopping at the last element of list. The index never moves back, so points must
                // arrive in ascending time order.
                while ((mTimeEntryBoundaryCalendar.before(mLocationEntryBoundaryCalendar))
                        && (mTimeBlockIndex + 1 < list.size())) {
                    mTimeEntryBoundaryCalendar.add(Calendar.MINUTE, 30);
                    mTimeBlockIndex++;
                }
                locationModel.setMaxMets(list.get(mTimeBlockIndex).getMaxMets());
            } else {
                // Without activity data, every point gets zero.
                locationModel.setMaxMets(0);
            }
            locations.add(locationModel);
        }
        return locations;
    }

    public static String getMovingDistance(Date start, Date end) {

        List<LocationModel> list = getLocationList(start, end);
        return getMovingDistance(list);
    }

    private static String getMovingDistance(List<LocationModel> list) {
        String distance = "0.00";
        // A null or empty list, or a single point, leaves the result at "0.00".
        if (null != list && list.size() > 0) {
            float mTotalDistanceMeters = 0;
            LocationModel start = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                LocationModel next = list.get(i);
                mTotalDistanceMeters += getMovingDistance(start.getLatitude(), start.getLongitude(), next.getLatitude(), next.getLongitude());
                start = next;
            }

            float statDistanceNumber = 0;
            String homeUnit = UnitSettingUseCase.getUnitData().getMeasure();
            if (UnitSettingUseCase.UNIT_MEASURE_MI.equals(homeUnit)) {
                // On the miles path, meters become km, UnitConverter returns a string, and that
                // string is parsed back into a float before formatting.
                statDistanceNumber = Float.parseFloat(UnitConverter.getMiFromKm(mTotalDistanceMeters / 1000));
            } else {
                statDistanceNumber = mTotalDistanceMeters / 1000;
            }
            // Locale.US keeps a dot as the decimal separator; 1234.5 m in km gives "1.23".
            distance = String.format(Locale.US, "%.2f", statDistanceNumber);
        }
        return distance;
    }

    public static float getMovingDistance(double srcLatitude, double srcLongitude,
                                          double distLatitude, double distLongitude) {
        float[] results = new float[3];
        Location.distanceBetween(srcLatitude, srcLongitude, distLatitude, distLongitude, results);
        // Index 0 holds the distance in meters; the bearings written to indexes 1 and 2 are not
        // used.
        return results[0];
    }
}
