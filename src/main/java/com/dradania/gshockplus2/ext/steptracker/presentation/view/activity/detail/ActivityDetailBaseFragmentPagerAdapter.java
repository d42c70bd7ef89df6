/*
 * Base pager adapter for the detail pages. Subclasses map page positions to dates with getCalendar
 * and back with getPage, and build the page fragment for each position. The base tracks which
 * fragment is primary and tells the previous one to clear its content when another page becomes
 * primary.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Calendar;

/**
 * 歩数計 アクティビティ詳細（フラグメント） ページャアダプタ基底
 *
 */
public abstract class ActivityDetailBaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /** 表示中ページ */
    private Fragment mCurrentFragment = null;

    /**
     * コンストラクタ
     * @param fm FragmentManager
     */
    ActivityDetailBaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * ページ総数を取得する
     * @return 総ページ数
     */
    @Override
    public abstract int getCount();

    /**
     * ページに配置するフラグメントを作成する
     * @param position ページ位置
     * @return フラグメント
     */
    @Override
    public abstract Fragment getItem(int position);

    /**
     * 対象日付から該当の位置を取得する
     * @param calendar 対象日付
     * @return ページ位置
     */
    public abstract int getPage(Calendar calendar);

    /**
     * 表示中フラグメントが変更された際に、それまで表示していたフラグメントのデータの破棄を行う
     * @param container ViewPager
     * @param position 新しく表示されたページ
     * @param object 新しく表示されたフラグメント
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager can call this repeatedly for the same page, so the identity check runs
        // clearItem once per change; e.g. moving from page 5 to 6 clears page 5's fragment and
        // records page 6's. On the first call the field is null, so nothing is cleared.
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentFragment) {
            // The two base fragment classes are unrelated Fragment subclasses, so each needs its
            // own cast; fragments of any other type are not cleared.
            if (mCurrentFragment instanceof ActivityDetailBaseFragment) {
                ((ActivityDetailBaseFragment)mCurrentFragment).clearItem();
            } else if (mCurrentFragment instanceof ActivityDetailBaseSingleFragment) {
                ((ActivityDetailBaseSingleFragment)mCurrentFragment).clearItem();
            }
            mCurrentFragment = fragment;
        }
    }

    public abstract Calendar getCalendar(int position);
}
