/*
 * Forwards watch-status strings from Java to a managed Mono object: getWatchStatus passes the
 * status text to the native n_getWatchStatus, which the static initializer binds through
 * registration. Construction activates the managed counterpart, and the reference methods let that
 * counterpart keep Java objects alive and release them later.
 */
package galsalia;

public class AndroidStepTracker_NativeEXTStepTrackerWatchStatusObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchStatusObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getWatchStatus:(Ljava/lang/String;)V:GetGetWatchStatus_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerWatchStatusObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchStatusObserver, GS_EXTRA_Lib.Droid", AndroidStepTracker_NativeEXTStepTrackerWatchStatusObserver.class, __md_methods);
	}


	public AndroidStepTracker_NativeEXTStepTrackerWatchStatusObserver ()
	{
		super ();
		// Only an instance of exactly this class triggers activation here, so a subclass's
		// construction skips it.
		if (this.getClass () == AndroidStepTracker_NativeEXTStepTrackerWatchStatusObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchStatusObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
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
		// Each call appends, so references build up until monodroidClearReferences empties the
		// list.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
