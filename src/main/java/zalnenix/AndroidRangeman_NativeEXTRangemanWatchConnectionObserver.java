/*
 * Forwards a keep-connection signal, which carries no data, from a Java listener interface into
 * managed Mono code. The static block binds the native method and the constructor pairs the
 * instance with a managed object.
 */
package zalnenix;

public class AndroidRangeman_NativeEXTRangemanWatchConnectionObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanWatchConnectionObserver
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		__md_methods = 
			"n_keepConnection:()V:GetKeepConnectionHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanWatchConnectionObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanWatchConnectionObserver, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeEXTRangemanWatchConnectionObserver.class, __md_methods);
	}


	public AndroidRangeman_NativeEXTRangemanWatchConnectionObserver ()
	{
		super ();
		// Only create the managed peer when this exact class is instantiated
		if (getClass () == AndroidRangeman_NativeEXTRangemanWatchConnectionObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanWatchConnectionObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void keepConnection ()
	{
		// Nothing is checked or stored here; each call is passed through at once.
		n_keepConnection ();
	}

	private native void n_keepConnection ();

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
		// Clearing drops the held references so those objects can be collected on the Java side,
		// but keeps the list for reuse.
		if (refList != null)
			refList.clear ();
	}
}
