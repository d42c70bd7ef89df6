/*
 * Relays the truck-route search callback of RouteSearch.OnTruckRouteSearchListener to a native
 * method, in the same way as the other listener bridges. A one-entry method table is registered
 * during static initialization, the constructor activates the managed peer, and references are
 * held in a lazily built list.
 */
package mono.com.amap.api.services.route;

import com.amap.api.services.route.RouteSearch;

public class RouteSearch_OnTruckRouteSearchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		RouteSearch.OnTruckRouteSearchListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onTruckRouteSearched:(Lcom/amap/api/services/route/TruckRouteRestult;I)V:GetOnTruckRouteSearched_Lcom_amap_api_services_route_TruckRouteRestult_IHandler:Com.Amap.Api.Services.Route.RouteSearch/IOnTruckRouteSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Services.Route.RouteSearch+IOnTruckRouteSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", RouteSearch_OnTruckRouteSearchListenerImplementor.class, __md_methods);
	}
	
	public RouteSearch_OnTruckRouteSearchListenerImplementor ()
	{
		super ();
		if (getClass () == RouteSearch_OnTruckRouteSearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Services.Route.RouteSearch+IOnTruckRouteSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onTruckRouteSearched (com.amap.api.services.route.TruckRouteRestult p0, int p1)
	{
		n_onTruckRouteSearched (p0, p1);
	}
	
	private native void n_onTruckRouteSearched (com.amap.api.services.route.TruckRouteRestult p0, int p1);
	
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
