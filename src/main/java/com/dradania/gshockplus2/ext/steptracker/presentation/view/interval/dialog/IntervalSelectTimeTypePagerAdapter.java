/*
 * Supplies the five pages of the time dialog, one for each item of an IntervalEntity. getItem
 * reads the id and value string of the item matching the page index. It wraps them in an
 * IntervalTimeSelectFragment whose type is the page number. Being a state pager adapter, it can
 * drop off-screen pages and recreate them later through getItem. It also records the fragment most
 * recently made primary.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;

public class IntervalSelectTimeTypePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must equal the number of cases in getItem, since any position outside 0..4 throws.
     */
    private static final int PAGES = 5;

    private final IntervalEntity mEntity;
    private Fragment mCurrentFragment = null;

    public IntervalSelectTimeTypePagerAdapter(FragmentManager fragmentManager, IntervalEntity entity){
        super(fragmentManager);
        mEntity = entity;
    }

    @Override
    public Fragment getItem(int position) {
        int id;
        String time;
        switch(position){
            case 0:
                id = mEntity.getItem1Id();
                time = mEntity.getItem1Val();
                break;
            case 1:
                id = mEntity.getItem2Id();
                time = mEntity.getItem2Val();
                break;
            case 2:
                id = mEntity.getItem3Id();
                time = mEntity.getItem3Val();
                break;
            case 3:
                id = mEntity.getItem4Id();
                time = mEntity.getItem4Val();
                break;
            case 4:
                id = mEntity.getItem5Id();
                time = mEntity.getItem5Val();
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Shifts the zero-based index to a one-based type; for example, position 2 gives type 3
        // with item 3's id and value.
        return IntervalTimeSelectFragment.newInstance(position +1, id, time);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // object is the page fragment the adapter created or restored for this position.
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentFragment){
            mCurrentFragment = fragment;
        }
    }

    @Override
    public int getCount() {
        return PAGES;
    }
}
