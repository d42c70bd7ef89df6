/*
 * Shows one group of stamps with its title, memo and route map, and switches the screen between
 * detail, edit, demo, map-deploy and group-combination states. It does this by toggling button
 * visibility and by replacing the fragment in fragment_container_group_detail. Every registered
 * view sends taps to the single onClick handler, which calls the host GroupDetailActivity for mode
 * flags, data reloads, GPX output and the 3D map. Title and memo each pair a TextView with a
 * CustomEditText; the switch methods flip which one is visible and copy the typed text into the
 * TextView. setMapData draws the stamps on an AMap MapView when the device country code is "CN" or
 * "99", and otherwise on an ArcGIS MapView obtained from the activity's presenter; the lifecycle
 * callbacks forward to whichever map exists.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupDetailSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.threed.ThreeDMapPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.GroupDetailReleaseDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.util.NetworkStatus;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener, AMap info-window adapter, map-click listener and marker-click
 * listener. mView is never assigned in this class, so every view-lookup method relies on it
 * already holding the inflated layout.
 */
public class GroupDetailBaseFragment extends Fragment  implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener {
    /**
     * Set only on the AMap path of setMapData; onMarkerClick uses it, and markers are added only
     * on that same path.
     */
    public AMap aMap;
    /**
     * Assigned only on the AMap path, so each lifecycle forward checks it for null first.
     */
    public MapView mAMapView;
    /**
     * ArcGIS map view built by the presenter on the non-AMap path; it is disposed and cleared in
     * onDestroyView, so later onResume and onPause calls skip it.
     */
    public com.esri.arcgisruntime.mapping.view.MapView newMap;
    /** activity */
    protected GroupDetailActivity groupDetailActivity;
    protected int lastMemoInputCursorPosition = 0;
    /** adapter要素 */
    protected GroupDetailStampListAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected String memo = "";
    protected View mView;
    protected static final String CODE_ARABIA = "ar";
    protected static final String CODE_RUSSIA = "ru";
    protected ScrollView groupScroll;
    protected TextView groupDetailTitle;
    protected TextView titleOutput;
    protected TextView memoOutput;
    protected CustomEditText titleInput;
    protected CustomEditText memoInput;
    protected Button btnGroupEdit;
    protected ObbButton btnMapdeploy;
    protected ObbButton btnGroupShare;
    protected Button btnGroupDelete;
    protected Button btnMapdeployReturn;
    protected ObbButton btn3dMap;
    protected Button btnGroupEditCancel;
    protected Button btnGroupEditCommit;
    protected RelativeLayout groupCombination;
    protected TextView groupCombinationTitleOutput;
    protected CustomEditText groupCombinationTitleInput;
    protected View groupCombinationView;
    protected Button btnStampEditCommit;
    protected Button btnStampEditCancel;
    protected InputMethodManager inputMethodManager;
    protected ImageView noImage;
    /**
     * Alpha that setDemoMode applies to disabled buttons; 0.5 draws them at half opacity.
     */
    protected float inactiveAlpha = 0.5f;
    /**
     * Default-locale language code, captured in setDetailAction and compared with CODE_RUSSIA to
     * pick text sizes.
     */
    protected String language;
    /**
     * Stamps last passed to setMapData; read by the 3D-map branch for the Taiwan check and by
     * getInfoWindowView, which indexes it with the position stored on a marker.
     */
    private GroupStampListModel mGroupStampListModel = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the map-deploy fragment on the back stack so Back returns here; the click handler sets
     * map-deploy mode on the activity before calling this.
     */
    public void startMapDeploy() {
        GroupDetailMapDeployFragment newFragment = new GroupDetailMapDeployFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_group_detail, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Reverts the title to its TextView, then asks the activity to reload, so whatever the
     * activity loads replaces uncommitted text.
     */
    public void endEditMode() {
        switchTitleToTextView();
        groupDetailActivity.loadData();
    }

    /**
     * Replaces the container with a new detail fragment whose arguments carry "groupEdit" = true;
     * the combination-cancel branch uses this.
     */
    public void backToDetail() {
        Bundle arg = new Bundle();
        arg.putBoolean("groupEdit", true);
        GroupDetailFragment newFragment = new GroupDetailFragment();
        newFragment.setArguments(arg);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_group_detail, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Clears map-deploy mode before the swap so the activity's flag matches the detail screen that
     * is now shown.
     */
    public void backToDetailFromMapDeploy() {
        groupDetailActivity.setMapDeployMode(false);
        GroupDetailFragment newFragment = new GroupDetailFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_group_detail, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void startGroupCombinationEdit() {
        GroupDetailChangeCombinationFragment newFragment = new GroupDetailChangeCombinationFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_group_detail, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Central dispatcher for every view registered with this fragment; each id branch is the only
     * place its state change is triggered.
     */
    @Override
    public void onClick(View v) {

        // A tap that QuickClickChecker flags is dropped before any id is examined, so a double tap
        // cannot push two fragments or open two dialogs.
        if (QuickClickChecker.isQuickClick()) {
            return;
        }
        int id = v.getId();
        // Entering edit mode reports the screen name, swaps the toolbar to edit controls and hides
        // the keyboard.
        if (id == R.id.group_edit) {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogGroupEditData");
            setEditAction();
            killKeyboard();
        } else if (id == R.id.action_mapdeploy_group) {
            groupDetailActivity.setMapDeployMode(true);
            killKeyboard();
            startMapDeploy();
        } else if (id == R.id.group_edit_cancel) {
            killKeyboard();
            setDetailAction();
            switchTitleToTextView();
            switchMemoToTextView();
            endEditMode();
        } else if (id == R.id.group_edit_commit) {
            // closeInput first turns both fields back into TextViews; the inputs are then looked
            // up again so their text can be read.
            closeInput();
            titleInput = (CustomEditText) mView.findViewById(R.id.group_title_input);
            memoInput = (CustomEditText) mView.findViewById(R.id.group_memo_input);

            Validation validation = new Validation(getFragmentManager());
            String title = titleInput.getText().toString();
            String titleHalf = title.replaceAll("[ 　]", "");
            // The checks are ORed and short-circuit, so evaluation stops at the first one that
            // returns true and the error dialog is shown. ERR400_002 receives the raw title
            // length, ERR400_001_1 and ERR400_001_2 the trimmed title and memo lengths, and
            // ERR400_003 the length without spaces.
            if (validation.valid(GMError.ERR400_002, titleInput.getText().toString().length())
                    || validation.valid(GMError.ERR400_001_1, titleInput.getText().toString().trim().length())
                    || validation.valid(GMError.ERR400_001_2, memoInput.getText().toString().trim().length())
            || validation.valid(GMError.ERR400_003, titleHalf.length())) {

                validation.showErrorDialog();
            } else {
                Log.d("GroupDetailBaseFragment", "group_edit_commit");
                // The emoji check runs on the untrimmed text, and only after every length check
                // has passed; emoji in either field blocks the commit.
                title = "" + titleInput.getText();
                String memo = "" + memoInput.getText();
                if (InputChecker.containsEmoji(title) || InputChecker.containsEmoji(memo)) {
                    validation.showErrorDialog(GMError.ERR400_004);
                } else {
                    // Commit order: the groupEditCommit hook, a new adapter on the list, an
                    // activity reload, then the detail toolbar and the title reverted again by
                    // endEditMode.
                    groupEditCommit();
                    mAdapter = new GroupDetailStampListAdapter();
                    mRecyclerView.setAdapter(mAdapter);
                    groupDetailActivity.loadData();
                    setDetailAction();
                    endEditMode();
                }
            }
        } else if (id == R.id.group_share) {
            // This branch reports through keepConnectionObserver instead of the static call used
            // elsewhere; the activity produces the GPX output.
            WatchIFReceptor.keepConnectionObserver.sendGoogleAnalyticsScreenName("FlightLogGPX");
            groupDetailActivity.outputGPXfile();
        } else if (id == R.id.group_delete) {
            // Only asks for confirmation here, showing the dialog under the tag "comfirmDelete".
            GroupDetailReleaseDialogFragment dialog = GroupDetailReleaseDialogFragment.newInstance();
            dialog.show(getFragmentManager(), "comfirmDelete");
        } else if (id == R.id.group_title_output) {
            groupDetailActivity.setInputMode(true);
            setEditAction();
            switchTitleToEditText();
            switchMemoToTextView();
        } else if (id == R.id.group_memo_output) {
            groupDetailActivity.setInputMode(true);
            setEditAction();
            switchMemoToEditText();
            switchTitleToTextView();
        } else if (id == R.id.group_mapdeploy_return) {
            backToDetailFromMapDeploy();
        } else if (id == R.id.map_3d) {
            // Shows ERR200_001 without a network connection, and ERR100_009 when
            // GroupDetailSource.isSingleData returns 1; only otherwise is 3D mode set and the 3D
            // map opened.
            boolean isTaiwan = false;
            boolean isCNM = false;
            Validation validation = new Validation(getFragmentManager());
            WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLog3DMap");
            int groupId = groupDetailActivity.getGroupId();
            if (!NetworkStatus.getInstance().isConnected()) {
                validation.showErrorDialog(GMError.ERR200_001);
            } else {
                int isData = GroupDetailSource.isSingleData(groupId);
                if (isData == 1) {
                    validation.showErrorDialog(GMError.ERR100_009);
                } else {
                    groupDetailActivity.set3dMapMode(true);

                    // isTaiwan is true only when the first stamp's country code equals "TW"; a
                    // null model, null list or empty list leaves it false. For example, stamps
                    // coded "TW" then "JP" give true.
                    if (mGroupStampListModel==null || mGroupStampListModel.getModels()==null || mGroupStampListModel.getModels().size()<=0) {
                        isTaiwan = false;
                    } else {
                        if ("TW".equals(mGroupStampListModel.getModels().get(0).getCountryCode())) {
                            isTaiwan = true;
                        } else {
                            isTaiwan = false;
                        }
                    }
                    // isCNM comes from the device country code, not from the stamps. "CN" or "99"
                    // sets it, the same test setMapData uses to choose AMap; getCountryCodeSync
                    // may be called twice here.
                    if ("CN".equals(CountryCodeDataSource.getCountryCodeSync())||"99".equals(CountryCodeDataSource.getCountryCodeSync())) {
                        isCNM = true;
                    }
                    ThreeDMapPresenter.goThreeDMap(groupDetailActivity, groupId, isTaiwan, isCNM);
                }
            }
        } else if (id == R.id.group_combination) {
            // setEditState saves the typed title and memo into the activity's model before input
            // closes and the fragment is replaced, so the combination screen sees the current
            // text.
            groupDetailActivity.setChangeCombinationMode(true);
            setEditState();
            closeInput();
            startGroupCombinationEdit();
        } else if (id == R.id.group_select_stamp_commit) {
            groupDetailActivity.setChangeCombinationMode(false);
            closeGroupCombinationInput();
            groupEditCommit();
        } else if (id == R.id.group_select_stamp_cancel) {
            groupDetailActivity.setChangeCombinationMode(false);
            closeGroupCombinationInput();
            backToDetail();
        } else if (id == R.id.select_stamp_title_output) {
            groupDetailActivity.setChangeCombinationInputMode(true);
            switchGroupCombinationTitleToEditText();
        }
    }

    /**
     * Hook for saving an edit; its body is empty here, so both commit branches only change UI
     * state unless it is overridden.
     */
    protected void groupEditCommit() {

    }

    /**
     * 各Viewの作成
     */
    protected void setTextView() {
        // Caches the four title and memo views and sends their taps to onClick; only the output
        // ids have branches there, so taps on the inputs match nothing.
        titleOutput = (TextView) mView.findViewById(R.id.group_title_output);
        titleInput = (CustomEditText) mView.findViewById(R.id.group_title_input);
        memoOutput = (TextView) mView.findViewById(R.id.group_memo_output);
        memoInput = (CustomEditText) mView.findViewById(R.id.group_memo_input);

        titleOutput.setOnClickListener(this);
        titleInput.setOnClickListener(this);
        memoOutput.setOnClickListener(this);
        memoInput.setOnClickListener(this);
    }

    /**
     * 詳細時のアクションバー設定
     */
    protected void setDetailAction() {

        // Used on first display and after commit or cancel; clearing the activity's edit flag
        // keeps its mode in line with the view-only buttons set below.
        groupDetailActivity.setEditMode(false);

        groupDetailTitle = (TextView) mView.findViewById(R.id.group_detail_title);
        groupDetailTitle.setText(R.string.group_detail_title);

        titleOutput = (TextView) mView.findViewById(R.id.group_title_output);
        memoOutput = (TextView) mView.findViewById(R.id.group_memo_output);

        // TextViewの背景色の変更
        titleOutput.setBackgroundColor(getResources().getColor(R.color.transparent));
        memoOutput.setBackgroundColor(getResources().getColor(R.color.transparent));

        //ActionBarの設定
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar_group_detail);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Views are looked up again on every call, so the fields follow the current mView.
        btnGroupEdit = (Button) mView.findViewById(R.id.group_edit);
        btnMapdeploy = (com.dradania.gshockplus2.ext.common.view.ObbButton) mView.findViewById(R.id.action_mapdeploy_group);
        btnGroupShare = (ObbButton)mView.findViewById(R.id.group_share);
        btnGroupDelete = (Button) mView.findViewById(R.id.group_delete);
        btnGroupEditCancel = (Button) mView.findViewById(R.id.group_edit_cancel);
        btnGroupEditCommit = (Button) mView.findViewById(R.id.group_edit_commit);
        groupCombination = (RelativeLayout) mView.findViewById(R.id.group_combination);
        btn3dMap = (com.dradania.gshockplus2.ext.common.view.ObbButton) mView.findViewById(R.id.map_3d);

        //ボタンの設定
        btnGroupEdit.setOnClickListener(this);
        // Listeners are attached only to the buttons this state shows; edit-state buttons get
        // theirs in setEditAction, and a listener stays attached once set.
        btnMapdeploy.setOnClickListener(this);
        btn3dMap.setOnClickListener(this);
        btnGroupShare.setOnClickListener(this);

        // Exact inverse of setEditAction: edit, map deploy, share and 3D are shown, while delete,
        // cancel, commit and the combination row are hidden.
        btnGroupEdit.setVisibility(View.VISIBLE);
        btnMapdeploy.setVisibility(View.VISIBLE);
        btnGroupShare.setVisibility(View.VISIBLE);
        btn3dMap.setVisibility(View.VISIBLE);
        btnGroupDelete.setVisibility(View.GONE);
        btnGroupEditCancel.setVisibility(View.GONE);
        btnGroupEditCommit.setVisibility(View.GONE);
        groupCombination.setVisibility(View.GONE);
        language = Locale.getDefault().getLanguage();
        if(CODE_RUSSIA.equals(language)){
            // getDimension returns pixels, so COMPLEX_UNIT_PX keeps the value unchanged instead of
            // scaling it again as a scaled-unit size. This applies only when the locale language
            // is "ru".
            btnGroupEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getActivity().getResources().getDimension(R.dimen.gravity_master_font_size_10));
            groupDetailTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getActivity().getResources().getDimension(R.dimen.gravity_master_font_size_12));

        }
    }

    /**
     * 編集時のアクションバー設定
     */
    protected void setEditAction() {

        // Sets the activity's edit flag and gives both TextViews the input-field background, so
        // they look editable before they are tapped.
        groupDetailActivity.setEditMode(true);

        groupDetailTitle = (TextView) mView.findViewById(R.id.group_detail_title);
        groupDetailTitle.setText(R.string.group_edit);

        titleOutput = (TextView) mView.findViewById(R.id.group_title_output);
        memoOutput = (TextView) mView.findViewById(R.id.group_memo_output);

        // TextViewの背景を入力欄用に変更
        titleOutput.setBackground(getResources().getDrawable(R.drawable.shape_edittext_input));
        memoOutput.setBackground(getResources().getDrawable(R.drawable.shape_edittext_input));

        //ActionBarの設定
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar_group_detail);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        btnGroupEdit = (Button) mView.findViewById(R.id.group_edit);
        btnMapdeploy = (com.dradania.gshockplus2.ext.common.view.ObbButton) mView.findViewById(R.id.action_mapdeploy_group);
        btnGroupShare = (ObbButton)mView.findViewById(R.id.group_share);
        btnGroupDelete = (Button) mView.findViewById(R.id.group_delete);
        btnGroupEditCancel = (Button) mView.findViewById(R.id.group_edit_cancel);
        btnGroupEditCommit = (Button) mView.findViewById(R.id.group_edit_commit);
        groupCombination = (RelativeLayout) mView.findViewById(R.id.group_combination);
        // Looked up here because the touch listener below is installed on it.
        groupScroll = (ScrollView) mView.findViewById(R.id.group_scroll);
        btn3dMap = (com.dradania.gshockplus2.ext.common.view.ObbButton) mView.findViewById(R.id.map_3d);

        //ボタンの設定
        btnGroupDelete.setOnClickListener(this);
        btnGroupEditCancel.setOnClickListener(this);
        btnGroupEditCommit.setOnClickListener(this);
        groupCombination.setOnClickListener(this);

        btnGroupEdit.setVisibility(View.GONE);
        btnMapdeploy.setVisibility(View.GONE);
        btnGroupShare.setVisibility(View.GONE);
        btn3dMap.setVisibility(View.GONE);
        btnGroupDelete.setVisibility(View.VISIBLE);
        btnGroupEditCancel.setVisibility(View.VISIBLE);
        btnGroupEditCommit.setVisibility(View.VISIBLE);
        groupCombination.setVisibility(View.VISIBLE);


        /**
         * 編集画面でキーボード表示中にスクロール操作をしてもキーボードが残るのを防止
         */
        groupScroll.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the scroll view closes input, hiding the keyboard and reverting both
            // fields; returning false leaves the event to the ScrollView, so scrolling still
            // works.
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                //イベントは消費しない
                return false;
            }
        });
    }

    protected void setDemoMode() {

        // Demo state looks like the detail state but disables both text views and the edit,
        // map-deploy, share and delete buttons, leaving only the 3D map active.
        groupDetailActivity.setEditMode(false);

        groupDetailTitle = (TextView) mView.findViewById(R.id.group_detail_title);
        groupDetailTitle.setText(R.string.group_detail_title);

        titleOutput = (TextView) mView.findViewById(R.id.group_title_output);
        memoOutput = (TextView) mView.findViewById(R.id.group_memo_output);

        // TextViewの背景色の変更
        titleOutput.setBackgroundColor(getResources().getColor(R.color.transparent));
        memoOutput.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Editの無効化
        titleOutput.setEnabled(false);
        memoOutput.setEnabled(false);

        //ActionBarの設定
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar_group_detail);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // ボタンの取得
        btnGroupEdit = (Button) mView.findViewById(R.id.group_edit);
        btnMapdeploy = (ObbButton) mView.findViewById(R.id.action_mapdeploy_group);
        btnGroupShare = (ObbButton)mView.findViewById(R.id.group_share);
        btnGroupDelete = (Button) mView.findViewById(R.id.group_delete);
        groupScroll = (ScrollView) mView.findViewById(R.id.group_scroll);
        btn3dMap = (ObbButton) mView.findViewById(R.id.map_3d);

        // Each disabled button except delete is also dimmed with inactiveAlpha; delete is only
        // disabled.
        btnGroupEdit.setEnabled(false);
        btnGroupEdit.setAlpha(inactiveAlpha);
        btnMapdeploy.setEnabled(false);
        btnMapdeploy.setAlpha(inactiveAlpha);
        btnGroupShare.setEnabled(false);
        btnGroupShare.setAlpha(inactiveAlpha);
        btnGroupDelete.setEnabled(false);
        // The 3D map stays the one working action, and its tap runs the same network and data
        // checks as in the detail state.
        btn3dMap.setVisibility(View.VISIBLE);
        btn3dMap.setOnClickListener(this);

    }

    protected void setMapdeployAction() {
        // Only the return button is wired for map deploy; its tap goes to
        // backToDetailFromMapDeploy.
        btnMapdeployReturn = (Button) mView.findViewById(R.id.group_mapdeploy_return);
        btnMapdeployReturn.setOnClickListener(this);
    }

    /**
     * グループ　組の変更時のアクションバー設定
     */
    protected void setChangeGroupCombinationAction() {
        //ActionBarの設定
        Toolbar toolbar = (Toolbar) groupCombinationView.findViewById( R.id.toolbar_group_combinaton );

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        // These views come from groupCombinationView, not mView, so that field must hold the
        // combination layout before this runs. Home and up are turned off above, so only commit or
        // cancel leaves the screen.
        btnStampEditCommit = (Button)groupCombinationView.findViewById(R.id.group_select_stamp_commit);
        btnStampEditCancel = (Button)groupCombinationView.findViewById(R.id.group_select_stamp_cancel);
        groupCombinationTitleOutput = (TextView)groupCombinationView.findViewById(R.id.select_stamp_title_output);
        groupCombinationTitleInput = (CustomEditText)groupCombinationView.findViewById(R.id.select_stamp_title_input);

        btnStampEditCommit.setOnClickListener(this);
        btnStampEditCancel.setOnClickListener(this);
        groupCombinationTitleOutput.setOnClickListener(this);
        groupCombinationTitleInput.setOnClickListener(this);
    }

    //キーボードをOFFにする
    public void killKeyboard() {
        // Hides the keyboard using the window token of the currently focused view and does nothing
        // when nothing has focus, so callers hide it while an input still has focus.
        inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(getActivity().getCurrentFocus() != null){
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //TextViewからEditText切替
    public void switchTitleToEditText() {
        // Hides the TextView, then shows and focuses the input before requesting the keyboard;
        // SHOW_IMPLICIT lets the system decline.
        titleOutput = (TextView) mView.findViewById(R.id.group_title_output);
        titleInput = (CustomEditText)mView.findViewById(R.id.group_title_input);

        titleOutput.setVisibility(View.GONE);
        titleInput.setVisibility(View.VISIBLE);
        titleInput.requestFocus();

        inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(titleInput, InputMethodManager.SHOW_IMPLICIT);

        // Lets a long title scroll vertically inside the field.
        titleInput.setVerticalScrollBarEnabled(true);
        titleInput.setMovementMethod(ScrollingMovementMethod.getInstance());

        //情報保持&エンター無効
        this.titleInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down is consumed and closes input for both fields, so a title
                // cannot receive a newline from the keyboard; every other key passes through.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    closeInput();
                    return true;
                }
                return false;
            }
        });

        titleInput.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // Back, reported through CustomEditText's KeyImeChange while the keyboard is up,
                // hides the keyboard and reverts only the title, keeping the typed text in the
                // TextView.
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    killKeyboard();
                    switchTitleToTextView();
                }
            }
        });

    }

    //EditTextからTextView切替
    public void switchTitleToTextView() {
        titleOutput = (TextView) mView.findViewById(R.id.group_title_output);
        titleInput = (CustomEditText)mView.findViewById(R.id.group_title_input);

        // The input keeps its text while hidden; clearComposingText removes composing spans before
        // the text is copied, so output and input show the same characters.
        titleInput.setVisibility(View.GONE);
        titleOutput.setVisibility(View.VISIBLE);
        titleInput.clearComposingText();
        titleOutput.setText(titleInput.getText());
    }

    public void switchMemoToEditText() {
        // Works like the title editor but installs no Enter handler, so the memo can hold line
        // breaks.
        memoOutput = (TextView) mView.findViewById(R.id.group_memo_output);
        memoInput = (CustomEditText)mView.findViewById(R.id.group_memo_input);

        memoOutput.setVisibility(View.GONE);
        memoInput.setVisibility(View.VISIBLE);
        memoInput.requestFocus();

        inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(memoInput, InputMethodManager.SHOW_IMPLICIT);

        memoInput.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    killKeyboard();
                    switchMemoToTextView();
                }
            }
        });

    }
    //メモのEditTextからTextView切替
    public void switchMemoToTextView() {

        memoOutput = (TextView) mView.findViewById(R.id.group_memo_output);
        memoInput = (CustomEditText) mView.findViewById(R.id.group_memo_input);

        // Each revert also makes the memo TextView scrollable and reinstalls the touch handler
        // below.
        memoInput.setVisibility(View.GONE);
        memoOutput.setVisibility(View.VISIBLE);
        memoInput.clearComposingText();
        memoOutput.setText(memoInput.getText());

        memoOutput.setMovementMethod(ScrollingMovementMethod.getInstance());
        //メモ欄のタッチ中は親ScrollViewにタッチイベントを奪わせない
        memoOutput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, ScrollView ancestors stop intercepting so the memo can scroll its own
                // text; release or cancel gives control back. Returning false lets the TextView's
                // scrolling still receive the event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // ACTION_DOWN 取得
                    requestDisallowParentInterceptTouchEvent(v, true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() ==  MotionEvent.ACTION_CANCEL) { //ACTION_UP / ACTION_CANCEL 取得
                    requestDisallowParentInterceptTouchEvent(v, false);
                }
                return false;
            }
        });
    }

    /**
     * Walks up the parents while each parent is a View, passing the flag to every ScrollView
     * ancestor and skipping other parents; the walk stops at the first parent that is not a View.
     */
    private void requestDisallowParentInterceptTouchEvent(View v, Boolean flag){
        while(v.getParent()!=null && v.getParent() instanceof View){
            if (v.getParent() instanceof ScrollView) {
                v.getParent().requestDisallowInterceptTouchEvent(flag);
            }
            v = (View)v.getParent();
        }
    }

    //グループ組み変えのタイトル部分切り替え
    public void switchGroupCombinationTitleToEditText() {
        // Same edit switch as for the title, applied to the combination screen's title views under
        // groupCombinationView.
        groupCombinationTitleOutput = (TextView)groupCombinationView.findViewById(R.id.select_stamp_title_output);
        groupCombinationTitleInput = (CustomEditText)groupCombinationView.findViewById(R.id.select_stamp_title_input);

        groupCombinationTitleOutput.setVisibility(View.GONE);
        groupCombinationTitleInput.setVisibility(View.VISIBLE);

        groupCombinationTitleInput.requestFocus();

        inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(groupCombinationTitleInput, InputMethodManager.SHOW_IMPLICIT);

        //情報保持&エンター無効
        this.groupCombinationTitleInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down finishes combination-title input instead of inserting a
                // newline.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    closeGroupCombinationInput();
                    return true;
                }
                return false;
            }
        });

        groupCombinationTitleInput.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // Back hides the keyboard and reverts only this title.
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    killKeyboard();
                    switchGroupCombinationTitleToTextView();
                }
            }
        });
    }

    //グループ 組の変更のタイトル入力時の処理
    public void switchGroupCombinationTitleToTextView() {
        groupCombinationTitleOutput = (TextView)groupCombinationView.findViewById(R.id.select_stamp_title_output);
        groupCombinationTitleInput = (CustomEditText)groupCombinationView.findViewById(R.id.select_stamp_title_input);

        // Reverts the combination title the way switchTitleToTextView reverts the main title,
        // copying the typed text into the TextView.
        groupCombinationTitleInput.setVisibility(View.GONE);
        groupCombinationTitleOutput.setVisibility(View.VISIBLE);
        groupCombinationTitleInput.clearComposingText();
        groupCombinationTitleOutput.setText(groupCombinationTitleInput.getText());
    }

    //Activityのキーボードを消す
    public void closeInput() {

        // 入力状態をfalseに
        groupDetailActivity.setInputMode(false);

        //Activityのキーボードを消す
        killKeyboard();

        //EditTextからTextViewに変更
        switchTitleToTextView();
        // Both fields are reverted whichever one was open. The keyboard is hidden earlier in this
        // method, while the focused input can still supply a window token.
        switchMemoToTextView();
    }

    /**
     * Combination counterpart of closeInput; it leaves the activity's input-mode flag untouched.
     */
    public void closeGroupCombinationInput() {
        //Activityのキーボードを消す
        killKeyboard();

        //EditTextからTextViewに変更
        switchGroupCombinationTitleToTextView();
    }

    /**
     * From API 23 the framework also calls onAttach(Context), so above LOLLIPOP_MR1 this overload
     * returns early to keep onAttachContext from running twice; on older releases it is the only
     * path.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) return;
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        // Both overloads end in onAttachContext.
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        Log.d("StampDetailFragment", "onAttach");
        /** 親activityのインスタンスを取得する */
        try {
            // A host of another type throws ClassCastException, which is caught, leaving
            // groupDetailActivity at its previous value.
            groupDetailActivity = (GroupDetailActivity) context;
        } catch (ClassCastException e) {
            /** 親activityが取得できなかった場合の対策 */
        }
    }

    /**
     * Fills both halves of each field pair from the model, so switching between them shows no
     * change; all four views must already be looked up, for example by setTextView.
     */
    public void setTextInputData( GroupDetailModel model) {
        titleOutput.setText(model.getTitle());
        titleInput.setText(model.getTitle());
        memoInput.setText(model.getMemo());
        memoOutput.setText(model.getMemo());
    }



    protected void setMapData(GroupStampListModel listModel, Bundle state) {
        // Stored before the empty check, so even an empty list becomes the model the 3D-map branch
        // reads; a null or empty list draws nothing and leaves the views as they are.
        mGroupStampListModel = listModel;
                    if (listModel.getModels()==null || listModel.getModels().size()==0 ) {
                        return;
                    }
                    // A device country code of "CN" or "99" selects the AMap path; any other code
                    // falls through to the ArcGIS view from the presenter.
                    if ("CN".equals(CountryCodeDataSource.getCountryCodeSync())||"99".equals(CountryCodeDataSource.getCountryCodeSync())) {
                        RelativeLayout baseMap = (RelativeLayout) mView.findViewById(R.id.baseGroupMaplayout);
                        baseMap.setVisibility(View.VISIBLE);
                        ImageView noImageView = (ImageView) mView.findViewById(R.id.no_image_group);
                        noImageView.setVisibility(View.GONE);
                        mAMapView = (MapView) mView.findViewById(R.id.aMap);
                        mAMapView.setVisibility(View.VISIBLE);
                        // The map view must receive the saved state through onCreate before getMap
                        // is called; the other lifecycle calls are forwarded from this fragment's
                        // own callbacks.
                        mAMapView.onCreate(state);
                        aMap = mAMapView.getMap();
                        // Zoom and scale controls are hidden, pinch zoom and panning are on, and
                        // rotation and tilt are off, so the map stays north-up and flat.
                        UiSettings mUiSettings = aMap.getUiSettings();
                        mUiSettings.setZoomControlsEnabled(false);
                        mUiSettings.setScaleControlsEnabled(false);
                        mUiSettings.setZoomGesturesEnabled(true); //Enables single finger double tap gesture for zoom.
                        //手势开启
                        mUiSettings.setScrollGesturesEnabled(true);
                        mUiSettings.setRotateGesturesEnabled(false);
                        mUiSettings.setTiltGesturesEnabled(false);
                        // This fragment supplies the info windows and handles both map and marker
                        // taps.
                        aMap.setInfoWindowAdapter(this);
                        aMap.setOnMapClickListener(this);
                        aMap.setOnMarkerClickListener(this);
                        List<LatLng> latlngs = new ArrayList<>();
                        List<GroupStampModel> models = listModel.getModels();
                        // latlngs is built in model order, so index i in latlngs, the marker's
                        // stored object and the model list all refer to the same stamp.
                        for (int i = 0; i < models.size(); i++) {
                            GroupStampModel groupStampModel = models.get(i);
                            Point point = groupStampModel.getPoint();
                            latlngs.add(MapManager.getInstance().convertToLongAndLat(point));
                        }

                        // Draws the route as one width-5 polyline through every point; zIndex -1
                        // keeps it under the markers at 101.
                        aMap.addPolyline(new PolylineOptions().
                                color(groupDetailActivity.getResources().getColor(R.color.lineRed)).addAll(latlngs).width(5).zIndex(-1));
                        DisplayMetrics dm = new DisplayMetrics();
                        WindowManager wm = (WindowManager) groupDetailActivity.getSystemService(Context.WINDOW_SERVICE);
                        wm.getDefaultDisplay().getMetrics(dm);

                        for (int i = 0; i < latlngs.size(); i++) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            String iconName;
                            // The first point gets the start icon, the last the goal icon and the
                            // rest the via icon. With a single point, i == 0 wins, so only a start
                            // icon appears; with two points, start and goal.
                            if (i == 0) {
                                iconName = "qx_sb1_ms_icon_start.png";
                            } else if (i == latlngs.size() - 1) {
                                iconName = "qx_sb1_ms_icon_goal.png";
                            } else {
                                iconName = "qx_sb1_ms_icon_via.png";
                            }
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), iconName)));
                            // Anchor 0.5/0.5 centres each icon on its point.
                            markerOptions.position(latlngs.get(i)).anchor(0.5f, 0.5f).zIndex(101f);
                            Marker mar = aMap.addMarker(markerOptions);
                            // The index stored here lets getInfoWindowView find the matching
                            // GroupStampModel.
                            mar.setObject(i);
                        }


                        // The bounds include every point, and the camera animates to fit the whole
                        // route with 80 of padding.
                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                        for (int i = 0; i < latlngs.size(); i++) {
                            boundsBuilder.include(latlngs.get(i));
                        }
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 80);
                        aMap.animateCamera(cameraUpdate);
                        // Returning here keeps the ArcGIS code below from also running on the AMap
                        // path.
                        return;
                    }
                    // ArcGIS path: the AMap view is hidden, and the presenter receives the
                    // no-image view and the model and returns a MapView or null.
                    ImageView noImageView = (ImageView) mView.findViewById(R.id.no_image_group);
                    noImageView.setVisibility(View.GONE);
                    View maplayout = mView.findViewById(R.id.aMap);
                    maplayout.setVisibility(View.GONE);
                    newMap = groupDetailActivity.getGroupDetailPresenter().getMapView(groupDetailActivity, noImageView, listModel);
                    if (newMap != null) {
                        Log.d("GroupDetailBaseFragment", "setMapData");
                        RelativeLayout baseMap = (RelativeLayout) mView.findViewById(R.id.baseGroupMaplayout);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        // Index 0 makes the map the first child of baseGroupMaplayout, drawn
                        // beneath the layout's other children; a null result leaves the layout
                        // untouched.
                        baseMap.addView(newMap, 0, params);
                    }


    }

    /**
     * Divides X and Y by 20037508.6387999 and multiplies by 180; latitude then passes through
     * atan(exp(...)) and is scaled back to degrees. For example, X = 0, Y = 0 gives exp(0) = 1,
     * and atan(1) * 2 ≈ 1.5707963 minus 1.57079635 is about 0, so the result is (0, 0).
     */
    private LatLng convertToLongAndLat(Point point) {
        double long_start;
        long_start = (point.getX()/20037508.6387999)*180;

        double lat_start;
        double y_ = point.getY()/20037508.6387999*180;
        lat_start = (Math.atan(Math.exp(y_*3.1415927/180))*2-1.57079635)*57.29577866666166;
        return new LatLng(lat_start,long_start);
    }


    /**
     * Copies the typed title and memo from the inputs into the activity's GroupDetailModel;
     * prefixing "" turns each Editable into a String.
     */
    protected void setEditState() {
        GroupDetailModel model = groupDetailActivity.getGroupDetailModel();
        model.setTitle("" + titleInput.getText());
        model.setMemo("" + memoInput.getText());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each map is resumed only if it exists; whichever path setMapData took, only that view is
        // non-null.
        if(newMap!=null){
            newMap.resume();
        }
        if(mAMapView!=null){
            mAMapView.onResume();
        }


    }

    @Override
    public void onDestroyView() {
        // The ArcGIS view is disposed with the view hierarchy and cleared so onResume and onPause
        // skip it; the AMap view is destroyed later, in onDestroy.
        super.onDestroyView();
        if(newMap!=null){
            newMap.dispose();
            newMap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(newMap!=null){
            newMap.pause();
        }
        if(mAMapView!=null){
            mAMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if(mAMapView!=null){
            // AMap writes its state into the same bundle that is later handed to setMapData and on
            // to the map's onCreate.
            mAMapView.onSaveInstanceState(state);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAMapView!=null){
            mAMapView.onDestroy();
        }

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods return the same kind of freshly inflated callout.
        return getInfoWindowView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getInfoWindowView(marker);
    }

    private View getInfoWindowView(final Marker marker){
        // Builds a new callout on each call; its bitmap background is tinted with
        // main_background_color using SRC_IN and given alpha 179 of 255, about 70 percent opacity.
        View infoView = View.inflate(groupDetailActivity,
                R.layout.group_detail_callout, null);
        TextView titleTv = (TextView) infoView.findViewById(R.id.title);
        TextView datatimeTv = (TextView) infoView.findViewById(R.id.datetime);
        TextView latlongitudeTv = (TextView) infoView.findViewById(R.id.location);
        // The marker's object is the index set in setMapData; unboxing it and indexing the current
        // list ties the marker to its stamp.
        GroupStampModel groupStampModel = mGroupStampListModel.getModels().get((Integer)marker.getObject());

        infoView.setBackground(new BitmapDrawable(ObbUtil.getBitmapFromPath(getActivity(), "custom_info_bubble.png")));
        Drawable drawable = infoView.getBackground();
        drawable.setAlpha(179);
        drawable.setColorFilter(
                getResources().getColor(R.color.main_background_color), PorterDuff.Mode.SRC_IN);
        infoView.setBackground(drawable);
        String title = groupStampModel.getTitle();
        // Title fallback: null becomes "", and an empty title is replaced by the stamp's latitude
        // and longitude as a DMS string, the same string shown on the location line.
        if(null == title) {
            title = "";
        }
        if(title.length() == 0) {
            title = MapHelper.getDMSString(groupStampModel.getLat(), groupStampModel.getLon());
        }
        titleTv.setText(title);
        datatimeTv.setText(groupStampModel.getDate());
        latlongitudeTv.setText(MapHelper.getDMSString(groupStampModel.getLat(), groupStampModel.getLon()));

        return infoView;
    }

    /**
     * The marker whose info window was last opened; a map tap hides that window and clears the
     * field.
     */
    private Marker mCurrentMarker;

    @Override
    public void onMapClick(LatLng latLng) {
        if (mCurrentMarker!=null) {
            mCurrentMarker.hideInfoWindow();
            mCurrentMarker = null;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so default marker handling is skipped; the info window
        // is shown here and the camera pans to the marker without changing zoom.
        mCurrentMarker = marker;
        marker.showInfoWindow();
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(marker.getPosition());
        aMap.animateCamera(cameraUpdate);
        return true;
    }

}
