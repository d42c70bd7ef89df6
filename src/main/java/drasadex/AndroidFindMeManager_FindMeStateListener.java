/*
 * Passes find-me state changes from the Java library to a managed peer. onChangedFindMeState
 * forwards its flag to the registered native n_onChangedFindMeState, and the constructor activates
 * the peer with no arguments.
 */
package drasadex;

public class AndroidFindMeManager_FindMeStateListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.phonefinder.FindMeHandler.IFindMeStateListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onChangedFindMeState:(Z)V:GetOnChangedFindMeState_ZHandler:Com.Casio.Casiolib.Phonefinder.FindMeHandler/IFindMeStateListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidFindMeManager+FindMeStateListener, CASIO_Lib.Droid", AndroidFindMeManager_FindMeStateListener.class, __md_methods);
	}


	public AndroidFindMeManager_FindMeStateListener ()
	{
		super ();
		if (getClass () == AndroidFindMeManager_FindMeStateListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidFindMeManager+FindMeStateListener, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onChangedFindMeState (boolean p0)
	{
		n_onChangedFindMeState (p0);
	}

	private native void n_onChangedFindMeState (boolean p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Added objects stay strongly reachable from this Java object until
		// monodroidClearReferences runs, and duplicates are kept as separate entries.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps it allocated, and calling this before any add does
		// nothing.
		if (refList != null)
			refList.clear ();
	}
}
