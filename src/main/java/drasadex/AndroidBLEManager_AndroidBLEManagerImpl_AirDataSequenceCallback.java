/*
 * Receives the completion signal of the air-data configuration sequence and passes its success
 * flag to a managed handler. The static block registers the native mapping, and the constructor
 * activates the managed peer.
 */
package drasadex;

public class AndroidBLEManager_AndroidBLEManagerImpl_AirDataSequenceCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.BleConfigurationAirDataSequence.ISequenceCallback
{
	public static final String __md_methods;
	static {
		// The signature (Z)V is a single boolean argument with no return value. The entry ties it
		// to the managed handler and the interface invoker.
		__md_methods = 
			"n_onFinish:(Z)V:GetOnFinish_ZHandler:Com.Casio.Casiolib.Ble.Client.BleConfigurationAirDataSequence/ISequenceCallbackInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl+AirDataSequenceCallback, CASIO_Lib.Droid", AndroidBLEManager_AndroidBLEManagerImpl_AirDataSequenceCallback.class, __md_methods);
	}


	public AndroidBLEManager_AndroidBLEManagerImpl_AirDataSequenceCallback ()
	{
		super ();
		if (this.getClass () == AndroidBLEManager_AndroidBLEManagerImpl_AirDataSequenceCallback.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl+AirDataSequenceCallback, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onFinish (boolean success)
	{
		// The boolean is passed through as is, so false and true both reach the managed side.
		n_onFinish (success);
	}

	private native void n_onFinish (boolean success);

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
