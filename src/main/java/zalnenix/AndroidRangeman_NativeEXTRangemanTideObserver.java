/*
 * Hands tide data objects from a Java listener interface to managed Mono code through a single
 * native method. The static block registers that method with the runtime and the constructor
 * creates the paired managed object, so a call to sendTideData follows both.
 */
package zalnenix;

public class AndroidRangeman_NativeEXTRangemanTideObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanTideObserver
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		__md_methods = 
			"n_sendTideData:(Lcom/dradania/gshockplus2/ext/rangeman/xamarin/WatchIFReceptor$TideData;)V:GetSendTideData_Lcom_dradania_gshockplus2_ext_rangeman_xamarin_WatchIFReceptor_TideData_Handler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanTideObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanTideObserver, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeEXTRangemanTideObserver.class, __md_methods);
	}


	public AndroidRangeman_NativeEXTRangemanTideObserver ()
	{
		super ();
		// Only create the managed peer when this exact class is instantiated
		if (getClass () == AndroidRangeman_NativeEXTRangemanTideObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanTideObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void sendTideData (com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.TideData tideData)
	{
		// A null tideData is not rejected here and is passed on as is.
		n_sendTideData (tideData);
	}

	private native void n_sendTideData (com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.TideData tideData);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Each call adds one entry, duplicates included, until the list is cleared.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
