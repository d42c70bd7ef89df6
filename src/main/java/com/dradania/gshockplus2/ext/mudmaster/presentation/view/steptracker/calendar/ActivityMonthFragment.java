/*
 * Shows one month page, built by ActivityMonthPresenter from the Calendar in its arguments, and
 * connects the presenter to the ActivityMonthObserver found as its context. onAttach can run
 * before onCreateView, so the observer is kept in a field. It is handed to the presenter by
 * whichever of the two methods runs when the other side already exists.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.calendar.ActivityMonthPresenter;

import java.util.Calendar;

public class ActivityMonthFragment extends Fragment implements View.OnClickListener {
    private static final String ARGS_KEY_CALENDAR = "calendar";

    private ActivityMonthPresenter mPresenter = null;
    private ActivityMonthObserver mObserver = null;

    public static ActivityMonthFragment newInstance(Calendar calendar) {
        final Bundle bundle = new Bundle();
        final ActivityMonthFragment fragment = new ActivityMonthFragment();
        bundle.putSerializable(ARGS_KEY_CALENDAR, calendar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The pager adapter calls this when this page stops being the primary page.
     */
    public void clearItem() {
        mPresenter.clearItem();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context that is not an ActivityMonthObserver leaves the observer unset.
        if (context instanceof ActivityMonthObserver) {
            mObserver = (ActivityMonthObserver) context;

            if (mPresenter != null) {
                mPresenter.setObserver(mObserver);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mObserver = null;
        // mPresenter is dereferenced here, so this relies on onCreateView having run before
        // detach.
        mPresenter.setObserver(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mdw_fragment_calendar_month, null);
        mPresenter = new ActivityMonthPresenter(view, this);

        if (mObserver != null) {
            mPresenter.setObserver(mObserver);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The month is re-read and the views are re-initialised on every resume, not only at
        // creation.
        Calendar cal = (Calendar) getArguments().getSerializable(ARGS_KEY_CALENDAR);
        mPresenter.initializeViews(getActivity(), cal);
    }

    @Override
    public void onClick(View view) {
        mPresenter.selectItem(view, getActivity());
    }

}
