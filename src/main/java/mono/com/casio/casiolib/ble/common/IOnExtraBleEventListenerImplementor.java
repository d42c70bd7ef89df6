/*
 * Forwards eight extra BLE event callbacks of a Java listener interface to a managed
 * implementation in the Mono runtime. The static block registers the native binding table before
 * any instance exists. The constructor activates the managed peer, and each public callback hands
 * its arguments unchanged to the matching private native method. refList holds Java objects that
 * the managed side asks to keep alive until monodroidClearReferences empties it.
 */
package mono.com.casio.casiolib.ble.common;

public class IOnExtraBleEventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.common.IOnExtraBleEventListener
{

	public static final String __md_methods;
	static {
		// One newline-terminated entry per callback gives the native name, JNI signature, handler
		// getter and the managed invoker type with its assembly. For example,
		// (Landroid/bluetooth/BluetoothDevice;Z)V takes a BluetoothDevice and a boolean and
		// returns void, and Z maps to boolean.
		__md_methods = 
			"n_onAppTimeZoneChanged:(Lcom/dradania/casiolib/ble/common/IOnExtraBleEventListener$ChangeTimeZoneType;Lcom/dradania/casiolib/airdata/dstinfo/CityInfo;)V:GetOnAppTimeZoneChanged_Lcom_dradania_casiolib_ble_common_IOnExtraBleEventListener_ChangeTimeZoneType_Lcom_dradania_casiolib_airdata_dstinfo_CityInfo_Handler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onFixedKindsOfConnection:(Landroid/bluetooth/BluetoothDevice;Ljava/util/Calendar;IZ)V:GetOnFixedKindsOfConnection_Landroid_bluetooth_BluetoothDevice_Ljava_util_Calendar_IZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onGtsUpdated:(Z)V:GetOnGtsUpdated_ZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onLiveCheckRequest:()V:GetOnLiveCheckRequestHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onNotificationChanged:()V:GetOnNotificationChangedHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onScheduleTimerScheduleUpdated:(Landroid/bluetooth/BluetoothDevice;Z)V:GetOnScheduleTimerScheduleUpdated_Landroid_bluetooth_BluetoothDevice_ZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onSetLiveCheckResult:(Z)V:GetOnSetLiveCheckResult_ZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onUpdateTimeConnectionLogHistory:(Landroid/bluetooth/BluetoothDevice;Ljava/util/List;IZ)V:GetOnUpdateTimeConnectionLogHistory_Landroid_bluetooth_BluetoothDevice_Ljava_util_List_IZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"";
		// Running in the static initializer binds the native methods before any callback on an
		// instance can reach them.
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerImplementor, BindingLibrary.Droid", IOnExtraBleEventListenerImplementor.class, __md_methods);
	}


	public IOnExtraBleEventListenerImplementor ()
	{
		super ();
		// An instance of a subclass skips this activation call, so the peer is activated here only
		// when exactly this class is constructed.
		if (getClass () == IOnExtraBleEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onAppTimeZoneChanged (com.dradania.casiolib.ble.common.IOnExtraBleEventListener.ChangeTimeZoneType changeType, com.dradania.casiolib.airdata.dstinfo.CityInfo cityInfo)
	{
		n_onAppTimeZoneChanged (changeType, cityInfo);
	}

	private native void n_onAppTimeZoneChanged (com.dradania.casiolib.ble.common.IOnExtraBleEventListener.ChangeTimeZoneType changeType, com.dradania.casiolib.airdata.dstinfo.CityInfo cityInfo);


	/**
	 * The int mask and success flag pass through as given, with no check or conversion on the Java
	 * side.
	 */
	public void onFixedKindsOfConnection (android.bluetooth.BluetoothDevice device, java.util.Calendar lastUpdateTime, int receivingDataMask, boolean isSucceed)
	{
		n_onFixedKindsOfConnection (device, lastUpdateTime, receivingDataMask, isSucceed);
	}

	private native void n_onFixedKindsOfConnection (android.bluetooth.BluetoothDevice device, java.util.Calendar lastUpdateTime, int receivingDataMask, boolean isSucceed);


	public void onGtsUpdated (boolean isSucceed)
	{
		n_onGtsUpdated (isSucceed);
	}

	private native void n_onGtsUpdated (boolean isSucceed);


	/**
	 * Takes no arguments, so the native call carries only the event itself; its signature entry is
	 * ()V.
	 */
	public void onLiveCheckRequest ()
	{
		n_onLiveCheckRequest ();
	}

	private native void n_onLiveCheckRequest ();


	public void onNotificationChanged ()
	{
		n_onNotificationChanged ();
	}

	private native void n_onNotificationChanged ();


	public void onScheduleTimerScheduleUpdated (android.bluetooth.BluetoothDevice device, boolean isSucceed)
	{
		n_onScheduleTimerScheduleUpdated (device, isSucceed);
	}

	private native void n_onScheduleTimerScheduleUpdated (android.bluetooth.BluetoothDevice device, boolean isSucceed);


	public void onSetLiveCheckResult (boolean isSucceed)
	{
		n_onSetLiveCheckResult (isSucceed);
	}

	private native void n_onSetLiveCheckResult (boolean isSucceed);


	/**
	 * historyList is a raw List, so its element type is not checked on the Java side before it is
	 * forwarded.
	 */
	public void onUpdateTimeConnectionLogHistory (android.bluetooth.BluetoothDevice device, java.util.List historyList, int number, boolean isSucceed)
	{
		n_onUpdateTimeConnectionLogHistory (device, historyList, number, isSucceed);
	}

	private native void n_onUpdateTimeConnectionLogHistory (android.bluetooth.BluetoothDevice device, java.util.List historyList, int number, boolean isSucceed);

	private java.util.ArrayList refList;
	/**
	 * Creates refList on first use. A null obj is stored as is, since ArrayList accepts nulls, and
	 * the same object added twice is stored twice.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Does nothing if no reference was ever added; otherwise it empties the list so the held
	 * objects are no longer kept reachable by this peer.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
