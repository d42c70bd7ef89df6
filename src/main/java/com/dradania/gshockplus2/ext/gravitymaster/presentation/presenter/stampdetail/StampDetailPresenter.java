/*
 * Connects the stamp detail view to its use cases. Loading, the check and saving each create a new
 * StampDetailUseCase with this presenter as output; a loaded stamp is forwarded through
 * setMissionStampModel. GPX export creates a MakeGPXfile whose outcome comes back through
 * finishOutputGPXfile and goes on to the StampDetailOutput. Deletion, the group existence check
 * and cache removal are static and need no presenter instance.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampDetailMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampDetailUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampDetailUseCaseOutput;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampListUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.common.MakeGPXfile;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.common.MakeGPXfileOutput;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StampDetailPresenter implements StampDetailUseCaseOutput, MakeGPXfileOutput {

    /** インターフェイス */
    private StampDetailOutput callback;

    public StampDetailPresenter(StampDetailOutput callback) {
        this.callback = callback;
    }

    @Override
    public void setMissionStampModel(MissionStampModel model) {
        if (callback != null) callback.setMissionStampModel(model);
    }

    /**
     * ミッションスタンプのGPXファイルを実際に吐き出す
     * @param missionStampModel
     * @param uri
     */
    public void outPutMissionStampModelGPXFile(MissionStampModel missionStampModel, Uri uri) {
        // A single stamp produces one wpt and no trk, because track building needs at least two
        // points.
        MakeGPXfile makeGPXfile = new MakeGPXfile(this);
        makeGPXfile.createGPXfile(missionStampModel, uri);
    }

    @Override
    public void finishOutputGPXfile(boolean isSuccess, Uri uri) {
        // Forwarded without a null check, so callback must be non-null when the export finishes.
        callback.finishOutputGPXfile(isSuccess, uri);
    }

    public void deleteMapCache(int stampId) {
        StampDetailUseCase.deleteMapCache(stampId);
    }

    /**
     * Returns the use case's boolean, while any loaded stamp is delivered separately through
     * setMissionStampModel.
     */
    public boolean loadData(int stampId) {
        StampDetailUseCase useCase = new StampDetailUseCase(this);
        return useCase.loadData(stampId);
    }

    public MapView getMapView(Context context, ImageView mapImage, MissionStampModel model) {
        StampDetailMapViewUseCase useCase = new StampDetailMapViewUseCase(context, model, mapImage);
        useCase.setCloseInputCallback(new BaseMapViewUseCase.CloseInputCallback() {
            @Override
            public void closeInput() {
                // The callback field is read when the map view calls closeInput and must be
                // non-null at that point.
                callback.closeInput();
            }
        });
        return useCase.getMapView();
    }

    public int checkChinaData(int stampId, String title) {
        StampDetailUseCase useCase = new StampDetailUseCase(this);
        // The int result is returned unchanged; its meaning is defined by the use case.
        return useCase.checkChinaData(stampId, title);
    }

    public boolean saveData(int stampId, String title, Date time, String memo, double longitude, double latitude, double altitude, String locality) {
        Log.d("StampDetailPresenter", "____saveData:start");
        // Each save uses a new use case, so no state carries over between calls.
        StampDetailUseCase useCase = new StampDetailUseCase(this);
        return useCase.saveData(stampId, title, time, memo, longitude, latitude, altitude, locality);
    }

    public static boolean deleteData(int stampId) {
        return StampDetailUseCase.delete(stampId);
    }

    /**
     * 指定したグループが存在するかどうか
     * @param groupId
     * @return true:存在する、false:存在しない
     */
    public static boolean existGroup(int groupId) {
        // Wraps the single id in a list so the list-based StampListUseCase check can be reused;
        // the result is whatever that check returns for a one-element list.
        List<Integer> list = new ArrayList<>();
        list.add(groupId);
        return StampListUseCase.existGroup(list);
    }

    public static void deleteGroupMapCache(int groupId) {
        // Removes the map cache keyed by a group id, separate from deleteMapCache, which takes a
        // stamp id.
        StampDetailUseCase.deleteGroupMapCache(groupId);
    }
}
