/*
 * Bundles the watch-interface observers into one Java object that callers query by kind, while the
 * observers themselves sit behind the managed peer. The parameterless constructor activates an
 * empty managed group, and the eight-argument form passes the observer wrappers to the managed
 * constructor. Each getter asks native code for the matching observer. The class holds no observer
 * fields, so what a getter returns depends wholly on the managed side. The static block must have
 * run first so that the getters' native halves are bound.
 */
package zalnenix;

public class AndroidRangeman_NativeObserverGroup
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanObserverGroup
{
/** @hide */
	public static final String __md_methods;
	static {
		// One newline-terminated entry per getter, each in the form name:JNI
		// signature:handler:invoker type. A renamed method or changed return type must be mirrored
		// in its entry to stay bound.
		__md_methods = 
			"n_getKeepConnectionObserver:()Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$EXTRangemanWatchIFObserver;:GetGetKeepConnectionObserverHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getLogDataObserver:()Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$EXTRangemanLogDataObserver;:GetGetLogDataObserverHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getRouteDataObserver:()Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$EXTRangemanRouteDataObserver;:GetGetRouteDataObserverHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getSettingObserver:()Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$EXTRangemanSettingObserver;:GetGetSettingObserverHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getTideAppDateObserver:()Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$EXTRangemanTideAppDateObserver;:GetGetTideAppDateObserverHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getTideObserver:()Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$EXTRangemanTideObserver;:GetGetTideObserverHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchConnectionObserver:()Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$EXTRangemanWatchConnectionObserver;:GetGetWatchConnectionObserverHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getWatchStatusObserver:()Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$EXTRangemanWatchStatusObserver;:GetGetWatchStatusObserverHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanObserverGroupInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Registration runs once, when the class is initialized, before any constructor or getter
		// can be called.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeObserverGroup, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeObserverGroup.class, __md_methods);
	}


	public AndroidRangeman_NativeObserverGroup ()
	{
		super ();
		// The empty signature and empty array select the managed parameterless constructor, and
		// only the exact class activates, so a subclass does not create a second peer.
		if (getClass () == AndroidRangeman_NativeObserverGroup.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeObserverGroup, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

	/**
	 * The parameters run keepConnection, tide, logData, route, tideAppDate, settingData,
	 * watchStatus, watchConnection, an order that differs from the getters. None is checked for
	 * null in Java.
	 */
	public AndroidRangeman_NativeObserverGroup (zalnenix.AndroidRangeman_NativeEXTRangemanWatchIFObserver keepConnectionObserver, zalnenix.AndroidRangeman_NativeEXTRangemanTideObserver tideObserver, zalnenix.AndroidRangeman_NativeEXTRangemanLogDataObserver logDataObserver, zalnenix.AndroidRangeman_NativeEXTRangemanRouteObserver routeObserver, zalnenix.AndroidRangeman_NativeEXTRangemanTideAppDateObserver tideAppDateObserver, zalnenix.AndroidRangeman_NativeEXTRangemanSettingDataObserver settingDataObserver, zalnenix.AndroidRangeman_NativeEXTRangemanWatchStatusObserver watchStatusObserver, zalnenix.AndroidRangeman_NativeEXTRangemanWatchConnectionObserver watchConnectionObserver)
	{
		super ();
		// The second string lists the managed parameter types separated by colons, one per element
		// of the object array and in the same order. Reordering the parameters means changing both
		// together, or the managed constructor's types won't line up with the values.
		if (getClass () == AndroidRangeman_NativeObserverGroup.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeObserverGroup, GS_EXTRA_Lib.Droid", "GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanWatchIFObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanTideObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanLogDataObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanRouteObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanTideAppDateObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanSettingDataObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanWatchStatusObserver, GS_EXTRA_Lib.Droid:GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanWatchConnectionObserver, GS_EXTRA_Lib.Droid", this, new java.lang.Object[] { keepConnectionObserver, tideObserver, logDataObserver, routeObserver, tideAppDateObserver, settingDataObserver, watchStatusObserver, watchConnectionObserver });
	}


	/**
	 * Each getter is a one-line forward to its native counterpart with no caching, so every call
	 * asks managed code again.
	 */
	public com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanWatchIFObserver getKeepConnectionObserver ()
	{
		return n_getKeepConnectionObserver ();
	}

	private native com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanWatchIFObserver n_getKeepConnectionObserver ();


	public com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanLogDataObserver getLogDataObserver ()
	{
		return n_getLogDataObserver ();
	}

	private native com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanLogDataObserver n_getLogDataObserver ();


	public com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanRouteDataObserver getRouteDataObserver ()
	{
		return n_getRouteDataObserver ();
	}

	private native com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanRouteDataObserver n_getRouteDataObserver ();


	public com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanSettingObserver getSettingObserver ()
	{
		return n_getSettingObserver ();
	}

	private native com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanSettingObserver n_getSettingObserver ();


	public com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanTideAppDateObserver getTideAppDateObserver ()
	{
		return n_getTideAppDateObserver ();
	}

	private native com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanTideAppDateObserver n_getTideAppDateObserver ();


	public com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanTideObserver getTideObserver ()
	{
		return n_getTideObserver ();
	}

	private native com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanTideObserver n_getTideObserver ();


	public com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanWatchConnectionObserver getWatchConnectionObserver ()
	{
		return n_getWatchConnectionObserver ();
	}

	private native com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanWatchConnectionObserver n_getWatchConnectionObserver ();


	/**
	 * Returns the watch-status observer held on the managed side. The Java class keeps no copy of
	 * what was passed to the constructor.
	 */
	public com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanWatchStatusObserver getWatchStatusObserver ()
	{
		return n_getWatchStatusObserver ();
	}

	private native com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanWatchStatusObserver n_getWatchStatusObserver ();

	private java.util.ArrayList refList;
	/**
	 * Keeps added objects strongly reachable from this peer. The list is created on first use and
	 * allows duplicates.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; if nothing was ever added, the list was never
	 * created and this does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
