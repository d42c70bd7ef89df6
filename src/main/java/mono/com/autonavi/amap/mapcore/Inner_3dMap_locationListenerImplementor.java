/*
 * Passes each location change from the inner 3D map location listener to managed code. The native
 * method is tied to its handler by the table that the Mono runtime registers at class load.
 * Constructing this exact class activates the managed peer, and references added by the runtime
 * are held in refList.
 */
package mono.com.autonavi.amap.mapcore;

public class Inner_3dMap_locationListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.autonavi.amap.mapcore.Inner_3dMap_locationListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The single entry takes one location object and returns void. Its handler getter and
		// invoker name must line up with the managed type named in the register call below.
		__md_methods = 
			"n_onLocationChanged:(Lcom/autonavi/amap/mapcore/Inner_3dMap_location;)V:GetOnLocationChanged_Lcom_autonavi_amap_mapcore_Inner_3dMap_location_Handler:Com.Autonavi.Amap.Mapcore.IInner_3dMap_locationListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Autonavi.Amap.Mapcore.IInner_3dMap_locationListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", Inner_3dMap_locationListenerImplementor.class, __md_methods);
	}


	public Inner_3dMap_locationListenerImplementor ()
	{
		super ();
		// A subclass fails this comparison, so the managed peer is activated here only for a
		// direct instance.
		if (getClass () == Inner_3dMap_locationListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Autonavi.Amap.Mapcore.IInner_3dMap_locationListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onLocationChanged (com.autonavi.amap.mapcore.Inner_3dMap_location p0)
	{
		n_onLocationChanged (p0);
	}

	private native void n_onLocationChanged (com.autonavi.amap.mapcore.Inner_3dMap_location p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily on the first add and then kept, even after clearing.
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
