/*
 * Forwards find-me state changes from Java to managed code: onChangedFindMeState passes its
 * boolean unchanged to a native method registered with the Mono runtime at class load, and the
 * constructor activates the matching managed peer.
 */
package mono.com.casio.casiolib.application;

public class FindMeHandler_IFindMeStateListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.application.FindMeHandler.IFindMeStateListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onChangedFindMeState:(Z)V:GetOnChangedFindMeState_ZHandler:Com.Casio.Casiolib.Application.FindMeHandler/IFindMeStateListenerInvoker, BindingLibrary.Droid\n" +
			"";
		// The registered managed type name is the same one passed to Activate in the constructor,
		// since both identify the same peer type.
		mono.android.Runtime.register ("Com.Casio.Casiolib.Application.FindMeHandler+IFindMeStateListenerImplementor, BindingLibrary.Droid", FindMeHandler_IFindMeStateListenerImplementor.class, __md_methods);
	}

	public FindMeHandler_IFindMeStateListenerImplementor ()
	{
		super ();
		if (FindMeHandler_IFindMeStateListenerImplementor.class == FindMeHandler_IFindMeStateListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Application.FindMeHandler+IFindMeStateListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onChangedFindMeState (boolean p0)
	{
		n_onChangedFindMeState (p0);
	}

	private native void n_onChangedFindMeState (boolean p0);

	private java.util.ArrayList refList;
	/**
	 * Stores references without bound; they are released only by monodroidClearReferences.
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
