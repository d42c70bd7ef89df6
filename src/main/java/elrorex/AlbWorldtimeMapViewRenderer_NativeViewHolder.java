/*
 * A plain Java peer for a managed holder object nested in the map renderer. It overrides nothing,
 * so its method table is empty. Either constructor activates the managed peer, the second passing
 * a map view as that constructor's only argument, and the reference list keeps Java objects
 * reachable for the peer.
 */
package elrorex;

public class AlbWorldtimeMapViewRenderer_NativeViewHolder
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("CASIO_UI_Kit.Droid.AlbWorldtimeMapViewRenderer+NativeViewHolder, CASIO_UI_Kit.Droid", AlbWorldtimeMapViewRenderer_NativeViewHolder.class, __md_methods);
	}


	public AlbWorldtimeMapViewRenderer_NativeViewHolder ()
	{
		super ();
		// An empty signature string selects the managed constructor that takes no parameters.
		if (getClass () == AlbWorldtimeMapViewRenderer_NativeViewHolder.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.AlbWorldtimeMapViewRenderer+NativeViewHolder, CASIO_UI_Kit.Droid", "", this, new java.lang.Object[] {  });
	}


	public AlbWorldtimeMapViewRenderer_NativeViewHolder (com.amap.api.maps.MapView mapView)
	{
		super ();
		// The map view is handed over only as an activation argument; this Java object keeps no
		// field for it.
		if (getClass () == AlbWorldtimeMapViewRenderer_NativeViewHolder.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.AlbWorldtimeMapViewRenderer+NativeViewHolder, CASIO_UI_Kit.Droid", "Com.Amap.Api.Maps.MapView, CASIO_UI_Kit_BindingLib.Droid", this, new java.lang.Object[] { mapView });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation means a holder that never stores a reference allocates no list.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
