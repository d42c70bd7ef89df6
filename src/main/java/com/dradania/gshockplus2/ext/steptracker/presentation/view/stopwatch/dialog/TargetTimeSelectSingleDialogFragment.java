/*
 * Shows a single target-time picker and reports the chosen time and page changes to the host
 * activity. newInstance stores the type number and TargetTimeEntity in the arguments; onCreateView
 * reads them back and hands them to a TargetTimeSelectSingleDialogPresenter, with this fragment as
 * both click listener and presenter listener. The presenter calls sendData and changePage, which
 * reach the activity only if it implements TargetTimeSelectListener.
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
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target.TargetTimeSelectSingleDialogPresenter;

public class TargetTimeSelectSingleDialogFragment extends Fragment implements View.OnClickListener, TargetTimeSelectSingleDialogPresenter.Listener {

    private static final String ARGS_KEY_TYPE = "type";

    private static final String ARGS_KEY_ENTITY = "entity";

    private TargetTimeSelectSingleDialogPresenter mPresenter = null;
    private TargetTimeSelectListener mListener = null;

    public static TargetTimeSelectSingleDialogFragment newInstance(int type, TargetTimeEntity entity) {
        TargetTimeSelectSingleDialogFragment fragment = new TargetTimeSelectSingleDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY_TYPE, type);
        args.putSerializable(ARGS_KEY_ENTITY, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stw_fragment_target_time_select_dialog_single, null);
        Bundle args = getArguments();
        int type = args.getInt(ARGS_KEY_TYPE);

        TargetTimeEntity entity = (TargetTimeEntity) args.getSerializable(ARGS_KEY_ENTITY);
        // mPresenter exists only after onCreateView, so onClick relies on the view having been
        // created.
        mPresenter = new TargetTimeSelectSingleDialogPresenter(view, type, entity, this, this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without the interface mListener stays null and both callbacks are dropped.
        if (context instanceof TargetTimeSelectListener) {
            mListener = (TargetTimeSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        mPresenter.selectView(view.getId());
    }

    @Override
    public void sendData(int type, String hh, String mm, String ss) {
        if (mListener != null) {
            // Only the hour part has its spaces removed, so " 1", "05", "00" becomes "1:05:00";
            // here the type comes from the presenter rather than from the arguments.
            mListener.onChanged(type, hh.replaceAll(" ", "") + ":" + mm + ":" + ss);
        }
    }

    @Override
    public void changePage(int type) {
        if (mListener != null) {
            mListener.onPageChanged(type);
        }
    }

}
