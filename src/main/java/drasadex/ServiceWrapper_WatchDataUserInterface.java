/*
 * Relays watch-data transfer, log reception and run-mode location callbacks from the Bluetooth
 * GATT client base class into a .NET peer object in the Mono runtime. Class loading registers
 * twelve native methods under the managed type name, binding each to a managed handler. A
 * constructor then activates the managed peer, optionally passing the owning ServiceWrapper. From
 * then on, each of the twelve overrides forwards its arguments unchanged to its native
 * counterpart, so all decisions happen on the managed side. The reference list lets the managed
 * side keep Java objects reachable through this peer until it clears them.
 */
package drasadex;

public class ServiceWrapper_WatchDataUserInterface
	extends com.dradania.casiolib.ble.client.GattClientService.WatchDataUserInterfaceBase
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onWatchDataTransmitStarted:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/application/WatchDataManager$WatchDataType;)V:GetOnWatchDataTransmitStarted_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_application_WatchDataManager_WatchDataType_Handler\n" +
			"n_onWatchDataTransmitAsked:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/application/WatchDataManager$WatchDataType;)V:GetOnWatchDataTransmitAsked_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_application_WatchDataManager_WatchDataType_Handler\n" +
			"n_onWatchDataTransmitProgressUpdated:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/application/WatchDataManager$WatchDataType;IZ)V:GetOnWatchDataTransmitProgressUpdated_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_application_WatchDataManager_WatchDataType_IZHandler\n" +
			"n_onWatchDataTransmitCompleted:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/application/WatchDataManager$WatchDataType;ZZI[B)V:GetOnWatchDataTransmitCompleted_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_application_WatchDataManager_WatchDataType_ZZIarrayBHandler\n" +
			"n_onWatchDataDeleteCompleted:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/application/WatchDataManager$WatchDataType;ZI)V:GetOnWatchDataDeleteCompleted_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_application_WatchDataManager_WatchDataType_ZIHandler\n" +
			"n_onWatchDataTransmitNoData:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/application/WatchDataManager$WatchDataType;)V:GetOnWatchDataTransmitNoData_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_application_WatchDataManager_WatchDataType_Handler\n" +
			"n_onLogHeaderDataReceived:(Landroid/bluetooth/BluetoothDevice;Ljava/util/List;)V:GetOnLogHeaderDataReceived_Landroid_bluetooth_BluetoothDevice_Ljava_util_List_Handler\n" +
			"n_onLogAndPointMemoryDataReceived:(Landroid/bluetooth/BluetoothDevice;Ljava/util/List;Ljava/util/List;)V:GetOnLogAndPointMemoryDataReceived_Landroid_bluetooth_BluetoothDevice_Ljava_util_List_Ljava_util_List_Handler\n" +
			"n_onMissionLogReceived:(Landroid/bluetooth/BluetoothDevice;BLjava/util/Calendar;)V:GetOnMissionLogReceived_Landroid_bluetooth_BluetoothDevice_BLjava_util_Calendar_Handler\n" +
			"n_onActivityAndGpsLogReceived:(Landroid/bluetooth/BluetoothDevice;[B[B[B[B[B)V:GetOnActivityAndGpsLogReceived_Landroid_bluetooth_BluetoothDevice_arrayBarrayBarrayBarrayBarrayBHandler\n" +
			"n_onRunModeLocationServerStateUpdated:(Landroid/bluetooth/BluetoothDevice;Lcom/dradania/casiolib/location/RunModeLocationServer$State;)V:GetOnRunModeLocationServerStateUpdated_Landroid_bluetooth_BluetoothDevice_Lcom_dradania_casiolib_location_RunModeLocationServer_State_Handler\n" +
			"n_onRunModeLocationServerWriteRunningDistance:(Landroid/bluetooth/BluetoothDevice;Z)V:GetOnRunModeLocationServerWriteRunningDistance_Landroid_bluetooth_BluetoothDevice_ZHandler\n" +
			"";
		// Runs once at class load, before any instance exists, so every native method is bound
		// before a callback can fire.
		mono.android.Runtime.register ("CASIO_Lib.Droid.ServiceWrapper+WatchDataUserInterface, CASIO_Lib.Droid", ServiceWrapper_WatchDataUserInterface.class, __md_methods);
	}

	public ServiceWrapper_WatchDataUserInterface ()
	{
		super ();
		// Only the exact class triggers activation here; a subclass instance skips this call.
		if (getClass () == ServiceWrapper_WatchDataUserInterface.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.ServiceWrapper+WatchDataUserInterface, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

	public ServiceWrapper_WatchDataUserInterface (drasadex.ServiceWrapper wrapper)
	{
		super ();
		// Same check, but the managed peer is built through its ServiceWrapper constructor, with
		// wrapper as the only element of the argument array.
		if (getClass () == ServiceWrapper_WatchDataUserInterface.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.ServiceWrapper+WatchDataUserInterface, CASIO_Lib.Droid", "CASIO_Lib.Droid.ServiceWrapper, CASIO_Lib.Droid", this, new java.lang.Object[] { wrapper });
	}


	@Override
	public void onWatchDataTransmitStarted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type)
	{
		// Forwards synchronously on the caller's thread, with no filtering or reordering.
		n_onWatchDataTransmitStarted (device, type);
	}

	private native void n_onWatchDataTransmitStarted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type);


	@Override
	public void onWatchDataTransmitAsked (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type)
	{
		n_onWatchDataTransmitAsked (device, type);
	}

	private native void n_onWatchDataTransmitAsked (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type);


	@Override
	public void onWatchDataTransmitProgressUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type, int progress, boolean finished)
	{
		// progress and finished go through untouched; this class checks no range on progress.
		n_onWatchDataTransmitProgressUpdated (device, type, progress, finished);
	}

	private native void n_onWatchDataTransmitProgressUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type, int progress, boolean finished);


	@Override
	public void onWatchDataTransmitCompleted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type, boolean success, boolean cancelled, int errorCode, byte[] data)
	{
		// All six arguments go through in order. The registered signature ZZI[B must list success,
		// cancelled, errorCode and data in this same order for the binding to match.
		n_onWatchDataTransmitCompleted (device, type, success, cancelled, errorCode, data);
	}

	private native void n_onWatchDataTransmitCompleted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type, boolean success, boolean cancelled, int errorCode, byte[] data);


	@Override
	public void onWatchDataDeleteCompleted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type, boolean success, int errorCode)
	{
		// The registered signature ends in ZI, matching success followed by errorCode.
		n_onWatchDataDeleteCompleted (device, type, success, errorCode);
	}

	private native void n_onWatchDataDeleteCompleted (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type, boolean success, int errorCode);


	@Override
	public void onWatchDataTransmitNoData (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type)
	{
		// Unlike the completion callback, this carries only device and type and no payload.
		n_onWatchDataTransmitNoData (device, type);
	}

	private native void n_onWatchDataTransmitNoData (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.application.WatchDataManager.WatchDataType type);


	@Override
	public void onLogHeaderDataReceived (android.bluetooth.BluetoothDevice device, java.util.List headers)
	{
		// headers is a raw List, so its element types are not checked here and reach the handler
		// as they are.
		n_onLogHeaderDataReceived (device, headers);
	}

	private native void n_onLogHeaderDataReceived (android.bluetooth.BluetoothDevice device, java.util.List headers);


	@Override
	public void onLogAndPointMemoryDataReceived (android.bluetooth.BluetoothDevice device, java.util.List logs, java.util.List pointMemories)
	{
		// Both lists are raw and pass through unchecked; the signature lists them as two
		// java.util.List arguments in this order.
		n_onLogAndPointMemoryDataReceived (device, logs, pointMemories);
	}

	private native void n_onLogAndPointMemoryDataReceived (android.bluetooth.BluetoothDevice device, java.util.List logs, java.util.List pointMemories);


	@Override
	public void onMissionLogReceived (android.bluetooth.BluetoothDevice device, byte mission, java.util.Calendar calendar)
	{
		// mission travels as a single signed byte, which the signature records as B ahead of the
		// Calendar.
		n_onMissionLogReceived (device, mission, calendar);
	}

	private native void n_onMissionLogReceived (android.bluetooth.BluetoothDevice device, byte mission, java.util.Calendar calendar);


	@Override
	public void onActivityAndGpsLogReceived (android.bluetooth.BluetoothDevice device, byte[] data1, byte[] data2, byte[] data3, byte[] data4, byte[] data5)
	{
		// The five byte arrays keep their positional order from data1 to data5, matching the five
		// [B entries in the signature; none is copied or checked for null here.
		n_onActivityAndGpsLogReceived (device, data1, data2, data3, data4, data5);
	}

	private native void n_onActivityAndGpsLogReceived (android.bluetooth.BluetoothDevice device, byte[] data1, byte[] data2, byte[] data3, byte[] data4, byte[] data5);


	@Override
	public void onRunModeLocationServerStateUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.location.RunModeLocationServer.State state)
	{
		// state is passed as the RunModeLocationServer.State object itself.
		n_onRunModeLocationServerStateUpdated (device, state);
	}

	private native void n_onRunModeLocationServerStateUpdated (android.bluetooth.BluetoothDevice device, com.dradania.casiolib.location.RunModeLocationServer.State state);


	@Override
	public void onRunModeLocationServerWriteRunningDistance (android.bluetooth.BluetoothDevice device, boolean success)
	{
		// success is the only result passed besides the device.
		n_onRunModeLocationServerWriteRunningDistance (device, success);
	}

	private native void n_onRunModeLocationServerWriteRunningDistance (android.bluetooth.BluetoothDevice device, boolean success);

	/**
	 * Starts null and is created on the first add, so a peer that is never given a reference
	 * allocates no list.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept, and each add holds another strong reference until the list is
		// cleared.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Empties the list but keeps it allocated for later adds; before any add, the null check
		// makes this a no-op.
		if (refList != null)
			refList.clear ();
	}
}
