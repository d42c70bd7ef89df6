/*
 * Base activity for the step tracker screens. On a fresh start it sets up the shared layout and
 * one-time libraries, and it plays enter and exit slide animations chosen by an intent extra that
 * createBaseIntent writes. While resumed, it shows a connection message dialog when a broadcast
 * arrives. It also owns a full-screen transfer progress overlay driven by
 * RMWTransferIndicatorView, which the static helpers let any FragmentActivity show, dismiss or
 * cancel, acting only on instances of this class. Subclasses put their main fragment in
 * FRAGMENT_ID_MAIN under FRAGMENT_TAG_MAIN and may override closedProgress to react when the
 * overlay is hidden.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.presentation.view.BaseCommonActivity;
import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.LocationDataSource;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConnectMessageDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.transfer.RMWTransferIndicatorView;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

public class BaseStepTrackerActivity extends BaseCommonActivity {
    /** トランジションタイプ.(NONE) */
    protected static final int TRANSITION_TYPE_NONE = 0x00;
    /** トランジションタイプ.(スライドインアウト) */
    private static final int TRANSITION_TYPE_SLIDE_LEFT_RIGHT = 0x01;
    /** トランジションタイプ.(上下スライド) */
    private static final int TRANSITION_TYPE_SLIDE_UP_DOWN = 0x02;
    /** インテントキー. トランジション */
    protected static final String INTENT_EXTRA_KEY_TRANSITION = "transition";
    /** Fragmentタグ MAIN。Activityで主となるFragmentに同じタグを設定する事*/
    public static final String FRAGMENT_TAG_MAIN = "main_fragment";
    /** Fragment置換のFragmentID */
    public static final int FRAGMENT_ID_MAIN;

    static {
        // Container view inside stw_activity_base into which subclasses add their main fragment,
        // as ActivityCalendarActivity does in onCreate.
        FRAGMENT_ID_MAIN = R.id.stw_activity_base_fragment;
    }

    /**
     * 権限許可要求のリクエストコード
     */
    public static final int REQUEST_CODE_PLEASE_GRANT_PERMISSION = 1;

    /**
     * Set by the UI-thread runnable in showProgress and cleared by dismissProgress or
     * cancelProgress; showProgress uses a non-null value to ignore repeat calls while an indicator
     * is active.
     */
    private RMWTransferIndicatorView mTransferIndicatorView;
    /** 表示処理CALLBACK */
    private RMWTransferIndicatorView.TransferIndicatorCallback mProgressCallback =
            new RMWTransferIndicatorView.TransferIndicatorCallback() {

        @Override
        public void onCompleted() {
            // Both lifecycle checks keep the overlay from being touched once the activity is gone.
            // runOnUiThread then runs the hide at once when already on the UI thread and posts it
            // otherwise.
            if (BaseStepTrackerActivity.this.isDestroyed()) {
                return;
            }
            if (BaseStepTrackerActivity.this.isFinishing()) {
                return;
            }
            BaseStepTrackerActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    View view = findViewById(R.id.stw_activity_base_progress);
                    // closedProgress runs only when the overlay view exists, so subclasses hear
                    // only of an actual hide.
                    if (view != null) {
                        view.setVisibility(View.GONE);
                        closedProgress();
                    }
                }
            });
        }
    };
    /** 進捗画面サークル用クリックイベント */
    private View.OnTouchListener mProgressTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true consumes every touch on the overlay, so views beneath it get no input
            // while the indicator is shown.
            return true;
        }
    };

    /** 接続状況通知ダイアログ表示要求のインテント識別情報 */
    public static final String CONNECT_MESSAGE_DIALOG_EVENT_ACTION_NAME = "dialog_action";
    /** 接続状況通知ダイアログ表示要求のインテントエキストラ情報 メッセージ */
    public static final String CONNECT_MESSAGE_DIALOG_EVENT_EXTRA_KEY_MESSAGE = "dialog_message";
    /** 接続状況通知ダイアログ表示要求のインテントエキストラ情報 クローズ  */
    public static final String CONNECT_MESSAGE_DIALOG_EVENT_EXTRA_KEY_CLOSE = "dialog_close";
    /** 接続状況表示ダイアログのタグ情報*/
    private static final String FRAGMENT_TAG_CONFIRM_CONNECT  = "confirm_connect";

    /** 接続状況通知ダイアログ表示要求受信処理 */
    private DialogReceiver mDialogReceiver = null;

    /**
     * ベースとなるインテント生成.
     *
     * @param intent インテント
     * @param isUpDownTransition トランジションタイプ
     * true :上下方向 false :左右方向
     * @return ベースとなるインテント生成
     */
    public static Intent createBaseIntent(Intent intent, boolean isUpDownTransition) {

        Intent returnIntent;

        // A null intent is replaced by a new empty one; otherwise the given intent is changed in
        // place and returned, so callers may ignore the result. For example, isUpDownTransition
        // true stores 0x02, which makes onCreate play up_slide_in/up_slide_out and finish play
        // down_slide_in/down_slide_out.
        if (null == intent) {
            returnIntent = new Intent();
        } else {
            returnIntent = intent;
        }

        if (isUpDownTransition) {
            returnIntent.putExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_SLIDE_UP_DOWN);
        } else {
            returnIntent.putExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_SLIDE_LEFT_RIGHT);
        }

        return returnIntent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        StepTrackerApplication.libraryInitialize(getApplicationContext());
        setContentView(R.layout.stw_activity_base);
        // A null bundle means a fresh start rather than recreation, so the license, map density,
        // asset path, step-track mode, location check and enter animation run once per launch and
        // not again after rotation.
        if(null == bundle) {
            ArcGISRuntimeEnvironment.setLicense(getResources().getString(R.string.gravitymaster_arcgis_license_key));
            MapManager.getDensityDpi(this);
            ObbUtil.initializeAssetsPath(this);
            //set mode steptrack
            LocationPreferenceManager.setSteptrack();
            // 位置情報が無効の場合は位置情報収集を停止する
            if (!LocationDataSource.isEnableLocation()) {
                LocationCollectionPresenter.stop();
            }
            // Intents not built through createBaseIntent lack the extra and fall to
            // TRANSITION_TYPE_NONE, which turns the animation off with
            // overridePendingTransition(0, 0).
            int type = getIntent().getIntExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_NONE);

            // 画面起動時のトランジションを指定する。
            switch (type) {
                case TRANSITION_TYPE_SLIDE_LEFT_RIGHT:
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    break;
                case TRANSITION_TYPE_SLIDE_UP_DOWN:
                    overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
                    break;
                default:
                    overridePendingTransition(0, 0);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StepTrackerApplication.keepConnection();

        // 接続状況通報受信登録の設定
        if (mDialogReceiver == null) {
            mDialogReceiver = new DialogReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CONNECT_MESSAGE_DIALOG_EVENT_ACTION_NAME);
            // The broadcast comes from this app only (StepTrackerApplication.sendBroadcast).
            ContextCompat.registerReceiver(this, mDialogReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mDialogReceiver != null) {
            unregisterReceiver(mDialogReceiver);
            // Clearing the field lets the next onResume register a fresh receiver and makes
            // showConnectMessageDialog ignore requests while paused.
            mDialogReceiver = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home item is handled, as a back press, and a rapid repeat reported
        // by QuickClickChecker is swallowed. Any other item returns false so default menu handling
        // continues.
        if(android.R.id.home == item.getItemId()) {
            if (QuickClickChecker.isQuickBackButtonClick()) {
                return true;
            }
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        //ボタンを2度押し出来ない様にロック
        if (LockUtil.isLocked()) {
            // While LockUtil reports locked, back presses are dropped; the first press sets the
            // lock before the default back handling runs.
            return;
        } else {
            LockUtil.lock();
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The extra is read so the exit mirrors the entry: left-right entries leave with
        // right_slide, up-down entries with down_slide, and anything else with no animation.
        int type = getIntent().getIntExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_NONE);

        finishAndRemoveTask();

        // overridePendingTransition is called after the finish call so that it applies to this
        // exit.
        switch (type) {
            case TRANSITION_TYPE_SLIDE_LEFT_RIGHT:
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                break;
            case TRANSITION_TYPE_SLIDE_UP_DOWN:
                overridePendingTransition(R.anim.down_slide_in, R.anim.down_slide_out);
                break;
            default:
                overridePendingTransition(0, 0);
                break;
        }
    }

    /** 接続状況通知表示用のダイアログを再生成する。
     * @param message 接続メッセージ情報
     * @param close 切断するか
     * */
    private void showConnectMessageDialog(WatchIFReceptor.ConnectMessages message, boolean close) {

        if (mDialogReceiver == null) {
            return;
        }

        DialogFragment listDialog =
                (DialogFragment) getSupportFragmentManager().findFragmentByTag(
                        FRAGMENT_TAG_CONFIRM_CONNECT);
        // An existing dialog under this tag is always dismissed first, so at most one connection
        // dialog is shown. With close true and a dialog present, the watch connection is reported
        // as ended and no new dialog appears. With close true and no dialog present, a new dialog
        // with the message is still shown.
        if (null != listDialog) {
            listDialog.dismiss();

            if (close) {
                StepTrackerApplication.onWatchConnection(false);
                return;
            }
        }
        ConnectMessageDialogFragment messageDialog =
                ConnectMessageDialogFragment.newInstance(message);
        messageDialog.show(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM_CONNECT);
    }

    /**
     * 接続状況通知ダイアログ表示要求受信処理
     */
    private class DialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The message is null when the extra is absent, and close defaults to false, so a bare
            // action only replaces the dialog.
            WatchIFReceptor.ConnectMessages message = (WatchIFReceptor.ConnectMessages) intent.getSerializableExtra(CONNECT_MESSAGE_DIALOG_EVENT_EXTRA_KEY_MESSAGE);
            boolean close = intent.getBooleanExtra(CONNECT_MESSAGE_DIALOG_EVENT_EXTRA_KEY_CLOSE, false);
            showConnectMessageDialog(message, close);
        }
    }

    public static void showProgress(FragmentActivity activity) {
        // instanceof is false for null and for activities of other classes, which makes the call a
        // no-op; the same holds for the other three helpers, with isShownProgress returning false.
        if (activity instanceof BaseStepTrackerActivity) {
            ((BaseStepTrackerActivity) activity).showProgress();
        }
    }

    public static void dismissProgress(FragmentActivity activity) {
        if (activity instanceof BaseStepTrackerActivity) {
            ((BaseStepTrackerActivity) activity).dismissProgress();
        }
    }

    public static void cancelProgress(FragmentActivity activity) {
        if (activity instanceof BaseStepTrackerActivity) {
            ((BaseStepTrackerActivity) activity).cancelProgress();
        }
    }

    public static boolean isShownProgress(FragmentActivity activity) {
        if (activity instanceof BaseStepTrackerActivity) {
            return ((BaseStepTrackerActivity) activity).isShownProgress();
        } else {
            return false;
        }
    }

    /**
     * 通信状態表示
     */
    private void showProgress() {
        if (mTransferIndicatorView != null) {
            return;
        }
        // If the layout lacks the overlay view, nothing is shown and the field stays null.
        final View view = findViewById(R.id.stw_activity_base_progress);
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The touch listener is attached before the overlay becomes visible, so no
                    // touch passes through once it shows.
                    view.setOnTouchListener(mProgressTouchListener);
                    mTransferIndicatorView = new RMWTransferIndicatorView(
                            BaseStepTrackerActivity.this,
                            findViewById(R.id.rm_transfer_indicator_include),
                            mProgressCallback);
                    view.setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_transferring).setVisibility(View.VISIBLE);
                    mTransferIndicatorView.execute();

                }
            });
        }
    }

    /**
     * 通信状態表示の停止.
     * もとに戻すアニメーションを出してからその後に非表示にする。
     */
    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because the field is written on the UI thread; null
                // means nothing is showing or it was already dismissed or cancelled.
                if (mTransferIndicatorView == null) {
                    return;
                }
                // This method does not hide the overlay; mProgressCallback.onCompleted does that
                // and calls closedProgress. Clearing the field at once lets showProgress start a
                // new indicator.
                mTransferIndicatorView.closeAnimation();
                mTransferIndicatorView = null;
            }
        });
    }

    /**
     * 通信状態表示のキャンセル.
     * アニメーション表示をして、その後非表示にする。
     */
    private void cancelProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTransferIndicatorView == null) {
                    return;
                }
                // Unlike dismissProgress, this path hides the overlay and calls closedProgress
                // itself, without the indicator's completion callback.
                mTransferIndicatorView.cancel();
                mTransferIndicatorView = null;

                View view = findViewById(R.id.stw_activity_base_progress);
                if (view != null) {
                    view.setVisibility(View.GONE);
                    closedProgress();
                }
            }
        });
    }
    /**
     * プログレスが表示されているかを返す。
     * @return true:プログレス表示中 false:プログレスが表示されていない。
     */
    private boolean isShownProgress() {
        View view = findViewById(R.id.stw_activity_base_progress);
        if (view == null) {
            return false;
        }
        // The overlay's visibility decides the result, not mTransferIndicatorView, so after
        // dismissProgress this stays true until onCompleted sets the view to GONE.
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * プログレスが非表示になった後の処理.
     * 必要があれば派生クラスでオーバーライドする。
     */
    protected void closedProgress() {
    }

}
