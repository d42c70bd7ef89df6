/*
 * Forwards the location-indicator-guide callback, a string plus a boolean flag, from Java to its
 * managed Mono peer. The static block registers the native method when the class loads, so the
 * binding exists before any constructor or callback runs. The constructor then activates the
 * managed instance.
 */
package lanterex;

public class AndroidMudMaster_NativeLocationIndicatorGuideObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterLocationIndicatorGuideObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// The Z in the JNI signature is the boolean second argument, and the handler name carries
		// the same encoding.
		__md_methods = 
			"n_shouldShowLocationIndicatorGuide:(Ljava/lang/String;Z)V:GetShouldShowLocationIndicatorGuide_Ljava_lang_String_ZHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterLocationIndicatorGuideObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeLocationIndicatorGuideObserver, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeLocationIndicatorGuideObserver.class, __md_methods);
	}


	public AndroidMudMaster_NativeLocationIndicatorGuideObserver ()
	{
		super ();
		if (getClass () == AndroidMudMaster_NativeLocationIndicatorGuideObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeLocationIndicatorGuideObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

	private native void n_shouldShowLocationIndicatorGuide (java.lang.String p0, boolean p1)
	;


	public void shouldShowLocationIndicatorGuide (java.lang.String p0, boolean p1)
	{
		n_shouldShowLocationIndicatorGuide (p0, p1);
	}

	/**
	 * Created lazily on the first added reference; clearing empties the list but keeps it.
	 */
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
