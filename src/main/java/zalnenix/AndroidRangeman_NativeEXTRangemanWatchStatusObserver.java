/*
 * Lets managed .NET code receive watch-status strings through a Java listener interface. The
 * static block registers this class and its one method with the Mono runtime. The constructor ties
 * each new instance to a managed peer, and getWatchStatus hands its argument, null included, to
 * the native n_getWatchStatus bound at registration.
 */
package zalnenix;

public class AndroidRangeman_NativeEXTRangemanWatchStatusObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanWatchStatusObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getWatchStatus:(Ljava/lang/String;)V:GetGetWatchStatus_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanWatchStatusObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanWatchStatusObserver, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeEXTRangemanWatchStatusObserver.class, __md_methods);
	}


	public AndroidRangeman_NativeEXTRangemanWatchStatusObserver ()
	{
		super ();
		// Only the exact class activates a managed peer here; a subclass is left to activate its
		// own type, so no object is given two peers.
		if (getClass () == AndroidRangeman_NativeEXTRangemanWatchStatusObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanWatchStatusObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void getWatchStatus (java.lang.String status)
	{
		n_getWatchStatus (status);
	}

	private native void n_getWatchStatus (java.lang.String status);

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
