/*
 * Java peer for an observer group: the Java caller asks it for each of six observers (tide, tide
 * app date, watch status, WatchIF, watch connection, location indicator guide), and each answer
 * comes from the managed side. The static block registers all six getter entries with the Mono
 * runtime. Either constructor activates the managed type. Each public getter only returns what its
 * n_ counterpart yields, so the Java side of the group stores no observers itself.
 */
package calravo;

// Alias: Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor.IEXTFrogManObserverGroup
public class AndroidFrogMan_NativeEXTFrogManObserverGroup
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManObserverGroup
{
/** @hide */
	public static final String __md_methods;
	static {
		// The string holds six newline-separated entries, one per getter. Each ()L...; signature
		// takes no arguments and returns one nested WatchIFReceptor observer interface. The
		// trailing empty string only closes the concatenation.
		__md_methods = 
			"n_getLocationIndicatorGuideObserver:()Lcom/dradania/gshockplus2/ext/frogman/xamarin/WatchIFReceptor$EXTFrogManLocationIndicatorGuideObserver;:GetGetLocationIndicatorGuideObserverHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getTideAppDateObserver:()Lcom/dradania/gshockplus2/ext/frogman/xamarin/WatchIFReceptor$EXTFrogManTideAppDateObserver;:GetGetTideAppDateObserverHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getTideObserver:()Lcom/dradania/gshockplus2/ext/frogman/xamarin/WatchIFReceptor$EXTFrogManTideObserver;:GetGetTideObserverHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchConnectionObserver:()Lcom/dradania/gshockplus2/ext/frogman/xamarin/WatchIFReceptor$EXTFrogManWatchConnectionObserver;:GetGetWatchConnectionObserverHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchIFObserver:()Lcom/dradania/gshockplus2/ext/frogman/xamarin/WatchIFReceptor$EXTFrogManWatchIFObserver;:GetGetWatchIFObserverHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchStatusObserver:()Lcom/dradania/gshockplus2/ext/frogman/xamarin/WatchIFReceptor$EXTFrogManWatchStatusObserver;:GetGetWatchStatusObserverHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// This runs once at class load and must complete before any n_ method here can be called,
		// because it binds the entries listed above to the managed type.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManObserverGroup, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeEXTFrogManObserverGroup.class, __md_methods);
	}


	public AndroidFrogMan_NativeEXTFrogManObserverGroup ()
	{
		super ();
		// Activate receives an empty signature string and an empty array, so the managed type is
		// built through its parameterless constructor.
		if (getClass () == AndroidFrogMan_NativeEXTFrogManObserverGroup.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManObserverGroup, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The six observer peers are passed through to the managed constructor. The parameter order,
	 * the order of the colon-separated type names and the order of the Object array must all
	 * agree, because they are matched by position.
	 */
	public AndroidFrogMan_NativeEXTFrogManObserverGroup (calravo.AndroidFrogMan_NativeEXTFrogManTideObserver tideObserver, calravo.AndroidFrogMan_NativeEXTFrogManTideAppDateObserver tideAppDateObserver, calravo.AndroidFrogMan_NativeEXTFrogManWatchStatusObserver watchStatusObserver, calravo.AndroidFrogMan_NativeEXTFrogManWatchIFObserver watchIFObserver, calravo.AndroidFrogMan_NativeEXTFrogManWatchConnectionObserver watchConnectionObserver, calravo.AndroidFrogMan_NativeEXTFrogManLocationIndicatorGuideObserver locationIndicatorGuideObserver)
	{
		super ();
		// Example: the first name, NativeEXTFrogManTideObserver, pairs with tideObserver at index
		// 0, and the last, NativeEXTFrogManLocationIndicatorGuideObserver, pairs with index 5.
		// Swapping two array slots would hand the managed constructor the wrong observer.
		if (getClass () == AndroidFrogMan_NativeEXTFrogManObserverGroup.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManObserverGroup, GS_EXTRA_Lib.Droid", "GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManTideObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManTideAppDateObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchStatusObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchIFObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManWatchConnectionObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManLocationIndicatorGuideObserver, GS_EXTRA_Lib.Droid", this, new java.lang.Object[] { tideObserver, tideAppDateObserver, watchStatusObserver, watchIFObserver, watchConnectionObserver, locationIndicatorGuideObserver });
	}


	/**
	 * The result comes from the managed side on every call and nothing is cached here. Any null
	 * the native method yields reaches the caller as is, and the other five getters behave the
	 * same way.
	 */
	public com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManLocationIndicatorGuideObserver getLocationIndicatorGuideObserver ()
	{
		return n_getLocationIndicatorGuideObserver ();
	}

	private native com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManLocationIndicatorGuideObserver n_getLocationIndicatorGuideObserver ();


	public com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManTideAppDateObserver getTideAppDateObserver ()
	{
		return n_getTideAppDateObserver ();
	}

	private native com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManTideAppDateObserver n_getTideAppDateObserver ();


	public com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManTideObserver getTideObserver ()
	{
		return n_getTideObserver ();
	}

	private native com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManTideObserver n_getTideObserver ();


	public com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchConnectionObserver getWatchConnectionObserver ()
	{
		return n_getWatchConnectionObserver ();
	}

	private native com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchConnectionObserver n_getWatchConnectionObserver ();


	public com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchIFObserver getWatchIFObserver ()
	{
		return n_getWatchIFObserver ();
	}

	private native com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchIFObserver n_getWatchIFObserver ();


	public com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchStatusObserver getWatchStatusObserver ()
	{
		return n_getWatchStatusObserver ();
	}

	private native com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchStatusObserver n_getWatchStatusObserver ();

	/**
	 * Objects added here stay strongly reachable for as long as this group is. The list is
	 * allocated only on the first add.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing keeps the list object but drops every held reference. Before any add this does
	 * nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
