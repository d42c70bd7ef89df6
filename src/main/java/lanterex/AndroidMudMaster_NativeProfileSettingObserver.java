/*
 * Forwards a request to send a profile setting to the watch, a ProfileSetting plus a string, from
 * Java to managed Mono code. The static block registers the native method at class load, and the
 * constructor activates the managed peer for exact instances. The public method is a direct
 * pass-through.
 */
package lanterex;

public class AndroidMudMaster_NativeProfileSettingObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterProfileSettingObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature takes a ProfileSetting, written with $ because it is nested in
		// WatchIFReceptor, then a String, and returns void.
		__md_methods = 
			"n_shouldSendProfileSettingToWatch:(Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$ProfileSetting;Ljava/lang/String;)V:GetShouldSendProfileSettingToWatch_Lcom_dradania_gshockplus2_ext_mudmaster_xamarin_WatchIFReceptor_ProfileSetting_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterProfileSettingObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeProfileSettingObserver, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeProfileSettingObserver.class, __md_methods);
	}


	public AndroidMudMaster_NativeProfileSettingObserver ()
	{
		super ();
		if (getClass () == AndroidMudMaster_NativeProfileSettingObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeProfileSettingObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

	private native void n_shouldSendProfileSettingToWatch (com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.ProfileSetting p0, java.lang.String p1)
	;


	/**
	 * Arguments reach the managed handler unchanged and in the same order; this method does no
	 * checking of its own.
	 */
	public void shouldSendProfileSettingToWatch (com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.ProfileSetting p0, java.lang.String p1)
	{
		n_shouldSendProfileSettingToWatch (p0, p1);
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
		if (refList != null)
			refList.clear ();
	}
}
