/*
 * Passes the watch-count callback from Java into managed code on Mono: getWatchCount calls the
 * native n_getWatchCount without arguments, and the static initializer registers that native
 * method against a managed handler. Instantiating the class activates its managed peer, which can
 * add Java objects to refList and clear them.
 */
package galsalia;

public class AndroidStepTracker_NativeEXTStepTrackerWatchCountObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchCountObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getWatchCount:()V:GetGetWatchCountHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerWatchCountObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// The managed type name in the first argument identifies which managed class receives the
		// registered methods.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchCountObserver, GS_EXTRA_Lib.Droid", AndroidStepTracker_NativeEXTStepTrackerWatchCountObserver.class, __md_methods);
	}


	public AndroidStepTracker_NativeEXTStepTrackerWatchCountObserver ()
	{
		super ();
		if (this.getClass () == AndroidStepTracker_NativeEXTStepTrackerWatchCountObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchCountObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void getWatchCount ()
	{
		n_getWatchCount ();
	}

	private native void n_getWatchCount ();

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
		// If nothing was ever added, the list is still null and this call has no effect.
		if (refList != null)
			refList.clear ();
	}
}
