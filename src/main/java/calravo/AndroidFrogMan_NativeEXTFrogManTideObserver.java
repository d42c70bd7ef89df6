/*
 * Java peer for the tide observer, forwarding each TideData object it receives to a managed object
 * through the Mono runtime. The static block registers sendTideData's native counterpart. The
 * constructor activates the managed type, which must happen before any call can reach it.
 */
package calravo;

// Alias: Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor.IEXTFrogManTideObserver
public class AndroidFrogMan_NativeEXTFrogManTideObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManTideObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// The single argument is the nested WatchIFReceptor$TideData type, where the $ marks a
		// nested class in JNI notation.
		__md_methods = 
			"n_sendTideData:(Lcom/dradania/gshockplus2/ext/frogman/xamarin/WatchIFReceptor$TideData;)V:GetSendTideData_Lcom_dradania_gshockplus2_ext_frogman_xamarin_WatchIFReceptor_TideData_Handler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IEXTFrogManTideObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManTideObserver, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeEXTFrogManTideObserver.class, __md_methods);
	}


	public AndroidFrogMan_NativeEXTFrogManTideObserver ()
	{
		super ();
		if (getClass () == AndroidFrogMan_NativeEXTFrogManTideObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManTideObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The TideData reference is handed to native code directly, with no null check here.
	 */
	public void sendTideData (com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.TideData tideData)
	{
		n_sendTideData (tideData);
	}

	private native void n_sendTideData (com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.TideData tideData);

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
