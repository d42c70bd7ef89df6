/*
 * Exposes a bundle of seven observers to Java: each getter asks the managed Mono peer for the
 * observer it holds and returns it through the matching interface. The static block registers all
 * seven native getters in one string when the class loads. Instances come either from the
 * no-argument constructor or from the seven-argument one, which passes the wrapped observer peers
 * to the managed constructor in a fixed order. Every getter is a one-line pass-through to its
 * private native method, so what it returns is decided entirely on the managed side.
 */
package lanterex;

public class AndroidMudMaster_NativeObserverGroup
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterObserverGroup
{
/** @hide */
	public static final String __md_methods;
	static {
		// Seven entries, one per getter. Each signature has no parameters and returns an interface
		// type, with $ marking an interface nested in WatchIFReceptor. All entries share the same
		// managed invoker type.
		__md_methods = 
			"n_getClearLocationPointObserver:()Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$EXTMudMasterClearLocationPointObserver;:GetGetClearLocationPointObserverHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getLocationIndicatorGuideObserver:()Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$EXTMudMasterLocationIndicatorGuideObserver;:GetGetLocationIndicatorGuideObserverHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getProfileSettingObserver:()Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$EXTMudMasterProfileSettingObserver;:GetGetProfileSettingObserverHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getUnitSettingObserver:()Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$EXTMudMasterUnitSettingObserver;:GetGetUnitSettingObserverHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getUpdateWatchStatusObserver:()Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$EXTMudMasterUpdateWatchStatusObserver;:GetGetUpdateWatchStatusObserverHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchConnectionObserver:()Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$EXTMudMasterWatchConnectionObserver;:GetGetWatchConnectionObserverHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchIFObserver:()Lcom/dradania/gshockplus2/ext/mudmaster/xamarin/WatchIFReceptor$EXTMudMasterWatchIFObserver;:GetGetWatchIFObserverHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Binds this Java class to the managed type named first, using the method table built
		// above.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeObserverGroup, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeObserverGroup.class, __md_methods);
	}


	public AndroidMudMaster_NativeObserverGroup ()
	{
		super ();
		// Passes no types and no arguments, matching this parameterless Java constructor.
		if (getClass () == AndroidMudMaster_NativeObserverGroup.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeObserverGroup, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Takes one peer of each observer kind; the positions must match both the colon-separated type
	 * list and the argument array below.
	 */
	public AndroidMudMaster_NativeObserverGroup (AndroidMudMaster_NativeClearLocationPointObserver p0, AndroidMudMaster_NativeLocationIndicatorGuideObserver p1, AndroidMudMaster_NativeProfileSettingObserver p2, AndroidMudMaster_NativeUnitSettingObserver p3, AndroidMudMaster_NativeUpdateWatchStatusObserver p4, AndroidMudMaster_NativeWatchConnectionObserver p5, AndroidMudMaster_NativeWatchIFObserver p6)
	{
		super ();
		// The type string lists the seven managed types separated by colons, in the same order as
		// p0 to p6. Reordering either side would hand an observer to the wrong managed parameter.
		// For example, p2, the profile-setting observer, is the third entry in both.
		if (getClass () == AndroidMudMaster_NativeObserverGroup.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeObserverGroup, GS_EXTRA_Lib.Droid", "GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeClearLocationPointObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeLocationIndicatorGuideObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeProfileSettingObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeUnitSettingObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeUpdateWatchStatusObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeWatchConnectionObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeWatchIFObserver, GS_EXTRA_Lib.Droid", this, new java.lang.Object[] { p0, p1, p2, p3, p4, p5, p6 });
	}

	private native com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterClearLocationPointObserver n_getClearLocationPointObserver ()
	;


	/**
	 * Returns whatever observer the managed peer supplies. Nothing is cached on the Java side, so
	 * each call crosses into managed code.
	 */
	public com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterClearLocationPointObserver getClearLocationPointObserver ()
	{
		return n_getClearLocationPointObserver ();
	}

	private native com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterLocationIndicatorGuideObserver n_getLocationIndicatorGuideObserver ()
	;


	public com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterLocationIndicatorGuideObserver getLocationIndicatorGuideObserver ()
	{
		return n_getLocationIndicatorGuideObserver ();
	}

	private native com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterProfileSettingObserver n_getProfileSettingObserver ()
	;


	public com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterProfileSettingObserver getProfileSettingObserver ()
	{
		return n_getProfileSettingObserver ();
	}

	private native com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterUnitSettingObserver n_getUnitSettingObserver ()
	;


	public com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterUnitSettingObserver getUnitSettingObserver ()
	{
		return n_getUnitSettingObserver ();
	}

	private native com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterUpdateWatchStatusObserver n_getUpdateWatchStatusObserver ()
	;


	/**
	 * Like every getter here, it holds no field of its own; the update-watch-status observer lives
	 * only in the managed peer.
	 */
	public com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterUpdateWatchStatusObserver getUpdateWatchStatusObserver ()
	{
		return n_getUpdateWatchStatusObserver ();
	}

	private native com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterWatchConnectionObserver n_getWatchConnectionObserver ()
	;


	public com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterWatchConnectionObserver getWatchConnectionObserver ()
	{
		return n_getWatchConnectionObserver ();
	}

	private native com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterWatchIFObserver n_getWatchIFObserver ()
	;


	/**
	 * The seventh getter, paired with the last entry in the method table and with p6 of the
	 * constructor.
	 */
	public com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterWatchIFObserver getWatchIFObserver ()
	{
		return n_getWatchIFObserver ();
	}

	/**
	 * Holds Java references on behalf of the managed peer so the Java collector cannot reclaim
	 * them while this object lives.
	 */
	private java.util.ArrayList refList;
	/**
	 * Called through the IGCUserPeer interface. The list is allocated only on first use, and
	 * duplicates are kept as separate entries.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Drops every held reference but keeps the list object; does nothing if no reference was ever
	 * added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
