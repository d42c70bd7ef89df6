/*
 * Passes watch-connection changes and screen-name reports from Java to a managed peer, each
 * through a single native call bound by the static registration. The constructor creates the
 * managed counterpart for exact instances, and the reference list keeps objects pinned by the
 * runtime alive on the Java side.
 */
package obtalix;

public class AndroidGravityMaster_NativeEXTGravityMasterWatchIFObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.EXTGravityMasterWatchIFObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry pairs a native method with its JNI signature and managed handler; both
		// methods take one object argument and return void.
		__md_methods = 
			"n_onWatchConnection:(Ljava/lang/Boolean;)V:GetOnWatchConnection_Ljava_lang_Boolean_Handler:Com.Casio.Gshockplus2.Ext.Gravitymaster.Xamarin.WatchIFReceptor/IEXTGravityMasterWatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendGoogleAnalyticsScreenName:(Ljava/lang/String;)V:GetSendGoogleAnalyticsScreenName_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Gravitymaster.Xamarin.WatchIFReceptor/IEXTGravityMasterWatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.GravityMaster.AndroidGravityMaster+NativeEXTGravityMasterWatchIFObserver, GS_EXTRA_Lib.Droid", AndroidGravityMaster_NativeEXTGravityMasterWatchIFObserver.class, __md_methods);
	}


	public AndroidGravityMaster_NativeEXTGravityMasterWatchIFObserver ()
	{
		super ();
		if (getClass () == AndroidGravityMaster_NativeEXTGravityMasterWatchIFObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.GravityMaster.AndroidGravityMaster+NativeEXTGravityMasterWatchIFObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onWatchConnection (java.lang.Boolean connected)
	{
		// The state arrives as a boxed Boolean, so a null value reaches the managed side unchanged
		// instead of being unboxed here.
		n_onWatchConnection (connected);
	}

	private native void n_onWatchConnection (java.lang.Boolean connected);


	@Override
	public void sendGoogleAnalyticsScreenName (java.lang.String screenName)
	{
		// The screen name is forwarded as given, including null or empty strings; Java does no
		// validation.
		n_sendGoogleAnalyticsScreenName (screenName);
	}

	private native void n_sendGoogleAnalyticsScreenName (java.lang.String screenName);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created only on first use, so peers that never pin objects keep no list.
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
