/*
 * Hands each clicked point of interest to a managed handler. The static block registers the
 * binding, and the constructor activates the managed peer before onPOIClick can forward a Poi.
 */
package mono.com.amap.api.maps;

public class AMap_OnPOIClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnPOIClickListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onPOIClick:(Lcom/amap/api/maps/model/Poi;)V:GetOnPOIClick_Lcom_amap_api_maps_model_Poi_Handler:Com.Amap.Api.Maps.AMap/IOnPOIClickListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnPOIClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnPOIClickListenerImplementor.class, __md_methods);
	}
	
	
	public AMap_OnPOIClickListenerImplementor ()
	{
		super ();
		// Only an object of exactly this class is activated here, with an empty signature and no
		// arguments.
		if (getClass () == AMap_OnPOIClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnPOIClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onPOIClick (com.amap.api.maps.model.Poi poi)
	{
		n_onPOIClick (poi);
	}
	
	private native void n_onPOIClick (com.amap.api.maps.model.Poi poi);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		// Clearing drops the Java-side hold on every stored object at once, and the emptied list
		// is kept for reuse.
		if (refList != null)
			refList.clear ();
	}
}
