package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.Arrays;
import java.util.List;

/**
 * DSTの状態に設定を行う値を作成する。
 */
public class DstWatchStateValuesCreator {

	/**
	 * Receives the home time location and radio information value once it has been created, which
	 * may be later than the call.
	 */
	private interface IOnCreateLocationAndRadioInformationHomeTimeValue {
		void onCreate(byte[] value);
	}

	//===========================================================
	// ワールドタイム設定用の値の作成
	//===========================================================

	/**
	 * ワールドタイム(1都市)を設定するDSTの状態値を取得する。
	 * @param aService
	 * @param aConnectWatchClient
	 * @param aValue		リードしたDST Watch Stateの値
	 * @param aWTCityInfo	ワールドタイムの都市
	 * @param aDstOn		DSTの設定
	 * @param aAuto			Autoの設定
	 * @return		値が不正な場合は null を返す。
	 */
	public static DstWatchStateValues getDstWatchStateValuesSetWT(GattClientService aService,
			ConnectWatchClient aConnectWatchClient, byte[] aValue, CityInfo aWTCityInfo, boolean aDstOn, boolean aAuto) {
		CasioLibUtil.DeviceType tDeviceType = aConnectWatchClient.getDeviceType();
		Log.Tag tTag = Log.Tag.BLUETOOTH;
		Log.d(tTag,
				"getDstWatchStateValuesSet value:" + CasioLibUtil.toHaxString(aValue) + ", cityInfo=" + aWTCityInfo
				+ ", DstOn=" + aDstOn + ", auto=" + aAuto + ", deviceType=" + tDeviceType);
		// Null or fewer than 8 bytes is treated as invalid, and the method returns null.
		if (aValue != null && aValue.length >= 8) {
			DstWatchStateSettings tSettings = new DstWatchStateSettings(tDeviceType);
			// Work on a copy so the caller's array is left unchanged. Inputs of 8 to 13 bytes are
			// zero-padded to 14, so the city slots at offsets 8, 10 and 12 can be written.
			byte[] tValue = Arrays.copyOf(aValue, 14);
			setDstWatchStateWatchNo(tValue, 0, 0);
			setDstWatchStateWatchNo(tValue, 1, 1);
			// Only the world time DST state, index 3, is set. The home time state at index 2 keeps
			// the value read from the watch.
			setDstWatchStateDstState(tValue, 3, aWTCityInfo.getCityNo(), tSettings.mUseAutoRep, aDstOn, aAuto);
			setDstWatchStateCityNo(tValue, 6, aWTCityInfo.getCityNo());
			// Offsets 8, 10 and 12 are unused in one-city mode and get 65535. The five-city
			// builder fills them the same way.
			setDstWatchStateCityNo(tValue, 8, 65535);
			setDstWatchStateCityNo(tValue, 10, 65535);
			setDstWatchStateCityNo(tValue, 12, 65535);
			// Home time city comes from offset 4, which this method never writes, so it reflects
			// the watch's current home time city.
			CityInfo tHtCityInfo = getCityInfo(getDstWatchStateCityNo(tValue, 4));
			// Called last here and in both other builders, after both DST states and all city
			// slots have been written.
			updateDstStateIfAutoOn5429(tValue, tSettings.mUseAutoRep);
			return new DstWatchStateValuesOnSingleValue(tValue, tSettings,
					new OnReadDstSettingsListenerBase<DstWatchStateValuesOnSingleValue>() {
				@Override
				public void onReadDstSettings(DstWatchStateValuesOnSingleValue aValues, byte[] aHtDstSettingValue,
						byte[] aWtDstSettingValue, List<byte[]> aValueList, Runnable aFinishCallback) {
					// Clear first so that a repeated callback does not accumulate entries. Index
					// 0, home time, is always added before index 1, world time.
					aValues.clear();
					// Home time reuses the DST setting read from the watch. World time is built
					// only from the chosen city.
					aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(0, tHtCityInfo, aHtDstSettingValue));
					aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(1, aWTCityInfo));
					if (tSettings.mSetLocationAndRadioInformation) {
						// Home time location data is taken from the cache rather than rebuilt.
						// Only the world time entry is newly created.
						byte[] tHomeTimeValue = DstWatchStateValuesCreator.getLocationAndRadioInformationCache(
								aConnectWatchClient.getRemoteValueCache(), 0);
						byte[] tWorldTimeValue = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(1,
								aWTCityInfo, tDeviceType);
						aValues.addLocationAndRadioInformationValue(tHomeTimeValue);
						aValues.addLocationAndRadioInformationValue(tWorldTimeValue);
					}
					aValues.dump();
					// Everything here is synchronous, so the finish callback can run immediately.
					aFinishCallback.run();
				}

				@Override
				public void onReadCityName(DstWatchStateValuesOnSingleValue aValues, byte[] aHtCityNameValue,
						byte[] aWtCityNameValue) {
					if (tSettings.mReadAndWriteCityName) {
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(0,
								DstWatchStateValuesCreator.updateCityInfoOnExtraData(aConnectWatchClient.getRemoteValueCache(),
								tHtCityInfo, 0), aHtCityNameValue, aValues.isDstStateHTDstOn(), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(1, aWTCityInfo, null,
								aValues.isDstStateWTDstOn(), tDeviceType));
					}
					aValues.dump();
				}

				@Override
				public void onReadSettingForSensor(DstWatchStateValuesOnSingleValue aValues, byte[] aSettingForSensorValue) {
					Log.Tag tSensorTag = Log.Tag.BLUETOOTH;
					Log.d(tSensorTag, "Setting for Sensor before : " + CasioLibUtil.toHaxString(aSettingForSensorValue));
					if (tSettings.mReadAndWriteSettingForSensor) {
						// aSettingForSensorValue is modified in place, which is why it is logged
						// before and after.
						RemoteCasioWatchFeaturesService.updateSettingForSensorValueForWorldTime(aSettingForSensorValue,
								LocationUtils.isJapanForWorldTimeOnSensorSettings(aWTCityInfo));
					}
					Log.d(tSensorTag, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(aSettingForSensorValue));
				}

				@Override
				public void onReadSettingForUserProfile(DstWatchStateValuesOnSingleValue aValues, byte[] aUserProfileValue) {
					Log.Tag tProfileTag = Log.Tag.BLUETOOTH;
					// The user profile value is passed through unchanged, and only logged.
					Log.d(tProfileTag, "Setting for User Profile before : " + CasioLibUtil.toHaxString(aUserProfileValue));
					Log.d(tProfileTag, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(aUserProfileValue));
				}

				@Override
				public void onReadTideData(DstWatchStateValuesOnSingleValue aValues, byte[] aTideDataValue) {
					Log.Tag tTideTag = Log.Tag.BLUETOOTH;
					// Tide data is passed through unchanged, and only logged.
					Log.d(tTideTag, "TIDE Data before : " + CasioLibUtil.toHaxString(aTideDataValue));
					Log.d(tTideTag, "TIDE Data after  : " + CasioLibUtil.toHaxString(aTideDataValue));
				}
			});
		}
		Log.d(tTag, "  invalid value.");
		return null;
	}

	/**
	 * ワールドタイム(5都市)を設定するDSTの状態値を取得する。
	 * @return		値が不正な場合は null を返す。
	 */
	public static DstWatchStateValues getDstWatchStateValuesSetWTOnWT5City(GattClientService aService,
			ConnectWatchClient aConnectWatchClient, byte[] aValue, CityInfo aWTCityInfo1, boolean aDstOn1, boolean aAuto1,
			CityInfo aWTCityInfo2, boolean aDstOn2, boolean aAuto2, CityInfo aWTCityInfo3, boolean aDstOn3,
			boolean aAuto3, CityInfo aWTCityInfo4, boolean aDstOn4, boolean aAuto4, CityInfo aWTCityInfo5,
			boolean aDstOn5, boolean aAuto5) {
		CasioLibUtil.DeviceType tDeviceType = aConnectWatchClient.getDeviceType();
		Log.Tag tTag = Log.Tag.BLUETOOTH;
		Log.d(tTag,
				"getDstWatchStateValuesSetWTOnWT5City value:" + CasioLibUtil.toHaxString(aValue) + ", deviceType="
				+ tDeviceType);
		Log.d(tTag,
				"    cityInfo1=" + aWTCityInfo1 + ", DstOn1=" + aDstOn1 + ", auto1=" + aAuto1 + ", cityInfo2="
				+ aWTCityInfo2 + ", DstOn2=" + aDstOn2 + ", auto2=" + aAuto2);
		Log.d(tTag,
				"    cityInfo3=" + aWTCityInfo3 + ", DstOn3=" + aDstOn3 + ", auto3=" + aAuto3 + ", cityInfo4="
				+ aWTCityInfo4 + ", DstOn4=" + aDstOn4 + ", auto4=" + aAuto4);
		Log.d(tTag, "    cityInfo5=" + aWTCityInfo5 + ", DstOn5=" + aDstOn5 + ", auto5=" + aAuto5);
		if (aValue != null && aValue.length >= 8) {
			DstWatchStateSettings tSettings = new DstWatchStateSettings(tDeviceType);
			// aValue is passed as is, without a copy. The per-pair values arrive later through
			// onReadDstWatchStateAndRadioInformation.
			DstWatchStateValuesOnWT5City tValues = new DstWatchStateValuesOnWT5City(aValue, tSettings,
					new OnReadDstSettingsListenerBase<DstWatchStateValuesOnWT5City>() {
				/** HomeTimeの都市 */
				private CityInfo mHtCityInfo = null;

				@Override
				public void onReadDstWatchStateAndRadioInformation(DstWatchStateValuesOnWT5City aValues,
						List<byte[]> aDstWatchStateValueList, List<byte[]> aRadioInformationValueList) {
					Log.Tag tReadTag = Log.Tag.BLUETOOTH;
					Log.d(tReadTag, "onReadDstWatchStateAndRadioInformation() before dump");
					aValues.dump();
					aValues.clearDstWatchStateValue();
					// The list must hold at least three values, or get throws. Value 0 pairs home
					// time with WT1, value 1 pairs WT2 with WT3, and value 2 pairs WT4 with WT5.
					byte[] tValue1 = aDstWatchStateValueList.get(0);
					// HomeTimeは現在の値のまま、WT1を設定する
					updateDstWatchStateValue(tValue1, 0, DstWatchStateValuesCreator.getDstWatchStateCityNo(tValue1, 4),
							DstWatchStateValuesCreator.isDstWatchStateDstStateDstOn(tValue1, 2),
							DstWatchStateValuesCreator.isDstWatchStateDstStateAuto(tValue1, 2, tSettings.mUseAutoRep), 1,
							aWTCityInfo1.getCityNo(), aDstOn1, aAuto1);
					aValues.addDstWatchStateValue(tValue1);
					// mHtCityInfo is only set here. onReadDstSettings and onReadCityName skip all
					// their additions while it is null, so this callback has to run before them
					// for any settings or names to be written.
					mHtCityInfo = DstWatchStateValuesCreator.getCityInfo(DstWatchStateValuesCreator.getDstWatchStateCityNo(tValue1,
							4));
					mHtCityInfo = DstWatchStateValuesCreator.updateCityInfoOnExtraData(aConnectWatchClient.getRemoteValueCache(),
							mHtCityInfo, 0, mHtCityInfo.getCityNo());
					byte[] tValue2 = aDstWatchStateValueList.get(1);
					updateDstWatchStateValue(tValue2, 2, aWTCityInfo2.getCityNo(), aDstOn2, aAuto2, 3,
							aWTCityInfo3.getCityNo(), aDstOn3, aAuto3);
					aValues.addDstWatchStateValue(tValue2);
					byte[] tValue3 = aDstWatchStateValueList.get(2);
					updateDstWatchStateValue(tValue3, 4, aWTCityInfo4.getCityNo(), aDstOn4, aAuto4, 5,
							aWTCityInfo5.getCityNo(), aDstOn5, aAuto5);
					aValues.addDstWatchStateValue(tValue3);
					Log.d(tReadTag, "onReadDstWatchStateAndRadioInformation() after dump");
					aValues.dump();
				}

				/**
				 * 2都市分のDSTの状態値を設定する。
				 */
				private void updateDstWatchStateValue(byte[] aStateValue, int aWatchNo1, int aCityNo1, boolean aStateDstOn1,
						boolean aStateAuto1, int aWatchNo2, int aCityNo2, boolean aStateDstOn2, boolean aStateAuto2) {
					// In the five-city path, city numbers are converted with
					// getAndroidCityNoFromIOS. The same converted number feeds both the DST state
					// byte and the city slot.
					int tAndroidCityNo1 = CityInfo.getAndroidCityNoFromIOS(aCityNo1);
					int tAndroidCityNo2 = CityInfo.getAndroidCityNoFromIOS(aCityNo2);
					DstWatchStateValuesCreator.setDstWatchStateWatchNo(aStateValue, 0, aWatchNo1);
					DstWatchStateValuesCreator.setDstWatchStateWatchNo(aStateValue, 1, aWatchNo2);
					// DST states sit at indexes 2 and 3, and city numbers at offsets 4 and 6, for
					// the first and second watch of the pair.
					DstWatchStateValuesCreator.setDstWatchStateDstState(aStateValue, 2, tAndroidCityNo1,
							tSettings.mUseAutoRep, aStateDstOn1, aStateAuto1);
					DstWatchStateValuesCreator.setDstWatchStateDstState(aStateValue, 3, tAndroidCityNo2,
							tSettings.mUseAutoRep, aStateDstOn2, aStateAuto2);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 4, tAndroidCityNo1);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 6, tAndroidCityNo2);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 8, 65535);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 10, 65535);
					DstWatchStateValuesCreator.setDstWatchStateCityNo(aStateValue, 12, 65535);
					DstWatchStateValuesCreator.updateDstStateIfAutoOn5429(aStateValue, tSettings.mUseAutoRep);
				}

				@Override
				public void onReadDstSettings(DstWatchStateValuesOnWT5City aValues, List<byte[]> aDstSettingValueList,
						Runnable aFinishCallback) {
					Log.Tag tReadTag = Log.Tag.BLUETOOTH;
					Log.d(tReadTag, "onReadDstSettings() before dump");
					aValues.dump();
					aValues.clearDstSettingValue();
					// Needs a home time city and at least six read settings, one for home time and
					// one each for WT1 to WT5. Otherwise the list stays cleared and the callback
					// finishes with no settings.
					if (mHtCityInfo != null && 6 <= aDstSettingValueList.size()) {
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(0, mHtCityInfo,
								aDstSettingValueList.get(0)));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(1, aWTCityInfo1));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(2, aWTCityInfo2));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(3, aWTCityInfo3));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(4, aWTCityInfo4));
						aValues.addDstSettingValue(DstWatchStateValuesCreator.createDstSettingValue(5, aWTCityInfo5));
						if (tSettings.mSetLocationAndRadioInformation) {
							aValues.clearLocationAndRadioInformationValue();
							// The home time entry is built asynchronously. The world time entries
							// and aFinishCallback are deferred into onCreate, so nothing is added
							// or finished until the home time value exists.
							DstWatchStateValuesCreator.createLocationAndRadioInformationHomeTimeValue(aService,
									aConnectWatchClient, 0, mHtCityInfo,
									tSettings.mSetLocationAndRadioInformationOnHighAccuracy, tDeviceType,
									new IOnCreateLocationAndRadioInformationHomeTimeValue() {
								@Override
								public void onCreate(byte[] aHomeTimeValue) {
									// The five-city path passes each city's latitude and longitude
									// explicitly.
									byte[] tWorldTimeValue1 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(1,
											aWTCityInfo1, aWTCityInfo1.getLatitude(), aWTCityInfo1.getLongitude(), tDeviceType);
									byte[] tWorldTimeValue2 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(2,
											aWTCityInfo2, aWTCityInfo2.getLatitude(), aWTCityInfo2.getLongitude(), tDeviceType);
									byte[] tWorldTimeValue3 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(3,
											aWTCityInfo3, aWTCityInfo3.getLatitude(), aWTCityInfo3.getLongitude(), tDeviceType);
									byte[] tWorldTimeValue4 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(4,
											aWTCityInfo4, aWTCityInfo4.getLatitude(), aWTCityInfo4.getLongitude(), tDeviceType);
									byte[] tWorldTimeValue5 = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(5,
											aWTCityInfo5, aWTCityInfo5.getLatitude(), aWTCityInfo5.getLongitude(), tDeviceType);
									aValues.addLocationAndRadioInformationValue(aHomeTimeValue);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue1);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue2);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue3);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue4);
									aValues.addLocationAndRadioInformationValue(tWorldTimeValue5);
									Log.d(Log.Tag.BLUETOOTH, "onReadDstSettings() after dump");
									aValues.dump();
									aFinishCallback.run();
								}
							});
							// Return here because aFinishCallback already runs inside onCreate
							// above. Falling through would run it a second time.
							return;
						}
					}
					Log.d(tReadTag, "onReadDstSettings() after dump");
					aValues.dump();
					aFinishCallback.run();
				}

				@Override
				public void onReadCityName(DstWatchStateValuesOnWT5City aValues, List<byte[]> aCityNameValueList) {
					Log.Tag tReadTag = Log.Tag.BLUETOOTH;
					Log.d(tReadTag, "onReadCityName() before dump");
					aValues.dump();
					aValues.clearCityNameValue();
					// Same guard as the DST settings. With fewer than six names or no home time
					// city, the list stays cleared.
					if (mHtCityInfo != null && 6 <= aCityNameValueList.size()) {
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(0, mHtCityInfo,
								aCityNameValueList.get(0), aValues.isDstStateHTDstOn(), tDeviceType));
						// World time names get null as the read value. Their DST flag is taken per
						// watch number from the already updated state.
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(1, aWTCityInfo1, null,
								aValues.isDstStateDstOn(1), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(2, aWTCityInfo2, null,
								aValues.isDstStateDstOn(2), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(3, aWTCityInfo3, null,
								aValues.isDstStateDstOn(3), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(4, aWTCityInfo4, null,
								aValues.isDstStateDstOn(4), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(5, aWTCityInfo5, null,
								aValues.isDstStateDstOn(5), tDeviceType));
					}
					Log.d(tReadTag, "onReadCityName() after dump");
					aValues.dump();
				}
			});
			return tValues;
		}
		Log.d(tTag, "  invalid value.");
		return null;
	}

	/**
	 * ワールドタイム(1都市)を設定するDSTの状態値を、リード済みの値から取得する。
	 * @return		値が不正な場合は null を返す。
	 */
	public static DstWatchStateValues getDstWatchStateValuesSetWTOnMultiple(GattClientService aService,
			ConnectWatchClient aConnectWatchClient, DstWatchStateValuesReader aReader, CityInfo aWTCityInfo, boolean aDstOn,
			boolean aAuto) {
		CasioLibUtil.DeviceType tDeviceType = aConnectWatchClient.getDeviceType();
		byte[] tValue = aReader.mDstWatchStateValue;
		Log.Tag tTag = Log.Tag.BLUETOOTH;
		Log.d(tTag,
				"getDstWatchStateValuesSetWTOnMultiple value:" + CasioLibUtil.toHaxString(tValue) + ", deviceType:"
				+ tDeviceType);
		if (tValue != null && tValue.length >= 8) {
			DstWatchStateSettings tSettings = new DstWatchStateSettings(tDeviceType);
			// Unlike the single-value builder, this writes straight into the reader's own
			// mDstWatchStateValue, so the reader sees every change made here.
			setDstWatchStateWatchNo(tValue, 0, 0);
			setDstWatchStateWatchNo(tValue, 1, 1);
			setDstWatchStateDstState(tValue, 3, aWTCityInfo.getCityNo(), tSettings.mUseAutoRep, aDstOn, aAuto);
			setDstWatchStateCityNo(tValue, 6, aWTCityInfo.getCityNo());
			setDstWatchStateCityNo(tValue, 8, 65535);
			setDstWatchStateCityNo(tValue, 10, 65535);
			setDstWatchStateCityNo(tValue, 12, 65535);
			CityInfo tHtCityInfo = getCityInfo(getDstWatchStateCityNo(tValue, 4));
			updateDstStateIfAutoOn5429(tValue, tSettings.mUseAutoRep);
			// Take the home time setting before clearing the list. The list must be non-empty
			// here, and afterwards it holds exactly two entries: home time, then world time.
			byte[] tHtDstSettingValue = (byte[]) aReader.mDstSettingValueList.get(0);
			aReader.mDstSettingValueList.clear();
			aReader.mDstSettingValueList.add(createDstSettingValue(0, tHtCityInfo, tHtDstSettingValue));
			aReader.mDstSettingValueList.add(createDstSettingValue(1, aWTCityInfo));
			return new DstWatchStateValuesOnMultiple(aReader, tSettings,
					new OnReadDstSettingsListenerBase<DstWatchStateValuesOnMultiple>() {
				@Override
				public void onWriteDstSettings(DstWatchStateValuesOnMultiple aValues, List<byte[]> aDstSettingValueList,
						Runnable aFinishCallback) {
					// In this variant, location and radio information is filled in when the DST
					// settings are written, not when they are read.
					if (tSettings.mSetLocationAndRadioInformation) {
						byte[] tHomeTimeValue = DstWatchStateValuesCreator.getLocationAndRadioInformationCache(
								aConnectWatchClient.getRemoteValueCache(), 0);
						byte[] tWorldTimeValue = DstWatchStateValuesCreator.createLocationAndRadioInformationWorldTimeValue(1,
								aWTCityInfo, tDeviceType);
						aValues.clearLocationAndRadioInformationValue();
						aValues.addLocationAndRadioInformationValue(tHomeTimeValue);
						aValues.addLocationAndRadioInformationValue(tWorldTimeValue);
					}
					aValues.dump();
					aFinishCallback.run();
				}

				@Override
				public void onReadCityName(DstWatchStateValuesOnMultiple aValues, List<byte[]> aCityNameValueList) {
					if (tSettings.mReadAndWriteCityName) {
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(0,
								DstWatchStateValuesCreator.updateCityInfoOnExtraData(aConnectWatchClient.getRemoteValueCache(),
								tHtCityInfo, 0), aCityNameValueList.get(0), aValues.isDstStateHTDstOn(), tDeviceType));
						aValues.addCityNameValue(DstWatchStateValuesCreator.createCityNameValue(1, aWTCityInfo, null,
								aValues.isDstStateWTDstOn(), tDeviceType));
					}
					aValues.dump();
				}

				@Override
				public void onReadSettingForSensor(DstWatchStateValuesOnMultiple aValues, byte[] aSettingForSensorValue) {
					Log.Tag tSensorTag = Log.Tag.BLUETOOTH;
					Log.d(tSensorTag, "Setting for Sensor before : " + CasioLibUtil.toHaxString(aSettingForSensorValue));
					if (tSettings.mReadAndWriteSettingForSensor) {
						RemoteCasioWatchFeaturesService.updateSettingForSensorValueForWorldTime(aSettingForSensorValue,
								LocationUtils.isJapanForWorldTimeOnSensorSettings(aWTCityInfo));
					}
					Log.d(tSensorTag, "Setting for Sensor after  : " + CasioLibUtil.toHaxString(aSettingForSensorValue));
				}

				@Override
				public void onReadSettingForUserProfile(DstWatchStateValuesOnMultiple aValues, byte[] aUserProfileValue) {
					Log.Tag tProfileTag = Log.Tag.BLUETOOTH;
					Log.d(tProfileTag, "Setting for User Profile before : " + CasioLibUtil.toHaxString(aUserProfileValue));
					Log.d(tProfileTag, "Setting for User Profile after  : " + CasioLibUtil.toHaxString(aUserProfileValue));
				}

				@Override
				public void onReadTideData(DstWatchStateValuesOnMultiple aValues, byte[] aTideDataValue) {
					Log.Tag tTideTag = Log.Tag.BLUETOOTH;
					Log.d(tTideTag, "TIDE Data before : " + CasioLibUtil.toHaxString(aTideDataValue));
					Log.d(tTideTag, "TIDE Data after  : " + CasioLibUtil.toHaxString(aTideDataValue));
				}
			});
		}
		Log.w(tTag, "  invalid value.");
		return null;
	}

	//==============================================================================
	//	World Timeの状態　/ DST状態の設定値の保持
	//==============================================================================

	/**
	 * ワールドタイムのDST状態のリード/ライトから取得された値を保持する。
	 */
	public abstract static class DstWatchStateValues {
		/** 基本となる値 */
		protected static final int WATCH_NO_HT = 0;
		/**
		 * Watch numbers: 0 is home time and 1 is the first world time city. The five-city path
		 * also uses 2 to 5.
		 */
		protected static final int WATCH_NO_WT = 1;

		/** HomeTimeのDSTが有効か*/
		public abstract boolean isDstStateHTDstOn();
		/** HomeTimeのDSTがAutoか*/
		public abstract boolean isDstStateHTAuto();

		/**
		 * 値の書き込みを行う。
		 * @param aConnectWatchClient
		 */
		public abstract void requestWriteWfs(ConnectWatchClient aConnectWatchClient, IOnWriteDstWatchStateValuesListener aListener);
	}
}
