/*
 * Drives the dialog that offers to take an interval timer setup into the app. The constructor
 * binds the pie chart, the total-time text and two rows of digit images, and wires the close,
 * take-in and outside-area clicks to one listener. initializeViews must run before a take-in
 * click: it keeps the given entity, gives it a fresh interval id and edit/send flags, and fills
 * the views from it. takeIn then saves that entity, deletes the watch-side interval data, and
 * finishes the activity through the same locked back path that close uses.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.WatchDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.ImageLayoutUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.IntervalPieChartView;

import java.util.Date;
import java.util.Locale;

public class IntervalTakeInGuideDialogPresenter {

    /** タイマー設定エリア */
    private static final String[] TIME_SET_IMAGE_RESOURCE_IDS = {
            "qx_sa8_interval_number_00.png",
            "qx_sa8_interval_number_01.png",
            "qx_sa8_interval_number_02.png",
            "qx_sa8_interval_number_03.png",
            "qx_sa8_interval_number_04.png",
            "qx_sa8_interval_number_05.png",
            "qx_sa8_interval_number_06.png",
            "qx_sa8_interval_number_07.png",
            "qx_sa8_interval_number_08.png",
            "qx_sa8_interval_number_09.png"
    };

    /** データ格納用 */
    private IntervalEntity mIntervalData = null;

    //円グラフ
    private final IntervalPieChartView mPieChart;
    //総計時間
    private final TextView mTotalTimeView;
    //総計時間(H/M/S)
    private final ImageLayoutUtil mTimeLabelLayoutUtil;
    //SET
    private final ImageLayoutUtil mSetLabelLayoutUtil;

    public IntervalTakeInGuideDialogPresenter(View rootView, View.OnClickListener clickListener) {
        getTargetView(rootView, R.id.stw_fragment_guide_dialog_action_close, clickListener);

        mPieChart = rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_pie_chart);

        mTotalTimeView = rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_total_time);
        FontUtil.setFont(mTotalTimeView, 1);

        ObbImageView[] timeLabelViews = {
                rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_time_hour_1),
                rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_time_minute_10),
                rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_time_minute_1),
                rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_time_second_10),
                rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_time_second_1)
        };
        // One index per view, in the same order as timeLabelViews. No view uses positions 1 or 4.
        Integer[] timeLabelIndies = {
                0, 2, 3, 5, 6
        };
        mTimeLabelLayoutUtil = new ImageLayoutUtil(timeLabelViews, timeLabelIndies, TIME_SET_IMAGE_RESOURCE_IDS);

        ObbImageView[] setLabelViews = {
                rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_set_10),
                rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_set_1),
        };
        // One index each for the tens and ones views of the set count.
        Integer[] setLabelIndies = {
                0, 1
        };
        mSetLabelLayoutUtil = new ImageLayoutUtil(setLabelViews, setLabelIndies, TIME_SET_IMAGE_RESOURCE_IDS);

        //Set
        View textView = rootView.findViewById(R.id.stw_fragment_interval_take_in_guide_set_unit);
        FontUtil.setFont(textView, 4);

        getTargetView(rootView, R.id.stw_fragment_guide_dialog_action_take_in, clickListener);

        getTargetView(rootView, R.id.stw_fragment_guide_dialog_out_range, clickListener);
    }

    /**
     * The set count is formatted with "%2d", which pads with a leading space: 5 becomes " 5" and
     * 12 stays "12", so the set row always receives at least two characters.
     */
    public void initializeViews(IntervalEntity intervalData) {
        mIntervalData = intervalData;
        //データ再生成
        IntervalEntity empty = IntervalSettingUseCase.createDefaultIntervalData();
        // The id comes from a newly built default entity, so the data that is taken in gets a new
        // id instead of the one it came with. The passed-in object itself is changed here, and the
        // same object is later saved.
        mIntervalData.setIntervalId(empty.getIntervalId());
        mIntervalData.setEditDataFlag(true);
        mIntervalData.setSendDataFlag(true);
        // The edit and send flags and the current send date are set before the views are filled,
        // so they are already in place when takeIn saves the entity.
        mIntervalData.setSendDataDate(new Date());
        //円グラフ
        mPieChart.setIntervalData(
                mIntervalData.getItem1Id(),
                mIntervalData.getItem2Id(),
                mIntervalData.getItem3Id(),
                mIntervalData.getItem4Id(),
                mIntervalData.getItem5Id(),
                DataConverter.getTime(mIntervalData.getItem1Val()),
                DataConverter.getTime(mIntervalData.getItem2Val()),
                DataConverter.getTime(mIntervalData.getItem3Val()),
                DataConverter.getTime(mIntervalData.getItem4Val()),
                DataConverter.getTime(mIntervalData.getItem5Val()));
        //総計時間
        mTotalTimeView.setText(mIntervalData.getGrossTime());
        //総計時間(H/M/S)
        mTimeLabelLayoutUtil.setImages(mIntervalData.getTotalTime());
        //SET
        mSetLabelLayoutUtil.setImages(String.format(Locale.US, "%2d", mIntervalData.getSetCount()));
    }

    public void selectView(int resId, FragmentActivity activity) {
        // Any other id, including the outside area, does nothing.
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
        // In demo mode the tap is ignored completely: nothing is saved or deleted, and the dialog
        // stays open.
        if(DemoDataSource.isDemoMode()){
            return;
        }

        // The entity is saved first, then the watch data is cleared, then the dialog closes. If
        // initializeViews never ran, null is passed on here.
        IntervalSettingUseCase.insertIntervalData(mIntervalData);

        WatchDataSource.deleteIntervalData();

        back(activity);
    }

    private void close(FragmentActivity activity) {
        back(activity);
    }
}
