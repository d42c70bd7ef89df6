/*
 * Carries two watch-interface callbacks, connection changes and analytics screen names, from Java
 * to a managed Mono peer. Class loading registers the managed type with the method table in
 * __md_methods. The constructor then activates the managed counterpart. Each public override
 * passes its argument unchanged to a matching native n_ method, which runs the registered managed
 * handler.
 */
package calravo;


public class AndroidFrogMan_NativeEXTFrogManWatchIFObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchIFObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature (Ljava/lang/Boolean;)V takes a boxed Boolean, so a null connection flag
		// reaches the managed handler as null rather than failing here.
		__md_methods = 
			"n_onWatchConnection:(Ljava/lang/Boolean;)V:GetOnWatchConnection_Ljava_lang_Boolean_Handler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManWatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendGoogleAnalyticsScreenName:(Ljava/lang/String;)V:GetSendGoogleAnalyticsScreenName_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManWatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchIFObserver, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeEXTFrogManWatchIFObserver.class, __md_methods);
	}


	public AndroidFrogMan_NativeEXTFrogManWatchIFObserver ()
	{
		super ();
		// The exact-class check stops a subclass from activating this managed type in place of its
		// own.
		if (getClass () == AndroidFrogMan_NativeEXTFrogManWatchIFObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchIFObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onWatchConnection (java.lang.Boolean connected)
	{
		n_onWatchConnection (connected);
	}

	private native void n_onWatchConnection (java.lang.Boolean connected);


	@Override
	public void sendGoogleAnalyticsScreenName (java.lang.String screenName)
	{
		n_sendGoogleAnalyticsScreenName (screenName);
	}

	private native void n_sendGoogleAnalyticsScreenName (java.lang.String screenName);

	/**
	 * The list is only allocated when the runtime first adds a reference, so an instance that
	 * never gets one keeps it null.
	 */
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
		// The null check covers a clear that comes before any add, and clearing keeps the list for
		// reuse.
		if (refList != null)
			refList.clear ();
	}
}
