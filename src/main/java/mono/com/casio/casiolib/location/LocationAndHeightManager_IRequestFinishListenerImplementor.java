/*
 * Lets managed code receive the location-request-finished callback through a Java peer. The static
 * block hands the runtime this class and its method table. The constructor activates the managed
 * counterpart unless a subclass is being built, and onRequestGetLocationFinish forwards its result
 * object to the native method. monodroidAddReference and monodroidClearReferences manage a list of
 * strong Java references held for the peer.
 */
package mono.com.casio.casiolib.location;

public class LocationAndHeightManager_IRequestFinishListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.location.LocationAndHeightManager.IRequestFinishListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The JNI signature takes one LocationResultInfo object and returns void; the handler
		// getter and invoker type let the runtime find the managed implementation.
		__md_methods = 
			"n_onRequestGetLocationFinish:(Lcom/dradania/casiolib/location/LocationAndHeightManager$LocationResultInfo;)V:GetOnRequestGetLocationFinish_Lcom_dradania_casiolib_location_LocationAndHeightManager_LocationResultInfo_Handler:Com.Casio.Casiolib.Location.LocationAndHeightManager/IRequestFinishListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Location.LocationAndHeightManager+IRequestFinishListenerImplementor, BindingLibrary.Droid", LocationAndHeightManager_IRequestFinishListenerImplementor.class, __md_methods);
	}


	public LocationAndHeightManager_IRequestFinishListenerImplementor ()
	{
		super ();
		// Create the managed peer only when not constructed through a subclass
		if (getClass () == LocationAndHeightManager_IRequestFinishListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Location.LocationAndHeightManager+IRequestFinishListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onRequestGetLocationFinish (com.dradania.casiolib.location.LocationAndHeightManager.LocationResultInfo p0)
	{
		n_onRequestGetLocationFinish (p0);
	}

	private native void n_onRequestGetLocationFinish (com.dradania.casiolib.location.LocationAndHeightManager.LocationResultInfo p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing before the first add does nothing, since the list does not exist yet.
		if (refList != null)
			refList.clear ();
	}
}
