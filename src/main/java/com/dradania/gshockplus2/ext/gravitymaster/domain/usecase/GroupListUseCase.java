/*
 * Turns group-stamp entities loaded by GroupListSource into list rows and hands them, wrapped in a
 * GroupListModel, to a GroupListUseCaseOutput. Each loadData overload makes a fresh
 * GroupListSource with this object as its GroupListSourceOutput, and the results arrive in
 * setGroupList. Each row takes its title and id from the group, one map point per stamp, and its
 * time and country code from the group's first stamp.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupListSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupListSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListRowModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.util.GDateFormat;
import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupListUseCase implements GroupListSourceOutput {

    private GroupListUseCaseOutput callback;

    public GroupListUseCase(GroupListUseCaseOutput callback) {
        this.callback = callback;
    }

    /**
     * Loads by device id. A new source is made on each call, so no state carries over between
     * loads.
     */
    public void loadData(int deviceId) {
        GroupListSource source = new GroupListSource(this);
        source.loadData(deviceId);
    }

    /**
     * Loads by country code, date range, page and type, and passes all five values to the source.
     */
    public void loadData(String worldCode, Date startDate, Date endDate, int page, int type) {
        GroupListSource source = new GroupListSource(this);
        source.loadData(worldCode, startDate, endDate, page, type);
    }

    /**
     * Builds one row per group, keeping the source order; max is passed through unchanged into
     * the list model.
     */
    @Override
    public void setGroupList(List<GmGroupStampEntity> groupStampList, int max, int page) {
        List<GroupListRowModel> groupList = new ArrayList<GroupListRowModel>();

        // One formatter from the shared DateFormatManager instance serves every row of this batch.
        GDateFormat df = DateFormatManager.getInstance().getList();

        for (GmGroupStampEntity gmGroupStampEntity: groupStampList) {
            int groupId;
            List<Point> listPoint;

            String worldCode = null;
            String title = gmGroupStampEntity.getGroup().getTitle();

            groupId = gmGroupStampEntity.getGroup().getGroupId();

            listPoint = new ArrayList<>();

            List<GmMissionStampEntity> listStamp = gmGroupStampEntity.getStamps();

            // time and worldCode stay null when the group has no stamps.
            Date time = null;
            for (GmMissionStampEntity gmMissionStampEntity : listStamp) {

                // The stamp at index 0 supplies the row's date and country code. Later stamps only
                // add points.
                if (listStamp.indexOf(gmMissionStampEntity) == 0) {
                    time = gmMissionStampEntity.getTime();
                    worldCode = gmMissionStampEntity.getCountryCode();
                }
                // Each point comes from a GroupStampModel, so the row's points follow the stamp
                // order.
                GroupStampModel m = new GroupStampModel(gmMissionStampEntity);

                listPoint.add(m.getPoint());
            }

            String dateString = df.format(time);
            GroupListRowModel model = new GroupListRowModel(groupId, listPoint, title, dateString, worldCode, time);

            groupList.add(model);
        }

        // Without a callback the rows are still built, but they are discarded.
        if (this.callback != null) {
            GroupListModel listModel = new GroupListModel(groupList, max);
            this.callback.setGroupListModel(listModel);
        }
    }

    /**
     * Splits on commas with limit -1, so trailing empty fields are kept, then parses the first
     * three fields as latitude, longitude and altitude. A blank or non-numeric field throws
     * NumberFormatException. Longitude goes first to the converter.
     */
    private Point getPoint(String location) {

        Log.d("GroupListUseCase", "getPoint:" + location);

        String[] spl = location.split(",", -1);

        double lat = Double.parseDouble(spl[0]);
        double lon = Double.parseDouble(spl[1]);
        double alt = Double.parseDouble(spl[2]);

        return BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(lon, lat);
    }

}
