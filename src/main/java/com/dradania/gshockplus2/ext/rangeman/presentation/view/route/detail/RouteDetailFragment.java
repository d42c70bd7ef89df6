/*
 * Drives a route detail screen: it shows and edits the route title, switches the transfer,
 * offline-map and clear controls by the route's transferred flag, and hands navigation and saving
 * to routeDetailActivity. Watch status, route clear and offline-map results arrive as broadcasts,
 * so the button handlers only start a request and the receiver finishes the work. The title is
 * checked through Validation before a transfer, a title commit, a 3D map jump or leaving the
 * screen. For the CN and "99" country codes, the offline map download first reverse-geocodes every
 * route point and collects the distinct city names.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.detail.RouteDetailPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for the main buttons, with onClick choosing the action by view id,
 * and OnGeocodeSearchListener to receive the reverse-geocoding replies started by
 * startMapDownLoadActivity.
 */
public class RouteDetailFragment extends RouteDetailBaseFragment implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /** 3D Map表示 or ルート概要画面       オブジェクト   */
    private ObbButton btnMap3d;

    /** オフラインマップ表示       オブジェクト   */
    private TextView btnOfflineMap;

    /** オフラインマップダウンロード       オブジェクト   */
    private LinearLayout btnOfflineDownload;

    /** 転送済み・転送未レイアウト */
    private LinearLayout transferedLayout;

    /** ルートの展開       オブジェクト   */
    private ObbButton btnMapdeploy;

    /** ルートの転送       オブジェクト   */
    private Button btnTransfer;

    /** 再転送       オブジェクト   */
    private Button btnReTransfer;

    /** ルートクリア       オブジェクト   */
    private LinearLayout btnRouteClear;

    /** デモモードフラグ */
    protected boolean isDemoMode;

    /** タイトル文字列       オブジェクト   */
    private TextView titleOutput;

    /** タイトル入力エリア       オブジェクト   */
    private CustomEditText titleInput;

    /** タイトル入力エリア非表示ボタン       オブジェクト   */
    private Button btnBackInput;

    /** RouteDetailタイトル */
    private TextView routeDetailTitle;

    /** ActionBar       オブジェクト   */
    private ActionBar actionBar;

    /** 戻るボタン */
    private ObbButton back;

    /** BroadcastReceiver */
    private BroadcastReceiver receiver;

    /** IntentFilter */
    private IntentFilter intentFilter;

    /** 現在の設定レイアウト */
    private LinearLayout layoutNowSetting;

    /**
     * Set only when a transfer or re-transfer press passes the title check. The next
     * RMW_WATCH_STATUS_RESULT_ACTION broadcast reads it to decide whether to open the transfer
     * screen and then clears it, so the status request made in onCreateView only updates the
     * buttons.
     */
    private boolean clickTransfered = false;

    /**
     * Copy of the current model's transferred flag. checkOfflineMap does nothing while it is
     * false, so both offline-map buttons stay as initView left them.
     */
    private boolean isTransferred = false;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);

        // レイアウトをinflate
        mView = layoutInflater.inflate(R.layout.rm_fragment_route_detail, container, false);

        // ルートの展開ボタン
        btnMapdeploy = (ObbButton) mView.findViewById(R.id.map_expansion);
        btnMapdeploy.setOnClickListener(this);

        // ルートの転送
        btnTransfer = (Button) mView.findViewById(R.id.transfer_button);
        btnTransfer.setOnClickListener(this);

        routeDetailTitle = (TextView) mView.findViewById(R.id.route_detail_title);

        // 3D Map
        btnMap3d = (ObbButton) mView.findViewById(R.id.map_3d);
        btnMap3d.setOnClickListener(this);

        // オフラインマップ表示
        btnOfflineMap = (TextView) mView.findViewById(R.id.offline_map_btn);
        btnOfflineMap.setOnClickListener(this);

        // オフラインマップダウンロード
        btnOfflineDownload = (LinearLayout) mView.findViewById(R.id.offline_download_btn);
        btnOfflineDownload.setOnClickListener(this);

        btnReTransfer = (Button) mView.findViewById(R.id.re_transfer_btn);
        // Keeps the label's case as written in the resources instead of the button's default
        // upper-casing.
        btnReTransfer.setAllCaps(false);
        btnReTransfer.setOnClickListener(this);

        // ルートクリア
        btnRouteClear = (LinearLayout) mView.findViewById(R.id.route_clear_btn);
        btnRouteClear.setOnClickListener(this);

        layoutNowSetting = (LinearLayout) mView.findViewById(R.id.layout_now_setting);
        transferedLayout = (LinearLayout) mView.findViewById(R.id.transfered_layout);

        // タイトル文字列取得 出力
        titleOutput = (TextView) mView.findViewById(R.id.title_text);
        // タイトル文字列取得 入力
        titleInput = (CustomEditText) mView.findViewById(R.id.title_edit);

        // タイトル文字列選択
        titleOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextViewクリック時
                switchEditText(titleOutput, titleInput);
            }
        });

        // ToolBar Stamp Detail
        Toolbar toolbarStampDetail = (Toolbar) mView.findViewById(R.id.toolbar_stamp_detail);
        // ToolBarをセット
        AppCompatActivity activityTheme = (AppCompatActivity) this.getActivity();
        // The toolbar from this layout becomes the activity's action bar, so getSupportActionBar
        // below returns it. With the home and up icons turned off, going back is left to the back
        // button wired below.
        activityTheme.setSupportActionBar(toolbarStampDetail);

        // ActionBarオブジェクト取得
        actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // 入力エリア非表示ボタン 押下
        btnBackInput = (Button) mView.findViewById(R.id.layout_view_button);
        btnBackInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch inside the quick-click window is ignored. Otherwise the typed title is
                // validated and saved, the keyboard is hidden and the title returns to display
                // mode. Returning false leaves the touch unconsumed, so the button keeps its
                // normal touch handling.
                if (QuickClickChecker.isQuickBackButtonClick()){
                    return false;
                }
                _Log.d("Button onTouch");
                editCommit();
                killKeyboard();
                setViewMode();

                return false;
            }
        });

        // 戻るボタン
        back = (ObbButton)mView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the title-length check also applies to this
                // button.
                onBackPressed();
            }
        });

        // 画面状態設定
        setViewMode();

        // BroadReceiver
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("RMW_OFFLINE_MAP_RESULT_ACTION".equals(action)) {
                        _Log.d("RMW_OFFLINE_MAP_RESULT_ACTION:" );
                        // checkOfflineMap is posted to the UI thread and reselects which
                        // offline-map button is visible.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkOfflineMap();
                            }
                        });
                    } else if ("RMW_WATCH_STATUS_RESULT_ACTION".equals(action)) {
                        // A results value of 0, which is also the default when the extra is
                        // missing, disables and greys both transfer buttons and shows the
                        // reconnect error text. Any other value counts as connected and, only
                        // after a transfer press, clears the activity's summary model and opens
                        // the transfer screen.
                        int results = intent.getIntExtra("results",0);
                        _Log.d("RMW_WATCH_STATUS_RESULT_ACTION:" + results);
                        if (results == 0){
                            btnTransfer.setEnabled(false);
                            btnTransfer.setBackgroundColor(getResources().getColor(R.color.rmw_gray_7f));
                            btnTransfer.setText(getResources().getText(R.string.rmw_re_connect_error));

                            btnReTransfer.setEnabled(false);
                            btnReTransfer.setBackgroundColor(getResources().getColor(R.color.rmw_gray_7f));

                        } else {
                            if (clickTransfered){
                                routeDetailActivity.setRouteSummaryModel(null);
                                startRouteCreateTransferActivity();
                            }

                        }
                        // Cleared on every status reply, so one press starts at most one transfer.
                        clickTransfered = false;
                    } else if ("RMW_ROUTE_CLEAR_RESULT_ACTION".equals(action)) {
                        boolean results = intent.getBooleanExtra("results",false);
                        _Log.d("RMW_ROUTE_CLEAR_RESULT_ACTION:" + results);
                        // On success the route is cleared through the presenter and the stored
                        // download flag is reset to "0". For the CN and "99" codes,
                        // checkOfflineMap then shows the download button again if the route is
                        // still marked transferred, and the activity reloads its data afterwards.
                        if (results){
                            // ルートクリア Presenter
                            RouteDetailPresenter.clearRoute();
                            SharedPreferences preference = getActivity().getSharedPreferences("offlineMap",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putString("IsDownload", "0");
                            editor.apply();

                            checkOfflineMap();
                            routeDetailActivity.updateData();
                        }
                    }
                }
            }
        };

        intentFilter = new IntentFilter();
        intentFilter.addAction("RMW_WATCH_STATUS_RESULT_ACTION");
        intentFilter.addAction("RMW_ROUTE_CLEAR_RESULT_ACTION");
        intentFilter.addAction("RMW_OFFLINE_MAP_RESULT_ACTION");

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver.
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Asks for the watch status right away. clickTransfered is still false here, so the reply
        // can only update the transfer buttons.
        WatchIFReceptorPresenter.getWatchStatus();

        return mView;
    }

    @Override
    public void setViewMode() {
        _Log.d("setViewMode");
        // In demo mode setDemoMode is called instead. It is empty here, so the title views keep
        // their current state.
        if (WatchIFReceptor.getInstance().isDemoMode()) {
            setDemoMode();
        } else {
            // 表示用 へ切替
            switchTextView(titleOutput, titleInput);

            // タイトル文字列表示
            titleOutput.setText(titleInput.getText());

            // 入力エリア非表示ボタン
            btnBackInput.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEditMode() {
        _Log.d("setEditMode");
        switchEditText(titleOutput, titleInput);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        routeDetailActivity.loadData();

        // The receiver is removed in onPause and registered again here on every resume.
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteDetail");

        // Refreshes the offline-map buttons when the screen returns, for example after the
        // download activity closes. It has no effect until isTransferred is true.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkOfflineMap();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        // Drops presses that QuickClickChecker reports as too quick, for every button handled
        // here.
        if(QuickClickChecker.isQuickClick())
            return;

        int id = view.getId();
        if (id == R.id.map_expansion) {
            // 実画面へ遷移
            startMapDeploy();

        } else if (id == R.id.transfer_button || id == R.id.re_transfer_btn) {
            Validation validation = new Validation(getFragmentManager());
            // A true result from valid is treated as a failed title-length check and shows the
            // error. Otherwise the transfer does not start here: the press is remembered and the
            // watch status is requested. The receiver opens the transfer screen only if the watch
            // reports a non-zero status.
            if (validation.valid(RMError.ERR300_002, this.titleInput.getText().toString().length())) {
                validation.showErrorDialog();
            } else {
                clickTransfered = true;
                WatchIFReceptorPresenter.getWatchStatus();

            }


        } else if (id == R.id.offline_map_btn) {
            // オフラインマップ表示


            startOfflineMap();


        } else if (id == R.id.offline_download_btn) {
            Validation validation = new Validation(getFragmentManager());
            // Without a network connection the download is refused with ERR200_001, before any
            // confirmation dialog is shown.
            if (!NetworkStatus.getInstance().isConnected()){
                validation.showErrorDialog(RMError.ERR200_001);
                return;
            }

            // The download starts only after the user confirms with OK.
            CommonOkCancelDialogFragment.show(getFragmentManager(), R.string.rmw_ok, R.string.rmw_msg_100_011, new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    startMapDownLoadActivity();
                }
            });


        } else if (id == R.id.route_clear_btn) {

            CommonOkCancelDialogFragment.show(getFragmentManager(), R.string.rmw_ok, R.string.rmw_msg_100_010, new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    // The clear is requested only when the observer is set; without it nothing
                    // happens. The outcome comes back as RMW_ROUTE_CLEAR_RESULT_ACTION and is
                    // handled in the receiver.
                    if(WatchIFReceptor.eXTRangemanRouteDataObserver != null) {
                        WatchIFReceptor.eXTRangemanRouteDataObserver.clearRouteData();
                    }
                }
            });

        }  else if (id == R.id.map_3d) {
            Validation validation = new Validation(getFragmentManager());
            // Uses the same title-length check as the transfer buttons before opening the 3D map.
            if (validation.valid(RMError.ERR300_002, this.titleInput.getText().toString().length())) {
                validation.showErrorDialog();
            } else {
                routeDetailActivity.goThreeDMap();
            }

        }
    }

    /**
     * 文字列データの表示を設定する
     * @param model RouteSummaryModel
     */
    private void setTextInputData(RouteSummaryModel model) {
        // Fills the display label, the screen title and the edit field with the same value, so
        // switching modes shows the same text. The cursor is then moved to the end so typing
        // appends.
        titleOutput.setText(model.getTitle());
        routeDetailTitle.setText(model.getTitle());
        titleInput.setText(model.getTitle());
        // カーソル末尾に移動
        titleInput.setSelection(titleInput.getText().length());
    }

    @Override
    public void setRouteSummaryModel(final RouteSummaryModel routeSummaryModel) {
        // The UI work is posted to the main thread, so this method may be called from another
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( routeSummaryModel == null ) {
                    Validation.showErrorDialog( getFragmentManager(), RMError.ERR100_003 );
                } else {
                    _Log.d("setRouteSummaryModel:" + routeSummaryModel.getId());

                    // 地図に値を渡す
                    setMapData(routeSummaryModel);

                    setTextInputData(routeSummaryModel);
                    // Must be set before initView runs. initView calls checkOfflineMap, which
                    // returns early while isTransferred is false.
                    isTransferred= routeSummaryModel.isTransferred();

                    // 表示制御
                    initView(routeSummaryModel);
                }
            }
        });
    }


    /**
     * 画面のボタン表示制御
     *
     * @param model　RouteSummaryModel
     */
    public void initView(RouteSummaryModel model) {
        // A transferred route shows the transferred and current-setting layouts and lets
        // checkOfflineMap pick one of the two offline-map buttons. An untransferred route shows
        // only the transfer button and hides both offline-map buttons.
        if( model.isTransferred() ) {
            btnTransfer.setVisibility(View.GONE);
            transferedLayout.setVisibility(View.VISIBLE);
            layoutNowSetting.setVisibility(View.VISIBLE);
            checkOfflineMap();

        } else {
            btnTransfer.setVisibility(View.VISIBLE);
            transferedLayout.setVisibility(View.GONE);
            layoutNowSetting.setVisibility(View.GONE);
            btnOfflineMap.setVisibility(View.GONE);
            btnOfflineDownload.setVisibility(View.GONE);
        }
    }

    private void checkOfflineMap() {

        if (!isTransferred){
            return;
        }

        // For country code CN or "99", the choice comes from the IsDownload flag in the offlineMap
        // preferences, where a missing value counts as "0" (not downloaded). For any other code,
        // RouteDetailPresenter.existOfflineMap decides. In every branch exactly one of the view
        // and download buttons ends up visible.
        if ((RMWSettingSource.getInstance().getLocationCountryCode().equals("CN")) ||
            (RMWSettingSource.getInstance().getLocationCountryCode().equals("99"))){
            SharedPreferences prefs = getActivity().getSharedPreferences("offlineMap",
                    Context.MODE_PRIVATE);

            if ("0".equals(prefs.getString("IsDownload", "0"))) {
                btnOfflineDownload.setVisibility(View.VISIBLE);
                btnOfflineMap.setVisibility(View.GONE);
            } else {
                btnOfflineMap.setVisibility(View.VISIBLE);
                btnOfflineDownload.setVisibility(View.GONE);
            }
        } else {
            if (RouteDetailPresenter.existOfflineMap()){
                btnOfflineMap.setVisibility(View.VISIBLE);
                btnOfflineDownload.setVisibility(View.GONE);
            } else {
                btnOfflineDownload.setVisibility(View.VISIBLE);
                btnOfflineMap.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 文字列データの表示：入力Viewと表示Viewを切り替えます。
     * @param outputTextView 表示TextView
     * @param inputEditText 入力EditText
     */
    public void switchEditText(TextView outputTextView, final CustomEditText inputEditText) {

        //入力エリア非表示ボタン ON
        btnBackInput.setVisibility(View.VISIBLE);

        outputTextView.setVisibility(View.GONE);

        // 入力 へ切替
        inputEditText.setVisibility(View.VISIBLE);
        // Focus is requested before showSoftInput, because the input method acts on the view that
        // has focus.
        inputEditText.requestFocus();

        // キーボードを表示させる
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);

        inputEditText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                _Log.d("keyCode:"+ keyCode + ",event keycode" + event.getKeyCode());
                // A back key seen by this listener saves the title and returns to display mode,
                // without the explicit killKeyboard call used by the other exits.
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    editCommit();
                    setViewMode();
                }
            }
        });

        // 完了ボタン押下時の処理
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                _Log.d("actionId:"+ actionId);

                // Only the Done action commits. Returning false lets the default editor-action
                // handling still run.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    editCommit();
                    killKeyboard();
                    setViewMode();
                }
                return false;
            }
        });
    }

    /**
     * 文字列データの表示：表示Viewと入力Viewを切り替えます。
     * @param outputTextView 表示TextView
     * @param inputEditText 入力EditText
     */
    public void switchTextView(TextView outputTextView, CustomEditText inputEditText) {
        _Log.d("switchTextView");

        inputEditText.setVisibility(View.GONE);
        outputTextView.setVisibility(View.VISIBLE);
        // Any unfinished IME composition is dropped before the text is copied to the label.
        inputEditText.clearComposingText();
        outputTextView.setText(inputEditText.getText());
    }

    /**
     * Deployボタン押下時
     */
    public void startMapDeploy() {
        RouteDetailMapExpandFragment routeDetailMapExpandFragment = new RouteDetailMapExpandFragment();
        // Replacing the content of the detail container and adding the change to the back stack
        // lets back return to this fragment; startOfflineMap uses the same pattern.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_detail,routeDetailMapExpandFragment).addToBackStack(null).commit();
    }

    /**
     * オフラインマップ画面
     */
    public void startOfflineMap() {
        RouteDetailMapOfflineFragment routeDetailMapOfflineFragment = new RouteDetailMapOfflineFragment();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_detail,routeDetailMapOfflineFragment).addToBackStack(null).commit();
    }

    /**
     * タイトルを保存する
     */
    public boolean saveData() {
        // タイトル取得・設定
        routeDetailActivity.getRouteSummaryModel().setTitle(titleInput.getText().toString().trim());

        // The title has already been trimmed into the activity's model above. trim removes only
        // characters up to U+0020, so a leading or trailing full-width space stays in the saved
        // title. Returns the activity's save result, which editCommit turns into ERR100_002 when
        // false.
        boolean result=routeDetailActivity.saveData();

        // データ保存処理
        return result;
    }

    public void startRouteCreateTransferActivity() {
        // Called from the watch status receiver after a transfer press has been confirmed by a
        // non-zero status.
        routeDetailActivity.startRouteCreateTransferActivity();
    }

    public void editCommit() {
        Validation validation = new Validation(getFragmentManager());

        // Matches both the ASCII space and the full-width space, so noSpaceTitle keeps only
        // non-space characters. For example, "a", full-width space, "b", space, "c" becomes "abc",
        // length 3.
        String spaceRegex = "[ \u3000]";
        String noSpaceTitle = titleInput.getText().toString().replaceAll(spaceRegex, "");

        // Three checks run in order and stop at the first true result: raw length under
        // ERR300_002, trimmed length under ERR300_001_1, and space-free length under ERR300_003. A
        // true result calls showErrorDialog() without saving. Only when all three pass is the
        // space-free text tested for emoji (ERR300_004) before saving.
        if (!validation.valid(RMError.ERR300_002, titleInput.getText().toString().length())
                && !validation.valid(RMError.ERR300_001_1, titleInput.getText().toString().trim().length())
                && !validation.valid(RMError.ERR300_003,noSpaceTitle.length())) {
            if (!InputChecker.containsEmoji(noSpaceTitle)) {
                // 保存処理
                if (!saveData())
                    validation.showErrorDialog(RMError.ERR100_002);
            } else {
                validation.showErrorDialog(RMError.ERR300_004);
            }
        } else {
            validation.showErrorDialog();
        }
    }


    @Override
    public void setDemoMode() {
    }

    /**
     * 戻る 押下
     *
     */
    @Override
    public boolean onBackPressed() {
        Validation validation = new Validation(getFragmentManager());
        // Both branches return true, so the press is always reported as handled. After a failed
        // title-length check the error dialog is shown and the screen stays; otherwise the
        // activity is finished. The title is not saved here.
        if (validation.valid(RMError.ERR300_002, this.titleInput.getText().toString().length())) {
            validation.showErrorDialog();
            return true;
        }else {
            routeDetailActivity.finish();
            return true;
        }
    }

    private void startMapDownLoadActivity() {
        // For CN and "99", every course point gets an asynchronous reverse-geocode query, and send
        // counts the queries so onRegeocodeSearched can tell when all replies are in. The counters
        // and city list are reset first, so an earlier attempt does not affect this one. With an
        // empty course no query is sent and no activity starts.
        if ((RMWSettingSource.getInstance().getLocationCountryCode().equals("CN")) ||
            (RMWSettingSource.getInstance().getLocationCountryCode().equals("99"))){
            downloadCities = new ArrayList<String>();
            send = 0;
            receive = 0;
            List<RoutePointModel> latLngs = this.modelForSearch.getCourse();// ルートの地点リスト
            GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
            geocoderSearch.setOnGeocodeSearchListener(this);
            for (int i = 0; i < latLngs.size(); i++) {
                send++;
                RoutePointModel latLng = latLngs.get(i);
                LatLonPoint latLonPoint = new LatLonPoint(latLng.getLocation()
                        .getLatitude(), latLng.getLocation().getLongitude());
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,// 逆编码查询的范围，单位m
                        "autonavi");
                geocoderSearch.getFromLocationAsyn(query);
            }
        } else {
            // Other country codes skip geocoding and pass the current map extent from
            // routeDetailMapView to the download activity.
            Intent intent = new Intent(getActivity(),
                    RouteDetailMapDownloadActivity.class);
            intent.putExtras(routeDetailMapView.getExtentBundle());
            startActivity(intent);
        }
    }

    /**
     * State shared by startMapDownLoadActivity and onRegeocodeSearched for one download attempt:
     * the distinct city names found, the number of queries sent and the number of replies
     * received.
     */
    private ArrayList<String> downloadCities;
    private int send;
    private int receive;

    /**
     * Left empty, because this fragment issues only reverse-geocode queries.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Every result increases receive. Only results with rCode 1000 and an address add their
        // city.
        Log.i("onRegeocodeSearched", "onRegeocodeSearched:" + receive + " onRegeocodeSearched:" + send);
        receive++;
        if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null) {
            String city = result.getRegeocodeAddress().getCity();
            Log.i("onRegeocodeSearched", "onRegeocodeSearched:" + city);
            // Duplicate and empty city names are skipped. For example, three points in cities A, A
            // and B give the list [A, B].
            if(!downloadCities.contains(city)&&!"".equals(city)){
                downloadCities.add(city);
            }
        }
        // Acts only on the reply that makes receive equal send, which is the last one. Failed
        // replies also count, so this step still runs when some queries fail. If any cities were
        // found they are passed as the isChina extra; otherwise a short toast is shown and nothing
        // is downloaded.
        if(receive==send){
            if (downloadCities.size()>0) {
                Intent intent = new Intent(getActivity(), RouteDetailMapDownloadActivity.class);
                intent.putExtra("isChina",downloadCities);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "中国のポイントがありませんため、ダウンロードを行いません", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
