/*
 * Presents a managed receiver to Java as a WatchIFReceptorOutput, so Java code can push display
 * state and step tracker data into it. Loading the class registers both native methods with the
 * Mono runtime, the constructor activates the managed peer, and each interface method passes its
 * arguments unchanged to a native counterpart. A reference list keeps extra objects reachable
 * alongside this peer.
 */
package galsalia;

public class AndroidStepTracker_NativeWatchIFReceptorOutput
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.WatchIFReceptorOutput
{
/** @hide */
	public static final String __md_methods = 
			"n_setDisplayed:(Z)V:GetSetDisplayed_ZHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IWatchIFReceptorOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_setStepTrackerAllData:(Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$StepTrackerData;Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$IntervalData;Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$StopWatchData;Ljava/lang/Boolean;Ljava/lang/Boolean;)V:GetSetStepTrackerAllData_Lcom_dradania_gshockplus2_ext_steptracker_xamarin_WatchIFReceptor_StepTrackerData_Lcom_dradania_gshockplus2_ext_steptracker_xamarin_WatchIFReceptor_IntervalData_Lcom_dradania_gshockplus2_ext_steptracker_xamarin_WatchIFReceptor_StopWatchData_Ljava_lang_Boolean_Ljava_lang_Boolean_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IWatchIFReceptorOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
	static {
		// Binds n_setDisplayed and n_setStepTrackerAllData to their managed handlers using the
		// signatures in __md_methods, before any instance can call them.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeWatchIFReceptorOutput, GS_EXTRA_Lib.Droid", AndroidStepTracker_NativeWatchIFReceptorOutput.class, __md_methods);
	}


	public AndroidStepTracker_NativeWatchIFReceptorOutput ()
	{
		super ();
		// Only an object whose class is exactly this one activates its managed peer here, using
		// the parameterless managed constructor.
		if (getClass () == AndroidStepTracker_NativeWatchIFReceptorOutput.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeWatchIFReceptorOutput, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void setDisplayed (boolean displayed)
	{
		n_setDisplayed (displayed);
	}

	private native void n_setDisplayed (boolean displayed);


	@Override
	public void setStepTrackerAllData (com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.StepTrackerData stepTrackerData, com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.IntervalData intervalData, com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.StopWatchData stopWatchData, java.lang.Boolean firstFlag, java.lang.Boolean secondFlag)
	{
		// The two flags are boxed Booleans, so a null is passed through as null rather than
		// becoming false; the three data objects are also forwarded without any check.
		n_setStepTrackerAllData (stepTrackerData, intervalData, stopWatchData, firstFlag, secondFlag);
	}

	private native void n_setStepTrackerAllData (com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.StepTrackerData stepTrackerData, com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.IntervalData intervalData, com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.StopWatchData stopWatchData, java.lang.Boolean firstFlag, java.lang.Boolean secondFlag);

	/**
	 * Created on the first added reference; when references are cleared it is emptied but not
	 * discarded.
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
