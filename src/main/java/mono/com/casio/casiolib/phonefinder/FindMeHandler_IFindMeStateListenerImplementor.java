/*
 * Forwards find-me state changes from the Java listener interface to a managed implementation
 * under the Mono for Android runtime. Registration in the static block ties onChangedFindMeState
 * to its native counterpart, and the constructor creates the managed peer when this exact class is
 * instantiated.
 */
package mono.com.casio.casiolib.phonefinder;

public class FindMeHandler_IFindMeStateListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.phonefinder.FindMeHandler.IFindMeStateListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onChangedFindMeState:(Z)V:GetOnChangedFindMeState_ZHandler:Com.Casio.Casiolib.Phonefinder.FindMeHandler/IFindMeStateListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Phonefinder.FindMeHandler+IFindMeStateListenerImplementor, BindingLibrary.Droid", FindMeHandler_IFindMeStateListenerImplementor.class, __md_methods);
	}


	public FindMeHandler_IFindMeStateListenerImplementor ()
	{
		super ();
		// Create the managed peer only when not constructed through a subclass
		if (getClass () == FindMeHandler_IFindMeStateListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Phonefinder.FindMeHandler+IFindMeStateListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onChangedFindMeState (boolean p0)
	{
		// Both true and false go straight to the native method; this class keeps no copy of the
		// state.
		n_onChangedFindMeState (p0);
	}

	private native void n_onChangedFindMeState (boolean p0);

	private java.util.ArrayList refList;
	/**
	 * Null and repeated objects are accepted and stored.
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
