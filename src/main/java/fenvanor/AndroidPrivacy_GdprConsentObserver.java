/*
 * Reports the boolean result of a database clear from Java to a managed handler. The single
 * callback forwards to a native method that the static block binds to the registered managed type.
 * The constructor activates the managed peer only for exact instances.
 */
package fenvanor;

public class AndroidPrivacy_GdprConsentObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor.EXTGdprConsentObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// The only entry maps n_sendDatabaseClearResults, with signature "(Z)V" (one boolean, no
		// result), to its managed invoker.
		__md_methods = 
			"n_sendDatabaseClearResults:(Z)V:GetSendDatabaseClearResults_ZHandler:Com.Casio.Gshockplus2.Ext.Common.Gdpr.Xamarin.WatchIFReceptor/IEXTGdprConsentObserverInvoker, BindingLibrary.Droid.GravityMaster\n";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Common.AndroidPrivacy+GdprConsentObserver, GS_EXTRA_Lib.Droid", AndroidPrivacy_GdprConsentObserver.class, __md_methods);
	}
	
	
	public AndroidPrivacy_GdprConsentObserver ()
	{
		super ();
		// Subclasses skip this activation and rely on their own managed type.
		if (getClass () == AndroidPrivacy_GdprConsentObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Common.AndroidPrivacy+GdprConsentObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	
	@Override
	public void sendDatabaseClearResults (boolean p0)
	{
		n_sendDatabaseClearResults (p0);
	}
	
	private native void n_sendDatabaseClearResults (boolean p0);
	
	
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The first reference creates the list, and later ones are appended, so they stay
		// reachable until cleared.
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
	
	private java.util.ArrayList refList;
}
