/*
 * Turns one day's activity into rows of a detail list and fills each row's views. createList
 * builds the ordered row models. onCreateViewHolder inflates a holder subclass per view type.
 * onBindViewHolder picks a fill method from the holder's runtime class. The hourly chart combines
 * three series on the same x positions, which are list indexes rather than hour values: stacked
 * step bars, a calorie line with value labels, and scatter symbols for interval and stopwatch
 * hours. The line and scatter series both scale to the largest hourly calorie value, with a floor
 * of 10.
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
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemBaseModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemHourGraphModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemIntervalModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemMapModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemStepCalorieModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemStopwatchModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemSubTitleModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityHourModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.detail.ActivityDetailUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.shared.SharedUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalorieUtil;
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
import java.util.List;
import java.util.Locale;

public class ActivityDetailItemDayPresenter extends ActivityDetailItemBasePresenter {

    /**
     * Together with BAR_SPACE_SETTING this gives the bar width ratio returned by getBarWidthRatio,
     * 5 / (5 + 6) ≈ 0.4545 of each x slot.
     */
    protected static final float BAR_WIDTH_SETTING = 5f;
    protected static final float BAR_SPACE_SETTING = 6f;
    /**
     * initialize compares these values with each row's getHourIndex, so the x-axis labels follow
     * the hour value stored in the model.
     */
    static protected final Integer[] X_DISPLAY_LIST = {0, 3, 6, 9, 12, 15, 18, 21, 23};
    /**
     * The calorie line and scatter code compare these values with the list position xValue, not
     * with the hour index, so which text labels appear depends on where each hour sits in the
     * list.
     */
    static protected final Integer[] DATA_DISPLAY_LIST = {0, 3, 6, 9, 12, 15, 18, 21, 23};

    /**
     * Rows come out in a fixed order: map (only when location is enabled), hour graph,
     * step/calorie totals, then a trailing space row. The order matches the view types that
     * onCreateViewHolder later inflates per position.
     */
    public static List<ActivityDetailItemBaseModel> createList(
            ActivityDayModel activityModel, String date, ChinaCheckListener listener) {
        List<ActivityDetailItemBaseModel> list = new ArrayList<>();

        // These start empty, so when location is disabled the shared model and the graph model
        // both receive empty location lists, not null.
        List listLocation = new ArrayList<>();
        List listCylinder = new ArrayList<>();
        if (LocationDataSource.isEnableLocation()) {
            // The ArrayList copy constructor makes shallow copies, so adding or removing items
            // later in these lists leaves the day model's own lists unchanged.
            listLocation = new ArrayList<>(activityModel.getListLocation());
            listCylinder = new ArrayList<>(activityModel.getListCylinder());
        }

        if (LocationDataSource.isEnableLocation()) {
            list.add(new ActivityDetailItemMapModel(
                    VIEW_TYPE_MAP, date, listLocation, listCylinder));
        }

        // Uses the same arguments as setDetailStepCalorieItem, so the shared model and the
        // percentage row both start from this call.
        long targetSteps = ActivityDetailUseCase.getTargetSteps(1, 1.0f);
        ProfileEntity profile = ProfileSettingUseCase.getProfileData();
        // Float.parseFloat throws NumberFormatException when the weight string is not numeric and
        // NullPointerException when it is null, so a bad profile value stops the whole list from
        // being built.
        float weight = Float.parseFloat(ProfileSettingUseCase.getWeightKg(profile));
        float halfHourBaseKcal = CalorieUtil.getHalfHourBaseCalorie(profile, weight);
        // The shared model bundles the day's totals, weight and base calorie rate. It travels
        // inside the graph row model, and that model becomes the share button's tag when the row
        // is bound.
        SharedStepTrackerModel sharedStepTrackerModel = SharedUseCase.getSharedModel(
                activityModel.getDay(), date, targetSteps, weight, halfHourBaseKcal,
                listLocation, activityModel.getStepCount(), activityModel.getCalorieConsumed());
        list.add(new ActivityDetailItemHourGraphModel(
                VIEW_TYPE_GRAPH, activityModel.getDay(), activityModel.getHourDataList(), date, activityModel.getStepCount(), listLocation, sharedStepTrackerModel));
        list.add(new ActivityDetailItemStepCalorieModel(
                VIEW_TYPE_DETAIL_STEP_CALORIE, activityModel.getStepCount(), activityModel.getCalorieConsumed()));
        // A plain base model carries only the view type; setSpaceItemViewHolder does nothing for
        // this row.
        list.add(new ActivityDetailItemBaseModel(VIEW_TYPE_SPACE));
        return list;
    }

    protected ActivityDetailItemDayPresenter(View view) {
        super(view);
    }

    /**
     * VIEW_LAYOUT_RESOURCE_IDS is indexed directly by viewType, so every view type constant must
     * be a valid index into that array. The click listener goes to the map buttons and the share
     * button, and the handler goes only to the map holder.
     */
    public static ActivityDetailItemDayPresenter onCreateViewHolder(
            ViewGroup parent, int viewType,
            View.OnClickListener listener, ChinaCheckListener checkListener, Handler handler) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_MAP:
                return new MapItemViewHolder(inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false), listener, handler);
            case VIEW_TYPE_GRAPH:
                return new GraphItemViewHolder(inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false), listener);
            case VIEW_TYPE_DETAIL_STEP_CALORIE:
                return new DetailStepCalorieItemViewHolder(inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false));
            case VIEW_TYPE_SUB_TITLE:
                return new SubTitleItemViewHolder(inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false));
            case VIEW_TYPE_INTERVAL:
                return new IntervalItemViewHolder(inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false));
            case VIEW_TYPE_STOP_WATCH:
                return new StopWatchItemViewHolder(inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false));
            case VIEW_TYPE_SPACE:
                return new SpaceItemViewHolder(inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false));
        }
        // An unknown view type gets a plain presenter inflated from the first layout. Such an
        // instance matches none of the instanceof checks in onBindViewHolder, so binding it throws
        // IllegalArgumentException.
        return new ActivityDetailItemDayPresenter(inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[0], parent, false));
    }

    /**
     * Works on the presenter argument rather than on this, so it can be called on any instance.
     * Each cast assumes the model's type matches the holder the factory built for the same view
     * type; a mismatch raises ClassCastException.
     */
    public void onBindViewHolder(
            Context context, ActivityDetailItemBasePresenter presenter, ActivityDetailItemBaseModel model, ChinaCheckListener listener) {
        if (presenter instanceof MapItemViewHolder) {
            setMapItemViewHolder((MapItemViewHolder) presenter, (ActivityDetailItemMapModel) model, listener);
        } else if (presenter instanceof GraphItemViewHolder) {
            setGraphItemViewHolder(context, (GraphItemViewHolder) presenter, (ActivityDetailItemHourGraphModel) model, listener);
        } else if (presenter instanceof DetailStepCalorieItemViewHolder) {
            setDetailStepCalorieItem(context, (DetailStepCalorieItemViewHolder) presenter, (ActivityDetailItemStepCalorieModel) model);
        } else if (presenter instanceof SubTitleItemViewHolder) {
            setSubTitleItemViewHolder((SubTitleItemViewHolder) presenter, (ActivityDetailItemSubTitleModel) model);
        } else if (presenter instanceof IntervalItemViewHolder) {
            setIntervalItemViewHolder((IntervalItemViewHolder) presenter, (ActivityDetailItemIntervalModel) model);
        } else if (presenter instanceof StopWatchItemViewHolder) {
            setStopWatchItemViewHolder(context, (StopWatchItemViewHolder) presenter, (ActivityDetailItemStopwatchModel) model);
        } else if (presenter instanceof SpaceItemViewHolder) {
            setSpaceItemViewHolder(context, (SpaceItemViewHolder) presenter, model);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Tagging both buttons with the model lets the shared click listener read the row's data
     * through getTag when one of them is tapped.
     */
    private void setMapItemViewHolder(MapItemViewHolder holder, ActivityDetailItemMapModel model, ChinaCheckListener listener) {
        holder.getMapDeploy().setTag(model);
        holder.getMap3d().setTag(model);
        holder.getMapViewPresenter().createActivityMapView(model.getModelList(), model.getCylinderList());
        // INVISIBLE hides the 3D button but keeps its layout space, so the other map controls do
        // not shift when a day has no cylinder data.
        if (model.getCylinderList().size() <= 0) {
            holder.getMap3d().setVisibility(View.INVISIBLE);
        } else {
            holder.getMap3d().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The share button's tag is the graph model, which also holds the shared step tracker model
     * built in createList.
     */
    private void setGraphItemViewHolder(Context context, GraphItemViewHolder holder, ActivityDetailItemHourGraphModel model, ChinaCheckListener listener) {
        holder.getShare().setTag(model);
        setCombinedChartItem(context, holder.getChart(), model.getHourDataList());
    }

    private void setDetailStepCalorieItem(Context context, DetailStepCalorieItemViewHolder holder, ActivityDetailItemStepCalorieModel model) {
        // Locale.US keeps the digits ASCII whatever the device language, while the surrounding
        // wording still comes from the localized format resource.
        String stepCountTotalStr = String.format(Locale.US, context.getString(R.string.stw_step_count), model.getTotalStepCount());
        holder.getStepCountTotalView().setText(stepCountTotalStr);

        long targetSteps = ActivityDetailUseCase.getTargetSteps(1, 1.0f);
        String stepCountTotalPercentStr;
        // A zero target would cause an ArithmeticException in the long division below, so the unit
        // string is shown in place of a percentage.
        if (targetSteps == 0) {
            stepCountTotalPercentStr = context.getString(R.string.stw_unit_step);
        } else {
            // Integer division truncates, e.g. 7450 steps against a 10000 target gives 745000 /
            // 10000 = 74, not 74.5. Multiplying before dividing keeps precision for counts below
            // the target.
            long totalStepCountPercent = model.getTotalStepCount() * 100 / targetSteps;
            stepCountTotalPercentStr = String.format(Locale.US, context.getString(R.string.stw_step_count_percent), totalStepCountPercent);
        }
        holder.getStepCountTotalPercentView().setText(stepCountTotalPercentStr);

        int totalCalorieConsumed = model.getTotalCalorieConsumed();
        String totalCalorieConsumedStr = String.format(Locale.US, context.getString(R.string.stw_calorie_consumed), totalCalorieConsumed);
        holder.getCalorieConsumedTotalView().setText(totalCalorieConsumedStr);
    }

    private void setSubTitleItemViewHolder(SubTitleItemViewHolder holder, ActivityDetailItemSubTitleModel model) {
        // Passing a resource id makes the TextView resolve the localized string itself.
        holder.getSubTitleView().setText(model.getTitleResId());
    }

    private void setIntervalItemViewHolder(IntervalItemViewHolder holder, ActivityDetailItemIntervalModel model) {
        holder.getNameView().setText(model.getName());
    }

    private void setStopWatchItemViewHolder(Context context, StopWatchItemViewHolder holder, ActivityDetailItemStopwatchModel model) {
        CharSequence stopwatchStartTimeStr = CalendarUtil.getActivityDetailStopwatchStartTime(context, model.getDate());
        holder.getStartTimeView().setText(stopwatchStartTimeStr);
    }

    /**
     * initialize must run before setData so the axis labels and layout exist when the data is
     * attached. invalidate then forces a redraw with the new combined data.
     */
    protected void setCombinedChartItem(Context context, CombinedChart mChart, List<ActivityHourModel> list) {
        initialize(mChart, list);

        CombinedData data = new CombinedData();
        data.setData(generateStepCountBarData(mChart, list));
        data.setData(generateCalorieConsumedLineData(context, mChart, list));
        data.setData(generateSymbolScatterData(mChart.getContext(), list));

        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Builds one label per list element: the hour index as text when it is in X_DISPLAY_LIST,
     * otherwise an empty string that keeps the position but draws nothing. For example, hour 6
     * gives "6" and hour 7 gives "". The list is then handed to the base initialize along with
     * 10f.
     */
    private void initialize(CombinedChart mChart, List<ActivityHourModel> list) {

        final List<Integer> xLabelList = Arrays.asList(X_DISPLAY_LIST);
        final List<String> stringLabelList = new ArrayList<>();
        // The counter is a float but is cast back to int for indexing, so it walks the same
        // positions 0, 1, 2 and so on as an int loop.
        for (float i = 0f; i < list.size(); i += 1f) {
            Integer xIndex = list.get((int) i).getHourIndex();
            // indexOf matches by Integer equals, so a boxed hour index equal to any display value
            // counts as a match.
            if (xLabelList.indexOf(xIndex) >= 0) {
                stringLabelList.add(String.valueOf(xIndex));
            } else {
                stringLabelList.add("");
            }
        }
        initialize(mChart, stringLabelList, 10f);
    }

    /**
     * Adds 0.9 of padding below the first and above the last x value, whatever the label count, so
     * the outermost bars are not clipped at the chart edges.
     */
    @Override
    public void setXAxisLeftRight(XAxis xAxis, int labelListSize) {
        xAxis.setSpaceMin(0.9f);
        xAxis.setSpaceMax(0.9f);
    }

    /**
     * Each hour becomes one stacked bar at x = list position, with the hour's step count array as
     * the stack segments. leftAxisMax tracks the largest stack total so the tallest bar fits; for
     * example, counts {100, 250} total 350.
     */
    private BarData generateStepCountBarData(CombinedChart mChart, List<ActivityHourModel> list) {
        List<BarEntry> entries = new ArrayList<>();

        float leftAxisMax = 0f;
        float xValue = 0f;

        for (ActivityHourModel model : list) {
            float[] yValList = new float[model.getStepCounts().length];
            float hourEntryTotal = 0;
            for (int i = 0; i < yValList.length; i++) {
                yValList[i] = model.getStepCounts()[i];
                hourEntryTotal += yValList[i];
            }
            entries.add(new BarEntry(xValue, yValList));
            xValue += 1f;
            if (leftAxisMax < hourEntryTotal) {
                leftAxisMax = hourEntryTotal;
            }
        }

        return generateStepCountBarData(mChart, entries, leftAxisMax);
    }

    /**
     * First pass finds the largest hourly calorie value, and the second pass builds both series
     * against that maximum, so the scale must be known before any entry is made.
     */
    static private LineData generateCalorieConsumedLineData(Context context, CombinedChart mChart, List<ActivityHourModel> list) {
        final List<Integer> xLabelList = Arrays.asList(DATA_DISPLAY_LIST);
        List<Entry> textEntries = new ArrayList<>();
        List<Entry> lineEntries = new ArrayList<>();
        List<String> stringList = new ArrayList<>();

        float leftAxisMax = 0;
        float xValue = 0f;
        for (ActivityHourModel model : list) {
            float calorieConsumed = model.getCalorieConsumed();
            if (leftAxisMax < calorieConsumed) {
                leftAxisMax = calorieConsumed;
            }
        }

        // The floor of 10 keeps the axis height and the label offset above zero on a day with
        // little or no calorie data; for example, a maximum of 4 becomes 10.
        if (leftAxisMax <= 10f) {
            leftAxisMax = 10f;
        }

        // Two series share the same x values: textEntries holds values raised by the offset,
        // lineEntries holds the raw values.
        for (ActivityHourModel model : list) {
            float calorieConsumed = model.getCalorieConsumed();
            // Offset by 10% of the axis maximum
            textEntries.add(new Entry(xValue, calorieConsumed + leftAxisMax * 0.1f));
            lineEntries.add(new Entry(xValue, calorieConsumed));
            // A label string is added for every hour, empty when off the display positions, so
            // stringList stays index-aligned with both entry lists.
            if (xLabelList.indexOf((int) xValue) >= 0) {
                // Shown with no decimals, rounding half up; for example, 12.6 is shown as "13".
                stringList.add(String.format(Locale.US, "%.0f", calorieConsumed));
            } else {
                stringList.add("");
            }
            xValue += 1f;
        }

        return ActivityDetailItemBasePresenter.generateCalorieConsumedLineData(mChart, lineEntries, textEntries, leftAxisMax, stringList);
    }

    /**
     * Sorts each hour into one of five scatter series by its display position and its stopwatch
     * and interval flags. The base method then draws each series with its own symbol.
     */
    private ScatterData generateSymbolScatterData(Context context, List<ActivityHourModel> list) {

        final List<Integer> xLabelList = Arrays.asList(DATA_DISPLAY_LIST);
        List<Entry> intervalValues = new ArrayList<>();
        List<Entry> stopwatchValues = new ArrayList<>();
        List<Entry> intervalStopwatchValues = new ArrayList<>();
        List<Entry> transparentValues = new ArrayList<>();
        List<Entry> textValues = new ArrayList<>();

        float leftAxisMax = 0;
        // Repeats the maximum and floor used by the calorie line, so the symbols sit on the same
        // scale as the line they float above.
        for (ActivityHourModel model : list) {
            float calorieConsumed = model.getCalorieConsumed();
            if (leftAxisMax < calorieConsumed) {
                leftAxisMax = calorieConsumed;
            }
        }

        if (leftAxisMax <= 10f) {
            leftAxisMax = 10f;
        }

        // Symbols are drawn 24% of the axis maximum above the value
        final float posY = leftAxisMax * 0.24f;
        // Like the other series, x advances by 1 per list element, so all three chart layers share
        // the same x positions.
        float xValue = 0f;
        for (ActivityHourModel model : list) {
            float calorieConsumed = model.getCalorieConsumed();

            // Hours at a display position get a text point at their calorie value. All other hours
            // get a zero-height entry in the transparent series instead.
            if (xLabelList.indexOf((int) xValue) >= 0) {
                textValues.add(new Entry(xValue, calorieConsumed));
            } else {
                transparentValues.add(new Entry(xValue, 0));
            }

            // When both flags are set the hour goes to the combined series only. An hour with
            // neither flag adds a zero-height transparent entry rather than a symbol.
            if (model.isStopwatch()) {
                if (model.isInterval()) {
                    // Lifting the symbol by posY puts it above the line point. For example, with a
                    // maximum of 50, posY is 12 and a 30 kcal hour places its symbol at 42.
                    intervalStopwatchValues.add(new Entry(xValue, calorieConsumed + posY));
                } else {
                    stopwatchValues.add(new Entry(xValue, calorieConsumed + posY));
                }
            } else {
                if (model.isInterval()) {
                    intervalValues.add(new Entry(xValue, calorieConsumed + posY));
                } else {
                    transparentValues.add(new Entry(xValue, 0));
                }
            }

            xValue += 1f;
        }

        // Hands the five series to the base class overload, which builds the ScatterData for them.
        return generateSymbolScatterData(context, textValues, intervalValues, stopwatchValues, intervalStopwatchValues, transparentValues);
    }

    /**
     * Overrides the base ratio with 5 / 11 ≈ 0.4545, so bars fill a bit under half of each x slot
     * and the rest is gap.
     */
    @Override
    public float getBarWidthRatio() {
        return (BAR_WIDTH_SETTING) / (BAR_WIDTH_SETTING + BAR_SPACE_SETTING);
    }

    /**
     * The only public holder. It wires the deploy and 3D buttons to the shared click listener and
     * passes the map container and the step and calorie text views to a MapViewPresenter.
     */
    public static class MapItemViewHolder extends ActivityDetailItemDayPresenter {
        private RelativeLayout layout;
        private View mapDeploy;
        private View map3d;
        private MapViewPresenter mapViewPresenter;

        /**
         * The fonts are applied before MapViewPresenter is built, so any text it later writes into
         * these views already uses that styling.
         */
        private MapItemViewHolder(View itemView, View.OnClickListener listener, Handler handler) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.stw_view_activity_detail_map_layout);
            mapDeploy = itemView.findViewById(R.id.stw_view_activity_detail_map_action_map_deploy);
            mapDeploy.setOnClickListener(listener);
            map3d = itemView.findViewById(R.id.stw_view_activity_detail_map_action_map_3d);
            map3d.setOnClickListener(listener);

            TextView mapSteps = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_map_steps);
            FontUtil.setFont(mapSteps, 1);
            View mapStepsUnit = itemView.findViewById(R.id.stw_view_activity_detail_map_steps_unit);
            FontUtil.setFont(mapStepsUnit, 1);
            TextView mapCalorie = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_map_calorie);
            FontUtil.setFont(mapCalorie, 1);
            View mapCalorieUnit = itemView.findViewById(R.id.stw_view_activity_detail_map_calorie_unit);
            FontUtil.setFont(mapCalorieUnit, 1);

            // Receives the handler from the factory; setMapItemViewHolder later calls
            // createActivityMapView on it with the row's location and cylinder lists.
            mapViewPresenter = new MapViewPresenter(itemView.getContext(), layout, mapSteps, mapStepsUnit, mapCalorie, mapCalorieUnit, handler);
        }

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
    }

    /**
     * Holds the combined chart and the share button; the share click goes to the same listener
     * passed to the factory.
     */
    private static class GraphItemViewHolder extends ActivityDetailItemDayPresenter {
        private ActivityCombinedChart chart;
        private View share;

        private GraphItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            chart = (ActivityCombinedChart) itemView.findViewById(R.id.stw_view_activity_detail_graph);
            share = itemView.findViewById(R.id.stw_view_activity_detail_graph_button_share);
            FontUtil.setFont(share, 4);
            share.setOnClickListener(listener);
        }

        public ActivityCombinedChart getChart() {
            return chart;
        }

        public View getShare() {
            return share;
        }
    }

    /**
     * Applies fonts to the subtitle, average, max and achievement views, but keeps references only
     * to the three total views that setDetailStepCalorieItem fills.
     */
    private static class DetailStepCalorieItemViewHolder extends ActivityDetailItemDayPresenter {
        private TextView stepCountTotalView;
        private TextView stepCountTotalPercentView;
        private TextView calorieConsumedTotalView;

        private DetailStepCalorieItemViewHolder(View itemView) {
            super(itemView);
            FontUtil.setFont(itemView.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_step_count), 4);
            FontUtil.setFont(itemView.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_calorie), 4);
            stepCountTotalView = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_total);
            FontUtil.setFont(stepCountTotalView, 5);
            stepCountTotalPercentView = (TextView) itemView.findViewById(R.id.stw_activity_detail_step_count_column_total_percent);
            calorieConsumedTotalView = (TextView) itemView.findViewById(R.id.stw_activity_detail_calorie_consumed_column_total);
            FontUtil.setFont(calorieConsumedTotalView, 5);
            FontUtil.setFont(itemView.findViewById(R.id.stw_activity_detail_step_count_column_average), 5);
            FontUtil.setFont(itemView.findViewById(R.id.stw_activity_detail_step_count_column_max), 5);
            FontUtil.setFont(itemView.findViewById(R.id.stw_activity_detail_step_count_column_achievement), 5);
            FontUtil.setFont(itemView.findViewById(R.id.stw_activity_detail_calorie_consumed_column_average), 5);
        }

        public TextView getStepCountTotalView() {
            return stepCountTotalView;
        }

        public TextView getStepCountTotalPercentView() {
            return stepCountTotalPercentView;
        }

        public TextView getCalorieConsumedTotalView() {
            return calorieConsumedTotalView;
        }
    }

    /**
     * Styled with font 4; the title text is set later from a resource id in the model.
     */
    private static class SubTitleItemViewHolder extends ActivityDetailItemDayPresenter {
        private TextView subTitleView;

        private SubTitleItemViewHolder(View itemView) {
            super(itemView);
            subTitleView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_sub_title);
            FontUtil.setFont(subTitleView, 4);
        }

        public TextView getSubTitleView() {
            return subTitleView;
        }
    }

    /**
     * Keeps only the name view, with no font change; setIntervalItemViewHolder writes the
     * interval's name into it.
     */
    private static class IntervalItemViewHolder extends ActivityDetailItemDayPresenter {
        private TextView nameView;

        private IntervalItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_interval_name);
        }

        public TextView getNameView() {
            return nameView;
        }
    }

    /**
     * Styles the static start label, and keeps the time view that receives the formatted stopwatch
     * start time.
     */
    private static class StopWatchItemViewHolder extends ActivityDetailItemDayPresenter {
        private TextView startTimeView;

        private StopWatchItemViewHolder(View itemView) {
            super(itemView);
            startTimeView = (TextView) itemView.findViewById(R.id.stw_view_activity_detail_stopwatch_time);
            FontUtil.setFont(itemView.findViewById(R.id.stw_view_activity_detail_stopwatch_start), 4);
        }

        public TextView getStartTimeView() {
            return startTimeView;
        }
    }

    /**
     * Stores the root view itself; nothing is bound into it.
     */
    private static class SpaceItemViewHolder extends ActivityDetailItemDayPresenter {
        private View view;

        private SpaceItemViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * Left empty, so a space row keeps whatever its inflated layout defines.
     */
    private void setSpaceItemViewHolder(Context context, SpaceItemViewHolder holder, ActivityDetailItemBaseModel model) {
    }
}
