/*
 * Presents the all-items day view of the activity detail screen: a title with the formatted date,
 * and a RecyclerView whose adapter is built from that day's activity model. It also maps between
 * calendar dates and pager page indexes. Page 0 is 2000/1/1 in a time zone whose raw offset comes
 * from the home setting, so getPage and getCalendar invert each other. initializeViews must run
 * before clearItem, because the adapter that clearItem resets is only set there.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail.ActivityDetailDayListAdapter;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * ActivityDetail画面のDay(全選択)表示Presenterです。
 *
 */
public class ActivityDetailDayPresenter {
    /**
     * Number of day pages offered; positions run from 0 to PAGES - 1, each one day later than the
     * one before, starting at 2000/1/1.
     */
    public static final int PAGES = 13878;

    private final TextView mTitleView;
    private final RecyclerView mRecyclerView;

    /**
     * コンストラクタ
     *
     * @param rootView ルートビュー
     */
    public ActivityDetailDayPresenter(View rootView) {
        mTitleView = rootView.findViewById(R.id.mdw_fragment_activity_detail_common_title);
        FontUtil.setFont(mTitleView, FontUtil.OSWALD_REGULAR);
        mRecyclerView = rootView.findViewById(R.id.mdw_fragment_activity_detail_common_list);
    }

    /**
     * 表示項目をクリアします。
     */
    public void clearItem() {
        // Returns the list to its top and rebinds the first row; this relies on initializeViews
        // having already set the adapter.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.getAdapter().notifyItemChanged(0);
        }
    }

    /**
     * 各ViewContentsを設定します。
     *
     * @param context  コンテキスト
     * @param calendar 表示するカレンダー
     * @param handler  ハンドラ
     */
    public void initializeViews(final Context context, Calendar calendar, Handler handler) {
        CharSequence title = getTitle(context, calendar);
        mTitleView.setText(title);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ActivityDayModel activityDayModel = getActivityModel(calendar);

        ActivityDetailDayListAdapter adapter = ActivityDetailDayListAdapter.newInstance(context, title.toString(),
                activityDayModel, handler);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View view = recyclerView.getChildAt(0);
                recyclerView.getChildViewHolder(view);
            }
        });
    }

    /**
     * タイトルを取得します。
     *
     * @param context  コンテキスト
     * @param calendar タップしたカレンダー
     * @return タイトル
     */
    public static CharSequence getTitle(Context context, Calendar calendar) {
        return CalendarUtil.getActivityDetailTitleDisplayDate(context, calendar.getTime());
    }

    /**
     * カレンダーをもとにActivdtDayModelを生成します。
     *
     * @param calendar カレンダー
     * @return ActivityDayModel
     */
    @NonNull
    private static ActivityDayModel getActivityModel(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0) and is passed to the use case as is.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return ActivityDataUseCase.getActivityDayModelWithMissionLogFlag(year, month, day);
    }

    /**
     * カレンダーからページに変換します。
     *
     * @param calendar タップしたActivityDayのカレンダー
     * @return スライドしたページ数
     */
    public static int getPage(Calendar calendar) {
        int tapYear = calendar.get(Calendar.YEAR);
        int lackYears = tapYear - 2000;
        // Counts the days before the tapped year as 365 per year plus lackYears / 4. For a
        // non-leap year this is one short, and the 1-based DAY_OF_YEAR added below makes up the
        // difference; e.g. 2001/1/1 gives 365 + 0 + 1 = 366.
        int tapCount = lackYears * 365 + lackYears / 4;

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar yearCalendar = Calendar.getInstance((timeZone));
        yearCalendar.set(Calendar.YEAR, tapYear);
        yearCalendar.set(Calendar.MONTH, 11);
        yearCalendar.set(Calendar.DAY_OF_MONTH, 31);
        // December 31 being day 366 marks a leap year. In that case lackYears / 4 already counts
        // every earlier leap day, so one is taken off to make the result 0-based: 2004/1/1 gives
        // 1461 - 1 + 1 = 1461, and 2000/1/1 gives 0.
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
        // Adds position days to 2000/1/1, so position 366 is 2001/1/1; the time of day stays at
        // the current time because only date fields are set.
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
        // Same zone setup as getPage, so both conversions agree on where each day begins.
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }
}
