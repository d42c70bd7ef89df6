/*
 * Builds and binds the rows of a one-day activity detail list: a chart of hourly steps and
 * calories, a row with step and calorie totals, and a trailing space row. createList fixes the row
 * order, and onCreateViewHolder picks a layout and one of the nested holder subclasses by view
 * type. onBindViewHolder then sends each holder to its own setter, chosen by the holder's runtime
 * class. For the chart, setCombinedChartItem sets the axis labels first, then stacks bar, line and
 * scatter data built from the same hour list, with x always the position in that list. The base
 * class draws each layer, and the two overrides here tune x padding and bar width.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailItemBaseModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailItemHourGraphModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailItemStepCalorieModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityHourModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity.detail.ActivityDetailUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.ActivityCombinedChart;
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

public class ActivityDetailItemDayPresenter
        extends ActivityDetailItemBasePresenter {
    //region 定数
    private static final float BAR_SPACE_SETTING = 5f;
    private static final float BAR_WIDTH_SETTING = 5f;
    /**
     * Hour indexes that get an x-axis label; every other hour gets an empty label, so the axis
     * reads 0, 3, … 21, 23.
     */
    private static final Integer[] X_DISPLAY_LIST = {0, 3, 6, 9, 12, 15, 18, 21, 23};
    /**
     * List positions (not hour indexes) that get a calorie value label and a calorie scatter
     * point.
     */
    private static final Integer[] DATA_DISPLAY_LIST = {0, 3, 6, 9, 12, 15, 18, 21, 23};
    /**
     * Divisor of the day's max calorie that gives the downward nudge of calorie points, e.g. a max
     * of 50 kcal moves each point down by 1.
     */
    private static final float CALORIE_ICON_SIZE_RATIO = 50f;

    /**
     * The activity marks sit a quarter above the tallest step bar, e.g. a max of 800 steps puts
     * them at 800 + 800 / 4 = 1000.
     */
    private static final float MISSION_LOG_BAR_Y_RATIO_FROM_MAX_STEP = 4f;
    //endregion

    //region 静的メソッド
    public static List<ActivityDetailItemBaseModel> createList(ActivityDayModel activityDayModel, String caption) {
        // Rows are added in display order: graph, totals, space. The graph row also carries the
        // day's total step count and the caption.
        List<ActivityDetailItemBaseModel> modelList = new ArrayList<>();
        // 1:グラフ
        modelList.add(new ActivityDetailItemHourGraphModel(
                VIEW_TYPE_GRAPH
                , activityDayModel.getDay()
                , activityDayModel.getHourDataList()
                , caption
                , activityDayModel.getStepCount()));
        // 2:歩数カロリー
        modelList.add(new ActivityDetailItemStepCalorieModel(
                VIEW_TYPE_DETAIL_STEP_CALORIE
                , activityDayModel.getStepCount()
                , activityDayModel.getCalorieConsumed()));
        // 6:スペース
        modelList.add(new ActivityDetailItemBaseModel(VIEW_TYPE_SPACE));
        return modelList;
    }
    //endregion
    public static ActivityDetailItemDayPresenter onCreateViewHolder(ViewGroup parent, int viewType, Handler handler) {
        // The view type indexes VIEW_LAYOUT_RESOURCE_IDS. An unknown type falls back to layout 0
        // and a plain presenter, which onBindViewHolder rejects with IllegalArgumentException.
        View view;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_GRAPH:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                return new GraphItemViewHolder(view);
            case VIEW_TYPE_DETAIL_STEP_CALORIE:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                return new DetailStepCalorieItemViewHolder(view);
            case VIEW_TYPE_SPACE:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[viewType], parent, false);
                return new SpaceItemViewHolder(view);
            default:
                view = inflater.inflate(VIEW_LAYOUT_RESOURCE_IDS[0], parent, false);
                return new ActivityDetailItemDayPresenter(view);
        }
    }

    public void onBindViewHolder(
            Context context
            , ActivityDetailItemBasePresenter holder
            , ActivityDetailItemBaseModel itemModel) {
        // The item model is cast to the type that belongs with the holder, so a graph holder given
        // any model other than an hour-graph model fails with ClassCastException.
        if (holder instanceof GraphItemViewHolder) {
            setGraphItemViewHolder(context, (GraphItemViewHolder) holder, (ActivityDetailItemHourGraphModel) itemModel);
        } else if (holder instanceof DetailStepCalorieItemViewHolder) {
            setDetailStepCalorieItem(context, (DetailStepCalorieItemViewHolder) holder, (ActivityDetailItemStepCalorieModel) itemModel);
        } else if (holder instanceof SpaceItemViewHolder) {
            setSpaceItemViewHolder(context, (SpaceItemViewHolder) holder, itemModel);
        } else {
            throw new IllegalArgumentException();
        }
    }


    /**
     * Holds only the inflated view; binding this row sets nothing.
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
     * Caches the three total text views. The OSWALD_REGULAR font is applied once here to the step
     * and calorie totals, and the percent view keeps its layout font.
     */
    private static class DetailStepCalorieItemViewHolder extends ActivityDetailItemDayPresenter {
        private TextView stepCountTotalView;
        private TextView stepCountTotalPercentView;
        private TextView calorieConsumedTotalView;

        private DetailStepCalorieItemViewHolder(View view) {
            super(view);
            this.stepCountTotalView = view.findViewById(R.id.mdw_activity_detail_step_count_column_total);
            FontUtil.setFont(this.stepCountTotalView, FontUtil.OSWALD_REGULAR);
            this.stepCountTotalPercentView = view.findViewById(R.id.mdw_activity_detail_step_count_column_total_percent);
            this.calorieConsumedTotalView = view.findViewById(R.id.mdw_activity_detail_calorie_consumed_column_total);
            FontUtil.setFont(this.calorieConsumedTotalView, FontUtil.OSWALD_REGULAR);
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

    private static class GraphItemViewHolder extends ActivityDetailItemDayPresenter {
        private View share;
        /**
         * The chart that setCombinedChartItem fills on each bind.
         */
        private ActivityCombinedChart chart;

        private GraphItemViewHolder(View view) {
            super(view);
            this.chart = view.findViewById(R.id.mdw_view_activity_detail_graph);
        }

        public ActivityCombinedChart getChart() {
            return chart;
        }

        public View getShare() {
            return share;
        }
    }

    /**
     * 合計歩数とカロリーをセットします
     */
    private void setDetailStepCalorieItem(
            Context context
            , DetailStepCalorieItemViewHolder itemViewHolder
            , ActivityDetailItemStepCalorieModel detailStepCalorieItem
    ) {
        String stepCountTotal;
        {
            long totalStepCount = detailStepCalorieItem.getTotalStepCount();
            // Each block formats with Locale.US, so the numbers use ASCII digits whatever the
            // device locale.
            String format = context.getString(R.string.mdw_step_count);
            // 合計カウント数を出力
            stepCountTotal = String.format(Locale.US, format, totalStepCount);
            itemViewHolder.getStepCountTotalView().setText(stepCountTotal);
        }
        {
            // A target of 0 means no step goal, so only the unit text is shown.
            int target = ActivityDetailUseCase.getTargetSteps(1, 1.0f);
            String status;
            if (target == 0) {
                // 目標設定していないときは単位のみ
                status = context.getString(R.string.mdw_unit_step);
            } else {
                String format = context.getString(R.string.mdw_step_count_percent);
                // Long integer division truncates, e.g. 7,350 steps against a 10,000 target gives
                // 735000 / 10000 = 73 percent.
                long percent = detailStepCalorieItem.getTotalStepCount() * 100 / target;
                status = String.format(Locale.US, format, percent);
            }
            // 目標達成率を出力
            itemViewHolder.getStepCountTotalPercentView().setText(status);
        }
        {
            int calorieConsumedTotal = detailStepCalorieItem.getTotalCalorieConsumed();
            String format = context.getString(R.string.mdw_calorie_consumed);
            // カロリー合計を出力
            String calorieConsumedTotalString = String.format(Locale.US, format, calorieConsumedTotal);
            itemViewHolder.getCalorieConsumedTotalView().setText(calorieConsumedTotalString);
        }
    }

    private void setGraphItemViewHolder(
            Context context
            , GraphItemViewHolder itemViewHolder
            , ActivityDetailItemHourGraphModel hourGraphModel
    ) {
        // When a share view exists, the model is attached to it as its tag.
        if (itemViewHolder.getShare() != null) {
            itemViewHolder.getShare().setTag(hourGraphModel);
        }
        setCombinedChartItem(context, itemViewHolder.getChart(), hourGraphModel.getHourDataList());
    }

    private void setSpaceItemViewHolder(
            Context context
            , SpaceItemViewHolder itemViewHolder
            , ActivityDetailItemBaseModel itemModel
    ) {
    }

    /**
     * Only reachable from this class, its subclasses and the package, so holders are made through
     * onCreateViewHolder.
     */
    protected ActivityDetailItemDayPresenter(View itemView) {
        super(itemView);
    }

    /**
     * Labels are set through initialize before any data is built. The calorie line gets the
     * context passed in, while the scatter uses the chart's own context. invalidate makes the
     * chart redraw with the new data.
     */
    protected void setCombinedChartItem(
            Context context
            , CombinedChart combinedChart
            , List<ActivityHourModel> hourDataList) {

        // 初期化
        initialize(combinedChart, hourDataList);

        // インスタンスを作成
        CombinedData data = new CombinedData();

        // 各グラフ生成
        data.setData(generateBarData(combinedChart, hourDataList));
        data.setData(generateCalorieConsumedLineData(context, combinedChart, hourDataList));
        data.setData(generateSymbolScatterData(combinedChart.getContext(), hourDataList));

        // データ反映
        combinedChart.setData(data);

        // 更新
        combinedChart.invalidate();
    }

    /**
     * 初期化
     */
    private void initialize(CombinedChart combinedChart, List<ActivityHourModel> hourDataList) {
        // One label per list position, taken from that entry's hour index, e.g. hour 4 gives ""
        // and hour 6 gives "6".
        List<Integer> xDisplayList = Arrays.asList(X_DISPLAY_LIST);
        int index;
        int max = hourDataList.size();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            index = hourDataList.get(i).getHourIndex();
            // X_DISPLAY_LISTに一致しているかチェック
            if (xDisplayList.indexOf(index) >= 0) {
                // 存在している
                labels.add(String.valueOf(index));
            } else {
                labels.add("");
            }
        }
        initialize(combinedChart, labels, 10f);
    }

    @Override
    public void setXAxisLeftRight(XAxis xAxis, int count) {
        // Pads 0.9 x-units on both ends so the first and last bars at positions 0 and size - 1
        // have room.
        xAxis.setSpaceMin(0.9f);
        xAxis.setSpaceMax(0.9f);

    }

    @Override
    public float getBarWidthRatio() {
        // Bar width handed to the base class as a ratio.
        return 0.5f;
    }

    /**
     * バーを生成します
     */
    private BarData generateBarData(CombinedChart combinedChart, List<ActivityHourModel> hourDataList) {
        List<BarEntry> stepEntries = new ArrayList<>();
        List<BarEntry> activityEntries = new ArrayList<>();
        float stepCount;
        float missionY;
        float maxStepCount = 0;
        float index;
        float missionIndex;
        missionIndex = 0;
        // First pass: one step bar per list position, while tracking the tallest bar.
        for (ActivityHourModel model : hourDataList) {
            long sc = model.getStepCount();
            stepEntries.add(new BarEntry(missionIndex, stepCount = sc));
            if (maxStepCount < stepCount) {
                maxStepCount = stepCount;
            }
            missionIndex++;
        }
        // With no steps the marks still need a height, so they sit at 10 + 10 / 4 = 12.5.
        if (maxStepCount == 0) {
            // 歩数なし 10を仮の歩数値とする
            maxStepCount = 10;
        }
        // stepCount Barの上にactivity dot barを置く場所
        missionY = maxStepCount + maxStepCount / MISSION_LOG_BAR_Y_RATIO_FROM_MAX_STEP;
        index = 0;
        // Second pass: each activity hour gets two marks at x - 0.25 and x + 0.25, so together
        // they span that hour's slot.
        for (ActivityHourModel model : hourDataList) {
            boolean isMission = model.isActivity();
            if (isMission) {
                activityEntries.add(new BarEntry(index - 0.25f, missionY));
                // The last position gets only its left mark.
                if (index != hourDataList.size() - 1) {
                    activityEntries.add(new BarEntry(index + 0.25f, missionY));
                }
            }
            index++;
        }
        return generateBarData(combinedChart, stepEntries, activityEntries, missionY);
    }


    /**
     * 消費カロリーの線を作成します
     */
    private static LineData generateCalorieConsumedLineData(
            Context context
            , CombinedChart chart
            , List<ActivityHourModel> hourDatas) {
        // Builds a raw calorie line and a copy lifted by 10 % of the max, plus one value label per
        // position, then hands them all to the base class.
        List<Integer> dspList = Arrays.asList(DATA_DISPLAY_LIST);
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> copyValues = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        float maxCalorieConsumed = 0;
        float calorieConsumed;
        {
            for (ActivityHourModel data : hourDatas) {
                calorieConsumed = data.getCalorieConsumed();
                if (maxCalorieConsumed < calorieConsumed) {
                    maxCalorieConsumed = calorieConsumed;
                }
            }
            // The max is never below 10 kcal, so a day of 4 kcal still scales against 10.
            if (maxCalorieConsumed <= 10) {
                // 最大値の下限を10kcalとする
                maxCalorieConsumed = 10;
            }
        }
        {
            float index = 0f;
            for (ActivityHourModel data : hourDatas) {
                calorieConsumed = data.getCalorieConsumed();
                // Lift example: with a max of 40, an hour of 12 kcal gives a copy point at 12 + 4
                // = 16.
                copyValues.add(new Entry
                        (index, calorieConsumed + (maxCalorieConsumed * 0.1f)));
                values.add(new Entry(index, calorieConsumed));
                // Labels round with "%.0f", e.g. 12.6 gives "13"; other positions get "".
                if (dspList.indexOf((int) index) >= 0) {
                    labels.add(String.format(Locale.US, "%.0f", calorieConsumed));
                } else {
                    labels.add("");
                }
                index++;
            }
        }
        return ActivityDetailItemBasePresenter.generateCalorieConsumedLineData(chart, values, copyValues, maxCalorieConsumed, labels);
    }

    /**
     * シンボルスキャッターの散布図を生成します
     */
    private ScatterData generateSymbolScatterData(Context context, List<ActivityHourModel> hourDatas) {
        // Calorie points go only at display positions. One symbol goes over each run of
        // consecutive activity hours, at height max * 1.2.
        List<Integer> dspList = Arrays.asList(DATA_DISPLAY_LIST);
        ArrayList<Entry> calorieValues = new ArrayList<>();
        ArrayList<Entry> symbolValues = new ArrayList<>();
        float symbolY;
        float maxCalorieConsumed = 0;
        float calorieConsumed;
        float index;
        float activityStartIndex;
        {
            for (ActivityHourModel data : hourDatas) {
                calorieConsumed = data.getCalorieConsumed();
                if (maxCalorieConsumed < calorieConsumed) {
                    maxCalorieConsumed = calorieConsumed;
                }
            }
            if (maxCalorieConsumed <= 10) {
                // 最大値の下限を10kcalとする
                maxCalorieConsumed = 10;
            }
        }
        {
            // With a max of 50, symbols sit at 50 + 10 = 60 and calorie points drop by 50 / 50 =
            // 1.
            float pntY = maxCalorieConsumed * 0.2f; // Symbol Y位置
            float yOfPx = maxCalorieConsumed / CALORIE_ICON_SIZE_RATIO;
            float y;
            index = 0f;
            // ACTIVITYブロックの開始・終了位置から中心のx座標を算出
            activityStartIndex = -1;
            boolean before = false;
            for (ActivityHourModel data : hourDatas) {
                y = data.getCalorieConsumed();
                if (dspList.indexOf((int) index) >= 0) {
                    calorieValues.add(new Entry(index, y - yOfPx));
                }
                if (data.isActivity()) {
                    // A run that reaches the last position is closed here, since no later
                    // non-activity hour will close it. If the run only starts at the last
                    // position, the start is still -1 and the symbol goes on that position.
                    if (index == hourDatas.size() - 1) {
                        symbolY = (int) (index + activityStartIndex) / 2;
                        // 全部
                        if (activityStartIndex == -1) {
                            symbolY = hourDatas.size() - 1;
                        }
                        symbolValues.add(new Entry(symbolY, maxCalorieConsumed + pntY));
                    } else if (!before) {
                        activityStartIndex = index;
                    }
                } else if (before) {
                    // The run ends at the first non-activity position, so the midpoint uses that
                    // end, e.g. activity at 3, 4 and 5 gives (int)(3 + 6) / 2 = 4.
                    symbolY = (int) (activityStartIndex + index) / 2;
                    symbolValues.add(new Entry(symbolY, maxCalorieConsumed + pntY));
                    activityStartIndex = -1;
                }
                // before is the activity flag of the previous position, which is how run starts
                // and ends are found.
                before = data.isActivity();
                index++;
            }
        }
        return generateSymbolScatterData(context, calorieValues, symbolValues);
    }
}
