/*
 * Sends each location change reported by the map to a managed handler. Registration in the static
 * block links n_onMyLocationChange to its handler, the constructor activates the peer, and
 * onMyLocationChange forwards the Location unchanged.
 */
package mono.com.amap.api.maps;

public class AMap_OnMyLocationChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnMyLocationChangeListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onMyLocationChange:(Landroid/location/Location;)V:GetOnMyLocationChange_Landroid_location_Location_Handler:Com.Amap.Api.Maps.AMap/IOnMyLocationChangeListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// This must run before any native call, because until the class is registered
		// n_onMyLocationChange has no binding to a managed method.
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnMyLocationChangeListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnMyLocationChangeListenerImplementor.class, __md_methods);
	}
	
	
	public AMap_OnMyLocationChangeListenerImplementor ()
	{
		super ();
		if (getClass () == AMap_OnMyLocationChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnMyLocationChangeListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onMyLocationChange (android.location.Location location)
	{
		n_onMyLocationChange (location);
	}
	
	private native void n_onMyLocationChange (android.location.Location location);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Creating the list lazily means an instance that never receives a reference never
		// allocates one.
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
