/*
 * Lets a managed object receive the screen-name analytics callback:
 * shouldSendAnalyticsWithScreenName hands its string to a native method that the static block ties
 * to a managed handler, and the instance also keeps Java references for the managed runtime.
 */
package lanterex;

public class AndroidMudMaster_NativeWatchIFObserver
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterWatchIFObserver
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_shouldSendAnalyticsWithScreenName:(Ljava/lang/String;)V:GetShouldSendAnalyticsWithScreenName_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterWatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeWatchIFObserver, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeWatchIFObserver.class, __md_methods);
	}


	public AndroidMudMaster_NativeWatchIFObserver ()
	{
		super ();
		if (getClass () == AndroidMudMaster_NativeWatchIFObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeWatchIFObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void shouldSendAnalyticsWithScreenName (java.lang.String p0)
	{
		// The string is passed as is, null included, with no check on the Java side.
		n_shouldSendAnalyticsWithScreenName (p0);
	}

	private native void n_shouldSendAnalyticsWithScreenName (java.lang.String p0);

	private java.util.ArrayList refList;
	/**
	 * The list is allocated on first use, so instances never asked to hold references allocate
	 * nothing.
	 */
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
