/*
 * Relays the registered-watch-count callback, which carries no data, from Java callers to managed
 * code through a native method bound when the class is initialized; refList holds Java objects
 * alive for the managed side.
 */
package lanterex;

public class AndroidMudMaster_NativeWatchCountObserver
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterWatchCountObserver
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_shouldUpdateRegisteredWatchCountInLibrary:()V:GetShouldUpdateRegisteredWatchCountInLibraryHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterWatchCountObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeWatchCountObserver, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeWatchCountObserver.class, __md_methods);
	}


	public AndroidMudMaster_NativeWatchCountObserver ()
	{
		super ();
		// The class comparison keeps a subclass from activating this managed type in place of its
		// own.
		if (getClass () == AndroidMudMaster_NativeWatchCountObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeWatchCountObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void shouldUpdateRegisteredWatchCountInLibrary ()
	{
		// Nothing is computed on the Java side; the call returns once the managed handler returns.
		n_shouldUpdateRegisteredWatchCountInLibrary ();
	}

	private native void n_shouldUpdateRegisteredWatchCountInLibrary ();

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
