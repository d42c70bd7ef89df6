/*
 * Relays the three marker drag callbacks to managed handlers. The static block registers one
 * native method per callback, and the constructor activates the managed peer. Each public method
 * forwards its marker to its own native counterpart, and nothing is kept on the Java side apart
 * from refList.
 */
package mono.com.amap.api.maps;

public class AMap_OnMarkerDragListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnMarkerDragListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Entries are listed as drag, end, start. Each callback needs its own line because it maps
		// to a separate native method and handler getter.
		__md_methods = 
			"n_onMarkerDrag:(Lcom/amap/api/maps/model/Marker;)V:GetOnMarkerDrag_Lcom_amap_api_maps_model_Marker_Handler:Com.Amap.Api.Maps.AMap/IOnMarkerDragListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onMarkerDragEnd:(Lcom/amap/api/maps/model/Marker;)V:GetOnMarkerDragEnd_Lcom_amap_api_maps_model_Marker_Handler:Com.Amap.Api.Maps.AMap/IOnMarkerDragListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onMarkerDragStart:(Lcom/amap/api/maps/model/Marker;)V:GetOnMarkerDragStart_Lcom_amap_api_maps_model_Marker_Handler:Com.Amap.Api.Maps.AMap/IOnMarkerDragListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnMarkerDragListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnMarkerDragListenerImplementor.class, __md_methods);
	}
	
	
	public AMap_OnMarkerDragListenerImplementor ()
	{
		super ();
		// Comparing getClass with the literal class limits activation to direct instances, so a
		// subclass instance skips it here.
		if (getClass () == AMap_OnMarkerDragListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnMarkerDragListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onMarkerDrag (com.amap.api.maps.model.Marker marker)
	{
		n_onMarkerDrag (marker);
	}
	
	private native void n_onMarkerDrag (com.amap.api.maps.model.Marker marker);
	
	public void onMarkerDragEnd (com.amap.api.maps.model.Marker marker)
	{
		n_onMarkerDragEnd (marker);
	}
	
	private native void n_onMarkerDragEnd (com.amap.api.maps.model.Marker marker);
	
	public void onMarkerDragStart (com.amap.api.maps.model.Marker marker)
	{
		n_onMarkerDragStart (marker);
	}
	
	private native void n_onMarkerDragStart (com.amap.api.maps.model.Marker marker);
	
	/**
	 * The list holds references for the managed peer and only shrinks through
	 * monodroidClearReferences.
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
