/*
 * Bridges an interval-timer observer callback from Java into managed code on the Mono runtime:
 * getIntervalTimerData passes its two arguments straight to a native method that the static block
 * registers. The constructor activates the matching managed object, and the two reference methods
 * keep Java objects reachable for that object until they are cleared.
 */
package galsalia;

public class AndroidStepTracker_NativeEXTStepTrackerIntervalTimerObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerIntervalTimerObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry is colon-separated: native method name, JNI signature,
		// managed handler name, then the managed type that holds the handler.
		__md_methods = 
			"n_getIntervalTimerData:(Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$IntervalData;Ljava/lang/String;)V:GetGetIntervalTimerData_Lcom_dradania_gshockplus2_ext_steptracker_xamarin_WatchIFReceptor_IntervalData_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerIntervalTimerObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerIntervalTimerObserver, GS_EXTRA_Lib.Droid", AndroidStepTracker_NativeEXTStepTrackerIntervalTimerObserver.class, __md_methods);
	}


	public AndroidStepTracker_NativeEXTStepTrackerIntervalTimerObserver ()
	{
		super ();
		// Activation runs only when exactly this class is instantiated, not a subclass.
		if (this.getClass () == AndroidStepTracker_NativeEXTStepTrackerIntervalTimerObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerIntervalTimerObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void getIntervalTimerData (com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.IntervalData data, java.lang.String text)
	{
		n_getIntervalTimerData (data, text);
	}

	private native void n_getIntervalTimerData (com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.IntervalData data, java.lang.String text);

	/**
	 * Created on the first add, so it stays null for peers that never hold references.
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
