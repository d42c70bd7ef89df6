/*
 * Shows one month of step data as a grid of six rows of seven day cells, draws a step bar in each
 * past or current day, and opens a detail panel for a chosen day. The constructor finds every view
 * once, stores it in mViewMap and attaches the caller's click listener. initializeViews must come
 * next: it loads the format strings and colours, sets the title and starts a background thread.
 * That thread builds the month model and posts refreshModel to the UI thread, which fills the
 * cells and sets mTargetSteps. Clicks come back through selectItem, and clearItem removes the
 * current selection.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.calendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityMonthModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.detail.ActivityDetailUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityContents;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar.ActivityMonthObserver;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 活動量カレンダー月表示部分のプレゼンター.
 */
public class ActivityMonthPresenter {

    /**
     * Day cell ids in row-major order, seven per row for six rows. refreshModel walks this array
     * in order, one calendar day per entry, so the order must match the on-screen grid.
     */
    private static final int[] DAY_RESOURCES = new int[]{
            R.id.stw_view_calendar_month_day_11, R.id.stw_view_calendar_month_day_12, R.id.stw_view_calendar_month_day_13,
            R.id.stw_view_calendar_month_day_14, R.id.stw_view_calendar_month_day_15, R.id.stw_view_calendar_month_day_16, R.id.stw_view_calendar_month_day_17,
            R.id.stw_view_calendar_month_day_21, R.id.stw_view_calendar_month_day_22, R.id.stw_view_calendar_month_day_23,
            R.id.stw_view_calendar_month_day_24, R.id.stw_view_calendar_month_day_25, R.id.stw_view_calendar_month_day_26, R.id.stw_view_calendar_month_day_27,
            R.id.stw_view_calendar_month_day_31, R.id.stw_view_calendar_month_day_32, R.id.stw_view_calendar_month_day_33,
            R.id.stw_view_calendar_month_day_34, R.id.stw_view_calendar_month_day_35, R.id.stw_view_calendar_month_day_36, R.id.stw_view_calendar_month_day_37,
            R.id.stw_view_calendar_month_day_41, R.id.stw_view_calendar_month_day_42, R.id.stw_view_calendar_month_day_43,
            R.id.stw_view_calendar_month_day_44, R.id.stw_view_calendar_month_day_45, R.id.stw_view_calendar_month_day_46, R.id.stw_view_calendar_month_day_47,
            R.id.stw_view_calendar_month_day_51, R.id.stw_view_calendar_month_day_52, R.id.stw_view_calendar_month_day_53,
            R.id.stw_view_calendar_month_day_54, R.id.stw_view_calendar_month_day_55, R.id.stw_view_calendar_month_day_56, R.id.stw_view_calendar_month_day_57,
            R.id.stw_view_calendar_month_day_61, R.id.stw_view_calendar_month_day_62, R.id.stw_view_calendar_month_day_63,
            R.id.stw_view_calendar_month_day_64, R.id.stw_view_calendar_month_day_65, R.id.stw_view_calendar_month_day_66, R.id.stw_view_calendar_month_day_67
    };

    /**
     * First cell of the sixth row. When its day falls outside the shown month, the whole sixth row
     * is hidden and filling stops.
     */
    private static final int CHECK_DISABLE_LINE_START_ID = R.id.stw_view_calendar_month_day_61;
    private static final int CHECK_DISABLE_LINE_ID = R.id.stw_view_calendar_month_day_line6;
    private static final int CHECK_DISABLE_LINE_DIVIDER_ID = R.id.stw_view_calendar_month_day_line6_divider;
    private static final int CALENDAR_SCROLL_AREA_LAYOUT_ID = R.id.stw_view_calendar_scroll_area;
    private static final int CALENDAR_DETAIL_LAYOUT_ID = R.id.stw_view_calendar_day_detail_layout;
    private static final int CALENDAR_DETAIL_BUTTON_ID = R.id.stw_calendar_detail_button;
    private static final int CALENDAR_DETAIL_STEP_COUNT_ID = R.id.stw_view_calendar_detail_step_count;
    private static final int CALENDAR_DETAIL_STEP_COUNT_PERCENT_ID = R.id.stw_view_calendar_detail_step_count_percent;
    private static final int CALENDAR_DETAIL_CALORIE_CONSUMED_ID = R.id.stw_view_calendar_detail_calorie_consumed;

    /**
     * Must be set before the background load ends, or the refresh is skipped. Day clicks are also
     * ignored while it is null.
     */
    private ActivityMonthObserver mObserver = null;

    /**
     * Last cell passed to setDayItemSelected, whether it was selected or cleared. clearItem and
     * the next click use it to drop the old highlight.
     */
    private View mSelectedView = null;

    private TextView mTitleView = null;

    /**
     * Keyed by resource id and filled only in the constructor, so a lookup of any other id returns
     * null.
     */
    private Map<Integer, View> mViewMap = new HashMap<>();

    private String mDetailStepCountFormat = null;
    private String mDetailStepCountPercentFormat = null;
    private String mDetailCalorieConsumedFormat = null;

    /**
     * Set in refreshModel before any cell is drawn. Both the bar scale and the percentage in the
     * detail panel depend on it.
     */
    private int mTargetSteps = 0;
    private int mDayBackgroundColor = 0;
    private int mTodayBackgroundColor = 0;

    /**
     * 新規生成を行う.
     */
    public ActivityMonthPresenter(@NonNull final View view, View.OnClickListener listener) {
        // タイトル
        mTitleView = (TextView) view.findViewById(R.id.stw_view_calendar_year_month);
        FontUtil.setFont(mTitleView, 5);

        // 月日表示部分
        getTargetView(view, CALENDAR_DETAIL_BUTTON_ID, listener);
        // Every day cell gets the same listener as the detail button, so selectItem tells them
        // apart by view id.
        for (int resId : DAY_RESOURCES) {
            View target = getTargetView(view, resId, listener);
            FontUtil.setFont(target, 4);
            mViewMap.put(resId, target);
        }
        // These views take no clicks; they are stored only so later code can show, hide, scroll or
        // fill them without searching again.
        mViewMap.put(CHECK_DISABLE_LINE_ID, view.findViewById(CHECK_DISABLE_LINE_ID));
        mViewMap.put(CHECK_DISABLE_LINE_DIVIDER_ID, view.findViewById(CHECK_DISABLE_LINE_DIVIDER_ID));
        mViewMap.put(CALENDAR_SCROLL_AREA_LAYOUT_ID, view.findViewById(CALENDAR_SCROLL_AREA_LAYOUT_ID));
        mViewMap.put(CALENDAR_DETAIL_LAYOUT_ID, view.findViewById(CALENDAR_DETAIL_LAYOUT_ID));
        View target = view.findViewById(CALENDAR_DETAIL_STEP_COUNT_ID);
        FontUtil.setFont(target, 5);
        mViewMap.put(CALENDAR_DETAIL_STEP_COUNT_ID, target);
        mViewMap.put(CALENDAR_DETAIL_STEP_COUNT_PERCENT_ID, view.findViewById(CALENDAR_DETAIL_STEP_COUNT_PERCENT_ID));
        target = view.findViewById(CALENDAR_DETAIL_CALORIE_CONSUMED_ID);
        FontUtil.setFont(target, 5);
        mViewMap.put(CALENDAR_DETAIL_CALORIE_CONSUMED_ID, target);
        mViewMap.put(CALENDAR_DETAIL_BUTTON_ID, view.findViewById(CALENDAR_DETAIL_BUTTON_ID));

        //曜日
        FontUtil.setFont(view.findViewById(R.id.stw_view_calendar_header_sun), 3);
        FontUtil.setFont(view.findViewById(R.id.stw_view_calendar_header_mon), 3);
        FontUtil.setFont(view.findViewById(R.id.stw_view_calendar_header_tue), 3);
        FontUtil.setFont(view.findViewById(R.id.stw_view_calendar_header_wed), 3);
        FontUtil.setFont(view.findViewById(R.id.stw_view_calendar_header_thu), 3);
        FontUtil.setFont(view.findViewById(R.id.stw_view_calendar_header_fri), 3);
        FontUtil.setFont(view.findViewById(R.id.stw_view_calendar_header_sat), 3);
    }

    /**
     * 表示に関する初期化を行う.
     */
    public void initializeViews(@NonNull final FragmentActivity activity, @NonNull final Calendar base) {
        // The three formats are later applied with String.format to a long step count, a long
        // percentage and an int calorie value. The color lookups read fixed colours once, so
        // setDayLayout need not repeat them for every cell.
        mDetailStepCountFormat = activity.getString(R.string.stw_step_count);
        mDetailStepCountPercentFormat = activity.getString(R.string.stw_step_count_percent);
        mDetailCalorieConsumedFormat = activity.getString(R.string.stw_calorie_consumed);
        mDayBackgroundColor = activity.getResources().getColor(R.color.stw_calendar_day_background);
        mTodayBackgroundColor = activity.getResources().getColor(R.color.stw_calendar_today_background);

        // The title is set at once on the calling thread. The grid itself stays as it is until the
        // background thread's refresh arrives.
        CharSequence timestampString = CalendarUtil.getActivityCalendarTitleDisplayDate(activity, base.getTime());
        mTitleView.setText(timestampString);

        (new ActivityMonthModelAsyncTask(activity, base)).start();
    }

    /**
     * モデル構築を行う.
     */
    @Nullable
    private ActivityMonthModel createModel(@NonNull final Calendar base) {
        // Calendar.MONTH is zero-based, January being 0, so the use case gets a zero-based month.
        // It may return null, and the thread's run method checks for that before refreshing.
        return ActivityDataUseCase.getActivityMonthModel(base.get(Calendar.YEAR), base.get(Calendar.MONTH) + 0);
    }

    /**
     * モデルの内容に従って表示を更新する.
     */
    private void refreshModel(@NonNull final ActivityMonthModel model, @NonNull final Calendar base) {

        // The unit calorie value and the birthday are only used to build placeholder models for
        // grid cells outside the shown month.
        long unitCalorie = ActivityDataCache.getCalorieCountLastTime();
        Calendar birthday = ProfileSettingUseCase.getCalendarOfBirth(ProfileSettingUseCase.getProfileData().getBirthday());

        final List<ActivityDayModel> list = model.getDayList();
        mTargetSteps = ActivityDetailUseCase.getTargetSteps(1, 1.0f);
        final int currentMonth = base.get(Calendar.MONTH) + 0;
        // A clone is used so that stepping the day forward does not change base, which the caller
        // still holds.
        final Calendar day = (Calendar) base.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Moves back to the Sunday on or before the 1st. If the 1st is a Wednesday, DAY_OF_WEEK is
        // 4 and SUNDAY is 1, so the step is 1 - 4 = -3 and the grid starts three days into the
        // previous month. If the 1st is a Sunday, the step is 0.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));

        // i advances only on in-month days. The model's day list must therefore hold the month's
        // days in date order, at least one entry per day.
        int i = 0;
        for (int resId : DAY_RESOURCES) {
            final ActivityDayModel dayModel;
            if ((day.get(Calendar.MONTH) + 0) == currentMonth) {
                dayModel = list.get(i);
                i++;
            } else {
                // Days of the neighbouring months get a placeholder model with -1 values, so they
                // can still be tagged and drawn as disabled cells.
                dayModel = new ActivityDayModel(day, null, -1.0f, -1.0f, birthday, unitCalorie);
            }
            // The loop stops when setDayLayout reports that the sixth row is outside the month.
            // Example: a 28-day February starting on Sunday fills rows one to four, and row five
            // is drawn disabled with March days. Row six would start on March 8, so that row is
            // hidden and the loop ends.
            if (!setDayLayout(resId, currentMonth, dayModel)) {
                break;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setObserver(ActivityMonthObserver observer) {
        mObserver = observer;
    }

    /**
     * Passes null as the model, which is safe because the deselect branch never reads it; the
     * detail panel is hidden and the scroll reset.
     */
    public void clearItem() {
        setDayItemSelected(mSelectedView, false, null);
    }

    public void selectItem(View view, FragmentActivity activity) {
        // Both the detail button and the day cells share one listener, so the id decides the
        // route.
        if (view.getId() == CALENDAR_DETAIL_BUTTON_ID) {
            onDetailButton(view, activity);
        } else {
            dayLayoutClicked(view);
        }
    }


    /**
     * The id must exist under parent. The listener is attached before the view is returned.
     */
    private static View getTargetView(@NonNull final View parent, final int resId, @NonNull final View.OnClickListener listener) {
        final View target = parent.findViewById(resId);
        target.setOnClickListener(listener);
        return target;
    }

    /**
     * Returns false only when the first cell of row six holds a day outside currentMonth, which
     * tells refreshModel to stop. Every other cell is drawn and returns true, including disabled
     * ones.
     */
    private boolean setDayLayout(final int resId, final int currentMonth, @NonNull final ActivityDayModel dayModel) {
        boolean disable;
        final int day = dayModel.getDay().get(Calendar.DAY_OF_MONTH);
        if (currentMonth == dayModel.getDay().get(Calendar.MONTH)) {
            disable = false;
            if (CHECK_DISABLE_LINE_START_ID == resId) {
                mViewMap.get(CHECK_DISABLE_LINE_ID).setVisibility(View.VISIBLE);
                mViewMap.get(CHECK_DISABLE_LINE_DIVIDER_ID).setVisibility(View.VISIBLE);
            }
        } else {
            disable = true;
            if (CHECK_DISABLE_LINE_START_ID == resId) {
                mViewMap.get(CHECK_DISABLE_LINE_ID).setVisibility(View.GONE);
                mViewMap.get(CHECK_DISABLE_LINE_DIVIDER_ID).setVisibility(View.GONE);
                return false;
            }
        }

        final View dayLayout = mViewMap.get(resId);
        dayLayout.setTag(dayModel);
        dayLayout.setVisibility(View.VISIBLE);

        boolean future = false;
        // "Today" is worked out in a zone built from the home setting's offset, with the current
        // time moved back by the stored difference time, rather than in the device zone.
        final TimeZone defaultTimeZone = TimeZone.getTimeZone("UTC");
        defaultTimeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        final Calendar now = Calendar.getInstance(defaultTimeZone);
        now.setTimeInMillis(System.currentTimeMillis() - HomeSettingSource.getDiffTime());
        if ((dayModel.getDay().get(Calendar.YEAR) == now.get(Calendar.YEAR))
                && (dayModel.getDay().get(Calendar.MONTH) == now.get(Calendar.MONTH))
                && (dayModel.getDay().get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH))) {
            dayLayout.setBackgroundColor(mTodayBackgroundColor);
        } else {
            dayLayout.setBackgroundColor(mDayBackgroundColor);

            // Today is handled by the branch above, so only later days are marked future. Future
            // days get no bar or icons.
            if (dayModel.getDay().after(now)) {
                future = true;
            }
        }

        TextView dayName = (TextView) dayLayout.findViewById(R.id.stw_view_calendar_day_name);
        FontUtil.setFont(dayName, 4);
        // dayLayoutClicked checks this enabled flag, so cells from other months ignore clicks.
        dayName.setEnabled(!disable);
        dayName.setText(String.valueOf(day));

        // グラフ
        View stepCountGraphLayout = dayLayout.findViewById(R.id.stw_calendar_day_graph);
        View intervalIcon = dayLayout.findViewById(R.id.stw_view_calendar_day_is_interval);
        View stopwatchIcon = dayLayout.findViewById(R.id.stw_view_calendar_day_is_stop_watch);
        // A hidden graph also blocks selection: setDayItemSelected shows the detail panel only
        // when this graph is visible.
        if (disable) {
            stepCountGraphLayout.setVisibility(View.INVISIBLE);
            intervalIcon.setVisibility(View.INVISIBLE);
            stopwatchIcon.setVisibility(View.INVISIBLE);
        } else {
            if (future) {
                stepCountGraphLayout.setVisibility(View.INVISIBLE);
                intervalIcon.setVisibility(View.INVISIBLE);
                stopwatchIcon.setVisibility(View.INVISIBLE);
            } else {
                displayDayGraph(stepCountGraphLayout, dayModel);
                if (dayModel.isInterval()) {
                    intervalIcon.setVisibility(View.VISIBLE);
                } else {
                    intervalIcon.setVisibility(View.INVISIBLE);
                }
                if (dayModel.isStopwatch()) {
                    stopwatchIcon.setVisibility(View.VISIBLE);
                } else {
                    stopwatchIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
        return true;
    }

    private void displayDayGraph(@NonNull final View graph, @NonNull final ActivityDayModel model) {
        // Integer scale of the whole bar. In every branch below, remain + target + over equals
        // max. Example: with a target of 10000, max = 590000 / 31 = 19032. For 15000 steps the
        // weights are target 10000, over 5000 and remain 4032. For 25000 steps they are 10000,
        // 9032 and 0. For 4000 steps they are 4000, 0 and 15032.
        final int max = mTargetSteps * 59 / 31;
        float target = 0;
        float over = 0;
        float remain = 0;
        if (max <= model.getStepCount()) {
            target = mTargetSteps;
            over = max - target;
            remain = 0;
        } else if (mTargetSteps < model.getStepCount()) {
            target = mTargetSteps;
            over = model.getStepCount() - target;
            remain = max - model.getStepCount();
        } else {
            target = model.getStepCount();
            over = 0;
            remain = max - model.getStepCount();
            // Zero or negative counts, such as the -1 placeholders, draw an empty bar: the whole
            // width goes to the remaining part.
            if (model.getStepCount() <= 0) {
                remain = max;
                target = 0;
            }
        }
        // Changing the weight fields does not request a new layout by itself, but toggling the
        // graph's visibility does. That is why the graph is hidden here and shown again at the
        // end.
        graph.setVisibility(View.GONE);

        View background = graph.findViewById(R.id.stw_calendar_day_graph_background);
        View mid = graph.findViewById(R.id.stw_calendar_day_graph_target);
        View last = graph.findViewById(R.id.stw_calendar_day_graph_over);

        // Weights are written only when positive. A part with zero share keeps its old weight but
        // is set to GONE below, so it takes no space.
        if (0 < remain) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) background.getLayoutParams();
            lp.weight = remain;
        }
        if (0 < target) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mid.getLayoutParams();
            lp.weight = target;
        }
        if (0 < over) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) last.getLayoutParams();
            lp.weight = over;
        }
        if (0 < remain) {
            background.setVisibility(View.VISIBLE);
        } else {
            background.setVisibility(View.GONE);
        }
        if (0 < target) {
            mid.setVisibility(View.VISIBLE);
        } else {
            mid.setVisibility(View.GONE);
        }
        if (0 < over) {
            last.setVisibility(View.VISIBLE);
        } else {
            last.setVisibility(View.GONE);
        }

        graph.setVisibility(View.VISIBLE);
    }


    /**
     * The selected path runs only when the cell's bar is visible, that is, for an in-month day
     * that is not in the future. A select request for any other cell falls into the else branch
     * and hides the detail panel.
     */
    private void setDayItemSelected(View layout, boolean selected, ActivityDayModel dayModel) {
        if (layout != null) {
            layout.findViewById(R.id.stw_view_calendar_day_selector).setSelected(selected);
        }
        if (selected && (layout != null) && (layout.findViewById(R.id.stw_calendar_day_graph).getVisibility() == View.VISIBLE)) {
            mSelectedView = layout;
            mViewMap.get(CALENDAR_SCROLL_AREA_LAYOUT_ID).setScrollY(0);
            mViewMap.get(CALENDAR_DETAIL_LAYOUT_ID).setVisibility(View.VISIBLE);
            View detailButton = mViewMap.get(CALENDAR_DETAIL_BUTTON_ID);
            detailButton.setVisibility(View.VISIBLE);
            detailButton.setTag(dayModel);

            long stepCount = dayModel.getStepCount();
            // Integer percentage of the target, truncated: 7500 steps against a target of 10000
            // gives 75.
            long stepCountPer = (dayModel.getStepCount() * 100L) / mTargetSteps;
            String string = String.format(Locale.US, mDetailStepCountFormat, stepCount);
            ((TextView) mViewMap.get(CALENDAR_DETAIL_STEP_COUNT_ID)).setText(string);
            String stepPer = String.format(Locale.US, mDetailStepCountPercentFormat, stepCountPer);
            ((TextView) mViewMap.get(CALENDAR_DETAIL_STEP_COUNT_PERCENT_ID)).setText(stepPer);

            // Rounds with Locale.US so the text is plain digits that parseInt can read, for
            // example 123.6 becomes "124" and then 124. Only the final display uses the default
            // locale.
            String roundedCalorie = String.format(Locale.US, "%.0f", dayModel.getCalorieConsumed());
            String calorieCount = String.format(Locale.getDefault(), mDetailCalorieConsumedFormat, Integer.parseInt(roundedCalorie));
            ((TextView) mViewMap.get(CALENDAR_DETAIL_CALORIE_CONSUMED_ID)).setText(calorieCount);
        } else {
            mSelectedView = layout;
            mViewMap.get(CALENDAR_SCROLL_AREA_LAYOUT_ID).setScrollY(0);
            mViewMap.get(CALENDAR_DETAIL_LAYOUT_ID).setVisibility(View.GONE);
            mViewMap.get(CALENDAR_DETAIL_BUTTON_ID).setVisibility(View.INVISIBLE);
        }
    }

    private void onDetailButton(@NonNull final View view, @NonNull final FragmentActivity activity) {
        // Returns at once while the lock is held. The lock is taken before the screen is launched,
        // so repeated taps do nothing until LockUtil is unlocked.
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        // The tag is the day model that setDayItemSelected stored on the button when a day was
        // selected.
        Object tag = view.getTag();
        if (tag instanceof ActivityDayModel) {
            ActivityDayModel activityDayModel = (ActivityDayModel) tag;
            // 活動詳細画面を表示
            activity.startActivity(ActivityDetailActivity.createIntent(activity, ActivityContents.DISPLAY_TYPE_DAY, activityDayModel.getDay(), false));
        }
    }

    /**
     * Acts only when an observer is set, the cell carries a day model and its day name is enabled.
     * The old selection is cleared first, and the observer's return value decides whether the new
     * cell is selected.
     */
    private void dayLayoutClicked(View view) {

        Object tag = view.getTag();
        View dayName = view.findViewById(R.id.stw_view_calendar_day_name);
        if ((mObserver != null) && (tag instanceof ActivityDayModel) && (dayName != null) && dayName.isEnabled()) {
            ActivityDayModel activityDayModel = (ActivityDayModel) tag;

            // 選択状態を解除する
            setDayItemSelected(mSelectedView, false, null);

            if (mObserver.onClickCalendarDay(activityDayModel)) {
                // 選択された項目のみ、選択状態に設定する
                setDayItemSelected(view, true, activityDayModel);
            }
        }
    }

    /**
     * A plain thread. Each initializeViews call starts a new one, and it keeps the activity and
     * base calendar until the model is built.
     */
    private class ActivityMonthModelAsyncTask extends Thread {

        private final FragmentActivity mActivity;

        private Calendar mBase;

        public ActivityMonthModelAsyncTask(FragmentActivity activity, Calendar base) {
            mActivity = activity;
            mBase = base;
        }

        @Override
        public void run() {

            // createModel runs on this worker thread. The view update is posted to the UI thread,
            // because Android views may only be touched from the main thread.
            final ActivityMonthModel model = createModel(mBase);
            // Skips the update when there is no model, no observer is set or the activity is
            // finishing or destroyed, so views of a closed screen are not touched.
            if ((model != null) && (mObserver != null) && (mActivity != null)
                    && (!mActivity.isFinishing()) && (!mActivity.isDestroyed())) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPresenter().refreshModel(model, mBase);
                    }
                });
            }
        }

        /**
         * Gives the posted runnable a named way to reach the enclosing presenter, whose
         * refreshModel it calls.
         */
        final ActivityMonthPresenter getPresenter() {
            return ActivityMonthPresenter.this;
        }
    }
}
