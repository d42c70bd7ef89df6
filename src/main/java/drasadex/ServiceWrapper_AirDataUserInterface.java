/*
 * Relays air-data update callbacks from the Bluetooth GATT client base class into a .NET peer
 * object in the Mono runtime. The static block registers the native methods under the managed type
 * name when the class loads. Each constructor then creates the matching managed peer. Each
 * overridden callback forwards its arguments unchanged to a native method that the runtime has
 * bound to a managed handler. A reference list keeps Java objects reachable on behalf of the
 * managed side.
 */
package drasadex;

public class ServiceWrapper_AirDataUserInterface
	extends com.dradania.casiolib.ble.client.GattClientService.AirDataUserInterfaceBase
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Holds one entry per native method, each with the method name, JNI signature and managed
	 * handler getter separated by colons and ending in a newline. A new callback needs both a
	 * native declaration and a matching entry here, or the native call has nothing bound to it.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAirDataUpdateAsked:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/airdata/AirData$Type;)V:GetOnAirDataUpdateAsked_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_airdata_AirData_Type_Handler\n" +
			"n_onAirDataCannotUpdated:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/airdata/AirData$Type;I)V:GetOnAirDataCannotUpdated_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_airdata_AirData_Type_IHandler\n" +
			"n_onAirDataProgressUpdated:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/airdata/AirData$Type;IZ)V:GetOnAirDataProgressUpdated_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_airdata_AirData_Type_IZHandler\n" +
			"n_onAirDataUpdateCompleted:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/airdata/AirData$Type;Z)V:GetOnAirDataUpdateCompleted_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_airdata_AirData_Type_ZHandler\n" +
			"n_onAirDataUpdateCompletedAll:(Landroid/bluetooth/BluetoothDevice;)V:GetOnAirDataUpdateCompletedAll_Landroid_bluetooth_BluetoothDevice_Handler\n" +
			"";
		// Runs once at class load, so the bindings exist before any callback can reach a native
		// method.
		mono.android.Runtime.register ("CASIO_Lib.Droid.ServiceWrapper+AirDataUserInterface, CASIO_Lib.Droid", ServiceWrapper_AirDataUserInterface.class, __md_methods);
	}

	public ServiceWrapper_AirDataUserInterface ()
	{
		super ();
		// Activation runs only when this exact class is instantiated; a subclass instance skips it
		// here.
		if (getClass () == ServiceWrapper_AirDataUserInterface.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.ServiceWrapper+AirDataUserInterface, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

	public ServiceWrapper_AirDataUserInterface (drasadex.ServiceWrapper wrapper)
	{
		super ();
		// Same check as above, but the managed peer is built through its constructor that takes
		// the ServiceWrapper type, with wrapper passed as its only argument.
		if (getClass () == ServiceWrapper_AirDataUserInterface.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.ServiceWrapper+AirDataUserInterface, CASIO_Lib.Droid", "CASIO_Lib.Droid.ServiceWrapper, CASIO_Lib.Droid", this, new java.lang.Object[] { wrapper });
	}


	@Override
	public void onAirDataUpdateAsked (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type)
	{
		// Pure pass-through with no filtering or thread switch, so the managed handler runs
		// synchronously on whatever thread the base class calls from.
		n_onAirDataUpdateAsked (device, type);
	}

	private native void n_onAirDataUpdateAsked (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type);


	@Override
	public void onAirDataCannotUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, int reason)
	{
		// reason goes through as a raw int; this class gives it no meaning.
		n_onAirDataCannotUpdated (device, type, reason);
	}

	private native void n_onAirDataCannotUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, int reason);


	@Override
	public void onAirDataProgressUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, int progress, boolean finished)
	{
		n_onAirDataProgressUpdated (device, type, progress, finished);
	}

	private native void n_onAirDataProgressUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, int progress, boolean finished);


	@Override
	public void onAirDataUpdateCompleted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, boolean success)
	{
		n_onAirDataUpdateCompleted (device, type, success);
	}

	private native void n_onAirDataUpdateCompleted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.airdata.AirData.Type type, boolean success);


	@Override
	public void onAirDataUpdateCompletedAll (android.bluetooth.BluetoothDevice device)
	{
		n_onAirDataUpdateCompletedAll (device);
	}

	private native void n_onAirDataUpdateCompletedAll (android.bluetooth.BluetoothDevice device);

	/**
	 * Created lazily on the first add, so a peer that never receives a reference allocates no
	 * list.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept, and each add holds one more strong reference until
		// monodroidClearReferences runs.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Empties the list but keeps it allocated; a call before any add finds null and does
		// nothing.
		if (refList != null)
			refList.clear ();
	}
}
