/*
 * Builds one page of a share preview, showing either step tracker or interval content, and keeps
 * its state in the fragment's arguments bundle. A factory method stores the type, page and data.
 * onCreateView reads them back, inflates the layout for that page and hands the view to one
 * presenter, which does the drawing. toggleColor, imageChange and getImage go to whichever
 * presenter exists, and imageChange also writes the chosen image into the arguments so a rebuilt
 * view shows it again.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create.ShareIntervalPreviewPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create.ShareStepTrackerPreviewPresenter;

import java.util.ArrayList;

public class SharePreviewFragment extends Fragment {



    /**
     * Page indices that also index the two layout arrays below, so only 0 and 1 are valid.
     */
    public static final int PAGE_A = 0;
    public static final int PAGE_B = 1;

    // region Constants
    private static final String ARGS_KEY_TYPE = "type";
    private static final String ARGS_KEY_PAGE = "page";
    private static final String ARGS_KEY_TITLE = "title";
    private static final String ARGS_KEY_STEP_COUNT = "step_count";
    private static final String ARGS_KEY_LOCATION_LIST = "location_list";
    private static final String ARGS_KEY_INTERVAL = "interval";
    private static final String ARGS_KEY_IMAGE_ID = "image_id";
    private static final String ARGS_KEY_IMAGE_PATH = "image_path";
    /**
     * Layouts indexed by page, A first, then B; the interval array follows the same order.
     */
    private static final int[] TYPE_STEP_TRACKER_LAYOUT_RESOURCES = {
            R.layout.stw_fragment_share_step_tracker_preview_a,
            R.layout.stw_fragment_share_step_tracker_preview_b };
    private static final int[] TYPE_INTERVAL_LAYOUT_RESOURCES = {
            R.layout.stw_fragment_share_interval_preview_a,
            R.layout.stw_fragment_share_interval_preview_b };
    // endregion

    // region Variables
    private ShareStepTrackerPreviewPresenter mStepTrackerPresenter = null;
    /**
     * At most one of this and the step tracker presenter is set by onCreateView; both stay null
     * until then, so the public methods do nothing before the view exists.
     */
    private ShareIntervalPreviewPresenter mIntervalPresenter = null;
    // endregion

    // region Primary Method
    public static SharePreviewFragment newInstance(int page, String title, int totalStepCount, ArrayList<LocationModel> locationList) {

        // Type 1 marks step tracker content; onCreateView treats every other type as interval.
        Bundle arguments = new Bundle();
        // type 1: step tracker
        arguments.putInt(ARGS_KEY_TYPE, 1);
        arguments.putInt(ARGS_KEY_PAGE, page);
        arguments.putString(ARGS_KEY_TITLE, title);
        arguments.putInt(ARGS_KEY_STEP_COUNT, totalStepCount);
        arguments.putSerializable(ARGS_KEY_LOCATION_LIST, locationList);

        SharePreviewFragment fragment = new SharePreviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Interval variant: it stores type 4 and the entity, with no title, step count or location
     * list.
     */
    public static SharePreviewFragment newInstance(int page, IntervalEntity intervalEntity) {
        Bundle arguments = new Bundle();
        // type 4: interval
        arguments.putInt(ARGS_KEY_TYPE, 4);
        arguments.putInt(ARGS_KEY_PAGE, page);
        arguments.putSerializable(ARGS_KEY_INTERVAL, intervalEntity);

        SharePreviewFragment fragment = new SharePreviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        Bundle arguments = getArguments();
        // Everything is read from the arguments bundle, so the fragment must be built through
        // newInstance. A missing image id reads as -1, meaning no image has been chosen.
        int type = arguments.getInt(ARGS_KEY_TYPE);
        int page = arguments.getInt(ARGS_KEY_PAGE);
        int imageId = arguments.getInt(ARGS_KEY_IMAGE_ID, -1);
        String imagePath = arguments.getString(ARGS_KEY_IMAGE_PATH);
        if (type == 1) {
            // The page selects the layout: 0 gives A and 1 gives B, while any other value throws
            // ArrayIndexOutOfBoundsException.
            view = inflater.inflate(TYPE_STEP_TRACKER_LAYOUT_RESOURCES[page], null);
            mStepTrackerPresenter = new ShareStepTrackerPreviewPresenter(view);
            mIntervalPresenter = null;

            String title = arguments.getString(ARGS_KEY_TITLE);
            int totalStepCount = arguments.getInt(ARGS_KEY_STEP_COUNT);
            ArrayList<LocationModel> locationList = (ArrayList<LocationModel>) arguments.getSerializable(ARGS_KEY_LOCATION_LIST);
            mStepTrackerPresenter.initializeViews(getContext(), title, totalStepCount, locationList);



            // A stored path wins over a stored id, and each imageChange removes the other key.
            // Example: after imageChange(7) the bundle holds image_id 7 and no path, so this
            // branch is skipped and imageChange(7) runs.
            if(!TextUtils.isEmpty(imagePath)) {
                mStepTrackerPresenter.imageChange(getContext(), imagePath);
            }
            else if(imageId != -1) {
                mStepTrackerPresenter.imageChange(imageId);
            }

        }
        else {
            // Any type other than 1 lands here, including type 4 from the interval factory.
            view = inflater.inflate(TYPE_INTERVAL_LAYOUT_RESOURCES[page], null);
            // Unlike the step tracker presenter, the interval presenter is also given the page.
            mIntervalPresenter = new ShareIntervalPreviewPresenter(view, page);
            mStepTrackerPresenter = null;

            IntervalEntity intervalEntity = (IntervalEntity) arguments.getSerializable(ARGS_KEY_INTERVAL);
            mIntervalPresenter.initializeViews(getContext(), intervalEntity);
            if(!TextUtils.isEmpty(imagePath)) {
                mIntervalPresenter.imageChange(getContext(), imagePath);
            }
            else if(imageId != -1) {
                mIntervalPresenter.imageChange(imageId);
            }

        }
        return view;
    }


    public void toggleColor() {
        if (mStepTrackerPresenter != null) {
            mStepTrackerPresenter.toggleColor();
        }
        if (mIntervalPresenter != null) {
            mIntervalPresenter.toggleColor();
        }
    }

 
    // endregion




    public void imageChange(String imagePath) {
        // Storing the path and dropping any id lets onCreateView restore this image when the view
        // is rebuilt. If no view exists yet, only the bundle changes and the image is applied at
        // creation.
        Bundle arguments = getArguments();
        arguments.putString(ARGS_KEY_IMAGE_PATH, imagePath);
        arguments.remove(ARGS_KEY_IMAGE_ID);

        if (mStepTrackerPresenter != null) {
            mStepTrackerPresenter.imageChange(getContext(), imagePath);
        }
        if (mIntervalPresenter != null) {
            mIntervalPresenter.imageChange(getContext(), imagePath);
        }
    }

    /**
     * Mirror of the path variant: it stores the id, drops the path and updates a live presenter.
     */
    public void imageChange(int imageId) {
        Bundle arguments = getArguments();
        arguments.putInt(ARGS_KEY_IMAGE_ID, imageId);
        arguments.remove(ARGS_KEY_IMAGE_PATH);

        if (mStepTrackerPresenter != null) {
            mStepTrackerPresenter.imageChange(imageId);
        }
        if (mIntervalPresenter != null) {
            mIntervalPresenter.imageChange(imageId);
        }

    }

    /**
     * Returns null while neither presenter exists.
     */
    public Bitmap getImage() {
        if (mStepTrackerPresenter != null) {
            return mStepTrackerPresenter.getImage();
        }
        if (mIntervalPresenter != null) {
            return mIntervalPresenter.getImage();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Only the step tracker presenter is given recycle here; both presenter references are
        // kept.
        super.onDestroyView();
        if (null != mStepTrackerPresenter) {
            mStepTrackerPresenter.recycle();
        }
    }
}
