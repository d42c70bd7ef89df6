/*
 * Bridges the watch-status observer callback to managed code: shouldUpdateWatchStatusInLibrary
 * forwards its string to a native method that is linked to a managed handler when the class loads,
 * before any instance exists.
 */
package lanterex;

public class AndroidMudMaster_NativeUpdateWatchStatusObserver
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterUpdateWatchStatusObserver
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_shouldUpdateWatchStatusInLibrary:(Ljava/lang/String;)V:GetShouldUpdateWatchStatusInLibrary_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterUpdateWatchStatusObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Registering in the static initializer binds n_shouldUpdateWatchStatusInLibrary before
		// the first call; without it the native call would fail with UnsatisfiedLinkError.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeUpdateWatchStatusObserver, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeUpdateWatchStatusObserver.class, __md_methods);
	}


	public AndroidMudMaster_NativeUpdateWatchStatusObserver ()
	{
		super ();
		if (getClass () == AndroidMudMaster_NativeUpdateWatchStatusObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeUpdateWatchStatusObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void shouldUpdateWatchStatusInLibrary (java.lang.String p0)
	{
		n_shouldUpdateWatchStatusInLibrary (p0);
	}

	private native void n_shouldUpdateWatchStatusInLibrary (java.lang.String p0);

	/**
	 * The list is created lazily on the first added reference, and entries, duplicates included,
	 * stay until monodroidClearReferences empties it.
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
