/*
 * Builds and binds the rows of a weekly activity detail list. createList turns an
 * ActivityWeekModel into an ordered list of item models: an optional map row, the combined graph,
 * the step/calorie summary and a trailing space row. onCreateViewHolder inflates a layout for the
 * row's view type and wraps it in the matching nested holder subclass. onBindViewHolder then picks
 * the setter from the holder's class and casts the model to the type that setter expects. The
 * graph row draws the per-day list as stacked step bars, a calorie line and scatter symbols, where
 * each day's x value is its position in the list.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.LocationDataSource;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemBaseModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemDayGraphModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemIntervalModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemMapModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemStepCalorieModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemStopwatchModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemSubTitleModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityWeekModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.detail.ActivityDetailUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.ActivityCombinedChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as both the row factory and the common holder type: every nested holder extends it, so
 * onBindViewHolder runs on whichever holder instance the adapter passes in. View type constants,
 * the layout table and the chart helper overloads used here are inherited from
 * ActivityDetailItemBasePresenter.
 */
public class ActivityDetailItemWeekPresenter extends ActivityDetailItemBasePresenter {
    /**
     * 棒グラフ幅設定.
     */
    private static final float BAR_WIDTH_SETTING = 8.0f;

    /**
     * 棒グラフの"空き"設定.
     */
    private static final float BAR_SPACE_SETTING = 30.0f;

    /**
     * リストデータ作成.
     *
     * @param summary       週間サマリ.
     * @param userConfigure 各アイテムモデルへ渡す文字列.
     * @param listener      リスナー.
     * @return List<ActivityDetailItemBaseModel>
     */
    public static List<ActivityDetailItemBaseModel> createList(
        final ActivityWeekModel summary
        , final String userConfigure
        , final ChinaCheckListener listener
    ) {
        // The order of additions below is the order in which the rows appear in the list.
        final List<ActivityDetailItemBaseModel> modelList = new ArrayList<>();

        // Raw List types, because they take whichever element types getListLocation and
        // getListCylinder return.
        List modelLocationList;
        List cylinderModelList;

        // With location disabled, both lists stay empty, and the graph row below still receives an
        // empty location list rather than null.
        if (LocationDataSource.isEnableLocation()) {
            // new ArrayList copies the summary's lists shallowly, so adding to or removing from
            // these lists does not change the summary's own lists.
            modelLocationList = new ArrayList<>(summary.getListLocation());
            cylinderModelList = new ArrayList<>(summary.getListCylinder());
        } else {
            modelLocationList = new ArrayList<>();
            cylinderModelList = new ArrayList<>();
        }

        // The map row exists only when location is enabled, so with location on the list has four
        // rows, and with it off it has three.
        if (LocationDataSource.isEnableLocation()) {
            modelList.add(new ActivityDetailItemMapModel(
                        VIEW_TYPE_MAP
                        , userConfigure
                        , modelLocationList
                        , cylinderModelList
                ));
        }

        // メインとなるグラフ表示.
        modelList.add(
            new ActivityDetailItemDayGraphModel(
                VIEW_TYPE_GRAPH
                , summary.getStartDate()
                , summary.getEndDate()
                , summary.getDayList()
                , userConfigure
                , summary.getStepCount()
                , modelLocationList
            ));

        // The summary row takes the week's totals, averages and maximum, plus the day list that
        // setDetailStepCalorieItem uses to count target-reaching days.
        modelList.add(
            new ActivityDetailItemStepCalorieModel(
                VIEW_TYPE_DETAIL_STEP_CALORIE
                , summary.getStepCount()
                , summary.getAverageStepCount()
                , summary.getMaxStepCount()
                , summary.getCalorieConsumed()
                , summary.getAverageCalorieConsumed()
                , summary.getIntervalCount()
                , summary.getStopWatchCount()
                , summary.getDayList()
            ));

        // 最後に余白を.
        modelList.add(
            new ActivityDetailItemBaseModel(VIEW_TYPE_SPACE));

        // The returned list is a new list owned by the caller.
        return modelList;
    }

    /**
     * ViewHolder.
     *
     * @param parent   Parent View.
     * @param viewType View type (index of the layout resource).
     * @return ViewHolder
     */
    public static ActivityDetailItemWeekPresenter onCreateViewHolder(
        ViewGroup parent
        , int viewType
        , View.OnClickListener listener
        , android.os.Handler waitHandler
    ) {
        // The holder is built from a view inflated in the parent's context and not yet attached
        // (attachToRoot is false), as RecyclerView-style adapters require.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view;

        ActivityDetailItemWeekPresenter viewHolder = null;

        // 未知の viewType は先頭のレイアウトを使う.
        final int layoutIndex = (0 <= viewType && viewType <= 6) ? viewType : 0;
        // viewType is clamped to 0..6 before indexing the layout table, so an unknown type such as
        // 9 inflates layout 0 and then reaches the switch's default branch.
        view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[layoutIndex], parent, false);

        // Each case passes the inflated view to a holder whose constructor looks up that layout's
        // child ids, so the view type constants and the layout table order must match.
        switch (viewType) {
            case VIEW_TYPE_MAP: {
                // Only the map holder receives the wait handler, which it forwards to its
                // MapViewPresenter.
                viewHolder = new MapItemViewHolder(view, listener, waitHandler);
                break;
            }
            case VIEW_TYPE_GRAPH: {
                // The graph holder also receives the click listener.
                viewHolder = new GraphItemViewHolder(view, listener);
                break;
            }
            case VIEW_TYPE_DETAIL_STEP_CALORIE: {
                viewHolder = new DetailStepCalorieItemViewHolder(view);
                break;
            }
            case VIEW_TYPE_SUB_TITLE: {
                viewHolder = new SubTitleItemViewHolder(view);
                break;
            }
            case VIEW_TYPE_INTERVAL: {
                viewHolder = new IntervalItemViewHolder(view);
                break;
            }
            case VIEW_TYPE_STOP_WATCH: {
                viewHolder = new StopWatchItemViewHolder(view);
                break;
            }
            case VIEW_TYPE_SPACE: {
                viewHolder = new SpaceItemViewHolder(view);
                break;
            }
            default: {
                // A plain ActivityDetailItemWeekPresenter binds nothing: onBindViewHolder reaches
                // its final else for it and throws.
                viewHolder = new ActivityDetailItemWeekPresenter(view);
                break;
            }
        }

        return viewHolder;
    }

    /**
     * bindビューホルダー.
     *
     * @param context              Context Object.
     * @param activityDetailHolder View Holder.
     * @param model                Model.
     */
    public void onBindViewHolder(
        Context context
        , ActivityDetailItemBasePresenter activityDetailHolder
        , ActivityDetailItemBaseModel model
    ) {
        // Viewへの設定を行う.
        if (activityDetailHolder instanceof MapItemViewHolder) {
            // Each branch casts the model to the type its setter expects. A model whose type does
            // not match the holder's type throws ClassCastException at the cast.
            setMapItemViewHolder((MapItemViewHolder) activityDetailHolder, (ActivityDetailItemMapModel) model);
        } else if (activityDetailHolder instanceof GraphItemViewHolder) {
            setGraphItemViewHolder(context, (GraphItemViewHolder) activityDetailHolder, (ActivityDetailItemDayGraphModel) model);
        } else if (activityDetailHolder instanceof DetailStepCalorieItemViewHolder) {
            setDetailStepCalorieItem(context, (DetailStepCalorieItemViewHolder) activityDetailHolder, (ActivityDetailItemStepCalorieModel) model);
        } else if (activityDetailHolder instanceof SubTitleItemViewHolder) {
            setSubTitleItemViewHolder((SubTitleItemViewHolder) activityDetailHolder, (ActivityDetailItemSubTitleModel) model);
        } else if (activityDetailHolder instanceof IntervalItemViewHolder) {
            setIntervalItemViewHolder((IntervalItemViewHolder) activityDetailHolder, (ActivityDetailItemIntervalModel) model);
        } else if (activityDetailHolder instanceof StopWatchItemViewHolder) {
            setStopWatchItemViewHolder(context, (StopWatchItemViewHolder) activityDetailHolder, (ActivityDetailItemStopwatchModel) model);
        } else if (activityDetailHolder instanceof SpaceItemViewHolder) {
            setSpaceItemViewHolder(context, (SpaceItemViewHolder) activityDetailHolder, model);
        } else {
            // Reached for a holder that is none of the seven subclasses, such as one built by the
            // default branch of onCreateViewHolder.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Map Viewのセット.
     */
    private void setMapItemViewHolder(final MapItemViewHolder holder,
                    final ActivityDetailItemMapModel mapModel
    ) {
        // Both buttons carry the map model as a tag, so a click handler that gets the view can
        // read the model from it.
        holder.getMapDeploy().setTag(mapModel);
        holder.getMap3d().setTag(mapModel);
        // The holder's MapViewPresenter is created once in the constructor and is given this
        // model's location and cylinder lists on every bind.
        holder.getMapViewPresenter().createActivityMapView(mapModel.getModelList(), mapModel.getCylinderList());
        // INVISIBLE keeps the 3D button's layout space when there are no cylinders, so the
        // surrounding views do not shift between rows that have cylinders and rows that do not.
        if (mapModel.getCylinderList().size() <= 0) {
            holder.getMap3d().setVisibility(View.INVISIBLE);
        } else {
            holder.getMap3d().setVisibility(View.VISIBLE);
        }
    }

    /**
     * グラフ.
     *
     * @param holder       View Holder.
     * @param activityDate グラフモデル.
     */
    private void setGraphItemViewHolder(
        Context context
        , final GraphItemViewHolder holder
        , final ActivityDetailItemDayGraphModel activityDate
    ) {
        // グラフ/シェアボタン.
        holder.getShare().setTag(activityDate);

        // チャート Image表示.
        setCombinedChartItem(context, holder.getChart(), activityDate.getDateDataList());
    }

    /**
     * 歩数/カロリー表示.
     *
     * @param holder  View Holder.
     * @param model 歩数/カロリーモデル.
     */
    private void setDetailStepCalorieItem(
        final Context context
        , final DetailStepCalorieItemViewHolder holder
        , final ActivityDetailItemStepCalorieModel model
    ) {
        // Stepの文字列.
        final long totalStepCount = model.getTotalStepCount();
        // Locale.US keeps the number formatting independent of the device locale, while the
        // pattern itself comes from the string resource.
        final String stepCountTotalString = String.format(java.util.Locale.US, context.getString(R.string.stw_step_count), totalStepCount);
        holder.getStepCountTotalView().setText(stepCountTotalString);

        // The weekly target comes from getTargetSteps(2, 7.f). A zero target replaces both the
        // percentage and the achievement count with fixed strings, so the division below never
        // runs with a zero divisor.
        final int totalTargetStepCount = ActivityDetailUseCase.getTargetSteps(2, 7.f);
        String stepCountTotalPercentString;
        String stepCountAchievementCountString;
        if ( totalTargetStepCount == 0) {
            stepCountTotalPercentString = context.getString(R.string.stw_unit_step);
            stepCountAchievementCountString = context.getString(R.string.stw_activity_detail_no_data);
        }
        else {
            // Multiplying in long before dividing avoids int overflow and truncates toward zero.
            // For example, 52,500 steps against a 70,000 target gives 5,250,000 / 70,000 = 75.
            final long stepCountTotalPercent = (model.getTotalStepCount() * 100L) / totalTargetStepCount;
            stepCountTotalPercentString = String.format(java.util.Locale.US, context.getString(R.string.stw_step_count_percent), stepCountTotalPercent);
            final List<ActivityDayModel> dayModelList = model.getDayList();
            int stepCountAchievementCount = 0;
            // A null day list leaves the achievement count at 0 instead of throwing.
            if (null != dayModelList) {
                // The daily target is fetched once before the loop. Every day in the list is
                // compared against the same value.
                int targetSteps = ActivityDetailUseCase.getTargetSteps(1, 1.f);
                for (final ActivityDayModel dayModel : dayModelList) {
                    // A day counts when its steps reach or exceed the daily target, so a day
                    // exactly on target counts.
                    if (dayModel.getStepCount() >= targetSteps) {
                        stepCountAchievementCount++;
                    }
                }
            }
            // The count is shown as a plain number with no resource pattern, unlike the step and
            // calorie values.
            stepCountAchievementCountString = String.valueOf(stepCountAchievementCount);
        }
        // Set after the if/else, because both branches assign this string.
        holder.getStepCountTotalPercentView().setText(stepCountTotalPercentString);

        // Average and maximum are shown whether or not the target is zero, and both use the same
        // step-count pattern as the total.
        final long averageStepCount = model.getAverageStepCount();
        final long maxStepCount = model.getMaxStepCount();
        final String stepCountAverageString = String.format(java.util.Locale.US, context.getString(R.string.stw_step_count), averageStepCount);
        holder.getStepCountAverageView().setText(stepCountAverageString);
        final String stepCountAverageUnitString = context.getString(R.string.stw_unit_step);
        holder.getStepCountAverageUnitView().setText(stepCountAverageUnitString);
        final String stepCountMaxString = String.format(java.util.Locale.US, context.getString(R.string.stw_step_count), maxStepCount);
        holder.getStepCountMaxView().setText(stepCountMaxString);
        final String stepCountMaxUnitString = context.getString(R.string.stw_unit_step);
        holder.getStepCountMaxUnitView().setText(stepCountMaxUnitString);
        // Holds either the computed count or the no-data string chosen above.
        holder.getStepCountAchievementCount().setText(stepCountAchievementCountString);

        // Calorieの文字列.
        final int calorieConsumedTotal = model.getTotalCalorieConsumed();
        // Calorie total and average are ints, and both are formatted with the same calorie
        // pattern.
        final int calorieConsumedAverage = model.getAverageCalorieConsumed();
        final String calorieConsumedTotalString = String.format(java.util.Locale.US, context.getString(R.string.stw_calorie_consumed), calorieConsumedTotal);
        holder.getCalorieConsumedTotalView().setText(calorieConsumedTotalString);
        final String calorieConsumedAverageString = String.format(java.util.Locale.US, context.getString(R.string.stw_calorie_consumed), calorieConsumedAverage);
        holder.getCalorieConsumedAverageView().setText(calorieConsumedAverageString);
    }

    /**
     * サブタイトル.
     *
     * @param holder  View Holder.
     * @param subTitleModel サブタイトルモデル.
     */
    private void setSubTitleItemViewHolder(
        final SubTitleItemViewHolder holder
        , final ActivityDetailItemSubTitleModel subTitleModel
    ) {
        // Set.
        holder.getSubTitleView().setText(subTitleModel.getTitleResId());
    }

    /**
     * インターバル名.
     *
     * @param holder                 View Holder.
     * @param intervalItemViewHolder Interval model.
     */
    private void setIntervalItemViewHolder(
        final IntervalItemViewHolder holder
        , final ActivityDetailItemIntervalModel intervalItemViewHolder
    ) {
        // Set.
        holder.getNameView().setText(intervalItemViewHolder.getName());
    }

    /**
     * ストップウォッチ開始時刻.
     *
     * @param holder                 View Holder.
     * @param stopWatchItemViewHolder Stopwatch model.
     */
    private void setStopWatchItemViewHolder(
        final Context context
        , final StopWatchItemViewHolder holder
        , final ActivityDetailItemStopwatchModel stopWatchItemViewHolder
    ) {
        // Set.
        final CharSequence startTime = CalendarUtil.getActivityDetailStopwatchStartTime(context, stopWatchItemViewHolder.getDate());
        // CalendarUtil formats the stopwatch model's date for this row, using the context passed
        // to the setter.
        holder.getStartTimeView().setText(startTime);
    }

    /**
     * The space row only adds padding at the end of the list, so there is nothing to bind.
     */
    private void setSpaceItemViewHolder(
        final Context context
        , final SpaceItemViewHolder holder
        , final ActivityDetailItemBaseModel model
    ) {
        // nop.
    }

    /**
     * コンストラクタ.
     *
     * @param view View.
     */
    protected ActivityDetailItemWeekPresenter(final View view) {
        // Protected so that only the factory and the nested holders create instances.
        super(view);
    }

    /**
     * セットアップ(棒+折線(+シンボルScatter) combined グラフ.
     *
     * @param chart Combined Chart.
     * @param days  Activity days.
     */
    protected void setCombinedChartItem(
        final Context context
        , final CombinedChart chart
        , final List<ActivityDayModel> days
    ) {
        // 共通部分初期化.
        initialize(chart, days);

        // データ系指定.
        final CombinedData combinedData = new CombinedData();
        // 棒グラフ(歩数)
        combinedData.setData(generateStepCountBarData(chart, days));
        // 折線(カロリー)
        combinedData.setData(generateCalorieConsumedLineData(context, chart, days));
        // シンボル
        combinedData.setData(generateSymbolScatterData(chart.getContext(), days));

        // Set.
        chart.setData(combinedData);

        // Invalidate.
        chart.invalidate();
    }

    /**
     * 共通部分の初期化.
     *
     * @param days Activity days.
     */
    private void initialize(final CombinedChart chart, final List<ActivityDayModel> days) {
        // X-Axis init.
        final List<String> labels = new ArrayList<>();
        // The labels follow the day list's order, giving one label per bar at x = index.
        for (int index = 0; index < days.size(); ++index) {
            // Each day's getDay() calendar supplies the day of month, so a week that crosses a
            // month end gives labels such as 30, 31, 1, 2.
            final ActivityDayModel model = days.get(index);
            // 1-/2-/3-...,31-.
            labels.add(String.valueOf(model.getDay().get(Calendar.DAY_OF_MONTH)));
        }
        // Delegates the axis setup to the base overload, passing the labels and 10.0f.
        initialize(chart, labels, 10.0f);
    }

    /**
     * Centers each bar on its integer x position. For example, with 7 visible entries the axis
     * runs from -0.5 to 6.5, leaving half a bar width at each edge.
     */
    @Override
    public void setXAxisLeftRight(XAxis xAxis, int maximumVisibleXAxis) {
        // MinimumAxisを-0.5にしないと左右に半分余白が出来てしまう.
        xAxis.setAxisMinimum(-0.5f);
        // Subtracting 0.5 from the count ends the axis half a unit past the last index, which
        // mirrors the -0.5 minimum.
        xAxis.setAxisMaximum(maximumVisibleXAxis - 0.5f);
    }

    /**
     * 棒グラフ(歩数)を表示.
     *
     * @param chart Combined Chart.
     * @param days  Activity days.
     * @return MPChart Bar data.
     */
    private BarData generateStepCountBarData(
        final CombinedChart chart
        , final List<ActivityDayModel> days
    ) {
        // Gets one BarEntry per day, in day-list order.
        final List<BarEntry> stepCounts = new ArrayList<>();

        // A float x counter, incremented after each entry, so the days sit at 0, 1, 2 and so on.
        float number = 0;
        // An empty day list leaves this at 0, which is passed on as the bar maximum.
        float maxStepCount = 0;

        for (ActivityDayModel model : days) {
            // A stacked entry can have any number of segments, because the array length comes from
            // each day's step counts.
            final int max = model.getStepCounts().length;
            // Copies the day's segment values into a new float array, and the copy becomes the
            // stacked bar's values.
            final float[] values = new float[max];
            float totalStepCount = 0;
            for (int index = 0; index < max; ++index) {
                // The assignment both fills the array and adds the segment to the day's total. For
                // example, segments {1200, 3000, 800} give a total of 5000.
                totalStepCount += (values[index] = model.getStepCounts()[index]);
            }
            // スタック用配列.
            stepCounts.add(new BarEntry(number++, values));

            // Y軸最大値設定.
            if (maxStepCount < totalStepCount) {
                // The largest stacked total across all days, not the largest single segment, is
                // passed as the Y maximum.
                maxStepCount = totalStepCount;
            }
        }

        // Hands the entries and the maximum to the base overload, which builds the BarData.
        return generateStepCountBarData(chart, stepCounts, maxStepCount);
    }

    /**
     * 折れ線(カロリー)～表示.
     *
     * @param context Context.
     * @param chart   Combined Chart.
     * @param days    Activity days.
     * @return MPChart Line data.
     */
    private static LineData generateCalorieConsumedLineData(
        final Context context
        , final CombinedChart chart
        , final List<ActivityDayModel> days
    ) {
        // Raw calorie values, one Entry per day at x = index.
        final List<Entry> values = new ArrayList<>();
        // The same points shifted upward by 10% of the chart maximum, computed below.
        final List<Entry> valuesOfNoneVisuallyZero = new ArrayList<>();
        // Display strings for each day's raw value, one per day.
        final List<String> valuesText = new ArrayList<>();

        // The x counter advances in step with the entries, so these points line up with the bars
        // at the same x.
        float number = 0;
        // The maximum must be known before any entry is built, because the upward shift depends on
        // it. That is why the days are read twice.
        float maximumY = 0;

        // LeftAxisLabelのために先に最大値を得る.
        for (ActivityDayModel model : days) {
            // Per-day calories, compared as floats.
            final float calorieConsumed = model.getCalorieConsumed();
            if (maximumY < calorieConsumed) {
                maximumY = calorieConsumed;
            }
        }

        // 最大値の下限は10.
        if (maximumY <= 10.f) {
            // A maximum of 10 or less becomes 10, so the shift never drops below 1. For example,
            // if every day is 0 kcal, maximumY = 10 and each shifted point is 1.
            maximumY = 10.f;
        }

        // For calories [0, 120, 300], maximumY = 300 and the shift is 30, which gives shifted
        // points 30, 150 and 330 and text "0", "120" and "300".
        for (ActivityDayModel model : days) {
            final float calorieConsumed = model.getCalorieConsumed();
            valuesOfNoneVisuallyZero.add(new Entry(number, calorieConsumed + (maximumY * 0.1f)));
            // %.0f rounds the float to a whole number, and Locale.US keeps the output independent
            // of the device locale.
            valuesText.add(String.format(java.util.Locale.US, "%.0f", calorieConsumed));
            values.add(new Entry(number, calorieConsumed));
            // Incremented once per day, so every list holds the same number of entries as the day
            // list.
            number++;
        }

        // Passes the raw points, the shifted points, the maximum and the texts to the base
        // overload, which builds the LineData.
        return generateCalorieConsumedLineData(chart, values, valuesOfNoneVisuallyZero, maximumY, valuesText);
    }

    /**
     * SymbolのDots表示.
     *
     * @param context Context.
     * @param days    Activity days.
     * @return MPChart Scatter data.
     */
    private ScatterData generateSymbolScatterData(
        final Context context
        , final List<ActivityDayModel> days
    ) {
        // Days with an interval but no stopwatch.
        final List<Entry> valuesOfInterval = new ArrayList<>();
        // Days with a stopwatch but no interval.
        final List<Entry> valuesOfStopwatch = new ArrayList<>();
        // Days with both a stopwatch and an interval.
        final List<Entry> valuesOfIntervalStopwatch = new ArrayList<>();
        // Days with neither, placed at y = 0.
        final List<Entry> valuesOfNone = new ArrayList<>();
        // Every day with its raw calorie value, regardless of flags.
        final List<Entry> valuesOfAllTargets = new ArrayList<>();
        // The same x counting as the bar and line data, so each symbol sits over its day's bar.
        float number = 0;
        float maximumY = 0;

        // The maximum is taken the same way as for the line data, including the lower limit of 10
        // below.
        for (ActivityDayModel model : days) {
            final float calorieConsumed = model.getCalorieConsumed();
            if (maximumY < calorieConsumed) {
                maximumY = calorieConsumed;
            }
        }

        if (maximumY <= 10.f) {
            maximumY = 10.f;
        }
        // The symbol offset is 24% of the maximum. For example, with a maximum of 300 the offset
        // is 72, so a 120 kcal day with both flags is plotted at 192.
        maximumY = (maximumY * 0.24f);

        for (ActivityDayModel model : days) {
            final float calorieConsumed = model.getCalorieConsumed();
            // Added before the flag checks, so valuesOfAllTargets gets an entry for every day.
            valuesOfAllTargets.add(new Entry(number, calorieConsumed));

            // Each day lands in exactly one of the four symbol lists: the stopwatch flag is
            // checked first, then the interval flag.
            if (model.isStopwatch()) {
                if (model.isInterval()) {
                    valuesOfIntervalStopwatch.add(new Entry(number, calorieConsumed + maximumY));
                } else {
                    valuesOfStopwatch.add(new Entry(number, calorieConsumed + maximumY));
                }
            }
            else {
                if (model.isInterval()) {
                    valuesOfInterval.add(new Entry(number, calorieConsumed + maximumY));
                } else {
                    // Days with neither flag are plotted at 0, not at their calorie value plus the
                    // offset.
                    valuesOfNone.add(new Entry(number, 0));
                }
            }

            // Incremented once per day, whichever branch ran.
            number++;
        }

        // The caller passes chart.getContext() as this method's context.
        return generateSymbolScatterData(context, valuesOfAllTargets, valuesOfInterval, valuesOfStopwatch, valuesOfIntervalStopwatch, valuesOfNone);
    }

    /**
     * A fixed bar width ratio that this week view supplies to the base chart code.
     */
    @Override
    public float getBarWidthRatio() {
        // Returned unchanged on every call.
        return 0.21052632f;
    }

    /**
     * 空白アイテムホルダー.
     */
    private static class SpaceItemViewHolder extends ActivityDetailItemWeekPresenter {
        /**
         * Holds the inflated item view, which is also passed to the base constructor.
         */
        private View view;

        public View getView() {
            return view;
        }

        private SpaceItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }
    /**
     * ストップウォッチアイテムホルダー.
     */
    private static class StopWatchItemViewHolder extends ActivityDetailItemWeekPresenter {
        /**
         * The view that shows the stopwatch start time, filled by setStopWatchItemViewHolder.
         */
        private TextView startTimeView;

        public TextView getStartTimeView() {
            return startTimeView;
        }

        private StopWatchItemViewHolder(View itemView) {
            super(itemView);

            // Looked up once here, so binding does not search the view tree again.
            this.startTimeView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_stopwatch_time);

            // Font.
            final View startView = itemView.findViewById(R.id.stw_view_activity_detail_stopwatch_start);
            // The font goes on the separate start label, not on the time view that receives the
            // bound text.
            FontUtil.setFont(startView, 4);
        }
    }
    /**
     * インターバルアイテムホルダー
     */
    private static class IntervalItemViewHolder extends ActivityDetailItemWeekPresenter {
        /**
         * The view that shows the interval name, filled by setIntervalItemViewHolder.
         */
        private TextView nameView;

        public TextView getNameView() {
            return nameView;
        }

        private IntervalItemViewHolder(View itemView) {
            super(itemView);

            // Looked up once here, so binding only sets text.
            this.nameView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_interval_name);
        }
    }
    /**
     * サブタイトルアイテムホルダー
     */
    private static class SubTitleItemViewHolder extends ActivityDetailItemWeekPresenter {
        /**
         * The view that shows the subtitle, filled from a string resource id in
         * setSubTitleItemViewHolder.
         */
        private TextView subTitleView;

        public TextView getSubTitleView() {
            return subTitleView;
        }

        private SubTitleItemViewHolder(View itemView) {
            super(itemView);

            // Looked up once, and its font is set right after.
            this.subTitleView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_sub_title);

            // Font.
            FontUtil.setFont(subTitleView, 4);
        }
    }
    /**
     * 歩数とカロリー消費 2列アイテムホルダー
     */
    private static class DetailStepCalorieItemViewHolder extends ActivityDetailItemWeekPresenter {
        /**
         * Nine views filled by setDetailStepCalorieItem. Only the value views get font 5 in the
         * constructor, while the percent and unit views keep their layout font.
         */
        private TextView stepCountTotalView;
        private TextView stepCountTotalPercentView;
        private TextView stepCountAverageView;
        private TextView stepCountAverageUnitView;
        private TextView stepCountMaxView;
        private TextView stepCountMaxUnitView;
        private TextView stepCountAchievementCount;
        private TextView calorieConsumedTotalView;
        private TextView calorieConsumedAverageView;

        public TextView getStepCountTotalView() {
            return stepCountTotalView;
        }

        public TextView getStepCountTotalPercentView() {
            return stepCountTotalPercentView;
        }

        public TextView getStepCountAverageView() {
            return stepCountAverageView;
        }

        public TextView getStepCountAverageUnitView() {
            return stepCountAverageUnitView;
        }

        public TextView getStepCountMaxView() {
            return stepCountMaxView;
        }

        public TextView getStepCountMaxUnitView() {
            return stepCountMaxUnitView;
        }

        public TextView getStepCountAchievementCount() {
            return stepCountAchievementCount;
        }

        public TextView getCalorieConsumedTotalView() {
            return calorieConsumedTotalView;
        }

        public TextView getCalorieConsumedAverageView() {
            return calorieConsumedAverageView;
        }

        private DetailStepCalorieItemViewHolder(View itemView) {
            super(itemView);

            // Font.
            int index;
            // The ids of the two section headers, steps and calories, which get font 4.
            List<Integer> viewIds = new ArrayList<>();
            viewIds.add(R.id.stw_view_activity_detail_common_day_subtitle_step_count);
            viewIds.add(R.id.stw_view_activity_detail_common_day_subtitle_calorie);
            // The loop needs no typed references, since these views are only styled and never
            // bound.
            for (index = 0; index < viewIds.size(); ++index) {

                FontUtil.setFont(itemView.findViewById(viewIds.get(index)), 4);
            }

            // Each value view is looked up and then styled, so the cast result is what gets passed
            // to FontUtil.
            this.stepCountTotalView                 = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_total);
            FontUtil.setFont(stepCountTotalView, 5);
            this.stepCountTotalPercentView          = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_total_percent);
            this.stepCountAverageView               = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_average);
            FontUtil.setFont(stepCountAverageView, 5);
            this.stepCountAverageUnitView           = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_average_unit);
            this.stepCountMaxView                   = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_max);
            FontUtil.setFont(stepCountMaxView, 5);
            this.stepCountMaxUnitView               = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_max_unit);
            // The achievement view shows either a day count or the no-data string.
            this.stepCountAchievementCount          = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_achievement);
            FontUtil.setFont(stepCountAchievementCount, 5);
            // The two calorie value views both get font 5.
            this.calorieConsumedTotalView           = (TextView) itemView.findViewById(R.id.stw_activity_detail_calorie_consumed_column_total);
            FontUtil.setFont(calorieConsumedTotalView, 5);
            this.calorieConsumedAverageView         = (TextView) itemView.findViewById(R.id.stw_activity_detail_calorie_consumed_column_average);
            FontUtil.setFont(calorieConsumedAverageView, 5);
        }
    }

    /**
     * グラフアイテムホルダー
     */
    private static class GraphItemViewHolder extends ActivityDetailItemWeekPresenter {
        /**
         * The combined chart that setCombinedChartItem fills on every bind.
         */
        private ActivityCombinedChart chart;
        /**
         * The share button. setGraphItemViewHolder tags it with the graph model, although it is
         * hidden here.
         */
        private View share;

        public ActivityCombinedChart getChart() {
            return chart;
        }

        public View getShare() {
            return share;
        }

        private GraphItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);

            // Cast to ActivityCombinedChart, which setCombinedChartItem then uses as a
            // CombinedChart.
            this.chart = (ActivityCombinedChart) itemView.findViewById(R.id.stw_view_activity_detail_graph);

            this.share = itemView.findViewById(R.id.stw_view_activity_detail_graph_button_share);
            // The share button stays INVISIBLE, keeping its space, while its tap area below is
            // removed with GONE.
            share.setVisibility(View.INVISIBLE);
            View tapArea = itemView.findViewById(R.id.stw_view_activity_detail_graph_button_share_area);
            // The null check lets a layout without the share tap area work without throwing.
            if (tapArea != null) {
                tapArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * マップアイテムホルダー.
     */
    public static class MapItemViewHolder extends ActivityDetailItemWeekPresenter {
        /**
         * Public unlike the other holders, and it owns a MapViewPresenter built once per holder.
         */
        private RelativeLayout layout;
        private View mapDeploy;
        private View map3d;
        private MapViewPresenter mapViewPresenter;

        public RelativeLayout getLayout() {
            return layout;
        }

        public View getMapDeploy() {
            return mapDeploy;
        }

        public View getMap3d() {
            return map3d;
        }

        public MapViewPresenter getMapViewPresenter() {
            return mapViewPresenter;
        }

        private MapItemViewHolder(final View itemView
            , View.OnClickListener listener
            , android.os.Handler waitHandler
        ) {
            super(itemView);

            // The container that the MapViewPresenter draws the map into.
            this.layout = (RelativeLayout) itemView.findViewById(R.id.stw_view_activity_detail_map_layout);

            this.mapDeploy = itemView.findViewById(R.id.stw_view_activity_detail_map_action_map_deploy);
            // The deploy and 3D buttons share one listener, and setMapItemViewHolder tags both
            // with the bound model.
            mapDeploy.setOnClickListener(listener);
            this.map3d = itemView.findViewById(R.id.stw_view_activity_detail_map_action_map_3d);
            map3d.setOnClickListener(listener);

            // The step and calorie text views and their unit views all get font 1 before being
            // handed to the MapViewPresenter.
            final TextView stepsView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_map_steps);
            FontUtil.setFont(stepsView, 1);
            final View stepsUnitView = itemView.findViewById(R.id.stw_view_activity_detail_map_steps_unit);
            FontUtil.setFont(stepsUnitView, 1);
            final TextView calorieView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_map_calorie);
            FontUtil.setFont(calorieView, 1);
            final View calorieUnitView = itemView.findViewById(R.id.stw_view_activity_detail_map_calorie_unit);
            FontUtil.setFont(calorieUnitView, 1);

            // Created once with the layout, the text views and the wait handler.
            // setMapItemViewHolder then passes fresh location and cylinder lists to it on each
            // bind.
            this.mapViewPresenter = new MapViewPresenter(
                itemView.getContext()
                , this.layout
                , stepsView
                , stepsUnitView
                , calorieView
                , calorieUnitView
                , waitHandler
            );
        }
    }
}
