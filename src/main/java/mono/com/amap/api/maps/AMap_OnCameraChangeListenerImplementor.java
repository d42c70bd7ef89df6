/*
 * Java-side peer for the AMap camera listener. Unlike the single-callback peers, it forwards two
 * callbacks, onCameraChange and onCameraChangeFinish, each passing its CameraPosition to its own
 * native method. Both native methods are bound together when the class initializes. refList keeps
 * objects reachable for the managed side.
 */
package mono.com.amap.api.maps;

public class AMap_OnCameraChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnCameraChangeListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Two entries, one per forwarded callback. Each pairs a native name with a descriptor
		// taking one CameraPosition and returning void, so both natives get bound in the one
		// register call.
		__md_methods = 
			"n_onCameraChange:(Lcom/amap/api/maps/model/CameraPosition;)V:GetOnCameraChange_Lcom_amap_api_maps_model_CameraPosition_Handler:Com.Amap.Api.Maps.AMap/IOnCameraChangeListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onCameraChangeFinish:(Lcom/amap/api/maps/model/CameraPosition;)V:GetOnCameraChangeFinish_Lcom_amap_api_maps_model_CameraPosition_Handler:Com.Amap.Api.Maps.AMap/IOnCameraChangeListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnCameraChangeListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnCameraChangeListenerImplementor.class, __md_methods);
	}


	public AMap_OnCameraChangeListenerImplementor ()
	{
		super ();
		// Activation passes an empty constructor signature and no arguments, and it runs only when
		// the object is exactly this class.
		if (getClass () == AMap_OnCameraChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnCameraChangeListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onCameraChange (com.amap.api.maps.model.CameraPosition p0)
	{
		n_onCameraChange (p0);
	}

	private native void n_onCameraChange (com.amap.api.maps.model.CameraPosition p0);


	public void onCameraChangeFinish (com.amap.api.maps.model.CameraPosition p0)
	{
		n_onCameraChangeFinish (p0);
	}

	/**
	 * If the table entry for this name or signature is changed, the binding no longer matches this
	 * method, and the finish callback is not bound.
	 */
	private native void n_onCameraChangeFinish (com.amap.api.maps.model.CameraPosition p0);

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
