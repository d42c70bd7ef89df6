/*
 * Bridges the four route-search callbacks of RouteSearch.OnRouteSearchListener (bus, drive, ride
 * and walk) to native methods. Each public method calls its own n_ counterpart with the same two
 * arguments. The static block's four-entry table names every one of these native methods, listed
 * in the order they are declared below, and registers them with the mono runtime under the managed
 * implementor type. Construction activates the managed peer for this exact class, and refList
 * holds Java references on that peer's behalf until they are cleared.
 */
package mono.com.amap.api.services.route;

import com.amap.api.services.route.RouteSearch;

public class RouteSearch_OnRouteSearchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		RouteSearch.OnRouteSearchListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onBusRouteSearched:(Lcom/amap/api/services/route/BusRouteResult;I)V:GetOnBusRouteSearched_Lcom_amap_api_services_route_BusRouteResult_IHandler:Com.Amap.Api.Services.Route.RouteSearch/IOnRouteSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onDriveRouteSearched:(Lcom/amap/api/services/route/DriveRouteResult;I)V:GetOnDriveRouteSearched_Lcom_amap_api_services_route_DriveRouteResult_IHandler:Com.Amap.Api.Services.Route.RouteSearch/IOnRouteSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onRideRouteSearched:(Lcom/amap/api/services/route/RideRouteResult;I)V:GetOnRideRouteSearched_Lcom_amap_api_services_route_RideRouteResult_IHandler:Com.Amap.Api.Services.Route.RouteSearch/IOnRouteSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onWalkRouteSearched:(Lcom/amap/api/services/route/WalkRouteResult;I)V:GetOnWalkRouteSearched_Lcom_amap_api_services_route_WalkRouteResult_IHandler:Com.Amap.Api.Services.Route.RouteSearch/IOnRouteSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// The registered type name uses '+' for the nested managed type, while the table's invoker
		// names use '/'; both strings are passed as written.
		mono.android.Runtime.register ("Com.Amap.Api.Services.Route.RouteSearch+IOnRouteSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", RouteSearch_OnRouteSearchListenerImplementor.class, __md_methods);
	}
	
	public RouteSearch_OnRouteSearchListenerImplementor ()
	{
		super ();
		// Comparing getClass() with the literal class means activation happens only for direct
		// instances; a subclass reaching this constructor through super() skips it.
		if (getClass () == RouteSearch_OnRouteSearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Services.Route.RouteSearch+IOnRouteSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onBusRouteSearched (com.amap.api.services.route.BusRouteResult p0, int p1)
	{
		n_onBusRouteSearched (p0, p1);
	}
	
	private native void n_onBusRouteSearched (com.amap.api.services.route.BusRouteResult p0, int p1);
	
	public void onDriveRouteSearched (com.amap.api.services.route.DriveRouteResult p0, int p1)
	{
		n_onDriveRouteSearched (p0, p1);
	}
	
	private native void n_onDriveRouteSearched (com.amap.api.services.route.DriveRouteResult p0, int p1);
	
	public void onRideRouteSearched (com.amap.api.services.route.RideRouteResult p0, int p1)
	{
		n_onRideRouteSearched (p0, p1);
	}
	
	private native void n_onRideRouteSearched (com.amap.api.services.route.RideRouteResult p0, int p1);
	
	public void onWalkRouteSearched (com.amap.api.services.route.WalkRouteResult p0, int p1)
	{
		n_onWalkRouteSearched (p0, p1);
	}
	
	private native void n_onWalkRouteSearched (com.amap.api.services.route.WalkRouteResult p0, int p1);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first added reference, so a peer that never receives one
		// allocates nothing; duplicates are kept as separate entries.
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
