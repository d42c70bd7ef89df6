/*
 * Drives a first-run guidance dialog. The constructor ties a "do not display" checkbox to a flag
 * in MysctivityNotificationDialogUseCase and attaches the caller's click listener to the OK
 * button. selectView for the OK button and onBackPressed both end in back(), which finishes the
 * activity under a LockUtil lock. isNeedDialog reads a separate flag from WatchConnectedUseCase,
 * not the checkbox flag.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.dialog.MysctivityNotificationDialogUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.xamarin.WatchConnectedUseCase;

/**
 * Myactivityの初回ガイダンス
 */
public class MyactivityNotificationDialogPresenter {
    /**
     * Returns true only while WatchConnectedUseCase reports that the first guide dialog has not
     * been passed through. The checkbox flag behind isFirstTime is not consulted here.
     */
    public static boolean isNeedDialog() {
        if (!WatchConnectedUseCase.isFirstGuideDialogThrough()) {
            return true;
        }
        return false;
    }

    public MyactivityNotificationDialogPresenter(final Context context, View v, View.OnClickListener listener) {
        CheckBox checkBox = v.findViewById(R.id.myact_donotdisplay_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("___", "isChecked" + "はどうかな？:" + isChecked);
                // The stored value is the inverse of the checkbox: checking it stores false and
                // unchecking it stores true. This matches the comment on isFirstTime below.
                if (isChecked) {
                    MyactivityNotificationDialogPresenter.setFirstTime(false);
                } else {
                    MyactivityNotificationDialogPresenter.setFirstTime(true);
                }
            }
        });

        //target
        getTargetView(v, R.id.mdw_fragment_guide_dialog_action_ok, listener);
    }

    /**
     * ボタン選択
     *
     * @param viewId 選択した/されたView ID
     */
    public void selectView(int viewId, FragmentActivity activity) {
        Log.d("___", "selectView" + "？" + viewId);
        // Only the OK button's id closes the dialog; any other id is ignored.
        if (viewId == R.id.mdw_fragment_guide_dialog_action_ok) {
            close(activity);
        }
    }

    /**
     * バックキー選択（イベント発生元によって処理変える場合に使う）
     */
    public void onBackPressed(FragmentActivity activity) {

        back(activity);
    }

    /**
     * ViewにOnClickイベント登録
     *
     * @param view     対象View
     * @param id       View ID
     * @param listener OnClickイベント
     * @return targetView
     */
    private static View getTargetView(View view, int id, View.OnClickListener listener) {
        View targetView = view.findViewById(id);
        targetView.setOnClickListener(listener);
        return targetView;
    }

    /**
     * 戻る
     */
    private void back(FragmentActivity activity) {
        // LockUtil holds the lock state outside this instance. Once it is locked, later calls
        // return without finishing, so repeated taps or back presses finish the activity at most
        // once. This class never releases the lock.
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();
        activity.finish();
    }

    /**
     * 閉じる
     */
    private void close(FragmentActivity activity) {
        back(activity);
    }

    //フラグ立て、初回ガイダンスの「今後表示しない」フラグ
    //チェックで false
    public static boolean isFirstTime() {
        return MysctivityNotificationDialogUseCase.isFirstTime();
    }

    public static void setFirstTime(boolean b) {
        MysctivityNotificationDialogUseCase.setFirstTime(b);
    }
}
