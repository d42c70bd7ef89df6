/*
 * Carries the watch-status observer callback from Java to a managed Mono peer. The static block
 * registers the managed type and its method table before any native call can run. The constructor
 * activates the managed counterpart. getWatchStatus hands its status string, null or not, straight
 * to the native n_getWatchStatus.
 */
package calravo;


public class AndroidFrogMan_NativeEXTFrogManWatchStatusObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchStatusObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// The entry maps getWatchStatus, whose signature (Ljava/lang/String;)V takes one String
		// and returns nothing, to its managed handler getter.
		__md_methods = 
			"n_getWatchStatus:(Ljava/lang/String;)V:GetGetWatchStatus_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManWatchStatusObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchStatusObserver, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeEXTFrogManWatchStatusObserver.class, __md_methods);
	}


	public AndroidFrogMan_NativeEXTFrogManWatchStatusObserver ()
	{
		super ();
		// Activation is skipped for subclasses, which are expected to activate their own managed
		// type.
		if (getClass () == AndroidFrogMan_NativeEXTFrogManWatchStatusObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchStatusObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void getWatchStatus (java.lang.String status)
	{
		n_getWatchStatus (status);
	}

	private native void n_getWatchStatus (java.lang.String status);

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
		// Clearing drops the held objects but keeps the list allocated, and it does nothing if no
		// reference was ever added.
		if (refList != null)
			refList.clear ();
	}
}
