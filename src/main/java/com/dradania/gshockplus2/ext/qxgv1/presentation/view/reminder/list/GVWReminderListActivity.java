/*
 * Hosts the reminder list fragment and owns a full-screen progress overlay that the fragment
 * drives. onCreate reads the "WatchName" extra and passes it to a new GVWReminderListFragment
 * through its arguments. The static progress helpers check that the given activity is this type
 * and forward to private methods. Those methods post to the UI thread and create or drop the one
 * GVWTransferIndicatorView held in mTransferIndicatorView. The overlay view is hidden by
 * closedProgress, either when the indicator's callback reports completion or when progress is
 * cancelled.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.transfer.GVWTransferIndicatorView;

public class GVWReminderListActivity extends BaseQxgv1Activity {

    /**
     * Request code the fragment uses when it opens the detail screen; onActivityResult only reacts
     * to results carrying this code.
     */
    public static final int START_ACTIVITY_TYPE_DETAIL = 101;

    /**
     * Non-null only while an indicator is running, so showProgress can tell that one is already up
     * and return early.
     */
    private GVWTransferIndicatorView mTransferIndicatorView;

    public String nowWatchName;

    /**
     * On completion the overlay is hidden on the UI thread, but nothing is done once the activity
     * is destroyed or finishing.
     */
    private GVWTransferIndicatorView.TransferIndicatorCallback mProgressCallback =
            new GVWTransferIndicatorView.TransferIndicatorCallback() {
        @Override
        public void onCompleted() {
            if(isDestroyed() || isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closedProgress();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the extra is missing; it is passed on to the fragment unchanged.
        nowWatchName = getIntent().getStringExtra("WatchName");
        setContentView(R.layout.gvw_activity_reminder_list);
        setFragment();
    }

    private void setFragment() {
        Fragment fragment = new GVWReminderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WatchName", nowWatchName);
        fragment.setArguments(bundle);
        // The fragment is replaced rather than added, so the container holds only this new
        // instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests are ignored; a RESULT_OK from the detail screen finishes
        // this list activity as well.
        if(requestCode != START_ACTIVITY_TYPE_DETAIL) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * The fragment calls these static forwarders with getActivity(). For any other activity type
     * they do nothing, and isShownProgress returns false.
     */
    public static void showProgress(FragmentActivity activity) {
        if(activity instanceof GVWReminderListActivity) {
            ((GVWReminderListActivity)activity).showProgress();
        }
    }

    public static void dismissProgress(FragmentActivity activity) {
        if(activity instanceof GVWReminderListActivity) {
            ((GVWReminderListActivity)activity).dismissProgress();
        }
    }

    public static void cancelProgress(FragmentActivity activity) {
        if(activity instanceof GVWReminderListActivity) {
            ((GVWReminderListActivity)activity).cancelProgress();
        }
    }

    public static boolean isShownProgress(FragmentActivity activity) {
        if(activity instanceof GVWReminderListActivity) {
            return ((GVWReminderListActivity)activity).isShownProgress();
        }
        return false;
    }

    private void showProgress() {
        if(mTransferIndicatorView != null) {
            return;
        }
        final View view = findViewById(R.id.gvw_activity_progress);
        if(view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener consumes every touch, so rows under the overlay cannot be
                    // tapped while progress is shown.
                    view.setOnTouchListener(mProgressTouchListener);
                    view.setVisibility(View.VISIBLE);

                    mTransferIndicatorView =
                            new GVWTransferIndicatorView(GVWReminderListActivity.this, view, mProgressCallback);
                    mTransferIndicatorView.execute();
                }
            });
        }
    }

    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mTransferIndicatorView == null) {
                    return;
                }
                // Unlike cancelProgress, this does not call closedProgress. The overlay is hidden
                // only through the callback's onCompleted.
                mTransferIndicatorView.closeAnimation();
                mTransferIndicatorView = null;
            }
        });
    }

    private void cancelProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mTransferIndicatorView == null) {
                    return;
                }
                // Cancelling hides the overlay at once instead of waiting for the indicator's
                // callback.
                mTransferIndicatorView.cancel();
                mTransferIndicatorView = null;
                closedProgress();
            }
        });
    }

    private boolean isShownProgress() {
        final View view = findViewById(R.id.gvw_activity_progress);
        // This reads the overlay's visibility, not mTransferIndicatorView. After dismissProgress
        // it stays true until the overlay is actually hidden.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    // Swallows all touches while the progress overlay is shown
    private View.OnTouchListener mProgressTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    protected void closedProgress() {
        View view = findViewById(R.id.gvw_activity_progress);
        if(view != null) {
            view.setVisibility(View.GONE);
        }
    }

}
