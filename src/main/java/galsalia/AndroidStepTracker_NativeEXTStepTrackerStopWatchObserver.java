/*
 * Carries stopwatch-data callbacks from Java to managed code: each getStopWatchData call delegates
 * directly to the native n_getStopWatchData with the same two arguments. The class initializer
 * registers that native method with the Mono runtime before any call, and each constructor call
 * activates the managed peer.
 */
package galsalia;

public class AndroidStepTracker_NativeEXTStepTrackerStopWatchObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerStopWatchObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getStopWatchData:(Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$StopWatchData;Ljava/lang/String;)V:GetGetStopWatchData_Lcom_dradania_gshockplus2_ext_steptracker_xamarin_WatchIFReceptor_StopWatchData_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerStopWatchObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerStopWatchObserver, GS_EXTRA_Lib.Droid", AndroidStepTracker_NativeEXTStepTrackerStopWatchObserver.class, __md_methods);
	}


	public AndroidStepTracker_NativeEXTStepTrackerStopWatchObserver ()
	{
		super ();
		// The exact-class test stops this activation from running with this type name while a
		// subclass is being built.
		if (this.getClass () == AndroidStepTracker_NativeEXTStepTrackerStopWatchObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerStopWatchObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void getStopWatchData (com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.StopWatchData data, java.lang.String text)
	{
		// The Java side does no work or checks, so null arguments pass through unchanged.
		n_getStopWatchData (data, text);
	}

	private native void n_getStopWatchData (com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.StopWatchData data, java.lang.String text);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are allowed, so an object added twice is held twice until cleared.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
