/*
 * Hosts the step-tracker activity detail screen. It places one ActivityDetailFragment in
 * FRAGMENT_ID_MAIN and serves as both ActivityDetailFragmentItemListener and ChinaCheckListener
 * for the fragments and list adapters beneath it. Share, deploy-map and 3D-map clicks arrive
 * through the listener and become launches of the share guide dialog, share image, deploy map or
 * 3D map screens. Share data is parked as extras on this activity's own launch Intent, so
 * onActivityResult can rebuild the share screen after the guide dialog returns. Share and 3D-map
 * launches are gated by LockUtil, so a tap while locked is dropped.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.Map3DModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityContents;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ChinaCheckListener;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ErrorDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create.ShareCreateImageActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.dialog.ShareGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.threed.ThreeDMapActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 歩数計 アクティビティ詳細 アクティビティクラス
 *
 */
public class ActivityDetailActivity extends BaseStepTrackerActivity implements ActivityDetailFragmentItemListener, ChinaCheckListener {

    /** Intent用キー：表示対象の種類 */
    private static final String INTENT_EXTRA_KEY_DISPLAY_TYPE = "display_type";

    /** Intent用キー：表示対象の日時 */
    private static final String INTENT_EXTRA_KEY_CALENDAR = "calendar";

    /** Intent用キー：シェアしたアクティビティデータ項目 ：タイトル文字列 */
    private static final String INTENT_EXTRA_KEY_SHARE_DATA_TITLE = "share_data_title";

    /** Intent用キー：シェアしたアクティビティデータ項目 ：歩数 */
    private static final String INTENT_EXTRA_KEY_SHARE_DATA_STEP_COUNT = "share_data_step_count";

    /** Intent用キー：シェアしたアクティビティデータ項目 ：位置情報モデルリスト */
    private static final String INTENT_EXTRA_KEY_SHARE_DATA_LOCATION_LIST = "share_data_location_list";

    /** Intent用キー：シェアしたアクティビティデータ項目 ：シェア用モデル */
    private static final String INTENT_EXTRA_KEY_SHARE_DATA_SHARED_MODEL = "share_data_shared_model";

    /** アクティビティ結果受け取り用 ： シェアダイアログ */
    private static final int START_TYPE_SHARE_DIALOG = 0;

    /** 表示対象が中国特有かの判断フラグ */
    private boolean mIsChina = false;

    /**
     * 本クラスのIntentを生成する
     * @param context コンテキスト
     * @param displayType 表示対象の種類
     * @param calendar 表示対象の日時
     * @return Intent
     */
    public static Intent createIntent(Context context, int displayType, Calendar calendar, boolean baseFlag) {
        // The extras carry the display type and the Calendar as a serialized value;
        // createBaseIntent first lets the base class add its own setup from baseFlag, the same as
        // in the other factory.
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        BaseStepTrackerActivity.createBaseIntent(intent, baseFlag);
        intent.putExtra(INTENT_EXTRA_KEY_DISPLAY_TYPE, displayType);
        intent.putExtra(INTENT_EXTRA_KEY_CALENDAR, calendar);
        return intent;
    }

    /**
     * 本クラスのIntentを生成する
     * @param context コンテキスト
     * @return Intent
     */
    public static Intent createIntent(Context context, boolean baseFlag) {
        // Builds "now" in the configured zone: a UTC zone whose raw offset is replaced by
        // HomeSettingSource's zone offset, so the calendar fields read as local time there; e.g.
        // an offset of 3,600,000 ms makes 12:00 UTC read as 13:00.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int)HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(timeZone);
        // The stored difference time is subtracted from the device clock, so the shown day follows
        // the adjusted time rather than the raw device time; this factory always opens the day
        // view.
        calendar.setTimeInMillis(System.currentTimeMillis() - HomeSettingSource.getDiffTime());
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        BaseStepTrackerActivity.createBaseIntent(intent, baseFlag);
        intent.putExtra(INTENT_EXTRA_KEY_DISPLAY_TYPE, ActivityContents.DISPLAY_TYPE_DAY);
        intent.putExtra(INTENT_EXTRA_KEY_CALENDAR, calendar);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The China flag is computed once per creation and cached in mIsChina; only the codes "CN"
        // and "99" set it, and any other value, including null, leaves it false because equals is
        // called on the literals.
        String countryCode = CountryCodeDataSource.getCountryCodeSync();
        mIsChina = "CN".equals(countryCode) || "99".equals(countryCode);
        Intent intent = getIntent();
        // A missing display type falls back to the month view; both factories above always set it.
        int displayType = intent.getIntExtra(INTENT_EXTRA_KEY_DISPLAY_TYPE, ActivityContents.DISPLAY_TYPE_MONTH);
        ActivityDetailFragment fragment = ActivityDetailFragment.newInstance((Calendar)intent.getSerializableExtra(INTENT_EXTRA_KEY_CALENDAR), displayType);
        // On recreation the FragmentManager restores the earlier fragment, so the newly built one
        // is added only on first creation; the tag "main_fragment" is what onBackPressed looks up.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * シェアボタンの押下処理
     * @param title タイトル文字列
     * @param stepCount 歩数
     * @param locationList 位置情報モデルリスト
     * @param sharedModel シェア用モデル
     */
    @Override
    public void onShareClicked(int dataType, String title, long stepCount, ArrayList<LocationModel> locationList, SharedStepTrackerModel sharedModel) {
        // Demo mode returns before the lock is checked or taken.
        if (DemoDataSource.isDemoMode()) {
            /** デモモードの場合はなにもしない */
            return;
        }

        // A held lock means a share or 3D-map launch is already under way, so repeated taps do
        // nothing; the lock is taken before any screen is started.
        if (LockUtil.isLocked()) {
            return;
        }

        LockUtil.lock();

        Intent intent = getIntent();

        // Only data types 1 to 3 are shared; any other value starts nothing.
        if ((dataType == 1)
                || (dataType == 2)
                || (dataType == 3)) {
            // The share values are stored on this activity's launch Intent so onActivityResult can
            // read them back under the same keys once the guide dialog returns.
            intent.putExtra(INTENT_EXTRA_KEY_SHARE_DATA_TITLE, title);
            intent.putExtra(INTENT_EXTRA_KEY_SHARE_DATA_STEP_COUNT, stepCount);
            intent.putExtra(INTENT_EXTRA_KEY_SHARE_DATA_LOCATION_LIST, locationList);
            intent.putExtra(INTENT_EXTRA_KEY_SHARE_DATA_SHARED_MODEL, sharedModel);
            // When a guide dialog intent is available, the share waits for its result; a null
            // intent skips the guide and starts the share image screen directly with the same
            // values, narrowing the step count to int.
            Intent dialogIntent = ShareGuideDialogActivity.createIntent(this, 1);
            if (dialogIntent != null) {
                startActivityForResult(dialogIntent, START_TYPE_SHARE_DIALOG);
                return;
            }

            startActivity(ShareCreateImageActivity.createIntent(this, title, (int)stepCount, locationList, sharedModel, false));
        }
    }

    /**
     * アクティビティ結果の受け取り処理
     * @param requestCode リクエストコード
     * @param resultCode リザルトコード
     * @param data Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the share guide request continues to the share image screen; the
        // step count defaults to 0 when the extra is absent and is narrowed from long to int, as
        // on the direct path in onShareClicked.
        if ((requestCode == START_TYPE_SHARE_DIALOG) && (resultCode == RESULT_OK)) {
            Intent intent = getIntent();
            startActivity(ShareCreateImageActivity.createIntent(this,
                    intent.getStringExtra(INTENT_EXTRA_KEY_SHARE_DATA_TITLE),
                    (int)intent.getLongExtra(INTENT_EXTRA_KEY_SHARE_DATA_STEP_COUNT, 0),
                    (ArrayList<LocationModel>)intent.getSerializableExtra(INTENT_EXTRA_KEY_SHARE_DATA_LOCATION_LIST),
                    (SharedStepTrackerModel)intent.getSerializableExtra(INTENT_EXTRA_KEY_SHARE_DATA_SHARED_MODEL),
                    false));
        } else {
            // Other request codes and non-OK results go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * ロケーション一覧ボタンの押下処理
     * @param locationList 位置情報モデルリスト
     * @param cylinderList 円筒モデルリスト
     */
    @Override
    public void onDeployMapClicked(ArrayList<LocationModel> locationList, ArrayList<MapCylinderModel> cylinderList) {
        // The lists reach the deploy map screen through StepTrackerApplication rather than as
        // intent extras, so that screen must read them from there; this path does not check or
        // take the lock.
        StepTrackerApplication.setDeployMapData(locationList, cylinderList);
        startActivity(ActivityDetailDeployMapActivity.createIntent(this));
    }

    /**
     * 3Dマップボタンの押下処理
     * @param title タイトル文字列
     * @param locationList 位置情報モデルリスト
     * @param cylinderList 円筒モデルリスト
     */
    @Override
    public void on3dMapClicked(String title, ArrayList<LocationModel> locationList, ArrayList<MapCylinderModel> cylinderList) {
        // Same lock guard as sharing, so a 3D-map request is dropped while another launch holds
        // the lock.
        if (LockUtil.isLocked()) {
            return;
        }

        LockUtil.lock();

        /** ネットワーク接続確認 */
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, or one that is not connected, the network error dialog is shown
        // and the 3D map is not started.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if ((info == null) || !info.isConnected()) {
            ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.stw_unused_network), false);
            errorDialogFragment.show(getSupportFragmentManager(), "dialog");
            return;
        }

        // The title and both lists are wrapped in one Map3DModel, and the cached China flag is
        // forwarded so the 3D map screen uses the same country decision as this screen.
        Map3DModel map3DModel = new Map3DModel();
        map3DModel.setTitle(title);
        map3DModel.setLocationList(locationList);
        map3DModel.setCylinderList(cylinderList);
        startActivity(ThreeDMapActivity.createIntent(this, map3DModel, mIsChina));
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // With fragments on the back stack, back pops one and calls onResume on the main fragment
        // directly; with an empty stack the activity handles back normally.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            Fragment fragment = manager.findFragmentByTag("main_fragment");
            fragment.onResume();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 国情報が中国かのチェック
     * @return 国オブジェクトの国コードが中国の場合はtrue それ以外はfalse
     */
    @Override
    public boolean isChina() {
        // Returns the flag set in onCreate; fragments and adapters query it through
        // ChinaCheckListener instead of reading the country code again.
        return mIsChina;
    }
}
