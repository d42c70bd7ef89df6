/*
 * Java peer that forwards an integer location-indicator command from the Java listener interface
 * to managed code through the Mono for Android runtime. The class is registered once in the static
 * initializer and the peer is activated in the constructor. Each callback passes straight through
 * to the native method.
 */
package mono.com.casio.casiolib.location;

public class LocationAndHeightServer_IReceiveLocationIndicatorCommandListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.location.LocationAndHeightServer.IReceiveLocationIndicatorCommandListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// (I)V means one int argument and a void return; the int is forwarded with no range check.
		__md_methods = 
			"n_onReceiveLocationIndicatorCommand:(I)V:GetOnReceiveLocationIndicatorCommand_IHandler:Com.Casio.Casiolib.Location.LocationAndHeightServer/IReceiveLocationIndicatorCommandListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Location.LocationAndHeightServer+IReceiveLocationIndicatorCommandListenerImplementor, BindingLibrary.Droid", LocationAndHeightServer_IReceiveLocationIndicatorCommandListenerImplementor.class, __md_methods);
	}


	public LocationAndHeightServer_IReceiveLocationIndicatorCommandListenerImplementor ()
	{
		super ();
		// Create the managed peer only when not constructed through a subclass
		if (getClass () == LocationAndHeightServer_IReceiveLocationIndicatorCommandListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Location.LocationAndHeightServer+IReceiveLocationIndicatorCommandListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onReceiveLocationIndicatorCommand (int p0)
	{
		n_onReceiveLocationIndicatorCommand (p0);
	}

	private native void n_onReceiveLocationIndicatorCommand (int p0);

	/**
	 * Objects stored here stay strongly reachable for as long as this peer does, until
	 * monodroidClearReferences empties the list.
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
