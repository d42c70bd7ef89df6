/*
 * Runs the share-image creation screen. It hosts one preview, either step tracker or interval,
 * inside a frame. Below it sits a list of candidate images from two sources, camera roll and
 * bundled backgrounds, switched by tabs, and above the list sits a pager area that can be dragged
 * away to enlarge the list. The constructor binds views and listeners, then one initializeViews
 * overload picks the mode and first image, and the host routes clicks into selectItem(View,
 * FragmentActivity). Drags on the tabs and check view resize the pager and on release call
 * extraStart to hide it or extraEnd to restore it. createAnimations must run after layout so the
 * full pager height is known.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.cache.MediaImageDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.cache.SharingImageDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedIntervalModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.shared.SharedUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create.ShareImageListAdapter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.share.ShareActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ShareCreateImageSinglePresenter {

    /**
     * Drag distance in pixels needed before a drag starts resizing the pager: one
     * density-independent pixel, so 3 px on a density-3.0 screen.
     */
    private final float EXTRA_THRESHOLD;
    
    private View mPagerArea;
    private ListView mListView;
    private FrameLayout mFrameView = null;

    private View mButtonMore;
    private TextView mMenuNext;
    private String mMenuNextStringNext;
    private String mMenuNextStringComp;

    private View mListTabCameraRoll;
    private View mListTabBackground;
    private View mListTabCenter;

    private ShareImageListAdapter mCameraRollImageAdapter = null;
    private ShareImageListAdapter mBackgroundImageAdapter = null;

    /**
     * True while a drag has taken over the pager height. It is shared by every touch listener
     * instance and cleared only by the two animation listeners.
     */
    private boolean mExtraLock = false;
    /**
     * Set by extraStart and extraEnd and cleared in the animation end callbacks, so a second
     * request made during an animation is ignored.
     */
    private boolean mAnimating = false;
    /**
     * Full measured pager height, captured once by createAnimations. It stays -1 until then, and
     * the drag clamps and snap thresholds all depend on it.
     */
    private int mPagerAreaHeight = -1;
    /**
     * Index of the last list item picked, kept so mAdjustScroll can scroll to it once the pager
     * comes back. -1 means no scroll is pending.
     */
    private int mTargetImageIndex = -1;

    // 1: step tracker, 4: interval
    private int mType = 1;
    private SharedStepTrackerModel mSharedStepTrackerModel = null;
    private SharedIntervalModel mSharedIntervalModel = null;
    private Handler mHandler;
    private ShareStepTrackerPreviewSinglePresenter mStepTrackerPreviewPresenter = null;
    private ShareIntervalPreviewSinglePresenter mIntervalPreviewPresenter = null;
    /**
     * Filled only in the fallback branch of initializeViews, so it stays 0 whenever camera roll
     * images exist, and recycle receives that value.
     */
    private int mWatchType = 0;

    public ShareCreateImageSinglePresenter(Context context, Resources res, View parent, View.OnClickListener listener, Handler handler) {

        // For example, density 2.0 gives a threshold of 2.0 px.
        EXTRA_THRESHOLD = 1.0f * res.getDisplayMetrics().density;
        mHandler = handler;

        mPagerArea = parent.findViewById(R.id.stw_fragment_share_preview_area);
        // Makes the pager square by setting its height to the screen width, e.g. 1080 px on a
        // 1080-px-wide display. createAnimations later replaces this with the measured height.
        mPagerArea.getLayoutParams().height = res.getDisplayMetrics().widthPixels;

        FontUtil.setFont(parent.findViewById(R.id.stw_fragment_share_tab_camera_roll_text), 5);
        FontUtil.setFont(parent.findViewById(R.id.stw_fragment_share_tab_background_text), 5);

        mListTabCameraRoll = parent.findViewById(R.id.stw_fragment_share_tab_camera_roll);
        // On the two real tabs, a single tap is forwarded to the host listener with the tab view,
        // and a vertical drag resizes the pager.
        mListTabCameraRoll.setOnTouchListener(new OnChangeListExtraTouchListener(context, mListTabCameraRoll, listener));

        mListTabBackground = parent.findViewById(R.id.stw_fragment_share_tab_background);
        mListTabBackground.setOnTouchListener(new OnChangeListExtraTouchListener(context, mListTabBackground, listener));

        mListTabCenter = parent.findViewById(R.id.stw_fragment_share_tab_center);
        // The center tab gets a null view and listener, so taps on it do nothing while drags on it
        // still move the pager.
        mListTabCenter.setOnTouchListener(new OnChangeListExtraTouchListener(context, null, null));

        // Only the click binding matters for the back button, so the returned view is not kept.
        getTargetView(parent, R.id.stw_fragment_share_action_back, listener);

        mFrameView = (FrameLayout) parent.findViewById(R.id.stw_fragment_share_preview);
        mButtonMore = getTargetView(parent, R.id.stw_fragment_share_action_tap_more, listener);
        mMenuNext = (TextView) getTargetView(parent, R.id.stw_fragment_share_menu_next, listener);
        mMenuNextStringNext = res.getString(R.string.stw_share_menu_next);
        mMenuNextStringComp = res.getString(R.string.stw_label_complete);
        // The label also works as a mode flag. While it shows the complete string, selectItem
        // treats a press as "restore the pager" instead of "go to sharing".
        mMenuNext.setText(mMenuNextStringNext);

        mListView = (ListView) parent.findViewById(R.id.stw_fragment_share_image_list);
        OnChangeListExtraTouchListener listExtraTouchListener = new OnChangeListExtraTouchListener(context, null, null);
        // The check view over the list only drives pager drags; taps on it have no effect.
        parent.findViewById(R.id.stw_fragment_share_list_extra_check_view).setOnTouchListener(listExtraTouchListener);
    }

    /**
     * Step tracker setup, mType 1. The preview view is added to the frame filling it, and both
     * adapters are built before one is chosen for display.
     */
    public void initializeViews(Context context, View previewView, String areaName, int ellapsedTime, ArrayList<LocationModel> locationModelList, SharedStepTrackerModel uiModel, View.OnClickListener listener) {
        mType = 1;

        mSharedStepTrackerModel = uiModel;

        mStepTrackerPreviewPresenter = new ShareStepTrackerPreviewSinglePresenter(previewView);
        mStepTrackerPreviewPresenter.initializeViews(context, areaName, ellapsedTime, locationModelList);
        mFrameView.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The returned value is used as the number of camera roll images, and it sizes the camera
        // roll adapter.
        int imageNum = MediaImageDataCache.load(context);

        mCameraRollImageAdapter = new ShareImageListAdapter(imageNum, listener);
        mBackgroundImageAdapter = new ShareImageListAdapter(listener);

        // With at least one camera roll image, the first one goes into the preview and the camera
        // roll tab starts selected. Otherwise the first bundled background is shown and the
        // background tab starts selected. The center tab's selected state always follows the
        // background tab.
        if (imageNum > 0) {
            imageChange(context, MediaImageDataCache.getImagePath(0));
            mCameraRollImageAdapter.setSelected(0);
            mBackgroundImageAdapter.setSelected(-1);
            mListView.setAdapter(mCameraRollImageAdapter);
            mListTabCameraRoll.setSelected(true);
            mListTabCenter.setSelected(false);
            mListTabBackground.setSelected(false);
        }
        else {
            // Watch type 1 swaps in the BGD800 variant of the first background resource.
            mWatchType = GCardUseCase.getWatchType(context);
            String url = ShareImageListItemPresenter.getFirstBackgroundImageResourceId();
            if (mWatchType == 1) {
                url = ShareImageListItemPresenter.getFirstBackgroundImageResourceIdBGD800();
            }
            imageChange(url);
            mCameraRollImageAdapter.setSelected(-1);
            mBackgroundImageAdapter.setSelected(0);
            mListView.setAdapter(mBackgroundImageAdapter);
            mListTabCameraRoll.setSelected(false);
            mListTabCenter.setSelected(true);
            mListTabBackground.setSelected(true);
        }
    }

    /**
     * Interval setup, mType 4. The shared model comes from the entity through SharedUseCase, and
     * the image and tab selection logic matches the step tracker overload.
     */
    public void initializeViews(Context context, View previewView, IntervalEntity activityEntity, View.OnClickListener listener) {
        mType = 4;

        mSharedIntervalModel = SharedUseCase.getSharedModel(activityEntity);

        mIntervalPreviewPresenter = new ShareIntervalPreviewSinglePresenter(previewView);
        mIntervalPreviewPresenter.initializeViews(context, activityEntity);
        mFrameView.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int imageNum = MediaImageDataCache.load(context);

        mCameraRollImageAdapter = new ShareImageListAdapter(imageNum, listener);
        mBackgroundImageAdapter = new ShareImageListAdapter(listener);

        if (imageNum > 0) {
            imageChange(context, MediaImageDataCache.getImagePath(0));
            mCameraRollImageAdapter.setSelected(0);
            mBackgroundImageAdapter.setSelected(-1);
            mListView.setAdapter(mCameraRollImageAdapter);
            mListTabCameraRoll.setSelected(true);
            mListTabCenter.setSelected(false);
            mListTabBackground.setSelected(false);
        }
        else {
            mWatchType = GCardUseCase.getWatchType(context);
            String url = ShareImageListItemPresenter.getFirstBackgroundImageResourceId();
            if (mWatchType == 1) {
                url = ShareImageListItemPresenter.getFirstBackgroundImageResourceIdBGD800();
            }
            imageChange(url);
            mCameraRollImageAdapter.setSelected(-1);
            mBackgroundImageAdapter.setSelected(0);
            mListView.setAdapter(mBackgroundImageAdapter);
            mListTabCameraRoll.setSelected(false);
            mListTabCenter.setSelected(true);
            mListTabBackground.setSelected(true);
        }
    }

    /**
     * Only the step tracker preview presenter is recycled here.
     * ShareImageListItemPresenter.recycle is then given mWatchType as recorded during
     * initializeViews.
     */
    public void recycle() {
        if (mStepTrackerPreviewPresenter != null) {
            mStepTrackerPreviewPresenter.recycle();
        }
        ShareImageListItemPresenter.recycle(mWatchType);
    }

    /**
     * Dispatches a click by view id: back, next/complete, tap-more, or one of the two tabs. Any
     * other view is treated as a list item and handled through its tag.
     */
    public void selectItem(View view, FragmentActivity activity) {
        int id = view.getId();
        if (id == R.id.stw_fragment_share_action_back) {
            back(activity);
        }
        else if (id == R.id.stw_fragment_share_menu_next) {
            // The label reads complete from the moment a drag locks until the collapse listener
            // resets it. In that state a press restores the pager only if it is fully hidden;
            // while it is partly dragged the press is ignored.
            if (mMenuNext.getText().toString().equals(mMenuNextStringComp)) {
                if (mPagerArea.getVisibility() == View.GONE) {
                    extraEnd();
                }
            }
            else {
                next(activity);
            }
        }
        else if (id == R.id.stw_fragment_share_action_tap_more) {
            toggleImages();
        }
        else if (id == R.id.stw_fragment_share_tab_camera_roll) {
            showCameraRollImageList();
        }
        else if (id == R.id.stw_fragment_share_tab_background) {
            showBackgroundImageList();
        }
        else {
            // A String tag is an image path or resource id. Picking it updates the preview and
            // highlight, and restores the pager if it was hidden.
            Object tag = view.getTag();
            if (tag instanceof String) {
                imageChange(view.getContext(), (String)tag);
                selectItem(view);

                if (mPagerArea.getVisibility() == View.GONE) {
                    extraEnd();
                }
            }
            else if (tag instanceof Integer) {
                // An Integer tag of -1 marks the item that hides the pager; other integer tags do
                // nothing here.
                if ((int)tag == -1) {
                    extraStart();
                }
            }
        }
    }

    /**
     * Call after the pager has been laid out. Until then mPagerAreaHeight is -1, so extraEnd's
     * height >= -1 check is always true and it would finish without animating.
     */
    public void createAnimations() {
        if (mPagerAreaHeight < 0) {
            mPagerAreaHeight = mPagerArea.getHeight();
            mPagerArea.getLayoutParams().height = mPagerAreaHeight;
        }
    }

    /**
     * True once the pager has been hidden by the expand listener.
     */
    public boolean isExtraView() {
        return (mPagerArea.getVisibility() == View.GONE);
    }

    /**
     * Hides the pager. If a drag already brought its height to 0 or less, the end callback runs at
     * once; the listener ignores its argument, so null is passed.
     */
    private void extraStart() {
        if (mAnimating) {
            return;
        }
        mAnimating = true;
        int height = mPagerArea.getLayoutParams().height;
        if (height <= 0) {
            mExpandAnimationListener.onAnimationStart(null);
            mExpandAnimationListener.onAnimationEnd(null);
        }
        else {
            // The pager is set to GONE only in mExpandAnimationListener's end callback, so
            // mAnimating stays true until the animation finishes.
            Animation animation = new ImageListAnimation(mPagerArea, -height, height);
            animation.setAnimationListener(mExpandAnimationListener);
            mPagerArea.startAnimation(animation);
        }
    }

    /**
     * Restores the pager. It is made visible first so the animation can be seen even when starting
     * from GONE.
     */
    public void extraEnd() {
        if (mAnimating) {
            return;
        }
        mAnimating = true;
        if (mPagerArea.getVisibility() == View.GONE) {
            mPagerArea.setVisibility(View.VISIBLE);
        }
        int height = mPagerArea.getLayoutParams().height;
        // Already at full height means nothing to animate, so the callbacks are called directly.
        // Otherwise the animation gets the remaining distance and the current height, e.g. full
        // 1080 and current 400 give 680 and 400.
        if (height >= mPagerAreaHeight) {
            mCollapseAnimationListener.onAnimationStart(null);
            mCollapseAnimationListener.onAnimationEnd(null);
        }
        else {
            Animation animation = new ImageListAnimation(mPagerArea, mPagerAreaHeight - height, height);
            animation.setAnimationListener(mCollapseAnimationListener);
            mPagerArea.startAnimation(animation);
        }
    }

    /**
     * Finds a child view and attaches the click listener. A missing id would throw on the
     * setOnClickListener call.
     */
    private static View getTargetView(View parent, int resId, View.OnClickListener listener){
        View view = parent.findViewById(resId);
        view.setOnClickListener(listener);
        return view;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  action
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void back(FragmentActivity activity){
        activity.onBackPressed();
    }

    /**
     * LockUtil is checked and set before any work, so repeated taps cannot launch the share screen
     * twice.
     */
    private void next(FragmentActivity activity){
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        // Exactly one preview presenter is normally set, depending on which initializeViews ran.
        // The step tracker one is checked first.
        Bitmap image = null;
        if (mStepTrackerPreviewPresenter != null) {
            image = mStepTrackerPreviewPresenter.getImage();
        }
        else if (mIntervalPreviewPresenter != null) {
            image = mIntervalPreviewPresenter.getImage();
        }
        if (image == null) {
            return;
        }
        String jsonStr = null;

        Gson gson = new Gson();
        // Any mType other than 1 takes the interval branch. The bitmap goes into
        // SharingImageDataCache under a type key, and the model goes out as Gson JSON through the
        // intent with mType.
        if (mType == 1) {
            SharingImageDataCache.setSharingImage("steptracker", image);
            jsonStr = gson.toJson(mSharedStepTrackerModel);
        }
        else {
            SharingImageDataCache.setSharingImage("interval", image);
            jsonStr = gson.toJson(mSharedIntervalModel);
        }
        activity.startActivity(ShareActivity.createIntent(activity, mType, jsonStr, false));
    }

    /**
     * Delegates to whichever preview presenter exists, with step tracker first, as in the other
     * forwarding methods.
     */
    private void toggleImages() {
        if (mStepTrackerPreviewPresenter != null) {
            mStepTrackerPreviewPresenter.toggleImages();
        }
        else if (mIntervalPreviewPresenter != null) {
            mIntervalPreviewPresenter.toggleImages();
        }
    }

    /**
     * This overload passes a Context along with the path and is used for camera roll images. The
     * single-argument overload takes a path or resource id and is used for bundled backgrounds.
     */
    private void imageChange(Context context, String path) {
        if (mStepTrackerPreviewPresenter != null) {
            mStepTrackerPreviewPresenter.imageChange(context, path);
        }
        else if (mIntervalPreviewPresenter != null) {
            mIntervalPreviewPresenter.imageChange(context, path);
        }
    }

    private void imageChange(String filePathOrResourceId) {
        if (mStepTrackerPreviewPresenter != null) {
            mStepTrackerPreviewPresenter.imageChange(filePathOrResourceId);
        }
        else if (mIntervalPreviewPresenter != null) {
            mIntervalPreviewPresenter.imageChange(filePathOrResourceId);
        }
    }

    /**
     * Highlights the tapped item in the visible adapter and clears the selection in the other
     * adapter, so only one image is selected across both tabs. The hidden adapter is not notified,
     * because setAdapter on a tab switch rebinds it.
     */
    private void selectItem(View view) {
        Object tag = view.getTag(R.id.stw_share_item_tag_image_select_item_index);
        ListAdapter listAdapter = mListView.getAdapter();
        if (tag instanceof Integer && listAdapter instanceof ShareImageListAdapter) {
            int index = (int) tag;
            // Remembered so the list can scroll back to this item after the pager is restored.
            mTargetImageIndex = index;
            ShareImageListAdapter adapter = (ShareImageListAdapter) listAdapter;
            adapter.setSelected(index);
            adapter.notifyDataSetChanged();
            if (listAdapter.equals(mCameraRollImageAdapter)) {
                mBackgroundImageAdapter.setSelected(-1);
            }
            else if (listAdapter.equals(mBackgroundImageAdapter)) {
                mCameraRollImageAdapter.setSelected(-1);
            }
            else {
                mBackgroundImageAdapter.setSelected(-1);
                mCameraRollImageAdapter.setSelected(-1);
            }
        }
    }

    /**
     * Posted after the pager is restored so the list shows the picked image. It converts the item
     * index to a row, e.g. index 9 gives row 2, and resets the index so later restores do not
     * scroll again.
     */
    private Runnable mAdjustScroll = new Runnable() {
        @Override
        public void run() {
            if (mTargetImageIndex >= 0) {
                // four images per list row
                int index = mTargetImageIndex / 4;
                mListView.smoothScrollToPosition(index);
                mTargetImageIndex = -1;
            }
        }
    };

    /**
     * Ends a restore: it unlocks dragging, brings back the More button and the next label, and
     * schedules the scroll. removeCallbacks first ensures at most one scroll is pending.
     */
    private Animation.AnimationListener mCollapseAnimationListener = new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {}
        @Override
        public void onAnimationEnd(Animation animation) {
            mAnimating = false;
            mExtraLock = false;
            mButtonMore.setVisibility(View.VISIBLE);
            mMenuNext.setText(mMenuNextStringNext);
            mHandler.removeCallbacks(mAdjustScroll);
            mHandler.post(mAdjustScroll);
        }
        @Override public void onAnimationRepeat(Animation animation) {}
    };
    /**
     * Ends a hide: the pager becomes GONE. The More button stays invisible and the label stays on
     * complete, so the next button now restores the pager.
     */
    private Animation.AnimationListener mExpandAnimationListener = new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {}
        @Override
        public void onAnimationEnd(Animation animation) {
            mAnimating = false;
            mPagerArea.setVisibility(View.GONE);
            mExtraLock = false;
        }
        @Override public void onAnimationRepeat(Animation animation) {}
    };

    /**
     * Does nothing if the tab is already selected. Each adapter keeps its own selection across
     * switches.
     */
    private void showCameraRollImageList() {
        if (!mListTabCameraRoll.isSelected()) {
            mListTabCameraRoll.setSelected(true);
            mListTabCenter.setSelected(false);
            mListTabBackground.setSelected(false);
            mListView.setAdapter(mCameraRollImageAdapter);
        }
    }

    private void showBackgroundImageList() {
        if (!mListTabBackground.isSelected()) {
            mListTabCameraRoll.setSelected(false);
            mListTabCenter.setSelected(true);
            mListTabBackground.setSelected(true);
            mListView.setAdapter(mBackgroundImageAdapter);
        }
    }

    /**
     * Turns vertical drags into pager height changes and, on release, snaps the pager fully hidden
     * or fully shown. Each instance keeps its own finger position, but the lock flag lives in the
     * outer class.
     */
    private class OnChangeListExtraTouchListener implements View.OnTouchListener {

        private final GestureDetector mGestureDetector;

        private float mBeforeY = 0;
        private float mMovingSize = 0;
        private boolean mStartExtra = false;

        OnChangeListExtraTouchListener(Context context, View view, View.OnClickListener listener) {
            // A null view or listener makes taps a no-op in OnChangeListExtraListener.
            mGestureDetector = new GestureDetector(context, new OnChangeListExtraListener(view, listener));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event reaches the gesture detector first, so taps are still recognised.
            // onTouch always returns true, so the view keeps the whole gesture.
            mGestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                // ACTION_DOWN records the start point and then falls through into the move logic,
                // where the delta is zero.
                case MotionEvent.ACTION_DOWN:
                    mBeforeY = event.getY();
                    mMovingSize = 0;
                case MotionEvent.ACTION_MOVE:
                    // While locked, the pager height follows the finger, clamped to
                    // 0..mPagerAreaHeight. E.g. at 1080 a 50 px upward move gives 1030.
                    if (mExtraLock) {
                        int height = mPagerArea.getLayoutParams().height + (int)(event.getY() - mBeforeY);
                        if (mPagerAreaHeight < height) {
                            height = mPagerAreaHeight;
                        }
                        else if (height < 0) {
                            height = 0;
                        }
                        mPagerArea.getLayoutParams().height = height;
                        mPagerArea.requestLayout();
                        mBeforeY = event.getY();
                    }
                    else {
                        // Before locking, only movement in the direction that changes state
                        // counts: downward when the pager is hidden, upward when it is visible.
                        // Movement the other way reduces the total.
                        if (mPagerArea.getVisibility() == View.GONE) {
                            mMovingSize += event.getY() - mBeforeY;
                        }
                        else {
                            mMovingSize -= event.getY() - mBeforeY;
                        }
                        if (EXTRA_THRESHOLD <= mMovingSize) {
                            mExtraLock = true;
                            mMovingSize = 0;
                            // mStartExtra records whether the drag began with the pager hidden;
                            // the release step uses it to pick a threshold.
                            if (mPagerArea.getVisibility() == View.GONE) {
                                mPagerArea.setVisibility(View.VISIBLE);
                                mStartExtra = true;
                            }
                            else {
                                mStartExtra = false;
                            }
                            // The label switch makes the next button act as complete for the rest
                            // of the drag.
                            mButtonMore.setVisibility(View.INVISIBLE);
                            mMenuNext.setText(mMenuNextStringComp);
                        }
                        mBeforeY = event.getY();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Release snaps the pager to a state. Starting hidden, it is hidden again only
                    // if it is still at or below a third of full height; starting visible, it is
                    // hidden at or below two thirds. With 1080 the limits are 360 and 720.
                    if (mExtraLock) {
                        int height = mPagerArea.getLayoutParams().height + (int)(event.getY() - mBeforeY);
                        if (mStartExtra) {
                            if (height <= mPagerAreaHeight / 3) {
                                extraStart();
                            }
                            else {
                                extraEnd();
                            }
                        }
                        else {
                            if (height <= mPagerAreaHeight * 2 / 3) {
                                extraStart();
                            }
                            else {
                                extraEnd();
                            }
                        }
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Only a single tap has an effect: it calls the host listener with the stored view, the same
     * path as a normal click. Every other gesture callback does nothing.
     */
    private class OnChangeListExtraListener implements GestureDetector.OnGestureListener {
        private final View mView;
        private final View.OnClickListener mOnClickListener;

        OnChangeListExtraListener(View v, View.OnClickListener l) {
            mView = v;
            mOnClickListener = l;
        }

        @Override public boolean onDown(MotionEvent e) {return false;}
        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {return false;}
        /**
         * Returns false when no view or listener was given, as for the center tab and the list
         * check view.
         */
        @Override public boolean onSingleTapUp(MotionEvent e) {
            if (mOnClickListener != null && mView != null) {
                mOnClickListener.onClick(mView);
                return true;
            }
            return false;
        }
        @Override public void onLongPress(MotionEvent e) {}
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {return false;}
        @Override public void onShowPress(MotionEvent e) {}
    }
}
