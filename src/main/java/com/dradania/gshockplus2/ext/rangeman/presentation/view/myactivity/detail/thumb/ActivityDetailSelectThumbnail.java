/*
 * Full-screen dialog that lets the user pick thumbnail photos for an activity from a six-column
 * grid. The host ActivityDetailActivity supplies the activity model, and the adapter edits a
 * temporary copy of its selected photos. The complete button writes that copy back to the model,
 * asks the host to save it and notifies an optional callback before dismissing. The return button
 * dismisses without writing anything back.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.thumb;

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
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseFullScreenDialogFragment;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.ActivityDetailActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class ActivityDetailSelectThumbnail extends BaseFullScreenDialogFragment {
    public interface SelectThumbnailCallback {
        void updateSelectedPhotos();
    }

    RecyclerView mRecyclerView;
    View mView;
    ActivityDetailSelectThumbnailAdapter adapter;
    SelectThumbnailCallback callback;
    private ActivityDetailActivity activityDetailActivity;

    public ActivityDetailSelectThumbnail() {
        // Required empty public constructor
    }

    /**
     * Shows a new instance under the tag "dialog".
     */
    static public void show(FragmentManager fm) {
        new ActivityDetailSelectThumbnail().show(fm, "dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.rm_fragment_my_activity_detail_select_thumnail, container, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.thumnail_list);
        // Six photos per grid row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        adapter = new ActivityDetailSelectThumbnailAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        mView.findViewById(R.id.select_photos_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mView.findViewById(R.id.complete_selected_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit runs before dismiss so the model is updated while the fragment is still
                // attached.
                commitData();
                dismiss();
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume gives the adapter a fresh copy of the saved selection, so
        // picks not yet committed are reset.
        loadData();
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWActivitySelectThumbnail");
    }

    public void loadData() {
        _Log.d("loadData");
        // Needs activityDetailActivity to be set, which only happens when the host is an
        // ActivityDetailActivity.
        adapter.setMyActivityModel(activityDetailActivity.getMyActivityModel());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachContext(Context context) {
        try {
            // If the host is some other type, the cast exception is swallowed and the field stays
            // null.
            activityDetailActivity = (ActivityDetailActivity) context;
        } catch (ClassCastException ignore) {
        }

    }

    private void commitData() {
        _Log.d("commitData");
        // Replaces the model's selection with the adapter's temporary list, and then the host
        // persists it.
        activityDetailActivity.getMyActivityModel().setSelectedPhotos(adapter.getTmpSelectedPhotos());
        activityDetailActivity.saveSelectedPhotos();
        // The callback is optional and is only invoked when one has been set.
        if (callback != null) callback.updateSelectedPhotos();
    }

    public void setSelectThumbnailCallback(SelectThumbnailCallback c) {
        callback = c;
    }


}
