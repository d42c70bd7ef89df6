/*
 * Delivers setting data as a single String from a Java listener interface into managed Mono code.
 * The static block binds the native method, the constructor creates the matching managed object,
 * and getSettingData forwards its argument unchanged.
 */
package zalnenix;

public class AndroidRangeman_NativeEXTRangemanSettingDataObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanSettingObserver
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		__md_methods = 
			"n_getSettingData:(Ljava/lang/String;)V:GetGetSettingData_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanSettingObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanSettingDataObserver, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeEXTRangemanSettingDataObserver.class, __md_methods);
	}


	public AndroidRangeman_NativeEXTRangemanSettingDataObserver ()
	{
		super ();
		// Only create the managed peer when this exact class is instantiated
		if (getClass () == AndroidRangeman_NativeEXTRangemanSettingDataObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanSettingDataObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void getSettingData (java.lang.String settingData)
	{
		// No null or empty-string check is made; the value goes straight to the managed handler.
		n_getSettingData (settingData);
	}

	private native void n_getSettingData (java.lang.String settingData);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation means the list exists only after the first reference is added.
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
