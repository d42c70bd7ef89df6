/*
 * Inflates the connect guide layout and hands all of its behaviour to a presenter. onCreateView
 * builds the presenter with the context, the inflated view and this fragment as the click
 * listener. Clicks are then forwarded by view id, and the back key is forwarded from the host
 * activity. Both calls also pass the current activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog.IntervalConnectGuideDialogPresenter;

public class IntervalConnectGuideDialogFragment extends Fragment implements View.OnClickListener {

    /** プレゼンター */
    private IntervalConnectGuideDialogPresenter mPresenter = null;

    /**
     * 新しいインスタンスを作成します
     * @return フラグメント
     */
    public static IntervalConnectGuideDialogFragment newInstance() {
        IntervalConnectGuideDialogFragment fragment = new IntervalConnectGuideDialogFragment();

        // 引数の保存
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // レイアウト生成
        View view = inflater.inflate(R.layout.stw_fragment_interval_connect_guide_dialog, null);

        // プレゼンター生成
        mPresenter = new IntervalConnectGuideDialogPresenter(getContext(), view, this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Depends on onCreateView having run, since that is the only place mPresenter is assigned.
        mPresenter.selectView(v.getId(), getActivity());
    }

    public void onBackPressed(){
        // Reached only through the host activity's onBackPressed, not through any fragment
        // back-stack callback.
        mPresenter.onBackPressed(getActivity());
    }
}
