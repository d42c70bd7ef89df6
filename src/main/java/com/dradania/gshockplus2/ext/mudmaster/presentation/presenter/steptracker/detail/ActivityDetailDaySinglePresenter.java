/*
 * Presents the single-day view of the activity detail screen: a dated title, an hourly combined
 * chart, and totals for steps, step percentage and calories. All of these are read from the day's
 * activity model in initializeViews, and the hourly data list is handed to the inherited
 * setCombinedChartItem for drawing. clearItem only scrolls back to the top, so the shown values
 * stay until the next initializeViews. Page and date conversion uses the same day count from
 * 2000/1/1 as ActivityDetailDayPresenter, with its own PAGES value.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailItemHourGraphModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailItemStepCalorieModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity.detail.ActivityDetailUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.ActivityCombinedChart;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ActivityDetail画面のDay(単独選択)表示Presenterです。
 *
 * PAGES
 *      ActivityDetailDayPresenterより2日分増
 */
public class ActivityDetailDaySinglePresenter extends ActivityDetailItemDayPresenter {
    /**
     * Page count for this pager; getCalendar turns each position into a day counted from 2000/1/1.
     */
    public static final int PAGES = 13880;

    private final TextView mTitleView;
    private final ScrollView mScrollView;
    private final ActivityCombinedChart mChart;
    private final TextView mStepCountTotalView;
    private final TextView mStepCountTotalPercentView;
    private final TextView mCalorieConsumedTotalView;

    /**
     * コンストラクタ
     *
     * @param rootView        ルートビュー
     * @param onClickListener クリック時のリスナ
     * @param handler         ハンドラ
     */
    public ActivityDetailDaySinglePresenter(View rootView, View.OnClickListener onClickListener, Handler handler) {
        super(rootView);
        mTitleView = rootView.findViewById(R.id.mdw_fragment_activity_detail_common_title);
        mScrollView = rootView.findViewById(R.id.mdw_fragment_activity_detail_common_scroll);
        mChart = rootView.findViewById(R.id.mdw_view_activity_detail_graph);
        mStepCountTotalView = rootView.findViewById(R.id.mdw_activity_detail_step_count_column_total);
        FontUtil.setFont(mStepCountTotalView, FontUtil.OSWALD_REGULAR);

        mStepCountTotalPercentView = rootView.findViewById(R.id.mdw_activity_detail_step_count_column_total_percent);
        mCalorieConsumedTotalView = rootView.findViewById(R.id.mdw_activity_detail_calorie_consumed_column_total);
        FontUtil.setFont(mCalorieConsumedTotalView, FontUtil.OSWALD_REGULAR);
    }

    /**
     * 表示項目をクリアします。
     */
    public void clearItem() {
        if (mScrollView != null) {
            // Keeps the horizontal scroll and resets only the vertical one, so the page opens at
            // its top the next time it is shown.
            mScrollView.scrollTo(mScrollView.getScrollX(), 0);
        }
    }

    /**
     * 各ViewContentsを設定します。
     *
     * @param context  コンテキスト
     * @param calendar 表示するカレンダー
     */
    public void initializeViews(final Context context, Calendar calendar) {
        int selectedYear = calendar.get(Calendar.YEAR);
        int selectedMonth = calendar.get(Calendar.MONTH);
        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        CharSequence title = CalendarUtil.getActivityDetailTitleDisplayDate(context, calendar.getTime());
        mTitleView.setText(title);

        ActivityDayModel activityDayModel = ActivityDataUseCase.getActivityDayModelWithMissionLogFlag(
                selectedYear, selectedMonth, selectedDay);

        // Holds ActivityDetailUseCase.getTargetSteps(1, 1.0F), used only as the denominator of the
        // percentage further down.
        long totalSteps = ActivityDetailUseCase.getTargetSteps(1, 1.0F);
        // Only this model's hourly data list reaches the chart; its other fields are not read
        // here.
        ActivityDetailItemHourGraphModel graph = new ActivityDetailItemHourGraphModel(
                ActivityDetailItemBasePresenter.VIEW_TYPE_GRAPH,
                activityDayModel.getDay(),
                activityDayModel.getHourDataList(),
                title.toString(),
                activityDayModel.getStepCount());

        setCombinedChartItem(context, mChart, graph.getHourDataList());

        ActivityDetailItemStepCalorieModel detailStepCalorie = new ActivityDetailItemStepCalorieModel(
                ActivityDetailItemBasePresenter.VIEW_TYPE_DETAIL_STEP_CALORIE,
                activityDayModel.getStepCount(),
                activityDayModel.getCalorieConsumed());

        long totalStepCount = detailStepCalorie.getTotalStepCount();
        // Locale.US keeps digits fixed whatever the device language; the pattern itself comes from
        // string resources.
        String stepCount = String.format(Locale.US, context.getString(R.string.mdw_step_count), totalStepCount);
        mStepCountTotalView.setText(stepCount);

        String percent;
        // A zero target would divide by zero, so the step unit string is shown in place of a
        // percentage.
        if (totalSteps == 0L) {
            percent = context.getString(R.string.mdw_unit_step);
        } else {
            // Integer division truncates: 7,499 steps against a target of 10,000 gives 74, and
            // totals above the target give values over 100.
            long percentage = detailStepCalorie.getTotalStepCount() * 100 / totalSteps;
            percent = String.format(Locale.US, context.getString(R.string.mdw_step_count_percent), percentage);
        }
        mStepCountTotalPercentView.setText(percent);

        String calorie = String.format(Locale.US, context.getString(R.string.mdw_calorie_consumed), detailStepCalorie.getTotalCalorieConsumed());
        mCalorieConsumedTotalView.setText(calorie);
    }

    /**
     * カレンダーからページに変換します。
     *
     * @param calendar タップしたActivityDayのカレンダー
     * @return スライドしたページ数
     */
    public static int getPage(Calendar calendar) {
        // Same day count as ActivityDetailDayPresenter.getPage: 365 days per year since 2000 plus
        // lackYears / 4, e.g. 365 for 2001.
        int tapYear = calendar.get(Calendar.YEAR);
        int lackYears = tapYear - 2000;
        int tapCount = lackYears * 365 + lackYears / 4;

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar yearCalendar = Calendar.getInstance((timeZone));
        yearCalendar.set(Calendar.YEAR, tapYear);
        yearCalendar.set(Calendar.MONTH, 11);
        yearCalendar.set(Calendar.DAY_OF_MONTH, 31);
        // For a leap year, lackYears / 4 already includes every earlier leap day, so one is
        // removed before adding the 1-based DAY_OF_YEAR. This maps 2000/1/1 to page 0 and 2004/1/1
        // to page 1461.
        if (yearCalendar.get(Calendar.DAY_OF_YEAR) > 365) {
            tapCount -= 1;
        }

        tapCount += calendar.get(Calendar.DAY_OF_YEAR);

        return tapCount;
    }

    /**
     * ページ数からカレンダーに変換します。
     *
     * @param position スライドしたページ
     * @return タップしたActivityDay設定のカレンダー
     */
    public static Calendar getCalendar(int position) {
        // Inverse of getPage: page 0 is 2000/1/1 and page 1461 is 2004/1/1, with the time of day
        // left at the current time.
        Calendar calendar = getMinimumCalendar();
        calendar.add(Calendar.DAY_OF_YEAR, position);
        return calendar;
    }

    /**
     * カレンダーの最小値を取得します。(2000/1/1)
     *
     * @return カレンダー
     */
    @NonNull
    private static Calendar getMinimumCalendar() {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // The raw offset is taken from the home setting, matching the zone used in getPage so both
        // conversions agree on day boundaries.
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }
}
