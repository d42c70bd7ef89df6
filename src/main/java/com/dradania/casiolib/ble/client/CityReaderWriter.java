/*
 * Reads and writes the DST city settings of a connected watch over BLE. The static getters pick a
 * decoder in DstWatchStateValuesCreator from the DeviceType flags and return a DSTCityInfo built
 * from cached remote values, without sending any BLE request. Each write or read flow first
 * obtains a CITY_READER_WRITER connection process token. It then drives a main-looper Handler
 * through fixed steps: open a DST transaction, read the watch state, build new
 * DstWatchStateValues, write them, and close the transaction. Each BLE step reports back by
 * sending a MSG_ code to that Handler, and the flow ends by calling the finish callback, which
 * releases the token before telling the caller.
 */
package com.dradania.casiolib.ble.client;

import android.os.Handler;
import android.os.Message;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.casiolib.application.DSTCityInfo.DSTSetting;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectionProcessToken;
import com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectionProcessTokenType;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator.DstWatchStateValues;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator.DstWatchStateValuesReader;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator.IOnReadDstWatchStateValuesListener;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator.IOnWriteDstWatchStateValuesListener;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase;
import com.dradania.casiolib.util.CasioLibUtil.DeviceType;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.Log.Tag;

import java.util.Arrays;

/**
 * Every member is static. The per-flow state lives in the anonymous runnables and Handlers that
 * each call creates, so concurrent flows share no fields of this class.
 */
public final class CityReaderWriter {
	/**
	 * Names passed with the CITY_READER_WRITER token type. Both writeWTCity overloads use
	 * TOKEN_NAME_WRITE_WT, and readWTCity checks for TOKEN_NAME_READ_WT so it can drop a repeated
	 * read.
	 */
	private static final String TOKEN_NAME_WRITE_HT_DST = "WRITE_HT_DST";
	private static final String TOKEN_NAME_WRITE_WT = "WRITE_WT";
	private static final String TOKEN_NAME_REPLACE_HTWT = "REPLACE_HTWT";
	private static final String TOKEN_NAME_READ_WT = "READ_WT";
	
	/**
	 * Handler message codes for the step chain. Each BLE helper below sends one of these when its
	 * request completes, and sends MSG_FAILED on a missing service or a nonzero status. Each
	 * flow's handleMessage turns codes 1 through 5 into the next step.
	 */
	private static final int MSG_FINISH_WRITE_DST_TRANSACTION_START = 1;
	private static final int MSG_FINISH_WRITE_DST_TRANSACTION_END = 2;
	private static final int MSG_FINISH_READ_DST_WATCH_STATE = 3;
	private static final int MSG_FINISH_READ_DST_WATCH_STATE_READER = 4;
	private static final int MSG_FINISH_WRITE_DST_WATCH_STATE_VALUES = 5;
	private static final int MSG_FAILED = 99;

	
	/**
	 * Reports the end of a flow. The value is true only when the closing DST transaction write
	 * came back with status 0, and false on any failed step or when no DstWatchStateValues could
	 * be built.
	 */
	static public interface IWriteCallback {
		public void onWrite( boolean aIsSuccess) ;
	}
	
	/**
	 * Input for the five-city writeWTCity overload, where city N is paired with DST setting N. A
	 * null or any other setting in a slot gives that slot DST off and not auto, because only
	 * DST_ON and AUTO set the flags.
	 */
	static public class WT5CityInfo {
		public CityInfo mCityInfo1 ;
		public CityInfo mCityInfo2 ;
		public CityInfo mCityInfo3 ;
		public CityInfo mCityInfo4 ;
		public CityInfo mCityInfo5 ;
		
		public DSTSetting mDSTSetting1 ;
		public DSTSetting mDSTSetting2 ;
		public DSTSetting mDSTSetting3 ;
		public DSTSetting mDSTSetting4 ;
		public DSTSetting mDSTSetting5 ;
	}
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private CityReaderWriter() {
	}

	/**
	 * Looks up the HT city from the client's cached remote values and its device type; no BLE
	 * request is made.
	 */
	static public DSTCityInfo getHTCity(ConnectWatchClient aConnectWatchClient) {
		return getHTCity(aConnectWatchClient.getRemoteValueCache(), aConnectWatchClient.getDeviceType());
	}

	/**
	 * Same as the numbered overload with city number 1.
	 */
	static public DSTCityInfo getWTCity(ConnectWatchClient aConnectWatchClient) {
		return getWTCity(aConnectWatchClient.getRemoteValueCache(), aConnectWatchClient.getDeviceType());
	}

	/**
	 * aCityNum is used only when the device type has isUseWT5City; other devices ignore it.
	 */
	static public DSTCityInfo getWTCity(ConnectWatchClient aConnectWatchClient, int aCityNum) {
		return getWTCity(aConnectWatchClient.getRemoteValueCache(), aConnectWatchClient.getDeviceType(), aCityNum);
	}

	/**
	 * Returns null when aWatchInfo is null or its device name maps to no DeviceType; otherwise
	 * reads from the WatchInfo's own cache.
	 */
	static public DSTCityInfo getHTCity(WatchInfo aWatchInfo) {
		if( aWatchInfo == null ) {
			return null ;
		}
		
		DeviceType deviceType = DeviceType.getDeviceType(aWatchInfo.getDeviceName());
		if (deviceType == null) {
			return null;
		}

		return getHTCity(aWatchInfo.getRemoteValueCache(), deviceType );
	}

	/**
	 * Same null rules as getHTCity(WatchInfo); reads WT city 1.
	 */
	static public DSTCityInfo getWTCity(WatchInfo aWatchInfo) {
		if( aWatchInfo == null ) {
			return null ;
		}
		
		DeviceType deviceType = DeviceType.getDeviceType(aWatchInfo.getDeviceName());
		if (deviceType == null) {
			return null;
		}

		return getWTCity(aWatchInfo.getRemoteValueCache(), deviceType);
	}

	/**
	 * Same null rules as getHTCity(WatchInfo); aCityNum is forwarded unchanged.
	 */
	static public DSTCityInfo getWTCity(WatchInfo aWatchInfo, int aCityNum) {
		if( aWatchInfo == null ) {
			return null ;
		}
		
		DeviceType deviceType = DeviceType.getDeviceType(aWatchInfo.getDeviceName());
		if (deviceType == null) {
			return null;
		}

		return getWTCity(aWatchInfo.getRemoteValueCache(), deviceType, aCityNum);
	}

	/**
	 * Chooses the decoder by device flag: isUseCityNameOnDstSettings selects the 5427 variant, and
	 * otherwise the 5429 one is used. isUseDstWatchStateAutoDstRep is passed through to both.
	 */
	static private DSTCityInfo getHTCity(RemoteValueCache aRemoteValueCache, DeviceType aDeviceType) {
		if( aDeviceType == null ) {
			return null ;
		}
		
		if (aDeviceType.isUseCityNameOnDstSettings()) {
			return DstWatchStateValuesCreator.getHTDSTCityInfoOn5427(aRemoteValueCache, aDeviceType.isUseDstWatchStateAutoDstRep());
		} else {
			return DstWatchStateValuesCreator.getHTDSTCityInfoOn5429(aRemoteValueCache, aDeviceType.isUseDstWatchStateAutoDstRep());
		}
	}

	static private DSTCityInfo getWTCity(RemoteValueCache aRemoteValueCache, DeviceType aDeviceType) {
		return getWTCity(aRemoteValueCache, aDeviceType, 1);
	}
	
	/**
	 * The WT5City check comes first, so a device with both isUseWT5City and
	 * isUseCityNameOnDstSettings takes the five-city path. For example, a non-WT5City device asked
	 * for city 3 returns the same result as for city 1.
	 */
	static private DSTCityInfo getWTCity(RemoteValueCache aRemoteValueCache, DeviceType aDeviceType, int aCityNum) {
		if( aDeviceType == null ) {
			return null ;
		}
		
		if (aDeviceType.isUseWT5City()) {
			return DstWatchStateValuesCreator.getWTDSTCityInfo5City(aCityNum, aRemoteValueCache, aDeviceType.isUseDstWatchStateAutoDstRep());
		} else if (aDeviceType.isUseCityNameOnDstSettings()) {
			return DstWatchStateValuesCreator.getWTDSTCityInfoOn5427(aRemoteValueCache, aDeviceType.isUseDstWatchStateAutoDstRep());
		} else {
			return DstWatchStateValuesCreator.getWTDSTCityInfoOn5429(aRemoteValueCache, aDeviceType.isUseDstWatchStateAutoDstRep());
		}
	}
	
	/**
	 * Body of a token-guarded flow. The token is released only through the callback that run
	 * receives, so each path through run must end by calling it once.
	 */
	static interface IConnectionProcessTokenRunnable {
		public void run( IWriteCallback aFinishCallback ) ;
	}
	
	/**
	 * Queues aRunnable behind a CITY_READER_WRITER token named aName. When the client runs the
	 * task, the runnable gets a wrapper callback that first releases the token and only then
	 * forwards the result to aCallback.
	 */
	private static void requestConnectionProcessToken(final String aName, final ConnectWatchClient aConnectWatchClient 
			, final IWriteCallback aCallback, final IConnectionProcessTokenRunnable aRunnable) {
		Log.d(Tag.BLUETOOTH, "CityReaderWriter requestConnectionProcessToken() post name=" + aName);
		aConnectWatchClient.requestConnectionProcessToken(ConnectionProcessTokenType.CITY_READER_WRITER, aName, 
				new ConnectWatchClient.ConnectionProcessTokenTask() {
			@Override
			protected void run(final ConnectionProcessToken aToken) {
				Log.d(Tag.BLUETOOTH, "CityReaderWriter requestConnectionProcessToken() run name=" + aName);
				aRunnable.run( new IWriteCallback() {
					@Override
					public void onWrite(boolean aIsSuccess) {
						aToken.releaseToken() ;
						aCallback.onWrite(aIsSuccess);
					}
				} ) ;
			}
		} ) ;
	}

	/**
	 * Sets the HT DST mode. DST_ON gives aDstOn true, AUTO gives aAuto true, and any other value,
	 * null included, leaves both false. The transaction start and end both carry setting type 3.
	 */
	static public void writeHTDst(final GattClientService aService, final ConnectWatchClient aConnectWatchClient
			, final IWriteCallback callback, final DSTSetting aDSTSetting) {
		
		requestConnectionProcessToken(TOKEN_NAME_WRITE_HT_DST, aConnectWatchClient, callback, new IConnectionProcessTokenRunnable() {
			
			@Override
			public void run( final IWriteCallback aFinishCallback ) {
		
				final DeviceType aDeviceType = aConnectWatchClient.getDeviceType();

				final boolean aDstOn = aDSTSetting == DSTSetting.DST_ON;
				final boolean aAuto = aDSTSetting == DSTSetting.AUTO;

				// Bound to the service's main looper, so every step below runs on the main thread
				// as the BLE helpers post their messages.
				Handler handler = new Handler(aService.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						// The transaction is open, so read the current state that the new values
						// are built from. The Multiple path ends in
						// MSG_FINISH_READ_DST_WATCH_STATE_READER, and the other path ends in
						// MSG_FINISH_READ_DST_WATCH_STATE.
						case MSG_FINISH_WRITE_DST_TRANSACTION_START:
							// request_WFC_DSTWatchState_Multiple が可能ならリクエストする。
							RemoteCasioMultipleAllFeaturesServer aMultipleAllFeaturesServer = aConnectWatchClient.getCasioMultipleAllFeaturesServer() ;
							if( aMultipleAllFeaturesServer != null && aMultipleAllFeaturesServer.isEnableMultiple() ) {
								// request_WFC_DSTWatchState_Multiple を使用する。
								requestReadWFSDstWatchStateReader(aConnectWatchClient, this) ;
							} else {
								// request_WFC_DSTWatchState を使用する。
								requestReadWFSDstWatchState(aConnectWatchClient, this);
							}
							break;
						// Single read: msg.obj is the copied byte array. WT5City devices are
						// checked first, then isUseCityNameOnDstSettings, and then the default
						// builder is used.
						case MSG_FINISH_READ_DST_WATCH_STATE:
							byte[] value = (byte[]) msg.obj;

							DstWatchStateValues aDstWatchStateValues = null ;
							if( aDeviceType.isUseWT5City() ) {
								aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesSetHTDstOnWT5City(aService, aConnectWatchClient, value, aDstOn, aAuto) ;
							} else if (aDeviceType.isUseCityNameOnDstSettings()) {
								aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesSetHTDstOn5427(value, aDstOn, aAuto);
							} else {
								aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesSetHTDst(aService, aConnectWatchClient, value, aDstOn, aAuto);
							}

							// A null result ends the flow here with false, and neither a values
							// write nor a transaction end is sent.
							if (aDstWatchStateValues == null) {
								aFinishCallback.onWrite(false);
								return;
							}

							requestWriteDstWatchStateValues(aConnectWatchClient, this, aDstWatchStateValues);
							break;
						// Multiple read: msg.obj is the DstWatchStateValuesReader that completed,
						// and one builder serves every device type.
						case MSG_FINISH_READ_DST_WATCH_STATE_READER:
							final DstWatchStateValuesReader aReader = (DstWatchStateValuesReader)msg.obj ;
							
							aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesSetHTDstOnMultiple(aService, aConnectWatchClient, aReader, aDstOn, aAuto) ;
							if (aDstWatchStateValues == null) {
								aFinishCallback.onWrite(false);
								return;
							}

							requestWriteDstWatchStateValues(aConnectWatchClient, this, aDstWatchStateValues);
							break ;
						// The values are written, so close the transaction with the same setting
						// type that opened it.
						case MSG_FINISH_WRITE_DST_WATCH_STATE_VALUES:
							requestWriteDstTransaction(aConnectWatchClient, this, false, (byte) 3);
							break;
						// Only this code reports success, and it needs status 0 on the closing
						// transaction write.
						case MSG_FINISH_WRITE_DST_TRANSACTION_END:
							aFinishCallback.onWrite(true);
							break;
						// Any step's failure ends up here, including a missing features service or
						// a nonzero status.
						case MSG_FAILED:
							aFinishCallback.onWrite(false);
							break;
						default:
							break;
						}

					}
				};

				// Starts the chain; the reply arrives on this handler as
				// MSG_FINISH_WRITE_DST_TRANSACTION_START.
				requestWriteDstTransaction(aConnectWatchClient, handler, true, (byte) 3);
		
			}
		} ) ;

	}

	/**
	 * Writes one WT city and its DST mode using setting type 1. Unlike writeHTDst, the single-read
	 * branch has no WT5City case, so the choice is only between the 5427 builder and the default
	 * one.
	 */
	static public void writeWTCity(final GattClientService aService, final ConnectWatchClient aConnectWatchClient
			, final IWriteCallback callback, final CityInfo aCityInfo, final DSTSetting aDSTSetting) {

		requestConnectionProcessToken(TOKEN_NAME_WRITE_WT, aConnectWatchClient, callback, new IConnectionProcessTokenRunnable() {
			
			@Override
			public void run( final IWriteCallback aFinishCallback ) {
				final DeviceType aDeviceType = aConnectWatchClient.getDeviceType();
				
				final boolean aDstOn = aDSTSetting == DSTSetting.DST_ON;
				final boolean aAuto = aDSTSetting == DSTSetting.AUTO;
				
				Handler handler = new Handler(aService.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case MSG_FINISH_WRITE_DST_TRANSACTION_START:
							// request_WFC_DSTWatchState_Multiple が可能ならリクエストする。
							RemoteCasioMultipleAllFeaturesServer aMultipleAllFeaturesServer = aConnectWatchClient.getCasioMultipleAllFeaturesServer() ;
							if( aMultipleAllFeaturesServer != null && aMultipleAllFeaturesServer.isEnableMultiple() ) {
								// request_WFC_DSTWatchState_Multiple を使用する。
								requestReadWFSDstWatchStateReader(aConnectWatchClient, this) ;
							} else {
								// request_WFC_DSTWatchState を使用する。
								requestReadWFSDstWatchState(aConnectWatchClient, this);
							}
							break;
						case MSG_FINISH_READ_DST_WATCH_STATE:
							byte[] value = (byte[]) msg.obj;

							DstWatchStateValues aDstWatchStateValues = null ;
							if (aDeviceType.isUseCityNameOnDstSettings()) {
								aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesSetWTOn5427(value, aCityInfo, aDstOn, aAuto);
							} else {
								aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesSetWT(aService, aConnectWatchClient, value, aCityInfo, aDstOn, aAuto);
							}


							if (aDstWatchStateValues == null ) {
								aFinishCallback.onWrite(false);
								return;
							}
							requestWriteDstWatchStateValues(aConnectWatchClient, this, aDstWatchStateValues);
							break;
						// The Multiple builder also receives aCityInfo and the two flags, so both
						// read paths write the same requested city.
						case MSG_FINISH_READ_DST_WATCH_STATE_READER:
							final DstWatchStateValuesReader aReader = (DstWatchStateValuesReader)msg.obj ;
							
							aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesSetWTOnMultiple(aService, aConnectWatchClient, aReader, aCityInfo, aDstOn, aAuto) ;
							if (aDstWatchStateValues == null) {
								aFinishCallback.onWrite(false);
								return;
							}

							requestWriteDstWatchStateValues(aConnectWatchClient, this, aDstWatchStateValues);
							break ;
						case MSG_FINISH_WRITE_DST_WATCH_STATE_VALUES:
							requestWriteDstTransaction(aConnectWatchClient, this, false, (byte) 1);
							break;
						case MSG_FINISH_WRITE_DST_TRANSACTION_END:
							aFinishCallback.onWrite(true);
							break;
						case MSG_FAILED:
							Log.w(Tag.BLUETOOTH, "config is failed.");
							aFinishCallback.onWrite(false);
							break;
						default:
							break;
						}
					}
				};

				requestWriteDstTransaction(aConnectWatchClient, handler, true, (byte) 1);
			}
		} ) ;
	}

	/**
	 * Writes all five WT cities in one transaction using setting type 1. This flow always uses the
	 * single read, even when the Multiple server is enabled, so it never receives
	 * MSG_FINISH_READ_DST_WATCH_STATE_READER.
	 */
	static public void writeWTCity(final GattClientService service
			, final ConnectWatchClient client, final IWriteCallback callback, final WT5CityInfo aWT5CityInfo ) {
		
		requestConnectionProcessToken(TOKEN_NAME_WRITE_WT, client, callback, new IConnectionProcessTokenRunnable() {
			
			@Override
			public void run( final IWriteCallback aFinishCallback ) {
				// The DST flags are fixed here when the token runs, but the CityInfo fields are
				// read later, when the state read returns.
				final boolean aDstOn1 = aWT5CityInfo.mDSTSetting1 == DSTSetting.DST_ON;
				final boolean aAuto1 = aWT5CityInfo.mDSTSetting1 == DSTSetting.AUTO;
				final boolean aDstOn2 = aWT5CityInfo.mDSTSetting2 == DSTSetting.DST_ON;
				final boolean aAuto2 = aWT5CityInfo.mDSTSetting2 == DSTSetting.AUTO;
				final boolean aDstOn3 = aWT5CityInfo.mDSTSetting3 == DSTSetting.DST_ON;
				final boolean aAuto3 = aWT5CityInfo.mDSTSetting3 == DSTSetting.AUTO;
				final boolean aDstOn4 = aWT5CityInfo.mDSTSetting4 == DSTSetting.DST_ON;
				final boolean aAuto4 = aWT5CityInfo.mDSTSetting4 == DSTSetting.AUTO;
				final boolean aDstOn5 = aWT5CityInfo.mDSTSetting5 == DSTSetting.DST_ON;
				final boolean aAuto5 = aWT5CityInfo.mDSTSetting5 == DSTSetting.AUTO;
				
				Handler handler = new Handler(service.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case MSG_FINISH_WRITE_DST_TRANSACTION_START:
							requestReadWFSDstWatchState(client, this);
							break;
						case MSG_FINISH_READ_DST_WATCH_STATE:
							
							byte[] value = (byte[]) msg.obj;
							// All five slots are passed in order, with city N followed by its own
							// flags N.
							DstWatchStateValues dstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesSetWTOnWT5City(service, client, value, aWT5CityInfo.mCityInfo1, aDstOn1, aAuto1, aWT5CityInfo.mCityInfo2, aDstOn2, aAuto2, aWT5CityInfo.mCityInfo3, aDstOn3, aAuto3, aWT5CityInfo.mCityInfo4, aDstOn4, aAuto4, aWT5CityInfo.mCityInfo5, aDstOn5, aAuto5);

							if (dstWatchStateValues == null ) {
								aFinishCallback.onWrite(false);
								return;
							}

							requestWriteDstWatchStateValues(client, this, dstWatchStateValues);
							break;
						case MSG_FINISH_WRITE_DST_WATCH_STATE_VALUES:
							requestWriteDstTransaction(client, this, false, (byte) 1);
							break;
						case MSG_FINISH_WRITE_DST_TRANSACTION_END:
							aFinishCallback.onWrite(true);
							break;
						case MSG_FAILED:
							Log.w(Tag.BLUETOOTH, "config is failed.");
							aFinishCallback.onWrite(false);
							break;
						default:
							break;
						}

					}
				};

				requestWriteDstTransaction(client, handler, true, (byte) 1);
			}
		} ) ;
	}

	/**
	 * Uses WT city number 0, which only the WT5City builder receives.
	 */
	static public void writeReplaceHTWT(final GattClientService service, final ConnectWatchClient client, final IWriteCallback callback) {
		writeReplaceHTWT(service, client, callback, 0 ) ;
	}
	/**
	 * Swaps the HT and WT settings in one transaction using setting type 2. aWTCityNum reaches
	 * only the WT5City builder on the single read; the Multiple builder and the other device
	 * builders do not take it.
	 */
	static public void writeReplaceHTWT(final GattClientService aService, final ConnectWatchClient aConnectWatchClient, final IWriteCallback callback, final int aWTCityNum) {

		requestConnectionProcessToken(TOKEN_NAME_REPLACE_HTWT, aConnectWatchClient, callback, new IConnectionProcessTokenRunnable() {
			
			@Override
			public void run( final IWriteCallback aFinishCallback ) {
				final DeviceType aDeviceType = aConnectWatchClient.getDeviceType();

				Handler handler = new Handler(aService.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case MSG_FINISH_WRITE_DST_TRANSACTION_START:
							// request_WFC_DSTWatchState_Multiple が可能ならリクエストする。
							RemoteCasioMultipleAllFeaturesServer aMultipleAllFeaturesServer = aConnectWatchClient.getCasioMultipleAllFeaturesServer() ;
							if( aMultipleAllFeaturesServer != null && aMultipleAllFeaturesServer.isEnableMultiple() ) {
								// request_WFC_DSTWatchState_Multiple を使用する。
								requestReadWFSDstWatchStateReader(aConnectWatchClient, this) ;
							} else {
								// request_WFC_DSTWatchState を使用する。
								requestReadWFSDstWatchState(aConnectWatchClient, this);
							}
							break;
						case MSG_FINISH_READ_DST_WATCH_STATE:
							byte[] value = (byte[]) msg.obj;

							DstWatchStateValues aDstWatchStateValues = null ;
							if( aDeviceType.isUseWT5City() ) {
								aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesReplaceHTWTOnWT5City(aService, aConnectWatchClient, value, aWTCityNum) ;
							} else if (aDeviceType.isUseCityNameOnDstSettings()) {
								aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesReplaceHTWTOn5427(value);
							} else {
								aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesReplaceHTWT(aService, aConnectWatchClient, value);
							}


							if (aDstWatchStateValues == null ) {
								aFinishCallback.onWrite(false);
								return;
							}

							requestWriteDstWatchStateValues(aConnectWatchClient, this, aDstWatchStateValues);
							break;
						case MSG_FINISH_READ_DST_WATCH_STATE_READER:
							final DstWatchStateValuesReader aReader = (DstWatchStateValuesReader)msg.obj ;
							aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesReplaceHTWTOnMultiple(aService, aConnectWatchClient, aReader) ;
							if (aDstWatchStateValues == null ) {
								aFinishCallback.onWrite(false);
								return;
							}

							requestWriteDstWatchStateValues(aConnectWatchClient, this, aDstWatchStateValues);
							break ;
						case MSG_FINISH_WRITE_DST_WATCH_STATE_VALUES:
							requestWriteDstTransaction(aConnectWatchClient, this, false, (byte) 2);
							break;
						case MSG_FINISH_WRITE_DST_TRANSACTION_END:
							aFinishCallback.onWrite(true);
							break;
						case MSG_FAILED:
							Log.w(Tag.BLUETOOTH, "config is failed.");
							aFinishCallback.onWrite(false);
							break;
						default:
							break;
						}
					}
				};

				requestWriteDstTransaction(aConnectWatchClient, handler, true, (byte) 2);
			}
		} ) ;
	}

	/**
	 * Runs the same transaction chain with setting type 4 and writes the values that the ReadWT
	 * builders produce from the read before closing. A call made while the client already contains
	 * a CITY_READER_WRITER token named READ_WT returns at once without ever calling callback.
	 */
	static public void readWTCity(final GattClientService aService, final ConnectWatchClient aConnectWatchClient, final IWriteCallback callback) {

		if( aConnectWatchClient.isContainConnectionProcessToken(
				ConnectionProcessTokenType.CITY_READER_WRITER, TOKEN_NAME_READ_WT) ) {
			Log.e(Tag.BLUETOOTH, "CityReaderWriter readWTCity() cancel request. process is requesting.");
			return ;
		}
		
		requestConnectionProcessToken(TOKEN_NAME_READ_WT, aConnectWatchClient, callback, new IConnectionProcessTokenRunnable() {
			
			@Override
			public void run( final IWriteCallback aFinishCallback ) {
				aConnectWatchClient.getDeviceType();

				Handler handler = new Handler(aService.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case MSG_FINISH_WRITE_DST_TRANSACTION_START:
							// request_WFC_DSTWatchState_Multiple が可能ならリクエストする。
							RemoteCasioMultipleAllFeaturesServer aMultipleAllFeaturesServer = aConnectWatchClient.getCasioMultipleAllFeaturesServer() ;
							if( aMultipleAllFeaturesServer != null && aMultipleAllFeaturesServer.isEnableMultiple() ) {
								// request_WFC_DSTWatchState_Multiple を使用する。
								requestReadWFSDstWatchStateReader(aConnectWatchClient, this) ;
							} else {
								// request_WFC_DSTWatchState を使用する。
								requestReadWFSDstWatchState(aConnectWatchClient, this);
							}
							break;
						case MSG_FINISH_READ_DST_WATCH_STATE:
							byte[] value = (byte[]) msg.obj;

							DstWatchStateValues aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesReadWT(aService, aConnectWatchClient, value) ;

							if (aDstWatchStateValues == null ) {
								aFinishCallback.onWrite(false);
								return;
							}

							requestWriteDstWatchStateValues(aConnectWatchClient, this, aDstWatchStateValues);
							break;
						// Multiple read path for the same flow, building the values from the
						// completed reader instead of a byte array.
						case MSG_FINISH_READ_DST_WATCH_STATE_READER:
							final DstWatchStateValuesReader aReader = (DstWatchStateValuesReader)msg.obj ;
							aDstWatchStateValues = DstWatchStateValuesCreator.getDstWatchStateValuesReadWTOnMultiple(aService, aConnectWatchClient, aReader) ;
							if (aDstWatchStateValues == null ) {
								aFinishCallback.onWrite(false);
								return;
							}

							requestWriteDstWatchStateValues(aConnectWatchClient, this, aDstWatchStateValues);
							break ;
						// Closes with setting type 4, the same type that opened this transaction.
						case MSG_FINISH_WRITE_DST_WATCH_STATE_VALUES:
							requestWriteDstTransaction(aConnectWatchClient, this, false, (byte) 4);
							break;
						case MSG_FINISH_WRITE_DST_TRANSACTION_END:
							aFinishCallback.onWrite(true);
							break;
						case MSG_FAILED:
							Log.w(Tag.BLUETOOTH, "config is failed.");
							aFinishCallback.onWrite(false);
							break;
						default:
							break;
						}
					}
				};

				requestWriteDstTransaction(aConnectWatchClient, handler, true, (byte) 4);
			}
		} ) ;
	}
	
	/**
	 * Opens the DST transaction when aStart is true and closes it otherwise, then reports back as
	 * TRANSACTION_START, TRANSACTION_END or MSG_FAILED. The listener is added before the write is
	 * issued and removes itself on its first onWriteDstTransaction, so each call handles one
	 * reply.
	 */
	static void requestWriteDstTransaction(final ConnectWatchClient aConnectWatchClient, final Handler aHandler, final boolean aStart, final byte aSettingType) {
		
		final Tag tag = Tag.BLUETOOTH ;
		
		Log.d(tag, "start requestWriteDstTransaction");
		final RemoteCasioWatchFeaturesService service = aConnectWatchClient.getCasioWatchFeaturesService();
		if (service == null) {
			Log.d(tag, "not found Watch Features Service.");
			// A missing service is reported as a message, so the flow still ends inside
			// handleMessage on the main looper.
			aHandler.sendEmptyMessage(MSG_FAILED);
			return;
		}

		service.addListener(new RemoteWatchFeatureServiceListenerBase() {
			@Override
			public void onWriteDstTransaction(int aStatus) {
				service.removeListener(this);
				if (aStatus == 0) {
					aHandler.sendEmptyMessage(aStart ? MSG_FINISH_WRITE_DST_TRANSACTION_START
							: MSG_FINISH_WRITE_DST_TRANSACTION_END);
				} else {
					aHandler.sendEmptyMessage(MSG_FAILED);
				}
			}
		});
		// 0: transaction start, 1: transaction end
		byte aWFSTransactionStatus = aStart ? (byte) 0 : (byte) 1;
		service.writeCasioDstTransaction(aWFSTransactionStatus, aSettingType);
	}

	/**
	 * Reads the whole DST watch state in one request. On status 0 the handler gets
	 * MSG_FINISH_READ_DST_WATCH_STATE with a copy of the value.
	 */
	static void requestReadWFSDstWatchState(final ConnectWatchClient aConnectWatchClient, final Handler aHandler) {
		
		final Tag tag = Tag.BLUETOOTH ;
		
		Log.d(tag, "start requestReadWFSDstWatchState");

		final RemoteCasioWatchFeaturesService service = aConnectWatchClient.getCasioWatchFeaturesService();
		if (service == null) {
			Log.d(tag, "not found Watch Features Service.");
			aHandler.sendEmptyMessage(MSG_FAILED);
			return;
		}

		service.addListener(new RemoteWatchFeatureServiceListenerBase() {
			@Override
			public void onReadDstWatchState(int aStatus, byte[] aValue) {
				// One-shot: the listener drops itself before posting, so a later read is not
				// routed to this handler.
				service.removeListener(this);
				if (aStatus == 0) {
					// Copied so that the array the handler reads later is its own and not the
					// buffer passed to the listener.
					Message msg = aHandler.obtainMessage(MSG_FINISH_READ_DST_WATCH_STATE,
							Arrays.copyOf(aValue, aValue.length));
					aHandler.sendMessage(msg);
				} else {
					aHandler.sendEmptyMessage(MSG_FAILED);
				}
			}
		});
		service.readCasioDstWatchState();
	}
	
	/**
	 * Reads through DstWatchStateValuesReader, which is used when the Multiple feature server is
	 * enabled. On status 0 the reader itself is posted, and the handler's builder takes the read
	 * results from it.
	 */
	private static void requestReadWFSDstWatchStateReader(final ConnectWatchClient aConnectWatchClient, final Handler aHandler) {
		
		Log.d(Tag.BLUETOOTH, "start requestReadWFSDstWatchStateReader");
		
		final DstWatchStateValuesReader reader = new DstWatchStateValuesReader(aConnectWatchClient) ;
		reader.requestReadWfs(new IOnReadDstWatchStateValuesListener() {
			
			@Override
			public void onReadDstWatchStateValues(int aStatus) {
				if( aStatus == 0 ) {
					Message msg = aHandler.obtainMessage(MSG_FINISH_READ_DST_WATCH_STATE_READER, reader) ;
					aHandler.sendMessage(msg);
				} else {
					aHandler.sendEmptyMessage(MSG_FAILED);
				}
			}
		} ) ;
	}

	/**
	 * Asks aWriteDstWatchState to write itself to the watch. Status 0 moves the flow to
	 * MSG_FINISH_WRITE_DST_WATCH_STATE_VALUES, and any other status moves it to MSG_FAILED. Every
	 * caller checks that aWriteDstWatchState is non-null before calling.
	 */
	static void requestWriteDstWatchStateValues(final ConnectWatchClient aConnectWatchClient, final Handler aHandler, DstWatchStateValues aWriteDstWatchState) {
		
		Log.d(Tag.BLUETOOTH, "start requestWriteDstWatchStateValues");

		aWriteDstWatchState.requestWriteWfs(aConnectWatchClient, new IOnWriteDstWatchStateValuesListener() {
			@Override
			public void onWriteDstWatchStateValues(int aStatus) {
				if (aStatus == 0) {
					aHandler.sendEmptyMessage(MSG_FINISH_WRITE_DST_WATCH_STATE_VALUES);
				} else {
					aHandler.sendEmptyMessage(MSG_FAILED);
				}
			}
		});
	}


}
