/*
 * Wraps one BluetoothGatt so that characteristic reads and writes, descriptor writes and remote
 * RSSI reads run one at a time. Each request is queued on a single-thread queuing executor. Its
 * task closes a shared ConditionVariable, records the pending type and target in volatile fields,
 * and hands the real BluetoothGatt call to a second single-thread executor. It then blocks until a
 * matching on... method opens the variable, the API call returns false, or a timeout passes. The
 * owner's GATT callback must forward results to the on... methods; otherwise each queued operation
 * waits out its full timeout. The remaining methods pass straight through to BluetoothGatt.
 */
package com.dradania.casiolib.ble.client;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.ConditionVariable;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * <p>オリジナルの BluetoothGatt をラップするクラス。<br>
 * </p>
 * いくつかのGATT操作を同期化して１スレッドに集約する機能を備える。
 */
public final class BluetoothGattWrapper {

	/**
	 * 同期化待機処理のタイムアウト値（ミリ秒）
	 */
	private static final long WAITING_TIMEOUT = 10000L;

	/**
	 * 同期化待機処理のタイムアウト値（ミリ秒）<br>
	 * (WRITE_APP_CONTROL の待機用)
	 */
	private static final long WAITING_TIMEOUT_APP_CONTROL = 20000L;

	/**
	 * 同期化のタイプを表す列挙型
	 */
	public static enum WaitingType {
		/**
		 * Characteristicのリードに対する待機
		 */
		READ_CHARACTERISTIC,
		/**
		 * Characteristicのライトに対する待機
		 */
		WRITE_CHARACTERISTIC,
		/**
		 * Descriptorのライトに対する待機
		 */
		WRITE_DESCRIPTOR,
		/**
		 * RemoteRssi取得に対する待機
		 */
		READ_REMOTE_RSSI,
		/**
		 * アプリ設定変更に対する待機
		 */
		WRITE_APP_CONTROL,
	}

	/**
	 * GATT操作の同期化を行うためのタスクを実行するExecutor
	 */
	private final ExecutorService mQueuingExecutor;

	/**
	 * BluetoothGatt API を呼び出すタスクを実行するExecutor
	 */
	private final ExecutorService mCallBluetoothApiExecutor;

	/**
	 * オリジナルのBluetoothGattオブジェクト
	 */
	private final BluetoothGatt mBluetoothGatt;

	/**
	 * Pending operation, written by the queuing thread and read by the on... methods on whichever
	 * thread calls them; volatile makes the latest write visible there. Each task resets it to
	 * null once its wait ends.
	 */
	private volatile WaitingType mWaitingType = null;
	/**
	 * Target of a pending characteristic read or write; onCharacteristicRead and
	 * onCharacteristicWrite compare its service and characteristic UUIDs with the callback's.
	 */
	private volatile BluetoothGattCharacteristic mWaitingCharacteristic = null;
	private volatile BluetoothGattDescriptor mWaitingDescriptor = null;
	/**
	 * Starts open, so nothing blocks before the first task. Each queued task closes it before
	 * issuing its call, and open() from a matching callback, a failed call or close() lets block()
	 * return.
	 */
	private final ConditionVariable mConditionVariable = new ConditionVariable(true);

	/**
	 * Both executors are created here with one thread each and stay alive until close().
	 */
	private BluetoothGattWrapper(final BluetoothGatt bluetoothGatt) {
		mBluetoothGatt = bluetoothGatt;
		// SingleThreadのExecutorを生成
		mQueuingExecutor = Executors.newSingleThreadExecutor();
		// This second thread runs the BluetoothGatt call itself while the queuing thread only
		// waits; the single queuing thread is what keeps waits strictly one after another.
		mCallBluetoothApiExecutor = Executors.newSingleThreadExecutor();
	}

	/**
	 * インスタンスを生成する。<br>
	 * 引数にnullが指定された場合はnullを返す。
	 *
	 * @param bluetoothGatt コンストラクタのパラメーター
	 * @return 新しいインスタンス。指定のBluetoothGattオブジェクトがnullの場合はnull
	 */
	public static BluetoothGattWrapper newInstance(final BluetoothGatt bluetoothGatt) {
		// Null input yields null rather than an exception, so callers must check the result.
		return bluetoothGatt == null ? null : new BluetoothGattWrapper(bluetoothGatt);
	}

	/**
	 * 保有するBluetoothGattのオリジナルメソッドclose()を呼び出す。<br>
	 * さらにBluetoothGattWrapperオブジェクトを破棄するに際し、同期化用に実装した終了処理を実行する。<br>
	 */
	public void close() {
		mBluetoothGatt.close();
		// Executor を停止させる前に必ず block の解除実行
		mConditionVariable.open();
		// The variable is opened before shutdown so a task parked in block() returns at once
		// instead of sitting until its timeout. shutdownNow then drops queued tasks, and later
		// requests see isShutdown() and return after logging.
		mQueuingExecutor.shutdownNow();
		mCallBluetoothApiExecutor.shutdownNow();
	}

	/**
	 * 保有するBluetoothGattのオリジナルメソッドconnect()を呼び出す。
	 *
	 * @return connectメソッドの返値
	 */
	public boolean connect() {
		return mBluetoothGatt.connect();
	}

	/**
	 * 保有するBluetoothGattのオリジナルメソッドdisconnect()を呼び出す。
	 */
	public void disconnect() {
		mBluetoothGatt.disconnect();
	}

	/**
	 * 保有するBluetoothGattのオリジナルメソッドgetDevice()を呼び出す。
	 *
	 * @return getDeviceメソッドの返値
	 */
	public BluetoothDevice getDevice() {
		return mBluetoothGatt.getDevice();
	}

	/**
	 * 保有するBluetoothGattのオリジナルメソッドgetService()を呼び出す。
	 *
	 * @param uuid オリジナルメソッドのパラメーター
	 * @return オリジナルメソッドの戻り値
	 */
	public BluetoothGattService getService(UUID uuid) {
		return mBluetoothGatt.getService(uuid);
	}

	/**
	 * 保有するBluetoothGattのオリジナルメソッドdiscoverServices()を呼び出す。
	 *
	 * @return discoverServicesメソッドの返値
	 */
	public boolean discoverServices() {
		return mBluetoothGatt.discoverServices();
	}

	/**
	 * <p>保有するBluetoothGattのメソッドrefresh()をJavaのリフレクションを利用して呼び出す。<br>
	 * メソッドの呼び出しに失敗した場合は警告ログを出力する。
	 */
	public void refresh() {
		Log.d(Log.Tag.BLUETOOTH, "call refresh() API.");
		try {
			// Looked up by reflection because refresh is not part of the public BluetoothGatt API.
			// Any failure, whether the method is absent or invoke throws, only logs a warning.
			final Method localMethod = BluetoothGatt.class.getMethod("refresh");
			localMethod.invoke(mBluetoothGatt);
		} catch (final Exception e) {
			Log.w(Log.Tag.BLUETOOTH, "not found BluetoothGatt#refresh() method.");
		}
	}

	/**
	 * 保有するBluetoothGattのオリジナルメソッドrequestConnectionPriority()を呼び出す。
	 *
	 * @param connectionPriority オリジナルメソッドのパラメーター
	 * @return requestConnectionPriorityメソッドの返値
	 */
	@SuppressLint("NewApi")
	public boolean requestConnectionPriority(final int connectionPriority) {
		Log.d(Log.Tag.BLUETOOTH, "call requestConnectionPriority() API.");
		return mBluetoothGatt.requestConnectionPriority(connectionPriority);
	}

	/**
	 * Characteristicの値をBluetoothGatt#readCharacteristic()でリードする。<br>
	 * <pre>
	 * 処理内容&nbsp;&nbsp;{
	 *     1. 引数で指定されたcharacteristicを保存する
	 *     2. オリジナルreadCharacteristic()を呼び出すタスクを生成する
	 *     3. executorにキュー投入する
	 *     4. executor内で引数characteristicに対してreadCharacteristic()を実行する
	 *     5. ConditionVariable#block() で同期処理として最大10秒間待機する
	 *         5-1. 同期状態の変数は<b>「リードを行うcharacteristicのserviceUUID」＋「同characteristicUUID」を保有</b>する
	 *         5-2. CallBackが来ない場合があるため10秒で待機を打ち切る
	 *     6. ConditionVariable#open() はonCharacteristicRead()の実行から呼ばれる
	 *     7. onCharacteristicRead時には待機状態の変数の<b>serviceUUIDとcharacteristicUUIDの双方とreadCharacteristicしたものとの一致を判定</b>する
	 * }
	 * </pre>
	 *
	 * @param characteristic
	 * @see BluetoothGattCharacteristic#getUuid()
	 */
	public void readCharacteristic(final BluetoothGattCharacteristic characteristic) {
		// Returns at once; the read happens later on the queuing thread, and the value reaches the
		// app through its GATT callback, not through this method.
		try {
			// shutdown中はサブミットしない
			if (mQueuingExecutor.isShutdown()) {
				// The isShutdown check avoids submitting after close(). A race with close() can
				// still make execute throw RejectedExecutionException, which is caught and logged
				// below.
				Log.d(Log.Tag.BLUETOOTH, "readCharacteristic() executor is shutdown. characteristic=" + characteristic.getUuid());
				return;
			}
			mQueuingExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// 待機フラグをたてる
					mConditionVariable.close();
					// close() comes before the API call so that an open() from a fast callback or
					// a failed call is kept. This holds even if the open() lands before block() is
					// reached, in which case block() returns at once.
					mWaitingType = WaitingType.READ_CHARACTERISTIC;
					mWaitingCharacteristic = characteristic;

					// shutdown中はサブミットしない
					if (mCallBluetoothApiExecutor.isShutdown()) {
						Log.d(Log.Tag.BLUETOOTH, "readCharacteristic() executor is shutdown. characteristic=" + characteristic.getUuid());
						return;
					}
					// オリジナルのBluetoothGatt APIを実行
					mCallBluetoothApiExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// A false return means no callback will follow, so opening here ends
							// the wait now instead of after 10 s.
							if (!mBluetoothGatt.readCharacteristic(characteristic)) {
								Log.w(Log.Tag.BLUETOOTH, "failed to readCharacteristic. UUID=" + characteristic.getUuid());
								// 失敗した場合、同期状態フラグを解除する
								mConditionVariable.open();
							}
						}
					});
					// ConditionVariableを待機
					if (!mConditionVariable.block(WAITING_TIMEOUT)) {
						// block() returns false when 10000 ms pass without open(). The task then
						// continues, so the next queued operation starts even if the device never
						// answered.
						Log.w(Log.Tag.BLUETOOTH, "timeout readCharacteristic. UUID=" + characteristic.getUuid());
					}
					// Clearing the type means a callback that arrives after this wait ended
					// matches nothing and is ignored.
					mWaitingType = null;
				}
			});
		} catch (RejectedExecutionException e) {
			Log.w(Log.Tag.BLUETOOTH, "catch:", e);
		}
	}

	/**
	 * writeCharacteristic(characteristic, WaitingType.WRITE_CHARACTERISTIC)を実行する。
	 *
	 * @param characteristic オリジナルメソッドのパラメーター
	 * @see #writeCharacteristic(BluetoothGattCharacteristic, WaitingType)
	 * @see BluetoothGattWrapper.WaitingType
	 * @see BluetoothGatt#writeCharacteristic(BluetoothGattCharacteristic)
	 */
	public void writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
		writeCharacteristic(characteristic, WaitingType.WRITE_CHARACTERISTIC);
	}

	/**
	 * オリジナルのwriteCharacteristic() APIを呼び出すタスクをExecutorにキュー投入する。<br>
	 * WRITE_APP_CONTROLの場合は待機時間を20秒、それ以外は10秒とする。
	 *
	 * @param characteristic オリジナルメソッドのパラメーター
	 * @param waitingType    待機の種別
	 * @see BluetoothGattWrapper.WaitingType
	 * @see BluetoothGatt#writeCharacteristic(BluetoothGattCharacteristic)
	 */
	public void writeCharacteristic(final BluetoothGattCharacteristic characteristic, final WaitingType waitingType) {
		// 値を書き込んだ時点で値がずれないようコピーを取る
		final byte[] originalValue = characteristic.getValue();
		// The snapshot is taken on the caller's thread, and the API task sets it back on the
		// characteristic just before writing. Example: {1,2} is copied, then the caller sets {9};
		// the task still writes {1,2}. A null value throws NullPointerException here, before
		// anything is queued.
		final byte[] value = Arrays.copyOf(originalValue, originalValue.length);
		try {
			// shutdown中はサブミットしない
			if (mQueuingExecutor.isShutdown()) {
				Log.d(Log.Tag.BLUETOOTH, "writeCharacteristic() executor is shutdown. characteristic=" + characteristic.getUuid());
				return;
			}
			mQueuingExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// 待機フラグをたてる
					mConditionVariable.close();
					// The caller's type is stored as given. A WRITE_APP_CONTROL write is therefore
					// not released by onCharacteristicWrite, which checks only
					// WRITE_CHARACTERISTIC; it needs openWaitingOfType(WRITE_APP_CONTROL) or its
					// timeout.
					mWaitingType = waitingType;
					mWaitingCharacteristic = characteristic;
					// shutdown中はサブミットしない
					if (mCallBluetoothApiExecutor.isShutdown()) {
						Log.d(Log.Tag.BLUETOOTH, "writeCharacteristic() executor is shutdown. characteristic=" + characteristic.getUuid());
						return;
					}
					// オリジナルのBluetoothGatt APIを実行
					mCallBluetoothApiExecutor.execute(new Runnable() {
						@Override
						public void run() {
							characteristic.setValue(value);
							Log.d(Log.Tag.BLUETOOTH, "writeCharacteristic. value=" + CasioLibUtil.toHaxString(value));
							if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
								Log.w(Log.Tag.BLUETOOTH, "failed to writeCharacteristic. UUID=" + characteristic.getUuid());
								// 失敗した場合、同期状態フラグを解除する
								mConditionVariable.open();
							}
						}
					});
					// ConditionVariableを待機
					long timeoutMills = WAITING_TIMEOUT;
					// WRITE_APP_CONTROL waits up to 20000 ms and every other type 10000 ms. For
					// example, a WRITE_CHARACTERISTIC write whose callback never arrives holds the
					// queue for 10 s.
					if (waitingType == WaitingType.WRITE_APP_CONTROL) {
						timeoutMills = WAITING_TIMEOUT_APP_CONTROL;
					}
					if (!mConditionVariable.block(timeoutMills)) {
						Log.w(Log.Tag.BLUETOOTH, "timeout writeCharacteristic. UUID=" + characteristic.getUuid());
					}

					mWaitingType = null;
				}
			});
		} catch (RejectedExecutionException e) {
			Log.w(Log.Tag.BLUETOOTH, "catch:", e);
		}
	}

	/**
	 * Descriptorの値をBluetoothGatt#writeDescriptor()でライトする。<br>
	 * <pre>
	 * 処理内容&nbsp;&nbsp;{
	 *     1. 引数で指定されたdescriptorを保存する
	 *     2. オリジナルwriteDescriptor()を呼び出すタスクを生成する
	 *     3. executorにキュー投入する
	 *     4. executor内で引数descriptorに対してwriteDescriptor()を実行する
	 *         4-1. CCCDの場合は書き込む値に応じてsetCharacteristicNotification()を実行する
	 *     5. ConditionVariable#block() で同期処理として最大10秒間待機する
	 *         5-1. 同期状態の変数は<b>「ライトを行うdescriptor」を保有</b>する
	 *         5-2. CallBackが来ない場合があるため10秒で待機を打ち切る
	 *     6. ConditionVariable#open() はonDescriptorWrite()の実行から呼ばれる
	 *     7. onDescriptorWrite時には待機状態の変数の<b>serviceUUID、characteristicUUID、descriptorUUIDがwriteDescriptorしたものと一致するかを判定</b>する
	 * }
	 * </pre>
	 *
	 * @param descriptor
	 * @see BluetoothGattDescriptor#getUuid()
	 */
	public void writeDescriptor(final BluetoothGattDescriptor descriptor) {
		// 値を書き込んだ時点で値がずれないようコピーを取る
		final byte[] originalValue = descriptor.getValue();
		// Same snapshot rule as writeCharacteristic: later changes to the descriptor's value by
		// the caller do not affect what this request writes, and a null value throws before
		// queuing.
		final byte[] value = Arrays.copyOf(originalValue, originalValue.length);
		try {
			// shutdown中はサブミットしない
			if (mQueuingExecutor.isShutdown()) {
				Log.d(Log.Tag.BLUETOOTH, "writeDescriptor() executor is shutdown. descriptor=" + descriptor.getUuid());
				return;
			}
			mQueuingExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// 待機フラグをたてる
					mConditionVariable.close();
					// Only the descriptor is recorded; onDescriptorWrite derives its
					// characteristic and service from it.
					mWaitingType = WaitingType.WRITE_DESCRIPTOR;
					mWaitingDescriptor = descriptor;

					// shutdown中はサブミットしない
					if (mCallBluetoothApiExecutor.isShutdown()) {
						Log.d(Log.Tag.BLUETOOTH, "writeDescriptor() executor is shutdown. descriptor=" + descriptor.getUuid());
						return;
					}
					// オリジナルのBluetoothGatt APIを実行
					mCallBluetoothApiExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// CCCDの場合はNotificationの設定を変更する
							if (BleConstants.GattUuid.CCC.getUuid().equals(descriptor.getUuid())) {
								// Any value other than DISABLE_NOTIFICATION_VALUE counts as
								// enabling: an enable-notification or enable-indication value
								// gives true, and the disable value gives false. Local
								// notification state is set before the descriptor write, and its
								// result is only logged, so a false result does not stop the
								// write.
								boolean setNoticeFlg = !Arrays.equals(BleConstants.DISABLE_NOTIFICATION_VALUE, value);
								boolean setNoticeResult = mBluetoothGatt.setCharacteristicNotification(descriptor.getCharacteristic(), setNoticeFlg);
								Log.d(Log.Tag.BLUETOOTH, "setCharacteristicNotification. success=" + setNoticeResult + ", enable=" + setNoticeFlg);
							}
							descriptor.setValue(value);
							Log.d(Log.Tag.BLUETOOTH, "writeDescriptor. value=" + CasioLibUtil.toHaxString(value));
							if (!mBluetoothGatt.writeDescriptor(descriptor)) {
								Log.w(Log.Tag.BLUETOOTH, "failed to writeDescriptor. UUID=" + descriptor.getUuid());
								// 失敗した場合、同期状態フラグを解除する
								mConditionVariable.open();
							}
						}
					});
					// ConditionVariableを待機
					if (!mConditionVariable.block(WAITING_TIMEOUT)) {
						Log.w(Log.Tag.BLUETOOTH, "timeout writeDescriptor. UUID=" + descriptor.getUuid());
					}
					mWaitingType = null;
				}
			});
		} catch (RejectedExecutionException e) {
			Log.w(Log.Tag.BLUETOOTH, "catch:", e);
		}
	}

	/**
	 * RemoteRssiの取得をBluetoothGatt#readRemoteRssi()でリードする。<br>
	 * <br>
	 *
	 */
	public void readRemoteRssi() {
		try {
			// shutdown中はサブミットしない
			if (mQueuingExecutor.isShutdown()) {
				Log.d(Log.Tag.BLUETOOTH, "readRemoteRssi() executor is shutdown.");
				return;
			}
			mQueuingExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// 待機フラグをたてる
					mConditionVariable.close();
					// No target is stored for RSSI, so any onReadRemoteRssi call releases this
					// wait.
					mWaitingType = WaitingType.READ_REMOTE_RSSI;

					// shutdown中はサブミットしない
					if (mCallBluetoothApiExecutor.isShutdown()) {
						Log.d(Log.Tag.BLUETOOTH, "readRemoteRssi() executor is shutdown.");
						return;
					}
					// オリジナルのBluetoothGatt APIを実行
					mCallBluetoothApiExecutor.execute(new Runnable() {
						@Override
						public void run() {
							if (!mBluetoothGatt.readRemoteRssi()) {
								Log.w(Log.Tag.BLUETOOTH, "failed to readRemoteRssi.");
								// 失敗した場合、同期状態フラグを解除する
								mConditionVariable.open();
							}
						}
					});
					// ConditionVariableを待機
					if (!mConditionVariable.block(WAITING_TIMEOUT)) {
						Log.w(Log.Tag.BLUETOOTH, "timeout readRemoteRssi.");
					}
					mWaitingType = null;
				}
			});
		} catch (RejectedExecutionException e) {
			Log.w(Log.Tag.BLUETOOTH, "catch:", e);
		}
	}

	/**
	 * <p>BluetoothGatt#readCharacteristic()実行時の同期化を行うためのconditionVariable open()を行う。<br>
	 * 待機中のcharacteristicと一致した場合のみ同期待機を解除する。
	 *
	 * @param characteristic  onCharacteristicRead()で得られたパラメータ
	 * @see #readCharacteristic(BluetoothGattCharacteristic)
	 */
	public void onCharacteristicRead(final BluetoothGattCharacteristic characteristic) {
		// Only a pending READ_CHARACTERISTIC is released; with any other pending type the call
		// does nothing.
		if (mWaitingType == WaitingType.READ_CHARACTERISTIC) {
			// serviceUUID＋characteristicUUIDでPrimaryKey相当を構成
			UUID serviceUuid = mWaitingCharacteristic.getService().getUuid();
			// Matching on service UUID plus characteristic UUID, rather than on one UUID alone,
			// tells apart characteristics that share a UUID in different services. A result for
			// another characteristic leaves the wait in place.
			UUID characteristicUuid = mWaitingCharacteristic.getUuid();
			UUID callbackServiceUuid = characteristic.getService().getUuid();
			UUID callbackCharacteristicUuid = characteristic.getUuid();

			// keyが一致した場合のみwait解除
			if(serviceUuid.equals(callbackServiceUuid) &&
					characteristicUuid.equals(callbackCharacteristicUuid)) {
				mConditionVariable.open();
			}
		}
	}

	/**
	 * <p>BluetoothGatt#writeCharacteristic()実行時の同期化を行うためのconditionVariable open()を行う</p>
	 * 待機種別がWRITE_CHARACTERISTICで、待機中のcharacteristicと一致した場合のみ同期待機を解除する。
	 *
	 * @param characteristic  onCharacteristicWrite()で得られたパラメータ
	 * @see #writeCharacteristic(BluetoothGattCharacteristic)
	 */
	public void onCharacteristicWrite(final BluetoothGattCharacteristic characteristic) {
		// Only WRITE_CHARACTERISTIC is checked here. A matching write callback that arrives while
		// WRITE_APP_CONTROL is pending is ignored by this method.
		if (mWaitingType == WaitingType.WRITE_CHARACTERISTIC) {
			// serviceUUID＋characteristicUUIDでPrimaryKey相当を構成
			UUID serviceUuid = mWaitingCharacteristic.getService().getUuid();
			UUID characteristicUuid = mWaitingCharacteristic.getUuid();
			UUID callbackServiceUuid = characteristic.getService().getUuid();
			UUID callbackCharacteristicUuid = characteristic.getUuid();

			// keyが一致した場合のみwait解除
			if(serviceUuid.equals(callbackServiceUuid) &&
					characteristicUuid.equals(callbackCharacteristicUuid)) {
				mConditionVariable.open();
			}
		}
	}

	/**
	 * <p>BluetoothGatt#writeDescriptor()実行時の同期化を行うためのconditionVariable open()を行う</p>
	 * 待機中のdescriptorと一致した場合のみ同期待機を解除する。
	 *
	 * @param descriptor  onDescriptorWrite()で得られたBluetoothGattDescriptor
	 * @see #writeDescriptor(BluetoothGattDescriptor)
	 */
	public void onDescriptorWrite(final BluetoothGattDescriptor descriptor) {
		if (mWaitingType == WaitingType.WRITE_DESCRIPTOR) {
			// ServiceUUID＋CharacteristicUUID＋DescriptorUUIDでPrimaryKey相当を構成
			UUID serviceUuid = mWaitingDescriptor.getCharacteristic().getService().getUuid();
			// All three UUIDs must match, so the same descriptor UUID, such as a CCCD, under
			// different characteristics or services is not confused.
			UUID characteristicUuid = mWaitingDescriptor.getCharacteristic().getUuid();
			UUID descriptorUuid = mWaitingDescriptor.getUuid();
			UUID callbackServiceUuid = descriptor.getCharacteristic().getService().getUuid();
			UUID callbackCharacteristicUuid = descriptor.getCharacteristic().getUuid();
			UUID callbackDescriptorUuid = descriptor.getUuid();

			// keyが一致した場合のみwait解除
			if(serviceUuid.equals(callbackServiceUuid) &&
					characteristicUuid.equals(callbackCharacteristicUuid) &&
					descriptorUuid.equals(callbackDescriptorUuid)) {
				mConditionVariable.open();
			}
		}
	}

	/**
	 * <p>BluetoothGatt#readRemoteRssi()実行時の同期化を行うためのconditionVariable open()を行う</p>
	 *
	 */
	public void onReadRemoteRssi() {
		// conditionVariableを解除する
		openWaitingOfType(WaitingType.READ_REMOTE_RSSI);
	}

	/**
	 * 指定した種類の待機状態であれば、ConditionVariableをopen()して同期待機を解除する。
	 *
	 * @param waitingType 待機状態の種類
	 */
	public void openWaitingOfType(final WaitingType waitingType) {

		// Releases only if the pending type equals the argument. For example, calling with
		// WRITE_APP_CONTROL while a WRITE_DESCRIPTOR waits has no effect.
		if (mWaitingType == waitingType) {
			mConditionVariable.open();
		}
	}
}
