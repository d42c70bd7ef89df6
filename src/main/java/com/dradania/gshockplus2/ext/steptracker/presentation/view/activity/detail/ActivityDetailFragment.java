/*
 * Hosts the activity detail screen. It builds an ActivityDetailPresenter from the date and display
 * type held in the fragment arguments, and passes itself as both click and page-change listener.
 * The arguments bundle doubles as the fragment's current state: onClick stores a new display type
 * and onPageSelected stores a new date. The next callback, and any recreated fragment, therefore
 * start from the latest values.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityContents;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailPresenter;

import java.util.Calendar;

/**
 * 活動詳細のフラグメント
 */
public class ActivityDetailFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private static final String ARGS_KEY_CALENDAR = "calendar";
    private static final String ARGS_KEY_DISPLAY_TYPE = "display_type";

    private ActivityDetailPresenter mPresenter = null;

    /**
     * フラグメントの生成
     * @param calendar 表示対象日付
     * @param displayType 表示タイプ
     * @return ActivityDetailFragment
     */
    public static ActivityDetailFragment newInstance(Calendar calendar, int displayType) {

        Bundle args = new Bundle();
        ActivityDetailFragment fragment = new ActivityDetailFragment();
        args.putSerializable(ARGS_KEY_CALENDAR, calendar);
        args.putInt(ARGS_KEY_DISPLAY_TYPE, displayType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing display type falls back to the month view.
        int displayType = args.getInt(ARGS_KEY_DISPLAY_TYPE, ActivityContents.DISPLAY_TYPE_MONTH);
        Calendar calendar = (Calendar)args.getSerializable(ARGS_KEY_CALENDAR);
        FragmentManager fm = getChildFragmentManager();

        View v = inflater.inflate(R.layout.stw_fragment_activity_detail, null);

        // The child fragment manager is passed on so that fragments the presenter adds are owned
        // by this fragment. This fragment is passed twice, once as click listener and once as
        // page-change listener.
        mPresenter = new ActivityDetailPresenter(v, displayType, calendar, fm, this, this);

        return v;
    }

    @Override
    public void onClick(View view) {
        Bundle args = getArguments();
        Calendar calendar = (Calendar)args.getSerializable(ARGS_KEY_CALENDAR);
        FragmentManager fm = getChildFragmentManager();

        // 表示タイプが変わった場合は引数を更新する
        int displayType = mPresenter.selectItem(view, getActivity(), fm, calendar);
        // A return of -1 means the display type did not change, so the stored value is kept.
        if (displayType != -1) {
            Bundle outArgs = getArguments();
            outArgs.putInt(ARGS_KEY_DISPLAY_TYPE, displayType);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // mPresenter is null until onCreateView runs, so selections arriving before then are
        // ignored. A null calendar from the presenter likewise leaves the stored date as it was.
        if (mPresenter != null) {
            Bundle args = getArguments();
            int displayType = args.getInt(ARGS_KEY_DISPLAY_TYPE, ActivityContents.DISPLAY_TYPE_MONTH);

            Calendar calendar = mPresenter.onPageSelected(position, displayType);
            if (calendar != null) {
                Bundle outArgs = getArguments();
                outArgs.putSerializable(ARGS_KEY_CALENDAR, calendar);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
