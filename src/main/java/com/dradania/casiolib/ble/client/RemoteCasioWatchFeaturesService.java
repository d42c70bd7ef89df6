package com.dradania.casiolib.ble.client;

import android.os.Handler;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.util.CasioLibUtil;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import com.dradania.casiolib.ble.common.BleConstants;
import java.util.ArrayList;
import com.dradania.casiolib.application.WatchInfo;
import java.util.Arrays;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.Log;
import java.util.concurrent.TimeUnit;
import com.dradania.casiolib.ble.common.BleUtil;
import android.content.Context;
import com.dradania.casiolib.util.CasioLibPrefs;
import java.util.Random;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("javadoc")
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

	/**
	 * writeCasioDestinationOfKeyCommander writes this same text, given there as a literal, when it
	 * is passed a null destination.
	 */
	public static final String DKC_NAP = "NAP";

	public static final String DKC_NOT_FOUND = "Not Found";

	public static final byte WFS_CTM_COMMAND_PREPARE = (byte)0;

	public static final byte WFS_CTM_COMMAND_CHECK = (byte)1;

	public static final byte WFS_CTM_COMMAND_WRITE = (byte)2;

	public static final byte WFS_CTM_COMMAND_UPDATE_CONNECTION_INTERVAL = (byte)3;

	public static final byte WFS_CTM_COMMAND_NOT_NEED_CHANGE = (byte)4;

	public static final byte WFS_CTM_COMMAND_FAIL = (byte)5;

	public static final byte WFS_CTM_COMMAND_FORCED_TIME_ADJUST_FROM_APP = (byte)6;

	public static final byte WFS_CTM_COMMAND_OS_TIME_ADJUST_REQUEST_FROM_APP = (byte)7;

	public static final byte WFS_CC_CHECK_FROM_WATCH = (byte)0;

	public static final byte WFS_CC_RESPONSE_FROM_APP = (byte)1;

	public static final byte WFS_CS_RESULT_SUCCESS = (byte)0;

	public static final byte WFS_CS_RESULT_FAIL = (byte)1;

	private static final int WFS_DST_TRAN_TRANSACTION_OFFSET = 0;

	public static final byte WFS_DST_TRAN_TRANSACTION_START = (byte)0;

	public static final byte WFS_DST_TRAN_TRANSACTION_END = (byte)1;

	private static final int WFS_DST_TRAN_COMMAND_OFFSET = 1;

	public static final byte WFS_DST_TRAN_COMMAND_CONNECTION = (byte)0;

	public static final byte WFS_DST_TRAN_COMMAND_WT = (byte)1;

	public static final byte WFS_DST_TRAN_COMMAND_REPLACE = (byte)2;

	public static final byte WFS_DST_TRAN_COMMAND_HT_DST = (byte)3;

	public static final byte WFS_DST_TRAN_COMMAND_READ_WT = (byte)4;

	public static final byte WFS_LI_COMMAND_PRESERVATION_LOCATION = (byte)0;

	public static final byte WFS_LI_COMMAND_CLEAR_LOCATION = (byte)1;

	public static final byte WFS_LI_COMMAND_CALCULATES_DISTANCE_AZIMUTH = (byte)2;

	public static final byte WFS_LI_RESULT_FAIL_CURRENT_LOCATION = (byte)1;

	/** Width of a byte in bits. */
	private static final int BITS_PER_BYTE = 8;

	/**
	 * Bit masks inside byte 0 of the basic settings value; every WFS_BASIC_OFFSET_* for these
	 * flags is 0, so all six share that byte, and auto light is bit 2 (0x04).
	 */
	public static final int WFS_BASIC_BIT_AUTO_LIGHT = 1 << 2;

	public static final int WFS_BASIC_BIT_OPERATION_SOUND = 1 << 1;

	public static final int WFS_BASIC_BIT_24_HOUR_DISPLAY = 1;

	public static final int WFS_BASIC_BIT_BEEP = 1 << 5;

	public static final int WFS_BASIC_BIT_VIBRATION = 1 << 6;

	public static final int WFS_BASIC_BIT_POWER_SAVING = 1 << 4;

	public static final int WFS_BASIC_OFFSET_BEEP = 0;

	public static final int WFS_BASIC_OFFSET_VIBRATION = 0;

	public static final int WFS_BASIC_OFFSET_POWER_SAVING = 0;

    public static final int WFS_BASIC_OFFSET_AUTO_LIGHT = 0;

    /**
     * Byte 1 of the basic settings holds the light duration, and the two
     * WFS_BASIC_SECONDS_FOR_LIGHT_VALUE* constants below are its allowed values.
     */
    public static final int WFS_BASIC_OFFSET_SECONDS_FOR_LIGHT = 1;

    public static final int WFS_BASIC_OFFSET_OPERATION_SOUND = 0;

    public static final int WFS_BASIC_OFFSET_24_HOUR_DISPLAY = 0;

    public static final int WFS_BASIC_SECONDS_FOR_LIGHT_VALUE1 = 3;

    public static final int WFS_BASIC_SECONDS_FOR_LIGHT_VALUE2 = 6;

    public static final int WFS_BASIC_MANDATORY_VALUE_LENGTH = 2;

    private static final int WFS_BASIC_2ND_CITY_CODE_FIRST_BIT_SHIFT = 0;

    /**
     * The second city code is a 16-bit little-endian value: the first byte is shifted by 0 and the
     * second by 8, so bytes 0x34 and 0x12 make 0x1234.
     */
    private static final int WFS_BASIC_2ND_CITY_CODE_SECOND_BIT_SHIFT = BITS_PER_BYTE;

    private static final int WFS_BASIC_2ND_CITY_CODE_BIT_MASK = 0xFF;

    private static final int WFS_BASIC_2ND_CITY_DST_OFFSET_BIT_MASK = 0xFF;

    /**
     * Byte offsets in the basic settings value that getBasic2ndCity* and setBasic2ndCity* use as
     * literals; those helpers touch the array only when it holds at least
     * WFS_BASIC_HOME_2ND_TIME_VALUE_LENGTH (11) bytes.
     */
    private static final int WFS_BASIC_2ND_CITY_CODE_FIRST_OFFSET = 7;

    private static final int WFS_BASIC_2ND_CITY_CODE_SECOND_OFFSET = 8;

    private static final int WFS_BASIC_2ND_CITY_DST_OFFSET_OFFSET = 9;

    private static final int WFS_BASIC_2ND_CITY_TIME_ZONE_OFFSET = 10;

    public static final int WFS_BASIC_2ND_CITY_DST_OFFSET_STANDARD_TIME = 0;

    public static final int WFS_BASIC_2ND_CITY_DST_OFFSET_DAYLIGHT_TIME = 4;

    public static final int WFS_BASIC_HOME_2ND_TIME_VALUE_LENGTH = 11;

	/**
	 * Bit 6 of an alarm's first byte turns the alarm on and bit 5 makes it one-time;
	 * getAlmToAlarmInfo and setAlmFromAlarmInfo test and set the same two bits with literals.
	 */
	private static final byte WFS_ALM_SET_ALARM_ON_CONDITION = (byte)(1 << 6);

	private static final byte WFS_ALM_SET_ONE_TIME_ON_CONDITION = (byte)(1 << 5);

	// アラームとワンタイムの両ビットを落とすマスク
	private static final byte WFS_ALM_CLEAR_SET_ALARM_ON_CONDITION = (byte)~(WFS_ALM_SET_ALARM_ON_CONDITION | WFS_ALM_SET_ONE_TIME_ON_CONDITION);

	private static final byte WFS_ALM_ALARM_BITMASK_ON_CONDITION = (byte)(0x01 << 6);

	private static final byte WFS_ALM_ONE_TIME_BITMASK_ON_CONDITION = (byte)(0x01 << 5);

	private static final int WFS_ALM_CONDITION_OFFSET_ALARM = 0;

	private static final int WFS_ALM_HOUR_OFFSET_ALARM = 2;

	private static final int WFS_ALM_MINUTE_OFFSET_ALARM = 3;

	/**
	 * Five alarms of four bytes each make 20 bytes, the length writeCasioSettingForALM needs
	 * before it splits a value into a 4-byte first alarm and a 16-byte rest;
	 * getSettingForAlmAlarmOffset clamps alarm numbers to 1..5 and multiplies by this size.
	 */
	private static final int WFS_ALM_MAX_ALARM_SIZE = 5;

	private static final int WFS_ALM_ONE_ALARM_BYTE_SIZE = 4;

    /**
     * OS code stored at byte 10 (WFS_APP_INFO_OS_OFFSET) of the app information value;
     * writeCasioAppInformation writes 0x02 there as a literal and onReadWfsAppInformation accepts
     * a read only when that byte is 0x02.
     */
    public static final int WFS_APP_INFO_OS_ANDROID = 2;

    private static final int WFS_APP_INFO_OS_BIT_MASK = 0xFF;

    private static final int WFS_APP_INFO_OS_OFFSET = 10;

	/**
	 * Vibration codes kept in the low nibble of byte 3; checkBLEVibrationValue turns any other
	 * number into 0 (WFS_BLE_VIBRATION_A).
	 */
	public static final int WFS_BLE_VIBRATION_A = 0x0;

	public static final int WFS_BLE_VIBRATION_B = 0x1;

	public static final int WFS_BLE_VIBRATION_C = 0x2;

	/**
	 * Two-bit alert codes; since a two-bit field can only hold 0 to 3, checkBLEAlertValue always
	 * returns what it reads.
	 */
	public static final int WFS_BLE_VALUE_ONLY_DISPLAY = 0x0;

	public static final int WFS_BLE_VALUE_ELECTRONIC_SOUND = 0x1;

	public static final int WFS_BLE_VALUE_VIBRATION = 0x2;

	public static final int WFS_BLE_VALUE_VIBRATION_AND_ELECTRONIC_SOUND = 0x3;

	/**
	 * Byte offsets of each alert field in the BLE settings value; the get/setBLEAlertFor* helpers
	 * use these offsets and the WFS_BLE_SHIFT_* shifts below as literals, e.g. call alerts sit in
	 * bits 7-6 of byte 0 and mail alerts in bits 3-2 of the same byte.
	 */
	public static final int WFS_BLE_OFFSET_CALL = 0;

	public static final int WFS_BLE_OFFSET_CALENDAR = 1;

	public static final int WFS_BLE_OFFSET_SNS = 2;

	public static final int WFS_BLE_OFFSET_MAIL = 0;

	public static final int WFS_BLE_OFFSET_VIBRATION = 3;

	public static final int WFS_BLE_OFFSET_ALARM = 3;

	public static final int WFS_BLE_OFFSET_ANIMATION = 4;

	public static final int WFS_BLE_OFFSET_OTHERS = 0;

	public static final int WFS_BLE_SHIFT_CALL = 6;

	public static final int WFS_BLE_SHIFT_CALENDAR = 6;

	public static final int WFS_BLE_SHIFT_SNS = 4;

	public static final int WFS_BLE_SHIFT_MAIL = 2;

	public static final int WFS_BLE_SHIFT_ALARM = 4;

	public static final int WFS_BLE_SHIFT_OTHERS = 0;

	/**
	 * Vibration takes the low nibble of byte 3 and the alarm alert the high nibble of that byte,
	 * while every other alert is two bits wide.
	 */
	public static final int WFS_BLE_VIBRATION_MASK = 0x0F;

	public static final int WFS_BLE_VALUE_MASK = 0x3;

	/**
	 * Set in byte 4 when animation is off: isBLEAlertForAnimation reads a set bit as disabled and
	 * a clear bit as enabled.
	 */
	public static final int WFS_BLE_BIT_ANIMATION = 1 << 6;

	/**
	 * Minimum BLE settings length (10 bytes) that every alert getter and setter checks before it
	 * reads or changes a byte; shorter arrays give defaults or stay unchanged.
	 */
	public static final int WFS_BLE_VALUE_LENGTH = 0xA;

	/**
	 * writeCasioSettingForBLEForDisconnect sets byte 9 of its copy of the settings to 0 before
	 * writing.
	 */
	public static final int WFS_BLE_TERMINATE_REQUEST_OFFSET = 0x9;

	public static final int WFS_BLE_TERMINATE_REQUEST = 0;

	/**
	 * Number of ID bytes; getAppInfoAppId shows them as 20 lowercase hex characters and
	 * writeCasioAppInformation parses them back into ten bytes.
	 */
	private static final int WFS_APP_INFO_APP_ID_LENGTH = 10;

    /**
     * Unit codes for the one-byte argument that readCasioCityName sends with its read; on a failed
     * read the listener gets the same code back as a one-byte array.
     */
    public static final byte WFS_CITY_NAME_UNIT_UNKNOWN = -1;

	public static final byte WFS_CITY_NAME_UNIT_HT = 0;

    public static final byte WFS_CITY_NAME_UNIT_WT1 = 1;

    public static final byte WFS_CITY_NAME_UNIT_WT2 = 2;

    public static final byte WFS_CITY_NAME_UNIT_WT3 = 3;

    public static final byte WFS_CITY_NAME_UNIT_WT4 = 4;

	public static final byte WFS_CITY_NAME_UNIT_WT5 = 5;

	public static final byte WFS_CITY_NAME_UNIT_HARBOR = 0x10;

	/**
	 * Field offsets in a Data Request SP value: byte 0 is the command, byte 1 the category
	 * (feature index), bytes 2 to 4 a little-endian size and bytes 5 to 6 a second field;
	 * onCasioDataRequestSPChanged and writeCasioDataRequestSP use the same positions as literals.
	 */
	private static final int WFS_DRSP_CATEGORIES_OFFSET = 1;

	public static final byte WFS_DRSP_CATEGORIES_STOP_WATCH_DATA = (byte)0x00;

	public static final byte WFS_DRSP_CATEGORIES_DST_DATA = 0x02;

 	public static final byte WFS_DRSP_CATEGORIES_RAM_DATA = 0x03;

	public static final byte WFS_DRSP_CATEGORIES_RF_CONFIG_PARAMETER = (byte)4;

	public static final byte WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS = (byte)5;

	/**
	 * Categories 14 to 16 switch the Data Request SP value to the 10-byte layout with a 4-byte
	 * reserved field and a 4-byte size; isUseDataRequestSPFormatForGpsLog tests exactly this
	 * range.
	 */
	public static final byte WFS_DRSP_CATEGORIES_GPS_LOG = 14;

	public static final byte WFS_DRSP_CATEGORIES_GPS_LOG_HEADER_AND_HEADER = 15;

	public static final byte WFS_DRSP_CATEGORIES_GPS_LOG_DATA = 16;

	public static final byte WFS_DRSP_CATEGORIES_EXERCISE_DATA = 0x11;

	public static final byte WFS_DRSP_CATEGORIES_COURSE_AND_POI = (byte)0x12;

	public static final byte WFS_DRSP_CATEGORIES_POI_HEADER = 0x13;

	public static final byte WFS_DRSP_CATEGORIES_POI_DATA = 0x14;

	public static final byte WFS_DRSP_CATEGORIES_COURSE_HEADER = 0x15;

	public static final byte WFS_DRSP_CATEGORIES_COURSE_DATA = 0x16;

	public static final byte WFS_DRSP_CATEGORIES_DELETE_COURSE_AND_POI = 0x17;

	public static final byte WFS_DRSP_CATEGORIES_CEP_DATA = 0x18;

	public static final byte WFS_DRSP_CATEGORIES_ALTITUDE_DATA = 0x19;

	public static final byte WFS_DRSP_CATEGORIES_SOTB_WATCH_ROM_DATA = 0x1B;

	public static final byte WFS_DRSP_CATEGORIES_BLE_FIRM_DATA = 0x1A;

	public static final byte WFS_DRSP_CATEGORIES_ACT_LOG = (byte)0x1C;

    public static final byte WFS_DRSP_CATEGORIES_ACT_LOG_GROUP_HEADER = (byte)0x1D;

    public static final byte WFS_DRSP_CATEGORIES_ACT_LOG_HEADER = (byte)0x1E;

    public static final byte WFS_DRSP_CATEGORIES_ACT_LOG_DATA = (byte)0x1F;

    public static final byte WFS_DRSP_CATEGORIES_ACT_LAP_DATA = (byte)0x20;

    public static final byte WFS_DRSP_CATEGORIES_GPS_LOG_HEADER = 0x21;

	public static final byte WFS_DRSP_CATEGORIES_DIVE_DATA = (byte)0x22;

	public static final byte WFS_DRSP_CATEGORIES_TIDE_DATA = (byte)0x23;

	public static final byte WFS_DRSP_CATEGORIES_FISH_LOG_DATA = (byte)0x25;

	public static final byte WFS_DRSP_CATEGORIES_FISH_LOG_SAVE_DATA = (byte)0x26;

	public static final byte WFS_DRSP_CATEGORIES_QR_CODE = (byte)0x27;

	public static final byte WFS_DRSP_CATEGORIES_WRITE_WATCH_SETTING = 0x0D;

	public static final byte WFS_DRSP_CATEGORIES_READ_WATCH_SETTING = 0x0C;

	private static final int WFS_DRSP_LENGTH_FIRST_BIT_SHIFT = 0;

	private static final int WFS_DRSP_LENGTH_SECOND_BIT_SHIFT = 8;

    private static final int WFS_DRSP_LENGTH_THIRD_BIT_SHIFT = 16;

	private static final int WFS_DRSP_LENGTH_BIT_MASK = 0xFF;

	private static final int WFS_DRSP_LENGTH_FIRST_OFFSET = 2;

	private static final int WFS_DRSP_LENGTH_SECOND_OFFSET = 3;

    private static final int WFS_DRSP_LENGTH_THIRD_OFFSET = 4;

	private static final int WFS_DRSP_UNIT_FIRST_BIT_SHIFT = 0;

	private static final int WFS_DRSP_UNIT_SECOND_BIT_SHIFT = 8;

	private static final int WFS_DRSP_UNIT_BIT_MASK = 0xFF;

	private static final int WFS_DRSP_UNIT_FIRST_OFFSET = 5;

	private static final int WFS_DRSP_UNIT_SECOND_OFFSET = 6;

	private static final int WFS_DRSP_COMMANDS_OFFSET = 0;

	/**
	 * Command codes for byte 0 of a Data Request SP write; writeConvoyData opens its transfer with
	 * START_TRANSACTION (0) and closes it with END_TRANSACTION (4).
	 */
	public static final byte WFS_DRSP_COMMANDS_START_TRANSACTION = (byte)0x00;

	public static final byte WFS_DRSP_COMMANDS_RESTART_TRANSACTION = (byte)0x02;

	public static final byte WFS_DRSP_COMMANDS_ABORT_TRANSACTION = (byte)0x03;

	public static final byte WFS_DRSP_COMMANDS_END_TRANSACTION = (byte)0x04;

	public static final byte WFS_DRSP_COMMANDS_REQUEST_FOR_SAME_DATA = (byte)0x05;

	public static final byte WFS_DRSP_COMMANDS_RESTART_SECTOR = (byte)0x06;

	public static final byte WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END = (byte)0x07;

	public static final byte WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_FAIL = (byte)0x08;

	public static final byte WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA = (byte)0x09;

	// 時の範囲：下限0時　上限23時
	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_MIN =(byte) 0x00;

	/**
	 * getBLEAutoReconnectHour accepts 0 to 0x17 (23) after masking off the top bit; any larger
	 * value makes it return the device default instead.
	 */
	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_MAX =(byte) 0x17;

	/**
	 * Default hours: 0 normally and 5 for devices whose isLegacyDefaultAutoReconnectTime() is
	 * true, the same numbers getBLEAutoReconnectHourDefault returns.
	 */
	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_DEFAULT =(byte)0x00;

	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_DEFAULT_LEGACY =(byte)0x05;

	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_MIN =(byte) 0x00;

	// EDIFICE向け下限値
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_MIN_EDIFICE =(byte) 0x05;

	// 上限59分　下限0分
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_MAX =(byte)  0x3B;

	/**
	 * Default minute 0x1E (30), or 0 for legacy devices, the same numbers
	 * getBLEAutoReconnectMinuteDefault returns; the default time is therefore 0:30, or 5:00 on
	 * legacy devices.
	 */
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_DEFAULT =(byte) 0x1E;

	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_DEFAULT_LEGACY =(byte) 0x0;


	/**
	 * Raw hour bytes that replaceBLEAutoReconnectHourIfInvalid swaps for the default hour: with
	 * 0xFF auto reconnect ends up on, with 0xFE it ends up off.
	 */
	private static final byte WFS_BLE_AUTO_RECONNECT_HOUR_INVALID_ON =(byte) 0xFF;

	private static final byte WFS_BLE_AUTO_RECONNECT_HOUR_INVALID_OFF =(byte) 0xFE;

	/**
	 * Either raw minute marker makes replaceBLEAutoReconnectMinuteIfInvalid write the default
	 * minute; the minute byte carries no on/off bit.
	 */
	private static final byte WFS_BLE_AUTO_RECONNECT_MINUTE_INVALID_ON =(byte) 0xFF;

	private static final byte WFS_BLE_AUTO_RECONNECT_MINUTE_INVALID_OFF =(byte) 0xFE;

	/**
	 * Byte 10 of the BLE settings: bit 6 enables availability confirmation and bit 7 marks the
	 * confirmation data, as the setBLEAvailabilityConfirmation* helpers do with literals.
	 */
	private static final int WFS_BLE_AVAILABILITY_OFFSET = 10;
	private static final int WFS_BLE_AVAILABILITY_CONFIRMATION_BIT_MASK = (byte) 0x0000_0040;
	private static final int WFS_BLE_AVAILABILITY_CONFIRMATION_DATA_BIT_MASK = 0x0000_0080;
	/**
	 * Byte 4 of the BLE settings, where setBLESpecificateValue always clears bit 2 and sets or
	 * clears bit 3 depending on the device type.
	 */
	private static final int WFS_BLE_AVAILABILITY_2_OFFSET = 4;
	// MTU設定要求の無効化
	private static final int WFS_BLE_AVAILABILITY_2_DISABLE_MTU_REQ_BIT_MASK = (byte) 0x0000_0008;
	// iBeacon広告の有効化
	private static final int WFS_BLE_AVAILABILITY_2_ENABLE_IBEACON_ADV_BIT_MASK = (byte) 0x0000_0004;

	/**
	 * Offsets for devices without all-features support; devices with it keep the same three fields
	 * at 11, 12 and 13 instead, chosen by getBleAutoReconnectHourOffset,
	 * getBleAutoReconnectMinuteOffset and getBleConnectingPeriodOffset.
	 */
	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_OFFSET = 17;
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_OFFSET = 18;
	private static final int WFS_BLE_CONNECTING_PERIOD_OFFSET = 19;

	/**
	 * In the hour byte a set top bit means auto reconnect is off and the low seven bits hold the
	 * hour; the minute byte is used whole.
	 */
	private static final int WFS_BLE_AUTO_RECONNECT_ENABLE_BIT_MASK = 0x0000_0080;
	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_BIT_MASK = 0x0000_007F;
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_BIT_MASK = 0x0000_00FF;

	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_ON_ALL_FEATURES_OFFSET = 11;
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_ON_ALL_FEATURES_OFFSET = 12;
	private static final int WFS_BLE_CONNECTING_PERIOD_ON_ALL_FEATURES_OFFSET = 13;
	/**
	 * Connecting period choices in minutes (3600 / 60 is 60). Devices whose
	 * isCountUpConnectingPeriodValue() is true store one more than the minute count, so 3 minutes
	 * is written as 4.
	 */
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_THREE_MINUTE = 3;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_FIVE_MINUTE = 5;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_TEN_MINUTE = 10;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_ONE_HOUR = 3600 / 60;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_ONE_AND_HALF_HOURS = 90;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_TWO_HOURS = 120;
	private static final int WFS_BLE_CONNECTING_PERIOD_BIT_MASK = 0x0000_00FF;

	/// 10秒
	public static final int WFS_BLE_ALARM_10_SECONDS = 10;
	/// 5秒
	public static final int WFS_BLE_ALARM_5_SECONDS = 5;
	/// 2秒
	public static final int WFS_BLE_ALARM_2_SECONDS = 2;
	/**
	 * The alarm alert duration sits in the high nibble of byte 3, and checkBLEAlarmValue turns any
	 * value other than 5 or 10 into 2.
	 */
	public static final int WFS_BLE_ALARM_MASK = 0xF;

	/// 利用種別
	private static final int WFS_BLEF_KINDS_OF_CONNECTION_OFFSET = 7;
	/**
	 * The connection kind is byte 7 of the BLE features value; getBLEFKindsOfConnection returns it
	 * unsigned, or 0 when the array has fewer than 8 bytes.
	 */
	private static final int WFS_BLEF_KINDS_OF_CONNECTION_BIT_MASK = 0x0000_00FF;
	/// 未定義
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN = -1;
	/// 初回接続
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_PAIRING = 0;
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME = 9;
	/// 再接続
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT = 1;
	/// 再接続(位置指示)
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_LOCATION_INDICATOR = 7;
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME = 10;
	/// 自動接続(Link Loss)
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME = 14;
	/// 自動接続(スリープ解除)
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME = 13;
	/// Find Me
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_FIND_ME = 2;
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_FIND_ME_NOT_PARTTIME = 11;
	/// 定時接続
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION = 3;
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION_NOT_PARTTIME = -3;
	/// 日時設定(GetTime)
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME = 4;
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME_NOT_PARTTIME = 12;
	/// 帰還設定
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_RETURN_SETTING = 5;
	/// 再接続(ストップウォッチ)
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_STW = 6;
	/// 位置ポイント再接続
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_LOCATION_POINT = -2;
	/// 再接続(釣果記録)
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_FISH_LOG = 17;
	/// 再接続(ミッションログ)
	public static final int WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_MISSION_LOG = 8;
	/**
	 * DST flag layout: three city code bytes from offset 0, a signed time zone at 3 and month bits
	 * from 4; every DST flag helper requires at least WFS_DF_VALUE_LENGTH (17) bytes and otherwise
	 * returns its default or changes nothing.
	 */
	public static final int WFS_DF_OFFSET_CITYCODE = 0;

	public static final int WFS_DF_OFFSET_TIMEZONE = 3;

	public static final int WFS_DF_OFFSET_DST_OF_CITY = 4;

	/**
	 * A time zone byte of 0x80 (-0x80 as a signed byte) marks the zone as unknown, and
	 * getDstFlagTimeZone then returns 0.
	 */
	public static final int WFS_DF_TIMEZONE_UNKNOWN = -0x80;

	public static final int WFS_DF_SIZE_OF_CITYCODE = 3;

	public static final int WFS_DF_VALUE_LENGTH = 0x11;

	/**
	 * 針設定コマンド
	 */
	private static final int WFS_HAND_SET_MOTOR_BIT_SHIFT = 4;
	/**
	 * Each hand set command takes four bytes: the low nibble of the first is the command ID and
	 * the high nibble the motor, followed by a three-byte little-endian counter.
	 */
	private static final int WFS_HAND_SET_MOTOR_BIT_MASK = 0x0000_00F0;
	private static final int WFS_HAND_SET_COMMAND_ID_BIT_MASK = 0x0000_000F;
	private static final int WFS_HAND_SET_A_COMMAND_BYTE_SIZE = 4;

	private static final int WFS_HAND_SET_COUNTER_FIEST_BIT_SHIFT = 0;
	private static final int WFS_HAND_SET_COUNTER_SECOND_BIT_SHIFT = 8;
	private static final int WFS_HAND_SET_COUNTER_THIRD_BIT_SHIFT = 16;
	private static final int WFS_HAND_SET_COUNTER_BIT_MASK = 0x0000_00FF;

	/**
	 * The connection interval sits little endian in bytes 5 and 6 of the BLE settings, counted in
	 * 1.25 ms units, and slave latency sits little endian in bytes 7 and 8.
	 */
	private static final int WFS_BLE_CONNECTION_INTERVAL_FIRST_OFFSET = 5;

	private static final int WFS_BLE_CONNECTION_INTERVAL_SECOND_OFFSET = 6;

	private static final int WFS_BLE_CONNECTION_INTERVAL_FIRST_BIT_SHIFT = 0;

	private static final int WFS_BLE_CONNECTION_INTERVAL_SECOND_BIT_SHIFT = BITS_PER_BYTE;

	private static final int WFS_BLE_CONNECTION_INTERVAL_BIT_MASK = 0xFF;

	/**
	 * 接続間隔の単位(1.25msec)
	 */
	private static final float WFS_BLE_CONNECTION_INTERVAL_COLLECTION = 1.25f;

	private static final int WFS_BLE_SLAVE_LATENCY_FIRST_OFFSET = 7;

	private static final int WFS_BLE_SLAVE_LATENCY_SECOND_OFFSET = 8;

	private static final int WFS_BLE_SLAVE_LATENCY_FIRST_BIT_SHIFT = 0;

	private static final int WFS_BLE_SLAVE_LATENCY_SECOND_BIT_SHIFT = BITS_PER_BYTE;

	private static final int WFS_BLE_SLAVE_LATENCY_BIT_MASK = 0xFF;
	/**
	 * The high-performance and normal profiles share a 300 ms interval and differ only in slave
	 * latency (1 against 4); the short profile uses 100 ms, and the helpers below write these
	 * numbers as literals.
	 */
	private static final int WFS_BLE_SLAVE_LATENCY_HIGH_PERFORMANCE = 0x01;
	private static final int WFS_BLE_SLAVE_LATENCY_NORMAL = 0x04;
	private static final int WFS_BLE_CONNECTION_INTERVAL_HIGH_PERFORMANCE = 300;
	private static final int WFS_BLE_CONNECTION_INTERVAL_NORMAL = 300;
	private static final int WFS_BLE_CONNECTION_INTERVAL_SHORT = 100;

    /*
     * Remote GATT service.
     *
     * for Casio Watch Features Service.
     *
     */

    private final GattClientService mGattClientService;

	/**
	 * Handler on which writeConvoyData runs its delayed steps, spacing convoy writes 100 ms apart;
	 * mGattClientService above supplies the WatchInfo cache and serves as the Context for the app
	 * ID.
	 */
	private final Handler mServiceHandler;

    // LI result
    public static final byte WFS_LI_RESULT_SUCCESS = 0;
    public static final byte WFS_LI_RESULT_FAIL_UNKNOWN = 2;
    public static final byte WFS_LI_RESULT_FAIL_NO_PRESERVED_LOCATION = 3;

    // LSRM event code define
    public static final byte WFS_LSRM_COMMAND_START_FROM_WATCH = 0;
    public static final byte WFS_LSRM_COMMAND_STOP_FROM_WATCH = 1;
    public static final byte WFS_LSRM_COMMAND_GPS_IS_AVAILABLE_FROM_APP = 3;
    public static final byte WFS_LSRM_COMMAND_GPS_IS_NOT_AVAILABLE_FROM_APP = 4;
    public static final byte WFS_LSRM_COMMAND_DISTANCE_NOTIFICATION_FROM_APP = 5;

    // ML Command
    public static final byte WFS_ML_COMMAND_NO_FUNCTION = 0;
    public static final byte WFS_ML_COMMAND_START = 1;
    public static final byte WFS_ML_COMMAND_CONTINUE = 2;
    public static final byte WFS_ML_COMMAND_STOP = 3;

    // ST Command
    public static final byte WFS_ST_COMMAND_REQUEST_FROM_WATCH_AUTO = 0x00;
    public static final byte WFS_ST_COMMAND_REQUEST_FROM_APP_AUTO = 0x01;
    public static final byte WFS_ST_COMMAND_REQUEST_FROM_APP_USER = 0x02;

    // SDM Command
    public static final byte WFS_SDM_COMMAND_NOT_FINISH = 0x00;
    public static final byte WFS_SDM_COMMAND_FINISH = 0x01;
    public static final byte WFS_SDM_COMMAND_SEND_REQUEST_WRITE_LLS_AL = 0x02;

    /**
     * Write type of the convoy characteristic saved by writeEnabledCasioConvoyNotification and put
     * back in onDescriptorWrite; -1 means no type is waiting to be restored.
     */
    private int mConvoyWriteType = -1;
    private static final int WFS_STW_DISTANCE_ONES_FIRST_DECIMAL_OFFSET = 1;
    private static final int WFS_STW_DISTANCE_SECOND_THIRD_DECIMAL_OFFSET = 0;
    private static final int WFS_STW_DISTANCE_HUNDREDS_TENS_OFFSET = 2;

    // TMR notification
    public static final int WFS_TMR_HOUR_OFFSET = 0;
    public static final int WFS_TMR_MINUTE_OFFSET = 1;
    public static final int WFS_TMR_SECOND_OFFSET = 2;
    public static final int WFS_TMR_STATE_OFFSET = 6;

    // TMR Command
    public static final byte WFS_TMR_STATE_RESET_TMR1 = (byte) 0xFC;
    // tide unit
    public static final byte WFS_TD_UNIT_TIDE_SETTINGS = 0x02;

    // Notification Manager Command
    public static final byte WFS_NM_COMMAND_START_BY_USER = 0x00;
    public static final byte WFS_NM_COMMAND_START_BY_WAKING_UP = 0x01;
    public static final byte WFS_NM_COMMAND_START_BY_RECEIVING_RESTARTED = 0x02;
    public static final byte WFS_NM_COMMAND_STOP_BY_SET_OFF = 0x20;
    public static final byte WFS_NM_COMMAND_PAUSE_BY_DATA_TRANSFER = 0x10;
    public static final byte WFS_NM_COMMAND_PAUSE_BY_SETTING_OPERATION = 0x11;
    public static final byte WFS_NM_COMMAND_PAUSE_BY_ACTIVITY_MODE = 0x12;
    public static final byte WFS_NM_COMMAND_READ_SETTINGS = 0x30;
    public static final byte WFS_NM_COMMAND_CHANGE_SETTINGS_BY_CHANGED_LANGUAGE = 0x31;
    public static final byte WFS_NM_COMMAND_CHANGE_SETTINGS_BY_CHANGED_NOTIFICATION_PERIOD = 0x32;

    /**
     * Registered listeners in insertion order; the CopyOnWriteArrayList lets addListener and
     * removeListener run while another thread or a callback is iterating.
     */
    private final List<RemoteWatchFeatureServiceListenerBase> mListeners =
            new CopyOnWriteArrayList<>();

    /**
     * Binds the base class to the watch features service UUID; the gatt client service and handler
     * are kept for the WatchInfo cache, the app ID and the delayed convoy writes.
     */
    public RemoteCasioWatchFeaturesService(final BluetoothGattWrapper gatt, final CasioLibUtil.DeviceType deviceType,
                                           final GattClientService gattClientService, final Handler serviceHandler) {
        super(gatt, deviceType, GattUuid.CASIO_WATCH_FEATURES_SERVICE);

        this.mGattClientService = gattClientService;
        this.mServiceHandler = serviceHandler;
    }

    /**
     * Routes a finished write to the notify method for its characteristic and returns true once a
     * branch matches; callbacks for another service or for a characteristic not listed here return
     * false. A few branches pass writtenData on because their listeners report a field taken from
     * the written bytes.
     */
    @Override
    protected boolean onCharacteristicWrite(final GattUuid serviceUuid, final GattUuid characteristicUuid,
                                            final int status, final byte[] writtenData) {
        if (serviceUuid != GattUuid.CASIO_WATCH_FEATURES_SERVICE) { return false; }

        // The flag is true here because the write completed; the write methods pass false only
        // when the request could not be issued.
        if (characteristicUuid == GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER) {
            notifyOnWriteWfsDestinationOfKeyCommander(status, true);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DST_FLAG) {
            notifyOnWriteWfsDstFlag(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_BLE) {
            notifyOnWriteWfsSettingForBLE(status, true);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_ALM) {
            notifyOnWriteWfsSettingForALM(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_TMR) {
            notifyOnWriteWfsSettingForTMR(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_BASIC) {
            notifyOnWriteWfsSettingForBasic(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_HAND_SET) {
            notifyOnWriteWfsSettingForHandSet(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_STW) {
            notifyOnWriteWfsSettingForSTW(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DATA_REQUEST_SP) {
            notifyOnWriteWfsDataRequestSP(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CONVOY) {
            notifyOnWriteWfsConvoy(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DST_WATCH_STATE) {
            notifyOnWriteWfsDstWatchState(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DST_SETTING) {
            notifyOnWriteWfsDstSetting(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CITY_NAME) {
            // City name listeners get only the first written byte, extracted by
            // notifyOnWriteWfsCityName.
            notifyOnWriteWfsCityName(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_VERSION_INFORMATION) {
            notifyOnWriteWfsVersionInformation(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DST_TRANSACTION) {
            notifyOnWriteWfsDstTransaction(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_APP_INFORMATION) {
            notifyOnWriteWfsAppInformation(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_WATCH_NAME) {
            notifyOnWriteWfsWatchName(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_READ_REQUEST_FOR_ALL_FEATURES) {
            notifyOnWriteWfsReadRequestForAllFeatures(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_ALL_FEATURES) {
            // The written value goes on so notifyOnWriteWfsAllFeatures can strip its command byte
            // and hand listeners the data part.
            notifyOnWriteWfsAllFeatures(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_MULTIPLE_READ_REQUEST_FOR_ALL_FEATURES) {
            notifyOnWriteWfsMultipleReadRequestForAllFeatures(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_MULTIPLE_ALL_FEATURES) {
            notifyOnWriteWfsMultipleAllFeatures(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_LOCATION_AND_RADIO_INFORMATION) {
            notifyOnWriteWfsLocationAndRadioInformation(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_LEAP_SECOND_INFORMATION) {
            notifyOnWriteWfsLeapSecondInformation(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME) {
            notifyOnWriteWfsSettingForSTWTargetTime(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR) {
            notifyOnWriteWfsSettingForProgramTMR(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER) {
            notifyOnWriteWfsSettingForSTWConnectionParameter(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_EXERCISE) {
            notifyOnWriteWfsSettingForExercise(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_TIDE_DATA) {
            // Tide data listeners get a segment number worked out from the written bytes rather
            // than the bytes themselves.
            notifyOnWriteWfsTideData(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_SENSOR) {
            notifyOnWriteWfsSettingForSensor(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_REMINDER_NAME) {
            notifyOnWriteWfsReminderName(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_REMINDER) {
            notifyOnWriteWfsSettingForReminder(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_COUNT_DOWN_ALARM_NAME) {
            notifyOnWriteWfsCountDownAlarmName(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_COUNT_DOWN_ALARM) {
            notifyOnWriteWfsSettingForCountDownAlarm(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_STW_TARGET_LAST_TIME) {
            notifyOnWriteWfsSettingForSTWTargetLastTime(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_LOCATION_INDICATOR) {
            notifyOnWriteWfsLocationIndicator(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CORRECT_SENSOR) {
            notifyOnWriteWfsCorrectSensor(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_MISSION_LOG) {
            notifyOnWriteWfsMissionLog(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE) {
            notifyOnWriteWfsSettingForModeCustomize(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CURRENT_TIME_MANAGER) {
            notifyOnWriteWfsCurrentTimeManager(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CONNECTION_PARAMETER_MANAGER) {
            notifyOnWriteWfsConnectionParameterManager(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_ADVERTISE_PARAMETER_MANAGER) {
            notifyOnWriteWfsAdvertiseParameterManager(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_SCHEDULE_TIMER) {
            notifyOnWriteWfsSettingForScheduleTimer(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_NOTIFICATION_MANAGER) {
            notifyOnWriteWfsNotificationManager(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_NOTIFICATION) {
            notifyOnWriteWfsNotification(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE) {
            notifyOnWriteWfsSettingForRunModeFace(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT) {
            notifyOnWriteWfsSettingForCustomAlert(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT) {
            notifyOnWriteWfsSettingForRunMeasurement(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR) {
            notifyOnWriteWfsSettingForHeartRateMonitor(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD) {
            notifyOnWriteWfsSettingForNotificationMethod(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_TARGET_VALUE) {
            notifyOnWriteWfsSettingForTargetValue(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_TIMER_NAME) {
            notifyOnWriteWfsTimerName(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_USER_PROFILE) {
            notifyOnWriteWfsSettingForUserProfile(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT) {
            notifyOnWriteWfsSettingForMarkingNaviPoint(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_LOCATION_SERVICE_FOR_RUN_MODE) {
            notifyOnWriteLocationServiceForRunMode(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_CONNECTION_CHECK) {
            notifyOnWriteWfsConnectionCheck(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2) {
            notifyOnWriteWfsSettingForModeCustomize2(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_FISH) {
            notifyOnWriteWfsSettingForFish(status);
            return true;
        }

        return false;
    }


    /**
     * Same routing for completed reads. Several branches decode before notifying: the key
     * commander value becomes a String, the stopwatch settings an int distance, the app
     * information a flag and the watch name a String with zero bytes removed.
     */
    @Override
    protected boolean onCharacteristicRead(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, int status, byte[] value) {
        if (serviceUuid == BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE) {
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER) {
                // A null value stays null instead of being decoded, so listeners can tell it apart
                // from an empty string.
                final String address = value == null ? null : CasioLibUtil.toString(value);
                notifyOnReadWfsDestinationOfKeyCommander(status, address, true);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DST_FLAG) {
                notifyOnReadWfsDstFlag(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_BLE_FEATURES) {
                notifyOnReadWfsBLEFeatures(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_BLE) {
                notifyOnReadWfsSettingForBLE(status, value, true);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_ALM) {
                notifyOnReadWfsSettingForALM(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_TMR) {
                notifyOnReadWfsSettingForTMR(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_BASIC) {
                notifyOnReadWfsSettingForBasic(status, value);
                return true;
            }
            // Stopwatch settings go through onReadWfsSettingForSTW, which turns the BCD bytes into
            // an int distance before notifying.
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_STW) {
                onReadWfsSettingForSTW(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DST_WATCH_STATE) {
                notifyOnReadWfsDstWatchState(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DST_SETTING) {
                notifyOnReadWfsDstSetting(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CITY_NAME) {
                notifyOnReadWfsCityName(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_VERSION_INFORMATION) {
                notifyOnReadWfsVersionInformation(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_APP_INFORMATION) {
                onReadWfsAppInformation(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_WATCH_NAME) {
                onReadWfsWatchName(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_MODULE_ID) {
                notifyOnReadWfsModuleId(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_KISYU_DATA_INFORMATION) {
                notifyOnReadWfsKisyuDataInformation(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_WATCH_CONDITION) {
                notifyOnReadWfsWatchCondition(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_LOCATION_AND_RADIO_INFORMATION) {
                notifyOnReadWfsLocationAndRadioInformation(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME) {
                notifyOnReadWfsSettingForSTWTargetTime(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR) {
                notifyOnReadWfsSettingForProgramTMR(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER) {
                notifyOnReadWfsSettingForSTWConnectionParameter(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_STW_CONTROL) {
                notifyOnReadWfsSTWControl(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_EXERCISE) {
                notifyOnReadWfsSettingForExercise(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_TIDE_DATA) {
                notifyOnReadWfsTideData(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_SENSOR) {
                notifyOnReadWfsSettingForSensor(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_REMINDER_NAME) {
                notifyOnReadWfsReminderName(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_REMINDER) {
                notifyOnReadWfsSettingForReminder(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_COUNT_DOWN_ALARM_NAME) {
                notifyOnReadWfsCountDownAlarmName(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_COUNT_DOWN_ALARM) {
                notifyOnReadWfsSettingForCountDownAlarm(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_LAST_TIME) {
                notifyOnReadWfsSettingForSTWTargetLastTime(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_LOCATION_INDICATOR) {
                notifyOnReadWfsLocationIndicator(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CORRECT_SENSOR) {
                notifyOnReadWfsCorrectSensor(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_MISSION_LOG) {
                notifyOnReadWfsMissionLog(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE) {
                notifyOnReadWfsSettingForModeCustomize(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CURRENT_TIME_MANAGER) {
                notifyOnReadWfsCurrentTimeManager(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CONNECTION_PARAMETER_MANAGER) {
                notifyOnReadWfsConnectionParameterManager(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_ADVERTISE_PARAMETER_MANAGER) {
                notifyOnReadWfsAdvertiseParameterManager(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_NOTIFICATION_MANAGER) {
                notifyOnReadWfsNotificationManager(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE) {
                notifyOnReadWfsSettingForRunModeFace(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT) {
                notifyOnReadWfsSettingForCustomAlert(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT) {
                notifyOnReadWfsSettingForRunMeasurement(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR) {
                notifyOnReadWfsSettingForHeartRateMonitor(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD) {
                notifyOnReadWfsSettingForNotificationMethod(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_TARGET_VALUE) {
                notifyOnReadWfsSettingForTargetValue(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_TIMER_NAME) {
                notifyOnReadWfsTimerName(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_USER_PROFILE) {
                notifyOnReadWfsSettingForUserProfile(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT) {
                notifyOnReadWfsSettingForMarkingNaviPoint(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2) {
                notifyOnReadWfsSettingForModeCustomize2(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_FISH) {
                notifyOnReadWfsSettingForFish(status, value);
                return true;
            }
        }
        return false;
    }

    /**
     * Routes notifications and indications pushed by the watch; each branch forwards the raw value
     * or a field decoded from it, and characteristics not listed here return false.
     */
    @Override
    protected boolean onCharacteristicChanged(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, byte[] value) {
        if (serviceUuid == BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE) {
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER) {
                final String address = value == null ? null : CasioLibUtil.toString(value);
                notifyOnChangedDestinationOfKeyCommander(address);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_BLE) {
                onCasioSettingForBLEChanged(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_HAND_SET) {
                onCasioSettingForHandSetChanged(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DATA_REQUEST_SP) {
                onCasioDataRequestSPChanged(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CONVOY) {
                notifyOnChangedWfsConvoy(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_ALL_FEATURES) {
                notifyOnChangedWfsAllFeatures(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_MULTIPLE_ALL_FEATURES) {
                notifyOnChangedWfsMultipleAllFeatures(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_WATCH_CONDITION) {
                notifyOnChangedWatchCondition(value);
                return false;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_STW_CONTROL) {
                // When CasioLibUtil.isPreAlphaApplication is true the decoded command is also
                // shown as a message with ID 998; listeners are notified in both cases.
                if (CasioLibUtil.isPreAlphaApplication(mGattClientService)) {
                    final int command = getSTWControlCommand(value);
                    CasioLibUtil.notifyMessage(mGattClientService, "STW Control Command: " + command, 998);
                }
                notifyOnChangedSTWControl(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_LOCATION_INDICATOR) {
                notifyOnChangedWfsLocationIndicator(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_CORRECT_SENSOR) {
                notifyOnChangedWfsCorrectSensor(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_CURRENT_TIME_MANAGER) {
                notifyOnChangedWfsCurrentTimeManager(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_SCHEDULE_TIMER) {
                notifyOnChangedWfsSettingForScheduleTimer(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_NOTIFICATION_MANAGER) {
                notifyOnChangedWfsNotificationManager(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SERVICE_DISCOVERY_MANAGER) {
                notifyOnChangedWfsServiceDiscoveryManager(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_LOCATION_SERVICE_FOR_RUN_MODE) {
                notifyOnChangedWfsLocationServiceForRunMode(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_CONNECTION_CHECK) {
                notifyOnChangedWfsConnectionCheck(value);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles results of CCC descriptor writes. Most branches also check that the descriptor is
     * the CCC, while the Data Request SP and Convoy branches accept any descriptor of their
     * characteristic.
     */
    @Override
    protected boolean onDescriptorWrite(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, BleConstants.GattUuid descriptorUuid, int status) {
        if (serviceUuid == BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE) {
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    notifyOnWriteDestinationOfKeyCommanderCcc(status, true);
                    return true;
                }
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_BLE) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    notifyOnWriteWfsSettingForBLECcc(status, true);
                    return true;
                }
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_HAND_SET) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    notifyOnWriteWfsSettingForHandSetCcc(status, true);
                    return true;
                }
            }
            // Data Request SP serves both the indication and the notification enabler, and both
            // report here with the status alone.
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DATA_REQUEST_SP) {
                notifyOnWriteWfsDataRequestSPCcc(status);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CONVOY) {
                // writeEnabledCasioConvoyNotification forced the default write type before its
                // descriptor write; the saved type goes back onto the characteristic here and the
                // marker returns to -1, so the restore happens once per enable call.
                if (mConvoyWriteType != -1) {
                    final BluetoothGattService service = getService(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE);
                    if (service != null) {
                        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleConstants.GattUuid.CASIO_CONVOY.getUuid());
                        if (characteristic != null) {
                            characteristic.setWriteType(mConvoyWriteType);
                        }
                    }
                    mConvoyWriteType = -1;
                }
                notifyOnWriteWfsConvoyCcc(status);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_ALL_FEATURES) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    notifyOnWriteWfsAllFeaturesCcc(status);
                    return true;
                }
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_MULTIPLE_ALL_FEATURES) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    notifyOnWriteWfsMultipleAllFeaturesCcc(status);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Duplicates are allowed, so a listener added twice hears every event twice until it is
     * removed twice.
     */
    public void addListener(RemoteWatchFeatureServiceListenerBase listener) {
        mListeners.add(listener);
    }

    /**
     * Removes the first matching registration; it may be called from inside a callback, since
     * notify methods loop over a copy and the removal takes effect from the next event.
     */
    public void removeListener(RemoteWatchFeatureServiceListenerBase listener) {
        mListeners.remove(listener);
    }

    private void notifyOnWriteWfsDestinationOfKeyCommander(int status, boolean isCccInRemote) {
        // Copying the list before the loop fixes the set of listeners for this event; listeners
        // added or removed during a callback take effect from the next one.
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteDestinationOfKeyCommander(status, isCccInRemote);
        }
    }

    /**
     * Called from onCharacteristicRead with the decoded address and true, or from
     * readCasioDestinationOfKeyCommander with status 6, a null address and false.
     */
    private void notifyOnReadWfsDestinationOfKeyCommander(int status, String address, boolean isCccInRemote) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadDestinationOfKeyCommander(status, address, isCccInRemote);
        }
    }

    /**
     * Reached from onDescriptorWrite with true, or from
     * writeEnabledCasioDestinationOfKeyCommanderIndication with status 6 and false when the
     * descriptor write could not be issued.
     */
    private void notifyOnWriteDestinationOfKeyCommanderCcc(int status, boolean enable) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteDestinationOfKeyCommanderCcc(status, enable);
        }
    }

    /**
     * The address is the notified bytes decoded by CasioLibUtil.toString, or null when the
     * notification carried a null value.
     */
    private void notifyOnChangedDestinationOfKeyCommander(String address) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onChangedDestinationOfKeyCommander(address);
        }
    }

    /**
     * Reports both writes the watch acknowledged, through onCharacteristicWrite, and
     * writeCasioDstFlag calls that could not be issued (status 6).
     */
    private void notifyOnWriteWfsDstFlag(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteDstFlag(status);
        }
    }

    /**
     * A failed readCasioDstFlag gives listeners status 6 with an empty array rather than null.
     */
    private void notifyOnReadWfsDstFlag(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadDstFlag(status, value);
        }
    }

    /**
     * readCasioBLEFeatures also passes an empty array on failure; with a successful value,
     * getBLEFKindsOfConnection can pick out byte 7.
     */
    private void notifyOnReadWfsBLEFeatures(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadBLEFeatures(status, value);
        }
    }

    /**
     * The flag is true for acknowledged writes and false when writeCasioSettingForBLE or
     * writeCasioSettingForBLEForDisconnect could not issue the write.
     */
    private void notifyOnWriteWfsSettingForBLE(int status, boolean isCccInRemote) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForBLE(status, isCccInRemote);
        }
    }

    /**
     * A read that could not start arrives as status 6, an empty array and false.
     */
    private void notifyOnReadWfsSettingForBLE(int status, byte[] value, boolean isCccInRemote) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadSettingForBLE(status, value, isCccInRemote);
        }
    }

    /**
     * The flag is true when the descriptor write completed and false on the local failure path of
     * writeEnabledCasioSettingForBLEIndication.
     */
    private void notifyOnWriteWfsSettingForBLECcc(int status, boolean enable) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteWfsSettingForBLECcc(status, enable);
        }
    }

    /**
     * Used only by onCasioSettingForBLEChanged, which logs the value before calling it.
     */
    private void notifyOnChangedSettingForBLE(byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onChangedSettingForBLE(value);
        }
    }

    /**
     * In two-part alarm mode each issued part gets its own write callback, so one
     * writeCasioSettingForALM call can reach listeners twice.
     */
    private void notifyOnWriteWfsSettingForALM(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForALM(status);
        }
    }

    /**
     * In two-part mode the first and second alarm groups arrive as separate calls, in the order
     * they were read.
     */
    private void notifyOnReadWfsSettingForALM(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadSettingForALM(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForTMR(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForTMR(status);
        }
    }

    private void notifyOnReadWfsSettingForTMR(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadSettingForTMR(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForBasic(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForBasic(status);
        }
    }

    private void notifyOnReadWfsSettingForBasic(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadSettingForBasic(status, value);
        }
    }

    /**
     * The status is 0 on the failure path for all-features devices and 6 otherwise, as chosen in
     * writeEnabledCasioSettingForHandSetIndication.
     */
    private void notifyOnWriteWfsSettingForHandSetCcc(int status, boolean isSucceeded) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteWfsSettingForHandSetCcc(status, isSucceeded);
        }
    }

    /**
     * Each listener gets the parsed command list first and then the raw bytes, through the two
     * overloads of onChangedWfsSettingForHandSet, before the next listener is called.
     */
    private void notifyOnChangedWfsSettingForHandSet(List<HandSetCommand> value, byte[] rawValue) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onChangedWfsSettingForHandSet(value);
            listener.onChangedWfsSettingForHandSet(rawValue);
        }
    }

    private void notifyOnWriteWfsSettingForHandSet(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForHandSet(status);
        }
    }

    /*
     * This class accesses Watch Features Service. 
     *
     */

    private void notifyOnWriteWfsSettingForSTW(int status) {
        // Loops over a fresh copy of the listener list like the methods above, written as a single
        // expression.
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSTW(status);
        }
    }

    /**
     * The int is the distance decoded by getWfsSettingForSTWDistance, or -1 when
     * readCasioSettingForSTW could not start the read.
     */
    private void notifyOnReadWfsSettingForSTW(int status, int value) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSTW(status, value);
        }
    }

    private void notifyOnWriteWfsDataRequestSPCcc(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDataRequestSPCcc(status);
        }
    }

    /**
     * The four values are the result code, feature index, request size and status information
     * parsed by onCasioDataRequestSPChanged, in that order.
     */
    private void notifyOnChangedWfsDataRequestSP(byte convoyId, byte convoyIndex0,
                                                 int convoyIndex1, int value) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedDataRequestSP(convoyId, convoyIndex0, convoyIndex1, value);
        }
    }

    /**
     * writeConvoyData's temporary listener advances or ends its transfer on this callback, so
     * every Data Request SP write result reaches it while it is registered.
     */
    private void notifyOnWriteWfsDataRequestSP(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDataRequestSP(status);
        }
    }

    /**
     * Sent after writeEnabledCasioConvoyNotification's descriptor write, once onDescriptorWrite
     * has restored the saved write type.
     */
    private void notifyOnWriteWfsConvoyCcc(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteConvoyCcc(status);
        }
    }

    private void notifyOnChangedWfsConvoy(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedConvoy(data);
        }
    }

    /**
     * writeConvoyData schedules its next convoy item, or the end request, from this callback.
     */
    private void notifyOnWriteWfsConvoy(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteConvoy(status);
        }
    }

    private void notifyOnWriteWfsDstWatchState(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDstWatchState(status);
        }
    }

    private void notifyOnReadWfsDstWatchState(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadDstWatchState(status, data);
        }
    }

    private void notifyOnWriteWfsDstSetting(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDstSetting(status);
        }
    }

    private void notifyOnReadWfsDstSetting(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadDstSetting(status, data);
        }
    }

    /**
     * Uses the first byte of the written value, or -1 for a null or empty value;
     * writeCasioCityName's failure path passes the value it tried to write, so that byte still
     * arrives.
     */
    private void notifyOnWriteWfsCityName(int status, byte[] data) {
        byte cityNameSettingInfo = (byte) -1;
        if (data != null && data.length >= 1) {
            cityNameSettingInfo = data[0];
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteCityName(status, cityNameSettingInfo);
        }
    }

    /**
     * readCasioCityName's failure path passes the requested unit as a one-byte array, so listeners
     * can tell which unit failed.
     */
    private void notifyOnReadWfsCityName(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadCityName(status, data);
        }
    }

    private void notifyOnWriteWfsVersionInformation(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteVersionInformation(status);
        }
    }

    /**
     * A successful read (status 0 and non-null data) goes into the WatchInfo display cache and is
     * saved through updateWatchInfo before any listener runs, so listeners can already read the
     * cached value.
     */
    private void notifyOnReadWfsVersionInformation(int status, byte[] data) {
        if (status == 0 && data != null) {
            //cache the value for display
            WatchInfo watchInfo = mGattClientService.getWatchInfo(getDevice());
            watchInfo.getRemoteValueCacheForDisplay().put(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                    BleConstants.GattUuid.CASIO_VERSION_INFORMATION, data);
            mGattClientService.updateWatchInfo(watchInfo);
        }
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadVersionInformation(status, data);
        }
    }

    private void notifyOnWriteWfsDstTransaction(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDstTransaction(status);
        }
    }

    /**
     * Listeners get only the boolean computed by onReadWfsAppInformation, or false when
     * readCasioAppInformation could not start the read.
     */
    private void notifyOnReadWfsAppInformation(int status, boolean data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadAppInformation(status, data);
        }
    }

    private void notifyOnWriteWfsAppInformation(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteAppInformation(status);
        }
    }

    private void notifyOnWriteWfsWatchName(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteWatchName(status);
        }
    }

    /**
     * The name is null when readCasioWatchName could not issue the read, and the decoded String
     * otherwise.
     */
    private void notifyOnReadWfsWatchName(int status, String data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadWatchName(status, data);
        }
    }

    private void notifyOnWriteWfsReadRequestForAllFeatures(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteReadRequestForAllFeatures(status);
        }
    }

    private void notifyOnWriteWfsAllFeaturesCcc(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteAllFeaturesCcc(status);
        }
    }

    /**
     * Splits a notification into its first byte, the ID, and the rest as payload: {0x05, a, b}
     * becomes ID 5 with {a, b}. A null or empty value gives ID -1 and an empty payload.
     */
    private void notifyOnChangedWfsAllFeatures(byte[] data) {
        byte allFeaturesId = (byte) -1;
        byte[] value = new byte[0];
        if (data != null && data.length > 0) {
            allFeaturesId = data[0];
            value = Arrays.copyOfRange(data, 1, data.length);
        }
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedAllFeatures(allFeaturesId, value);
        }
    }

    /**
     * Strips the command byte that writeAllFeatures put first; the null value sent by
     * writeAllFeatures's failure path reaches listeners as an empty array.
     */
    private void notifyOnWriteWfsAllFeatures(int status, byte[] data) {
        byte[] value = new byte[0];
        if (data != null && data.length > 0) {
            value = Arrays.copyOfRange(data, 1, data.length);
        }
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteAllFeatures(status, value);
        }
    }

    private void notifyOnWriteWfsMultipleReadRequestForAllFeatures(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteMultipleReadRequestForAllFeatures(status);
        }
    }

    private void notifyOnWriteWfsMultipleAllFeaturesCcc(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteMultipleAllFeaturesCcc(status);
        }
    }

    /**
     * The multiple-features notification is passed on whole, unlike the single all-features
     * notification, whose first byte is split off.
     */
    private void notifyOnChangedWfsMultipleAllFeatures(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedMultipleAllFeatures(data);
        }
    }

    /**
     * Completed writes pass the written bytes on; writeMultipleAllFeatures's failure path passes
     * null.
     */
    private void notifyOnWriteWfsMultipleAllFeatures(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteMultipleAllFeatures(status, data);
        }
    }

    private void notifyOnWriteWfsLocationAndRadioInformation(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteLocationAndRadioInformation(status);
        }
    }

    /**
     * readLocationAndRadioInformation's failure path passes the requested command as a one-byte
     * array.
     */
    private void notifyOnReadWfsLocationAndRadioInformation(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadLocationAndRadioInformation(status, data);
        }
    }

    private void notifyOnWriteWfsLeapSecondInformation(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteLeapSecondInformation(status);
        }
    }

    /**
     * Same caching rule as the version information: status 0 with data stores the module ID in the
     * display cache before listeners run.
     */
    private void notifyOnReadWfsModuleId(int status, byte[] data) {
        if (status == 0 && data != null) {
            //cache the value for display
            WatchInfo watchInfo = mGattClientService.getWatchInfo(getDevice());
            watchInfo.getRemoteValueCacheForDisplay().put(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                    BleConstants.GattUuid.CASIO_MODULE_ID, data);
            mGattClientService.updateWatchInfo(watchInfo);
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadModuleId(status, data);
        }
    }

    private void notifyOnReadWfsKisyuDataInformation(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadKisyuDataInformation(status, data);
        }
    }

    private void notifyOnReadWfsWatchCondition(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadWatchCondition(status, data);
        }
    }

    private void notifyOnChangedWatchCondition(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedWatchCondition(data);
        }
    }

    private void notifyOnWriteWfsSettingForSTWTargetTime(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSTWTargetTime(status);
        }
    }

    private void notifyOnReadWfsSettingForSTWTargetTime(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSTWTargetTime(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForProgramTMR(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForProgramTMR(status);
        }
    }

    private void notifyOnReadWfsSettingForProgramTMR(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForProgramTMR(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForSTWConnectionParameter(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSTWConnectionParameter(status);
        }
    }

    private void notifyOnReadWfsSettingForSTWConnectionParameter(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSTWConnectionParameter(status, data);
        }
    }

    private void notifyOnReadWfsSTWControl(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSTWControl(status, data);
        }
    }

    private void notifyOnChangedSTWControl(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedSTWControl(data);
        }
    }

    private void notifyOnWriteWfsSettingForExercise(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForExercise(status);
        }
    }

    private void notifyOnReadWfsSettingForExercise(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForExercise(status, data);
        }
    }

    /**
     * Failure paths in this class pass {0x00} or {unit}, so listeners see segment 0 or the unit
     * that was being written.
     */
    private void notifyOnWriteWfsTideData(int status, byte[] data) {
        // 20 bytes or more carry no segment number; it is reported as 0
        byte segmentNumber = 0;
        if (data != null && data.length >= 1) {
            if (data.length < 20) {
                segmentNumber = data[0];
            }
        } else {
            segmentNumber = (byte) -1;
        }
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteTideData(status, segmentNumber);
        }
    }

    /**
     * A failed readCasioTideData(byte) passes {unit}; for unit 3 the segment is 3 and, after the
     * strip below, the data is empty, while a read of 20 bytes or more keeps segment 0 and its
     * data whole.
     */
    private void notifyOnReadWfsTideData(int status, byte[] data) {
        // 20 bytes or more carry no segment number; it is reported as 0
        byte segmentNumber = 0;
        if (data != null && data.length >= 1) {
            if (data.length < 20) {
                segmentNumber = data[0];
            }
        } else {
            segmentNumber = (byte) -1;
        }

        // -1 means no bytes were received, and listeners then get an empty array instead of null.
        if (segmentNumber == (byte) -1) {
            data = new byte[0];
        } else if (segmentNumber != 0x00) {
            // A nonzero segment number comes only from the 1-to-19-byte branch, so data is
            // non-null and holds at least one byte here, and payload's length is never negative. The
            // segment byte is stripped: {0x03, a, b} reaches listeners as segment 3 with data {a,
            // b}. When the first byte is 0x00, data is passed on unchanged, leading zero included.
            byte[] payload = new byte[data.length - 1];
            System.arraycopy(data, 1, payload, 0, payload.length);
            data = payload;
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadTideData(status, segmentNumber, data);
        }
    }

    private void notifyOnWriteWfsSettingForSensor(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSensor(status);
        }
    }

    private void notifyOnReadWfsSettingForSensor(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSensor(status, data);
        }
    }

    private void notifyOnWriteWfsReminderName(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteReminderName(status);
        }
    }

    private void notifyOnReadWfsReminderName(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadReminderName(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForReminder(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForReminder(status);
        }
    }

    private void notifyOnReadWfsSettingForReminder(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForReminder(status, data);
        }
    }

    private void notifyOnWriteWfsCountDownAlarmName(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteCountDownAlarmName(status);
        }
    }

    private void notifyOnReadWfsCountDownAlarmName(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadCountDownAlarmName(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForCountDownAlarm(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForCountDownAlarm(status);
        }
    }

    private void notifyOnReadWfsSettingForCountDownAlarm(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForCountDownAlarm(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForSTWTargetLastTime(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSTWTargetLastTime(status);
        }
    }

    private void notifyOnReadWfsSettingForSTWTargetLastTime(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSTWTargetLastTime(status, data);
        }
    }

    private void notifyOnWriteWfsLocationIndicator(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteLocationIndicator(status);
        }
    }

    /**
     * Listeners get the first byte as 0 to 255, or -1 when there is none, as on
     * readCasioLocationIndicator's failure path, which passes null.
     */
    private void notifyOnReadWfsLocationIndicator(int status, byte[] data) {
        int locationIndicator = -1;
        if (data != null && data.length > 0) {
            locationIndicator = (int) data[0] & 0xFF;
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadLocationIndicator(status, locationIndicator);
        }
    }

    /**
     * Same decoding for pushed changes: first byte unsigned, -1 when the notification is null or
     * empty.
     */
    private void notifyOnChangedWfsLocationIndicator(byte[] data) {
        int locationIndicator = -1;
        if (data != null && data.length > 0) {
            locationIndicator = (int) data[0] & 0xFF;
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedLocationIndicator(locationIndicator);
        }
    }

    /**
     * Completed writes pass the written bytes on; writeCasioCorrectSensor's failure path passes
     * null.
     */
    private void notifyOnWriteWfsCorrectSensor(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteCorrectSensor(status, data);
        }
    }

    private void notifyOnReadWfsCorrectSensor(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadCorrectSensor(status, data);
        }
    }

    private void notifyOnChangedWfsCorrectSensor(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedCorrectSensor(data);
        }
    }


    private void notifyOnWriteWfsMissionLog(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteMissionLog(status);
        }
    }

    private void notifyOnReadWfsMissionLog(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadMissionLog(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForModeCustomize(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForModeCustomize(status);
        }
    }

    private void notifyOnReadWfsSettingForModeCustomize(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForModeCustomize(status, value);
        }
    }

    private void notifyOnWriteWfsCurrentTimeManager(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteCurrentTimeManager(status);
        }
    }

    /**
     * Reports the first byte as a signed value, so a byte of 0xFF and a missing value both arrive
     * as -1.
     */
    private void notifyOnReadWfsCurrentTimeManager(int status, byte[] value) {
        byte casioTimeZone = -1;
        if (value != null && value.length > 0) {
            casioTimeZone = value[0];
        }
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadCurrentTimeManager(status, casioTimeZone);
        }
    }

    private void notifyOnChangedWfsCurrentTimeManager(byte[] value) {
        byte casioTimeZone = -1;
        if (value != null && value.length > 0) {
            casioTimeZone = value[0];
        }
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onChangedCurrentTimeManager(casioTimeZone);
        }
    }

    private void notifyOnWriteWfsConnectionParameterManager(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteConnectionParameterManager(status);
        }
    }

    private void notifyOnReadWfsConnectionParameterManager(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadConnectionParameterManager(status, value);
        }
    }

    private void notifyOnWriteWfsAdvertiseParameterManager(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteAdvertiseParameterManager(status);
        }
    }

    private void notifyOnReadWfsAdvertiseParameterManager(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadAdvertiseParameterManager(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForScheduleTimer(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForScheduleTimer(status);
        }
    }

    private void notifyOnChangedWfsSettingForScheduleTimer(byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onChangedSettingForScheduleTimer(value);
        }
    }

    private void notifyOnWriteWfsNotificationManager(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteNotificationManager(status);
        }
    }

    private void notifyOnReadWfsNotificationManager(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadNotificationManager(status, value);
        }
    }

    private void notifyOnChangedWfsNotificationManager(byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onChangedNotificationManager(value);
        }
    }

    private void notifyOnWriteWfsNotification(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteNotification(status);
        }
    }

    private void notifyOnWriteWfsSettingForRunModeFace(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForRunModeFace(status);
        }
    }

    private void notifyOnReadWfsSettingForRunModeFace(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForRunModeFace(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForCustomAlert(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForCustomAlert(status);
        }
    }

    private void notifyOnReadWfsSettingForCustomAlert(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForCustomAlert(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForRunMeasurement(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForRunMeasurement(status);
        }
    }

    private void notifyOnReadWfsSettingForRunMeasurement(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForRunMeasurement(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForHeartRateMonitor(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForHeartRateMonitor(status);
        }
    }

    private void notifyOnReadWfsSettingForHeartRateMonitor(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForHeartRateMonitor(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForNotificationMethod(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForNotificationMethod(status);
        }
    }

    private void notifyOnReadWfsSettingForNotificationMethod(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForNotificationMethod(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForTargetValue(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForTargetValue(status);
        }
    }

    private void notifyOnReadWfsSettingForTargetValue(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForTargetValue(status, value);
        }
    }

    private void notifyOnWriteWfsTimerName(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteTimerName(status);
        }
    }

    private void notifyOnReadWfsTimerName(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadTimerName(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForUserProfile(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForUserProfile(status);
        }
    }

    private void notifyOnReadWfsSettingForUserProfile(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForUserProfile(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForMarkingNaviPoint(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForMarkingNaviPoint(status);
        }
    }

    private void notifyOnReadWfsSettingForMarkingNaviPoint(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForMarkingNaviPoint(status, value);
        }
    }

    /**
     * Notifications with no bytes are dropped; otherwise only the first byte goes to listeners.
     */
    private void notifyOnChangedWfsServiceDiscoveryManager(byte[] value) {
        if (value != null && value.length > 0) {
            byte onOff = value[0];
            for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
                l.onChangedServiceDiscoveryManager(onOff);
            }
        }
    }

    private void notifyOnWriteLocationServiceForRunMode(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteLocationServiceForRunMode(status);
        }
    }

    /**
     * Null or empty notifications are dropped; non-empty ones pass unchanged.
     */
    private void notifyOnChangedWfsLocationServiceForRunMode(byte[] value) {
        if (value != null && value.length > 0) {
            for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
                l.onChangedLocationServiceForRunMode(value);
            }
        }
    }

    private void notifyOnWriteWfsConnectionCheck(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteConnectionCheck(status);
        }
    }

    /**
     * Only the first byte is forwarded, and null or empty notifications reach no listener.
     */
    private void notifyOnChangedWfsConnectionCheck(byte[] value) {
        if (value != null && value.length > 0) {
            byte status = value[0];
            for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
                l.onChangedConnectionCheck(status);
            }
        }
    }

    private void notifyOnWriteWfsSettingForModeCustomize2(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForModeCustomize2(status);
        }
    }

    private void notifyOnReadWfsSettingForModeCustomize2(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForModeCustomize2(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForFish(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForFish(status);
        }
    }

    private void notifyOnReadWfsSettingForFish(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForFish(status, value);
        }
    }

    /**
     * Function that write the destination of key commander characteristic value.
     *
     * @param value Value to be set.
     */
    public void writeCasioDestinationOfKeyCommander(String value, boolean appControl) {
        // A null destination is written as "NAP", the value of DKC_NAP.
        if (value == null) {
            value = "NAP";
        }
        byte[] buff = CasioLibUtil.getBytes(value);
        // appControl picks how the base class waits for the write: WaitingType.WRITE_APP_CONTROL,
        // or the key commander class ID from RemoteCasioAllFeaturesServer; both branches report a
        // failed request the same way.
        if (appControl) {
            boolean status = writeCharacteristic(BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER, buff,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, BluetoothGattWrapper.WaitingType.WRITE_APP_CONTROL);
            Log.d(Log.Tag.BLUETOOTH, "writeWfsDestinationOfKeyCommander() success=" + status + ", value=" + value);
            if (!status) {
                notifyOnWriteWfsDestinationOfKeyCommander(6, false);
            }
        } else {
            boolean status = writeCharacteristic(BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER, buff,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DESTINATION_OF_KEY_COMMANDER);
            Log.d(Log.Tag.BLUETOOTH, "writeWfsDestinationOfKeyCommander() success=" + status + ", value=" + value);
            if (!status) {
                notifyOnWriteWfsDestinationOfKeyCommander(6, false);
            }
        }
    }

    /**
     * Function that read the destination of key commander characteristic value.
     */
    public void readCasioDestinationOfKeyCommander() {
        // A read that cannot start reports status 6, a null address and false.
        boolean status = readCharacteristic(BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DESTINATION_OF_KEY_COMMANDER);
        Log.d(Log.Tag.BLUETOOTH, "readCasioDestinationOfKeyCommander() success=" + status);
        if (!status) {
            notifyOnReadWfsDestinationOfKeyCommander(6, null, false);
        }
    }

    /**
     * Write Client Characteristic Configuration Desc.
     *
     * @param isEnable set notification ? true : false
     */
    public void writeEnabledCasioDestinationOfKeyCommanderIndication(boolean isEnable) {
        // Enabling asks the watch for indications, not notifications, on the key commander
        // characteristic.
        byte[] value = isEnable ?
                BleConstants.ENABLE_INDICATION_VALUE :
                BleConstants.DISABLE_NOTIFICATION_VALUE;
        boolean status = writeDescriptor(BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER,
                BleConstants.GattUuid.CCC, value);
        Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioDestinationOfKeyCommanderIndication() success=" + status);
        if (!status) {
            notifyOnWriteDestinationOfKeyCommanderCcc(6, false);
        }
    }

    /**
     * Function that write the DST flag characteristic value.
     *
     * @param value Value to be set.
     */
    public void writeCasioDstFlag(byte[] value) {
        // Unlike most writers here, no RemoteCasioAllFeaturesServer class ID is passed, so the
        // base class overload without one is used.
        boolean status = writeCharacteristic(BleConstants.GattUuid.CASIO_DST_FLAG, value,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioDstFlag() success=" + status);
        if (!status) {
            notifyOnWriteWfsDstFlag(6);
        }
    }

    /**
     * Function that read the DST flag characteristic value.
     */
    public void readCasioDstFlag() {
        // A failed read reports an empty array, not null.
        boolean status = readCharacteristic(BleConstants.GattUuid.CASIO_DST_FLAG);
        Log.d(Log.Tag.BLUETOOTH, "readCasioDstFlag() success=" + status);
        if (!status) {
            notifyOnReadWfsDstFlag(6, new byte[0]);
        }
    }

    /**
     * Logs an indicated BLE settings value and forwards it undecoded.
     */
    private void onCasioSettingForBLEChanged(byte[] value) {
        Log.d(Log.Tag.BLUETOOTH, "onCasioSettingForBLEChanged " + Arrays.toString(value));
        notifyOnChangedSettingForBLE(value);
    }

    /**
     * Write Client Characteristic Configuration Desc.
     * Enable Indication or Disable Notification
     *
     * @param isEnable set notification ? true : false
     */
    public void writeEnabledCasioSettingForBLEIndication(boolean isEnable) {
        // Enabling asks for indications on the BLE settings characteristic; disabling writes
        // DISABLE_NOTIFICATION_VALUE.
        byte[] value;
        if (isEnable) {
            value = BleConstants.ENABLE_INDICATION_VALUE;
        } else {
            value = BleConstants.DISABLE_NOTIFICATION_VALUE;
        }
        boolean status = writeDescriptor(BleConstants.GattUuid.CASIO_SETTING_FOR_BLE, BleConstants.GattUuid.CCC,
                value);
        Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioSettingForBLEIndication() success=" + status);
        if (!status) {
            notifyOnWriteWfsSettingForBLECcc(6, false);
        }
    }

    /**
     * Function that read the BLE features characteristic value.
     */
    public void readCasioBLEFeatures() {
        // Read through the BLE feature class ID; a read that cannot start reports an empty array.
        boolean status = readCharacteristic(BleConstants.GattUuid.CASIO_BLE_FEATURES, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_BLE_FEATURE);
        Log.d(Log.Tag.BLUETOOTH, "readCasioBLEFeatures() success=" + status);
        if (!status) {
            notifyOnReadWfsBLEFeatures(6, new byte[0]);
        }
    }

    /**
     * Function that write the setting for BLE characteristic value.
     *
     * @param value Value to be set.
     */
    public void writeCasioSettingForBLE(byte[] value) {
        // The settings are copied first, so the caller's array stays as passed while the copy
        // receives the adjusted auto reconnect time.
        value = Arrays.copyOf(value, value.length);
        setEnableAutoReconnectTime(value);
        boolean status = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BLE, value,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_BLE);
        Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForBLE() success=" + status);
        if (!status) {
            notifyOnWriteWfsSettingForBLE(6, false);
        }
    }

    /**
     * Chooses the auto reconnect time written into the BLE settings so that none of this watch's
     * daily connection times equals one of another paired watch's, then stores it in this watch's
     * WatchInfo. Times are minutes after midnight: with four times a day, 0:30 gives 30, 390, 750
     * and 1110, and if another watch uses 390 the time moves to 32 and the check starts over.
     */
    private void setEnableAutoReconnectTime(byte[] value) {
        CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
        BluetoothDevice device = getDevice();
        CasioLibUtil.DeviceType deviceType = getDeviceType();
        // The requested time comes from the value itself; a field out of range falls back to the
        // device default, so an invalid hour with minute 10 gives default hour * 60 + 10.
        int autoConnectTime = getBLEAutoReconnectHour(value, deviceType) * 60 + getBLEAutoReconnectMinute(value,
                deviceType);
        // 他時計の時刻リスト取得
        List<Integer> autoConnectTimeList = new ArrayList<>();
        // Collects every connection time of all other paired watches, each expanded from its
        // stored start time by getAllAutoConnectTime with that watch's own device type.
        for (WatchInfo watchInfo : dbHelper.getPairedWatchInfoList()) {
            if (!device.equals(watchInfo.getDevice())) {
                for (int connectTime : getAllAutoConnectTime(watchInfo.getDeviceType(), watchInfo
                        .getAutoConnectTime())) {
                    autoConnectTimeList.add(connectTime);
                }
            }
        }

        // Applied before the search so the starting point is already a time this device accepts;
        // oldConnectTime records it to detect a full cycle.
        autoConnectTime = getEnableAutoReconnectTimeOnMoveHand(autoConnectTime, deviceType);
        int oldConnectTime = autoConnectTime;
        int[] connectTimeList = getAllAutoConnectTime(deviceType, autoConnectTime);
        // Shift by two minutes until no time collides with another watch, or the search wraps around
        for (int i = 0; i < autoConnectTimeList.size(); i++) {
            int connectA = autoConnectTimeList.get(i);
            boolean contains = false;
            for (int connectTime : connectTimeList) {
                if (connectTime == connectA) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                // Moves two minutes later and wraps past midnight with modulo 1440, so 1439 + 2
                // becomes 1.
                autoConnectTime += 2;
                autoConnectTime %= (int) TimeUnit.DAYS.toMinutes(1);
                autoConnectTime = getEnableAutoReconnectTimeOnMoveHand(autoConnectTime, deviceType);
                connectTimeList = getAllAutoConnectTime(deviceType, autoConnectTime);
                // Stops once the shifted time equals the starting time again.
                if (oldConnectTime == autoConnectTime) {
                    break;
                }
                // Setting i to -1 restarts the scan at the first other-watch time after the loop's
                // increment, because every time of the new set must be checked against all of
                // them.
                i = -1;
            }
        }
        // The hour setter keeps the top (enable) bit of the hour byte, so only the time changes in
        // the written value.
        setBLEAutoReconnectHour(value, autoConnectTime / 60, deviceType);
        setBLEAutoReconnectMinute(value, autoConnectTime % 60, deviceType);

        // The chosen time, in minutes after midnight, is stored in this watch's WatchInfo; other
        // watches read it back through getAutoConnectTime when they choose their own times.
        WatchInfo watchInfo = mGattClientService.getWatchInfo(device);
        watchInfo.setAutoConnectTime(autoConnectTime);
        mGattClientService.updateWatchInfo(watchInfo);
    }

    /**
     * すべての時計の接続時刻を取得する.
     *
     * @param startTime 開始時刻(hour * 60 + min)
     * @return 自動接続する時刻(hour * 60 + min)
     */
    public static int[] getAllAutoConnectTime(CasioLibUtil.DeviceType deviceType, int startTime) {
        // A null device type yields the start time alone; otherwise the day is split into
        // getTimeAdjustmentCount() equal steps from the start. With 3 and a start of 1400 the step
        // is 480 and the times are 1400, 440 (1880 wrapped) and 920.
        int[] autoConnectTime;
        if (deviceType == null) {
            autoConnectTime = new int[]{
                    startTime,
            };
        } else {
            int range;
            range = deviceType.getTimeAdjustmentCount();
            autoConnectTime = new int[range];
            int oneDay = (int) TimeUnit.DAYS.toMinutes(1);
            int addTime = oneDay / range;

            for (int i = 0; i < range; i++) {
                int time = startTime + (addTime * i);
                time %= oneDay;
                autoConnectTime[i] = time;
            }
        }
        return autoConnectTime;
    }

	/**
	 * Adjust {@code int} value of {@code enableAutoReconnectTime} if {@code deviceType} is {@linkplain CasioLibUtil.DeviceType#isMoveHandOnChangeDay()} model.<br>
	 * <p>
	 * A time within the first five minutes of the day is moved to 5.
	 * </p>
	 */
	private int getEnableAutoReconnectTimeOnMoveHand(int enableAutoReconnectTime, CasioLibUtil.DeviceType deviceType) {
		// Only devices whose isMoveHandOnChangeDay() is true are adjusted: 0 to 4 (0:00 to 0:04)
		// all become 5 (0:05), and any other time passes through unchanged.
		int hour = enableAutoReconnectTime / 60;
		int minute = enableAutoReconnectTime % 60;
		boolean isMoveHandOnChangeDay = (deviceType != null && deviceType.isMoveHandOnChangeDay()) && (hour == 0) && (minute >= 0 && minute < 5);
		if(isMoveHandOnChangeDay) {
			enableAutoReconnectTime = 5;
		}
		return enableAutoReconnectTime;
	}

	/**
	 * Writes WFS/Setting for BLE Characteristic.<br>
	 * This is for Disconnect command; byte 9 of the written value is set to 0.
	 */
	public void writeCasioSettingForBLEForDisconnect(byte[] value) {
		// The copy leaves the caller's array unchanged; the value needs at least 10 bytes for
		// index 9 to exist.
		byte[] disconnectValue = Arrays.copyOf(value, value.length);
		disconnectValue[9] = 0;
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BLE, disconnectValue, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_BLE);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForBLEForDisconnect() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsSettingForBLE(6, false);
		}
	}

	/**
	 * Reads WFS/Setting for BLE Characteristic.
	 */
	public void readCasioSettingForBLE() {
		// A read that cannot start reports status 6, an empty array and false.
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BLE, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_BLE);
		Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForBLE() success=" + ok);
		if(!ok) {
			notifyOnReadWfsSettingForBLE(6, new byte[] {}, false);
		}
	}

	/**
	 * Writes WFS/Setting for ALM Characteristic.
	 */
	public void writeCasioSettingForALM(byte[] value) {
		boolean useSettingForALM2 = isUseSettingForALM2();
		// Two-part mode needs both the device check and at least 20 bytes; a shorter value, or a
		// device without two-part support, is written whole under the first alarm class.
		if(useSettingForALM2 && value.length >= 20) {
			// ALM1
			byte[] alm1 = Arrays.copyOfRange(value, 0, 4);
			// The first part is bytes 0 to 3, the first alarm, sent under the ALM_1 class.
			boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, alm1, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_1);
			Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForALM1() success=" + ok);
			if(!ok) {
				notifyOnWriteWfsSettingForALM(6);
			}

			// ALM2
			if(ok) {
				// The second part, bytes 4 to 19 under the ALM_2 class, is issued only when the
				// first call returned true, so a failed request is reported once; bytes beyond 19
				// are not sent.
				byte[] alm2 = Arrays.copyOfRange(value, 4, 20);
				ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, alm2, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_2);
				Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForALM2() success=" + ok);
				if(!ok) {
					notifyOnWriteWfsSettingForALM(6);
				}
			}
		} else {
			boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_1);
			Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForALM() success=" + ok);
			if(!ok) {
				notifyOnWriteWfsSettingForALM(6);
			}
		}
	}

	/**
	 * Reads WFS/Setting for ALM Characteristic.
	 */
	public void readCasioSettingForALM() {
		boolean useSettingForALM2 = isUseSettingForALM2();
		// Reads both alarm classes in order, the second only if the first read was issued; each
		// result arrives separately through onCharacteristicRead.
		if(useSettingForALM2) {
			// ALM1
			boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_1);
			Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForALM1() success=" + ok);
			if(!ok) {
				notifyOnReadWfsSettingForALM(6, new byte[] {});
			}

			// ALM2
			if(ok) {
				ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_2);
				Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForALM2() success=" + ok);
				if(!ok) {
					notifyOnReadWfsSettingForALM(6, new byte[] {});
				}
			}
		} else {
			boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_1);
			Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForALM() success=" + ok);
			if(!ok) {
				notifyOnReadWfsSettingForALM(6, new byte[] {});
			}
		}
	}

	/** {@code true} if WFS/Setting for ALM is read and written in two parts. */
	public boolean isUseSettingForALM2() {
		CasioLibUtil.DeviceType deviceType = getDeviceType();
		// Requires both the base class's isUsedAllFeatures() and the device type's
		// isUseOver2AlmSetting(); a null device type means one-part access.
		return isUsedAllFeatures() && deviceType != null && deviceType.isUseOver2AlmSetting();
	}

	/**
	 * Writes WFS/Setting for TMR Characteristic.
	 */
	public void writeCasioSettingForTMR(byte[] value) {
		// Written under the TMR class ID; a request that cannot start reports status 6.
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_TMR, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_TMR);
		Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForTMR() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsSettingForTMR(6);
		}
	}

	/**
	 * Reads WFS/Setting for TMR Characteristic.
	 */
	public void readCasioSettingForTMR() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_TMR, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_TMR);
		Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForTMR() success=" + ok);
		if(!ok) {
			notifyOnReadWfsSettingForTMR(6, new byte[] {});
		}
	}

	/**
	 * Writes WFS/Setting for Basic Characteristic.
	 */
	public void writeCasioSettingForBasic(byte[] value) {
		// Written whole under the basic settings class; the offsets and bit constants at the top
		// of the class describe its layout.
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BASIC, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_BASIC);
		Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForBasic() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsSettingForBasic(6);
		}
	}

	/**
	 * Reads WFS/Setting for Basic Characteristic.
	 */
	public void readCasioSettingForBasic() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BASIC, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_BASIC);
		Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForBasic() success=" + ok);
		if(!ok) {
			notifyOnReadWfsSettingForBasic(6, new byte[] {});
		}
	}

	/**
	 * Enables/Disables WFS/Setting for Hand Set Server Characteristic Configuration for Indication.
	 */
	public void writeEnabledCasioSettingForHandSetIndication(boolean enabled) {
		byte[] value = enabled ? BleConstants.ENABLE_INDICATION_VALUE : BleConstants.DISABLE_NOTIFICATION_VALUE;
		boolean ok = writeDescriptor(BleConstants.GattUuid.CASIO_SETTING_FOR_HAND_SET, BleConstants.GattUuid.CCC, value);
		Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioSettingForHandSetIndication() success=" + ok);
		if(!ok) {
			int status;
			// When the descriptor write cannot be issued, all-features devices report status 0
			// with false and other devices report 6 with false.
			if(getDeviceType().isUseAllFeatures()) {
				status = 0;
			} else {
				status = 6;
			}
			notifyOnWriteWfsSettingForHandSetCcc(status, false);
		}
	}

	/** Parses a WFS/Setting for Hand Set change into its hand set commands. */
	private void onCasioSettingForHandSetChanged(byte[] value) {
		// Value layout: a length byte, then length / 4 commands of four bytes each. For example
		// {0x04, 0x32, 0x10, 0x00, 0x00} yields one command with ID 2, motor 3 and counter 16.
		if(value == null || value.length == 0) {
			return;
		}
		Log.d(Log.Tag.BLUETOOTH, "onCasioSettingForHandSetChanged() value=" + Arrays.toString(value));

		int index = 0;
		byte len = value[index++];
		// The length must be a multiple of 4 and must fit in the bytes after it; otherwise the
		// change is logged and no listener is called.
		if(len % 4 != 0) {
			Log.w(Log.Tag.BLUETOOTH, "WFS/Setting for Hand Set/Invalid len. len=" + len);
			return;
		}
		if(len + 1 > value.length) {
			Log.w(Log.Tag.BLUETOOTH, "WFS/Setting for Hand Set/Invalid value size. len=" + len + ", size=" + value.length);
			return;
		}

		List<HandSetCommand> commands = new ArrayList<HandSetCommand>();
		// index runs from 1 up to len, four bytes per pass, so len 8 reads indexes 1 to 8 as two
		// commands.
		for(;index <= len;) {
			byte command = value[index++];
			byte counter1 = value[index++];
			byte counter2 = value[index++];
			byte counter3 = value[index++];

			// counter [3byte] -1-
			int counter = (counter1 & 0xFF) << (8 * 0);
			counter |= (counter2 & 0xFF) << (8 * 1);
			// The third counter byte is not masked, so its sign carries into the result: {0xFF,
			// 0xFF, 0xFF} gives -1 while {0x10, 0x00, 0x00} gives 16.
			counter |= ((int)counter3) << (8 * 2);

			// command [4bit] -2-
			// motor [4bit] -3-
			HandSetCommand handSetCommand = new HandSetCommand(command & 0x0F);
			// The high nibble is shifted down unsigned, so a first byte of 0xF2 gives motor 15 and
			// command ID 2.
			handSetCommand.setMotor((command & 0xF0) >>> 4);
			handSetCommand.setCounter(counter);

			commands.add(handSetCommand);
		}

		notifyOnChangedWfsSettingForHandSet(commands, value);
	}

	/**
	 * Writes WFS/Setting for Hand Set Characteristic.
	 */
	public void writeCasioSettingForHandSet(List<HandSetCommand> commands) {
		// One to four commands are accepted; a null or empty list, or more than four, reports
		// status 6 without writing.
		if(commands == null || commands.size() == 0 || commands.size() > 4) {
			Log.w(Log.Tag.BLUETOOTH, "Invalid Hand Set commands. " + commands);
			notifyOnWriteWfsSettingForHandSet(6);
			return;
		}

		// The first byte is the payload length, four per command, so three commands give a length
		// byte of 12 and a 13-byte value.
		int size = (commands.size() * 4);
		byte value[] = new byte[size + 1];

		int index = 0;
		value[index++] = (byte)(size); // Len
		for(HandSetCommand handSetCommand : commands) {

			// Inverse of onCasioSettingForHandSetChanged: ID 2 with motor 3 writes 0x32, and the
			// counter is written low byte first with bits above 24 dropped.
			int command = handSetCommand.getCommandId();
			int motor = handSetCommand.getMotor();
			int counter = handSetCommand.getCounter();

			// command [4bit] -1-
			// motor [4bit] -2-
			value[index++] = (byte)((command & 0x0F) | ((motor << 4) & 0xF0));
			// counter [3byte] -3-
			value[index++] = (byte)((counter >>> (8 * 0)) & 0xFF);
			value[index++] = (byte)((counter >>> (8 * 1)) & 0xFF);
			value[index++] = (byte)((counter >>> (8 * 2)) & 0xFF);

		}

		// Hands the packed bytes to the raw-array overload, which performs the actual write and
		// its failure report.
		writeCasioSettingForHandSet(value);
	}

	/**
	 * Writes WFS/Setting for Hand Set Characteristic.
	 */
	public void writeCasioSettingForHandSet(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_HAND_SET, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_HANDSET);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForHandSet() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsSettingForHandSet(6);
		}
	}

	/**
	 * Writes WFS/Setting for Stopwatch Characteristic.
	 *
	 * @param distance Distance, written as three BCD bytes, low digits first.
	 */
	public void writeCasioSettingForSTW(int distance) {
		// Three BCD bytes, lowest digit pair first: 123456 gives the pairs 56, 34 and 12, and
		// digits above the sixth are dropped, so 1234567 is sent as 234567.
		byte[] value = new byte[] {
				BleUtil.toBCDFromInt(distance % 100),
				BleUtil.toBCDFromInt(distance / 100 % 100),
				BleUtil.toBCDFromInt(distance / 10000 % 100),
		};
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTW() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsSettingForSTW(6);
		}
	}

	/**
	 * Reads WFS/Setting for Stopwatch Characteristic.
	 */
	public void readCasioSettingForSTW() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW);
		Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTW() success=" + ok);
		if(!ok) {
			notifyOnReadWfsSettingForSTW(6, -1);
		}
	}

	/** Notifies the distance decoded from a read WFS/Setting for Stopwatch value. */
	private void onReadWfsSettingForSTW(int status, byte[] value) {
		// A null value from a failed read decodes to 0 before listeners see it.
		int distance = getWfsSettingForSTWDistance(value);
		notifyOnReadWfsSettingForSTW(status, distance);
	}

	/**
	 * Returns the WFS/Setting for Stopwatch distance.<br>
	 *
	 * @param value WFS/Setting for Stopwatch value.
	 * @return The distance decoded from the BCD bytes of the value, low digits first.
	 * @see #readCasioSettingForSTW()
	 */
	public static int getWfsSettingForSTWDistance(byte[] value) {
		// Adds up to three digit pairs, weighting them 1, 100 and 10000: bytes 0x56, 0x34, 0x12
		// give 56 + 3400 + 120000 = 123456. Missing bytes count as 0, and a null value gives 0.
		int distance = 0;
		if(value != null) {
			if(value.length >= 1) {
				distance += BleUtil.toIntFromBCD(value[0]);
			}
			if(value.length >= 2) {
				distance += BleUtil.toIntFromBCD(value[1]) * 100;
			}
			if(value.length >= 3) {
				distance += BleUtil.toIntFromBCD(value[2]) *  10000;
			}
		}
		return distance;
	}

	/**
	 * Enables/Disables WFS/Data Request SP Characteristic Configuration for Indication.
	 */
	public void writeEnabledCasioDataRequestSPIndication(boolean enabled) {
		// Same descriptor as the notification variant below; only the enabling value differs, and
		// both report through notifyOnWriteWfsDataRequestSPCcc.
		byte[] value = enabled ? BleConstants.ENABLE_INDICATION_VALUE : BleConstants.DISABLE_NOTIFICATION_VALUE;
		boolean ok = writeDescriptor(BleConstants.GattUuid.CASIO_DATA_REQUEST_SP, BleConstants.GattUuid.CCC, value);
		Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioDataRequestSPIndication() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsDataRequestSPCcc(6);
		}
	}

	/**
	 * Enables/Disables WFS/Data Request SP Characteristic Configuration for Notification.
	 */
	public void writeEnabledCasioDataRequestSPNotification(boolean enabled) {
		byte[] value = enabled ? BleConstants.ENABLE_NOTIFICATION_VALUE : BleConstants.DISABLE_NOTIFICATION_VALUE;
		boolean ok = writeDescriptor(BleConstants.GattUuid.CASIO_DATA_REQUEST_SP, BleConstants.GattUuid.CCC, value);
		Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioDataRequestSPNotification() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsDataRequestSPCcc(6);
		}
	}

	/** Parses a WFS/Data Request SP change and notifies its fields. */
	private void onCasioDataRequestSPChanged(byte[] value) {
		// Parses a pushed Data Request SP value. Feature indexes 14 to 16 use the 10-byte layout
		// with a 4-byte size at bytes 6 to 9; others use a 3-byte size at bytes 2 to 4 and a
		// 2-byte status at 5 to 6. Fields the value is too short for stay 0.
		if(value == null || value.length == 0) {
			return;
		}
		// 1byte / Result Code
		byte resultCode = value[0];

		// 1byte / Feature Index
		byte featureIndex = (byte)0xFF;
		// A one-byte value has no feature index, and 0xFF is reported in its place.
		if(value.length >= 2) {
			featureIndex = value[1];
		}

		int requestSize = 0;
		int statusInformation = 0;
		// In the 10-byte layout the status information is not read and reaches listeners as 0.
		if(isUseDataRequestSPFormatForGpsLog(featureIndex)) {
			if(value.length >= 10) {
				// 4byte / Request Size
				requestSize = (value[6] & 0xFF) << (8 * 0);
				requestSize |= (value[7] & 0xFF) << (8 * 1);
				requestSize |= (value[8] & 0xFF) << (8 * 2);
				requestSize |= (value[9] & 0xFF) << (8 * 3);
			}
		} else {
			// Example in the short layout: bytes 2 to 4 of 0x10, 0x27, 0x00 give size 0x2710
			// (10000).
			if(value.length >= 5) {
				// 3byte / Request Size
				requestSize = (value[2] & 0xFF) << (8 * 0);
				requestSize |= (value[3] & 0xFF) << (8 * 1);
				requestSize |= (value[4] & 0xFF) << (8 * 2);
			}
			if(value.length >= 7) {
				// 2byte / Status Information
				statusInformation = (value[5] & 0xFF) << (8 * 0);
				statusInformation |= (value[6] & 0xFF) << (8 * 1);
			}
		}
		notifyOnChangedWfsDataRequestSP(resultCode, featureIndex, requestSize, statusInformation);
	}

	/**
	 * Submits WFS/Data Request SP.
	 *
	 * @param controlPointCode Control Point Code.
	 * @param featureIndex Feature Index.
	 * @param requestSize Request Size. (3byte / Request Size Format)
	 */
	public void writeCasioDataRequestSP(byte controlPointCode, byte featureIndex, int requestSize) {
		// GPS log categories (14 to 16) switch to the 10-byte form with the reserved field set to
		// 0.
		if(isUseDataRequestSPFormatForGpsLog(featureIndex)) {
			writeCasioDataRequestSP(controlPointCode, featureIndex, 0, requestSize);
		} else {
			// Five bytes; requestSize 0x012345 is written as 0x45, 0x23, 0x01 in bytes 2 to 4, and
			// bits above 24 are dropped.
			byte[] value = new byte[5];
			Arrays.fill(value, (byte)0);
			// 1byte / Control Point Code
			value[0] = controlPointCode;
			// 1byte / Feature Index
			value[1] = featureIndex;
			// 3byte / Request Size
			value[2] = (byte)((requestSize >>> (8 * 0)) & 0xFF);
			value[3] = (byte)((requestSize >>> (8 * 1)) & 0xFF);
			value[4] = (byte)((requestSize >>> (8 * 2)) & 0xFF);
			boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_DATA_REQUEST_SP, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			Log.d(Log.Tag.BLUETOOTH, "writeCasioDataRequestSP() success=" + ok);
			if(!ok) {
				notifyOnWriteWfsDataRequestSP(6);
			}
		}
	}

	/**
	 * Submits WFS/Data Request SP.
	 *
	 * @param controlPointCode Control Point Code.
	 * @param featureIndex Feature Index.
	 * @param reserved Reserved.
	 * @param requestSize Request Size. (4byte / Request Size Format)
	 */
	public void writeCasioDataRequestSP(byte controlPointCode, byte featureIndex, int reserved, int requestSize) {
		// Fixed 10-byte layout: command, feature index, then a 4-byte reserved field and a 4-byte
		// size, each little endian; no class ID is passed to the base write.
		byte[] value = new byte[10];
		Arrays.fill(value, (byte)0);
		// 1byte / Control Point Code
		value[0] = controlPointCode;
		// 1byte / Feature Index
		value[1] = featureIndex;
		// 4byte / Reserved
		value[2] = (byte)((reserved >>> (8 * 0)) & 0xFF);
		value[3] = (byte)((reserved >>> (8 * 1)) & 0xFF);
		value[4] = (byte)((reserved >>> (8 * 2)) & 0xFF);
		value[5] = (byte)((reserved >>> (8 * 3)) & 0xFF);
		// 4byte / Request Size
		value[6] = (byte)((requestSize >>> (8 * 0)) & 0xFF);
		value[7] = (byte)((requestSize >>> (8 * 1)) & 0xFF);
		value[8] = (byte)((requestSize >>> (8 * 2)) & 0xFF);
		value[9] = (byte)((requestSize >>> (8 * 3)) & 0xFF);
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_DATA_REQUEST_SP, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioDataRequestSP() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsDataRequestSP(6);
		}
	}

	/**
	 * Enables/Disables WFS/Convoy Characteristic Configuration for Notification.<br>
	 * The characteristic's write type is saved and set to {@link BluetoothGattCharacteristic#WRITE_TYPE_DEFAULT}.
	 */
	public void writeEnabledCasioConvoyNotification(boolean enabled) {
		// The write type is saved in mConvoyWriteType before being forced to default for the
		// descriptor write, and onDescriptorWrite puts it back; if the characteristic is not found
		// nothing is saved and nothing is restored.
		BluetoothGattCharacteristic gattCharacteristic = getCharacteristic(BleConstants.GattUuid.CASIO_CONVOY);
		if(gattCharacteristic != null) {
			mConvoyWriteType = gattCharacteristic.getWriteType();
			gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		}
		byte[] value = enabled ? BleConstants.ENABLE_NOTIFICATION_VALUE : BleConstants.DISABLE_NOTIFICATION_VALUE;
		boolean ok = writeDescriptor(BleConstants.GattUuid.CASIO_CONVOY, BleConstants.GattUuid.CCC, value);
		Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioConvoyNotification() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsConvoyCcc(6);
		}
	}

	/**
	 * Writes WFS/Convoy Characteristic without response.
	 */
	public void writeCasioConvoy(byte[] value) {
		// Uses write without response; writeConvoyData waits for onWriteConvoy after each such
		// write before sending the next item.
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_CONVOY, value, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioConvoy() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsConvoy(6);
		}
	}

	/**
	 * Listener for {@link RemoteCasioWatchFeaturesService#writeConvoyData(byte, List, IWriteConvoyDataListener)}.
	 */
	public interface IWriteConvoyDataListener {
		/**
		 * Called when writing data is completed.
		 * @param success {@code true} if success.
		 * @see RemoteCasioWatchFeaturesService#writeConvoyData(byte, List, IWriteConvoyDataListener)
		 */
		void onWriteConvoyData(boolean success);
	}

	/**
	 * Writes the data items to WFS/Convoy one by one, 100 ms apart, between a WFS/Data Request SP
	 * start request (0) and end request (4) carrying the total length.
	 *
	 * @see IWriteConvoyDataListener#onWriteConvoyData(boolean)
	 */
	public void writeConvoyData(byte aCategories, List<byte[]> aData, final IWriteConvoyDataListener aListener) {
		// The total of all item lengths goes into both the start and the end request: items of 20,
		// 20 and 5 bytes give 45.
		int total = 0;
		for(byte[] bytes : aData) {
			total += bytes.length;
		}
		final int totalLength = total;
		// Temporary listener that drives the transfer: start request acknowledged, then each
		// convoy item in turn, then the end request. It removes itself on the first failure or on
		// the final acknowledgment, and while registered it reacts to every Data Request SP and
		// Convoy write result of this service, so other writes to those characteristics should
		// wait until it reports.
		addListener(new RemoteWatchFeatureServiceListenerBase() {
			boolean mBeforeWriteConvoy = true;
			private int mDataIndex = 0;
			@Override
			public void onWriteDataRequestSP(int status) {
				if(status != 0) {
					Log.w(Log.Tag.BLUETOOTH, "Failed to write Data Request SP.");
					RemoteCasioWatchFeaturesService.this.removeListener(this);
					aListener.onWriteConvoyData(false);
					return;
				}
				// The first successful Data Request SP result starts the convoy writes and the
				// next one, after the end request, finishes. With an empty list the start
				// acknowledgment alone reports success and no end request is sent.
				if(
						mBeforeWriteConvoy
						&& aData.size() > 0
				) {
					mBeforeWriteConvoy = false;
					mDataIndex = 0;
					RemoteCasioWatchFeaturesService.this.writeCasioConvoy(aData.get(mDataIndex));
				} else {
					RemoteCasioWatchFeaturesService.this.removeListener(this);
					aListener.onWriteConvoyData(true);
				}
			}
			@Override
			public void onWriteConvoy(int status) {
				if(status != 0) {
					Log.w(Log.Tag.BLUETOOTH, "Failed to write Convoy.");
					RemoteCasioWatchFeaturesService.this.removeListener(this);
					aListener.onWriteConvoyData(false);
					return;
				}
				// The next item, or the end request after the last, is sent 100 ms later on the
				// service handler rather than from inside the callback.
				RemoteCasioWatchFeaturesService.this.mServiceHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mDataIndex++;
						if(mDataIndex < aData.size()) {
							RemoteCasioWatchFeaturesService.this.writeCasioConvoy(aData.get(mDataIndex));
						} else {
							RemoteCasioWatchFeaturesService.this.writeCasioDataRequestSP(WFS_DRSP_COMMANDS_END_TRANSACTION, aCategories, totalLength);
						}
					}
				}, 100);
			}
		});
		// The listener is registered before the start request so that the request's result cannot
		// arrive before anyone is listening.
		writeCasioDataRequestSP(WFS_DRSP_COMMANDS_START_TRANSACTION, aCategories, total);
	}

	/**
	 * Writes WFS/DST Watch State Characteristic.
	 */
	public void writeCasioDstWatchState(byte[] value) {
		// Written under the DST watch state class; a request that cannot start reports status 6.
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_DST_WATCH_STATE, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_WATCH_STATE);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioDstWatchState() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsDstWatchState(6);
		}
	}

	/**
	 * Reads WFS/DST Watch State Characteristic.
	 */
	public void readCasioDstWatchState() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_DST_WATCH_STATE, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_WATCH_STATE);
		Log.d(Log.Tag.BLUETOOTH, "readCasioDstWatchState() success=" + ok);
		if(!ok) {
			notifyOnReadWfsDstWatchState(6, new byte[] {});
		}
	}

	/**
	 * Writes WFS/DST Setting Characteristic.
	 */
	public void writeCasioDstSetting(byte[] value) {
		// Written under the DST setting class; failures report status 6 and reads report the raw
		// bytes.
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_DST_SETTING, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_SETTING);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioDstSetting() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsDstSetting(6);
		}
	}

	/**
	 * Reads WFS/DST Setting Characteristic.
	 */
	public void readCasioDstSetting() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_DST_SETTING, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_SETTING);
		Log.d(Log.Tag.BLUETOOTH, "readCasioDstSetting() success=" + ok);
		if(!ok) {
			notifyOnReadWfsDstSetting(6, new byte[] {});
		}
	}

	/**
	 * Writes WFS/City Name Characteristic.
	 */
	public void writeCasioCityName(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_CITY_NAME, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CITY_NAME);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioCityName() success=" + ok);
		if(!ok) {
			// The failure callback gets the value that was to be written, so listeners still see
			// its first byte.
			notifyOnWriteWfsCityName(6, value);
		}
	}

	/**
	 * Reads WFS/City Name Characteristic.
	 */
	public void readCasioCityName(byte unit) {
		// Read through the city name class with the unit byte as its argument; a read that cannot
		// start reports status 6 and {unit}.
		boolean ok = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CITY_NAME, new byte[] {unit});
		Log.d(Log.Tag.BLUETOOTH, "readCasioCityName() unit=" + unit + ", success=" + ok);
		if(!ok) {
			notifyOnReadWfsCityName(6, new byte[] {unit});
		}
	}

	/**
	 * Writes WFS/Version Information Characteristic.
	 */
	public void writeCasioVersionInformation(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_VERSION_INFORMATION, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_VERSION_INFORMATION);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioVersionInformation() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsVersionInformation(6);
		}
	}

	/**
	 * Reads WFS/Version Information Characteristic.
	 */
	public void readCasioVersionInformation() {
		// A read that cannot start reports an empty array, which notifyOnReadWfsVersionInformation
		// does not cache because the status is 6.
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_VERSION_INFORMATION, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_VERSION_INFORMATION);
		Log.d(Log.Tag.BLUETOOTH, "readCasioDstVersion() success=" + ok);
		if(!ok) {
			notifyOnReadWfsVersionInformation(6, new byte[] {});
		}
	}


    /**
     * Writes the Casio DST Transaction characteristic.
     *
     * @param monthAndDay the Month and Day byte.
     * @param xx          the Preview or Execution byte.
     */
    public void writeCasioDstTransaction(byte monthAndDay, byte xx) {
        // Two bytes: the month and day byte first, then the preview or execution byte.
        final byte[] rawValue = new byte[2];
        Arrays.fill(rawValue, (byte) 0);
        rawValue[0] = monthAndDay;
        rawValue[1] = xx;
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_DST_TRANSACTION, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_DST_TRANSACTION);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioDstTransaction() success=" + result);
        if (!result) {
            notifyOnWriteWfsDstTransaction(6);
        }
    }

    /**
     * Returns the stored App ID, creating and storing a new random one if none is valid.
     *
     * @param context used to get SharedPreferences
     * @return app id
     */
    public static String getAppInfoAppId(Context context) {
        // A stored ID is kept only if it has exactly 20 characters; otherwise ten random bytes
        // become a new lowercase hex string, saved before it is returned. Byte 0xA5 gives "a5",
        // and the & 0x0F keeps a negative byte's sign out of the high digit.
        String appId = CasioLibPrefs.getAppInfoAppId(context);
        if (appId == null || appId.length() != 20) {
            final int expectedAppIdLength = 10;
            final StringBuilder sb = new StringBuilder(20);
            final byte[] bytes = new byte[expectedAppIdLength];
            new Random().nextBytes(bytes);
            for (int i = 0; i < expectedAppIdLength; i++) {
                final byte b = bytes[i];
                sb.append(Integer.toHexString((b >> 4) & 0x0F));
                sb.append(Integer.toHexString(b & 0x0F));
            }
            appId = sb.toString();
            CasioLibPrefs.setAppInfoAppId(context, appId);
        }
        return appId;
    }

    /**
     * Writes the App ID to the Casio App Information characteristic.
     */
    public void writeCasioAppInformation() {
        // Byte i of the value is hex characters 2i and 2i+1 of the ID, so "a5" becomes 0xA5, and
        // byte 10 is the OS code 0x02 (WFS_APP_INFO_OS_ANDROID).
        final String appId = getAppInfoAppId(mGattClientService);
        byte[] rawValue = new byte[11];
        Arrays.fill(rawValue, (byte) 0);
        for (int i = 0; i < 10; i++) {
            rawValue[i] = (byte) Integer.parseInt(appId.substring(i * 2, i * 2 + 2), 16);
        }
        rawValue[10] = 0x02;
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_APP_INFORMATION, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_APP_INFORMATION);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioAppInformation() success=" + result);
        if (!result) {
            notifyOnWriteWfsAppInformation(6);
        }
    }

    /**
     * Reads the Casio App Information characteristic.
     */
    public void readCasioAppInformation() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_APP_INFORMATION,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_APP_INFORMATION);
        Log.d(Log.Tag.BLUETOOTH, "readCasioAppInformation() success=" + result);
        if (!result) {
            notifyOnReadWfsAppInformation(6, false);
        }
    }

    /**
     * A nonzero result code, a null value or a value of 10 bytes or fewer gives false.
     * getAppInfoAppId is called here, so it can create and store an ID when none was stored, and a
     * freshly made ID does not match what the watch holds.
     */
    private void onReadWfsAppInformation(final int resultCode, final byte[] rawValue) {
        boolean flagForSendingAppInfo = false;
        // The flag is set only when the watch holds this app's ID followed by 0x02.
        if (resultCode == 0
                && rawValue != null
                && 10 < rawValue.length) {
            // The bytes are turned back into lowercase hex exactly as getAppInfoAppId builds its
            // ID, so equal bytes give equal strings.
            final StringBuilder sb = new StringBuilder(20);
            for (int i = 0; i < 10; i++) {
                final byte b = rawValue[i];
                sb.append(Integer.toHexString((b >> 4) & 0x0F));
                sb.append(Integer.toHexString(b & 0x0F));
            }
            final String appId = sb.toString();
            final int forSendingAppInfo = rawValue[10] & 0xFF;
            if (forSendingAppInfo == 0x02
                    && getAppInfoAppId(mGattClientService).equals(appId)) {
                flagForSendingAppInfo = true;
            }
        }
        notifyOnReadWfsAppInformation(resultCode, flagForSendingAppInfo);
    }

    /**
     * Writes the watch name to the Casio Watch Name characteristic.
     *
     * @param watchName the watch name.
     */
    public void writeCasioWatchName(final String watchName) {
        // The encoded name is cut or zero-padded to the device's limit by Arrays.copyOf;
        // onReadWfsWatchName drops those zero bytes again when reading.
        byte[] rawValue = CasioLibUtil.getBytes(watchName);
        rawValue = Arrays.copyOf(rawValue,
                CasioLibUtil.getLimitedWatchNameLength(getDeviceType()));
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_WATCH_NAME, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_WATCH_NAME);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioWatchName() success=" + result);
        if (!result) {
            notifyOnWriteWfsWatchName(6);
        }
    }

    /**
     * Reads the Casio Watch Name characteristic.
     */
    public void readCasioWatchName() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_WATCH_NAME,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_WATCH_NAME);
        Log.d(Log.Tag.BLUETOOTH, "readCasioWatchName() success=" + result);
        if (!result) {
            notifyOnReadWfsWatchName(6, null);
        }
    }

    /**
     * A null value gives a null name; otherwise the bytes are decoded after zero bytes are
     * removed, so {a, 0, b, 0, 0} decodes as {a, b}.
     */
    private void onReadWfsWatchName(final int resultCode, final byte[] rawValue) {
        String name = null;
        if (rawValue != null) {
            // Drop all zero bytes before decoding the name.
            int countZero = 0;
            for (byte b : rawValue) {
                if (b == (byte) 0x00) {
                    countZero++;
                }
            }
            byte[] copy = new byte[rawValue.length - countZero];
            int index = 0;
            for (byte b : rawValue) {
                if (b != (byte) 0x00) {
                    copy[index++] = b;
                }
            }
            name = CasioLibUtil.toString(copy);
        }
        notifyOnReadWfsWatchName(resultCode, name);
    }

    /**
     * Writes the Casio Read Request For All Features characteristic.
     *
     * @param command The Command byte.
     * @param data    the Data byte array.
     */
    public void writeReadRequestForAllFeatures(final byte command, final byte[] data) {
        // The command byte comes first and the data follows; a null data array sends the command
        // byte alone.
        final byte[] rawValue = new byte[(data != null ? data.length : 0) + 1];
        rawValue[0] = command;
        if (1 < rawValue.length) {
            System.arraycopy(data, 0, rawValue, 1, rawValue.length - 1);
        }
        // Sent without response, as a request; the answer is pushed later on the all-features
        // characteristic and reaches listeners through notifyOnChangedWfsAllFeatures.
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_READ_REQUEST_FOR_ALL_FEATURES,
                rawValue, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        Log.d(Log.Tag.BLUETOOTH, "writeReadRequestForAllFeatures() success=" + result);
        if (!result) {
            notifyOnWriteWfsReadRequestForAllFeatures(6);
        }
    }

    /**
     * Enable/disable All Features Notification.
     *
     * @param enable true to enabled
     */
    public void writeEnabledAllFeaturesNotification(final boolean enable) {
        // Enables or disables notifications on the all-features characteristic, whose pushed
        // values are split into an ID byte and payload.
        final byte[] notificationValue = enable
                ? BleConstants.ENABLE_NOTIFICATION_VALUE
                : BleConstants.DISABLE_NOTIFICATION_VALUE;
        final boolean result = writeDescriptor(
                BleConstants.GattUuid.CASIO_ALL_FEATURES,
                BleConstants.GattUuid.CCC,
                notificationValue
        );
        Log.d(Log.Tag.BLUETOOTH,
                "writeEnabledAllFeaturesNotification() success=" + result);
        if (!result) {
            notifyOnWriteWfsAllFeaturesCcc(6);
        }
    }

    /**
     * Writes the Casio All Features characteristic.
     * The written value is Command (1 byte) + Data, cut to at most 20 bytes.
     *
     * @param command The Command byte.
     * @param data    the Data byte array.
     */
    public void writeAllFeatures(final byte command, final byte[] data) {
        // Cut to 20 bytes in total: 25 data bytes send the command plus the first 19.
        final byte[] rawValue = new byte[Math.min(data.length + 1, 20)];
        rawValue[0] = command;
        System.arraycopy(data, 0, rawValue, 1, rawValue.length - 1);
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_ALL_FEATURES, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        Log.d(Log.Tag.BLUETOOTH, "writeAllFeatures() success=" + result);
        if (!result) {
            notifyOnWriteWfsAllFeatures(6, null);
        }
    }

    /**
     * Writes the Casio Multiple Read Request For All Features characteristic.
     *
     * @param rawValue The multiple features data in bytes
     */
    public void writeMultipleReadRequestForAllFeatures(final byte[] rawValue) {
        // The value is sent as given, without response; the answer arrives as a multiple
        // all-features notification.
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_MULTIPLE_READ_REQUEST_FOR_ALL_FEATURES,
                rawValue, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        Log.d(Log.Tag.BLUETOOTH,
                "writeMultipleReadRequestForAllFeatures() success=" + result);
        if (!result) {
            notifyOnWriteWfsMultipleReadRequestForAllFeatures(6);
        }
    }

    /**
     * Enable/disable Multiple All Features Notification.
     *
     * @param enable true to enabled
     */
    public void writeEnabledMultipleAllFeaturesNotification(final boolean enable) {
        final byte[] notificationValue = enable
                ? BleConstants.ENABLE_NOTIFICATION_VALUE
                : BleConstants.DISABLE_NOTIFICATION_VALUE;
        final boolean result = writeDescriptor(
                BleConstants.GattUuid.CASIO_MULTIPLE_ALL_FEATURES,
                BleConstants.GattUuid.CCC,
                notificationValue
        );
        Log.d(Log.Tag.BLUETOOTH,
                "writeEnabledMultipleAllFeaturesNotification() success=" + result);
        if (!result) {
            notifyOnWriteWfsMultipleAllFeaturesCcc(6);
        }
    }

    /**
     * Writes the Casio Multiple All Features characteristic.
     *
     * @param rawValue The multiple features data in bytes
     */
    public void writeMultipleAllFeatures(final byte[] rawValue) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_MULTIPLE_ALL_FEATURES, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        Log.d(Log.Tag.BLUETOOTH, "writeMultipleAllFeatures() success=" + result);
        if (!result) {
            notifyOnWriteWfsMultipleAllFeatures(6, null);
        }
    }

    /**
     * Casio Location And Radio Information.
     *
     * @param rawData the write data byte.
     */
    public void writeLocationAndRadioInformation(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_LOCATION_AND_RADIO_INFORMATION, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_LOCATION_AND_RADIO_INFORMATION);
        Log.d(Log.Tag.BLUETOOTH, "writeLocationAndRadioInformation() success=" + result);
        if (!result) {
            notifyOnWriteWfsLocationAndRadioInformation(6);
        }
    }

    /**
     * Casio Location And Radio Information.
     *
     * @param command the read unit byte.
     */
    public void readLocationAndRadioInformation(final byte command) {
        // The command is the read argument and comes back as a one-byte array when the read cannot
        // start.
        final boolean result = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_LOCATION_AND_RADIO_INFORMATION, new byte[]{command});
        Log.d(Log.Tag.BLUETOOTH, "readLocationAndRadioInformation()"
                + " unit=" + (int) command
                + ", success=" + result);
        if (!result) {
            notifyOnReadWfsLocationAndRadioInformation(6, new byte[]{command});
        }
    }

    /**
     * Writes the Casio Leap Second Information characteristic.
     *
     * @param year   The Year byte.
     * @param month  The Month byte.
     * @param day    The Day value, sent as two bytes (low byte first).
     * @param type   The Type byte.
     * @param second The Second byte.
     */
    public void writeLeapSecondInformation(final int year, final int month, final int day,
                                           final int type, final int second) {
        // Day is two bytes, low first, so 300 becomes 0x2C, 0x01; year, month, type and second
        // keep only their low byte.
        byte[] rawValue = {(byte) year, (byte) month,
                (byte) (day & 0xFF), (byte) ((day >>> 8) & 0xFF),
                (byte) type, (byte) second};
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_LEAP_SECOND_INFORMATION, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_LEAP_SECOND_INFORMATION);
        Log.d(Log.Tag.BLUETOOTH, "writeLeapSecondInformation() success=" + result);
        if (!result) {
            notifyOnWriteWfsLeapSecondInformation(6);
        }
    }

    /**
     * Reads the Casio Module Id characteristic.
     */
    public void readCasioModuleId() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_MODULE_ID,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_MODULE_ID);
        Log.d(Log.Tag.BLUETOOTH, "readCasioModuleId() success=" + result);
        if (!result) {
            notifyOnReadWfsModuleId(6, null);
        }
    }

    /**
     * Reads the Casio Kisyu Data Information characteristic.
     */
    public void readCasioKisyuDataInformation() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_KISYU_DATA_INFORMATION,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_KISYU_DATA_INFORMATION);
        Log.d(Log.Tag.BLUETOOTH, "readCasioKisyuDataInformation() success=" + result);
        if (!result) {
            notifyOnReadWfsKisyuDataInformation(6, null);
        }
    }

    /**
     * Reads the Casio Watch Condition characteristic.
     */
    public void readCasioWatchCondition() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_WATCH_CONDITION,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_WATCH_CONDITION);
        Log.d(Log.Tag.BLUETOOTH, "readCasioWatchCondition() success=" + result);
        if (!result) {
            notifyOnReadWfsWatchCondition(6, null);
        }
    }

    /**
     * Setting for STW Target Time, written as unit 0 (first 16 bytes) and unit 1 (the rest).
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForSTWTargetTime(final byte[] rawData) {
        // More than 16 bytes are required, since the value is always sent as two units; 16 bytes
        // or fewer report status 6 without any write.
        if (rawData == null || 16 >= rawData.length) {
            Log.w(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWTargetTime() invalid value="
                    + CasioLibUtil.toHaxString(rawData));
            notifyOnWriteWfsSettingForSTWTargetTime(6);
            return;
        }

        // unit 0
        byte[] firstBytes = new byte[17];
        // Unit 0 is 17 bytes: index byte 0 followed by data bytes 0 to 15.
        firstBytes[0] = (byte) 0x00;
        System.arraycopy(rawData, 0, firstBytes, 1, 16);
        boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME,
                firstBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_TIME);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWTargetTime()"
                + " unit=0 success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForSTWTargetTime(6);
        }

        // Unit 1, index byte 1 plus data bytes 16 onward, is issued only if unit 0 was; a 24-byte
        // value gives a 17-byte write and a 9-byte write.
        if (result) {
            // unit 1
            byte[] secondBytes = new byte[rawData.length - 16 + 1];
            secondBytes[0] = (byte) 0x01;
            System.arraycopy(rawData, 16, secondBytes, 1, secondBytes.length - 1);
            result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME,
                    secondBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                    RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_TIME);
            Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWTargetTime()"
                    + " unit=1 success=" + result);
            if (!result) {
                notifyOnWriteWfsSettingForSTWTargetTime(6);
            }
        }
    }

    /**
     * Setting for STW Target Time, read as unit 0 and unit 1.
     */
    public void readCasioSettingForSTWTargetTime() {
        // Reads unit 0, then unit 1 only if the first read was issued; each result reaches
        // listeners as its own call.
        byte[] units = new byte[]{0x00};
        final boolean result = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_TIME, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTWTargetTime()"
                + " unit=0 success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForSTWTargetTime(6, null);
        }

        if (result) {
            units = new byte[]{0x01};
            final boolean result2 = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_TIME, units);
            Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTWTargetTime()"
                    + " unit=1 success=" + result2);
            if (!result2) {
                notifyOnReadWfsSettingForSTWTargetTime(6, null);
            }
        }
    }

    /**
     * Writes the Casio Setting for Program TMR characteristic.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForProgramTMR(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_PROGRAM_TMR);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForProgramTMR() success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForProgramTMR(6);
        }
    }

    /**
     * Reads the Casio Setting for Program TMR characteristic.
     */
    public void readCasioSettingForProgramTMR() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_PROGRAM_TMR);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForProgramTMR() success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForProgramTMR(6, null);
        }
    }

    /**
     * Writes the Casio Setting for STW Connection Parameter characteristic.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForSTWConnectionParameter(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER,
                rawData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_CONNECTION_PARAMETER);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWConnectionParameter()"
                + " success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForSTWConnectionParameter(6);
        }
    }

    /**
     * Reads the Casio Setting for STW Connection Parameter characteristic.
     */
    public void readCasioSettingForSTWConnectionParameter() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_CONNECTION_PARAMETER);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTWConnectionParameter() success="
                + result);
        if (!result) {
            notifyOnReadWfsSettingForSTWConnectionParameter(6, null);
        }
    }

    /**
     * Reads the Casio STW Control characteristic.
     */
    public void readCasioSTWControl() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_STW_CONTROL,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_STW_CONTROL);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSTWControl() success=" + result);
        if (!result) {
            notifyOnReadWfsSTWControl(6, null);
        }
    }

    /**
     * Writes the Casio Setting for Exercise characteristic.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForExercise(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_EXERCISE, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_EXERCISE);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForExercise() success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForExercise(6);
        }
    }

    /**
     * Reads the Casio Setting for Exercise characteristic.
     */
    public void readCasioSettingForExercise() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_EXERCISE,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_EXERCISE);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForExercise() success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForExercise(6, null);
        }
    }

    /**
     * Tide Data, written as unit 0 (first 16 bytes) and unit 1 (the rest).
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioTideData(final byte[] rawData) {
        // Same two-unit split as writeCasioSettingForSTWTargetTime; failures pass {0x00}, which
        // notifyOnWriteWfsTideData reports as segment 0.
        if (rawData == null || 16 >= rawData.length) {
            Log.w(Log.Tag.BLUETOOTH, "writeCasioTideData() invalid value="
                    + CasioLibUtil.toHaxString(rawData));
            notifyOnWriteWfsTideData(6, new byte[]{0x00});
            return;
        }

        // unit 0
        byte[] firstBytes = new byte[17];
        // Unit 0 carries data bytes 0 to 15 after its index byte 0.
        firstBytes[0] = (byte) 0x00;
        System.arraycopy(rawData, 0, firstBytes, 1, 16);
        boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_TIDE_DATA,
                firstBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioTideData() unit=0 success=" + result);
        if (!result) {
            notifyOnWriteWfsTideData(6, new byte[]{0x00});
        }

        // Unit 1 is issued only if unit 0 was, and carries byte 16 onward after its index byte 1.
        if (result) {
            // unit 1
            byte[] secondBytes = new byte[rawData.length - 16 + 1];
            secondBytes[0] = (byte) 0x01;
            System.arraycopy(rawData, 16, secondBytes, 1, secondBytes.length - 1);
            result = writeCharacteristic(BleConstants.GattUuid.CASIO_TIDE_DATA,
                    secondBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                    RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA);
            Log.d(Log.Tag.BLUETOOTH, "writeCasioTideData() unit=1 success=" + result);
            if (!result) {
                notifyOnWriteWfsTideData(6, new byte[]{0x00});
            }
        }
    }

    /**
     * Tide Data, read as unit 0 and unit 1.
     */
    public void readCasioTideData() {
        // A failed unit 0 read passes {0x00}, which notifyOnReadWfsTideData turns into segment 0
        // with that single byte as data.
        byte[] units = new byte[]{0x00};
        final boolean result = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioTideData() unit=0 success=" + result);
        if (!result) {
            notifyOnReadWfsTideData(6, units);
        }

        if (result) {
            units = new byte[]{0x01};
            final boolean result2 = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA, units);
            Log.d(Log.Tag.BLUETOOTH, "readCasioTideData() unit=1 success=" + result2);
            if (!result2) {
                notifyOnReadWfsTideData(6, new byte[]{0x00});
            }
        }
    }

    /**
     * Tide Data for a single unit.
     *
     * @param unit    the write unit byte.
     * @param rawData the write data byte array.
     */
    public void writeCasioTideData(final byte unit, final byte[] rawData) {
        // Puts the unit byte first itself; rawData may be any length here, unlike the two-unit
        // writer above.
        byte[] rawSendData = new byte[rawData.length + 1];
        rawSendData[0] = unit;
        System.arraycopy(rawData, 0, rawSendData, 1, rawData.length);
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_TIDE_DATA,
                rawSendData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioTideData() unit=" + unit
                + ", success=" + result);
        if (!result) {
            notifyOnWriteWfsTideData(6, new byte[]{unit});
        }
    }

    /**
     * Tide Data for a single unit.
     *
     * @param unit the read unit byte.
     */
    public void readCasioTideData(final byte unit) {
        final byte[] units = new byte[]{unit};
        // The unit byte is the read argument; on failure it comes back as {unit}, which becomes
        // the segment number for the listener.
        final boolean result = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioTideData() unit=" + unit + ", success=" + result);
        if (!result) {
            notifyOnReadWfsTideData(6, units);
        }
    }

    /**
     * Settings for Sensor.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForSensor(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_SENSOR, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_SENSOR);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSensor() success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForSensor(6);
        }
    }

    /**
     * Settings for Sensor.
     */
    public void readCasioSettingForSensor() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_SENSOR,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_SENSOR);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSensor() success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForSensor(6, null);
        }
    }

    /**
     * Casio Reminder name.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioReminderName(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_REMINDER_NAME, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_REMINDER_NAME);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioReminderName() success=" + result);
        if (!result) {
            notifyOnWriteWfsReminderName(6);
        }
    }

    /**
     * Casio Reminder name.
     *
     * @param unit the read unit byte.
     */
    public void readCasioReminderName(final byte unit) {
        // The unit byte is the read argument and is passed back as a one-byte array when the read
        // cannot start.
        final byte[] units = new byte[]{unit};
        final boolean result = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_REMINDER_NAME, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioReminderName() unit=" + unit
                + ", success=" + result);
        if (!result) {
            notifyOnReadWfsReminderName(6, units);
        }
    }

    /**
     * Setting for Reminder.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForReminder(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_REMINDER, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_REMINDER);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForReminder() success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForReminder(6);
        }
    }

    /**
     * Setting for Reminder.
     *
     * @param unit the read unit byte.
     */
    public void readCasioSettingForReminder(final byte unit) {
        final byte[] units = new byte[]{unit};
        // Same unit argument pattern as the reminder name read: the unit byte is sent and echoed
        // back on failure.
        final boolean result = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_REMINDER, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForReminder() unit=" + unit
                + ", success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForReminder(6, units);
        }
    }

    /*
     * Reads and writes the characteristics of the CASIO watch features service.
     */

    // ====================================================================================================================
    // Count Down Alarm Name Characteristic
    // ====================================================================================================================

    /**
     * Write Count Down Alarm Name Char.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsCountDownAlarmName(int)} on failure.
     */
    public void writeCasioCountDownAlarmName(byte[] value) {
        // Write type 2 is BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, the value the named
        // constant holds in the writers above.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_COUNT_DOWN_ALARM_NAME, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_COUNT_DOWN_ALARM_NAME);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioCountDownAlarmName() success=" + res);
        if (!res) {
            notifyOnWriteWfsCountDownAlarmName(6);
        }
    }

    /**
     * Read Count DownAlarm Name Char.
     *
     * @param index Alarm index
     * @notify {@link #notifyOnReadWfsCountDownAlarmName(int, byte[])}
     */
    public void readCasioCountDownAlarmName(byte index) {
        // The index byte selects which name is read and is echoed back on failure.
        boolean res = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_COUNT_DOWN_ALARM_NAME, new byte[] { index });
        Log.d(Log.Tag.BLUETOOTH, "readCasioCountDownAlarmName() unit=" + index + ", success=" + res);
        if (!res) {
            notifyOnReadWfsCountDownAlarmName(6, new byte[] { index });
        }
    }

    // ====================================================================================================================
    // Setting For Count-Down Alarm Characteristic
    // ====================================================================================================================
    /**
     * Write Count Down Alarm Setting Char.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForCountDownAlarm(int)}
     */
    public void writeCasioSettingForCountDownAlarm(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_COUNT_DOWN_ALARM,  value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_COUNT_DOWN_ALARM);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForCountDownAlarm() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForCountDownAlarm(6);
        }
    }

    /**
     * Read Count Down Alarm Setting Char.
     *
     * @param index Alarm index
     * @notify {@link #notifyOnReadWfsSettingForCountDownAlarm(int, byte[])}
     */
    public void readCasioSettingForCountDownAlarm(byte index) {
        boolean res = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_COUNT_DOWN_ALARM, new byte[] { index });
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForCountDownAlarm() unit=" + index + ", success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForCountDownAlarm(6, new byte[] { index });
        }
    }

    // ====================================================================================================================
    // Setting For STW Target / Last Time Characteristic
    // ====================================================================================================================
    /**
     * Write Setting Stopwatch Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForSTWTargetLastTime(int)}
     */
    public void writeCasioSettingForSTWTargetLastTime(byte[] value) {
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_LAST_TIME,
                value,
                2,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_LAST_TIME
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWTargetLastTime() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForSTWTargetLastTime(6);
        }
    }

    /**
     * Read Setting Stopwatch Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForSTWTargetLastTime(int, byte[])}
     */
    public void readCasioSettingForSTWTargetLastTime() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_LAST_TIME, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_LAST_TIME);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTWTargetLastTime() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForSTWTargetLastTime(6, null);
        }
    }

    // ====================================================================================================================
    // Location Indicator Characteristic
    // ====================================================================================================================
    /**
     * Write Location Indicator Characteristic.
     *
     * @param setting    first byte
     * @param stub       second byte
     * @param phaValue   written as 4 bytes, little endian
     * @param deviceType written as 2 bytes, little endian
     * @notify {@link #notifyOnWriteWfsLocationIndicator(int)}
     */
    public void writeCasioLocationIndicator(int setting, int stub, long phaValue, int deviceType) {
        // Eight bytes: setting, stub, phaValue over four bytes low first, then deviceType over two
        // bytes low first; bits beyond those widths are dropped.
        byte[] value = {
                (byte) setting,
                (byte) stub,
                (byte) (( phaValue ) & 0xff),
                (byte) ((( phaValue ) >>> 8) & 0xff),
                (byte) ((( phaValue ) >>> 16) & 0xff),
                (byte) (((( phaValue ) >>> 24) & 0xff)),
                (byte) ( deviceType & 0xff),
                (byte) ((deviceType >>> 8) & 0xff)
        };
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_LOCATION_INDICATOR,
                value,
                2,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_LOCATION_INDICATOR
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioLocationIndicator() success=" + res);
        if (!res) {
            notifyOnWriteWfsLocationIndicator(6);
        }
    }

    /**
     * Read Location Indicator Characteristic.
     *
     * @notify {@link #notifyOnReadWfsLocationIndicator(int, byte[])}
     */
    public void readCasioLocationIndicator() {
        // A read that cannot start reports null, which notifyOnReadWfsLocationIndicator turns into
        // -1.
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_LOCATION_INDICATOR, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_LOCATION_INDICATOR);
        Log.d(Log.Tag.BLUETOOTH, "readCasioLocationIndicator() success=" + res);
        if (!res) {
            notifyOnReadWfsLocationIndicator(6, null);
        }
    }

    // ====================================================================================================================
    // Correct Sensor Characteristic
    // ====================================================================================================================
    /**
     * Write Correct Sensor Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsCorrectSensor(int, byte[])}
     */
    public void writeCasioCorrectSensor(byte[] value) {
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_CORRECT_SENSOR,
                value,
                2,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CORRECT_SENSOR
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioCorrectSensor() success=" + res);
        if (!res) {
            notifyOnWriteWfsCorrectSensor(6, null);
        }
    }

    /**
     * Read Correct Sensor Characteristic.
     *
     * @notify {@link #notifyOnReadWfsCorrectSensor(int, byte[])}
     */
    public void readCasioCorrectSensor() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_CORRECT_SENSOR, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CORRECT_SENSOR);
        Log.d(Log.Tag.BLUETOOTH, "readCasioCorrectSensor() success=" + res);
        if (!res) {
            notifyOnReadWfsCorrectSensor(6, null);
        }
    }

    // ====================================================================================================================
    // Mission Log Characteristic
    // ====================================================================================================================

    /**
     * Write Mission Log Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsMissionLog(int)}
     */
    public void writeCasioMissionLog(byte[] value) {
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_MISSION_LOG,
                value,
                2,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_MISSION_LOG
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioMissionLog() success=" + res);
        if (!res) {
            notifyOnWriteWfsMissionLog(6);
        }
    }

    /**
     * Read Mission Log Characteristic.
     *
     * @notify {@link #notifyOnReadWfsMissionLog(int, byte[])}
     */
    public void readCasioMissionLog() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_MISSION_LOG, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_MISSION_LOG);
        Log.d(Log.Tag.BLUETOOTH, "readCasioMissionLog() success=" + res);
        if (!res) {
            notifyOnReadWfsMissionLog(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Mode Customize Characteristic
    // ====================================================================================================================

    /**
     * Write Setting For Mode Customize Characteristic.
     *
     * @param value byte array
     * @notify {@link #notifyOnWriteWfsSettingForModeCustomize(int)}
     */
    public void writeCasioSettingForModeCustomize(byte[] value) {
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE,
                value,
                2,
                RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForModeCustomize() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForModeCustomize(6);
        }
    }

    /**
     * Read Setting For Mode Customize Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForModeCustomize(int, byte[])}
     */
    public void readCasioSettingForModeCustomize() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForModeCustomize() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForModeCustomize(6, null);
        }
    }

    // ====================================================================================================================
    // Current Time Manager Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Current Time Manager Characteristic.
     *
     * @param value 1 byte
     * @notify {@link #notifyOnWriteWfsCurrentTimeManager(int)}
     */
    public void writeCasioCurrentTimeManager(byte value) {
        // A single byte wrapped in an array; a read returns the watch's first byte through
        // notifyOnReadWfsCurrentTimeManager.
        byte[] buff = {value};
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_CURRENT_TIME_MANAGER, buff, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CURRENT_TIME_MANAGER);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioCurrentTimeManager() success=" + res);
        if (!res) {
            notifyOnWriteWfsCurrentTimeManager(6);
        }
    }

    /**
     * Read CASIO Current Time Manager Characteristic.
     *
     * @notify {@link #notifyOnReadWfsCurrentTimeManager(int, byte[])}
     */
    public void readCasioCurrentTimeManager() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_CURRENT_TIME_MANAGER, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CURRENT_TIME_MANAGER);
        Log.d(Log.Tag.BLUETOOTH, "readCasioCurrentTimeManager() success=" + res);
        if (!res) {
            notifyOnReadWfsCurrentTimeManager(6, null);
        }
    }

    // ====================================================================================================================
    // Connection Parameter Manager Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Connection Parameter Manager Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsConnectionParameterManager(int)}
     */
    public void writeCasioConnectionParameterManager(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_CONNECTION_PARAMETER_MANAGER, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CONNECTION_PARAMETER_MANAGER);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioConnectionParameterManager() success=" + res);
        if (!res) {
            notifyOnWriteWfsConnectionParameterManager(6);
        }
    }


    /**
     * Read CASIO Connection Parameter Manager Characteristic.
     *
     * @notify {@link #notifyOnReadWfsConnectionParameterManager(int, byte[])}
     */
    public void readCasioConnectionParameterManager() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_CONNECTION_PARAMETER_MANAGER, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CONNECTION_PARAMETER_MANAGER);
        Log.d(Log.Tag.BLUETOOTH, "readCasioConnectionParameterManager() success=" + res);
        if (!res) {
            notifyOnReadWfsConnectionParameterManager(6, null);
        }
    }

    // ====================================================================================================================
    // Advertise Parameter Manager Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Advertise Parameter Manager Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsAdvertiseParameterManager(int)}
     */
    public void writeCasioAdvertiseParameterManager(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_ADVERTISE_PARAMETER_MANAGER, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_ADVERTISE_PARAMETER_MANAGER);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioAdvertiseParameterManager() success=" + res);
        if (!res) {
            notifyOnWriteWfsAdvertiseParameterManager(6);
        }
    }

    /**
     * Read CASIO Advertise Parameter Manager Characteristic.
     *
     * @notify {@link #notifyOnReadWfsAdvertiseParameterManager(int, byte[])}
     */
    public void readCasioAdvertiseParameterManager() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_ADVERTISE_PARAMETER_MANAGER, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_ADVERTISE_PARAMETER_MANAGER);
        Log.d(Log.Tag.BLUETOOTH, "readCasioAdvertiseParameterManager() success=" + res);
        if (!res) {
            notifyOnReadWfsAdvertiseParameterManager(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Schedule Timer Characteristic
    // ====================================================================================================================

    /**
     * Write CASIO Setting For Schedule Timer Characteristic.
     *
     * @param index     timer index
     * @param enable    enable flag
     * @param startUnix start time; 0 or less leaves the start fields at 0xFF
     * @param endUnix   end time; 0 or less leaves the end fields at 0xFF
     * @notify {@link #notifyOnWriteWfsSettingForScheduleTimer(int)}
     */
    public void writeCasioSettingForScheduleTimer(byte index, int enable, long startUnix, long endUnix) {
        // Layout: index, enable, five start bytes at 2 to 6 and five end bytes at 7 to 11, each
        // holding year (two digits), month, day, hour and minute in BCD, all in UTC.
        byte[] value = new byte[12];
        value[0] = index;
        value[1] = (byte) enable;

        // Start time is fixed to UTC
        if (startUnix <= 0) {
            // Arrays.fill's end index is exclusive, so 2 to 7 fills bytes 2 to 6 with 0xFF.
            Arrays.fill(value, 2, 7, (byte)0xff);
        }
        else {
            Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC(startUnix);
            value[2] = BleUtil.toBCDFromInt(calendar.get(Calendar.YEAR) % 100);
            // Calendar months count from 0, so 1 is added; the year keeps only its last two
            // digits.
            value[3] = BleUtil.toBCDFromInt(calendar.get(Calendar.MONTH) + 1);
            value[4] = BleUtil.toBCDFromInt(calendar.get(Calendar.DATE));
            value[5] = BleUtil.toBCDFromInt(calendar.get(Calendar.HOUR_OF_DAY));
            value[6] = BleUtil.toBCDFromInt(calendar.get(Calendar.MINUTE));
        }

        // End time is fixed to UTC
        if (endUnix <= 0) {
            // Same rule for the end time: 0 or less fills bytes 7 to 11 with 0xFF.
            Arrays.fill(value, 7, 12, (byte)0xff);
        }
        else {
            Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC(endUnix);
            value[7] = BleUtil.toBCDFromInt(calendar.get(Calendar.YEAR) % 100);
            value[8] = BleUtil.toBCDFromInt(calendar.get(Calendar.MONTH) + 1);
            value[9] = BleUtil.toBCDFromInt(calendar.get(Calendar.DATE));
            value[10] = BleUtil.toBCDFromInt(calendar.get(Calendar.HOUR_OF_DAY));
            value[11] = BleUtil.toBCDFromInt(calendar.get(Calendar.MINUTE));
        }

        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_SCHEDULE_TIMER, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_SCHEDULE_TIMER);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForScheduleTimer() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForScheduleTimer(6);
        }
    }

    // ====================================================================================================================
    // Notification Management Characteristic
    // ====================================================================================================================

    /**
     * Write CASIO Notification Management Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsNotificationManager(int)}
     */
    public void writeCasioNotificationManager(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_NOTIFICATION_MANAGER, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_NOTIFICATION_MANAGER);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioNotificationManager() success=" + res);
        if (!res) {
            notifyOnWriteWfsNotificationManager(6);
        }
    }

    /**
     * Read CASIO Notification Management Characteristic.
     *
     * @notify {@link #notifyOnReadWfsNotificationManager(int, byte[])}
     */
    public void readCasioNotificationManager() {
        // 0x30 is the same code as WFS_NM_COMMAND_READ_SETTINGS, sent as the read argument; on
        // failure listeners get null, not the code.
        int channel = 0x30;
        byte[] buff = { (byte) channel };
        boolean res = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_NOTIFICATION_MANAGER, buff);
        Log.d(Log.Tag.BLUETOOTH, "readCasioNotificationManager() success=" + res);
        if (!res) {
            notifyOnReadWfsNotificationManager(6, null);
        }
    }

    // ====================================================================================================================
    // Notification Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Notification Characteristic.
     *
     * @param value Byte array
     * @notify {@link #notifyOnWriteWfsNotification(int)}
     */
    public void writeCasioNotification(byte[] value) {
        // Write type 1 is WRITE_TYPE_NO_RESPONSE, unlike the default-type writes around it.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_NOTIFICATION, value, 1);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioNotification() success=" + res);
        if (!res) {
            notifyOnWriteWfsNotification(6);
        }
    }


    // ====================================================================================================================
    // Setting for Run Mode Face Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting for Run Mode Face Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForRunModeFace(int)}
     */
    public void writeCasioSettingForRunModeFace(byte[] value) {
        // Written whole under the run mode face class; the read counterpart below passes null on
        // failure.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_RUN_MODE_FACE);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForRunModeFace() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForRunModeFace(6);
        }
    }

    /**
     * Read CASIO Setting for Run Mode Face Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForRunModeFace(int, byte[])}
     */
    public void readCasioSettingForRunModeFace() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_RUN_MODE_FACE);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForRunModeFace() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForRunModeFace(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Custom Alert Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Custom Alert Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForCustomAlert(int)}
     */
    public void writeCasioSettingForCustomAlert(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_CUSTOM_ALERT);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForCustomAlert() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForCustomAlert(6);
        }
    }

    /**
     * Read CASIO Setting For Custom Alert Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForCustomAlert(int, byte[])}
     */
    public void readCasioSettingForCustomAlert() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_CUSTOM_ALERT);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForCustomAlert() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForCustomAlert(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Run Measurement Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Run Measurement Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForRunMeasurement(int)}
     */
    public void writeCasioSettingForRunMeasurement(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_RUN_MEASUREMENT);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForRunMeasurement() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForRunMeasurement(6);
        }
    }

    /**
     * Read CASIO Setting For Run Measurement Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForRunMeasurement(int, byte[])}
     */
    public void readCasioSettingForRunMeasurement() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_RUN_MEASUREMENT);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForRunMeasurement() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForRunMeasurement(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Heart Rate Monitor Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Heart Rate Monitor Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForHeartRateMonitor(int)}
     */
    public void writeCasioSettingForHeartRateMonitor(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_HEART_RATE_MONITOR);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForHeartRateMonitor() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForHeartRateMonitor(6);
        }
    }

    /**
     * Read CASIO Setting For Heart Rate Monitor Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForHeartRateMonitor(int, byte[])}
     */
    public void readCasioSettingForHeartRateMonitor() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_HEART_RATE_MONITOR);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForHeartRateMonitor() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForHeartRateMonitor(6, null);
        }
    }

    // ====================================================================================================================
    // Setting for Notification Method Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting for Notification Method Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForNotificationMethod(int)}
     */
    public void writeCasioSettingForNotificationMethod(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_NOTIFICATION_METHOD);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForNotificationMethod() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForNotificationMethod(6);
        }
    }

    /**
     * Read CASIO Setting for Notification Method Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForNotificationMethod(int, byte[])}
     */
    public void readCasioSettingForNotificationMethod() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_NOTIFICATION_METHOD);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForNotificationMethod() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForNotificationMethod(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Target Value Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Target Value Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForTargetValue(int)}
     */
    public void writeCasioSettingForTargetValue(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_TARGET_VALUE, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_TARGET_VALUE);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForTargetValue() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForTargetValue(6);
        }
    }

    /**
     * Read CASIO Setting For Target Value Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForTargetValue(int, byte[])}
     */
    public void readCasioSettingForTargetValue() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_TARGET_VALUE, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_TARGET_VALUE);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForTargetValue() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForTargetValue(6, null);
        }
    }

    // ====================================================================================================================
    // Timer Name Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Timer Name Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsTimerName(int)}
     */
    public void writeCasioTimerName(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_TIMER_NAME, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIMER_NAME);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioTimerName() success=" + res);
        if (!res) {
            notifyOnWriteWfsTimerName(6);
        }
    }

    /**
     * Read CASIO Timer Name Characteristic.
     *
     * @param index timer index
     * @notify {@link #notifyOnReadWfsTimerName(int, byte[])}
     */
    public void readCasioTimerName(byte index) {
        boolean res = readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_TIMER_NAME, new byte[] {index});
        Log.d(Log.Tag.BLUETOOTH, "readCasioTimerName() unit=" + index + ", success=" + res);
        if (!res) {
            notifyOnReadWfsTimerName(6, new byte[] {index});
        }
    }

    // ====================================================================================================================
    // Setting For User Profile
    // ====================================================================================================================
    /**
     * Write CASIO Setting For User Profile Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForUserProfile(int)}
     */
    public void writeCasioSettingForUserProfile(byte[] value) {
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_USER_PROFILE, value, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_USER_PROFILE);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForUserProfile() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForUserProfile(6);
        }
    }

    /**
     * Read CASIO Setting For User Profile Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForUserProfile(int, byte[])}
     */
    public void readCasioSettingForUserProfile() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_USER_PROFILE, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_USER_PROFILE);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForUserProfile() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForUserProfile(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Marking Navi Points
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Marking Navi Points Characteristic. The value is split into two units,
     * the first holding 16 bytes and the second the rest.
     *
     * @param value more than 16 bytes
     * @notify {@link #notifyOnWriteWfsSettingForMarkingNaviPoint(int)}
     */
    public void writeCasioSettingForMarkingNaviPoint(byte[] value) {
        // Sixteen data bytes go into the first unit, each unit starting with its index byte.
        final int MTU_LIMIT = 16; // first byte of each unit holds the unit index

        if (value == null || value.length <= MTU_LIMIT) {
            Log.w(Log.Tag.BLUETOOTH, "writeCasioSettingForMarkingNaviPoint() invalid value=" + CasioLibUtil.toHaxString(value));
            notifyOnWriteWfsSettingForMarkingNaviPoint(6);
            return;
        }

        // Unit 0 carries value bytes 0 to 15 after index 0; unit 1, written only if unit 0 was
        // issued, carries the rest after index 1.
        byte[] data0 = new byte[MTU_LIMIT + 1];
        data0[0] = 0;
        System.arraycopy(value, 0, data0, 1, MTU_LIMIT); // note blank at the index [0]
        boolean res0 = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT, data0, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MARKING_NAVI_POINT);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForMarkingNaviPoint() unit=0 success=" + res0);
        if (!res0) {
            notifyOnWriteWfsSettingForMarkingNaviPoint(6);
        }

        if (res0) {
            byte[] data1 = new byte[value.length - MTU_LIMIT + 1];
            data1[0] = 1;
            System.arraycopy(value, MTU_LIMIT, data1, 1, value.length - MTU_LIMIT); // note blank at the index [0]
            boolean res1 = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT, data1, 2, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MARKING_NAVI_POINT);
            Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForMarkingNaviPoint() unit=1 success=" + res1);
            if (!res1) {
                notifyOnWriteWfsSettingForMarkingNaviPoint(6);
            }
        }
    }

    // The setting is read in two units; the second one is requested only if the first request succeeded.
    public void readCasioSettingForMarkingNaviPoint() {
        // On failure of either read the listener gets status 6 and null.
        boolean isSuccess = this.readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MARKING_NAVI_POINT, new byte[]{0x00});
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForMarkingNaviPoint() unit=0 success=" + isSuccess);
        if (!isSuccess) {
            notifyOnReadWfsSettingForMarkingNaviPoint(6, null);
        }

        if (isSuccess) {
            isSuccess = this.readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MARKING_NAVI_POINT, new byte[]{0x01});
            Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForMarkingNaviPoint() unit=1 success=" + isSuccess);
            if (!isSuccess) {
                notifyOnReadWfsSettingForMarkingNaviPoint(6, null);
            }
        }
    }


    public void writeCasioLocationServiceForRunMode(byte[] value) {
        // Written whole with the default write type under its class; the watch pushes its own
        // values through onCharacteristicChanged.
        boolean isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_LOCATION_SERVICE_FOR_RUN_MODE, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_LOCATION_SERVICE_FOR_RUN_MODE);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioLocationServiceForRunMode() success=" + isSuccess);
        if (!isSuccess) {
            notifyOnWriteLocationServiceForRunMode(6);
        }
    }


    public void writeCasioConnectionCheck(byte value) {
        byte[] valueBytes = new byte[]{value};
        // The single byte is wrapped in an array; the watch's reply comes back as a notification
        // whose first byte goes to onChangedConnectionCheck.
        boolean isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_CONNECTION_CHECK, valueBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_CONNECTION_CHECK);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioConnectionCheck() success=" + isSuccess);
        if (!isSuccess) {
            notifyOnWriteWfsConnectionCheck(6);
        }
    }


    // The value is split into two units: the first 17 bytes, then the rest, each prefixed with its unit number.
    public void writeCasioSettingForModeCustomize2(byte[] value) {
        // Values of 17 bytes or fewer are refused, since both units must carry data.
        if (value == null || value.length <= (18 - 1)) {
            Log.w(Log.Tag.BLUETOOTH, "writeCasioSettingForModeCustomize2() invalid value=" + CasioLibUtil.toHaxString(value));
            notifyOnWriteWfsSettingForModeCustomize2(6);
            return;
        }

        // Unit 0 is 18 bytes: index 0 followed by value bytes 0 to 16.
        byte[] settingData1 = new byte[18];
        settingData1[0] = (byte) 0x00;
        System.arraycopy(value, 0, settingData1, 1, 18 - 1);
        boolean isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2, settingData1, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE_2);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForModeCustomize2() unit=0 success=" + isSuccess);
        if (!isSuccess) {
            notifyOnWriteWfsSettingForModeCustomize2(6);
        }
        if (isSuccess) {
            // Unit 1 is index 1 followed by value bytes 17 onward; a 20-byte value gives a 4-byte
            // write.
            byte[] settingData2 = new byte[value.length - 18 + 2];
            settingData2[0] = (byte) 0x01;
            System.arraycopy(value, 18 - 1, settingData2, 1, value.length - 18 + 1);
            isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2, settingData2, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE_2);
            Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForModeCustomize2() unit=1 success=" + isSuccess);
            if (!isSuccess) {
                notifyOnWriteWfsSettingForModeCustomize2(6);
            }
        }
    }


    public void readCasioSettingForModeCustomize2() {
        // Reads unit 0, then unit 1 only if the first read was issued; each arrives through
        // onReadSettingForModeCustomize2.
        boolean isSuccess = this.readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE_2, new byte[]{0x00});
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForModeCustomize2() unit=0 success=" + isSuccess);
        if (!isSuccess) {
            notifyOnReadWfsSettingForModeCustomize2(6, null);
        }

        if (isSuccess) {
            isSuccess = this.readCharacteristic(RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE_2, new byte[]{0x01});
            Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForModeCustomize2() unit=1 success=" + isSuccess);
            if (!isSuccess) {
                notifyOnReadWfsSettingForModeCustomize2(6, null);
            }
        }
    }


    public void writeCasioSettingForFish(byte[] value) {
        // Written whole under the fish settings class; failures report status 6.
        boolean isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_FISH, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_FISH);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForFish() success=" + isSuccess);
        if (!isSuccess) {
            notifyOnWriteWfsSettingForFish(6);
        }
    }


    public void readCasioSettingForFish() {
        boolean isSuccess = this.readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_FISH, RemoteCasioAllFeaturesServer.CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_FISH);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForFish() success=" + isSuccess);
        if (!isSuccess) {
            notifyOnReadWfsSettingForFish(6, null);
        }
    }


    /**
     * Returns byte 7 as 0 to 255, or 0 when the array has fewer than 8 bytes.
     */
    public static int getBLEFKindsOfConnection(byte[] setting) {
        int value = 0;
        if (setting.length > 7) {
            value = setting[7] & 0xFF;
        }
        return value;
    }


    /**
     * Bits 7-6 of byte 0, so a byte of 0xC0 gives 3; arrays under 10 bytes give 0.
     */
    public static int getBLEAlertForCall(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            value = checkBLEAlertValue((setting[0] >> 6) & 0x03);
        }
        return value;
    }


    /**
     * Clears the two bits before setting them, keeping the other six; only the low two bits of
     * value are used, and the same array is returned after being changed in place.
     */
    public static byte[] setBLEAlertForCall(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[0] &= ~(0x03 << 6);
            setting[0] |= (byte) ((value & 0x03) << 6);
        }
        return setting;
    }


    /**
     * Bits 3-2 of byte 0, so a byte of 0x0C gives 3.
     */
    public static int getBLEAlertForMail(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            value = checkBLEAlertValue((setting[0] >> 2) & 0x03);
        }
        return value;
    }


    /**
     * Touches only bits 3-2 of byte 0, leaving the call and other fields in the same byte as they
     * were.
     */
    public static byte[] setBLEAlertForMail(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[0] &= ~(0x03 << 2);
            setting[0] |= (byte) ((value & 0x03) << 2);
        }
        return setting;
    }


    /**
     * Bits 5-4 of byte 2, so a byte of 0x30 gives 3.
     */
    public static int getBLEAlertForSNS(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            value = checkBLEAlertValue((setting[2] >> 4) & 0x03);
        }
        return value;
    }


    public static byte[] setBLEAlertForSNS(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[2] &= ~(0x03 << 4);
            setting[2] |= (byte) ((value & 0x03) << 4);
        }
        return setting;
    }


    /**
     * Bits 7-6 of byte 1, so a byte of 0x80 gives 2.
     */
    public static int getBLEAlertForCalendar(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            value = checkBLEAlertValue((setting[1] >> 6) & 0x03);
        }
        return value;
    }


    public static byte[] setBLEAlertForCalendar(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[1] &= ~(0x03 << 6);
            setting[1] |= (byte) ((value & 0x03) << 6);
        }
        return setting;
    }


    /**
     * Bits 1-0 of byte 0, so a byte of 0x03 gives 3.
     */
    public static int getBLEAlertForOthers(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            value = checkBLEAlertValue((setting[0] >> 0) & 0x03);
        }
        return value;
    }


    public static byte[] setBLEAlertForOthers(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[0] &= ~(0x03 << 0);
            setting[0] |= (byte) ((value & 0x03) << 0);
        }
        return setting;
    }


    /**
     * Low nibble of byte 3; values above 2 become 0, so 0x0B reads as 0.
     */
    public static int getBLEAlertForVibration(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            value = checkBLEVibrationValue(setting[3] & 0x0F);
        }
        return value;
    }


    /**
     * Replaces only the low nibble of byte 3, leaving the alarm nibble as it was.
     */
    public static byte[] setBLEAlertForVibration(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[3] &= ~0x0F;
            setting[3] |= (byte) (value & 0x0F);
        }
        return setting;
    }


    /**
     * High nibble of byte 3: 0xA1 gives 10, while 0x31 gives 3, which checkBLEAlarmValue turns
     * into 2.
     */
    public static int getBLEAlertForAlarm(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            value = checkBLEAlarmValue((setting[3] >> 4) & 0x0F);
        }
        return value;
    }


    /**
     * Replaces only the high nibble of byte 3; values are masked to four bits first.
     */
    public static byte[] setBLEAlertForAlarm(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[3] &= ~(0x0F << 4);
            setting[3] |= (byte) ((value & 0x0F) << 4);
        }
        return setting;
    }


    /**
     * Animation counts as on unless bit 6 of byte 4 is set; arrays under 10 bytes also count as
     * on.
     */
    public static boolean isBLEAlertForAnimation(byte[] setting) {
        boolean enabled = true;
        if (setting.length >= 10) {
            if ((setting[4] & 0x40) != 0) {
                enabled = false;
            }
        }
        return enabled;
    }


    public static byte[] setBLEAlertForAnimation(byte[] setting, boolean enabled) {
        if (setting.length >= 10) {
            if (enabled) {
                setting[4] &= ~0x40;
            } else {
                setting[4] |= 0x40;
            }
        }
        return setting;
    }


    /**
     * Adjusts a BLE settings value for the given device type in place; null or arrays of 4 bytes
     * or fewer are left unchanged.
     */
    public static void setBLESpecificateValue(byte[] setting, CasioLibUtil.DeviceType screenSize) {
        if (setting == null || setting.length <= 4) {
            return;
        }

        // Bytes 0 to 2 and byte 3 are overwritten only for devices that are not
        // part-time-link-and-always-connect; which of the two byte sets is used depends on the
        // CasioLibUtil check.
        if (screenSize != null && !screenSize.isPartTimeLinkAndAlwaysConnect()) {
            if (CasioLibUtil.isNeedCorrectQualcommBT5_0()) {
                setting[0] = 0x0f;
                setting[1] = 0x0f;
                setting[2] = 0x0f;
            } else {
                setting[0] = 0x0a;
                setting[1] = 0x0a;
                setting[2] = 0x0a;
            }

            setting[3] = 0x06;
        }

        // Bit 2 of byte 4 is cleared for every device type, null included.
        setting[4] &= ~0x4;

        // Bit 3 of byte 4 is set for devices using the disable-MTU-request bit, cleared for
        // air-data-all-file devices, and left alone otherwise.
        if (screenSize != null && screenSize.isUseDisableMtuReqBitForBLEValue()) {
            setting[4] |= (0x01 << 3);
        } else if (screenSize != null && screenSize.isUseAirDataAllFile()) {
            setting[4] &= ~(0x01 << 3);
        }
    }

    // Interval is stored in units of 1.25 ms (little endian), followed by the slave latency.
    public static boolean isBLEHighPerformanceMode(byte[] setting) {
        // True only for a 300 ms interval with slave latency 1; null or arrays of 8 bytes or fewer
        // give false.
        boolean enabled = false;
        if (setting != null && setting.length > 8) {
            // Bytes 5-6 are the interval in 1.25 ms units, so 240 (0xF0, 0x00) gives 300 ms.
            int interval = Math.round(((setting[5] & 0xFF) << 0 | (setting[6] & 0xFF) << 8) * 1.25f);
            int latency = (setting[7] & 0xFF) << 0 | (setting[8] & 0xFF) << 8;
            if (interval == 300 && latency == 1) {
                enabled = true;
            }
        }
        return enabled;
    }


    /**
     * Both modes write the same 240-unit (300 ms) interval; only slave latency differs, 1 for high
     * performance and 4 otherwise. Arrays under 9 bytes are left alone.
     */
    public static void setBLEHighPerformanceMode(byte[] setting, boolean enabled) {
        if (setting != null && setting.length > 8) {
            int blea_intervalTime = Math.round(300 / 1.25f);
            int blea_slaveLatency = enabled ? 1 : 4;
            setting[5] = (byte) ((blea_intervalTime >>> 0) & 0xFF);
            setting[6] = (byte) ((blea_intervalTime >>> 8) & 0xFF);
            setting[7] = (byte) ((blea_slaveLatency >>> 0) & 0xFF);
            setting[8] = (byte) ((blea_slaveLatency >>> 8) & 0xFF);
        }
    }


    /**
     * 100 ms becomes 80 units (0x50, 0x00), written with slave latency 4.
     */
    public static void setBLEShortConnectionInterval(byte[] setting) {
        if (setting != null && setting.length > 8) {
            int blea_intervalTime = Math.round(100 / 1.25f);
            int blea_slaveLatency = 4;
            setting[5] = (byte) ((blea_intervalTime >>> 0) & 0xFF);
            setting[6] = (byte) ((blea_intervalTime >>> 8) & 0xFF);
            setting[7] = (byte) ((blea_slaveLatency >>> 0) & 0xFF);
            setting[8] = (byte) ((blea_slaveLatency >>> 8) & 0xFF);
        }
    }


    /**
     * Bit 6 of byte 10; null or arrays of 10 bytes or fewer read as disabled.
     */
    public static boolean isBLEAvailabilityConfirmationEnable(byte[] setting) {
        boolean enabled = false;

        if (setting != null && setting.length > 10) {
            if ((setting[10] & 0x40) != 0) {
                enabled = true;
            }
        }

        return enabled;
    }


    /**
     * Sets or clears only bit 6 of byte 10, leaving bit 7 and the rest untouched.
     */
    public static void setBLEAvailabilityConfirmationEnable(byte[] setting, boolean available) {
        if (setting != null && setting.length > 10) {
            if (available) {
                setting[10] |= 0x40;
            } else {
                setting[10] &= ~0x40;
            }
        }
    }


    /**
     * Sets or clears only bit 7 of byte 10.
     */
    public static void setBLEAvailabilityConfirmationData(byte[] setting, boolean confirmed) {
        if (setting != null && setting.length > 10) {
            if (confirmed) {
                setting[10] |= 0x80;
            } else {
                setting[10] &= ~0x80;
            }
        }
    }


    /**
     * All-features devices keep the hour at byte 11, others at byte 17; a null device type takes
     * the second offset.
     */
    private static int getBleAutoReconnectHourOffset(CasioLibUtil.DeviceType deviceType) {
        int settingOffset = 0;
        if (deviceType != null && deviceType.isUseAllFeatures()) {
            settingOffset = 11;
        } else {
            settingOffset = 17;
        }
        return settingOffset;
    }


    /**
     * All-features devices keep the minute at byte 12, others at byte 18.
     */
    private static int getBleAutoReconnectMinuteOffset(CasioLibUtil.DeviceType deviceType) {
        int settingOffset = 0;
        if (deviceType != null && deviceType.isUseAllFeatures()) {
            settingOffset = 12;
        } else {
            settingOffset = 18;
        }
        return settingOffset;
    }


    /**
     * 0xFF becomes 0x80 after the default hour 0 is written (the hour setter keeps the top bit)
     * and then 0x00 once enabled; 0xFE becomes 0x80, that is hour 0 with auto reconnect off. Other
     * values stay.
     */
    public static void replaceBLEAutoReconnectHourIfInvalid(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting.length <= offset) {
            return;
        }

        byte value = setting[offset];
        if (value == (byte) 0xff) {
            setBLEAutoReconnectHour(setting, getBLEAutoReconnectHourDefault(deviceType), deviceType);
            setBLEAutoReconnectEnable(setting, true, deviceType);
        } else if (value == (byte) 0xfe) {
            setBLEAutoReconnectHour(setting, getBLEAutoReconnectHourDefault(deviceType), deviceType);
            setBLEAutoReconnectEnable(setting, false, deviceType);
        }
    }


    /**
     * The enable bit is masked off before the range check, so 0x85 (off, hour 5) still reads 5;
     * hours above 23 or an array too short give the default.
     */
    public static int getBLEAutoReconnectHour(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int value = getBLEAutoReconnectHourDefault(deviceType);
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting.length <= offset) {
            return value;
        }

        int hour = setting[offset] & 0x7f;
        if (hour >= 0 && hour <= 0x17) {
            value = hour;
        }

        return value;
    }


    /**
     * Returns 5 for legacy devices and 0 for all others, null included.
     */
    private static int getBLEAutoReconnectHourDefault(CasioLibUtil.DeviceType deviceType) {
        if (deviceType != null && deviceType.isLegacyDefaultAutoReconnectTime()) {
            return 5;
        }
        return 0;
    }


    /**
     * Keeps the top (enable) bit and replaces the low seven: writing 7 into 0x85 gives 0x87.
     */
    public static byte[] setBLEAutoReconnectHour(byte[] setting, int hour, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting.length > offset) {
            setting[offset] = (byte) ((setting[offset] & ~0x7f) | ((byte) (hour & 0x7f)));
        }

        return setting;
    }


    // The top bit of the hour byte is set when auto reconnect is off.
    public static boolean isBLEAutoReconnectEnable(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        // Arrays too short to reach the hour byte read as disabled.
        boolean enabled = false;
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting.length > offset) {
            if ((setting[offset] & 0x80) == 0) {
                enabled = true;
            }
        }

        return enabled;
    }


    /**
     * Changes only the top bit, so the hour survives; null arrays and arrays too short are
     * ignored.
     */
    public static void setBLEAutoReconnectEnable(byte[] setting, boolean enable, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting != null && setting.length > offset) {
            if (enable) {
                setting[offset] &= ~0x80;
            } else {
                setting[offset] |= 0x80;
            }
        }
    }


    /**
     * Both 0xFF and 0xFE get the default minute, since the minute byte carries no enable bit.
     */
    public static void replaceBLEAutoReconnectMinuteIfInvalid(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectMinuteOffset(deviceType);

        if (setting.length > offset) {
            byte value = setting[offset];
            if (value == (byte) 0xff || value == (byte) 0xfe) {
                setBLEAutoReconnectMinute(setting, getBLEAutoReconnectMinuteDefault(deviceType), deviceType);
            }
        }
    }


    /**
     * Reads the whole byte unsigned; 60 or more, including the 0xFF and 0xFE markers, gives the
     * default.
     */
    public static int getBLEAutoReconnectMinute(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int value = getBLEAutoReconnectMinuteDefault(deviceType);
        int offset = getBleAutoReconnectMinuteOffset(deviceType);
        if (setting.length <= offset) {
            return value;
        }

        int minute = setting[offset] & 0xFF;
        if (minute >= 0 && minute <= 0x3B) {
            value = minute;
        }

        return value;
    }


    /**
     * Returns 0 for legacy devices and 30 for all others, null included.
     */
    private static int getBLEAutoReconnectMinuteDefault(CasioLibUtil.DeviceType deviceType) {
        if (deviceType != null && deviceType.isLegacyDefaultAutoReconnectTime()) {
            return 0;
        }
        return 30;
    }


    /**
     * Writes the whole byte, so the minute is taken modulo 256.
     */
    public static byte[] setBLEAutoReconnectMinute(byte[] setting, int minute, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectMinuteOffset(deviceType);
        if (setting.length > offset) {
            setting[offset] = (byte) (minute & 0xff);
        }

        return setting;
    }


    /**
     * Copies only the hour and minute bytes at this device type's offsets from basicSetting into
     * originMain, enable bit included, and only when both arrays reach them.
     */
    public static void setBLEAutoReconnectValue(byte[] basicSetting, byte[] originMain, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectHourOffset(deviceType);
        int offset2 = getBleAutoReconnectMinuteOffset(deviceType);
        if (basicSetting != null && basicSetting.length > Math.max(offset, offset2) &&
            originMain != null && originMain.length > Math.max(offset, offset2)) {
            originMain[offset] = basicSetting[offset];
            originMain[offset2] = basicSetting[offset2];
        }
    }


    /**
     * Returns the byte unsigned, one less for count-up devices (a stored 4 reads 3), or -1 when
     * the array is null or too short.
     */
    public static int getBLEConnectingPeriod(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int period = -1;
        int settingOffset = getBleConnectingPeriodOffset(deviceType);
        if (setting != null && setting.length > settingOffset) {
            period = setting[settingOffset] & 0xFF;
            if (deviceType != null && deviceType.isCountUpConnectingPeriodValue()) {
                --period;
            }
        }

        return period;
    }


    /**
     * Count-up devices store minute + 1, so 5 minutes is written as 6; the byte is masked to eight
     * bits.
     */
    public static void setBLEConnectingPeriod(byte[] setting, CasioLibUtil.DeviceType deviceType, int minute) {
        int settingOffset = getBleConnectingPeriodOffset(deviceType);
        if (setting != null && setting.length > settingOffset) {
            if (deviceType != null && deviceType.isCountUpConnectingPeriodValue()) {
                ++minute;
            }
            setting[settingOffset] = (byte) (minute & 0xff);
        }
    }


    /**
     * All-features devices keep the connecting period at byte 13, others at byte 19.
     */
    private static int getBleConnectingPeriodOffset(CasioLibUtil.DeviceType deviceType) {
        int settingOffset = 0;
        if (deviceType != null && deviceType.isUseAllFeatures()) {
            settingOffset = 13;
        } else {
            settingOffset = 19;
        }
        return settingOffset;
    }


    /**
     * Bytes 0 to 2 decoded as a string; arrays under 17 bytes give an empty string.
     */
    public static String getDstFlagCityCode(byte[] dstFlagSetting) {
        String casioCityCode = new String();
        if (dstFlagSetting.length >= 17) {
            byte[] byteCityCode = new byte[3];
            for (int i = 0; i < byteCityCode.length; i++) {
                byteCityCode[i] = dstFlagSetting[i + 0];
            }
            casioCityCode = CasioLibUtil.toString(byteCityCode);
        }
        return casioCityCode;
    }


    /**
     * Writes the code only when the string has three characters and the array at least 17 bytes;
     * otherwise nothing changes.
     */
    public static void setDstFlagCityCode(byte[] dstFlagSetting, String casioCityCode) {
        if (dstFlagSetting.length >= 17) {
            if (casioCityCode.length() == 3) {
                byte[] byteCityCode = CasioLibUtil.getBytes(casioCityCode);
                for (int i = 0; i < 3; i++) {
                    dstFlagSetting[i + 0] = byteCityCode[i];
                }
            }
        }
    }


    /**
     * Divides the helper's result by 15, so a helper value of 540 gives 36.
     */
    public static int getTimeZone(String utcOffset) {
        return CasioLibUtil.getTimeZone(utcOffset) / 15;
    }


    /**
     * Multiplies by 15 before calling the helper, so a stored 36 passes 540.
     */
    public static String getTimeZone(int casioTimeZone) {
        return CasioLibUtil.getTimeZone(casioTimeZone * 15);
    }


    /**
     * Byte 3 read signed, so 0xF8 gives -8; 0x80 (unknown) and arrays under 17 bytes give 0.
     */
    public static int getDstFlagTimeZone(byte[] dstFlagSetting) {
        int timezone = 0;
        if (dstFlagSetting.length >= 17) {
            if (dstFlagSetting[3] != (byte) 0x80) {
                timezone = (int) dstFlagSetting[3];
            }
        }
        return timezone;
    }


    /**
     * Only the low eight bits are kept, so -8 is stored as 0xF8.
     */
    public static void setDstFlagTimeZone(byte[] dstFlagSetting, int timezone) {
        if (dstFlagSetting.length >= 17) {
            dstFlagSetting[3] = (byte) timezone;
        }
    }


    // Summer time flags are a bit field starting at byte 4, one bit per month.
    public static boolean getDstFlagSummerTime(byte[] dstFlagSetting, int month) {
        boolean summerTime = false;
        if (dstFlagSetting.length >= 17) {
            // Month 9 lands in byte 4 + 9 / 8 = 5 at bit 9 % 8 = 1, mask 0x02.
            int offset = (month / 8) + 4;
            int bit = 1 << (month % 8);
            if ((dstFlagSetting[offset] & bit) != 0) {
                summerTime = true;
            }
        }
        return summerTime;
    }


    /**
     * Sets or clears only the bit for that month, leaving the other months in the byte unchanged.
     */
    public static void setDstFlagSummerTime(byte[] dstFlagSetting, int month, boolean summerTime) {
        if (dstFlagSetting.length >= 17) {
            int offset = (month / 8) + 4;
            if (summerTime) {
                dstFlagSetting[offset] |= (1 << (month % 8));
            } else {
                dstFlagSetting[offset] &= (~(1 << (month % 8)));
            }
        }
    }


    /**
     * Little-endian code from bytes 7 and 8, so 0x34, 0x12 give 0x1234; null or arrays under 11
     * bytes give 0.
     */
    public static int getBasic2ndCityCode(byte[] setting) {
        int code = 0;
        if (setting != null && setting.length >= 11) {
            code = (setting[7] & 0xFF) << 0 |
                    (setting[8] & 0xFF) << 8;
        }
        return code;
    }


    /**
     * Writes the code's low byte at 7 and the next byte at 8; higher bits are dropped.
     */
    public static void setBasic2ndCityCode(byte[] setting, int code) {
        if (setting != null && setting.length >= 11) {
            setting[7] = (byte) ((code >>> 0) & 0xFF);
            setting[8] = (byte) ((code >>> 8) & 0xFF);
        }
    }


    /**
     * Byte 9 read unsigned: 0 means standard time and 4 daylight time, per the
     * WFS_BASIC_2ND_CITY_DST_OFFSET_* constants.
     */
    public static int getBasic2ndCityDstOffset(byte[] setting) {
        int offset = 0;
        if (setting != null && setting.length >= 11) {
            offset = setting[9] & 0xFF;
        }
        return offset;
    }


    public static void setBasic2ndCityDstOffset(byte[] setting, int offset) {
        if (setting != null && setting.length >= 11) {
            setting[9] = (byte) (offset & 0xFF);
        }
    }


    /**
     * Byte 10 read signed, so 0xF8 gives -8.
     */
    public static int getBasic2ndCityTimeZone(byte[] setting) {
        int timezone = 0;
        if (setting != null && setting.length >= 11) {
            timezone = setting[10];
        }
        return timezone;
    }


    public static void setBasic2ndCityTimeZone(byte[] setting, int timezone) {
        if (setting != null && setting.length >= 11) {
            setting[10] = (byte) timezone;
        }
    }


    // Bit 6 of the first byte turns the alarm on, bit 5 makes it a one-time alarm.
    public static void getAlmToAlarmInfo(byte[] setting, AlarmInfo out_alarmInfo, int almIndex) {
        // Reads alarm almIndex (1 to 5, clamped) from its four-byte block: byte 0 holds the
        // condition bits, byte 2 the hour and byte 3 the minute.
        int settingForAlmAlarmOffset = getSettingForAlmAlarmOffset(almIndex);

        int offset = settingForAlmAlarmOffset + 0;
        if ((setting[offset] & (0x01 << 6)) == (0x01 << 6)) {
            if ((setting[offset] & (0x01 << 5)) == (0x01 << 5)) {
                out_alarmInfo.setCondition(AlarmInfo.Condition.ONETIME);
            } else {
                out_alarmInfo.setCondition(AlarmInfo.Condition.DAILY);
            }
        } else {
            out_alarmInfo.setCondition(AlarmInfo.Condition.OFF);
        }

        offset = settingForAlmAlarmOffset + 2;
        // The hour and minute bytes are passed on as signed bytes.
        out_alarmInfo.setHour(setting[offset]);
        offset = settingForAlmAlarmOffset + 3;
        out_alarmInfo.setMinute(setting[offset]);
    }


    public static void setAlmFromAlarmInfo(byte[] setting, AlarmInfo alarmInfo, int almIndex) {
        int settingForAlmAlarmOffset = getSettingForAlmAlarmOffset(almIndex);

        int offset = settingForAlmAlarmOffset + 0;
        // Both condition bits are cleared first, so the result depends only on alarmInfo: ONETIME
        // sets both, DAILY sets bit 6 alone and OFF sets neither.
        setting[offset] &= ~((0x01 << 6) | (0x01 << 5));
        switch (alarmInfo.getCondition()) {
            case ONETIME:
                setting[offset] |= ((0x01 << 6) | (0x01 << 5));
                break;
            case DAILY:
                setting[offset] |= (0x01 << 6);
                break;
            default:
                break;
        }

        offset = settingForAlmAlarmOffset + 2;
        setting[offset] = (byte) alarmInfo.getHour();
        offset = settingForAlmAlarmOffset + 3;
        setting[offset] = (byte) alarmInfo.getMinute();
    }


    /**
     * First byte as 0 to 255; -1 when the value is null or empty.
     */
    public static int getWatchConditionBatteryLevel(byte[] watchCondition) {
        if (watchCondition == null || watchCondition.length <= 0) {
            return -1;
        }

        return (0xff & (watchCondition[0]));
    }


    /**
     * Second byte read signed, so 0xFB gives -5; -1 when it is missing, which matches a real
     * reading of -1.
     */
    public static int getWatchConditionTemperature(byte[] watchCondition) {
        if (watchCondition == null || watchCondition.length <= 1) {
            return -1;
        }
        int temperature = watchCondition[1];
        return temperature;
    }

    /*
     * CASIO WATCH用WATCH FEATURES サービスのリモートサービスクラス.
     */

    // メソッド

    // WFS共通
    private boolean isUseDataRequestSPFormatForGpsLog(byte model) {
        // Feature indexes 14 to 16 (WFS_DRSP_CATEGORIES_GPS_LOG to GPS_LOG_DATA) use the 10-byte
        // Data Request SP layout.
        return 0x0e <= model && model <= 0x10;
    }

    // 端末情報の読み取り
    public static int getWatchConditionFlashStatus(byte[] watchCondition) {
        // Byte 2 as 0 to 255, or -1 when the value has three bytes or fewer.
        if (watchCondition == null || watchCondition.length <= 2) {
            return -1;
        }
        return watchCondition[2] & 0xFF;
    }

    /**
     * Tests bit flashArea of byte 2, so flashArea 7 tests 0x80; a null or short value gives false.
     */
    public static boolean isWatchConditionFlashStatusNotErase(byte[] watchCondition, int flashArea) {
        if (watchCondition == null || watchCondition.length <= 2) {
            return false;
        }
        return (watchCondition[2] & (byte) (1 << flashArea)) != 0x00;
    }

    /**
     * True only when byte 3 is exactly 1.
     */
    public static boolean isWatchConditionNeedEphemerisData(byte[] watchCondition) {
        return watchCondition != null && watchCondition.length > 3 && watchCondition[3] == 0x01;
    }

    /**
     * Bytes 4 and 5 little endian, so 0xF7, 0x00 give 247; -1 when they are missing.
     */
    public static int getWatchConditionMtuSize(byte[] watchCondition) {
        if (watchCondition == null || watchCondition.length <= 5) {
            return -1;
        }
        return ((watchCondition[5] & 0xFF) << 8) | (watchCondition[4] & 0xFF); // Little Endian
    }

    /**
     * Byte 6 of 1 or 2 means log data exists; any other value means none.
     */
    public static boolean isWatchConditionHasLogDataStatus(byte[] watchCondition) {
        return watchCondition != null && watchCondition.length > 6 && (watchCondition[6] == 0x01 || watchCondition[6] == 0x02);
    }

    /**
     * Byte 7 carries change flags: bit 0 here, bit 1 and bit 2 in the two methods below.
     */
    public static boolean isWatchConditionModifiedBt(byte[] watchCondition) {
        return watchCondition != null && watchCondition.length > 7 && ((watchCondition[7] & 0x01) != 0x00);
    }

    public static boolean isWatchConditionModifiedHtCityDst(byte[] watchCondition) {
        return watchCondition != null && watchCondition.length > 7 && ((watchCondition[7] & 0x02) != 0x00);
    }

    public static boolean isWatchConditionModifiedWatchStatusNotPermitted(byte[] watchCondition) {
        return watchCondition != null && watchCondition.length > 7 && ((watchCondition[7] & 0x04) != 0x00);
    }

    // STW Control
    public static int getSTWControlCommand(byte[] stwControlData) {
        // First byte as 0 to 255, or -1 when the value is null or empty.
        if (stwControlData == null || stwControlData.length <= 0) {
            return -1;
        }
        return stwControlData[0] & 0xFF;
    }

    /**
     * Read only when byte 0 is the tide settings unit 0x02 (WFS_TD_UNIT_TIDE_SETTINGS); otherwise
     * -1.
     */
    public static byte getTideDataDataNoOnTideSettings(byte[] tideSettings) {
        if (tideSettings == null || tideSettings.length < 2 || tideSettings[0] != 0x02) {
            return -1;
        }
        return tideSettings[1];
    }

    /**
     * Harbor ID from bytes 4 and 5, low first; needs at least 6 bytes and the 0x02 unit byte,
     * otherwise -1.
     */
    public static int getTideDataAppHarborsIdOnTideSettings(byte[] tideSettings) {
        if (tideSettings == null || tideSettings.length < (1 + 1 + 4) || tideSettings[0] != 0x02) {
            return -1;
        }
        return ((tideSettings[5] & 0xFF) << 8) | (tideSettings[4] & 0xFF); // Little Endian
    }

    /**
     * Clears bit 0 of byte 5 when withoutUnit is true; false leaves the array unchanged.
     */
    public static void updateTideDataOnTideSettingsWithoutUnit(byte[] tideSettings, boolean withoutUnit) {
        if (tideSettings == null || tideSettings.length < (1 + 1 + 4)) {
            return;
        }

        if (withoutUnit) {
            tideSettings[5] &= (byte) 0xFE; // 単位ビットをクリア
        }
    }

    // Setting for SENSOR

    public static void updateSettingForSensorValueForHomeTime(byte[] settingForSensor, boolean enable) {
        // Enabling home clears bit 1 of bytes 0 to 3 and sets bit 0 of byte 4; disabling clears
        // only bit 0 of byte 4.
        if (settingForSensor == null || settingForSensor.length < 5) {
            return;
        }

        if (enable) {
            settingForSensor[0] &= 0xFD; // OFF
            settingForSensor[1] &= 0xFD; // OFF
            settingForSensor[2] &= 0xFD; // OFF
            settingForSensor[3] &= 0xFD; // OFF
            settingForSensor[4] |= 0x01; // ON
        } else {
            settingForSensor[4] &= 0xFE; // OFF
        }
    }

    /**
     * Sets or clears only bit 1 of byte 4.
     */
    public static void updateSettingForSensorValueForWorldTime(byte[] settingForSensor, boolean enable) {
        if (settingForSensor == null || settingForSensor.length < 5) {
            return;
        }

        if (enable) {
            settingForSensor[4] |= 0x02;
        } else {
            settingForSensor[4] &= 0xFD;
        }
    }

    /**
     * HOME, WORLD の値を入れ替える（ HOME に設定されていた場所は WORLD に, WORLD に設定されていた場所は HOME へ設定される）.
     */
    public static void updateSettingForSensorValueForSwapHomeTimeAndWorldTime(byte[] settingForSensor, boolean enable) {
        if (settingForSensor == null || settingForSensor.length < 5) {
            return;
        }

        // Both bits are read before either is rewritten, so the swap uses the old values; home is
        // turned on only if enable is true and world was on, and world takes home's old state.
        boolean homeTime = (settingForSensor[4] & 0x01) != 0x00;
        boolean worldTime = (settingForSensor[4] & 0x02) != 0x00;

        updateSettingForSensorValueForHomeTime(settingForSensor, enable && worldTime);
        updateSettingForSensorValueForWorldTime(settingForSensor, homeTime);
    }

    /**
     * True when bit 0 of byte 1 is set, the same bit createCorrectSensorValueForAltimeter writes.
     */
    public static boolean isCorrectSensorForAltimeter(byte[] correctSensor) {
        return correctSensor != null && correctSensor.length >= 2 && (correctSensor[1] & 0x01) != 0x00;
    }

    /**
     * An empty or null value reports 0x01 as the result.
     */
    public static byte getCorrectSensorResult(byte[] correctSensor) {
        if (correctSensor == null || correctSensor.length < 1) {
            return 0x01; // エラーを返す
        }
        return correctSensor[0];
    }

    // Mission Log
    public static byte getMissionLogCommandId(byte[] missionLog) {
        // A missing command reads as 0.
        if (missionLog == null || missionLog.length < 1) {
            return 0x00;
        }
        return missionLog[0];
    }

    /**
     * Seven bytes: a leading byte, then BCD year (2000 plus two digits), month, day, hour, minute
     * and second. Any field out of range gives null.
     */
    public static Calendar getMissionLogEndDateAndTime(byte[] endDateAndTime) {
        if (endDateAndTime == null || endDateAndTime.length < (1 + 6)) {
            return null;
        }

        int year = BleUtil.toIntFromBCD(endDateAndTime[1]) + 2000;
        int month = BleUtil.toIntFromBCD(endDateAndTime[2]);
        int day = BleUtil.toIntFromBCD(endDateAndTime[3]);
        int hour = BleUtil.toIntFromBCD(endDateAndTime[4]);
        int minute = BleUtil.toIntFromBCD(endDateAndTime[5]);
        int second = BleUtil.toIntFromBCD(endDateAndTime[6]);

        if (month < 1 || 12 < month || day < 1 || 31 < day
                || hour < 0 || 23 < hour || minute < 0 || 59 < minute || second < 0 || 59 < second) {
            // 設定日付が有効な値でなければ
            return null;
        }

        Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC();
        // Zeroing the time first leaves the millisecond field at 0, since Calendar.set does not
        // touch it; the month is turned into Calendar's 0-based form.
        calendar.setTimeInMillis(0);
        calendar.set(year, month - 1, day, hour, minute, second);

        return calendar;
    }

    // Notification Manager
    public static byte getNotificationManagerCommand(byte[] notificationManager) {
        // -1 marks a missing command.
        if (notificationManager == null || notificationManager.length < 0x01) {
            return -1; // 無効な値
        }
        return notificationManager[0];
    }

    public static void setNotificationManagerCommand(byte[] notificationManager, byte command) {
        if (notificationManager == null || notificationManager.length < 0x01) {
            return;
        }
        notificationManager[0] = command;
    }

    /**
     * Low two bits of byte 1; the value 3 has no constant and gives null.
     */
    public static NotificationManagerLanguageSetting1 getNotificationManagerLanguageSetting1(byte[] notificationManager) {
        if (notificationManager == null || notificationManager.length < 0x02) {
            return null;
        }
        return NotificationManagerLanguageSetting1.getValueFrom(notificationManager[1] & 0x3);
    }

    public static void setNotificationManagerLanguageSetting1(byte[] notificationManager, NotificationManagerLanguageSetting1 setting) {
        if (notificationManager == null || notificationManager.length < 0x02) {
            return;
        }
        notificationManager[1] = (byte) (setting.getIntValue() & 0x3);
    }

    /**
     * Reads up to four entries from bytes 2 to 5, stopping early on short arrays; each two-bit
     * code has a constant, so every byte present yields an entry.
     */
    public static List<NotificationManagerLanguageSetting2> getNotificationManagerLanguageSetting2List(byte[] notificationManager) {
        List<NotificationManagerLanguageSetting2> keys = new ArrayList<>();
        if (notificationManager == null) {
            return keys;
        }

        for (int i = 2; i < 2 + 4; i++) {
            if (i < notificationManager.length) {
                NotificationManagerLanguageSetting2 mode = NotificationManagerLanguageSetting2.getValueFrom(notificationManager[i] & 0x3);
                if (mode != null) {
                    keys.add(mode);
                }
            }
        }
        return keys;
    }

    /**
     * Writes modes from byte 2 onward until the array ends, with no limit of four.
     */
    public static void setNotificationManagerLanguageSetting2List(byte[] notificationManager, List<NotificationManagerLanguageSetting2> modes) {
        if (notificationManager == null) {
            return;
        }

        int pos = 2;
        for (NotificationManagerLanguageSetting2 mode : modes) {
            if (notificationManager.length < pos + 1) {
                break;
            }

            notificationManager[pos++] = (byte) (mode.getIntValue() & 0x3);
        }
    }

    /**
     * Bit 0 of byte 6 wins over bit 1: 0x03 gives OFF, 0x02 DISABLE_DURING_ACTIVITY and 0x00
     * ENABLE; arrays under 7 bytes give OFF.
     */
    public static NotificationManagerTurningSetting getNotificationManagerTurningSetting(byte[] notificationManager) {
        if (notificationManager == null || notificationManager.length < 0x07) {
            return NotificationManagerTurningSetting.OFF;
        }

        int setting = (notificationManager[6] & 0xff);
        if ((setting & 0x01) != 0) {
            return NotificationManagerTurningSetting.OFF;
        } else if ((setting & 0x02) != 0) {
            return NotificationManagerTurningSetting.DISABLE_DURING_ACTIVITY;
        } else {
            return NotificationManagerTurningSetting.ENABLE;
        }
    }

    /**
     * A clear bit means required: with byte 7 = 0x02, TITLE (bit 1) is not required while APP_NAME
     * (bit 0) is.
     */
    public static boolean isRequiredNotificationManagerNotificationItem(byte[] notificationManager, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem item) {
        if (notificationManager == null || notificationManager.length < 0x08) {
            return false;
        }

        int value = (notificationManager[7] & 0xff);
        return (value & (1 << item.getBit())) == 0;
    }

    /**
     * Two little-endian bytes at the item's offset; items with offset -1 and arrays too short give
     * -1. TITLE with bytes 10 and 11 = 0x2C, 0x01 gives 300.
     */
    public static int getNotificationManagerNotificationMaxSize(byte[] notificationManagerSetting, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem item) {
        if (notificationManagerSetting == null) {
            return -1;
        }
        int offset = item.getMaxSizeOffset();
        if (offset < 0 || notificationManagerSetting.length < offset + 2) {
            return -1;
        }

        // Little Endian
        return (notificationManagerSetting[offset] & 0xFF) | ((notificationManagerSetting[offset + 1] & 0xFF) << 8);
    }

    /**
     * Converts only toward metric; false, or a field already metric, is left alone, and each
     * converted field has its unit bit cleared.
     */
    public static void updateSettingForUserProfile(byte[] userProfile, boolean metricUnit) {
        if (userProfile == null || userProfile.length < (1 + 5)) {
            return;
        }

        if (metricUnit) {
            if ((userProfile[0] & 0x04) != 0x00) {
                // inch units -> metric
                userProfile[0] &= 0xFB;
                int value = // Little Endian
                        ((userProfile[1] & 0xFF) | ((userProfile[2] & 0xFF) << 8));

                // 70 inches gives round(177.8) = 178, inside the 61 to 272 clamp.
                value = Math.max(61, Math.min(Math.round(value / 0.3937f), 272)); // 範囲内に収める
                userProfile[1] = (byte) (value & 0xFF);
                userProfile[2] = (byte) ((value >> 8) & 0xff);
            }
            if ((userProfile[0] & 0x08) != 0x00) {
                // weight : lb -> kg
                userProfile[0] &= 0xF7;
                int value = // Little Endian
                        ((userProfile[3] & 0xFF) | ((userProfile[4] & 0xFF) << 8));

                // 150 pounds gives round(68.04) = 68, inside the 5 to 453 clamp.
                value = Math.max(5, Math.min(Math.round(value / 2.2046f), 453)); // 範囲内に収める
                userProfile[3] = (byte) (value & 0xFF);
                userProfile[4] = (byte) ((value >> 8) & 0xff);
            }
        }
    }

    public static byte getLocationServiceForRunModeCommand(byte[] value) {
        // 0xFF when no byte is present.
        return value != null && value.length >= 1 ? value[0] : (byte) 0xFF;
    }

    // 一般
    private static int checkBLEAlarmValue(int v) {
        // Keeps 5 or 10 and maps any other value, 0 included, to 2.
        return v == 5 || v == 10 ? v : 2;
    }

    /**
     * A two-bit input is always 0 to 3, so callers get it back unchanged.
     */
    private static int checkBLEAlertValue(int v) {
        return v == 0 || v == 1 || v == 2 || v == 3 ? v : 0;
    }

    /**
     * Values of 3 and above become 0.
     */
    private static int checkBLEVibrationValue(int v) {
        return v == 0 || v == 1 || v == 2 ? v : 0;
    }

    /**
     * Four bytes: command, 0x01 (the altimeter bit that isCorrectSensorForAltimeter checks) and
     * the pressure clamped to -17895698..0x7FFF, written as its low two bytes low first, so 1013
     * gives 0xF5, 0x03.
     */
    public static byte[] createCorrectSensorValueForAltimeter(byte command, int correctionPressure) {
        byte[] result = new byte[1 + 1 + 2];
        result[0] = command;
        result[1] = 0x01;

        if (correctionPressure > 0x7FFF) {
            correctionPressure = 0x7FFF;
        } else if (correctionPressure < -17895698) {
            correctionPressure = -17895698;
        }
        result[2] = (byte) (correctionPressure & 0xFF);
        result[3] = (byte) ((correctionPressure >> 8) & 0xFF);

        return result;
    }

    /**
     * Fixed 16-byte template; only byte 0 (command) and bytes 6 to 7 (latitude, low byte first,
     * bits above 16 dropped) vary with the arguments.
     */
    public static byte[] getLocationServiceForRumModeValue(byte command, int latitude) {
        byte[] result = new byte[16];
        result[0] = command;
        result[1] = (byte) 0x00;
        result[2] = (byte) 0xC8;
        result[3] = (byte) 0x00;
        result[4] = (byte) 0x14;
        result[5] = (byte) 0x0A;
        result[6] = (byte) (latitude & 0xFF);
        result[7] = (byte) ((latitude >> 8) & 0xFF);
        result[8] = (byte) 0x34;
        result[9] = (byte) 0x01;
        result[10] = (byte) 0x40;
        result[11] = (byte) 0x01;
        result[12] = (byte) 0x01;
        result[13] = (byte) 0x00;
        result[14] = (byte) 0xDC;
        result[15] = (byte) 0x05;

        return result;
    }

    // Setting for ALM
    private static int getSettingForAlmAlarmOffset(int number) {
        // Clamps to 1..5 and returns (n - 1) * 4: alarm 3 starts at byte 8, and 0 or 9 act as 1 or
        // 5.
        if (number < 1) {
            number = 1;
        } else if (number > 5) {
            number = 5;
        }
        return (number - 1) * 4;
    }

    // ENUM

    // Notification Manager Language Setting
    public enum NotificationManagerLanguageSetting1 {

        /**
         * Codes stored in the low two bits of byte 1 of the notification manager value.
         */
        NOT_ARABIC(0x00),

        ARABIC_FROM_THE_RIGHT(0x01),

        ARABIC_FROM_THE_LEFT(0x02),

        ;

        private int mIntValue;

        NotificationManagerLanguageSetting1(int value) {
            mIntValue = value;
        }

        public int getIntValue() {
            return mIntValue;
        }

        /**
         * Linear search over the constants; an unknown code gives null.
         */
        public static NotificationManagerLanguageSetting1 getValueFrom(int value) {
            for (NotificationManagerLanguageSetting1 mode : NotificationManagerLanguageSetting1.values()) {
                if (mode.getIntValue() == value) {
                    return mode;
                }
            }
            return null;
        }
    }

    public enum NotificationManagerLanguageSetting2 {

        /**
         * Codes stored in the low two bits of each of bytes 2 to 5.
         */
        SIMPLIFIED_CHINESE_CHARACTERS(0x00),

        TRADITIONAL_CHINESE_CHARACTERS(0x01),

        JIS_CHINESE_CHARACTERS(0x02),

        KS_CHINESE_CHARACTERS(0x03),

        ;

        private int mIntValue;

        NotificationManagerLanguageSetting2(int value) {
            mIntValue = value;
        }

        public int getIntValue() {
            return mIntValue;
        }

        /**
         * Linear search like NotificationManagerLanguageSetting1's; all four two-bit codes have a
         * constant.
         */
        public static NotificationManagerLanguageSetting2 getValueFrom(int value) {
            for (NotificationManagerLanguageSetting2 mode : NotificationManagerLanguageSetting2.values()) {
                if (mode.getIntValue() == value) {
                    return mode;
                }
            }
            return null;
        }
    }

    public enum NotificationManagerTurningSetting {

        /**
         * Derived from bits 0 and 1 of byte 6 by getNotificationManagerTurningSetting.
         */
        OFF,
        ENABLE,
        DISABLE_DURING_ACTIVITY,
    }

    public enum NotificationManagerNotificationItem {
        /**
         * Each item pairs its bit in byte 7 with the offset of its two-byte maximum size, -1 when
         * it has none.
         */
        APP_NAME(0, 8),
        TITLE(1, 10),
        SUBTITLE(2, 12),
        MASSAGE(3, 14),
        TOTAL_LENGTH_OF_MESSAGE(4, -1),
        DATE(5, -1),
        ; // 'bit', 'max size'

        private final int mBit;
        private final int mMaxSizeOffset; // 無い場合 -1

        NotificationManagerNotificationItem(int bit, int offset) {
            mBit = bit;
            mMaxSizeOffset = offset;
        }

        public int getBit() {
            return mBit;
        }

        public int getMaxSizeOffset() {
            return mMaxSizeOffset;
        }
    }

    // TYPE

    public static abstract class RemoteWatchFeatureServiceListenerBase {

        // Read
        public void onReadAppInformation(int status, boolean isLoadedEndMode) {
        }

        /**
         * Every callback in this base class is empty, so subclasses override only the events they
         * need.
         */
        public void onReadLocationAndRadioInformation(int status, byte[] data) {
        }

        public void onReadSettingForBasic(int status, byte[] data) {
        }

        /**
         * mode receives the decoded stopwatch distance, or -1 when the read could not start.
         */
        public void onReadSettingForSTW(int status, int mode) {
        }

        /**
         * コールバックの返値は status, タイマー名Byte列.
         */
        public void onReadTimerName(int status, byte[] data) {
        }

        /**
         * コールバックの返値は status, CountDown Timer 名Byte列.
         */
        public void onReadCountDownAlarmName(int status, byte[] data) {
        }

        /**
         * コールバックの返値は status, リマインダー名Byte列.
         */
        public void onReadReminderName(int status, byte[] data) {
        }

        public void onReadWatchName(int status, String deviceName) {
        }

        public void onReadCityName(int status, byte[] data) {
        }

        /**
         * readType receives the segment number worked out in notifyOnReadWfsTideData, and data the
         * bytes left after it.
         */
        public void onReadTideData(int status, byte readType, byte[] data) {
        }

        public void onReadDstSetting(int status, byte[] data) {
        }

        public void onReadDstWatchState(int status, byte[] data) {
        }

        public void onReadDstFlag(int status, byte[] data) {
        }

        public void onReadSettingForALM(int status, byte[] data) {
        }

        public void onReadSettingForSTWTargetTime(int status, byte[] data) {
        }

        public void onReadSettingForSTWTargetLastTime(int status, byte[] data) {
        }

        public void onReadSettingForModeCustomize(int status, byte[] data) {
        }

        public void onReadSettingForModeCustomize2(int status, byte[] data) {
        }

        public void onReadSettingForTMR(int status, byte[] data) {
        }

        public void onReadSettingForProgramTMR(int status, byte[] data) {
        }

        public void onReadSettingForCountDownAlarm(int status, byte[] data) {
        }

        /**
         * Receives the first byte of the value, 0 to 255, or -1.
         */
        public void onReadLocationIndicator(int status, int maxThreshold) {
        }

        public void onReadSettingForMarkingNaviPoint(int status, byte[] data) {
        }

        public void onReadSettingForReminder(int status, byte[] data) {
        }

        public void onReadSettingForCustomAlert(int status, byte[] data) {
        }

        /**
         * Receives the first byte read signed, or -1 when there is none.
         */
        public void onReadCurrentTimeManager(int status, byte currentTimeManager) {
        }

        public void onReadSettingForExercise(int status, byte[] data) {
        }

        public void onReadSettingForTargetValue(int status, byte[] data) {
        }

        public void onReadSettingForUserProfile(int status, byte[] data) {
        }

        public void onReadSettingForRunModeFace(int status, byte[] data) {
        }

        public void onReadSettingForFish(int status, byte[] data) {
        }

        public void onReadSettingForRunMeasurement(int status, byte[] data) {
        }

        public void onReadSettingForHeartRateMonitor(int status, byte[] data) {
        }

        public void onReadConnectionParameterManager(int status, byte[] data) {
        }

        public void onReadBLEFeatures(int status, byte[] data) {
        }

        public void onReadCorrectSensor(int status, byte[] data) {
        }

        public void onReadSTWControl(int status, byte[] data) {
        }

        public void onReadNotificationManager(int status, byte[] data) {
        }

        public void onReadSettingForSTWConnectionParameter(int status, byte[] data) {
        }

        public void onReadAdvertiseParameterManager(int status, byte[] data) {
        }

        public void onReadWatchCondition(int status, byte[] data) {
        }

        public void onReadMissionLog(int status, byte[] data) {
        }

        public void onReadModuleId(int status, byte[] data) {
        }

        public void onReadVersionInformation(int status, byte[] data) {
        }

        public void onReadKisyuDataInformation(int status, byte[] data) {
        }

        /**
         * The flag is true after a completed read and false when the read could not start.
         */
        public void onReadDestinationOfKeyCommander(int status, String destination, boolean isSupportForWriteDataWithoutResponse) {
        }

        public void onReadSettingForNotificationMethod(int status, byte[] data) {
        }

        public void onReadSettingForBLE(int status, byte[] data, boolean callbackConfirmed) {
        }

        public void onReadSettingForSensor(int status, byte[] data) {
        }

        // Write
        public void onWriteAppInformation(int status) {
        }

        public void onWriteLocationAndRadioInformation(int status) {
        }

        public void onWriteSettingForBasic(int status) {
        }

        public void onWriteSettingForSTW(int status) {
        }

        public void onWriteTimerName(int status) {
        }

        public void onWriteCountDownAlarmName(int status) {
        }

        public void onWriteReminderName(int status) {
        }

        public void onWriteWatchName(int status) {
        }

        /**
         * result receives the first byte of the written value, or -1.
         */
        public void onWriteCityName(int status, byte result) {
        }

        /**
         * writeType receives the segment number worked out in notifyOnWriteWfsTideData.
         */
        public void onWriteTideData(int status, byte writeType) {
        }

        public void onWriteDstSetting(int status) {
        }

        public void onWriteDstFlag(int status) {
        }

        public void onWriteDstWatchState(int status) {
        }

        public void onWriteDstTransaction(int status) {
        }

        public void onWriteSettingForALM(int status) {
        }

        public void onWriteSettingForSTWTargetTime(int status) {
        }

        public void onWriteSettingForSTWTargetLastTime(int status) {
        }

        public void onWriteSettingForModeCustomize(int status) {
        }

        public void onWriteSettingForModeCustomize2(int status) {
        }

        public void onWriteSettingForTMR(int status) {
        }

        public void onWriteSettingForCountDownAlarm(int status) {
        }

        public void onWriteLocationIndicator(int status) {
        }

        public void onWriteSettingForMarkingNaviPoint(int status) {
        }

        public void onWriteSettingForReminder(int status) {
        }

        public void onWriteSettingForCustomAlert(int status) {
        }

        public void onWriteCurrentTimeManager(int status) {
        }

        public void onWriteSettingForExercise(int status) {
        }

        public void onWriteSettingForScheduleTimer(int status) {
        }

        public void onWriteSettingForTargetValue(int status) {
        }

        public void onWriteSettingForUserProfile(int status) {
        }

        public void onWriteSettingForRunModeFace(int status) {
        }

        public void onWriteSettingForFish(int status) {
        }

        public void onWriteSettingForProgramTMR(int status) {
        }

        public void onWriteSettingForRunMeasurement(int status) {
        }

        public void onWriteSettingForHeartRateMonitor(int status) {
        }

        public void onWriteConnectionParameterManager(int status) {
        }

        public void onWriteLeapSecondInformation(int status) {
        }

        public void onWriteCorrectSensor(int status, byte[] result) {
        }

        public void onWriteNotification(int status) {
        }

        public void onWriteNotificationManager(int status) {
        }

        public void onWriteSettingForSTWConnectionParameter(int status) {
        }

        public void onWriteAdvertiseParameterManager(int status) {
        }

        public void onWriteLocationServiceForRunMode(int status) {
        }

        public void onWriteMissionLog(int status) {
        }

        public void onWriteVersionInformation(int status) {
        }

        public void onWriteDestinationOfKeyCommander(int status, boolean anyway) {
        }

        public void onWriteSettingForNotificationMethod(int status) {
        }

        public void onWriteSettingForBLE(int status, boolean anyway) {
        }

        public void onWriteSettingForHandSet(int status) {
        }

        public void onWriteSettingForSensor(int status) {
        }

        // Service

        public void onWriteDataRequestSPCcc(int status) {
        }

        public void onWriteDataRequestSP(int status) {
        }

        public void onWriteMultipleAllFeaturesCcc(int status) {
        }

        public void onWriteMultipleAllFeatures(int status, byte[] response) {
        }

        public void onWriteMultipleReadRequestForAllFeatures(int status) {
        }

        public void onWriteConvoyCcc(int status) {
        }

        public void onWriteConvoy(int status) {
        }

        public void onWriteAllFeatures(int status, byte[] response) {
        }

        public void onWriteAllFeaturesCcc(int status) {
        }

        public void onWriteReadRequestForAllFeatures(int status) {
        }

        public void onWriteDestinationOfKeyCommanderCcc(int status, boolean anyway) {
        }

        public void onWriteConnectionCheck(final int status) {
        }

        // Change

        public void onChangedAllFeatures(byte mLastCurrentTimeDataChangedMode, byte[] mLastCurrentTimeData) {
        }

        public void onChangedMultipleAllFeatures(byte[] response) {
        }

        /**
         * Receives, in order, the result code, feature index, request size and status information
         * parsed by onCasioDataRequestSPChanged.
         */
        public void onChangedDataRequestSP(byte dataState, byte numberOfInFlightData, int sizeOfData, int dataID) {
        }

        public void onChangedSettingForScheduleTimer(byte[] data) {
        }

        public void onChangedLocationIndicator(int compassHeading) {
        }

        public void onChangedCurrentTimeManager(byte newData) {
        }

        public void onChangedConnectionCheck(byte data) {
        }

        public void onChangedConvoy(byte[] data) {
        }

        public void onChangedNotificationManager(byte[] data) {
        }

        public void onChangedSettingForBLE(byte[] data) {
        }

        public void onChangedDestinationOfKeyCommander(String dest) {
        }

        public void onChangedCorrectSensor(byte[] data) {
        }

        public void onChangedWatchCondition(byte[] data) {
        }

        public void onChangedSTWControl(byte[] data) {
        }

        /**
         * Both overloads are called for each hand set change, the raw bytes right after the parsed
         * list.
         */
        public void onChangedWfsSettingForHandSet(byte[] data) {
        }

        public void onWriteWfsSettingForBLECcc(int status, boolean confirmed) {
        }

        public void onWriteWfsSettingForHandSetCcc(int status, boolean confirmed) {
        }

        public void onChangedLocationServiceForRunMode(byte[] data) {
        }

        /**
         * Receives the first byte of a non-empty notification.
         */
        public void onChangedServiceDiscoveryManager(byte dummy) {
        }

        public void onChangedWfsSettingForHandSet(List<RemoteCasioWatchFeaturesService.HandSetCommand> commands) {
        }
    }

    /**
     * One alarm's hour, minute and condition as read from or written to the alarm settings; the
     * snooze flag is fixed at construction.
     */
    public static final class AlarmInfo {

        // フォーマット
        private static final String TIME_FORMAT = "%d:%02d";

        // 属性
        private int mHour = 0;
        private int mMinute = 0;
        private Condition mCondition = Condition.OFF;
        private final boolean mSnooze;

        public AlarmInfo(boolean snooze) {
            mSnooze = snooze;
        }

        public int getHour() {
            return mHour;
        }

        public void setHour(int hour) {
            this.mHour = hour;
        }

        public int getMinute() {
            return mMinute;
        }

        public void setMinute(int minute) {
            this.mMinute = minute;
        }

        public Condition getCondition() {
            return mCondition;
        }

        public void setCondition(Condition condition) {
            this.mCondition = condition;
        }

        public boolean isSnooze() {
            return mSnooze;
        }

        /**
         * Hour without padding and minute with two digits, so 7 and 5 give "7:05".
         */
        public String getTimeString() {
            return String.format(Locale.getDefault(), TIME_FORMAT, getHour(), getMinute());
        }

        // enum
        public enum Condition {
            OFF, ONETIME, DAILY,
        }
    }

    /*
     * CASIO WATCH features services
     */

    // ------------------------------------------------------------------------------------------
    /**
     * Each version information
     */
    public enum VersionInformation {
        /**
         * Each constant holds the byte offset of its field in the version information value;
         * constants with two offsets hold a two-byte value with the low byte at the first offset.
         */
        DST_VERSION(0),
        DST_ID(1),
        PROTECT_WATCH_SOFT(2),
        REWRITABLE_WATCH_SOFT(3),
        MAP(4),
        TZ_DST_TBL(5),
        SONY_FIRM(7, 8),
        CASIO_FIRM(9),
        BLE_FIRM_VER(12);

        private final int mOffset1;
        private final int mOffset2;

        VersionInformation(int offset) {
            this(offset, -1);
        }

        VersionInformation(int offset1, int offset2) {
            mOffset1 = offset1;
            mOffset2 = offset2;
        }

        @SuppressWarnings("unused")
        public int getVersion(byte[] data) {
            // Two-offset fields combine their bytes little endian: data[7] = 0x34 and data[8] =
            // 0x12 give 0x1234; a missing byte or null data gives -1.
            return (mOffset2 == -1 ?
                        getVersion(data, mOffset1) : getVersion(data, mOffset1, mOffset2)
            );
        }

        @SuppressWarnings("unused")
        public void setVersion(byte[] data, int version) {
            // Values that do not fit in the array, or null data, leave it unchanged.
            if (mOffset2 == -1) {
                setVersion(data, version, mOffset1);
            } else {
                setVersion(data, version, mOffset1, mOffset2);
            }
        }

        private static int getVersion(byte[] data, int offset) {
            int result = (
                    ((data == null) || (data.length <= offset) ? -1 : (
                            data[offset] & 0xff
                    ))
            );

            return result;
        }

        /**
         * Only the second offset is checked against the length, which covers the first because
         * every two-offset constant has its second offset above its first.
         */
        private static int getVersion(byte[] data, int offset1, int offset2) {
            int result = (
                    ((data == null) || (data.length <= offset2) ? -1 : (
                            (
                                    ((data[offset2] & 0xff) << 8) | (data[offset1] & 0xff)
                            )
                    ))
            );

            return result;
        }

        private static void setVersion(byte[] data, int version, int offset) {
            if ((data != null) && (data.length > offset)) {
                data[offset] = (byte) (version & 0xff);
            }
        }

        private static void setVersion(byte[] data, int version, int offset1, int offset2) {
            if ((data != null) && (data.length > offset2)) {
                data[offset1] = (byte) (version & 0xff);

                data[offset2] = (byte) ((version >>> 8) & 0xff);
            }
        }

    }//public enum VersionInformation

    // ------------------------------------------------------------------------------------------
    /**
     * Convoy Data
     */
    @SuppressWarnings("unused")
    static class ConvoyData {
        /**
         * Byte 0 of every convoy payload is its kind; the factories below build each kind with the
         * right length.
         */
        static final int KIND_OF_DATA_OFFSET  = 0;
        static final byte    KIND_OF_DATA_START_STATE                     =   0;
        static final byte    KIND_OF_DATA_AIR_DATA_INFORMATION            =   1;
        static final byte    KIND_OF_DATA_CURRENT_PARAMETER               =   2;
        static final byte    KIND_OF_DATA_FAIL_REASON                     =   3;
        static final byte    KIND_OF_DATA_CONNECTION_PARAMETER            =   4;
        static final byte    KIND_OF_DATA_AIR_DATA                        =   5;
        static final byte    KIND_OF_DATA_CURRENT_PARAMETER_2             =   6;
        static final byte    KIND_OF_DATA_LOG_STATUS_MANAGER              =   7;

        static final byte    START_STATE_REASON_LOW_BATTERY               =   1;
        static final byte    START_STATE_REASON_LOW_TEMPERATURE           =   2;
        static final byte    START_STATE_REASON_LOW_FLASH_IS_NOT_ERASE    =   3;
        static final byte    START_STATE_REASON_LOW_BUSY                  =   4;

        private byte[] mData;

        /**
         * Copies the array by default; the factories pass false because they hand over arrays they
         * have just built.
         */
        public ConvoyData(byte[] data) {
            this(data, true);
        }

        public ConvoyData(byte[] data, boolean copyOn) {
            if (data == null) {
                data = null;

            } else if (copyOn) {
                data = Arrays.copyOf(data, data.length);

            }

            mData = data;

        }

        @SuppressWarnings("WeakerAccess")
        public static ConvoyData createFromStartState() {
            // Three bytes: kind 0, then start state and reason, both left 0.
            byte[] data = new byte[3];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_START_STATE);

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromAirDataInformation(
                    long airDataWriteAddress, long airDataSize,
                    int csAirData, int csCurrentParameter, int csAirDataInformation
        ) {
            // Twelve bytes: kind 1, the 4-byte address and the 4-byte size each low byte first,
            // then the low byte of each of the three cs values.
            byte[] data = {
                        KIND_OF_DATA_AIR_DATA_INFORMATION, //KindOfData

                        (byte)((airDataWriteAddress >>>  0) & 0xff), //LSB First
                        (byte)((airDataWriteAddress >>>  8) & 0xff),
                        (byte)((airDataWriteAddress >>> 16) & 0xff),
                        (byte)((airDataWriteAddress >>> 24) & 0xff),

                        (byte)((airDataSize         >>>  0) & 0xff), //LSB First
                        (byte)((airDataSize         >>>  8) & 0xff),
                        (byte)((airDataSize         >>> 16) & 0xff),
                        (byte)((airDataSize         >>> 24) & 0xff),

                        (byte)(csAirData & 0xff),
                        (byte)(csCurrentParameter & 0xff),
                        (byte)(csAirDataInformation & 0xff),
            };

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromAirData(
                    byte[] airDataPart
        ) {
            // Kind 5 followed by the air data part unchanged.
            byte[] data = new byte[1 + airDataPart.length];

            data[KIND_OF_DATA_OFFSET] = KIND_OF_DATA_AIR_DATA;

            System.arraycopy(airDataPart, 0, data, 1, airDataPart.length);

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromCurrentParameter() {
            // Eleven bytes of kind 2 with every field 0.
            byte[] data = new byte[11];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CURRENT_PARAMETER);

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromFailReason(boolean noIssue) {
            // Two bytes: kind 3, then 0 when there is no issue and 1 otherwise, which
            // isFailReasonNoIssue reads back.
            byte[] data = {
                        KIND_OF_DATA_FAIL_REASON, //KindOfData
                        (byte)(noIssue ? 0 : 1),
            };

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromConnectionParameterForNotChange() {
            // Ten bytes of kind 4 with byte 1 = 0 and every other field 0.
            byte[] data = new byte[10];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CONNECTION_PARAMETER);
            data[1] = (byte)0;

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromConnectionParameterForAndroid(
                    int timeOutInMillisecond
        ) {
            byte[] data = new byte[10];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CONNECTION_PARAMETER);

            // The timeout is counted in 10 ms units, low byte first, so 2000 ms becomes 200 (0xC8,
            // 0x00).
            int timeOutInUnit10ms = timeOutInMillisecond / 10;

            int dataOffset = 1;
            data[0 + dataOffset] = (byte)1; //AndroidONLY
            data[1 + dataOffset] = (byte)24; //MinLSB
            data[2 + dataOffset] = (byte)0; //MinMSB
            data[3 + dataOffset] = (byte)24; //MaxLSB
            data[4 + dataOffset] = (byte)0; //MaxMSB
            data[5 + dataOffset] = (byte)0; //Latency
            data[6 + dataOffset] = (byte)0; //Latency0
            data[7 + dataOffset] = (byte)((timeOutInUnit10ms >>> 0) & 0xff); //TimeOutLSB
            data[8 + dataOffset] = (byte)((timeOutInUnit10ms >>> 8) & 0xff); //TimeOutMSB

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromConnectionParameterForFinishTransData(
                    int minIntervalInMillisecond, int maxIntervalInMillisecond,
                    int timeOutInMillisecond
        ) {
            byte[] data = new byte[10];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CONNECTION_PARAMETER);

            // Milliseconds become 1.25 ms units by * 100 / 125: 30 ms gives 24, and integer
            // division drops fractions, so 31 ms also gives 24.
            int minIntervalInUnit1_25ms = minIntervalInMillisecond * 100 / 125;
            int maxIntervalInUnit1_25ms = maxIntervalInMillisecond * 100 / 125;
            int timeOutInUnit10ms = timeOutInMillisecond / 10;

            int dataOffset = 1;
            data[0 + dataOffset] = (byte)1; //AndroidONLY
            data[1 + dataOffset] = (byte)((minIntervalInUnit1_25ms >>> 0) & 0xff); //MinLSB
            data[2 + dataOffset] = (byte)((minIntervalInUnit1_25ms >>> 8) & 0xff); //MinMSB
            data[3 + dataOffset] = (byte)((maxIntervalInUnit1_25ms >>> 0) & 0xff); //MaxLSB
            data[4 + dataOffset] = (byte)((maxIntervalInUnit1_25ms >>> 8) & 0xff); //MaxMSB
            data[5 + dataOffset] = (byte)4; //Latency
            data[6 + dataOffset] = (byte)((0                   >>> 0) & 0xff); //Latency0
            data[7 + dataOffset] = (byte)((timeOutInUnit10ms   >>> 0) & 0xff); //TimeOutLSB
            data[8 + dataOffset] = (byte)((timeOutInUnit10ms   >>> 8) & 0xff); //TimeOutMSB

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromCurrentParameter2() {
            byte[] data = new byte[14];
            data[KIND_OF_DATA_OFFSET] = (KIND_OF_DATA_CURRENT_PARAMETER_2);

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromLogStatusManager(
                    boolean rotateDefault, byte[] logStatusManagerPart
        ) {
            // Kind 7, then 0 when rotateDefault is true and 1 otherwise, then the log status part.
            byte[] data = new byte[1 + 1 + logStatusManagerPart.length];

            int offset = 0;
            data[offset++] = (KIND_OF_DATA_LOG_STATUS_MANAGER);
            data[offset++] = (rotateDefault ? (byte)0 : (byte)1);

            System.arraycopy(
                        logStatusManagerPart, 0, data, offset, logStatusManagerPart.length
            );

            return new ConvoyData(data, false);
        }

        public static ConvoyData createFromSotbData(byte kindOfData, byte[] sotbDataPart) {
            byte[] data = new byte[1 + sotbDataPart.length];

            data[KIND_OF_DATA_OFFSET] = kindOfData;

            System.arraycopy(sotbDataPart, 0, data, 1, sotbDataPart.length);

            return new ConvoyData(data, false);
        }

        public byte[] getData() {
            return (mData);
        }

        /**
         * -1 when the data is null or empty.
         */
        public byte getKindOfData() {
            return (
                        (mData == null) || (mData.length <= 0) ? -1 : mData[KIND_OF_DATA_OFFSET]
            );
        }

        public byte getStartState() {
            return (
                        (mData == null) || (mData.length <= 1) ? -1 : mData[KIND_OF_DATA_OFFSET + 1]
            );
        }

        public byte getStartReason() {
            return (
                        (mData == null) || (mData.length <= 2) ? -1 : mData[KIND_OF_DATA_OFFSET + 2]
            );
        }

        /**
         * Kind 2 stores the MTU in one byte at 1, kind 6 in two bytes at 1 and 2, low first; other
         * kinds give -1.
         */
        public int getCurrentParameterMtuSize() {
            byte kindOfData = getKindOfData();

            if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER) {
                return (
                        (mData == null) || (mData.length <= 1) ? -1 : (
                                (mData[KIND_OF_DATA_OFFSET + 1]) & 0xff
                        )
                );

            } else if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) {
                return (
                        (mData == null) || (mData.length <= 2) ? -1 : (
                                (
                                        ((mData[KIND_OF_DATA_OFFSET + 2] & 0xff) << 8)
                                        | (mData[KIND_OF_DATA_OFFSET + 1] & 0xff)
                                )
                        )
                );

            } else {
                return (-1);
            }

        }

        /**
         * Reads two bytes at 1 and 2 for both kinds, so for kind 2 byte 2 becomes the high byte.
         */
        public int getCurrentParameterMtuSizeOnAppData() {
            byte kindOfData = getKindOfData();

            int result = -1;

            if ( (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER)
                        || (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) ) {
                result = (
                            (mData == null) || (mData.length <= 2) ? result : (
                                    (
                                            ((mData[KIND_OF_DATA_OFFSET + 2] & 0xff) << 8)
                                            | (mData[KIND_OF_DATA_OFFSET + 1] & 0xff)
                                    )
                            )
                );

            }

            return (result);
        }

        /**
         * Four bytes ending at offset 5 for kind 2 (bytes 2 to 5) or 6 for kind 6 (bytes 3 to 6),
         * low byte first.
         */
        public long getCurrentParameterDataSizeOf1Sector() {
            byte kindOfData = getKindOfData();

            int dataSizeOfOffset;

            if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER) {
                dataSizeOfOffset = 5;

            } else if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) {
                dataSizeOfOffset = 6;

            } else {
                return (-1);
            }

            return (
                        (mData == null) || (mData.length <= dataSizeOfOffset) ? -1 : (
                                (
                                        ((mData[KIND_OF_DATA_OFFSET + dataSizeOfOffset] & 0xff) << 24)
                                        | ((mData[KIND_OF_DATA_OFFSET + dataSizeOfOffset - 1] & 0xff) << 16)
                                        | ((mData[KIND_OF_DATA_OFFSET + dataSizeOfOffset - 2] & 0xff) << 8)
                                        | (mData[KIND_OF_DATA_OFFSET + dataSizeOfOffset - 3] & 0xff)
                                )
                        )
            );

        }

        /**
         * Four bytes ending at offset 9 for kind 2 or 10 for kind 6; a too-short array gives 0,
         * not -1.
         */
        public long getCurrentParameterOffsetSector() {
            byte kindOfData = getKindOfData();

            int offsetSectorOffset;

            if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER) {
                offsetSectorOffset = 9;

            } else if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) {
                offsetSectorOffset = 10;

            } else {
                return (-1);
            }

            return (
                        (mData == null) || (mData.length <= offsetSectorOffset) ? 0 : (
                                (
                                        ((mData[KIND_OF_DATA_OFFSET + offsetSectorOffset] & 0xff) << 24)
                                        | ((mData[KIND_OF_DATA_OFFSET + offsetSectorOffset - 1] & 0xff) << 16)
                                        | ((mData[KIND_OF_DATA_OFFSET + offsetSectorOffset - 2] & 0xff) << 8)
                                        | (mData[KIND_OF_DATA_OFFSET + offsetSectorOffset - 3] & 0xff)
                                )
                        )
            );

        }

        /**
         * Byte 10 for kind 2 or byte 11 for kind 6, read signed.
         */
        public byte getCurrentParameterAreaNumber() {
            byte kindOfData = getKindOfData();

            int areaNumberOffset;

            if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER) {
                areaNumberOffset = 10;

            } else if (kindOfData == KIND_OF_DATA_CURRENT_PARAMETER_2) {
                areaNumberOffset = 11;

            } else {
                return (-1);
            }

            return (
                        (mData == null) || (mData.length <= areaNumberOffset) ? -1 : mData[KIND_OF_DATA_OFFSET + areaNumberOffset]
            );
        }

        /**
         * True only when byte 1 is 0; null or a one-byte array gives false.
         */
        public boolean isFailReasonNoIssue() {
            return (
                        (mData == null) || (mData.length <= (KIND_OF_DATA_OFFSET + 1)) ? false : (
                                (mData[KIND_OF_DATA_OFFSET + 1] == 0)
                        )
            );
        }

        /**
         * Everything after the kind byte, as a new array.
         */
        public byte[] getAirData() {
            byte[] airData = Arrays.copyOfRange(mData, KIND_OF_DATA_OFFSET + 1, mData.length);
            return (airData);
        }

        /**
         * Bytes 12 and 13, low first; arrays of 13 bytes or fewer give -1.
         */
        public int getCurrentParameter2DataSizeForCrcCalc() {
            return (
                        (mData == null) || (mData.length <= (12 + 1)) ? -1 : (
                                (((mData[13] & 0xff) << 8) | (mData[12] & 0xff))
                        )
            );

        }

        /**
         * Everything after the kind byte as a copy, or an empty array for null or empty data.
         */
        public byte[] getSotbDataValue() {
            byte[] sotbDataValue;

            if ( (mData == null) || (mData.length == 0) ) {
                sotbDataValue = new byte[0];

            } else {
                sotbDataValue = Arrays.copyOfRange(mData, KIND_OF_DATA_OFFSET + 1, mData.length);

            }

            return (sotbDataValue);
        }

    }//static class ConvoyData

    // ------------------------------------------------------------------------------------------
    /**
     * Convoy RAM Data
     */
    static class ConvoyRamData {
        /**
         * Byte 0 is the command; the write address is bytes 1 and 2 low first and the length is
         * byte 3.
         */
        static final int    COMMAND_OFFSET              =   0;
        static final byte   COMMAND_WRITE               =   0;
        static final byte   COMMAND_RAMDATA_NOTIFICATION =   (byte)1;
        static final byte   COMMAND_RAMVER_NOTIFICATION  =   (byte)2;

        private byte[] mData;

        public ConvoyRamData(byte[] data) {
            this(data, true);
        }

        private ConvoyRamData(byte[] data, boolean copyOn) {
            if (data == null) {
                data = null;

            } else if (copyOn) {
                data = Arrays.copyOf(data, data.length);

            }

            mData = data;

        }

        @SuppressWarnings("unused")
        public static ConvoyRamData createFromWrite(
                    int writeAddress, int writeLength, long writeData
        ) {
            // Starts with 4 + writeLength bytes and writes writeData low byte first from byte 4,
            // growing the array when writeData needs more bytes than writeLength. Example:
            // writeLength 2 and writeData 0x0102 put 0x02, 0x01 in bytes 4 and 5.
            byte[] data = new byte[4 + writeLength];
            data[COMMAND_OFFSET] = (COMMAND_WRITE);

            data[COMMAND_OFFSET + 1] = (byte)((writeAddress >>>  0) & 0xff); //LSB First
            data[COMMAND_OFFSET + 2] = (byte)((writeAddress >>>  8) & 0xff);
            data[COMMAND_OFFSET + 3] = (byte)( writeLength & 0xff);

            long v = writeData;
            for (int i = COMMAND_OFFSET + 4; v != 0; ++i) { //LSB First
                if (data.length < (i + 1)) {
                    data = Arrays.copyOf(data, i + 1);

                }
                data[i] = (byte)(0xff & v);

                v = (v >>> 8);

            }

            return new ConvoyRamData(data, false);
        }

        @SuppressWarnings("unused")
        public static ConvoyRamData createFromRamDataNotification(
                    int ramDataAddress, int ramDataLength
        ) {
            // Four bytes: command 1, the address low first, then the length.
            byte[] data = {
                        COMMAND_RAMDATA_NOTIFICATION, //Command
                        (byte)((ramDataAddress >>>  0) & 0xff), //LSB First
                        (byte)((ramDataAddress >>>  8) & 0xff),
                        (byte)( ramDataLength & 0xff),
            };

            return new ConvoyRamData(data, false);
        }

        public byte[] getData() {
            return (mData);
        }

        public byte getCommand() {
            return (
                        (mData == null) || (mData.length <= 0) ? -1 : mData[COMMAND_OFFSET]
            );
        }

        public int getWriteAddress() {
            return (
                        (mData == null) || (mData.length <= 2) ? -1 : (
                                (
                                        ((mData[COMMAND_OFFSET + 2] & 0xff) << 8)
                                        | (mData[COMMAND_OFFSET + 1] & 0xff)
                                )
                        )
            );

        }

        public int getWriteLength() {
            return (
                        (mData == null) || (mData.length <= 3) ? -1 : (
                                (mData[COMMAND_OFFSET + 3] & 0xff)
                        )
            );

        }

        /**
         * Combines the bytes from index 4 upward, low first.
         */
        public long getWriteData() {
            long result = 0;

            for (int i = 0; (COMMAND_OFFSET + 4 + i) < mData.length; ++i) {
                result |= (long)((mData[COMMAND_OFFSET + 4 + i] & 0xff) << (i * 8)); //LSB First

            }

            return (result);
        }

        public int getRamDataAddress() {
            return (getWriteAddress());
        }

        public int getRamDataLength() {
            return (getWriteLength());
        }

        /**
         * Reads the same bytes 1 and 2 as getWriteAddress.
         */
        @SuppressWarnings("WeakerAccess")
        public int getRamVer() {
            return (
                        (mData == null) || (mData.length <= 2) ? -1 : (
                                (
                                        ((mData[COMMAND_OFFSET + 2] & 0xff) << 8)
                                        | (mData[COMMAND_OFFSET + 1] & 0xff)
                                )
                        )
            );

        }

    }//static class ConvoyRamData

    // ------------------------------------------------------------------------------------------
    /**
     * Hand Set Command Record
     */
    public static class HandSetCommand {
        /**
         * IDs for the low nibble of a command's first byte; motor and counter are filled in by
         * setters after construction.
         */
        public static final int COMMAND_ID_SET_POSITION         = 2;
        public static final int COMMAND_ID_ADD_STEP             = 3;
        public static final int COMMAND_ID_NORMAL_POSITION      = 4;
        public static final int COMMAND_ID_HAND_SET_IN          = 6;
        public static final int COMMAND_ID_HAND_SET_OUT         = 7;
        public static final int COMMAND_ID_SEND_SET_POSITION    = 8;
        public static final int COMMAND_ID_SEND_NORMAL_POSITION = 9;

        private final int mCommandId;
        private int mMotor = 0;
        private int mCounter = 0;

        @SuppressWarnings("unused")
        public HandSetCommand(int id) {
            mCommandId = id;

        }

        @SuppressWarnings("unused")
        public int getCommandId() {
            return (mCommandId);
        }

        @SuppressWarnings("unused")
        public void setMotor(int motor) {
            mMotor = motor;
        }

        @SuppressWarnings("unused")
        public int getMotor() {
            return (mMotor);
        }

        @SuppressWarnings("unused")
        public void setCounter(int count) {
            mCounter = count;
        }

        @SuppressWarnings("unused")
        public int getCounter() {
            return (mCounter);
        }

        /**
         * Lists the ID, motor and counter, as the invalid-command log in
         * writeCasioSettingForHandSet prints them.
         */
        @SuppressWarnings("unused")
        @Override
        public String toString() {
            return (
                        "HandSetCommand id=" + mCommandId + ", motor=" + mMotor + ", counter=" + mCounter
            );
        }

    }// public static class HandSetCommand

    // ------------------------------------------------------------------------------------------
}
