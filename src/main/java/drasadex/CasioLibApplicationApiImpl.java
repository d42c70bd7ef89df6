/*
 * Subclasses an application API class so that a managed Mono method can supply the coordinate
 * conversion. The static block registers the native binding, and the constructor activates the
 * managed peer for exact instances. convertGPSLatLngToChinaLatLng passes the Location in and
 * returns whatever Location the managed code produces. refList keeps objects alive for the peer.
 */
package drasadex;

public class CasioLibApplicationApiImpl
	extends com.dradania.casiolib.application.CasioLibApplicationApi
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// This entry lists no invoker type, unlike the listener bindings; the signature takes one
		// Location and returns one Location.
		__md_methods = 
			"n_convertGPSLatLngToChinaLatLng:(Landroid/location/Location;)Landroid/location/Location;:GetConvertGPSLatLngToChinaLatLng_Landroid_location_Location_Handler\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.CasioLibApplicationApiImpl, CASIO_Lib.Droid", CasioLibApplicationApiImpl.class, __md_methods);
	}
	
	
	public CasioLibApplicationApiImpl ()
	{
		super ();
		if (getClass () == CasioLibApplicationApiImpl.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.CasioLibApplicationApiImpl, CASIO_Lib.Droid", "", this, new java.lang.Object[]  {  });
	}
	
	
	/**
	 * The Java side neither checks nor copies anything, so a null argument or null result passes
	 * through exactly as the managed handler treats it.
	 */
	public android.location.Location convertGPSLatLngToChinaLatLng (android.location.Location location)
	{
		return n_convertGPSLatLngToChinaLatLng (location);
	}
	
	private native android.location.Location n_convertGPSLatLngToChinaLatLng (android.location.Location location);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * This empties the list but keeps it allocated; the peer itself stays usable afterwards.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
