/*
 * Shows one diving log in detail and lets the user edit its title, memo, location points and
 * photos. setDivingLogModel merges camera photos into each dive point by time window, then fills
 * the header texts, the map and the timeline adapter on the UI thread. The edit button toggles
 * edit mode, which the hosting activity also tracks in isEditMode. Finishing an edit validates the
 * title, writes title, memo and point changes through LogListSource and drops the exported tile
 * cache. While editing, photo additions and removals are written at once and their ids recorded,
 * so that doCancel can undo them before reloading the log on a worker thread.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.detail;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbLinearLayout;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMPhotoSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.frogman.presentation.view.detail.timeline.DivingDetailTimeLineAdapter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.detail.timeline.PhotoItemViewHolder;
import com.dradania.gshockplus2.ext.frogman.util.FMDateFormat;
import com.dradania.gshockplus2.ext.frogman.util.FileUtil;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.MapContainer;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ErrorDialogFragment;

import io.realm.RealmList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Relies on the base class for divingDetailActivity, mView, logModel and mAMapView; every
 * edit-state change is mirrored to both the activity and mAdapter.
 */
public class DivingDetailFragment extends DivingDetailBaseFragment {

    private TextView diving_text;
    private TextView diving_edit;

    private Button cancel;
    private ObbImageButton back;
    private ObbButton diving_expand_btn;

    // 標題
    private TextView diving_detail_title_output;
    private CustomEditText diving_detail_title_edit_input;
    // 時間
    private TextView diving_detail_date;
    // 時間
    private TextView diving_detail_duration;
    // 潛水次數
    private TextView diving_detail_dive;
    // マップエリア
    private LinearLayout diving_location_edit;
    // 時間線 用データ作成用
    private DivingDetailTimeLineAdapter mAdapter;
    // 時間線
    private ObbLinearLayout timeLineLayout;


    /**
     * Found in onCreateView and disabled there; nothing else in this class enables it.
     */
    private View mapLayoutEdit;

    private LinearLayout diving_detail_memo_area;
    // 編集したメモレイアウト
    private RelativeLayout diving_detail_memo_edit_layout;
    // メモ
    private TextView diving_memo_output;
    // メモ
    private CustomEditText diving_memo_input;

    /**
     * Bottom edge of the map container, refreshed on every global layout pass; paired with
     * scrollDistance to tell whether the map is partly scrolled out of view.
     */
    private int mapViewBottom = 0;
    /**
     * Last vertical scroll offset reported by divingScroll's listener.
     */
    private int scrollDistance = 0;
    private DivingDetailScrollView divingScroll;
    /**
     * Holds the three selected-photo image views, in layout order.
     */
    private List<ImageView> selectedPhotoViews;

    /**
     * Lower bound of the time window that onActivityResult searches for the newest existing photo;
     * stays 0 until setStart is called.
     */
    private long start;

    private long end;

    private boolean isTw = false;
    //DemoMode
    public static final String DEMO_MODE = "DemoMode";

    /**
     * Ids of photos added during the current edit session; doCancel removes them from the log
     * again.
     */
    private List<Long> addPhotoIds = new ArrayList<>();
    /**
     * Ids of photos removed during the current edit session; doCancel re-attaches them. Callers
     * reach this list through getDeletePhotoIds.
     */
    private List<Long> deletePhotoIds = new ArrayList<>();
    private List<PhotoItemViewHolder.PhotoItemRowView> allCheckedPhotoViews = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private int PICK_IMAGE_MULTIPLE = 1;
    /**
     * Group number of the log on display, taken from the model; every LogListSource write in this
     * class is keyed by it.
     */
    private int groupNum;

    protected void setDemoMode() {
    }

    /**
     * Resets the activity's expand and map-edit flags each time the fragment is created, so a new
     * detail view never starts in either state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "DivingDetailFragment");

        divingDetailActivity.isExpand = false;
        divingDetailActivity.isEditMap = false;
    }

    /**
     * @param inflater           layout xml创建器
     * @param container          上层容器
     * @param savedInstanceState 重启数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before initViews and setViewMode run, because both dereference
        // every field assigned here.
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fm_fragment_diving_detail, container, false);

        cancel = (Button) mView.findViewById(R.id.cancel);
        back = (ObbImageButton) mView.findViewById(R.id.back);
        diving_text = (TextView) mView.findViewById(R.id.diving_text);
        diving_edit = (TextView) mView.findViewById(R.id.diving_edit);
        diving_expand_btn = (ObbButton) mView.findViewById(R.id.diving_expand_btn);

        diving_detail_title_output = (TextView) mView.findViewById(R.id.diving_detail_title_input);
        diving_detail_title_edit_input = (CustomEditText) mView.findViewById(R.id.diving_detail_title_output);
        diving_detail_date = (TextView) mView.findViewById(R.id.diving_detail_date);
        diving_detail_duration = (TextView) mView.findViewById(R.id.diving_detail_duration);
        diving_detail_dive = (TextView) mView.findViewById(R.id.diving_detail_dive);
        diving_location_edit = (LinearLayout) mView.findViewById(R.id.diving_log_location_edit);

        timeLineLayout = (ObbLinearLayout) mView.findViewById(R.id.timeline_layout);
        // The adapter draws the timeline rows into timeLineLayout and keeps a reference back to
        // this fragment.
        mAdapter = new DivingDetailTimeLineAdapter(getActivity(), timeLineLayout);
        mAdapter.setDivingDetailFragment(this);

        mapLayoutEdit = mView.findViewById(R.id.show_map_layout_edit);
        mapLayoutEdit.setEnabled(false);

        diving_detail_memo_area = (LinearLayout) mView.findViewById(R.id.diving_detail_memo_area);
        diving_detail_memo_edit_layout = (RelativeLayout) mView.findViewById(R.id.diving_detail_memo_edit_layout);
        diving_memo_input = (CustomEditText) mView.findViewById(R.id.diving_memo_input);
        diving_memo_output = (TextView) mView.findViewById(R.id.diving_memo_output);

        selectedPhotoViews = new ArrayList<>();
        selectedPhotoViews.add((ImageView) mView.findViewById(R.id.selected_photo_1));
        selectedPhotoViews.add((ImageView) mView.findViewById(R.id.selected_photo_2));
        selectedPhotoViews.add((ImageView) mView.findViewById(R.id.selected_photo_3));

        initViews();
        setViewMode();

        // Tracks the map's bottom edge so the edit and photo-pick handlers can tell whether the
        // map is partly scrolled past.
        final MapContainer mRelativeLayout = (MapContainer) mView.findViewById(R.id.baseMaplayout);
        mRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //当一个视图树将要绘制时，所要调用的回调函数的接口类
            @Override
            public void onGlobalLayout() {
                mapViewBottom = mRelativeLayout.getBottom();
            }
        });

        divingScroll = (DivingDetailScrollView) mView.findViewById(R.id.diving_scroll);
        // The map container is given the scroll view and no pager.
        mRelativeLayout.setScrollViewAndViewPager(null, divingScroll);
        divingScroll.setOnScrollViewListener(new DivingDetailScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                DivingDetailFragment.this.scrollDistance = scrollY;
                Log.i("onScrollonScroll", "onScrollonScrollonScroll:" + scrollDistance + " scrollY:" + scrollY);
            }
        });
        return mView;
    }

    /**
     * Posts all view work to the UI thread, so it can be called from the worker threads started in
     * onResume and doCancel. It returns early when the fragment is no longer attached to an
     * activity.
     */
    @Override
    public void setDivingLogModel(final DivingLogModel model) {
        super.setDivingLogModel(model);

        if (getActivity() == null) return;
        isTw = "TW".equals(model.getCountryCode());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (model == null) return;
                // The timeline is rebuilt from scratch on each call, so old rows are cleared
                // first.
                timeLineLayout.removeAllViews();
                if (model.getPointModels().size() < 1) {
                    diving_expand_btn.setVisibility(View.GONE);
                } else {
                    diving_expand_btn.setVisibility(View.VISIBLE);
                }
                groupNum = model.getGroupNum();
                // Camera photos in the log's date range are fetched once and then matched against
                // each point below.
                RealmList<FMPhotoEntity> photos = updatePhotoByCamera(model);
                for (DivingPointModel pointModel : model.getPointModels()) {
                    ArrayList<PhotoModel> allPhotos = new ArrayList<>();
                    allPhotos.addAll(pointModel.getPhotos());
                    for (FMPhotoEntity photo : photos) {
                        long pointStart = pointModel.getStart().getTime();
                        long pointEnd = pointModel.getEnd().getTime();
                        // A photo belongs to a point when pointStart <= time < pointEnd, a
                        // half-open window. For a point from 10:00 to 10:30, a photo taken at
                        // 10:30 goes to the next point. Photos flagged deleted are skipped.
                        if (pointStart <= photo.getTime() && pointEnd > photo.getTime() && !photo.isDeleted()) {
                            // The photo is kept only if its file still exists or its path lies in
                            // the app's bundled assets, as demo photos do.
                            if (new File(photo.getPath()).exists() || photo.getPath().indexOf("android_asset") != -1) {
                                allPhotos.add(new PhotoModel(photo));
                            }
                        }
                    }
                    pointModel.setPhotos(allPhotos);
                }

                // Every fetched camera photo is written back to the log, including ones that fell
                // outside every point window.
                LogListSource.updateLogPhotoDataByCamera(groupNum, photos);

                setMapData(model);
                setTextViewContent(model);
                mAdapter.setDivingModel(model);
                // Re-applies edit mode after a reload so the edit fields and timeline stay in
                // editing state while the user is still editing.
                if (divingDetailActivity.isEditMode) {
                    divingDetailActivity.setEditMode(divingDetailActivity.isEditMode);
                    mAdapter.setEditMode(divingDetailActivity.isEditMode);
                    killKeyboard();
                    setViewMode();
                }
            }
        });
    }

    /**
     * Fills the duration, dive count, date, title and memo texts. Requires at least two points,
     * because it reads index 1 and index size-2. With five points, start comes from point 1 and
     * end from point 3, so the first and last points are left out of the duration.
     */
    private void setTextViewContent(DivingLogModel model) {

        List<DivingPointModel> pointModels = model.getPointModels();
        int size = pointModels.size();
        int diveCountingTotal = 0;
        for (DivingPointModel diveModel : pointModels) {
            // Only points whose log type is 1 or 2 count as dives.
            if (diveModel.getLogType() == 2 || diveModel.getLogType() == 1) diveCountingTotal++;
        }

        DivingPointModel secondPoint = pointModels.get(1);
        DivingPointModel secondToLastPoint = pointModels.get(size - 2);
        Date start = secondPoint.getStart();
        Date end = secondToLastPoint.getEnd();

        if (FMWSettingSource.getInstance().isDemoMode())
            diving_detail_duration.setText("5h 32min");
        else
            diving_detail_duration.setText(FMDateFormat.getDateTitle(end, start));

        diving_detail_dive.setText(String.valueOf(diveCountingTotal));

        // The date uses English month names whatever the device locale, for example "Mar.05.2020".
        SimpleDateFormat format = new SimpleDateFormat("MMM.dd.yyyy", Locale.ENGLISH);
        diving_detail_date.setText(format.format(start.getTime()));
        // タイトル
        String title = model.getTitle();
        // 只有CN出海（code:99）才会允许为空
        if (!"CN".equals(CountryCodeDataSource.getCountryCodeSync()) && !"99".equals(CountryCodeDataSource.getCountryCodeSync()) && (null == title || title.length() == 0)) {
            title = MapHelper.getDMSString(secondPoint.getLat(), secondPoint.getLon());
        }
        // Demo mode shows fixed resource strings instead of the model's title and memo.
        if (FMWSettingSource.getInstance().isDemoMode()) {
            diving_detail_title_output.setText(R.string.fm_demo_detail_title);
            diving_memo_output.setText(R.string.fm_demo_detail_memo);
        } else {
            diving_detail_title_output.setText(title);
            diving_memo_output.setText(model.getMemo());
        }
    }

    /**
     * カメラの写真のデータを更新します。
     *
     * @param model 取得したデータ
     */
    private RealmList<FMPhotoEntity> updatePhotoByCamera(DivingLogModel model) {
        // Takes start from the first point and end from the last point's end. Both stay null when
        // the log has no points.
        List<DivingPointModel> points = model.getPointModels();
        Date start = null;
        Date end = null;
        int e = 0;
        for (DivingPointModel point : points) {
            if (e == 0) start = point.getStart();
            if (e == points.size() - 1) end = point.getEnd();
            e++;
        }
        FMDivingLogEntity logEntity = LogListSource.findLogByGroupNum(model.getGroupNum());
        // The query is widened by FMDateFormat's start-of-date and end-of-date helpers and is also
        // given the log's existing and selected photos.
        RealmList<FMPhotoEntity> photos = FMPhotoSource.listForCameraAdd(FMDateFormat.getDateStartTime(start),
                FMDateFormat.getDateEndTime(end), logEntity.getPhotos(), logEntity.getSelectedPhotos());
        return photos;
    }

    /**
     * Rapid repeat clicks are dropped before anything else, including the base class handling.
     */
    @Override
    public void onClick(View v) {

        if (QuickClickChecker.isQuickClick()) return;

        if (v.getId() == R.id.diving_expand_btn) {
            killKeyboard();
            divingDetailActivity.startMapExpandFragment();
        }

        // Every click that passes the quick-click guard is passed on to the base class as well.
        super.onClick(v);
    }

    /**
     * 初期化。
     */
    private void initViews() {
        //全屏
        diving_expand_btn.setOnClickListener(this);

        if (FMWSettingSource.getInstance().isDemoMode())
            diving_edit.setAlpha(0.5f);
        else
            diving_edit.setAlpha(1.0f);
        // edit
        diving_edit.setOnClickListener(new View.OnClickListener() {

            // Acts as both "edit" and "finish": when already editing, it validates and saves
            // first, then flips the mode.
            @Override
            public void onClick(View v) {
                if (FMWSettingSource.getInstance().isDemoMode()) return;
                if (QuickClickChecker.isQuickBackButtonClick()) {
                    return;
                }
                // If the map is partly scrolled out of view, the page jumps back to the top before
                // the layout changes.
                if (scrollDistance < mapViewBottom && scrollDistance > 0) {
                    divingScroll.scrollTo(0, 0);
                }
                if (divingDetailActivity.isEditMode) {

                    String inputTitle = diving_detail_title_edit_input.getText().toString();
                    String emptyError = getActivity().getString(R.string.error_400_002);
                    // An empty title shows error_400_002. A title made only of ASCII spaces or
                    // full-width ideographic spaces shows error_400_003. Either case returns
                    // without saving and stays in edit mode.
                    if ("".equals(inputTitle)) {
                        ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(emptyError, false);
                        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                        return;
                    } else if (inputTitle.replaceAll("[ 　]", "").length() <= 0) {
                        ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getActivity().getString(R.string.error_400_003), false);
                        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                        return;
                    }

                    // Title and memo are saved from the edit fields, and point positions from the
                    // activity's pending changed model.
                    LogListSource.updateLogData(groupNum, diving_detail_title_edit_input.getText().toString(), diving_memo_input.getText().toString());
                    LogListSource.updateLogPointLatlngalt(groupNum, divingDetailActivity.getLogModelForChange());

                    DivingLogModel logModel = divingDetailActivity.getLogModelForChange();

                    // The fragment's logModel is replaced only when a changed model exists;
                    // otherwise the loaded one stays.
                    if (logModel != null) {
                        DivingDetailFragment.this.logModel = logModel;
                    }

                    // Clearing the pending model, title and memo here keeps setViewMode from
                    // reusing them the next time editing starts.
                    divingDetailActivity.setLogModelForChange(null);

                    diving_detail_title_output.setText(diving_detail_title_edit_input.getText());
                    diving_memo_output.setText(diving_memo_input.getText());
                    divingDetailActivity.setLogMemo(null);
                    divingDetailActivity.setLogTitle(null);

                    // The exported map tile cache for this group is deleted after any saved edit.
                    ExportTileCacheModel exportModel = new ExportTileCacheModel(groupNum);
                    exportModel.deleteCache();
                }

                // The pending photo lists are cleared only once edit mode is entered or left, after
                // the guards above. Leaving edit mode this way keeps the photo changes, so a later
                // cancel will not revert them.
                addPhotoIds.clear();
                // These lists are the same objects handed out by getDeletePhotoIds and
                // getAllCheckedPhotoViews, so holders of those references see them emptied.
                deletePhotoIds.clear();
                allCheckedPhotoViews.clear();
                // 編集モード、切り替え
                divingDetailActivity.isEditMode = !divingDetailActivity.isEditMode;
                divingDetailActivity.setEditMode(divingDetailActivity.isEditMode);
                mAdapter.setEditMode(divingDetailActivity.isEditMode);
                killKeyboard();
                setViewMode();
            }
        });

        //キャンセル
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doCancel();
            }
        });

        // 戻る
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                divingDetailActivity.onBackPressed();
            }
        });
        // 出発地
        diving_location_edit.setOnClickListener(new View.OnClickListener() {

            // Saves the in-progress title and memo into the activity before opening the location
            // editor, so setViewMode can restore them on return instead of the old displayed text.
            @Override
            public void onClick(View v) {
                if (FMWSettingSource.getInstance().isDemoMode()) return;
                killKeyboard();
                divingDetailActivity.setLogMemo(diving_memo_input.getText().toString());
                divingDetailActivity.setLogTitle(diving_detail_title_edit_input.getText().toString());
                divingDetailActivity.startEditLocationFragment();
            }
        });

    }

    /**
     * キャンセル。
     */
    public void doCancel() {

        // 編集モード、切り替え
        divingDetailActivity.isEditMode = false;

        // The mode flag is set before setViewMode runs, so the view-mode branch is the one shown.
        setViewMode();
        mAdapter.setEditMode(divingDetailActivity.isEditMode);
        divingDetailActivity.setEditMode(divingDetailActivity.isEditMode);
        // 編集したデータクリア
        divingDetailActivity.setLogModelForChange(null);
        divingDetailActivity.setLogMemo(null);
        divingDetailActivity.setLogTitle(null);

        // Redraws the map from the unedited data, handled in the base class.
        cancelRedrawMap();

        if (deletePhotoIds != null && deletePhotoIds.size() > 0) {
            RealmList<FMPhotoEntity> delPhotos = FMPhotoSource.list(deletePhotoIds);

            LogListSource.updateLogPhotoDataByAdd(groupNum, delPhotos);
        }

        if (addPhotoIds != null && addPhotoIds.size() > 0) {
            LogListSource.updateLogPhotoDataByDelete(groupNum, addPhotoIds);
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                divingDetailActivity.loadData();
            }
        }).start();
    }

    /**
     * 変更するViewを一括で表示しなお。
     */
    public void setViewMode() {

        if (divingDetailActivity.isEditMode) {
            cancel.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            diving_edit.setText(R.string.diving_finish);
            diving_text.setText(R.string.diving_detail_edit);
            diving_expand_btn.setVisibility(View.GONE);
            // 現地
            diving_location_edit.setVisibility(View.VISIBLE);

            if (null == divingDetailActivity.getLogTitle()) {
                divingDetailActivity.setLogTitle(diving_detail_title_output.getText().toString());
            }
            if (null == divingDetailActivity.getLogMemo()) {
                divingDetailActivity.setLogMemo(diving_memo_output.getText().toString());
            }

            diving_detail_title_edit_input.setVisibility(View.VISIBLE);
            diving_detail_title_edit_input.setText(divingDetailActivity.getLogTitle());

            diving_memo_output.setVisibility(View.GONE);
            diving_memo_input.setVisibility(View.VISIBLE);
            diving_memo_input.setText(divingDetailActivity.getLogMemo());
        } else {
            cancel.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            diving_edit.setText(R.string.diving_edit);
            diving_text.setText(R.string.diving_detail);
            diving_expand_btn.setVisibility(View.VISIBLE);
            diving_location_edit.setVisibility(View.GONE);

            diving_detail_title_edit_input.setVisibility(View.GONE);

            diving_memo_input.setVisibility(View.GONE);
            diving_memo_output.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only logs a debug line; it changes no state.
     */
    public void setEditMode() {
        _Log.d("setEditMode");
    }

    @Override
    public void onResume() {
        super.onResume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                divingDetailActivity.loadData();
            }
        }).start();
        mAdapter.setEditMode(divingDetailActivity.isEditMode);
        divingDetailActivity.setEditMode(divingDetailActivity.isEditMode);
        if (mAMapView != null) {
            mAMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAMapView != null) {
            mAMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAMapView != null) {
            mAMapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAMapView != null) {
            mAMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            //When an Image is picked

            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == divingDetailActivity.RESULT_OK && null != data) {
                FMPhotoEntity mostNewEntity = FMPhotoSource.getTheMostNewEntityFromDB(start, end);
                long addDate = start;
                if (mostNewEntity != null) {
                    addDate = mostNewEntity.getTime();
                }
                long theMostBigId = FMPhotoSource.getTheMostBigId();
                // A single pick arrives as the intent's data URI. A multiple pick arrives as
                // ClipData and is checked only when no single URI is present.
                if (data.getData() != null) {
                    Uri mp = data.getData();
                    String filePathByUri = FileUtil.getFilePathByUri(divingDetailActivity, mp);
                    String photoCreateTime = FMDateFormat.getPhotoCreateTime(filePathByUri);

                    FMPhotoEntity fmPhotoEntity = FMPhotoSource.addPhoto(theMostBigId + 1, filePathByUri, addDate + 1, photoCreateTime);
                    List<FMPhotoEntity> addPhotoList = new ArrayList<>();
                    addPhotoList.add(fmPhotoEntity);
                    addPhotoIds.add(theMostBigId + 1);
                    LogListSource.updateLogPhotoDataByAdd(groupNum, addPhotoList);

                } else if (data.getClipData() != null) {
                    ClipData cd = data.getClipData();
                    List<FMPhotoEntity> addPhotoList = new ArrayList<>();
                    for (int i = 0; i < cd.getItemCount(); i++) {
                        ClipData.Item itemAt = cd.getItemAt(i);
                        Uri mp = itemAt.getUri();
                        String filePathByUri = FileUtil.getFilePathByUri(divingDetailActivity, mp);
                        String photoCreateTime = FMDateFormat.getPhotoCreateTime(filePathByUri);

                        FMPhotoEntity fmPhotoEntity = FMPhotoSource.addPhoto(theMostBigId + 1 + i, filePathByUri, addDate + 1 * (i + 1), photoCreateTime);
                        addPhotoList.add(fmPhotoEntity);
                        addPhotoIds.add(theMostBigId + 1 + i);
                    }
                    // All picked photos are attached to the log in one write after the loop.
                    LogListSource.updateLogPhotoDataByAdd(groupNum, addPhotoList);
                }

                // When the map is partly scrolled out of view, the page scrolls down by the map's
                // height so the timeline stays in view after the photos are added.
                if (scrollDistance < mapViewBottom && scrollDistance > 0) {
                    divingScroll.scrollTo(0, scrollDistance + mapViewBottom);
                }
            } else {

                Log.i("onActivityResult", "You haven't picked Image");

            }
        } catch (Exception e) {
            Log.i("onActivityResult", "Something went wrong");
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Sets the lower bound of the window used to find the newest photo when adding picked images.
     */
    public void setStart(long start) {
        this.start = start;
    }

    /**
     * Sets the upper bound of that same window.
     */
    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * Returns the live list, not a copy; removals added by the caller are what doCancel later
     * restores.
     */
    public List<Long> getDeletePhotoIds() {
        return deletePhotoIds;
    }

    /**
     * Returns the live list of checked photo rows, which is emptied whenever edit mode is toggled
     * from the edit button.
     */
    public List<PhotoItemViewHolder.PhotoItemRowView> getAllCheckedPhotoViews() {
        return allCheckedPhotoViews;
    }
}
