/*
 * Connects a diving list view to the domain use cases. Each load creates a new DivingListUseCase
 * with this presenter as its output, and the use case reports back through setDivingLogListModel,
 * which forwards the model to the DivingListOutput given at construction. The presenter also
 * builds the list's map view through DivingListMapViewUseCase using the stored context. The static
 * goDetail opens DivingDetailActivity for one log.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.divinglist;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogListModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.DivingListMapViewUseCase;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.DivingListUseCase;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.DivingListUseCaseOutput;
import com.dradania.gshockplus2.ext.frogman.presentation.view.detail.DivingDetailActivity;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.Date;

public class DivingListPresenter implements DivingListUseCaseOutput {
    private DivingListOutput callback;
    private Context mContext;
    protected static boolean isDemoMode=false;

    public DivingListPresenter(DivingListOutput callback,Context context){
        this.callback=callback;
        mContext=context;
    }

    /**
     * Called by the use case; a presenter built with a null callback drops the model instead of
     * failing.
     */
    @Override
    public void setDivingLogListModel(DivingLogListModel model) {
        if(callback!=null){
            this.callback.setDivingLogListModel(model);
        }
    }

    /**
     * A fresh use case is built per call, so no load state is shared between calls.
     */
    public void loadData(int mIndex){
        //UseCaseの取得
        DivingListUseCase useCase=new DivingListUseCase(this);
        useCase.loadData(mIndex);
    }

    public MapView getMapView(ImageView mImageView, DivingLogModel item){
        DivingListMapViewUseCase mapViewUseCase=new DivingListMapViewUseCase(mContext);
        return mapViewUseCase.getMapView();
    }

    /**
     * Static so a caller can open the detail screen without a presenter instance; the context must
     * be able to start activities.
     */
    public static void goDetail(Context mContext,DivingLogModel item){
        Intent intent = new Intent(mContext, DivingDetailActivity.class);
        // The detail screen identifies the dive by its group number under the "DivingGroupNum"
        // extra.
        intent.putExtra("DivingGroupNum",item.getGroupNum());
        mContext.startActivity(intent);
    }

    /**
     * Overload that passes a mode, a start/end time window and a paging size along with the index
     * to the use case.
     */
    public void loadData(String mode, Date sTime, Date eTime, int mIndex, int mSize){
        //UseCaseの取得
        DivingListUseCase useCase=new DivingListUseCase(this);
        useCase.loadData(mode, sTime, eTime, mIndex, mSize);
    }
}
