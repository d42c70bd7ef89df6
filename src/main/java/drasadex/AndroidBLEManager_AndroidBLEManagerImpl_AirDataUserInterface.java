/*
 * Subclasses the Java air-data user-interface base class so that its five callbacks are handled in
 * managed code. A peer can be built with no argument or with the implementation peer, which is
 * then passed on to the managed constructor. Each callback passes its device, data type and extra
 * values to a matching native method, with no checks or state on the Java side.
 */
package drasadex;

public class AndroidBLEManager_AndroidBLEManagerImpl_AirDataUserInterface
	extends com.dradania.casiolib.ble.client.GattClientService.AirDataUserInterfaceBase
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAirDataUpdateAsked:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/airdata/AirData$Type;)V:GetOnAirDataUpdateAsked_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_airdata_AirData_Type_Handler\n" +
			"n_onAirDataCannotUpdated:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/airdata/AirData$Type;I)V:GetOnAirDataCannotUpdated_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_airdata_AirData_Type_IHandler\n" +
			"n_onAirDataProgressUpdated:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/airdata/AirData$Type;IZ)V:GetOnAirDataProgressUpdated_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_airdata_AirData_Type_IZHandler\n" +
			"n_onAirDataUpdateCompleted:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/airdata/AirData$Type;Z)V:GetOnAirDataUpdateCompleted_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_airdata_AirData_Type_ZHandler\n" +
			"n_onAirDataUpdateCompletedAll:(Landroid/bluetooth/BluetoothDevice;)V:GetOnAirDataUpdateCompletedAll_Landroid_bluetooth_BluetoothDevice_Handler\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl+AirDataUserInterface, CASIO_Lib.Droid", AndroidBLEManager_AndroidBLEManagerImpl_AirDataUserInterface.class, __md_methods);
	}


	/**
	 * Used when Java creates the peer without an owner; the managed constructor is picked with no
	 * parameters.
	 */
	public AndroidBLEManager_AndroidBLEManagerImpl_AirDataUserInterface ()
	{
		super ();
		if (this.getClass () == AndroidBLEManager_AndroidBLEManagerImpl_AirDataUserInterface.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl+AirDataUserInterface, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public AndroidBLEManager_AndroidBLEManagerImpl_AirDataUserInterface (AndroidBLEManager_AndroidBLEManagerImpl impl)
	{
		super ();
		// The second argument names the managed type of the single parameter. The runtime uses it
		// to choose the managed constructor that takes the implementation, and impl is passed as
		// that argument.
		if (this.getClass () == AndroidBLEManager_AndroidBLEManagerImpl_AirDataUserInterface.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl+AirDataUserInterface, CASIO_Lib.Droid", "CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl, CASIO_Lib.Droid", this, new java.lang.Object[] { impl });
	}


	public void onAirDataUpdateAsked (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type)
	{
		// Device and type go through unchanged, so a null value reaches the managed handler as
		// null.
		n_onAirDataUpdateAsked (device, type);
	}

	private native void n_onAirDataUpdateAsked (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type);


	public void onAirDataCannotUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, int reason)
	{
		// The reason code is passed through as a raw int with no mapping or range check.
		n_onAirDataCannotUpdated (device, type, reason);
	}

	private native void n_onAirDataCannotUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, int reason);


	public void onAirDataProgressUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, int progress, boolean finished)
	{
		// Progress is not clamped or validated here; the finished flag travels alongside it, so
		// the managed side decides what a final update means.
		n_onAirDataProgressUpdated (device, type, progress, finished);
	}

	private native void n_onAirDataProgressUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, int progress, boolean finished);


	public void onAirDataUpdateCompleted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, boolean success)
	{
		// Reports a per-type outcome, while the all-types completion arrives separately through
		// onAirDataUpdateCompletedAll.
		n_onAirDataUpdateCompleted (device, type, success);
	}

	private native void n_onAirDataUpdateCompleted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, boolean success);


	public void onAirDataUpdateCompletedAll (android.bluetooth.BluetoothDevice device)
	{
		// Only the device is passed, with no data type.
		n_onAirDataUpdateCompletedAll (device);
	}

	private native void n_onAirDataUpdateCompletedAll (android.bluetooth.BluetoothDevice device);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The raw list accepts duplicates and nulls, and each add keeps one more strong reference.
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
