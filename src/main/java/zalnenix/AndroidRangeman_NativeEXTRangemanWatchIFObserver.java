/*
 * Carries two callbacks from a Java listener interface into managed Mono code: a watch-connection
 * flag and an analytics screen name. The static block binds both native methods, the constructor
 * creates the matching managed object, and each interface method passes its argument on unchanged.
 */
package zalnenix;

public class AndroidRangeman_NativeEXTRangemanWatchIFObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanWatchIFObserver
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		__md_methods = 
			"n_onWatchConnection:(Ljava/lang/Boolean;)V:GetOnWatchConnection_Ljava_lang_Boolean_Handler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanWatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendGoogleAnalyticsScreenName:(Ljava/lang/String;)V:GetSendGoogleAnalyticsScreenName_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanWatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanWatchIFObserver, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeEXTRangemanWatchIFObserver.class, __md_methods);
	}


	public AndroidRangeman_NativeEXTRangemanWatchIFObserver ()
	{
		super ();
		// Only create the managed peer when this exact class is instantiated
		if (getClass () == AndroidRangeman_NativeEXTRangemanWatchIFObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanWatchIFObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onWatchConnection (java.lang.Boolean connected)
	{
		// A null connected value is not turned into false here; it reaches managed code as null.
		n_onWatchConnection (connected);
	}

	private native void n_onWatchConnection (java.lang.Boolean connected);


	@Override
	public void sendGoogleAnalyticsScreenName (java.lang.String screenName)
	{
		// The screen name is forwarded without any null or empty check.
		n_sendGoogleAnalyticsScreenName (screenName);
	}

	private native void n_sendGoogleAnalyticsScreenName (java.lang.String screenName);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// References added here stay strongly reachable until monodroidClearReferences runs.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
