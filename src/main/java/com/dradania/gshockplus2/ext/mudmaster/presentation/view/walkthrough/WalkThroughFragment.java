/*
 * Holds the walk-through pager and hands every view event to a WalkThroughPresenter that is built
 * in onCreateView. The fragment is the click listener and page-change listener. It forwards page
 * selection, clicks and the back presses routed from WalkThroughActivity to the presenter,
 * together with the host activity. The presenter gets the view, this fragment in both listener
 * roles, and the two arguments set by newInstance.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.walkthrough.WalkThroughPresenter;

public class WalkThroughFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * This stays null until onCreateView runs. onBackPressed, onPageSelected and onClick all
     * dereference it, so they depend on the view having been created.
     */
    private WalkThroughPresenter mPresenter = null;
    private static final String ARGS_CALLED_FROM_SETTINGS = "called_from_settings";
    private static final String ARGS_CALLED_FROM_WATCH = "called_from_watch";

    /**
     * newInstance static メソッドでフラグメントのインスタンスを生成
     */
    public static WalkThroughFragment newInstance(final boolean isCalledFromSettings, final String computeType) {
        // The watch type is stored under the "called from watch" key; WalkThroughActivity passes
        // its watch-name extra here, which may be null.
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGS_CALLED_FROM_SETTINGS, isCalledFromSettings);
        bundle.putString(ARGS_CALLED_FROM_WATCH, computeType);
        WalkThroughFragment fragment = new WalkThroughFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mdw_fragment_walk_through, null);

        Bundle bundle = getArguments();

        boolean isFromMain;
        String isFromWatchType;
        if (bundle != null){
            isFromMain = bundle.getBoolean(ARGS_CALLED_FROM_SETTINGS, false);
            isFromWatchType = bundle.getString(ARGS_CALLED_FROM_WATCH);
        } else {
            // Without arguments the fragment acts as if it was not opened from settings and the
            // watch is a GG-B100.
            isFromMain = false;
            isFromWatchType = WalkThroughActivity.DEVICE_NAME_GG_B100;
        }
        mPresenter = new WalkThroughPresenter(view, this, this, isFromMain, isFromWatchType);

        // The child fragment manager keeps the pager's page fragments inside this fragment rather
        // than in the activity.
        final FragmentManager fragmentManager = getChildFragmentManager();
        mPresenter.initializeViews(fragmentManager);
        return view;
    }

    public void onBackPressed() {
        mPresenter.onBackPressed(getActivity());
    }

    @Override
    public void onPageSelected(int position) {
        mPresenter.onPageSelected(position);
    }

    /**
     * Scroll progress and scroll state are not needed; only the settled page in onPageSelected
     * reaches the presenter.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        mPresenter.selectItem(view, getActivity());
    }
}
