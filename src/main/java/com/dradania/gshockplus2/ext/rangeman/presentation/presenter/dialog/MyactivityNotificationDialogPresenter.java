/*
 * Drives a one-time notification dialog. The constructor ties the "do not display" checkbox to a
 * stored first-time flag and gives the OK button the caller's click listener. The caller then
 * passes clicked ids back through selectView. OK and back both end in the same lock-guarded finish
 * of the hosting activity. Static helpers read and write the flag through
 * MysctivityNotificationDialogUseCase, and decide whether the dialog is needed from
 * WatchConnectedUseCase.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.dialog.MysctivityNotificationDialogUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.xamarin.WatchConnectedUseCase;

public class MyactivityNotificationDialogPresenter {

    /**
     * Reads WatchConnectedUseCase, not the flag the checkbox writes; the dialog counts as needed
     * until isFirstGuideDialogThrough returns true.
     */
    public static boolean isNeedDialog() {
        return !WatchConnectedUseCase.isFirstGuideDialogThrough();
    }

    public MyactivityNotificationDialogPresenter(Context context, View rootView, View.OnClickListener onClickListener) {

        CheckBox rm_donotdisplay_checkbox = rootView.findViewById(R.id.myact_donotdisplay_checkbox);
        // The flag is saved on every toggle, not when the dialog closes, so unchecking before
        // closing restores it.
        rm_donotdisplay_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("___", "isCheckedはどうかな？:" + isChecked);
                if (isChecked == true) {
                    // チェックを入れた場合は再度表示しない
                    setFirstTime(false);
                } else {
                    // チェックを外した場合は再度表示する
                    setFirstTime(true);
                }
            }
        });

        // OKボタン
        int actionOk = R.id.rm_fragment_guide_dialog_action_ok;
        // Only the listener is attached here; OK closes the screen only once the caller forwards
        // its id to selectView.
        getTargetView(rootView, actionOk, onClickListener);
    }

    public void selectView(int id, FragmentActivity parent) {

        Log.d("___", "selectView？" + id);

        // Any other id does nothing.
        if (id == R.id.rm_fragment_guide_dialog_action_ok) {
            close(parent);      // OK（閉じる）
        }
    }

    public void onBackPressed(FragmentActivity parent) {
        back(parent);
    }

    // 画面から要素を取得する
    private static View getTargetView(View rootView, int resId, View.OnClickListener onClickListener) {
        View target = rootView.findViewById(resId);
        target.setOnClickListener(onClickListener);
        return target;
    }

    // 戻る
    private void back(FragmentActivity parent) {
        // 連打防止処理
        if (LockUtil.isLocked()) {
            return;
        }
        // The lock is taken before finish, and nothing in this class releases it.
        LockUtil.lock();
        parent.finish();
    }

    // 閉じる
    private void close(FragmentActivity parent) {
        // Closing and pressing back share one path, so both are guarded by the same lock.
        back(parent);
    }

    // 初回時の可否を取得する
    public static boolean isFirstTime() {
        return MysctivityNotificationDialogUseCase.isFirstTime();
    }

    // 初回時の可否を設定する
    public static void setFirstTime(boolean isFirstTime) {
        MysctivityNotificationDialogUseCase.setFirstTime(isFirstTime);
    }
}
