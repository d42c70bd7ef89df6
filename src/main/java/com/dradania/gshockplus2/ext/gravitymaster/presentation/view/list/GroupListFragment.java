/*
 * Shows a paged list of groups with a create action and a delete mode in which groups are checked
 * and released. onCreateView builds a GroupListAdapter that renders into baseGroupLayout and a
 * ListPager driven by a GroupListPresenter, which sends each loaded model back through
 * setGroupListModel. The host StampListActivity is captured on attach and must be set before
 * onCreateView runs; it starts group creation, switches delete mode and updates the tab text. The
 * adapter's map pause, unpause and destroy calls follow the fragment lifecycle, with unpausing and
 * reloading run 500 ms after each resume.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupListSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.GroupListOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.GroupListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.GroupListReleaseDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

public class GroupListFragment extends Fragment implements GroupListOutput {
    private static final String DEMO_MODE = "DemoMode";

    /**
     * Full opacity marks usable controls and half opacity marks disabled ones; the visibility and
     * enabled flags are set alongside these values.
     */
    private static final float activeAlpha = 1.0f;
    private static final float inactiveAlpha = 0.5f;

    private StampListActivity stampListActivity;
    private GroupListAdapter groupListAdapter;

    private View mView;
    private LinearLayout selectAllGroup;
    private LinearLayout releaseGroup;
    private LinearLayout createGroup;
    private ImageView createGroupPlus;

    private ListPager mListPager;

    private LinearLayout baseGroupLayout;

    private TextView noData;
    private LinearLayout pager;

    /**
     * Read once in onCreateView; when true the three action buttons get no click listeners and are
     * only dimmed.
     */
    protected boolean isDemoMode;

    /**
     * Kept so the saved state reaches the adapter every time a model arrives, not only when the
     * view is created.
     */
    private Bundle mSavedInstanceState;

    /**
     * Bound to the main looper so the delayed resume work runs on the UI thread; onPause clears
     * it, so a pause within 500 ms of a resume cancels that reload.
     */
    private final Handler mResumeHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;

        mView = inflater.inflate(R.layout.fragment_group_list, container, false);
        selectAllGroup = (LinearLayout)mView.findViewById(R.id.select_all_group);
        // Until delete mode is switched on, only the create button is shown.
        selectAllGroup.setVisibility(View.GONE);

        releaseGroup = (LinearLayout) mView.findViewById(R.id.release_group);
        releaseGroup.setVisibility(View.GONE);

        createGroup = (LinearLayout) mView.findViewById(R.id.create_group);
        createGroup.setVisibility(View.VISIBLE);

        createGroupPlus = (ImageView) mView.findViewById(R.id.create_group_plus);

        baseGroupLayout = (LinearLayout) mView.findViewById(R.id.base_group_layout);
        baseGroupLayout.setVisibility(View.VISIBLE);
        noData = (TextView) mView.findViewById(R.id.no_data);
        noData.setVisibility(View.GONE);
        pager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
        pager.setVisibility(View.VISIBLE);

        // stampListActivity is set in onAttach, which runs first; if the host is not a
        // StampListActivity the adapter receives null.
        groupListAdapter = new GroupListAdapter(stampListActivity, baseGroupLayout);

        // The presenter gets this fragment as its output, so pages loaded through mListPager come
        // back via setGroupListModel.
        mListPager = new ListPager(mView, new GroupListPresenter(this));

        isDemoMode = WatchIFReceptor.getInstance().isDemoMode();

        if (!isDemoMode) {
            selectAllGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each button ignores a tap that QuickClickChecker reports as too close to the
                    // previous one; onResume also updates its timestamp.
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }

                    groupListAdapter.allSelected();
                }
            });

            releaseGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }

                    GroupListReleaseDialogFragment dialog = GroupListReleaseDialogFragment.newInstance();
                    dialog.show(getFragmentManager(),"comfirmDelete");
                }
            });

            createGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }

                    stampListActivity.startCreateGroupActivity();
                }
            });
        } else {
            // In demo mode the buttons keep their default enabled state but have no listeners, so
            // dimming is the only visible change.
            createGroup.setAlpha(inactiveAlpha);
            createGroupPlus.setAlpha(inactiveAlpha);
            selectAllGroup.setAlpha(inactiveAlpha);
        }

        // The adapter reports selection changes here: the first method swaps select-all for the
        // release button and blocks create, the second restores select-all and create.
        groupListAdapter.setCallback(new GroupListAdapter.GroupItemCheckCallback(){
            @Override
            public void onCheckedChanged() {
                selectAllGroup.setVisibility(View.GONE);
                releaseGroup.setVisibility(View.VISIBLE);
                createGroup.setEnabled(false);
                createGroupPlus.setAlpha(inactiveAlpha);
            }
            @Override
            public void onNotChecked() {
                selectAllGroup.setVisibility(View.VISIBLE);
                releaseGroup.setVisibility(View.GONE);
                createGroup.setEnabled(true);
                createGroupPlus.setAlpha(activeAlpha);
            }
        });

        mListPager.setCallback(new ListPager.PageChangedCallback() {
            @Override
            public void onPageChanged() {
                // The buttons are reset only when clearSelected returns true, so a page change
                // with nothing to clear leaves them alone.
                if(groupListAdapter.clearSelected()){
                    selectAllGroup.setVisibility(View.VISIBLE);
                    releaseGroup.setVisibility(View.GONE);
                    createGroup.setEnabled(true);
                    createGroupPlus.setAlpha(activeAlpha);
                }
            }
        });

        return mView;
    }

    /**
     * A failed delete shows ERR100_007 but the method still goes on. Delete mode then stays on
     * only if groups remain; for example, removing the last group gives a count of 0 and switches
     * it off. Finally the list is reloaded.
     */
    public void deleteGroups(){
        if(!groupListAdapter.deleteGroups()){
            new Validation(getFragmentManager()).showErrorDialog(GMError.ERR100_007);
        }
        if(GroupListSource.count() == 0){
            stampListActivity.setDeleteMode(false);
        }else{
            stampListActivity.setDeleteMode(true);
        }
        loadData();
    }

    /**
     * Turning delete mode on shows select-all and dims and disables both create views. Calling
     * onResume here also sends the analytics screen name again and schedules another delayed
     * reload. Turning it off hides both selection buttons and restores create.
     */
    public void setDeleteMode(boolean flag){

        groupListAdapter.setDeleteMode(flag);
        if(flag){
            selectAllGroup.setVisibility(View.VISIBLE);
            releaseGroup.setVisibility(View.GONE);
            createGroup.setAlpha(inactiveAlpha);
            createGroupPlus.setAlpha(inactiveAlpha);
            createGroup.setEnabled(false);
            createGroupPlus.setEnabled(false);
            /* マップの再設定を行う */
            onResume();
        }else{
            selectAllGroup.setVisibility(View.GONE);
            releaseGroup.setVisibility(View.GONE);
            createGroup.setAlpha(activeAlpha);
            createGroupPlus.setAlpha(activeAlpha);
            createGroup.setEnabled(true);
            createGroupPlus.setEnabled(true);
        }
    }

    /**
     * Reloads the current page through the pager and then has the activity refresh the group tab
     * text.
     */
    private void loadData(){
        mListPager.loadData();
        stampListActivity.setGroupTabText();
    }

    @Override
    public void onResume() {
        super.onResume();
        WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogGroupList");
        Handler handler = mResumeHandler;
        // Waits 500 ms before unpausing the maps and reloading, so every resume triggers a fresh
        // load.
        handler.postDelayed(()->{
            if(groupListAdapter != null) {
                groupListAdapter.mapUnPause();
            }
            mListPager.loadData();
        }, 500);

        QuickClickChecker.updateLastClickTime();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API 23以上でonAttach(Context)が呼ばれるため処理をスキップ
            return;
        }
        // Reached only on API 22 and below, where onAttach(Context) is not called, so the host is
        // captured here instead.
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        Log.d("GroupListFragment","onAttach");
        try {
            // A host of another type is ignored and stampListActivity stays null.
            stampListActivity = (StampListActivity) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void setGroupListModel(final GroupListModel groupListModel) {
        Log.d("GroupListFragment","setGroupListModel");
        // A model delivered after the fragment has been detached is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // All view changes are posted to the UI thread, whichever thread delivers the model.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty model shows the no-data text in place of the list and pager.
                if (groupListModel.getCount() == 0) {
                    displayNodata(true);
                } else {
                    displayNodata(false);
                }

                groupListAdapter.setGroupListModel(groupListModel, mSavedInstanceState);
                // The pager receives the total group count, not a page count.
                mListPager.setPages(groupListModel.getCount());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending callback, including a delayed resume reload.
        mResumeHandler.removeCallbacksAndMessages(null);
        groupListAdapter.mapPause();
    }


    /**
     * Hides the whole root view; nothing in this class makes it visible again.
     */
    public void tabClose(){
        if(mView != null){
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter's maps along with the view.
        groupListAdapter.mapDestroy();
        Log.d("GroupListFragment","onDestroyView");
    }

    /**
     * Switches between the list with its pager and the no-data text, keeping exactly one of them
     * visible.
     */
    private void displayNodata(boolean isNodataDisplay) {
        if (isNodataDisplay) {
            baseGroupLayout.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        } else {
            baseGroupLayout.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving state also unpauses the adapter's maps; the null check is needed because the
        // adapter is only built in onCreateView.
        if(groupListAdapter != null) {
            groupListAdapter.mapUnPause();
        }
    }
}
