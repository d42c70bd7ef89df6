/*
 * Gathers the callbacks of four Java listener interfaces into one object whose behaviour lives in
 * managed Mono code. These cover connection and Bluetooth state, location settings, extra BLE
 * events such as time zone, live checks, schedules and connection logs, and the service lifecycle.
 * The static block registers thirteen native bindings in one table, and the constructor activates
 * the managed peer for exact instances. Each public callback passes its arguments unchanged to the
 * matching n_ method, with no checks or state kept in Java. refList is the only Java-side state,
 * holding objects the runtime pins to this peer.
 */
package drasadex;

public class ServiceWrapper
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener,
		com.dradania.casiolib.location.LocationSettings.IOnStateChangeListener,
		com.dradania.casiolib.ble.common.IOnExtraBleEventListener,
		com.dradania.casiolib.ble.client.GattClientService.IServiceLifecycleCallbacks
{
/** @hide */
	public static final String __md_methods;
	static {
		// The table has thirteen entries: three come from the connection listener invoker, one
		// from location settings, eight from the extra BLE event invoker and one from the service
		// lifecycle invoker. Each entry's invoker tells the runtime which interface the method
		// belongs to. Nested types appear with '$' in JNI signatures, as in
		// ConnectionStateChangeArgs, and with '/' in invoker names.
		__md_methods = 
			"n_onBluetoothStateChange:(I)V:GetOnBluetoothStateChange_IHandler:Com.Casio.Casiolib.Ble.Common.IOnConnectionStateChangeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onChangedAdvertiseState:(Lcom/dradania/casiolib/application/WatchInfo;)V:GetOnChangedAdvertiseState_Lcom_dradania_casiolib_application_WatchInfo_Handler:Com.Casio.Casiolib.Ble.Common.IOnConnectionStateChangeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onConnectionStateChange:(Lcom/dradania/casiolib/ble/common/IOnConnectionStateChangeListener$ConnectionStateChangeArgs;)V:GetOnConnectionStateChange_Lcom_dradania_casiolib_ble_common_IOnConnectionStateChangeListener_ConnectionStateChangeArgs_Handler:Com.Casio.Casiolib.Ble.Common.IOnConnectionStateChangeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onSettingsStateChange:(Z)V:GetOnSettingsStateChange_ZHandler:Com.Casio.Casiolib.Location.LocationSettings/IOnStateChangeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onAppTimeZoneChanged:(Lcom/dradania/casiolib/ble/common/IOnExtraBleEventListener$ChangeTimeZoneType;Lcom/dradania/casiolib/airdata/dstinfo/CityInfo;)V:GetOnAppTimeZoneChanged_Lcom_dradania_casiolib_ble_common_IOnExtraBleEventListener_ChangeTimeZoneType_Lcom_dradania_casiolib_airdata_dstinfo_CityInfo_Handler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onFixedKindsOfConnection:(Landroid/bluetooth/BluetoothDevice;Ljava/util/Calendar;IZ)V:GetOnFixedKindsOfConnection_Landroid_bluetooth_BluetoothDevice_Ljava_util_Calendar_IZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onGtsUpdated:(Z)V:GetOnGtsUpdated_ZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onLiveCheckRequest:()V:GetOnLiveCheckRequestHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onNotificationChanged:()V:GetOnNotificationChangedHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onScheduleTimerScheduleUpdated:(Landroid/bluetooth/BluetoothDevice;Z)V:GetOnScheduleTimerScheduleUpdated_Landroid_bluetooth_BluetoothDevice_ZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onSetLiveCheckResult:(Z)V:GetOnSetLiveCheckResult_ZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onUpdateTimeConnectionLogHistory:(Landroid/bluetooth/BluetoothDevice;Ljava/util/List;IZ)V:GetOnUpdateTimeConnectionLogHistory_Landroid_bluetooth_BluetoothDevice_Ljava_util_List_IZHandler:Com.Casio.Casiolib.Ble.Common.IOnExtraBleEventListenerInvoker, BindingLibrary.Droid\n" +
			"n_onServiceDestroy:(Landroid/app/Service;)V:GetOnServiceDestroy_Landroid_app_Service_Handler:Com.Casio.Casiolib.Ble.Client.GattClientService/IServiceLifecycleCallbacksInvoker, BindingLibrary.Droid\n" +
			"";
		// A method added to any interface needs both a table entry and a matching native
		// declaration. Otherwise the Java call has no managed handler to reach.
		mono.android.Runtime.register ("CASIO_Lib.Droid.ServiceWrapper, CASIO_Lib.Droid", ServiceWrapper.class, __md_methods);
	}
	
	
	public ServiceWrapper ()
	{
		super ();
		// Activation uses an empty signature and no arguments, so the managed peer is built
		// through its parameterless constructor.
		if (getClass () == ServiceWrapper.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.ServiceWrapper, CASIO_Lib.Droid", "", this, new java.lang.Object[]  {  });
	}
	
	
	/**
	 * The int state reaches managed code unchanged; this Java code gives its values no meaning.
	 */
	public void onBluetoothStateChange (int state)
	{
		n_onBluetoothStateChange (state);
	}
	
	private native void n_onBluetoothStateChange (int state);
	
	
	public void onChangedAdvertiseState (com.dradania.casiolib.application.WatchInfo watchInfo)
	{
		n_onChangedAdvertiseState (watchInfo);
	}
	
	private native void n_onChangedAdvertiseState (com.dradania.casiolib.application.WatchInfo watchInfo);
	
	
	/**
	 * The args object is passed by reference, and nothing in Java reads or copies its fields
	 * first.
	 */
	public void onConnectionStateChange (com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener.ConnectionStateChangeArgs args)
	{
		n_onConnectionStateChange (args);
	}
	
	private native void n_onConnectionStateChange (com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener.ConnectionStateChangeArgs args);
	
	
	public void onSettingsStateChange (boolean enabled)
	{
		n_onSettingsStateChange (enabled);
	}
	
	private native void n_onSettingsStateChange (boolean enabled);
	
	
	/**
	 * Both the enum value and the CityInfo go through together, matching the two object types in
	 * the registered signature.
	 */
	public void onAppTimeZoneChanged (com.dradania.casiolib.ble.common.IOnExtraBleEventListener.ChangeTimeZoneType type, com.dradania.casiolib.airdata.dstinfo.CityInfo cityInfo)
	{
		n_onAppTimeZoneChanged (type, cityInfo);
	}
	
	private native void n_onAppTimeZoneChanged (com.dradania.casiolib.ble.common.IOnExtraBleEventListener.ChangeTimeZoneType type, com.dradania.casiolib.airdata.dstinfo.CityInfo cityInfo);
	
	
	/**
	 * The JNI signature "(Landroid/bluetooth/BluetoothDevice;Ljava/util/Calendar;IZ)V" lists
	 * device, calendar, the int kind and the boolean success in this order. Reordering the
	 * parameters would break that match.
	 */
	public void onFixedKindsOfConnection (android.bluetooth.BluetoothDevice device, java.util.Calendar calendar, int kind, boolean success)
	{
		n_onFixedKindsOfConnection (device, calendar, kind, success);
	}
	
	private native void n_onFixedKindsOfConnection (android.bluetooth.BluetoothDevice device, java.util.Calendar calendar, int kind, boolean success);
	
	
	public void onGtsUpdated (boolean updated)
	{
		n_onGtsUpdated (updated);
	}
	
	private native void n_onGtsUpdated (boolean updated);
	
	
	/**
	 * This callback and onNotificationChanged take no arguments, so they only signal that the
	 * event happened.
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
	
	
	public void onScheduleTimerScheduleUpdated (android.bluetooth.BluetoothDevice device, boolean updated)
	{
		n_onScheduleTimerScheduleUpdated (device, updated);
	}
	
	private native void n_onScheduleTimerScheduleUpdated (android.bluetooth.BluetoothDevice device, boolean updated);
	
	
	public void onSetLiveCheckResult (boolean result)
	{
		n_onSetLiveCheckResult (result);
	}
	
	private native void n_onSetLiveCheckResult (boolean result);
	
	
	/**
	 * The history list is raw, not typed, so its element type is not checked on the Java side
	 * before it crosses over.
	 */
	public void onUpdateTimeConnectionLogHistory (android.bluetooth.BluetoothDevice device, java.util.List history, int kind, boolean success)
	{
		n_onUpdateTimeConnectionLogHistory (device, history, kind, success);
	}
	
	private native void n_onUpdateTimeConnectionLogHistory (android.bluetooth.BluetoothDevice device, java.util.List history, int kind, boolean success);
	
	
	/**
	 * The service arrives as a plain android.app.Service, matching the lifecycle interface
	 * signature; the wrapper keeps no reference to it.
	 */
	public void onServiceDestroy (android.app.Service service)
	{
		n_onServiceDestroy (service);
	}
	
	private native void n_onServiceDestroy (android.app.Service service);
	
	private java.util.ArrayList refList;
	/**
	 * Objects added here stay strongly reachable from this wrapper until cleared. The list is
	 * created on the first add and tolerates duplicates.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
