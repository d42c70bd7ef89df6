/*
 * Passes the map animation finish callback to managed code registered with the Mono runtime when
 * the class loads, together with its cancelable callback argument. Constructing this exact class
 * activates the managed peer, and added references stay reachable until they are cleared.
 */
package mono.com.autonavi.ae.gmap.glanimation;

public class AdglMapAnimationMgr_MapAnimationListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.autonavi.ae.gmap.glanimation.AdglMapAnimationMgr.MapAnimationListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onMapAnimationFinish:(Lcom/amap/api/maps/AMap$CancelableCallback;)V:GetOnMapAnimationFinish_Lcom_amap_api_maps_AMap_CancelableCallback_Handler:Com.Autonavi.AE.Gmap.Glanimation.AdglMapAnimationMgr/IMapAnimationListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// The registered type name separates the nested type with "+", while the invoker in the
		// method table uses "/". Each string is passed exactly as written.
		mono.android.Runtime.register ("Com.Autonavi.AE.Gmap.Glanimation.AdglMapAnimationMgr+IMapAnimationListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AdglMapAnimationMgr_MapAnimationListenerImplementor.class, __md_methods);
	}


	public AdglMapAnimationMgr_MapAnimationListenerImplementor ()
	{
		super ();
		// A subclass fails this comparison and so skips activation of this managed type.
		if (getClass () == AdglMapAnimationMgr_MapAnimationListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Autonavi.AE.Gmap.Glanimation.AdglMapAnimationMgr+IMapAnimationListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onMapAnimationFinish (com.amap.api.maps.AMap.CancelableCallback p0)
	{
		// The callback argument is handed over unchanged, null included, and nothing more runs on
		// the Java side after the native call returns.
		n_onMapAnimationFinish (p0);
	}

	private native void n_onMapAnimationFinish (com.amap.api.maps.AMap.CancelableCallback p0);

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
