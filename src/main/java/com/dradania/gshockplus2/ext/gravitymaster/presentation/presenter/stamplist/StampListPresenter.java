/*
 * Loads stamp lists by creating a new StampListUseCase with this presenter as its output on each
 * call, then forwards the result to the StampListOutput callback given at construction. The search
 * overload passes keyword, date range, page and type to the use case unchanged. The presenter also
 * builds the list's map view from the stored context and opens the stamp detail screen. Its group
 * checks pass straight through to static use case methods.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampListMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampListUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampListUseCaseOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.StampDetailActivity;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.Date;
import java.util.List;

/**
 * Stamp List Presenter
 *
 */

public class StampListPresenter implements StampListUseCaseOutput {
    private StampListOutput callback;
    /**
     * Static, so one value is shared by every presenter; goDetail sends it as the DemoMode extra.
     */
    protected static boolean isDemoMode = false;
    private Context mContext;
    public StampListPresenter(StampListOutput callback, Context context) {
        this.callback = callback;
        this.mContext = context;
    }
    @Override
    public void setMissionStampListModel(MissionStampListModel list) {
        // A null callback silently drops the loaded list.
        if (callback != null) {
            callback.setMissionStampListModel(list);
        }
    }

    /**
     * Start loading stamp list data.
     * @param groupId Group ID
     */
    public void loadData(int groupId) {
        // Each call gets a fresh use case; its result returns through setMissionStampListModel.
        StampListUseCase useCase = new StampListUseCase(this);
        useCase.loadData(groupId);
    }

    /**
     * The map view comes from StampListMapViewUseCase, built with the context stored at
     * construction.
     */
    public MapView getMapView(ImageView image, MissionStampModel latestStamp){
        return new StampListMapViewUseCase(mContext).getMapView();
    }

    /**
     * Stamp Detail screen transition.
     *
     * @param context Current context
     * @param stampId Selected stamp ID
     */
    public static void goDetail(Context context, int stampId) {
        // The stamp id and the current static demo flag travel to the detail screen as intent
        // extras.
        Intent intent = new Intent(context, StampDetailActivity.class);
        intent.putExtra("stampId", stampId);
        intent.putExtra("DemoMode", isDemoMode);
        context.startActivity(intent);
    }

    public void loadData(String keyword,
                         Date startDate,
                         Date endDate,
                         int page,
                         int type) {
        StampListUseCase useCase = new StampListUseCase(this);
        useCase.loadData(keyword, startDate, endDate, page,type);
    }

    /**
     * Both group checks delegate to static use case methods, so no presenter instance is needed.
     */
    public static boolean existGroup(List<Integer> groupList) {
        return StampListUseCase.existGroup(groupList);
    }

    public static boolean existAutoReleaseGroup(List<Integer> groupList) {
        return StampListUseCase.existAutoReleaseGroup(groupList);
    }
}
