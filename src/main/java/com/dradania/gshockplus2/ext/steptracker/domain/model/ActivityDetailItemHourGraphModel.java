/*
 * Hour-graph item of the activity detail list that folds its incoming hour models in pairs into
 * one model per output index. It also keeps a title, a total step count, a new list of the given
 * locations, and a SharedStepTrackerModel built from the one passed in.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import com.dradania.gshockplus2.ext.common.util.CopyData;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityDetailItemHourGraphModel extends ActivityDetailItemBaseModel {
    public Calendar getCalendar() {
        return calendar;
    }

    private final Calendar calendar;

    public List<ActivityHourModel> getHourDataList() {
        return hourDataList;
    }

    private final List<ActivityHourModel> hourDataList;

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

    private final SharedStepTrackerModel sharedModel;

    public SharedStepTrackerModel getSharedModel() {
        return sharedModel;
    }

    public ActivityDetailItemHourGraphModel(
            int type,
            Calendar calendar,
            List<ActivityHourModel> hourDataList,
            String title,
            long totalStepCount,
            List<LocationModel> locationList,
            SharedStepTrackerModel sharedStepTrackerModel
    ) {
        super(type);
        this.calendar = calendar;
        this.hourDataList = new ArrayList<>();
        // i moves by two per pass, once in get(i++) and once in ++i, while j moves by one, so
        // elements 0 and 1 merge into index 0 and elements 2 and 3 into index 1; 48 entries give
        // 24. The list needs an even size, since with an odd count the last get(i) reads past the
        // end.
        for (int i = 0, j = 0; i < hourDataList.size(); ++i, ++j) {
            ActivityHourModel modelAMPM = hourDataList.get(i++);
            ActivityHourModel modelPM = hourDataList.get(i);
            // The merged model takes the first element's date and the new index j.
            this.hourDataList.add(modelAMPM.add(modelAMPM.getDate(), j, modelPM));
        }
        this.title = CopyData.copy(title);
        this.totalStepCount = totalStepCount;
        this.locationList = new ArrayList<>();
        this.locationList.addAll(locationList);
        this.sharedModel = new SharedStepTrackerModel(sharedStepTrackerModel);
    }
}
