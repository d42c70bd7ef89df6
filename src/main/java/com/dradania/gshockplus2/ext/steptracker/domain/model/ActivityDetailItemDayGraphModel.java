/*
 * Day-graph item of the activity detail list, bundling start and end calendars, per-day models, a
 * title, a total step count and locations. The day and location lists are placed into new lists,
 * so later changes to the caller's lists don't reach it, while the calendars are stored as passed.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityDetailItemDayGraphModel extends ActivityDetailItemBaseModel {
    public Calendar getCalendarStart() {
        return calendarStart;
    }

    private final Calendar calendarStart;

    public Calendar getCalendarEnd() {
        return calendarEnd;
    }

    private final Calendar calendarEnd;

    public List<ActivityDayModel> getDateDataList() {
        return dateDataList;
    }

    private final List<ActivityDayModel> dateDataList;

    public String getTitle() {
        return title;
    }

    private final String title;

    public long getTotalStepCount() {
        return totalStepCount;
    }

    private final long totalStepCount;

    public ArrayList<LocationModel> getLocationList() {
        return locationList;
    }

    private final ArrayList<LocationModel> locationList;

    public ActivityDetailItemDayGraphModel(
            int type,
            Calendar calendarStart,
            Calendar calendarEnd,
            List<ActivityDayModel> dateDataList,
            String title,
            long totalStepCount,
            List<LocationModel> locationList
    ) {
        super(type);
        this.calendarStart = calendarStart;
        this.calendarEnd = calendarEnd;
        this.dateDataList = new ArrayList<>(dateDataList);
        this.title = CopyData.copy(title);
        this.totalStepCount = totalStepCount;
        // A null locationList throws here because addAll needs a collection; a null dateDataList
        // throws in the same way at the ArrayList constructor above.
        this.locationList = new ArrayList<>();
        this.locationList.addAll(locationList);
    }

}
