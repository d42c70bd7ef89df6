/*
 * Delivers geocoding and reverse-geocoding results from the map services library to a managed
 * listener. The static initializer registers both native methods under the managed implementor
 * name, and the constructor activates the managed object. The two public callbacks forward their
 * result object and int untouched. Java-side references for the peer accumulate in a list that is
 * created on demand and emptied by the clear method.
 */
package mono.com.amap.api.services.geocoder;

public class GeocodeSearch_OnGeocodeSearchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onGeocodeSearched:(Lcom/amap/api/services/geocoder/GeocodeResult;I)V:GetOnGeocodeSearched_Lcom_amap_api_services_geocoder_GeocodeResult_IHandler:Com.Amap.Api.Services.Geocoder.GeocodeSearch/IOnGeocodeSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onRegeocodeSearched:(Lcom/amap/api/services/geocoder/RegeocodeResult;I)V:GetOnRegeocodeSearched_Lcom_amap_api_services_geocoder_RegeocodeResult_IHandler:Com.Amap.Api.Services.Geocoder.GeocodeSearch/IOnGeocodeSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Services.Geocoder.GeocodeSearch+IOnGeocodeSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", GeocodeSearch_OnGeocodeSearchListenerImplementor.class, __md_methods);
	}
	
	public GeocodeSearch_OnGeocodeSearchListenerImplementor ()
	{
		super ();
		// The empty signature and empty argument array ask for managed construction without
		// arguments, and a subclass instance skips this step.
		if (getClass () == GeocodeSearch_OnGeocodeSearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Services.Geocoder.GeocodeSearch+IOnGeocodeSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onGeocodeSearched (com.amap.api.services.geocoder.GeocodeResult p0, int p1)
	{
		n_onGeocodeSearched (p0, p1);
	}
	
	private native void n_onGeocodeSearched (com.amap.api.services.geocoder.GeocodeResult p0, int p1);
	
	/**
	 * This works the same way as onGeocodeSearched: no result is filtered or checked before it
	 * reaches native code.
	 */
	public void onRegeocodeSearched (com.amap.api.services.geocoder.RegeocodeResult p0, int p1)
	{
		n_onRegeocodeSearched (p0, p1);
	}
	
	private native void n_onRegeocodeSearched (com.amap.api.services.geocoder.RegeocodeResult p0, int p1);
	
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
