/*
 * Relays the city write callback's success flag from the Java library to a managed peer. onWrite
 * forwards the flag to the native n_onWrite, which the static block registers for the managed
 * type, and the constructor activates that peer.
 */
package drasadex;

public class AndroidConnectingWatch_WriteCityCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.CityReaderWriter.IWriteCallback
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onWrite:(Z)V:GetOnWrite_ZHandler:Com.Casio.Casiolib.Ble.Client.CityReaderWriter/IWriteCallbackInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidConnectingWatch+WriteCityCallback, CASIO_Lib.Droid", AndroidConnectingWatch_WriteCityCallback.class, __md_methods);
	}


	public AndroidConnectingWatch_WriteCityCallback ()
	{
		super ();
		if (getClass () == AndroidConnectingWatch_WriteCityCallback.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidConnectingWatch+WriteCityCallback, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onWrite (boolean p0)
	{
		n_onWrite (p0);
	}

	private native void n_onWrite (boolean p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created only on first use, so a peer that is never given references
		// allocates nothing.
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
