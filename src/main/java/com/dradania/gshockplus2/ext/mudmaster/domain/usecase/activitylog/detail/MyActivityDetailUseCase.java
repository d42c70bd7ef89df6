/*
 * Loads one activity log for the log detail screen, hands it to the presentation layer, and saves
 * photo and GPS choices. loadData gives this object to a new MDWMyActivityDetailSource as its
 * output, and the source reports back through setRMWActivityEntity. That method adds the log's
 * points and the active device's altitude readings over the log's time span, wraps them in a
 * MyActivityDetailModel and forwards the model to the callback. A null entity is forwarded as a
 * null model. The callback is the only state, and when it is null, results are dropped.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWAltitudeDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.detail.MDWMyActivityDetailSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.detail.MDWMyActivityDetailSourceOutput;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ログの詳細画面で使う、ユースケースクラス。<br><br>
 * <br>
 * ログの取得機能を持つ MDWMyActivityDetailSource を生成し、データ取得を委譲する。<br>
 * <br>
 */
public class MyActivityDetailUseCase implements MDWMyActivityDetailSourceOutput {
    /**
     * 本ユースケースの結果を送信するクラス。<br>
     * presentation層のクラスがImplementしたクラス。<br>
     */
    MyActivityDetailUseCaseOutput callback;

    /**
     * コンストラクタ。<br>
     * @param callback 本ユースケースの結果を送信するクラス。<br>
     */
    public MyActivityDetailUseCase(MyActivityDetailUseCaseOutput callback) {
        // May be null; every forwarding call checks it before use.
        this.callback = callback;
    }

    /**
     * 受け取った、ログのデータを設定する。<br>
     * @param model 受け取った、ログのデータ
     */
    public void setMyActivityModel(MyActivityDetailModel model) {
        // Forwards an already-built model unchanged; building a model from an entity happens in
        // setRMWActivityEntity.
        _Log.d("setMyActivityModel");
        if (this.callback != null) {
            this.callback.setMyActivityModel(model);
        }
    }

    /**
     * ログの詳細画面に表示する、ログデータを取得する。<br>
     * @param id 取得するログのID
     */
    public void loadData(int id) {
        // A new source is made on each load, and its result comes back through
        // setRMWActivityEntity on this object, not as a return value.
        MDWMyActivityDetailSource source = new MDWMyActivityDetailSource(this);
        source.loadData(id);
    }

    /**
     * 受け取ったデータを、MDWからModelに変換する。<br>
     * @param entity ログのデータ
     */
    @Override
    public void setRMWActivityEntity(MDWActivityEntity entity) {
        MyActivityDetailModel model = null;
        if (entity != null) {
            List<MDWPointEntity> pointList = MDWActivitySource.getPointEntityList(entity);

            // 高度情報取得/// begin
            Date startTime = entity.getStart_time();
            // End bound for the altitude query; stays the stored end time unless the log is still
            // recording.
            Date endTime = entity.getEnd_time();

            // 記録中の場合はGTSの現在日時までを対象とする
            if (entity.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId()
                    || entity.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()) {
                // A log with status START or CONTINUE has no final end yet, so altitude readings
                // are taken up to the current GTS date.
                endTime = MDWHomeSettingSource.getGTSDate();
            }

            // Altitude readings for the active device between the start and end bounds.
            List<MDWAltitudeEntity> elevationList = MDWAltitudeDataSource.getAltitudeListStartToEnd(
                    MDWDeviceDataSource.getActiveDeviceId(), startTime, endTime);
            // 高度情報取得/// end

            model = new MyActivityDetailModel(entity, pointList, elevationList, true);
        }

        // nullの場合、表示するデータが無い。
        if (this.callback != null) {
            this.callback.setMyActivityModel(model);
        }
    }

    /**
     * PhotoTileで選択されたフォトの情報をDBに保存する。<br>
     * @param model 詳細ログのデータ
     * @return 保存可否情報
     */
    public boolean saveSelectedPhotos(MyActivityDetailModel model) {
        // The model's id is used as the log id, and only the selected photos' ids are saved, in
        // the order getSelectedPhotos returns them.
        int missionLogId = model.getId();

        List<Long> selectedPhotoIds = new ArrayList<Long>();
        for (PhotoModel selectedPhoto : model.getSelectedPhotos()) {
            selectedPhotoIds.add(selectedPhoto.getId());
        }

        return MDWMyActivityDetailSource.saveSelectedPhotos(missionLogId, selectedPhotoIds);
    }

    /**
     * ログのGPSデータをDBに保存する。<br>
     * @param model 詳細ログのデータ
     * @return 保存可否情報
     */
    public static boolean saveLoggingGPS(MyActivityDetailModel model) {
        // Static, so no callback is needed; saves the model's gPSSaved value under its id and
        // returns the source's result.
        return MDWMyActivityDetailSource.saveLoggingGPS(model.getId(), model.gPSSaved);
    }
}
