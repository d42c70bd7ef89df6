package com.dradania.casiolib.ble.common;

import android.bluetooth.BluetoothDevice;

import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;

/**
 * interface for being notified when connection state is changed
 */
public interface IOnConnectionStateChangeListener {
	
	/**
	 * arguments of {@link #onConnectionStateChange(IOnConnectionStateChangeListener.ConnectionStateChangeArgs)}.
	 * <p>
	 * members are follows:
	 * <ul>
	 *  <li>mDevice : BluetoothDevice</li>
	 *  <li>mStatus : int(see BleConstants#STATUS_OK, BleConstants#STATUS_NOT_OK)</li>
	 *  <li>mConnectionState : ConnectWatchClient.ConnectionState</li>
	 *  <li>mWfsBlefKindsOfConnection : int</li>
	 *  <li>mIsNewConnect : boolean</li>
	 *  <li>mIsDisconnectedForUpdateWatchSoft : boolean</li>
	 *  <li>mConnectedMessage : String</li>
	 *  <li>mWaitForConnection : boolean</li>
	 * </ul>
	 * </p>
	 */
	class ConnectionStateChangeArgs {
		public BluetoothDevice mDevice = null;
		/**
		 * Defaults to failure, so a sender that never sets the status reports STATUS_NOT_OK.
		 */
		public int mStatus = BleConstants.STATUS_NOT_OK;
		public ConnectWatchClient.ConnectionState mConnectionState = null;
		/**
		 * -1 means the kind of connection has not been set.
		 */
		public int mWfsBlefKindsOfConnection = RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN;
		public boolean mIsNewConnect = false;
		public boolean mIsDisconnectedForUpdateWatchSoft = false;
		public String mConnectedMessage = null;
		public boolean mWaitForConnection = false;
	}

	/**
	 * called when connection state is changed
	 *
	 */
	void onConnectionStateChange(ConnectionStateChangeArgs arg);

	/**
	 * Called when the advertising state of the given watch changes.
	 */
	void onChangedAdvertiseState(WatchInfo watchInfo);

	/**
	 * Called when the Bluetooth state changes, with that state as status.
	 */
	void onBluetoothStateChange(int status);
}
