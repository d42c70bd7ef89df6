/*
 * Forwards polyline clicks to a managed handler. The static block binds n_onPolylineClick and the
 * constructor creates the managed peer for direct instances. onPolylineClick passes the Polyline
 * through without checks, so a null argument reaches the native call as null.
 */
package mono.com.amap.api.maps;

public class AMap_OnPolylineClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnPolylineClickListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The V at the end of the JNI signature marks a void return, so nothing flows back to the
		// caller.
		__md_methods = 
			"n_onPolylineClick:(Lcom/amap/api/maps/model/Polyline;)V:GetOnPolylineClick_Lcom_amap_api_maps_model_Polyline_Handler:Com.Amap.Api.Maps.AMap/IOnPolylineClickListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnPolylineClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnPolylineClickListenerImplementor.class, __md_methods);
	}
	
	
	public AMap_OnPolylineClickListenerImplementor ()
	{
		super ();
		if (getClass () == AMap_OnPolylineClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnPolylineClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onPolylineClick (com.amap.api.maps.model.Polyline polyline)
	{
		n_onPolylineClick (polyline);
	}
	
	private native void n_onPolylineClick (com.amap.api.maps.model.Polyline polyline);
	
	private java.util.ArrayList refList;
	/**
	 * Each call appends, so the same object added twice is held twice.
	 */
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
