/*
 * Base pager adapter for the activity detail screen, built on FragmentStatePagerAdapter.
 * Subclasses supply the page count and the fragment for each page, and map between a calendar date
 * and a page index in both directions. The base class remembers which fragment is currently
 * primary. Whenever the primary page changes, it calls clearItem on the page being left, so that
 * page is reset before it is shown again.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail.ActivityDetailBaseFragment;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail.ActivityDetailBaseSingleFragment;

import java.util.Calendar;

/**
 * 詳細画面の詳細表示基本フラグメントクラス
 *
 */
public abstract class ActivityDetailBaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fragment last reported as the primary page; it is null until the first setPrimaryItem call,
     * so nothing is cleared on that first call.
     */
    private Fragment mCurrentFragment = null;

    /**
     * コンストラクタ
     *
     * @param fm ActivityDetailActivity で設定された、FragmentManager
     */
    ActivityDetailBaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * ページ数を取得します。
     *
     * @return ページ数
     */
    @Override
    public abstract int getCount();

    @NonNull
    @Override
    public abstract Fragment getItem(int position);

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        // setPrimaryItem can be called again with the same object, so clearing runs only when the
        // primary fragment actually changes; fragments of other types are just replaced without
        // clearing.
        if (fragment != mCurrentFragment) {
            if (mCurrentFragment instanceof ActivityDetailBaseFragment) {
                // 以前のフラグメントが ActivityDetailBaseFragment の場合、
                // 表示項目クリア処理を行う。
                ActivityDetailBaseFragment baseFragment = (ActivityDetailBaseFragment) mCurrentFragment;
                baseFragment.clearItem();
            } else if (mCurrentFragment instanceof ActivityDetailBaseSingleFragment) {
                // 以前のフラグメントが ActivityDetailBaseSingleFragment の場合、
                // 表示項目クリア処理を行う。
                ActivityDetailBaseSingleFragment baseFragment = (ActivityDetailBaseSingleFragment) mCurrentFragment;
                baseFragment.clearItem();
            }
            mCurrentFragment = fragment;
        }
    }

    /**
     * カレンダーからページ数に変換します。
     *
     * @param calendar タップしたActivityDayのカレンダー
     * @return スライドしたページ数
     */
    public abstract int getPage(Calendar calendar);

    /**
     * ページ数からカレンダーに変換します。
     *
     * @param position スライドしたページ
     * @return タップしたActivityDay設定のカレンダー
     */
    public abstract Calendar getCalendar(int position);
}
