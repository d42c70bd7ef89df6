/*
 * Hosts the pager-based activity detail: the calendar passed to newInstance is kept in the
 * fragment arguments, ActivityDetailPresenter builds the screen from it and receives this fragment
 * as both click and page-change listener, and each page selection writes the date the presenter
 * reports back into the arguments. Clicks read that stored date, so they act on the page last
 * selected.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail.ActivityDetailPresenter;

import java.util.Calendar;

public class ActivityDetailFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ActivityDetailPresenter mPresenter          = null;

    private static final String  ARGS_KEY_CALENDAR = "calendar";

    /**
     * インスタンス生成
     *
     * @param calendar カレンダーデータ
     */
    public static ActivityDetailFragment newInstance(final Calendar calendar) {

        Bundle bundle = new Bundle();
        ActivityDetailFragment fragment = new ActivityDetailFragment();
        bundle.putSerializable(ARGS_KEY_CALENDAR, calendar);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Calendar calendar = (Calendar)getArguments().getSerializable(ARGS_KEY_CALENDAR);
        FragmentManager fragmentManager = getFragmentManager();

        View view = inflater.inflate(R.layout.mdw_fragment_activity_detail, null);
        // The presenter is given the fragment manager that hosts this fragment, while clicks pass
        // the child fragment manager.
        mPresenter = new ActivityDetailPresenter(view, calendar, fragmentManager, this, this);
        return view;
    }

    @Override
    public void onClick(View view) {

        Calendar calendar = (Calendar)getArguments().getSerializable(ARGS_KEY_CALENDAR);
        FragmentManager fragmentManager = getChildFragmentManager();

        mPresenter.selectItem(view, getActivity(), fragmentManager, calendar);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {

    }

    @Override
    public void onPageSelected(int position) {

        // Page events can arrive before onCreateView has created the presenter; those are ignored.
        if(mPresenter != null) {
            Calendar calendar = mPresenter.onPageSelected(position);
            if (calendar != null) {
                // A null calendar from the presenter leaves the stored date unchanged; the
                // arguments bundle is kept with the fragment state, so the selected date also
                // survives recreation.
                getArguments().putSerializable(ARGS_KEY_CALENDAR, calendar);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
