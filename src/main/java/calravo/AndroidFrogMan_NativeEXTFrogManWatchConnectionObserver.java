/*
 * Java peer for the watch connection observer, relaying a no-argument keepConnection call into a
 * managed object through the Mono runtime. The static block registers the native method at class
 * load, and the constructor activates the managed counterpart.
 */
package calravo;

// Alias: Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor.IEXTFrogManWatchConnectionObserver
public class AndroidFrogMan_NativeEXTFrogManWatchConnectionObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchConnectionObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature ()V means no arguments and no result, so the call itself is the only
		// signal passed.
		__md_methods = 
			"n_keepConnection:()V:GetKeepConnectionHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManWatchConnectionObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchConnectionObserver, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeEXTFrogManWatchConnectionObserver.class, __md_methods);
	}


	public AndroidFrogMan_NativeEXTFrogManWatchConnectionObserver ()
	{
		super ();
		if (getClass () == AndroidFrogMan_NativeEXTFrogManWatchConnectionObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchConnectionObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * No state is read or changed on the Java side; the call goes straight to native code.
	 */
	public void keepConnection ()
	{
		n_keepConnection ();
	}

	private native void n_keepConnection ();

	private java.util.ArrayList refList;
	/**
	 * Objects added here are held strongly until monodroidClearReferences runs, so they stay
	 * reachable while this peer lives.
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
