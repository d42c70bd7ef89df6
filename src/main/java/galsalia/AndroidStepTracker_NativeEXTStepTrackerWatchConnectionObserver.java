/*
 * Relays the keep-connection callback from Java into managed code: keepConnection takes no
 * arguments and invokes the native n_keepConnection that the static block registers. The
 * constructor ties the instance to its managed peer, and refList lets that peer pin Java objects.
 */
package galsalia;

public class AndroidStepTracker_NativeEXTStepTrackerWatchConnectionObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchConnectionObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// There is a single entry, whose signature ()V describes a method that takes nothing and
		// returns void.
		__md_methods = 
			"n_keepConnection:()V:GetKeepConnectionHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerWatchConnectionObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchConnectionObserver, GS_EXTRA_Lib.Droid", AndroidStepTracker_NativeEXTStepTrackerWatchConnectionObserver.class, __md_methods);
	}


	public AndroidStepTracker_NativeEXTStepTrackerWatchConnectionObserver ()
	{
		super ();
		// The empty signature and empty argument array mirror this constructor having no
		// parameters.
		if (this.getClass () == AndroidStepTracker_NativeEXTStepTrackerWatchConnectionObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchConnectionObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void keepConnection ()
	{
		n_keepConnection ();
	}

	private native void n_keepConnection ();

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily when the first reference is added.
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
