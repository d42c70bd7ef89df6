/*
 * Builds and fills a screen showing one day of step and calorie data from a
 * SharedStepTrackerModel. The constructor looks up views, applies fonts and wires click handlers.
 * initializeViews then builds location and cylinder lists for the map (empty lists when isChina()
 * is true), folds half-hour records into 24 hourly buckets, draws stacked step bars, a calorie
 * line with value labels and scatter symbols, and writes the totals and goal percentage.
 * selectItem reads the model and lists that initializeViews stored, so initializeViews must run
 * first. recycle frees the two scatter renderers that generateSymbolScatterData creates once and
 * keeps.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.Map3DModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.service.LocationCollectionUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CylinderUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityCombinedChartScatterShapeRenderer;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityCombinedChartXValueFormatter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityContents;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityCombinedChartYAxisFormatter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.CalorieConsumedValueFormatter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ChinaCheckListener;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.MapViewPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.ActivityCombinedChart;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailDeployMapActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.threed.ThreeDMapActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds view references from construction and per-day state (mModel, mLocationList, mCylinderList,
 * the renderers) that initializeViews replaces and selectItem and recycle read.
 */
public class SharedActivityPresenter {
    /** バーの幅. */
    private static final float BAR_WIDTH_SETTING = 5.0f;
    /** バーの間隔. */
    private static final float BAR_SPACE_SETTING = 6.0f;
    /** 左側軸の最大値 = マージン. */
    private static final float MAX_LEFT_BASE = 10.0f;
    /** 右側軸の最大値 = マージン. */
    private static final float MAX_RIGHT_BASE = 10.0f;
    /** 活動量モデル. */
    private SharedStepTrackerModel mModel = null;
    /** 地図画像用位置情報モデルリスト情報. */
    private ArrayList<LocationModel> mLocationList = null;
    /** シリンダーリスト情報. */
    private ArrayList<MapCylinderModel> mCylinderList = null;
    /** 軸表示用時間配列. */
    private static final Integer[] X_DISPLAY_LIST = {
            0, 3, 6, 9, 12, 15, 18, 21, 23
    };
    /** データ表示用時間配列. */
    private static final Integer[] DATA_DISPLAY_LIST = {
            0, 3, 6, 9, 12, 15, 18, 21, 23
    };
    /** タイトル(日付). */
    private final TextView mTitleView;
    /** 地図Layout. */
    private final View mMapLayout;
    /** 地図詳細. */
    private View mMapDeploy;
    /** 地図3D. */
    private View mMap3d;
    /** 地図状態表示. */
    private MapViewPresenter mMapViewPresenter;
    /** 数値グラフ. */
    private ActivityCombinedChart mChart;
    /** ステップ数総計. */
    private TextView mStepCountTotalView;
    /** ステップ数別目標達成率. */
    private TextView mStepCountTotalPercentView;
    /** 消費カロリー総計. */
    private TextView mCalorieConsumedTotalView;
    /** 消費カロリーレンダラー. */
    private ActivityCombinedChartScatterShapeRenderer mCalorieRenderer = null;
    /** 消費カロリー時系列レンダラー. */
    private ActivityCombinedChartScatterShapeRenderer mCalorieLineRenderer = null;

    /**
     * Each view is looked up once here. Only the title, map layout, map buttons, chart and the
     * three total labels are kept in fields; the others are styled or handed to MapViewPresenter
     * and then dropped. getTargetView dereferences its lookup, so the back, deploy and 3D ids must
     * exist in the given view.
     */
    public SharedActivityPresenter(View view, View.OnClickListener clickListener, Handler handler) {
        // タイトルエリア
        // 戻る
        getTargetView(view, R.id.stw_fragment_activity_detail_back, clickListener);
        // The day tab text is only styled here and is not kept or changed later.
        View tabTypeDayText = view.findViewById(R.id.stw_fragment_activity_detail_tab_type_day_text);
        FontUtil.setFont(tabTypeDayText, 5);
        // 日付
        mTitleView = view.findViewById(R.id.stw_fragment_activity_detail_common_title);
        FontUtil.setFont(mTitleView, 5);
        // 地図エリア
        mMapLayout = view.findViewById(R.id.stw_layout_map);
        // 地図詳細
        mMapDeploy = getTargetView(view, R.id.stw_view_activity_detail_map_action_map_deploy, clickListener);
        // 3Dボタン
        mMap3d = getTargetView(view, R.id.stw_view_activity_detail_map_action_map_3d, clickListener);
        // ステップ数
        TextView mapStepsView = view.findViewById(R.id.stw_view_activity_detail_map_steps);
        // The map step and calorie views and their unit views get fonts here, but only
        // MapViewPresenter writes to them.
        FontUtil.setFont(mapStepsView, 1);
        // ステップ単位
        View mapStepsUnitView = view.findViewById(R.id.stw_view_activity_detail_map_steps_unit);
        FontUtil.setFont(mapStepsUnitView, 1);
        // 消費カロリー
        TextView mapCalorieView = view.findViewById(R.id.stw_view_activity_detail_map_calorie);
        FontUtil.setFont(mapCalorieView, 1);
        // カロリー単位
        View mapCalorieUnitView = view.findViewById(R.id.stw_view_activity_detail_map_calorie_unit);
        FontUtil.setFont(mapCalorieUnitView, 1);
        // レイアウト
        RelativeLayout mapLayout = view.findViewById(R.id.stw_view_activity_detail_map_layout);
        // 地図表示を行うプレゼンター
        mMapViewPresenter = new MapViewPresenter(view.getContext(), mapLayout, mapStepsView, mapStepsUnitView,
                mapCalorieView, mapCalorieUnitView, handler);
        // 数値グラフ
        mChart = view.findViewById(R.id.stw_view_activity_detail_graph);
        // ステップ数グラフ内凡例
        View stepCountSubTitleView = view.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_step_count);
        // The two chart legend subtitles are only styled; their text comes from the layout.
        FontUtil.setFont(stepCountSubTitleView, 4);
        // 消費カロリーグラフ内凡例
        View calorieSubTitleView = view.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_calorie);
        FontUtil.setFont(calorieSubTitleView, 4);
        // ステップ数合計のラベル
        mStepCountTotalView = view.findViewById(R.id.stw_activity_detail_step_count_column_total);
        FontUtil.setFont(mStepCountTotalView, 5);
        // ステップ数合計の達成率
        mStepCountTotalPercentView = view.findViewById(R.id.stw_activity_detail_step_count_column_total_percent);
        // 消費カロリー合計のラベル
        mCalorieConsumedTotalView = view.findViewById(R.id.stw_activity_detail_calorie_consumed_column_total);
        FontUtil.setFont(mCalorieConsumedTotalView, 5);
        // ステップ数平均のラベル
        View stepCountTotalAverageView = view.findViewById(R.id.stw_activity_detail_step_count_column_average);
        // The average, max and achievement labels are styled but not kept in fields, and
        // initializeViews does not set their text.
        FontUtil.setFont(stepCountTotalAverageView, 5);
        // ステップ数最大のラベル
        View stepCountTotalMaxView = view.findViewById(R.id.stw_activity_detail_step_count_column_max);
        FontUtil.setFont(stepCountTotalMaxView, 5);
        // ステップ数達成率のラベル
        View stepCountTotalAchievementView = view.findViewById(R.id.stw_activity_detail_step_count_column_achievement);
        FontUtil.setFont(stepCountTotalAchievementView, 5);
        // 消費カロリー平均のラベル
        View calorieConsumedTotalAverageView = view.findViewById(R.id.stw_activity_detail_calorie_consumed_column_average);
        FontUtil.setFont(calorieConsumedTotalAverageView, 5);
    }

    /**
     * Runs in a fixed order: store the model, set the title, build the map lists and hand them to
     * MapViewPresenter, build 24 hourly buckets, set up the x axis, attach bar, line and scatter
     * data, redraw, then write the totals. Each call replaces mModel, mLocationList and
     * mCylinderList, which selectItem reads later.
     */
    public void initializeViews(Context context, SharedStepTrackerModel model,
                                ChinaCheckListener chinaCheckListener) {
        mModel = model;
        mTitleView.setText(CalendarUtil.replaceWeekUpper(model.getMeasureDate()));
        // 地図エリア
        //  中国の場合は位置情報を使用せず、3Dボタンを非表示にする
        if (chinaCheckListener.isChina()) {
            // INVISIBLE hides the 3D button but keeps its space in the layout. Empty lists, not
            // null, are stored so MapViewPresenter and selectItem still get usable lists. The
            // deploy button stays visible.
            mMap3d.setVisibility(View.INVISIBLE);
            mLocationList = new ArrayList<LocationModel>();
            mCylinderList = new ArrayList<MapCylinderModel>();
        } else {
            // Cylinders are built from the converted location list, so a location dropped in
            // createLocationList cannot appear in any cylinder.
            mMap3d.setVisibility(View.VISIBLE);
            // 位置情報のItem生成
            mLocationList = createLocationList(model);
            // シリンダー情報を生成
            mCylinderList = createCylinderList(model, mLocationList);
        }
        // 地図情報表示を行うViewの生成
        mMapViewPresenter.createActivityMapView(mLocationList, mCylinderList);

        // 数値グラフエリア
        // 各時系列ステップ数のデータを設定
        List<SharedStepTrackerModel.HourModel> listHourModel = new ArrayList<>();
        // 30分単位のデータを1時間単位にまとめるため、24で回す
        for (int hourIndex = 0, i = 0; hourIndex < 24; hourIndex++) {
            // 1時間分のデータを生成
            SharedStepTrackerModel.HourModel hourModel = new SharedStepTrackerModel.HourModel();
            // Hour list entries carry half-hour slot indices (0–47), so slot / 2 gives the hour.
            // Slots 2h and 2h+1 merge into bucket h. Example: entries with indices 0, 1 and 5 give
            // hour 0 = entries 0 and 1, hour 1 = nothing, hour 2 = entry 5.
            hourModel.setHourIndex(hourIndex);
            // Every sum starts at zero, so an hour with no entries still yields a bucket of zeros
            // and the chart keeps 24 evenly spaced positions.
            long step1 = 0, step2 = 0, step3 = 0, step4 = 0, step5 = 0, calorie = 0;
            // i only moves forward on a match, so the hour list must be non-null and sorted by
            // slot index with at most two entries per hour. An entry that is out of order,
            // duplicated a third time, or outside 0–47 is never matched, and every entry after it
            // is skipped.
            if (i < model.getHourList().size() &&
                    (model.getHourList().get(i).getHourIndex()/2 == hourIndex)) {
                step1 = model.getHourList().get(i).getStep1();
                step2 = model.getHourList().get(i).getStep2();
                step3 = model.getHourList().get(i).getStep3();
                step4 = model.getHourList().get(i).getStep4();
                step5 = model.getHourList().get(i).getStep5();
                calorie = model.getHourList().get(i).getCalorie();
                i++;
            }
            // The second check picks up the other half-hour of the same hour. If only one half
            // exists, the first check consumes it and this one fails on the next entry.
            if (i < model.getHourList().size() &&
                    (model.getHourList().get(i).getHourIndex()/2 == hourIndex)) {
                step1 += model.getHourList().get(i).getStep1();
                step2 += model.getHourList().get(i).getStep2();
                step3 += model.getHourList().get(i).getStep3();
                step4 += model.getHourList().get(i).getStep4();
                step5 += model.getHourList().get(i).getStep5();
                calorie += model.getHourList().get(i).getCalorie();
                i++;
            }
            // Each bucket is added whatever its values, so listHourModel always holds exactly 24
            // entries with hourIndex 0 to 23. The chart x positions below rely on this.
            hourModel.setStep1(step1);
            hourModel.setStep2(step2);
            hourModel.setStep3(step3);
            hourModel.setStep4(step4);
            hourModel.setStep5(step5);
            hourModel.setCalorie(calorie);
            listHourModel.add(hourModel);
        }
        // X_DISPLAY_LIST ends at 23 rather than 24 because the last bucket is hour 23.
        List<Integer> displayList = Arrays.asList(X_DISPLAY_LIST);
        // 軸ラベルの配列（すべてを表示すると見にくいから、表示してない項目は空文字）
        List<String> labelList = new ArrayList<>();
        // Makes one label per bucket, 24 in all. Only hours in X_DISPLAY_LIST get text; hour 4,
        // for example, gets an empty string, so its tick shows nothing.
        for (int i = 0; i < listHourModel.size(); i++) {
            int index = listHourModel.get(i).getHourIndex();
            if (displayList.indexOf(index) >= 0) {
                labelList.add(String.valueOf(index));
            } else {
                labelList.add("");
            }
        }
        // MAX_LEFT_BASE (10) is passed as the x-axis label text size, not as an axis maximum.
        initialize(mChart, labelList, MAX_LEFT_BASE);
        // The combined chart takes one bar, one line and one scatter data object. Each setData
        // call fills its own slot, so the order of the three calls does not matter.
        CombinedData combinedData = new CombinedData();
        // ステップ数データ作成
        combinedData.setData(generateStepCountBarData(mChart, listHourModel));
        // 消費カロリーの折れ線グラフデータ作成
        combinedData.setData(generateCalorieConsumedLineData(context, mChart, listHourModel));
        // 消費カロリーの記号レンダラーデータ作成
        combinedData.setData(generateSymbolScatterData(mChart.getContext(), listHourModel));

        // invalidate makes the chart redraw with the new data.
        mChart.setData(combinedData);
        mChart.invalidate();
        // ステップ数合計の計算
        long stepTotal = 0;
        long calorieTotal = 0;
        // The step total adds all five step fields of every bucket. It uses long, the same type as
        // the model values, so large daily counts are not truncated.
        for (SharedStepTrackerModel.HourModel hourModel : listHourModel) {
            stepTotal += hourModel.getStep1()
                    + hourModel.getStep2()
                    + hourModel.getStep3()
                    + hourModel.getStep4()
                    + hourModel.getStep5();
            calorieTotal += hourModel.getCalorie();
        }
        // 時系列情報から合計が得られない場合は1日の値で補う
        if (stepTotal <= 0) {
            // If the hour list is empty, all 24 buckets are zero, so the daily figures from the
            // model are shown instead. A non-zero bucket sum is always preferred over the daily
            // value.
            stepTotal = model.getDaySteps();
        }
        if (calorieTotal <= 0) {
            calorieTotal = model.getDayCalorie();
        }
        // Locale.US formats the numbers with ASCII digits, whatever the device locale.
        Locale dl = Locale.US;
        // ステップ数合計のラベル
        String stepTotalString = String.format(dl, context.getString(R.string.stw_step_count), stepTotal);
        mStepCountTotalView.setText(stepTotalString);
        // ステップ数別目標達成率
        String stepPercentString;
        long targetSteps = model.getTargetSteps();
        // With a target of zero, the unit string is shown instead of a percentage, so the division
        // below is never by zero.
        if (targetSteps == 0) {
            stepPercentString = context.getString(R.string.stw_unit_step);
        } else {
            // Integer division truncates, and the result is not capped. For example, 7,499 steps
            // against 10,000 gives 74, and 15,000 gives 150.
            long percent = stepTotal * 100 / targetSteps;
            stepPercentString = String.format(dl, context.getString(R.string.stw_step_count_percent), percent);
        }
        mStepCountTotalPercentView.setText(stepPercentString);
        // 消費カロリー合計のラベル
        String calorieTotalString = String.format(dl, context.getString(R.string.stw_calorie_consumed), calorieTotal);
        mCalorieConsumedTotalView.setText(calorieTotalString);
    }

    /**
     * While LockUtil.isLocked() is true, a click is ignored. Otherwise the lock is taken before
     * the view id is checked. The map branches read mModel, so initializeViews must have run
     * first.
     */
    public void selectItem(View targetView, FragmentActivity activity,
                           ChinaCheckListener chinaCheckListener) {
        if (LockUtil.isLocked()) return;
        LockUtil.lock();
        int id = targetView.getId();
        // Back closes the hosting activity without any further state handling.
        if (id == R.id.stw_fragment_activity_detail_back) {
            activity.finish();
        } else if (id == R.id.stw_view_activity_detail_map_action_map_deploy) {
            // 地図拡大表示
            if (mModel.getLocationList().size() <= 0) {
                // The check uses the model's raw location list, not mLocationList. With isChina()
                // true, a non-empty raw list lets the deploy screen open with the empty lists
                // stored for that case.
                return;
            }
            // The map data goes through a static setter on StepTrackerApplication, not through the
            // Intent. So it has to be set before startActivity, and the created intent carries
            // only the activity.
            StepTrackerApplication.setDeployMapData(mLocationList, mCylinderList);
            Intent intent = ActivityDetailDeployMapActivity.createIntent(activity);
            activity.startActivity(intent);
        } else if (id == R.id.stw_view_activity_detail_map_action_map_3d) {
            // 活動量立体地図表示
            if (mModel.getLocationList().size() <= 0) {
                return;
            }
            // The 3D screen instead gets its data in a Map3DModel built here: the measure date as
            // title plus the same location and cylinder lists, with the isChina() flag passed
            // alongside.
            Map3DModel map3DModel = new Map3DModel();
            map3DModel.setTitle(mModel.getMeasureDate());
            map3DModel.setLocationList(mLocationList);
            map3DModel.setCylinderList(mCylinderList);
            Intent intent = ThreeDMapActivity.createIntent(activity,
                    map3DModel, chinaCheckListener.isChina());
            activity.startActivity(intent);
        }
    }

    /**
     * Each renderer is recycled and its field set to null. A second call does nothing, and the
     * next generateSymbolScatterData call creates new renderers.
     */
    public void recycle() {
        if (mCalorieRenderer != null) {
            mCalorieRenderer.recycle();
            mCalorieRenderer = null;
        }
        if (mCalorieLineRenderer != null) {
            mCalorieLineRenderer.recycle();
            mCalorieLineRenderer = null;
        }
    }

    /**
     * Turns the model's location entries into LocationModel objects, passing -1 and 0.0d as the
     * first and last constructor arguments. A null source list gives an empty list. An entry whose
     * date fails to parse is skipped without any trace, so the result can be shorter than the
     * input.
     */
    private static ArrayList<LocationModel> createLocationList(SharedStepTrackerModel model) {
        ArrayList<LocationModel> resultList;
        List<SharedStepTrackerModel.LocationModel> list = model.getLocationList();
        if (list == null) {
            resultList = new ArrayList<>();
        } else {
            resultList = new ArrayList<>();
            for (SharedStepTrackerModel.LocationModel location : list) {
                try {
                    resultList.add(new LocationModel(-1, getLocationDate(location.getDate()),
                            location.getLat(), location.getLon(), 0.0d));
                } catch (ParseException ignored) {
                }
            }
        }
        return resultList;
    }

    /**
     * The pattern expects year-month-day, an underscore, then 24-hour time with milliseconds. It
     * is parsed in the device's default locale and time zone. A new SimpleDateFormat per call
     * avoids sharing that non-thread-safe class across calls.
     */
    private static Date getLocationDate(String dateString) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
        return format.parse(dateString);
    }

    /**
     * シリンダー(円柱)情報を生成.
     *
     * @param model        活動量情報
     * @param locationList 位置情報リスト
     * @return 生成されたシリンダーリスト
     */
    private static ArrayList<MapCylinderModel> createCylinderList(SharedStepTrackerModel model,
                                                                  ArrayList<LocationModel> locationList) {
        // Returns an empty list when there are no locations or no hour entries. Otherwise it sorts
        // locations into 48 half-hour slots, pairs each slot that has locations with the hour
        // entry of the same slot index, and then combines the cylinders according to the distance
        // spanned by all locations.
        ArrayList<MapCylinderModel> resultCylinder = new ArrayList<>();
        // リスト、もしくは内容が無い場合は処理しない。
        if (locationList == null || locationList.size() <= 0) {
            return resultCylinder;
        } else if (model.getHourList() == null || model.getHourList().size() <= 0) {
            return resultCylinder;
        }
        // どの半時間区間に含まれるかの判定に使用する時間比較カレンダー生成
        Calendar targetCalendar = Calendar.getInstance();
        // 先頭アイテムの基準日を使用し、時間を0時に設定
        targetCalendar.setTime(locationList.get(0).getDate());
        // Midnight of the first location's day in the default time zone is the base for all 48
        // slots. Locations on any other day never fall into a slot.
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);
        // 指定の半時間区間の初期値を設定(1日の開始時間から1ミリ秒前)
        Calendar startCalendar = (Calendar) targetCalendar.clone();
        // Slot membership is start < time < finish, so starting 1 ms before midnight lets exactly
        // midnight count. Slot 0 covers 00:00:00.000 to 00:29:59.999. After both bounds move by 30
        // minutes, start is 00:29:59.999, so slot 1 begins at 00:30:00.000 with no gap or overlap.
        startCalendar.add(Calendar.MILLISECOND, -1);
        // 指定の半時間区間の初期値を設定(1日の開始時間から30分後)
        Calendar finishCalendar = (Calendar) targetCalendar.clone();
        finishCalendar.add(Calendar.MINUTE, 30);
        // 全区間で使用、用途は上記2つの比較判定に使用するもの
        Calendar validCalendar = (Calendar) targetCalendar.clone();
        // 1日分の半時間区間の数
        final int itemLimit = 48;
        // 指定区間に対応する位置情報リストを生成に使用するワークリスト(元のリストを破壊しない)
        ArrayList<LocationModel> workLocation = new ArrayList(locationList);
        // 生成済みリストを外す除去専用リスト
        ArrayList<LocationModel> removeLocation = new ArrayList();
        // 指定区間に対応する活動量時間情報を生成に使用するワークリスト
        ArrayList<SharedStepTrackerModel.HourModel> workHourModel = new ArrayList(model.getHourList());
        // 半時間区間ごとに処理
        for (int i = 0; i < itemLimit; i++) {
            // 区間に含まれる位置情報
            ArrayList<LocationModel> locations = new ArrayList<>();
            // Matches are gathered first and removed after the loop, because removing from
            // workLocation inside this for-each would throw ConcurrentModificationException. Each
            // location is claimed by at most one slot.
            for (LocationModel location : workLocation) {
                validCalendar.setTime(location.getDate());
                if (validCalendar.after(startCalendar) && validCalendar.before(finishCalendar)) {
                    locations.add(location);
                    removeLocation.add(location);
                }
            }
            // 生成済みのワークリストを除去
            for (LocationModel location : removeLocation) {
                // Removing claimed locations shrinks the list scanned by later slots. The caller's
                // locationList stays untouched because workLocation is a copy.
                workLocation.remove(location);
            }
            removeLocation.clear();
            // 区間に対応する時間情報を探す
            for (SharedStepTrackerModel.HourModel hourModel : workHourModel) {
                // Here hourIndex is compared with the half-hour slot number i, not the merged hour
                // used in initializeViews. A slot with locations but no matching entry makes no
                // cylinder, yet its locations are still consumed. A slot with an entry but no
                // locations is also skipped.
                if (hourModel != null &&
                        (hourModel.getHourIndex() == i) &&
                        locations.size() > 0) {
                    // The located points and the matching hour entry form one cylinder, so a
                    // cylinder exists only where both are present.
                    resultCylinder.add(new MapCylinderModel(locations, hourModel));
                    // 一度登録済みのHourModelは除外
                    workHourModel.remove(hourModel);
                    // The loop breaks right after remove, so the for-each never advances past the
                    // change and no ConcurrentModificationException occurs. A used entry cannot be
                    // matched again.
                    break;
                }
            }
            // 次の区間へ
            startCalendar.add(Calendar.MINUTE, 30);
            // Both bounds move together, keeping each slot exactly 30 minutes wide across all 48
            // steps.
            finishCalendar.add(Calendar.MINUTE, 30);
        }
        // 緯度は大きいほど北(NORTH)に向かう、小さいほど南(SOUTH)に向かう。
        double minLat = Double.MAX_VALUE;
        // The maximums start at -Double.MAX_VALUE rather than Double.MIN_VALUE, which is the
        // smallest positive double and would be wrong for negative latitudes or longitudes.
        double maxLat = -Double.MAX_VALUE;
        // 経度は大きいほど東(EAST)に向かう、小さいほど西(WEST)に向かう。
        double minLon = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        // The bounding box covers every location in the list, including ones that fell into no
        // slot or belong to another day.
        for (LocationModel location : locationList) {
            if (minLat > location.getLatitude()) {
                minLat = location.getLatitude();
            }
            if (maxLat < location.getLatitude()) {
                maxLat = location.getLatitude();
            }
            if (minLon > location.getLongitude()) {
                minLon = location.getLongitude();
            }
            if (maxLon < location.getLongitude()) {
                maxLon = location.getLongitude();
            }
        }
        // 緯度経度の範囲から移動距離を算出
        double definedMovingDistance = LocationCollectionUseCase.getMovingDistance(minLat, minLon, maxLat, maxLon);
        // The distance between the box's south-west and north-east corners is passed with the slot
        // cylinders to CylinderUtil.combineCylinderList, which returns the final list.
        return CylinderUtil.combineCylinderList(resultCylinder, definedMovingDistance);
    }

    /**
     * ViewのID値を利用して、TargetViewを取得し、OnClickListenerをセット
     *
     * @param baseView      基準ビュー
     * @param ID            ビューのId
     * @param clickListener OnClickListener
     * @return ターゲットビュー
     */
    private static View getTargetView(View baseView, int ID,
                                      View.OnClickListener clickListener) {
        // setOnClickListener is called on the lookup result directly, so an id missing from
        // baseView throws NullPointerException.
        View targetView = baseView.findViewById(ID);
        targetView.setOnClickListener(clickListener);
        return targetView;
    }

    /**
     * ステップ数別グラフを生成
     *
     * @param chart           ActivityCombinedChart
     * @param hourModelList   時間ごとのアイテムリスト
     * @return 生成したBarData
     */
    private BarData generateStepCountBarData(CombinedChart chart, List<SharedStepTrackerModel.HourModel> hourModelList) {
        // バーチャートのデータ:左側に表示
        List<BarEntry> leftBarEntries = new ArrayList<BarEntry>();
        // 目盛り用の最大値の取得
        float maxLeftBar = 0.0f;
        // バーチャートのポイント部分
        float drawBarPosition = 0.0f;
        // Each bucket becomes one stacked BarEntry of its five step values at x equal to its
        // position (0 to 23). sum tracks the tallest stack: steps 100, 200, 0, 50, 0 give a height
        // of 350.
        for (SharedStepTrackerModel.HourModel hourModel : hourModelList) {
            float sum = 0.0f;
            float[] steps = new float[]{
                    hourModel.getStep1(),
                    hourModel.getStep2(),
                    hourModel.getStep3(),
                    hourModel.getStep4(),
                    hourModel.getStep5()
            };
            for (float step : steps) {
                sum += step;
            }
            // ステップ数の追加
            leftBarEntries.add(new BarEntry(drawBarPosition, steps));
            drawBarPosition = drawBarPosition + 1.0f;
            if (maxLeftBar < sum) {
                maxLeftBar = sum;
            }
        }
        // Passes the tallest stack to the overload, which applies the minimum axis base.
        return generateStepCountBarData(chart, leftBarEntries, maxLeftBar);
    }

    /**
     * 消費カロリー折れ線グラフを生成
     * @param context       Context
     * @param chart         ActivityCombinedChart
     * @param hourModelList 時間ごとのアイテムリスト
     * @return 生成したLineData
     */
    private static LineData generateCalorieConsumedLineData(Context context,
                                                            CombinedChart chart,
                                                            List<SharedStepTrackerModel.HourModel> hourModelList) {
        // Builds two line series over the same 24 positions. One draws the line at the real
        // calorie values. The other is lifted by 10% of the peak to carry the value labels.
        List<Integer> displayList = Arrays.asList(DATA_DISPLAY_LIST);
        // 分類子:値
        List<Entry> leftLineEntries = new ArrayList<>();
        // 分類子:値(位置調整値を含む)
        List<Entry> leftSymbolLineEntries = new ArrayList<>();
        // 値の表示内容
        List<String> labelList = new ArrayList<>();
        // 時系列グラフの最大値を算出(目盛り用)
        float maxLeftLine = 0.0f;
        for (SharedStepTrackerModel.HourModel hourModel : hourModelList) {
            float calorie = hourModel.getCalorie();
            if (maxLeftLine < calorie) {
                maxLeftLine = calorie;
            }
        }
        // The peak is raised to at least MAX_RIGHT_BASE (10), so a day with no calories still gets
        // a non-zero right axis. This floor also controls the label lift below.
        if (maxLeftLine <= MAX_RIGHT_BASE) {
            maxLeftLine = MAX_RIGHT_BASE;
        }
        float drawLinePosition = 0.0f;
        for (SharedStepTrackerModel.HourModel hourModel : hourModelList) {
            float calorie = hourModel.getCalorie();
            // Label points sit above the line by a tenth of the peak. With a peak of 200, a
            // calorie value of 50 gets its label point at 70.
            leftSymbolLineEntries.add(new Entry(drawLinePosition, calorie + 0.1f * maxLeftLine));
            // Only hours in DATA_DISPLAY_LIST get text. "%.0f" rounds to a whole number, so 12.6
            // shows as 13. Other hours get empty strings, keeping this list aligned with the
            // entries by index.
            if (displayList.indexOf((int) drawLinePosition) >= 0) {
                labelList.add(String.format(Locale.US, "%.0f", calorie));
            } else {
                labelList.add("");
            }
            leftLineEntries.add(new Entry(drawLinePosition, calorie));
            drawLinePosition = drawLinePosition + 1.0f;
        }
        // The labels list is given to the value formatter in the next overload. It must stay the
        // same length and order as the entries.
        return generateCalorieConsumedLineData(chart, leftLineEntries, leftSymbolLineEntries, maxLeftLine, labelList);
    }

    /**
     * 消費カロリーグラフ用のデータを生成
     *
     * @param hourModelList 時間ごとのアイテムリスト
     * @return 生成したScatterData
     */
    private ScatterData generateSymbolScatterData(Context context, List<SharedStepTrackerModel.HourModel> hourModelList) {
        // Splits the hours into those that get a symbol and those that do not, using the same hour
        // set as the calorie labels.
        List<Integer> displayList = Arrays.asList(DATA_DISPLAY_LIST);
        // 分類子:値
        List<Entry> normalLeftSymbolLineEntries = new ArrayList<Entry>();
        List<Entry> normalLeftSymbolEntries = new ArrayList<Entry>();
        List<Entry> normalLeftLineEntries = new ArrayList<Entry>();
        List<Entry> leftSymbolLineEntries = new ArrayList<Entry>();
        // 時系列グラフの最大値を算出(目盛り用)
        float maxLeftLine = 0.0f;
        for (SharedStepTrackerModel.HourModel hourModel : hourModelList) {
            float calorie = hourModel.getCalorie();
            if (maxLeftLine < calorie) {
                maxLeftLine = calorie;
            }
        }
        float drawLinePosition = 0.0f;
        for (SharedStepTrackerModel.HourModel hourModel : hourModelList) {
            float calorie = hourModel.getCalorie();
            // Hours in DATA_DISPLAY_LIST are placed at their real calorie value for the symbol
            // renderers. All other hours sit at y = 0 in the list drawn as transparent squares.
            if (displayList.indexOf((int) drawLinePosition) >= 0) {
                leftSymbolLineEntries.add(new Entry(drawLinePosition, calorie));
            } else {
                normalLeftLineEntries.add(new Entry(drawLinePosition, 0.0f));
            }
            drawLinePosition = drawLinePosition + 1.0f;
        }
        // The last argument receives the hours without symbols, so positional order matters when
        // changing either signature.
        return generateSymbolScatterData(context, leftSymbolLineEntries, normalLeftSymbolLineEntries,
                normalLeftSymbolEntries, normalLeftLineEntries);
    }

    /**
     * X軸の表示設定
     *
     * @param chart      CombinedChart
     * @param labelList  ラベルリスト
     * @param textSize   ラベルの文字サイズ
     */
    private void initialize(CombinedChart chart,
                            List<String> labelList,
                            float textSize) {
        // Sets up only the x axis. Its labels come from the label list through
        // ActivityCombinedChartXValueFormatter, and both y axes are set up where their data is
        // built.
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(textSize);
        xAxis.setValueFormatter(new ActivityCombinedChartXValueFormatter(labelList));
        // Asks for one label per bucket (24). With force set to false, the library may still
        // choose fewer labels.
        xAxis.setLabelCount(labelList.size(), false);
        // Extends the x range by 0.9 units before the first and after the last entry, so the bars
        // at x = 0 and x = 23 get space on both sides.
        xAxis.setSpaceMin(0.9f);
        xAxis.setSpaceMax(0.9f);
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisLineColor(ActivityContents.X_LINE_COLOR);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setDrawGridLines(false);
        // 24 labels give 240. The chart library draws value texts only while the number of visible
        // entries stays below this count, so the calorie values stay on.
        int visibleNumber = labelList.size() * 10;
        chart.setMaxVisibleValueCount(visibleNumber);
    }

    /**
     * ステップ数別グラフを生成
     *
     * @param chart        ActivityCombinedChart
     * @param entryList    BarEntryを格納したリスト
     * @param maxLeftBar   ステップ数の最大値
     * @return 生成したBarData
     */
    private static BarData generateStepCountBarData(CombinedChart chart,
                                             List<BarEntry> entryList,
                                             float maxLeftBar) {
        // A peak of 10 steps or fewer is raised to 10, so an empty day still has a usable left
        // axis.
        float maxLeft = maxLeftBar <= MAX_LEFT_BASE ? MAX_LEFT_BASE : maxLeftBar;
        return generateBarDataLeft(chart, entryList, maxLeft, "Step count", ActivityContents.BAR_COLORS);
    }

    /**
     * 消費カロリー折れ線グラフを生成
     *
     * @param chart            CombinedChart
     * @param entryList        LineEntryを格納したリスト
     * @param symbolEntryList  値表示用の位置調整済みLineEntryを格納したリスト
     * @param maxLeftLine      ラインチャート部分の縦幅の基準値
     * @param valueList        値の表示内容
     * @return 生成したLineData
     */
    private static LineData generateCalorieConsumedLineData(CombinedChart chart,
                                                     List<Entry> entryList,
                                                     List<Entry> symbolEntryList,
                                                     float maxLeftLine,
                                                     List<String> valueList) {
        // 右側の最大値基準調整
        float maxLeftLineBase = 1.6f * maxLeftLine;
        // The right axis runs from 0 to 1.6 times the calorie peak. With a peak of 200 it tops out
        // at 320, above the label points, which reach at most 1.1 times the peak (220).
        AxisBase axisRight = chart.getAxisRight();
        axisRight.setAxisMinimum(0.0f);
        axisRight.setAxisMaximum(maxLeftLineBase);
        // The typeface and formatter are used only by the value-label series. The plain line
        // series gets null for both.
        final Typeface typeface = FontUtil.getFont(chart.getContext(), 4);
        final IValueFormatter formatter = new CalorieConsumedValueFormatter(valueList);

        List<ILineDataSet> dataSets = new ArrayList<>();
        // The first series draws the calorie line without values. The second passes 0 as its line
        // color, and since 0 is fully transparent in Android color ints, only its value texts
        // appear.
        LineDataSet lineDataLeft = generateLineDataRight(entryList, "Calorie consumed line",
                ActivityContents.CALORIE_COMBINED_LINE_COLOR, false, 0,
                null, null);
        LineDataSet lineDataLeftValue = generateLineDataRight(symbolEntryList, "Calorie consumed value", 0,
                true, ActivityContents.CALORIE_VALUE_TEXT_COLOR, formatter, typeface);
        dataSets.add(lineDataLeft);
        dataSets.add(lineDataLeftValue);
        return new LineData(dataSets);
    }

    /**
     * 消費カロリーグラフ用のデータを生成
     *
     * @param symbolLineEntryList  記号を表示する時間のデータリスト
     * @param validEntryList       未使用
     * @param transparentEntryList 未使用
     * @param dataEntryList        記号を表示しない時間のデータリスト
     * @return 生成したScatterData
     */
    private ScatterData generateSymbolScatterData(Context context,
                                                  List<Entry> symbolLineEntryList,
                                                  List<Entry> validEntryList,
                                                  List<Entry> transparentEntryList,
                                                  List<Entry> dataEntryList) {
        // 部分線のレンダラーの生成
        if (mCalorieLineRenderer == null) {
            // Both renderers are created once and reused on later calls until recycle sets the
            // fields back to null.
            mCalorieLineRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_CALORIE_LINE);
        }
        // ポイントのレンダラーの生成
        if (mCalorieRenderer == null) {
            mCalorieRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_CALORIE);
        }
        // 表示データ、レンダラー、ラベル、色
        ScatterDataSet lineDataRight = generateSymbolScatterDataRight(symbolLineEntryList,  mCalorieLineRenderer, "CalorieLine",  ActivityContents.LABEL_BACKGROUND_COLOR);
        // Both symbol sets take the same entries, so each displayed hour is drawn by both
        // renderers, and the line-renderer set is added first.
        ScatterDataSet calorieDataRight = generateSymbolScatterDataRight(symbolLineEntryList,mCalorieRenderer,     "Calorie",      ActivityContents.LABEL_BACKGROUND_COLOR);
        // A null renderer sends this set down the transparent-square branch of
        // generateSymbolScatterDataRight. The color passed here matches that branch.
        ScatterDataSet transparentDataRight = generateSymbolScatterDataRight(dataEntryList,null,             "Not symbol",   Color.TRANSPARENT);

        List<IScatterDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataRight);
        dataSets.add(calorieDataRight);
        dataSets.add(transparentDataRight);
        return new ScatterData(dataSets);
    }

    /**
     * Chart のLeftのバーチャート用のデータを生成.
     *  @param chart      CombinedChart
     * @param entryList  BarEntryを格納したリスト
     * @param maxValue   縦軸の基準となる最大値
     * @param text       レンダリングLabel
     * @param barColors  BarColor
     */
    private static BarData generateBarDataLeft(CombinedChart chart,
                                               List<BarEntry> entryList,
                                               float maxValue,
                                               String text,
                                               int[] barColors) {
        // The axis top is 1.6 times the step peak. A peak of 350 gives 560, and the floor of 10
        // gives 16. The formatter gets the unscaled value.
        float maxLeft = maxValue; //<=ステップをカウントしている最大値
        float maxLeftBase = 1.6f * maxLeft; //<=目盛り表示上に対し調整
        AxisBase axisLeft = chart.getAxisLeft(); //<=目盛り単位表示位置を設定
        axisLeft.setAxisMinimum(0.0f); //目盛りの最小値
        axisLeft.setAxisMaximum(maxLeftBase); //目盛りの最大値
        axisLeft.setAxisLineColor(ActivityContents.Y_LINE_COLOR);
        axisLeft.setAxisLineWidth(0.0f);
        axisLeft.setDrawGridLines(false);
        // 目盛の表示設定
        axisLeft.setValueFormatter(new ActivityCombinedChartYAxisFormatter(maxValue));
        // 表示するステップ数とラベル
        BarDataSet barDataLeft = new BarDataSet(entryList, text);
        // With stacked entries, the library applies these colors to the stack segments in order,
        // one color per step field.
        barDataLeft.setColors(barColors);
        // 値の表示は行わない
        barDataLeft.setDrawValues(false);
        // バーチャート側の表示設定
        barDataLeft.setAxisDependency(YAxis.AxisDependency.LEFT);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataLeft);
        BarData barData = new BarData(dataSets);
        // 5 / (5 + 6) makes each bar about 0.45 of one x unit wide, leaving about 0.55 as the gap
        // between hours.
        barData.setBarWidth(BAR_WIDTH_SETTING / (BAR_WIDTH_SETTING + BAR_SPACE_SETTING));
        return barData;
    }

    /**
     * Chart のRightのラインチャート用のデータを生成.
     *  @param entryList  LineEntryを格納したリスト
     * @param text       レンダリングlabel
     * @param color      LineColor
     * @param typeface   charsettype
     */
    private static LineDataSet generateLineDataRight(List<Entry> entryList,
                                                     String text,
                                                     int color,
                                                     boolean isDrawValue,
                                                     int valueTextColor,
                                                     IValueFormatter formatter,
                                                     Typeface typeface) {

        // 表示データとラベル
        LineDataSet lineData = new LineDataSet(entryList, text);
        // 単色ラインの色
        lineData.setColor(color);
        // ラインの幅を 表示
        lineData.setLineWidth(1.0f);
        // 円を非表示
        lineData.setDrawCircles(false);
        // 内側を非表示
        lineData.setDrawFilled(false);
        // X軸へのインジケーター線を非表示
        lineData.setDrawHorizontalHighlightIndicator(false);

        // 値表示を行うかどうか
        lineData.setDrawValues(isDrawValue);
        // フォーマッターを設定
        if (isDrawValue) {
            // 値のテキスト色を設定する。
            lineData.setValueTextColor(valueTextColor);
            // 文字サイズ
            lineData.setValueTextSize(8);
            // The formatter and typeface are set only when values are drawn. Callers pass null for
            // both when isDrawValue is false.
            lineData.setValueFormatter(formatter);
            lineData.setValueTypeface(typeface);
        }
        // 表示する
        lineData.setVisible(true);
        // ラインチャート側の表示として設定
        lineData.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // Every series from this method is tied to the right axis, which
        // generateCalorieConsumedLineData scales to 1.6 times the calorie peak.
        return lineData;
    }

    /**
     * Chart のRightの線以外表示を含むラインチャート用のデータを生成.
     *  @param entryList        ScatterEntryを格納したリスト
     * @param shapeRenderer    IShapeRenderer
     * @param text             Label
     * @param color            色
     */
    private static ScatterDataSet generateSymbolScatterDataRight(List<Entry> entryList,
                                                                 ActivityCombinedChartScatterShapeRenderer shapeRenderer,
                                                                 String text,
                                                                 int color) {
        // ポイントのみ表示      ラベルlabel       表示データ
        ScatterDataSet lineData = new ScatterDataSet(entryList, text);

        // With a renderer, the custom shape is drawn in the given color. Without one, the color
        // argument is ignored and a transparent square is used.
        if (shapeRenderer != null) {
            // ポイントに対するレンダラーの設定
            lineData.setShapeRenderer(shapeRenderer);
            // 色の指定
            lineData.setColor(color);
        } else {
            // 四角形のアイコンを透明で表示
            lineData.setScatterShape(ScatterChart.ScatterShape.SQUARE);
            lineData.setColor(Color.TRANSPARENT);
        }
        // アイコンのサイズを8に指定
        lineData.setScatterShapeSize(8.0f);
        // X軸へのインジケーター線を非表示
        lineData.setDrawHorizontalHighlightIndicator(false);
        // 値の表示を行わない
        lineData.setDrawValues(false);
        // 右軸に対応させる
        lineData.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // Value drawing is off for every scatter set, so all calorie numbers come from the line
        // series labels.
        return lineData;
    }

}
