/*
 * Passes the drive-route-plan callback of RouteSearch.OnRoutePlanSearchListener, with its result
 * object and int argument, straight through to a native method bound to a managed handler. Static
 * initialization registers the one-entry method table with the mono runtime, so registration comes
 * before any instance is built and before any callback arrives.
 */
package mono.com.amap.api.services.route;

import com.amap.api.services.route.RouteSearch;

public class RouteSearch_OnRoutePlanSearchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		RouteSearch.OnRoutePlanSearchListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDriveRoutePlanSearched:(Lcom/amap/api/services/route/DriveRoutePlanResult;I)V:GetOnDriveRoutePlanSearched_Lcom_amap_api_services_route_DriveRoutePlanResult_IHandler:Com.Amap.Api.Services.Route.RouteSearch/IOnRoutePlanSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Services.Route.RouteSearch+IOnRoutePlanSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", RouteSearch_OnRoutePlanSearchListenerImplementor.class, __md_methods);
	}
	
	public RouteSearch_OnRoutePlanSearchListenerImplementor ()
	{
		super ();
		if (getClass () == RouteSearch_OnRoutePlanSearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Services.Route.RouteSearch+IOnRoutePlanSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onDriveRoutePlanSearched (com.amap.api.services.route.DriveRoutePlanResult p0, int p1)
	{
		// Java does no null check or conversion here, so whatever the search reports, including a
		// null result, reaches the native side as is.
		n_onDriveRoutePlanSearched (p0, p1);
	}
	
	private native void n_onDriveRoutePlanSearched (com.amap.api.services.route.DriveRoutePlanResult p0, int p1);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		// A list that was never filled is left null, and clearing keeps the list object for later
		// additions.
		if (refList != null)
			refList.clear ();
	}
}
