/*
 * Inflates the notification layout and passes it, along with this fragment as click listener, to
 * MyactivityNotificationDialogPresenter, which holds the screen's logic. Clicks are forwarded by
 * view id, and back presses are forwarded, each with the current Activity. newInstance returns
 * null unless FirstGuideDialogPresenter says the dialog is needed.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.dialog.MyactivityNotificationDialogPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.dialog.FirstGuideDialogPresenter;

/**
 * フラグメント（マイアクティビティ通知ダイアログ）
 */
public class MyactivityNotificationDialogFragment extends Fragment implements View.OnClickListener {

    /**
     * プレゼンター
     */
    private MyactivityNotificationDialogPresenter mPresenter = null;

    /**
     * フラグメント表示を作成
     *
     * @return フラグメント（表示不要の場合はnull）
     */
    public static MyactivityNotificationDialogFragment newInstance(){

        // A null result tells the host Activity to finish without showing anything.
        if(!FirstGuideDialogPresenter.isNeedDialog()){
            return null;
        }

        MyactivityNotificationDialogFragment fragment = new MyactivityNotificationDialogFragment();
        Bundle args = new Bundle();
        // The arguments Bundle is empty; the fragment reads no arguments.
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        // With a null root, layout attributes on the layout's root element are not applied during
        // inflation.
        View layout = inflater.inflate(R.layout.mdw_fragment_my_activity_notification_dialog, null);

        // A new presenter is made on every view creation and replaces any earlier one.
        mPresenter = new MyactivityNotificationDialogPresenter(getContext(), layout, this);

        return layout;
    }

    @Override
    public void onClick(View v){

        // mPresenter is null until onCreateView runs, so clicks must come from the inflated
        // layout.
        mPresenter.selectView(v.getId(), getActivity());
    }

    /**
     * バックキー入力
     */
    public void onBackPressed() {

        // Called by the host Activity's onBackPressed; it relies on onCreateView having created
        // the presenter.
        mPresenter.onBackPressed(getActivity());
    }
}
