/*
 * Base activity for the Qxgv1 screens. Creation asks in one request for the missing location,
 * storage and, on Android 13 and later, media permissions. It then initialises the shared library,
 * the ArcGIS license, screen density and the OBB asset path, and plays a slide animation or none
 * on entry. Each resume starts a country lookup, whose GeoDataSourceOutput callbacks store a
 * changed country code, and registers a receiver that shows or closes the connection dialog until
 * pause. Back from the key or the home item goes first to an optional Qxgv1ActivityCallback;
 * otherwise the activity finishes and removes its task.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view;

import android.Manifest;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.presentation.view.BaseCommonActivity;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.ConnectMessageDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.GeoDataSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

/**
 * <span lang="ja">Qxgv1の全Activityの基底Activity</span>
 */
public class BaseQxgv1Activity extends BaseCommonActivity implements GeoDataSourceOutput{

    /** BACK PRESS ACTIVITY RESULT CODE */
    public static final int BACK_PRESS_ACTIVITY_RESULT_CODE = 1;



    /** REQUEST KEY NO TRANSITION ANIMATION（トランジションアニメーションなし） */
    public static final String REQUEST_KEY_NO_TRANSITION_ANIMATION =       "NO_TRANSITION_ANIMATION";

    /** REQUEST_CODE_PLEASE_GRANT_PERMISSION */
    public static final int REQUEST_CODE_PLEASE_GRANT_PERMISSION = 1;

    /** WATCH_NAME */
    public static final String WATCH_NAME = "WatchName";

    /** DEMO_MODE */
    public static final String DEMO_MODE = "DemoMode";

    protected Menu menu_2;

    /**
     * Created in onCreate, registered in each onResume and unregistered in each onPause; it reacts
     * only to broadcasts whose action is DIALOG_ACTION.
     */
    DialogReceiver receiver;   // Receiverを作る
    IntentFilter intentFilter; // フィルターを作る

    /**
     * <span lang="ja">スライドがUP DOWNか判定</span>
     */
    public static boolean isSlideUpDown = false;

    /**
     * Optional hook that gets the first chance at every back press; null means the default finish
     * is used.
     */
    protected Qxgv1ActivityCallback qxgv1ActivityCallback;

    /**
     * Backpress処理をQXGV1固有の機能のFragmentに引き渡すためのコールバック.
     */
    public interface Qxgv1ActivityCallback {
        /**
         * Backpress処理の移譲
         */
        boolean onBackPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature must be requested before any content is set, which is why it runs
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        List<String> permissions = new ArrayList<>();
        // Because && binds tighter than ||, the base trio is added when both location permissions
        // are missing, or when either storage permission is missing; e.g. fine granted, coarse
        // denied and both storage permissions granted adds nothing here.
        if (
                (ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION )  !=  PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION )  !=  PackageManager.PERMISSION_GRANTED) ||
                        (ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE )  !=  PackageManager.PERMISSION_GRANTED) ||
                        (ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE )  !=  PackageManager.PERMISSION_GRANTED))
        {
            // Only fine location and the two storage permissions are listed; coarse location is
            // never added to the request.
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // On Android 13 and later each missing media permission is added to the same single
        // request, which uses the request code above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                permissions.add(android.Manifest.permission.READ_MEDIA_AUDIO);
            }
            if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)) {
                permissions.add(android.Manifest.permission.READ_MEDIA_IMAGES);
            }
            if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)) {
                permissions.add(android.Manifest.permission.READ_MEDIA_VIDEO);
            }
        }
        // A request is made only when at least one permission is missing, and its result comes
        // back under REQUEST_CODE_PLEASE_GRANT_PERMISSION.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]),
                    REQUEST_CODE_PLEASE_GRANT_PERMISSION);
        }

        // Also called in onResume; the helper skips the work when the library already reports
        // itself initialised.
        initializeCommonApplication();

        // Arcライセンス取得.
        String licenseKeyString = getResources().getString(R.string.gravitymaster_arcgis_license_key);
        ArcGISRuntimeEnvironment.setLicense(licenseKeyString);
        // Densityの初期化
        MapManager.getDensityDpi(this);
        // OBBアクセス用AssetsManager取得.
        ObbUtil.initializeAssetsPath(this);


        // Built once per activity instance and reused by the registration in every resume.
        receiver = new DialogReceiver();        // Receiverを作る
        intentFilter = new IntentFilter();      // フィルターを作る
        intentFilter.addAction("DIALOG_ACTION");// フィルターに動作を追加する


        Intent intent = getIntent();
        // A caller can suppress the enter animation by passing this extra as true; finish reads
        // the same extra, so entry and exit behave alike.
        boolean intentExtraNoAnim = intent.getBooleanExtra(REQUEST_KEY_NO_TRANSITION_ANIMATION, false);
        if( !intentExtraNoAnim ) {
            // Vertical slide when the shared static flag is set, e.g. after a previous screen
            // called setIsSlideUpDown(true); horizontal otherwise.
            if (isSlideUpDown) {
                overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
            } else {
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        } else {
            // Zero resource ids turn off both the enter and the exit animation.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On a quick double tap, home returns false and does nothing. When a back callback is set,
        // it is called first; if it consumes the press, home returns true without finishing.
        switch (item.getItemId()) {
            case android.R.id.home: //BACKキーの時の処理
                //連続Clickの判定.(２連打の場合何もせず終了.)
                if(QuickClickChecker.isQuickBackButtonClick()){
                    // Returning false reports the item as not handled, so a rapid second tap does
                    // nothing.
                    return false;
                }
                //backボタン処理のフック
                if(qxgv1ActivityCallback != null && qxgv1ActivityCallback.onBackPressed()){
                    return true;
                }
                //既定処理
                finish();
            // The home case falls through here after finish(), which has no further effect because
            // default only breaks and the method returns true.
            default:
                break;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // 地域情報取得開始.
        GeoDataSource.getGeoData(this);
        // ライブラリが未初期化なら初期化する
        initializeCommonApplication();

        // The receiver is re-registered on every resume because onPause always unregisters it.
        // The dialog broadcast comes from this app only (targets from API 34 on must say so).
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);// フィルターを登録する

        // ウォッチの情報を取得
        WatchIFReceptorPresenter.getSettingData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is registered only while the
        // activity is between resume and pause.
        unregisterReceiver(receiver);// 登録を解除する
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccessGetGeoData(final String resultCountryCode) {
        // The stored code is updated and subclasses are notified only when the result differs, so
        // the same code arriving twice triggers onChangeCountryCode once; resultCountryCode must
        // be non-null because equals is called on it.
        if (!resultCountryCode.equals(RMWSettingSource.getInstance().getLocationCountryCode())) {
            RMWSettingSource.getInstance().setLocationCountryCode(resultCountryCode);
            onChangeCountryCode();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onErrorGetGeoData(final String resultCountryCode) {
        // Errors are handled exactly like success: the code passed with the error still replaces
        // the stored one whenever it differs.
        if (!resultCountryCode.equals(RMWSettingSource.getInstance().getLocationCountryCode())) {
            RMWSettingSource.getInstance().setLocationCountryCode(resultCountryCode);
            onChangeCountryCode();
        }
    }

    /**
     * <span lang="ja">現在の地域が中国かどうかを取得</span>
     * @return result true...中国
     */
    public static boolean isPrc() {
        // Static, so it reads the stored setting without needing an activity instance.
        return RMWSettingSource.getInstance().isPrc();
    }

    /**
     * <span lang="ja">地域が変更された時に呼び出されるコールバック</span>
     */
    public void onChangeCountryCode() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // The callback consumes the press by returning true; when it returns false or is not set,
        // the activity finishes.
        if(qxgv1ActivityCallback != null){
           if(qxgv1ActivityCallback.onBackPressed()){
                return;
           }
        }
        //既定の処理
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        // super.finish runs first and the exit animation is chosen right after it, which is when
        // overridePendingTransition applies to the closing screen; finishAndRemoveTask then also
        // drops the task.
        super.finish();

        Intent intent = getIntent();
        boolean intentExtraNoAnim = intent.getBooleanExtra(REQUEST_KEY_NO_TRANSITION_ANIMATION, false);
        if( !intentExtraNoAnim ) {
            // A vertical exit clears the shared flag, so later screens slide horizontally unless
            // one of them sets the flag again.
            if (isSlideUpDown) {
                overridePendingTransition(R.anim.down_slide_in,R.anim.down_slide_out);
                isSlideUpDown = false;
            } else {
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        } else {
            overridePendingTransition( 0,0 );
        }

        // タスクから削除する
        finishAndRemoveTask();
    }

    /**
     * <span lang="ja">スライドをUP DOWNにセット</span>
     * @param set スライドをUP DOWNにセットするかの判別
     */
    public static void setIsSlideUpDown(Boolean set){
        // The argument is unboxed, so passing null throws a NullPointerException.
        isSlideUpDown = set;
    }

    /**
     * <span lang="ja">ライブラリが未初期化なら初期化する</span>
     *
     */
    private void initializeCommonApplication() {
        // This guard keeps the library from being initialised twice across onCreate, onResume and
        // the other Qxgv1 activities.
        if( !Qxgv1Application.isInitialized() ){
            Qxgv1Application.libraryInitialize(this);
        }
    }

    /**
     * <span lang="ja">Backpress処理のコールバックを設定する</span>
     */
    public void setQxgv1ActivityCallback(Qxgv1ActivityCallback qxgv1ActivityCallback) {
        // Passing null removes the hook and restores a plain finish on back.
        this.qxgv1ActivityCallback = qxgv1ActivityCallback;
    }


    /**
     * Shows or closes the connection dialog when a DIALOG_ACTION broadcast arrives; it uses the
     * outer activity's fragment manager.
     */
    public class DialogReceiver extends BroadcastReceiver { //ダイアログ用ブロードキャスト受信用クラス

        @Override
        public void onReceive(Context context, Intent intent) {

            //表示中のダイアログを閉じる
            DialogFragment activeFragment = (DialogFragment)getFragmentManager().findFragmentByTag("comfirmConnect");
            // Any dialog tagged comfirmConnect is dismissed first, so a new message replaces the
            // dialog already shown instead of stacking on top of it.
            if (activeFragment != null) {
                activeFragment.dismiss();
            }

            // An isClose extra set to true only closes the dialog, and nothing new is shown.
            if ((intent != null) && (intent.getBooleanExtra("isClose", false))) {
                return;
            }
            //メッセージがWatchIFReceptorから来てないかチェック
            if(intent != null && WatchIFReceptor.connectMessages != null) {
                // A new dialog is shown only when the receptor's static connectMessages is
                // non-null.
                ConnectMessageDialogFragment connectMessageDialogFragment =
                        ConnectMessageDialogFragment.newInstance();
                connectMessageDialogFragment.show(getFragmentManager(), "comfirmConnect");

            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        _Log.d("resultCode:" + resultCode);
        // When a child screen returns BACK_PRESS_ACTIVITY_RESULT_CODE (1), this screen runs its
        // own back handling, so a back press in the child carries on to this screen; other result
        // codes are only logged.
        if (resultCode == BACK_PRESS_ACTIVITY_RESULT_CODE) {
            onBackPressed();
        }
    }

}
