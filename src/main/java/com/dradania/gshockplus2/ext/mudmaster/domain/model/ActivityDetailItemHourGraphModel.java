/*
 * Holds one hourly graph item for a detail view: a calendar, the hour entries, a title and a total
 * step count. The constructor copies the hour list into a new ArrayList and passes the title
 * through CopyData.copy. The calendar is stored as given, so changes to the caller's Calendar show
 * through getCalendar.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityDetailItemHourGraphModel extends ActivityDetailItemBaseModel {
    private final Calendar calendar;

    private final List<ActivityHourModel> hourDataList;

    private final String title;

    private final long totalStepCount;

    public Calendar getCalendar() {
        return calendar;
    }

    public List<ActivityHourModel> getHourDataList() {
        return hourDataList;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalStepCount() {
        return totalStepCount;
    }

    public ActivityDetailItemHourGraphModel(
            int type,
            Calendar calendar,
            List<ActivityHourModel> hourDataList,
            String title,
            long totalStepCount) {

        super(type);

        this.calendar = calendar;

        this.hourDataList = new ArrayList<>();
        // ArrayList.addAll throws NullPointerException on a null argument, so callers must pass a
        // list, possibly an empty one.
        this.hourDataList.addAll(hourDataList);

        this.title = CopyData.copy(title);

        this.totalStepCount = totalStepCount;
    }
}
