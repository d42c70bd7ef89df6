/*
 * Delivers location request results from the Java library to a managed listener peer.
 * onRequestGetLocationFinish hands its result object to the native n_onRequestGetLocationFinish
 * registered in the static block. The two constructors differ only in how the managed peer is
 * activated. The default one passes no arguments, while the other passes the owning manager
 * wrapper so the managed listener is built with it.
 */
package drasadex;

public class AndroidLocationAndHeightManager_LocationAndHeightListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.location.LocationAndHeightManager.IRequestFinishListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onRequestGetLocationFinish:(Lcom/dradania/casiolib/location/LocationAndHeightManager$LocationResultInfo;)V:GetOnRequestGetLocationFinish_Lcom_dradania_casiolib_location_LocationAndHeightManager_LocationResultInfo_Handler:Com.Casio.Casiolib.Location.LocationAndHeightManager/IRequestFinishListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidLocationAndHeightManager+LocationAndHeightListener, CASIO_Lib.Droid", AndroidLocationAndHeightManager_LocationAndHeightListener.class, __md_methods);
	}


	public AndroidLocationAndHeightManager_LocationAndHeightListener ()
	{
		super ();
		if (getClass () == AndroidLocationAndHeightManager_LocationAndHeightListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidLocationAndHeightManager+LocationAndHeightListener, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public AndroidLocationAndHeightManager_LocationAndHeightListener (AndroidLocationAndHeightManager p0)
	{
		super ();
		// The second argument names the managed type of p0, so the runtime picks the managed
		// constructor that takes that manager. This signature string and the argument array must
		// stay in step.
		if (getClass () == AndroidLocationAndHeightManager_LocationAndHeightListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidLocationAndHeightManager+LocationAndHeightListener, CASIO_Lib.Droid", "CASIO_Lib.Droid.AndroidLocationAndHeightManager, CASIO_Lib.Droid", this, new java.lang.Object[] { p0 });
	}


	public void onRequestGetLocationFinish (com.dradania.casiolib.location.LocationAndHeightManager.LocationResultInfo p0)
	{
		// p0 is passed as is, null included.
		n_onRequestGetLocationFinish (p0);
	}

	private native void n_onRequestGetLocationFinish (com.dradania.casiolib.location.LocationAndHeightManager.LocationResultInfo p0);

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
