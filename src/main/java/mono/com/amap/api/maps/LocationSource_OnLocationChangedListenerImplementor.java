/*
 * Passes location changes from a LocationSource listener to a managed handler. Its managed type
 * name is top level, with no + separator. That same name must appear in both the register call and
 * the Activate call, and onLocationChanged forwards each Location unchanged.
 */
package mono.com.amap.api.maps;

public class LocationSource_OnLocationChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.LocationSource.OnLocationChangedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onLocationChanged:(Landroid/location/Location;)V:GetOnLocationChanged_Landroid_location_Location_Handler:Com.Amap.Api.Maps.ILocationSourceOnLocationChangedListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// Registration runs once, when the class initializes, so it is in place before the first
		// constructor call.
		mono.android.Runtime.register ("Com.Amap.Api.Maps.ILocationSourceOnLocationChangedListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", LocationSource_OnLocationChangedListenerImplementor.class, __md_methods);
	}
	
	
	public LocationSource_OnLocationChangedListenerImplementor ()
	{
		super ();
		if (getClass () == LocationSource_OnLocationChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.ILocationSourceOnLocationChangedListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onLocationChanged (android.location.Location location)
	{
		n_onLocationChanged (location);
	}
	
	private native void n_onLocationChanged (android.location.Location location);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// A null obj is stored too, since nothing checks the argument.
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
