/*
 * Keeps the library's settings in one private SharedPreferences file and gives each setting a
 * static getter and setter, so no instance is ever made. Every getter supplies its own default for
 * an absent key: some defaults are literals, some come from the library configuration returned by
 * CasioLib.getInstance().getConfig(), and some come from app resources. Every setter logs the new
 * value, writes through a new editor and commits at once. Doubles are stored as raw long bits, and
 * per-type and per-device settings use keys built from a fixed prefix plus a type value or device
 * address. deleteAllData() wipes the whole file except the privacy setting version, while
 * resetBluetoothApiSettings() removes only four connection-related keys so that their getters fall
 * back to their defaults.
 */
package com.dradania.casiolib.util;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.dradania.casiolib.R;
import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.location.CountryJudgmentServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * 設定データの保持を行うユーティリティーです。
 */
public final class CasioLibPrefs {

    /** 設定データのファイル名 */
    private static final String FILE_NAME = "CasioLibPrefs";

    /** 設定値：SCAN_MODE_LEGACY */
    public static final int SCAN_MODE_LEGACY = -2;

    /** 紛失抑止用アラートレベルの初期値 */
    private static final BleConstants.AlertLevel DEFAULT_LINK_LOSS_ALERT = BleConstants.AlertLevel.MILD_ALERT;

    /* --------------- Key Name（設定値のKey名） --------------- */

    /** 設定値：Key名：スキャン設定 */
    private static final String KEY_SCAN_MODE                       = "scan_mode";

    /** コントローラ名称 */
    public static final String KEY_APP_CONTROL_NAME                 = "app_control_name";

    /** 設定 アプリケーション名 */
    private static final String KEY_NAME_OF_APPLICATION             = "name_of_application";

    /** App情報アプリID */
    private static final String KEY_APP_INFO_APP_ID                 = "app_info_app_id";

    /** 設定 ストップウォッチの単位 */
    private static final String KEY_STOPWATCH_UNIT                  = "stopwatch_unit";

    /** メールのインターバル */
    public static final String KEY_MAIL_INTERVAL                    = "mail_interval";

    /** アプリ初回起動日時 */
    private static final String KEY_FIRST_TIME_BOOT_DATE            = "first_time_boot_date";

    /** プライバシーポリシー（プライバシー設定の版数） */
    private static final String KEY_PRIVACY_SETTING_VERSION         = "privacy_setting_version";

    /** プライバシーポリシー（プライバシー設定への回答の有無） */
    private static final String KEY_PRIVACY_SETTING_ANSWERED        = "privacy_setting_answered";

    /** プライバシーポリシー（アプリ利用時のプライバシー設定への回答の選択） */
    private static final String KEY_PRIVACY_SETTING_MANDATORY       = "privacy_setting_mandatory";

    /** プライバシーポリシー（GoogleAnalyticsプライバシーオプション選択） */
    private static final String KEY_PRIVACY_SETTING_OPTION_GOOGLE_ANALYTICS = "privacy_setting_option_google_analytics";

    /** プライバシーポリシー（AdobeAnalyticsプライバシーオプション選択） */
    private static final String KEY_PRIVACY_SETTING_OPTION_ADOBE_ANALYTICS = "privacy_setting_option_adobe_analytics";

    /** 複数接続制限（true:接続制限あり、false:接続制限なし）*/
    private static final String KEY_RESTRICT_MULTI_CONNECTION       = "restrict_multi_connection";

    /** 時刻同期の有効化 */
    private static final String KEY_GLOBAL_TIME_SYNC_ENABLED        = "global_time_sync_enabled";

    /** 時刻同期テストの有効化 */
    private static final String KEY_GLOBAL_TIME_SYNC_TEST_ENABLED   = "global_time_sync_test_enabled";

    /** AppVersion*/
    private static final String KEY_APP_VERSION                     = "app_version";

    /** PhoneFinder音量*/
    private static final String KEY_PHONE_FINDER_VOLUME             = "phone_finder_volume";

    /** PhoneFinder音*/
    private static final String KEY_PHONE_FINDER_SOUND_NAME         = "phone_finder_sound_name";

    /** 着信通知受信（true:受信する、false:受信しない）*/
    private static final String KEY_INCOMING_CALL_ALERT_NOTIFICATION = "incoming_call_alert_notification";

    /** メール通知受信（true:受信する、false:受信しない）*/
    private static final String KEY_INCOMING_MAIL_ALERT_NOTIFICATION= "incoming_mail_alert_notification";

    /** メール通知の連絡先設定 */
    private static final String KEY_MAIL_FILTERING_CONTACTS         = "mail_filtering_contacts";

    /** カレンダー通知（カレンダー通知設定有効無効）(true:有効、false:無効)*/
    private static final String KEY_CALENDAR_NOTIFICATION           = "calendar_notification";

    /** 紛失抑止用アラート */
    private static final String KEY_LINK_LOSS_ALERT                  = "link_loss_alert";

    /** 自動接続機能の使用 */
    private static final String KEY_USE_AUTO_CONNECT                 = "use_auto_connect";

    /** 接続モードの自動更新 */
    private static final String KEY_ENABLE_AUTO_UPDATE_CONNECT_MODE  = "enable_auto_update_connect_mode";

    /** スキャンモードの自動更新 */
    private static final String KEY_ENABLE_AUTO_UPDATE_SCAN_MODE     = "enable_auto_update_scan_mode";

    /** OSペアリング端末リスト設定 */
    private static final String KEY_OS_PAIRING_DEVICE_SET            = "os_pairing_device_set";

    /** OSペアリング端末リスト解除の有効無効 */
    private static final String KEY_CLEAR_OS_PAIRING                 = "clear_os_pairing";

    /** デバイス情報(最新)用緯度 */
    private static final String KEY_LATITUDE_FOR_HT_LOCATION_AND_RADIO_INFORMATION
                                                                    = "latitude_for_ht_location_and_radio_information";

    /** デバイス情報(最新)用経度 */
    private static final String KEY_LONGITUDE_FOR_HT_LOCATION_AND_RADIO_INFORMATION
                                                                    = "longitude_for_ht_location_and_radio_information";

    /** スマートフォン側の位置情報 位置情報取得時刻 */
    private static final String KEY_TIMESTAMP_FOR_HT_LOCATION_AND_RADIO_INFORMATION
                                                                    = "timestamp_for_ht_location_and_radio_information";

    /** ログデータの自動転送 */
    private static final String KEY_WATCH_DATA_LOG_AUTO_TRANSMIT_ENABLED
                                                                    = "watch_data_log_auto_transmit_enabled";

    /** ウォッチデータ転送のデバッグモード（KEYのプレフィックス） */
    private static final String KEY_WATCH_DATA_TRANSMIT_DEBUG_MODE_PREFIX
                                                                    = "watch_data_transmit_debug_mode_";

    /** 都市設定：指定位置 */
    private static final String KEY_USE_TEST_LOCATION_FOR_HT_CITY   = "use_test_location_for_ht_city";

    /** 都市設定：指定位置：緯度 */
    private static final String KEY_TEST_LATITUDE_FOR_HT_CITY       = "test_latitude_for_ht_city";

    /** 都市設定：指定位置：経度 */
    private static final String KEY_TEST_LONGITUDE_FOR_HT_CITY      = "test_longitude_for_ht_city";

    /** 指定国コード解析 */
    private static final String KEY_USE_TEST_COUNTRY_CODE           = "key_use_test_country_code";

    /** 指定国コード */
    private static final String KEY_TEST_COUNTRY_CODE               = "key_test_country_code";

    /** 受信済みの WatchDataNo */
    private static final String KEY_RECEIVED_WATCH_DATA_NO_PREFIX   = "received_watch_data_no_";

    /** 位置情報取得：最短時間 */
    private static final String KEY_LOCATION_AND_HEIGHT_MINIMUM_TIME = "location_and_height_minimum_time";

    /** 位置情報取得：最短距離 */
    private static final String KEY_LOCATION_AND_HEIGHT_MINIMUM_DISTANCE = "location_and_height_minimum_distance";

    /** 位置情報取得：高度の利用要求 */
    private static final String KEY_LOCATION_AND_HEIGHT_ALTITUDE_REQUIRED = "location_and_height_altitude_required";

    /** 位置情報取得：利用料の許可 */
    private static final String KEY_LOCATION_AND_HEIGHT_COST_ALLOWED = "location_and_height_cost_allowed";

    /** 位置情報取得：水平方向の精度 */
    private static final String KEY_LOCATION_AND_HEIGHT_HORIZONTAL_ACCURACY = "location_and_height_horizontal_accuracy";

    /** 位置情報取得：電力消費量 */
    private static final String KEY_LOCATION_AND_HEIGHT_POWER_REQUIREMENT = "location_and_height_power_requirement";

    /** 位置情報取得：垂直方向の精度 */
    private static final String KEY_LOCATION_AND_HEIGHT_VERTICAL_ACCURACY = "location_and_height_vertical_accuracy";

    /** 位置情報取得：Timeフィルタ */
    private static final String KEY_LOCATION_AND_HEIGHT_TIME_FILTER = "location_and_height_time_filter";

    /** 位置情報取得：HorizontalAccuracyフィルタ */
    private static final String KEY_LOCATION_AND_HEIGHT_HORIZONTAL_ACCURACY_FILTER = "location_and_height_horizontal_accuracy_filter";

    /** 位置情報取得：VerticalAccuracyフィルタ */
    private static final String KEY_LOCATION_AND_HEIGHT_VERTICAL_ACCURACY_FILTER = "location_and_height_vertical_accuracy_filter";

    /** 位置情報取得：Kalmanフィルタ ON／OFF */
    private static final String KEY_LOCATION_AND_HEIGHT_KALMAN_FILTER = "location_and_height_kalman_filter";

    /** 位置情報取得：タイムアウト時間 */
    private static final String KEY_LOCATION_AND_HEIGHT_TIMEOUT = "location_and_height_timeout";

    /** 位置情報をテストプリファレンスで保持するか否か */
    private static final String KEY_LOCATION_AND_HEIGHT_USE_TEST_PRESERVATION_LOCATION = "location_and_height_use_test_preservation_location";

    /** テストプリファレンスに保持する位置情報（緯度） */
    private static final String KEY_LOCATION_AND_HEIGHT_TEST_PRESERVATION_LOCATION_LATITUDE = "location_and_height_test_preservation_location_latitude";

    /** テストプリファレンスに保持する位置情報（経度） */
    private static final String KEY_LOCATION_AND_HEIGHT_TEST_PRESERVATION_LOCATION_LONGITUDE = "location_and_height_test_preservation_location_longitude";

    /** GPSの位置情報をテストプリファレンスに保持した距離を用いて算出するか否か */
    private static final String KEY_LOCATION_AND_HEIGHT_USE_TEST_CALCULATES_LOCATION = "location_and_height_use_test_calculates_location";

    /** テストプリファレンスに保持する位置情報からの距離 */
    private static final String KEY_LOCATION_AND_HEIGHT_TEST_CALCULATES_LOCATION_DISTANCE = "location_and_height_test_calculates_location_distance";

    /** テストプリファレンスに保持する位置情報からの方位角 */
    private static final String KEY_LOCATION_AND_HEIGHT_TEST_CALCULATES_LOCATION_AZIMUTH = "location_and_height_test_calculates_location_azimuth";

    /** プリファレンスに保持する高度情報で補正を行うか否か */
    private static final String KEY_LOCATION_AND_HEIGHT_USE_TEST_CORRECT_ALTITUDE = "location_and_height_use_test_correct_altitude";

    /** テストプリファレンスに保持する高度の補正値 */
    private static final String KEY_LOCATION_AND_HEIGHT_TEST_CORRECT_ALTITUDE = "location_and_height_test_correct_altitude";

    /** 接続した腕時計に対して高度補正を行った旨を保持するプリファレンスのキー（各ウォッチ毎のキーが存在するためKEYのプレフィックス） */
    private static final String KEY_LOCATION_AND_HEIGHT_USE_AUTO_CORRECT_ALTITUDE_PREFIX = "location_and_height_use_auto_correct_altitude_";

    /** スケジュールタイマー：登録したアカウントを使用して同期するか */
    private static final String KEY_SCHEDULE_TIMER_USE_ALL_ACCOUNTS     = "schedule_timer_use_all_accounts";

    /** スケジュールタイマー：登録したアカウント名 */
    private static final String KEY_SCHEDULE_TIMER_ACCOUNT_NAME_SET     = "schedule_timer_account_name_set";

    /** アドバタイズ設定：キー起動後_設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISE_INTERVAL = "advertise_param_use_after_sleep_reset_or_key_function_advertise_interval";

    /** アドバタイズ設定：キー起動後_アドバタイズ間隔 */
    private static final String KEY_ADVERTISE_PARAM_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISE_INTERVAL = "advertise_param_after_sleep_reset_or_key_function_advertise_interval";

    /** アドバタイズ設定：キー起動後_アドバタイズ時間 設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISING_TIME = "advertise_param_use_after_sleep_reset_or_key_function_advertising_time";

    /** アドバタイズ設定：キー起動後_アドバタイズ時間 */
    private static final String KEY_ADVERTISE_PARAM_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISING_TIME = "advertise_param_after_sleep_reset_or_key_function_advertising_time";

    /** アドバタイズ設定：紛失抑止(高間隔)アドバタイズ_設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL = "advertise_param_use_high_interval_advertisement_after_link_loss_advertise_interval";

    /** アドバタイズ設定：紛失抑止(高間隔)アドバタイズ_アドバタイズ間隔 */
    private static final String KEY_ADVERTISE_PARAM_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL = "advertise_param_high_interval_advertisement_after_link_loss_advertise_interval";

    /** アドバタイズ設定：紛失抑止(高間隔)アドバタイズ_アドバタイズ時間 設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME = "advertise_param_use_high_interval_advertisement_after_link_loss_advertising_time";

    /** アドバタイズ設定：紛失抑止(高間隔)アドバタイズ_アドバタイズ時間 */
    private static final String KEY_ADVERTISE_PARAM_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME = "advertise_param_high_interval_advertisement_after_link_loss_advertising_time";

    /** アドバタイズ設定：紛失抑止(高間隔)アドバタイズ_アドバタイズ回数 設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE = "advertise_param_use_high_interval_advertisement_after_link_loss_frequency_to_advertise";

    /** アドバタイズ設定：紛失抑止(高間隔)アドバタイズ_アドバタイズ回数 */
    private static final String KEY_ADVERTISE_PARAM_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE = "advertise_param_high_interval_advertisement_after_link_loss_frequency_to_advertise";

    /** アドバタイズ設定：紛失抑止(低間隔)アドバタイズ_設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL = "advertise_param_use_low_interval_advertisement_after_link_loss_advertise_interval";

    /** アドバタイズ設定：紛失抑止(低間隔)アドバタイズ_アドバタイズ間隔 */
    private static final String KEY_ADVERTISE_PARAM_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL = "advertise_param_low_interval_advertisement_after_link_loss_advertise_interval";

    /** アドバタイズ設定：紛失抑止(低間隔)アドバタイズ_アドバタイズ時間 設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME = "advertise_param_use_low_interval_advertisement_after_link_loss_advertising_time";

    /** アドバタイズ設定：紛失抑止(低間隔)アドバタイズ_アドバタイズ時間 */
    private static final String KEY_ADVERTISE_PARAM_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME = "advertise_param_low_interval_advertisement_after_link_loss_advertising_time";

    /** アドバタイズ設定：紛失抑止(低間隔)アドバタイズ_アドバタイズ回数 設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE = "advertise_param_use_low_interval_advertisement_after_link_loss_frequency_to_advertise";

    /** アドバタイズ設定：紛失抑止(低間隔)アドバタイズ_アドバタイズ回数 */
    private static final String KEY_ADVERTISE_PARAM_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE = "advertise_param_low_interval_advertisement_after_link_loss_frequency_to_advertise";

    /** アドバタイズ設定：定期ビーコンアドバタイズ_設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_REGULAR_BEACON_ADVERTISEMENT_ADVERTISE_INTERVAL = "advertise_param_use_regular_beacon_advertisement_advertise_interval";

    /** アドバタイズ設定：定期ビーコンアドバタイズ_アドバタイズ間隔 */
    private static final String KEY_ADVERTISE_PARAM_REGULAR_BEACON_ADVERTISEMENT_ADVERTISE_INTERVAL = "advertise_param_regular_beacon_advertisement_advertise_interval";

    /** アドバタイズ設定：定期ビーコンアドバタイズ_アドバタイズ時間 設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_REGULAR_BEACON_ADVERTISEMENT_ADVERTISING_TIME = "advertise_param_use_regular_beacon_advertisement_advertising_time";

    /** アドバタイズ設定：定期ビーコンアドバタイズ_アドバタイズ時間 */
    private static final String KEY_ADVERTISE_PARAM_REGULAR_BEACON_ADVERTISEMENT_ADVERTISING_TIME = "advertise_param_regular_beacon_advertisement_advertising_time";

    /** アドバタイズ設定：リンクロス後、すぐにアドバタイズ_設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISE_INTERVAL = "advertise_param_use_advertise_immediately_after_link_loss_advertise_interval";

    /** アドバタイズ設定：リンクロス後、すぐにアドバタイズ_アドバタイズ間隔 */
    private static final String KEY_ADVERTISE_PARAM_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISE_INTERVAL = "advertise_param_advertise_immediately_after_link_loss_advertise_interval";

    /** アドバタイズ設定：リンクロス後、すぐにアドバタイズ_アドバタイズ時間 設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISING_TIME = "advertise_param_use_advertise_immediately_after_link_loss_advertising_time";

    /** アドバタイズ設定：リンクロス後、すぐにアドバタイズ_アドバタイズ時間 */
    private static final String KEY_ADVERTISE_PARAM_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISING_TIME = "advertise_param_advertise_immediately_after_link_loss_advertising_time";

    /** アドバタイズ設定：指定時間経過後のアドバタイズ停止_設定変更値使用 */
    private static final String KEY_ADVERTISE_PARAM_USE_PERIOD_UNTIL_SUSPENSION_OF_AUTO_ADVERTISE = "advertise_param_use_period_until_suspension_of_auto_advertise";

    /** アドバタイズ設定：指定時間経過後のアドバタイズ停止_アドバタイズ設定 */
    private static final String KEY_ADVERTISE_PARAM_PERIOD_UNTIL_SUSPENSION_OF_AUTO_ADVERTISE = "advertise_param_period_until_suspension_of_auto_advertise";

    /** コネクションパラメータ：保存済み設定の使用 */
    private static final String KEY_CONNECTION_PARAM_USE_COMMAND = "connection_param_use_command";

    /** コネクションパラメータ：接続間隔指定コマンド */
    private static final String KEY_CONNECTION_PARAM_COMMAND = "connection_param_command";

    /** コネクションパラメータ：接続間隔最小値使用 */
    private static final String KEY_CONNECTION_PARAM_USE_MINIMUM_CONNECTION_INTERVAL = "connection_param_use_minimum_connection_interval";

    /** コネクションパラメータ：接続間隔最小値 */
    private static final String KEY_CONNECTION_PARAM_MINIMUM_CONNECTION_INTERVAL = "connection_param_minimum_connection_interval";

    /** コネクションパラメータ：接続間隔最大値使用 */
    private static final String KEY_CONNECTION_PARAM_USE_MAX_CONNECTION_INTERVAL = "connection_param_use_max_connection_interval";

    /** コネクションパラメータ：接続間隔最大値 */
    private static final String KEY_CONNECTION_PARAM_MAX_CONNECTION_INTERVAL = "connection_param_max_connection_interval";

    /** コネクションパラメータ：スレーブレイテンシ使用 */
    private static final String KEY_CONNECTION_PARAM_USE_CONN_LATENCY = "connection_param_use_conn_latency";

    /** コネクションパラメータ：スレーブレイテンシ */
    private static final String KEY_CONNECTION_PARAM_CONN_LATENCY = "connection_param_conn_latency";

    /** コネクションパラメータ：タイムアウト間隔使用 */
    private static final String KEY_CONNECTION_PARAM_USE_SUPERVISION_TIMEOUT = "connection_param_use_supervision_timeout";

    /** コネクションパラメータ：タイムアウト間隔 */
    private static final String KEY_CONNECTION_PARAM_SUPERVISION_TIMEOUT = "connection_param_supervision_timeout";

    /** 通知データの書き込み間隔 */
    private static final String KEY_NOTIFICATION_WRITE_DATA_INTERVAL = "notification_write_data_interval";

    /** デモ時の測定場所を辿るか */
    private static final String KEY_RUN_LOCATION_DEMO = "run_location_demo";

    /** 気象データ：コンボイデータの書込み間隔 */
    private static final String KEY_AIR_DATA_WRITE_CONVOY_DATA_INTERVAL
                                                                    = "air_data_write_convoy_data_interval";

    /** 気象データの自動ダウンロード */
    private static final String KEY_AIR_DATA_AUTO_DOWNLOAD_ENABLED
                                                                    = "air_data_auto_download_enabled";

    /** 気象データ・サーバーアクセス時間 */
    private static final String KEY_AIR_DATA_SERVER_ACCESS_TIME     = "air_data_server_access_time";

    /** 気象データ・サーバー前回アクセス時間 */
    private static final String KEY_AIR_DATA_SERVER_LAST_ACCESS_TIME= "air_data_server_last_access_time";

    /** 気象データ・サーバーアクセス失敗回数 */
    private static final String KEY_AIR_DATA_SERVER_ACCESS_FAILED_COUNT = "air_data_server_access_failed_count";

    /** 気象データ・サーバー次回アクセス時間 */
    private static final String KEY_AIR_DATA_SERVER_NEXT_ACCESS_TIME = "air_data_server_next_access_time";

    /** 気象データ・使用サーバーAWS(true:AWS) */
    private static final String KEY_AIR_DATA_USE_AWS                = "air_data_use_AWS";

    /** 気象データのテストサーバー使用(Test or Release) */
    private static final String KEY_AIR_DATA_USE_TEST_SERVER        = "air_data_use_test_server";

    /** 設定：CEPデータの自動ダウンロード */
    private static final String KEY_CEP_DATA_AUTO_DOWNLOAD_ENABLED  = "cep_data_auto_download_enabled";

    /** 設定：CEPデータ・サーバーアクセス時間 */
    private static final String KEY_CEP_DATA_SERVER_ACCESS_TIME     = "cep_data_server_access_time";

    /** 設定：CEPデータ・サーバーLastアクセス時間 */
    private static final String KEY_CEP_DATA_SERVER_LAST_ACCESS_TIME= "cep_data_server_last_access_time";

    /** 設定：アプリ側のペアリング解除 */
    private static final String KEY_CLEAR_APP_PAIRING               = "clear_app_pairing";

    // ==================== プライベートコンストラクタ ====================
    /**
     * インスタンス化を防ぐためのプライベートコンストラクタです。
     */
    private CasioLibPrefs() {
        // 処理なし
    }

    // ==================== その他共有プリファレンス ====================
    /**
     * 設定データのプリファレンスを返します。
     * @param context コンテキスト
     * @return 設定データのプリファレンス
     */
    public static SharedPreferences getSharedPreferences(final Context context) {
        // Each call asks the Context for the same named file in MODE_PRIVATE, so every accessor in
        // this class reads and writes one shared store. Within a process the platform keeps one
        // SharedPreferences object per file name, so repeated calls are cheap and all see the same
        // in-memory values. This method is public, so code elsewhere can read this same file
        // directly or register a change listener on it, including for keys that only getInterval
        // writes.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new Editor on each call. Changes made through an editor take effect only when that
     * same instance is committed, so each setter below keeps the reference and calls commit() on
     * it. Two editors obtained one after the other do not share pending changes.
     */
    private static SharedPreferences.Editor getEditor(final Context context) {
        return getSharedPreferences(context).edit();
    }

    // ==================== 設定情報を初期化します。 ====================
    /**
     * 設定情報を初期化します。
     * @param context コンテキスト
     */
    public static void deleteAllData(final Context context) {
        // The steps below run in a fixed order: read the version, clear and commit, then write the
        // version back.
        Log.d(Log.Tag.OTHER, "CasioLibPrefs.deleteAllData()");

        // The version has to be read before the clear, because after it the key is gone and getInt
        // would return its -1 default. If no version was ever stored this reads -1. The restore
        // step then writes -1 back, which getPrivacySettingVersion reports the same way as an
        // absent key.
        int version = getPrivacySettingVersion(context);
        final SharedPreferences.Editor editor = getEditor(context);
        // clear() drops every key in the file once committed. That includes the answered flag, the
        // mandatory and both analytics options, the stored app version and the first boot date, so
        // each of them reverts to its getter's default; in particular the next isNewAppVersion
        // call returns true. Only the privacy version is written back afterwards.
        editor.clear();
        // The clear is committed on its own before setPrivacySettingVersion opens a second editor
        // and commits the saved version. The file therefore ends with exactly one key, the privacy
        // version.
        editor.commit();

        // プライバシーポリシー同意の情報は残す
        setPrivacySettingVersion(context, version);
    }

    // ==================== アプリ初回にブートを受け取った日付情報 ====================
    public static String getFirstTimeBootDate(final Context context) {
        // Returns null until setFirstTimeBootDate has stored a value, and null again after
        // deleteAllData. The stored value is formatted text, not epoch time, so a caller that
        // needs an instant must parse it with the same pattern and Locale.ENGLISH.
        return getSharedPreferences(context).getString(KEY_FIRST_TIME_BOOT_DATE, null);
    }

    /**
     * Records the current device time only once. After the first write, later calls see a non-null
     * stored value and do nothing, so the first recorded time survives restarts until
     * deleteAllData clears the file.
     */
    public static void setFirstTimeBootDate(final Context context) {
        if (getFirstTimeBootDate(context) == null){
            // Both the instant and its time zone come from TimeCorrectInfo.getDeviceCalendar()
            // instead of the system clock and default zone, so the stored text follows that
            // calendar.
            Calendar time = TimeCorrectInfo.getDeviceCalendar();

            // 日付文字列を生成
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            // Without this line the formatter would use the JVM default zone, and the Z field
            // would show that zone's offset instead of the calendar's. The pattern gives the day
            // with no leading zero, the English short month name, a four-digit year, 24-hour time
            // and a numeric offset such as +0900. Locale.ENGLISH keeps the month text the same
            // whatever the device language is.
            simpleDateFormat.setTimeZone(time.getTimeZone());

            // 現在日時
            final String dateStr = simpleDateFormat.format(time.getTime());

            // 日時情報を保持
            final SharedPreferences.Editor editor = getEditor(context);
            // The key is written only on the branch where it was absent, so an existing value is
            // never overwritten here.
            editor.putString(KEY_FIRST_TIME_BOOT_DATE, dateStr);
            // The write is committed synchronously, so a call made straight after this one reads
            // the value back and skips the write.
            editor.commit();
            Log.d(Log.Tag.FILE, "setFirstTimeBootDate value=" + dateStr);
        }
    }

    // ==================== プライバシーポリシー（バージョン管理） ====================
    /**
     * プライバシー設定のバージョンを取得します。
     */
    public static int getPrivacySettingVersion(final Context context) {
        // Reads through the one-argument getInt, so an unset version comes back as -1.
        // deleteAllData preserves this key, which makes it the only privacy value that survives a
        // reset.
        return getInt(context, KEY_PRIVACY_SETTING_VERSION);
    }

    /**
     * プライバシー設定のバージョン（同意情報）を設定します。
     */
    public static void setPrivacySettingVersion(final Context context, final int version) {
        Log.d(Log.Tag.FILE, "setPrivacySettingVersion version=" + version);
        // Goes through putInt, which commits at once. deleteAllData depends on that to restore the
        // saved version right after its clear.
        putInt(context, KEY_PRIVACY_SETTING_VERSION, version);
    }

    // ==================== プライバシーポリシー（同意済み） ====================
    /**
     * プライバシー設定に同意済みかを返却します。
     */
    public static boolean isPrivacySettingAnswered(final Context context) {
        // デフォルトが未同意（false）
        return getBoolean(context, KEY_PRIVACY_SETTING_ANSWERED, false);
    }

    /**
     * プライバシー設定に同意済みフラグを更新します。
     */
    public static void setPrivacySettingAnswered(final Context context, final boolean answered) {
        Log.d(Log.Tag.FILE, "setPrivacySettingAnswered answered=" + answered);
        // Unlike the version, this flag is removed by deleteAllData. After a reset it reads false
        // again even though the version survives, so callers can see a stored version together
        // with an unanswered flag.
        putBoolean(context, KEY_PRIVACY_SETTING_ANSWERED, answered);
    }

    // ==================== プライバシーポリシー（必須） ====================
    /**
     * プライバシー設定オプション（必須）が有効かを返却します。
     */
    public static boolean isEnablePrivacySettingMandatory(final Context context, final boolean defaultCasioLibConfig) {
        // The caller supplies the default, so the value returned while the key is absent depends
        // on what each caller passes. Two callers with different defaults can get different
        // answers for the same unset key. Once a value is stored, it wins whatever argument is
        // passed.
        return getBoolean(context, KEY_PRIVACY_SETTING_MANDATORY, defaultCasioLibConfig);
    }

    /**
     * プライバシー設定オプション（必須）の有効を設定します。
     */
    public static void setEnablePrivacySettingMandatory(final Context context, final boolean isEnable) {
        Log.d(Log.Tag.FILE, "setEnablePrivacySettingMandatory enable=" + isEnable);
        // The value is kept until changed again or until deleteAllData removes the key. After
        // that, isEnablePrivacySettingMandatory falls back to whatever default its caller passes.
        putBoolean(context, KEY_PRIVACY_SETTING_MANDATORY, isEnable);
    }

    // ==================== プライバシーポリシー（GoogleAnalytics） ====================
    /**
     * プライバシー設定オプション（GoogleAnalytics）が有効かを返却します。
     */
    public static boolean isEnablePrivacySettingOptionGoogleAnalytics(final Context context, final boolean defaultCasioLibConfig) {
        // Works like the mandatory option: the caller's default applies only while the key is
        // absent, and deleteAllData removes the key so that default applies again.
        return getBoolean(context, KEY_PRIVACY_SETTING_OPTION_GOOGLE_ANALYTICS, defaultCasioLibConfig);
    }

    /**
     * プライバシー設定オプション（GoogleAnalytics）の有効を設定します。
     */
    public static void setEnablePrivacySettingOptionGoogleAnalytics(final Context context, final boolean isEnable) {
        Log.d(Log.Tag.FILE, "setEnablePrivacySettingOptionGoogleAnalytics enable=" + isEnable);
        // The value is stored under its own key and is independent of the mandatory option and of
        // the other analytics option.
        putBoolean(context, KEY_PRIVACY_SETTING_OPTION_GOOGLE_ANALYTICS, isEnable);
    }

    // ==================== プライバシーポリシー（AdobeAnalytics） ====================
    /**
     * プライバシー設定オプション（AdobeAnalytics）が有効かを返却します。
     */
    public static boolean isEnablePrivacySettingOptionAdobeAnalytics(final Context context, final boolean defaultCasioLibConfig) {
        // Also stored under its own key. Nothing in this class keeps the three privacy options
        // consistent with each other or with the answered flag; each is read and written alone.
        return getBoolean(context, KEY_PRIVACY_SETTING_OPTION_ADOBE_ANALYTICS, defaultCasioLibConfig);
    }

    /**
     * プライバシー設定オプション（AdobeAnalytics）の有効を設定します。
     */
    public static void setEnablePrivacySettingOptionAdobeAnalytics(final Context context, final boolean isEnable) {
        Log.d(Log.Tag.FILE, "setEnablePrivacySettingOptionAdobeAnalytics enable=" + isEnable);
        // Commits at once through putBoolean, and like the other privacy options it is removed by
        // deleteAllData.
        putBoolean(context, KEY_PRIVACY_SETTING_OPTION_ADOBE_ANALYTICS, isEnable);
    }

    // ==================== 複数接続制限 ====================
    public static boolean isRestrictMultiConnection(final Context context) {
        // The default comes from the library configuration. Java evaluates that argument before
        // getBoolean runs, so getInstance().getConfig() is called every time, even when a value is
        // stored. The library instance therefore has to be available whenever this is read. A
        // stored value overrides the configuration.
        return getBoolean(context, KEY_RESTRICT_MULTI_CONNECTION, CasioLib.getInstance().getConfig().mRestrictMultiConnection);
    }

    /**
     * Once a value is written, later changes to the configuration's default no longer affect
     * isRestrictMultiConnection until deleteAllData removes this key.
     */
    public static void setRestrictMultiConnection(final Context context, final boolean restrictMultiConnection) {
        Log.d(Log.Tag.FILE, "setRestrictMultiConnection restrict=" + restrictMultiConnection);
        putBoolean(context, KEY_RESTRICT_MULTI_CONNECTION, restrictMultiConnection);
    }

    // ==================== 時刻同期有効化 ====================
    public static boolean isGlobalTimeSyncEnabled(final Context context) {
        // Defaults to true, so time sync counts as enabled on a fresh install or after
        // deleteAllData until false is stored.
        return getSharedPreferences(context).getBoolean(KEY_GLOBAL_TIME_SYNC_ENABLED, true);
    }

    public static void setGlobalTimeSyncEnabled(final Context context, final boolean enabled) {
        Log.d(Log.Tag.FILE, "setGlobalTimeSyncEnabled enabled=" + enabled);
        // This setter uses its own editor instead of putBoolean; the result is the same single-key
        // synchronous commit. Many setters below follow this same pattern.
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_GLOBAL_TIME_SYNC_ENABLED, enabled);
        editor.commit();
    }

    // ==================== 時刻同期テスト有効化 ====================
    public static boolean isGlobalTimeSyncTestEnabled(final Context context) {
        // Defaults to false, the opposite of the main time-sync switch. The two flags have
        // separate keys, and neither getter looks at the other.
        return getSharedPreferences(context).getBoolean(KEY_GLOBAL_TIME_SYNC_TEST_ENABLED, false);
    }

    public static void setGlobalTimeSyncTestEnabled(final Context context, final boolean enabled) {
        Log.d(Log.Tag.FILE, "setGlobalTimeSyncTestEnabled enabled=" + enabled);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_GLOBAL_TIME_SYNC_TEST_ENABLED, enabled);
        editor.commit();
    }

    // ==================== 初回インストール判定 ====================
    /**
     * 現在動いてるインストールされたバージョンが、最後に起動されたものと 異なる場合 true
     * を返す。
     */
    public static boolean isNewAppVersion(final Context context) {
        // equals() is called on the current version name, so
        // CasioLibUtil.getApplicationVersionName must return a non-null value here. The stored
        // name may be null, which is the case on first launch and after deleteAllData, and then
        // the comparison yields true.
        final String curVersion = CasioLibUtil.getApplicationVersionName(context);
        // Reads the stored name directly with a null default, because the generic getString helper
        // would give the same null but the private setter below is the only writer of this key.
        final String preVersion = getSharedPreferences(context).getString(KEY_APP_VERSION, null);

        // 現在動いてるインストールされたバージョンが、最後に起動されたものと 異なる場合
        final boolean isNewVersion = !curVersion.equals(preVersion);

        // バージョンが新しくなった場合は、現在バージョンを保存しておく
        if (isNewVersion) {
            // The current name is saved before returning, so this reports true only on the first
            // call after an upgrade, a first install or a reset. A second call in the same run
            // compares equal names and returns false, so a caller that needs the answer more than
            // once has to keep the first result.
            setAppVersion(context, curVersion);
        }

        // For example, if "2.0" is stored and the app now reports "2.1", the first call stores
        // "2.1" and returns true, and the next call returns false.
        return isNewVersion;
    }

    /**
     * Kept private, so the stored version changes only through isNewAppVersion, which calls this
     * only when the name differs.
     */
    private static void setAppVersion(final Context context, final String version) {
        Log.d(Log.Tag.FILE, "setAppVersion version=" + version);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(KEY_APP_VERSION, version);
        editor.commit();
    }

    // ==================== 着信通知受信するか ====================
    /**
     * 着信通知受信するか
     * @param context コンテキスト
     * @return true:受信する、false:受信しない
     */
    public static boolean isEnabledIncomingCallAlertNotification(final Context context) {
        // Defaults to true, so incoming call alerts are received unless false has been stored.
        return getSharedPreferences(context).getBoolean(KEY_INCOMING_CALL_ALERT_NOTIFICATION, true);
    }

    /**
     * 着信通知受信するかを設定します。
     * @param context コンテキスト
     * @param enabled true:受信する、false:受信しない
     */
    public static void setEnabledIncomingCallAlertNotification(final Context context, final boolean enabled) {
        // Written directly with its own editor and committed at once. The key is removed by
        // deleteAllData, which brings the default of true back.
        Log.d(Log.Tag.FILE, "setEnabledIncomingCallAlertNotification enabled=" + enabled);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_INCOMING_CALL_ALERT_NOTIFICATION, enabled);
        editor.commit();
    }

    // ==================== カレンダー通知を設定します。 ====================
    /**
     * カレンダー通知が有効かどうかを返します。
     * @param context コンテキスト
     * @return true:有効、false:無効
     */
    public static boolean isEnabledCalendarNotification(final Context context) {
        // Calendar notifications default to off, unlike call and mail alerts, which default to on.
        return getSharedPreferences(context).getBoolean(KEY_CALENDAR_NOTIFICATION, false);
    }

    /**
     * カレンダー通知設定を設定します。
     * @param context コンテキスト
     * @param enabled true:有効、false:無効
     */
    public static void setEnabledCalendarNotification(final Context context, final boolean enabled) {
        // Stored independently of the call and mail alert switches, so enabling calendar
        // notifications changes neither of them.
        Log.d(Log.Tag.FILE, "setEnabledCalendarNotification enabled=" + enabled);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_CALENDAR_NOTIFICATION, enabled);
        editor.commit();
    }

    // ==================== PhoneFinder音量を設定します。 ====================
    /**
     * PhoneFinder音量を返します。
     * @param context コンテキスト
     * @return PhoneFinder音量
     */
    public static int getPhoneFinderVolume(final Context context) {
        // Reads through the one-argument getInt, so an unset volume comes back as -1, and a
        // negative result here means no volume has been set.
        return getInt(context, KEY_PHONE_FINDER_VOLUME);
    }

    /**
     * PhoneFinder音量を設定します。
     * @param context コンテキスト
     * @param volume PhoneFinder音量
     */
    public static void setPhoneFinderVolume(final Context context, final int volume) {
        Log.d(Log.Tag.FILE, "setPhoneFinderVolume volume=" + volume);
        // No range check is made and any int is stored as given. A stored -1 reads back exactly
        // like an unset volume in getPhoneFinderVolume.
        putInt(context, KEY_PHONE_FINDER_VOLUME, volume);
    }

    // ==================== PhoneFinder音を設定します。 ====================
    /**
     * PhoneFinder音を返します。
     * @param context コンテキスト
     * @return PhoneFinder音
     */
    public static String getPhoneFinderSoundName(final Context context) {
        // Reads through the generic getString, so an absent sound name comes back as null.
        return getString(context, KEY_PHONE_FINDER_SOUND_NAME);
    }

    /**
     * PhoneFinder音を設定します。
     * @param context コンテキスト
     * @param sound PhoneFinder音
     */
    public static void setPhoneFinderSoundName(final Context context, final String sound) {
        Log.d(Log.Tag.FILE, "setPhoneFinderSoundName sound=" + sound);
        // On an Editor, putString with a null value removes the key, so passing null here makes
        // getPhoneFinderSoundName return null.
        putString(context, KEY_PHONE_FINDER_SOUND_NAME, sound);
    }

    // ==================== メール通知を設定します。 ====================
    /**
     * メール通知受信するか
     * @param context コンテキスト
     * @return true:受信する、false:受信しない
     */
    public static boolean isEnabledIncomingMailAlertNotification(final Context context) {
        // Defaults to true like the call alert setting. The two switches use separate keys and do
        // not affect each other.
        return getSharedPreferences(context).getBoolean(KEY_INCOMING_MAIL_ALERT_NOTIFICATION, true);
    }

    /**
     * メール通知受信するかを設定します。
     * @param context コンテキスト
     * @param enabled true:受信する、false:受信しない
     */
    public static void setEnabledIncomingMailAlertNotification(final Context context, final boolean enabled) {
        // Changing this does not touch the mail contact filter flag, which has its own key and
        // default.
        Log.d(Log.Tag.FILE, "setEnabledIncomingMailAlertNotification enabled=" + enabled);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_INCOMING_MAIL_ALERT_NOTIFICATION, enabled);
        editor.commit();
    }

    // ==================== メール通知の連絡先設定を設定します。 ====================
    public static boolean isEnabledMailFilteringContacts(final Context context) {
        // Defaults to false until setEnabledMailFilteringContacts stores true. deleteAllData also
        // brings it back to false.
        return getSharedPreferences(context).getBoolean(KEY_MAIL_FILTERING_CONTACTS, false);
    }

    /**
     * Independent of the mail alert switch: turning mail alerts off leaves this stored value as it
     * was.
     */
    public static void setEnabledMailFilteringContacts(final Context context, final boolean enabled) {
        Log.d(Log.Tag.FILE, "setEnabledMailFilteringContacts enabled=" + enabled);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_MAIL_FILTERING_CONTACTS, enabled);
        editor.commit();
    }

    // ==================== インターバル情報を設定します。 ====================
    /**
     * インターバル情報を返します。
     * @param context コンテキスト
     * @param key インターバルのKEY
     * @return インターバル値
     */
    public static int getInterval(final Context context, final String key) {
        // The key is chosen by the caller, for example the public KEY_MAIL_INTERVAL, and it shares
        // this file with every other setting. It must not name a key that holds a non-int value,
        // or getInt throws ClassCastException. When the key is absent, the default is the integer
        // resource default_interval, which is looked up on every call because Java evaluates the
        // argument before the read.
        return getSharedPreferences(context).getInt(key,
                context.getResources().getInteger(R.integer.default_interval));
    }

    /**
     * Writes any int under any key the caller gives, with no validation. getInterval then returns
     * that value unchanged for the same key.
     */
    public static void setInterval(final Context context, final String key, final int interval) {
        Log.d(Log.Tag.FILE, "setInterval key=" + key + ", interval=" + interval);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, interval);
        editor.commit();
    }

    // ==================== 紛失抑止通知用アラート　======================= */
    /**
     * 紛失抑止用アラートレベルを取得します
     * @param context コンテキスト
     * @return 紛失抑止用アラートレベル
     */
    public static BleConstants.AlertLevel getLinkLossAlertLevel(final Context context) {
        // Reads with the -1 default. -1 is not 0, 1 or 2, so an unset level falls through to the
        // default branch below and yields DEFAULT_LINK_LOSS_ALERT.
        final int linkLossAlert = getInt(context, KEY_LINK_LOSS_ALERT);
        BleConstants.AlertLevel level;
        // Maps the stored int back to an AlertLevel: 0 gives NO_ALERT, 1 gives MILD_ALERT and 2
        // gives HIGH_ALERT. For example, a stored 2 returns HIGH_ALERT, while a stored 7 or the
        // unset -1 returns the default MILD_ALERT.
        switch (linkLossAlert) {
            case 0:
                level = BleConstants.AlertLevel.NO_ALERT;
                break;
            case 1:
                level = BleConstants.AlertLevel.MILD_ALERT;
                break;
            case 2:
                level = BleConstants.AlertLevel.HIGH_ALERT;
                break;
            default:
                // Every value outside 0 to 2 ends up here, so an unknown number produces the
                // default level instead of an exception or a null.
                level = DEFAULT_LINK_LOSS_ALERT;
                break;
        }
        // The result is never null, because every branch of the switch assigns a level.
        return level;
    }

    /**
     * 紛失抑止アラートレベルを設定します。
     * @param context コンテキスト
     * @param level 紛失抑止アラートレベル
     */
    public static void setLinkLossAlertLevel(final Context context, final BleConstants.AlertLevel level) {
        Log.d(Log.Tag.FILE, "setLinkLossAlertLevel level=" + level);
        // Stores level.getValue(). The getter recognises only 0, 1 and 2, so a level whose value
        // is anything else reads back as MILD_ALERT. A null level throws at the log line before
        // anything is written.
        putInt(context, KEY_LINK_LOSS_ALERT, level.getValue());
    }

    // ==================== 汎用 ====================
    public static String getString(final Context context, final String key) {
        // Public generic reader: returns null for a missing key and throws ClassCastException if
        // the key holds a value that is not a String. The key is free-form, so callers can read
        // any string setting in this file by name, such as the public KEY_APP_CONTROL_NAME.
        return getSharedPreferences(context).getString(key, null);
    }

    /**
     * Private counterpart of getString, used by the phone finder sound and stopwatch unit setters.
     * A null value removes the key instead of storing an entry.
     */
    private static void putString(final Context context, final String key, final String value) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * -1 is the default for every int read through this overload: the privacy version, the phone
     * finder volume, the link loss alert and both server access times. Callers of those getters
     * cannot tell a stored -1 from a missing key.
     */
    private static int getInt(final Context context, final String key) {
        return getInt(context, key, -1);
    }

    /**
     * Only the overload above calls this. Getters that need a different default call
     * getSharedPreferences(context).getInt directly.
     */
    private static int getInt(final Context context, final String key, final int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Commits one int synchronously. The boolean that commit() returns is dropped, so a failed
     * disk write is not reported to the caller.
     */
    private static void putInt(final Context context, final String key, final int value) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Every caller passes an explicit default, because a boolean has no spare value like -1 that
     * could mean "unset".
     */
    private static boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Same synchronous single-key write as putInt; the privacy and multi-connection setters use
     * it.
     */
    private static void putBoolean(final Context context, final String key, final boolean value) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    // ==================== AppControlName ======================= */
    /**
     * アプリコントロールの名前を取得します。
     * @param context コンテキスト
     * @return String アプリコントロールの名前
     */
    public static String getAppControlName(final Context context) {
        // Returns null until setAppControlName is called. The key constant is public, so
        // getString(context, KEY_APP_CONTROL_NAME) returns the same value.
        return getSharedPreferences(context).getString(KEY_APP_CONTROL_NAME, null);
    }

    /**
     * アプリコントロールの名前を設定します。
     * @param context コンテキスト
     * @param name アプリコントロールの名前
     */
    public static void setAppControlName(final Context context, final String name) {
        // A null name removes the key through putString's null handling, so the getter returns
        // null again.
        Log.d(Log.Tag.FILE, "setAppControlName name=" + name);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(KEY_APP_CONTROL_NAME, name);
        editor.commit();
    }

    // ==================== NameOfApplication ======================= */
    /**
     * アプリケーション名を取得します。
     * @param context コンテキスト
     * @return String アプリケーション名を取得します。
     */
    public static String getNameOfApplication(final Context context) {
        // A stored value is returned as it is; only a missing entry, read as null, leads to the
        // fallback.
        final String appDisplayName = getSharedPreferences(context).getString(KEY_NAME_OF_APPLICATION, null);
        // The fallback resolves, in the given context, the string resource whose id the library
        // configuration holds, so its text follows the device language. The resolved name is not
        // written back, so the key stays absent and the lookup repeats on each call.
        return appDisplayName == null
                ? context.getString(CasioLib.getInstance().getConfig().mNameOfApplicationResId)
                : appDisplayName;
    }

    /**
     * アプリケーション名を設定します。
     * @param context コンテキスト
     * @param name アプリケーション名
     */
    public static void setNameOfApplication(final Context context, final String name) {
        // Passing null removes the stored name, after which getNameOfApplication falls back to the
        // configured resource again.
        Log.d(Log.Tag.FILE, "setNameOfApplication name=" + name);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(KEY_NAME_OF_APPLICATION, name);
        editor.commit();
    }

    // ==================== AppInfoAppId ======================= */
    /**
     * AppInfoAppId情報を取得します。
     * @param context コンテキスト
     * @return String AppInfoAppId情報
     */
    public static String getAppInfoAppId(final Context context) {
        // Returns null when no id has been stored, including after deleteAllData.
        String value = getSharedPreferences(context).getString(KEY_APP_INFO_APP_ID, null);
        // This getter logs the value on every read, while most other getters here log nothing.
        Log.d(Log.Tag.FILE, "getAppInfoAppId value=" + value);
        return value;
    }

    /**
     * AppInfoAppId情報を設定します。
     * @param context コンテキスト
     * @param appId AppInfoAppId情報
     */
    public static void setAppInfoAppId(final Context context, final String appId) {
        // A null id removes the key, so getAppInfoAppId returns null afterwards.
        Log.d(Log.Tag.FILE, "setAppInfoAppId value=" + appId);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(KEY_APP_INFO_APP_ID, appId);
        editor.commit();
    }

    // ==================== StopwatchUnit ======================= */
    /**
     * ストップウォッチ単位を取得します。
     * @param context コンテキスト
     * @return String ストップウォッチ単位
     */
    public static String getStopwatchUnit(final Context context) {
        // Stored and returned as text. null means no unit has been chosen, and interpreting the
        // text is left to callers.
        return getString(context, KEY_STOPWATCH_UNIT);
    }

    /**
     * ストップウォッチ単位を設定します。
     * @param context コンテキスト
     * @param unit ストップウォッチ単位
     */
    public static void setStopwatchUnit(final Context context, final String unit) {
        // A null unit removes the key through putString, so the next getStopwatchUnit returns
        // null.
        Log.d(Log.Tag.FILE, "setStopwatchUnit unit=" + unit);
        putString(context, KEY_STOPWATCH_UNIT, unit);
    }

    // ==================== 気象データの自動ダウンロード ====================
    /**
     * 気象データの自動ダウンロードが有効かどうかを返します。
     * @param context コンテキスト
     * @return true:有効、false:無効
     */
    public static boolean isAirDataAutoDownloadEnabled(final Context context) {
        // With no stored choice, the default comes from the library configuration, which is read
        // on every call. After setAirDataAutoDownloadEnabled runs, the stored value wins and later
        // configuration changes have no effect until deleteAllData.
        return getSharedPreferences(context).getBoolean(KEY_AIR_DATA_AUTO_DOWNLOAD_ENABLED,
                CasioLib.getInstance().getConfig().mEnableAutoAirDataDownloadDefault);
    }

    /**
     * 気象データの自動ダウンロード有効か無効かを設定します。
     * @param context コンテキスト
     * @param enabled true:有効、false:無効
     */
    public static void setAirDataAutoDownloadEnabled(final Context context, final boolean enabled) {
        // The value is stored and committed right away; deleteAllData removes it, which brings
        // back the configuration default.
        Log.d(Log.Tag.FILE, "setAirDataAutoDownloadEnabled enabled=" + enabled);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_AIR_DATA_AUTO_DOWNLOAD_ENABLED, enabled);
        editor.commit();
    }

    // ==================== 気象データサーバー アクセス時間 ====================
    /**
     * 気象データ・サーバー アクセス時間を取得します。
     * @param context コンテキスト
     * @return アクセス時間
     */
    public static int getAirDataServerAccessTime(final Context context) {
        // Reads through the -1 default helper, so -1 means no access time is stored. This value is
        // an int, while the last and next access times are longs.
        return getInt(context, KEY_AIR_DATA_SERVER_ACCESS_TIME);
    }

    /**
     * 気象データ・サーバー アクセス時間を設定します。
     * @param context コンテキスト
     * @param time アクセス時間
     */
    public static void setAirDataServerAccessTime(final Context context, final int time) {
        // No range check; the int goes straight to putInt, and deleteAllData clears it back to -1.
        Log.d(Log.Tag.FILE, "setAirDataServerAccessTime time=" + time);
        putInt(context, KEY_AIR_DATA_SERVER_ACCESS_TIME, time);
    }

    // ==================== 気象データ・サーバー Last アクセス時間 =================== */
    /**
     * 気象データ・サーバー前回アクセス時間を取得します。
     * @param context コンテキスト
     * @return 前回アクセス時刻
     */
    public static long getAirDataServerLastAccessTime(final Context context) {
        // Defaults to -1L when never set, so a negative result means no access has been recorded.
        return getSharedPreferences(context).getLong(KEY_AIR_DATA_SERVER_LAST_ACCESS_TIME, -1);
    }

    /**
     * 気象データ・サーバー前回アクセス時間を設定します。
     * @param context コンテキスト
     * @param time 前回アクセス時刻
     */
    public static void setAirDataServerLastAccessTime(final Context context, final long time) {
        // Any long is stored as given; the getter returns it unchanged until deleteAllData brings
        // back -1L.
        Log.d(Log.Tag.FILE, "setAirDataServerLastAccessTime time=" + time);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_AIR_DATA_SERVER_LAST_ACCESS_TIME, time);
        editor.commit();
    }

    // ==================== 気象データ・サーバーアクセス失敗回数 ====================
    /**
     * 気象データ・サーバーアクセス失敗回数を取得します。
     *
     * @param context コンテキスト
     * @return アクセス失敗回数
     */
    public static int getAirDataServerAccessFailedCount(final Context context) {
        // Defaults to 0 instead of -1, so an unset count reads as no failures and a caller can add
        // one to it directly, for example 0 after a first failure becomes 1.
        return getSharedPreferences(context).getInt(KEY_AIR_DATA_SERVER_ACCESS_FAILED_COUNT, 0);
    }

    /**
     * 気象データ・サーバーアクセス失敗回数を設定します。
     *
     * @param context コンテキスト
     * @param count   アクセス失敗回数
     */
    public static void setAirDataServerAccessFailedCount(final Context context, final int count) {
        // Only persists the number passed. Resetting it or incrementing it is up to the caller,
        // which reads the current value with getAirDataServerAccessFailedCount first.
        Log.d(Log.Tag.FILE, "setAirDataServerAccessFailedCount count=" + count);
        putInt(context, KEY_AIR_DATA_SERVER_ACCESS_FAILED_COUNT, count);
    }

    // ==================== 気象データ・サーバー次回アクセス時間 ====================
    /**
     * 気象データ・サーバー次回アクセス時間を取得します。
     *
     * @param context コンテキスト
     * @return 次回アクセス時間
     */
    public static long getAirDataServerNextAccessTime(final Context context) {
        // Defaults to -1L like the last access time; after deleteAllData both return -1 again.
        return getSharedPreferences(context).getLong(KEY_AIR_DATA_SERVER_NEXT_ACCESS_TIME, -1);
    }

    /**
     * 気象データ・サーバー次回アクセス時間を設定します。
     *
     * @param context コンテキスト
     * @param time    次回アクセス時間
     */
    public static void setAirDataServerNextAccessTime(final Context context, final long time) {
        // Stored with its own editor and committed at once, separately from the last access time,
        // so the two can be updated independently.
        Log.d(Log.Tag.FILE, "setAirDataServerNextAccessTime time=" + time);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_AIR_DATA_SERVER_NEXT_ACCESS_TIME, time);
        editor.commit();
    }

    // ======================= 使用サーバーAWSを取得します。 =======================
    /**
     * 使用サーバーAWSか否かを取得します。
     *
     * @param context コンテキスト
     * @return true:AWS
     */
    public static boolean isUseAirDataAWSServer(Context context) {
        // When unset, the choice comes from the library configuration, which is evaluated on every
        // call; a stored value overrides it.
        final boolean useAWS = getSharedPreferences(context).getBoolean(KEY_AIR_DATA_USE_AWS,
                CasioLib.getInstance().getConfig().mUseAirDataServerDefaultAWS);
        return useAWS;
    }

    /**
     * 使用サーバーAWSを設定します。
     *
     * @param context コンテキスト
     * @param useAWS  true:AWS
     */
    public static void setUseAirDataAWSServer(Context context, boolean useAWS) {
        // Stores the choice unconditionally; unlike the test-server setting, the reader applies no
        // configuration gate to it.
        Log.d(Log.Tag.FILE, "setUseAirDataAWSServer use=" + useAWS);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_AIR_DATA_USE_AWS, useAWS);
        editor.commit();
    }

    // ======================= 使用Testサーバーを取得します。 =======================

    /**
     * 使用Testサーバーか否かを取得します。
     *
     * @param context コンテキスト
     * @return true:Test、false:Release
     */
    public static boolean isUseAirDataTestServer(final Context context) {
        // Starts at false, so whenever the configuration does not allow the test server, the
        // method returns false whatever was stored.
        boolean useTest = false;
        // テストサーバーが使用可能な場合
        if (CasioLib.getInstance().getConfig().mEnableTestAirDataServer) {
            // The stored flag is read only when the configuration allows the test server, and the
            // configured default applies if the flag is absent. For example, if the test server is
            // allowed, nothing is stored and the configured default is true, the result is true;
            // if the test server is not allowed, even a stored true gives false.
            final boolean isUseTest = getSharedPreferences(context).getBoolean(
                    KEY_AIR_DATA_USE_TEST_SERVER, CasioLib.getInstance().getConfig().mUseTestAirDataServerDefault);
            useTest = isUseTest;
        }
        // テストサーバーが使用不可の場合（false）
        return useTest;
    }

    /**
     * 使用Testサーバーを設定します。
     *
     * @param context コンテキスト
     * @param useTest true:Test、false:Release
     */
    public static void setUseAirDataTestServer(final Context context, final boolean useTest) {
        // The flag is stored even when the configuration does not allow the test server. It has no
        // effect until the configuration allows it, because isUseAirDataTestServer checks the
        // configuration first.
        Log.d(Log.Tag.FILE, "setUseAirDataTestServer use=" + useTest);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_AIR_DATA_USE_TEST_SERVER, useTest);
        editor.commit();
    }

    /**
     * Builds a key from the prefix, a dot, the air data type's preference name, a dot and the
     * device type's toString(). For example, prefix p, preference name a and device type D give
     * the key p.a.D.
     */
    private static String getKey(final String prefix, final AirData.Type airDatatype,
                                 final CasioLibUtil.DeviceType type) {
        return prefix + "." + airDatatype.getPrefName() + "." + type.toString();
    }

    // ==================== 気象データ：コンボイデータの書込み間隔 ====================
    /**
     * コンボイデータの書込み間隔を取得します。
     * @param context コンテキスト
     * @return コンボイデータの書込み間隔
     */
    public static int getAirDataWriteConvoyDataInterval(final Context context) {
        // Defaults to 20 when unset; the value is returned as stored, with no lower or upper
        // bound.
        return getSharedPreferences(context).getInt(KEY_AIR_DATA_WRITE_CONVOY_DATA_INTERVAL, 20);
    }

    /**
     * コンボイデータの書込み間隔を設定します。
     * @param context コンテキスト
     * @param interval コンボイデータの書込み間隔
     */
    public static void setAirDataWriteConvoyDataInterval(final Context context, final int interval) {
        // No validation of interval; whatever int is passed becomes the value returned by
        // getAirDataWriteConvoyDataInterval.
        Log.d(Log.Tag.FILE, "setAirDataWriteConvoyDataInterval interval=" + interval);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_AIR_DATA_WRITE_CONVOY_DATA_INTERVAL, interval);
        editor.commit();
    }

    // ==================== CEPデータの自動ダウンロード ====================
    /**
     * CEPデータの自動ダウンロードが有効かどうかを返します。
     * @param context コンテキスト
     * @return true:有効、false:無効
     */
    public static boolean isCEPDataAutoDownloadEnabled(final Context context) {
        // Defaults to the fixed value true, while the air data auto download default comes from
        // the library configuration.
        return getSharedPreferences(context).getBoolean(KEY_CEP_DATA_AUTO_DOWNLOAD_ENABLED, true);
    }

    /**
     * CEPデータの自動ダウンロード有効か無効かを設定します。
     * @param context コンテキスト
     * @param enabled true:有効、false:無効
     */
    public static void setCEPDataAutoDownloadEnabled(final Context context, final boolean enabled) {
        // Stored independently of the air data download flag; changing one does not change the
        // other.
        Log.d(Log.Tag.FILE, "setCEPDataAutoDownloadEnabled enabled=" + enabled);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_CEP_DATA_AUTO_DOWNLOAD_ENABLED, enabled);
        editor.commit();
    }

    // ==================== CEPデータ・サーバー アクセス時間 ====================
    /**
     * CEPデータ・サーバー アクセス時間を取得します。
     * @param context コンテキスト
     * @return アクセス時間
     */
    public static int getCEPDataServerAccessTime(final Context context) {
        // Uses the shared -1 default, like the air data access time, so -1 means never set.
        return getInt(context, KEY_CEP_DATA_SERVER_ACCESS_TIME);
    }

    /**
     * CEPデータ・サーバー アクセス時間を設定します。
     * @param context コンテキスト
     * @param time アクセス時間
     */
    public static void setCEPDataServerAccessTime(final Context context, final int time) {
        // Stored as an int through putInt, the same way as the air data access time.
        Log.d(Log.Tag.FILE, "setCEPDataServerAccessTime time=" + time);
        putInt(context, KEY_CEP_DATA_SERVER_ACCESS_TIME, time);
    }

    // ==================== CEPデータ・サーバー Last アクセス時間 ====================
    /**
     * CEPデータ・サーバー前回アクセス時間を取得します。
     * @param context コンテキスト
     * @return 前回アクセス時刻
     */
    public static long getCEPDataServerLastAccessTime(final Context context) {
        // Defaults to -1L when nothing has been recorded.
        return getSharedPreferences(context).getLong(KEY_CEP_DATA_SERVER_LAST_ACCESS_TIME, -1);
    }

    /**
     * CEPデータ・サーバー前回アクセス時間を設定します。
     * @param context コンテキスト
     * @param time 前回アクセス時刻
     */
    public static void setCEPDataServerLastAccessTime(final Context context, final long time) {
        // Any long is stored as given and read back unchanged until deleteAllData removes it.
        Log.d(Log.Tag.FILE, "setCEPDataServerLastAccessTime time=" + time);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_CEP_DATA_SERVER_LAST_ACCESS_TIME, time);
        editor.commit();
    }

    // ==================== Bluetooth API 設定 ====================
    /**
     * 自動接続機能を使用するかを取得します。
     * @param context コンテキスト
     * @return true:使用する、false:使用しない
     */
    public static boolean isUseAutoConnect(final Context context) {
        // Defaults to false. This is one of the four keys resetBluetoothApiSettings removes, which
        // brings it back to false.
        return getSharedPreferences(context).getBoolean(KEY_USE_AUTO_CONNECT, false);
    }

    /**
     * 自動接続機能を使用するかを設定します。
     * @param context コンテキスト
     * @param autoConnect true:使用する、false:使用しない
     */
    public static void setUseAutoConnect(final Context context, final boolean autoConnect) {
        // The stored value lasts until resetBluetoothApiSettings or deleteAllData removes it.
        Log.d(Log.Tag.FILE, "setUseAutoConnect use=" + autoConnect);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_USE_AUTO_CONNECT, autoConnect);
        editor.commit();
    }

    /**
     * スキャン設定を取得します。
     * @param context コンテキスト
     * @return スキャン設定
     */
    public static int getScanMode(final Context context) {
        // Defaults to the platform constant ScanSettings.SCAN_MODE_LOW_POWER. The int is returned
        // without validation, so it can be any value a caller stored, including this class's
        // SCAN_MODE_LEGACY (-2), which is not one of the platform's scan mode constants.
        return getSharedPreferences(context).getInt(KEY_SCAN_MODE, ScanSettings.SCAN_MODE_LOW_POWER);
    }

    /**
     * パラメータを変更してスキャン設定を設定する
     * @param context コンテキスト
     * @param scanMode スキャン設定
     */
    public static void setScanMode(final Context context, final int scanMode) {
        // Any int is accepted. resetBluetoothApiSettings removes the key, which brings back the
        // low-power default.
        Log.d(Log.Tag.FILE, "setScanMode mode=" + scanMode);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_SCAN_MODE, scanMode);
        editor.commit();
    }

    /**
     * 接続モードの自動更新が有効かを返します。
     */
    public static boolean isEnableAutoUpdateConnectMode(final Context context) {
        // The default for an unset key comes from a device check in CasioLibUtil that runs on
        // every call, so on different handsets a fresh install can start with auto update on or
        // off.
        final boolean isEnableAutoUpdateConnectMode = CasioLibUtil.isNeedCorrectQualcommBT5_0();
        // A stored value overrides the device check completely until resetBluetoothApiSettings
        // removes it.
        return getSharedPreferences(context).getBoolean(
                KEY_ENABLE_AUTO_UPDATE_CONNECT_MODE, isEnableAutoUpdateConnectMode);
    }

    /**
     * 接続モードの自動更新の有効無効を設定します。
     */
    public static void setEnableAutoUpdateConnectMode(final Context context, final boolean enable) {
        // Once stored, this value holds even on handsets where the device check would give a
        // different default.
        Log.d(Log.Tag.FILE, "setEnableAutoUpdateConnectMode enable=" + enable);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ENABLE_AUTO_UPDATE_CONNECT_MODE, enable);
        editor.commit();
    }

    /**
     * スキャンモードの自動更新が有効かを返します。
     */
    public static boolean isEnableAutoUpdateScanMode(final Context context) {
        // Unlike the connect-mode flag, the default here is always true and does not depend on the
        // device.
        final boolean isEnableAutoUpdateScanMode = true;
        return getSharedPreferences(context).getBoolean(
                KEY_ENABLE_AUTO_UPDATE_SCAN_MODE, isEnableAutoUpdateScanMode);
    }

    /**
     * スキャンモードの自動更新の有効無効を設定します。
     */
    public static void setEnableAutoUpdateScanMode(final Context context, final boolean enable) {
        // Removed by resetBluetoothApiSettings, after which isEnableAutoUpdateScanMode returns
        // true again.
        Log.d(Log.Tag.FILE, "setEnableAutoUpdateScanMode enable=" + enable);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ENABLE_AUTO_UPDATE_SCAN_MODE, enable);
        editor.commit();
    }

    /**
     * Bluetooth API に関する設定をすべて削除します。
     * @param context コンテキスト
     */
    public static void resetBluetoothApiSettings(final Context context) {
        Log.d(Log.Tag.FILE, "resetBluetoothApiSettings");
        // All four removals go into one editor and a single commit, so they take effect together.
        final SharedPreferences.Editor editor = getEditor(context);
        editor.remove(KEY_USE_AUTO_CONNECT);
        editor.remove(KEY_SCAN_MODE);
        editor.remove(KEY_ENABLE_AUTO_UPDATE_CONNECT_MODE);
        editor.remove(KEY_ENABLE_AUTO_UPDATE_SCAN_MODE);
        // Afterwards the getters return their defaults: auto connect false, scan mode
        // SCAN_MODE_LOW_POWER, connect-mode auto update from the device check, and scan-mode auto
        // update true. The OS pairing set, both clear-pairing flags and the advertise and
        // connection parameters are not touched.
        editor.commit();
    }

    /**
     * OSペアリングリスト設定値リストを取得
     * @param context コンテキスト
     * @return OSペアリングリスト設定値リスト
     */
    public static Set<String> getOsPairingDeviceSet(final Context context) {
        // Returns the set that SharedPreferences holds, or an immutable empty set when none is
        // stored. The platform's rule is that the returned set must not be modified; to change it,
        // build a new set and pass it to setOsPairingDeviceSet.
        final Set<String> osPairingDeviceSet
                = getSharedPreferences(context).getStringSet(KEY_OS_PAIRING_DEVICE_SET,
                Collections.<String>emptySet());
        return osPairingDeviceSet;
    }

    /**
     * OSペアリングリスト設定値リストを変更
     * @param context コンテキスト
     * @param deviceSet OSペアリングリスト設定値リスト
     */
    public static void setOsPairingDeviceSet(final Context context, final Set<String> deviceSet) {
        // The whole set is written to the log, one entry per stored device string.
        Log.d(Log.Tag.FILE, "setOsPairingDeviceSet devices=" + deviceSet);
        final SharedPreferences.Editor editor = getEditor(context);
        // Stores the set's current contents. If the same instance that getOsPairingDeviceSet
        // returned is changed and passed back, the change may not be persisted, so a fresh copy is
        // the dependable input. A null set removes the key, and the getter then returns the empty
        // default.
        editor.putStringSet(KEY_OS_PAIRING_DEVICE_SET, deviceSet);
        editor.commit();
    }

    /**
     * OSペアリング端末リストの解除を通知する設定値
     * @param context コンテキスト
     * @return true=解除有効化
     */
    public static boolean isClearOsPairing(final Context context) {
        // Defaults to false. The flag is stored separately from the OS pairing set and is not
        // affected by resetBluetoothApiSettings.
        return getSharedPreferences(context).getBoolean(KEY_CLEAR_OS_PAIRING, false);
    }

    /**
     * Writing true or false only changes this flag; the OS pairing set is left exactly as stored.
     */
    public static void setClearOsPairing(final Context context, final boolean clear) {
        Log.d(Log.Tag.FILE, "setClearOsPairing clear=" + clear);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_CLEAR_OS_PAIRING, clear);
        editor.commit();
    }

    /**
     * The app-side pairing flag has its own key, separate from the OS pairing flag, and it also
     * defaults to false.
     */
    public static boolean isClearAppPairing(final Context context) {
        return getSharedPreferences(context).getBoolean(KEY_CLEAR_APP_PAIRING, false);
    }

    /**
     * Like the OS pairing flag, this is cleared only by deleteAllData, not by
     * resetBluetoothApiSettings.
     */
    public static void setClearAppPairing(final Context context, final boolean clear) {
        Log.d(Log.Tag.FILE, "setClearAppPairing clear=" + clear);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_CLEAR_APP_PAIRING, clear);
        editor.commit();
    }

    // ========== デバイス情報画面(最新)の情報更新 ==========
    /**
     * デバイス情報画面(最新)用の位置情報を取得します。
     * @param context コンテキスト
     * @return デバイス情報画面(最新)用の位置情報
     */
    public static Location getLocationForHTLocationAndRadioInformation(final Context context) {
        // Latitude and longitude are stored as raw IEEE 754 bit patterns in long entries, because
        // SharedPreferences has no double type. longBitsToDouble below turns them back into the
        // exact doubles that were written.
        final SharedPreferences prefs = getSharedPreferences(context);
        // Long.MIN_VALUE serves as the marker for a missing key for both coordinates.
        final long latitudeBits = prefs.getLong(KEY_LATITUDE_FOR_HT_LOCATION_AND_RADIO_INFORMATION, Long.MIN_VALUE);
        final long longitudeBits = prefs.getLong(KEY_LONGITUDE_FOR_HT_LOCATION_AND_RADIO_INFORMATION, Long.MIN_VALUE);

        final Location location;
        // Both coordinates must be present. If either key is missing, the method returns null
        // instead of a half-filled Location. Long.MIN_VALUE is also the bit pattern of -0.0, so a
        // stored coordinate of exactly -0.0 also reads as missing.
        if (latitudeBits != Long.MIN_VALUE && longitudeBits != Long.MIN_VALUE) {
            // Only latitude and longitude are restored. Altitude, accuracy, time and bearing are
            // not stored, so they keep the values of a newly constructed Location.
            location = new Location("");
            location.setLatitude(Double.longBitsToDouble(latitudeBits));
            location.setLongitude(Double.longBitsToDouble(longitudeBits));
        } else {
            // Callers have to handle null here; it covers a fresh install, a deleteAllData reset
            // and the -0.0 case above.
            location = null;
        }
        return location;
    }

    /**
     * デバイス情報画面(最新)用の位置情報を設定します。
     * @param context コンテキスト
     * @param location デバイス情報画面(最新)用の位置情報
     */
    public static void setLocationForHTLocationAndRadioInformation(final Context context, final Location location) {
        // location must not be null, because its coordinates are read below; its full toString()
        // also goes to the log.
        Log.d(Log.Tag.FILE, "setLocationForHTLocationAndRadioInformation location=" + location);
        final SharedPreferences.Editor editor = getEditor(context);
        // doubleToRawLongBits keeps the sign of zero and every bit of the value, so the getter
        // returns exactly the same doubles.
        editor.putLong(KEY_LATITUDE_FOR_HT_LOCATION_AND_RADIO_INFORMATION,
                Double.doubleToRawLongBits(location.getLatitude()));
        editor.putLong(KEY_LONGITUDE_FOR_HT_LOCATION_AND_RADIO_INFORMATION,
                Double.doubleToRawLongBits(location.getLongitude()));
        // Both coordinates are written in one commit, so a reader does not see the new latitude
        // from this call paired with an older longitude.
        editor.commit();
    }

    // ==================== デバイス情報画面(最新)用のTimestampを取得します。 ====================
    /**
     * デバイス情報画面(最新)用のTimestampを取得します。
     * @param context コンテキスト
     * @return デバイス情報画面(最新)用のTimestamp
     */
    public static long getTimestampForHTLocationAndRadioInformation(final Context context) {
        // Defaults to 0L. The timestamp has its own key and setter, so updating the coordinates
        // does not update it, and the reverse is also true.
        return getSharedPreferences(context).getLong(KEY_TIMESTAMP_FOR_HT_LOCATION_AND_RADIO_INFORMATION, 0L);
    }

    /**
     * デバイス情報画面(最新)用のTimestampを設定します。
     * @param context コンテキスト
     * @param timestamp デバイス情報画面(最新)用のTimestamp
     */
    public static void setTimestampForHTLocationAndRadioInformation(final Context context, final long timestamp) {
        // Stored exactly as given; keeping it in step with
        // setLocationForHTLocationAndRadioInformation is up to the caller.
        Log.d(Log.Tag.FILE, "setTimestampForHTLocationAndRadioInformation time=" + timestamp);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_TIMESTAMP_FOR_HT_LOCATION_AND_RADIO_INFORMATION, timestamp);
        editor.commit();
    }

    // ==================== ログデータの自動転送が有効かどうかを返します。 ====================
    /**
     * ログデータの自動転送が有効かどうかを返します。
     * @param context コンテキスト
     * @return true:有効化、false:無効化
     */
    public static boolean isWatchDataLogAutoTransmitEnabled(final Context context) {
        // Defaults to false, so log data is not sent automatically unless enabled.
        return getSharedPreferences(context).getBoolean(KEY_WATCH_DATA_LOG_AUTO_TRANSMIT_ENABLED, false);
    }

    /**
     * ログデータの自動転送有効か無効かを設定します。
     * @param context コンテキスト
     * @param enabled true:有効、false:無効
     */
    public static void setWatchDataLogAutoTransmitEnabled(final Context context, final boolean enabled) {
        // The flag is global, not per WatchDataType, unlike the per-type debug-mode flags below.
        Log.d(Log.Tag.FILE, "setWatchDataLogAutoTransmitEnabled enabled=" + enabled);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_WATCH_DATA_LOG_AUTO_TRANSMIT_ENABLED, enabled);
        editor.commit();
    }

    // ==================== 都市設定 ====================

    /**
     * 都市設定：指定位置を有効化するか
     * @param context コンテキスト
     * @return true:都市設定内の指定位置を有効化, false:端末から取得した実際の緯度・経度を使用
     */
    public static boolean isUseTestLocationForHTCity(final Context context) {
        // Defaults to false, meaning the real device position is used. The test latitude and
        // longitude below apply only when callers find this true.
        return getSharedPreferences(context).getBoolean(KEY_USE_TEST_LOCATION_FOR_HT_CITY, false);
    }

    /**
     * 都市設定：指定位置を有効化するか
     * @param context コンテキスト
     * @param enabled true:都市設定内の指定位置を有効化, false:端末から取得した実際の緯度・経度を使用
     */
    public static void setUseTestLocationForHTCity(final Context context, final boolean enabled) {
        // The flag is stored separately from the test coordinates; changing it leaves them as they
        // were.
        Log.d(Log.Tag.FILE, "isUseTestLocationForHTCity use=" + enabled);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_USE_TEST_LOCATION_FOR_HT_CITY, enabled);
        editor.commit();
    }

    /**
     * 都市設定：指定位置：緯度
     * @param context コンテキスト
     * @return 都市設定：指定位置：緯度
     */
    public static double getTestLatitudeForHTCity(final Context context) {
        // A default of 0 bits gives 0.0 when no test latitude is stored, so an unset value cannot
        // be told apart from a stored 0.0.
        return Double.longBitsToDouble(getSharedPreferences(context).getLong(KEY_TEST_LATITUDE_FOR_HT_CITY, 0));
    }

    /**
     * 都市設定：指定位置：緯度
     * @param context コンテキスト
     * @param latitude 都市設定：指定位置：緯度
     */
    public static void setTestLatitudeForHTCity(final Context context, final double latitude) {
        // The latitude is stored as raw long bits, like the other coordinates in this file, so it
        // reads back bit for bit.
        Log.d(Log.Tag.FILE, "setTestLatitudeForHTCity latitude=" + latitude);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_TEST_LATITUDE_FOR_HT_CITY, Double.doubleToRawLongBits(latitude));
        editor.commit();
    }

    /**
     * 都市設定：指定位置：経度
     * @param context コンテキスト
     * @return 都市設定：指定位置：経度
     */
    public static double getTestLongitudeForHTCity(final Context context) {
        // Same 0-bit default as the test latitude, so an unset longitude reads as 0.0.
        return Double.longBitsToDouble(getSharedPreferences(context).getLong(KEY_TEST_LONGITUDE_FOR_HT_CITY, 0));
    }

    /**
     * 都市設定：指定位置：経度
     * @param context コンテキスト
     * @param longitude 都市設定：指定位置：経度
     */
    public static void setTestLongitudeForHTCity(final Context context, final double longitude) {
        Log.d(Log.Tag.FILE, "setTestLongitudeForHTCity longitude=" + longitude);
        final SharedPreferences.Editor editor = getEditor(context);
        // Stored with its own commit, separate from the latitude; a reader between the two setter
        // calls can see a new latitude with an old longitude.
        editor.putLong(KEY_TEST_LONGITUDE_FOR_HT_CITY, Double.doubleToRawLongBits(longitude));
        editor.commit();
    }

    /**
     * 指定国コード解析の有効化
     */
    public static boolean isUseTestCountryCode(final Context context) {
        // Defaults to false. getTestCountryCode does not check this flag, so whether the stored
        // code is used is for callers to decide.
        return getSharedPreferences(context).getBoolean(KEY_USE_TEST_COUNTRY_CODE, false);
    }

    /**
     * 指定国コード解析の有効化
     */
    public static void setUseTestCountryCode(final Context context, final boolean use) {
        // Only the flag changes; the stored test country code stays as it was.
        Log.d(Log.Tag.FILE, "setUseTestCountryCode use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_USE_TEST_COUNTRY_CODE, use);
        editor.commit();
    }

    /**
     * 指定国コードの取得
     */
    public static CountryJudgmentServer.CountryType getTestCountryCode(final Context context) {
        // null when no code has been stored.
        final String strCountryCode
                = getSharedPreferences(context).getString(KEY_TEST_COUNTRY_CODE, null);
        // The stored text, or null, goes to CountryType.getCountryTypeFromCountryCode with UNKNOWN
        // as its fallback argument, so mapping text back to a type is left to that method.
        return CountryJudgmentServer.CountryType.getCountryTypeFromCountryCode(
                strCountryCode, CountryJudgmentServer.CountryType.UNKNOWN);
    }

    /**
     * 指定国コードの設定
     */
    public static void setTestCountryCode(final Context context,
                                          final CountryJudgmentServer.CountryType type) {
        // type must not be null, because its country code is read for the log before anything is
        // stored.
        Log.d(Log.Tag.FILE, "setTestCountryCode code=" + type.getCountryCode());
        final SharedPreferences.Editor editor = getEditor(context);
        // Stores the text returned by getCountryCode(), and the getter maps that text back through
        // getCountryTypeFromCountryCode.
        editor.putString(KEY_TEST_COUNTRY_CODE, type.getCountryCode());
        editor.commit();
    }

    /**
     * Builds a per-type key from the prefix, a dot and type.getValue(). Both prefixes used with it
     * already end in an underscore, so for a type whose getValue() renders as 3, the
     * received-number key is received_watch_data_no_.3.
     */
    private static String getKey(final String prefix, final WatchDataManager.WatchDataType type) {
        return prefix + "." + type.getValue();
    }

    // ==================== ウォッチデータ転送のデバッグモード ====================
    /**
     * デバッグモードの取得
     * @param context コンテキスト
     * @param type 対象の WatchDataType
     * @return true:デバッグモードあり, false:デバッグモードなし
     */
    public static boolean isWatchDataTransmitDebugMode(final Context context,
                                                       final WatchDataManager.WatchDataType type) {

        // Each WatchDataType has its own debug flag under the key built by getKey.
        final String key = getKey(KEY_WATCH_DATA_TRANSMIT_DEBUG_MODE_PREFIX, type);
        // Defaults to true, so every type is in debug mode until false is stored for it.
        return getSharedPreferences(context).getBoolean(key, true);
    }

    /**
     * デバッグモードの設定
     * @param context コンテキスト
     * @param type 対象の WatchDataType
     * @param enabled true:デバッグモードあり, false:デバッグモードなし
     */
    public static void setWatchDataTransmitDebugMode(final Context context,
                                                     final WatchDataManager.WatchDataType type,
                                                     final boolean enabled) {
        // type appears in the log through its toString(), and the key below uses its getValue(),
        // so the log text and the key can differ.
        Log.d(Log.Tag.FILE, "setWatchDataTransmitDebugMode watchDataType=" + type
                + ", debug=" + enabled);
        // Builds the same key as isWatchDataTransmitDebugMode. Both must keep the same prefix and
        // getKey overload for the flag to read back.
        final String key = getKey(KEY_WATCH_DATA_TRANSMIT_DEBUG_MODE_PREFIX, type);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, enabled);
        editor.commit();
    }

    // ==================== 受信済みの WatchDataNo  ====================
    public static long getReceivedWatchDataNo(final Context context,
                                              final WatchDataManager.WatchDataType type) {
        // Uses a per-type key under the received-number prefix. The debug-mode keys for the same
        // type use a different prefix, so the two never overwrite each other.
        final String key = getKey(KEY_RECEIVED_WATCH_DATA_NO_PREFIX, type);
        // Defaults to 0 when nothing has been recorded for this type.
        return getSharedPreferences(context).getLong(key, 0);
    }

    /**
     * Stores whatever long is given, with no check that it increases, so a smaller number replaces
     * a larger one.
     */
    public static void setReceivedWatchDataNo(final Context context,
                                              final WatchDataManager.WatchDataType type,
                                              final long watchDataNo) {
        Log.d(Log.Tag.FILE, "setReceivedWatchDataNo watchDataType=" + type
                + ", dataNo=" + watchDataNo);
        // Must match the key built in getReceivedWatchDataNo exactly for the number to read back.
        final String key = getKey(KEY_RECEIVED_WATCH_DATA_NO_PREFIX, type);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, watchDataNo);
        editor.commit();
    }

    // ==================== 位置情報測定設定値 ====================
    // 最短時間
    /**
     * 位置情報取得の最短時間を取得します。
     * @param context コンテキスト
     * @return 位置情報取得の最短時間
     */
    public static long getLocationAndHeightMinimumTime(final Context context) {
        // Defaults to 5000 and is stored as a long, the same type and default as the time filter,
        // but under its own key.
        return getSharedPreferences(context).getLong(KEY_LOCATION_AND_HEIGHT_MINIMUM_TIME, 5000);
    }

    /**
     * 位置情報取得の最短時間を設定します。
     * @param context コンテキスト
     * @param time 位置情報取得の最短時間
     */
    public static void setLocationAndHeightMinimumTime(final Context context, final long time) {
        // Any long is stored; the 5000 default comes back only if the key is removed, which
        // happens in deleteAllData.
        Log.d(Log.Tag.FILE, "setLocationAndHeightMinimumTime time=" + time);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_LOCATION_AND_HEIGHT_MINIMUM_TIME, time);
        editor.commit();
    }

    // 最短距離
    /**
     * 位置情報取得：データ更新間隔の距離を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：データ更新間隔の距離
     */
    public static int getLocationAndHeightMinimumDistance(final Context context) {
        // Defaults to 5 and is stored as an int, while the minimum time is a long; the two entries
        // are independent.
        return getSharedPreferences(context).getInt(KEY_LOCATION_AND_HEIGHT_MINIMUM_DISTANCE, 5);
    }

    /**
     * 位置情報取得：データ更新間隔の距離を設定
     * @param context コンテキスト
     * @param distance 位置情報取得：データ更新間隔の距離
     */
    public static void setLocationAndHeightMinimumDistance(final Context context, final int distance) {
        // No range check, so zero or negative distances are stored as given.
        Log.d(Log.Tag.FILE, "setLocationAndHeightMinimumDistance distance=" + distance);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_LOCATION_AND_HEIGHT_MINIMUM_DISTANCE, distance);
        editor.commit();
    }

    // 高度の利用要求
    /**
     * 位置情報取得：高度の利用要求を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：高度の利用要求
     */
    public static boolean getLocationAndHeightAltitudeRequired(final Context context) {
        // Defaults to true, so altitude is requested unless false has been stored.
        return getSharedPreferences(context).getBoolean(KEY_LOCATION_AND_HEIGHT_ALTITUDE_REQUIRED, true);
    }

    /**
     * 位置情報取得：高度の利用要求を設定
     * @param context コンテキスト
     * @param required 位置情報取得：高度の利用要求
     */
    public static void setLocationAndHeightAltitudeRequired(final Context context, final boolean required) {
        // Only this flag changes; the vertical accuracy settings keep their own values.
        Log.d(Log.Tag.FILE, "setLocationAndHeightAltitudeRequired required=" + required);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_LOCATION_AND_HEIGHT_ALTITUDE_REQUIRED, required);
        editor.commit();
    }

    // 利用料の許可
    /**
     * 位置情報取得：利用料の許可を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：利用料の許可
     */
    public static boolean getLocationAndHeightCostAllowed(final Context context) {
        // Defaults to true, so cost is allowed unless false has been stored.
        return getSharedPreferences(context).getBoolean(KEY_LOCATION_AND_HEIGHT_COST_ALLOWED, true);
    }

    /**
     * 位置情報取得：利用料の許可を設定
     * @param context コンテキスト
     * @param required 位置情報取得：利用料の許可
     */
    public static void setLocationAndHeightCostAllowed(final Context context, final boolean required) {
        // Writes the cost-allowed flag, which is separate from the altitude flag above.
        Log.d(Log.Tag.FILE, "setLocationAndHeightCostAllowed required=" + required);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_LOCATION_AND_HEIGHT_COST_ALLOWED, required);
        editor.commit();
    }

    // 水平方向の精度
    /**
     * 位置情報取得：水平方向の精度を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：水平方向の精度
     */
    public static int getLocationAndHeightHorizontalAccuracy(final Context context) {
        // 3:Criteria.ACCURACY_HIGH
        return getSharedPreferences(context).getInt(
                KEY_LOCATION_AND_HEIGHT_HORIZONTAL_ACCURACY, 3);
    }

    /**
     * 位置情報取得：水平方向の精度を設定
     * @param context コンテキスト
     * @param accuracy 位置情報取得：水平方向の精度
     */
    public static void setLocationAndHeightHorizontalAccuracy(final Context context, final int accuracy) {
        // Any int is stored. The getter's default of 3 applies only while the key is absent.
        Log.d(Log.Tag.FILE, "setLocationAndHeightHorizontalAccuracy accuracy=" + accuracy);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_LOCATION_AND_HEIGHT_HORIZONTAL_ACCURACY, accuracy);
        editor.commit();
    }

    // 電力消費量
    /**
     * 位置情報取得：電力消費量を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：電力消費量
     */
    public static int getLocationAndHeightPowerRequirement(final Context context) {
        // 3：Criteria.POWER_HIGH
        return getSharedPreferences(context).getInt(KEY_LOCATION_AND_HEIGHT_POWER_REQUIREMENT, 3);
    }

    /**
     * 位置情報取得：電力消費量を設定
     * @param context コンテキスト
     * @param level 位置情報取得：電力消費量
     */
    public static void setLocationAndHeightPowerRequirement(final Context context, final int level) {
        // No check against a fixed set of levels; the int is stored and returned as given.
        Log.d(Log.Tag.FILE, "setLocationAndHeightPowerRequirement level=" + level);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_LOCATION_AND_HEIGHT_POWER_REQUIREMENT, level);
        editor.commit();
    }

    // 垂直方向の精度
    /**
     * 位置情報取得：垂直方向の精度を設定を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：垂直方向の精度
     */
    public static int getLocationAndHeightVerticalAccuracy(final Context context) {
        // 3:Criteria.ACCURACY_HIGH
        return getSharedPreferences(context).getInt(
                KEY_LOCATION_AND_HEIGHT_VERTICAL_ACCURACY, 3);
    }

    /**
     * 位置情報取得：垂直方向の精度を設定
     * @param context コンテキスト
     * @param accuracy 位置情報取得：垂直方向の精度
     */
    public static void setLocationAndHeightVerticalAccuracy(final Context context, final int accuracy) {
        // Horizontal and vertical accuracy have separate keys with the same default of 3, so
        // setting one leaves the other at its own value.
        Log.d(Log.Tag.FILE, "setLocationAndHeightVerticalAccuracy accuracy=" + accuracy);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_LOCATION_AND_HEIGHT_VERTICAL_ACCURACY, accuracy);
        editor.commit();
    }

    // Timeフィルタ
    /**
     * 位置情報取得：Timeフィルタの最短時間を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：Timeフィルタの最短時間
     */
    public static long getLocationAndHeightTimeFilter(final Context context) {
        // Defaults to 5000 as a long, the same as the minimum time but stored separately.
        return getSharedPreferences(context).getLong(KEY_LOCATION_AND_HEIGHT_TIME_FILTER, 5000);
    }

    /**
     * 位置情報取得：Timeフィルタの最短時間を設定
     * @param context コンテキスト
     * @param time 位置情報取得：Timeフィルタの最短時間
     */
    public static void setLocationAndHeightTimeFilter(final Context context, final long time) {
        // Changing the time filter does not change the minimum time setting.
        Log.d(Log.Tag.FILE, "setLocationAndHeightTimeFilter time=" + time);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_LOCATION_AND_HEIGHT_TIME_FILTER, time);
        editor.commit();
    }

    // Accuracyフィルタ
    /**
     * 位置情報取得：HorizontalAccuracyフィルタの最短半径を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：HorizontalAccuracyフィルタの最短半径
     */
    public static int getLocationAndHeightHorizontalAccuracyFilter(final Context context) {
        // Defaults to 30 when unset.
        return getSharedPreferences(context).getInt(KEY_LOCATION_AND_HEIGHT_HORIZONTAL_ACCURACY_FILTER, 30);
    }

    /**
     * 位置情報取得：HorizontalAccuracyフィルタの最短半径を設定
     * @param context コンテキスト
     * @param radius 位置情報取得：HorizontalAccuracyフィルタの最短半径
     */
    public static void setLocationAndHeightHorizontalAccuracyFilter(final Context context, final int radius) {
        // Any int radius is accepted, including zero or negative values.
        Log.d(Log.Tag.FILE, "setLocationAndHeightHorizontalAccuracyFilter radius=" + radius);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_LOCATION_AND_HEIGHT_HORIZONTAL_ACCURACY_FILTER, radius);
        editor.commit();
    }

    // VerticalAccuracyフィルタ
    /**
     * 位置情報取得：VerticalAccuracyフィルタの最短半径を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：VerticalAccuracyフィルタの最短半径
     */
    public static int getLocationAndHeightVerticalAccuracyFilter(final Context context) {
        // Defaults to 30, the same as the horizontal filter but stored apart from it.
        return getSharedPreferences(context).getInt(KEY_LOCATION_AND_HEIGHT_VERTICAL_ACCURACY_FILTER, 30);
    }

    /**
     * 位置情報取得：VerticalAccuracyフィルタの最短半径を設定
     * @param context コンテキスト
     * @param radius 位置情報取得：VerticalAccuracyフィルタの最短半径
     */
    public static void setLocationAndHeightVerticalAccuracyFilter(final Context context, final int radius) {
        // Independent of the horizontal filter radius; each setter writes only its own key.
        Log.d(Log.Tag.FILE, "setLocationAndHeightVerticalAccuracyFilter radius=" + radius);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_LOCATION_AND_HEIGHT_VERTICAL_ACCURACY_FILTER, radius);
        editor.commit();
    }

    // Kalmanフィルタ ON／OFF
    /**
     * 位置情報取得：Kalmanフィルタ ON／OFFを取得します。
     * @param context コンテキスト
     * @return 位置情報取得：Kalmanフィルタ ON／OFF
     */
    public static boolean getLocationAndHeightKalmanFilter(final Context context) {
        // Defaults to true, so the Kalman filter is on unless turned off.
        return getSharedPreferences(context).getBoolean(KEY_LOCATION_AND_HEIGHT_KALMAN_FILTER, true);
    }

    /**
     * 位置情報取得：Kalmanフィルタ ON／OFFを設定
     * @param context コンテキスト
     * @param onoff 位置情報取得：Kalmanフィルタ ON／OFF
     */
    public static void setLocationAndHeightKalmanFilter(final Context context, final boolean onoff) {
        // Stores only the on/off flag; the other filter thresholds are unaffected.
        Log.d(Log.Tag.FILE, "setLocationAndHeightKalmanFilter required=" + onoff);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_LOCATION_AND_HEIGHT_KALMAN_FILTER, onoff);
        editor.commit();
    }

    // タイムアウト時間
    /**
     * 位置情報取得：タイムアウト時間を取得します。
     * @param context コンテキスト
     * @return 位置情報取得：タイムアウト時間
     */
    public static long getLocationAndHeightTimeout(final Context context) {
        // Defaults to 10000, twice the 5000 default of the minimum time and of the time filter.
        return getSharedPreferences(context).getLong(KEY_LOCATION_AND_HEIGHT_TIMEOUT, 10000);
    }

    /**
     * 位置情報取得：タイムアウト時間を設定
     * @param context コンテキスト
     * @param time 位置情報取得：タイムアウト時間
     */
    public static void setLocationAndHeightTimeout(final Context context, final long time) {
        // The stored timeout is independent of the minimum time and time filter; nothing here
        // keeps them in any order.
        Log.d(Log.Tag.FILE, "setLocationAndHeightTimeout time=" + time);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_LOCATION_AND_HEIGHT_TIMEOUT, time);
        editor.commit();
    }

    // 位置情報をテストプリファレンスで保持するか否か
    /**
     * 位置情報をテストプリファレンスで保持するか否かの状態を取得します。
     * @param context コンテキスト
     * @return 位置情報をテストプリファレンスで保持するか否かの状態
     */
    public static boolean getLocationAndHeightUseTestPreservationLocation(final Context context) {
        // Defaults to false. The preserved latitude and longitude below are read independently of
        // this flag.
        return getSharedPreferences(context).getBoolean(KEY_LOCATION_AND_HEIGHT_USE_TEST_PRESERVATION_LOCATION, false);
    }

    /**
     * 位置情報をテストプリファレンスで保持するか否かの状態設定
     * @param context コンテキスト
     * @param use 位置情報をテストプリファレンスで保持するか否かの状態
     */
    public static void setLocationAndHeightUseTestPreservationLocation(final Context context, final boolean use) {
        // Only the flag changes; the preserved coordinates remain stored as they were.
        Log.d(Log.Tag.FILE, "setLocationAndHeightUseTestPreservationLocation use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_LOCATION_AND_HEIGHT_USE_TEST_PRESERVATION_LOCATION, use);
        editor.commit();
    }


    // テストプリファレンスに保持する位置情報（緯度）
    /**
     * テストプリファレンスに保持する位置情報（緯度）を取得します。
     * @param context コンテキスト
     * @return テストプリファレンスに保持する位置情報（緯度）
     */
    public static double getLocationAndHeightTestPreservationLocationLatitude(final Context context) {
        // Stored as raw bits with a 0-bit default, so an unset preserved latitude reads as 0.0.
        return Double.longBitsToDouble(getSharedPreferences(context).getLong(KEY_LOCATION_AND_HEIGHT_TEST_PRESERVATION_LOCATION_LATITUDE, 0));
    }

    /**
     * テストプリファレンスに保持する位置情報（緯度）を設定します。
     * @param context コンテキスト
     * @param latitude テストプリファレンスに保持する位置情報（緯度）
     */
    public static void setLocationAndHeightTestPreservationLocationLatitude(final Context context, final double latitude) {
        // The latitude is converted to its raw long bits so that reading it back restores the
        // exact double.
        Log.d(Log.Tag.FILE, "setLocationAndHeightUseTestPreservationLocation latitude=" + latitude);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_LOCATION_AND_HEIGHT_TEST_PRESERVATION_LOCATION_LATITUDE, Double.doubleToRawLongBits(latitude));
        editor.commit();
    }

    // テストプリファレンスに保持する位置情報（経度）
    /**
     * テストプリファレンスに保持する位置情報（経度）を取得します。
     * @param context コンテキスト
     * @return テストプリファレンスに保持する位置情報（経度）
     */
    public static double getLocationAndHeightTestPreservationLocationLongitude(final Context context) {
        // Same storage as the preserved latitude, so an unset longitude reads as 0.0.
        return Double.longBitsToDouble(getSharedPreferences(context).getLong(KEY_LOCATION_AND_HEIGHT_TEST_PRESERVATION_LOCATION_LONGITUDE, 0));
    }

    /**
     * テストプリファレンスに保持する位置情報（経度）を設定します。
     * @param context コンテキスト
     * @param longitude テストプリファレンスに保持する位置情報（経度）
     */
    public static void setLocationAndHeightTestPreservationLocationLongitude(final Context context, final double longitude) {
        // Written in its own commit, separate from the preserved latitude.
        Log.d(Log.Tag.FILE, "setLocationAndHeightTestPreservationLocationLongitude longitude=" + longitude);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_LOCATION_AND_HEIGHT_TEST_PRESERVATION_LOCATION_LONGITUDE, Double.doubleToRawLongBits(longitude));
        editor.commit();
    }

    // GPSの位置情報をテストプリファレンスに保持した距離を用いて算出するか否か
    /**
     * GPSの位置情報をテストプリファレンスに保持した距離を用いて算出するか否かを取得します。
     * @param context コンテキスト
     * @return GPSの位置情報をテストプリファレンスに保持した距離を用いて算出するか否か
     */
    public static boolean getLocationAndHeightUseTestCalculatesLocation(final Context context) {
        // Defaults to false. The distance and azimuth below are stored and read whether or not
        // this flag is set.
        return getSharedPreferences(context).getBoolean(KEY_LOCATION_AND_HEIGHT_USE_TEST_CALCULATES_LOCATION, false);
    }

    /**
     * GPSの位置情報をテストプリファレンスに保持した距離を用いて算出するか否かを設定します。
     * @param context コンテキスト
     * @param use GPSの位置情報をテストプリファレンスに保持した距離を用いて算出するか否か
     */
    public static void setLocationAndHeightUseTestCalculatesLocation(final Context context, final boolean use) {
        // Stores only the flag; the distance and azimuth keep their stored values.
        Log.d(Log.Tag.FILE, "setLocationAndHeightUseTestPreservationLocation use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_LOCATION_AND_HEIGHT_USE_TEST_CALCULATES_LOCATION, use);
        editor.commit();
    }

    // テストプリファレンスに保持する位置情報からの距離
    /**
     * テストプリファレンスに保持する位置情報からの距離を取得します。
     * @param context コンテキスト
     * @return テストプリファレンスに保持する位置情報からの距離
     */
    public static long getLocationAndHeightTestCalculatesLocationDistance(final Context context) {
        // The distance is a long with a default of 0.
        return getSharedPreferences(context).getLong(KEY_LOCATION_AND_HEIGHT_TEST_CALCULATES_LOCATION_DISTANCE, 0);
    }

    /**
     * テストプリファレンスに保持する位置情報からの距離を設定します。
     * @param context コンテキスト
     * @param distance テストプリファレンスに保持する位置情報からの距離
     */
    public static void setLocationAndHeightTestCalculatesLocationDistance(final Context context, final long distance) {
        // No range check, so negative distances are stored as given.
        Log.d(Log.Tag.FILE, "setLocationAndHeightTestCalculatesLocationDistance distance=" + distance);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(KEY_LOCATION_AND_HEIGHT_TEST_CALCULATES_LOCATION_DISTANCE, distance);
        editor.commit();
    }

    // テストプリファレンスに保持する位置情報からの方位角
    /**
     * テストプリファレンスに保持する位置情報からの方位角を取得します。
     * @param context コンテキスト
     * @return テストプリファレンスに保持する位置情報からの方位角
     */
    public static int getLocationAndHeightTestCalculatesLocationAzimuth(final Context context) {
        // The azimuth is an int with a default of 0.
        return getSharedPreferences(context).getInt(KEY_LOCATION_AND_HEIGHT_TEST_CALCULATES_LOCATION_AZIMUTH, 0);
    }

    /**
     * テストプリファレンスに保持する位置情報からの方位角を設定します。
     * @param context コンテキスト
     * @param azimuth テストプリファレンスに保持する位置情報からの方位角
     */
    public static void setLocationAndHeightTestCalculatesLocationAzimuth(final Context context, final int azimuth) {
        // Any int is stored; values outside 0 to 359 are not normalised here.
        Log.d(Log.Tag.FILE, "setLocationAndHeightTestCalculatesLocationAzimuth azimuth=" + azimuth);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_LOCATION_AND_HEIGHT_TEST_CALCULATES_LOCATION_AZIMUTH, azimuth);
        editor.commit();
    }

    // プリファレンスに保持する高度情報で補正を行うか否か
    /**
     * プリファレンスに保持する高度情報で補正を行うか否かを取得します。
     * @param context コンテキスト
     * @return プリファレンスに保持する高度情報で補正を行うか否か
     */
    public static boolean getLocationAndHeightUseTestCorrectAltitude(final Context context) {
        // Defaults to false. The flag is separate from the per-device auto-correct flags further
        // down.
        return getSharedPreferences(context).getBoolean(KEY_LOCATION_AND_HEIGHT_USE_TEST_CORRECT_ALTITUDE, false);
    }

    /**
     * プリファレンスに保持する高度情報で補正を行うか否かを設定します。
     * @param context コンテキスト
     * @param use プリファレンスに保持する高度情報で補正を行うか否か
     */
    public static void setLocationAndHeightUseTestCorrectAltitude(final Context context, final boolean use) {
        // Only the flag changes; the stored correction value below is left as it is.
        Log.d(Log.Tag.FILE, "setLocationAndHeightUseTestAltitude use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_LOCATION_AND_HEIGHT_USE_TEST_CORRECT_ALTITUDE, use);
        editor.commit();
    }

    // テストプリファレンスに保持する高度の補正値
    /**
     * テストプリファレンスに保持する高度の補正値を取得します。
     * @param context コンテキスト
     * @return テストプリファレンスに保持する高度の補正値
     */
    public static int getLocationAndHeightTestCorrectAltitude(final Context context) {
        // The correction value is an int with a default of 0.
        return getSharedPreferences(context).getInt(KEY_LOCATION_AND_HEIGHT_TEST_CORRECT_ALTITUDE, 0);
    }

    /**
     * テストプリファレンスに保持する高度の補正値を設定します。
     * @param context コンテキスト
     * @param altitude テストプリファレンスに保持する高度の補正値
     */
    public static void setLocationAndHeightTestCorrectAltitude(final Context context, final int altitude) {
        // Any int is stored as the correction value, including negative ones.
        Log.d(Log.Tag.FILE, "setLocationAndHeightTestAltitude altitude=" + altitude);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_LOCATION_AND_HEIGHT_TEST_CORRECT_ALTITUDE, altitude);
        editor.commit();
    }

    // 接続した腕時計に対して高度補正を行った旨を保持します。
    /**
     * 接続した腕時計に対して高度補正が設定されているかを取得します。
     * @param context コンテキスト
     * @param deviceAddress 高度補正設定を行ったかかどうかを取得する腕時計のアドレス
     * @return 接続した腕時計に対して高度補正を設定した場合true
     */
    public static boolean getLocationAndHeightUseAutoCorrectAltitude(final Context context, final String deviceAddress) {
        // The key is the prefix with the device address appended directly, so each watch has its
        // own entry. An address never seen defaults to true, and a null address becomes the text
        // null in the key.
        return getSharedPreferences(context).getBoolean(KEY_LOCATION_AND_HEIGHT_USE_AUTO_CORRECT_ALTITUDE_PREFIX + deviceAddress, true);
    }

    /**
     * 接続した腕時計に対して高度補正を行った旨を登録します。
     * @param context コンテキスト
     * @param deviceAddress 高度補正設定を行う腕時計のアドレス
     * @param use 接続した腕時計の高度補正をした場合true
     */
    public static void setLocationAndHeightUseAutoCorrectAltitude(final Context context, final String deviceAddress, final boolean use) {
        // The device address appears in the log together with the flag.
        Log.d(Log.Tag.FILE, "setLocationAndHeightUseAutoCorrectAltitude deviceAddress=" + deviceAddress + ", use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        // Uses exactly the same concatenation as the getter, so the address must be passed in the
        // same form, including letter case, to reach the same entry.
        editor.putBoolean(KEY_LOCATION_AND_HEIGHT_USE_AUTO_CORRECT_ALTITUDE_PREFIX + deviceAddress, use);
        editor.commit();
    }

    /**
     * 接続した腕時計に対する高度補正を設定した設定値を削除します。
     * @param context コンテキスト
     * @param deviceAddress 高度補正設定を削除する腕時計のアドレス
     */
    public static void clearLocationAndHeightUseAutoCorrectAltitude(final Context context, final String deviceAddress) {
        // Removes only the entry for this address; entries for other watches remain.
        Log.d(Log.Tag.FILE, "clearLocationAndHeightUseAutoCorrectAltitude deviceAddress=" + deviceAddress);
        final SharedPreferences.Editor editor = getEditor(context);
        // Removing the key is not the same as storing false: afterwards the getter returns its
        // default of true for this address again.
        editor.remove(KEY_LOCATION_AND_HEIGHT_USE_AUTO_CORRECT_ALTITUDE_PREFIX + deviceAddress);
        editor.commit();
    }

    // 通知データの書き込み間隔を設定します。
    /**
     * 通知データの書き込み間隔を取得します。
     * @param context コンテキスト
     * @return 通知データの書き込み間隔
     */
    public static int getNotificationWriteDataInterval(final Context context) {
        // Defaults to 500 when unset.
        return getSharedPreferences(context).getInt(KEY_NOTIFICATION_WRITE_DATA_INTERVAL, 500);
    }

    /**
     * 通知データの書き込み間隔を設定します。
     * @param context コンテキスト
     * @param value 通知データの書き込み間隔
     */
    public static void setNotificationWriteDataInterval(final Context context, final int value) {
        // Any int is stored as given, with no lower bound.
        Log.d(Log.Tag.FILE, "setNotificationWriteDataInterval value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_NOTIFICATION_WRITE_DATA_INTERVAL, value);
        editor.commit();
    }

    /**
     * スケジュールタイマー：アカウント全使用を設定します。
     */
    public static void setScheduleTimerUseAllAccounts(final Context context, final boolean use) {
        // Changing this flag leaves the stored account name set untouched.
        Log.d(Log.Tag.FILE, "setScheduleTimerUseAllAccounts use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_SCHEDULE_TIMER_USE_ALL_ACCOUNTS, use);
        editor.commit();
    }

    /**
     * スケジュールタイマー：アカウント全使用を取得します。
     */
    public static boolean isScheduleTimerUseAllAccounts(Context context) {
        // Defaults to true, so all accounts are used until false is stored. The account name set
        // is kept separately and is not cleared when this flag changes.
        boolean isEnabled =
                getSharedPreferences(context)
                        .getBoolean(KEY_SCHEDULE_TIMER_USE_ALL_ACCOUNTS, true);
        return isEnabled;
    }

    /**
     * スケジュールタイマー：アカウント名取得します。
     */
    public static Set<String> getScheduleTimerAccountNameSet(final Context context) {
        // Returns the stored set, or an immutable empty set when none is stored. As with the OS
        // pairing set, the returned set must not be modified in place.
        final Set<String> accountNameSet
                = getSharedPreferences(context).getStringSet(KEY_SCHEDULE_TIMER_ACCOUNT_NAME_SET,
                Collections.<String>emptySet());
        return accountNameSet;
    }

    /**
     * スケジュールタイマー：アカウント名リストを設定
     * @param context コンテキスト
     * @param accountNameSet スケジュールタイマー：アカウント名リスト
     */
    public static void setScheduleTimerAccountNameSet(final Context context, final Set<String> accountNameSet) {
        // The whole set is written to the log, as it is for the OS pairing set.
        Log.d(Log.Tag.FILE, "setScheduleTimerAccountName accountNameSet=" + accountNameSet);
        final SharedPreferences.Editor editor = getEditor(context);
        // A null set removes the key; otherwise the current contents are stored, so pass a fresh
        // set instead of a modified copy of the returned one.
        editor.putStringSet(KEY_SCHEDULE_TIMER_ACCOUNT_NAME_SET, accountNameSet);
        editor.commit();
    }

    // キー起動後_設定変更値使用を指定します。
    public static boolean isUseAdvertiseParamAfterSleepResetOrKeyFunctionAdvertiseInterval(final Context context) {
        // Each advertise parameter comes as a pair: a use flag that defaults to false and a value
        // with its own default. The two getters are independent, so the value getter returns its
        // default or stored value even while the flag is false.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISE_INTERVAL, false);
    }

    /**
     * Changing the flag leaves the stored interval as it was, and setting the interval does not
     * change the flag.
     */
    public static void setUseAdvertiseParamAfterSleepResetOrKeyFunctionAdvertiseInterval(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamAfterSleepResetOrKeyFunctionAdvertiseInterval use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISE_INTERVAL, use);
        editor.commit();
    }

    // アドバタイズ間隔を指定します。
    public static int getAdvertiseParamAfterSleepResetOrKeyFunctionAdvertiseInterval(final Context context) {
        // Defaults to 32 when unset, like every advertise interval value in this section.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISE_INTERVAL, 32);
    }

    /**
     * No range check on the interval value.
     */
    public static void setAdvertiseParamAfterSleepResetOrKeyFunctionAdvertiseInterval(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamAfterSleepResetOrKeyFunctionAdvertiseInterval value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISE_INTERVAL, value);
        editor.commit();
    }

    // キー起動後_アドバタイズ時間_設定変更値使用を指定します。
    public static boolean isUseAdvertiseParamAfterSleepResetOrKeyFunctionAdvertisingTime(final Context context) {
        // Defaults to false, like the other advertise use flags.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISING_TIME, false);
    }

    public static void setUseAdvertiseParamAfterSleepResetOrKeyFunctionAdvertisingTime(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamAfterSleepResetOrKeyFunctionAdvertisingTime use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISING_TIME, use);
        editor.commit();
    }

    // アドバタイズ時間を指定します。
    public static int getAdvertiseParamAfterSleepResetOrKeyFunctionAdvertisingTime(final Context context) {
        // Defaults to 1, like the other advertising time and frequency values.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISING_TIME, 1);
    }

    public static void setAdvertiseParamAfterSleepResetOrKeyFunctionAdvertisingTime(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamAfterSleepResetOrKeyFunctionAdvertisingTime value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_AFTER_SLEEP_RESET_OR_KEY_FUNCTION_ADVERTISING_TIME, value);
        editor.commit();
    }

    // 紛失抑止(高間隔)アドバタイズ_設定変更値使用を指定します。
    public static boolean isUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertiseInterval(final Context context) {
        // Use flag for the high-interval link-loss interval; defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, false);
    }

    public static void setUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertiseInterval(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertiseInterval use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, use);
        editor.commit();
    }

    // アドバタイズ間隔を指定します。
    public static int getAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertiseInterval(final Context context) {
        // Defaults to 32, like the other intervals.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, 32);
    }

    public static void setAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertiseInterval(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertiseInterval value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, value);
        editor.commit();
    }

    // 紛失抑止(高間隔)アドバタイズ_アドバタイズ時間_設定変更値使用を指定します。
    public static boolean isUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertisingTime(final Context context) {
        // Defaults to false; stored separately from the interval flag of the same high-interval
        // group.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME, false);
    }

    public static void setUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertisingTime(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertisingTime use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME, use);
        editor.commit();
    }

    // アドバタイズ時間を指定します。
    public static int getAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertisingTime(final Context context) {
        // Defaults to 1.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME, 1);
    }

    public static void setAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertisingTime(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertisingTime value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME, value);
        editor.commit();
    }

    // 紛失抑止(高間隔)アドバタイズ_アドバタイズ回数_設定変更値使用を指定します。
    public static boolean isUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(final Context context) {
        // Frequency use flag; defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE, false);
    }

    public static void setUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossFrequencyToAdvertise use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE, use);
        editor.commit();
    }

    // アドバタイズする回数を指定します。
    public static int getAdvertiseParamHighIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(final Context context) {
        // The frequency defaults to 1.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE, 1);
    }

    public static void setAdvertiseParamHighIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamHighIntervalAdvertisementAfterLinkLossFrequencyToAdvertise value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_HIGH_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE, value);
        editor.commit();
    }

    // 紛失抑止(低間隔)アドバタイズ_設定変更値を使用します
    public static boolean isUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertiseInterval(final Context context) {
        // Low-interval group flags mirror the high-interval ones but use their own keys, so the
        // two groups never share values.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, false);
    }

    public static void setUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertiseInterval(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertiseInterval use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, use);
        editor.commit();
    }

    // アドバタイズ間隔を指定します。
    public static int getAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertiseInterval(final Context context) {
        // Defaults to 32, the same default as the high-interval group.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, 32);
    }

    public static void setAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertiseInterval(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertiseInterval value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, value);
        editor.commit();
    }

    // 紛失抑止(低間隔)アドバタイズ_アドバタイズ時間_設定変更値を使用します。
    public static boolean isUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertisingTime(final Context context) {
        // Defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME, false);
    }

    public static void setUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertisingTime(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertisingTime use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME, use);
        editor.commit();
    }

    // アドバタイズ時間を指定します。
    public static int getAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertisingTime(final Context context) {
        // Defaults to 1.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME, 1);
    }

    public static void setAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertisingTime(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertisingTime value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_ADVERTISING_TIME, value);
        editor.commit();
    }

    // 紛失抑止(低間隔)アドバタイズ_アドバタイズ回数_設定変更値を使用します。
    public static boolean isUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(final Context context) {
        // Defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE, false);
    }

    public static void setUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossFrequencyToAdvertise use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE, use);
        editor.commit();
    }

    // アドバタイズする回数を指定します。
    public static int getAdvertiseParamLowIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(final Context context) {
        // Defaults to 1.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE, 1);
    }

    public static void setAdvertiseParamLowIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamLowIntervalAdvertisementAfterLinkLossFrequencyToAdvertise value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_LOW_INTERVAL_ADVERTISEMENT_AFTER_LINK_LOSS_FREQUENCY_TO_ADVERTISE, value);
        editor.commit();
    }

    // 定期ビーコンアドバタイズ_設定変更値使用を指定します。
    public static boolean isUseAdvertiseParamRegularBeaconAdvertisementAdvertiseInterval(final Context context) {
        // The regular beacon group has only an interval pair and a time pair, with no frequency
        // setting.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_REGULAR_BEACON_ADVERTISEMENT_ADVERTISE_INTERVAL, false);
    }

    public static void setUseAdvertiseParamRegularBeaconAdvertisementAdvertiseInterval(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamRegularBeaconAdvertisementAdvertiseInterval use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_REGULAR_BEACON_ADVERTISEMENT_ADVERTISE_INTERVAL, use);
        editor.commit();
    }

    // アドバタイズ間隔を指定します。
    public static int getAdvertiseParamRegularBeaconAdvertisementAdvertiseInterval(final Context context) {
        // Defaults to 32.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_REGULAR_BEACON_ADVERTISEMENT_ADVERTISE_INTERVAL, 32);
    }

    public static void setAdvertiseParamRegularBeaconAdvertisementAdvertiseInterval(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamRegularBeaconAdvertisementAdvertiseInterval value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_REGULAR_BEACON_ADVERTISEMENT_ADVERTISE_INTERVAL, value);
        editor.commit();
    }

    // 定期ビーコンアドバタイズ_アドバタイズ時間_設定変更値使用を指定します。
    public static boolean isUseAdvertiseParamRegularBeaconAdvertisementAdvertisingTime(final Context context) {
        // Defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_REGULAR_BEACON_ADVERTISEMENT_ADVERTISING_TIME, false);
    }

    public static void setUseAdvertiseParamRegularBeaconAdvertisementAdvertisingTime(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamRegularBeaconAdvertisementAdvertisingTime use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_REGULAR_BEACON_ADVERTISEMENT_ADVERTISING_TIME, use);
        editor.commit();
    }

    // アドバタイズ時間を指定します。
    public static int getAdvertiseParamRegularBeaconAdvertisementAdvertisingTime(final Context context) {
        // Defaults to 1.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_REGULAR_BEACON_ADVERTISEMENT_ADVERTISING_TIME, 1);
    }

    public static void setAdvertiseParamRegularBeaconAdvertisementAdvertisingTime(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamRegularBeaconAdvertisementAdvertisingTime value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_REGULAR_BEACON_ADVERTISEMENT_ADVERTISING_TIME, value);
        editor.commit();
    }

    // リンクロス後、すぐにアドバタイズ_設定変更値を使用します
    public static boolean isUseAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertiseInterval(final Context context) {
        // The immediate-after-link-loss group also has only interval and time pairs.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, false);
    }

    public static void setUseAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertiseInterval(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertiseInterval use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, use);
        editor.commit();
    }

    // アドバタイズ間隔を指定します。
    public static int getAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertiseInterval(final Context context) {
        // Defaults to 32.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, 32);
    }

    public static void setAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertiseInterval(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertiseInterval value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISE_INTERVAL, value);
        editor.commit();
    }

    // リンクロス後、すぐにアドバタイズ_アドバタイズ時間_設定変更値使用を指定します。
    public static boolean isUseAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertisingTime(final Context context) {
        // Defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISING_TIME, false);
    }

    public static void setUseAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertisingTime(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertisingTime use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISING_TIME, use);
        editor.commit();
    }

    // アドバタイズ時間を指定します。
    public static int getAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertisingTime(final Context context) {
        // Defaults to 1.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISING_TIME, 1);
    }

    public static void setAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertisingTime(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertisingTime value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_ADVERTISE_IMMEDIATELY_AFTER_LINK_LOSS_ADVERTISING_TIME, value);
        editor.commit();
    }

    // 指定時間経過後のアドバタイズ停止_設定変更値使用を指定します。
    public static boolean isUseAdvertiseParamPeriodUntilSuspensionOfAutoAdvertise(final Context context) {
        // Defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_ADVERTISE_PARAM_USE_PERIOD_UNTIL_SUSPENSION_OF_AUTO_ADVERTISE, false);
    }

    public static void setUseAdvertiseParamPeriodUntilSuspensionOfAutoAdvertise(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseAdvertiseParamPeriodUntilSuspensionOfAutoAdvertise use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_ADVERTISE_PARAM_USE_PERIOD_UNTIL_SUSPENSION_OF_AUTO_ADVERTISE, use);
        editor.commit();
    }

    // アドバタイズ設定を指定します。
    public static int getAdvertiseParamPeriodUntilSuspensionOfAutoAdvertise(final Context context) {
        // Defaults to 0, unlike the other advertise values, which default to 32 or 1.
        return getSharedPreferences(context).getInt(KEY_ADVERTISE_PARAM_PERIOD_UNTIL_SUSPENSION_OF_AUTO_ADVERTISE, 0);
    }

    /**
     * Any int is stored as given.
     */
    public static void setAdvertiseParamPeriodUntilSuspensionOfAutoAdvertise(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setAdvertiseParamPeriodUntilSuspensionOfAutoAdvertise value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_ADVERTISE_PARAM_PERIOD_UNTIL_SUSPENSION_OF_AUTO_ADVERTISE, value);
        editor.commit();
    }

    // コネクションパラメータ_接続間隔指定コマンドを使用します
    public static boolean isUseConnectionParamCommand(final Context context) {
        // The connection parameters follow the same pairing as the advertise ones: a use flag that
        // defaults to false, and a value read independently of it.
        return getSharedPreferences(context).getBoolean(
                KEY_CONNECTION_PARAM_USE_COMMAND, false);
    }

    public static void setUseConnectionParamCommand(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseConnectionParamCommand use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_CONNECTION_PARAM_USE_COMMAND, use);
        editor.commit();
    }

    // 接続間隔指定コマンドを指定します。
    public static int getConnectionParamCommand(final Context context) {
        // Defaults to 0.
        return getSharedPreferences(context).getInt(KEY_CONNECTION_PARAM_COMMAND, 0);
    }

    public static void setConnectionParamCommand(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setConnectionParamCommand value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_CONNECTION_PARAM_COMMAND, value);
        editor.commit();
    }

    // コネクションパラメータ_接続間隔最小値を使用します
    public static boolean isUseConnectionParamMinimumConnectionInterval(final Context context) {
        // Defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_CONNECTION_PARAM_USE_MINIMUM_CONNECTION_INTERVAL, false);
    }

    public static void setUseConnectionParamMinimumConnectionInterval(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseConnectionParamMinimumConnectionInterval use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_CONNECTION_PARAM_USE_MINIMUM_CONNECTION_INTERVAL, use);
        editor.commit();
    }

    // 接続間隔最小値を指定します。
    public static int getConnectionParamMinimumConnectionInterval(final Context context) {
        // Defaults to 6, the same as the maximum interval. The minimum and maximum are stored and
        // returned independently of each other.
        return getSharedPreferences(context).getInt(KEY_CONNECTION_PARAM_MINIMUM_CONNECTION_INTERVAL, 6);
    }

    public static void setConnectionParamMinimumConnectionInterval(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setConnectionParamMinimumConnectionInterval value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_CONNECTION_PARAM_MINIMUM_CONNECTION_INTERVAL, value);
        editor.commit();
    }

    // コネクションパラメータ_接続間隔最大値を使用します
    public static boolean isUseConnectionParamMaxConnectionInterval(final Context context) {
        // Defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_CONNECTION_PARAM_USE_MAX_CONNECTION_INTERVAL, false);
    }

    public static void setUseConnectionParamMaxConnectionInterval(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseConnectionParamMaxConnectionInterval use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_CONNECTION_PARAM_USE_MAX_CONNECTION_INTERVAL, use);
        editor.commit();
    }

    // 接続間隔最大値を指定します。
    public static int getConnectionParamMaxConnectionInterval(final Context context) {
        // Defaults to 6.
        return getSharedPreferences(context).getInt(KEY_CONNECTION_PARAM_MAX_CONNECTION_INTERVAL, 6);
    }

    public static void setConnectionParamMaxConnectionInterval(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setConnectionParamMaxConnectionInterval value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_CONNECTION_PARAM_MAX_CONNECTION_INTERVAL, value);
        editor.commit();
    }

    // コネクションパラメータ_スレーブレイテンシを使用します。
    public static boolean isUseConnectionParamConnLatency(final Context context) {
        // Defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_CONNECTION_PARAM_USE_CONN_LATENCY, false);
    }

    public static void setUseConnectionParamConnLatency(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseConnectionParamConnLatency use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_CONNECTION_PARAM_USE_CONN_LATENCY, use);
        editor.commit();
    }

    // スレーブレイテンシを指定します。
    public static int getConnectionParamConnLatency(final Context context) {
        // Defaults to 0.
        return getSharedPreferences(context).getInt(KEY_CONNECTION_PARAM_CONN_LATENCY, 0);
    }

    public static void setConnectionParamConnLatency(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setConnectionParamConnLatency value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_CONNECTION_PARAM_CONN_LATENCY, value);
        editor.commit();
    }

    // コネクションパラメータ_タイムアウト間隔を使用します。
    public static boolean isUseConnectionParamSupervisionTimeout(final Context context) {
        // Defaults to false.
        return getSharedPreferences(context).getBoolean(
                KEY_CONNECTION_PARAM_USE_SUPERVISION_TIMEOUT, false);
    }

    public static void setUseConnectionParamSupervisionTimeout(final Context context, final boolean use) {
        Log.d(Log.Tag.FILE, "setUseConnectionParamSupervisionTimeout use=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_CONNECTION_PARAM_USE_SUPERVISION_TIMEOUT, use);
        editor.commit();
    }

    // タイムアウト間隔を指定します。
    public static int getConnectionParamSupervisionTimeout(final Context context) {
        // Defaults to 10.
        return getSharedPreferences(context).getInt(KEY_CONNECTION_PARAM_SUPERVISION_TIMEOUT, 10);
    }

    /**
     * Any int is stored; no relationship to the interval values is checked here.
     */
    public static void setConnectionParamSupervisionTimeout(final Context context, final int value) {
        Log.d(Log.Tag.FILE, "setConnectionParamSupervisionTimeout value=" + value);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(KEY_CONNECTION_PARAM_SUPERVISION_TIMEOUT, value);
        editor.commit();
    }

    //デモ用位置設定についてのPreference

    /**
     * デモ中の位置決定について行う際に、測定場所を辿る状態か否かを設定します。
     * @param context コンテキスト
     * @param use true：測定場所を辿る、 false：辿らない
     */
    public static void setUseDemoRunLocation(final Context context, final boolean use) {
        // The flag goes under KEY_RUN_LOCATION_DEMO and is removed by deleteAllData like the rest
        // of the file.
        Log.d(Log.Tag.FILE, "setUseDemoRunLocation value=" + use);
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_RUN_LOCATION_DEMO, use);
        editor.commit();
    }

    /**
     * DEMO中の位置決定において、測定場所を辿る状態か否かを取得します。
     * @param context コンテキスト
     * @return true：測定場所を辿る、 false：辿らない
     */
    public static boolean isUseDemoRunLocation(final Context context) {
        // Defaults to false, so the measured locations are not followed during a demo unless
        // enabled.
        return getSharedPreferences(context).getBoolean(KEY_RUN_LOCATION_DEMO, false);
    }
}
