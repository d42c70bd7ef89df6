/*
 * Turns a stored dive log into a DivingLogModel for display. loadData hands an id to a
 * LogDetailSource with this object as its output, and the source reports back through
 * setDivingLogDetail. That method sorts the log's photos, looks up its points by group number,
 * attaches to each point the photos taken within its time span, and passes the finished model to
 * the callback.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase;

import android.util.Log;

import com.dradania.gshockplus2.ext.frogman.data.datasource.FMPhotoSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogDetailSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogDetailSourceOutput;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DivingDetailUseCase implements LogDetailSourceOutput {
    private DivingDetailUseCaseOutput callback;

    public DivingDetailUseCase(DivingDetailUseCaseOutput callback) {
        this.callback = callback;
    }

    public void loadData(int id) {
        LogDetailSource source = new LogDetailSource(this);
        source.loadData(id);
    }

    @Override
    public void setDivingLogDetail(FMDivingLogEntity fmDivingLogEntity) {
        List<FMPhotoEntity> fmPhotoEntityList = FMPhotoSource.getSortedPhotoList(fmDivingLogEntity.getPhotos());
        // Points are looked up by the log's group number, not by its log id.
        List<FMDivingPointEntity> fmDivingPointEntities = LogListSource.findDivingPointListByLogId(fmDivingLogEntity.getGroupNum());
        ArrayList<DivingPointModel> divingPointModels = new ArrayList<>();
        for (FMDivingPointEntity point : fmDivingPointEntities) {
            // The parsed array must hold at least three values; entries 0, 1 and 2 go into the
            // model in that order.
            double[] latlngalt = MapHelper.convertLocationToDoubleFromString(point.getLatlngalt());
            // The whole photo list is scanned for every point, so a photo inside two overlapping
            // spans is attached to both.
            ArrayList<PhotoModel> photoModels = getPhotoDataForPoint(point, fmPhotoEntityList);
            divingPointModels.add(new DivingPointModel(point.getGroupNum(),
                    point.getLogType(),
                    point.getDeviceid(),
                    point.getStart(),
                    point.getEnd(),
                    point.getCountryCode(),
                    latlngalt[0],
                    latlngalt[1],
                    latlngalt[2],
                    photoModels));
        }

        DivingLogModel divingLogModel = new DivingLogModel(fmDivingLogEntity.getLogId(),
                fmDivingLogEntity.getGroupNum(),
                fmDivingLogEntity.getTitle(),
                fmDivingLogEntity.getDeviceid(),
                fmDivingLogEntity.getStartTime(),
                fmDivingLogEntity.getMemo(),
                fmDivingLogEntity.getCountryCode(),
                "",
                divingPointModels);
        // A null callback drops the result without error.
        if(callback != null) callback.setDivingLogModel(divingLogModel);
    }

    private ArrayList<PhotoModel> getPhotoDataForPoint(FMDivingPointEntity point, List<FMPhotoEntity> photoList) {
        ArrayList<PhotoModel> arrayList = new ArrayList<>();
        // Start and end must be non-null, since getTime is called on both.
        long start = point.getStart().getTime();
        long end = point.getEnd().getTime();
        Log.i("onActivityResult", "Selected Images:" + start + " endDateTime:" + end);
        // The span is half-open: with start 1000 and end 2000, a photo at 1000 is kept and one at
        // 2000 is not.
        for (FMPhotoEntity photo : photoList) {
            // 時間内にある画像のみ一覧表示する
            // 但し、削除ボタンが押され画像表示無しのステータスになるもの、又は、手動で画像削除されたものは非表示とする。
            if (start <= photo.getTime() && end > photo.getTime() && !photo.isDeleted()) {
                // 画像ファイルが存在するときに表示する
                // もしくは　drawableのファイルの場合は表示する
                File file = new File(photo.getPath());
                // Paths containing "android_asset" skip the file check, since packaged assets are
                // not files on disk and File.exists would be false for them.
                if (file.exists() || photo.getPath().indexOf("android_asset") != -1) {
                    arrayList.add(new PhotoModel(photo));
                }
            }
        }
        return arrayList;
    }
}
