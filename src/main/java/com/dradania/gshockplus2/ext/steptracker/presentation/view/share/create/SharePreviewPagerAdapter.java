/*
 * Supplies the two share preview pages to a ViewPager through FragmentStatePagerAdapter, with step
 * tracker or interval content chosen by the constructor. getItem builds a SharePreviewFragment for
 * the position and applies the last chosen image. Each fragment it creates is added to mFragments,
 * so toggleColor and imageChange reach all of them. setPrimaryItem records the page on screen, and
 * getImage reads from it.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

public class SharePreviewPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGES = 2;

    // region Variables
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Set by setPrimaryItem and null until the pager first reports a primary page, so getImage
     * returns null before then.
     */
    private Fragment mCurrentFragment = null;
    private final int mType;
    private String mImagePath = null;
    /**
     * Last image chosen for the pages: at most one of path and id is set, and -1 means no id.
     */
    private int mImageId = -1;
    // endregion

    // region Step tracker and Location
    private final String mTitle;
    private final int mTotalStepCount;
    private final ArrayList<LocationModel> mLocationList;
    // endregion

    // region Interval
    private final IntervalEntity mIntervalEntity;
    // endregion

    public SharePreviewPagerAdapter(FragmentManager fm, String title, int totalStepCount, ArrayList<LocationModel> locationList) {
        super(fm);
        // type 1: step tracker
        mType = 1;
        mTitle = title;
        mTotalStepCount = totalStepCount;
        // Copies the list so later changes to the caller's list don't alter the pages;
        // locationList must not be null, or addAll throws.
        mLocationList = new ArrayList<>();
        mLocationList.addAll(locationList);

        mIntervalEntity = null;
    }

    public SharePreviewPagerAdapter(FragmentManager fm, IntervalEntity intervalEntity) {
        super(fm);
        // type 4: interval
        mType = 4;
        mTitle = null;
        mTotalStepCount = 0;
        mLocationList = null;

        mIntervalEntity = intervalEntity;
    }

    @Override
    public Fragment getItem(int position) {
        SharePreviewFragment fragment;
        // Position 0 gives PAGE_A, and any other position gives PAGE_B.
        if (mType == 1) {
            if (position == SharePreviewFragment.PAGE_A) {
                fragment = SharePreviewFragment.newInstance(SharePreviewFragment.PAGE_A, mTitle, mTotalStepCount, mLocationList);
            } else {
                fragment = SharePreviewFragment.newInstance(SharePreviewFragment.PAGE_B, mTitle, mTotalStepCount, mLocationList);
            }
        }
        else {
            if (position == SharePreviewFragment.PAGE_A) {
                fragment = SharePreviewFragment.newInstance(SharePreviewFragment.PAGE_A, mIntervalEntity);
            } else {
                fragment = SharePreviewFragment.newInstance(SharePreviewFragment.PAGE_B, mIntervalEntity);
            }
        }
        // The new fragment has arguments but no view yet, so this only writes the image into its
        // arguments and onCreateView applies it later. The path is preferred over the id, matching
        // the fragment.
        if(!TextUtils.isEmpty(mImagePath)) {
            fragment.imageChange(mImagePath);
        }
        else if(mImageId != -1) {
            fragment.imageChange(mImageId);
        }

        // Kept so later toggleColor and imageChange calls reach pages that were already created.
        mFragments.add(fragment);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentFragment) {
            mCurrentFragment = fragment;
        }
    }

    public void toggleColor() {
        for (Fragment fragment : mFragments) {
            if (fragment instanceof SharePreviewFragment) {
                ((SharePreviewFragment) fragment).toggleColor();
            }
        }
    }


    public void imageChange(String imagePath) {
        // Resetting the id makes pages created later by getItem use this path.
        mImagePath = imagePath;
        mImageId = -1;
        for (Fragment fragment : mFragments) {
            if (fragment instanceof SharePreviewFragment) {
                ((SharePreviewFragment) fragment).imageChange(imagePath);
            }
        }
    }

    public void imageChange(int imageId) {
        // Clearing the path makes getItem fall back to this id for new pages.
        mImagePath = null;
        mImageId = imageId;
        for (Fragment fragment : mFragments) {
            if (fragment instanceof SharePreviewFragment) {
                ((SharePreviewFragment) fragment).imageChange(imageId);
            }
        }
    }

    public Bitmap getImage() {
        if (mCurrentFragment instanceof SharePreviewFragment) {
            return ((SharePreviewFragment) mCurrentFragment).getImage();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Always two pages, matching PAGE_A and PAGE_B.
        return PAGES;
    }
}
