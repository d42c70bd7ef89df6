/*
 * Base for the single-view daily, weekly and monthly fragments, mirroring
 * ActivityDetailBaseFragment but inflating the single-view layout. It takes the host as item and
 * China-check listener on attach and drops both on detach. Subclasses read ARGS_KEY_CALENDAR and
 * override clearItem, which the pager adapter calls when the page stops being primary.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ChinaCheckListener;

/**
 * 歩数計 アクティビティ詳細（フラグメント） 画面一覧アイテムの各区分のフラグメントの基底クラス（単一ビューのみ）
 *
 * 対象の区分
 *  ・デイリー
 *  ・ウィーク
 *  ・マンスリー
 */
public class ActivityDetailBaseSingleFragment extends Fragment {

    /** 引数キー定義：表示日付 */
    protected static final String ARGS_KEY_CALENDAR = "calendar";

    /** フラグメントアイテムリスナー */
    protected ActivityDetailFragmentItemListener mListener = null;

    /** 中国チェックリスナー */
    protected ChinaCheckListener mChinaListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Either listener stays null when the host does not implement it, so subclasses null-check
        // before calling.
        if (context instanceof ActivityDetailFragmentItemListener) {
            mListener = (ActivityDetailFragmentItemListener)context;
        }
        if (context instanceof ChinaCheckListener) {
            mChinaListener = (ChinaCheckListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mChinaListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent and returned for the subclass to fill.
        return inflater.inflate(R.layout.stw_fragment_activity_detail_single, null);
    }

    /**
     * 一覧の各アイテムの内容破棄を行う
     */
    public void clearItem() {
    }
}
