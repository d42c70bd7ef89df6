/*
 * Reports the end of an altimeter correction from the Java library to a managed peer.
 * onFinishCorrectAltimeter passes its success flag to the native n_onFinishCorrectAltimeter
 * registered in the static block, and the constructor activates the managed peer.
 */
package drasadex;

public class AndroidLocationAndHeightManager_ConcurrentAltimeterListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.location.LocationAndHeightServer.IOnCorrectAltimeterListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onFinishCorrectAltimeter:(Z)V:GetOnFinishCorrectAltimeter_ZHandler:Com.Casio.Casiolib.Location.LocationAndHeightServer/IOnCorrectAltimeterListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidLocationAndHeightManager+ConcurrentAltimeterListener, CASIO_Lib.Droid", AndroidLocationAndHeightManager_ConcurrentAltimeterListener.class, __md_methods);
	}


	public AndroidLocationAndHeightManager_ConcurrentAltimeterListener ()
	{
		super ();
		// Activation is skipped for subclasses because the type name passed here is fixed to this
		// class's managed counterpart.
		if (getClass () == AndroidLocationAndHeightManager_ConcurrentAltimeterListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidLocationAndHeightManager+ConcurrentAltimeterListener, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onFinishCorrectAltimeter (boolean p0)
	{
		// No Java-side checks happen, so the flag reaches the managed handler exactly as received.
		n_onFinishCorrectAltimeter (p0);
	}

	private native void n_onFinishCorrectAltimeter (boolean p0);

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
