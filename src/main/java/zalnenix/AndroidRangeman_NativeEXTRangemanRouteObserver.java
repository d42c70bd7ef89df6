/*
 * Routes three route-data callbacks, cancel, clear and send, from a Java listener interface into
 * managed Mono code. The static block binds all three native methods at class load, the
 * constructor creates the paired managed object, and each interface method forwards to its native
 * counterpart without touching any state of its own.
 */
package zalnenix;

public class AndroidRangeman_NativeEXTRangemanRouteObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanRouteDataObserver
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		__md_methods = 
			"n_cancelRouteData:()V:GetCancelRouteDataHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanRouteDataObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_clearRouteData:()V:GetClearRouteDataHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanRouteDataObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendRouteData:(Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$RouteData;)V:GetSendRouteData_Lcom_dradania_gshockplus2_ext_rangeman_xamarin_WatchIFReceptor_RouteData_Handler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanRouteDataObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanRouteObserver, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeEXTRangemanRouteObserver.class, __md_methods);
	}


	public AndroidRangeman_NativeEXTRangemanRouteObserver ()
	{
		super ();
		// Only create the managed peer when this exact class is instantiated
		if (getClass () == AndroidRangeman_NativeEXTRangemanRouteObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanRouteObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void cancelRouteData ()
	{
		n_cancelRouteData ();
	}

	private native void n_cancelRouteData ();


	@Override
	public void clearRouteData ()
	{
		n_clearRouteData ();
	}

	private native void n_clearRouteData ();


	@Override
	public void sendRouteData (com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.RouteData routeData)
	{
		// routeData is passed unchecked, so a null reaches the managed handler unchanged.
		n_sendRouteData (routeData);
	}

	private native void n_sendRouteData (com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.RouteData routeData);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Objects added here stay strongly reachable from Java for as long as this peer is; the
		// list grows until it is cleared.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
