/*
 * Lets the user pick a world-time point on a map, shows that point's local time, and hands the
 * choice to a transfer activity for the watch. onCreate fixes mIsChina from the country code, and
 * onCreateView then builds one pair of map helpers: two AMap-backed helpers, or an ArcGIS-backed
 * helper and a dot-map helper. isEsri chooses which helper of the pair is shown and receives taps,
 * so the map-helper calls below branch on both flags. The hosting activity loads places, history
 * and time info and hands the results to the overridden setters, while a 200 ms ticker keeps
 * asking it for time info about currentPlaceModel. Pressing transfer sets isTransferring and
 * requests the watch status on a worker thread, and onWatchStatusResults starts the transfer only
 * when that status is true.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.amap.api.maps.MapView;
import com.dradania.casiomap.WorldMapView;
import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogV4Fragment;
import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogV4Fragment;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWHistorySource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWCurrentLocationMapModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWHistoryModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWWorldTimeInfoModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchStatusOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchStatusPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.util.CustomKeyboardController;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GVWWorldTimeMapDetailFragment extends GVWWorldTimeSelectPointTopBaseFragment implements GVWWorldTimeMapListner, GVWWatchStatusOutput {
    private static final String GVW_HISTRY_ID = "GVW_HISTRY_ID";
    public static final String  GVW_IS_ESRI   = "GVW_IS_ESRI";
    private ImageButton back;

    // 上部用
    private LinearLayout layoutTop;
    private TextView topWtNum;
    private TextView topWtName;
    private TextView topWtDate;
    private TextView topWtTime;
    private TextView topWtSeconds;
    private TextView topWtTimezone;
    private ObbImageView topDstIcon;
    private RelativeLayout mRelativeLayout;
    /**
     * ArcGIS view, created lazily by setMapData the first time isEsri is true outside China mode,
     * and detached from its parent in onDestroy.
     */
    private com.esri.arcgisruntime.mapping.view.MapView mMapView;
    /**
     * AMap view for the isEsri side in China mode, created lazily by setMapData with the saved
     * instance state.
     */
    private com.amap.api.maps.MapView mAMapView;
    /**
     * AMap view for the dot side in China mode, created lazily by setMapData.
     */
    private com.amap.api.maps.MapView mDotAMapView;
    private RelativeLayout firstEsriLayout;
    private ObbImageButton firstEsriClose;

    // 転送開始用
    private LinearLayout layoutTransferring;
    private TextView registedPoint;
    private LinearLayout transferringCustomLayout;
    private LinearLayout transferringCityLayout;
    private TextView transferSummerTimeTerm;
    private EditText customNameInput;
    private RelativeLayout transferBtn;
    private Button customDeleteBtn;
    /**
     * Dot map view for the non-Esri side outside China mode, created lazily by setMapData and
     * detached in onDestroy.
     */
    private WorldMapView mDotMapView;

    private GVWWorldTimeEsriMapView gVWWorldTimeEsriMapView;
    private GVWWorldTimeDotMapView gVWWorldTimeDotMapView;
    private GVWWorldTimeAMapView gVWWorldTimeAMapView;
    private GVWWorldTimeDotAMapView gVWWorldTimeDotAMapView;
    private GVWWorldTimeHistoryListView gVWWorldTimeHistoryListView;

    private GVWWatchStatusPresenter gVWWatchStatusPresenter;
    private TextView clockMinutes, clockDate, clockSeconds, clockTimezone, cityName, countryName;
    private ObbImageView transferdstIcon;
    private ObbImageButton btnEsri, btnDt;
    /**
     * Chooses which helper of the active pair is shown and receives selections, moves and taps;
     * false starts on the dot side. btnDt and btnEsri toggle it, and showFirstEsriDialog sets it.
     */
    private boolean isEsri = false;
    /**
     * Shared by every map view that setMapData adds at index 0 of mRelativeLayout, so each map
     * fills the container and lies beneath the overlay children.
     */
    final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    private TextView dstBtnTitle;
    private LinearLayout dstSettingBtn;
    private ObbImageButton locationMove;

    /**
     * Read by the ticker at the start of each run. It is set in onPause and execTransfer and
     * cleared in onResume, so a stopped ticker simply stops re-posting itself.
     */
    private boolean mTickerStopped = false;
    /**
     * True while the top panel for the watch's registered point is shown. It decides whether time
     * info updates the top or the transfer panel, whether onPlaceTap fills the top name or the
     * transfer panel, and what back does.
     */
    private boolean isTop          = true;
    /**
     * Set by the transfer button. While it is true, place-list updates, place taps, back presses
     * and layout changes are ignored. onWatchStatusResults clears it on a false result, and
     * onResume clears it.
     */
    private boolean isTransferring = false;

    /**
     * Every formatter uses the UTC zone; the place's offset is added to the UTC millis before
     * formatting, so the UTC output reads as the place's wall-clock time.
     */
    private DateFormat dfMin, dfDate, dfSec, dfTerm;
    /**
     * The point whose time is shown and would be transferred. Null means the plain map is shown
     * and the ticker requests nothing.
     */
    private GVWPlaceModel currentPlaceModel;
    private Runnable                       mTicker;
    private CustomKeyboardController       mCustomKeyboardController   = null;
    private Handler                        mHandler                    = null;
    /**
     * Kept so that AMap views created later in setMapData can be restored from it.
     */
    private Bundle mSavedInstanceState;
    /**
     * Created on the first time-info result and pointed at the current place on every later
     * result; setMapData hands it to both helpers, and it may still be null before the first
     * result.
     */
    private GVWCurrentLocationMapModel     gVWCurrentLocationMapModel;

    /**
     * Fixed in onCreate and never changed, so only the helper pair built for this value is ever
     * non-null.
     */
    private boolean mIsChina = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        String countryCode = CountryCodeDataSource.getCountryCodeSync();
        // Either code selects the AMap-backed helpers for the fragment's lifetime; putting the
        // literal first keeps a null country code false instead of throwing.
        mIsChina = "CN".equals(countryCode) || "99".equals(countryCode);
    }

    /**
     * Inflates the layout, builds only the helper pair for the current mode plus the shared
     * history list, wires every control, and finishes with updateLayoutView so the helpers match
     * the initial isEsri. Because the other pair stays null, any new map-helper call must branch
     * on mIsChina.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.gvw_fragment_world_time_map_detail, container, false);
        gVWWatchStatusPresenter = new GVWWatchStatusPresenter(this);
        if(mIsChina) {
            // Both helpers of a pair get this fragment as listener, so taps on either map come
            // back through onPlaceTap and the other listener methods.
            gVWWorldTimeAMapView = new GVWWorldTimeAMapView(getActivity());
            gVWWorldTimeAMapView.setWorldTimeMapListner(this);
            gVWWorldTimeAMapView.setSearchLayout(mView.findViewById(R.id.include_esri_search_layout));
            gVWWorldTimeDotAMapView = new GVWWorldTimeDotAMapView(getActivity());
            gVWWorldTimeDotAMapView.setSearchLayout(mView.findViewById(R.id.include_dot_search_layout));
            gVWWorldTimeDotAMapView.setWorldTimeMapListner(this);
        } else {
            gVWWorldTimeEsriMapView = new GVWWorldTimeEsriMapView(getActivity());
            gVWWorldTimeEsriMapView.setWorldTimeMapListner(this);
            gVWWorldTimeEsriMapView.setSearchLayout(mView.findViewById(R.id.include_esri_search_layout));
            gVWWorldTimeDotMapView = new GVWWorldTimeDotMapView(getActivity());
            gVWWorldTimeDotMapView.setSearchLayout(mView.findViewById(R.id.include_dot_search_layout));
            gVWWorldTimeDotMapView.setWorldTimeMapListner(this);
        }
        // The history list is the same in both modes and reports its taps back through the same
        // listener.
        gVWWorldTimeHistoryListView = new GVWWorldTimeHistoryListView(getActivity(), mView.findViewById(R.id.include_world_time_history_list_layout));
        gVWWorldTimeHistoryListView.setGVWWorldTimeMapListner(this);

        // 上部用
        layoutTop = (LinearLayout) mView.findViewById(R.id.include_top_layout);
        // Returning true consumes every touch on the panel, so taps on it never fall through to
        // the map beneath.
        layoutTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        topWtNum = (TextView) layoutTop.findViewById(R.id.top_wt_num);
        // Shows the world-time slot number that the activity is editing.
        topWtNum.setText(getResources().getString(R.string.gvw_world_time_top_wt_num, gVWWorldTimeSelectPointTopActivity.getWtId()));

        topWtName = (TextView) layoutTop.findViewById(R.id.top_wt_name);
        FontUtil.setFont(topWtName, 16);

        topWtDate = (TextView) layoutTop.findViewById(R.id.top_wt_date);
        FontUtil.setFont(topWtDate, 16);

        topWtTime = (TextView) layoutTop.findViewById(R.id.top_wt_time);
        FontUtil.setFont(topWtTime, 4);

        topWtSeconds = (TextView) layoutTop.findViewById(R.id.top_wt_seconds);
        FontUtil.setFont(topWtSeconds, 4);

        topWtTimezone = (TextView) layoutTop.findViewById(R.id.top_wt_timezone);
        topDstIcon = (ObbImageView) layoutTop.findViewById(R.id.dst_icon);
        mRelativeLayout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);

        // ArcGISの初回起動のみ
        firstEsriLayout = (RelativeLayout) mView.findViewById(R.id.include_first_esri_layout);
        firstEsriClose = (ObbImageButton) mView.findViewById(R.id.gvw_fragment_first_esri_dialog_action_close);
        firstEsriClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstEsriLayout.setVisibility(View.GONE);
            }
        });


        // 転送開始用
        layoutTransferring = (LinearLayout) mView.findViewById(R.id.include_transferring_layout);
        // The transfer panel starts hidden; visibleTransfer slides it in, and like the top panel
        // it swallows touches.
        layoutTransferring.setVisibility(View.GONE);
        layoutTransferring.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        dstBtnTitle = (TextView) layoutTransferring.findViewById(R.id.dst_btn_title);
        registedPoint = (TextView) mView.findViewById(R.id.registed_point);
        registedPoint.setVisibility(View.GONE);
        transferringCustomLayout = (LinearLayout) layoutTransferring.findViewById(R.id.custom_layout);
        transferringCityLayout = (LinearLayout) layoutTransferring.findViewById(R.id.city_layout);
        transferSummerTimeTerm = (TextView) layoutTransferring.findViewById(R.id.transfer_summer_time_term);
        customNameInput = (EditText) layoutTransferring.findViewById(R.id.custom_name_input);
        transferBtn = (RelativeLayout) layoutTransferring.findViewById(R.id.transfer_btn);
        // The button does not transfer directly: it marks the intent and asks for the watch
        // status, and execTransfer runs only when onWatchStatusResults reports true while the flag
        // is still set.
        transferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isTransferring = true;
                requestWatchStatus();
            }
        });
        // Stays hidden until handleTransferBtn finds that the selection differs from what the
        // watch holds.
        transferBtn.setVisibility(View.GONE);

        customDeleteBtn = (Button) layoutTransferring.findViewById(R.id.custom_delete_btn);
        // A point already on the watch cannot be deleted and only gets an OK dialog. Otherwise,
        // after confirmation, its history row is deleted by id and removed from both helpers of
        // the pair, and the history is reloaded. visibleMap runs whether or not the delete
        // succeeded.
        customDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlaceModel.isTransferredWatch()) {
                    CommonOkDialogV4Fragment.show(getFragmentManager(), R.string.gvw_world_time_registed_point);
                } else {
                    CommonOkCancelDialogV4Fragment.show(getFragmentManager(), R.string.action_delete, R.string.gvw_msg_100_002, new CommonOkCancelDialogV4Fragment.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            _Log.d("CommonOkDialogV4Fragment onClick");
                            List<Integer> ids = new ArrayList<>();
                            ids.add(currentPlaceModel.getHistId());
                            boolean ret = GVWHistorySource.delete(ids);
                            if (ret) {
                                if(mIsChina) {
                                    gVWWorldTimeDotAMapView.removeCity(currentPlaceModel);
                                    gVWWorldTimeAMapView.removeCity(currentPlaceModel);
                                } else {
                                    gVWWorldTimeDotMapView.removeCity(currentPlaceModel);
                                    gVWWorldTimeEsriMapView.removeCity(currentPlaceModel);
                                }
                                // Clearing the selection also stops the ticker from requesting
                                // time for the deleted point.
                                currentPlaceModel = null;
                                gVWWorldTimeSelectPointTopActivity.loadHistoryData();
                            }
                            visibleMap();
                        }
                    });
                }
            }
        });

        transferdstIcon = (ObbImageView) mView.findViewById(R.id.include_transferring_layout).findViewById(R.id.dst_icon);
        clockMinutes = (TextView) mView.findViewById(R.id.include_transferring_layout).findViewById(R.id.time);
        FontUtil.setFont(clockMinutes, 4);
        // Hours are not zero-padded, so five past nine shows as 9:05.
        dfMin = new SimpleDateFormat("H:mm", Locale.US);
        dfMin.setTimeZone(TimeZone.getTimeZone("UTC"));
        clockDate = (TextView) mView.findViewById(R.id.include_transferring_layout).findViewById(R.id.date);
        FontUtil.setFont(clockDate, 16);
        // Locale.US keeps day names in English whatever the device language, e.g. Tue.3/05.
        dfDate = new SimpleDateFormat("E.M/dd", Locale.US);
        dfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        clockSeconds = (TextView) mView.findViewById(R.id.include_transferring_layout).findViewById(R.id.seconds);
        FontUtil.setFont(clockSeconds, 4);
        dfSec = new SimpleDateFormat("ss", Locale.US);
        dfSec.setTimeZone(TimeZone.getTimeZone("UTC"));
        clockTimezone = (TextView) mView.findViewById(R.id.include_transferring_layout).findViewById(R.id.timezone);
        cityName = (TextView) mView.findViewById(R.id.include_transferring_layout).findViewById(R.id.city_name);
        FontUtil.setFont(cityName, 16);
        countryName = (TextView) mView.findViewById(R.id.include_transferring_layout).findViewById(R.id.countory_name);
        FontUtil.setFont(countryName, 16);

        btnDt = (ObbImageButton) mView.findViewById(R.id.btn_dot);
        // Switches to the dot map; a tap while the dot map is already shown does nothing.
        btnDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEsri) {
                    return;
                }
                isEsri = false;
                // レイアウトの変更
                updateLayoutView();
                // マップの状態を再ロード
                gVWWorldTimeSelectPointTopActivity.loadPlaceData();
            }
        });

        btnEsri = (ObbImageButton) mView.findViewById(R.id.btn_esri);
        btnEsri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first use, showFirstEsriDialog performs the whole switch itself, so the
                // code below is skipped.
                if (GVWSettingSource.getInstance().isWorldTimeFirstEsriMap()) {
                    // 初回のみ表示
                    showFirstEsriDialog();
                    return;
                }
                if (isEsri) {
                    return;
                }
                isEsri = true;
                // レイアウトの変更
                updateLayoutView();
                // マップの状態を再ロード
                gVWWorldTimeSelectPointTopActivity.loadPlaceData();
            }
        });

        // This is only the starting state; the first setMapData shows btnEsri again whenever the
        // dot side is active, in both modes.
        if (mIsChina) {
            btnEsri.setVisibility(View.GONE);
        } else {
            btnEsri.setVisibility(View.VISIBLE);
        }

        dstSettingBtn = (LinearLayout) layoutTransferring.findViewById(R.id.dst_setting_btn);
        // The popup's three items map to 0, 1 and 2, the same values setMenuTitle shows as on, off
        // and auto; an unknown id leaves 0. The value is written only to currentPlaceModel, and
        // the label changes on a later tick when updateTransferView calls setMenuTitle with the
        // setting from the time info.
        dstSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getContext(), dstSettingBtn);
                popupMenu.getMenuInflater().inflate(R.menu.gvw_dst_menu, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        _Log.d(item.getTitle().toString() + "," + item.getItemId() + "," + item.getOrder());
                        int dstSetting = 0;
                        if (item.getItemId() == R.id.gvw_dst_item0) {
                            dstSetting = 0;
                        } else if (item.getItemId() == R.id.gvw_dst_item1) {
                            dstSetting = 1;
                        } else if (item.getItemId() == R.id.gvw_dst_item2) {
                            dstSetting = 2;
                        }
                        currentPlaceModel.setDstSetting(dstSetting);
                        return true;
                    }
                });
            }
        });

        locationMove = (ObbImageButton) mView.findViewById(R.id.location_move);
        locationMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity fetches the location; the result comes back through setLocation,
                // which forwards it to both helpers.
                gVWWorldTimeSelectPointTopActivity.loadLocation();
            }
        });

        // The same handler serves the keyboard controller and, through initClock, the clock
        // ticker.
        mHandler = new Handler();
        // Binds the on-screen keyboard to the custom-name field; mTitleChangeListener below gets
        // its events and shifts the transfer panel.
        mCustomKeyboardController = new CustomKeyboardController(customNameInput, mView, R.id.custom_keyboard_area, mHandler, mTitleChangeListener);
        mCustomKeyboardController.setInitialize("");
        // Used only to format the DST period shown in the transfer panel, e.g. 2024-03-31.
        dfTerm = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dfTerm.setTimeZone(TimeZone.getTimeZone("UTC"));
        updateLayoutView();
        return mView;
    }

    @Override
    public void setGVWPlaceModelList(final List<GVWPlaceModel> gVWPlaceModelList) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<WatchIFReceptor.WTData> wtDataList = gVWWorldTimeSelectPointTopActivity.getWTDataList();
        if (wtDataList != null) {
            for (WatchIFReceptor.WTData wt : wtDataList) {
                // A custom point on the watch (cityNo -1) is matched by exact lat/lng equality,
                // and only the first matching model is marked.
                if (wt.cityNo == -1) {
                    for (GVWPlaceModel model : gVWPlaceModelList) {
                        if (wt.cityNo == -1 && wt.lat == model.getLat() && wt.lng == model.getLng()) {
                            model.setTransferredWatch(true);
                            break;
                        }
                    }
                } else if (wt.cityNo >= 1000) {
                    String takName = null;
                    for (GVWPlaceModel model : gVWPlaceModelList) {
                        if (wt.cityNo == model.getCityNo()) {
                            takName = model.getTag();
                            break;
                        }
                    }
                    for (GVWPlaceModel model : gVWPlaceModelList) {
                        if (takName != null && takName.equals(model.getTag()) && model.getCityNo() < 1000) {
                            model.setTransferredWatch(true);
                            break;
                        }
                    }
                } else {
                    // Every other number, including negatives other than -1, is matched directly
                    // on cityNo, marking the first hit.
                    for (GVWPlaceModel model : gVWPlaceModelList) {
                        if (wt.cityNo == model.getCityNo()) {
                            model.setTransferredWatch(true);
                            break;
                        }
                    }
                }
            }
        }
        gVWWorldTimeHistoryListView.setGVWPlaceModelList(gVWPlaceModelList);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // During a transfer the map and panels are left untouched, so the map does not
                // reset under the outgoing panel.
                if (isTransferring) {
                    return;
                }
                _Log.d("setGVWPlaceModelList:" + gVWPlaceModelList.size());
                setMapData(gVWPlaceModelList);
                // On the top panel, visibleTop re-selects the registered point. Otherwise the
                // remembered selection is re-applied on the active map and the transfer panel
                // shown, or the plain map is shown when nothing is selected.
                if (isTop) {
                    visibleTop();
                } else {
                    if (currentPlaceModel != null) {
                        if(mIsChina) {
                            if (isEsri) {
                                _Log.d("setGVWPlaceModelList:" + currentPlaceModel.getCityNo() + "," + currentPlaceModel.getLng());
                                gVWWorldTimeAMapView.historyTap(currentPlaceModel);
                            } else {
                                gVWWorldTimeDotAMapView.selectCity(currentPlaceModel);
                            }
                        } else {
                            if (isEsri) {
                                _Log.d("setGVWPlaceModelList:" + currentPlaceModel.getCityNo() + "," + currentPlaceModel.getLng());
                                gVWWorldTimeEsriMapView.historyTap(currentPlaceModel);
                            } else {
                                gVWWorldTimeDotMapView.selectCity(currentPlaceModel);
                            }
                        }
                        visibleTransfer();
                    } else {
                        visibleMap();
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        _Log.d("onBackPressed:" + isTop);
        if(isTransferring) {
            return true;
        } else if (mCustomKeyboardController.isVisible()) {
            mCustomKeyboardController.close();
            return true;
        } else if (gVWWorldTimeHistoryListView.onBackPressed()) {
            return true;
        } else if (isTop) {
            return false;
        } else {
            visibleTop();
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first; otherwise a flag left set before starting the transfer activity would
        // keep blocking taps, list updates and back presses.
        isTransferring = false;
        // マップの状態を再ロード
        gVWWorldTimeSelectPointTopActivity.loadHistoryData();
        // History and places are reloaded on every resume, so marks for points on the watch
        // reflect its current entries.
        gVWWorldTimeSelectPointTopActivity.loadPlaceData();
        if(mIsChina) {
            gVWWorldTimeAMapView.onResume();
            gVWWorldTimeDotAMapView.onResume();
        } else {
            gVWWorldTimeEsriMapView.unPause();
            gVWWorldTimeDotMapView.onResume();
        }
        // Status answers come back through onWatchStatusResults; with isTransferring false they
        // only recolor the transfer button.
        gVWWatchStatusPresenter.requestWatchStatus();
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1WorldTimeSelectedPointTop");
        // The stop flag is cleared before initClock, or the ticker's first run would return at
        // once and never re-post.
        mTickerStopped = false;
        requestWatchStatus();
        initClock();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mIsChina) {
            gVWWorldTimeDotAMapView.onPause();
            gVWWorldTimeAMapView.onPause();
        } else {
            gVWWorldTimeDotMapView.onPause();
            gVWWorldTimeEsriMapView.pause();
        }
        mTickerStopped = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mIsChina) {
            gVWWorldTimeAMapView.onSaveInstanceState(outState);
            gVWWorldTimeDotAMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMapView != null && ((ViewGroup) mMapView.getParent()) != null) {
            ((ViewGroup) mMapView.getParent()).removeView(mMapView);
        }
        if (mDotMapView != null && ((ViewGroup) mDotMapView.getParent()) != null) {
            ((ViewGroup) mDotMapView.getParent()).removeView(mDotMapView);
        }
        if(mIsChina) {
            if (gVWWorldTimeAMapView != null) {
                gVWWorldTimeAMapView.onDestroy();
            }
            if (gVWWorldTimeDotAMapView != null) {
                gVWWorldTimeDotAMapView.destroy();
            }
        } else {
            if (gVWWorldTimeEsriMapView != null) {
                gVWWorldTimeEsriMapView.destroy();
            }
            if (gVWWorldTimeDotMapView != null) {
                gVWWorldTimeDotMapView.destroy();
            }
        }
        if (gVWWorldTimeHistoryListView != null) {
            gVWWorldTimeHistoryListView.destroy();
        }
        mMapView = null;
        mDotMapView = null;
        gVWWorldTimeDotMapView = null;
        gVWWorldTimeDotAMapView = null;
        gVWWorldTimeEsriMapView = null;
        gVWWorldTimeAMapView = null;
        gVWWorldTimeHistoryListView = null;
        System.gc();
    }

    /**
     * Shows the view of the active helper and hides the other one of the pair. A view is created
     * and added at index 0 on first use and afterwards just updated with the new list. Both
     * helpers then receive the location model, and only the switch button for the hidden map is
     * shown. Finally the no-map messages are hidden.
     */
    protected void setMapData(final List<GVWPlaceModel> gVWPlaceModelList) {
        _Log.d("setMapData");
        if (mIsChina) {
            if (isEsri) {
                // ArcGIS    ---   AMap
                if (mDotAMapView != null) {
                    mDotAMapView.setVisibility(View.GONE);
                }
                if (mAMapView == null) {
                    mAMapView = gVWWorldTimeAMapView.createMapView(gVWPlaceModelList, mSavedInstanceState);
                    mRelativeLayout.addView(mAMapView, 0, layoutparams);
                } else {
                    gVWWorldTimeAMapView.updateMapView(gVWPlaceModelList);
                    mAMapView.setVisibility(View.VISIBLE);
                }
                // The hidden helper gets updateCurrentLocationMapModel and the shown one
                // setCurrentLocationMapModel; the model may still be null if no time info has
                // arrived yet.
                gVWWorldTimeDotAMapView.updateCurrentLocationMapModel(gVWCurrentLocationMapModel);
                gVWWorldTimeAMapView.setCurrentLocationMapModel(gVWCurrentLocationMapModel);
                btnEsri.setVisibility(View.GONE);
                btnDt.setVisibility(View.VISIBLE);
            } else {
                // Dot       ---   AMap
                if (mAMapView != null) {
                    mAMapView.setVisibility(View.GONE);
                }
                if (mDotAMapView == null) {
                    mDotAMapView = gVWWorldTimeDotAMapView.createMapView(gVWPlaceModelList, mSavedInstanceState);
                    mRelativeLayout.addView(mDotAMapView, 0, layoutparams);
                } else {
                    gVWWorldTimeDotAMapView.updateMapView(gVWPlaceModelList);
                    mDotAMapView.setVisibility(View.VISIBLE);
                }
                gVWWorldTimeAMapView.updateCurrentLocationMapModel(gVWCurrentLocationMapModel);
                gVWWorldTimeDotAMapView.setCurrentLocationMapModel(gVWCurrentLocationMapModel);
                btnEsri.setVisibility(View.VISIBLE);
                btnDt.setVisibility(View.GONE);
            }
        } else {
            if (isEsri) {
                // ArcGIS吸着
                if (mDotMapView != null) {
                    mDotMapView.setVisibility(View.GONE);
                }
                if (mMapView == null) {
                    mMapView = gVWWorldTimeEsriMapView.createMapView(gVWPlaceModelList);
                    mRelativeLayout.addView(mMapView, 0, layoutparams);
                } else {
                    gVWWorldTimeEsriMapView.updateMapView(gVWPlaceModelList);
                    mMapView.setVisibility(View.VISIBLE);
                }
                // Outside China mode, the ArcGIS branch passes the location model only when
                // BaseQxgv1Activity.isPrc() is false; the dot branch has no such check.
                if(!BaseQxgv1Activity.isPrc()) {
                    gVWWorldTimeDotMapView.updateCurrentLocationMapModel(gVWCurrentLocationMapModel);
                    gVWWorldTimeEsriMapView.setCurrentLocationMapModel(gVWCurrentLocationMapModel);
                }
                btnEsri.setVisibility(View.GONE);
                btnDt.setVisibility(View.VISIBLE);
            } else {
                // ドット吸着
                if (mMapView != null) {
                    mMapView.setVisibility(View.GONE);
                }
                if (mDotMapView == null) {
                    mDotMapView = gVWWorldTimeDotMapView.createMapView(gVWPlaceModelList);
                    mRelativeLayout.addView(mDotMapView, 0, layoutparams);
                } else {
                    gVWWorldTimeDotMapView.updateMapView(gVWPlaceModelList);
                    mDotMapView.setVisibility(View.VISIBLE);
                }
                gVWWorldTimeEsriMapView.updateCurrentLocationMapModel(gVWCurrentLocationMapModel);
                gVWWorldTimeDotMapView.setCurrentLocationMapModel(gVWCurrentLocationMapModel);
                btnEsri.setVisibility(View.VISIBLE);
                btnDt.setVisibility(View.GONE);
            }
        }
        // Once any map has been shown, both no-map messages are hidden.
        mView.findViewById(R.id.gvw_view_message_no_map_background).setVisibility(View.GONE);
        mView.findViewById(R.id.gvw_view_message_no_map).setVisibility(View.GONE);
    }

    /**
     * Does nothing while a transfer is pending. In China mode the AMap helper always receives
     * true, and only the dot helper receives isEsri.
     */
    private void updateLayoutView() {
        if(isTransferring) {
            return;
        }
        if (mIsChina) {
            if (gVWWorldTimeAMapView != null) {
                gVWWorldTimeAMapView.updateLayoutView(true);
            }
            if (gVWWorldTimeDotAMapView != null) {
                gVWWorldTimeDotAMapView.updateLayoutView(isEsri);
            }
        } else {
            if (gVWWorldTimeEsriMapView != null) {
                gVWWorldTimeEsriMapView.updateLayoutView(isEsri);
            }
            if (gVWWorldTimeDotMapView != null) {
                gVWWorldTimeDotMapView.updateLayoutView(isEsri);
            }
        }
    }

    /**
     * Shows the panel for the watch's registered point, taken from the activity, and selects it on
     * the active map. Marking it transferred matters: checkNoChangeTransferData treats models that
     * were never transferred as changed.
     */
    public void visibleTop() {
        isTop = true;
        currentPlaceModel = gVWWorldTimeSelectPointTopActivity.getTopPlaceModel();
        currentPlaceModel.setTransferred(true);
        _Log.d("visibleTop exit top");
        if (mIsChina) {
            if (isEsri) {
                gVWWorldTimeAMapView.historyTap(currentPlaceModel);
            } else {
                gVWWorldTimeDotAMapView.selectCity(currentPlaceModel);
            }
        } else {
            if (isEsri) {
                gVWWorldTimeEsriMapView.historyTap(currentPlaceModel);
            } else {
                gVWWorldTimeDotMapView.selectCity(currentPlaceModel);
            }
        }
        // The visibility checks keep a panel that is already in place from animating again.
        // slideOffView sets GONE only when its 100 ms animation ends, so a call during that time
        // still sees VISIBLE.
        if (layoutTransferring.getVisibility() == View.VISIBLE) {
            slideOffView(layoutTransferring);
        }
        if (layoutTop.getVisibility() == View.GONE) {
            slideOnView(layoutTop);
        }
        registedPoint.setVisibility(View.GONE);
        locationMove.setVisibility(View.GONE);
    }

    @Override
    public void visibleMap() {
        _Log.d("visibleMap");
        registedPoint.setVisibility(View.GONE);
        if (layoutTop.getVisibility() == View.VISIBLE) {
            slideOffView(layoutTop);
        }
        if (layoutTransferring.getVisibility() == View.VISIBLE) {
            _Log.d("________layoutTransferring VISIBLE");
            slideOffView(layoutTransferring);
        }
        isTop = false;
        if(mIsChina) {
            if (isEsri) {
                gVWWorldTimeAMapView.updateGraphicsLayer();
            }
        } else {
            if (isEsri) {
                gVWWorldTimeEsriMapView.updateGraphicsLayer();
            }
        }
        locationMove.setVisibility(View.VISIBLE);
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1WorldTimeSelectedPointMap");
    }

    @Override
    public void visibleTransfer() {
        isTop = false;
        _Log.d("visibleTransfer");
        if (layoutTop.getVisibility() == View.VISIBLE) {
            slideOffView(layoutTop);
        }
        if (layoutTransferring.getVisibility() == View.GONE) {
            slideOnView(layoutTransferring);
        }
        locationMove.setVisibility(View.GONE);
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1WorldTimeSelectedPointDetail");
    }

    @Override
    public void onHistoryTap(GVWPlaceModel model) {
        isTop = false;
        if (mIsChina) {
            if (isEsri) {
                gVWWorldTimeAMapView.historyTap(model);
            } else {
                gVWWorldTimeDotAMapView.selectCity(model);
            }
        } else {
            if (isEsri) {
                gVWWorldTimeEsriMapView.historyTap(model);
            } else {
                gVWWorldTimeDotMapView.selectCity(model);
            }
        }
    }

    /**
     * Moves the view down by its own height over 100 ms and sets it GONE only at the end; alpha
     * stays at 1.
     */
    private void slideOffView(final View view) {
        view.animate().translationY(view.getHeight()).alpha(1.0f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    private void slideOnView(final View view) {
        // Made visible before the animation starts, so the panel is drawn while it slides back to
        // translation 0.
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0).alpha(1.0f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
    }

    @Override
    public void onPlaceTap(GVWPlaceModel model) {
        _Log.d("onPlaceTap");
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        if (isTransferring || getActivity() == null) {
            return;
        }
        currentPlaceModel = model;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentPlaceModel == null) {
                    _Log.d("onPlaceTap model is null");
                    killKeyboard();
                    visibleMap();
                } else {
                    _Log.d("onPlaceTap model is not null");
                    // On the top panel only custom points (negative cityNo) update the name here;
                    // city names arrive through updateTopView.
                    if (isTop) {
                        if (currentPlaceModel.getCityNo() < 0) {
                            if (currentPlaceModel.getCustomName() != null) {
                                topWtName.setText(WatchStringUtil.getTexts(currentPlaceModel.getCustomName()));
                            } else {
                                topWtName.setText("");
                            }
                        }
                    } else {
                        // For a custom point the field shows its stored name, and the delete
                        // button appears only when a name exists.
                        if (currentPlaceModel.getCityNo() < 0) {
                            if (currentPlaceModel.getCustomName() != null) {
                                customNameInput.setText(WatchStringUtil.getTexts(currentPlaceModel.getCustomName()));
                                customDeleteBtn.setVisibility(View.VISIBLE);
                            } else {
                                customNameInput.setText("");
                                customDeleteBtn.setVisibility(View.GONE);
                            }
                        }
                        // Each tap resets DST to 2 (shown as auto), which
                        // checkNoChangeTransferData then compares against the watch's setting.
                        currentPlaceModel.setDstSetting(2);
                        visibleTransfer();
                    }
                }
                // killKeyboard runs after either branch.
                killKeyboard();
            }
        });
    }

    @Override
    public void back() {
        if (!onBackPressed()) {
            gVWWorldTimeSelectPointTopActivity.finish();
        }
    }

    @Override
    public void toHistory() {
        gVWWorldTimeHistoryListView.show();
    }

    /**
     * Clears every pending message on the handler, including a ticker left from an earlier resume,
     * so only one ticker runs; the first tick then runs at once.
     */
    private void initClock() {
        // ロケーション情報用時計初期化
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        mTicker = new Runnable() {
            public void run() {
                if (mTickerStopped) {
                    return;
                }
                updateClockView();
                final long now = SystemClock.uptimeMillis();
                // Aligns runs to the next multiple of 200 ms on the uptime clock, e.g. now=1234
                // gives 1234+(200-34)=1400, and now=1400 gives 1600 rather than the same instant.
                final long next = now + (200 - now % 200); // 次の200ms毎実行
                mHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }

    /**
     * Draws nothing itself. It asks the activity for time info, by cityNo for listed cities or by
     * lat/lng for custom points, passing the place's DST setting; the result is drawn in
     * setGVWWorldTimeInfoModel.
     */
    private void updateClockView() {
        if (currentPlaceModel == null) {
            return;
        }
        if (currentPlaceModel.getCityNo() >= 0) {
            gVWWorldTimeSelectPointTopActivity.loadWorldTimeInfo(currentPlaceModel.getCityNo(), currentPlaceModel.getDstSetting());
        } else {
            final double lat = currentPlaceModel.getLat();
            final double lng = currentPlaceModel.getLng();
            gVWWorldTimeSelectPointTopActivity.loadWorldTimeInfo(lat, lng, currentPlaceModel.getDstSetting());
        }
    }

    @Override
    public void setGVWWorldTimeInfoModel(final GVWWorldTimeInfoModel gVWWorldTimeInfoModel) {
        if (getActivity() == null) {
            return;
        }

        if (currentPlaceModel != null) {
            currentPlaceModel.setGVWWorldTimeInfoModel(gVWWorldTimeInfoModel);
        }

        if (gVWCurrentLocationMapModel == null) {
            gVWCurrentLocationMapModel = new GVWCurrentLocationMapModel();
        }

        if (currentPlaceModel != null) {
            gVWCurrentLocationMapModel.setPlaceModel(currentPlaceModel);
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isTop) {
                    updateTopView(gVWWorldTimeInfoModel);
                } else {
                    updateTransferView(gVWWorldTimeInfoModel);
                }
            }
        });
    }

    @Override
    public void setLocation(Location location) {
        if(mIsChina) {
            gVWWorldTimeAMapView.setCurrentLocation(location);
            gVWWorldTimeDotAMapView.setCurrentLocation(location);
        } else {
            gVWWorldTimeEsriMapView.setCurrentLocation(location);
            gVWWorldTimeDotMapView.setCurrentLocation(location);
        }
    }


    @Override
    public void mapMoveTo(GVWWorldTimeTransferView.GVWSTTransferData data) {
        if(mIsChina) {
            if (isEsri) {
                gVWWorldTimeAMapView.mapMoveTo(data);
            } else {
                gVWWorldTimeDotAMapView.mapMoveTo(data);
            }
        } else {
            if (isEsri) {
                gVWWorldTimeEsriMapView.mapMoveTo(data);
            } else {
                gVWWorldTimeDotMapView.mapMoveTo(data);
            }
        }
    }

    @Override
    public void setTransferStartMapPosition(GVWWorldTimeTransferView.GVWSTTransferData data) {
        _Log.d("setTransferStartMapPosition");
        if(mIsChina) {
            if (isEsri) {
                gVWWorldTimeAMapView.setTransferStartMapPosition(data);
            } else {
                gVWWorldTimeDotAMapView.setTransferStartMapPosition(data);
            }
        } else {
            if (isEsri) {
                gVWWorldTimeEsriMapView.setTransferStartMapPosition(data);
            } else {
                gVWWorldTimeDotMapView.setTransferStartMapPosition(data);
            }
        }
    }

    /**
     * Chooses the city or custom layout by cityNo and formats the offset-shifted UTC time. It then
     * builds the UTC label, updates the DST icon, button and period, and re-checks whether a
     * transfer is needed.
     */
    private void updateTransferView(final GVWWorldTimeInfoModel gVWWorldTimeInfoModel) {
        final Date utcDate = gVWWorldTimeInfoModel.getUtcDate();
        final int timeZone = gVWWorldTimeInfoModel.getTimeZoneMinute();
        // The offset is in minutes, e.g. 540 minutes gives 32,400,000 ms added to the UTC millis.
        final long tz = timeZone * 60 * 1000;
        if (gVWWorldTimeInfoModel.getCityNo() >= 0) {
            transferringCityLayout.setVisibility(View.VISIBLE);
            transferringCustomLayout.setVisibility(View.GONE);
            cityName.setText(gVWWorldTimeInfoModel.getCityName());
            countryName.setText(gVWWorldTimeInfoModel.getCountryName());
        } else {
            transferringCustomLayout.setVisibility(View.VISIBLE);
            transferringCityLayout.setVisibility(View.GONE);
        }
        clockMinutes.setText(dfMin.format(utcDate.getTime() + tz));
        clockDate.setText(dfDate.format(utcDate.getTime() + tz));
        clockSeconds.setText(dfSec.format(utcDate.getTime() + tz));

        // Hours come from integer division and minutes from the remainder's magnitude: 330 gives
        // UTC+5:30, -210 gives UTC-3 then :30, and 0 gives UTC+0.
        String tzString = "";
        if (timeZone < 0) {
            tzString = "UTC" + timeZone / 60;
        } else {
            tzString = "UTC+" + timeZone / 60;
        }
        final int remainder = timeZone % 60;
        if (remainder != 0) {
            tzString += ":";
            tzString += remainder < 0 ? (remainder * -1) : remainder;
        }

        clockTimezone.setText(tzString);
        // Only status 1 shows the DST icon.
        if (gVWWorldTimeInfoModel.getDstStatus() == 1) {
            transferdstIcon.setVisibility(View.VISIBLE);
        } else {
            transferdstIcon.setVisibility(View.GONE);
        }

        // The DST menu is offered only where the place has DST.
        if (gVWWorldTimeInfoModel.isDstEnable()) {
            dstSettingBtn.setVisibility(View.VISIBLE);
        } else {
            dstSettingBtn.setVisibility(View.GONE);
        }
        transferSummerTimeTerm.setText(gVWWorldTimeInfoModel.getDstTermString(dfTerm));
        // The period text is dimmed when either DST date is missing.
        if (gVWWorldTimeInfoModel.getDstStartDate() == null || gVWWorldTimeInfoModel.getDstEndDate() == null) {
            transferSummerTimeTerm.setAlpha(0.5f);
        } else {
            transferSummerTimeTerm.setAlpha(1f);
        }
        // Runs on every tick, so the transfer button appears as soon as the name or DST setting
        // differs from the watch's entry.
        handleTransferBtn();
        setMenuTitle(gVWWorldTimeInfoModel.getDstSetting());
    }

    /**
     * Same time and offset formatting as the transfer panel. The name is set only for listed
     * cities; custom names come from onPlaceTap.
     */
    private void updateTopView(final GVWWorldTimeInfoModel gVWWorldTimeInfoModel) {
        final Date utcDate = gVWWorldTimeInfoModel.getUtcDate();
        final int timeZone = gVWWorldTimeInfoModel.getTimeZoneMinute();
        final long tz = timeZone * 60 * 1000;
        if (gVWWorldTimeInfoModel.getCityNo() >= 0) {
            topWtName.setText(gVWWorldTimeInfoModel.getCityName());
        }
        topWtTime.setText(dfMin.format(utcDate.getTime() + tz));
        topWtDate.setText(dfDate.format(utcDate.getTime() + tz));
        topWtSeconds.setText(dfSec.format(utcDate.getTime() + tz));

        String tzString = "";
        if (timeZone < 0) {
            tzString = "UTC" + timeZone / 60;
        } else {
            tzString = "UTC+" + timeZone / 60;
        }
        int remainder = timeZone % 60;
        if (remainder != 0) {
            tzString += ":";
            tzString += remainder < 0 ? (remainder * -1) : remainder;
        }

        topWtTimezone.setText(tzString);
        if (gVWWorldTimeInfoModel.getDstStatus() == 1) {
            topDstIcon.setVisibility(View.VISIBLE);
        } else {
            topDstIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGVWHistoryModelList(List<GVWHistoryModel> gVWHistoryModelList) {
        gVWWorldTimeHistoryListView.setGVWHistoryModelList(gVWHistoryModelList);
    }

    @Override
    public void onWatchStatusResults(final boolean results) {
        if (getActivity() == null) {
            return;
        }
        _Log.d("onWatchStatusResults:" + results);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeLayoutTransferBtn(results);
                if (isTransferring && results) {
                    execTransfer();
                } else {
                    isTransferring = false;
                }
            }
        });
    }

    private void showFirstEsriDialog() {
        // The setting is cleared first, so the overlay appears only on the first switch; the
        // switch itself then matches btnEsri's normal path.
        GVWSettingSource.getInstance().setWorldTimeFirstEsriMap(false);
        firstEsriLayout.setVisibility(View.VISIBLE);
        isEsri = true;
        // レイアウトの変更
        updateLayoutView();
        // マップの状態を再ロード
        gVWWorldTimeSelectPointTopActivity.loadPlaceData();
    }

    /**
     * 0 is shown as on, 1 as off and 2 as auto; any other value leaves the title unchanged.
     */
    private void setMenuTitle(final int dstSetting) {
        switch (dstSetting) {
            case 0:
                dstBtnTitle.setText(R.string.gvw_on);
                break;
            case 1:
                dstBtnTitle.setText(R.string.gvw_off);
                break;
            case 2:
                dstBtnTitle.setText(R.string.gvw_auto);
                break;
            default:
                break;
        }
    }

    /**
     * True means there is nothing worth sending. A custom point (cityNo -1) with an empty name
     * returns true. A place never transferred returns false. Otherwise it returns false when the
     * DST setting, or for a custom watch entry the name, differs from the watch's top entry. For
     * example, a newly tapped city is not transferred, so the button shows.
     */
    private boolean checkNoChangeTransferData() {

        // 現在地で文字変化なし
        if (currentPlaceModel != null && currentPlaceModel.getCityNo() == -1) {
            if (customNameInput == null || customNameInput.getText().toString().length() == 0) {
                return true;
            }
        }

        if (currentPlaceModel != null && !currentPlaceModel.isTransferred()) {
            // 一度も転送していない
            return false;
        }
        // The comparison is against the entry the watch currently holds for this slot, as the
        // activity provides it.
        WatchIFReceptor.WTData wtData = gVWWorldTimeSelectPointTopActivity.getTopWTData();

        int dstSetting = wtData.dstSetting;
        if (currentPlaceModel != null && dstSetting != currentPlaceModel.getDstSetting()) {
            return false;
        }

        // The name is compared only when the watch's entry is custom, using the decoded watch name
        // against the field's text.
        if (wtData.cityNo < 0) {
            String name = WatchStringUtil.getTexts(wtData.name);
            if (customNameInput != null && !customNameInput.getText().toString().equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The point label is hidden in both cases; the button is hidden when nothing changed and
     * slides in only if it is not already showing.
     */
    private void handleTransferBtn() {
        if (checkNoChangeTransferData()) {
            registedPoint.setVisibility(View.GONE);
            transferBtn.setVisibility(View.GONE);
        } else {
            registedPoint.setVisibility(View.GONE);
            if (transferBtn.getVisibility() == View.GONE) {
                slideOnView(transferBtn);
            }
        }
    }

    /**
     * Red and clickable when the watch is available, gray and unclickable otherwise.
     */
    public void changeLayoutTransferBtn(boolean isOn) {
        if (isOn) {
            transferBtn.setBackground(getResources().getDrawable(R.color.gvw_red_ed2a1d));
            transferBtn.setClickable(true);
        } else {
            transferBtn.setBackground(getResources().getDrawable(R.color.gvw_gray_bb));
            transferBtn.setClickable(false);
        }
    }

    /**
     * Builds the entry for the watch from the current place. A custom point (cityNo -1) gets its
     * typed name encoded by WatchStringUtil.getCodes, or null when empty; a city gets its name's
     * bytes. The controls are then hidden, the panel slid out and the ticker stopped.
     */
    private void execTransfer() {
        final WatchIFReceptor.WTData wtData = new WatchIFReceptor.WTData();
        wtData.wtId = gVWWorldTimeSelectPointTopActivity.getWtId();
        wtData.cityNo = currentPlaceModel.getCityNo();
        if (currentPlaceModel.getCityNo() == -1) {
            if (customNameInput.getText().toString().length() > 0) {
                wtData.name = WatchStringUtil.getCodes(customNameInput.getText().toString());
            } else {
                wtData.name = null;
            }
        } else if (currentPlaceModel.getCityName() != null) {
            wtData.name = currentPlaceModel.getCityName().getBytes();
        } else {
            wtData.name = null;
        }
        wtData.dstSetting = currentPlaceModel.getDstSetting();
        wtData.lat = currentPlaceModel.getLat();
        wtData.lng = currentPlaceModel.getLng();
        registedPoint.setVisibility(View.GONE);
        btnDt.setVisibility(View.GONE);
        btnEsri.setVisibility(View.GONE);
        if(mIsChina) {
            if (isEsri) {
                gVWWorldTimeAMapView.toolbarSlideOff();
            } else {
                gVWWorldTimeDotAMapView.toolbarSlideOff();
            }
        } else {
            if (isEsri) {
                gVWWorldTimeEsriMapView.toolbarSlideOff();
            } else {
                gVWWorldTimeDotMapView.toolbarSlideOff();
            }
        }
        slideOffView(layoutTransferring);
        mTickerStopped = true;
        // The 100 ms delay equals the slide-off duration, so the panel has finished sliding when
        // the transfer activity starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gVWWorldTimeSelectPointTopActivity.startGVWWorldTimeTransferActivity(wtData);
            }
        }, 100);
    }

    /**
     * Registers this fragment as the status receiver before the request, so the answer reaches
     * onWatchStatusResults. The device name is read and the request sent on a new thread, and the
     * answer may arrive off the UI thread, which is why onWatchStatusResults posts to it.
     */
    private void requestWatchStatus() {
        Qxgv1Application.getInstance().setGVWWatchStatusOutput(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = GVWSettingSource.getInstance().getDeviceName();
                Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().requestWatchStatus(name);
            }
        }).start();
    }

    /**
     * Created with the fragment, so it exists when onCreateView builds the keyboard controller.
     * Text changes only log here; the transfer button reacts to a new name through the per-tick
     * updateTransferView.
     */
    private CustomKeyboardController.OnTextChangedListener mTitleChangeListener = new CustomKeyboardController.OnTextChangedListener() {

        // Non-null only while the transfer panel is shifted up for the keyboard.
        private Float mTranslationY = null;

        @Override
        public void onTextChanged(boolean hasFocus, String newText) {
            if (newText.length() == 0) {
                _Log.d("text.length():0");
            } else {
                _Log.d("text:" + newText);
                _Log.d("getCodes:" + WatchStringUtil.getCodes(newText).toString());

            }
        }

        @Override
        public void onKeyboardOpen() {
            _Log.d("onKeyboardOpen:");
            if (transferBtn.getVisibility() != View.VISIBLE) {
                mTranslationY = getResources().getDimension(R.dimen.gvw_bottom_button_height) / 2.0f;
                layoutTransferring.setTranslationY(-mTranslationY);
            }
        }

        @Override
        public void onKeyboardClose() {
            if (mTranslationY != null) {
                layoutTransferring.setTranslationY(0.0f);
                mTranslationY = null;
            }
        }
    };
}
