/*
 * Drives a share screen where the user picks a background image for a paged preview, which has two
 * indicator radios, and then moves on to sharing. The constructor binds views and listeners, one
 * of the two initializeViews overloads fills the pager and the image lists, and selectItem routes
 * every click. A vertical drag on the tabs or the check view shrinks the preview area so the image
 * list gets more room, or pulls the preview back. extraStart and extraEnd animate the preview to 0
 * or to the height recorded by createAnimations. mAnimating blocks overlapping runs, and the
 * animation listeners reset the drag state.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create.SharePreviewPagerAdapter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.share.ShareActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ShareCreateImagePresenter {

  private ViewPager mViewPager = null;

  private RadioButton mPreviewRadioA = null;

  private RadioButton mPreviewRadioB = null;

  private ShareImageListAdapter mCameraRollImageAdapter = null;

  private ShareImageListAdapter mBackgroundImageAdapter = null;

  /**
   * True once a drag has passed EXTRA_THRESHOLD, while the preview height follows the finger. Only
   * the two animation listeners clear it.
   */
  private boolean mExtraLock = false;

  /**
   * Set by extraStart and extraEnd and cleared by the end listeners, so a call made during a
   * running animation returns at once.
   */
  private boolean mAnimating = false;

  private Handler mHandler;

  private View mPagerArea;

  private View mListTabCameraRoll;

  private View mListTabBackground;

  private View mListTabCenter;

  private View mRadioArea;

  private View mButtonMore;

  private ListView mListView;

  private TextView mMenuNext;

  /**
   * The Next label also works as a mode flag: selectItem compares the current text with
   * mMenuNextStringComp to decide between restoring the preview and moving on.
   */
  private String mMenuNextStringNext;

  private String mMenuNextStringComp;

  /**
   * One density-independent pixel in screen pixels, for example 3.0 at density 3. It is the drag
   * distance needed before resizing starts.
   */
  private final float EXTRA_THRESHOLD;

  /**
   * -1 until createAnimations records the laid-out full height of the preview. Resize limits and
   * the extraEnd target use this value.
   */
  private int mPagerAreaHeight = -1;

  /**
   * Index of the last selected image, waiting for mAdjustScroll. -1 means no scroll is pending.
   */
  private int mTargetImageIndex = -1;

  /**
   * Binds views and listeners once. initializeViews must run afterwards, because the pager adapter
   * and both list adapters are created there.
   */
  public ShareCreateImagePresenter(final Context context, final Resources res,
                                   final View layout, final View.OnClickListener listener,
                                   final ViewPager.OnPageChangeListener pageChangeListener, Handler handler) {
    EXTRA_THRESHOLD = res.getDisplayMetrics().density * 1.0f;
    mHandler = handler;

    mPagerArea = layout.findViewById(R.id.stw_fragment_share_preview_area);
    // Makes the preview area square by setting its height to the screen width in pixels.
    mPagerArea.getLayoutParams().height = res.getDisplayMetrics().widthPixels;

    FontUtil.setFont(layout.findViewById(R.id.stw_fragment_share_tab_camera_roll_text), 5);
    FontUtil.setFont(layout.findViewById(R.id.stw_fragment_share_tab_background_text), 5);
    mListTabCameraRoll = layout.findViewById(R.id.stw_fragment_share_tab_camera_roll);
    // The touch listener handles both dragging and tapping. A single tap is forwarded to listener
    // with this tab as the clicked view, so selectItem can match the tab's id.
    mListTabCameraRoll.setOnTouchListener(new OnChangeListExtraTouchListener(context, mListTabCameraRoll, listener));
    mListTabBackground = layout.findViewById(R.id.stw_fragment_share_tab_background);
    mListTabBackground.setOnTouchListener(new OnChangeListExtraTouchListener(context, mListTabBackground, listener));
    mListTabCenter = layout.findViewById(R.id.stw_fragment_share_tab_center);
    // The null view and listener make taps on the center tab do nothing, while drags on it still
    // resize the preview.
    mListTabCenter.setOnTouchListener(new OnChangeListExtraTouchListener(context, null, null));

    // 戻るボタン
    getTargetView(layout, R.id.stw_fragment_share_action_back, listener);

    // プレビュー
    mViewPager = (ViewPager) layout.findViewById(R.id.stw_fragment_share_preview);
    mViewPager.addOnPageChangeListener(pageChangeListener);

    mPreviewRadioA = (RadioButton) layout.findViewById(R.id.stw_fragment_share_preview_radio_a);
    mPreviewRadioB = (RadioButton) layout.findViewById(R.id.stw_fragment_share_preview_radio_b);
    mRadioArea = layout.findViewById(R.id.stw_fragment_share_preview_radio);

    // タップで色を変えるボタン
    mButtonMore = getTargetView(layout, R.id.stw_fragment_share_action_tap_more, listener);

    // 次へボタン
    mMenuNext = (TextView) getTargetView(layout, R.id.stw_fragment_share_menu_next, listener);
    mMenuNextStringNext = res.getString(R.string.stw_share_menu_next);
    mMenuNextStringComp = res.getString(R.string.stw_label_complete);
    mMenuNext.setText(mMenuNextStringNext);

    // 選択できる画像一覧
    mListView = (ListView) layout.findViewById(R.id.stw_fragment_share_image_list);

    // プレビュー展開タッチ領域
    OnChangeListExtraTouchListener touchListener = new OnChangeListExtraTouchListener(context, null, null);
    View extra = layout.findViewById(R.id.stw_fragment_share_list_extra_check_view);
    // The check view also gets drag-only handling, with no click forwarding.
    extra.setOnTouchListener(touchListener);
  }

  /**
   * 1 for a step-tracker share and 4 for an interval share. It picks the model and cache key in
   * next and is passed on to ShareActivity.
   */
  private int mType = 1;

  private SharedStepTrackerModel mSharedStepTrackerModel = null;

  private SharedIntervalModel mSharedIntervalModel = null;

  /**
   * Prepares a step-tracker share (type 1) with a fresh preview adapter and new list adapters. It
   * then preselects the first camera-roll image if the media cache reports any, and otherwise the
   * first built-in background.
   */
  public void initializeViews(final Context context, final FragmentManager fragmentManager,
                              final String stepCountString, final int averageStepPerHour,
                              final ArrayList<LocationModel> locationModels,
                              final SharedStepTrackerModel model, final View.OnClickListener listener) {

    mType = 1;
    mSharedStepTrackerModel = model;

    // プレビューを初期化
    final PagerAdapter pagerAdapter = new SharePreviewPagerAdapter(fragmentManager, stepCountString, averageStepPerHour, locationModels);
    mViewPager.setAdapter(pagerAdapter);
    mViewPager.setCurrentItem(0, false);

    mPreviewRadioA.setChecked(true);
    mPreviewRadioB.setChecked(false);

    // 画像一覧を初期化
    final int cameraRollImageNum = MediaImageDataCache.load(context);
    mCameraRollImageAdapter = new ShareImageListAdapter(cameraRollImageNum, listener);
    mBackgroundImageAdapter = new ShareImageListAdapter(listener);

    if (0 < cameraRollImageNum) {
      // カメラロール画像がある場合は１枚目を選択させる
      imageChange(MediaImageDataCache.getImagePath(0));
      mCameraRollImageAdapter.setSelected(0);
      mBackgroundImageAdapter.setSelected(-1);
      mListView.setAdapter(mCameraRollImageAdapter);

      mListTabCameraRoll.setSelected(true);
      mListTabCenter.setSelected(false);
      mListTabBackground.setSelected(false);
    } else {
      // カメラロール画像がない場合はGCardの１枚目を設定する
      mWatchType = GCardUseCase.getWatchType(context);
      String resourceId = ShareImageListItemPresenter.getFirstBackgroundImageResourceId();
      // Watch type 1 starts from a different first background resource. mWatchType is only updated
      // on this branch.
      if (mWatchType == 1) {
        resourceId = ShareImageListItemPresenter.getFirstBackgroundImageResourceIdBGD800();
      }
      imageChange(resourceId);
      mCameraRollImageAdapter.setSelected(-1);
      mBackgroundImageAdapter.setSelected(0);
      mListView.setAdapter(mBackgroundImageAdapter);

      // The center tab is selected together with the background tab, and the camera-roll tab
      // stands alone. The two show...ImageList methods keep the same pairing.
      mListTabCameraRoll.setSelected(false);
      mListTabCenter.setSelected(true);
      mListTabBackground.setSelected(true);
    }
  }

  /**
   * Same setup as the step-tracker overload, but for type 4 with a model built from the interval.
   * The two bodies are identical from the pager onward and must be changed together.
   */
  public void initializeViews(final Context context, final FragmentManager fragmentManager,
                              final IntervalEntity interval, final View.OnClickListener listener) {

    mType = 4;
    mSharedIntervalModel = SharedUseCase.getSharedModel(interval);

    // プレビューを初期化
    final PagerAdapter pagerAdapter = new SharePreviewPagerAdapter(fragmentManager, interval);
    mViewPager.setAdapter(pagerAdapter);
    mViewPager.setCurrentItem(0, false);

    mPreviewRadioA.setChecked(true);
    mPreviewRadioB.setChecked(false);

    // 画像一覧を初期化
    final int cameraRollImageNum = MediaImageDataCache.load(context);
    mCameraRollImageAdapter = new ShareImageListAdapter(cameraRollImageNum, listener);
    mBackgroundImageAdapter = new ShareImageListAdapter(listener);

    if (0 < cameraRollImageNum) {
      // カメラロール画像がある場合は１枚目を選択させる
      imageChange(MediaImageDataCache.getImagePath(0));
      mCameraRollImageAdapter.setSelected(0);
      mBackgroundImageAdapter.setSelected(-1);
      mListView.setAdapter(mCameraRollImageAdapter);

      mListTabCameraRoll.setSelected(true);
      mListTabCenter.setSelected(false);
      mListTabBackground.setSelected(false);
    } else {
      // カメラロール画像がない場合はGCardの１枚目を設定する
      mWatchType = GCardUseCase.getWatchType(context);
      String resourceId = ShareImageListItemPresenter.getFirstBackgroundImageResourceId();
      if (mWatchType == 1) {
        resourceId = ShareImageListItemPresenter.getFirstBackgroundImageResourceIdBGD800();
      }
      imageChange(resourceId);
      mCameraRollImageAdapter.setSelected(-1);
      mBackgroundImageAdapter.setSelected(0);
      mListView.setAdapter(mBackgroundImageAdapter);

      mListTabCameraRoll.setSelected(false);
      mListTabCenter.setSelected(true);
      mListTabBackground.setSelected(true);
    }
  }

  private int mWatchType = 0;

  /**
   * Passes the watch type stored by initializeViews. That value is still the old one (0 at first)
   * when camera-roll images were found.
   */
  public void recycle() {
    ShareImageListItemPresenter.recycle(mWatchType);
  }

  /**
   * Routes clicks by view id first. Image items carry no matching id: a String tag is an asset
   * path, and an Integer tag is a resource id or -1.
   */
  public void selectItem(final View view, final FragmentActivity activity) {
    final int id = view.getId();
    final Object tag = view.getTag();

    if (id == R.id.stw_fragment_share_action_back) {
      back(activity);
    } else if (id == R.id.stw_fragment_share_menu_next) {
      // While the label shows the complete text, the user is in list mode, so a tap only restores
      // the preview if it is hidden and never starts sharing.
      if (mMenuNext.getText().toString().equals(mMenuNextStringComp)) {
        if (mPagerArea.getVisibility() == View.GONE) {
          extraEnd();
        }
      } else {
        next(activity);
      }
    } else if (id == R.id.stw_fragment_share_action_tap_more) {
      toggleColor();
    } else if (id == R.id.stw_fragment_share_tab_camera_roll) {
      showCameraRollImageList();
    } else if (id == R.id.stw_fragment_share_tab_background) {
      showBackgroundImageList();
    } else if (tag instanceof String) {
      imageChange((String) tag);
      selectItem(view);
      // After picking an image while the preview is hidden, the preview is brought back so the
      // choice can be seen.
      if (mPagerArea.getVisibility() == View.GONE) {
        extraEnd();
      }
    } else if (tag instanceof Integer) {
      final int resourceId = (Integer) tag;
      // A tag of -1 collapses the preview instead of choosing an image.
      if (resourceId == -1) {
        extraStart();
      } else {
        imageChange(resourceId);
        selectItem(view);
        if (mPagerArea.getVisibility() == View.GONE) {
          extraEnd();
        }
      }
    }
  }

  /**
   * Positions 0 and below check radio A, and any later page checks radio B.
   */
  public void onPageSelected(final int position) {
    if (position <= 0) {
      mPreviewRadioA.setChecked(true);
      mPreviewRadioB.setChecked(false);
    } else {
      mPreviewRadioA.setChecked(false);
      mPreviewRadioB.setChecked(true);
    }
  }

  /**
   * Must run after the preview has been laid out so getHeight is real. The -1 sentinel makes only
   * the first call count, and pinning the layout height in pixels lets later code do arithmetic on
   * it.
   */
  public void createAnimations() {
    if (mPagerAreaHeight < 0) {
      mPagerAreaHeight = mPagerArea.getHeight();
      mPagerArea.getLayoutParams().height = mPagerAreaHeight;
    }
  }

  /**
   * True when the preview is hidden and the list has the space.
   */
  public boolean isExtraView() {
    return mPagerArea.getVisibility() == View.GONE;
  }

  /**
   * Shrinks the preview to 0. When the height is already 0 or below, it calls the listener
   * directly so the GONE state and flag resets still happen.
   */
  private void extraStart() {
    if (mAnimating) {
      return;
    }

    // プレビューを格納
    mAnimating = true;
    final int height = mPagerArea.getLayoutParams().height;
    if (height <= 0) {
      mExpandAnimationListener.onAnimationStart(null);
      mExpandAnimationListener.onAnimationEnd(null);
    } else {
      // Example: height 900 animates from 900 by -900, so the preview reaches 0 and the listener
      // then hides it.
      final ImageListAnimation animation = new ImageListAnimation(mPagerArea, -height, height);
      animation.setAnimationListener(mExpandAnimationListener);
      mPagerArea.startAnimation(animation);
    }
  }

  /**
   * Grows the preview back to mPagerAreaHeight. It makes the preview visible first so the
   * animation can be seen.
   */
  public void extraEnd() {
    if (mAnimating) {
      return;
    }

    mAnimating = true;
    if (mPagerArea.getVisibility() == View.GONE) {
      mPagerArea.setVisibility(View.VISIBLE);
    }

    // プレビューを展開
    final int height = mPagerArea.getLayoutParams().height;
    // When the preview is already at full height, it calls the listener directly to restore the
    // radios, the more button and the Next label without animating.
    if (height >= mPagerAreaHeight) {
      mCollapseAnimationListener.onAnimationStart(null);
      mCollapseAnimationListener.onAnimationEnd(null);
    } else {
      // Example: height 300 with full height 900 animates from 300 by 600.
      final ImageListAnimation animation = new ImageListAnimation(mPagerArea, mPagerAreaHeight - height, height);
      animation.setAnimationListener(mCollapseAnimationListener);
      mPagerArea.startAnimation(animation);
    }
  }

  /**
   * Looks up a view and attaches the shared click listener to it, so its clicks reach selectItem.
   */
  private static View getTargetView(final View layout, final int id, final View.OnClickListener listener) {
    final View view = layout.findViewById(id);
    view.setOnClickListener(listener);
    return view;
  }

  private void back(final FragmentActivity activity) {
    activity.onBackPressed();
  }

  /**
   * LockUtil makes repeated taps return early while it is locked. The bitmap comes from the pager
   * adapter, is stored in SharingImageDataCache under a key for the share type, and the matching
   * model goes to ShareActivity as JSON.
   */
  private void next(final FragmentActivity activity) {
    if (LockUtil.isLocked()) {
      return;
    }
    LockUtil.lock();

    Bitmap share_bmp = null;
    PagerAdapter adapter = mViewPager.getAdapter();
    if (adapter instanceof SharePreviewPagerAdapter) {
      SharePreviewPagerAdapter preview = (SharePreviewPagerAdapter) adapter;
      share_bmp = preview.getImage();
      if (share_bmp == null) {
        return;
      }

      Gson gson = new Gson();
      String jsonModel;
      if (mType == 1) {
        SharingImageDataCache.setSharingImage("steptracker", share_bmp);
        jsonModel = gson.toJson(mSharedStepTrackerModel);
      } else {
        SharingImageDataCache.setSharingImage("interval", share_bmp);
        jsonModel = gson.toJson(mSharedIntervalModel);
      }

      activity.startActivity(ShareActivity.createIntent(activity, mType, jsonModel, false));
    }
  }

  private void toggleColor() {
    PagerAdapter adapter = mViewPager.getAdapter();
    if (adapter instanceof SharePreviewPagerAdapter) {
      SharePreviewPagerAdapter preview = (SharePreviewPagerAdapter) adapter;
      preview.toggleColor();
    }
  }

  /**
   * Does nothing if the pager has no SharePreviewPagerAdapter. Both overloads rely on
   * initializeViews having set one.
   */
  private void imageChange(final String assetPath) {
    PagerAdapter adapter = mViewPager.getAdapter();
    if (adapter instanceof SharePreviewPagerAdapter) {
      SharePreviewPagerAdapter preview = (SharePreviewPagerAdapter) adapter;
      preview.imageChange(assetPath);
    }
  }

  private void imageChange(final int resourceId) {
    PagerAdapter adapter = mViewPager.getAdapter();
    if (adapter instanceof SharePreviewPagerAdapter) {
      SharePreviewPagerAdapter preview = (SharePreviewPagerAdapter) adapter;
      preview.imageChange(resourceId);
    }
  }

  /**
   * Reads the item index stored under a dedicated tag key. It marks that index in the list
   * currently shown, clears the selection in the other list so only one image is ever marked, and
   * queues the index for mAdjustScroll.
   */
  private void selectItem(final View view) {
    final Object tag = view.getTag(R.id.stw_share_item_tag_image_select_item_index);

    final ListAdapter adapter = mListView.getAdapter();
    if (tag instanceof Integer && adapter instanceof ShareImageListAdapter) {
      final int index = (int) tag;
      mTargetImageIndex = index;
      final ShareImageListAdapter shareImageListAdapter = (ShareImageListAdapter) adapter;
      shareImageListAdapter.setSelected(index);
      shareImageListAdapter.notifyDataSetChanged();

      if (adapter.equals(mCameraRollImageAdapter)) {
        mBackgroundImageAdapter.setSelected(-1);
      } else if (adapter.equals(mBackgroundImageAdapter)) {
        mCameraRollImageAdapter.setSelected(-1);
      } else {
        mBackgroundImageAdapter.setSelected(-1);
        mCameraRollImageAdapter.setSelected(-1);
      }
    }
  }

  /**
   * Switches the list only when the tab is not already selected, so repeated taps keep the current
   * scroll position.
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
   * Divides the image index by 4 to get the list position to scroll to, for example index 9 gives
   * position 2. It then clears the index so each selection scrolls once.
   */
  private Runnable mAdjustScroll = new Runnable() {
    @Override
    public void run() {
      if (mTargetImageIndex >= 0) {
        final int from = mTargetImageIndex / 4;
        mListView.smoothScrollToPosition(from);
        mTargetImageIndex = -1;
      }
    }
  };

  /**
   * Runs when the preview has been restored. It ends drag mode, shows the controls hidden at drag
   * start, and resets the Next label.
   */
  private Animation.AnimationListener mCollapseAnimationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      mAnimating = false;
      mExtraLock = false;
      mRadioArea.setVisibility(View.VISIBLE);
      mButtonMore.setVisibility(View.VISIBLE);
      mMenuNext.setText(mMenuNextStringNext);
      // Removing before posting keeps at most one pending scroll adjustment.
      mHandler.removeCallbacks(mAdjustScroll);
      mHandler.post(mAdjustScroll);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  };

  /**
   * Runs when the preview reaches 0. It hides the preview so isExtraView and the selectItem checks
   * see list mode.
   */
  private Animation.AnimationListener mExpandAnimationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      mAnimating = false;
      mPagerArea.setVisibility(View.GONE);
      mExtraLock = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  };

  /**
   * Turns vertical drags into preview resizing, and passes the same events to a gesture detector
   * for taps. It consumes every event.
   */
  private class OnChangeListExtraTouchListener implements View.OnTouchListener {

    private final GestureDetector mGestureDetector;

    /**
     * Y of the previous event. The difference to the current Y is the drag step.
     */
    private float mBeforeY = 0f;

    /**
     * Drag distance collected before the lock engages. It is positive in the direction that would
     * change the current state.
     */
    private float mMovingSize = 0f;

    /**
     * True when the locked drag began with the preview hidden. This chooses the release threshold.
     */
    private boolean mStartExtra = false;

    OnChangeListExtraTouchListener(final Context context, final View view, final View.OnClickListener listener) {
      mGestureDetector = new GestureDetector(context, new OnChangeListExtraListener(view, listener));
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
      mGestureDetector.onTouchEvent(event);

      final int action = event.getAction();
      switch (action) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_OUTSIDE:
          if (mExtraLock) {
            // The release height is estimated from the last height plus the final movement.
            final int expectHeight = mPagerArea.getLayoutParams().height + (int) (event.getY() - mBeforeY);
            if (mStartExtra) {
              // Started hidden: the preview collapses again unless it was pulled past one third.
              // With full height 900, 300 collapses and 301 expands.
              if (expectHeight <= mPagerAreaHeight / 3) {
                // 縮める
                extraStart();
              } else {
                extraEnd();
              }
            } else {
              // Started visible: the preview collapses once pushed to two thirds or less. With
              // full height 900, 600 collapses and 601 expands.
              if (expectHeight <= mPagerAreaHeight * 2 / 3) {
                // 縮める
                extraStart();
              } else {
                // 戻す
                extraEnd();
              }
            }
          }
          mBeforeY = 0;
          break;
        // No break here: ACTION_DOWN falls into the move handling with a zero step, which records
        // the starting position.
        case MotionEvent.ACTION_DOWN:
          mBeforeY = event.getY();
          mMovingSize = 0;
        case MotionEvent.ACTION_MOVE:
          if (mExtraLock) {
            // The height follows the finger, clamped between 0 and the full height.
            int expectHeight = mPagerArea.getLayoutParams().height + (int) (event.getY() - mBeforeY);
            if (mPagerAreaHeight < expectHeight) {
              expectHeight = mPagerAreaHeight;
            } else if (expectHeight < 0) {
              expectHeight = 0;
            }

            mPagerArea.getLayoutParams().height = expectHeight;
            mPagerArea.requestLayout();
            mBeforeY = event.getY();
          } else {
            if (mPagerArea.getVisibility() == View.GONE) {
              // With the preview hidden, downward motion counts, and with it visible, upward
              // motion counts. Moving the other way reduces the total.
              mMovingSize += event.getY() - mBeforeY;
            } else {
              mMovingSize -= event.getY() - mBeforeY;
            }

            // Passing the threshold locks drag mode. The preview is made visible when hidden, and
            // the radios, the more button and the Next label switch to list mode until an
            // animation listener restores them.
            if (EXTRA_THRESHOLD <= mMovingSize) {
              // 判定O
              mExtraLock = true;
              mMovingSize = 0;
              if (mPagerArea.getVisibility() == View.GONE) {
                mPagerArea.setVisibility(View.VISIBLE);
                mStartExtra = true;
              } else {
                mStartExtra = false;
              }
              mRadioArea.setVisibility(View.INVISIBLE);
              mButtonMore.setVisibility(View.INVISIBLE);
              mMenuNext.setText(mMenuNextStringComp);

            }
            mBeforeY = event.getY();
          }
          break;
        default:
          break;
      }

      return true;
    }
  }

  /**
   * Only single taps do anything: they forward a click for the stored view. All other gestures
   * return false.
   */
  private class OnChangeListExtraListener implements GestureDetector.OnGestureListener {

    private final View mView;

    private final View.OnClickListener mOnClickListener;

    OnChangeListExtraListener(final View view, final View.OnClickListener listener) {
      mView = view;
      mOnClickListener = listener;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent event) {
      // Listeners built with null arguments ignore taps, which leaves dragging as the only effect.
      if (mOnClickListener != null && mView != null) {
        mOnClickListener.onClick(mView);
        return true;
      }
      return false;
    }

    @Override
    public void onLongPress(final MotionEvent event) {
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
      return false;
    }

    @Override
    public boolean onDown(final MotionEvent event) {
      return false;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
      return false;
    }

    @Override
    public void onShowPress(final MotionEvent event) {
    }
  }

}
