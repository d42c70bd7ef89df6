/*
 * Acts as the container for the walkthrough pager. onCreateView inflates the layout and creates a
 * WalkThroughPresenter, passing this fragment as both the click listener and the page-change
 * listener. The presenter then sets up the views with the child fragment manager. From then on,
 * back presses, page selections and clicks are all forwarded to that presenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.walkthrough.WalkThroughPresenter;

public class WalkThroughFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Stays null until onCreateView runs; onBackPressed, onPageSelected and onClick dereference
     * it, so they rely on the view having been created first.
     */
    private WalkThroughPresenter mPresenter = null;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; code creates
     * it through newInstance.
     */
    public WalkThroughFragment() {
    }

    /* ------------------------------------------------------------------ *\
    |* Public: Factory
    \* ------------------------------------------------------------------ */

    public static WalkThroughFragment newInstance() {
        Bundle args = new Bundle();

        WalkThroughFragment fragment = new WalkThroughFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /* ------------------------------------------------------------------ *\
    |* Override method - Fragment
    \* ------------------------------------------------------------------ */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, the layout_ attributes on the layout's root are not applied against
        // the container.
        View view = inflater.inflate(R.layout.stw_fragment_walk_through, null);

        // This fragment is passed twice: once as the OnClickListener and once as the
        // OnPageChangeListener.
        mPresenter = new WalkThroughPresenter(view, this, this);
        // A child manager ties the page fragments to this fragment's lifecycle rather than to the
        // activity's.
        FragmentManager childFragmentManager = getChildFragmentManager();
        mPresenter.initializeViews(childFragmentManager);

        return view;
    }

    /* ------------------------------------------------------------------ *\
    |* Public methods
    \* ------------------------------------------------------------------ */

    public void onBackPressed() {
        // Passes getActivity(), which is null if the fragment is not attached at that moment.
        mPresenter.onBackPressed(getActivity());
    }

    /* ------------------------------------------------------------------ *\
    |* Override method - OnPageChangeListener
    \* ------------------------------------------------------------------ */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPresenter.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /* ------------------------------------------------------------------ *\
    |* Override method - OnClickListener
    \* ------------------------------------------------------------------ */

    @Override
    public void onClick(View view) {
        // Every click the presenter has wired to this listener arrives here with the clicked view.
        mPresenter.selectItem(view, getActivity());
    }
}
