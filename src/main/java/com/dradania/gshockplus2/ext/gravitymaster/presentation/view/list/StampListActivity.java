/*
 * Runs a two-tab list screen, with a single-entry tab and a group tab, that share one fragment
 * container, fragment_container_stamplist_single. Each tab shows either a list fragment or a
 * no-data placeholder, chosen by StampListSource.count() or GroupListSource.count(). The search
 * button and the delete/edit button follow whichever fragment fills the container: their enabled
 * state, alpha and label change with it. onCreate wires the controls and picks the first tab from
 * the START_GROUP extra, and onResume refreshes both tab counts, which can swap fragments. Delete
 * mode is tracked in isDeleteMode, which setDeleteMode writes and onBackPressed reads.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupListSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampListSource;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search.SearchListActivity;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.Locale;

public class StampListActivity extends BaseMissionActivity {

    /**
     * Intent extra key read in onCreate; when the extra is true the group tab opens first, and
     * when it is absent the value defaults to false and the single tab opens.
     */
    public static final String START_GROUP = "startGroup";

    /**
     * Cancel appears only while delete mode is on; search and delete/edit are hidden during that
     * time and shown otherwise.
     */
    protected Button stampListCancel;
    protected ObbButton stampListSearchMode;
    protected Button stampListDeleteMode;
    /**
     * These backgrounds mark the tab that is not selected: selecting the single tab shows
     * groupTabBackground and hides singleTabBackground, and selecting the group tab does the
     * reverse.
     */
    protected LinearLayout singleTabBackground;
    protected LinearLayout groupTabBackground;
    protected LinearLayout singleTabText;
    protected LinearLayout groupTabText;
    protected TextView singleTabTitle;
    protected TextView groupTabTitle;
    protected TextView singleTabCount;
    protected TextView groupTabCount;

    /**
     * True from setDeleteMode(true) until setDeleteMode(false); onBackPressed uses it to leave
     * delete mode instead of finishing.
     */
    protected boolean isDeleteMode = false;
    protected TextView stampListTitle;

    /**
     * Compared with the default locale's language; on a match, the two tab images and four bracket
     * images are mirrored horizontally.
     */
    protected static final String CODE_ARABIA = "ar";
    /**
     * Read once in onCreate and not re-read later, so a locale change while this activity lives is
     * not picked up here.
     */
    protected String language;
    protected ImageView tabIndividual;
    protected ImageView tabGroup;
    protected ImageView bracket1;
    protected ImageView bracket2;
    protected ImageView bracket3;
    protected ImageView bracket4;

    protected RelativeLayout stampListTab;
    /**
     * Copied from the START_GROUP extra; only onCreate's initial tab choice reads it.
     */
    protected boolean isStartGroup = false;
    /**
     * When the language is "ru", the edit label is drawn with the smaller font_size_11 dimension.
     */
    protected static final String CODE_RUSSIA = "ru";

    /**
     * Buttons are dimmed to 0.5 when disabled and restored to 1.0 when enabled.
     */
    protected float inactiveAlpha = 0.5F;
    protected float activeAlpha = 1.0F;
    /**
     * A scaleX of -1 flips a view horizontally around its pivot.
     */
    protected float reverse = -1.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // TransitionManagerを有効
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setContentView(R.layout.activity_stamp_list);
        // Must follow setContentView because it looks up the toolbar and cancel views in the
        // inflated layout.
        setToolBar();

        singleTabBackground = (LinearLayout) this.findViewById(R.id.stamp_single_tab_background);
        groupTabBackground = (LinearLayout) this.findViewById(R.id.stamp_group_tab_background);
        stampListTab = (RelativeLayout)this.findViewById(R.id.stamp_list_tab);
        stampListTitle = (TextView)this.findViewById(R.id.stamp_list_title);
        singleTabText = (LinearLayout) this.findViewById(R.id.single_tab_text);
        groupTabText = (LinearLayout) this.findViewById(R.id.group_tab_text);
        singleTabTitle = (TextView) this.findViewById(R.id.single_tab_title);
        groupTabTitle = (TextView) this.findViewById(R.id.group_tab_title);
        singleTabCount = (TextView) this.findViewById(R.id.single_tab_count);
        groupTabCount = (TextView) this.findViewById(R.id.group_tab_count);
        stampListCancel = (Button) this.findViewById(R.id.stamp_list_cancel);
        stampListSearchMode = (ObbButton) this.findViewById(R.id.stamp_list_search_mode);
        stampListDeleteMode = (Button) this.findViewById(R.id.stamp_list_delete_mode);
        // Starts hidden; only setDeleteMode(true) makes it visible.
        stampListCancel.setVisibility(View.GONE);

        language = Locale.getDefault().getLanguage();
        tabIndividual = (ImageView) this.findViewById(R.id.middle_tab_individual);
        tabGroup = (ImageView) this.findViewById(R.id.middle_tab_group);
        bracket1 = (ImageView) this.findViewById(R.id.bracket_1);
        bracket2 = (ImageView) this.findViewById(R.id.bracket_2);
        bracket3 = (ImageView) this.findViewById(R.id.bracket_3);
        bracket4 = (ImageView) this.findViewById(R.id.bracket_4);

        // With "ar", scaleX of -1 flips all six images; with any other language they keep their
        // default orientation.
        if (CODE_ARABIA.equals(language)) {
            tabIndividual.setScaleX(reverse);
            tabGroup.setScaleX(reverse);
            bracket1.setScaleX(reverse);
            bracket2.setScaleX(reverse);
            bracket3.setScaleX(reverse);
            bracket4.setScaleX(reverse);
        }

        // In demo mode no listeners are attached to cancel, search or delete, and search and
        // delete are dimmed. The tab handlers below are attached in both modes.
        if (!WatchIFReceptor.getInstance().isDemoMode()) {
            stampListCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QuickClickChecker rejects a tap that comes too soon after the previous one,
                    // so a double tap cannot run this handler twice.
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    setDeleteMode(false);
                }
            });
            stampListSearchMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    // Only a GroupListFragment counts as group; a stamp list, either placeholder
                    // or an empty container all give false.
                    boolean isGroup = getFragmentManager().findFragmentById(R.id.fragment_container_stamplist_single) instanceof GroupListFragment;
                    Intent intent = new Intent(StampListActivity.this, SearchListActivity.class);
                    intent.putExtra("isGroup", isGroup);
                    startActivity(intent);
                }
            });
            stampListDeleteMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    setDeleteMode(true);
                }
            });

        } else {
            stampListSearchMode.setAlpha(inactiveAlpha);
            stampListDeleteMode.setAlpha(inactiveAlpha);
        }

        // Read here, after the listeners are set, and used by the initial tab choice below.
        isStartGroup = getIntent().getBooleanExtra(START_GROUP, false);

        // Selecting the single tab resets the button label to delete at font size 13. This undoes
        // the smaller Russian size the group tab may have set.
        singleTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                stampListDeleteMode.setText(getResources().getString(R.string.action_delete));
                stampListDeleteMode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.gravity_master_font_size_13));
                // Zero stamps disables and dims both buttons and shows the placeholder; any other
                // count enables them and shows the list.
                if (StampListSource.count() == 0) {
                    stampListDeleteMode.setEnabled(false);
                    stampListDeleteMode.setAlpha(inactiveAlpha);
                    stampListSearchMode.setEnabled(false);
                    stampListSearchMode.setAlpha(inactiveAlpha);
                    startNoSingleDataFragment();
                } else {
                    stampListDeleteMode.setEnabled(true);
                    stampListDeleteMode.setAlpha(activeAlpha);
                    stampListSearchMode.setEnabled(true);
                    stampListSearchMode.setAlpha(activeAlpha);
                    startFragment();
                }
            }
        });

        // Forwards to the container's handler so the quick-click guard and tab logic run in one
        // place.
        singleTabTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleTabText.callOnClick();
            }
        });

        // Selecting the group tab labels the button edit. The size changes only for "ru", so other
        // languages keep whatever size was set last.
        groupTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                stampListDeleteMode.setText(getResources().getString(R.string.action_edit));
                if (CODE_RUSSIA.equals(language)) {
                    stampListDeleteMode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.gravity_master_font_size_11));
                }
                // Same rule as the single tab, but driven by the group count and the group
                // fragments.
                if (GroupListSource.count() == 0) {
                    stampListSearchMode.setEnabled(false);
                    stampListSearchMode.setAlpha(inactiveAlpha);
                    stampListDeleteMode.setEnabled(false);
                    stampListDeleteMode.setAlpha(inactiveAlpha);
                    startNoGroupDataFragment();
                } else {
                    stampListDeleteMode.setEnabled(true);
                    stampListDeleteMode.setAlpha(activeAlpha);
                    stampListSearchMode.setEnabled(true);
                    stampListSearchMode.setAlpha(activeAlpha);
                    startGroupFragment();
                }
            }
        });

        groupTabTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupTabText.callOnClick();
            }
        });

        // Initial tab choice. The non-empty branches leave enabled state and alpha alone; onResume
        // runs next and sets them through setSingleTabText and setGroupTabText.
        if (isStartGroup) {
            stampListDeleteMode.setText(getResources().getString(R.string.action_edit));
            if (CODE_RUSSIA.equals(language)) {
                stampListDeleteMode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.gravity_master_font_size_11));
            }
            if (GroupListSource.count() == 0) {
                stampListSearchMode.setEnabled(false);
                stampListSearchMode.setAlpha(inactiveAlpha);
                stampListDeleteMode.setEnabled(false);
                stampListDeleteMode.setAlpha(inactiveAlpha);
                startNoGroupDataFragment();
            } else {
                startGroupFragment();
            }
        } else {
            stampListDeleteMode.setText(getResources().getString(R.string.action_delete));
            if (StampListSource.count() == 0) {
                startNoSingleDataFragment();
            } else {
                startFragment();
            }
        }
        // Clears the activity title so the toolbar does not show it.
        setTitle("");

        // Passes false to getAndRefreshCountryCode; only the codes "CN" and "99" switch the
        // heading to flight_log_single_title.
        String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(false);
        if ("CN".equals(countryCode) || "99".equals(countryCode)) {
            stampListTitle.setText(R.string.flight_log_single_title);
        }
    }

    /**
     * Refreshes the single count label and sets both buttons from the single count, whichever tab
     * is showing. For group-side fragments it only restores the edit label; setGroupTabText then
     * sets the buttons from the group count.
     */
    public void setSingleTabText() {
        int count = StampListSource.count();
        singleTabCount.setText(getResources().getString(R.string.flight_log_single_count, count));
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_stamplist_single);
        if (count == 0) {
            stampListDeleteMode.setEnabled(false);
            stampListDeleteMode.setAlpha(inactiveAlpha);
            stampListSearchMode.setEnabled(false);
            stampListSearchMode.setAlpha(inactiveAlpha);
            // When a group fragment or its placeholder is showing, only the label is restored
            // here; the single count does not change which fragment is shown.
            if ((fragment instanceof GroupListFragment) || (fragment instanceof StampListNoGroupDataFragment)) {
                stampListDeleteMode.setText(getResources().getString(R.string.action_edit));
                if (CODE_RUSSIA.equals(language)) {
                    stampListDeleteMode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.gravity_master_font_size_11));
                }
            } else if (fragment instanceof StampListFragment) {
                stampListDeleteMode.setText(getResources().getString(R.string.action_delete));
                Fragment newFragment = new StampListNoSingleDataFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_stamplist_single, newFragment)
                        .addToBackStack(null)
                        .commit();
            }
        } else {
            stampListDeleteMode.setEnabled(true);
            stampListDeleteMode.setAlpha(activeAlpha);
            stampListSearchMode.setEnabled(true);
            stampListSearchMode.setAlpha(activeAlpha);
            // A nonzero single count swaps no fragment; if a placeholder is showing, it stays
            // until the tab is tapped again.
            if ((fragment instanceof GroupListFragment) || (fragment instanceof StampListNoGroupDataFragment)) {
                stampListDeleteMode.setText(getResources().getString(R.string.action_edit));
                if (CODE_RUSSIA.equals(language)) {
                    stampListDeleteMode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.gravity_master_font_size_11));
                }
            } else {
                stampListDeleteMode.setText(getResources().getString(R.string.action_delete));
            }
        }
    }

    /**
     * Refreshes the group count label. When the group side is showing, it also sets the buttons
     * and swaps between the group list and its placeholder to match the count.
     */
    public void setGroupTabText() {
        int count = GroupListSource.count();
        groupTabCount.setText(getResources().getString(R.string.flight_log_group_count, count));
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_stamplist_single);
        // With the single side showing, only the label is set; button state stays as
        // setSingleTabText left it.
        if ((fragment instanceof StampListFragment) || (fragment instanceof StampListNoSingleDataFragment)) {
            stampListDeleteMode.setText(getResources().getString(R.string.action_delete));
        } else {
            if (count == 0) {
                stampListDeleteMode.setText(getResources().getString(R.string.action_edit));
                if (CODE_RUSSIA.equals(language)) {
                    stampListDeleteMode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.gravity_master_font_size_11));
                }
                stampListSearchMode.setEnabled(false);
                stampListSearchMode.setAlpha(inactiveAlpha);
                stampListDeleteMode.setEnabled(false);
                stampListDeleteMode.setAlpha(inactiveAlpha);
                // Example: the last group is removed, so the count is 0 and GroupListFragment is
                // replaced by the no-group placeholder.
                startNoGroupDataFragment();
            } else {
                stampListDeleteMode.setText(getResources().getString(R.string.action_edit));
                if (CODE_RUSSIA.equals(language)) {
                    stampListDeleteMode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.gravity_master_font_size_11));
                }
                stampListDeleteMode.setEnabled(true);
                stampListDeleteMode.setAlpha(activeAlpha);
                stampListSearchMode.setEnabled(true);
                stampListSearchMode.setAlpha(activeAlpha);
                // Example: the placeholder is showing and a group now exists, so the count is 1
                // and the list replaces the placeholder. If the list is already showing,
                // startGroupFragment returns early.
                startGroupFragment();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before the dialog is shown, so ERR400_007 appears once per
        // raise of the flag.
        if (BaseMissionActivity.isGroupReleased) {
            BaseMissionActivity.setIsGroupReleased(false);
            Validation validation = new Validation(getFragmentManager());
            validation.showErrorDialog(GMError.ERR400_007);
        }
        // The order matters: setGroupTabText runs second, so on the group side its button state
        // replaces the state that setSingleTabText set from the single count.
        setSingleTabText();
        setGroupTabText();
    }

    /**
     * Shows StampListFragment in the shared container. An open GroupListFragment gets tabClose
     * first. An already showing StampListFragment returns early unless
     * fragment_container_group_nodata holds a StampListNoGroupDataFragment. A placeholder or an
     * empty container falls through to the replace.
     */
    public void startFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_stamplist_single);
        Fragment fragment_nodata = getFragmentManager().findFragmentById(R.id.fragment_container_group_nodata);
        if (fragment instanceof GroupListFragment) {
            ((GroupListFragment) fragment).tabClose();
        } else if (fragment instanceof StampListFragment) {
            if (!(fragment_nodata instanceof StampListNoGroupDataFragment)) {
                return;
            }
        }

        // Marks the single tab as selected: white title, gray group title, and the group
        // background visible.
        singleTabBackground.setVisibility(View.INVISIBLE);
        groupTabBackground.setVisibility(View.VISIBLE);
        singleTabTitle.setTextColor(Color.WHITE);
        groupTabTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));
        Fragment newfragment = new StampListFragment();
        // Each switch adds a back-stack entry, but onBackPressed here never pops it; Back either
        // leaves delete mode or finishes.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_stamplist_single, newfragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the no-stamps placeholder; returns early if it is already showing, so repeated taps do
     * not stack replaces.
     */
    public void startNoSingleDataFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_stamplist_single);
        if (fragment instanceof GroupListFragment) {
            ((GroupListFragment) fragment).tabClose();
        } else if (fragment instanceof StampListNoSingleDataFragment) {
            return;
        }

        singleTabBackground.setVisibility(View.INVISIBLE);
        groupTabBackground.setVisibility(View.VISIBLE);
        singleTabTitle.setTextColor(Color.WHITE);
        groupTabTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));
        Fragment newfragment = new StampListNoSingleDataFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_stamplist_single, newfragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Forwards deletion to whichever list fragment is showing; with a placeholder or an empty
     * container it does nothing.
     */
    public void deleteSelectedData() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_stamplist_single);
        if (fragment instanceof GroupListFragment) {
            ((GroupListFragment) fragment).deleteGroups();
        } else if (fragment instanceof StampListFragment) {
            ((StampListFragment) fragment).deleteStamps();
        }
    }

    /**
     * Shows GroupListFragment. StampListFragment gets tabClose first, and an already showing group
     * list returns early with no new transition.
     */
    public void startGroupFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_stamplist_single);
        if (fragment instanceof StampListFragment) {
            ((StampListFragment) fragment).tabClose();
        } else if (fragment instanceof GroupListFragment) {
            return;
        }

        singleTabBackground.setVisibility(View.VISIBLE);
        groupTabBackground.setVisibility(View.INVISIBLE);
        singleTabTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));
        groupTabTitle.setTextColor(Color.WHITE);
        Fragment newfragment = new GroupListFragment();

        // 画面遷移の設定
        final Bundle bundle = new Bundle();
        // The new fragment gets an empty argument Bundle.
        newfragment.setArguments(bundle);
        // Fade and Slide go into one TransitionSet, whose default ordering runs them together, so
        // the fragment fades in while sliding from the right edge.
        final TransitionSet transitionSet = new TransitionSet();
        final Slide slide = new Slide();

        // 画面遷移の動き＆方向の設定
        slide.setSlideEdge(Gravity.RIGHT);
        transitionSet.addTransition(new Fade());
        transitionSet.addTransition(slide);
        // Fragmentにtransitionを設定
        newfragment.setEnterTransition(transitionSet);

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_stamplist_single, newfragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the no-group placeholder. There is no early return here, so each call commits a fresh
     * replace, even when the placeholder is already in the container.
     */
    public void startNoGroupDataFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_stamplist_single);
        if (fragment instanceof StampListFragment) {
            ((StampListFragment) fragment).tabClose();
        }

        singleTabBackground.setVisibility(View.VISIBLE);
        groupTabBackground.setVisibility(View.INVISIBLE);
        singleTabTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));
        groupTabTitle.setTextColor(Color.WHITE);
        Fragment newfragment = new StampListNoGroupDataFragment();

        // 画面遷移の設定
        final TransitionSet transitionSet = new TransitionSet();
        final Slide slide = new Slide();

        // 画面遷移の動き＆方向の設定
        slide.setSlideEdge(Gravity.RIGHT);
        transitionSet.addTransition(new Fade());
        transitionSet.addTransition(slide);
        // Fragmentにtransitionを設定
        newfragment.setEnterTransition(transitionSet);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_stamplist_single, newfragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Starts the create-group screen without awaiting a result; on return, onResume refreshes the
     * group count and the fragment.
     */
    public void startCreateGroupActivity() {
        Intent intent = new Intent(this, GroupListCreateGroupActivity.class);
        startActivity(intent);
    }

    /**
     * Forwards the mode to the showing list fragment and logs a screen name for it. The flag and
     * toolbar still change when a placeholder is showing, but then neither the fragment nor the
     * title changes.
     */
    public void setDeleteMode(boolean mode) {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_stamplist_single);
        boolean isGroup = false;
        if (fragment instanceof GroupListFragment) {
            isGroup = true;
            WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogGroupDelete");
            ((GroupListFragment) fragment).setDeleteMode(mode);
        } else if (fragment instanceof StampListFragment) {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogDelete");
            ((StampListFragment) fragment).setDeleteMode(mode);
        }
        // Set after forwarding to the fragment so onBackPressed matches the mode just applied.
        isDeleteMode = mode;
        if (mode) {
            // Delete mode hides the tab strip, search and delete/edit, and shows cancel as the way
            // out besides Back.
            stampListTab.setVisibility(View.GONE);
            stampListSearchMode.setVisibility(View.GONE);
            stampListDeleteMode.setVisibility(View.GONE);
            stampListCancel.setVisibility(View.VISIBLE);
            if (isGroup) {
                stampListTitle.setText(R.string.group_edit);
            } else if (fragment instanceof StampListFragment) {
                stampListTitle.setText(R.string.flight_log_list_single_delete_title);
            }
            // The toolbar is set again as the action bar, and the home/up arrow is hidden so it
            // cannot navigate away in the middle of a deletion.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar_stamp_list));
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        } else {
            stampListTab.setVisibility(View.VISIBLE);
            stampListSearchMode.setVisibility(View.VISIBLE);
            stampListDeleteMode.setVisibility(View.VISIBLE);
            stampListCancel.setVisibility(View.GONE);
            // Restores the normal heading and shows the home/up arrow again.
            String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(false);
            if ("CN".equals(countryCode) || "99".equals(countryCode)) {
                stampListTitle.setText(R.string.flight_log_single_title);
            } else {
                stampListTitle.setText(R.string.flight_log_single_title);
            }
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar_stamp_list));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    @Override
    public void onBackPressed() {
        // In delete mode Back only ends delete mode; otherwise it finishes the activity without
        // popping fragment back-stack entries.
        if (isDeleteMode) {
            setDeleteMode(false);
        } else {
            finish();
        }
    }

    /**
     * Makes the layout's toolbar the support action bar with up navigation shown, so
     * getSupportActionBar is non-null right after. Needs setContentView to have run.
     */
    public void setToolBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_stamp_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Looks up the same stamp_list_cancel view as stampListCancel and hides it.
        btnActionCancel = (Button) this.findViewById(R.id.stamp_list_cancel);
        btnActionCancel.setVisibility(View.GONE);
    }
}
