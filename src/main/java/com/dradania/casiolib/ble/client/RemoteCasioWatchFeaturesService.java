package com.dradania.casiolib.ble.client;

@SuppressWarnings("javadoc")
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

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

	/**
	 * In a DST transaction, byte 0 holds start or end and byte 1 holds the command.
	 */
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
	 * Bits of the byte at offset 0: bit 0 24-hour display, bit 1 operation sound, bit 2 auto
	 * light, bit 4 power saving, bit 5 beep, bit 6 vibration; bit 3 has no constant here.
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
     * Seconds for light is the only basic field outside byte 0, which is why the mandatory length
     * below is 2.
     */
    public static final int WFS_BASIC_OFFSET_SECONDS_FOR_LIGHT = 1;

    public static final int WFS_BASIC_OFFSET_OPERATION_SOUND = 0;

    public static final int WFS_BASIC_OFFSET_24_HOUR_DISPLAY = 0;

    public static final int WFS_BASIC_SECONDS_FOR_LIGHT_VALUE1 = 3;

    public static final int WFS_BASIC_SECONDS_FOR_LIGHT_VALUE2 = 6;

    public static final int WFS_BASIC_MANDATORY_VALUE_LENGTH = 2;

    /**
     * The second city code is two bytes, low byte first. For example, 0x34 at offset 7 and 0x12 at
     * offset 8 give 0x1234.
     */
    private static final int WFS_BASIC_2ND_CITY_CODE_FIRST_BIT_SHIFT = 0;

    private static final int WFS_BASIC_2ND_CITY_CODE_SECOND_BIT_SHIFT = BITS_PER_BYTE;

    private static final int WFS_BASIC_2ND_CITY_CODE_BIT_MASK = 0xFF;

    private static final int WFS_BASIC_2ND_CITY_DST_OFFSET_BIT_MASK = 0xFF;

    private static final int WFS_BASIC_2ND_CITY_CODE_FIRST_OFFSET = 7;

    private static final int WFS_BASIC_2ND_CITY_CODE_SECOND_OFFSET = 8;

    private static final int WFS_BASIC_2ND_CITY_DST_OFFSET_OFFSET = 9;

    private static final int WFS_BASIC_2ND_CITY_TIME_ZONE_OFFSET = 10;

    public static final int WFS_BASIC_2ND_CITY_DST_OFFSET_STANDARD_TIME = 0;

    public static final int WFS_BASIC_2ND_CITY_DST_OFFSET_DAYLIGHT_TIME = 4;

    /**
     * The value is eleven bytes long, so the time zone at offset 10 is its last byte.
     */
    public static final int WFS_BASIC_HOME_2ND_TIME_VALUE_LENGTH = 11;

	private static final byte WFS_ALM_SET_ALARM_ON_CONDITION = (byte)(1 << 6);

	private static final byte WFS_ALM_SET_ONE_TIME_ON_CONDITION = (byte)(1 << 5);

	// アラームとワンタイムの両ビットを落とすマスク
	private static final byte WFS_ALM_CLEAR_SET_ALARM_ON_CONDITION = (byte)~(WFS_ALM_SET_ALARM_ON_CONDITION | WFS_ALM_SET_ONE_TIME_ON_CONDITION);

	/**
	 * This is the same bit as WFS_ALM_SET_ALARM_ON_CONDITION, and the next mask is the same bit as
	 * WFS_ALM_SET_ONE_TIME_ON_CONDITION.
	 */
	private static final byte WFS_ALM_ALARM_BITMASK_ON_CONDITION = (byte)(0x01 << 6);

	private static final byte WFS_ALM_ONE_TIME_BITMASK_ON_CONDITION = (byte)(0x01 << 5);

	/**
	 * These are offsets inside one four-byte alarm record; byte 1 has no constant here.
	 */
	private static final int WFS_ALM_CONDITION_OFFSET_ALARM = 0;

	private static final int WFS_ALM_HOUR_OFFSET_ALARM = 2;

	private static final int WFS_ALM_MINUTE_OFFSET_ALARM = 3;

	/**
	 * Five alarms of four bytes each span 20 bytes.
	 */
	private static final int WFS_ALM_MAX_ALARM_SIZE = 5;

	private static final int WFS_ALM_ONE_ALARM_BYTE_SIZE = 4;

    public static final int WFS_APP_INFO_OS_ANDROID = 2;

    private static final int WFS_APP_INFO_OS_BIT_MASK = 0xFF;

    private static final int WFS_APP_INFO_OS_OFFSET = 10;

	public static final int WFS_BLE_VIBRATION_A = 0x0;

	public static final int WFS_BLE_VIBRATION_B = 0x1;

	public static final int WFS_BLE_VIBRATION_C = 0x2;

	public static final int WFS_BLE_VALUE_ONLY_DISPLAY = 0x0;

	public static final int WFS_BLE_VALUE_ELECTRONIC_SOUND = 0x1;

	public static final int WFS_BLE_VALUE_VIBRATION = 0x2;

	public static final int WFS_BLE_VALUE_VIBRATION_AND_ELECTRONIC_SOUND = 0x3;

	public static final int WFS_BLE_OFFSET_CALL = 0;

	public static final int WFS_BLE_OFFSET_CALENDAR = 1;

	public static final int WFS_BLE_OFFSET_SNS = 2;

	public static final int WFS_BLE_OFFSET_MAIL = 0;

	public static final int WFS_BLE_OFFSET_VIBRATION = 3;

	public static final int WFS_BLE_OFFSET_ALARM = 3;

	public static final int WFS_BLE_OFFSET_ANIMATION = 4;

	public static final int WFS_BLE_OFFSET_OTHERS = 0;

	/**
	 * Each alert setting is a 2-bit value (WFS_BLE_VALUE_MASK) placed as follows: call in byte 0
	 * bits 6-7, mail in byte 0 bits 2-3, others in byte 0 bits 0-1, calendar in byte 1 bits 6-7,
	 * SNS in byte 2 bits 4-5, and alarm in byte 3 bits 4-5. For example, byte 0 of 0xC4 sets call
	 * to 3 (vibration and sound) and mail to 1 (electronic sound).
	 */
	public static final int WFS_BLE_SHIFT_CALL = 6;

	public static final int WFS_BLE_SHIFT_CALENDAR = 6;

	public static final int WFS_BLE_SHIFT_SNS = 4;

	public static final int WFS_BLE_SHIFT_MAIL = 2;

	public static final int WFS_BLE_SHIFT_ALARM = 4;

	public static final int WFS_BLE_SHIFT_OTHERS = 0;

	/**
	 * The vibration pattern takes the low nibble of byte 3, below the alarm bits at shift 4, so
	 * the two share one byte.
	 */
	public static final int WFS_BLE_VIBRATION_MASK = 0x0F;

	public static final int WFS_BLE_VALUE_MASK = 0x3;

	public static final int WFS_BLE_BIT_ANIMATION = 1 << 6;

	public static final int WFS_BLE_VALUE_LENGTH = 0xA;

	/**
	 * The terminate request is the last of the ten bytes.
	 */
	public static final int WFS_BLE_TERMINATE_REQUEST_OFFSET = 0x9;

	public static final int WFS_BLE_TERMINATE_REQUEST = 0;

	private static final int WFS_APP_INFO_APP_ID_LENGTH = 10;

    public static final byte WFS_CITY_NAME_UNIT_UNKNOWN = -1;

	public static final byte WFS_CITY_NAME_UNIT_HT = 0;

    public static final byte WFS_CITY_NAME_UNIT_WT1 = 1;

    public static final byte WFS_CITY_NAME_UNIT_WT2 = 2;

    public static final byte WFS_CITY_NAME_UNIT_WT3 = 3;

    public static final byte WFS_CITY_NAME_UNIT_WT4 = 4;

	public static final byte WFS_CITY_NAME_UNIT_WT5 = 5;

	public static final byte WFS_CITY_NAME_UNIT_HARBOR = 0x10;

	/**
	 * The category sits at byte 1, after the command at byte 0.
	 */
	private static final int WFS_DRSP_CATEGORIES_OFFSET = 1;

	public static final byte WFS_DRSP_CATEGORIES_STOP_WATCH_DATA = (byte)0x00;

	public static final byte WFS_DRSP_CATEGORIES_DST_DATA = 0x02;

 	public static final byte WFS_DRSP_CATEGORIES_RAM_DATA = 0x03;

	public static final byte WFS_DRSP_CATEGORIES_RF_CONFIG_PARAMETER = (byte)4;

	public static final byte WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS = (byte)5;

	/**
	 * These are written in decimal: 14, 15 and 16 are 0x0E, 0x0F and 0x10, so the run continues
	 * with EXERCISE_DATA at 0x11.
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

	/**
	 * The length is three bytes, low byte first, at offsets 2 to 4. For example, 0x10, 0x27, 0x00
	 * give 10000; the largest possible length is 16777215.
	 */
	private static final int WFS_DRSP_LENGTH_FIRST_BIT_SHIFT = 0;

	private static final int WFS_DRSP_LENGTH_SECOND_BIT_SHIFT = 8;

    private static final int WFS_DRSP_LENGTH_THIRD_BIT_SHIFT = 16;

	private static final int WFS_DRSP_LENGTH_BIT_MASK = 0xFF;

	private static final int WFS_DRSP_LENGTH_FIRST_OFFSET = 2;

	private static final int WFS_DRSP_LENGTH_SECOND_OFFSET = 3;

    private static final int WFS_DRSP_LENGTH_THIRD_OFFSET = 4;

	/**
	 * The unit is two bytes, low byte first, at offsets 5 and 6.
	 */
	private static final int WFS_DRSP_UNIT_FIRST_BIT_SHIFT = 0;

	private static final int WFS_DRSP_UNIT_SECOND_BIT_SHIFT = 8;

	private static final int WFS_DRSP_UNIT_BIT_MASK = 0xFF;

	private static final int WFS_DRSP_UNIT_FIRST_OFFSET = 5;

	private static final int WFS_DRSP_UNIT_SECOND_OFFSET = 6;

	private static final int WFS_DRSP_COMMANDS_OFFSET = 0;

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

	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_MAX =(byte) 0x17;

	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_DEFAULT =(byte)0x00;

	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_DEFAULT_LEGACY =(byte)0x05;

	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_MIN =(byte) 0x00;

	// EDIFICE向け下限値
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_MIN_EDIFICE =(byte) 0x05;

	// 上限59分　下限0分
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_MAX =(byte)  0x3B;

	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_DEFAULT =(byte) 0x1E;

	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_DEFAULT_LEGACY =(byte) 0x0;


	/**
	 * As bytes these are -1 and -2. They match a raw byte read from a packet, but not the same
	 * byte masked with 0xFF (255 or 254).
	 */
	private static final byte WFS_BLE_AUTO_RECONNECT_HOUR_INVALID_ON =(byte) 0xFF;

	private static final byte WFS_BLE_AUTO_RECONNECT_HOUR_INVALID_OFF =(byte) 0xFE;

	private static final byte WFS_BLE_AUTO_RECONNECT_MINUTE_INVALID_ON =(byte) 0xFF;

	private static final byte WFS_BLE_AUTO_RECONNECT_MINUTE_INVALID_OFF =(byte) 0xFE;

	private static final int WFS_BLE_AVAILABILITY_OFFSET = 10;
	/**
	 * The cast keeps 0x40 at 64. The next mask is left uncast because (byte) 0x80 would widen to
	 * -128 and set every high bit of the int.
	 */
	private static final int WFS_BLE_AVAILABILITY_CONFIRMATION_BIT_MASK = (byte) 0x0000_0040;
	private static final int WFS_BLE_AVAILABILITY_CONFIRMATION_DATA_BIT_MASK = 0x0000_0080;
	private static final int WFS_BLE_AVAILABILITY_2_OFFSET = 4;
	// MTU設定要求の無効化
	private static final int WFS_BLE_AVAILABILITY_2_DISABLE_MTU_REQ_BIT_MASK = (byte) 0x0000_0008;
	// iBeacon広告の有効化
	private static final int WFS_BLE_AVAILABILITY_2_ENABLE_IBEACON_ADV_BIT_MASK = (byte) 0x0000_0004;

	/**
	 * These offsets belong to one layout; the *_ON_ALL_FEATURES_OFFSET values below place the same
	 * three fields at offsets 11 to 13 in the other.
	 */
	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_OFFSET = 17;
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_OFFSET = 18;
	private static final int WFS_BLE_CONNECTING_PERIOD_OFFSET = 19;

	/**
	 * The hour byte carries the enable flag in bit 7 and the hour in bits 0-6, which is enough for
	 * 23. For example, 0x97 means enabled at hour 23.
	 */
	private static final int WFS_BLE_AUTO_RECONNECT_ENABLE_BIT_MASK = 0x0000_0080;
	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_BIT_MASK = 0x0000_007F;
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_BIT_MASK = 0x0000_00FF;

	private static final int WFS_BLE_AUTO_RECONNECT_HOUR_ON_ALL_FEATURES_OFFSET = 11;
	private static final int WFS_BLE_AUTO_RECONNECT_MINUTE_ON_ALL_FEATURES_OFFSET = 12;
	private static final int WFS_BLE_CONNECTING_PERIOD_ON_ALL_FEATURES_OFFSET = 13;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_THREE_MINUTE = 3;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_FIVE_MINUTE = 5;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_TEN_MINUTE = 10;
	/**
	 * Periods are in minutes: 3600 / 60 = 60, which falls between the ten-minute and 90-minute
	 * values.
	 */
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_ONE_HOUR = 3600 / 60;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_ONE_AND_HALF_HOURS = 90;
	public static final int WFS_BLE_CONNECTING_PERIOD_VALUE_TWO_HOURS = 120;
	/**
	 * The period is masked to one byte, so it can be at most 255; 120 fits.
	 */
	private static final int WFS_BLE_CONNECTING_PERIOD_BIT_MASK = 0x0000_00FF;

	/// 10秒
	public static final int WFS_BLE_ALARM_10_SECONDS = 10;
	/// 5秒
	public static final int WFS_BLE_ALARM_5_SECONDS = 5;
	/// 2秒
	public static final int WFS_BLE_ALARM_2_SECONDS = 2;
	/**
	 * The alarm value is a low nibble from 0 to 15, so 10, 5 and 2 all fit.
	 */
	public static final int WFS_BLE_ALARM_MASK = 0xF;

	/// 利用種別
	private static final int WFS_BLEF_KINDS_OF_CONNECTION_OFFSET = 7;
	/**
	 * Masking gives 0 to 255, so the negative kinds (-1, -2, -3) can never come from this byte.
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
	 * The city code fills offsets 0 to 2, followed by the time zone at 3 and the city DST at 4, in
	 * a 17-byte value.
	 */
	public static final int WFS_DF_OFFSET_CITYCODE = 0;

	public static final int WFS_DF_OFFSET_TIMEZONE = 3;

	public static final int WFS_DF_OFFSET_DST_OF_CITY = 4;

	/**
	 * This is -128, the lowest signed byte value.
	 */
	public static final int WFS_DF_TIMEZONE_UNKNOWN = -0x80;

	public static final int WFS_DF_SIZE_OF_CITYCODE = 3;

	public static final int WFS_DF_VALUE_LENGTH = 0x11;

	/**
	 * 針設定コマンド
	 */
	private static final int WFS_HAND_SET_MOTOR_BIT_SHIFT = 4;
	/**
	 * The first byte of each four-byte hand command holds the motor in the high nibble and the
	 * command id in the low nibble. For example, 0x31 is motor 3, command 1.
	 */
	private static final int WFS_HAND_SET_MOTOR_BIT_MASK = 0x0000_00F0;
	private static final int WFS_HAND_SET_COMMAND_ID_BIT_MASK = 0x0000_000F;
	private static final int WFS_HAND_SET_A_COMMAND_BYTE_SIZE = 4;

	/**
	 * The counter is three bytes, low byte first, so it holds at most 16777215.
	 */
	private static final int WFS_HAND_SET_COUNTER_FIEST_BIT_SHIFT = 0;
	private static final int WFS_HAND_SET_COUNTER_SECOND_BIT_SHIFT = 8;
	private static final int WFS_HAND_SET_COUNTER_THIRD_BIT_SHIFT = 16;
	private static final int WFS_HAND_SET_COUNTER_BIT_MASK = 0x0000_00FF;

	/**
	 * The interval is two bytes, low byte first. For example, 0x2C, 0x01 give 300 units, which is
	 * 375 ms at 1.25 ms each.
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

	/**
	 * Slave latency uses the same two-byte, low-byte-first form at offsets 7 and 8.
	 */
	private static final int WFS_BLE_SLAVE_LATENCY_FIRST_OFFSET = 7;

	private static final int WFS_BLE_SLAVE_LATENCY_SECOND_OFFSET = 8;

	private static final int WFS_BLE_SLAVE_LATENCY_FIRST_BIT_SHIFT = 0;

	private static final int WFS_BLE_SLAVE_LATENCY_SECOND_BIT_SHIFT = BITS_PER_BYTE;

	private static final int WFS_BLE_SLAVE_LATENCY_BIT_MASK = 0xFF;
	private static final int WFS_BLE_SLAVE_LATENCY_HIGH_PERFORMANCE = 0x01;
	private static final int WFS_BLE_SLAVE_LATENCY_NORMAL = 0x04;
	/**
	 * Both intervals are 300, so the high-performance and normal settings differ only in slave
	 * latency, 1 against 4.
	 */
	private static final int WFS_BLE_CONNECTION_INTERVAL_HIGH_PERFORMANCE = 300;
	private static final int WFS_BLE_CONNECTION_INTERVAL_NORMAL = 300;
	private static final int WFS_BLE_CONNECTION_INTERVAL_SHORT = 100;
}
