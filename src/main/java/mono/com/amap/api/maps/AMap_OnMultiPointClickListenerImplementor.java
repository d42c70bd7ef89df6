/*
 * Forwards clicks on multi-point items to a managed handler and returns its boolean result as is.
 * The static block binds n_onPointClick before any call, and the constructor creates the managed
 * peer for direct instances.
 */
package mono.com.amap.api.maps;

public class AMap_OnMultiPointClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnMultiPointClickListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The fields are, in order: native name, JNI signature with Z for the boolean return,
		// handler getter and invoker type.
		__md_methods = 
			"n_onPointClick:(Lcom/amap/api/maps/model/MultiPointItem;)Z:GetOnPointClick_Lcom_amap_api_maps_model_MultiPointItem_Handler:Com.Amap.Api.Maps.AMap/IOnMultiPointClickListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnMultiPointClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnMultiPointClickListenerImplementor.class, __md_methods);
	}
	
	
	public AMap_OnMultiPointClickListenerImplementor ()
	{
		super ();
		if (getClass () == AMap_OnMultiPointClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnMultiPointClickListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public boolean onPointClick (com.amap.api.maps.model.MultiPointItem item)
	{
		return n_onPointClick (item);
	}
	
	private native boolean n_onPointClick (com.amap.api.maps.model.MultiPointItem item);
	
	private java.util.ArrayList refList;
	/**
	 * Each call appends, so adding the same object twice stores two entries. Only
	 * monodroidClearReferences removes them, and it removes all at once.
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
