/*
 * Pager adapter base for the activity-detail pages: subclasses supply the pages and the mapping
 * between a page index and a calendar date, while this class tracks which page fragment the
 * ViewPager shows and tells the page being left to clear its content through clearItem.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Calendar;

public abstract class ActivityDetailBaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    // 現在のフラグメント
    private Fragment mCurrentFragment = null;

    /**
     * コンストラクタ
     *
     * @param fm フラグメントマネージャ
     */
    ActivityDetailBaseFragmentPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    /**
     * ページフラグメントの生成
     *
     * @param position ViewPager中の位置
     * @return ページフラグメント
     */
    public abstract Fragment getItem(int position);

    /**
     * ページ数の取得
     *
     * @return ページ数
     */
    public abstract int getCount();

    /**
     * 指定のカレンダーデータに対応するViewPagerのindexを取得
     *
     * @param calendar カレンダーデータ
     * @return index
     */
    public abstract int getPage(Calendar calendar);

    /**
     * 位置からカレンダーデータを取得
     *
     * @param position ViewPager中の位置
     * @return カレンダーデータ
     */
    public abstract Calendar getCalendar(int position);

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        super.setPrimaryItem(container, position, object);

        Fragment fragment = (Fragment) object;
        // Acts only when the primary page changes; repeated calls for the same page leave it
        // alone. On the first call mCurrentFragment is null, so nothing is cleared, and fragments
        // of any other type are tracked but never cleared.
        if (fragment != mCurrentFragment) {

            if (mCurrentFragment instanceof ActivityDetailBaseFragment) {
                ((ActivityDetailBaseFragment)mCurrentFragment).clearItem();
            } else if (mCurrentFragment instanceof ActivityDetailDaySingleFragment) {
                ((ActivityDetailDaySingleFragment)mCurrentFragment).clearItem();
            }

            mCurrentFragment = fragment;
        }
    }
}
