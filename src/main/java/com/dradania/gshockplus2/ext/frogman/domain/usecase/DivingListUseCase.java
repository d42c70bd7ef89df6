/*
 * Turns stored diving logs into model objects for a listener. Either loadData overload creates a
 * fresh LogListSource with this object as its output, so results arrive later through
 * setDivingLogListModel or setDivingLogList. Both of those hand a DivingLogListModel to the
 * DivingListUseCaseOutput given at construction. setDivingLogList runs a further per-log query to
 * build each log's point models before forwarding. The static delete goes straight to
 * LogListSource and needs no instance.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase;

import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSourceOutput;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogListModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DivingListUseCase implements LogListSourceOutput {
    private DivingListUseCaseOutput callback;
    private static final int MAX = 6;

    public DivingListUseCase(DivingListUseCaseOutput callback) {
        this.callback = callback;
    }

    /**
     * Loads by group number and returns nothing here; the source reports back through this
     * object's LogListSourceOutput methods.
     */
    public void loadData(int groupNum) {
        LogListSource source = new LogListSource(this);
        source.loadData(groupNum);
    }

    /**
     * Loads one device's logs between begin and end, paging with offset and limit. Each call makes
     * a new source, so calls share no source state.
     */
    public void loadData(String deviceUuid, Date begin, Date end, int offset, int limit) {
        LogListSource source = new LogListSource(this);
        source.loadData(deviceUuid, begin, end, offset, limit);
    }

    @Override
    public void setDivingLogListModel(DivingLogListModel model) {
        if(callback != null) {
            callback.setDivingLogListModel(model);
        }
    }

    /**
     * Converts each entity to a DivingLogModel in input order and passes count unchanged into the
     * list model. Each log's points are fetched using the log's group number. MapHelper splits
     * each point's location string into doubles, and the first three fill the point's coordinate
     * arguments in order. The point's last argument is null, and the log model's eighth argument
     * is an empty string.
     */
    @Override
    public void setDivingLogList(List<FMDivingLogEntity> entities, int count) {

        List<DivingLogModel> divingLogModelList = new ArrayList<>();
        for(FMDivingLogEntity logEntity : entities) {
            List<FMDivingPointEntity> pointList = LogListSource.findDivingPointListByLogId(logEntity.getGroupNum());
            ArrayList<DivingPointModel> pointModels = new ArrayList<>();
            for(FMDivingPointEntity pointEntity : pointList) {
                double[] coordinates = MapHelper.convertLocationToDoubleFromString(pointEntity.getLatlngalt());
                DivingPointModel divingPointModel =
                        new DivingPointModel(
                                pointEntity.getGroupNum(),
                                pointEntity.getLogType(),
                                pointEntity.getDeviceid(),
                                pointEntity.getStart(),
                                pointEntity.getEnd(),
                                pointEntity.getCountryCode(),
                                coordinates[0],
                                coordinates[1],
                                coordinates[2],
                                null);
                pointModels.add(divingPointModel);
            }
            DivingLogModel divingLogModel =
                    new DivingLogModel(
                            logEntity.getLogId(),
                            logEntity.getGroupNum(),
                            logEntity.getTitle(),
                            logEntity.getDeviceid(),
                            logEntity.getCreated(),
                            logEntity.getMemo(),
                            logEntity.getCountryCode(),
                            "",
                            pointModels
                    );
            divingLogModelList.add(divingLogModel);
        }
        if(callback != null) {
            callback.setDivingLogListModel(new DivingLogListModel(divingLogModelList, count));
        }
    }

    /**
     * Returns whatever LogListSource.delete reports for the given group numbers.
     */
    public static boolean delete(List<Integer> groupNum) {
        boolean result = LogListSource.delete(groupNum);
        if(result) {
            for(Integer integer : groupNum) {
                integer.intValue();
            }
        }
        return result;
    }
}
