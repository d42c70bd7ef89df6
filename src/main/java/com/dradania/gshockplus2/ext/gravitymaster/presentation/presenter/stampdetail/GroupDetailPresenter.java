/*
 * Connects the group detail view to its use cases. Loading and GPX export each create a new
 * GroupDetailUseCase or MakeGPXfile that calls back into this presenter, and the presenter
 * forwards those results to the GroupDetailOutput. Save, delete and map cache removal are static
 * pass-throughs that need no presenter instance. getMapView connects the map use case's closeInput
 * to the same callback.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.GroupDetailMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.GroupDetailUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.GroupDetailUseCaseOutput;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.common.MakeGPXfile;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.common.MakeGPXfileOutput;
import com.esri.arcgisruntime.mapping.view.MapView;

public class GroupDetailPresenter implements GroupDetailUseCaseOutput, MakeGPXfileOutput {

    /** インターフェイス */
    private GroupDetailOutput callback;

    public GroupDetailPresenter(GroupDetailOutput callback) {
        this.callback = callback;
    }

    /**
     * The loaded group comes back through setGroupDetailModel rather than as a return value.
     */
    public void loadData(int groupId) {
        GroupDetailUseCase useCase = new GroupDetailUseCase(this);
        useCase.loadData(groupId);
    }

    @Override
    public void setGroupDetailModel(GroupDetailModel model) {
        // A null callback makes the loaded model go nowhere instead of throwing.
        if (callback != null) callback.setGroupDetailModel(model);
    }

    public MapView getMapView(Context context, ImageView mapImage, GroupStampListModel model) {
        GroupDetailMapViewUseCase useCase = new GroupDetailMapViewUseCase(context, model, mapImage);
        // The anonymous callback reads the callback field when closeInput fires, not when the map
        // view is built.
        useCase.setCloseInputCallback(new BaseMapViewUseCase.CloseInputCallback() {
            @Override
            public void closeInput() {
                if (callback != null) callback.closeInput();
            }
        });
        return useCase.getMapView();
    }

    public static boolean saveData(int groupId, String title, String memo) {
        return GroupDetailUseCase.saveData(groupId, title, memo);
    }

    public static void deleteMapCache(int groupId) {
        GroupDetailUseCase.deleteMapCache(groupId);
    }

    public static boolean deleteData(int groupId) {
        return GroupDetailUseCase.delete(groupId);
    }

    /**
     * グループのGPXファイルを出力する
     * @param groupDetailModel
     * @param uri
     */
    public void outPutMissionStampModelGPXFile(GroupDetailModel groupDetailModel, Uri uri) {
        // Uses the GroupDetailModel overload, so the group title and memo become the track name
        // and comment.
        MakeGPXfile makeGPXfile = new MakeGPXfile(this);
        makeGPXfile.createGPXfile(groupDetailModel, uri);
    }

    @Override
    public void finishOutputGPXfile(boolean isSuccess, Uri uri) {
        // There is no null check here, unlike setGroupDetailModel, so callback must be non-null
        // when an export finishes.
        callback.finishOutputGPXfile(isSuccess, uri);

    }
}
