/*
 * Screen that hosts the diving log list. It puts either the list fragment or the no-data fragment
 * into one of two containers, depending on LogListSource.count(). The toolbar switches between
 * browse mode and delete mode and passes the mode on to the list fragment. setTabText runs on
 * every resume and after deletions. It updates the count label, which container is visible, and
 * whether the search and delete buttons are enabled. In demo mode the search and delete buttons
 * are dimmed and onClick ignores them.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.search.FMSearchListActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class DivingLogListActivity extends BaseFrogmanActivity implements View.OnClickListener {
    /**
     * Alpha for disabled or demo-dimmed buttons. activeAlpha restores full opacity.
     */
    private float inactiveAlpha = 0.5f;
    private float activeAlpha = 1.0f;
    private LinearLayout divingListTabLayout;
    /**
     * Copy of the list's delete mode, read by onBackPressed to decide between leaving delete mode
     * and closing the screen.
     */
    private boolean isDeleteMode = false;
    FrameLayout logListLayout;
    FrameLayout noDataLayout;
    private View divingListSearchBtn;
    private Button divingListCancelBtn;
    private TextView divingListTitle;
    private Button divingListDeletebtn;
    private TextView divingListTabCounttext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. Android rejects requestFeature
        // once content has been added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_diving_log_list);
        setToolBar();
        findView();
        initClickListener();

        // Picks the first fragment. Each kind has its own container, and setTabText later hides
        // the one that does not match the count.
        if (LogListSource.count() == 0) {
            startNoDataFragment();
        } else {
            startDivingLogFragment();
        }
    }

    /**
     * Casts whatever fragment is in the list container, so the list fragment must be showing
     * there. The mode is passed to the fragment first, then the toolbar is rebuilt. In delete mode
     * the tab bar, search and delete buttons are hidden, cancel is shown, the home/up arrow is
     * turned off and the title changes. Leaving delete mode reverses all of this.
     */
    public void setDeleteMode(boolean isCheckMode) {
        DivingLogListFragment fragment = (DivingLogListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_diving_log_list);
        fragment.setDeleteMode(isCheckMode);
        this.isDeleteMode = isCheckMode;
        if (isCheckMode) {
            divingListTabLayout.setVisibility(View.GONE);
            divingListSearchBtn.setVisibility(View.GONE);
            divingListCancelBtn.setVisibility(View.VISIBLE);
            // The delete-mode entry button is hidden while deleting. The actual deletion starts
            // from the fragment's own delete button.
            divingListDeletebtn.setVisibility(View.GONE);
            divingListTitle.setText(R.string.diving_log_title_detele);
            Toolbar myToolbar = findViewById(R.id.toolbar_diving_list);
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            divingListTabLayout.setVisibility(View.VISIBLE);
            divingListSearchBtn.setVisibility(View.VISIBLE);
            divingListCancelBtn.setVisibility(View.GONE);
            divingListDeletebtn.setVisibility(View.VISIBLE);
            divingListTitle.setText(R.string.diving_log_title);
            Toolbar myToolbar = findViewById(R.id.toolbar_diving_list);
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * All three toolbar buttons go to onClick, which tells them apart by view id.
     */
    private void initClickListener() {
        divingListCancelBtn.setOnClickListener(this);
        divingListSearchBtn.setOnClickListener(this);
        divingListDeletebtn.setOnClickListener(this);
    }

    private void findView() {
        logListLayout = findViewById(R.id.fragment_container_diving_log_list);
        noDataLayout = findViewById(R.id.fragment_container_diving_nodata);
        divingListCancelBtn = findViewById(R.id.diving_list_cancel);
        divingListTitle = findViewById(R.id.diving_list_title);
        divingListSearchBtn = findViewById(R.id.diving_list_search_mode);
        divingListDeletebtn = findViewById(R.id.diving_list_delete_mode);
        divingListTabCounttext = findViewById(R.id.diving_tab_count);
        divingListTabLayout = findViewById(R.id.diving_log_tab);
    }

    /**
     * The fragment deletes the selected rows and also resets delete mode through setDeleteMode.
     * The count label is then refreshed. If nothing is left, the no-data fragment is brought in.
     */
    public void deleteSelectedData() {
        DivingLogListFragment fragment = (DivingLogListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_diving_log_list);
        fragment.deleteLogs();
        setTabText();

        if (LogListSource.count() == 0) {
            startNoDataFragment();
        }
    }

    public void startDivingLogFragment() {
        Fragment divingLogListFragment = new DivingLogListFragment();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Added to the back stack. onBackPressed never calls super, so the back key closes the
        // screen instead of popping these entries.
        mFragmentTransaction.replace(R.id.fragment_container_diving_log_list, divingLogListFragment).addToBackStack(null).commit();
    }

    public void startNoDataFragment() {
        Fragment divingLogListFragment = new NoDivingLogFragment();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Goes into the no-data container and leaves the list container in place. setTabText
        // decides which of the two is visible.
        mFragmentTransaction.replace(R.id.fragment_container_diving_nodata, divingLogListFragment).addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so the count and buttons reflect logs deleted or added on
        // other screens.
        setTabText();
    }

    /**
     * For example, a count of 0 hides the list container and tab bar, shows the no-data container,
     * and disables search and delete at alpha 0.5. A count of 3 does the reverse. Demo mode then
     * dims both buttons but leaves them enabled, so onClick must reject them itself.
     */
    public void setTabText() {
        final int count = LogListSource.count();
        final String total = getResources().getString(R.string.flight_log_single_count, count);
        divingListTabCounttext.setText(total);

        if (count == 0) {
            logListLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            divingListTabLayout.setVisibility(View.GONE);
            divingListDeletebtn.setEnabled(false);
            divingListDeletebtn.setAlpha(inactiveAlpha);
            divingListSearchBtn.setEnabled(false);
            divingListSearchBtn.setAlpha(inactiveAlpha);

        } else {
            logListLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            divingListTabLayout.setVisibility(View.VISIBLE);
            divingListDeletebtn.setEnabled(true);
            divingListDeletebtn.setAlpha(activeAlpha);
            divingListSearchBtn.setEnabled(true);
            divingListSearchBtn.setAlpha(activeAlpha);
        }

        if (FMWSettingSource.getInstance().isDemoMode()) {
            divingListSearchBtn.setAlpha(inactiveAlpha);
            divingListDeletebtn.setAlpha(inactiveAlpha);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.diving_list_cancel) {
            setDeleteMode(false);
        } else if (id == R.id.diving_list_search_mode) {
            // Demo mode blocks search here, because setTabText only dims the button.
            if(FMWSettingSource.getInstance().isDemoMode()) {
                return;
            }

            // Only the search button has the quick-click guard, which prevents stacking several
            // search screens.
            if (QuickClickChecker.isQuickClick()) {
                return;
            }

            Intent intent = new Intent(this, FMSearchListActivity.class);
            startActivity(intent);
        } else if (id == R.id.diving_list_delete_mode) {

            // Demo mode also blocks entering delete mode.
            if(FMWSettingSource.getInstance().isDemoMode()) {
                return;
            }

            setDeleteMode(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode, and only a second press closes the screen.
        if (isDeleteMode) {
            setDeleteMode(false);
        } else {
            finish();
        }
    }

    /**
     * Home/up is shown and the toolbar title is hidden, since divingListTitle shows the title
     * instead. The cancel button is kept in btnActionCancel and stays hidden until delete mode.
     */
    public void setToolBar() {
        Toolbar myToolbar = findViewById(R.id.toolbar_diving_list);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        btnActionCancel = findViewById(R.id.diving_list_cancel);
        btnActionCancel.setVisibility(View.GONE);
    }

}
