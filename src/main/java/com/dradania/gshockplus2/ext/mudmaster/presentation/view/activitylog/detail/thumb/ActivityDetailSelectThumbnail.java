/*
 * Shows a full-screen dialog where the user picks photos from an activity's photos. The host is
 * stored in onAttachContext; each onResume then loads the host's model into a six-column grid
 * adapter, which keeps its own working copy of the selection. The complete button writes that copy
 * back to the model, asks the host to save, then notifies the optional callback. The return button
 * closes the dialog and drops the working copy, so the model is left unchanged.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.thumb;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.ActivityDetailActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseFullScreenDialogFragment;

public class ActivityDetailSelectThumbnail extends BaseFullScreenDialogFragment {

    /**
     * Each call creates a new instance and shows it under the tag "dialog".
     */
    public static void show(FragmentManager fm) {
        new ActivityDetailSelectThumbnail().show(fm, "dialog");
    }

    /**
     * loadData and commitData read and write this host's model, so both depend on the cast in
     * onAttachContext having succeeded.
     */
    private ActivityDetailActivity activityDetailActivity;

    RecyclerView mRecyclerView;
    ActivityDetailSelectThumbnailAdapter adapter;
    View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdw_fragment_my_activity_detail_select_thumnail, container,
                false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.thumnail_list);
        // アイテムの操作設定
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        // The adapter has no photos until loadData runs in onResume.
        adapter = new ActivityDetailSelectThumbnailAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        mView.findViewById(R.id.select_photos_return).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing here skips commitData, so toggles made in the grid are lost.
                        dismiss();
                    }
                });
        mView.findViewById(R.id.complete_selected_photos).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The commit must run before dismiss, while the adapter and host are still
                        // reachable.
                        commitData();
                        dismiss();
                    }
                });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume rebuilds the adapter's working selection from the model, so toggles that
        // were not committed are replaced by the saved selection.
        loadData();
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityMorePicture");

    }

    public void loadData() {
        _Log.d("loadData");
        adapter.setMyActivityModel(activityDetailActivity.getMyActivityModel());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachContext(Context context) {
        try {
            activityDetailActivity = (ActivityDetailActivity) context;
        } catch (ClassCastException e) {
        }
    }

    private void commitData(){
        _Log.d("commitData");
        // The adapter returns its live list, not a copy, and the model now holds it.
        // saveSelectedPhotos persists it, and the callback runs last so listeners see the updated
        // model.
        activityDetailActivity.getMyActivityModel().setSelectedPhotos(adapter.getTmpSelectedPhotos());
        activityDetailActivity.saveSelectedPhotos();
        if(callback != null){
            callback.updateSelectedPhotos();
        }
    }

    /**
     * Lets the opener refresh its own display after a selection has been committed.
     */
    public interface SelectThumbnailCallback {
        void updateSelectedPhotos();
    }

    SelectThumbnailCallback callback;
    public void setSelectThumbnailCallback(SelectThumbnailCallback callback) {
        this.callback = callback;
    }
}
