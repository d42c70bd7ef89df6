/*
 * Connects the nearby service listener to managed code for three events: a search result with an
 * int, and an upload event and a clear event that carry only an int. Registration at class load
 * lists all three native methods. A new instance is activated on the managed side unless it is a
 * subclass. Each callback calls its native counterpart directly and returns nothing.
 */
package mono.com.amap.api.services.nearby;

public class NearbySearch_NearbyListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.services.nearby.NearbySearch.NearbyListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The last two entries share the (I)V signature, a single int and a void return, while the
		// first takes an object and an int.
		__md_methods = 
			"n_onNearbyInfoSearched:(Lcom/amap/api/services/nearby/NearbySearchResult;I)V:GetOnNearbyInfoSearched_Lcom_amap_api_services_nearby_NearbySearchResult_IHandler:Com.Amap.Api.Services.Nearby.NearbySearch/INearbyListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onNearbyInfoUploaded:(I)V:GetOnNearbyInfoUploaded_IHandler:Com.Amap.Api.Services.Nearby.NearbySearch/INearbyListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onUserInfoCleared:(I)V:GetOnUserInfoCleared_IHandler:Com.Amap.Api.Services.Nearby.NearbySearch/INearbyListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Services.Nearby.NearbySearch+INearbyListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", NearbySearch_NearbyListenerImplementor.class, __md_methods);
	}
	
	public NearbySearch_NearbyListenerImplementor ()
	{
		super ();
		if (getClass () == NearbySearch_NearbyListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Services.Nearby.NearbySearch+INearbyListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onNearbyInfoSearched (com.amap.api.services.nearby.NearbySearchResult p0, int p1)
	{
		n_onNearbyInfoSearched (p0, p1);
	}
	
	private native void n_onNearbyInfoSearched (com.amap.api.services.nearby.NearbySearchResult p0, int p1);
	
	public void onNearbyInfoUploaded (int p0)
	{
		n_onNearbyInfoUploaded (p0);
	}
	
	private native void n_onNearbyInfoUploaded (int p0);
	
	public void onUserInfoCleared (int p0)
	{
		n_onUserInfoCleared (p0);
	}
	
	private native void n_onUserInfoCleared (int p0);
	
	/**
	 * The list keeps added objects reachable from Java until monodroidClearReferences runs, and it
	 * stays null until the first add.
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
