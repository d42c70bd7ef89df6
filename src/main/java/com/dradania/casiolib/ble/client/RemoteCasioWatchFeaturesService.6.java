package com.dradania.casiolib.ble.client;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.BleUtil;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

	/**
	 * Adjust {@code int} value of {@code enableAutoReconnectTime} if {@code deviceType} is {@linkplain CasioLibUtil.DeviceType#isMoveHandOnChangeDay()} model.<br>
	 * <p>
	 * A time within the first five minutes of the day is moved to 5.
	 * </p>
	 */
	private int getEnableAutoReconnectTimeOnMoveHand(int enableAutoReconnectTime, CasioLibUtil.DeviceType deviceType) {
		// enableAutoReconnectTime is split as minutes of the day, so only 0 to 4 (00:00 to 00:04)
		// is moved, and only for a non-null device type that moves hands on day change. For
		// example, 3 becomes 5, while 65 (01:05) and 5 stay as they are.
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
		// The value is copied so the caller's array keeps its byte 9. It must hold at least 10
		// bytes, or an ArrayIndexOutOfBoundsException is thrown.
		byte[] tmp = Arrays.copyOf(value, value.length);
		tmp[9] = 0;
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BLE, tmp, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 17);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForBLEForDisconnect() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsSettingForBLE(6, false);
		}
	}

	/**
	 * Reads WFS/Setting for BLE Characteristic.
	 */
	public void readCasioSettingForBLE() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BLE, (byte) 17);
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
		// The value is split only when it has at least 20 bytes. Bytes 0 to 3 go to ALM1 and bytes
		// 4 to 19 (16 bytes) go to ALM2, and anything past byte 19 is not sent. A shorter value is
		// written whole, even on devices that use two parts.
		if(useSettingForALM2 && value.length >= 20) {
			// ALM1
			byte[] alm1 = Arrays.copyOfRange(value, 0, 4);
			boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, alm1, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 21);
			Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForALM1() success=" + ok);
			if(!ok) {
				notifyOnWriteWfsSettingForALM(6);
			}

			// ALM2
			if(ok) {
				byte[] alm2 = Arrays.copyOfRange(value, 4, 20);
				ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, alm2, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 22);
				Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForALM2() success=" + ok);
				if(!ok) {
					notifyOnWriteWfsSettingForALM(6);
				}
			}
		} else {
			boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 21);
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
		if(useSettingForALM2) {
			// ALM1
			boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, (byte) 21);
			Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForALM1() success=" + ok);
			if(!ok) {
				notifyOnReadWfsSettingForALM(6, new byte[] {});
			}

			// ALM2
			if(ok) {
				ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, (byte) 22);
				Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForALM2() success=" + ok);
				if(!ok) {
					notifyOnReadWfsSettingForALM(6, new byte[] {});
				}
			}
		} else {
			boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_ALM, (byte) 21);
			Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForALM() success=" + ok);
			if(!ok) {
				notifyOnReadWfsSettingForALM(6, new byte[] {});
			}
		}
	}

	/** {@code true} if WFS/Setting for ALM is read and written in two parts. */
	public boolean isUseSettingForALM2() {
		CasioLibUtil.DeviceType deviceType = getDeviceType();
		boolean isUseSettingForALM2 = isUsedAllFeatures() && deviceType != null && deviceType.isUseOver2AlmSetting();
		return isUseSettingForALM2;
	}

	/**
	 * Writes WFS/Setting for TMR Characteristic.
	 */
	public void writeCasioSettingForTMR(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_TMR, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 24);
		Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForTMR() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsSettingForTMR(6);
		}
	}

	/**
	 * Reads WFS/Setting for TMR Characteristic.
	 */
	public void readCasioSettingForTMR() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_TMR, (byte) 24);
		Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForTMR() success=" + ok);
		if(!ok) {
			notifyOnReadWfsSettingForTMR(6, new byte[] {});
		}
	}

	/**
	 * Writes WFS/Setting for Basic Characteristic.
	 */
	public void writeCasioSettingForBasic(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BASIC, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 19);
		Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForBasic() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsSettingForBasic(6);
		}
	}

	/**
	 * Reads WFS/Setting for Basic Characteristic.
	 */
	public void readCasioSettingForBasic() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BASIC, (byte) 19);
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
			// A failed CCC write reports status 0 on devices that use all features, and 6 on the
			// rest.
			int status;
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
		if(value == null || value.length == 0) {
			return;
		}
		Log.d(Log.Tag.BLUETOOTH, "onCasioSettingForHandSetChanged() value=" + Arrays.toString(value));

		int index = 0;
		// The first byte is the number of command bytes that follow. Each 4-byte group holds the
		// command in the low nibble, the motor in the high nibble, then a 3-byte little-endian
		// counter. For example, {4, 0x21, 0x10, 0x00, 0x00} gives command 1, motor 2, counter 16.
		byte len = value[index++];
		if(len % 4 != 0) {
			Log.w(Log.Tag.BLUETOOTH, "WFS/Setting for Hand Set/Invalid len. len=" + len);
			return;
		}
		// The extra 1 counts the length byte itself, so each pass of the loop below can read a
		// full 4-byte group.
		if(len + 1 > value.length) {
			Log.w(Log.Tag.BLUETOOTH, "WFS/Setting for Hand Set/Invalid value size. len=" + len + ", size=" + value.length);
			return;
		}

		List<HandSetCommand> commands = new ArrayList<HandSetCommand>();
		// index runs from 1 to len and grows by 4 each pass. A len of 0 passes both checks and
		// notifies an empty command list.
		for(;index <= len;) {
			byte command = value[index++];
			byte counter1 = value[index++];
			byte counter2 = value[index++];
			byte counter3 = value[index++];

			// counter [3byte] -1-
			int counter = ((int)(counter1 & 0xFF)) << (8 * 0);
			counter |= ((int)(counter2 & 0xFF)) << (8 * 1);
			counter |= ((int)counter3) << (8 * 2);

			// command [4bit] -2-
			// motor [4bit] -3-
			HandSetCommand handSetCommand = new HandSetCommand(command & 0x0F);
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
		// Between 1 and 4 commands are accepted, so the payload is at most 17 bytes. A null, empty
		// or longer list is reported as status 6 without writing.
		if(commands == null || commands.size() == 0 || commands.size() > 4) {
			Log.w(Log.Tag.BLUETOOTH, "Invalid Hand Set commands. " + commands);
			notifyOnWriteWfsSettingForHandSet(6);
			return;
		}

		int size = (commands.size() * 4);
		byte value[] = new byte[size + 1];

		int index = 0;
		// The length byte counts only the command bytes, not itself. For example, 2 commands give
		// a length of 8 in a 9-byte array.
		value[index++] = (byte)(size); // Len
		for(HandSetCommand handSetCommand : commands) {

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

		writeCasioSettingForHandSet(value);
	}

	/**
	 * Writes WFS/Setting for Hand Set Characteristic.
	 */
	public void writeCasioSettingForHandSet(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_HAND_SET, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 26);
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
		// Two decimal digits go in each byte, lowest pair first. For example, 123456 is written as
		// 0x56, 0x34, 0x12. Digits above the sixth are dropped.
		byte[] value = new byte[] {
				BleUtil.toBCDFromInt(distance % 100),
				BleUtil.toBCDFromInt(distance / 100 % 100),
				BleUtil.toBCDFromInt(distance / 10000 % 100),
		};
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 28);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTW() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsSettingForSTW(6);
		}
	}

	/**
	 * Reads WFS/Setting for Stopwatch Characteristic.
	 */
	public void readCasioSettingForSTW() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW, (byte) 28);
		Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTW() success=" + ok);
		if(!ok) {
			// A failed read reports a distance of -1, which getWfsSettingForSTWDistance never
			// returns for a null or empty value.
			notifyOnReadWfsSettingForSTW(6, -1);
		}
	}

	/** Notifies the distance decoded from a read WFS/Setting for Stopwatch value. */
	private void onReadWfsSettingForSTW(int status, byte[] value) {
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
		// Missing bytes count as zero, so a null or empty value gives 0. For example, {0x56, 0x34}
		// gives 3456.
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
		if(value == null || value.length == 0) {
			return;
		}
		// 1byte / Result Code
		byte resultCode = value[0];

		// 1byte / Feature Index
		byte featureIndex = (byte)0xFF;
		if(value.length >= 2) {
			featureIndex = value[1];
		}

		int requestSize = 0;
		int statusInformation = 0;
		// The GPS-log format carries a 4-byte request size at bytes 6 to 9 and leaves the status
		// information at 0. The other format has a 3-byte size at bytes 2 to 4 and a 2-byte status
		// at bytes 5 and 6. Any field whose bytes are missing stays 0.
		if(isUseDataRequestSPFormatForGpsLog(featureIndex)) {
			if(value.length >= 10) {
				// 4byte / Request Size
				requestSize = ((int)(value[6] & 0xFF)) << (8 * 0);
				requestSize |= ((int)(value[7] & 0xFF)) << (8 * 1);
				requestSize |= ((int)(value[8] & 0xFF)) << (8 * 2);
				requestSize |= ((int)(value[9] & 0xFF)) << (8 * 3);
			}
		} else {
			if(value.length >= 5) {
				// 3byte / Request Size
				requestSize = ((int)(value[2] & 0xFF)) << (8 * 0);
				requestSize |= ((int)(value[3] & 0xFF)) << (8 * 1);
				requestSize |= ((int)(value[4] & 0xFF)) << (8 * 2);
			}
			if(value.length >= 7) {
				// 2byte / Status Information
				statusInformation = ((int)(value[5] & 0xFF)) << (8 * 0);
				statusInformation |= ((int)(value[6] & 0xFF)) << (8 * 1);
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
		// Feature indexes using the GPS-log format are sent in the 10-byte layout with reserved
		// set to 0, so requestSize keeps all 4 bytes.
		if(isUseDataRequestSPFormatForGpsLog(featureIndex)) {
			writeCasioDataRequestSP(controlPointCode, featureIndex, 0, requestSize);
		} else {
			// This layout is 5 bytes long, so only the low 24 bits of requestSize are sent.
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
		// The layout is control point code, feature index, then reserved and request size as
		// 4-byte little-endian values each.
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

	/** Write type of the Convoy characteristic, saved before enabling its notification. */
	private int mConvoyWriteType = -1;

	/**
	 * This handler spaces out the Convoy writes in writeConvoyData.
	 */
	private final Handler mServiceHandler;

	/**
	 * Enables/Disables WFS/Convoy Characteristic Configuration for Notification.<br>
	 * The characteristic's write type is saved and set to {@link BluetoothGattCharacteristic#WRITE_TYPE_DEFAULT}.
	 */
	public void writeEnabledCasioConvoyNotification(boolean enabled) {
		BluetoothGattCharacteristic gattCharacteristic = getCharacteristic(BleConstants.GattUuid.CASIO_CONVOY);
		if(gattCharacteristic != null) {
			// The write type is saved on every call, so a second call stores WRITE_TYPE_DEFAULT
			// instead of the earlier value. mConvoyWriteType stays -1 if the characteristic is
			// absent.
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
		// This uses no-response writes, unlike the descriptor write that enables notification.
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
		// aData and each of its items must be non-null. The total is the sum of item lengths:
		// items of 20 and 7 bytes give 27.
		int total = 0;
		for(byte[] bytes : aData) {
			total += bytes.length;
		}
		final int totalLength = total;
		// The listener is added before the start request is written, so the first callback is not
		// missed. It removes itself on the first failure and on completion, and reports through
		// aListener exactly once.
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
				// The first successful Data Request SP write (start request 0) starts the Convoy
				// writes. The next one (end request 4) reports success. With an empty aData the
				// start request alone reports success, and no end request is sent.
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
				// Each item is written 100 ms after the previous Convoy write succeeds. After the
				// last item, the end request carries the same total as the start request.
				RemoteCasioWatchFeaturesService.this.mServiceHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mDataIndex++;
						if(mDataIndex < aData.size()) {
							RemoteCasioWatchFeaturesService.this.writeCasioConvoy(aData.get(mDataIndex));
						} else {
							RemoteCasioWatchFeaturesService.this.writeCasioDataRequestSP((byte)4, aCategories, totalLength);
						}
					}
				}, 100);
			}
		});
		writeCasioDataRequestSP((byte)0, aCategories, total);
	}

	/**
	 * Writes WFS/DST Watch State Characteristic.
	 */
	public void writeCasioDstWatchState(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_DST_WATCH_STATE, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 29);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioDstWatchState() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsDstWatchState(6);
		}
	}

	/**
	 * Reads WFS/DST Watch State Characteristic.
	 */
	public void readCasioDstWatchState() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_DST_WATCH_STATE, (byte) 29);
		Log.d(Log.Tag.BLUETOOTH, "readCasioDstWatchState() success=" + ok);
		if(!ok) {
			notifyOnReadWfsDstWatchState(6, new byte[] {});
		}
	}

	/**
	 * Writes WFS/DST Setting Characteristic.
	 */
	public void writeCasioDstSetting(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_DST_SETTING, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 30);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioDstSetting() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsDstSetting(6);
		}
	}

	/**
	 * Reads WFS/DST Setting Characteristic.
	 */
	public void readCasioDstSetting() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_DST_SETTING, (byte) 30);
		Log.d(Log.Tag.BLUETOOTH, "readCasioDstSetting() success=" + ok);
		if(!ok) {
			notifyOnReadWfsDstSetting(6, new byte[] {});
		}
	}

	/**
	 * Writes WFS/City Name Characteristic.
	 */
	public void writeCasioCityName(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_CITY_NAME, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 31);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioCityName() success=" + ok);
		if(!ok) {
			// On failure, the value that was written is passed back to the listeners.
			notifyOnWriteWfsCityName(6, value);
		}
	}

	/**
	 * Reads WFS/City Name Characteristic.
	 */
	public void readCasioCityName(byte unit) {
		// The read is keyed by the unit byte rather than by a UUID, and a failure echoes that unit
		// back.
		boolean ok = readCharacteristic((byte) 31, new byte[] {unit});
		Log.d(Log.Tag.BLUETOOTH, "readCasioCityName() unit=" + unit + ", success=" + ok);
		if(!ok) {
			notifyOnReadWfsCityName(6, new byte[] {unit});
		}
	}

	/**
	 * Writes WFS/Version Information Characteristic.
	 */
	public void writeCasioVersionInformation(byte[] value) {
		boolean ok = writeCharacteristic(BleConstants.GattUuid.CASIO_VERSION_INFORMATION, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 32);
		Log.d(Log.Tag.BLUETOOTH, "writeCasioVersionInformation() success=" + ok);
		if(!ok) {
			notifyOnWriteWfsVersionInformation(6);
		}
	}

	/**
	 * Reads WFS/Version Information Characteristic.
	 */
	public void readCasioVersionInformation() {
		boolean ok = readCharacteristic(BleConstants.GattUuid.CASIO_VERSION_INFORMATION, (byte) 32);
		Log.d(Log.Tag.BLUETOOTH, "readCasioDstVersion() success=" + ok);
		if(!ok) {
			notifyOnReadWfsVersionInformation(6, new byte[] {});
		}
	}

}
