/*
 * Passes signal strength updates from a Java listener interface to a managed implementation in the
 * Mono runtime. Its single callback hands its int array to a native method registered in the
 * static block, and refList keeps added objects reachable until it is cleared.
 */
package mono.com.casio.casiolib.ble.common;

public class IOnRemoteRssiChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.common.IOnRemoteRssiChangedListener
{

	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onChangedRemoteRssi:([I)V:GetOnChangedRemoteRssi_arrayIHandler:Com.Casio.Casiolib.Ble.Common.IOnRemoteRssiChangedListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Common.IOnRemoteRssiChangedListenerImplementor, BindingLibrary.Droid", IOnRemoteRssiChangedListenerImplementor.class, __md_methods);
	}


	public IOnRemoteRssiChangedListenerImplementor ()
	{
		super ();
		if (getClass () == IOnRemoteRssiChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Common.IOnRemoteRssiChangedListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onChangedRemoteRssi (int[] rssi)
	{
		n_onChangedRemoteRssi (rssi);
	}

	private native void n_onChangedRemoteRssi (int[] rssi);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Creates refList lazily on the first added reference; later calls append, including
		// duplicates and nulls.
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
