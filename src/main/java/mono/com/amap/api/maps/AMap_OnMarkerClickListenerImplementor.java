/*
 * Passes each marker click to a managed handler and returns that handler's boolean result
 * unchanged. Registration in the static block must happen before the native method can be called,
 * and the constructor ties each instance to its managed peer.
 */
package mono.com.amap.api.maps;

public class AMap_OnMarkerClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnMarkerClickListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The trailing Z in the signature marks the boolean return that n_onMarkerClick hands
		// back.
		__md_methods = 
			"n_onMarkerClick:(Lcom/amap/api/maps/model/Marker;)Z:GetOnMarkerClick_Lcom_amap_api_maps_model_Marker_Handler:Com.Amap.Api.Maps.AMap/IOnMarkerClickListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnMarkerClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnMarkerClickListenerImplementor.class, __md_methods);
	}
	
	
	public AMap_OnMarkerClickListenerImplementor ()
	{
		super ();
		if (getClass () == AMap_OnMarkerClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnMarkerClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public boolean onMarkerClick (com.amap.api.maps.model.Marker marker)
	{
		return n_onMarkerClick (marker);
	}
	
	private native boolean n_onMarkerClick (com.amap.api.maps.model.Marker marker);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Does nothing when no reference was ever added, since the list is only created on the first
	 * add.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
