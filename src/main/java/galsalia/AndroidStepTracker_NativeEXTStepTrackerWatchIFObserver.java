/*
 * Routes two callbacks from Java into managed code on the Mono runtime: onWatchConnection passes a
 * boxed Boolean connection flag and sendGoogleAnalyticsScreenName passes a screen name, each to
 * its own native method. The static block registers both native methods in one string, so the
 * managed side binds them together before any instance exists. Construction activates the managed
 * peer, and refList keeps the Java objects it references reachable.
 */
package galsalia;

public class AndroidStepTracker_NativeEXTStepTrackerWatchIFObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchIFObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// There are two newline-terminated entries, one per native method, each giving the name,
		// JNI signature, handler and managed type.
		__md_methods = 
			"n_onWatchConnection:(Ljava/lang/Boolean;)V:GetOnWatchConnection_Ljava_lang_Boolean_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerWatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendGoogleAnalyticsScreenName:(Ljava/lang/String;)V:GetSendGoogleAnalyticsScreenName_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerWatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchIFObserver, GS_EXTRA_Lib.Droid", AndroidStepTracker_NativeEXTStepTrackerWatchIFObserver.class, __md_methods);
	}


	public AndroidStepTracker_NativeEXTStepTrackerWatchIFObserver ()
	{
		super ();
		if (this.getClass () == AndroidStepTracker_NativeEXTStepTrackerWatchIFObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchIFObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onWatchConnection (java.lang.Boolean connected)
	{
		// Because the parameter is a boxed Boolean, null can reach the managed side as well as
		// true or false.
		n_onWatchConnection (connected);
	}

	private native void n_onWatchConnection (java.lang.Boolean connected);


	@Override
	public void sendGoogleAnalyticsScreenName (java.lang.String screenName)
	{
		n_sendGoogleAnalyticsScreenName (screenName);
	}

	private native void n_sendGoogleAnalyticsScreenName (java.lang.String screenName);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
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
