package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailDayPresenter;

import java.util.Calendar;

/**
 * 歩数計 アクティビティ詳細（フラグメント） ページャアダプタ（日）
 *
 */
public class ActivityDetailDayFragmentPagerAdapter extends ActivityDetailBaseFragmentPagerAdapter {

    /**
     * コンストラクタ
     * @param fm FragmentManager
     */
    public ActivityDetailDayFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * ページ総数を取得する
     * @return 総ページ数
     */
    @Override
    public int getCount() {
        // The page count is fixed. Positions 0 to 36523 map to dates through the presenter.
        return 36524;
    }

    /**
     * ページに配置するフラグメントを作成する
     * @param position ページ位置
     * @return フラグメント
     */
    @Override
    public Fragment getItem(int position) {
        // Each page gets a new fragment for its date, and the state adapter keeps only nearby
        // pages alive.
        return ActivityDetailDayFragment.newInstance(getCalendar(position));
    }

    /**
     * 対象日付から該当の位置を取得する
     * @param calendar 対象日付
     * @return ページ位置
     */
    @Override
    public int getPage(Calendar calendar) {
        // Date-to-position and position-to-date conversions both live in the presenter and must
        // stay inverse to each other.
        return ActivityDetailDayPresenter.getPage(calendar);
    }

    /**
     * ページ位置から対象日付を取得する
     * @param position ページ位置
     * @return 対象日付
     */
    @Override
    public Calendar getCalendar(int position) {
        return ActivityDetailDayPresenter.getCalendar(position);
    }
}
