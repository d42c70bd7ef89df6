/*
 * Passes a pair of doubles for the tide app date from a Java listener interface into managed Mono
 * code. Binding happens in the static block, and each instance is paired with a managed object in
 * its constructor before any callback can reach it.
 */
package zalnenix;

public class AndroidRangeman_NativeEXTRangemanTideAppDateObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanTideAppDateObserver
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		__md_methods = 
			"n_getTideAppDate:(DD)V:GetGetTideAppDate_DDHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanTideAppDateObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanTideAppDateObserver, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeEXTRangemanTideAppDateObserver.class, __md_methods);
	}


	public AndroidRangeman_NativeEXTRangemanTideAppDateObserver ()
	{
		super ();
		// Only create the managed peer when this exact class is instantiated
		if (getClass () == AndroidRangeman_NativeEXTRangemanTideAppDateObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanTideAppDateObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void getTideAppDate (double first, double second)
	{
		// The two values keep their order; NaN or infinite values are not filtered.
		n_getTideAppDate (first, second);
	}

	private native void n_getTideAppDate (double first, double second);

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
