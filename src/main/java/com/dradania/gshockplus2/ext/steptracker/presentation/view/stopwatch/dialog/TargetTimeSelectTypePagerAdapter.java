/*
 * Supplies ten TargetTimeSelectFragment pages to a view pager, one for each item value of a
 * TargetTimeEntity. getItem picks the stored time for the page position and numbers the page type
 * from 1, and setPrimaryItem tells a page when it becomes the current one so it can report the
 * change to its listener.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;

public class TargetTimeSelectTypePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must match the ten cases in getItem; a larger count would reach the default branch and
     * throw.
     */
    private static final int PAGES = 10;

    private final TargetTimeEntity mEntity;

    private Fragment mCurrentFragment = null;

    public TargetTimeSelectTypePagerAdapter(FragmentManager fm, TargetTimeEntity entity) {
        super(fm);
        mEntity = entity;
    }

    @Override
    public Fragment getItem(int position) {
        String time;
        switch (position) {
            case 0:
                time = mEntity.getItem1Val();
                break;
            case 1:
                time = mEntity.getItem2Val();
                break;
            case 2:
                time = mEntity.getItem3Val();
                break;
            case 3:
                time = mEntity.getItem4Val();
                break;
            case 4:
                time = mEntity.getItem5Val();
                break;
            case 5:
                time = mEntity.getItem6Val();
                break;
            case 6:
                time = mEntity.getItem7Val();
                break;
            case 7:
                time = mEntity.getItem8Val();
                break;
            case 8:
                time = mEntity.getItem9Val();
                break;
            case 9:
                time = mEntity.getItem10Val();
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Types run 1 to 10 while positions run 0 to 9, so position 3 builds a page of type 4
        // holding getItem4Val().
        return TargetTimeSelectFragment.newInstance(position + 1, time);
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        // setPrimaryItem can be called repeatedly for the same page, so the stored fragment makes
        // changePage run only when a different page becomes current.
        if (fragment != mCurrentFragment) {
            mCurrentFragment = fragment;
            if (fragment instanceof TargetTimeSelectFragment) {
                ((TargetTimeSelectFragment) fragment).changePage();
            }
        }
    }
}
