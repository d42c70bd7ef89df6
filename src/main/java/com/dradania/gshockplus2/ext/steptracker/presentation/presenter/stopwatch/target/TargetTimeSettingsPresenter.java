/*
 * Drives a stopwatch target-time settings screen by binding ten fixed rows to one TargetTimeEntity
 * held in mEntity; each row shows a lap time and a running split, and the total appears as digit
 * images and in a graphical target list. initializeViews loads or receives the entity and draws
 * everything, and refreshTargetTimeData rewrites one row after the picker changes it and
 * recomputes the rows from there on. Clicks routed through selectItem open a picker in an embedded
 * child fragment, save, send to the watch or go back, mostly behind a LockUtil guard. The send
 * button's selected state records the last reported watch connection and gates sending.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.common.view.ObbSwitchCompat;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.TargetTimeSettingsUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.ImageLayoutUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.TargetImageListView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog.SetTargetTimeErrorDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog.TargetTimeConnectGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog.TargetTimeSelectSingleDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.target.TargetTimeSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.transfer.ActivityListTransferActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.ArrayList;
import java.util.List;

public class TargetTimeSettingsPresenter {
    /**
     * Tag shared by the picker fragment added in showTargetTimeSelectDialog and the error dialog
     * shown by save and sendWatch.
     */
    private static final String FRAGMENT_TAG_DIALOG = "dialog";

    /**
     * Clickable row containers; the position of an id here is the 0-based row index, so a click on
     * the third id opens the picker for target number 3.
     */
    private static final int[] ITEM_AREA_RESOURCE_IDS = {
            R.id.stw_target_time_settings_list_item_1,
            R.id.stw_target_time_settings_list_item_2,
            R.id.stw_target_time_settings_list_item_3,
            R.id.stw_target_time_settings_list_item_4,
            R.id.stw_target_time_settings_list_item_5,
            R.id.stw_target_time_settings_list_item_6,
            R.id.stw_target_time_settings_list_item_7,
            R.id.stw_target_time_settings_list_item_8,
            R.id.stw_target_time_settings_list_item_9,
            R.id.stw_target_time_settings_list_item_10
    };

    /**
     * This and the following id arrays are parallel to ITEM_AREA_RESOURCE_IDS: index i in each
     * refers to the same row, and all hold ten entries.
     */
    private static final int[] ITEM_NUMBER_RESOURCE_IDS = {
            R.id.stw_target_time_settings_list_item_no_1,
            R.id.stw_target_time_settings_list_item_no_2,
            R.id.stw_target_time_settings_list_item_no_3,
            R.id.stw_target_time_settings_list_item_no_4,
            R.id.stw_target_time_settings_list_item_no_5,
            R.id.stw_target_time_settings_list_item_no_6,
            R.id.stw_target_time_settings_list_item_no_7,
            R.id.stw_target_time_settings_list_item_no_8,
            R.id.stw_target_time_settings_list_item_no_9,
            R.id.stw_target_time_settings_list_item_no_10
    };

    private static final int[] ITEM_SKIP_RESOURCE_IDS = {
            R.id.stw_target_time_settings_list_item_skip_1,
            R.id.stw_target_time_settings_list_item_skip_2,
            R.id.stw_target_time_settings_list_item_skip_3,
            R.id.stw_target_time_settings_list_item_skip_4,
            R.id.stw_target_time_settings_list_item_skip_5,
            R.id.stw_target_time_settings_list_item_skip_6,
            R.id.stw_target_time_settings_list_item_skip_7,
            R.id.stw_target_time_settings_list_item_skip_8,
            R.id.stw_target_time_settings_list_item_skip_9,
            R.id.stw_target_time_settings_list_item_skip_10
    };

    /**
     * Alternate lap text shown in place of the normal lap view when a row's value is "0:00:00".
     */
    private static final int[] ITEM_SKIP_LAP_RESOURCE_IDS = {
            R.id.stw_target_time_settings_list_item_lap_1_skip,
            R.id.stw_target_time_settings_list_item_lap_2_skip,
            R.id.stw_target_time_settings_list_item_lap_3_skip,
            R.id.stw_target_time_settings_list_item_lap_4_skip,
            R.id.stw_target_time_settings_list_item_lap_5_skip,
            R.id.stw_target_time_settings_list_item_lap_6_skip,
            R.id.stw_target_time_settings_list_item_lap_7_skip,
            R.id.stw_target_time_settings_list_item_lap_8_skip,
            R.id.stw_target_time_settings_list_item_lap_9_skip,
            R.id.stw_target_time_settings_list_item_lap_10_skip
    };

    private static final int[] ITEM_LAP_RESOURCE_IDS = {
            R.id.stw_target_time_settings_list_item_lap_1,
            R.id.stw_target_time_settings_list_item_lap_2,
            R.id.stw_target_time_settings_list_item_lap_3,
            R.id.stw_target_time_settings_list_item_lap_4,
            R.id.stw_target_time_settings_list_item_lap_5,
            R.id.stw_target_time_settings_list_item_lap_6,
            R.id.stw_target_time_settings_list_item_lap_7,
            R.id.stw_target_time_settings_list_item_lap_8,
            R.id.stw_target_time_settings_list_item_lap_9,
            R.id.stw_target_time_settings_list_item_lap_10
    };

    private static final int[] ITEM_SPLIT_RESOURCE_IDS = {
            R.id.stw_target_time_settings_list_item_split_1,
            R.id.stw_target_time_settings_list_item_split_2,
            R.id.stw_target_time_settings_list_item_split_3,
            R.id.stw_target_time_settings_list_item_split_4,
            R.id.stw_target_time_settings_list_item_split_5,
            R.id.stw_target_time_settings_list_item_split_6,
            R.id.stw_target_time_settings_list_item_split_7,
            R.id.stw_target_time_settings_list_item_split_8,
            R.id.stw_target_time_settings_list_item_split_9,
            R.id.stw_target_time_settings_list_item_split_10
    };

    /**
     * Image file names handed to ImageLayoutUtil for the total display, indexed by the digit
     * written beside each entry.
     */
    private static final String[] TARGET_IMAGE_RESOURCE_IDS = {
            "qx_sa8_number_00.png",         // 0
            "qx_sa8_number_01.png",         // 1
            "qx_sa8_number_02.png",         // 2
            "qx_sa8_number_03.png",         // 3
            "qx_sa8_number_04.png",         // 4
            "qx_sa8_number_05.png",         // 5
            "qx_sa8_number_06.png",         // 6
            "qx_sa8_number_07.png",         // 7
            "qx_sa8_number_08.png",         // 8
            "qx_sa8_number_09.png"          // 9
    };

    /**
     * Send button; its selected flag stands for "watch connected", set by onReceive and cleared by
     * refreshViews and disconnectedWatch, and sendWatch reads it to decide whether to send or show
     * the connect guide.
     */
    private final View mSendWatch;
    private final View mTotalLabelView;
    private final ObbSwitchCompat mOnOffView;
    private final View mOnScreenView;
    private final View mOffScreenView;
    private final TargetImageListView mTargetImageListView;

    /**
     * The background's visibility is what isDialogVisible reports; mDialogFragmentArea is the
     * container whose id hosts the picker fragment.
     */
    private final View mDialogBackgroundView;
    private final View mDialogFragmentArea;

    /**
     * Row ids kept as a List so selectItem can map a clicked id back to its row with indexOf.
     */
    private final List<Integer> mItemIds;
    private final View[] mNumberLabels;
    private final View[] mSkipLabels;
    private final TextView[] mSkipLapViews;
    private final TextView[] mLapViews;
    private final TextView[] mSplitViews;

    private final View mTotalTextLayout;
    private final ImageLayoutUtil mTotalTextLayoutUtil;

    /**
     * Null until initializeViews runs; refreshTargetTimeData, toggleOnOff, save, sendWatch and the
     * picker all read it, so initializeViews must be called before any of them.
     */
    private TargetTimeEntity mEntity = null;

    /**
     * Looks up every view once and wires the listeners supplied by the caller; clicks and checked
     * changes come back through selectItem and checkedChange.
     */
    public TargetTimeSettingsPresenter(View view, View.OnClickListener clickListener, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // タイトル領域
        getTargetView(view, R.id.stw_fragment_target_time_settings_action_back, clickListener);
        getTargetView(view, R.id.stw_fragment_target_time_settings_action_save, clickListener);
        // Only the send button is kept from the title views, because its selected state changes
        // later.
        mSendWatch = getTargetView(view, R.id.stw_fragment_target_time_settings_action_send, clickListener);

        // total の on/off
        mTotalLabelView = view.findViewById(R.id.stw_fragment_target_time_settings_label_total);
        FontUtil.setFont(mTotalLabelView, 4);
        mOnOffView = (ObbSwitchCompat) view.findViewById(R.id.stw_fragment_target_time_settings_on_off_checkbox);
        FontUtil.setFont(mOnOffView, 5);
        mOnOffView.setOnCheckedChangeListener(checkedChangeListener);

        // on/off 画面領域
        mOnScreenView = view.findViewById(R.id.stw_fragment_target_time_setting_on_screen);
        mOffScreenView = view.findViewById(R.id.stw_fragment_target_time_setting_off_screen);

        // target image list領域
        mTargetImageListView = (TargetImageListView) view.findViewById(R.id.stw_fragment_target_time_settings_target_image_list);
        // init() runs before the click listener is attached and before setTargetSizes in
        // refreshViews.
        mTargetImageListView.init();
        mTargetImageListView.setOnClickListener(clickListener);

        // ピッカー領域
        mDialogBackgroundView = getTargetView(view, R.id.stw_fragment_target_time_settings_dialog_background, clickListener);
        mDialogFragmentArea = view.findViewById(R.id.stw_fragment_target_time_settings_dialog_fragment);

        // No, Lap, Split タイトル領域
        FontUtil.setFont(view.findViewById(R.id.stw_fragment_target_time_settings_list_title_no), 5);
        FontUtil.setFont(view.findViewById(R.id.stw_fragment_target_time_settings_list_title_lap), 5);
        FontUtil.setFont(view.findViewById(R.id.stw_fragment_target_time_settings_list_title_split), 5);

        // リスト領域
        mItemIds = new ArrayList<>();
        int resourceId;
        // Attaches the click listener to each row while recording its id in order.
        for (int i = 0; i < ITEM_AREA_RESOURCE_IDS.length; i++) {
            resourceId = ITEM_AREA_RESOURCE_IDS[i];
            mItemIds.add(resourceId);
            getTargetView(view, resourceId, clickListener);
        }

        // インデックスラベルへのアクセス
        mNumberLabels = new View[ITEM_NUMBER_RESOURCE_IDS.length];
        for (int i = 0; i < ITEM_NUMBER_RESOURCE_IDS.length; i++) {
            mNumberLabels[i] = view.findViewById(ITEM_NUMBER_RESOURCE_IDS[i]);
            FontUtil.setFont(mNumberLabels[i], 4);
        }

        // skipラベルへのアクセス
        mSkipLabels = new View[ITEM_SKIP_RESOURCE_IDS.length];
        for (int i = 0; i < ITEM_SKIP_RESOURCE_IDS.length; i++) {
            mSkipLabels[i] = view.findViewById(ITEM_SKIP_RESOURCE_IDS[i]);
        }

        // スキップ時のLapテキストへのアクセス（0:00:00のとき）
        mSkipLapViews = new TextView[ITEM_SKIP_LAP_RESOURCE_IDS.length];
        for (int i = 0; i < ITEM_SKIP_LAP_RESOURCE_IDS.length; i++) {
            mSkipLapViews[i] = (TextView) view.findViewById(ITEM_SKIP_LAP_RESOURCE_IDS[i]);
            FontUtil.setFont(mSkipLapViews[i], 4);
        }

        // Lapラベルへのアクセス
        mLapViews = new TextView[ITEM_LAP_RESOURCE_IDS.length];
        for (int i = 0; i < ITEM_LAP_RESOURCE_IDS.length; i++) {
            mLapViews[i] = (TextView) view.findViewById(ITEM_LAP_RESOURCE_IDS[i]);
            FontUtil.setFont(mLapViews[i], 4);
        }

        // Splitラベルへのアクセス
        mSplitViews = new TextView[ITEM_SPLIT_RESOURCE_IDS.length];
        for (int i = 0; i < ITEM_SPLIT_RESOURCE_IDS.length; i++) {
            mSplitViews[i] = (TextView) view.findViewById(ITEM_SPLIT_RESOURCE_IDS[i]);
            FontUtil.setFont(mSplitViews[i], 5);
        }

        // 合計時間の画像表示
        mTotalTextLayout = view.findViewById(R.id.stw_fragment_target_time_settings_total_area);
        // Seven digit views for the total, paired one-to-one with the seven positions in the
        // Integer array; positions 3 and 6 are not used.
        mTotalTextLayoutUtil = new ImageLayoutUtil(
                new ObbImageView[]{
                        (ObbImageView) view.findViewById(R.id.stw_fragment_target_time_settings_total_hour_100),
                        (ObbImageView) view.findViewById(R.id.stw_fragment_target_time_settings_total_hour_10),
                        (ObbImageView) view.findViewById(R.id.stw_fragment_target_time_settings_total_hour_1),
                        (ObbImageView) view.findViewById(R.id.stw_fragment_target_time_settings_total_minute_10),
                        (ObbImageView) view.findViewById(R.id.stw_fragment_target_time_settings_total_minute_1),
                        (ObbImageView) view.findViewById(R.id.stw_fragment_target_time_settings_total_second_10),
                        (ObbImageView) view.findViewById(R.id.stw_fragment_target_time_settings_total_second_1),
                },
                new Integer[]{0, 1, 2, 4, 5, 7, 8}, TARGET_IMAGE_RESOURCE_IDS
        );
    }

    /**
     * Passing null reloads the saved target from the use case, while a non-null entity (for
     * example one already being edited) is used as given; either way it becomes mEntity before the
     * screen is redrawn.
     */
    public void initializeViews(TargetTimeEntity entity, StepTrackerApplication.SendWatchRequestListener listener) {
        // エンティティ未指定時は保存済みデータを取得
        if (entity == null) {
            mEntity = TargetTimeSettingsUseCase.getTargetTime();
        } else {
            mEntity = entity;
        }
        // 画面更新
        refreshViews(mEntity, listener);
    }

    /**
     * targetNo is 1-based. Rows before the changed one keep their values, so the first loop only
     * sums them into a running total; the changed row is written, and every row from it to the end
     * is redrawn, since each later split depends on that total. For targetNo 3, indices 0 and 1
     * are summed, index 2 gets targetTime, and indices 2 through 9 are re-rendered.
     */
    public void refreshTargetTimeData(int targetNo, String targetTime) {
        // 変更があった TargetTime より前のレコードの合計を計算
        int totalTime = 0;
        String pastTargetTime;

        int i = 0;
        // After this loop i equals targetNo - 1, the 0-based index of the changed row; the same i
        // is reused below for the write and as the start of the second loop.
        for (; i < targetNo - 1; i++) {
            pastTargetTime = getEntityVal(i, mEntity);
            // Skipped rows contribute nothing, which matches setTargetSize returning 0 for
            // "0:00:00".
            if (!"0:00:00".equals(pastTargetTime)) {
                totalTime += DataConverter.getTime(pastTargetTime);
            }
        }

        setEntityVal(i, mEntity, targetTime);
        // Runs after the write so the total shown below reflects the new row value.
        TargetTimeSettingsUseCase.adjustTotal(mEntity);

        for (; i < ITEM_AREA_RESOURCE_IDS.length; i++) {
            totalTime += setTargetSize(i, getEntityVal(i, mEntity), totalTime);
        }
        // By now totalTime covers all ten rows, so the target list receives the full total
        // together with the changed row's own time.
        mTargetImageListView.changeTargetSize(targetNo - 1, DataConverter.getTime(targetTime), totalTime);
        mTotalTextLayoutUtil.setImages(DataConverter.getTargetTotalTimeToMs(mEntity.getTotalTime()));
    }

    /**
     * Converts the 1-based target number to the 0-based index the target list expects.
     */
    public void changeSelectType(int targetNo) {
        // 選択されたSelectType（targetNo）を選択状態にする
        mTargetImageListView.selectTargetView(targetNo - 1);
    }

    /**
     * Fixed buttons are checked first; any other id is looked up among the row containers and then
     * among the target list's clickable ids, and both lookups yield the same 1-based target number
     * for the picker. An id matching none of these is ignored.
     */
    public void selectItem(View view, FragmentActivity activity, Fragment fragment) {
        int viewId = view.getId();
        if (viewId == R.id.stw_fragment_target_time_settings_action_back) {
            back(activity);
        } else if (viewId == R.id.stw_fragment_target_time_settings_action_save) {
            save(activity);
        } else if (viewId == R.id.stw_fragment_target_time_settings_action_send) {
            sendWatch(view, activity);
        } else if (viewId == R.id.stw_fragment_target_time_settings_dialog_background) {
            dismissDialog(fragment);
        } else {
            // indexOf returns -1 when the id is not a row, which sends control to the target list
            // lookup.
            int position = mItemIds.indexOf(viewId);
            if (0 <= position) {
                showTargetTimeSelectDialog(fragment, position + 1);
            } else {
                position = mTargetImageListView.getClickTargetIdList().indexOf(viewId);
                if (0 <= position) {
                    showTargetTimeSelectDialog(fragment, position + 1);
                }
            }
        }
    }

    public void checkedChange(View view, boolean isChecked) {
        if (view.getId() == R.id.stw_fragment_target_time_settings_on_off_checkbox) {
            toggleOnOff(isChecked);
        }
    }

    /**
     * The background is hidden unconditionally, but the fragment area is hidden only when a picker
     * fragment is actually found and removed.
     */
    public void dismissDialog(Fragment fragment) {
        mDialogBackgroundView.setVisibility(View.GONE);
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        Fragment dialogFragment = childFragmentManager.findFragmentById(mDialogFragmentArea.getId());
        if (dialogFragment != null) {
            childFragmentManager.beginTransaction().remove(dialogFragment).commit();
            mDialogFragmentArea.setVisibility(View.GONE);
        }
        // -1 lies outside the 0..9 row indexes used elsewhere for the target list.
        mTargetImageListView.selectTargetView(-1);
    }

    /**
     * Reflects only the background view, which showTargetTimeSelectDialog makes visible and
     * dismissDialog hides.
     */
    public boolean isDialogVisible() {
        return mDialogBackgroundView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns RESULT_OK to the caller of this settings activity and closes it.
     */
    public void successSendWatch(FragmentActivity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Clears the connected flag so a later send tap also shows the guide instead of sending.
     */
    public void disconnectedWatch(FragmentActivity activity) {
        mSendWatch.setSelected(false);
        Intent intent = TargetTimeConnectGuideDialogActivity.createIntent(activity);
        activity.startActivity(intent);
    }

    /**
     * The on/off switch, total label, total opacity and which of the on/off screens is visible all
     * follow isTargetNothing, matching the branches in toggleOnOff. Rows are then drawn in order
     * with a running total so each split includes every earlier row, and the resulting per-row
     * sizes go to the target list in one call.
     */
    private void refreshViews(TargetTimeEntity entity, StepTrackerApplication.SendWatchRequestListener listener) {
        if (entity.isTargetNothing()) {
            mOnOffView.setChecked(false);
            mTotalLabelView.setEnabled(false);
            mTotalTextLayout.setAlpha(0.45f);
            mOnScreenView.setVisibility(View.INVISIBLE);
            mOffScreenView.setVisibility(View.VISIBLE);
        } else {
            mOnOffView.setChecked(true);
            mTotalLabelView.setEnabled(true);
            mTotalTextLayout.setAlpha(1f);
            mOnScreenView.setVisibility(View.VISIBLE);
            mOffScreenView.setVisibility(View.GONE);
        }
        mTotalTextLayoutUtil.setImages(DataConverter.getTargetTotalTimeToMs(entity.getTotalTime()));

        // sizes[i] holds the value setTargetSize returned for row i, which is 0 for a "0:00:00"
        // row.
        int[] sizes = new int[ITEM_AREA_RESOURCE_IDS.length];
        int totalTime = 0;
        for (int i = 0; i < sizes.length; i++) {
            int time = setTargetSize(i, getEntityVal(i, entity), totalTime);
            sizes[i] = time;
            totalTime += time;
        }
        TargetTimeSettingsUseCase.adjustTotal(entity);
        mTargetImageListView.setTargetSizes(sizes, totalTime);
        // The send button starts unselected; only a connection result delivered to onReceive
        // selects it, and in demo mode no check is started.
        mSendWatch.setSelected(false);
        if (!DemoDataSource.isDemoMode()) {
            StepTrackerApplication.checkWatchConnected(listener);
        }
    }

    /**
     * Unregisters the listener that refreshViews passed to checkWatchConnected; call it with the
     * same listener object.
     */
    public void recycle(StepTrackerApplication.SendWatchRequestListener listener) {
        StepTrackerApplication.removeWatchConnectedListener(listener);
    }

    /**
     * Maps a 0-based row index to the entity's numbered item getter; any index outside 0..9
     * returns an empty string.
     */
    private String getEntityVal(int position, TargetTimeEntity entity) {
        switch (position) {
            case 0:
                return entity.getItem1Val();
            case 1:
                return entity.getItem2Val();
            case 2:
                return entity.getItem3Val();
            case 3:
                return entity.getItem4Val();
            case 4:
                return entity.getItem5Val();
            case 5:
                return entity.getItem6Val();
            case 6:
                return entity.getItem7Val();
            case 7:
                return entity.getItem8Val();
            case 8:
                return entity.getItem9Val();
            case 9:
                return entity.getItem10Val();
            default:
                return "";
        }
    }

    /**
     * Counterpart of getEntityVal; an index outside 0..9 changes nothing.
     */
    private void setEntityVal(int position, TargetTimeEntity entity, String targetTime) {
        switch (position) {
            case 0:
                entity.setItem1Val(targetTime);
                break;
            case 1:
                entity.setItem2Val(targetTime);
                break;
            case 2:
                entity.setItem3Val(targetTime);
                break;
            case 3:
                entity.setItem4Val(targetTime);
                break;
            case 4:
                entity.setItem5Val(targetTime);
                break;
            case 5:
                entity.setItem6Val(targetTime);
                break;
            case 6:
                entity.setItem7Val(targetTime);
                break;
            case 7:
                entity.setItem8Val(targetTime);
                break;
            case 8:
                entity.setItem9Val(targetTime);
                break;
            case 9:
                entity.setItem10Val(targetTime);
                break;
        }
    }

    /**
     * Draws one row and returns its time from DataConverter.getTime, or 0 for "0:00:00". A
     * "0:00:00" row is shown as skipped: index label disabled, skip text visible and split "----".
     * Otherwise the split shows the total passed in plus this row's time, so with earlier rows
     * totalling A and this row B it displays A + B.
     */
    private int setTargetSize(int targetNo, String time, int totalTime) {
        int targetTimeSec = 0;
        if ("0:00:00".equals(time)) {
            mNumberLabels[targetNo].setEnabled(false);
            mLapViews[targetNo].setVisibility(View.INVISIBLE);
            mSkipLapViews[targetNo].setVisibility(View.VISIBLE);
            // The hidden lap view still gets "0:00:00" so its text is consistent if it is shown
            // again without being redrawn.
            mLapViews[targetNo].setText("0:00:00");
            mSplitViews[targetNo].setEnabled(false);
            mSplitViews[targetNo].setText("----");
        } else {
            mNumberLabels[targetNo].setEnabled(true);
            mLapViews[targetNo].setVisibility(View.VISIBLE);
            mSkipLapViews[targetNo].setVisibility(View.INVISIBLE);
            mLapViews[targetNo].setText(DataConverter.getTargetTimeToMs(time));
            mSplitViews[targetNo].setEnabled(true);
            targetTimeSec = DataConverter.getTime(time);
            String totalMs = DataConverter.getTargetTimeMs(totalTime + targetTimeSec);
            mSplitViews[targetNo].setText(DataConverter.getTargetTimeToMs(totalMs));
        }
        return targetTimeSec;
    }

    /**
     * Looks up a view, attaches the shared click listener and returns it; findViewById yielding
     * null here would throw.
     */
    private static View getTargetView(View parent, int viewId, View.OnClickListener listener) {
        View view = parent.findViewById(viewId);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * While LockUtil reports locked, a tap does nothing; otherwise the lock is taken before the
     * activity finishes.
     */
    private void back(FragmentActivity activity) {
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();
        activity.finish();
    }

    /**
     * Demo mode never saves. A total converted to 8640000 or more is rejected with the error
     * dialog and the screen stays open; otherwise the edit flag is cleared, the entity is stored
     * through the use case and the activity closes.
     */
    private void save(FragmentActivity activity) {
        if (DemoDataSource.isDemoMode()) {
            return;
        }

        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        if (DataConverter.getStopwatchTargetTime(mEntity.getTotalTime()) >= 8640000) {
            SetTargetTimeErrorDialogFragment.newInstance().show(activity.getSupportFragmentManager(), FRAGMENT_TAG_DIALOG);
        } else {
            mEntity.setEditDataFlag(false);
            TargetTimeSettingsUseCase.setTargetTime(mEntity);
            activity.finish();
        }
    }

    /**
     * Sending needs a connected watch (the button's selected flag) and a total below the same
     * 8640000 limit that save enforces. When disconnected, the connect guide opens instead. A
     * valid entity goes to the transfer activity, started for a result with the send-watch request
     * code.
     */
    private void sendWatch(View view, FragmentActivity activity) {
        if (DemoDataSource.isDemoMode()) {
            return;
        }

        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        // view is the send button itself, so this reads the connection flag set by onReceive.
        if (!view.isSelected()) {
            Intent intent = TargetTimeConnectGuideDialogActivity.createIntent(activity);
            activity.startActivity(intent);
            return;
        }
        if (DataConverter.getStopwatchTargetTime(mEntity.getTotalTime()) >= 8640000) {
            SetTargetTimeErrorDialogFragment.newInstance().show(activity.getSupportFragmentManager(), FRAGMENT_TAG_DIALOG);
        } else {
            activity.startActivityForResult(ActivityListTransferActivity.createIntent(activity, mEntity), TargetTimeSettingsActivity.START_ACTIVITY_REQUEST_TYPE_SEND_WATCH);
        }
    }

    /**
     * Updates the entity's target-nothing flag and the same views as refreshViews, but leaves the
     * switch itself alone because the change comes from it.
     */
    private void toggleOnOff(boolean isChecked) {
        if (isChecked) {
            mEntity.setTargetNothing(false);
            mTotalLabelView.setEnabled(true);
            mTotalTextLayout.setAlpha(1f);
            mOnScreenView.setVisibility(View.VISIBLE);
            mOffScreenView.setVisibility(View.GONE);
        } else {
            mEntity.setTargetNothing(true);
            mTotalLabelView.setEnabled(false);
            mTotalTextLayout.setAlpha(0.45f);
            mOnScreenView.setVisibility(View.INVISIBLE);
            mOffScreenView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * number is 1-based, as built by selectItem. The background and container are made visible
     * before the fragment is added, and the matching target in the list is highlighted with the
     * 0-based index. The fragment receives mEntity itself rather than a value, and the transaction
     * is also put on the back stack.
     */
    private void showTargetTimeSelectDialog(Fragment fragment, int number) {
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        mDialogBackgroundView.setVisibility(View.VISIBLE);
        mDialogFragmentArea.setVisibility(View.VISIBLE);

        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        mTargetImageListView.selectTargetView(number - 1);

        TargetTimeSelectSingleDialogFragment dialogFragment = TargetTimeSelectSingleDialogFragment.newInstance(number, mEntity);

        transaction.add(mDialogFragmentArea.getId(), dialogFragment, FRAGMENT_TAG_DIALOG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The result may arrive off the UI thread, so the button update is posted with runOnUiThread;
     * connected maps directly to the button's selected flag.
     */
    public void onReceive(final boolean connected, FragmentActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    mSendWatch.setSelected(true);
                } else {
                    mSendWatch.setSelected(false);
                }
            }
        });
    }
}
