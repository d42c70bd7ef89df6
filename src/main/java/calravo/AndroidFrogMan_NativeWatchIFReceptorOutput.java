/*
 * Implements the receptor output interface by sending display-state and top-diving-log updates to
 * a managed Mono peer. Class loading registers the managed type and a two-entry method table. The
 * constructor activates the managed object. After that, setDisplayed and setTopDivingLog each pass
 * their argument unchanged to a native method bound to the registered handler.
 */
package calravo;


public class AndroidFrogMan_NativeWatchIFReceptorOutput
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.WatchIFReceptorOutput
{
/** @hide */
	public static final String __md_methods;
	static {
		// In the first entry (Z)V is a primitive boolean that cannot be null. In the second, the
		// nested TopDivingLog class appears in JNI form with $ between the outer and inner class
		// names.
		__md_methods = 
			"n_setDisplayed:(Z)V:GetSetDisplayed_ZHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IWatchIFReceptorOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_setTopDivingLog:(Lcom/dradania/gshockplus2/ext/frogman/xamarin/WatchIFReceptor$TopDivingLog;)V:GetSetTopDivingLog_Lcom_dradania_gshockplus2_ext_frogman_xamarin_WatchIFReceptor_TopDivingLog_Handler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IWatchIFReceptorOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeWatchIFReceptorOutput, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeWatchIFReceptorOutput.class, __md_methods);
	}


	public AndroidFrogMan_NativeWatchIFReceptorOutput ()
	{
		super ();
		// Only an instance of exactly this class triggers activation, and the empty signature
		// string matches the empty argument array.
		if (getClass () == AndroidFrogMan_NativeWatchIFReceptorOutput.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeWatchIFReceptorOutput, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void setDisplayed (boolean displayed)
	{
		n_setDisplayed (displayed);
	}

	private native void n_setDisplayed (boolean displayed);


	@Override
	public void setTopDivingLog (com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.TopDivingLog topDivingLog)
	{
		// A null topDivingLog is not checked here and is handed on as is.
		n_setTopDivingLog (topDivingLog);
	}

	private native void n_setTopDivingLog (com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.TopDivingLog topDivingLog);

	/**
	 * Keeps runtime-added objects reachable from this Java object and is created lazily on the
	 * first add.
	 */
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
		if (refList != null)
			refList.clear ();
	}
}
