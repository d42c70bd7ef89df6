/*
 * One month page of the calendar pager. It keeps its month as a Calendar argument, builds an
 * ActivityMonthPresenter for its view, and gives it the host activity as the ActivityMonthObserver
 * for day taps. Because the observer and presenter can appear in either order, whichever lifecycle
 * step comes second links them. The pager adapter calls clearItem when this page stops being the
 * primary one.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.calendar.ActivityMonthPresenter;

import java.util.Calendar;

public class ActivityMonthFragment extends Fragment implements View.OnClickListener {

    /** バンドルデータキー.カレンダ*/
    private static final String ARGS_KEY_CALENDAR = "calendar";

    /** カレンダ表示 */
    private ActivityMonthPresenter mPresenter = null;
    /** カレンダ日選択時のオブザーバ */
    private ActivityMonthObserver mObserver = null;

    /**
     * インスタンス生成
     *
     * @param calendar カレンダー情報
     * @return ActivityMonthFragment
     */
    public static ActivityMonthFragment newInstance(Calendar calendar) {

        Bundle args = new Bundle();
        ActivityMonthFragment fragment = new ActivityMonthFragment();
        // Kept as an argument so the month survives FragmentStatePagerAdapter's state saving and
        // recreation.
        args.putSerializable(ARGS_KEY_CALENDAR, calendar);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * カレンダの選択項目クリア
     */
    public void clearItem() {
        // Needs the view to exist, since mPresenter is set in onCreateView.
        mPresenter.clearItem();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Activityがオブザーバーを実装すること
        if (context instanceof ActivityMonthObserver) {
            // Only a host that implements ActivityMonthObserver, such as ActivityCalendarActivity,
            // is notified; any other host leaves mObserver null.
            mObserver = (ActivityMonthObserver) context;

            // onAttach runs before onCreateView, so on first attach the presenter does not exist
            // yet and onCreateView passes the observer instead.
            if (mPresenter != null) {
                mPresenter.setObserver(mObserver);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references stops day taps from reaching a detached activity.
        mObserver = null;
        mPresenter.setObserver(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.stw_fragment_calendar_month, null);
        mPresenter = new ActivityMonthPresenter(root, this);

        if (mObserver != null) {
            mPresenter.setObserver(mObserver);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are rebuilt from the argument on every resume, not only when the view is
        // created.
        Calendar calendar = (Calendar) getArguments().getSerializable(ARGS_KEY_CALENDAR);
        mPresenter.initializeViews(getActivity(), calendar);
    }

    @Override
    public void onClick(View v) {
        mPresenter.selectItem(v, getActivity());
    }
}
