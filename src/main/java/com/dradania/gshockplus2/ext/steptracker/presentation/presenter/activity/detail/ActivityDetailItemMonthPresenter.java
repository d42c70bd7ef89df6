/*
 * Builds and binds the rows of a month activity detail list. createList turns one month model into
 * an ordered list of row models: a map row (only when location is enabled), a combined chart, a
 * step and calorie summary and a spacer. onCreateViewHolder inflates the holder subclass for a
 * view type, and onBindViewHolder sends each holder to a setter that fills its views from the
 * matching row model. The chart row is drawn by setCombinedChartItem, which labels the x axis with
 * chosen days of the month and puts three data sets on one chart: per-day step bars, a calorie
 * line, and scatter symbols for days with interval or stopwatch use. The day list's order sets
 * each day's x position in all three sets and in the axis labels. Layout ids, axis setup and
 * data-set styling come from the base presenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.content.Context;
import android.os.Handler;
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
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityMonthModel;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Each nested holder class extends this one, so one instance acts as both row holder and binder; a
 * plain instance is made only for an unknown view type, and onBindViewHolder rejects it.
 */
public class ActivityDetailItemMonthPresenter extends ActivityDetailItemBasePresenter {
    // X軸表示間隔
    private static final Integer[] X_DISPLAY_LIST = new Integer[] {1, 5, 10, 15, 20, 25};
    private static final float BAR_SPACE_SETTING = 5;
    private static final float BAR_WIDTH_SETTING = 3f;

    /**
     * Returns the rows in display order. When location is off, the map row is left out and the
     * graph row gets an empty location list. The step/calorie row receives the day list's size as
     * its item count, which later selects the monthly step target.
     */
    public static List<ActivityDetailItemBaseModel> createList(ActivityMonthModel monthModel,
                                                               final String deviceId, ChinaCheckListener chinaCheckListener) {
        List<ActivityDetailItemBaseModel> models = new ArrayList<>();

        // Empty raw lists are the default, so the graph row still gets a non-null list when
        // location is disabled.
        ArrayList modelList = new ArrayList<>();
        ArrayList cylinderList = new ArrayList<>();

        if (LocationDataSource.isEnableLocation()) {
            // new ArrayList copies the month model's lists, so later changes to those lists do not
            // reach the lists held by the rows.
            modelList = new ArrayList<>(monthModel.getListLocation());
            cylinderList = new ArrayList<>(monthModel.getListCylinder());
        }

        // The map row comes first only when location is on, so every later row shifts down by one
        // position in that case.
        if (LocationDataSource.isEnableLocation()) {
            // 地図
            models.add(
                    new ActivityDetailItemMapModel(
                            VIEW_TYPE_MAP,
                            deviceId,
                            modelList,
                            cylinderList
                    )
            );
        }

        // Month Count
        models.add(
                new ActivityDetailItemDayGraphModel(
                        VIEW_TYPE_GRAPH,
                        monthModel.getStartDate(),
                        monthModel.getEndDate(),
                        monthModel.getDayList(),
                        deviceId,
                        monthModel.getStepCount(),
                        modelList
                )
        );

        // ステップ数 / calorie
        models.add(new ActivityDetailItemStepCalorieModel(
                VIEW_TYPE_DETAIL_STEP_CALORIE
                ,monthModel.getStepCount()
                ,monthModel.getAverageStepCount()
                ,monthModel.getMaxStepCount()
                ,monthModel.getCalorieConsumed()
                ,monthModel.getAverageCalorieConsumed()
                ,monthModel.getIntervalCount()
                ,monthModel.getStopWatchCount()
                ,monthModel.getDayList().size()
                ,monthModel.getDayList()
        ));

        // month space
        models.add(new ActivityDetailItemBaseModel(VIEW_TYPE_SPACE));

        // The subtitle, interval and stopwatch rows have holders and binders in this class but are
        // not produced by this method.
        return models;
    }

    /**
     * Creates the holder for a view type. Each known type inflates its layout from the inherited
     * VIEW_LAYOUT_RESOURCE_IDS, indexed by the type itself, so the type constants must be valid
     * indexes into that array. Only the map holder gets the map tick handler, and only the map and
     * graph holders receive the click listener.
     */
    public static ActivityDetailItemMonthPresenter onCreateViewHolder(ViewGroup parent, int viewType,
                                                                      View.OnClickListener onClickListener, Handler mapTickHandler) {
        // Each layout is inflated with the parent's context and attachToRoot false, which leaves
        // attaching the view to the parent.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final ActivityDetailItemMonthPresenter viewHolder;
        final View view;
        switch (viewType) {
            case VIEW_TYPE_MAP:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                viewHolder = new MapItemViewHolder(view, onClickListener, mapTickHandler);
                break;
            case VIEW_TYPE_GRAPH:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                viewHolder = new GraphItemViewHolder(view, onClickListener);
                break;
            case VIEW_TYPE_DETAIL_STEP_CALORIE:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                viewHolder = new DetailStepCalorieItemViewHolder(view);
                break;
            case VIEW_TYPE_SUB_TITLE:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                viewHolder = new SubTitleItemViewHolder(view);
                break;
            case VIEW_TYPE_INTERVAL:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                viewHolder = new IntervalItemViewHolder(view);
                break;
            case VIEW_TYPE_STOP_WATCH:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                viewHolder = new StopWatchItemViewHolder(view);
                break;
            case VIEW_TYPE_SPACE:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                viewHolder = new SpaceItemViewHolder(view);
                break;
            // An unknown type falls back to the layout at index 0 with a plain presenter, which
            // onBindViewHolder later rejects with IllegalArgumentException.
            default:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[0], parent, false);
                viewHolder = new ActivityDetailItemMonthPresenter(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's runtime class and casts the model to the matching row model. A
     * model of another class for that holder fails with ClassCastException, so the view type and
     * model class chosen in createList must stay paired.
     */
    public void onBindViewHolder(Context context, ActivityDetailItemBasePresenter holder, ActivityDetailItemBaseModel model) {
        if (holder instanceof MapItemViewHolder) {
            setMapItemViewHolder((MapItemViewHolder)holder, (ActivityDetailItemMapModel)model);
        } else if (holder instanceof GraphItemViewHolder) {
            setGraphItemViewHolder((GraphItemViewHolder)holder, (ActivityDetailItemDayGraphModel)model);
        } else if (holder instanceof DetailStepCalorieItemViewHolder) {
            setDetailStepCalorieItem(context, (DetailStepCalorieItemViewHolder)holder, (ActivityDetailItemStepCalorieModel)model);
        } else if (holder instanceof SubTitleItemViewHolder) {
            setSubTitleItemViewHolder((SubTitleItemViewHolder)holder, (ActivityDetailItemSubTitleModel)model);
        } else if (holder instanceof IntervalItemViewHolder) {
            setIntervalItemViewHolder((IntervalItemViewHolder)holder, (ActivityDetailItemIntervalModel)model);
        } else if (holder instanceof StopWatchItemViewHolder) {
            setStopWatchItemViewHolder(context, (StopWatchItemViewHolder)holder, (ActivityDetailItemStopwatchModel)model);
        } else if (holder instanceof SpaceItemViewHolder) {
            setSpaceItemViewHolder(context, (SpaceItemViewHolder)holder, model);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The map model is stored as the tag of both action views, so the shared click listener can
     * read the row's data from the clicked view. The map presenter is then rebuilt from the
     * model's location and cylinder lists.
     */
    private void setMapItemViewHolder(MapItemViewHolder holder, ActivityDetailItemMapModel mapModel) {
        // Map
        holder.getMapDeploy().setTag(mapModel);
        holder.getMap3d().setTag(mapModel);
        holder.getMapViewPresenter().createActivityMapView(mapModel.getModelList(), mapModel.getCylinderList());
        // An empty cylinder list hides the 3D button with INVISIBLE, which keeps the space it
        // takes in the layout.
        if (mapModel.getCylinderList().size() <= 0) {
            holder.getMap3d().setVisibility(View.INVISIBLE);
        } else {
            holder.getMap3d().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tags the share view with the row model, then redraws the chart from the model's day list.
     */
    private void setGraphItemViewHolder(GraphItemViewHolder holder, ActivityDetailItemDayGraphModel model) {
        // チャート
        holder.getShare().setTag(model);
        setCombinedChartItem(holder.getChart(), model.getDateDataList());
    }

    /**
     * Fills the summary row: total steps, percent of the monthly target, average and max steps,
     * days that meet the daily target, and total and average calories. Each number goes through a
     * format string from resources with Locale.US, so number formatting does not follow the device
     * locale.
     */
    private void setDetailStepCalorieItem(Context context, DetailStepCalorieItemViewHolder holder, ActivityDetailItemStepCalorieModel model) {
        long totalStepCount = model.getTotalStepCount();
        String totalStepCountValue = String.format(Locale.US, context.getString(R.string.stw_step_count), totalStepCount);
        holder.getStepCountTotalView().setText(totalStepCountValue);

        String totalStepCountPercentValue;
        String achievementValue;
        // The monthly target comes from ActivityDetailUseCase, using the row's day count. A result
        // of 0 takes the no-data branch, which also keeps the division below from dividing by
        // zero.
        int targetSteps = ActivityDetailUseCase.getTargetSteps(3, model.getItemCount());
        if (targetSteps == 0) {
            totalStepCountPercentValue = context.getString(R.string.stw_unit_step);
            achievementValue = context.getString(R.string.stw_activity_detail_no_data);
        } else {
            // The division is on whole numbers and truncates: 150000 steps against a 300000 target
            // gives 50, and 299999 against 300000 gives 99.
            long totalStepCountPercent = model.getTotalStepCount() * 100 / targetSteps;

            totalStepCountPercentValue = String.format(Locale.US, context.getString(R.string.stw_step_count_percent), totalStepCountPercent);

            // Counts the days that reach the single-day target. A null day list shows 0 achieved
            // days instead of the no-data text.
            List<ActivityDayModel> dayList = model.getDayList();
            if (dayList != null) {
                // The daily target is fetched once, before the loop. The test is >=, so a day
                // exactly at the target counts as achieved.
                int targetDailySteps = ActivityDetailUseCase.getTargetSteps(1, 1.0f);
                int achievementCount = 0;
                for (ActivityDayModel dayModel : dayList) {
                    if (dayModel.getStepCount() >= targetDailySteps) {
                        achievementCount++;
                    }
                }
                achievementValue = String.valueOf(achievementCount);
            } else {
                achievementValue = "0";
            }
        }
        holder.getStepCountTotalPercentView().setText(totalStepCountPercentValue);

        long averageStepCount = model.getAverageStepCount();
        totalStepCountValue = String.format(Locale.US, context.getString(R.string.stw_step_count), averageStepCount);
        holder.getStepCountAverageView().setText(totalStepCountValue);

        // The average and max unit views always show the plain step unit string. The total's
        // companion view shows the percentage instead.
        totalStepCountValue = context.getString(R.string.stw_unit_step);
        holder.getStepCountAverageUnitView().setText(totalStepCountValue);

        long maxStepCount = model.getMaxStepCount();
        totalStepCountValue = String.format(Locale.US, context.getString(R.string.stw_step_count), maxStepCount);
        holder.getStepCountMaxView().setText(totalStepCountValue);

        totalStepCountValue = context.getString(R.string.stw_unit_step);
        holder.getStepCountMaxUnitView().setText(totalStepCountValue);

        // achievementValue is set on every path before this point; in the zero-target branch it
        // holds the no-data string.
        holder.getStepCountAchievementCount().setText(achievementValue);


        // The total and average calories use the same format resource, differing only in the value
        // passed.
        int caloriePer = model.getTotalCalorieConsumed();
        int averageCaloriePer = model.getAverageCalorieConsumed();

        String calorieValue = String.format(Locale.US, context.getString(R.string.stw_calorie_consumed), caloriePer);
        holder.getCalorieConsumedTotalView().setText(calorieValue);

        calorieValue = String.format(Locale.US, context.getString(R.string.stw_calorie_consumed), averageCaloriePer);
        holder.getCalorieConsumedAverageView().setText(calorieValue);

    }

    /**
     * The model holds a string resource id, so setText resolves it through the view's resources.
     */
    private void setSubTitleItemViewHolder(SubTitleItemViewHolder holder, ActivityDetailItemSubTitleModel subTitleModel) {
        holder.getSubTitleView().setText(subTitleModel.getTitleResId());
    }

    private void setIntervalItemViewHolder(IntervalItemViewHolder holder, ActivityDetailItemIntervalModel intervalModel) {
        holder.getNameView().setText(intervalModel.getName());
    }

    /**
     * CalendarUtil formats the stopwatch's date as the start time shown in the row.
     */
    private void setStopWatchItemViewHolder(Context context, StopWatchItemViewHolder holder, ActivityDetailItemStopwatchModel stopwatchModel) {
        CharSequence start;

        start = CalendarUtil.getActivityDetailStopwatchStartTime(context, stopwatchModel.getDate());
        holder.getStartTimeView().setText(start);
    }

    /**
     * Spacer rows carry no data, so binding does nothing.
     */
    private void setSpaceItemViewHolder(Context context, SpaceItemViewHolder holder, ActivityDetailItemBaseModel model) {

    }

    /**
     * Holder for the map row. It is public, unlike the other holders, and owns the
     * MapViewPresenter that setMapItemViewHolder drives with the location and cylinder lists.
     */
    public static class MapItemViewHolder extends ActivityDetailItemMonthPresenter {
        private RelativeLayout layout;
        private View mapDeploy;
        private View map3d;

        private MapViewPresenter mapViewPresenter; // 地図クラス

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

        /**
         * Both action buttons share the caller's click listener; setMapItemViewHolder later puts
         * the row model in their tags.
         */
        private MapItemViewHolder(View itemView, View.OnClickListener onClickListener, Handler mapTickHandler) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.stw_view_activity_detail_map_layout);

            mapDeploy = itemView.findViewById(R.id.stw_view_activity_detail_map_action_map_deploy);
            mapDeploy.setOnClickListener(onClickListener);

            map3d = itemView.findViewById(R.id.stw_view_activity_detail_map_action_map_3d);
            map3d.setOnClickListener(onClickListener);

            // The steps and calorie values and their unit views get font style 1 before they are
            // handed to the map presenter, which receives them together with the layout and tick
            // handler.
            TextView steps = (TextView)itemView.findViewById(R.id.stw_view_activity_detail_map_steps);
            FontUtil.setFont(steps, 1);
            View stepsUnit = itemView.findViewById(R.id.stw_view_activity_detail_map_steps_unit);
            FontUtil.setFont(stepsUnit, 1);
            TextView calorie = (TextView)itemView.findViewById(R.id.stw_view_activity_detail_map_calorie);
            FontUtil.setFont(calorie, 1);
            View calorieUnit = itemView.findViewById(R.id.stw_view_activity_detail_map_calorie_unit);
            FontUtil.setFont(calorieUnit, 1);

            // The presenter is created once per holder and reused across binds; each bind calls
            // createActivityMapView with that row's lists.
            mapViewPresenter = new MapViewPresenter(itemView.getContext(), layout, steps, stepsUnit, calorie, calorieUnit, mapTickHandler);
        }
    }

    /**
     * Holder for the chart row. The share button is made invisible, and its surrounding area, if
     * the layout has one, is removed with GONE.
     */
    private static class GraphItemViewHolder extends ActivityDetailItemMonthPresenter {
        private ActivityCombinedChart chart;
        private View share;

        public ActivityCombinedChart getChart() {
            return chart;
        }

        public View getShare() {
            return share;
        }

        private GraphItemViewHolder(View itemView, final View.OnClickListener onClickListener) {
            super(itemView);
            chart = (ActivityCombinedChart) itemView.findViewById(R.id.stw_view_activity_detail_graph);
            share = itemView.findViewById(R.id.stw_view_activity_detail_graph_button_share);

            // share is still looked up and tagged by setGraphItemViewHolder even though it is not
            // shown, so it must exist in the layout.
            share.setVisibility(View.INVISIBLE);
            View shareArea = itemView.findViewById(R.id.stw_view_activity_detail_graph_button_share_area);
            // The share area is optional in the layout, hence the null check.
            if (shareArea != null) {
                shareArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for the step and calorie summary row. It only looks up views and sets fonts; all text
     * is set by setDetailStepCalorieItem.
     */
    private static class DetailStepCalorieItemViewHolder extends ActivityDetailItemMonthPresenter {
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

            // Both section headers get font style 4; the header variable is reused for the second
            // lookup.
            View header = itemView.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_step_count);
            FontUtil.setFont(header, 4);
            header = itemView.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_calorie);
            FontUtil.setFont(header, 4);

            // Value views get font style 5, while the percent and unit views keep the layout's
            // font.
            stepCountTotalView = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_total);
            FontUtil.setFont(stepCountTotalView, 5);
            stepCountTotalPercentView = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_total_percent);
            stepCountAverageView = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_average);
            FontUtil.setFont(stepCountAverageView, 5);
            stepCountAverageUnitView = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_average_unit);
            stepCountMaxView = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_max);
            FontUtil.setFont(stepCountMaxView, 5);
            stepCountMaxUnitView = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_max_unit);
            stepCountAchievementCount = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_achievement);
            FontUtil.setFont(stepCountAchievementCount, 5);

            calorieConsumedTotalView = (TextView) itemView.findViewById(R.id.stw_activity_detail_calorie_consumed_column_total);
            FontUtil.setFont(calorieConsumedTotalView, 5);
            calorieConsumedAverageView = (TextView) itemView.findViewById(R.id.stw_activity_detail_calorie_consumed_column_average);
            FontUtil.setFont(calorieConsumedAverageView, 5);

        }
    }

    /**
     * Holder for a subtitle row; its text view uses font style 4.
     */
    private static class SubTitleItemViewHolder extends ActivityDetailItemMonthPresenter {
        private TextView subTitleView;

        public TextView getSubTitleView() {
            return subTitleView;
        }

        private SubTitleItemViewHolder(View itemView) {
            super(itemView);
            subTitleView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_sub_title);
            FontUtil.setFont(subTitleView, 4);
        }
    }

    /**
     * Holder for an interval row that shows only its name.
     */
    private static class IntervalItemViewHolder extends ActivityDetailItemMonthPresenter {
        private TextView nameView;

        public TextView getNameView() {
            return nameView;
        }

        private IntervalItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_interval_name);
        }
    }

    /**
     * Holder for a stopwatch row. The header gets font style 4, and the time view is filled on
     * bind.
     */
    private static class StopWatchItemViewHolder extends ActivityDetailItemMonthPresenter {
        private TextView startTimeView;

        public TextView getStartTimeView() {
            return startTimeView;
        }

        private StopWatchItemViewHolder(View itemView) {
            super(itemView);
            startTimeView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_stopwatch_time);
            View startHeader = itemView.findViewById(R.id.stw_view_activity_detail_stopwatch_start);
            FontUtil.setFont(startHeader, 4);
        }
    }

    /**
     * Holder for an empty spacer row; it keeps a reference to its own item view.
     */
    private static class SpaceItemViewHolder extends ActivityDetailItemMonthPresenter {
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
     * Protected so the nested holders can call it. It passes the item view to the base presenter.
     */
    protected ActivityDetailItemMonthPresenter(View itemView) {
        super(itemView);
    }

    /**
     * 複合グラフ設定
     *
     * @param combinedChart
     * @param dayList
     */
    protected void setCombinedChartItem(CombinedChart combinedChart, List<ActivityDayModel> dayList) {
        // 初期化
        initialize(combinedChart, dayList);

        // Axis setup runs before any data is set. The bar, line and scatter sets are then combined
        // into one CombinedData, and invalidate makes the chart redraw with it.
        CombinedData data = new CombinedData();
        data.setData(generateStepCountBarData(combinedChart, dayList));
        data.setData(generateCalorieConsumedLineData(combinedChart, dayList));
        data.setData(generateSymbolScatterData(combinedChart.getContext(), dayList));
        combinedChart.setData(data);
        combinedChart.invalidate();
    }

    /**
     * 複合グラフ初期化
     *
     * @param combinedChart
     * @param dayList
     */
    private void initialize(CombinedChart combinedChart, List<ActivityDayModel> dayList) {

        // X軸テキスト作成
        List<Integer> xList = Arrays.asList(X_DISPLAY_LIST);
        // One label per day in list order, so the label at position i belongs to the bar at x = i.
        ArrayList<String> xValList = new ArrayList<>();

        // A day's number is shown only if it is 1, 5, 10, 15, 20 or 25, or if it is the last
        // entry. For a 30-day list starting on the 1st, the labels are 1, 5, 10, 15, 20, 25 and
        // 30, and the rest are blank.
        for (int i = 0; i < dayList.size(); i++) {
            ActivityDayModel model = dayList.get(i);
            // The label uses the day of month from the day's Calendar, not its position in the
            // list.
            int day = model.getDay().get(Calendar.DATE);
            // 配列内になければ省略
            if ((xList.indexOf(day) >= 0) || (i == (dayList.size() -1))) {
                xValList.add(String.valueOf(day));
            } else {
                // An empty string keeps the label count equal to the day count, so later labels
                // stay at their positions.
                xValList.add("");
            }
        }

        // A fixed text size of 8 is passed with the labels to the base initialize overload.
        float xAxisTextSize = 8f;
        initialize(combinedChart, xValList, xAxisTextSize);
    }


    /**
     * Adds 0.9 x-axis units of space before the first entry and after the last, whatever
     * totalDateCount is.
     */
    @Override
    public void setXAxisLeftRight(XAxis xAxis, int totalDateCount) {
        float spaceMin = 0.9f;
        float spaceMax = 0.9f;

        xAxis.setSpaceMin(spaceMin);
        xAxis.setSpaceMax(spaceMax);
    }

    /**
     * 歩数 Barデータ作成
     *
     * @param combinedChart
     * @param dayList
     * @return BarData
     */
    private BarData generateStepCountBarData(CombinedChart combinedChart, List<ActivityDayModel> dayList) {

        // x positions start at 0 and rise by one per day, matching the label list built in
        // initialize.
        float index = 0f;
        float maxVal = 0f;
        float calVal;
        List<BarEntry> entries = new ArrayList<>();

        for (ActivityDayModel model : dayList) {

            // time count
            int eSize = model.getStepCounts().length;
            // Each day becomes one stacked bar whose segments are its stepCounts entries copied as
            // floats. timeStep sums them to the bar's full height: steps of {100, 250, 50} give a
            // bar of height 400.
            float[] stepCounts = new float[eSize];
            float timeStep = 0.f;
            for(int i = 0; i < eSize; i++) {
                calVal = model.getStepCounts()[i];
                timeStep += calVal;
                stepCounts[i] = calVal;
            }
            entries.add(new BarEntry(index++, stepCounts));

            // 最大値取得
            if (maxVal < timeStep) {
                maxVal = timeStep;
            }
        }

        // The tallest stack, not the tallest segment, is passed with the entries to the base
        // overload; with no days it stays 0.
        return generateStepCountBarData(combinedChart, entries, maxVal);
    }

    /**
     * 推定消費カロリー Lineデータ作成
     *
     * @param combinedChart
     * @param dayList
     * @return LineData
     */
    private static LineData generateCalorieConsumedLineData(CombinedChart combinedChart, List<ActivityDayModel> dayList) {
        // X軸表示設定
        List<Integer> xList = Arrays.asList(X_DISPLAY_LIST);

        // labelEntries and labels run parallel to entries, with one offset point and one text per
        // day.
        List<Entry> entries = new ArrayList<>();
        List<Entry> labelEntries = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        float index = 0f;
        float maxVal = 0f;
        float calVal;
        for (ActivityDayModel model : dayList) {
            calVal = model.getCalorieConsumed();
            if (maxVal < calVal) {
                maxVal = calVal;
            }
        }
        // A floor of 10 keeps the offsets below above zero and gives a minimum range when every
        // day has 10 calories or fewer.
        if (maxVal <= 10f) {
            maxVal = 10f;
        }

        for (ActivityDayModel model : dayList) {

            calVal = model.getCalorieConsumed();
            // Label points sit 10% of maxVal above the line point: with maxVal 200, a 150-calorie
            // day gets its label at 170.
            labelEntries.add(new Entry(index, calVal + 0.1f * maxVal));
            entries.add(new Entry(index, calVal));

            // 配列内になければ省略
            if ((xList.indexOf((int)index + 1) >= 0) || (index == (dayList.size() -1))) {
                // Here the day tested is position index + 1, not the calendar date that initialize
                // uses. The last position is always labeled through the size - 1 check. Values
                // print with no decimals, so 123.6 shows as 124.
                labels.add(String.format(Locale.US, "%.0f", calVal));
            } else {
                labels.add("");
            }

            // index is a float so it can serve directly as the Entry x value.
            index++;
        }

        // The entries, offset label points, floored max and label texts go to the base overload,
        // which returns the line data.
        return ActivityDetailItemBasePresenter.generateCalorieConsumedLineData(combinedChart, entries, labelEntries, maxVal, labels);
    }

    /**
     * シンボル設定
     *
     * @param context
     * @param dayList
     * @return ScatterData
     */
    private ScatterData generateSymbolScatterData(Context context, List<ActivityDayModel> dayList) {
        // X軸表示設定
        List<Integer> xList = Arrays.asList(X_DISPLAY_LIST);

        // x positions again count from 0 per day, so the symbols line up with the bars and labels.
        float index = 0f;

        // Each day lands in exactly one of the four symbol lists, chosen by its stopwatch and
        // interval flags.
        List<Entry> scatterEntries1 = new ArrayList<>();    // インターバル
        List<Entry> scatterEntries2 = new ArrayList<>();    // ストップウォッチ
        List<Entry> scatterEntries3 = new ArrayList<>();    // インターバル・ストップウォッチ
        List<Entry> scatterEntries4 = new ArrayList<>();    // なし
        List<Entry> labelEntries = new ArrayList<>();

        float maxVal = 0f;
        float calVal;
        for (ActivityDayModel model : dayList) {
            calVal = model.getCalorieConsumed();
            if (maxVal < calVal) {
                maxVal = calVal;
            }
        }
        // The same floor of 10 as the calorie line, so both compute the same maxVal for a given
        // day list.
        if (maxVal <= 10f) {
            maxVal = 10f;
        }
        float yMaxVal;
        // Flagged symbols are lifted 24% of maxVal above the day's calorie value. With maxVal 200
        // the lift is 48, so a 100-calorie day's symbol sits at 148.
        yMaxVal = maxVal * 0.24f;

        for (ActivityDayModel model : dayList) {

            // labelEntries gets a dummy point for the x-axis symbols at each labeled position,
            // using the same index + 1 and last-position rule as the calorie labels.
            calVal = model.getCalorieConsumed();

            // 配列内になければ省略
            if ((xList.indexOf((int)index + 1) >= 0) || (index == (dayList.size() -1))) {
                // X軸のシンボル用ダミーのデータ作成
                labelEntries.add(new Entry(index, calVal));
            }

            // Stopwatch is checked first: both flags go to the third list, stopwatch alone to the
            // second, and interval alone to the first. Days with neither flag go to the fourth
            // list at y = 0 rather than lifted.
            if (model.isStopwatch()) {
                if (model.isInterval()) {
                    scatterEntries3.add(new Entry(index, calVal + yMaxVal));
                } else {
                    scatterEntries2.add(new Entry(index, calVal + yMaxVal));
                }

            } else if (model.isInterval()) {
                // インターバルのみ
                scatterEntries1.add(new Entry(index, calVal + yMaxVal));
            } else {
                // なし
                scatterEntries4.add(new Entry(index, 0));
            }

            index++;
        }

        // The four lists and the label points go with the context to the base overload, which
        // returns the scatter data.
        return generateSymbolScatterData(context, labelEntries, scatterEntries1, scatterEntries2, scatterEntries3, scatterEntries4);
    }

    /**
     * Overrides the base bar width ratio for the month chart. 0.375 equals 3 / (3 + 5), the values
     * of BAR_WIDTH_SETTING and BAR_SPACE_SETTING, but those constants are not read here.
     */
    @Override
    public float getBarWidthRatio() {
        return 0.375f;
    }
}
