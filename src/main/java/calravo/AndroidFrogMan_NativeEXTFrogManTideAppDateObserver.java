/*
 * Java peer for the tide app date observer, passing a pair of doubles into a managed object via
 * the Mono runtime. Registration happens at class load and activation happens in the constructor.
 * getTideAppDate hands both values to its native counterpart.
 */
package calravo;

// Alias: Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor.IEXTFrogManTideAppDateObserver
public class AndroidFrogMan_NativeEXTFrogManTideAppDateObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManTideAppDateObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature (DD)V means two doubles in and nothing returned.
		__md_methods = 
			"n_getTideAppDate:(DD)V:GetGetTideAppDate_DDHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManTideAppDateObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManTideAppDateObserver, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeEXTFrogManTideAppDateObserver.class, __md_methods);
	}


	public AndroidFrogMan_NativeEXTFrogManTideAppDateObserver ()
	{
		super ();
		if (getClass () == AndroidFrogMan_NativeEXTFrogManTideAppDateObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManTideAppDateObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Both doubles are forwarded unchanged and in the same order. Despite the get prefix, the
	 * method returns nothing, as the V in the registered signature shows.
	 */
	public void getTideAppDate (double first, double second)
	{
		n_getTideAppDate (first, second);
	}

	private native void n_getTideAppDate (double first, double second);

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
