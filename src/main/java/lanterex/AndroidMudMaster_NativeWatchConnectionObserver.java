/*
 * Forwards the parameterless connection-keeping callback from Java to a managed handler through a
 * native method registered at class load; the constructor creates the managed peer for exact
 * instances.
 */
package lanterex;

public class AndroidMudMaster_NativeWatchConnectionObserver
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterWatchConnectionObserver
{
	public static final String __md_methods;
	static {
		// The signature ()V marks a method with no parameters and a void result, matching
		// n_shouldKeepConnectionToWatch.
		__md_methods = 
			"n_shouldKeepConnectionToWatch:()V:GetShouldKeepConnectionToWatchHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterWatchConnectionObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeWatchConnectionObserver, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeWatchConnectionObserver.class, __md_methods);
	}


	public AndroidMudMaster_NativeWatchConnectionObserver ()
	{
		super ();
		if (getClass () == AndroidMudMaster_NativeWatchConnectionObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeWatchConnectionObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void shouldKeepConnectionToWatch ()
	{
		n_shouldKeepConnectionToWatch ();
	}

	private native void n_shouldKeepConnectionToWatch ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; when nothing was ever added the list is null and
	 * the call does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
