/*
 * Java-side peer for the AMap map long-click listener. onMapLongClick passes the pressed LatLng to
 * a native method that the mono runtime binds from the method table in the static initializer. The
 * constructor activates the managed peer, and refList keeps objects reachable on its behalf.
 */
package mono.com.amap.api.maps;

public class AMap_OnMapLongClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnMapLongClickListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onMapLongClick:(Lcom/amap/api/maps/model/LatLng;)V:GetOnMapLongClick_Lcom_amap_api_maps_model_LatLng_Handler:Com.Amap.Api.Maps.AMap/IOnMapLongClickListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnMapLongClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnMapLongClickListenerImplementor.class, __md_methods);
	}


	public AMap_OnMapLongClickListenerImplementor ()
	{
		super ();
		if (getClass () == AMap_OnMapLongClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnMapLongClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onMapLongClick (com.amap.api.maps.model.LatLng p0)
	{
		// The LatLng is passed on as received, with no check for null.
		n_onMapLongClick (p0);
	}

	private native void n_onMapLongClick (com.amap.api.maps.model.LatLng p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, and later calls reuse it until the object itself becomes
		// unreachable.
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
