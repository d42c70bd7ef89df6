/*
 * Fragment for the first-launch guide that hands its logic to FirstGuideDialogPresenter.
 * newInstance returns null unless the presenter says the guide is needed, and clicks and back
 * presses are forwarded to the presenter with the current activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.dialog.FirstGuideDialogPresenter;

/**
 * 初回案内用Fragment
 */
public class FirstGuideDialogFragment extends Fragment implements View.OnClickListener {

    private FirstGuideDialogPresenter mPresenter = null;

    /**
     * 初期化
     *
     * @return 初回起動の場合、Fragmentを返す。初回起動でない場合、nullを返す。
     */
    public static FirstGuideDialogFragment newInstance() {

        if (!FirstGuideDialogPresenter.isNeedDialog()) {
            return null;
        }

        FirstGuideDialogFragment fragment = new FirstGuideDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.stw_fragment_first_guide_dialog, null);
        // The presenter receives the context, the root view and this fragment. onClick and
        // onBackPressed use mPresenter, so they work only after this method has created it.
        mPresenter = new FirstGuideDialogPresenter(getContext(), rootView, this);
        return rootView;
    }

    @Override
    public void onClick(View v) {

        mPresenter.selectView(v.getId(), getActivity());
    }

    /**
     * バックキーイベント ※Activityから呼び出す
     */
    public void onBackPressed() {

        mPresenter.onBackPressed(getActivity());
    }
}
