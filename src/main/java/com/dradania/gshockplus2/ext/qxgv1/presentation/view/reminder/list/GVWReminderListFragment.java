/*
 * Shows the reminders of the connected watch. GVWReminderListPresenter loads them and calls back
 * through GVWReminderListOutput. Each onResume requests keep-alive and runs loadData. loadData
 * uses mLock to skip a load while one is pending, starts the presenter, shows the host's progress
 * overlay, and can open the onboarding screen the first time. setGVWReminderDataList clears the
 * lock, fills the adapter on the UI thread and cancels progress. Tapping a row opens the detail
 * screen through the host activity, so that activity's onActivityResult receives the outcome.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder.list.GVWReminderListOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder.list.GVWReminderListPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.dialog.GVWReminderOnBoardingActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.detail.GVWReminderDetailActivity;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.List;

public class GVWReminderListFragment extends Fragment implements
        BaseQxgv1Activity.Qxgv1ActivityCallback,
        GVWReminderListOutput,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Static lock shared by every instance; it guards reads and writes of mLock.
     */
    private static final Object LOCK_OBJECT = new Object();

    private GVWReminderListPresenter mPresenter = null;
    private ListView mListView = null;
    private GVWReminderListAdapter mAdapter = null;

    /**
     * True from the start of a load until the presenter delivers the list. While it is set,
     * loadData returns early, so a second resume does not start an overlapping load.
     */
    private boolean mLock = false;

    private String nowWatchName;
    private TextView titleTextView;
    private RelativeLayout reminderListBackGround;
    private ObbImageButton backBtn;
    private LinearLayout titleBottomLayout;
    private View titleBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new GVWReminderListPresenter(this);
        mAdapter = new GVWReminderListAdapter(getContext());
        // Expects the arguments bundle that the hosting activity sets; the call fails if the
        // fragment was created without arguments.
        nowWatchName = getArguments().getString("WatchName");
        synchronized (LOCK_OBJECT) {
            mLock = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gvw_fragment_reminder_list, container, false);

        view.findViewById(R.id.back).setOnClickListener(this);
        backBtn = view.findViewById(R.id.back);
        titleBottomLayout = view.findViewById(R.id.title_bottom_layout);
        titleBottom = view.findViewById(R.id.title_bottom);
        mListView = (ListView) view.findViewById(R.id.list_view);
        titleTextView = view.findViewById(R.id.title);
        reminderListBackGround = view.findViewById(R.id.reminder_list_backGround);
        mListView.setOnItemClickListener(this);
        // Theme selection reads the static WatchIFReceptor.nowWatchName, not the name passed in
        // the arguments.
        if (WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            changeThemeByWatch();
        }
        return view;
    }

    private void changeThemeByWatch() {
        Resources resources = getContext().getResources();
        reminderListBackGround.setBackgroundResource(R.color.gvw_black);
        titleTextView.setTextColor(resources.getColor(R.color.white));
        backBtn.setImgFile("cmn_barbutton_back.png");
        titleBottomLayout.setBackgroundResource(R.color.gst_black_202020);
        titleBottom.setBackgroundResource(R.color.gst_gray_44);
        titleBottom.setAlpha(0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();

        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1ReminderList");

        loadData();
    }

    private void loadData() {
        // Keep-alive is requested even when the fragment is detached and nothing else happens.
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mPresenter != null) {
            // The lock is checked and set in one synchronized block, so only one caller gets past
            // it before the list arrives.
            synchronized (LOCK_OBJECT) {
                if (mLock) {
                    return;
                }
                mLock = true;
            }
            mPresenter.loadData();
            GVWReminderListActivity.showProgress(activity);

            // GST-B400 and other watches keep separate first-time flags. Each flag is cleared
            // after its dialog, so onboarding opens once for each kind.
            if ("GST-B400".equals(WatchIFReceptor.nowWatchName)) {
                if (mPresenter.isFirstTimeForGstB400()) {
                    showFirstDialog();
                    mPresenter.setFirstTimeForGstB400(false);
                }
            } else {
                if (mPresenter.isFirstTime()) {
                    showFirstDialog();
                    mPresenter.setFirstTime(false);
                }
            }
        }
    }

    private void showFirstDialog() {
        Context context = getActivity();
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, GVWReminderOnBoardingActivity.class);
        intent.putExtra("WatchName", nowWatchName);
        intent.putExtra("NO_TRANSITION_ANIMATION", true);
        context.startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setGVWReminderDataList(final List<WatchIFReceptor.RMData> reminderDataList) {
        // The presenter may call this off the UI thread, so the lock reset and adapter update are
        // posted to it.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK_OBJECT) {
                    mLock = false;
                }
                if(mAdapter != null) {
                    mAdapter.set(reminderDataList);
                    // The adapter is attached again on every delivery, so the first delivery also
                    // connects it to the list view.
                    mListView.setAdapter(mAdapter);
                }
            }
        });
        // This runs on the calling thread without waiting for the posted update; cancelProgress
        // posts its own UI work.
        GVWReminderListActivity.cancelProgress(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        // Items are looked up by position, because the adapter returns 0 as every row id.
        WatchIFReceptor.RMData rmData = (WatchIFReceptor.RMData) mAdapter.getItem(position);
        Intent intent = new Intent(activity, GVWReminderDetailActivity.class);
        intent.putExtra("START_KEY_RMDATA", rmData);
        // The activity starts the detail screen, not the fragment. The result therefore reaches
        // GVWReminderListActivity.onActivityResult with START_ACTIVITY_TYPE_DETAIL, which finishes
        // the list on RESULT_OK.
        activity.startActivityForResult(intent, GVWReminderListActivity.START_ACTIVITY_TYPE_DETAIL);
    }

    @Override
    public void onClick(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        // Only the back button is handled; clicks from other views just request keep-alive.
        if(view.getId() == R.id.back) {
            activity.finish();
        }
    }
}
