/*
 * Java peer for the location indicator guide observer, forwarding each call into a managed object
 * through the Mono runtime. Class loading registers the native method. Construction activates the
 * managed type. shouldShowLocationIndicatorGuide then passes its String and boolean through
 * unchanged.
 */
package calravo;

// Alias: Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor.IEXTFrogManLocationIndicatorGuideObserver
public class AndroidFrogMan_NativeEXTFrogManLocationIndicatorGuideObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManLocationIndicatorGuideObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry has the form name:JNI signature:handler:invoker type. Here
		// (Ljava/lang/String;Z)V means a String and a boolean go in and nothing comes back, which
		// must match the native declaration below.
		__md_methods = 
			"n_shouldShowLocationIndicatorGuide:(Ljava/lang/String;Z)V:GetShouldShowLocationIndicatorGuide_Ljava_lang_String_ZHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManLocationIndicatorGuideObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManLocationIndicatorGuideObserver, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeEXTFrogManLocationIndicatorGuideObserver.class, __md_methods);
	}


	public AndroidFrogMan_NativeEXTFrogManLocationIndicatorGuideObserver ()
	{
		super ();
		if (getClass () == AndroidFrogMan_NativeEXTFrogManLocationIndicatorGuideObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManLocationIndicatorGuideObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void shouldShowLocationIndicatorGuide (java.lang.String value, boolean shouldShow)
	{
		n_shouldShowLocationIndicatorGuide (value, shouldShow);
	}

	private native void n_shouldShowLocationIndicatorGuide (java.lang.String value, boolean shouldShow);

	/**
	 * The list is created only on the first add, so a peer that never receives a reference holds
	 * no list. Every object added stays strongly reachable for as long as this peer is.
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
