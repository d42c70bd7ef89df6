/*
 * Lets Java code call a clear-location-point callback that runs in managed Mono code. Loading the
 * class registers the native method, the constructor creates the managed peer, and refList keeps
 * Java objects alive while the managed side holds them.
 */
package lanterex;

public class AndroidMudMaster_NativeClearLocationPointObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor.EXTMudMasterClearLocationPointObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is one native method: Java name, JNI signature, managed handler getter and
		// managed type. A newline ends the entry.
		__md_methods = 
			"n_shouldClearLocationPoint:(Ljava/lang/String;)V:GetShouldClearLocationPoint_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Mudmaster.Xamarin.WatchIFReceptor/IEXTMudMasterClearLocationPointObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeClearLocationPointObserver, GS_EXTRA_Lib.Droid", AndroidMudMaster_NativeClearLocationPointObserver.class, __md_methods);
	}


	public AndroidMudMaster_NativeClearLocationPointObserver ()
	{
		super ();
		// Only an instance of exactly this class activates its managed peer here; subclass
		// instances skip this call.
		if (getClass () == AndroidMudMaster_NativeClearLocationPointObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.MudMaster.AndroidMudMaster+NativeClearLocationPointObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

	private native void n_shouldClearLocationPoint (java.lang.String p0)
	;


	public void shouldClearLocationPoint (java.lang.String p0)
	{
		n_shouldClearLocationPoint (p0);
	}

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
