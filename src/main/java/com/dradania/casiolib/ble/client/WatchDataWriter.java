package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.dradania.casiolib.airdata.cep.CEPData;
import com.dradania.casiolib.airdata.cep.CEPFileUploader;
import com.dradania.casiolib.airdata.cep.CEPFileUploader.IOnFileUploadedListener;
import com.dradania.casiolib.airdata.course.CourseData;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchDataManager.WatchDataType;
import com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectionProcessToken;
import com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectionProcessTokenTask;
import com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectionProcessTokenType;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.ConvoyData;
import com.dradania.casiolib.ble.client.WatchDataSequenceResultInfo.SequenceResult;
import com.dradania.casiolib.ble.common.IOnFinishListener;
import com.dradania.casiolib.portdata.Port4ComponentTideInfo;
import com.dradania.casiolib.portdata.Port60ComponentTideInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.CasioLibUtil.DeviceType;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.dradania.crc.CalcCrcApi;

/**
 * One instance drives its sequences through shared fields (mCurrentHandler, mResultInfo,
 * mConnectionProcessToken, mNotifyCompleteEvent). mNotifyCompleteEvent is never cleared, so only
 * the first transmit-completed event of an instance reaches GattClientService.
 */
public class WatchDataWriter {
	/**
	 * Codes below 20 mark results of operations this class issued itself, such as a condition
	 * read, a descriptor write or a command write. This one is posted by onReadWatchCondition
	 * after requestReadWatchCondition.
	 */
	private static final int MSG_FINISH_READ_WATCH_CONDITION					= 2;
	
	/**
	 * Confirmations of DataRequestSP command writes. requestWriteDataRequestSP picks one per
	 * command and queues it, so the next onWriteDataRequestSP callback posts it.
	 */
	private static final int MSG_FINISH_WRITE_DRSP_START_TRANSACTION			= 7;
	private static final int MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION			= 8;
	private static final int MSG_FINISH_WRITE_DRSP_END_TRANSACTION				= 9;
	private static final int MSG_FINISH_WRITE_DRSP_RESTART_SECTOR				= 10;
	private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END		= 11;
	private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL		= 12;
	private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA		= 13;

	/**
	 * Posted from onWriteTideData once the tide value write sent by requestWriteTideData is
	 * answered.
	 */
	private static final int MSG_FINISH_WRITE_TD								= 19;
	
	/**
	 * Commands the watch notifies on DataRequestSP. onChangedDataRequestSP maps a command to one
	 * of these only when its category equals the listener's target, or the target is still -1;
	 * otherwise it posts MSG_INTERRUPT_ABNORMAL.
	 */
	private static final int MSG_CHANGED_DRSP_START_TRANSACTION					= 50;
	private static final int MSG_CHANGED_DRSP_RESTART_TRANSACTION				= 51;
	private static final int MSG_CHANGED_DRSP_END_TRANSACTION					= 52;
	private static final int MSG_CHANGED_DRSP_REQUEST_FOR_SAME_DATA				= 53;
	private static final int MSG_CHANGED_DRSP_RESTART_SECTOR					= 54;
	private static final int MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END			= 55;
	private static final int MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA				= 56;
	
	/**
	 * Convoy notifications, chosen in onChangedConvoy by ConvoyData.getKindOfData(); each carries
	 * the parsed ConvoyData as Message.obj.
	 */
	private static final int MSG_CHANGED_CONVOY_START_STATE						= 57;
	private static final int MSG_CHANGED_CONVOY_CURRENT_PARAMETER				= 58;
	private static final int MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2				= 59;
	private static final int MSG_CHANGED_CONVOY_FAIL_REASON						= 60;
	private static final int MSG_CHANGED_CONVOY_CONNECTION_PARAMETER			= 61;
	
	/**
	 * Descriptor write confirmations for enabling or disabling DataRequestSP and Convoy
	 * notifications. The listener keeps the expected one in a single slot, so only one descriptor
	 * write can be pending at a time.
	 */
	private static final int MSG_FINISH_WRITE_DRSP_CCC_ENABLE					= 3;
	private static final int MSG_FINISH_WRITE_DRSP_CCC_DISABLE					= 4;
	private static final int MSG_FINISH_WRITE_CONVOY_CCC_ENABLE					= 5;
	private static final int MSG_FINISH_WRITE_CONVOY_CCC_DISABLE				= 6;
	
	/**
	 * Confirmations of Convoy writes, chosen by requestWriteConvoy from the kind of record
	 * written.
	 */
	private static final int MSG_FINISH_WRITE_CONVOY_AIR_DATA_INFORMATION		= 15;
	private static final int MSG_FINISH_WRITE_CONVOY_FAIL_REASON				= 16;
	private static final int MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER		= 17;
	private static final int MSG_FINISH_WRITE_CONVOY_AIR_DATA					= 18;
	
	/**
	 * Posted by mWatchDataUserInterface with the WatchDataType to cancel. The two sector-based
	 * writeData handlers only set a flag and act on it later; the other handlers have no case for
	 * it and ignore it.
	 */
	private static final int MSG_USER_WATCH_DATA_CANCEL_REQUEST					= 93;
	/**
	 * MSG_INTERRUPT_NORMAL is the timeout and orderly-stop path. MSG_INTERRUPT_ABNORMAL marks
	 * failures and also serves as the listener's sentinel for "no confirmation expected". Both
	 * usually wind a sequence down by writing to the watch rather than stopping at once.
	 */
	private static final int MSG_INTERRUPT_NORMAL								= 98;
	private static final int MSG_INTERRUPT_ABNORMAL								= 99;
	
	/**
	 * The watch gets 5 s to take its next step. After the last plain chunk it gets 60 s, and after
	 * the last chunk of a CRC-blocked sector it gets 30 s. Any single BLE read or write result
	 * must arrive within 10 s.
	 */
	private static final long WAIT_WATCH_TIMEOUT_TIME							= TimeUnit.SECONDS.toMillis(5);
	private static final long WAIT_WATCH_TIMEOUT_TIME_FOR_LONG					= TimeUnit.SECONDS.toMillis(60);
	private static final long WAIT_WATCH_TIMEOUT_TIME_FOR_CONFIRMATION_SECTOR_END= TimeUnit.SECONDS.toMillis(30);
	private static final long BLE_RESULT_TIMEOUT_TIME							= TimeUnit.SECONDS.toMillis(10);
	
	/**
	 * Delay in milliseconds before the next air-data chunk is written after the previous write is
	 * confirmed. Tide data uses the longer 400 ms.
	 */
	private static final int WRITE_CONVOY_DATA_INTERVAL							= 50;
	private static final int WRITE_CONVOY_DATA_INTERVAL_ON_LONG					= 400;
	
	/**
	 * Looper of the HandlerThread started for the current sequence. Every Handler is bound to it,
	 * so all state-machine code runs on that one thread, and finish() quits it.
	 */
	private volatile Looper mHandlerThreadLooper;
	
	/**
	 * Only requests for this writer's device are forwarded. The handler is read once into a local
	 * because a sequence step may replace mCurrentHandler at any moment.
	 */
	private final GattClientService.WatchDataUserInterfaceBase mWatchDataUserInterface = new GattClientService.WatchDataUserInterfaceBase() {
		@Override
		public void onWatchDataTransmitCancelRequest(BluetoothDevice device, WatchDataType watchDataType) {
			Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - onWatchDataTransmitCancelRequest() device=" + device + ", type=" + watchDataType);
			if (mDevice.equals(device)) {
				final Handler handler = mCurrentHandler;
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(MSG_USER_WATCH_DATA_CANCEL_REQUEST, watchDataType));
				}
			}
		}
	};
	
	/**
	 * Called once a sequence has ended from finish(), or directly when a public entry point
	 * rejects its input before asking for a token.
	 */
	public interface IWriteCallback {
		void onFinish();
	}
	
	private final GattClientService mGattClientService;
	private final ConnectWatchClient mConnectWatchClient;
	private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
	private final BluetoothDevice mDevice;
	private final DeviceType mDeviceType;
	private final IWriteCallback mCallback;
	/**
	 * Only the single-data writeData handler reads this. When it is set and the device type is not
	 * part-time-link-and-always-connect, the watch's own connection parameter is written back
	 * unchanged at the end of a transfer.
	 */
	private final boolean mOnConfiguration;
	
	/**
	 * The Handler of the step now running. Each step method assigns a new one before issuing its
	 * first request, and the listener and request* helpers always use whichever value is current
	 * at the time of the call.
	 */
	private volatile Handler mCurrentHandler = null;
	
	/**
	 * Registered with the features service in init() and removed in finish(). It holds the
	 * one-time expected-confirmation codes shared by all steps of a sequence.
	 */
	private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();
	
	/**
	 * Set by the first notifyWatchDataTransmitCompleted call and never reset, which suppresses
	 * every later completion event from this instance.
	 */
	private volatile boolean mNotifyCompleteEvent = false;
	/**
	 * When set, finish() reports a failed completion for this type. Because of the once-only
	 * guard, that report reaches the service only if no earlier step sent a completion. Example:
	 * three abnormal interrupts end writeData without an event, so finish() supplies the failure.
	 */
	private volatile WriteWatchDataType mNotifyCompleteEventDataType = null;
	
	/**
	 * Analytics record for the sequence, created in init(). The steps open and close air-data
	 * sections on it, and the handlers record MTU, start reason, restart counts and the sequence
	 * result.
	 */
	private volatile WatchDataSequenceResultInfo mResultInfo = null;
	
	/**
	 * Token granted by ConnectWatchClient for the running sequence; finish() releases and clears
	 * it.
	 */
	private ConnectionProcessToken mConnectionProcessToken = null;
	
	/**
	 * Reads the features service, device and device type from the client once. Any of them may be
	 * null, and checkClassVariable() rejects a missing service or device before a write sequence
	 * starts.
	 */
	WatchDataWriter(final GattClientService service, final ConnectWatchClient connectWatchClient, final IWriteCallback callback, final boolean onConfiguration) {
		mGattClientService = service;
		mConnectWatchClient = connectWatchClient;
		mWatchFeaturesService = connectWatchClient.getCasioWatchFeaturesService();
		mDevice = connectWatchClient.getDevice();
		mDeviceType = connectWatchClient.getDeviceType();
		mCallback = callback;
		
		mOnConfiguration = onConfiguration;
	}
	
	public WatchDataWriter(final GattClientService service, final ConnectWatchClient connectWatchClient, final IWriteCallback callback) {
		this(service, connectWatchClient, callback, false);
	}
	
	/**
	 * Returns false when the features service or device is missing. The write entry points then
	 * end through the callback without taking a token. The log text names writeWatchData for every
	 * caller.
	 */
	private boolean checkClassVariable() {
		if (mWatchFeaturesService == null) {
			Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() not found CASIO Watch Features Service.");
			return false;
		}
		if (mDevice == null) {
			Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() BluetoothDevice is null.");
			return false;
		}
		return true;
	}
	
	/**
	 * Must run at the start of each sequence, before any step method, because the steps build
	 * Handlers on mHandlerThreadLooper and rely on the listener being registered. Each call starts
	 * a fresh HandlerThread and a fresh WatchDataSequenceResultInfo, so no analytics carry over.
	 */
	private void init() {
		HandlerThread handlerThread = new HandlerThread("watchdata-writer-handler");
		handlerThread.start();
		mHandlerThreadLooper = handlerThread.getLooper();
		
		mGattClientService.addWatchDataUserInterface(mWatchDataUserInterface);
		mWatchFeaturesService.addListener(mWatchFeatureServiceListener);
		
		mResultInfo = new WatchDataSequenceResultInfo(mGattClientService, mDeviceType);
	}
	
	/**
	 * Without a group a COURSE request has nothing to load, so its token task reaches the
	 * unsupported branch and finishes. Only CEP does real work through this overload.
	 */
	public void writeWatchData(final WatchDataType dataType) {
		writeWatchData(dataType, (String) null);
	}
	
	public void writeWatchData(final WatchDataType dataType, final String group) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() type=" + dataType + ", group=" + group);
		
		// Resolves to the first WriteWatchDataType whose global type matches. WatchDataType.COURSE
		// therefore always maps to COURSE, never to a header or POI entry.
		final WriteWatchDataType writeType = WriteWatchDataType.getWriteWatchDataTypeFrom(dataType);
		if (writeType == null) {
			Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() unsupported data type. type=" + dataType);
			mCallback.onFinish();
			return;
		}
		
		// These early exits call the callback directly. No token, thread or listener exists yet,
		// so finish() cannot run here.
		if (checkClassVariable() == false) {
			if (mCallback != null) {
				mCallback.onFinish();
			}
			return;
		}
		
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() post");
		// The body runs only after ConnectWatchClient grants a WATCH_DATA_WRITER token. The token
		// is stored first so that finish() can release it on every exit path.
		mConnectWatchClient.requestConnectionProcessToken(ConnectionProcessTokenType.WATCH_DATA_WRITER, new ConnectionProcessTokenTask() {
			@Override
			protected void run(final ConnectionProcessToken token) {
				Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() run");
				mConnectionProcessToken = token;
				
				// init() must come before any step, since finish() uses the looper and listeners
				// it creates.
				init();
				if (writeType == WriteWatchDataType.COURSE && group != null) {
					// Setting the type before loading means that any failure below makes finish()
					// report a failed COURSE completion.
					mNotifyCompleteEventDataType = WriteWatchDataType.COURSE;
					
					final CourseData.DataInfo courseData = CourseData.getCourseDataInfo(group);
					if (courseData == null) {
						Log.w(Log.Tag.BLUETOOTH, "failed load course data.");
						finish();
						return;
					}
					
					// POI data is optional. When it is missing, null arrays and zero lengths are
					// passed and writeCourseData leaves both POI entries out of the transfer.
					final CourseData.DataInfo courseNoteData = CourseData.getPOIDataInfo(group);
					preWriteCourseData(courseData.mHeaderData, courseData.mHeaderDataLength, courseData.mData, courseData.mDataLength,
						(courseNoteData == null) ? null : courseNoteData.mHeaderData, (courseNoteData == null) ? 0 : courseNoteData.mHeaderDataLength,
						(courseNoteData == null) ? null : courseNoteData.mData, (courseNoteData == null) ? 0 : courseNoteData.mDataLength);
				} else if (writeType == WriteWatchDataType.CEP) {
					mNotifyCompleteEventDataType = WriteWatchDataType.CEP;
					
					// CEP alone starts by reading the watch condition. writeCEPData sends nothing
					// when the condition says no ephemeris data is needed.
					writeCEPData(WriteWatchDataType.CEP);
				} else {
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() unsupported data.");
					finish();
				}
			}
		});
	}
	
	/**
	 * Sends an arbitrary payload under the category of the mapped type, using the plain chunked
	 * protocol of writeDataSimple without sectors or CRC blocks; finish() follows whatever the
	 * result. Passing WatchDataType.COURSE sends the bytes under the course data category.
	 */
	public void writeWatchData(final WatchDataType dataType, final byte[] data) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() type=" + dataType + ", data-len=" + ((data == null) ? "null" : data.length));
		
		final WriteWatchDataType writeType = WriteWatchDataType.getWriteWatchDataTypeFrom(dataType);
		if (writeType == null) {
			Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() unsupported data type. type=" + dataType);
			mCallback.onFinish();
			return;
		}
		
		if (checkClassVariable() == false) {
			if (mCallback != null) {
				mCallback.onFinish();
			}
			return;
		}
		
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() post");
		mConnectWatchClient.requestConnectionProcessToken(ConnectionProcessTokenType.WATCH_DATA_WRITER, new ConnectionProcessTokenTask() {
			@Override
			protected void run(final ConnectionProcessToken token) {
				Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeWatchData() run");
				mConnectionProcessToken = token;
				
				init();
				// Every type reaching this point can report completion, so finish() sends a
				// failure event unless writeDataSimple already sent one.
				mNotifyCompleteEventDataType = writeType;
				
				writeDataSimple(writeType, data, new IOnFinishListener() {
					@Override
					public void onFinish(boolean result) {
						finish();
					}
				});
			}
		});
	}
	
	/**
	 * Public course write with caller-supplied arrays. Both arrays must be non-null and no POI
	 * part is sent. Unlike the group variant, it announces the transfer start to the service
	 * before the CEP upload.
	 */
	public void writeCourseData(final byte[] courseHeaderData, final byte[] courseData) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeCourseData() headerData.Len=" + ((courseHeaderData == null) ? -1 : courseHeaderData.length)
				+ ", data.Len=" + ((courseData == null) ? -1 : courseData.length));
		
		if ((courseHeaderData == null) || (courseData == null)) {
			Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - writeCourseData() data is null");
			mCallback.onFinish();
			return;
		}
		
		if (checkClassVariable() == false) {
			if (mCallback != null) {
				mCallback.onFinish();
			}
			return;
		}
		
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeCourseData() post");
		mConnectWatchClient.requestConnectionProcessToken(ConnectionProcessTokenType.WATCH_DATA_WRITER, new ConnectionProcessTokenTask() {
			@Override
			protected void run(final ConnectionProcessToken token) {
				Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeCourseData() run");
				mConnectionProcessToken = token;
				
				init();
				
				mNotifyCompleteEventDataType = WriteWatchDataType.COURSE;
				// The start is announced before any data moves, so listeners see a started event
				// even if the upload or the transfer fails later.
				mGattClientService.notifyWatchDataTransmitStarted(mDevice, mNotifyCompleteEventDataType.getGlobalType());
				
				preWriteCourseData(courseHeaderData, courseHeaderData.length, courseData, courseData.length, null, 0, null, 0);
			}
		});
	}
	
	/**
	 * Runs the delete sequence. It sets up the thread and listeners the same way init() does but
	 * creates no new WatchDataSequenceResultInfo; the delete handler never uses mResultInfo.
	 */
	public void deleteCourseData() {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - deleteCourseData() post");
		
		mConnectWatchClient.requestConnectionProcessToken(ConnectionProcessTokenType.WATCH_DATA_WRITER, new ConnectionProcessTokenTask() {
			@Override
			protected void run(final ConnectionProcessToken token) {
				Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - deleteCourseData() run");
				mConnectionProcessToken = token;
				
				HandlerThread handlerThread = new HandlerThread("watchdata-writer-handler");
				handlerThread.start();
				mHandlerThreadLooper = handlerThread.getLooper();
				
				mGattClientService.addWatchDataUserInterface(mWatchDataUserInterface);
				
				mWatchFeaturesService.addListener(mWatchFeatureServiceListener);
				
				mNotifyCompleteEventDataType = WriteWatchDataType.COURSE;
				mGattClientService.notifyWatchDataTransmitStarted(mDevice, mNotifyCompleteEventDataType.getGlobalType());
				
				// finish() runs whatever the end state. COMPLETED and CANCEL_ABNORMAL outcomes
				// were already reported by the handler through notifyWatchDataDeleteCompleted.
				deleteCourseData(new IOnWriteCallback() {
					@Override
					public void onWrite(WriteState writeState) {
						finish();
					}
				});
			}
		});
	}
	
	/**
	 * Forces the CEP file upload first. The course transfer continues from the upload callback
	 * whether the upload succeeded or not.
	 */
	private void preWriteCourseData(final byte[] courseHeaderData, final int courseHeaderDataLength, final byte[] courseData, final int courseDataLength,
							final byte[] courseNoteHeaderData, final int courseNoteHeaderDataLength, final byte[] courseNoteData, final int courseNoteDataLength) {
		
		CEPFileUploader.uploadForceAsync(mGattClientService, new IOnFileUploadedListener() {
			@Override
			public void onFileUploaded(boolean result) {
				writeCourseData(courseHeaderData, courseHeaderDataLength, courseData, courseDataLength,
						courseNoteHeaderData, courseNoteHeaderDataLength, courseNoteData, courseNoteDataLength);
			}
		});
	}
	
	private void writeCourseData(final byte[] courseHeaderData, final int courseHeaderDataLength, final byte[] courseData, final int courseDataLength,
						final byte[] courseNoteHeaderData, final int courseNoteHeaderDataLength, final byte[] courseNoteData, final int courseNoteDataLength) {
		
		// Order matters: the multi-entry writeData sends entries in list order, starting each one
		// only after the watch ends the previous entry's transaction. Only the course data entry
		// drives progress.
		final ArrayList<WriteDataInfo> writeDataInfoList = new ArrayList<WriteDataInfo>();
		
		WriteDataInfo writeDataInfo = null;
		writeDataInfo = new WriteDataInfo();
		writeDataInfo.mDataType = WriteWatchDataType.COURSE;
		writeDataInfo.mUpdateProgress = true;
		writeDataInfo.mData = courseData;
		writeDataInfo.mTotalDataLength = courseDataLength;
		writeDataInfoList.add(writeDataInfo);
		
		writeDataInfo = new WriteDataInfo();
		writeDataInfo.mDataType = WriteWatchDataType.COURSE_HEADER;
		writeDataInfo.mUpdateProgress = false;
		writeDataInfo.mData = courseHeaderData;
		writeDataInfo.mTotalDataLength = courseHeaderDataLength;
		writeDataInfoList.add(writeDataInfo);
		
		// Both POI parts must be present; with only one of them, neither is sent.
		if ((courseNoteHeaderData != null) && (courseNoteData != null)) {
			writeDataInfo = new WriteDataInfo();
			writeDataInfo.mDataType = WriteWatchDataType.POI;
			writeDataInfo.mUpdateProgress = false;
			writeDataInfo.mData = courseNoteData;
			writeDataInfo.mTotalDataLength = courseNoteDataLength;
			writeDataInfoList.add(writeDataInfo);
			
			writeDataInfo = new WriteDataInfo();
			writeDataInfo.mDataType = WriteWatchDataType.POI_HEADER;
			writeDataInfo.mUpdateProgress = false;
			writeDataInfo.mData = courseNoteHeaderData;
			writeDataInfo.mTotalDataLength = courseNoteHeaderDataLength;
			writeDataInfoList.add(writeDataInfo);
		}
		
		// callCompletedEvent is false, so success here sends no completion event. The COURSE
		// completion comes from the CEP step that follows.
		writeData(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_COURSE_AND_POI, writeDataInfoList, false, new IOnWriteCallback() {
			@Override
			public void onWrite(final WriteState writeState) {
				// Any state other than COMPLETED ends the sequence. finish() then reports a failed
				// COURSE completion unless the handler already sent one.
				if (writeState == WriteState.COMPLETED) {
					writeCEPData(WriteWatchDataType.COURSE);
				} else {
					finish();
				}
			}
		});
	}
	
	/**
	 * Reads the watch condition, then writes the CEP payload as a single-data transfer. Its
	 * completion event is reported under completeEventDataType: COURSE after a course write, CEP
	 * when CEP is sent alone.
	 */
	private void writeCEPData(final WriteWatchDataType completeEventDataType) {
		loadConditionData(new IOnLoadConditionDataCallback() {
			@Override
			public void onLoad(ConditionDataInfo conditionData) {
				if (conditionData == null) {
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - writeCEPData() failed load condition data.");
					finish();
					return;
				}
				
				// The watch needs no ephemeris data, so the method reports success with reason -1
				// and finishes. The once-only guard then keeps finish() from adding a failure
				// event.
				if (conditionData.isWatchConditionNeedEphemerisData() == false) {
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeCEPData() watch condition not need ephemeris data.");
					notifyWatchDataTransmitCompleted(completeEventDataType, true, true, -1, null);
					finish();
					return;
				}
				
				WriteDataInfo writeDataInfo = new WriteDataInfo();
				writeDataInfo.mDataType = WriteWatchDataType.CEP;
				writeDataInfo.mUpdateProgress = true;
				writeDataInfo.mData = CEPData.getCEPData(mGattClientService);
				// No CEP payload is available. A CEP-only request fails with reason -3, while
				// after a course write the course transfer is reported as successful because its
				// data part already completed.
				if (writeDataInfo.mData == null) {
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeCEPData() write data is null. cmpleteEventDataType=" + completeEventDataType);
					if (completeEventDataType == WriteWatchDataType.CEP) {
						notifyWatchDataTransmitCompleted(completeEventDataType, false, false, -3, null);
					} else {
						notifyWatchDataTransmitCompleted(completeEventDataType, true, true, -1, null);
					}
					finish();
					return;
				}
				writeDataInfo.mTotalDataLength = writeDataInfo.mData.length;
				
				// finish() follows every end state. The single-data handler has usually sent the
				// completion event already, so finish() adds one only when it has not.
				writeData(writeDataInfo, completeEventDataType, new IOnWriteCallback() {
					@Override
					public void onWrite(WriteState writeState) {
						finish();
					}
				});
			}
		});
	}
	
	/**
	 * Looks up the encoded write data by port id, first in the 4-component tide list and then in
	 * the 60-component list, so an id present in both uses the 4-component entry. An unknown id,
	 * or a missing service or device, ends with callback.onFinish(false) before any token is
	 * requested.
	 */
	public void writeTideData(final int portId, final byte[] tideDataValue, final IOnFinishListener callback) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeTideData() portId=" + portId + ", TideDataValue=" + CasioLibUtil.toHaxString(tideDataValue));
		
		byte[] writeData = null;
		for (final Port4ComponentTideInfo info : CasioLib.getInstance().getPort4ComponentTideInfoList()) {
			if (info.getId() == portId) {
				writeData = info.getWriteData(mGattClientService);
				break;
			}
		}
		if (writeData == null) {
			for (final Port60ComponentTideInfo info : CasioLib.getInstance().getPort60ComponentTideInfoList()) {
				if (info.getId() == portId) {
					writeData = info.getWriteData(mGattClientService);
					break;
				}
			}
		}
		if (writeData == null) {
			Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - writeTideData() not found port id=" + portId);
			callback.onFinish(false);
			return;
		}
		
		if (checkClassVariable() == false) {
			callback.onFinish(false);
			return;
		}
		
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeTideData() post");
		
		// writeData is reassigned above and so cannot be captured by the anonymous class; the
		// token task uses this final copy.
		final byte[] fWriteData = writeData;
		mConnectWatchClient.requestConnectionProcessToken(ConnectionProcessTokenType.WATCH_DATA_WRITER_FOR_TIDE, new ConnectionProcessTokenTask() {
			@Override
			protected void run(final ConnectionProcessToken token) {
				Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeTideData() run");
				mConnectionProcessToken = token;
				
				init();
				
				writeTideData(fWriteData, tideDataValue, new IOnFinishListener() {
					@Override
					public void onFinish(boolean result) {
						// finish() runs before the caller's callback, so the token is already
						// released and the listeners removed when the callback sees the result.
						// This path sets no completion data type, so a fresh instance reports no
						// completion event from finish().
						finish();
						callback.onFinish(result);
					}
				});
			}
		});
	}
	
	/**
	 * Ends a sequence from any step. It assumes init(), or the matching setup in deleteCourseData,
	 * has run, since the looper and listeners are used without checks. Quitting the looper
	 * discards the handler's pending messages, including timeouts and delayed chunk writes.
	 */
	private void finish() {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - finish()");
		
		if (mNotifyCompleteEventDataType != null) {
			// Sent with failure only when no earlier completion was reported; otherwise the
			// mNotifyCompleteEvent guard makes this call a no-op.
			notifyWatchDataTransmitCompleted(mNotifyCompleteEventDataType, false, false, -1, null);
		}
		
		mHandlerThreadLooper.quit();
		
		mGattClientService.removeWatchDataUserInterface(mWatchDataUserInterface);
		
		mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
		
		// The token is released before IWriteCallback runs, so it is already free by the time the
		// callback executes.
		if (mConnectionProcessToken != null) {
			mConnectionProcessToken.releaseToken();
			mConnectionProcessToken = null;
		}
		
		if (mCallback != null) {
			mCallback.onFinish();
		}
	}
	
	private interface IOnWriteCallback {
		public void onWrite(WriteState writeState);
	}
	
	private interface IOnLoadConditionDataCallback {
		public void onLoad(ConditionDataInfo conditionData);
	}
	/**
	 * Wraps a copy of the raw watch-condition bytes. Each getter parses the copy on demand through
	 * static helpers of RemoteCasioWatchFeaturesService.
	 */
	private static class ConditionDataInfo {
		private byte[] mWatchConditionValue;
		public void setWatchCondition(final byte[] value) {
			// Copies the array so that later reuse of the caller's buffer cannot change the stored
			// condition. value must not be null; the read handler checks this first.
			mWatchConditionValue = Arrays.copyOf(value, value.length);
		}
		public int getBatteryLevel() {
			return RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
		}
		public int getTemperature() {
			return RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);
		}
		public int getFlashStatus() {
			return RemoteCasioWatchFeaturesService.getWatchConditionFlashStatus(mWatchConditionValue);
		}
		public boolean isWatchConditionNeedEphemerisData() {
			return RemoteCasioWatchFeaturesService.isWatchConditionNeedEphemerisData(mWatchConditionValue);
		}
	}
	/**
	 * Installs a one-shot handler that waits for the condition read and delivers either the parsed
	 * data or null to callback on the handler thread. mClose guarantees a single delivery.
	 */
	private void loadConditionData(final IOnLoadConditionDataCallback callback) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - loadConditionData()");
		
		mCurrentHandler = new Handler(mHandlerThreadLooper) {
			private boolean mClose = false;
			
			private ConditionDataInfo mCallbackData = new ConditionDataInfo();
			
			@Override
			public void handleMessage(final Message msg) {
				if (mClose) {
					return;
				}
				
				byte[] data = null;
				final Object obj = msg.obj;
				
				switch (msg.what) {
				// A failed read (nonzero result) never arrives here, because callHandler turns it
				// into MSG_INTERRUPT_ABNORMAL. A successful read without a byte array is treated
				// the same way.
				case MSG_FINISH_READ_WATCH_CONDITION:
					if (obj instanceof byte[]) {
						data = (byte[]) obj;
					}
					
					if (data == null) {
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					} else {
						mCallbackData.setWatchCondition(data);
						
						// mClose is set before the callback, so a late timeout or a repeated
						// result cannot deliver a second time.
						mClose = true;
						// Records battery level, temperature and flash status in the analytics
						// record; the fourth value is not supplied here.
						mResultInfo.updateConditionData(mCallbackData.getBatteryLevel(), mCallbackData.getTemperature(), mCallbackData.getFlashStatus(), null);
						callback.onLoad(mCallbackData);
					}
					break;
				case MSG_INTERRUPT_ABNORMAL:
					mClose = true;
					callback.onLoad(null);
					break;
				default:
					break;
				}
			}
		};
		// The read is issued only after the handler exists, so both the result and the 10 s
		// timeout land on it.
		requestReadWatchCondition();
	}
	
	/**
	 * Single-data transfer state machine. It enables DataRequestSP and Convoy notifications,
	 * writes START_TRANSACTION, and answers the watch's start state and current parameters with
	 * the data-information and connection-parameter records. Each sector then goes out as
	 * CRC-protected blocks cut into MTU chunks; sector ends and all data are confirmed, and on the
	 * watch's END_TRANSACTION both notifications are disabled before reporting.
	 * WriteConnectionParameterState picks the connection-parameter record and decides whether a
	 * failure ends in ABORT_TRANSACTION.
	 */
	private void writeData(final WriteDataInfo writeDataInfo, final WriteWatchDataType completeEventDataType, final IOnWriteCallback callback) {

		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeData(). dataType=" + writeDataInfo.mDataType + ", completeDataType=" + completeEventDataType
				+ ", writeConvoyDataInterval=" + WRITE_CONVOY_DATA_INTERVAL);
		
		// Opens the analytics section for this category and hands the record to the analytics
		// server before any message can report into it.
		mResultInfo.startWriteAirData(writeDataInfo.mDataType.getDrspCategories());
		mGattClientService.getAnalyticsServer().setAirDataSequenceResultInfo(mDevice, mResultInfo);
		
		// From now on the listener maps notifications for any other category to
		// MSG_INTERRUPT_ABNORMAL.
		mWatchFeatureServiceListener.setTargetDataRequestSPCategories(writeDataInfo.mDataType.getDrspCategories());
		mCurrentHandler = new Handler(mHandlerThreadLooper) {
			// Built once from the payload. The sector and block layout is known only after the
			// watch's current parameter arrives.
			private final WriteData mWriteData = new WriteData(writeDataInfo.mData);
			
			// Set by a matching user cancel. It is acted on after the next confirmed sector end
			// and when the completion event is chosen.
			private boolean mCancelRequest = false;
			// Once true, every later message, queued timeout and delayed chunk write of this
			// handler is ignored.
			private boolean mClose = false;
			// Outcome reported once DataRequestSP notifications are disabled. It becomes COMPLETED
			// only on the watch's END_TRANSACTION.
			private WriteState mWriteState = WriteState.WRITING;
			// True between a watch RESTART_SECTOR and the confirmation of the restart command.
			// While it is set, confirmations of chunks already in flight send no further chunks.
			private boolean mWaitWriteConvoyForRestartTransaction = false;
			
			// Counts abnormal interrupts; the third one ends the transfer without any further
			// writes.
			private int mInterruptAbnormalCount = 0;
			
			// null until the data-information record is written. After that it is START, END once
			// all data is confirmed, or FAIL after a fail-reason record.
			private WriteConnectionParameterState mWriteConnectionParameterState = null;
			
			@Override
			public void handleMessage(final Message msg) {
				if (mClose) {
					return;
				}
				
				ConvoyData convoyData = null;
				final Object obj = msg.obj;
				
				switch (msg.what) {
				case MSG_FINISH_WRITE_DRSP_CCC_ENABLE:
					// Notifications are enabled in order: DataRequestSP first, then Convoy once
					// the first descriptor write is confirmed.
					requestWriteConvoyCcc(true);
					break;
				case MSG_FINISH_WRITE_DRSP_CCC_DISABLE:
					// Last step of every orderly end; from here on the handler ignores all
					// messages and reports.
					mClose = true;
					// A completed transfer reports 100 percent. Otherwise the progress reached so
					// far is sent with force set, which the log labels as canceled.
					if (writeDataInfo.mUpdateProgress) {
						if (mWriteState == WriteState.COMPLETED) {
							notifyWatchDataProgress(writeDataInfo.mDataType, 100, false);
						} else {
							notifyWatchDataProgress(writeDataInfo.mDataType, mWriteData.getWriteFinishedDataSize(), mWriteData.getWriteAllDataSize(), true);
						}
					}
					// CANCEL_ABNORMAL reports a failure with isWatchIssue set. A user stop reports
					// reason -2 without it. CANCEL_NORMAL without a user request sends nothing
					// here and leaves the report to finish().
					if (mWriteState == WriteState.COMPLETED) {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted() success");
						notifyWatchDataTransmitCompleted(completeEventDataType, true, true, 0, null);
					} else if (mWriteState == WriteState.CANCEL_ABNORMAL) {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted() failed");
						notifyWatchDataTransmitCompleted(completeEventDataType, false, true, -1, null);
					} else if ((mWriteState == WriteState.CANCEL_NORMAL) && (mCancelRequest)) {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted() user_canceled");
						notifyWatchDataTransmitCompleted(completeEventDataType, false, false, -2, null);
					}
					if (mWriteState == WriteState.COMPLETED) {
						mResultInfo.setSequenceResult(SequenceResult.SUCCESS);
					} else if (mWriteState == WriteState.CANCEL_NORMAL) {
						mResultInfo.setSequenceResult(mCancelRequest ? SequenceResult.USER_STOP : SequenceResult.ABORT);
					}
					mResultInfo.finishWriteAirData();
					callback.onWrite(mWriteState);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_ENABLE:
					// START_TRANSACTION for the data category. If the watch's start state does not
					// arrive within 5 s, the normal interrupt stops the transfer.
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, writeDataInfo.mDataType.getDrspCategories());
					sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_DISABLE:
					requestWriteDataRequestSPCcc(false);
					break;
				// Once the abort write is confirmed, the teardown continues by disabling Convoy
				// notifications.
				case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION:			requestWriteConvoyCcc(false);			break;
				// Our restart command was confirmed. The wait flag is cleared, the block index
				// moves from -1 to block 0 of the head sector, and that block's first chunk is
				// sent again.
				case MSG_FINISH_WRITE_DRSP_RESTART_SECTOR: {
					mWaitWriteConvoyForRestartTransaction = false;
					mWriteData.onRestartTransaction();
					final byte[] restartSectorData = mWriteData.getWriteDataInMtu();
					if (restartSectorData == null) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() restart sector data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() restart sector data for no notification.");
					requestWriteConvoy(ConvoyData.createFromAirData(restartSectorData));
					break;
				}
				// Our sector-end confirmation was written. The 5 s timer stops and a user cancel
				// is honoured. Block 0 of the next sector starts if one remains; otherwise the
				// handler waits up to 5 s for a watch notification that clears the timer.
				case MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END: {
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (mCancelRequest) {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() Canceled from user request.");
						sendEmptyMessage(MSG_INTERRUPT_NORMAL);
						break;
					}
					// onSectorEnd left the block index at -1, so onRestartTransaction moves to
					// block 0 of the new head sector.
					if (mWriteData.hasSectorData()) {
						mWriteData.onRestartTransaction();
						final byte[] nextSectorData = mWriteData.getWriteDataInMtu();
						if (nextSectorData == null) {
							Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() next sector data is null.");
							sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
							break;
						}
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() next sector data for no notification.");
						requestWriteConvoy(ConvoyData.createFromAirData(nextSectorData));
						break;
					}
					sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					break;
				}
				// A sector-fail confirmation only stops the timer; the watch's next command
				// decides how to go on.
				case MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL:	removeMessages(MSG_INTERRUPT_NORMAL);	break;
				case MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA:		removeMessages(MSG_INTERRUPT_NORMAL);	break;
				// A FAIL state set earlier is kept, so the later connection-parameter step still
				// ends with ABORT_TRANSACTION.
				case MSG_FINISH_WRITE_CONVOY_AIR_DATA_INFORMATION:
					if (mWriteConnectionParameterState != WriteConnectionParameterState.FAIL) {
						mWriteConnectionParameterState = WriteConnectionParameterState.START;
					}
					break;
				case MSG_FINISH_WRITE_CONVOY_FAIL_REASON:
					mWriteConnectionParameterState = WriteConnectionParameterState.FAIL;
					break;
				// After the connection-parameter record is written, START and END need no action
				// and FAIL writes ABORT_TRANSACTION. Any other state, including null when no
				// data-information write has happened, is an error.
				case MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER:
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() finish write convoy connection parameter. state=" + mWriteConnectionParameterState);
					if ((mWriteConnectionParameterState == WriteConnectionParameterState.START) || (mWriteConnectionParameterState == WriteConnectionParameterState.END)) {
						break;
					}
					if (mWriteConnectionParameterState == WriteConnectionParameterState.FAIL) {
						requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, writeDataInfo.mDataType.mDrspCategories);
						break;
					}
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid write connection parameter state.");
					sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					break;
				// Each confirmed chunk schedules the next one 50 ms later. The runnable rechecks
				// mClose because the transfer may end during the delay.
				case MSG_FINISH_WRITE_CONVOY_AIR_DATA:
					if (mWaitWriteConvoyForRestartTransaction) {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() wait write convoy for restart transaction.");
						break;
					}
					
					final byte[] writeData = mWriteData.getWriteDataInMtu();
					if (writeData != null) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mClose == false) {
									requestWriteConvoy(ConvoyData.createFromAirData(writeData));
								}
							}
						}, WRITE_CONVOY_DATA_INTERVAL);
						
					} else {
						// The current block is fully handed out, so the handler moves to the next
						// block of the same sector. When the sector has none left, it waits up to
						// 30 s for the watch's sector-end notification.
						mWriteData.onRestartTransaction();
						final byte[] writeData2 = mWriteData.getWriteDataInMtu();
						if (writeData2 != null) {
							postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mClose == false) {
										Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() restart transaction for no notification.");
										requestWriteConvoy(ConvoyData.createFromAirData(writeData2));
									}
								}
							}, WRITE_CONVOY_DATA_INTERVAL);
						} else {
							sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME_FOR_CONFIRMATION_SECTOR_END);
						}
					}
					break;
				// The watch accepted the transaction, so sending starts at block 0 of the head
				// sector. No data at this point means the current parameters left nothing to send.
				case MSG_CHANGED_DRSP_START_TRANSACTION:
					mWriteData.onStartTransaction();
					final byte[] writeData2 = mWriteData.getWriteDataInMtu();
					if (writeData2 != null) {
						requestWriteConvoy(ConvoyData.createFromAirData(writeData2));
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onStartTransaction data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				// The watch asks to continue with the next block; this also clears a pending
				// restart-sector wait.
				case MSG_CHANGED_DRSP_RESTART_TRANSACTION:
					mWaitWriteConvoyForRestartTransaction = false;
					mWriteData.onRestartTransaction();
					final byte[] writeData3 = mWriteData.getWriteDataInMtu();
					if (writeData3 != null) {
						requestWriteConvoy(ConvoyData.createFromAirData(writeData3));
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onRestartTransaction data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				// The watch's END_TRANSACTION is the only way to reach COMPLETED. Notifications
				// are then disabled, Convoy first.
				case MSG_CHANGED_DRSP_END_TRANSACTION:
					mWriteState = WriteState.COMPLETED;
					requestWriteConvoyCcc(false);
					break;
				// The watch wants the current block again. This is allowed once per block, and the
				// resend starts from the block's first chunk.
				case MSG_CHANGED_DRSP_REQUEST_FOR_SAME_DATA:
					if (mWriteData.onRequestForSameData() == false) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onRequestForSameData is not allow.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					final byte[] writeData4 = mWriteData.getWriteDataInMtu();
					if (writeData4 != null) {
						requestWriteConvoy(ConvoyData.createFromAirData(writeData4));
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onRequestForSameData data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				// The restart is counted for analytics even when it is refused. A sector may be
				// restarted once; a second request becomes an abnormal interrupt.
				case MSG_CHANGED_DRSP_RESTART_SECTOR:
					mResultInfo.incrementRestartSectorCount();
					
					if (mWriteData.onRestartSector() == false) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onRestartSector is not allow.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					// Chunk confirmations are ignored from now on. The restart command is written
					// after a fixed 1 s pause unless the transfer closes first.
					mWaitWriteConvoyForRestartTransaction = true;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mClose == false) {
								requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR, writeDataInfo.mDataType.mDrspCategories);
							}
						}
					}, 1000);
					break;
				// The watch reports a sector end. onSectorEnd decides which confirmation command
				// goes back, and progress moves only on a successful sector.
				case MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END:
					removeMessages(MSG_INTERRUPT_NORMAL);
					// 7: sector end confirmed, 8: sector failed
					int command = RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_FAIL;
					if (mWriteData.onSectorEnd()) {
						command = RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END;
					}
					requestWriteDataRequestSP((byte) command, writeDataInfo.mDataType.mDrspCategories);
					if ((command == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END) && (writeDataInfo.mUpdateProgress)) {
						notifyWatchDataProgress(writeDataInfo.mDataType, mWriteData.getWriteFinishedDataSize(), mWriteData.getWriteAllDataSize(), false);
					}
					break;
				case MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA:
					removeMessages(MSG_INTERRUPT_NORMAL);
					// onConfirmationAllData closes any remaining sector. Only when nothing is left
					// is the all-data confirmation written and the state moved to END, so the next
					// connection-parameter record is the end-of-transfer one.
					if (mWriteData.onConfirmationAllData()) {
						mWriteConnectionParameterState = WriteConnectionParameterState.END;
						requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA, writeDataInfo.mDataType.mDrspCategories);
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onConfirmationAllData is failed.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				// Start state 0 means the watch goes on, so another 5 s timer waits for its next
				// notification. Any other state stops through the normal interrupt.
				case MSG_CHANGED_CONVOY_START_STATE:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null) || (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_START_STATE)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid start state data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					mResultInfo.setStartStateReason(convoyData.getStartReason());
					
					if (convoyData.getStartState() == 0) {
						sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					} else {
						final int reason = convoyData.getStartReason();
						// Start reasons 1 and 2 are reported as a failed completion with the
						// reason as code and isWatchIssue set; other reasons send no event here.
						if ((reason == 1) || (reason == 2)) {
							Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted()");
							notifyWatchDataTransmitCompleted(completeEventDataType, false, true, reason, null);
						}
						sendEmptyMessage(MSG_INTERRUPT_NORMAL);
					}
					break;
				// Both parameter kinds are accepted. The second kind also supplies the CRC block
				// size, while the first uses the 256-byte default.
				case MSG_CHANGED_CONVOY_CURRENT_PARAMETER:
				case MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					// Rejects a non-positive MTU and a negative sector size or sector offset.
					if ((convoyData == null)
							|| ((convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER) && (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER_2))
							|| (convoyData.getCurrentParameterMtuSize() <= 0) || (convoyData.getCurrentParameterDataSizeOf1Sector() < 0) || (convoyData.getCurrentParameterOffsetSector() < 0)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid current parameter data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() current parameter data."
							+ " mtuSize=" + convoyData.getCurrentParameterMtuSize()
							+ ", dataSizeOf1Sector=" + convoyData.getCurrentParameterDataSizeOf1Sector()
							+ ", offsetSector=" + convoyData.getCurrentParameterOffsetSector()
							+ ", areaNumber=" + (int) convoyData.getCurrentParameterAreaNumber());
					mResultInfo.setMtuSize(convoyData.getCurrentParameterMtuSize());
					if (convoyData.getKindOfData() == ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER) {
						mWriteData.setCurrentParameter(
								convoyData.getCurrentParameterMtuSize(),
								convoyData.getCurrentParameterDataSizeOf1Sector(),
								convoyData.getCurrentParameterOffsetSector());
					} else {
						mWriteData.setCurrentParameter2(
								convoyData.getCurrentParameterMtuSize(),
								convoyData.getCurrentParameterDataSizeOf1Sector(),
								convoyData.getCurrentParameterOffsetSector(),
								convoyData.getCurrentParameter2DataSizeForCrcCalc());
					}
					
					// The data-information record carries the full length and the length still to
					// send after skipping offsetSector whole sectors. Example: 10000 bytes with
					// 4096-byte sectors and offset 1 leaves 5904 to send, while offset 3 gives
					// -2288, which becomes an abnormal interrupt.
					final long fullDataSize = writeDataInfo.mTotalDataLength;
					final long offsetDataSize = convoyData.getCurrentParameterDataSizeOf1Sector() * convoyData.getCurrentParameterOffsetSector();
					final long writeDataSize = writeDataInfo.mTotalDataLength - offsetDataSize;
					if (writeDataSize <= 0) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() writeDataSize <= 0. size=" + writeDataSize);
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					} else {
						// Besides the sizes, the record carries the two acceptor values of
						// WriteDataInfo and the type's timeout, which is 0 for every
						// WriteWatchDataType.
						requestWriteConvoy(ConvoyData.createFromAirDataInformation(fullDataSize, writeDataSize, writeDataInfo.mAcceptor1, writeDataInfo.mAcceptor2, writeDataInfo.mDataType.getTimeoutMinute()));
						sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					}
					break;
				case MSG_CHANGED_CONVOY_FAIL_REASON:
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData != null) && (convoyData.getKindOfData() == ConvoyData.KIND_OF_DATA_FAIL_REASON) && (convoyData.isFailReasonNoIssue())) {
						mResultInfo.setSequenceResult(SequenceResult.ABORT);
					}
					mWriteState = WriteState.CANCEL_ABNORMAL;
					mWriteConnectionParameterState = WriteConnectionParameterState.FAIL;
					break;
				// The watch's connection parameter is answered by a record chosen from the state.
				// While START it is the Android record; otherwise it is an end-of-transfer record
				// that depends on the device type and mOnConfiguration.
				case MSG_CHANGED_CONVOY_CONNECTION_PARAMETER:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null) || (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid connection parameter data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					if (mWriteConnectionParameterState == WriteConnectionParameterState.START) {
						requestWriteConvoy(ConvoyData.createFromConnectionParameterForAndroid(6000));
					} else {
						if (mDeviceType.isPartTimeLinkAndAlwaysConnect()) {
							requestWriteConvoy(ConvoyData.createFromConnectionParameterForFinishTransData(380, 400, 15000));
						} else {
							if (mOnConfiguration) {
								// The watch's own parameters are written back unchanged.
								requestWriteConvoy(convoyData);
							} else {
								requestWriteConvoy(ConvoyData.createFromConnectionParameterForFinishTransData(90, 100, 6000));
							}
						}
					}
					break;
				// Only a cancel for this transfer's WatchDataType counts; the flag is acted on
				// after the next confirmed sector end.
				case MSG_USER_WATCH_DATA_CANCEL_REQUEST:
					final WatchDataType cancelDataType = (obj instanceof WatchDataType) ? (WatchDataType) obj : null;
					
					if (writeDataInfo.mDataType.getGlobalType() == cancelDataType) {
						mCancelRequest = true;
					}
					break;
				// Timeout or orderly stop: a fail-reason record is written and its confirmation
				// sets FAIL. The watch's connection parameter then leads to ABORT_TRANSACTION and
				// the notification teardown.
				case MSG_INTERRUPT_NORMAL:
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt normal.");
					mWriteState = WriteState.CANCEL_NORMAL;
					requestWriteConvoy(ConvoyData.createFromFailReason(true));
					break;
				// The first abnormal interrupt sets CANCEL_ABNORMAL and writes a fail-reason
				// record. The second sleeps the handler thread 3 s, stalling every queued message,
				// then writes the record again. The third closes the handler and reports
				// CANCEL_ABNORMAL at once, without disabling notifications.
				case MSG_INTERRUPT_ABNORMAL:
					mInterruptAbnormalCount++;
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt abnormal. count=" + mInterruptAbnormalCount);
					if (mInterruptAbnormalCount >= 3) {
						mClose = true;
						mResultInfo.finishWriteAirData();
						callback.onWrite(WriteState.CANCEL_ABNORMAL);
					} else {
						if (mWriteState == WriteState.CANCEL_ABNORMAL) {
							Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - on interrupted abnormal more than once. waiting...");
							SystemClock.sleep(3000);
						}
						mWriteState = WriteState.CANCEL_ABNORMAL;
						requestWriteConvoy(ConvoyData.createFromFailReason(false));
					}
					break;
				default:
					break;
				}
			}
		};
		// Starts the sequence; everything after this is driven by confirmations and notifications.
		requestWriteDataRequestSPCcc(true);
	}
	
	/**
	 * Multi-entry transfer: one outer transaction on startDrspCategories wraps an inner
	 * transaction per WriteDataInfo, each sent with the same sector and block scheme as the
	 * single-data version. It does not set the listener's target category, so on a fresh instance
	 * (target -1) DataRequestSP notifications of any category are accepted.
	 */
	private void writeData(final byte startDrspCategories, final List<WriteDataInfo> writeDataInfoList, final boolean callCompletedEvent, final IOnWriteCallback callback) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeData(). writeConvoyDataInterval=" + WRITE_CONVOY_DATA_INTERVAL);
		for (final WriteDataInfo info : writeDataInfoList) {
			Log.d(Log.Tag.BLUETOOTH, "    write data type=" + info.mDataType);
		}
		
		mResultInfo.startWriteAirData(startDrspCategories);
		mGattClientService.getAnalyticsServer().setAirDataSequenceResultInfo(mDevice, mResultInfo);
		
		mCurrentHandler = new Handler(mHandlerThreadLooper) {
			// Index of the entry being transferred; getWriteDataInfo returns null once it passes
			// the end of the list.
			private int mWriteDataInfoIndex = 0;
			private WriteDataInfo getWriteDataInfo() {
				return (mWriteDataInfoIndex < writeDataInfoList.size()) ? writeDataInfoList.get(mWriteDataInfoIndex) : null;
			}
			private boolean nextWriteDataInfo() {
				return (++mWriteDataInfoIndex < writeDataInfoList.size());
			}
			
			// null until the watch echoes START_TRANSACTION for the outer category; the cases that
			// read it rely on that echo having arrived first.
			private WriteData mWriteData = null;
			
			private boolean mCancelRequest = false;
			private boolean mClose = false;
			private WriteState mWriteState = WriteState.WRITING;
			private boolean mWaitWriteConvoyForRestartTransaction = false;
			
			private int mInterruptAbnormalCount = 0;
			
			private WriteConnectionParameterState mWriteConnectionParameterState = null;
			
			// Type of the last entry that reported progress. It selects the type for the final
			// progress and completion events; when no progress-reporting entry was reached,
			// neither event is sent here.
			private WriteWatchDataType mLastUpdateProgresDataType = null;
			
			@Override
			public void handleMessage(final Message msg) {
				if (mClose) {
					return;
				}
				
				DataRequestSPData data = null;
				ConvoyData convoyData = null;
				final Object obj = msg.obj;
				
				switch (msg.what) {
				case MSG_FINISH_WRITE_DRSP_CCC_ENABLE:
					requestWriteConvoyCcc(true);
					break;
				case MSG_FINISH_WRITE_DRSP_CCC_DISABLE:
					mClose = true;
					if (mLastUpdateProgresDataType != null) {
						if (mWriteState == WriteState.COMPLETED) {
							notifyWatchDataProgress(mLastUpdateProgresDataType, 100, false);
						} else {
							notifyWatchDataProgress(mLastUpdateProgresDataType, mWriteData.getWriteFinishedDataSize(), mWriteData.getWriteAllDataSize(), true);
						}
					}
					// Success sends an event only if callCompletedEvent is set. writeCourseData
					// passes false because the CEP step reports the course completion.
					if (mLastUpdateProgresDataType != null) {
						if (mWriteState == WriteState.COMPLETED) {
							Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted() success. call=" + callCompletedEvent);
							if (callCompletedEvent) {
								notifyWatchDataTransmitCompleted(mLastUpdateProgresDataType, true, true, 0, null);
							}
						} else if (mWriteState == WriteState.CANCEL_ABNORMAL) {
							Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted() failed");
							notifyWatchDataTransmitCompleted(mLastUpdateProgresDataType, false, true, -1, null);
						} else if ((mWriteState == WriteState.CANCEL_NORMAL) && (mCancelRequest)) {
							Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted() user_canceled");
							notifyWatchDataTransmitCompleted(mLastUpdateProgresDataType, false, false, -2, null);
						}
					}
					if (mWriteState == WriteState.COMPLETED) {
						mResultInfo.setSequenceResult(SequenceResult.SUCCESS);
					} else if (mWriteState == WriteState.CANCEL_NORMAL) {
						mResultInfo.setSequenceResult(mCancelRequest ? SequenceResult.USER_STOP : SequenceResult.ABORT);
					}
					mResultInfo.finishWriteAirData();
					callback.onWrite(mWriteState);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_ENABLE:
					// The first START_TRANSACTION names the outer category; the watch's echo of it
					// selects the first entry.
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, startDrspCategories);
					sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_DISABLE:
					requestWriteDataRequestSPCcc(false);
					break;
				case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION:			requestWriteConvoyCcc(false);			break;
				case MSG_FINISH_WRITE_DRSP_RESTART_SECTOR: {
					mWaitWriteConvoyForRestartTransaction = false;
					mWriteData.onRestartTransaction();
					final byte[] restartSectorData = mWriteData.getWriteDataInMtu();
					if (restartSectorData == null) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() restart sector data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() restart sector data for no notification.");
					requestWriteConvoy(ConvoyData.createFromAirData(restartSectorData));
					break;
				}
				case MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END: {
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (mCancelRequest) {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() Canceled from user request.");
						sendEmptyMessage(MSG_INTERRUPT_NORMAL);
						break;
					}
					if (mWriteData.hasSectorData()) {
						mWriteData.onRestartTransaction();
						final byte[] nextSectorData = mWriteData.getWriteDataInMtu();
						if (nextSectorData == null) {
							Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() next sector data is null.");
							sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
							break;
						}
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() next sector data for no notification.");
						requestWriteConvoy(ConvoyData.createFromAirData(nextSectorData));
						break;
					}
					sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					break;
				}
				case MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL:	removeMessages(MSG_INTERRUPT_NORMAL);	break;
				case MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA:		removeMessages(MSG_INTERRUPT_NORMAL);	break;
				// Each entry's data-information write moves the state to START, even after FAIL,
				// and reports the entry's starting progress if that entry drives progress.
				case MSG_FINISH_WRITE_CONVOY_AIR_DATA_INFORMATION:
					mWriteConnectionParameterState = WriteConnectionParameterState.START;
					final WriteDataInfo writeDataInfoOnInformation = getWriteDataInfo();
					if ((writeDataInfoOnInformation != null) && (writeDataInfoOnInformation.mUpdateProgress)) {
						mLastUpdateProgresDataType = writeDataInfoOnInformation.mDataType;
						notifyWatchDataProgress(writeDataInfoOnInformation.mDataType, mWriteData.getWriteFinishedDataSize(), mWriteData.getWriteAllDataSize(), false);
					}
					break;
				case MSG_FINISH_WRITE_CONVOY_FAIL_REASON:
					mWriteConnectionParameterState = WriteConnectionParameterState.FAIL;
					break;
				case MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER:
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() finish write convoy connection parameter. state=" + mWriteConnectionParameterState);
					if ((mWriteConnectionParameterState == WriteConnectionParameterState.START) || (mWriteConnectionParameterState == WriteConnectionParameterState.END)) {
						break;
					}
					if (mWriteConnectionParameterState == WriteConnectionParameterState.FAIL) {
						requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, startDrspCategories);
						break;
					}
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid write connection parameter state.");
					sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					break;
				case MSG_FINISH_WRITE_CONVOY_AIR_DATA:
					if (mWaitWriteConvoyForRestartTransaction) {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() wait write convoy for restart transaction.");
						break;
					}
					
					final byte[] writeData = mWriteData.getWriteDataInMtu();
					if (writeData != null) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mClose == false) {
									requestWriteConvoy(ConvoyData.createFromAirData(writeData));
								}
							}
						}, WRITE_CONVOY_DATA_INTERVAL);
					} else {
						mWriteData.onRestartTransaction();
						final byte[] writeData2 = mWriteData.getWriteDataInMtu();
						if (writeData2 != null) {
							postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mClose == false) {
										Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() restart transaction for no notification.");
										requestWriteConvoy(ConvoyData.createFromAirData(writeData2));
									}
								}
							}, WRITE_CONVOY_DATA_INTERVAL);
						} else {
							sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME_FOR_CONFIRMATION_SECTOR_END);
						}
					}
					break;
				// The watch's START_TRANSACTION comes in two forms. For the outer category it
				// begins the current entry's inner transaction; for the entry's own category it
				// starts sending block 0. Any other category is an error.
				case MSG_CHANGED_DRSP_START_TRANSACTION:
					if (obj instanceof DataRequestSPData) {
						data = (DataRequestSPData) obj;
					}
					if (data == null) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid connection parameter data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					final WriteDataInfo writeDataInfo2 = getWriteDataInfo();
					if (writeDataInfo2 == null) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onStartTransaction write data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					if (data.getCategories() == startDrspCategories) {
						// Start of the whole sequence: begin the transaction of the current data type.
						mWriteData = new WriteData(writeDataInfo2.mData);
						requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, writeDataInfo2.mDataType.mDrspCategories);
						sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					} else if (data.getCategories() == writeDataInfo2.mDataType.getDrspCategories()) {
						mWriteData.onStartTransaction();
						final byte[] writeData2 = mWriteData.getWriteDataInMtu();
						if (writeData2 != null) {
							requestWriteConvoy(ConvoyData.createFromAirData(writeData2));
						} else {
							Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onStartTransaction data is null.");
							sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						}
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onStartTransaction mismatch data request sp categories.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				case MSG_CHANGED_DRSP_RESTART_TRANSACTION:
					mWaitWriteConvoyForRestartTransaction = false;
					mWriteData.onRestartTransaction();
					final byte[] writeData3 = mWriteData.getWriteDataInMtu();
					if (writeData3 != null) {
						requestWriteConvoy(ConvoyData.createFromAirData(writeData3));
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onRestartTransaction data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				// END_TRANSACTION for an entry advances to the next entry or, after the last one,
				// sets COMPLETED and ends the outer transaction. The watch's END_TRANSACTION for
				// the outer category then starts the teardown.
				case MSG_CHANGED_DRSP_END_TRANSACTION:
					if (obj instanceof DataRequestSPData) {
						data = (DataRequestSPData) obj;
					}
					if (data == null) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid connection parameter data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					if (data.getCategories() == startDrspCategories) {
						requestWriteConvoyCcc(false);
					} else if (nextWriteDataInfo()) {
						final WriteDataInfo writeDataInfo3 = getWriteDataInfo();
						if (writeDataInfo3 == null) {
							Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onEndTransaction write data is null.");
							sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
							break;
						}
						// 次の Drsp start を送る。
						mWriteData = new WriteData(writeDataInfo3.mData);
						requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, writeDataInfo3.mDataType.mDrspCategories);
					} else {
						// COMPLETED and END are set before the outer END_TRANSACTION is written,
						// so a following connection parameter gets the end-of-transfer record.
						mWriteState = WriteState.COMPLETED;
						mWriteConnectionParameterState = WriteConnectionParameterState.END;
						requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, startDrspCategories);
					}
					break;
				case MSG_CHANGED_DRSP_REQUEST_FOR_SAME_DATA:
					if (mWriteData.onRequestForSameData() == false) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onRequestForSameData is not allow.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					final byte[] writeData4 = mWriteData.getWriteDataInMtu();
					if (writeData4 != null) {
						requestWriteConvoy(ConvoyData.createFromAirData(writeData4));
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onRequestForSameData data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				// Same once-per-sector rule as the single-data handler. The entry is resolved now
				// so that the delayed runnable writes the restart for that entry's category.
				case MSG_CHANGED_DRSP_RESTART_SECTOR:
					mResultInfo.incrementRestartSectorCount();
					
					if (mWriteData.onRestartSector() == false) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onRestartSector is not allow.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					final WriteDataInfo writeDataInfo4 = getWriteDataInfo();
					if (writeDataInfo4 == null) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onRestartSector write data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					mWaitWriteConvoyForRestartTransaction = true;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mClose) {
								return;
							}
							requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR, writeDataInfo4.mDataType.mDrspCategories);
						}
					}, 1000);
					break;
				// The confirmation goes out under the current entry's category, and a successful
				// sector also records that entry as the progress type.
				case MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END:
					removeMessages(MSG_INTERRUPT_NORMAL);
					// 7: sector end confirmed, 8: sector failed
					int command = RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_FAIL;
					if (mWriteData.onSectorEnd()) {
						command = RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END;
					}
					final WriteDataInfo writeDataInfo5 = getWriteDataInfo();
					if (writeDataInfo5 == null) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onStartEnd write data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					requestWriteDataRequestSP((byte) command, writeDataInfo5.mDataType.mDrspCategories);
					if ((command == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END) && (writeDataInfo5.mUpdateProgress)) {
						mLastUpdateProgresDataType = writeDataInfo5.mDataType;
						notifyWatchDataProgress(writeDataInfo5.mDataType, mWriteData.getWriteFinishedDataSize(), mWriteData.getWriteAllDataSize(), false);
					}
					break;
				case MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (mWriteData.onConfirmationAllData()) {
						final WriteDataInfo writeDataInfo6 = getWriteDataInfo();
						if (writeDataInfo6 == null) {
							Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onConfirmationAllData write data is null.");
							sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
							break;
						}
						requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA, writeDataInfo6.mDataType.mDrspCategories);
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onConfirmationAllData is failed.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				// Unlike the single-data handler, start state 0 also sets START here. A
				// connection-parameter notification that arrives before the data-information write
				// therefore already gets the Android record.
				case MSG_CHANGED_CONVOY_START_STATE:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null) || (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_START_STATE)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid start state data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					mResultInfo.setStartStateReason(convoyData.getStartReason());
					
					if (convoyData.getStartState() == 0) {
						mWriteConnectionParameterState = WriteConnectionParameterState.START;
						sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					} else {
						final int reason = convoyData.getStartReason();
						if ((reason == 1) || (reason == 2)) {
							Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted()");
							final WriteDataInfo writeDataInfo3 = getWriteDataInfo();
							notifyWatchDataTransmitCompleted(writeDataInfo3 != null ? writeDataInfo3.mDataType : null, false, true, reason, null);
						}
						sendEmptyMessage(MSG_INTERRUPT_NORMAL);
					}
					break;
				// Only the first current-parameter kind is handled here, so CRC blocks always use
				// the 256-byte default.
				case MSG_CHANGED_CONVOY_CURRENT_PARAMETER:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null)
							|| (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER)
							|| (convoyData.getCurrentParameterMtuSize() <= 0) || (convoyData.getCurrentParameterDataSizeOf1Sector() < 0) || (convoyData.getCurrentParameterOffsetSector() < 0)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid current parameter data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() current parameter data."
							+ " mtuSize=" + convoyData.getCurrentParameterMtuSize()
							+ ", dataSizeOf1Sector=" + convoyData.getCurrentParameterDataSizeOf1Sector()
							+ ", offsetSector=" + convoyData.getCurrentParameterOffsetSector()
							+ ", areaNumber=" + (int) convoyData.getCurrentParameterAreaNumber());
					
					final WriteDataInfo writeDataInfo7 = getWriteDataInfo();
					if (writeDataInfo7 == null) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() current parameter data. write data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					mResultInfo.setMtuSize(convoyData.getCurrentParameterMtuSize());
					mWriteData.setCurrentParameter(
							convoyData.getCurrentParameterMtuSize(),
							convoyData.getCurrentParameterDataSizeOf1Sector(),
							convoyData.getCurrentParameterOffsetSector());
					
					final long fullDataSize = writeDataInfo7.mTotalDataLength;
					final long offsetDataSize = convoyData.getCurrentParameterDataSizeOf1Sector() * convoyData.getCurrentParameterOffsetSector();
					final long writeDataSize = writeDataInfo7.mTotalDataLength - offsetDataSize;
					if (writeDataSize <= 0) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() writeDataSize <= 0. size=" + writeDataSize);
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					} else {
						requestWriteConvoy(ConvoyData.createFromAirDataInformation(fullDataSize, writeDataSize, writeDataInfo7.mAcceptor1, writeDataInfo7.mAcceptor2, writeDataInfo7.mDataType.getTimeoutMinute()));
					}
					break;
				case MSG_CHANGED_CONVOY_FAIL_REASON:
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData != null) && (convoyData.getKindOfData() == ConvoyData.KIND_OF_DATA_FAIL_REASON) && (convoyData.isFailReasonNoIssue())) {
						mResultInfo.setSequenceResult(SequenceResult.ABORT);
					}
					mWriteState = WriteState.CANCEL_ABNORMAL;
					mWriteConnectionParameterState = WriteConnectionParameterState.FAIL;
					break;
				// The end-of-transfer record here does not depend on the device type or
				// mOnConfiguration.
				case MSG_CHANGED_CONVOY_CONNECTION_PARAMETER:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null) || (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid connection parameter data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					if (mWriteConnectionParameterState == WriteConnectionParameterState.START) {
						requestWriteConvoy(ConvoyData.createFromConnectionParameterForAndroid(6000));
					} else {
						requestWriteConvoy(ConvoyData.createFromConnectionParameterForFinishTransData(90, 100, 6000));
					}
					break;
				// Any cancel request for this device sets the flag, whatever its data type.
				case MSG_USER_WATCH_DATA_CANCEL_REQUEST:
					mCancelRequest = true;
					break;
				case MSG_INTERRUPT_NORMAL:
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt normal.");
					mWriteState = WriteState.CANCEL_NORMAL;
					requestWriteConvoy(ConvoyData.createFromFailReason(true));
					break;
				// Same three-step rule as the single-data handler: fail-reason record, then a 3 s
				// sleep and another record, then an immediate close.
				case MSG_INTERRUPT_ABNORMAL:
					mInterruptAbnormalCount++;
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt abnormal. count=" + mInterruptAbnormalCount);
					if (mInterruptAbnormalCount >= 3) {
						mClose = true;
						mResultInfo.finishWriteAirData();
						callback.onWrite(WriteState.CANCEL_ABNORMAL);
					} else {
						if (mWriteState == WriteState.CANCEL_ABNORMAL) {
							Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - on interrupted abnormal more than once. waiting...");
							SystemClock.sleep(3000);
						}
						mWriteState = WriteState.CANCEL_ABNORMAL;
						requestWriteConvoy(ConvoyData.createFromFailReason(false));
					}
					break;
				default:
					break;
				}
			}
		};
		requestWriteDataRequestSPCcc(true);
	}
	
	/**
	 * Plain transfer without sectors or CRC. START_TRANSACTION carries the payload length, the
	 * watch's current parameter sets the chunk size, and the whole payload goes out in MTU chunks
	 * before the watch's END_TRANSACTION is confirmed back. Interrupts write ABORT_TRANSACTION
	 * directly instead of a fail-reason record, and abnormal interrupts are not counted.
	 */
	private void writeDataSimple(final WriteWatchDataType writeType, final byte[] data, final IOnFinishListener callback) {
		final byte drspCategories = writeType.getDrspCategories();
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeData(). writeType=" + writeType + ", writeConvoyDataInterval=" + WRITE_CONVOY_DATA_INTERVAL);
		
		mWatchFeatureServiceListener.setTargetDataRequestSPCategories(drspCategories);
		mCurrentHandler = new Handler(mHandlerThreadLooper) {
			private final WriteDataSimple mWriteData = new WriteDataSimple(data);
			
			private boolean mClose = false;
			private WriteState mWriteState = WriteState.WRITING;
			
			@Override
			public void handleMessage(final Message msg) {
				if (mClose) {
					return;
				}
				
				ConvoyData convoyData = null;
				final Object obj = msg.obj;
				
				switch (msg.what) {
				case MSG_FINISH_WRITE_DRSP_CCC_ENABLE:
					requestWriteConvoyCcc(true);
					break;
				// COMPLETED reports success, and CANCEL_NORMAL reports a failure with isWatchIssue
				// set. CANCEL_ABNORMAL sends nothing here, leaving finish() to report a failure
				// without that flag.
				case MSG_FINISH_WRITE_DRSP_CCC_DISABLE:
					mClose = true;
					if (mWriteState == WriteState.COMPLETED) {
						mResultInfo.setSequenceResult(SequenceResult.SUCCESS);
						notifyWatchDataTransmitCompleted(writeType, true, true, 0, null);
					} else if (mWriteState == WriteState.CANCEL_NORMAL) {
						mResultInfo.setSequenceResult(SequenceResult.ABORT);
						notifyWatchDataTransmitCompleted(writeType, false, true, -1, null);
					}
					mResultInfo.finishWriteAirData();
					callback.onFinish(mWriteState == WriteState.COMPLETED);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_ENABLE:
					// A null payload announces length 0. WriteDataSimple then holds an empty
					// array, so the first chunk request returns null and becomes an abnormal
					// interrupt.
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, drspCategories, (data == null) ? 0 : data.length);
					sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_DISABLE:
					requestWriteDataRequestSPCcc(false);
					break;
				case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION:
					requestWriteConvoyCcc(false);
					break;
				// The confirmation of our own END_TRANSACTION write, not the watch's notification,
				// marks the plain transfer as COMPLETED.
				case MSG_FINISH_WRITE_DRSP_END_TRANSACTION:
					mWriteState = WriteState.COMPLETED;
					requestWriteConvoyCcc(false);
					break;
				// After the last chunk the handler waits up to 60 s for the watch's
				// END_TRANSACTION; a timeout becomes the normal interrupt.
				case MSG_FINISH_WRITE_CONVOY_AIR_DATA: {
					final byte[] writeData = mWriteData.getWriteDataInMtu();
					if (writeData != null) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mClose == false) {
									requestWriteConvoy(ConvoyData.createFromAirData(writeData));
								}
							}
						}, WRITE_CONVOY_DATA_INTERVAL);
					} else {
						sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME_FOR_LONG);
					}
					break;
				}
				// The watch's END_TRANSACTION is accepted only if every byte was handed out;
				// otherwise the transfer stops through the normal interrupt.
				case MSG_CHANGED_DRSP_END_TRANSACTION:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (mWriteData.isSendAllData()) {
						requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, drspCategories);
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() mismatch send data.");
						sendEmptyMessage(MSG_INTERRUPT_NORMAL);
					}
					break;
				case MSG_CHANGED_CONVOY_START_STATE:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null) || (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_START_STATE)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid start state data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					mResultInfo.setStartStateReason(convoyData.getStartReason());
					
					if (convoyData.getStartState() == 0) {
						sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					} else {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() cannot write data. start state reason=" + (int) convoyData.getStartReason());
						sendEmptyMessage(MSG_INTERRUPT_NORMAL);
					}
					break;
				// Either parameter kind is accepted and only the MTU on application data is used.
				// The first chunk goes out immediately; later ones follow from write
				// confirmations.
				case MSG_CHANGED_CONVOY_CURRENT_PARAMETER:
				case MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2: {
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null)
							|| ((convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER) && (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER_2))
							|| (convoyData.getCurrentParameterMtuSizeOnAppData() <= 0)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid current parameter data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() current parameter data. mtuSize=" + convoyData.getCurrentParameterMtuSizeOnAppData());
					mResultInfo.setMtuSize(convoyData.getCurrentParameterMtuSizeOnAppData());
					mWriteData.setCurrentParameter(convoyData.getCurrentParameterMtuSizeOnAppData());
					final byte[] writeData = mWriteData.getWriteDataInMtu();
					if (writeData != null) {
						requestWriteConvoy(ConvoyData.createFromAirData(writeData));
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onStartTransaction data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				}
				// Normal and abnormal interrupts both write ABORT_TRANSACTION for this category,
				// and its confirmation starts the notification teardown.
				case MSG_INTERRUPT_NORMAL:
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt normal.");
					mWriteState = WriteState.CANCEL_NORMAL;
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, drspCategories);
					break;
				// No count is kept: each repeat after the first sleeps the handler thread 3 s
				// before writing another abort.
				case MSG_INTERRUPT_ABNORMAL:
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt abnormal.");
					if (mWriteState == WriteState.CANCEL_ABNORMAL) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - on interrupted abnormal more than once. waiting...");
						SystemClock.sleep(3000);
					}
					mWriteState = WriteState.CANCEL_ABNORMAL;
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, drspCategories);
					break;
				default:
					break;
				}
			}
		};
		requestWriteDataRequestSPCcc(true);
	}
	
	/**
	 * Delete sequence; no data is sent. After both notifications are enabled, START_TRANSACTION
	 * for the delete category is written, and the watch's END_TRANSACTION marks success. Outcomes
	 * are reported with notifyWatchDataDeleteCompleted rather than as transmit completions.
	 */
	private void deleteCourseData(final IOnWriteCallback callback) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - deleteCourseData()");
		final WatchDataType watchDataType = WatchDataType.COURSE;
		
		mWatchFeatureServiceListener.setTargetDataRequestSPCategories(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_DELETE_COURSE_AND_POI);
		mCurrentHandler = new Handler(mHandlerThreadLooper) {
			private boolean mClose = false;
			private WriteState mWriteState = WriteState.WRITING;
			
			private int mInterruptAbnormalCount = 0;
			
			@Override
			public void handleMessage(final Message msg) {
				if (mClose) {
					return;
				}
				
				ConvoyData convoyData = null;
				final Object obj = msg.obj;
				
				switch (msg.what) {
				case MSG_FINISH_WRITE_DRSP_CCC_ENABLE:
					requestWriteConvoyCcc(true);
					break;
				case MSG_FINISH_WRITE_DRSP_CCC_DISABLE:
					mClose = true;
					if (mWriteState == WriteState.COMPLETED) {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataDeleteCompleted() success");
						mGattClientService.notifyWatchDataDeleteCompleted(mDevice, watchDataType, true, 0);
					} else if (mWriteState == WriteState.CANCEL_ABNORMAL) {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataDeleteCompleted() failed");
						mGattClientService.notifyWatchDataDeleteCompleted(mDevice, watchDataType, false, -1);
					}
					callback.onWrite(mWriteState);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_ENABLE:
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_DELETE_COURSE_AND_POI);
					sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_DISABLE:
					requestWriteDataRequestSPCcc(false);
					break;
				case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION:
					requestWriteConvoyCcc(false);
					break;
				// Here a confirmed fail-reason write leads straight to ABORT_TRANSACTION, without
				// waiting for a connection parameter.
				case MSG_FINISH_WRITE_CONVOY_FAIL_REASON:
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_DELETE_COURSE_AND_POI);
					break;
				case MSG_CHANGED_DRSP_END_TRANSACTION:
					mWriteState = WriteState.COMPLETED;
					requestWriteConvoyCcc(false);
					break;
				case MSG_CHANGED_CONVOY_START_STATE:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null) || (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_START_STATE)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid start state data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					// Start state 0 gives the watch 5 s to finish the delete with END_TRANSACTION.
					if (convoyData.getStartState() == 0) {
						sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					} else {
						final int reason = convoyData.getStartReason();
						// Start reasons 1 and 2 are reported as a failed delete carrying the
						// reason.
						if ((reason == 1) || (reason == 2)) {
							Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted()");
							mGattClientService.notifyWatchDataDeleteCompleted(mDevice, watchDataType, false, reason);
						}
						sendEmptyMessage(MSG_INTERRUPT_NORMAL);
					}
					break;
				// A fail reason from the watch aborts at once.
				case MSG_CHANGED_CONVOY_FAIL_REASON:
					mWriteState = WriteState.CANCEL_ABNORMAL;
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_DELETE_COURSE_AND_POI);
					break;
				case MSG_INTERRUPT_NORMAL:
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt normal.");
					mWriteState = WriteState.CANCEL_NORMAL;
					requestWriteConvoy(ConvoyData.createFromFailReason(true));
					break;
				// Same three-step rule as the data handlers; on the third abnormal interrupt the
				// handler closes without a delete event.
				case MSG_INTERRUPT_ABNORMAL:
					mInterruptAbnormalCount++;
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt abnormal. count=" + mInterruptAbnormalCount);
					if (mInterruptAbnormalCount >= 3) {
						mClose = true;
						callback.onWrite(WriteState.CANCEL_ABNORMAL);
					} else {
						if (mWriteState == WriteState.CANCEL_ABNORMAL) {
							Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - on interrupted abnormal more than once. waiting...");
							SystemClock.sleep(3000);
						}
						mWriteState = WriteState.CANCEL_ABNORMAL;
						requestWriteConvoy(ConvoyData.createFromFailReason(false));
					}
					break;
				default:
					break;
				}
			}
		};
		requestWriteDataRequestSPCcc(true);
	}
	
	/**
	 * Tide transfer: the encoded port data goes out like a plain transfer but with 400 ms between
	 * chunks. Only after END_TRANSACTION is confirmed is the tide value written, and its
	 * confirmation marks COMPLETED. The result reaches the caller only through callback, with no
	 * completion event.
	 */
	private void writeTideData(final byte[] writeData, final byte[] tideDataValue, final IOnFinishListener callback) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - writeTideData(). writeData.Len=" + writeData.length);
		
		mWatchFeatureServiceListener.setTargetDataRequestSPCategories(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_TIDE_DATA);
		mCurrentHandler = new Handler(mHandlerThreadLooper) {
			private final WriteDataSimple mWriteData = new WriteDataSimple(writeData);
			
			private boolean mClose = false;
			private WriteState mWriteState = WriteState.WRITING;
			
			@Override
			public void handleMessage(final Message msg) {
				if (mClose) {
					return;
				}
				
				ConvoyData convoyData = null;
				final Object obj = msg.obj;
				
				switch (msg.what) {
				case MSG_FINISH_WRITE_DRSP_CCC_ENABLE:
					requestWriteConvoyCcc(true);
					break;
				case MSG_FINISH_WRITE_DRSP_CCC_DISABLE:
					mClose = true;
					if (mWriteState == WriteState.COMPLETED) {
						mResultInfo.setSequenceResult(SequenceResult.SUCCESS);
					} else if (mWriteState == WriteState.CANCEL_NORMAL) {
						mResultInfo.setSequenceResult(SequenceResult.ABORT);
					}
					mResultInfo.finishWriteAirData();
					callback.onFinish(mWriteState == WriteState.COMPLETED);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_ENABLE:
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_TIDE_DATA, writeData.length);
					sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					break;
				case MSG_FINISH_WRITE_CONVOY_CCC_DISABLE:
					requestWriteDataRequestSPCcc(false);
					break;
				case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION:
					requestWriteConvoyCcc(false);
					break;
				case MSG_FINISH_WRITE_DRSP_END_TRANSACTION:
					// After the data transfer, the tide data value is written.
					requestWriteTideData((byte) 2, tideDataValue);
					break;
				case MSG_FINISH_WRITE_CONVOY_AIR_DATA: {
					final byte[] sendData = mWriteData.getWriteDataInMtu();
					if (sendData != null) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mClose == false) {
									requestWriteConvoy(ConvoyData.createFromAirData(sendData));
								}
							}
						}, WRITE_CONVOY_DATA_INTERVAL_ON_LONG);
					} else {
						sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME_FOR_LONG);
					}
					break;
				}
				// The tide value write was confirmed; the teardown follows.
				case MSG_FINISH_WRITE_TD:
					mWriteState = WriteState.COMPLETED;
					requestWriteConvoyCcc(false);
					break;
				case MSG_CHANGED_DRSP_END_TRANSACTION:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (mWriteData.isSendAllData()) {
						requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_TIDE_DATA);
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() mismatch send data.");
						sendEmptyMessage(MSG_INTERRUPT_NORMAL);
					}
					break;
				case MSG_CHANGED_CONVOY_START_STATE:
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null) || (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_START_STATE)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid start state data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					
					mResultInfo.setStartStateReason(convoyData.getStartReason());
					
					if (convoyData.getStartState() == 0) {
						sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
					} else {
						Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() cannot write data. start state reason=" + (int) convoyData.getStartReason());
						sendEmptyMessage(MSG_INTERRUPT_NORMAL);
					}
					break;
				case MSG_CHANGED_CONVOY_CURRENT_PARAMETER:
				case MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2: {
					removeMessages(MSG_INTERRUPT_NORMAL);
					if (obj instanceof ConvoyData) {
						convoyData = (ConvoyData) obj;
					}
					if ((convoyData == null)
							|| ((convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER) && (convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER_2))
							|| (convoyData.getCurrentParameterMtuSizeOnAppData() <= 0)) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() invalid current parameter data.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
						break;
					}
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() current parameter data. mtuSize=" + convoyData.getCurrentParameterMtuSizeOnAppData());
					mResultInfo.setMtuSize(convoyData.getCurrentParameterMtuSizeOnAppData());
					mWriteData.setCurrentParameter(convoyData.getCurrentParameterMtuSizeOnAppData());
					final byte[] sendData = mWriteData.getWriteDataInMtu();
					if (sendData != null) {
						requestWriteConvoy(ConvoyData.createFromAirData(sendData));
					} else {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() onStartTransaction data is null.");
						sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
					}
					break;
				}
				case MSG_INTERRUPT_NORMAL:
					Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt normal.");
					mWriteState = WriteState.CANCEL_NORMAL;
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_TIDE_DATA);
					break;
				case MSG_INTERRUPT_ABNORMAL:
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - handleMessage() interrupt abnormal.");
					if (mWriteState == WriteState.CANCEL_ABNORMAL) {
						Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - on interrupted abnormal more than once. waiting...");
						SystemClock.sleep(3000);
					}
					mWriteState = WriteState.CANCEL_ABNORMAL;
					requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_TIDE_DATA);
					break;
				default:
					break;
				}
			}
		};
		requestWriteDataRequestSPCcc(true);
	}
	
	/**
	 * Cuts a payload into consecutive chunks of mMtuSize bytes; mMtuSize is 1 until
	 * setCurrentParameter runs. Example: a chunk size of 20 and 45 bytes give chunks of 20, 20 and
	 * 5 bytes, then null.
	 */
	private static class WriteDataSimple {
		private int mMtuSize = 1;
		private int mCountInWriteData = 0;
		private byte[] mAllData;
		
		public WriteDataSimple(final byte[] data) {
			mAllData = (data == null) ? new byte[0] : data;
		}
		
		public void setData(final byte[] data) {
			mAllData = data;
		}
		
		public void setCurrentParameter(final int mtuSize) {
			// The chunk size is four less than the air-data MTU limit derived from the watch's
			// MTU, but never below 1.
			mMtuSize = Math.max(CasioLibUtil.getMaxMtuSizeForAirData(mtuSize) - 4, 1);
		}
		
		public byte[] getWriteDataInMtu() {
			if (mAllData == null) {
				return null;
			}
			final int sourceOffset = mCountInWriteData * mMtuSize;
			final int remainingSize = mAllData.length - sourceOffset;
			if (remainingSize <= 0) {
				return null;
			}
			final int writeSize = Math.min(mMtuSize, remainingSize);
			final byte[] sendData = new byte[writeSize];
			System.arraycopy(mAllData, sourceOffset, sendData, 0, writeSize);
			++mCountInWriteData;
			return sendData;
		}
		
		/**
		 * True once the chunks handed out cover the whole payload, whether or not their writes
		 * were confirmed. Example: 45 bytes in 20-byte chunks turns true after the third chunk,
		 * since 45 - 60 <= 0.
		 */
		public boolean isSendAllData() {
			if (mAllData == null) {
				return true;
			}
			return (mAllData.length - (mMtuSize * mCountInWriteData)) <= 0;
		}
	}
	
	/**
	 * Two-level layout for sector transfers. The payload, minus offsetSector leading sectors, is
	 * split into sectors of dataSizeOf1Sector bytes. The head sector is sent as blocks of
	 * mDataSizeForCrcCalc bytes, each stored inverted with a 2-byte CRC, and each block is handed
	 * out in MTU-sized chunks. A sector leaves mSectorDataList only when the watch's sector end
	 * passes onSectorEnd.
	 */
	private static class WriteData {
		private static final int DEFAULT_MAX_WRITE_DATA_SIZE = 256;
		/**
		 * Retry limits: one resend of the same block and one restart per sector.
		 */
		private static final int MAX_REQUEST_FOR_SAME_DATA_COUNT = 1;
		private static final int MAX_RESTART_SECTOR_COUNT = 1;
		
		private byte[] mAllData;
		/**
		 * CRC block size. The 256-byte default applies unless setCurrentParameter2 supplies one.
		 */
		private int mDataSizeForCrcCalc = DEFAULT_MAX_WRITE_DATA_SIZE;
		private final List<byte[]> mSectorDataList = new ArrayList<byte[]>();
		
		/**
		 * Index of the block being sent in the head sector. It is -1 after a sector end or
		 * restart, so the next onRestartTransaction selects block 0.
		 */
		private int mCountInSector = 0;
		/**
		 * Current block with its CRC appended; null when no block is active.
		 */
		private byte[] mWriteData = null;
		
		private int mMtuSize = 1;
		private int mCountInWriteData = 0;
		private int mRequestForSameDataCount = 0;
		private int mRestartSectorCount = 0;
		
		/**
		 * Bytes to send after skipping the offset sectors; the basis for progress.
		 */
		private long mWriteAllDataSize = 0;
		
		public WriteData(final byte[] data) {
			mAllData = (data == null) ? new byte[0] : data;
		}
		
		public void setData(final byte[] data) {
			mAllData = data;
		}
		
		public void setCurrentParameter(final int mtuSize, final long dataSizeOf1Sector, final long offsetSector) {
			// For the first parameter kind, the watch's MTU is capped at CasioLibUtil's fixed
			// maximum before the four-byte reduction.
			setCurrentParameter(Math.max(Math.min(mtuSize, CasioLibUtil.getMaxMtuSizeForAirData()) - 4, 1), dataSizeOf1Sector, offsetSector, DEFAULT_MAX_WRITE_DATA_SIZE);
		}
		public void setCurrentParameter2(final int mtuSize, final long dataSizeOf1Sector, final long offsetSector, final int dataSizeForCrcCalc) {
			// For the second kind, the MTU goes through the per-MTU limit and the watch supplies
			// the CRC block size.
			setCurrentParameter(Math.max(CasioLibUtil.getMaxMtuSizeForAirData(mtuSize) - 4, 1), dataSizeOf1Sector, offsetSector, dataSizeForCrcCalc);
		}
		/**
		 * Rebuilds the sector list from scratch. Example: 10000 bytes, 4096-byte sectors and
		 * offset 1 give sectors for bytes 4096–8191 (4096 bytes) and 8192–9999 (1808 bytes), and
		 * mWriteAllDataSize is 5904. The block position is left alone; onStartTransaction resets
		 * it.
		 */
		private void setCurrentParameter(final int mtuSize, final long dataSizeOf1Sector, final long offsetSector, final int dataSizeForCrcCalc) {
			mMtuSize = mtuSize;
			mDataSizeForCrcCalc = dataSizeForCrcCalc;
			
			long nextOffsetSector = offsetSector;
			mSectorDataList.clear();
			while (true) {
				final long sourceOffset = dataSizeOf1Sector * nextOffsetSector;
				final long dataSize = mAllData.length - sourceOffset;
				if (dataSize <= 0) {
					break;
				}
				final int writeDataSize = (int) Math.min(dataSizeOf1Sector, dataSize);
				final byte[] sectorData = new byte[writeDataSize];
				System.arraycopy(mAllData, (int) sourceOffset, sectorData, 0, writeDataSize);
				
				mSectorDataList.add(sectorData);
				
				++nextOffsetSector;
			}
			
			mWriteAllDataSize = mAllData.length - (dataSizeOf1Sector * offsetSector);
		}
		
		/**
		 * Debug trace of the counters, tagged [in] before and [out] after a state change.
		 */
		private void log(final String title, final boolean inout) {
			final StringBuilder builder = new StringBuilder();
			builder.append("WatchDataWriter - WriteData#");
			builder.append(title);
			builder.append(inout ? "() [in]" : "() [out]");
			
			builder.append(" sectorDataList.size=");
			builder.append(mSectorDataList.size());
			if (mSectorDataList.isEmpty() == false) {
				builder.append(", sectorData.length=");
				builder.append(mSectorDataList.get(0).length);
			}
			
			builder.append(", countInSector=");
			builder.append(mCountInSector);
			builder.append(", writeData.length=");
			builder.append(mWriteData == null ? -1 : mWriteData.length);
			builder.append(", countInWriteData=");
			builder.append(mCountInWriteData);
			
			Log.d(Log.Tag.BLUETOOTH, builder.toString());
		}
		
		public boolean hasSectorData() {
			return (mSectorDataList.isEmpty() == false);
		}
		
		/**
		 * Starts the head sector at block 0 and builds that block.
		 */
		public void onStartTransaction() {
			log("onStartTransaction", true);
			
			mCountInSector = 0;
			setWriteData();
			
			log("onStartTransaction", false);
		}
		
		/**
		 * Moves to the next block of the head sector; after a sector end or restart (index -1)
		 * this is block 0.
		 */
		public void onRestartTransaction() {
			log("onRestartTransaction", true);
			
			++mCountInSector;
			setWriteData();
			
			log("onRestartTransaction", false);
		}
		
		/**
		 * Allows one resend per block, because setWriteData resets the counter each time it builds
		 * a block; a second request within the same block returns false. The resend starts again
		 * from chunk 0.
		 */
		public boolean onRequestForSameData() {
			log("onRequestForSameData", true);
			
			if (MAX_REQUEST_FOR_SAME_DATA_COUNT < ++mRequestForSameDataCount) {
				return false;
			}
			
			mCountInWriteData = 0;
			
			log("onRequestForSameData", false);
			return true;
		}
		
		/**
		 * Accepts a sector end only if the block index has passed the sector, or the current block
		 * is the sector's last one and all its chunks were handed out. Example: with a 1808-byte
		 * sector and 256-byte blocks, block 7 leaves 16 bytes and holds 16 + 2, so it passes once
		 * its chunks are out; at block 6 the remainder is 272 > 256 and it fails.
		 */
		public boolean onSectorEnd() {
			log("onSectorEnd", true);
			
			if (mSectorDataList.isEmpty()) {
				return false;
			}
			
			final byte[] sectorData = mSectorDataList.get(0);
			final int sectorDataSize = sectorData.length - (mDataSizeForCrcCalc * mCountInSector);
			if (0 < sectorDataSize) {
				if (mWriteData == null) {
					// writeData がないにも関わらずここにきている
					return false;
				}
				if (mWriteData.length - 2 < sectorDataSize) {
					// 最後の書き込みで送信すべきデータサイズより書き込んだ量の方が少ない
					return false;
				}
				final int dataSize = mWriteData.length - (mMtuSize * mCountInWriteData);
				if (0 < dataSize) {
					// 現在の writeData で未送信のデータがある
					return false;
				}
			}
			
			// On success the head sector is dropped and the restart allowance is renewed for the
			// next sector.
			mSectorDataList.remove(0);
			mCountInSector = -1;
			mWriteData = null;
			mRestartSectorCount = 0;
			
			log("onSectorEnd", false);
			return true;
		}
		
		/**
		 * One restart per sector: the count is cleared only by a successful onSectorEnd. The block
		 * index is set to -1 so the next onRestartTransaction resends from block 0.
		 */
		public boolean onRestartSector() {
			log("onRestartSector", true);
			
			if (MAX_RESTART_SECTOR_COUNT < ++mRestartSectorCount) {
				return false;
			}
			
			mCountInSector = -1;
			mWriteData = null;
			
			log("onRestartSector", false);
			return true;
		}
		
		/**
		 * Closes a block still held and a single remaining sector, then succeeds only if no sector
		 * is left. Unsent sectors therefore make the all-data confirmation fail.
		 */
		public boolean onConfirmationAllData() {
			log("onConfirmationAllData", true);
			
			if (mWriteData != null) {
				if (onSectorEnd() == false) {
					return false;
				}
			}
			if (mSectorDataList.size() == 1) {
				if (onSectorEnd() == false) {
					return false;
				}
			}
			
			if (mSectorDataList.isEmpty() == false) {
				return false;
			}
			
			log("onConfirmationAllData", false);
			return true;
		}
		
		/**
		 * Builds the current block from the head sector, leaving mWriteData null when no sector is
		 * left or the block index has passed the sector. Example: with a 1808-byte sector,
		 * 256-byte blocks and index 7, the offset is 1792 and the block holds 16 data bytes plus 2
		 * CRC bytes; index 8 would start at 2048, past the end.
		 */
		private void setWriteData() {
			mWriteData = null;
			mCountInWriteData = 0;
			mRequestForSameDataCount = 0;
			
			if (mSectorDataList.isEmpty()) {
				return;
			}
			
			final byte[] sectorData = mSectorDataList.get(0);
			
			final int sectorDataSize = mDataSizeForCrcCalc * mCountInSector;
			final int remainingDataSize = sectorData.length - sectorDataSize;
			if (remainingDataSize <= 0) {
				return;
			}
			final int writeDataSize = Math.min(mDataSizeForCrcCalc, remainingDataSize);
			final byte[] writeData = new byte[writeDataSize + 2];
			System.arraycopy(sectorData, sectorDataSize, writeData, 0, writeDataSize);
			
			for (int index = 0; index < writeDataSize; ++index) {
				// The XOR with 0xFFFFFFFF and the narrowing back to byte invert every bit of each
				// data byte; the CRC is computed after this inversion.
				writeData[index] ^= 0xFFFFFFFF;
			}
			final int crc = CalcCrcApi.crc(writeDataSize, writeData);
			// The low 16 bits of the CRC are appended, low byte first.
			writeData[writeDataSize] = (byte) (crc & 0x000000FF);
			writeData[writeDataSize + 1] = (byte) ((crc >>> 8) & 0x000000FF);
			
			mWriteData = writeData;
		}
		
		/**
		 * Hands out the current block in mMtuSize chunks, advancing one chunk per call. It returns
		 * null when the block is absent or fully handed out.
		 */
		public byte[] getWriteDataInMtu() {
			log("getWriteDataInMtu", true);
			
			if (mWriteData == null) {
				return null;
			}
			final int sourceOffest = mCountInWriteData * mMtuSize;
			final int remainingSize = mWriteData.length - sourceOffest;
			if (remainingSize <= 0) {
				return null;
			}
			final int writeSize = Math.min(mMtuSize, remainingSize);
			final byte[] sendData = new byte[writeSize];
			System.arraycopy(mWriteData, sourceOffest, sendData, 0, writeSize);
			++mCountInWriteData;
			
			log("getWriteDataInMtu", false);
			return sendData;
		}
		
		public long getWriteAllDataSize() {
			return mWriteAllDataSize;
		}
		/**
		 * Counts only whole sectors already removed from the list, so progress advances in sector
		 * steps. Example: 5904 bytes to send with 1808 bytes still in the list gives 4096.
		 */
		public long getWriteFinishedDataSize() {
			long restDataSize = 0;
			for (final byte[] data : mSectorDataList) {
				restDataSize += data.length;
			}
			return mWriteAllDataSize - restDataSize;
		}
	}
	
	/**
	 * Describes one entry of a transfer. mTotalDataLength is set separately from mData, from the
	 * length that comes with course and POI data, or from the array length elsewhere.
	 */
	private static class WriteDataInfo {
		public WriteWatchDataType mDataType;
		public boolean mUpdateProgress;
		public byte[] mData;
		public long mTotalDataLength;
		/**
		 * Acceptor values written into the data-information record for every entry.
		 */
		public int mAcceptor1 = 250;
		public int mAcceptor2 = 245;
	}
	
	/**
	 * WRITING while in progress. COMPLETED only after END_TRANSACTION. CANCEL_NORMAL for timeouts,
	 * start refusals and user stops. CANCEL_ABNORMAL for protocol, BLE or fail-reason errors.
	 */
	private enum WriteState {
		WRITING,
		COMPLETED,
		CANCEL_NORMAL,
		CANCEL_ABNORMAL,
	}
	
	/**
	 * Converts bytes done into a percentage lowered by 5 points and capped at 95, so 100 comes
	 * only from the COMPLETED report. Example: 4096 of 5904 gives 69, which is sent as 64, and 200
	 * of 5904 gives 3, which is sent as 0. A non-positive total sends nothing.
	 */
	private void notifyWatchDataProgress(final WriteWatchDataType dataType, final long writeAllDataSize, final long targetTotalDataSize, final boolean force) {
		if (targetTotalDataSize <= 0) {
			return;
		}

		final int percentage = (int) ((writeAllDataSize * 100) / targetTotalDataSize);

		int reducedPerc = percentage - 5;
		final int minPerc = Math.max(0, reducedPerc);
		final int finalPerc = Math.min(minPerc, 95);
		notifyWatchDataProgress(dataType, finalPerc, force);
	}
	private void notifyWatchDataProgress(final WriteWatchDataType dataType, final int percentage, final boolean force) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataProgress() progress=" + percentage + ", canceled=" + force);
		mGattClientService.notifyWatchDataTransmitProgressUpdated(mDevice, dataType.getGlobalType(), percentage, force);
	}
	
	/**
	 * Maps each transferable part to the WatchDataType used in service events, the DataRequestSP
	 * category written to the watch, and a timeout in minutes, which is 0 for every entry. The
	 * four course-related entries share WatchDataType.COURSE.
	 */
	private enum WriteWatchDataType {
		COURSE						(WatchDataType.COURSE,		RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_COURSE_DATA,			0),
		COURSE_HEADER				(WatchDataType.COURSE,		RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_COURSE_HEADER,			0),
		POI							(WatchDataType.COURSE,		RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_POI_DATA,			0),
		POI_HEADER					(WatchDataType.COURSE,		RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_POI_HEADER,			0),
		CEP							(WatchDataType.CEP,			RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_CEP_DATA,			0),
		QR_CODE						(WatchDataType.QR_CODE,		RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_QR_CODE,			0),
		;
		private final WatchDataType mType;
		private final byte mDrspCategories;
		private final int mTimeoutMinute;
		
		WriteWatchDataType(final WatchDataType dataType, final byte drspCategories, final int timeoutMinute) {
			mType = dataType;
			mDrspCategories = drspCategories;
			mTimeoutMinute = timeoutMinute;
		}
		
		public WatchDataType getGlobalType() {
			return mType;
		}
		public byte getDrspCategories() {
			return mDrspCategories;
		}
		public int getTimeoutMinute() {
			return mTimeoutMinute;
		}
		
		/**
		 * Returns the first entry in declaration order, so the header and POI entries are never
		 * returned. Types without an entry give null.
		 */
		public static WriteWatchDataType getWriteWatchDataTypeFrom(final WatchDataType dataType) {
			for (final WriteWatchDataType data : WriteWatchDataType.values()) {
				if (data.getGlobalType() == dataType) {
					return data;
				}
			}
			return null;
		}
	}
	/**
	 * Forwards at most one completion event per instance. Every call after the first is dropped
	 * silently, so the first reporter decides the outcome. dataType must not be null.
	 */
	public void notifyWatchDataTransmitCompleted(final WriteWatchDataType dataType, final boolean result, final boolean isWatchIssue, final int reason, final byte[] sendData) {
		if (mNotifyCompleteEvent) {
			return;
		}
		mNotifyCompleteEvent = true;
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - notifyWatchDataTransmitCompleted() success=" + result + ", showPopup=" + isWatchIssue + ", reason=" + reason);
		mGattClientService.notifyWatchDataTransmitCompleted(mDevice, dataType.getGlobalType(), result, isWatchIssue, reason, sendData);
	}
	
	/**
	 * Issues the read, then arms the 10 s timeout unless the result is already queued; any
	 * listener callback clears the timeout through callHandler.
	 */
	private void requestReadWatchCondition() {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - requestReadWatchCondition()");
		final Handler handler = mCurrentHandler;
		
		mWatchFeaturesService.readCasioWatchCondition();
		if (handler.hasMessages(MSG_FINISH_READ_WATCH_CONDITION) == false) {
			handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
		}
	}
	
	/**
	 * The expected confirmation is registered before the descriptor write, so a callback that
	 * arrives straight away is matched. The timeout is skipped if that confirmation is already
	 * queued.
	 */
	private void requestWriteDataRequestSPCcc(final boolean enabled) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - requestWriteDataRequestSPCcc() enable=" + enabled);
		final Handler handler = mCurrentHandler;
		
		final int what = enabled ? MSG_FINISH_WRITE_DRSP_CCC_ENABLE : MSG_FINISH_WRITE_DRSP_CCC_DISABLE;
		mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(what);
		mWatchFeaturesService.writeEnabledCasioDataRequestSPNotification(enabled);
		if (handler.hasMessages(what) == false) {
			handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
		}
	}
	
	private void requestWriteConvoyCcc(final boolean enabled) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - requestWriteConvoyCcc() enable=" + enabled);
		final Handler handler = mCurrentHandler;
		
		final int what = enabled ? MSG_FINISH_WRITE_CONVOY_CCC_ENABLE : MSG_FINISH_WRITE_CONVOY_CCC_DISABLE;
		mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(what);
		mWatchFeaturesService.writeEnabledCasioConvoyNotification(enabled);
		if (handler.hasMessages(what) == false) {
			handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
		}
	}
	
	private void requestWriteDataRequestSP(final byte commands, final byte categories) {
		requestWriteDataRequestSP(commands, categories, 0);
	}
	/**
	 * Maps the command to its confirmation code and queues it. The listener pops codes in FIFO
	 * order, so confirmations must arrive in the order the writes were issued. An unmapped command
	 * becomes an immediate abnormal interrupt without any write.
	 */
	private void requestWriteDataRequestSP(final byte commands, final byte categories, int writeSize) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - requestWriteWFSDataRequestSP() commands=" + commands + ", categories=" + categories + ", length=" + writeSize);
		final Handler handler = mCurrentHandler;
		
		int what = 0;
		if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION) {
			what = MSG_FINISH_WRITE_DRSP_START_TRANSACTION;
		} else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION) {
			what = MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION;
		} else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION) {
			what = MSG_FINISH_WRITE_DRSP_END_TRANSACTION;
		} else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR) {
			what = MSG_FINISH_WRITE_DRSP_RESTART_SECTOR;
		} else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END) {
			what = MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END;
		} else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_FAIL) {
			what = MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL;
		} else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA) {
			what = MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA;
		} else {
			Log.w(Log.Tag.BLUETOOTH, "unknown commands. commands=" + commands);
			handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
			return;
		}
		mWatchFeatureServiceListener.setOneTimeWriteDataRequestSPCallbackMsg(what);
		mWatchFeaturesService.writeCasioDataRequestSP(commands, categories, writeSize);
		if (handler.hasMessages(what) == false) {
			handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
		}
	}
	
	/**
	 * Same pattern for Convoy writes, keyed by the kind of record. Kinds other than the four
	 * writable ones are rejected before writing.
	 */
	private void requestWriteConvoy(final ConvoyData data) {
		Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - requestWriteConvoy() data=" + CasioLibUtil.toHaxString(data.getData()));
		final Handler handler = mCurrentHandler;
		
		int what = 0;
		if (data.getKindOfData() == ConvoyData.KIND_OF_DATA_AIR_DATA_INFORMATION) {
			what = MSG_FINISH_WRITE_CONVOY_AIR_DATA_INFORMATION;
		} else if (data.getKindOfData() == ConvoyData.KIND_OF_DATA_FAIL_REASON) {
			what = MSG_FINISH_WRITE_CONVOY_FAIL_REASON;
		} else if (data.getKindOfData() == ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER) {
			what = MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER;
		} else if (data.getKindOfData() == ConvoyData.KIND_OF_DATA_AIR_DATA) {
			what = MSG_FINISH_WRITE_CONVOY_AIR_DATA;
		} else {
			Log.w(Log.Tag.BLUETOOTH, "unknown kindOfData. kindOfData=" + data.getKindOfData());
			handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
			return;
		}
		mWatchFeatureServiceListener.setOneTimeWriteConvoyCallbackMsg(what);
		mWatchFeaturesService.writeCasioConvoy(data.getData());
		if (handler.hasMessages(what) == false) {
			handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
		}
	}
	
	/**
	 * MSG_FINISH_WRITE_TD is always posted by onWriteTideData, so no expected code needs
	 * registering.
	 */
	private void requestWriteTideData(final byte command, final byte[] writeData) {
		final Handler handler = mCurrentHandler;
		
		mWatchFeaturesService.writeCasioTideData(command, writeData);
		if (handler.hasMessages(MSG_FINISH_WRITE_TD) == false) {
			handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
		}
	}
	
	/**
	 * Bridges features-service callbacks to mCurrentHandler. The expected-confirmation codes live
	 * here: one slot for descriptor writes and FIFO lists for DataRequestSP and Convoy writes, all
	 * guarded by mCallbackMsgLock.
	 */
	private class WatchFeatureServiceListener extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {
		/**
		 * -1 accepts every category; any other value turns notifications for other categories into
		 * abnormal interrupts.
		 */
		private volatile byte mTargetDataRequestSPCategories = -1;
		
		/**
		 * MSG_INTERRUPT_ABNORMAL here means no descriptor write is expected.
		 */
		private volatile int mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;
		private final List<Integer> mOneTimeWriteDataRequestSPCallbackMsgList = new ArrayList<Integer>();
		private final List<Integer> mOneTimeWriteConvoyCallbackMsgMsgList = new ArrayList<Integer>();
		private final Object mCallbackMsgLock = new Object();
		
		public void setTargetDataRequestSPCategories(final byte dataRequestSPCategories) {
			mTargetDataRequestSPCategories = dataRequestSPCategories;
		}
		
		public void setOneTimeWriteCccCallbackMsg(final int callbackMsg) {
			synchronized (mCallbackMsgLock) {
				mOneTimeWriteCccCallbackMsg = callbackMsg;
			}
		}
		/**
		 * Read-and-clear, so each expected code is used at most once.
		 */
		public int getOneTimeWriteCccCallbackMsg() {
			synchronized (mCallbackMsgLock) {
				final int callbackMsg = mOneTimeWriteCccCallbackMsg;
				mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;
				return callbackMsg;
			}
		}
		
		@Override
		public void onWriteDataRequestSPCcc(final int result) {
			final int callbackMsg = getOneTimeWriteCccCallbackMsg();
			Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - onWriteDataRequestSPCcc state=" + result + ", msg=" + callbackMsg);
			// A descriptor-write callback with nothing expected is dropped rather than treated as
			// an error.
			if (callbackMsg == MSG_INTERRUPT_ABNORMAL) {
				return;
			}
			callHandler(result, callbackMsg);
		}
		
		public void setOneTimeWriteDataRequestSPCallbackMsg(final int callbackMsg) {
			synchronized (mCallbackMsgLock) {
				mOneTimeWriteDataRequestSPCallbackMsgList.add(callbackMsg);
			}
		}
		/**
		 * An unexpected confirmation yields MSG_INTERRUPT_ABNORMAL, which callHandler posts as an
		 * error.
		 */
		public int getOneTimeWriteDataRequestSPCallbackMsg() {
			synchronized (mCallbackMsgLock) {
				if (mOneTimeWriteDataRequestSPCallbackMsgList.isEmpty() == false) {
					return mOneTimeWriteDataRequestSPCallbackMsgList.remove(0);
				}
				return MSG_INTERRUPT_ABNORMAL;
			}
		}
		
		@Override
		public void onWriteDataRequestSP(final int result) {
			final int callbackMsg = getOneTimeWriteDataRequestSPCallbackMsg();
			Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - onWriteDataRequestSP state=" + result + ", msg=" + callbackMsg);
			// A write of the abort command is always treated as successful.
			callHandler((callbackMsg == MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION) ? 0 : result, callbackMsg);
		}
		
		/**
		 * The two trailing arguments are ignored. Unknown commands and foreign categories both end
		 * as MSG_INTERRUPT_ABNORMAL, posted with the data attached.
		 */
		@Override
		public void onChangedDataRequestSP(final byte commands, final byte categories, int dummy1, int dummy2) {
			Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - onChangedDataRequestSP commands=" + commands + ", categories=" + categories
					+ ", target-categories=" + mTargetDataRequestSPCategories);
			final DataRequestSPData data = new DataRequestSPData(commands, categories);
			int what = MSG_INTERRUPT_ABNORMAL;
			if ((mTargetDataRequestSPCategories < 0) || (data.getCategories() == mTargetDataRequestSPCategories)) {
				final byte eventCommands = data.getCommands();
				if (eventCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION) {
					what = MSG_CHANGED_DRSP_START_TRANSACTION;
				} else if (eventCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_TRANSACTION) {
					what = MSG_CHANGED_DRSP_RESTART_TRANSACTION;
				} else if (eventCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA) {
					what = MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA;
				} else if (eventCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION) {
					what = MSG_CHANGED_DRSP_END_TRANSACTION;
				} else if (eventCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_REQUEST_FOR_SAME_DATA) {
					what = MSG_CHANGED_DRSP_REQUEST_FOR_SAME_DATA;
				} else if (eventCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR) {
					what = MSG_CHANGED_DRSP_RESTART_SECTOR;
				} else if (eventCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END) {
					what = MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END;
				}
			}
			
			callHandler(0, what, data);
		}
		
		@Override
		public void onWriteConvoyCcc(final int result) {
			final int callbackMsg = getOneTimeWriteCccCallbackMsg();
			Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - onWriteConvoyCcc state=" + result + ", msg=" + callbackMsg);
			if (callbackMsg == MSG_INTERRUPT_ABNORMAL) {
				return;
			}
			callHandler(result, callbackMsg);
		}
		
		/**
		 * Unknown record kinds are posted as MSG_INTERRUPT_ABNORMAL.
		 */
		@Override
		public void onChangedConvoy(final byte[] value) {
			Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - onChangedConvoy value=" + CasioLibUtil.toHaxString(value));
			
			final ConvoyData data = new ConvoyData(value);
			int msg = MSG_INTERRUPT_ABNORMAL;
			switch (data.getKindOfData()) {
			case ConvoyData.KIND_OF_DATA_START_STATE:		msg = MSG_CHANGED_CONVOY_START_STATE;				break;
			case ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER:		msg = MSG_CHANGED_CONVOY_CURRENT_PARAMETER;			break;
			case ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER_2:		msg = MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2;		break;
			case ConvoyData.KIND_OF_DATA_FAIL_REASON:		msg = MSG_CHANGED_CONVOY_FAIL_REASON;				break;
			case ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER:		msg = MSG_CHANGED_CONVOY_CONNECTION_PARAMETER;		break;
			default:														break;
			}
			
			callHandler(0, msg, data);
		}
		
		public void setOneTimeWriteConvoyCallbackMsg(final int callbackMsg) {
			synchronized (mCallbackMsgLock) {
				mOneTimeWriteConvoyCallbackMsgMsgList.add(callbackMsg);
			}
		}
		public int getOneTimeWriteConvoyCallbackMsg() {
			synchronized (mCallbackMsgLock) {
				if (mOneTimeWriteConvoyCallbackMsgMsgList.isEmpty() == false) {
					return mOneTimeWriteConvoyCallbackMsgMsgList.remove(0);
				}
				return MSG_INTERRUPT_ABNORMAL;
			}
		}
		
		@Override
		public void onWriteConvoy(final int result) {
			final int callbackMsg = getOneTimeWriteConvoyCallbackMsg();
			Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - onWriteConvoy state=" + result + ", msg=" + callbackMsg);
			callHandler(result, callbackMsg);
		}
		
		/**
		 * A nonzero result becomes an abnormal interrupt in callHandler; the value is attached
		 * only on success.
		 */
		@Override
		public void onReadWatchCondition(final int result, final byte[] watchConditionValue) {
			Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - onReadWatchCondition state=" + result + ", value=" + CasioLibUtil.toHaxString(watchConditionValue));
			callHandler(result, MSG_FINISH_READ_WATCH_CONDITION, watchConditionValue);
		}
		
		/**
		 * The unit argument is only logged.
		 */
		@Override
		public void onWriteTideData(int state, byte unit) {
			Log.d(Log.Tag.BLUETOOTH, "WatchDataWriter - onWriteTideData state=" + state + ", unit=" + unit);
			callHandler(state, MSG_FINISH_WRITE_TD);
		}
		
		private void callHandler(final int state, final int msg) {
			callHandler(state, msg, null);
		}
		/**
		 * Every callback first removes all pending MSG_INTERRUPT_ABNORMAL messages, which cancels
		 * the 10 s timeout armed by the request helper, and then posts its own message. A nonzero
		 * state replaces that message with MSG_INTERRUPT_ABNORMAL. With no current handler the
		 * callback is dropped.
		 */
		private void callHandler(final int state, final int msg, final Object object) {
			if (msg == MSG_INTERRUPT_ABNORMAL) {
				Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter - callHandler interrupt abnormal.");
			}
			
			final Handler handler = mCurrentHandler;
			if (handler != null) {
				handler.removeMessages(MSG_INTERRUPT_ABNORMAL);
				if (state == 0) {
					if (object == null) {
						handler.sendEmptyMessage(msg);
					} else {
						handler.sendMessage(handler.obtainMessage(msg, object));
					}
				} else {
					Log.w(Log.Tag.BLUETOOTH, "WatchDataWriter is failed. what=" + msg);
					handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
				}
			}
		}
	}
	
	/**
	 * Command and category pair from a DataRequestSP notification, passed as Message.obj so that
	 * the handlers can check the category.
	 */
	private static class DataRequestSPData {
		private final byte mCommands;
		private final byte mCategories;
		
		public DataRequestSPData(final byte commands, final byte categories) {
			mCommands = commands;
			mCategories = categories;
		}
		public byte getCommands() {
			return mCommands;
		}
		public byte getCategories() {
			return mCategories;
		}
	}
	
	/**
	 * START once the transfer is under way, END once all data is confirmed or the last entry has
	 * ended, FAIL after a fail-reason record. It picks the connection-parameter record and decides
	 * whether a connection-parameter confirmation leads to ABORT_TRANSACTION.
	 */
	private enum WriteConnectionParameterState {
		START,
		END,
		FAIL,
	}
}
