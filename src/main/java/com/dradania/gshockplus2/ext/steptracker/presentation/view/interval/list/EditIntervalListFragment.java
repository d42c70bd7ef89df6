/*
 * Hosts the editable interval list screen and forwards its lifecycle and callbacks to an
 * EditIntervalListPresenter. The presenter is created in onCreateView with the inflated root and
 * this fragment, which also serves as the click and checkbox listener. Every later method uses the
 * presenter, so none of them may run before onCreateView.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.list.EditIntervalListPresenter;

/**
 * 編集画面Fragment 
 */
public class EditIntervalListFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /** プレゼンター */
    private EditIntervalListPresenter mPresenter = null;

    /**
     * インスタンス生成 
     *
     * @return Fragment
     */
    public static EditIntervalListFragment newInstance(){
        Bundle args = new Bundle();
        EditIntervalListFragment fragment = new EditIntervalListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初期ビュー生成
     * @param inflater インフレータ
     * @param container コンテナ
     * @param savedInstanceState バンドル
     * @return ルートビュー
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied;
        // the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.stw_fragment_edit_interval_list, null);
        // プレゼンター生成
        mPresenter = new EditIntervalListPresenter(rootView, this);
        return rootView;
    }

    /**
     * レジューム・ビュー再生成
     */
    @Override
    public void onResume() {
        // The views are rebuilt on every resume, after the base lifecycle call.
        super.onResume();
        // 画面を生成
        mPresenter.initializeViews(this);
    }

    /**
     * 終了
     */
    @Override
    public void onDestroyView() {
        // The presenter's bitmap is freed once the view hierarchy is gone.
        super.onDestroyView();
        // ViewBitmapを開放
        mPresenter.recycle();
    }

    /**
     * 項目選択時のコールバック
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        mPresenter.selectItem(v, getActivity());
    }

    /**
     * 項目選択のチェックボックス選択時のコールバック
     *
     * @param buttonView View
     * @param isChecked 有効/無効 
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Passes itself as the listener so the adapter can detach and reattach it while resetting
        // a refused checkbox.
        EditIntervalListAdapter.onCheckedChanged(getActivity(), buttonView, isChecked, this);
    }

    /**
     * リストスクロールをリセット 
     */
    public void resetScroll() {
        mPresenter.resetScroll();
    }

    /**
     * データベースのリフレッシュ 
     */
    public void refreshDataBase() {
        mPresenter.refreshDataBase();
    }

    /**
     * 削除が確定された時のコールバック
     */
    public void onConfirmDelete(){
        mPresenter.onConfirmDelete(getActivity());
    }
}
