/*
 * Turns a list of GPS points into a Path scaled to fit a box, along with the screen points whose
 * max METs reach the marker threshold. The public static entry point is synchronized and runs on
 * one lazily created instance. getCoursePlotInternal finds the bounding box of the points, chooses
 * one scale factor for both axes from the tighter side, and works out the offsets. The static
 * getCoursePlot then maps each point through getX and getY, which repeat the same +180/+90 shift
 * so that they agree with the stored minimums.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom;

import android.graphics.Path;

import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ShareCourseModel;

import java.util.ArrayList;
import java.util.List;

public class ShareCoursePresenter {

    /** マーカー表示METS閾値 */
    private static final int METS_PLOT_THRESHOLD = 3;

    private static ShareCoursePresenter sInstance = null;

    public synchronized static ShareCourseModel getCoursePlot(List<LocationModel> courseList, int baseWidth, int baseHeight, int maxWidth, boolean isAspectRate) {
        return getInstance().getCoursePlotInternal(courseList, baseWidth, baseHeight, maxWidth, isAspectRate);
    }

    private static ShareCoursePresenter getInstance() {
        if (sInstance == null) {
            sInstance = new ShareCoursePresenter();
        }
        return sInstance;
    }

    private ShareCoursePresenter() {
        //Nothing to do.
    }

    private ShareCourseModel getCoursePlotInternal(List<LocationModel> courseList, int baseWidth, int baseHeight, int maxWidth, boolean isAspectRate) {

        // A zero width or height returns the placeholder model before the list is checked, so it
        // takes priority even over a null list, which would otherwise return null.
        if (baseWidth == 0 || baseHeight == 0) {
            //エラー
            return createZeroList();
        }

        if (courseList == null) {
            return null;
        }


        double minLongitude = Double.MAX_VALUE;
        double minLatitude = Double.MAX_VALUE;
        double maxLongitude = -Double.MAX_VALUE;
        double maxLatitude = -Double.MAX_VALUE;
        for (LocationModel location : courseList) {
            // Shifting by 180 and 90 keeps both coordinates non-negative, and every minimum and
            // difference below is taken on this shifted range.
            double longitude = location.getLongitude() + 180;
            double latitude = location.getLatitude() + 90;
            if (longitude < minLongitude) {
                minLongitude = longitude;
            }
            if (latitude < minLatitude) {
                minLatitude = latitude;
            }
            if (longitude > maxLongitude) {
                maxLongitude = longitude;
            }
            if (latitude > maxLatitude) {
                maxLatitude = latitude;
            }
        }

        double longitudeDiff = maxLongitude - minLongitude;
        double latitudeDiff = maxLatitude - minLatitude;

        float baseOffsetX;
        float baseOffsetY;
        float baseRate;

        // maxWidth is taken off both dimensions as a margin before dividing. Example: a 300x200
        // box with maxWidth 20 and spans of 0.01 and 0.005 gives rateWidth 28000 and rateHeight
        // 36000, so the width rate is used. A span of 0 is a double division by zero and gives
        // Infinity or NaN rather than throwing.
        double rateWidth = ((double) baseWidth - (double) maxWidth) / longitudeDiff;
        double rateHeight = ((double) baseHeight - (double) maxWidth) / latitudeDiff;

        if (rateHeight < rateWidth) {
            baseRate = (float) rateHeight;
            if (isAspectRate) {
                baseOffsetY = (float) maxWidth / 2.0f;
                baseOffsetX = baseOffsetY + (float) ((double) baseWidth - longitudeDiff * baseRate) / 2.0f;
            } else {
                baseOffsetX = (float) maxWidth / 2.0f;
                baseOffsetY = baseOffsetX;
            }
        } else {
            baseRate = (float) rateWidth;
            // Continuing the example, offsetX is 10 and offsetY is 10 + (200 - 0.005 * 28000) / 2
            // = 40. Without isAspectRate, both offsets stay at 10.
            if (isAspectRate) {
                baseOffsetX = (float) maxWidth / 2.0f;
                baseOffsetY = baseOffsetX + (float) ((double) baseHeight - latitudeDiff * baseRate) / 2.0f;
            } else {
                baseOffsetX = (float) maxWidth / 2.0f;
                baseOffsetY = baseOffsetX;
            }
        }

        // Fewer than two points gives the placeholder instead of a one-point path. This includes
        // an empty list, whose minimums stay at Double.MAX_VALUE.
        if (courseList.size() < 2) {
            return createZeroList();
        }

        return getCoursePlot(courseList, baseOffsetX, baseOffsetY, latitudeDiff, minLongitude, minLatitude, baseRate);
    }

    private ShareCourseModel createZeroList() {
        // The placeholder is a zero-length path at the origin plus an empty marker list, so
        // callers still receive a complete model.
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo(0.0f, 0.0f);
        ArrayList<Float[]> metsList = new ArrayList<>();

        ShareCourseModel model = new ShareCourseModel();
        model.setCoursePath(path);
        model.setMetsPointList(metsList);
        return model;
    }

    private static ShareCourseModel getCoursePlot(List<LocationModel> courseList, float baseOffsetX, float baseOffsetY, double latitudeDiff, double minLongitude, double minLatitude, float baseRate) {
        Path path = new Path();
        ArrayList<Float[]> metsList = new ArrayList<>();

        LocationModel location = courseList.get(0);
        float x0 = getX(location.getLongitude(), minLongitude, baseRate, baseOffsetX);
        float y0 = getY(location.getLatitude(), minLatitude, latitudeDiff, baseRate, baseOffsetY);
        // The first point opens the path with moveTo and later points are joined with lineTo. Each
        // point, including the first, is checked against the threshold on its own.
        path.moveTo(x0, y0);

        if (location.getMaxMets() >= METS_PLOT_THRESHOLD) {
            metsList.add(new Float[]{x0, y0});
        }

        for (int i = 1; i < courseList.size(); i++) {
            location = courseList.get(i);
            float x = getX(location.getLongitude(), minLongitude, baseRate, baseOffsetX);
            float y = getY(location.getLatitude(), minLatitude, latitudeDiff, baseRate, baseOffsetY);
            path.lineTo(x, y);

            if (location.getMaxMets() >= METS_PLOT_THRESHOLD) {
                metsList.add(new Float[]{x, y});
            }
        }

        ShareCourseModel model = new ShareCourseModel();
        model.setCoursePath(path);
        model.setMetsPointList(metsList);
        return model;
    }

    private static float getX(double x, double baseLongitude, double resizeRate, float baseOffsetX) {
        // x grows with longitude, and the minimum longitude maps exactly to baseOffsetX.
        return baseOffsetX + (float) ((x + 180.0 - baseLongitude) * resizeRate);
    }

    private static float getY(double y, double baseLatitude, double latitudeDiff, double resizeRate, float baseOffsetY) {
        // Latitude is flipped so that north is up. The highest latitude maps to baseOffsetY and
        // the lowest to baseOffsetY + latitudeDiff * resizeRate.
        return baseOffsetY + (float) ((latitudeDiff - (y + 90.0 - baseLatitude)) * resizeRate);
    }
}
