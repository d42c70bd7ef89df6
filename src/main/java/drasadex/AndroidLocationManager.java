/*
 * Lets a managed location manager receive location-settings state changes by implementing the Java
 * listener directly. onSettingsStateChange forwards its flag to the native n_onSettingsStateChange
 * registered in the static block.
 */
package drasadex;

public class AndroidLocationManager
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.location.LocationSettings.IOnStateChangeListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onSettingsStateChange:(Z)V:GetOnSettingsStateChange_ZHandler:Com.Casio.Casiolib.Location.LocationSettings/IOnStateChangeListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidLocationManager, CASIO_Lib.Droid", AndroidLocationManager.class, __md_methods);
	}


	public AndroidLocationManager ()
	{
		super ();
		// This class is the manager's own peer rather than a nested helper, so the activated type
		// name has no nested-type part.
		if (getClass () == AndroidLocationManager.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidLocationManager, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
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

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
