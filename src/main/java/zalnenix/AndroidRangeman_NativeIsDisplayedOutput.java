/*
 * Forwards a boolean display flag from Java callers to managed code. The static block binds the
 * native half of setIsDisplayed, construction creates the managed peer, and each call passes the
 * flag straight through with no Java-side state besides the reference list.
 */
package zalnenix;

public class AndroidRangeman_NativeIsDisplayedOutput
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.IsDisplayedOutput
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_setIsDisplayed:(Z)V:GetSetIsDisplayed_ZHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IIsDisplayedOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeIsDisplayedOutput, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeIsDisplayedOutput.class, __md_methods);
	}


	public AndroidRangeman_NativeIsDisplayedOutput ()
	{
		super ();
		if (getClass () == AndroidRangeman_NativeIsDisplayedOutput.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeIsDisplayedOutput, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void setIsDisplayed (boolean isDisplayed)
	{
		n_setIsDisplayed (isDisplayed);
	}

	private native void n_setIsDisplayed (boolean isDisplayed);

	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use and keeps every added object, duplicates included, strongly
	 * reachable from this peer until monodroidClearReferences empties it.
	 */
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
