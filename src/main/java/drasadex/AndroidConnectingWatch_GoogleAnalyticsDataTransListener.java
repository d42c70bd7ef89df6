/*
 * Subclasses a Java state-change listener so that the end of the analytics data transfer is
 * handled in managed code. The info object is passed on as is, after the static block has
 * registered the mapping.
 */
package drasadex;

public class AndroidConnectingWatch_GoogleAnalyticsDataTransListener
	extends com.dradania.casiolib.ble.client.ConvoyDataReceiveServer.OnStateChangedListener
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// This entry has no invoker type because the method overrides a Java base class rather
		// than implementing an interface method.
		__md_methods = 
			"n_onFinishGoogleAnalyticsDataTrans:(Lcom/dradania/casiolib/analytics/WatchGoogleAnalyticsInfo;)V:GetOnFinishGoogleAnalyticsDataTrans_Lcom_dradania_casiolib_analytics_WatchGoogleAnalyticsInfo_Handler\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidConnectingWatch+GoogleAnalyticsDataTransListener, CASIO_Lib.Droid", AndroidConnectingWatch_GoogleAnalyticsDataTransListener.class, __md_methods);
	}


	public AndroidConnectingWatch_GoogleAnalyticsDataTransListener ()
	{
		super ();
		// The empty argument list selects the managed constructor with no parameters.
		if (this.getClass () == AndroidConnectingWatch_GoogleAnalyticsDataTransListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidConnectingWatch+GoogleAnalyticsDataTransListener, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onFinishGoogleAnalyticsDataTrans (com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo info)
	{
		// Any parsing or null handling of the info happens on the managed side, since this method
		// adds none.
		n_onFinishGoogleAnalyticsDataTrans (info);
	}

	private native void n_onFinishGoogleAnalyticsDataTrans (com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo info);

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
