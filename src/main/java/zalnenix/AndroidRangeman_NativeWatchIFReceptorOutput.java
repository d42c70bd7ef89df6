/*
 * Delivers an integer count from Java callers to managed code. The static block registers the
 * native half of setUnknownCount, the constructor activates the managed peer, and every call
 * forwards the int unchanged, zero and negative values included.
 */
package zalnenix;

public class AndroidRangeman_NativeWatchIFReceptorOutput
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.WatchIFReceptorOutput
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_setUnknownCount:(I)V:GetSetUnknownCount_IHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IWatchIFReceptorOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeWatchIFReceptorOutput, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeWatchIFReceptorOutput.class, __md_methods);
	}


	public AndroidRangeman_NativeWatchIFReceptorOutput ()
	{
		super ();
		// Skipped for subclasses, which activate their own managed type instead.
		if (getClass () == AndroidRangeman_NativeWatchIFReceptorOutput.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeWatchIFReceptorOutput, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void setUnknownCount (int count)
	{
		n_setUnknownCount (count);
	}

	private native void n_setUnknownCount (int count);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; if nothing was ever added, the list was never
	 * created and this call does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
