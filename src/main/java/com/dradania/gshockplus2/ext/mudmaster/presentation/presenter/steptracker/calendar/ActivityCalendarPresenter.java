/*
 * Connects the activity calendar screen's title, back button, month pager and previous/next month
 * arrows, all found under a root view, to the caller's click and page-change listeners. After
 * construction, initializeViews attaches an ActivityMonthPagerAdapter and jumps to the page for a
 * given Calendar. selectItem handles a clicked view by leaving the screen or moving one month.
 * onPageSelected, like initializeViews, dims an arrow to 0.45 alpha on the first or last page.
 * onClickCalendarDay tells whether a tapped day belongs to the month on the current page.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar.ActivityMonthPagerAdapter;

import java.util.Calendar;

/**
 * アクティビティカレンダー(Presenter)
 */
public class ActivityCalendarPresenter {

    /**
     * カレンダーのページ切り替えエリア(前・翌)
     */
    private View mMonthBackButton;
    private View mMonthNextButton;

    /**
     * ボタンアルファ
     */
    private static final float ENABLE_PAGE_BUTTON_ALPHA = 1.0f;
    /**
     * The arrows are only dimmed at the first or last page, not disabled, so they still receive
     * clicks.
     */
    private static final float DISABLE_PAGE_BUTTON_ALPHA = 0.45f;

    // 月毎の表示部分
    private ViewPager mViewPager;

    /**
     * コンストラクタ.
     *
     * @param v                             ルートView
     * @param clickListener                 クリックリスナー
     * @param pageChangeListener            ページ切り替え時のリスナ
     */
    public ActivityCalendarPresenter(View v,
                                     View.OnClickListener clickListener,
                                     ViewPager.OnPageChangeListener pageChangeListener)
    {
        // タイトル
        TextView title = v.findViewById(R.id.mdw_activity_calendar_title);
        FontUtil.setFont(title, FontUtil.OSWALD_DEMI_BOLD);
        // 戻る
        getTargetView(v, R.id.mdw_activity_calendar_back, clickListener);
        // 年月表示ViewPager
        mViewPager = v.findViewById(R.id.mdw_activity_calendar_pager);
        // addOnPageChangeListener adds to any listeners already on the pager rather than replacing
        // them.
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // 1Month毎のカレンダースクロール矢印(左)
        mMonthBackButton = getTargetView(v, R.id.mdw_calendar_month_back, clickListener);
        // 1Month毎のカレンダースクロール矢印(右)
        mMonthNextButton = getTargetView(v, R.id.mdw_calendar_month_next, clickListener);
    }

    /**
     * 画面の初期化.
     *
     * @param fm        FragmentManager
     * @param c         Calendar
     */
    public void initializeViews(FragmentManager fm, Calendar c) {
        // カレンダー初期化
        ActivityMonthPagerAdapter adapter = new ActivityMonthPagerAdapter(fm);
        // The page number for the given month is computed before the adapter is attached, then set
        // without animation.
        int page = ActivityMonthPagerAdapter.getPage(c);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(page, false);
        // ボタン初期化
        if (page <= 0) {
            mMonthBackButton.setAlpha(DISABLE_PAGE_BUTTON_ALPHA);
        } else {
            mMonthBackButton.setAlpha(ENABLE_PAGE_BUTTON_ALPHA);
        }
        // Index getCount() - 1 is the last page, so with a single page both arrows are dimmed.
        if (page >= adapter.getCount() - 1) {
            mMonthNextButton.setAlpha(DISABLE_PAGE_BUTTON_ALPHA);
        } else {
            mMonthNextButton.setAlpha(ENABLE_PAGE_BUTTON_ALPHA);
        }
    }

    /**
     * ボタン押下時の処理.
     * @param v
     * @param activity
     */
    public void selectItem(View v, FragmentActivity activity) {

        int id = v.getId();

        // Dispatch is by view ID, so only the three views registered in the constructor have an
        // effect and any other view is ignored.
        if (id == R.id.mdw_activity_calendar_back) {
            back(activity);
        } else if (id == R.id.mdw_calendar_month_back) {
            pageBack();
        } else if (id == R.id.mdw_calendar_month_next) {
            pageNext();
        }
    }

    /**
     * カレンダーの日付押下時の判定.
     * @param model 押下された日付
     * @return 表示中の月の日付の場合true.
     */
    public boolean onClickCalendarDay(ActivityDayModel model) {
        // Only the MONTH fields are compared, so days from neighbouring months that appear on the
        // current page return false.
        Calendar calendar = ActivityMonthPagerAdapter.getCalendar(mViewPager.getCurrentItem());
        // 選択対象の月が含まれる場合のみ有効
        return calendar.get(Calendar.MONTH) == model.getDay().get(Calendar.MONTH);
    }

    /**
     * ページ切り替え時の処理.
     *
     * @param position  ページ位置
     */
    public void onPageSelected(int position) {
        if (position <= 0) {
            mMonthBackButton.setAlpha(DISABLE_PAGE_BUTTON_ALPHA);
        } else {
            mMonthBackButton.setAlpha(ENABLE_PAGE_BUTTON_ALPHA);
        }
        // This relies on initializeViews having attached the adapter.
        if (position >= mViewPager.getAdapter().getCount() - 1) {
            mMonthNextButton.setAlpha(DISABLE_PAGE_BUTTON_ALPHA);
        } else {
            mMonthNextButton.setAlpha(ENABLE_PAGE_BUTTON_ALPHA);
        }
    }

    /**
     * Viewを設定.
     *
     * @param root    ルートView
     * @param id    対象ID
     * @param cl    クリックリスナー
     * @return 対象View
     */
    private static View getTargetView(View root, int id, View.OnClickListener cl) {
        // The findViewById result is used unchecked, so each ID must exist under root.
        View v = root.findViewById(id);
        v.setOnClickListener(cl);
        return v;
    }

    /**
     * 戻るボタン押下.
     *
     * @param activity FragmentActivity
     */
    private void back(FragmentActivity activity) {
        activity.onBackPressed();
    }

    /**
     * 前月を表示.
     */
    private void pageBack() {
        // At page 0 this asks for page -1, which ViewPager clamps to the first page; the same
        // clamping applies past the last page in pageNext.
        int prev = mViewPager.getCurrentItem() - 1;
        mViewPager.setCurrentItem(prev, true);
    }

    /**
     * 翌月を表示.
     */
    private void pageNext() {
        int next = mViewPager.getCurrentItem() + 1;
        mViewPager.setCurrentItem(next, true);
    }

}
