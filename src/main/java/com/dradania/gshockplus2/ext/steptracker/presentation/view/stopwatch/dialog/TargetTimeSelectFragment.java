/*
 * Shows one page of the target-time picker and reports the chosen time and page changes to the
 * host activity. newInstance stores a type number and an initial time string in the arguments;
 * onCreateView passes them to a TargetTimeSelectPresenter that calls back sendData, while the
 * pager adapter calls changePage when this page becomes current. Both reach the activity only if
 * it implements TargetTimeSelectListener.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target.TargetTimeSelectPresenter;

public class TargetTimeSelectFragment extends Fragment implements TargetTimeSelectPresenter.Listener {
    private static final String ARGS_KEY_TYPE = "type";
    private static final String ARGS_KEY_TIME = "time";
    private TargetTimeSelectListener mListener = null;

    public static TargetTimeSelectFragment newInstance(int type, String time) {
        Bundle args = new Bundle();
        TargetTimeSelectFragment fragment = new TargetTimeSelectFragment();
        args.putInt(ARGS_KEY_TYPE, type);
        args.putString(ARGS_KEY_TIME, time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity without this interface leaves mListener null, and sendData and changePage
        // then do nothing.
        if (context instanceof TargetTimeSelectListener) {
            mListener = (TargetTimeSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stw_fragment_target_time_select, null);
        Bundle args = getArguments();
        int type = args.getInt(ARGS_KEY_TYPE);
        String date = args.getString(ARGS_KEY_TIME);
        new TargetTimeSelectPresenter(type, view, date, this);
        return view;
    }

    @Override
    public void sendData(String hour, String minute, String second) {
        if (mListener != null) {
            int type = getArguments().getInt(ARGS_KEY_TYPE);
            // The parts are joined with colons, so "01", "30", "05" gives "01:30:05"; the type
            // from the arguments tells the listener which item changed.
            mListener.onChanged(type, hour + ":" + minute + ":" + second);
        }
    }

    public void changePage() {
        if (mListener != null) {
            int type = getArguments().getInt(ARGS_KEY_TYPE);
            mListener.onPageChanged(type);
        }
    }
}
