/*
 * Bridges a Java listener interface for connection state events to a managed implementation in the
 * Mono runtime. Each of the three callbacks passes its arguments unchanged to a native method.
 * That method's binding is listed in __md_methods and registered when the class loads. The
 * constructor creates the managed peer only for this exact class, and refList keeps added objects
 * reachable from Java until it is cleared.
 */
package mono.com.casio.casiolib.ble.common;

public class IOnConnectionStateChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener
{

	public static final String __md_methods;
	static {
		// Each line maps a native method name and JNI signature to a handler getter on the named
		// managed invoker type and assembly; for example (I)V means one int argument returning
		// void.
		__md_methods = 
			"n_onBluetoothStateChange:(I)V:GetOnBluetoothStateChange_IHandler:Com.Casio.Casiolib.Ble.Common.IOnConnectionStateChangeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onChangedAdvertiseState:(Lcom/dradania/casiolib/application/WatchInfo;)V:GetOnChangedAdvertiseState_Lcom_dradania_casiolib_application_WatchInfo_Handler:Com.Casio.Casiolib.Ble.Common.IOnConnectionStateChangeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onConnectionStateChange:(Lcom/dradania/casiolib/ble/common/IOnConnectionStateChangeListener$ConnectionStateChangeArgs;)V:GetOnConnectionStateChange_Lcom_dradania_casiolib_ble_common_IOnConnectionStateChangeListener_ConnectionStateChangeArgs_Handler:Com.Casio.Casiolib.Ble.Common.IOnConnectionStateChangeListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Common.IOnConnectionStateChangeListenerImplementor, BindingLibrary.Droid", IOnConnectionStateChangeListenerImplementor.class, __md_methods);
	}


	public IOnConnectionStateChangeListenerImplementor ()
	{
		super ();
		// An instance of a subclass skips this activation call, so the peer is activated here only
		// when exactly this class is constructed.
		if (getClass () == IOnConnectionStateChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Common.IOnConnectionStateChangeListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onBluetoothStateChange (int bluetoothState)
	{
		n_onBluetoothStateChange (bluetoothState);
	}

	private native void n_onBluetoothStateChange (int bluetoothState);


	public void onChangedAdvertiseState (com.dradania.casiolib.application.WatchInfo watchInfo)
	{
		n_onChangedAdvertiseState (watchInfo);
	}

	private native void n_onChangedAdvertiseState (com.dradania.casiolib.application.WatchInfo watchInfo);


	public void onConnectionStateChange (com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener.ConnectionStateChangeArgs args)
	{
		n_onConnectionStateChange (args);
	}

	private native void n_onConnectionStateChange (com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener.ConnectionStateChangeArgs args);

	/**
	 * Created lazily on the first added reference; clearing empties it but keeps the list object.
	 */
	private java.util.ArrayList refList;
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
