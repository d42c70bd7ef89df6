/*
 * Holds the library's single process-wide state: the application Context, the observers supplied
 * by the host app, and any watch-setting request still waiting for its result. The host must call
 * setupLibrary first. Each public static method checks the singleton and forwards to an instance
 * method, and almost all of them hold the class lock, so those calls run one at a time. Outgoing
 * requests go to a host observer along with the active device name. The host reports results back
 * through the didSend... and updateWatchStatus entry points, which save data, clear
 * ActivityDataCache and call the listeners stored when the request was made; a successful unit
 * send chains into a profile send that uses the same listener.
 */
package com.dradania.gshockplus2.ext.mudmaster.util;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK側ライブラリ.
 *  ライブラリを初期化し、アプリ固有のコンテキスト(ApplicationContext)を提供する.
 *
 * 利用するアプリ側で
 *   MudMasterApplication.setupLibrary(context, observerGroup); を実施する
 */
public class MudMasterApplication {

    /** singleton機能のインスタンス. */
    private static MudMasterApplication self;

    /** Application Context. */
    private Context mContext = null;

    /** JNDIコントローラー. */
    public WatchIFReceptor.EXTMudMasterWatchIFObserver watchIFObserver;

    /** 時計との接続を維持するコントローラー. */
    public WatchIFReceptor.EXTMudMasterWatchConnectionObserver eXTMudMasterWatchConnectionObserver;

    /** updateWatchStatusInLibraryを使用するのコントローラー */
    public WatchIFReceptor.EXTMudMasterUpdateWatchStatusObserver eXTMudMasterUpdateWatchStatusObserver;

    /** 時計にProfile情報を送信するコントローラー */
    public WatchIFReceptor.EXTMudMasterProfileSettingObserver eXTMudMasterProfileSettingObserver;

    /** 時計にUnit情報を送信するコントローラー */
    public WatchIFReceptor.EXTMudMasterUnitSettingObserver eXTMudMasterUnitSettingObserve;

    /** 時計に位置情報の履歴のクリアを要求するコントローラー */
    public WatchIFReceptor.EXTMudMasterClearLocationPointObserver eXTMudMasterClearLocationPointObserver;

    /** 位置情報インジケーターガイドの表示を要求するコントローラー */
    public WatchIFReceptor.EXTMudMasterLocationIndicatorGuideObserver eXTMudMasterLocationIndicatorGuideObserver;

    /** updateWatchStatusInLibraryを使用するListener */
    private List<UpdateWatchStatusListener> mUpdateWatchStatusListenerList = new ArrayList<>();

    /** 時計に送信待ちのProfile情報 */
    private MDWProfileEntity mSendingProfileEntity = null;

    /** Profile情報送信成否のListener */
    private UpdateWatchStatusListener mdidSendProfileSettingToWatchWithSuccessListener = null;

    /** 時計に送信待ちのUnit情報 */
    private MDWUnitEntity mSendingMDWUnitEntity = null;

    /** Unit情報送信成否のListener */
    private UpdateWatchStatusListener mdidSendUnitSettingToWatchWithSuccessListener = null;

    /** acty側通知必要リスト */
    private List<UpdateWatchStatusListener> mWatchConnectListenerList = new ArrayList<>();

    /**
     * constructor.
     */
    private MudMasterApplication() {
    }

    /**
     * constructor.
     *
     * @param context
     */
    private MudMasterApplication(Context context) {
        // Only the common library is initialized here. mContext and the observers stay null, so
        // isInitialized returns false and the Context-based calls throw until the two-argument
        // setupLibrary runs.
        CommonApplication.initialize(context);
    }

    /**
     * singleton インスタンス取得.
     *
     * @return
     */
    public static MudMasterApplication getInstance() {
        // Unlike the other entry points, a missing instance here gives a plain RuntimeException
        // rather than IllegalStateException.
        if (self == null) {
            // 未初期化の利用はException
            throw new RuntimeException(
                    "MudMasterApplication should be initialized!");
        }
        return self;
    }

    /**
     * 初期化処理.
     *
     * @param context
     */
    public static synchronized void setupLibrary(Context context) {
        // The instance is created only once; a later call while an instance exists does nothing at
        // all.
        if (self == null) {
            self = new MudMasterApplication(context);
        }
    }

    /**
     * SDKライブラリの初期化IF.
     *
     * @param context     アプリ固有のApplication Context
     * @param observerGroup SDK JNDI Observer
     */
    public static synchronized void setupLibrary(Context context, WatchIFReceptor.EXTMudMasterObserverGroup observerGroup) {
        // Unlike the one-argument overload, this one reuses an existing instance and still runs
        // setupLibraryInternal. Calling it again therefore replaces the stored Context and, when a
        // group is given, every observer.
        if (self == null) {
            self = new MudMasterApplication();
        }
        self.setupLibraryInternal(context, observerGroup);
    }

    /**
     * 初期化処理.
     *
     * @param context
     * @param observerGroup
     */
    private void setupLibraryInternal(Context context, WatchIFReceptor.EXTMudMasterObserverGroup observerGroup) {
        // Keeps the application Context rather than the passed one, so the singleton does not hold
        // on to an Activity that may be destroyed.
        mContext = context.getApplicationContext();
        // 常に更新
        if (observerGroup != null) {
            // A null group leaves the observers from the previous call in place. A non-null group
            // overwrites all seven fields, including with any nulls it returns.
            watchIFObserver = observerGroup.getWatchIFObserver();
            eXTMudMasterWatchConnectionObserver = observerGroup.getWatchConnectionObserver();
            eXTMudMasterUpdateWatchStatusObserver = observerGroup.getUpdateWatchStatusObserver();
            eXTMudMasterProfileSettingObserver = observerGroup.getProfileSettingObserver();
            eXTMudMasterUnitSettingObserve = observerGroup.getUnitSettingObserver();
            eXTMudMasterClearLocationPointObserver = observerGroup.getClearLocationPointObserver();
            eXTMudMasterLocationIndicatorGuideObserver = observerGroup.getLocationIndicatorGuideObserver();
        }

        // SDK ライブラリ内部が利用する common application の初期化
        CommonApplication.initialize(mContext);
    }

    /**
     * Broadcast実行
     *
     * @param intent
     * @throws IllegalStateException
     */
    public static synchronized void sendBroadcast(Intent intent) {
        // Two checks apply: the instance must exist (IllegalStateException) and the intent must be
        // non-null (IllegalArgumentException). sendBroadcastInternal then also requires a stored
        // Context.
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        if (intent == null) {
            throw new IllegalArgumentException("intent is null");
        }
        self.sendBroadcastInternal(intent);
    }

    /**
     * Broadcast実行
     *
     * @param intent
     */
    private void sendBroadcastInternal(Intent intent) {
        // Reached when only the one-argument setupLibrary has run, since that path never sets
        // mContext.
        if (mContext == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * Activity呼び出し処理.
     *
     * @param intent
     * @throws IllegalStateException
     */
    public static synchronized void startActivity(Intent intent) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        if (intent == null) {
            throw new IllegalArgumentException("intent is null");
        }
        self.startActivityInternal(intent);
    }

    /**
     * 画面遷移処理.
     *
     * @param intent
     */
    private void startActivityInternal(Intent intent) {
        if (mContext == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }

        // The stored Context is the application Context, not an Activity, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from outside an Activity. The flag is added
        // to the caller's own Intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Appリソースを利用するためのContextを返す.
     *
     * @return
     */
    public static synchronized Context getApplicationContext() {
        // Returns null rather than throwing when the instance exists but only the one-argument
        // setupLibrary was used.
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        return self.getApplicationContextInternal();
    }

    /**
     * ApplicationContext取得.
     *
     * @return
     */
    private Context getApplicationContextInternal() {
        return mContext;
    }

    /**
     * singleton機能の初期化チェック.
     *
     * @return
     */
    public static synchronized boolean isInitialized() {
        // Both conditions are needed, because an instance made by setupLibrary(Context) alone has
        // no Context and counts as not initialized.
        return (self != null && self.getApplicationContextInternal() != null);
    }

    /**
     * Analytics用の送信画面遷移実行I/F.
     *
     * @param screenName
     */
    public static synchronized void shouldSendAnalyticsWithScreenName(String screenName) {
        // Analytics requests are optional: with no instance or no observer they are silently
        // dropped instead of throwing, and the keep-connection request below follows the same
        // rule.
        if (self == null) {
            return;
        }
        self.shouldSendAnalyticsWithScreenNameInternal(screenName);
    }

    /**
     * Analytics用の送信画面遷移実行内部.
     *
     * @param screenName
     */
    private void shouldSendAnalyticsWithScreenNameInternal(String screenName) {
        if (watchIFObserver != null) {
            watchIFObserver.shouldSendAnalyticsWithScreenName(screenName);
        }
    }

    /**
     * 時計接続維持のI/F.
     *
     */
    public static synchronized void shouldKeepConnectionToWatch() {
        if (self == null) {
            return;
        }
        self.shouldKeepConnectionToWatchInternal();
    }

    /**
     * 時計接続維持の内部IF.
     *
     */
    private void shouldKeepConnectionToWatchInternal() {
        if (eXTMudMasterWatchConnectionObserver != null) {
            eXTMudMasterWatchConnectionObserver.shouldKeepConnectionToWatch();
        }
    }

    /**
     * 時計にProfile情報を送信する.
     *
     * @param entity 送信するProfile情報
     * @param mdidSendProfileSettingToWatchWskSucessListener 送信成否のコールバック
     */
    public static synchronized void sendProfile(MDWProfileEntity entity, UpdateWatchStatusListener mdidSendProfileSettingToWatchWskSucessListener) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }

        self.sendProfileInternal(entity, mdidSendProfileSettingToWatchWskSucessListener);
    }

    /**
     * 時計にProfile情報を送信する.（内部）
     *
     * @param entity 送信するProfile情報
     * @param mdidSendProfileSettingToWatchWskSucessListener 送信成否のコールバック
     */
    private void sendProfileInternal(MDWProfileEntity entity, UpdateWatchStatusListener mdidSendProfileSettingToWatchWskSucessListener) {
        // Throws before any state changes, so a failed call leaves the pending entity and listener
        // from an earlier request untouched.
        if (eXTMudMasterProfileSettingObserver == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }


        WatchIFReceptor.ProfileSetting profileSetting = new WatchIFReceptor.ProfileSetting();
        // Height and weight come back as strings. Parsing to float and casting truncates toward
        // zero, e.g. "170.9" gives 170 and "65.5" gives 65.
        profileSetting.goalStep = entity.getTargetSteps().intValue();
        profileSetting.height = (int) Float.parseFloat(MDWProfileSettingUseCase.getHeightCm(entity));
        profileSetting.weight = (int) Float.parseFloat(MDWProfileSettingUseCase.getWeightKg(entity));
        String deviceName = MDWDeviceDataSource.getActiveDeviceName();

        // These stay stored until didSendProfileSettingToWatchWithSuccess arrives. A new call
        // before then overwrites the pending entity and listener, so only the latest caller is
        // told the result.
        mSendingProfileEntity = entity;
        mdidSendProfileSettingToWatchWithSuccessListener = mdidSendProfileSettingToWatchWskSucessListener;

        _Log.d("sendProfileInternal>");
        _Log.d("entity[" + entity.getTargetSteps() + ","
                + MDWProfileSettingUseCase.getHeightCm(entity) + ","
                + MDWProfileSettingUseCase.getWeightKg(entity) + "]");
        _Log.d("data[" + profileSetting.goalStep + ","
                + profileSetting.height + ","
                + profileSetting.weight + "]");
        _Log.d("<");

        // The result arrives later through the static didSendProfileSettingToWatchWithSuccess.
        eXTMudMasterProfileSettingObserver.shouldSendProfileSettingToWatch(profileSetting, deviceName);
    }

    /**
     * 時計へのProfile情報送信の成否を通知.
     *
     * @param isSuccess 送信成否
     */
    public static synchronized void didSendProfileSettingToWatchWithSuccess(boolean isSuccess) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }

        self.didSendProfileSettingToWatchWithSuccessInternal(isSuccess);
    }

    /**
     * 時計へのProfile情報送信の成否を通知.
     *
     * @param isSuccess 送信成否
     */
    private void didSendProfileSettingToWatchWithSuccessInternal(boolean isSuccess) {
        // On success the pending profile is saved and the activity cache cleared before the
        // listener runs, so the listener sees the saved data.
        if (isSuccess) {
            if (mSendingProfileEntity != null) {
                MDWProfileSettingUseCase.saveProfileData(mSendingProfileEntity);
            }
            ActivityDataCache.clearCache();
        }

        if (mdidSendProfileSettingToWatchWithSuccessListener != null) {
            // Listener exceptions are printed and swallowed so that the pending state below is
            // still cleared.
            try {
                mdidSendProfileSettingToWatchWithSuccessListener.onReceive(isSuccess);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears the unit fields too, because a successful unit send chains into this profile send
        // and finishes here.
        mSendingProfileEntity = null;
        mdidSendProfileSettingToWatchWithSuccessListener = null;
        mSendingMDWUnitEntity = null;
        mdidSendUnitSettingToWatchWithSuccessListener = null;
    }

    /**
     * 時計にUnit情報を送信する.
     *
     * @param entity 送信するUnit情報
     * @param profileEntity Unit送信成功後に送信するProfile情報
     * @param mdidSendUnitSettingToWatchWithSuccessListener 送信成否のコールバック
     */
    public static synchronized void sendUnit(MDWUnitEntity entity, MDWProfileEntity profileEntity, UpdateWatchStatusListener mdidSendUnitSettingToWatchWithSuccessListener) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.sendUnitInternal(entity, profileEntity, mdidSendUnitSettingToWatchWithSuccessListener);

    }

    /**
     * 時計にUnit情報を送信する.（内部）
     *
     * @param entity 送信するUnit情報
     * @param profileEntity Unit送信成功後に送信するProfile情報
     * @param mdidSendUnitSettingToWatchWithSuccessListener 送信成否のコールバック
     */
    private void sendUnitInternal(MDWUnitEntity entity, MDWProfileEntity profileEntity, UpdateWatchStatusListener mdidSendUnitSettingToWatchWithSuccessListener) {
        if (eXTMudMasterUnitSettingObserve == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }

        WatchIFReceptor.UnitSetting unitSetting = new WatchIFReceptor.UnitSetting();
        // Each unit becomes 0 for the exact, case-sensitive strings "Km", "hPa" and "C", and 1 for
        // anything else. For example, Km, hPa and F give distance 0, barometer 0 and temperature
        // 1.
        if (entity.getMeasure().equals("Km")) {
            unitSetting.distance = 0L;
        } else {
            unitSetting.distance = 1L;
        }
        if (entity.getPressure().equals("hPa")) {
            unitSetting.barometer = 0L;
        } else {
            unitSetting.barometer = 1L;
        }
        if (entity.getTemperature().equals("C")) {
            unitSetting.temperature = 0L;
        } else {
            unitSetting.temperature = 1L;
        }

        // The profile entity is kept so it can be sent after the unit result arrives. It
        // overwrites any profile still pending from sendProfile.
        mSendingMDWUnitEntity = entity;
        mSendingProfileEntity = profileEntity;
        this.mdidSendUnitSettingToWatchWithSuccessListener = mdidSendUnitSettingToWatchWithSuccessListener;
        String deviceName = MDWDeviceDataSource.getActiveDeviceName();

        _Log.d("sendUnitInternal>");
        _Log.d("entity[" + entity.getMeasure() + ","
                + entity.getPressure() + ","
                + entity.getTemperature() + "]");
        _Log.d("data[" + unitSetting.distance + ","
                + unitSetting.barometer + ","
                + unitSetting.temperature + "]");
        _Log.d("<");

        // The host answers through didSendUnitSettingToWatchWithSuccess.
        eXTMudMasterUnitSettingObserve.shouldSendUnitSettingToWatch(unitSetting, deviceName);
    }

    /**
     * 時計へのUnit情報送信の成否を通知.
     *
     * @param isSuccess 送信成否
     */
    public static synchronized void didSendUnitSettingToWatchWithSuccess(boolean isSuccess) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.didSendUnitSettingToWatchWithSuccessInternal(isSuccess);
    }

    /**
     * 時計へのUnit情報送信の成否を通知.（内部）
     *
     * @param isSuccess 送信成否
     */
    private void didSendUnitSettingToWatchWithSuccessInternal(boolean isSuccess) {
        // Success saves the unit and clears the cache, then sends the stored profile with the same
        // listener. That listener is told only once the profile result comes back through
        // didSendProfileSettingToWatchWithSuccess, and the unit fields stay set until then.
        if (isSuccess) {
            if (mSendingMDWUnitEntity != null) {
                MDWUnitSettingUseCase.saveUnitData(mSendingMDWUnitEntity);
            }
            ActivityDataCache.clearCache();
            // 成功時は続けてProfile情報を送信する
            if (mdidSendUnitSettingToWatchWithSuccessListener != null) {
                // Runs inside the class lock already held by the caller, and throws
                // IllegalStateException if the profile observer is missing.
                sendProfileInternal(mSendingProfileEntity, mdidSendUnitSettingToWatchWithSuccessListener);
            }
        } else {
            // On failure the listener is told false at once and no profile is sent. The pending
            // profile entity is left as it is.
            try {
                mdidSendUnitSettingToWatchWithSuccessListener.onReceive(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSendingMDWUnitEntity = null;
            mdidSendUnitSettingToWatchWithSuccessListener = null;
        }
    }

    /**
     * 時計のConnected状態をミドル側に問い合わせる.
     *
     * @param listener 実行後の処理
     */
    public static synchronized void checkWatchConnected(UpdateWatchStatusListener listener) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.checkWatchConnectedInternal(listener);
    }

    /**
     * 時計のConnected状態をミドル側に問い合わせる.（内部）
     *
     * @param listener 実行後の処理
     */
    private void checkWatchConnectedInternal(UpdateWatchStatusListener listener) {
        // The listener stays registered after it is notified and receives every later status until
        // it is removed or until it throws.
        if (eXTMudMasterUpdateWatchStatusObserver == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        // The contains check keeps a listener from being added twice, so repeated queries still
        // notify it only once per status.
        if (!mWatchConnectListenerList.contains(listener)) {
            mWatchConnectListenerList.add(listener);
        }

        String deviceName = MDWDeviceDataSource.getActiveDeviceName();

        // The answer arrives later through the static updateWatchStatus, which tells every
        // registered listener, not only this one.
        eXTMudMasterUpdateWatchStatusObserver.shouldUpdateWatchStatusInLibrary(deviceName);
    }

    /**
     * 時計のConnected状態通知のListenerを解除する.
     *
     * @param listener 解除するListener
     */
    public static synchronized void removeWatchConnectedListener(UpdateWatchStatusListener listener) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.removeWatchConnectedListenerInternal(listener);
    }

    /**
     * 時計のConnected状態通知のListenerを解除する.（内部）
     *
     * @param listener 解除するListener
     */
    private void removeWatchConnectedListenerInternal(UpdateWatchStatusListener listener) {
        // Removing a listener that is not registered changes nothing.
        mWatchConnectListenerList.remove(listener);
    }

    /**
     * JNDIから時計のConnected状態を受け取る.
     *
     * @param watchStatus
     */
    public static synchronized void updateWatchStatus(int watchStatus) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.updateWatchStatusInternal(watchStatus);
    }

    /**
     * JNDIから時計のConnected状態を受け取る.（内部）
     * 通知に失敗したListenerは解除する.
     *
     * @param watchStatus
     */
    private void updateWatchStatusInternal(int watchStatus) {
        // Failed listeners are collected and removed after the loop. The loop walks a copy, because
        // a listener may remove itself while it is told (the transfer screen does).
        List<UpdateWatchStatusListener> removeList = new ArrayList<>();
        for (UpdateWatchStatusListener listener : new ArrayList<>(mWatchConnectListenerList)) {
            try {
                // Statuses 0 and 1 both report false and 2 reports true. Any other value notifies
                // nobody and therefore removes nobody.
                switch (watchStatus) {
                    case 0:
                        listener.onReceive(false);
                        break;
                    case 1:
                        listener.onReceive(false);
                        break;
                    case 2:
                        listener.onReceive(true);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A listener that throws is dropped, so it gets no further statuses.
                removeList.add(listener);
            }
        }
        for (UpdateWatchStatusListener listener : removeList) {
            mWatchConnectListenerList.remove(listener);
        }
    }

    /**
     * 時計に位置情報の履歴のクリアを要求する.
     *
     */
    public static synchronized void shouldClearLocationPoint() {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.shouldClearLocationPointInternal();
    }

    /**
     * 時計に位置情報の履歴のクリアを要求する.（内部）
     *
     */
    private void shouldClearLocationPointInternal() {
        // Skipped silently when the host gave no observer, unlike the profile and unit sends,
        // which throw.
        if (eXTMudMasterClearLocationPointObserver != null) {
            String deviceName = MDWDeviceDataSource.getActiveDeviceName();
            eXTMudMasterClearLocationPointObserver.shouldClearLocationPoint(deviceName);
        }
    }

    /**
     * 位置情報インジケーターガイドの表示を要求する.
     *
     * @param isUpdate 表示の有無
     */
    public static synchronized void shouldShowLocationIndicatorGuide(boolean isUpdate) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.shouldShowLocationIndicatorGuideInternal(isUpdate);
    }

    /**
     * 位置情報インジケーターガイドの表示を要求する.（内部）
     *
     * @param isUpdate 表示の有無
     */
    private void shouldShowLocationIndicatorGuideInternal(boolean isUpdate) {
        // As with clearing location points, a missing observer makes this a silent no-op.
        if (eXTMudMasterLocationIndicatorGuideObserver != null) {
            String deviceName = MDWDeviceDataSource.getActiveDeviceName();
            eXTMudMasterLocationIndicatorGuideObserver.shouldShowLocationIndicatorGuide(deviceName, isUpdate);
        }
    }

    /**
     * 国コードからchina版か否かを判定する
     *
     * @return true:china  false:global
     */
    public static boolean isChina() {
        // Not synchronized, and it returns false instead of throwing when setupLibrary has not
        // run.
        boolean isChina = false;
        if (self == null) {
            return isChina;
        }

        isChina = self.isChinaInternal();

        return isChina;
    }

    /**
     * 国コードからchina版か否かを判定する
     *
     * @return true:china  false:global
     */
    private boolean isChinaInternal() {
        String country = CountryCodeDataSource.getCountryCodeSync();
        // Only the exact codes "CN" and "99" count; a null code gives false because equals is
        // called on the literals.
        return "CN".equals(country) || "99".equals(country);
    }

    /**
     * 時計へのStatus更新を通知するためのリスナー.
     */
    public interface UpdateWatchStatusListener {
        /**
         * Receives one result per profile or unit request, and one per status update while
         * registered through checkWatchConnected.
         */
        void onReceive(boolean isSuccess);
    }
}
