package com.dradania.gshockplus2.ext.rangeman.presentation.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.dialog.MyactivityNotificationDialogPresenter;

/**
 * MyActivity通知記録在中案内画面のフラグメント
 */
public class MyactivityNotificationDialogFragment extends Fragment implements View.OnClickListener {

    /** プレゼンター */
    private MyactivityNotificationDialogPresenter mPresenter = null;

    /**
     * Returns null once the user has asked not to see the notice again (the flag that
     * SpotListActivity reads and the checkbox writes), so callers must check for null. The
     * arguments bundle is empty.
     */
    public static MyactivityNotificationDialogFragment newInstance() {
        //表示要否のチェック
        if(!MyactivityNotificationDialogPresenter.isFirstTime()) {
            //表示不要の場合
            return null;
        }

        MyactivityNotificationDialogFragment fragment = new MyactivityNotificationDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //UI設定
        View view = inflater.inflate(R.layout.rm_fragment_my_activity_notification_dialog, null);

        //Presenterを生成
        mPresenter = new MyactivityNotificationDialogPresenter(getContext(), view, this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // mPresenter is created in onCreateView, so clicks are expected only after the view
        // exists.
        mPresenter.selectView(v.getId(), getActivity());
    }

    public void onBackPressed() {
        // Uses the presenter created in onCreateView and passes the host activity along with the
        // back event.
        mPresenter.onBackPressed(getActivity());
    }
}
