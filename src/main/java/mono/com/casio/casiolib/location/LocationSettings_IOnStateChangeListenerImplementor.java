/*
 * Java peer for a settings state-change listener whose boolean callback the Mono for Android
 * runtime forwards to managed code. The static block registers the class with its method table,
 * the constructor activates the managed peer, and the reference list keeps objects reachable for
 * that peer.
 */
package mono.com.casio.casiolib.location;

public class LocationSettings_IOnStateChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.location.LocationSettings.IOnStateChangeListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Z in the signature stands for the single boolean parameter of onSettingsStateChange
		// below.
		__md_methods = 
			"n_onSettingsStateChange:(Z)V:GetOnSettingsStateChange_ZHandler:Com.Casio.Casiolib.Location.LocationSettings/IOnStateChangeListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Location.LocationSettings+IOnStateChangeListenerImplementor, BindingLibrary.Droid", LocationSettings_IOnStateChangeListenerImplementor.class, __md_methods);
	}


	public LocationSettings_IOnStateChangeListenerImplementor ()
	{
		super ();
		// Create the managed peer only when not constructed through a subclass
		if (getClass () == LocationSettings_IOnStateChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Location.LocationSettings+IOnStateChangeListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onSettingsStateChange (boolean p0)
	{
		n_onSettingsStateChange (p0);
	}

	private native void n_onSettingsStateChange (boolean p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Leaves the list allocated but empty, so later adds reuse it.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
