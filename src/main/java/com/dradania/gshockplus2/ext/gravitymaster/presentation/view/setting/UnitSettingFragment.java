/*
 * Lets the user pick kilometres or miles. Tapping either row stores the choice through the static
 * UnitSettingPresenter, and loadData then redraws the marks from the stored value, so the screen
 * shows what is saved rather than only what was tapped. onResume runs the same redraw, and the
 * back button closes the activity.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.setting;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.setting.UnitSettingPresenter;

public class UnitSettingFragment extends Fragment {

    /** View */
    private View mView;

    /** 戻るボタン */
    private ObbImageButton backBtn;

    //KM部分
    /** KMボタン */
    private ObbImageButton mKmImg;
    /** KMボタンレイアウト */
    private RelativeLayout mKmbtn;

    //マイル部分
    /** マイルボタン */
    private ObbImageButton mMiImg;
    /** マイルボタンレイアウト */
    private RelativeLayout mMibtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_unit_setting, container, false);

        /** 戻るボタン */
        backBtn = (ObbImageButton) mView.findViewById(R.id.barbutton_back);
        // finish closes the whole activity; it does not pop the fragment transaction that the
        // activity added to its back stack.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //バックプレス代わりに処理
                getActivity().finish();
            }
        });

        //KM部分
        mKmImg = (ObbImageButton) mView.findViewById(R.id.kmImg);
        mKmbtn = (RelativeLayout) mView.findViewById(R.id.kmBtn);
        // Writes the km type, then re-reads it in loadData to move the visible mark.
        mKmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("___", "UNIT_SETTING_TYPE_KM");

                // 0: KM
                UnitSettingPresenter.setUnitSettingType(HomeSettingSource.UNIT_SETTING_TYPE_KM);
                loadData();
            }
        });

        //マイル部分
        mMiImg = (ObbImageButton) mView.findViewById(R.id.mileImg);
        mMibtn = (RelativeLayout) mView.findViewById(R.id.mileBtn);
        // Mirrors the km row: it stores the mile type before the same redraw.
        mMibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("___", "UNIT_SETTING_TYPE_KM");

                // 1: マイル
                UnitSettingPresenter.setUnitSettingType(HomeSettingSource.UNIT_SETTING_TYPE_MI);
                loadData();
            }
        });

        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView in the lifecycle, so the image fields used by loadData are
        // already set.
        loadData();
    }

    /**
     * データロード
     */
    private void loadData() {
        //画面表示
        Log.d("___", "getUnitSettingType:" + UnitSettingPresenter.getUnitSettingType());

        // Only the km value shows the km mark; any other stored value shows the mile mark.
        // INVISIBLE keeps the hidden image's layout space.
        if (UnitSettingPresenter.getUnitSettingType() == HomeSettingSource.UNIT_SETTING_TYPE_KM) {
            mKmImg.setVisibility(View.VISIBLE);
            mMiImg.setVisibility(View.INVISIBLE);
        } else {
            mKmImg.setVisibility(View.INVISIBLE);
            mMiImg.setVisibility(View.VISIBLE);
        }
    }
}
