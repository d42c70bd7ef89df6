/*
 * Exposes a managed observer-group object to Java as an implementation of the step tracker's
 * EXTStepTrackerObserverGroup interface. Loading the class registers its native methods with the
 * Mono runtime, and each constructor activates the matching managed peer. Every interface getter
 * forwards straight to a private native method, so the observers Java receives come from the
 * managed side. The object also keeps a list of references that the runtime adds to and clears.
 */
package galsalia;

public class AndroidStepTracker_NativeObserverGroup
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerObserverGroup
{
/** @hide */
	public static final String __md_methods = 
			"n_getIntervalTimerObserver:()Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$EXTStepTrackerIntervalTimerObserver;:GetGetIntervalTimerObserverHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getSettingObserver:()Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$EXTStepTrackerSettingObserver;:GetGetSettingObserverHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getStopWatchObserver:()Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$EXTStepTrackerStopWatchObserver;:GetGetStopWatchObserverHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchConnectionObserver:()Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$EXTStepTrackerWatchConnectionObserver;:GetGetWatchConnectionObserverHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchIFObserver:()Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$EXTStepTrackerWatchIFObserver;:GetGetWatchIFObserverHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchStatusObserver:()Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$EXTStepTrackerWatchStatusObserver;:GetGetWatchStatusObserverHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
	static {
		// Runs once at class initialization and binds the native methods listed in __md_methods to
		// the managed type named by the assembly-qualified string. Each newline-terminated entry
		// gives a native method name, its JNI signature, the managed handler getter and the
		// invoker type. Every native method below needs an entry whose signature matches, or
		// calling it fails with an unsatisfied link.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeObserverGroup, GS_EXTRA_Lib.Droid", AndroidStepTracker_NativeObserverGroup.class, __md_methods);
	}


	/**
	 * Used when Java code creates the object directly; the empty signature string and empty
	 * argument array select the managed parameterless constructor.
	 */
	public AndroidStepTracker_NativeObserverGroup ()
	{
		super ();
		// The exact-class test limits activation to instances of this very class, so for a
		// subclass instance this constructor does no activation.
		if (getClass () == AndroidStepTracker_NativeObserverGroup.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeObserverGroup, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public AndroidStepTracker_NativeObserverGroup (galsalia.AndroidStepTracker_NativeEXTStepTrackerWatchIFObserver watchIFObserver, galsalia.AndroidStepTracker_NativeEXTStepTrackerIntervalTimerObserver intervalTimerObserver, galsalia.AndroidStepTracker_NativeEXTStepTrackerStopWatchObserver stopWatchObserver, galsalia.AndroidStepTracker_NativeEXTStepTrackerSettingObserver settingObserver, galsalia.AndroidStepTracker_NativeEXTStepTrackerWatchStatusObserver watchStatusObserver, galsalia.AndroidStepTracker_NativeEXTStepTrackerWatchConnectionObserver watchConnectionObserver)
	{
		super ();
		// The signature string lists the six managed parameter types, separated by colons, in the
		// same order as the argument array. Reordering one side without the other would pair each
		// argument with the wrong managed type.
		if (getClass () == AndroidStepTracker_NativeObserverGroup.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeObserverGroup, GS_EXTRA_Lib.Droid", "GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchIFObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerIntervalTimerObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerStopWatchObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerSettingObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchStatusObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerWatchConnectionObserver, GS_EXTRA_Lib.Droid", this, new java.lang.Object[] { watchIFObserver, intervalTimerObserver, stopWatchObserver, settingObserver, watchStatusObserver, watchConnectionObserver });
	}


	@Override
	public com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerIntervalTimerObserver getIntervalTimerObserver ()
	{
		// Nothing is cached on the Java side, so each call crosses into the managed peer and
		// returns whatever observer it supplies at that moment.
		return n_getIntervalTimerObserver ();
	}

	/**
	 * Has no Java body; the handler registered for n_getIntervalTimerObserver in __md_methods
	 * supplies the implementation, as it does for each native getter below.
	 */
	private native com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerIntervalTimerObserver n_getIntervalTimerObserver ();


	@Override
	public com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerSettingObserver getSettingObserver ()
	{
		return n_getSettingObserver ();
	}

	private native com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerSettingObserver n_getSettingObserver ();


	@Override
	public com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerStopWatchObserver getStopWatchObserver ()
	{
		return n_getStopWatchObserver ();
	}

	private native com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerStopWatchObserver n_getStopWatchObserver ();


	@Override
	public com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchConnectionObserver getWatchConnectionObserver ()
	{
		return n_getWatchConnectionObserver ();
	}

	private native com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchConnectionObserver n_getWatchConnectionObserver ();


	@Override
	public com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchIFObserver getWatchIFObserver ()
	{
		return n_getWatchIFObserver ();
	}

	private native com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchIFObserver n_getWatchIFObserver ();


	@Override
	public com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchStatusObserver getWatchStatusObserver ()
	{
		return n_getWatchStatusObserver ();
	}

	private native com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerWatchStatusObserver n_getWatchStatusObserver ();

	/**
	 * Holds objects that must stay reachable for as long as this Java object is; it stays null
	 * until the first reference is added.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation means a peer that never receives a reference allocates no list; ArrayList
		// keeps duplicates, so adding the same object twice stores it twice.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps it allocated for later additions; before any
		// addition the list is still null and this does nothing.
		if (refList != null)
			refList.clear ();
	}
}
