package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.service;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.UnitConverter;
import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityHourModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Manage location information
 *
 */
public class LocationCollectionUseCase {

    /**
     * Register the current location information in the local DB
     *
     * @param date Date and time
     * @param latitude Current location latitude
     * @param longitude Current location longitude
     * @return true:success / false:failure
     */
    public static boolean addLocationData(Date date, double latitude, double longitude) {
        // The cache is cleared before the write and stays cleared even when the write returns
        // false.
        ActivityDataCache.clearCache();
        return MDWLocationDataSource.addLocationData(date, latitude, longitude);
    }

    /**
     * Get list of location information during period of second parameter.
     *
     * @param dateStart Date and time start
     * @param dateEnd Date and time end
     * @return Location information list
     */
    public static List<MDWLocationModel> getLocationList(Date dateStart, Date dateEnd) {
        List<MDWLocationModel> modelList = new ArrayList<>();
        // The third argument is passed as true here and in the METs overload.
        for (MDWLocationTimeEntity entity : MDWLocationDataSource.getLocationList(dateStart, dateEnd, true)) {
            modelList.add(new MDWLocationModel(entity));
        }
        return modelList;
    }

    /**
     * Get the latest location information.
     *
     * @return location information
     */
    public static MDWLocationTimeEntity getLastLocation() {
        return MDWLocationDataSource.getLastLocation();
    }

    /**
     * Get list of location information during period of second parameter.
     *
     * @param dateStart Date and time start
     * @param dateEnd Date and time end
     * @param metsList METs list
     * @return Location information list
     */
    public static List<MDWLocationModel> getLocationList(Date dateStart, Date dateEnd, List<ActivityHourModel> metsList) {

        // Time zone settings
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // A UTC base with the home offset as its raw offset, so HOUR_OF_DAY and MINUTE are in home
        // time with no daylight-saving rule applied.
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());

        // Calendar of start time
        Calendar calStart = Calendar.getInstance(timeZone);
        calStart.setTime(dateStart);
        // Example: 13:45 gives 13 * 2 = 26, and minute 45 >= 30 adds 1, so index 27.
        int metIndex = calStart.get(Calendar.HOUR_OF_DAY) * 2;// The METs data item is set every 30 minutes.
        if (calStart.get(Calendar.MINUTE) >= 30) {
            metIndex++;
        }
        // From here on, calStart and metIndex move together, 30 minutes per index step.
        calStart.add(Calendar.MINUTE, 30);

        // Calendar of end time
        Calendar calEnd = Calendar.getInstance(timeZone);

        List<MDWLocationModel> modelList = new ArrayList<>();
        // Get localalized position information
        for (MDWLocationTimeEntity entity : MDWLocationDataSource.getLocationList(dateStart, dateEnd, true)) {
            MDWLocationModel model = new MDWLocationModel(entity);
            // calEnd is reused for each entity and only holds that entity's time.
            calEnd.setTime(entity.getDate());
            // Set METS value (max)
            if (metsList != null) {
                // Advances one slot at a time until calStart reaches the location time, stopping
                // at the last list index so metIndex stays in range.
                while (calStart.before(calEnd) && (metIndex + 1) < metsList.size()) {
                    calStart.add(Calendar.MINUTE, 30);
                    metIndex++;
                }
                model.setMaxMets(0);
            } else {
                model.setMaxMets(0);
            }
            modelList.add(model);
        }

        return modelList;
    }

    /**
     * Get moving distance at specified time
     *
     * @param dateStart terget start date
     * @param dateEnd date
     * @return moving distance, 0.00 on failure
     */
    public static String getMovingDistance(Date dateStart, Date dateEnd) {
        List<MDWLocationModel> locationList = getLocationList(dateStart, dateEnd);
        return getMovingDistance(locationList);
    }

    /**
     * Calculate moving distance from the location information list
     *
     * @param locationList location information list
     * @return moving distance, 0.00 on failure
     */
    private static String getMovingDistance(List<MDWLocationModel> locationList) {
        float distaceSum = 0;
        // Fewer than two points give zero: an empty or null list returns here, and a single point
        // skips the loop and is formatted as "0.00".
        if (locationList == null || locationList.size() <= 0) {
            return "0.00";
        } else {
            // Moving distance calculation
            MDWLocationModel firstLocation;
            MDWLocationModel secondLocation;
            firstLocation = locationList.get(0);
            // Sums consecutive legs in list order, so the result is path length, not start-to-end
            // distance.
            for (int index = 1; index < locationList.size(); index++) {
                secondLocation = locationList.get(index);
                distaceSum += getMovingDistance(firstLocation.getLatitude(), firstLocation.getLongitude(),
                        secondLocation.getLatitude(), secondLocation.getLongitude());
                firstLocation = secondLocation;
            }
        }
        // distanceBetween yields meters, and both branches divide by 1000 first. Example: 2500 m
        // gives "2.50" in km. The literal must match UNIT_MEASURE_MI.
        if ("Miles".equals(MDWUnitSettingUseCase.getUnitData().getMeasure())) {
            // The values are converted to miles.
            distaceSum = Float.parseFloat(UnitConverter.getMiFromKm(distaceSum / 1000));
        } else {
            // The values are converted to kilometers.
            distaceSum = distaceSum / 1000;
        }
        // Locale.US keeps the decimal separator a period whatever the device locale is.
        return String.format(Locale.US, "%.2f", distaceSum);
    }

    /**
     * Calculate direct distance from latitude and longitude
     *
     * @param latitude1 latitude 1
     * @param longitude1 longitude 1
     * @param latitude2 latitude 2
     * @param longitude2 longitude 2
     * @return distance
     */
    public static float getMovingDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // distanceBetween needs an array of length at least 1. Index 0 receives the distance in
        // meters; indices 1 and 2 receive the bearings.
        float[] data = new float[3];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, data);
        return data[0];
    }
}
