/*
 * Drives two parallel layouts, a skew layout and a data layout, each with ten targets and ten
 * dividers, and keeps them lined up by giving target i the same LinearLayout weight in both. The
 * constructor looks up every view once and attaches the click listener to the data-layout targets
 * only. setTargetSizes sizes all targets at once, and changeTargetSize updates one target and then
 * re-clamps the rest. Each weight is the target's value, raised to the floor from
 * getMinimumWeight. mTargetDataList and mTargetWeightList keep the last values and applied
 * weights, so later calls can tell which targets were clamped.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class TargetImageListPresenter {

    /**
     * TARGET_IMAGE_TYPE_1 to _10 are rows 0 to 9 of TARGET_IDS and DIVIDER_IDS. NONE (-1) lets
     * selectTargetView clear the selection without selecting another target.
     */
    public static final int TARGET_IMAGE_TYPE_NONE = -1;
    public static final int TARGET_IMAGE_TYPE_1 = 0;
    public static final int TARGET_IMAGE_TYPE_2 = 1;
    public static final int TARGET_IMAGE_TYPE_3 = 2;
    public static final int TARGET_IMAGE_TYPE_4 = 3;
    public static final int TARGET_IMAGE_TYPE_5 = 4;
    public static final int TARGET_IMAGE_TYPE_6 = 5;
    public static final int TARGET_IMAGE_TYPE_7 = 6;
    public static final int TARGET_IMAGE_TYPE_8 = 7;
    public static final int TARGET_IMAGE_TYPE_9 = 8;
    public static final int TARGET_IMAGE_TYPE_10 = 9;

    /**
     * 歪みレイアウトの ID.
     */
    private static final int TARGET_LAYOUT_TYPE_SKEW = 0;
    /**
     * データレイアウトの ID.
     */
    private static final int TARGET_LAYOUT_TYPE_DATA = 1;

    /**
     * ターゲットのレイアウトの ID.
     */
    private static final int[] TARGET_LAYOUTS = {
        R.id.view_target_image_list_skew,
        R.id.view_target_image_list_data,
    };

    /**
     * One row per target and one column per layout, indexed by TARGET_LAYOUT_TYPE_SKEW and
     * TARGET_LAYOUT_TYPE_DATA; its ten rows fix the array length that setTargetSizes requires.
     */
    private static final int[][] TARGET_IDS = new int[][]{
        {
            R.id.view_target_image_list_skew_1,
            R.id.view_target_image_list_data_1,
        },
        {
            R.id.view_target_image_list_skew_2,
            R.id.view_target_image_list_data_2,
        },
        {
            R.id.view_target_image_list_skew_3,
            R.id.view_target_image_list_data_3,
        },
        {
            R.id.view_target_image_list_skew_4,
            R.id.view_target_image_list_data_4,
        },
        {
            R.id.view_target_image_list_skew_5,
            R.id.view_target_image_list_data_5,
        },
        {
            R.id.view_target_image_list_skew_6,
            R.id.view_target_image_list_data_6,
        },
        {
            R.id.view_target_image_list_skew_7,
            R.id.view_target_image_list_data_7,
        },
        {
            R.id.view_target_image_list_skew_8,
            R.id.view_target_image_list_data_8,
        },
        {
            R.id.view_target_image_list_skew_9,
            R.id.view_target_image_list_data_9,
        },
        {
            R.id.view_target_image_list_skew_10,
            R.id.view_target_image_list_data_10,
        },
    };

    /**
     * 各ターゲット間の 2 本の線の ID 配列.
     */
    private static final int[][] DIVIDER_IDS = new int[][]{
        {
            R.id.view_target_image_list_skew_divider_1,
            R.id.view_target_image_list_data_divider_1,
        },
        {
            R.id.view_target_image_list_skew_divider_2,
            R.id.view_target_image_list_data_divider_2,
        },
        {
            R.id.view_target_image_list_skew_divider_3,
            R.id.view_target_image_list_data_divider_3,
        },
        {
            R.id.view_target_image_list_skew_divider_4,
            R.id.view_target_image_list_data_divider_4,
        },
        {
            R.id.view_target_image_list_skew_divider_5,
            R.id.view_target_image_list_data_divider_5,
        },
        {
            R.id.view_target_image_list_skew_divider_6,
            R.id.view_target_image_list_data_divider_6,
        },
        {
            R.id.view_target_image_list_skew_divider_7,
            R.id.view_target_image_list_data_divider_7,
        },
        {
            R.id.view_target_image_list_skew_divider_8,
            R.id.view_target_image_list_data_divider_8,
        },
        {
            R.id.view_target_image_list_skew_divider_9,
            R.id.view_target_image_list_data_divider_9,
        },
        {
            R.id.view_target_image_list_skew_divider_10,
            R.id.view_target_image_list_data_divider_10,
        },
    };

    /**
     * IDs of the ten data-layout targets in target order, filled once by the constructor.
     */
    private final List<Integer> mClickTargetIdList;

    /**
     * ターゲットのレイアウト系のリスト.
     */
    private final View[] mLayouts;

    /**
     * Indexed [target][layout type], mirroring TARGET_IDS; mDividers below uses the same indexing.
     */
    private final View[][] mTargets;

    private final View[][] mDividers;

    private View mSelectedTarget = null;

    /**
     * Used only by selectItem and null until setListener is called; the constructor's listener is
     * attached directly to the views instead.
     */
    private View.OnClickListener mListener = null;

    /**
     * ターゲットの最小幅.
     */
    private float mTargetMinimumWidth = 0f;

    /**
     * ターゲットのWeight
     */
    private float[] mTargetWeightList = null;

    /**
     * ターゲットのデータ
     */
    private int[] mTargetDataList = null;

    /**
     * Every ID above must resolve in view, because the data targets get a listener and a font
     * straight away with no null check.
     */
    public TargetImageListPresenter(View view, View.OnClickListener listener) {
        mTargetMinimumWidth = view.getContext().getResources().getDimension(R.dimen.stw_view_target_image_list_target_min_width);
        mLayouts = new View[TARGET_LAYOUTS.length];
        for (int i = 0; i < TARGET_LAYOUTS.length; i++) {
            mLayouts[i] = view.findViewById(TARGET_LAYOUTS[i]);
        }
        mClickTargetIdList = new ArrayList<>();
        mTargets = new View[TARGET_IDS.length][TARGET_LAYOUTS.length];
        for (int i = 0; i < TARGET_IDS.length; i++) {
            mTargets[i][TARGET_LAYOUT_TYPE_SKEW] = view.findViewById(TARGET_IDS[i][TARGET_LAYOUT_TYPE_SKEW]);
            mTargets[i][TARGET_LAYOUT_TYPE_DATA] = getTargetView(view, TARGET_IDS[i][TARGET_LAYOUT_TYPE_DATA], listener);
            FontUtil.setFont(mTargets[i][TARGET_LAYOUT_TYPE_DATA], 1);
            mClickTargetIdList.add(TARGET_IDS[i][TARGET_LAYOUT_TYPE_DATA]);
        }
        mDividers = new View[DIVIDER_IDS.length][TARGET_LAYOUTS.length];
        for (int i = 0; i < DIVIDER_IDS.length; i++) {
            for (int j = 0; j < TARGET_LAYOUTS.length; j++) {
                mDividers[i][j] = view.findViewById(DIVIDER_IDS[i][j]);
            }
        }
        mTargetDataList = new int[TARGET_IDS.length];
        mTargetWeightList = new float[TARGET_IDS.length];
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<Integer> getClickTargetIdList() {
        return mClickTargetIdList;
    }

    /**
     * Turns the pixel floor into a weight: if count is the row's total weight, weight minWeight
     * takes minWeight/count of the width, which equals mTargetMinimumWidth. Example: a 40 px
     * minimum, 800 px width and count 100 give 100 * 0.05 = 5. A count of 0 gives 0, so no floor
     * applies.
     */
    private float getMinimumWeight(View view, int count) {
        float width = view.getWidth();
        // An unmeasured view reports width 0; the screen width stands in so the division stays
        // finite.
        if (width == 0) {
            Resources resources = view.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            width = metrics.widthPixels;
        }
        return count * (mTargetMinimumWidth / width);
    }

    /**
     * A value of zero or less hides the target and its divider in both layouts and records weight
     * 0. The array must have one entry per target, or IllegalArgumentException is thrown before
     * anything changes.
     */
    public void setTargetSizes(View view, int[] targetSizes, int count) {
        if (targetSizes.length != mTargets.length) {
            throw new IllegalArgumentException();
        }
        final float minWeight = getMinimumWeight(view, count);
        for (int i = 0; i < targetSizes.length; i++) {
            mTargetDataList[i] = targetSizes[i];
            for (int j = 0; j < TARGET_LAYOUTS.length; j++) {
                if (targetSizes[i] <= 0) {
                    // データなし.
                    mTargets[i][j].setVisibility(View.GONE);
                    mDividers[i][j].setVisibility(View.GONE);
                    mTargetWeightList[i] = 0f;
                } else {
                    // データあり.
                    mTargets[i][j].setVisibility(View.GONE);
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) mTargets[i][j].getLayoutParams();
                    // Example: with minWeight 5, size 3 gets weight 5 and size 8 keeps 8.
                    if (targetSizes[i] < minWeight) {
                        params.weight = minWeight;
                    } else {
                        params.weight = targetSizes[i];
                    }
                    mTargetWeightList[i] = params.weight;
                    mDividers[i][j].setVisibility(View.VISIBLE);
                    // Showing the view again after setting it GONE requests a layout, which
                    // editing the LayoutParams fields in place does not, so this toggle is what
                    // applies the new weight.
                    mTargets[i][j].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * count, and with it the minimum weight, can differ from the previous call, so after updating
     * the target at index (0 to 9) the whole row is re-checked.
     */
    public void changeTargetSize(View view, int index, int sec, int count) {
        mTargetDataList[index] = sec;
        final float minWeight = getMinimumWeight(view, count);
        for (int j = 0; j < TARGET_LAYOUTS.length; j++) {
            if (sec <= 0) {
                // データなし.
                mTargets[index][j].setVisibility(View.GONE);
                mDividers[index][j].setVisibility(View.GONE);
                mTargetWeightList[index] = 0f;
            } else {
                // データあり.
                mTargets[index][j].setVisibility(View.GONE);
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) mTargets[index][j].getLayoutParams();
                if (sec < minWeight) {
                    params.weight = minWeight;
                } else {
                    params.weight = sec;
                }
                mTargetWeightList[index] = params.weight;
                mDividers[index][j].setVisibility(View.VISIBLE);
                mTargets[index][j].setVisibility(View.VISIBLE);
            }
        }

        // A target is re-weighted when its weight differs from its value (it was clamped) or when
        // it is positive but below the new minimum. Example: values 3 and 20 with minWeight 5 had
        // weights 5 and 20; if minWeight drops to 2, the first gets 3 and the second is left
        // alone.
        for(int i=0; i<mTargetDataList.length; i++) {
            if(mTargetDataList[i] != mTargetWeightList[i] ||
                    (mTargetDataList[i] > 0 && !(mTargetDataList[i] >= minWeight))) {
                for (int j = 0; j < TARGET_LAYOUTS.length; j++) {
                    mTargets[i][j].setVisibility(View.GONE);
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) mTargets[i][j].getLayoutParams();
                    if (mTargetDataList[i] < minWeight) {
                        params.weight = minWeight;
                    } else {
                        params.weight = mTargetDataList[i];
                    }
                    mTargetWeightList[i] = params.weight;
                    mDividers[i][j].setVisibility(View.VISIBLE);
                    mTargets[i][j].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Selection marks the skew-layout view. NONE only deselects and leaves mSelectedTarget on the
     * old view; any other index must be 0 to 9.
     */
    public void selectTargetView(int index) {
        if (mSelectedTarget != null) {
            mSelectedTarget.setSelected(false);
        }
        if (index != TARGET_IMAGE_TYPE_NONE) {
            mSelectedTarget = mTargets[index][0];
            mSelectedTarget.setSelected(true);
        }
    }

    /**
     * The padding is copied so that both layouts divide the same inner width by the shared
     * weights.
     */
    public void onSizeChanged(View view, int w, int h) {
        // メインレイアウトの padding をそのままデータレイアウトに張り付け.
        int l = mLayouts[TARGET_LAYOUT_TYPE_SKEW].getPaddingLeft();
        int t = mLayouts[TARGET_LAYOUT_TYPE_SKEW].getPaddingTop();
        int r = mLayouts[TARGET_LAYOUT_TYPE_SKEW].getPaddingRight();
        int b = mLayouts[TARGET_LAYOUT_TYPE_SKEW].getPaddingBottom();
        mLayouts[TARGET_LAYOUT_TYPE_DATA].setPadding(l, t, r, b);
    }

    /**
     * Forwards the click only for data-layout target IDs and ignores other views; setListener must
     * have been called first.
     */
    public void selectItem(View view) {
        int id = view.getId();
        for(int i=0; i<TARGET_IDS.length; i++){
            if(id == TARGET_IDS[i][1]) {
                mListener.onClick(view);
                break;
            }
        }
    }

    /**
     * ターゲットの View を取得し, クリックリスナーを設定して返す.
     * @param view
     * @param id
     * @param listener
     * @return
     */
    private static View getTargetView(View view, int id, View.OnClickListener listener) {
        View itemView = view.findViewById(id);
        itemView.setOnClickListener(listener);
        return itemView;
    }
}
