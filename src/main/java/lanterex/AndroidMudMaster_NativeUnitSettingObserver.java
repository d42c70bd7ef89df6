/*
 * Lets a managed Mono object act as the unit-setting observer: Java callers invoke
 * shouldSendUnitSettingToWatch, which passes both arguments unchanged to a native method that the
 * static block binds to a managed handler. refList keeps Java objects reachable on the managed
 * side's behalf.
 */
package lanterex;

public class AndroidMudMaster_NativeUnitSettingObserver
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterUnitSettingObserver
{
	public static final String __md_methods;
	static {
		// Each entry gives the Java name, the JNI signature, the managed handler getter, and the
		// invoker type with its assembly, and ends in a newline; the one entry here binds one
		// native method.
		__md_methods = 
			"n_shouldSendUnitSettingToWatch:(Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$UnitSetting;Ljava/lang/String;)V:GetShouldSendUnitSettingToWatch_Lcom_dradania_gshockplus2_ext_mudmaster_xamarin_WatchIFReceptor_UnitSetting_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterUnitSettingObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeUnitSettingObserver, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeUnitSettingObserver.class, __md_methods);
	}


	public AndroidMudMaster_NativeUnitSettingObserver ()
	{
		super ();
		// Only an instance of exactly this class activates this managed type, and a subclass
		// instance skips the call; the empty signature and empty argument array pick the
		// parameterless managed constructor.
		if (getClass () == AndroidMudMaster_NativeUnitSettingObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeUnitSettingObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void shouldSendUnitSettingToWatch (com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.UnitSetting p0, java.lang.String p1)
	{
		n_shouldSendUnitSettingToWatch (p0, p1);
	}

	private native void n_shouldSendUnitSettingToWatch (com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.UnitSetting p0, java.lang.String p1);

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
