/*
 * Forwards each PoiSearch.OnPoiSearchListener callback (the single-item lookup and the full search
 * result) unchanged to a native method. The managed handler for each native method is named in a
 * registration table. The static block registers that table with the mono runtime when the class
 * is initialized, before any instance exists. The constructor then activates the managed peer, and
 * refList keeps Java objects reachable for as long as this peer holds them.
 */
package mono.com.amap.api.services.poisearch;

import com.amap.api.services.poisearch.PoiSearch;

public class PoiSearch_OnPoiSearchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		PoiSearch.OnPoiSearchListener
{
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives the native method name, JNI signature, managed
		// handler getter and invoker type, separated by colons; the trailing empty string adds
		// nothing.
		__md_methods = 
			"n_onPoiItemSearched:(Lcom/amap/api/services/core/PoiItem;I)V:GetOnPoiItemSearched_Lcom_amap_api_services_core_PoiItem_IHandler:Com.Amap.Api.Services.Poisearch.PoiSearch/IOnPoiSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onPoiSearched:(Lcom/amap/api/services/poisearch/PoiResult;I)V:GetOnPoiSearched_Lcom_amap_api_services_poisearch_PoiResult_IHandler:Com.Amap.Api.Services.Poisearch.PoiSearch/IOnPoiSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Services.Poisearch.PoiSearch+IOnPoiSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", PoiSearch_OnPoiSearchListenerImplementor.class, __md_methods);
	}
	
	public PoiSearch_OnPoiSearchListenerImplementor ()
	{
		super ();
		// Activation runs only when this exact class is constructed, so a subclass instance skips
		// it here.
		if (getClass () == PoiSearch_OnPoiSearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Services.Poisearch.PoiSearch+IOnPoiSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onPoiItemSearched (com.amap.api.services.core.PoiItem p0, int p1)
	{
		n_onPoiItemSearched (p0, p1);
	}
	
	private native void n_onPoiItemSearched (com.amap.api.services.core.PoiItem p0, int p1);
	
	public void onPoiSearched (com.amap.api.services.poisearch.PoiResult p0, int p1)
	{
		n_onPoiSearched (p0, p1);
	}
	
	private native void n_onPoiSearched (com.amap.api.services.poisearch.PoiResult p0, int p1);
	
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
