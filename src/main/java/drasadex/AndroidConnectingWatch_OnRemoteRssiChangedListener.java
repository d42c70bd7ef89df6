/*
 * Passes remote signal-strength readings from the Java side to a managed listener as an int array.
 * The static block registers the mapping, and the constructor activates the managed peer.
 */
package drasadex;

public class AndroidConnectingWatch_OnRemoteRssiChangedListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.common.IOnRemoteRssiChangedListener
{
	public static final String __md_methods;
	static {
		// The signature ([I)V is a single int array argument with no return value.
		__md_methods = 
			"n_onChangedRemoteRssi:([I)V:GetOnChangedRemoteRssi_arrayIHandler:Com.Casio.Casiolib.Ble.Common.IOnRemoteRssiChangedListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidConnectingWatch+OnRemoteRssiChangedListener, CASIO_Lib.Droid", AndroidConnectingWatch_OnRemoteRssiChangedListener.class, __md_methods);
	}


	public AndroidConnectingWatch_OnRemoteRssiChangedListener ()
	{
		super ();
		if (this.getClass () == AndroidConnectingWatch_OnRemoteRssiChangedListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidConnectingWatch+OnRemoteRssiChangedListener, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onChangedRemoteRssi (int[] rssi)
	{
		// The array is passed directly, so an empty or null array reaches the managed handler
		// unchanged.
		n_onChangedRemoteRssi (rssi);
	}

	private native void n_onChangedRemoteRssi (int[] rssi);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation means refList costs nothing until a reference is first added.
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
