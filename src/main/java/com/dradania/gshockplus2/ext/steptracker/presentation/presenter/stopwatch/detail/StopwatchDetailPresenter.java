/*
 * Presenter for the stopwatch detail screen, which shows a saved stopwatch run as lap or split
 * rows with best, worst and average figures. The constructor binds the views and wires click
 * targets to the caller's listener. initializeViews then fills the header fields and calls
 * setAchievement, which reads the lap records, builds the list rows and rebuilds a target-time
 * entity from the first ten laps. Which tab is active lives only in the selected flag of the two
 * tab views; onSaveInstanceState writes it and initializeViews reads it back. refreshList, edit
 * and the target-time action read state that initializeViews sets, so initializeViews must run
 * first.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.service.LocationCollectionUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.UnitSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.StopWatchUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.TargetTimeSettingsUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail.EditStopwatchDetailListActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail.StopwatchDetailListAdapter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog.SetTargetTimeErrorDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.target.TargetTimeSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ストップウォッチ詳細画面 Presenter.
 */
public class StopwatchDetailPresenter {

    /** 保存状態：ラップ*/
    public static final int SAVE_STATE_LAP = 0;
    /** 保存状態：スプリット*/
    public static final int SAVE_STATE_SPLIT = 1;

    /** Bundleキー：ラップorスプリット*/
    private static final String SAVE_STATE_LAP_SPLIT = "lap_split";

    /** アダプタ */
    private StopwatchDetailListAdapter mAdapter = null;

    /** ストップウォッチの情報 */
    private StopWatchEntity mEntity;
    /** データが無い場合の表示文字列 */
    private String mNoData = null;
    /** ターゲットタイムの情報 */
    private TargetTimeEntity mConvertedTargetTime = null;

    /** ラップタブ */
    private final View mTabLap;
    /** スプリットタブ */
    private final View mTabSplit;

    /** 開始時刻表示欄 */
    private final TextView mStartTimeView;
    /** 移動距離表示欄 */
    private final TextView mDistanceView;
    /** 移動距離単位表示欄 */
    private final TextView mDistanceUnitView;
    /** ラップ数表示欄 */
    private final TextView mLapView;
    /** ゴールタイム表示欄 */
    private final TextView mGoalTimeView;

    /** ベストラップ 表示欄 */
    private final TextView mAchievementBestView;
    /** ベストラップ ターゲット表示欄 */
    private final TextView mAchievementBestTargetView;
    /** ワーストラップ 表示欄 */
    private final TextView mAchievementWorstView;
    /** ワーストラップ ターゲット表示欄 */
    private final TextView mAchievementWorstTargetView;
    /** アベレージ 表示欄 */
    private final TextView mAchievementAverageView;

    /** リスト種別 表示欄 */
    private final TextView mListTypeLapSplitView;
    /** リスト */
    private final ListView mListView;

    /**
     * コンストラクタ.
     *
     * @param   activity       ストップウォッチ詳細画面のFragment
     * @param   container      ストップウォッチ詳細画面のView
     * @param   listener       リスナ
     */
    public StopwatchDetailPresenter(Fragment activity, View container, View.OnClickListener listener) {
        // ラップ/スプリット
        mTabLap   = getTargetView(container, R.id.stw_fragment_stopwatch_detail_title_tab_lap, listener);
        // Both tabs route their clicks through the same listener, which is expected to call
        // selectItem with the clicked view.
        mTabSplit = getTargetView(container, R.id.stw_fragment_stopwatch_detail_title_tab_split, listener);
        FontUtil.setFont(container.findViewById(R.id.stw_fragment_stopwatch_detail_title_tab_lap_text), 5);
        FontUtil.setFont(container.findViewById(R.id.stw_fragment_stopwatch_detail_title_tab_split_text), 5);
        // アクション
        getTargetView(container, R.id.stw_fragment_stopwatch_detail_action_back, listener);
        // The back and edit views are not kept in fields; only their click wiring matters, and
        // selectItem tells them apart by view id.
        getTargetView(container, R.id.stw_fragment_stopwatch_detail_action_edit, listener);
        // 保存データ
        FontUtil.setFont(container.findViewById(R.id.stw_fragment_stopwatch_param_start_label), 5);
        // The value views are kept as fields because initializeViews and setAchievement write to
        // them on every refresh.
        mStartTimeView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_param_start);
        FontUtil.setFont(mStartTimeView, 5);
        FontUtil.setFont(container.findViewById(R.id.stw_fragment_stopwatch_param_distance_label), 5);
        mDistanceView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_param_distance);
        FontUtil.setFont(mDistanceView, 5);
        mDistanceUnitView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_param_unit_distance);
        FontUtil.setFont(mDistanceUnitView, 5);
        FontUtil.setFont(container.findViewById(R.id.stw_fragment_stopwatch_param_lap_label), 5);
        mLapView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_param_lap);
        FontUtil.setFont(mLapView, 5);
        FontUtil.setFont(container.findViewById(R.id.stw_fragment_stopwatch_param_goal_time_label), 5);
        mGoalTimeView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_param_goal_time);
        FontUtil.setFont(mGoalTimeView, 5);
        // 達成レベル
        mAchievementBestView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_achievement_best);
        // The achievement fields use font style 4, while the header and list-title fields use
        // style 5.
        FontUtil.setFont(mAchievementBestView, 4);
        mAchievementBestTargetView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_achievement_best_target);
        FontUtil.setFont(mAchievementBestTargetView, 4);
        mAchievementWorstView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_achievement_worst);
        FontUtil.setFont(mAchievementWorstView, 4);
        mAchievementWorstTargetView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_achievement_worst_target);
        FontUtil.setFont(mAchievementWorstTargetView, 4);
        mAchievementAverageView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_achievement_average);
        FontUtil.setFont(mAchievementAverageView, 4);
        // リスト
        FontUtil.setFont(container.findViewById(R.id.stw_fragment_stopwatch_detail_list_title_no), 5);
        // This title is switched between the lap and split labels whenever the active tab changes.
        mListTypeLapSplitView = (TextView) container.findViewById(R.id.stw_fragment_stopwatch_detail_list_title_lap_split);
        FontUtil.setFont(mListTypeLapSplitView, 5);
        FontUtil.setFont(container.findViewById(R.id.stw_fragment_stopwatch_detail_list_title_difference), 5);
        // The list view gets a new adapter on each refresh rather than having its existing adapter
        // updated.
        mListView = (ListView) container.findViewById(R.id.stw_fragment_stopwatch_detail_list);
        // ターゲットタイム
        getTargetView(container, R.id.stw_fragment_stopwatch_detail_action_set_target_time, listener);
    }

    /**
     * View の初期化
     *
     * @param   context 画面の Context
     * @param   entity  ストップウォッチの情報
     * @param   state   保存された状態
     */
    public void initializeViews(Context context, StopWatchEntity entity, final Bundle state) {

        // 情報
        mEntity = entity;
        // The text is cached here because setAchievement shows it in the best, worst and average
        // fields when there is nothing to rank.
        mNoData = context.getString(R.string.stw_stopwatch_no_data);

        // ラップ/スプリットの選択状態を設定
        int saveState = SAVE_STATE_LAP;
        // With no saved state, or a saved value equal to SAVE_STATE_LAP, the lap tab is chosen;
        // any other stored value selects split.
        if ((state != null) && (state.getInt(SAVE_STATE_LAP_SPLIT, SAVE_STATE_LAP) != SAVE_STATE_LAP)) {
            // 前回はスプリットの場合
            mTabLap.setSelected(false);
            mTabSplit.setSelected(true);
            mListTypeLapSplitView.setText(context.getString(R.string.stw_label_split));
            saveState = SAVE_STATE_SPLIT;
        } else {
            // 前回ラップ(初期)の場合
            mTabLap.setSelected(true);
            mTabSplit.setSelected(false);
            mListTypeLapSplitView.setText(context.getString(R.string.stw_label_lap));
        }

        // 開始時刻
        Date startTime = entity.getStartTime();
        // The formatted start time is a CharSequence from CalendarUtil, so it may carry styling
        // that a plain String would lose.
        CharSequence startTimeStr = CalendarUtil.getStopwatchDetailStartTime(context, startTime);
        mStartTimeView.setText(startTimeStr);
        // ゴールタイム
        String goalTime = entity.getEndTime();
        // 開始時刻からゴールまで移動した距離
        long goalMilliSeconds = DataConverter.getStopwatchTime(goalTime);
        // The end of the distance window is the start time plus the stored elapsed time, so the
        // distance covers only the stopwatch's own run.
        Date goalDate = new Date(startTime.getTime() + goalMilliSeconds);
        String movingDistance = LocationCollectionUseCase.getMovingDistance(startTime, goalDate);

        // Any measure other than "Miles", including one not listed, falls through to the kilometre
        // label.
        String distanceUnit;
        switch(UnitSettingUseCase.getUnitData().getMeasure()) {
            case "Miles":
                distanceUnit = context.getString(R.string.stw_unit_mi);
                break;
            case "Km":
            default:
                distanceUnit = context.getString(R.string.stw_unit_km);
                break;
        }

        // The distance string is shown as LocationCollectionUseCase returned it; only the unit
        // label depends on the unit setting.
        mDistanceView.setText(movingDistance);
        mDistanceUnitView.setText(distanceUnit);

        // The goal time is shown as the stored end-time string, not re-formatted from the
        // converted milliseconds.
        mGoalTimeView.setText(goalTime);

        // 達成度
        List<StopwatchDetailListAdapter.DisplayItem> list = setAchievement(mEntity.getStopwatchId(), saveState);

        // アダプタ
        mAdapter = new StopwatchDetailListAdapter(list, saveState);
        // setAchievement must run before the adapter is built, because it sets the best and worst
        // flags on the rows it returns.
        mListView.setAdapter(mAdapter);
    }

    /**
     * 達成度の表示
     *
     * @param   id              ストップウォッチID
     * @param   lapSplit        ラップスプリットの状態
     * @return                  リストデータ
     */
    private List<StopwatchDetailListAdapter.DisplayItem> setAchievement(int id, int lapSplit) {

        // Laps are read fresh from the data store on every call, so refreshList picks up edits
        // made on the edit screen.
        List<StopWatchDetailEntity> lap = StopWatchUseCase.getStopwatchDetailList(id);
        mLapView.setText(String.valueOf(lap.size()));

        // ターゲットタイムを取得
        TargetTimeEntity targetTime = TargetTimeSettingsUseCase.getTargetTime();
        // A default target entity is filled in from the actual laps below. Its "nothing" flag is
        // cleared first so getTargetTime reads its items back during the loop instead of returning
        // 0.
        mConvertedTargetTime = TargetTimeSettingsUseCase.createDefaultTargetTime();
        mConvertedTargetTime.setTargetNothing(false);

        // リスト
        List<StopwatchDetailListAdapter.DisplayItem> list = new ArrayList<>();
        // -1 marks "no lap seen yet" for the indices and extreme values. lapTotal is the running
        // actual time; allLapTargetTotal and allSplitTargetTotal are running sums of the stored
        // and the derived target items.
        int   minI           = -1;
        int   maxI           = -1;
        int   minLapVal      = -1;
        int   maxLapVal      = -1;
        int   lapTotal       = 0;
        int   allLapTargetTotal  = 0;
        int   allSplitTargetTotal  = 0;
        // Rows are zero-based; the best and worst labels add 1 when they show a lap number.
        for (int no = 0; no < lap.size(); no++) {
            int lapVal = DataConverter.getStopwatchTime(lap.get(no).getLapVal());
            // The saved target for this lap; it is 0 for laps past the tenth or when no target is
            // set.
            int targetLapVal = getTargetTime(no, targetTime);
            allLapTargetTotal += targetLapVal;
            // lapTotal has not yet been increased here, so lapTotal + lapVal is the split, the
            // cumulative time up to and including this lap.
            list.add(new StopwatchDetailListAdapter.DisplayItem(no, lapVal, lapTotal + lapVal, targetLapVal, allLapTargetTotal));

            // 先頭10件の実績をターゲットタイムに変換
            if (no < 10) {
                // Only the first ten laps fit the target entity's ten items. Later laps still
                // count toward the list and the statistics, but not toward the derived target.
                if (no>0) {
                    // Each later item is the current split minus the sum of the items already
                    // derived, so any precision lost in the string conversion of earlier items is
                    // carried into this one rather than adding up. Example: laps 1000 and 2000
                    // with item1 read back as 1000 give 3000 − 1000 = 2000 for item2.
                    setTargetTime(mConvertedTargetTime, no, DataConverter.getTargetTimeFromStopwatch(DataConverter.getStopwatchString(lapTotal + lapVal - allSplitTargetTotal, false)));
                    allSplitTargetTotal += getTargetTime(no, mConvertedTargetTime);
                } else {
                    // The first item is simply the first lap's split (equal to its lap time), and
                    // its read-back value starts the running sum.
                    setTargetTime(mConvertedTargetTime, no, DataConverter.getTargetTimeFromStopwatch(DataConverter.getStopwatchString(lapTotal + lapVal, false)));
                    allSplitTargetTotal = getTargetTime(no, mConvertedTargetTime);
                }
            }
            // The running total is advanced only after the row and the target item have used the
            // previous value.
            lapTotal += lapVal;
            // minLapVal stays negative only until the first lap, which seeds both extremes with
            // index 0.
            if (minLapVal < 0) {
                // 最初のデータ
                minI = no;
                maxI = no;
                minLapVal = lapVal;
                maxLapVal = lapVal;
            } else {
                // The strict comparisons keep the earliest lap on ties. For laps 5, 3 and 3, best
                // is index 1 and shown as #002.
                if (lapVal < minLapVal) {
                    minI = no;
                    minLapVal = lapVal;
                }
                if (lapVal > maxLapVal) {
                    maxI = no;
                    maxLapVal = lapVal;
                }
            }
        }

        // With no laps, the derived entity is marked as having no target so readers of it treat it
        // as unset.
        if (0 == lap.size()) {
            mConvertedTargetTime.setTargetNothing(true);

        } else {
            mConvertedTargetTime.setTargetNothing(false);
        }

        // Items for missing laps, up to the tenth, are set to the zero-time string so no item
        // keeps an earlier or default value.
        for(int no = lap.size(); no < 10; no++) {
            setTargetTime(mConvertedTargetTime, no, DataConverter.getTargetTimeMs(0));
        }
        // Total
        TargetTimeSettingsUseCase.adjustTotal(mConvertedTargetTime);
        // adjustTotal recomputes the total that setTargetTime(activity) later checks. Clearing the
        // edit flag marks the derived entity as not user-edited.
        mConvertedTargetTime.setEditDataFlag(false);

        // ベスト
        if ((minI < 0) || (maxI < 0) || (lapSplit == SAVE_STATE_SPLIT)) {
            // データなし
            mAchievementBestView.setText(mNoData);
            // In split mode, and whenever there are no laps, all three statistics show the no-data
            // text and the lap-number labels are hidden.
            mAchievementWorstView.setText(mNoData);
            mAchievementBestTargetView.setVisibility(View.GONE);
            mAchievementWorstTargetView.setVisibility(View.GONE);
            mAchievementAverageView.setText(mNoData);
        } else {
            // データあり
            switch(lapSplit) {
                // Best is the shortest lap and worst the longest, both taken from the already
                // formatted row text.
                case SAVE_STATE_LAP:
                    mAchievementBestView.setText(list.get(minI).lap);
                    mAchievementWorstView.setText(list.get(maxI).lap);
                    break;
                case SAVE_STATE_SPLIT:
                    mAchievementBestView.setText(list.get(minI).split);
                    mAchievementWorstView.setText(list.get(maxI).split);
                    break;
                default:
                    break;
            }

            // The lap-number labels are made visible again here because an earlier call in split
            // mode or with no data may have hidden them.
            mAchievementBestTargetView.setVisibility(View.VISIBLE);
            mAchievementWorstTargetView.setVisibility(View.VISIBLE);
            // Lap numbers are one-based and zero-padded to three digits with a fixed US locale, so
            // index 0 shows as "(#001)".
            mAchievementBestTargetView.setText(String.format(Locale.US, "(#%03d)", minI + 1));
            mAchievementWorstTargetView.setText(String.format(Locale.US, "(#%03d)", maxI + 1));
            // アベレージ
            mAchievementAverageView.setText(DataConverter.getStopwatchString(lapTotal/lap.size(), false));
            // When every lap is equal, minI and maxI are both 0 and the same row is flagged both
            // best and worst. The average uses integer division, so a 10001 total over 2 laps
            // shows 5000.
            list.get(minI).best = true;
            list.get(maxI).worst = true;
        }
        // The returned rows are what the caller puts into a new adapter; the header fields were
        // already updated as a side effect.
        return list;
    }

    /**
     * Returns the target value for the zero-based lap no from item1 to item10 of targetTime, as
     * converted by DataConverter. It returns 0 when the entity has no target, for any index
     * outside 0 to 9, and when the converted value is negative.
     */
    private int getTargetTime(int no, TargetTimeEntity targetTime) {
        if (targetTime.isTargetNothing()) {
            return 0;
        }

        // The switch maps index 0 to item1 up to index 9 to item10, which mirrors the setter
        // overload at the end of the class.
        int val = 0;
        // 常に指定されたラップデータに対するタイム(n番目のlap)
        switch (no) {
            case 0:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem1Val());
                break;
            case 1:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem2Val());
                break;
            case 2:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem3Val());
                break;
            case 3:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem4Val());
                break;
            case 4:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem5Val());
                break;
            case 5:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem6Val());
                break;
            case 6:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem7Val());
                break;
            case 7:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem8Val());
                break;
            case 8:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem9Val());
                break;
            case 9:
                val = DataConverter.getStopwatchTargetTime(targetTime.getItem10Val());
                break;
            default:
                 val = 0;
                 break;
        }
        // A negative conversion result is treated the same as no target.
        return (0 <= val) ? val : 0;
    }

    /**
     * 選択された.
     *
     * @param   anchor      選択されたView
     * @param   activity    画面のActivity
     */
    public void selectItem(View anchor, FragmentActivity activity) {
        // Clicks are told apart by view id, matching the ids wired in the constructor; any other
        // view is ignored.
        if (anchor.getId() == R.id.stw_fragment_stopwatch_detail_action_back) {
            back(activity);
        } else if (anchor.getId() == R.id.stw_fragment_stopwatch_detail_action_edit) {
            edit(activity);
        } else if (anchor.getId() == R.id.stw_fragment_stopwatch_detail_title_tab_lap) {
            clickTab(activity, SAVE_STATE_LAP);
        } else if (anchor.getId() == R.id.stw_fragment_stopwatch_detail_title_tab_split) {
            clickTab(activity, SAVE_STATE_SPLIT);
        } else if (anchor.getId() == R.id.stw_fragment_stopwatch_detail_action_set_target_time) {
            setTargetTime(activity);
        }
    }

    /**
     * ラップ/スプリットの選択状態を保護.
     *
     * @param   outState    Bundle
     */
    public void onSaveInstanceState(Bundle outState) {
        // ラップ/スプリットの選択状態を保護
        if (mTabSplit.isSelected()) {
            // Only two values are ever written here, which is all initializeViews tells apart when
            // restoring.
            outState.putInt(SAVE_STATE_LAP_SPLIT, SAVE_STATE_SPLIT);
        } else {
            outState.putInt(SAVE_STATE_LAP_SPLIT, SAVE_STATE_LAP);
        }
    }

    /**
     * リストを更新.
     *
     * @return      データの有無
     */
    public boolean refreshList() {
        List<StopwatchDetailListAdapter.DisplayItem> detailList;
        // The tab's selected flag is the only record of the current mode, so the rebuild follows
        // whichever tab clickTab or initializeViews selected.
        if (mTabLap.isSelected()) {
            // ラップ
            detailList = setAchievement(mEntity.getStopwatchId(), SAVE_STATE_LAP);
            mAdapter = new StopwatchDetailListAdapter(detailList, SAVE_STATE_LAP);
        } else {
            // スプリット
            detailList = setAchievement(mEntity.getStopwatchId(), SAVE_STATE_SPLIT);
            mAdapter = new StopwatchDetailListAdapter(detailList, SAVE_STATE_SPLIT);
        }
        mListView.setAdapter(mAdapter);
        // True when at least one lap was loaded, letting the caller react to a now-empty run.
        return (0 < detailList.size());
    }

    /**
     * ストップウォッチ削除
     */
    public void deleteStopWatch() {
        // Deletes the entity passed to initializeViews, so it must not be called before that.
        StopWatchUseCase.deleteStopwatchData(mEntity);
    }

    /**
     * ターゲットタイムデータ更新
     */
    public void refreshTargetTimeData(FragmentActivity activity) {
        // The result carries only the finish flag and no target data; the caller of this screen
        // decides what to do with the OK result.
        Intent intent = new Intent();
        intent.putExtra("result_finish", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * リスナを設定したViewを取得
     *
     * @param   container   親View
     * @param   resId       リソースID
     * @param   listener    リスナ
     * @return              設定したView
     */
    private static View getTargetView(View container, int resId, View.OnClickListener listener) {
        // Returns the view so the constructor can keep the tab views, while action views are only
        // wired.
        View v = container.findViewById(resId);
        v.setOnClickListener(listener);
        return v;
    }

    /**
     * 戻る
     *
     * @param   activity    ストップウォッチ詳細画面のActivity
     */
    private void back(FragmentActivity activity) {
        // The back action behaves the same as the system back key for this activity.
        activity.onBackPressed();
    }

    /**
     * 編集
     *
     * @param   activity    ストップウォッチ詳細画面のActivity
     */
    private void edit(FragmentActivity activity) {
        // In demo mode the edit screen is never opened.
        if(DemoDataSource.isDemoMode()){
            return;
        }

        // While the lock is held the edit tap does nothing; taking the lock before starting the
        // activity stops a second quick tap from launching a second editor.
        if(LockUtil.isLocked()){
            return;
        }

        LockUtil.lock();

        // The analytics screen name is sent only once the edit screen is actually about to open.
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStopwatchLapSplitEdit");

        // Request code 100 lets the host tell the edit result apart from the target-time result
        // (101).
        activity.startActivityForResult(EditStopwatchDetailListActivity.createIntent(activity, false, mEntity), 100);
    }

    /**
     * タブ切り替え
     *
     * @param   context     Context
     * @param   tab         切り替え対象
     */
    private void clickTab(Context context, int tab) {
        // A tap on the tab that is already selected changes nothing and skips the reload.
        if ((tab == SAVE_STATE_LAP) && (!mTabLap.isSelected())) {
            // ラップに切り替え
            mTabLap.setSelected(true);
            mTabSplit.setSelected(false);
            mListTypeLapSplitView.setText(context.getString(R.string.stw_label_lap));
            // refreshList reads the selected flags, so the flags must be switched before it is
            // called.
            refreshList();
        }else if ((tab == SAVE_STATE_SPLIT) && (!mTabSplit.isSelected())) {
            // スプリットに切り替え
            mTabLap.setSelected(false);
            mTabSplit.setSelected(true);
            mListTypeLapSplitView.setText(context.getString(R.string.stw_label_split));
            refreshList();
        }
    }

    /**
     * 目標設定
     */
    private void setTargetTime(FragmentActivity activity) {
        // As with edit, demo mode blocks opening the target-time editor.
        if (DemoDataSource.isDemoMode()) {
            return;
        }

        // ターゲットセット
        if(DataConverter.getStopwatchTargetTime(mConvertedTargetTime.getTotalTime()) >= 8640000) {
            // When the derived total, as converted by DataConverter, reaches 8640000 or more, an
            // error dialog is shown instead of the editor. This relies on setAchievement having
            // filled mConvertedTargetTime.
            SetTargetTimeErrorDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "dialog");
        } else {
            // The editor receives the target entity derived from the actual laps, so it opens
            // prefilled with this run's times; request code 101 marks its result.
            activity.startActivityForResult(TargetTimeSettingsActivity.createIntent(activity, mConvertedTargetTime, false), 101);
        }
    }

    /**
     * Writes value into item1 to item10 of targetTime for the zero-based index no; any index
     * outside 0 to 9 is silently ignored.
     */
    private void setTargetTime(TargetTimeEntity targetTime, int no, String value) {
        // Callers pass only indices below 10, so the silent no-op branch is not reached from this
        // class.
        switch (no) {
            case 0:
                targetTime.setItem1Val(value);
                break;
            case 1:
                targetTime.setItem2Val(value);
                break;
            case 2:
                targetTime.setItem3Val(value);
                break;
            case 3:
                targetTime.setItem4Val(value);
                break;
            case 4:
                targetTime.setItem5Val(value);
                break;
            case 5:
                targetTime.setItem6Val(value);
                break;
            case 6:
                targetTime.setItem7Val(value);
                break;
            case 7:
                targetTime.setItem8Val(value);
                break;
            case 8:
                targetTime.setItem9Val(value);
                break;
            case 9:
                targetTime.setItem10Val(value);
                break;
        }
    }
}
