/*
 * Shows the connection guide dialog content. onCreateView inflates the layout, picks the dialog
 * image from the static UnitSettingsActivity.mIsFromUn5 flag, and builds a
 * ConnectGuideDialogPresenter with the profile-setting flag from the arguments. Clicks and back
 * presses are passed to that presenter with the host Activity, so onCreateView must have run
 * before either arrives.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting.ConnectGuideDialogPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.unit.UnitSettingsActivity;

/**
 * 接続確認ダイアログFragmentクラス
 */
public class ConnectGuideDialogFragment extends Fragment implements View.OnClickListener {

    /** Argument Key for send data*/
    private static final String ARGS_IS_PROFILE_SETTING = "profile_setting";

    /** Presenter*/
    private ConnectGuideDialogPresenter mPresenter = null;

    /**
     * インスタンス生成
     *
     * @param isProfileSetting プロフィール設定時
     * @return インスタンス
     */
    public static ConnectGuideDialogFragment newInstance(final boolean isProfileSetting) {
        Bundle args = new Bundle();
        ConnectGuideDialogFragment fragment = new ConnectGuideDialogFragment();
        args.putBoolean(ARGS_IS_PROFILE_SETTING, isProfileSetting);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // View取得
        View rootView = inflater.inflate(R.layout.mdw_fragment_connect_guide_dialog, null);
        // The static flag is read when the view is created, so the image reflects its value at
        // that moment, not when the fragment was instantiated.
        ObbImageView mImageView = (ObbImageView) rootView.findViewById(R.id.mdw_qx_sa8_dialogimage_profile_image);
        // FromUn5からの遷移の場合
        if (UnitSettingsActivity.mIsFromUn5) {
            mImageView.setImgFile("qx_un5_dialogimage.png");
        } else { // 他機種からの遷移の場合
            mImageView.setImgFile("qx_sd9_dialogimage.png");
        }

        // Presenter作成
        boolean isProfileSetting = getArguments().getBoolean(ARGS_IS_PROFILE_SETTING, false);
        // The fragment implements View.OnClickListener and is handed to the presenter; onClick
        // below returns clicks to the presenter by view id. A missing argument reads as false.
        mPresenter = new ConnectGuideDialogPresenter(getContext(), rootView, this, isProfileSetting);
        return rootView;

    }

    @Override
    public void onClick(final View v) {
        mPresenter.selectView(v.getId(), getActivity());
    }

    /**
     * BackButton押下
     */
    public void onBackPressed() {
        // Reached from ConnectGuideDialogActivity.onBackPressed; getActivity() is null if the
        // fragment is detached at that moment.
        mPresenter.onBackPressed(getActivity());
    }

}
