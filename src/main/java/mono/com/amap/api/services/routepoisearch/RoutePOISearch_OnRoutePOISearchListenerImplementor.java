/*
 * Relays the map library's route POI search callback into the managed runtime. The static block
 * registers this class and its single native method, and the constructor asks the runtime to
 * activate the matching managed object. After that, each onRoutePoiSearched call hands its result
 * and integer code straight to the native method. The refList methods hold Java objects on the
 * managed side's behalf.
 */
package mono.com.amap.api.services.routepoisearch;

public class RoutePOISearch_OnRoutePOISearchListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.amap.api.services.routepoisearch.RoutePOISearch.OnRoutePOISearchListener
{
	public static final String __md_methods;
	static {
		// Each newline-terminated record holds colon-separated fields: native method name, JNI
		// signature, handler getter and invoker type.
		__md_methods = 
			"n_onRoutePoiSearched:(Lcom/amap/api/services/routepoisearch/RoutePOISearchResult;I)V:GetOnRoutePoiSearched_Lcom_amap_api_services_routepoisearch_RoutePOISearchResult_IHandler:Com.Amap.Api.Services.Routepoisearch.RoutePOISearch/IOnRoutePOISearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// Registration runs once at class initialization, before any instance calls a native
		// method.
		mono.android.Runtime.register ("Com.Amap.Api.Services.Routepoisearch.RoutePOISearch+IOnRoutePOISearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", RoutePOISearch_OnRoutePOISearchListenerImplementor.class, __md_methods);
	}
	
	
	public RoutePOISearch_OnRoutePOISearchListenerImplementor ()
	{
		super ();
		// Only an exact instance of this class activates here; subclass instances skip the call.
		if (getClass () == RoutePOISearch_OnRoutePOISearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Services.Routepoisearch.RoutePOISearch+IOnRoutePOISearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onRoutePoiSearched (com.amap.api.services.routepoisearch.RoutePOISearchResult p0, int p1)
	{
		n_onRoutePoiSearched (p0, p1);
	}
	
	private native void n_onRoutePoiSearched (com.amap.api.services.routepoisearch.RoutePOISearchResult p0, int p1);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily on first add, and clear keeps it allocated.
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
