/*
 * Shows one logged activity: map, timeline, line chart, totals, photos and an editable title, with
 * GPX export and a choice of map type. onResume loads the data on a worker thread, and the data
 * arrives through setMyActivityModel, which hands all view updates to the UI thread. The title
 * moves between a display view and an edit box: setEditMode opens the editor, and the Done key,
 * the IME back key, the back button or the back-input button validate and save it, then return to
 * display. The map type is read from the "MAP_TYPE" argument, changed from the popup menu, and
 * passed to the expanded-map fragment, which passes it back when it returns here.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbLinearLayout;
import com.dradania.gshockplus2.ext.common.view.ObbTextView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.linechart.MyActivityDetailLineChartView;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.thumb.ActivityDetailSelectThumbnail;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.timeline.ActivityDetailTimeLineAdapter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.util.Validation;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.MapContainer;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailFragment
        extends ActivityDetailBaseFragment implements ActivityDetailSelectThumbnail.SelectThumbnailCallback {

    public static final String DEMO_MODE = "DemoMode";


    protected Toolbar toolbar;

    protected ActionBar actionBar;


    protected TextView titleOutput;

    protected CustomEditText titleInput;

    protected ObbTextView totalTime;

    protected ObbTextView totalDistance;

    protected ObbTextView detailInfoTime;

    protected ObbTextView detailInfoDistance;

    protected ObbTextView detailInfoHeight;

    protected ObbTextView titleDate;

    protected ObbTextView titleTime;

    protected ActivityDetailTimeLineAdapter mAdapter;

    protected MyActivityDetailLineChartView myActivityDetailLineChartView;

    protected List<ImageView> selectedPhotoViews;

    protected ObbImageButton btnOutputGPX;

    protected TextView groupDetailTitle;

    protected TextView nowLogingText;

    protected ActivityDetailScrollView groupScroll;

    protected LineChart lineChart;

    protected ObbImageButton back;

    protected ObbButton btnMapdeploy;

    protected ObbButton btnMapMode;

    protected boolean isDemoMode;

    private ObbButton btnBackInput;

    /**
     * Container for the timeline rows; the adapter fills it, and it is cleared before each refill.
     */
    ObbLinearLayout timeLineLayout;

    /**
     * Bottom edge of the map container, refreshed on each global layout pass; the scroll view's
     * touch listener compares touches against it.
     */
    private int mapViewBottom = 0;

    /**
     * Set from each loaded model's country code; picks the popup menu variant and the base-map
     * flag for the topographic map.
     */
    private boolean isTw = false;

    private boolean isShowSatelliteMap = false; //衛星画像（false:地形図  true:航空写真)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "ActivityDetailFragment");
        // Marks this fragment as the normal detail view; the expanded-map fragment sets the same
        // inherited flag to true.
        isExpandMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The arguments bundle must be set before this runs; both fragments in this package set it
        // when they create each other.
        isShowSatelliteMap = getArguments().getBoolean("MAP_TYPE", false);

        mView = inflater.inflate(R.layout.mdw_fragment_my_activity_detail, container, false);

        timeLineLayout = (ObbLinearLayout) mView.findViewById(R.id.timeline_layout);
        mAdapter = new ActivityDetailTimeLineAdapter(getActivity(), timeLineLayout);
        mAdapter.setActivityDetailFragment(this);
        lineChart = (LineChart) mView.findViewById(R.id.line_chart);
        myActivityDetailLineChartView = new MyActivityDetailLineChartView(getActivity(), lineChart);
        totalTime = (ObbTextView) mView.findViewById(R.id.activity_total_time);
        totalDistance = (ObbTextView) mView.findViewById(R.id.activity_total_distance);
        detailInfoTime = (ObbTextView) mView.findViewById(R.id.detail_info_time);
        detailInfoDistance = (ObbTextView) mView.findViewById(R.id.detail_info_distance);
        detailInfoHeight = (ObbTextView) mView.findViewById(R.id.detail_info_height);
        titleDate = (ObbTextView) mView.findViewById(R.id.title_date);
        titleTime = (ObbTextView) mView.findViewById(R.id.title_time);
        nowLogingText = (TextView) mView.findViewById(R.id.mdw_activitylog_detail_now_lgging_text);
        selectedPhotoViews = new ArrayList<>();
        selectedPhotoViews.add((ImageView) mView.findViewById(R.id.selected_photo_1));
        selectedPhotoViews.add((ImageView) mView.findViewById(R.id.selected_photo_2));
        selectedPhotoViews.add((ImageView) mView.findViewById(R.id.selected_photo_3));

        // initViews must run before setViewMode, because setViewMode uses the buttons and title
        // views that initViews looks up.
        initViews();
        setViewMode();

        MapContainer mRelativeLayout = (MapContainer) mView.findViewById(R.id.baseMaplayout);
        mRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mapViewBottom = mRelativeLayout.getBottom();
            }
        });
        mRelativeLayout.setScrollViewAndViewPager(null, (ActivityDetailScrollView) mView.findViewById(R.id.group_scroll));

        groupScroll = (ActivityDetailScrollView) mView.findViewById(R.id.group_scroll);
        // A touch whose Y in the scroll view lies above the map's bottom edge is consumed, so the
        // view's own touch handling is skipped and the page does not scroll while the map is
        // dragged. With mapViewBottom 600, a touch at y=400 returns true; one at y=700 returns
        // false and scrolls normally.
        groupScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mapViewBottom > event.getY()) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs off the main thread; its result comes back through setMyActivityModel,
        // which posts its work to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activityDetailActivity.loadData();
            }
        }).start();
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityDetail");
    }

    @Override
    public void setMyActivityModel(final MyActivityDetailModel model) {
        _Log.d("setMyActivityModel");
        // A fragment that is no longer attached has no activity to post to, so a late result is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        // Computed before posting, so it is read even for a null model, where it becomes false.
        isTw = (model != null && "TW".equals(model.getCountryCode()));
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (model == null) {
                    Validation.showErrorDialog(getFragmentManager(), R.string.mdw_point_memory_detail_empty);
                    return;
                }
                // Removes the previous rows, so a repeated load does not duplicate the timeline.
                timeLineLayout.removeAllViews();
                // Without any track points the map buttons are hidden, because there is nothing to
                // expand or restyle.
                if (model.getActivityDetailPointModelList().size() < 1) {
                    btnMapdeploy.setVisibility(View.GONE);
                    btnMapMode.setVisibility(View.GONE);
                } else {
                    btnMapdeploy.setVisibility(View.VISIBLE);
                    btnMapMode.setVisibility(View.VISIBLE);
                }

                btnOutputGPX.setEnabled(model.isValidPointExists());
                _Log.d("NowStatus" + model.getNowStatus());
                // While the watch is still logging (START or CONTINUE), the "now logging" text
                // replaces the GPX button.
                if (model.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId() ||
                        model.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()) {
                    nowLogingText.setVisibility(View.VISIBLE);
                    btnOutputGPX.setVisibility(View.GONE);
                } else {
                    nowLogingText.setVisibility(View.GONE);
                    btnOutputGPX.setVisibility(View.VISIBLE);
                }

                // Runs after the logging check, so in China the GPX button stays hidden in every
                // status.
                if (MudMasterApplication.isChina()) {
                    btnOutputGPX.setVisibility(View.GONE);
                }

                setMapData(model, isShowSatelliteMap); //Default マップ種類
                setTextInputData(model);
                mAdapter.setMyActivityModel(model);
                myActivityDetailLineChartView.setData(model);
                detailInfoTime.setText(model.getDetailInfoTime());
                detailInfoDistance.setText(model.getDetailInfoDistance());
                detailInfoHeight.setText(model.getDetailInfoHeight());
                totalTime.setText(model.getDetailTotalTime());
                totalDistance.setText(model.getDetailInfoDistance());
                titleDate.setText(model.getDate());
                titleTime.setText(model.getTime());

                // Forces a redraw of the chart after setData has replaced its content.
                lineChart.invalidate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the quick-click window are ignored entirely, including the
        // base-class handling at the end.
        if (QuickClickChecker.isQuickClick()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.group_edit) {
            setEditMode();
        } else if (id == R.id.action_mapdeploy_group) {
            killKeyboard();
            startMapDeploy();
        } else if (id == R.id.mdw_output_gpx_btn) {
            // Export stops silently when location is off, demo mode is on, or the button was
            // disabled because the model has no valid point.
            if (!MDWLocationDataSource.isEnableLocation() || MDWDemoDataSource.isDemoMode() ||
                    !btnOutputGPX.isEnabled()) {
                Log.i("isEnableLocation", "isEnableLocation:" + MDWLocationDataSource.isEnableLocation() + "MDWDemoDataSource.isDemoMode():" + MDWDemoDataSource.isDemoMode());
                return;
            }
            MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityOutputGPX");
            activityDetailActivity.outputGPXfile();
        } else if (id == R.id.btn_map_mode) {
            PopupMenu popupMenu = new PopupMenu(activityDetailActivity, v);
            if(isTw){
                popupMenu.getMenuInflater().inflate(R.menu.mdw_activity_detail_map_mode_tw, popupMenu.getMenu());
            }else{
                popupMenu.getMenuInflater().inflate(R.menu.mdw_activity_detail_map_mode, popupMenu.getMenu());
            }
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem MenuItem) {
                    int id =  MenuItem.getItemId();
                    // The chosen type is stored in isShowSatelliteMap, so it is sent on to the
                    // expanded map and survives the round trip back.
                    if (id == R.id.topo) {
                        isShowSatelliteMap = false;
                        if (MudMasterApplication.isChina()) {
                            // normal map
                            mAMapView.getMap().setMapType(1);
                        } else {
                            // The base-map flag is true when the loaded model or the device's
                            // country code is TW; the imagery branch always passes false.
                            loadMap(R.string.rmw_arcgis_tileServiceURL_Topo, isTw || "TW".equals(CountryCodeDataSource.getCountryCodeSync()));
                        }
                    } else if (id ==R.id.imagery) {
                        isShowSatelliteMap = true;
                        if (MudMasterApplication.isChina()) {
                            // satellite map
                            mAMapView.getMap().setMapType(2);
                        } else {
                            loadMap(R.string.rmw_arcgis_tileServiceURL_Imagery, false);
                        }
                    }
                    return false;
                }
            });
        }
        // Reached for every id unless an earlier return fires, so the base class sees the click
        // after this class's own handling.
        super.onClick(v);
    }

    private void loadMap(int resId, boolean isChinaBaseMap) {
        myActivityDetailMapView.loadMap(resId, isChinaBaseMap);
    }

    private void initViews() {
        titleOutput = (TextView) mView.findViewById(R.id.group_title_output);
        titleInput = (CustomEditText) mView.findViewById(R.id.group_title_input);
        titleOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode();
            }
        });

        groupDetailTitle = (TextView) mView.findViewById(R.id.group_detail_title);
        // setup Toolbar
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar_group_detail);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Read after setSupportActionBar, so this ActionBar wraps the toolbar found just above.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setDisplayShowHomeEnabled(false);

        // map deploy screen
        btnMapdeploy = (ObbButton) mView.findViewById(R.id.action_mapdeploy_group);
        btnMapdeploy.setOnClickListener(this);

        btnOutputGPX = (ObbImageButton) mView.findViewById(R.id.mdw_output_gpx_btn);
        btnOutputGPX.setOnClickListener(this);

        btnMapMode = mView.findViewById(R.id.btn_map_mode);
        btnMapMode.setOnClickListener(this);

        groupScroll = (ActivityDetailScrollView) mView.findViewById(R.id.group_scroll);

        btnBackInput = (ObbButton) mView.findViewById(R.id.layout_view_button);
        // Handled as a raw touch and always consumed, so the button's normal click handling never
        // runs; the back-button guard filters repeats.
        btnBackInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (QuickClickChecker.isQuickBackButtonClick()) {
                    return true;
                }

                _Log.d("Button onTouch");

                // Commit comes first so the typed title is validated and saved before the editor
                // is hidden.
                editCommit();
                killKeyboard();
                setViewMode();


                return true;
            }
        });

        back = (ObbImageButton) mView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed returns true only when it has closed the title editor; otherwise
                // the whole activity is closed.
                if (!onBackPressed()) {
                    activityDetailActivity.finish();
                }
            }
        });
    }

    public void setViewMode() {

        _Log.d("setViewMode");
        // In demo mode the title is locked and the method returns early, so the map-deploy button
        // visibility is left as it was.
        if (MDWDemoDataSource.isDemoMode()) {
            setDemoMode();
            return;
        }
        btnMapdeploy.setVisibility(View.VISIBLE);
        btnBackInput.setVisibility(View.GONE);

        switchTextView(titleOutput, titleInput);
    }

    public void setEditMode() {

        _Log.d("setEditMode");
        switchEditText(titleOutput, titleInput);
    }

    protected void setDemoMode() {
        titleOutput.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleOutput.setEnabled(false);
        btnBackInput.setVisibility(View.GONE);
    }

    public void setTextInputData(MyActivityDetailModel model) {

        // The stored title wins; when it is null or empty, the model's fallback title text is
        // shown instead.
        String input = model.getTitle();

        if (input == null || input.length() == 0) {
            input = model.getTitleText();
        }

        titleOutput.setText(input);
        groupDetailTitle.setText(input);
        // The edit box gets the raw stored title, which may be empty, rather than the fallback
        // text, and the cursor is placed at its end.
        titleInput.setText(model.getTitle());
        titleInput.setSelection(titleInput.getText().length());
    }

    public void startMapDeploy() {
        Fragment fragment = new ActivityDetailMapExpandFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("MAP_TYPE", isShowSatelliteMap); //地図種類の受け渡し（地形図か航空写真)
        fragment.setArguments(bundle);

        FragmentManager fm = getFragmentManager();
        // Replacing the fragment and adding it to the back stack lets the system back stack return
        // here.
        fm.beginTransaction().replace(R.id.fragment_container_group_detail, fragment).addToBackStack(null).commit();
    }

    public boolean saveData() {
        // The trimmed title is set before saving, so leading and trailing spaces are never stored;
        // the result is the save result.
        activityDetailActivity.getMyActivityModel().setTitle(titleInput.getText().toString().trim());
        return activityDetailActivity.save();
    }

    public void editCommit() {
        titleInput = (CustomEditText) mView.findViewById(R.id.group_title_input);

        Validation validation = new Validation(getFragmentManager());

        boolean valid = true;
        boolean isSaveData = true;

        final String titles = titleInput.getText().toString().replaceAll("[ 　]", "");
        if (validation.valid(R.string.mdw_validation_empty_title, titleInput.getText().toString().length())) {
            valid = false;
        }
        else if (validation.valid(R.string.mdw_validation_50_characters_over, titleInput.getText().toString().trim().length())) {
            valid = false;
        }
        else if (validation.valid(R.string.mdw_validation_blank_only_title, titles.length())) {
            valid = false;
        }
        else if(InputChecker.containsEmoji(titleInput.getText() + "")){
            validation.showErrorDialog(R.string.mdw_validation_use_emoji);
            return;
        }

        if (valid) {
            isSaveData = saveData();

            // A save failure shows a distinct "update failed" error; a validation failure shows
            // the generic dialog instead.
            if (!isSaveData) {
                validation.showErrorDialog(R.string.mdw_validation_update_failed);
            }
        } else {
            validation.showErrorDialog();
        }
    }


    public void switchEditText(TextView textView, CustomEditText editText) {
        // Demo mode never opens the editor, matching the locked title set by setDemoMode.
        if (MDWDemoDataSource.isDemoMode()) {
            return;
        }
        textView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);

        editText.requestFocus();
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        // Listeners are set again on each entry to edit mode, replacing the previous ones.
        // Matching only ACTION_UP commits once per back press, not on both key down and key up.
        editText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP) {
                    editCommit();
                    setViewMode();
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                _Log.d("actionId:" + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editCommit();
                    killKeyboard();
                    setViewMode();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the commit.
                return false;
            }
        });

        btnBackInput.setVisibility(View.VISIBLE);

        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityChangeTitle");
    }

    public void switchTextView(TextView textView, CustomEditText editText) {
        editText.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);

        editText.clearComposingText();
        // The display view takes whatever is in the edit box, whether or not the save succeeded.
        textView.setText(editText.getText());
    }

    public void showSelectThumbnail() {

        if (MDWDemoDataSource.isDemoMode()) {
            return;
        }
        ActivityDetailSelectThumbnail selectThumbnail = new ActivityDetailSelectThumbnail();
        selectThumbnail.setSelectThumbnailCallback(this);
        selectThumbnail.show(getFragmentManager(), "dialog");
    }

    @Override
    public boolean onBackPressed() {

        _Log.d("onBackPressed");
        // Edit mode is recognized by the input being visible while the output is not; only then is
        // back consumed.
        if (titleInput.getVisibility() == View.VISIBLE && titleOutput.getVisibility() != View.VISIBLE) {
            editCommit();
            killKeyboard();
            setViewMode();

            return true;
        } else {
            return false;
        }
    }

    /**
     * 画像選択ダイアログで更新を押下した際にコールバックされるメソッド。<br>
     * 選択された画像を保存する。
     */
    @Override
    public void updateSelectedPhotos() {
        activityDetailActivity.saveSelectedPhotos();

        activityDetailActivity.getMyActivityModel();
    }

    /**
     * 画像選択ダイアログで選択されている画像の中に削除された画像が含まれていた場合は、<br>
     * 上記を画面から削除するメソッド。
     *
     * @param deletedPhotoIds 削除された画像のIDリスト
     */
    public void checkDeleteSelectedPhotos(List<Long> deletedPhotoIds) {

        //　Select model obtain.
        MyActivityDetailModel m = activityDetailActivity.getMyActivityModel();

        // Each pass calls getSelectedPhotos again. For ids [5,7,9] with 7 deleted: i=0 keeps 5 and
        // moves to 1; 7 is removed and i stays 1; 9 is kept and i becomes 2; the loop ends with
        // [5,9].
        for (int i = 0; i < m.getSelectedPhotos().size(); ) {
            if (deletedPhotoIds.contains(m.getSelectedPhotos().get(i).getId())) {
                m.getSelectedPhotos().remove(i);
            } else {
                // 削除しなかった場合のみ次の要素へ進む。
                i++;
            }
        }
    }
}
