/*
 * Drives the dialog that offers to take ten target-time items into the app. initializeViews first
 * shows the total as digit images. It then converts each of the ten item strings into a list for
 * TargetImageListView, lets TargetTimeSettingsUseCase adjust the entity's total, marks the entity
 * as edited, and keeps it. A take-in click saves that entity as the target time, deletes the watch
 * stopwatch data and finishes through the locked back path; in demo mode the click is ignored.
 * Close, back press and take-in all exit through back, so only the first exit finishes the
 * activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.WatchDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.TargetTimeSettingsUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.ImageLayoutUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.TargetImageListView;

public class TargetTimeTakeInGuideDialogPresenter {

    /** 設定画面・取り込み確認画面 */
    private static final String[] TARGET_IMAGE_RESOURCE_IDS = {
            "qx_sa8_number_00.png",
            "qx_sa8_number_01.png",
            "qx_sa8_number_02.png",
            "qx_sa8_number_03.png",
            "qx_sa8_number_04.png",
            "qx_sa8_number_05.png",
            "qx_sa8_number_06.png",
            "qx_sa8_number_07.png",
            "qx_sa8_number_08.png",
            "qx_sa8_number_09.png"
    };

    /** データ格納用 */
    private TargetTimeEntity mEntity = null;

    /** 画面表示制御用 */
    private final View mTotalLabelView;
    private final TargetImageListView mTargetImageListView;
    private final View mTotalTextLayout;
    /**
     * Seven views, paired by position with totalTextIndies. No view uses positions 3 or 6.
     */
    private final ImageLayoutUtil mTotalTextLayoutUtil;

    public TargetTimeTakeInGuideDialogPresenter(View rootView, View.OnClickListener clickListener) {
        getTargetView(rootView, R.id.stw_fragment_guide_dialog_action_close, clickListener);

        mTotalLabelView = rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_label_total);
        FontUtil.setFont(mTotalLabelView, 4);

        mTargetImageListView = rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_target_image_list);
        mTargetImageListView.init();
        mTargetImageListView.setOnClickListener(clickListener);

        mTotalTextLayout = rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_total_area);
        final ObbImageView[] totalTextViews = {
                rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_total_hour_100),
                rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_total_hour_10),
                rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_total_hour_1),
                rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_total_minute_10),
                rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_total_minute_1),
                rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_total_second_10),
                rootView.findViewById(R.id.stw_fragment_target_time_take_in_guide_total_second_1)
        };
        Integer[] totalTextIndies = {
                0, 1, 2, 4, 5, 7, 8
        };
        mTotalTextLayoutUtil = new ImageLayoutUtil(totalTextViews, totalTextIndies, TARGET_IMAGE_RESOURCE_IDS);

        getTargetView(rootView, R.id.stw_fragment_guide_dialog_action_take_in, clickListener);

        getTargetView(rootView, R.id.stw_fragment_guide_dialog_out_range, clickListener);
    }

    public void initializeViews(TargetTimeEntity entity) {
        //外枠を表示
        mTotalLabelView.setEnabled(true);
        mTotalTextLayout.setAlpha(1.0f);
        //合計値を表示
        mTotalTextLayoutUtil.setImages(DataConverter.getTargetTotalTimeToMs(entity.getTotalTime()));

        int total = 0;
        int[] list = new int[10];
        for (int i = 0; i < list.length; i++) {
            String val = getEntityVal(i, entity);
            //未設定の場合
            if ("0:00:00".equals(val)) {
                list[i] = 0;
            } else {
                list[i] = DataConverter.getTime(val);
                total += list[i];
            }
        }

        //未設定(0秒設定)を集計
        TargetTimeSettingsUseCase.adjustTotal(entity);
        //取り込みフラグ
        entity.setEditDataFlag(true);
        // The entity is stored only after the adjustment and the edit flag, so takeIn saves the
        // updated object.
        mEntity = entity;

        mTargetImageListView.setTargetSizes(list, total);
    }

    /**
     * Maps indices 0 to 9 onto items 1 to 10. Any other index returns an empty string; the loop
     * never asks for one because it stops at 9.
     */
    private String getEntityVal(int itemCount, TargetTimeEntity entity) {
        switch (itemCount) {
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

    public void selectView(int resId, FragmentActivity activity) {
        if (resId == R.id.stw_fragment_guide_dialog_action_close) {
            back(activity);
        } else if (resId == R.id.stw_fragment_guide_dialog_action_take_in) {
            takeIn(activity);
        }
    }

    public void onBackPressed(FragmentActivity activity) {
        back(activity);
    }

    private static View getTargetView(View view, int id, View.OnClickListener clickListener) {
        View target = view.findViewById(id);
        target.setOnClickListener(clickListener);
        return target;
    }

    private void back(FragmentActivity activity) {
        // If the lock is already set, this returns without finishing. Otherwise the lock is set
        // before finish, so repeated exits are ignored.
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        activity.finish();
    }

    private void takeIn(FragmentActivity activity) {
        // In demo mode the tap is ignored: nothing is saved or deleted, and the dialog stays open.
        if(DemoDataSource.isDemoMode()){
            return;
        }

        // The target time is saved before the watch copy is deleted, and the dialog closes last.
        TargetTimeSettingsUseCase.setTargetTime(mEntity);

        WatchDataSource.deleteStopWatchData();

        back(activity);
    }

    private void close(FragmentActivity activity) {
        back(activity);
    }
}
