/*
 * Controls the connection guide dialog. The constructor picks the title message by
 * isProfileSetting and attaches the caller's listener to the close button. selectView for the
 * close id and onBackPressed both lead to back(), which finishes the activity under a LockUtil
 * lock, so it happens at most once.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.LockUtil;

public class ConnectGuideDialogPresenter {
    public ConnectGuideDialogPresenter(Context context, View v, View.OnClickListener l, boolean isProfileSetting) {
        TextView title = v.findViewById(R.id.mdw_connect_guide_dialog_title_text);

        // True shows the profile-settings message; false shows the unit-settings message.
        if (isProfileSetting) {
            title.setText(R.string.mdw_profile_settings_connect_guide_dialog_message);
        } else {
            title.setText(R.string.mdw_unit_settings_connect_guide_dialog_message);
        }

        //target
        getTargetView(v, R.id.mdw_fragment_guide_dialog_action_close, l);
    }

    /**
     * ボタン選択
     *
     * @param viewId 選択した/されたView ID
     */
    public void selectView(int viewId, FragmentActivity activity) {
        // Only the close button's id closes the dialog; any other id is ignored.
        if (viewId == R.id.mdw_fragment_guide_dialog_action_close) {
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
        // If the lock is already held, nothing happens. Otherwise the lock is taken before
        // finishing, so a second tap or back press in between is ignored. This class never
        // releases the lock.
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
}
