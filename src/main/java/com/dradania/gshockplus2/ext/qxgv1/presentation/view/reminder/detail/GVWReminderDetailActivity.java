/*
 * Hosts the reminder detail screen. onCreate reads a WatchIFReceptor.RMData from the starting
 * intent and hands it to a new GVWReminderDetailFragment, unless a fragment was restored. The
 * activity forwards two things to that fragment: the weekday picker's result, through setWeek, and
 * back presses, which the fragment may consume. Static helpers let any FragmentActivity show,
 * dismiss or cancel a progress overlay, but they act only when that activity is this class.
 * mTransferIndicatorView is non-null from the moment the posted show runnable runs until
 * dismissProgress or cancelProgress clears it. closedProgress hides the overlay and tells the
 * fragment.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.transfer.GVWTransferIndicatorView;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

/**
 * リマインダー詳細画面のActivity.
 * 
 */
public class GVWReminderDetailActivity extends BaseQxgv1Activity {
    /** 曜日選択画面呼び出し時のリクエストコード. */
    public static final int START_ACTIVITY_TYPE_SELECT_WEEK = 101;

    /** 画面表示起動情報のKey. */
    public final static String START_KEY_RMDATA = "START_KEY_RMDATA";
    /** リマインダーの画面表示フラグメント. */
    private GVWReminderDetailFragment mFragment = null;
    /** プログレスView. */
    private GVWTransferIndicatorView mTransferIndicatorView;
    /** プログレスのコールバック. */
    private GVWTransferIndicatorView.TransferIndicatorCallback mProgressCallback = new GVWTransferIndicatorView.TransferIndicatorCallback() {

        @Override
        public void onCompleted() {
            // Completion can arrive after the activity began finishing, and then the overlay is
            // left as is. runOnUiThread runs the work at once on the main thread, or posts it
            // there from any other thread.
            if (!isDestroyed() && !isFinishing()) {
                GVWReminderDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closedProgress();
                    }
                });
            }
        }
    };
    /** プログレスUIのTouchリスナー */
    private View.OnTouchListener mProgressTouchListener = new View.OnTouchListener() {

        // Consuming every touch keeps the views under the visible overlay from reacting until it
        // is hidden.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // プログレスが表示されている間はタッチイベントを無視する
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // This is null when the extra is absent, and it is passed on unchanged.
        WatchIFReceptor.RMData data = (WatchIFReceptor.RMData) intent.getSerializableExtra(START_KEY_RMDATA);

        setContentView(R.layout.gvw_activity_reminder_detail);

        // フラグメント設定
        mFragment = (savedInstanceState == null) ? null
                : (GVWReminderDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // On first creation mFragment is null, so a fragment is built. After recreation the
        // fragment manager restores the fragment, and it is looked up instead.
        if (mFragment == null) {
            setFragment(data);
        }
    }

    /**
     * フラグメントを設定します.
     * 
     * @param data リマインダーデータ
     */
    private void setFragment(WatchIFReceptor.RMData data) {
        mFragment = new GVWReminderDetailFragment();
        Bundle args = new Bundle();
        // The data travels in the fragment's arguments, which the fragment manager keeps across
        // recreation, so the activity does not need to save it again.
        args.putSerializable("ARGS_KEY_RMDATA", data);
        mFragment.setArguments(args);

        // onCreate calls this only when no restored fragment is found, so a restored one is kept.
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, mFragment)
        .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the weekday picker is handled. GVWReminderDetailWeekActivity sets
        // RESULT_OK in every finish, so leaving it by back still delivers its current selection.
        if ((requestCode == START_ACTIVITY_TYPE_SELECT_WEEK) && (resultCode == RESULT_OK)) {
            if (data != null) {
                // The array holds the checked day numbers, from 1 (Sunday) to 7 (Saturday), in
                // ascending order. It may be empty.
                int[] dayArray = data.getIntArrayExtra(GVWReminderDetailWeekActivity.RESULT_KEY_WEEK);
                mFragment.setWeek(dayArray);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at the back press. When it returns true, the activity
        // is not closed.
        if (mFragment.onBackPressed()) { return; }

        super.onBackPressed();
    }

    /**
     * プログレスを表示します.
     * 
     * @param activity {@link GVWReminderDetailActivity}
     */
    public static void showProgress(FragmentActivity activity) {
        // The instanceof test makes calls from any other activity, or with null, do nothing.
        if (activity instanceof GVWReminderDetailActivity) {
            ((GVWReminderDetailActivity) activity).showProgress();
        }
    }

    /**
     * プログレスを停止します.
     * 
     * @param activity {@link GVWReminderDetailActivity}
     */
    public static void dismissProgress(FragmentActivity activity) {
        if (activity instanceof GVWReminderDetailActivity) {
            ((GVWReminderDetailActivity) activity).dismissProgress();
        }
    }

    /**
     * プログレスをキャンセルします
     * 
     * @param activity {@link GVWReminderDetailActivity}
     */
    public static void cancelProgress(FragmentActivity activity) {
        if (activity instanceof GVWReminderDetailActivity) {
            ((GVWReminderDetailActivity) activity).cancelProgress();
        }
    }

    /**
     * プログレスが表示されているか
     * 
     * @param activity {@link GVWReminderDetailActivity}
     * @return {@link boolean}
     */
    public static boolean isShownProgress(FragmentActivity activity) {
        if (activity instanceof GVWReminderDetailActivity) {
            return ((GVWReminderDetailActivity) activity).isShownProgress();
        }
        return false;
    }

    /**
     * プログレスを実行します.
     */
    private void showProgress() {
        // An existing indicator is left alone, so repeated calls while one is running do not start
        // a second one.
        if (mTransferIndicatorView != null) { return; }

        final View view = findViewById(R.id.gvw_activity_progress);
        // In a layout without the overlay view, this method does nothing.
        if (view == null) { return; }

        // The field is assigned inside the runnable on the main thread. That is also where
        // dismissProgress and cancelProgress read it and clear it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setOnTouchListener(mProgressTouchListener);
                view.setVisibility(View.VISIBLE);
                // The indicator gets mProgressCallback, so its completion leads to closedProgress
                // hiding the overlay.
                mTransferIndicatorView = new GVWTransferIndicatorView(GVWReminderDetailActivity.this, view, mProgressCallback);
                mTransferIndicatorView.execute();
            }
        });

    }

    /**
     * プログレスを終了します.
     */
    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If nothing was shown, or it was already cleared, this returns. Clearing the
                // field lets the next showProgress build a fresh indicator. The overlay view
                // itself is not hidden here.
                if (mTransferIndicatorView == null) { return; }
                mTransferIndicatorView.closeAnimation();
                mTransferIndicatorView = null;
            }
        });

    }

    /**
     * プログレスをキャンセルします.
     */
    private void cancelProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTransferIndicatorView == null) { return; }

                // After cancelling, closedProgress is called directly to hide the overlay and
                // notify the fragment.
                mTransferIndicatorView.cancel();
                mTransferIndicatorView = null;

                closedProgress();
            }
        });
    }
    
    /**
     * プログレスが表示されているか
     * @return {@link boolean}
     */
    private boolean isShownProgress() {
        View view = findViewById(R.id.gvw_activity_progress);
        // This reads the overlay's visibility, not mTransferIndicatorView. It stays true after
        // dismissProgress until closedProgress sets the view to GONE.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * プログレスの表示を閉じる
     */
    protected void closedProgress() {
        View view = findViewById(R.id.gvw_activity_progress);
        if (view == null) { return; }

        view.setVisibility(View.GONE);
        // The fragment is told only after the overlay is gone.
        mFragment.onDismissedProgress();
    }

}
