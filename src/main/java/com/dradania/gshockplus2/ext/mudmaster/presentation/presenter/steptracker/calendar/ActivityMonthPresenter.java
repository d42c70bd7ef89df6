/*
 * Drives a six-week month calendar of step-count cells plus a detail panel for the selected day.
 * The constructor looks up every cell and detail view under the root, sets fonts, attaches the
 * caller's click listener and caches the views in mViewMap by layout ID. initializeViews loads the
 * format strings and colors, sets the title, then builds the month model on a worker thread and
 * posts refreshModel back to the UI thread. refreshModel walks the 42 cells from the Sunday on or
 * before the 1st, and setDayLayout styles each one and draws its bar through displayDayGraph.
 * selectItem routes clicks: a day needs the observer's approval before the detail panel opens, and
 * the detail button opens ActivityDetailActivity for the model stored in its tag.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.calendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityMonthModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity.detail.ActivityDetailUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar.ActivityMonthObserver;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail.ActivityDetailActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 万歩計機能 [月] の活動カレンダ View Presenter
 *
 */
public class ActivityMonthPresenter {

    // region constant

    /**
     * 月の日付レイアウトID テーブル
     */
    private static final int DAY_RESOURCES[] = {
            R.id.mdw_view_calendar_month_day_11, R.id.mdw_view_calendar_month_day_12,
            R.id.mdw_view_calendar_month_day_13, R.id.mdw_view_calendar_month_day_14,
            R.id.mdw_view_calendar_month_day_15, R.id.mdw_view_calendar_month_day_16,
            R.id.mdw_view_calendar_month_day_17, R.id.mdw_view_calendar_month_day_21,
            R.id.mdw_view_calendar_month_day_22, R.id.mdw_view_calendar_month_day_23,
            R.id.mdw_view_calendar_month_day_24, R.id.mdw_view_calendar_month_day_25,
            R.id.mdw_view_calendar_month_day_26, R.id.mdw_view_calendar_month_day_27,
            R.id.mdw_view_calendar_month_day_31, R.id.mdw_view_calendar_month_day_32,
            R.id.mdw_view_calendar_month_day_33, R.id.mdw_view_calendar_month_day_34,
            R.id.mdw_view_calendar_month_day_35, R.id.mdw_view_calendar_month_day_36,
            R.id.mdw_view_calendar_month_day_37, R.id.mdw_view_calendar_month_day_41,
            R.id.mdw_view_calendar_month_day_42, R.id.mdw_view_calendar_month_day_43,
            R.id.mdw_view_calendar_month_day_44, R.id.mdw_view_calendar_month_day_45,
            R.id.mdw_view_calendar_month_day_46, R.id.mdw_view_calendar_month_day_47,
            R.id.mdw_view_calendar_month_day_51, R.id.mdw_view_calendar_month_day_52,
            R.id.mdw_view_calendar_month_day_53, R.id.mdw_view_calendar_month_day_54,
            R.id.mdw_view_calendar_month_day_55, R.id.mdw_view_calendar_month_day_56,
            R.id.mdw_view_calendar_month_day_57, R.id.mdw_view_calendar_month_day_61,
            R.id.mdw_view_calendar_month_day_62, R.id.mdw_view_calendar_month_day_63,
            R.id.mdw_view_calendar_month_day_64, R.id.mdw_view_calendar_month_day_65,
            R.id.mdw_view_calendar_month_day_66, R.id.mdw_view_calendar_month_day_67
    };

    /**
     * チェック対象の無効化を行う行の先頭の日付レイアウトID
     */
    private static final int CHECK_DISABLE_LINE_START_ID = R.id.mdw_view_calendar_month_day_61;

    /**
     * チェック対象の無効化を行う対象レイアウト (囲っている行そのもの)
     */
    private static final int CHECK_DISABLE_LINE_ID = R.id.mdw_view_calendar_month_day_line6;

    /**
     * チェック対象の無効化を行う対象レイアウト (区切り線)
     */
    private static final int CHECK_DISABLE_LINE_DIVIDER_ID = R.id.mdw_view_calendar_month_day_line6_divider;

    /**
     * カレンダ部分のスクロールエリア ID
     */
    private static final int CALENDAR_SCROLL_AREA_LAYOUT_ID = R.id.mdw_view_calendar_scroll_area;


    /**
     * カレンダ選択時に表示する詳細ビューのルートレイアウトID
     */
    private static final int CALENDAR_DETAIL_LAYOUT_ID = R.id.mdw_view_calendar_day_detail_layout;

    /**
     * カレンダ選択時に表示する詳細ボタン
     */
    private static final int CALENDAR_DETAIL_BUTTON_ID = R.id.mdw_calendar_detail_button;

    /**
     * カレンダ選択時に表示する詳細ビューの歩数
     */
    private static final int CALENDAR_DETAIL_STEP_COUNT_ID = R.id.mdw_view_calendar_detail_step_count;

    /**
     * カレンダ選択時に表示する詳細ビューの歩数の達成率
     */
    private static final int CALENDAR_DETAIL_STEP_COUNT_PERCENT_ID = R.id.mdw_view_calendar_detail_step_count_percent;

    /**
     * カレンダ選択時に表示する詳細ビューの消費カロリー
     */
    private static final int CALENDAR_DETAIL_CALORIE_CONSUMED_ID = R.id.mdw_view_calendar_detail_calorie_consumed;


    // endregion


    // region member

    /**
     * オブザーバ
     */
    private ActivityMonthObserver mObserver = null;

    /**
     * 選択されている日付Layout
     */
    private View mSelectedView = null;

    /**
     * タイトル
     */
    private TextView mTitleView = null;

    /**
     * レイアウトIDと実際のViewのマップ
     */
    private Map<Integer, View> mViewMap = new HashMap<>();

    /**
     * 歩数
     */
    private String mDetailStepCountFormat = null;

    /**
     * 歩数の達成率
     */
    private String mDetailStepCountPercentFormat = null;

    /**
     * 消費カロリー
     */
    private String mDetailCalorieConsumedFormat = null;

    /**
     * 目標歩数
     */
    private int mTargetSteps = 0;

    /**
     * 通常背景色
     */
    private int mDayBackgroundColor = 0;

    /**
     * 本日背景色
     */
    private int mTodayBackgroundColor = 0;

    // endregion


    // region initialize view

    /**
     * コンストラクタ
     *
     * @param view     Rootとなる View
     * @param listener ボタンクリックイベント
     */
    public ActivityMonthPresenter(View view, View.OnClickListener listener) {
        // タイトル
        mTitleView = view.findViewById(R.id.mdw_view_calendar_year_month);
        FontUtil.setFont(mTitleView, FontUtil.OSWALD_REGULAR);

        // 詳細ボタン
        getTargetView(view, CALENDAR_DETAIL_BUTTON_ID, listener);

        // 日付関連
        for (int layoutId : DAY_RESOURCES) {
            // Each ID in DAY_RESOURCES must exist under the root, because getTargetView calls
            // setOnClickListener on the lookup result without a null check.
            View dayView = getTargetView(view, layoutId, listener);
            FontUtil.setFont(dayView, FontUtil.OSWALD_MEDIUM);
            // The cells are cached so setDayLayout can reach a cell by its layout ID on every
            // refresh without searching the tree again.
            mViewMap.put(layoutId, dayView);
        }

        // チェック対象無効化
        mViewMap.put(CHECK_DISABLE_LINE_ID, view.findViewById(CHECK_DISABLE_LINE_ID));
        // The sixth row and its divider are kept so setDayLayout can hide or restore them,
        // depending on whether that row starts inside the month.
        mViewMap.put(CHECK_DISABLE_LINE_DIVIDER_ID, view.findViewById(CHECK_DISABLE_LINE_DIVIDER_ID));

        // カレンダースクロールエリア
        mViewMap.put(CALENDAR_SCROLL_AREA_LAYOUT_ID, view.findViewById(CALENDAR_SCROLL_AREA_LAYOUT_ID));

        // カレンダー詳細エリア
        mViewMap.put(CALENDAR_DETAIL_LAYOUT_ID, view.findViewById(CALENDAR_DETAIL_LAYOUT_ID));

        // カレンダー詳細エリア 歩数
        View detailTextView = view.findViewById(CALENDAR_DETAIL_STEP_COUNT_ID);
        FontUtil.setFont(detailTextView, FontUtil.OSWALD_REGULAR);
        mViewMap.put(CALENDAR_DETAIL_STEP_COUNT_ID, detailTextView);

        // カレンダー詳細エリア 歩数の達成率
        mViewMap.put(CALENDAR_DETAIL_STEP_COUNT_PERCENT_ID, view.findViewById(CALENDAR_DETAIL_STEP_COUNT_PERCENT_ID));


        // カレンダー詳細エリア 消費カロリー
        detailTextView = view.findViewById(CALENDAR_DETAIL_CALORIE_CONSUMED_ID);
        FontUtil.setFont(detailTextView, FontUtil.OSWALD_REGULAR);
        mViewMap.put(CALENDAR_DETAIL_CALORIE_CONSUMED_ID, detailTextView);

        // カレンダー詳細エリア 詳細ボタン
        mViewMap.put(CALENDAR_DETAIL_BUTTON_ID, view.findViewById(CALENDAR_DETAIL_BUTTON_ID));

        // カレンダーヘッダ
        FontUtil.setFont(view.findViewById(R.id.mdw_view_calendar_header_sun), FontUtil.OSWALD_LIGHT);
        FontUtil.setFont(view.findViewById(R.id.mdw_view_calendar_header_mon), FontUtil.OSWALD_LIGHT);
        FontUtil.setFont(view.findViewById(R.id.mdw_view_calendar_header_tue), FontUtil.OSWALD_LIGHT);
        FontUtil.setFont(view.findViewById(R.id.mdw_view_calendar_header_wed), FontUtil.OSWALD_LIGHT);
        FontUtil.setFont(view.findViewById(R.id.mdw_view_calendar_header_thu), FontUtil.OSWALD_LIGHT);
        FontUtil.setFont(view.findViewById(R.id.mdw_view_calendar_header_fri), FontUtil.OSWALD_LIGHT);
        FontUtil.setFont(view.findViewById(R.id.mdw_view_calendar_header_sat), FontUtil.OSWALD_LIGHT);
    }

    /**
     * Despite its name this is a plain Thread: it builds the model off the UI thread and hands the
     * result to the UI thread for drawing.
     */
    private class ActivityMonthModelAsyncTask extends Thread {

        /**
         * Activity
         */
        private final FragmentActivity mActivity;

        /**
         * 初期表示の「基準日」
         */
        private Calendar mBase;

        /**
         * コンストラクタ
         */
        public ActivityMonthModelAsyncTask(FragmentActivity activity, Calendar base) {
            mActivity = activity;
            mBase = base;
        }

        @Override
        public void run() {
            // 非同期処理
            final ActivityMonthModel model = createModel(mBase);
            // This check runs after the model is built, so a screen that finished during the load,
            // or a presenter with no observer yet, gets no view update.
            if (mObserver != null && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                // 表示処理
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // refreshModel touches views, so it must run on the UI thread. It receives
                        // the same base Calendar that was used to build the model.
                        refreshModel(model, mBase);
                    }
                });
            }
        }
    }

    /**
     * 初期化
     *
     * @param activity 呼び出し元のActivity
     * @param calendar 開始月
     */
    public void initializeViews(FragmentActivity activity, Calendar calendar) {
        // 書式文字列を用意
        mDetailStepCountFormat = activity.getString(R.string.mdw_step_count);
        // These strings are used by String.format in setDayItemSelected, so initializeViews must
        // run before any day can be selected.
        mDetailStepCountPercentFormat = activity.getString(R.string.mdw_step_count_percent);
        mDetailCalorieConsumedFormat = activity.getString(R.string.mdw_calorie_consumed);

        // 背景色
        mDayBackgroundColor = activity.getResources().getColor(R.color.mdw_calendar_day_background);
        // The two colors are applied to each cell in setDayLayout. Only today's cell gets the
        // second color.
        mTodayBackgroundColor = activity.getResources().getColor(R.color.mdw_calendar_today_background);

        // タイトル更新
        CharSequence text = CalendarUtil.getActivityCalendarTitleDisplayDate(activity, calendar.getTime());
        mTitleView.setText(text);

        // 月の情報の非同期取得
        new ActivityMonthModelAsyncTask(activity, calendar).start();
    }

    /**
     * Model作成
     *
     * @param calendar 対象月
     * @return 月のModel
     */
    private ActivityMonthModel createModel(Calendar calendar) {

        // Runs on the worker thread. Calendar.JANUARY is 0, so the month passed is the zero-based
        // Calendar month; for March that is 2.
        return ActivityDataUseCase.getActivityMonthModelWithMissionLogFlag(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + Calendar.JANUARY);
    }

    /**
     * Modelを用いた表示更新
     *
     * @param model    対象Model
     * @param calendar 設定する View の月の基準となる Calendar
     */
    private void refreshModel(ActivityMonthModel model, Calendar calendar) {
        // The calorie value and birthday feed only the placeholder models built for cells outside
        // the displayed month.
        long targetCalorie = ActivityDataCache.getCalorieCountLastTime();
        Calendar birthdayCalendar = MDWProfileSettingUseCase.getCalendarOfBirth(MDWProfileSettingUseCase.getProfileData().getBirthday());
        List<ActivityDayModel> dayList = model.getDayList();

        // 目標ステップは月表示の時は1.0f固定
        mTargetSteps = ActivityDetailUseCase.getTargetSteps(1, 1.0f);

        // Adding JANUARY (0) leaves the zero-based month unchanged. This matches the raw MONTH
        // value that setDayLayout compares against.
        int targetMonth = calendar.get(Calendar.MONTH) + Calendar.JANUARY;

        // 一日目の0時の情報（曜日に合わせて足す日数を設定）
        Calendar workCalendar = (Calendar) calendar.clone();
        workCalendar.set(Calendar.DATE, 1);
        // SUNDAY is 1, so this steps back to the grid's first Sunday. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4), the date moves back 3 days; if the 1st is a Sunday, it does not move.
        workCalendar.add(Calendar.DATE, (Calendar.SUNDAY - workCalendar.get(Calendar.DAY_OF_WEEK)));

        // ResourceからViewを取得して表示処理
        int dataIndex = 0;
        for (int resource : DAY_RESOURCES) {
            // 一致する日付のものだけ作成
            ActivityDayModel dayModel;
            // The cell's month, not its index, decides whether it takes the next list entry.
            // Leading days from the previous month therefore use no entries.
            if (workCalendar.get(Calendar.MONTH) + Calendar.JANUARY == targetMonth) {
                dayModel = dayList.get(dataIndex);
                dataIndex++;
            } else {
                // Days outside the month get a freshly built model from the cell's date with null
                // and -1 values, so setDayLayout and the click tag still have a date to work with.
                dayModel = new ActivityDayModel(workCalendar, null, -1.0f, -1.0f, birthdayCalendar, targetCalorie);
            }

            // 今日以降のものはレイアウト上の表示やClickできないようにセットしていく
            if (!setDayLayout(resource, targetMonth, dayModel)) {
                // setDayLayout returns false only for the first cell of row six when that cell
                // falls outside the month. The rest of that row is hidden with it and is not
                // styled.
                break;
            }

            // 次のループ用に+1日
            workCalendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * オブザーバをセット
     */
    public void setObserver(ActivityMonthObserver observer) {
        // Both the worker thread and dayLayoutClicked read this. With a null observer the month is
        // never drawn and day clicks are ignored.
        mObserver = observer;
    }

    /**
     * アイテムセレクトの取り消し
     */
    public void clearItem() {
        // アイテムセレクト
        setDayItemSelected(mSelectedView, false, null);
    }

    /**
     * アイテムセレクト
     *
     * @param view     View
     * @param activity Activity
     */
    public void selectItem(View view, FragmentActivity activity) {
        // アイテムセレクト
        if (view.getId() == CALENDAR_DETAIL_BUTTON_ID) {
            // 詳細ボタン
            onDetailButton(view, activity);
        } else {
            // 日付
            dayLayoutClicked(view);
        }
    }

    /**
     * Viewを取得してクリックイベントをセット
     *
     * @param layout    対象Layout
     * @param listener  ボタンクリックイベント
     * @param findResId レイアウトをFindするためのリソースID
     * @return 取得したView
     */
    private static View getTargetView(View layout, int findResId, View.OnClickListener listener) {

        final View result = layout.findViewById(findResId);
        // Every view fetched through this method shares the one listener, which is expected to
        // pass the clicked view to selectItem.
        result.setOnClickListener(listener);
        return result;
    }

    /**
     * 日付毎の情報付加
     *
     * @param resId FindResourceId
     * @param month 表示中の月
     * @param model ActivityDayModel
     * @return 以降の日付を続けて設定する場合はtrue
     */
    private boolean setDayLayout(int resId, int month, ActivityDayModel model) {

        // 日付を取得
        final int day = model.getDay().get(Calendar.DATE);
        // 月が一致する場合はそのViewを有効化して日付設定
        boolean isEnabled;
        // Both sides are zero-based months, so equality means the cell belongs to the displayed
        // month.
        if (month == model.getDay().get(Calendar.MONTH)) {
            isEnabled = true;

            // 最初の一つならば行を表示
            if (CHECK_DISABLE_LINE_START_ID == resId) {
                // Restores the sixth row in case an earlier refresh of a shorter month had removed
                // it. A 31-day month starting on Saturday puts day 31 in cell 37, which is the
                // second cell of row six.
                mViewMap.get(CHECK_DISABLE_LINE_ID).setVisibility(View.VISIBLE);
                mViewMap.get(CHECK_DISABLE_LINE_DIVIDER_ID).setVisibility(View.VISIBLE);
            }
        } else {
            isEnabled = false;

            // 最初の一つならば、これ以上Viewを作る必要がない
            if (CHECK_DISABLE_LINE_START_ID == resId) {
                // A 30-day month starting on Sunday ends in cell 30, so row six starts in the next
                // month and the row is removed entirely.
                mViewMap.get(CHECK_DISABLE_LINE_ID).setVisibility(View.GONE);
                mViewMap.get(CHECK_DISABLE_LINE_DIVIDER_ID).setVisibility(View.GONE);
                return false;
            }
        }

        // 使用するViewを取得する
        View rootView = mViewMap.get(resId);
        // The model stored here is what dayLayoutClicked reads back and what setDayItemSelected
        // passes on to the detail button.
        rootView.setTag(model);
        rootView.setVisibility(View.VISIBLE);

        // 設定上のタイムゾーンでの現在日時
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // Builds a fixed-offset zone whose raw offset comes from the home settings, so "now" is
        // judged in the configured zone rather than the device's zone.
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar now = Calendar.getInstance(timeZone);
        // The configured time difference is subtracted from the system clock before computing
        // "now".
        now.setTimeInMillis(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime());

        // 本日の日付に対して背景色を変更
        boolean invalid;
        // The year, month and date fields are compared field by field, each read in its own
        // Calendar's zone, to decide whether the cell is today.
        if (model.getDay().get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && model.getDay().get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && model.getDay().get(Calendar.DATE) == now.get(Calendar.DATE)) {
            rootView.setBackgroundColor(mTodayBackgroundColor);
            invalid = false;
        } else {
            rootView.setBackgroundColor(mDayBackgroundColor);
            // Today is never marked invalid. Any other day whose instant lies after "now" is
            // treated as a future day.
            invalid = model.getDay().after(now);
        }

        // 日付名
        TextView dayNameView = rootView.findViewById(R.id.mdw_view_calendar_day_name);
        FontUtil.setFont(dayNameView, FontUtil.OSWALD_MEDIUM);
        // The enabled flag is the gate that dayLayoutClicked checks, so cells outside the month
        // cannot be selected.
        dayNameView.setEnabled(isEnabled);
        dayNameView.setText(String.valueOf(day));

        // 棒グラフ
        View dayGraph = rootView.findViewById(R.id.mdw_calendar_day_graph);
        View dayActivity = rootView.findViewById(R.id.mdw_view_calendar_day_is_activity);

        // 月データ内 （リサイクルされているViewにデータを設定します）
        if (isEnabled) {

            // Cells are reused across refreshes, so every branch sets both the graph and the icon
            // visibility explicitly.
            if (invalid) {

                // 未来日を考慮
                dayGraph.setVisibility(View.INVISIBLE);
                dayActivity.setVisibility(View.INVISIBLE);
            } else {
                // Only past or current in-month days get a bar. setDayItemSelected later relies on
                // the bar's visibility to decide whether to open the detail panel.
                displayDayGraph(dayGraph, model);

                // 活動履歴アイコン表示
                if (model.isActivity()) {
                    dayActivity.setVisibility(View.VISIBLE);
                } else {
                    dayActivity.setVisibility(View.INVISIBLE);
                }
            }

        } else {

            // 月データ外
            dayGraph.setVisibility(View.INVISIBLE);
            dayActivity.setVisibility(View.INVISIBLE);
        }

        return true;
    }


    /**
     * 棒グラフへデータをセットして表示
     */
    private void displayDayGraph(View dayGraph, ActivityDayModel model) {

        // 全体の幅（目標歩数を基準に算出）
        float paddingWight = mTargetSteps * 59 / 31;
        // The full bar width is integer math before the float conversion: a target of 10000 gives
        // 590000 / 31 = 19032. In every branch, padding plus achieved plus over equals this width.
        float percentWight = model.getStepCount();
        float overWight;

        // 全体の幅以上に達成
        if (paddingWight <= percentWight) {

            // 空白なし、残りはオーバー分
            percentWight = mTargetSteps;
            // Steps at or above the full width, e.g. 25000 against 10000: achieved 10000, over
            // 9032, no padding. The bar is capped at full width.
            overWight = paddingWight - mTargetSteps;
            paddingWight = 0.0f;
        }
        // 目標を超えているが全体の幅未満
        else if (mTargetSteps < percentWight) {
            // For 15000 steps: padding 19032 - 15000 = 4032, over 5000, achieved 10000.
            paddingWight -= percentWight;
            overWight = percentWight - mTargetSteps;
            percentWight = mTargetSteps;
        }
        // 目標未達成
        else {
            // For 4000 steps: padding 15032, achieved 4000. For zero or negative counts, achieved
            // is forced to 0 and the padding keeps the full width.
            if (percentWight <= 0.0f) {
                // 歩数=0なら0 （空白の分は存在するので考慮）
                percentWight = 0.0f;
            } else {
                paddingWight -= percentWight;
            }
            // この場合オーバー分は考慮なし
            overWight = 0.0f;
        }

        // 非表示化
        dayGraph.setVisibility(View.GONE);

        // Weights are written only when positive. A zero part is set to GONE below, and a GONE
        // view takes no space in a LinearLayout, so a stale weight left on it does not matter.
        View dayGraphBackground = dayGraph.findViewById(R.id.mdw_calendar_day_graph_background);
        View dayGraphTarget = dayGraph.findViewById(R.id.mdw_calendar_day_graph_target);
        View dayGraphOver = dayGraph.findViewById(R.id.mdw_calendar_day_graph_over);

        // 空白WEIGHT設定
        if (paddingWight > 0.0f) {
            ((LinearLayout.LayoutParams) dayGraphBackground.getLayoutParams()).weight = paddingWight;
        }

        // 達成WEIGHT設定
        if (percentWight > 0.0f) {
            ((LinearLayout.LayoutParams) dayGraphTarget.getLayoutParams()).weight = percentWight;
        }

        // オーバーWEIGHT設定
        if (overWight > 0.0f) {
            ((LinearLayout.LayoutParams) dayGraphOver.getLayoutParams()).weight = overWight;
        }

        // 空白は0ではないなら表示
        if (paddingWight > 0.0f) {
            dayGraphBackground.setVisibility(View.VISIBLE);
        } else {
            dayGraphBackground.setVisibility(View.GONE);
        }
        // 達成は0ではないなら表示
        if (percentWight > 0.0f) {
            dayGraphTarget.setVisibility(View.VISIBLE);
        } else {
            dayGraphTarget.setVisibility(View.GONE);
        }
        // オーバーは0ではないなら表示
        if (overWight > 0.0f) {
            dayGraphOver.setVisibility(View.VISIBLE);
        } else {
            dayGraphOver.setVisibility(View.GONE);
        }

        // 全体的な表示
        dayGraph.setVisibility(View.VISIBLE);
    }

    /**
     * 選択Item設定（親Layoutのセット）
     *
     * @param itemLayout 選択に変わる実際のTarget Item
     * @param isSelected 選択か選択外か
     * @param model      選択した日付Model
     */
    private void setDayItemSelected(View itemLayout, boolean isSelected, final ActivityDayModel model) {

        // 選択有効無効 （見た目のみ）
        if (itemLayout != null) {
            // Only the selector's selected state changes here. This part runs both when selecting
            // and when deselecting.
            itemLayout.findViewById(R.id.mdw_view_calendar_day_selector).setSelected(isSelected);
        }

        // 選択時
        if (isSelected) {

            // グラフが表示されている日付のみ詳細を表示
            if (itemLayout != null && itemLayout.findViewById(R.id.mdw_calendar_day_graph).getVisibility() == View.VISIBLE) {
                // 選択したViewを保持しておくことで次回の表示に反映する
                mSelectedView = itemLayout;
                // スクロールに対する対応
                mViewMap.get(CALENDAR_SCROLL_AREA_LAYOUT_ID).setScrollY(0);
                // 詳細枠設定
                mViewMap.get(CALENDAR_DETAIL_LAYOUT_ID).setVisibility(View.VISIBLE);
                // 詳細ボタン設定
                View detailView = mViewMap.get(CALENDAR_DETAIL_BUTTON_ID);
                // The detail button carries the day model so onDetailButton can open that day
                // without keeping its own reference.
                detailView.setVisibility(View.VISIBLE);
                detailView.setTag(model);

                // The percentage below divides by mTargetSteps, so refreshModel must have set it
                // before any day can be selected.
                long stepCount = model.getStepCount();
                // The step count is a long, so steps * 100 cannot overflow int. The result is truncated: 12345
                // steps against 10000 gives 123. A target of 0 would throw ArithmeticException.
                long stepPercent = model.getStepCount() * 100 / mTargetSteps;

                // 詳細情報設定
                String stepCountText = String.format(Locale.US, mDetailStepCountFormat, stepCount);
                ((TextView) mViewMap.get(CALENDAR_DETAIL_STEP_COUNT_ID)).setText(stepCountText);
                // Locale.US fixes the number format of the step values regardless of device
                // settings.
                String stepCountPercentText = String.format(Locale.US, mDetailStepCountPercentFormat, stepPercent);
                ((TextView) mViewMap.get(CALENDAR_DETAIL_STEP_COUNT_PERCENT_ID)).setText(stepCountPercentText);
                // Formatting with Locale.US and "%.0f" rounds half up to ASCII digits that
                // Integer.parseInt can read; 123.5 becomes "124", then 124. The final text then
                // uses the default locale.
                String calorieText = String.format(Locale.US, "%.0f", model.getCalorieConsumed());
                String calorieConsumedText = String.format(Locale.getDefault(), mDetailCalorieConsumedFormat, Integer.parseInt(calorieText));
                ((TextView) mViewMap.get(CALENDAR_DETAIL_CALORIE_CONSUMED_ID)).setText(calorieConsumedText);

                // Returning here skips the deselect block below. A selected cell without a visible
                // bar falls through to it, so the panel closes but the cell is still stored as
                // mSelectedView.
                return;
            }
        }

        // 未選択
        // 選択したViewを保持しておくことで次回の表示に反映する
        mSelectedView = itemLayout;
        // スクロールに対する対応
        mViewMap.get(CALENDAR_SCROLL_AREA_LAYOUT_ID).setScrollY(0);
        // 詳細枠設定
        mViewMap.get(CALENDAR_DETAIL_LAYOUT_ID).setVisibility(View.GONE);
        // 詳細ボタン設定
        mViewMap.get(CALENDAR_DETAIL_BUTTON_ID).setVisibility(View.INVISIBLE);
    }

    /**
     * 詳細ボタンのクリック
     *
     * @param view     クリックしたView
     * @param activity 呼び出し元のActivity
     */
    private void onDetailButton(View view, FragmentActivity activity) {

        // 連打防止
        if (LockUtil.isLocked()) {
            // Presses are ignored while LockUtil reports a lock. This press takes the lock before
            // the tag is inspected.
            return;
        }

        LockUtil.lock();

        // 詳細画面
        Object tag = view.getTag();

        // The tag is the model set in setDayItemSelected. The date is cloned so the detail screen
        // gets its own Calendar instance.
        if (tag instanceof ActivityDayModel) {

            // Modelの取得
            ActivityDayModel dayModel = (ActivityDayModel) tag;

            // 詳細画面表示
            Calendar detailCalendar = (Calendar) dayModel.getDay().clone();

            // 詳細画面起動
            activity.startActivity(ActivityDetailActivity.createIntent(activity, detailCalendar, false));
        }
    }

    /**
     * 日付Itemクリックした場合の処理
     *
     * @param view クリックしたItem
     */
    private void dayLayoutClicked(View view) {

        // 選択した日付に対して処理
        Object tag = view.getTag();
        // The day-name view's enabled state, set in setDayLayout, separates in-month cells from
        // the rest.
        View textView = view.findViewById(R.id.mdw_view_calendar_day_name);

        // 有効な日付のみ
        if (mObserver != null && tag instanceof ActivityDayModel && textView != null && textView.isEnabled()) {

            // The previous cell is deselected before the observer is asked. A refusal therefore
            // still leaves the detail panel closed.
            ActivityDayModel model = (ActivityDayModel) tag;

            // セレクトを元に戻す
            setDayItemSelected(mSelectedView, false, null);


            // オブザーバが選択を許可した場合のみ選択
            if (mObserver.onClickCalendarDay(model)) {
                // Selection is applied only when the observer approves. Even then the detail panel
                // opens only if this cell's bar is visible.
                setDayItemSelected(view, true, model);

            }
        }
    }

    // endregion

}
