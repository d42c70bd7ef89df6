/*
 * Java-side peer for the AMap info-window click listener. onInfoWindowClick forwards the clicked
 * Marker to a native method bound by the mono runtime in the static initializer. The constructor
 * activates the managed peer, and refList keeps objects reachable for the managed side.
 */
package mono.com.amap.api.maps;

public class AMap_OnInfoWindowClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnInfoWindowClickListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onInfoWindowClick:(Lcom/amap/api/maps/model/Marker;)V:GetOnInfoWindowClick_Lcom_amap_api_maps_model_Marker_Handler:Com.Amap.Api.Maps.AMap/IOnInfoWindowClickListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// Registration happens once per class load and binds the table entries to this class's
		// native methods.
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnInfoWindowClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnInfoWindowClickListenerImplementor.class, __md_methods);
	}


	public AMap_OnInfoWindowClickListenerImplementor ()
	{
		super ();
		if (getClass () == AMap_OnInfoWindowClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnInfoWindowClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onInfoWindowClick (com.amap.api.maps.model.Marker p0)
	{
		n_onInfoWindowClick (p0);
	}

	private native void n_onInfoWindowClick (com.amap.api.maps.model.Marker p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created only on the first added reference, so a listener that never stores
		// anything allocates none.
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
