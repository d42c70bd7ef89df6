/*
 * Passes step-tracker log results from Java to managed Mono code: daily data, a raw List, a string
 * and a long per call. Class loading registers the native method, and construction activates the
 * managed peer. refList pins Java objects that the managed side references.
 */
package lanterex;

public class AndroidMudMaster_NativeStepTrackerTopObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterStepTrackerTopObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// In the JNI signature, Ljava/util/List; is an untyped List, and the final J is the long
		// fourth argument.
		__md_methods = 
			"n_didFindStepTrackerLog:(Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$StepTrackerDailyData;Ljava/util/List;Ljava/lang/String;J)V:GetDidFindStepTrackerLog_Lcom_dradania_gshockplus2_ext_mudmaster_xamarin_WatchIFReceptor_StepTrackerDailyData_Ljava_util_List_Ljava_lang_String_JHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterStepTrackerTopObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeStepTrackerTopObserver, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeStepTrackerTopObserver.class, __md_methods);
	}


	public AndroidMudMaster_NativeStepTrackerTopObserver ()
	{
		super ();
		if (getClass () == AndroidMudMaster_NativeStepTrackerTopObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeStepTrackerTopObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

	private native void n_didFindStepTrackerLog (com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.StepTrackerDailyData p0, java.util.List p1, java.lang.String p2, long p3)
	;


	/**
	 * The List is raw, so its element type is not checked on the Java side. All four arguments go
	 * straight to the native method.
	 */
	public void didFindStepTrackerLog (com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.StepTrackerDailyData p0, java.util.List p1, java.lang.String p2, long p3)
	{
		n_didFindStepTrackerLog (p0, p1, p2, p3);
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Guards against clearing before any reference was added.
		if (refList != null)
			refList.clear ();
	}
}
