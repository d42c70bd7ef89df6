/*
 * Java-side peer that satisfies the watch observer interface by handing every call straight to a
 * private native method implemented by a managed (Mono) type. The static block registers that
 * managed type together with the method table in __md_methods, so each n_ method is bound to a
 * managed handler when the class is initialized. That happens before any instance exists or any
 * forwarding call can run. The constructor creates the managed counterpart, and refList, driven by
 * the runtime through the IGCUserPeer methods, holds Java objects the managed side still needs.
 */
package renridor;

/**
 * Implementing IGCUserPeer lets the Mono garbage collector pin and release Java objects for this
 * peer through monodroidAddReference and monodroidClearReferences.
 */
public class AndroidQXGV1_NativeEXTQXGVWatchIFObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor.EXTQxgv1WatchIFObserver
{
	/** @hide */
	public static final String __md_methods;
	static {
		// The trailing empty string only closes the concatenation, so every entry, including the
		// last, ends with a newline.
		__md_methods = 
			"n_onHomeMenuOnTPResults:(ILjava/util/Date;DD)V:GetOnHomeMenuOnTPResults_ILjava_util_Date_DDHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onIsDisplayResults:(Z)V:GetOnIsDisplayResults_ZHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onUnknownDataResults:(ZI)V:GetOnUnknownDataResults_ZIHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_requestHomeTimeInfo:()V:GetRequestHomeTimeInfoHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_requestHomeTimeInfo:(I)V:GetRequestHomeTimeInfo_IHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_requestKeepAlive:()V:GetRequestKeepAliveHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_requestReminderSettingList:()V:GetRequestReminderSettingListHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_requestWatchStatus:(Ljava/lang/String;)V:GetRequestWatchStatus_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_requestWorldTimeCityList:()V:GetRequestWorldTimeCityListHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_requestWorldTimeInfo:(DDI)V:GetRequestWorldTimeInfo_DDIHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_requestWorldTimeInfo:(II)V:GetRequestWorldTimeInfo_IIHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendGoogleAnalyticsScreenName:(Ljava/lang/String;)V:GetSendGoogleAnalyticsScreenName_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendHomeTimeDSTSetting:(I)V:GetSendHomeTimeDSTSetting_IHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendReminderSetting:(Lcom/dradania/gshockplus2/ext/qxgv1/xamarin/WatchIFReceptor$RMData;)V:GetSendReminderSetting_Lcom_dradania_gshockplus2_ext_qxgv1_xamarin_WatchIFReceptor_RMData_Handler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendWorldTimeSetting:(Lcom/dradania/gshockplus2/ext/qxgv1/xamarin/WatchIFReceptor$WTData;)V:GetSendWorldTimeSetting_Lcom_dradania_gshockplus2_ext_qxgv1_xamarin_WatchIFReceptor_WTData_Handler:Com.Casio.Gshockplus2.Ext.Qxgv1.Xamarin.WatchIFReceptor/IEXTQxgv1WatchIFObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Registration binds the n_ natives listed in __md_methods to the named managed type.
		// Because it sits in the static initializer, it completes before the first instance is
		// created or any method is called.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.GShock.AndroidQXGV1+NativeEXTQXGVWatchIFObserver, GS_EXTRA_Lib.Droid", AndroidQXGV1_NativeEXTQXGVWatchIFObserver.class, __md_methods);
	}


	/**
	 * A public no-argument constructor lets Java code create the peer directly, and it then builds
	 * the matching managed object.
	 */
	public AndroidQXGV1_NativeEXTQXGVWatchIFObserver ()
	{
		super ();
		// The exact-class check skips activation for subclasses, which do their own. The empty
		// signature and empty argument array select the managed parameterless constructor.
		if (getClass () == AndroidQXGV1_NativeEXTQXGVWatchIFObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.GShock.AndroidQXGV1+NativeEXTQXGVWatchIFObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * There is no Java-side checking: the int, Date (null included) and both doubles reach the
	 * managed handler unchanged.
	 */
	@Override
	public void onHomeMenuOnTPResults (int p0, java.util.Date p1, double p2, double p3)
	{
		n_onHomeMenuOnTPResults (p0, p1, p2, p3);
	}

	/**
	 * Bound through the entry with signature (ILjava/util/Date;DD)V.
	 */
	private native void n_onHomeMenuOnTPResults (int p0, java.util.Date p1, double p2, double p3);


	@Override
	public void onIsDisplayResults (boolean p0)
	{
		n_onIsDisplayResults (p0);
	}

	private native void n_onIsDisplayResults (boolean p0);


	@Override
	public void onUnknownDataResults (boolean p0, int p1)
	{
		n_onUnknownDataResults (p0, p1);
	}

	private native void n_onUnknownDataResults (boolean p0, int p1);


	@Override
	public void requestHomeTimeInfo ()
	{
		n_requestHomeTimeInfo ();
	}

	private native void n_requestHomeTimeInfo ();


	/**
	 * This overload maps to its own native n_requestHomeTimeInfo(int), registered separately from
	 * the parameterless one.
	 */
	@Override
	public void requestHomeTimeInfo (int p0)
	{
		n_requestHomeTimeInfo (p0);
	}

	private native void n_requestHomeTimeInfo (int p0);


	@Override
	public void requestKeepAlive ()
	{
		n_requestKeepAlive ();
	}

	private native void n_requestKeepAlive ();


	@Override
	public void requestReminderSettingList ()
	{
		n_requestReminderSettingList ();
	}

	private native void n_requestReminderSettingList ();


	@Override
	public void requestWatchStatus (java.lang.String p0)
	{
		n_requestWatchStatus (p0);
	}

	private native void n_requestWatchStatus (java.lang.String p0);


	@Override
	public void requestWorldTimeCityList ()
	{
		n_requestWorldTimeCityList ();
	}

	private native void n_requestWorldTimeCityList ();


	/**
	 * Two doubles plus an int select the (DDI)V entry, not the (II)V overload below.
	 */
	@Override
	public void requestWorldTimeInfo (double p0, double p1, int p2)
	{
		n_requestWorldTimeInfo (p0, p1, p2);
	}

	private native void n_requestWorldTimeInfo (double p0, double p1, int p2);


	/**
	 * Two ints select the (II)V registration entry.
	 */
	@Override
	public void requestWorldTimeInfo (int p0, int p1)
	{
		n_requestWorldTimeInfo (p0, p1);
	}

	private native void n_requestWorldTimeInfo (int p0, int p1);


	@Override
	public void sendGoogleAnalyticsScreenName (java.lang.String p0)
	{
		n_sendGoogleAnalyticsScreenName (p0);
	}

	private native void n_sendGoogleAnalyticsScreenName (java.lang.String p0);


	@Override
	public void sendHomeTimeDSTSetting (int p0)
	{
		n_sendHomeTimeDSTSetting (p0);
	}

	private native void n_sendHomeTimeDSTSetting (int p0);


	/**
	 * The RMData object is passed by reference to the managed side, with no copy made here.
	 */
	@Override
	public void sendReminderSetting (com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor.RMData p0)
	{
		n_sendReminderSetting (p0);
	}

	private native void n_sendReminderSetting (com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor.RMData p0);


	/**
	 * Like the reminder call, the WTData instance is forwarded as the same reference.
	 */
	@Override
	public void sendWorldTimeSetting (com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor.WTData p0)
	{
		n_sendWorldTimeSetting (p0);
	}

	private native void n_sendWorldTimeSetting (com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor.WTData p0);

	/**
	 * Created lazily on the first added reference, so peers that never receive one allocate no
	 * list.
	 */
	private java.util.ArrayList refList;
	/**
	 * Each added object stays strongly reachable from this peer until cleared. Duplicates are
	 * kept, since the raw list does not check.
	 */
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing empties the list but keeps it allocated for later additions. If nothing was ever
	 * added, the call does nothing.
	 */
	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
