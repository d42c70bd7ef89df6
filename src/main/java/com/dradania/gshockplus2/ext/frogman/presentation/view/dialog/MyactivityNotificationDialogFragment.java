/*
 * Fragment for the first-launch notification screen. It builds its view and presenter and forwards
 * clicks and back presses to that presenter. Creation goes through newInstance, which returns null
 * when FirstGuideDialogPresenter reports that no dialog is needed.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.frogman.presentation.presenter.dialog.MyactivityNotificationDialogPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.dialog.FirstGuideDialogPresenter;

/**
 * 初回起動通知画面の Fragment <BR>
 *
 */
public class MyactivityNotificationDialogFragment extends Fragment implements View.OnClickListener {

    /** プレゼンターオブジェクト */
    private MyactivityNotificationDialogPresenter mPresenter = null;

    /**
     * 生成処理<BR>
     *
     * ダイアログ表示が不要な場合は生成しない
     * @return
     *      Fragment　生成フラグメント(表示不要時は null)
     */
    public static MyactivityNotificationDialogFragment newInstance() {

        // The need check happens before construction, so callers must handle a null result, as the
        // hosting activity does by finishing.
        if (!FirstGuideDialogPresenter.isNeedDialog()) {
            return null;
        }

        MyactivityNotificationDialogFragment mainFragment = new MyactivityNotificationDialogFragment();
        Bundle args = new Bundle();
        // The bundle is empty, and nothing reads from these arguments here.
        mainFragment.setArguments(args);

        return mainFragment;
    }

    /**
     * 初期プレゼンター生成処理(このクラスで viewを生成するためここでプレゼンター生成)<BR>
     * <BR>
     * プレゼンターを生成する<BR>
     * @param inflater インフレーター
     * @param container viewContainer
     * @param savedInstanceState インスタンスステータス
     * @return View　生成ビュー
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // 設定ページ本体の View を生成する
        View view = inflater.inflate(R.layout.rm_fragment_my_activity_notification_dialog, null);

        // プレゼンターを生成する
        mPresenter = new MyactivityNotificationDialogPresenter(getContext(), view ,this);

        // The presenter exists only from here on. onClick and onBackPressed use it without a null
        // check, so they rely on this method having run.
        return  view;
    }

    /**
     * OnClickイベントに対する処理<BR>
     * <BR>
     * タッチされたViewのIDを受け取り、プレゼンタに処理を委譲
     * @param view 選択されたview（ID)
     */
    @Override
    public void onClick(View view) {
        // Only the view id and the host activity reach the presenter.
        mPresenter.selectView(view.getId(), getActivity());
    }

    /**
     * BackPressed 処理<BR>
     * <BR>
     * 端末のバックボタンが押された場合の処理<BR>
     */
    public void onBackPressed() {
        mPresenter.onBackPressed(getActivity());
    }
}
