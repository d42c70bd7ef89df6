/*
 * Receives the update-check result from the air-data sequence and passes the returned set to a
 * managed handler. Registration in the static block must succeed before the native method can be
 * called.
 */
package drasadex;

public class AndroidBLEManager_AndroidBLEManagerImpl_AirDataCheckUpdateCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.BleConfigurationAirDataSequence.ICheckUpdateCallback
{
	public static final String __md_methods;
	static {
		// The signature (Ljava/util/Set;)V means one raw Set argument and no return value. The
		// entry also names the invoker used to call the interface.
		__md_methods = 
			"n_onFinish:(Ljava/util/Set;)V:GetOnFinish_Ljava_util_Set_Handler:Com.Casio.Casiolib.Ble.Client.BleConfigurationAirDataSequence/ICheckUpdateCallbackInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl+AirDataCheckUpdateCallback, CASIO_Lib.Droid", AndroidBLEManager_AndroidBLEManagerImpl_AirDataCheckUpdateCallback.class, __md_methods);
	}


	public AndroidBLEManager_AndroidBLEManagerImpl_AirDataCheckUpdateCallback ()
	{
		super ();
		if (this.getClass () == AndroidBLEManager_AndroidBLEManagerImpl_AirDataCheckUpdateCallback.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl+AirDataCheckUpdateCallback, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onFinish (java.util.Set result)
	{
		// The set passes through untouched; any null or empty check is left to the managed
		// handler.
		n_onFinish (result);
	}

	private native void n_onFinish (java.util.Set result);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps it allocated, so later adds reuse it.
		if (refList != null)
			refList.clear ();
	}
}
