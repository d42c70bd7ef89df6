/*
 * Exposes a listener interface to Java and forwards its one callback to a managed peer under the
 * Mono for Android runtime. The static block registers the class and its native method before any
 * instance exists. The constructor activates the peer, and refList holds Java objects that the
 * managed side wants kept reachable.
 */
package mono.com.casio.casiolib.ble.server;

public class WatchFeaturesService_IWatchFeatureServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.server.WatchFeaturesService.IWatchFeatureServiceListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives the native name, JNI signature, handler getter and
		// invoker type; (BBII)V means two bytes and two ints returning void.
		__md_methods = 
			"n_onWriteRequestDataRequestSP:(BBII)V:GetOnWriteRequestDataRequestSP_BBIIHandler:Com.Casio.Casiolib.Ble.Server.WatchFeaturesService/IWatchFeatureServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Server.WatchFeaturesService+IWatchFeatureServiceListenerImplementor, BindingLibrary.Droid", WatchFeaturesService_IWatchFeatureServiceListenerImplementor.class, __md_methods);
	}


	public WatchFeaturesService_IWatchFeatureServiceListenerImplementor ()
	{
		super ();
		// Create the managed peer only when not constructed through a subclass
		if (getClass () == WatchFeaturesService_IWatchFeatureServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Server.WatchFeaturesService+IWatchFeatureServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onWriteRequestDataRequestSP (byte p0, byte p1, int p2, int p3)
	{
		n_onWriteRequestDataRequestSP (p0, p1, p2, p3);
	}

	private native void n_onWriteRequestDataRequestSP (byte p0, byte p1, int p2, int p3);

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
