/*
 * Fragment for the interval edit screen that inflates its layout and hands all work to an
 * EditIntervalDetailPresenter created in onCreateView. Its public methods are thin entry points
 * that EditIntervalDetailActivity calls to pass on selector, back-button and delete-confirmation
 * events. None of them may run before onCreateView has set mPresenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.detail.EditIntervalDetailPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

/**
 * インターバル詳細編集画面Fragment
 */
public class EditIntervalDetailFragment extends Fragment implements View.OnClickListener {

    private static final String ARGS_KEY_INTERVAL_DATA = "interval_data";

    /**
     * Null until onCreateView runs, and every method below dereferences it.
     */
    private EditIntervalDetailPresenter mPresenter = null;

    /**
     * new Instance
     * @param intervalEntity Entity
     * @return new Instance
     */
    public static EditIntervalDetailFragment newInstance(IntervalEntity intervalEntity) {
        Bundle args = new Bundle();
        // A null entity (adding a new interval) leaves the key absent, so onCreateView later reads
        // null for it.
        if (intervalEntity != null) {
            args.putSerializable(ARGS_KEY_INTERVAL_DATA, intervalEntity);
        }
        EditIntervalDetailFragment fragment = new EditIntervalDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onCreateView
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // newInstance always sets the arguments Bundle; the entity read here is null when a new
        // interval is being added.
        IntervalEntity intervalEntity = (IntervalEntity) bundle.getSerializable(ARGS_KEY_INTERVAL_DATA);

        // The view is inflated without a parent; the FragmentManager attaches the returned view to
        // the activity's container.
        View rootView = inflater.inflate(R.layout.stw_fragment_edit_interval_detail, null);
        mPresenter = new EditIntervalDetailPresenter(rootView, this);
        mPresenter.initializeViews(intervalEntity);

        return rootView;
    }


    /**
     * onClick
     * 各ボタン押下時の処理
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // The presenter decides from the view which button was tapped; the activity and this
        // fragment are passed along with it.
        mPresenter.selectItem(view, getActivity(), this);
    }

    /**
     * インターバル時間選択時のtextView更新処理
     * @param item item number
     * @param typeId type id
     * @param intervalTime interval time
     */
    public void refreshIntervalData(int item, int typeId, String intervalTime) {
        mPresenter.refreshIntervalData(item, typeId, intervalTime);
    }

    /**
     * インターバル時間選択ダイアログの終了処理
     */
    public void dismissDialog() {
        // This fragment is passed so the presenter can close the dialog it opened for it.
        mPresenter.dismissDialog(this);
    }

    /**
     * インターバル時間選択ダイアログが表示されているかチェック
     * 表示されていたら true、 されていなければ false を返す
     * @return boolean
     */
    public boolean isDialogVisible() {
        return mPresenter.isDialogVisible();
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // Runs on every resume, including the direct call from
        // EditIntervalDetailActivity.onBackPressed after a back-stack pop, so the screen name is
        // sent again each time.
        super.onResume();

        // apply google analytics
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWIntervalDetailEdit");

        // 接続維持しか行わない
        StepTrackerApplication.keepConnection();
    }


    /**
     * 削除確認ダイアログでOK選択時の処理
     * onConfirmDeleteを呼び出し
     */
    public void onConfirmDelete() {
        mPresenter.onConfirmDelete(getActivity());
    }

}
