/*
 * Wraps FMLocationDataSource to store and read collected locations, converting entities to
 * FMLocationModel. It also measures the distance between coordinate pairs with Android's
 * Location.distanceBetween. Every member is static, so no instance is needed.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase.service;

import android.location.Location;

import com.dradania.gshockplus2.ext.frogman.data.datasource.FMLocationDataSource;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMLocationModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationCollectionUseCase {
    public LocationCollectionUseCase() {
    }

    /**
     * Returns the data source's success flag for the stored point.
     */
    public static boolean addLocationData(Date recevieDateTime, double latitude, double longitude) {
        return FMLocationDataSource.addLocationData(recevieDateTime, latitude, longitude);
    }

    /**
     * Keeps the data source's order; an empty source result yields an empty list.
     */
    public static List<FMLocationModel> getLocationList(Date triggerStartDate, Date triggerEndDate) {
        List<FMLocationModel> modelList = new ArrayList<>();
        List<FMLocationEntity> list = FMLocationDataSource.getLocationList(triggerStartDate, triggerEndDate);
        for (FMLocationEntity entity : list) {
            modelList.add(new FMLocationModel(entity));
        }

        return modelList;
    }

    /**
     * Returns the entity itself rather than a model, unlike getLocationList.
     */
    public static FMLocationEntity getLastLocation() {
        return FMLocationDataSource.getLastLocation();
    }

    private static String getMovingDistance(List<FMLocationModel> list) {
        String distanceText = "0.00";

        if (null != list && list.size() > 0) {
            FMLocationModel model = list.get(0);
            float distanceValue = 0;
            for (int i = 1; i < list.size(); ++i) {
                FMLocationModel nextModel = list.get(i);
                distanceValue += getMovingDistance(model.getLatitude(), model.getLongitude(), nextModel.getLatitude(), nextModel.getLongitude());
                model = nextModel;
            }

            distanceText = String.format(Locale.US, "%.2f", distanceValue);
        }

        return distanceText;
    }

    /**
     * Location.distanceBetween puts the distance in meters at index 0 and bearings after it. Only
     * the distance is returned, as a float.
     */
    public static float getMovingDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[3];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);

        return results[0];
    }
}
