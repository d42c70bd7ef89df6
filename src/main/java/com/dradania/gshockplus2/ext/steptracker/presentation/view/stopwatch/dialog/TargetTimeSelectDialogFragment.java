/*
 * Shows a paged target-time picker built from a type number and a TargetTimeEntity stored in the
 * fragment arguments. onCreateView reads both back and passes them, with the child fragment
 * manager, to a TargetTimeSelectDialogPresenter, giving this fragment twice as click listener and
 * page-change listener. Clicks are then forwarded by view id and page selections by position.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target.TargetTimeSelectDialogPresenter;

public class TargetTimeSelectDialogFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String ARGS_KEY_TYPE = "type";

    private static final String ARGS_KEY_ENTITY = "entity";

    private TargetTimeSelectDialogPresenter mPresenter = null;

    public static TargetTimeSelectDialogFragment newInstance(int type, TargetTimeEntity entity) {
        TargetTimeSelectDialogFragment fragment = new TargetTimeSelectDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY_TYPE, type);
        args.putSerializable(ARGS_KEY_ENTITY, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stw_fragment_target_time_select_dialog, null);
        Bundle args = getArguments();
        int type = args.getInt(ARGS_KEY_TYPE);
        TargetTimeEntity entity = (TargetTimeEntity) args.getSerializable(ARGS_KEY_ENTITY);
        // The child fragment manager ties any fragments the presenter adds to this fragment's
        // lifecycle rather than the activity's.
        FragmentManager manager = getChildFragmentManager();
        mPresenter = new TargetTimeSelectDialogPresenter(
                view, type, entity, manager, this, this);
        return view;
    }

    @Override
    public void onClick(View view) {
        mPresenter.selectView(view.getId());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // getView returns null before onCreateView completes or after the view is destroyed, so
        // page selections in those windows are ignored.
        View view = getView();
        if (view != null)
            mPresenter.onPageSelected(view, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
