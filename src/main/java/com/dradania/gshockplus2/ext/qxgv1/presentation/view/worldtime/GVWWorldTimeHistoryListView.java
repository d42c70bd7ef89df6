/*
 * Controls the history panel: it wires a RecyclerView to GVWWorldTimeHistoryListAdapter and hides
 * the panel from its close button. The history list may arrive from any thread and is handed to
 * the adapter on the UI thread; the place list goes to the adapter directly. A row tap hides the
 * panel and reports to GVWWorldTimeMapListner the place whose histId equals the entry's id, or
 * null. destroy drops all references, after which setGVWHistoryModelList returns at once.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWHistoryModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;

import java.util.List;

public class GVWWorldTimeHistoryListView implements GVWWorldTimeHistoryListAdapter.OnItemClickListener{

    private List<GVWPlaceModel> gVWPlaceModelList;
    private RecyclerView        mRecyclerView;
    private Activity            mActivity;
    private View                mView;
    private GVWWorldTimeHistoryListAdapter gVWWorldTimeHistoryListAdapter;
    private ObbImageButton back;
    private GVWWorldTimeMapListner gVWWorldTimeMapListner;

    public GVWWorldTimeHistoryListView(Activity activity, View view) {

        this.mActivity = activity;
        this.mView = view;
        //履歴を表示するリストのレイアウト設定
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        //アダプターを生成、リスナーを登録
        gVWWorldTimeHistoryListAdapter = new GVWWorldTimeHistoryListAdapter(view.getContext().getApplicationContext());
        mRecyclerView.setAdapter(gVWWorldTimeHistoryListAdapter);
        gVWWorldTimeHistoryListAdapter.setOnItemClickListener(this);

        this.back = (ObbImageButton) view.findViewById(R.id.close);
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    public void setGVWWorldTimeMapListner(GVWWorldTimeMapListner gVWWorldTimeMapListner) {
        this.gVWWorldTimeMapListner = gVWWorldTimeMapListner;
    }

    /**
     * Returns at once after destroy because mActivity is null; the adapter check inside run covers
     * a destroy that happens between posting and running.
     */
    public void setGVWHistoryModelList(List<GVWHistoryModel> gvwHistoryModelList) {

        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (GVWHistoryModel gVWHistoryModel : gvwHistoryModelList) {
                    _Log.d("GVWHistoryModel:"+gVWHistoryModel.getName()+","+gVWHistoryModel.getId()+","+gVWHistoryModel.getCityNo()+","+gVWHistoryModel.getLat()+","+gVWHistoryModel.getLng());
                }

                if (gVWWorldTimeHistoryListAdapter == null) {
                    return;
                }
                gVWWorldTimeHistoryListAdapter.setGVWHistoryModelList(gvwHistoryModelList);
            }
        });
    }

    public void setGVWPlaceModelList(List<GVWPlaceModel> gVWPlaceModelList) {
        _Log.d("setGVWPlaceModelList");
        this.gVWPlaceModelList = gVWPlaceModelList;
        gVWWorldTimeHistoryListAdapter.setGVWPlaceModelList(gVWPlaceModelList);
    }

    /**
     * Returns true only when the panel was visible and has now been hidden, so the caller knows
     * the back press was used.
     */
    public boolean onBackPressed() {
        _Log.d("onBackPressed");
        if(mView.getVisibility() == View.VISIBLE) {
            mView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs both a listener and a place list; without either nothing happens and the panel stays
     * visible.
     */
    @Override
    public void onItemClick(final GVWHistoryModel gvwHistoryModel) {

        if (this.gVWWorldTimeMapListner != null) {

            if (this.gVWPlaceModelList != null) {

                mView.setVisibility(View.GONE);

                for (GVWPlaceModel gvwPlaceModel : this.gVWPlaceModelList) {

                    if (gvwPlaceModel.getHistId() == gvwHistoryModel.getId()) {
                        gVWWorldTimeMapListner.onHistoryTap(gvwPlaceModel);
                        return;
                    }
                }

                // Null tells the listener that no place has a histId matching this entry.
                gVWWorldTimeMapListner.onHistoryTap(null);

            }
        }
    }

    /**
     * After this, setGVWPlaceModelList and the back and show paths would use cleared fields, so
     * this must be the last call.
     */
    public void destroy() {
        this.mRecyclerView = null;
        this.gVWWorldTimeHistoryListAdapter = null;
        this.mView = null;
        this.mActivity = null;
        this.gVWWorldTimeMapListner = null;
        this.gVWPlaceModelList  = null;
    }
}
