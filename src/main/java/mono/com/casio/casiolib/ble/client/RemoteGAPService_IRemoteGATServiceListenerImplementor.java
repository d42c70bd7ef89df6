/*
 * Passes the device name read callback from Java to a managed Mono object. The static block
 * registers this class with its single-entry native method table. The constructor activates the
 * managed peer for a direct instance, and onReadDeviceName forwards the int and the String to the
 * native method.
 */
package mono.com.casio.casiolib.ble.client;

public class RemoteGAPService_IRemoteGATServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.RemoteGAPService.IRemoteGATServiceListener
{
	// Native method table registered with the Mono runtime
	public static final String __md_methods;
	static {
		// (ILjava/lang/String;)V is the JNI signature for an int and a String with a void return.
		// It must match n_onReadDeviceName below.
		__md_methods = 
			"n_onReadDeviceName:(ILjava/lang/String;)V:GetOnReadDeviceName_ILjava_lang_String_Handler:Com.Casio.Casiolib.Ble.Client.RemoteGAPService/IRemoteGATServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.RemoteGAPService+IRemoteGATServiceListenerImplementor, BindingLibrary.Droid", RemoteGAPService_IRemoteGATServiceListenerImplementor.class, __md_methods);
	}


	public RemoteGAPService_IRemoteGATServiceListenerImplementor ()
	{
		super ();
		// A subclass instance skips activation because of the exact-class check.
		if (getClass () == RemoteGAPService_IRemoteGATServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.RemoteGAPService+IRemoteGATServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onReadDeviceName (int p0, java.lang.String p1)
	{
		n_onReadDeviceName (p0, p1);
	}

	private native void n_onReadDeviceName (int p0, java.lang.String p1);

	/**
	 * The list is created when the first reference is added. Its entries stay reachable from Java
	 * until monodroidClearReferences runs.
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
