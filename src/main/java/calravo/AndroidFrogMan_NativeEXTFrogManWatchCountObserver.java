/*
 * Carries the watch-count observer callback from Java to a managed Mono peer. The static block
 * registers the managed type and its method table, the constructor activates the managed
 * counterpart, and getWatchCount passes each call to the native n_getWatchCount.
 */
package calravo;


public class AndroidFrogMan_NativeEXTFrogManWatchCountObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchCountObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry reads as Java method, JNI signature (here ()V, no arguments and
		// void return), handler getter, and invoker type with its assembly.
		__md_methods = 
			"n_getWatchCount:()V:GetGetWatchCountHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManWatchCountObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchCountObserver, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeEXTFrogManWatchCountObserver.class, __md_methods);
	}


	public AndroidFrogMan_NativeEXTFrogManWatchCountObserver ()
	{
		super ();
		// Only an instance of exactly this class activates here, so a subclass must create its own
		// managed peer.
		if (getClass () == AndroidFrogMan_NativeEXTFrogManWatchCountObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchCountObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void getWatchCount ()
	{
		n_getWatchCount ();
	}

	private native void n_getWatchCount ();

	/**
	 * Holds objects the runtime adds so they stay reachable from Java; it is created on the first
	 * add.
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
		if (refList != null)
			refList.clear ();
	}
}
