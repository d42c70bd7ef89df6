/*
 * Forwards profile-setting callbacks from Java into a managed Mono object: getSettingData hands
 * its setting and text unchanged to n_getSettingData, which the static initializer binds through
 * registration. Construction links this Java object to its managed counterpart, and refList holds
 * any Java objects that counterpart asks to keep alive.
 */
package galsalia;

public class AndroidStepTracker_NativeEXTStepTrackerSettingObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.EXTStepTrackerSettingObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getSettingData:(Lcom/dradania/gshockplus2/ext/steptracker/xamarin/WatchIFReceptor$ProfileSetting;Ljava/lang/String;)V:GetGetSettingData_Lcom_dradania_gshockplus2_ext_steptracker_xamarin_WatchIFReceptor_ProfileSetting_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Xamarin.WatchIFReceptor/IEXTStepTrackerSettingObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Registration happens once, when the class initializes, so the native method is bound
		// before any instance can call it.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerSettingObserver, GS_EXTRA_Lib.Droid", AndroidStepTracker_NativeEXTStepTrackerSettingObserver.class, __md_methods);
	}


	public AndroidStepTracker_NativeEXTStepTrackerSettingObserver ()
	{
		super ();
		if (this.getClass () == AndroidStepTracker_NativeEXTStepTrackerSettingObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.StepTracker.AndroidStepTracker+NativeEXTStepTrackerSettingObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void getSettingData (com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.ProfileSetting setting, java.lang.String text)
	{
		n_getSettingData (setting, text);
	}

	private native void n_getSettingData (com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor.ProfileSetting setting, java.lang.String text);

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
		// Clearing drops the held references but keeps the empty list for later adds; if no list
		// exists yet, this does nothing.
		if (refList != null)
			refList.clear ();
	}
}
