/*
 * Forwards three map gesture callbacks (drag, scale and tap) from a Java view listener to a
 * managed .NET handler under Mono for Android. The static block registers all three native methods
 * when the class loads, and the constructor activates the managed peer. Each callback hands its
 * arguments unchanged to its native counterpart, whose body runs on the managed side. The
 * reference list lets the runtime's garbage-collection bridge keep other Java objects alive
 * alongside this peer.
 */
package mono.com.casio.casiomap;

public class WorldMapView_OnMapGestureEventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiomap.WorldMapView.OnMapGestureEventListener
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		// The entries must match the native declarations below by name and signature; the scale
		// entry's signature ends in F for its extra float argument.
		__md_methods = 
			"n_onDragged:(Lcom/dradania/casiomap/WorldMapView$GestureEventStatus;)V:GetOnDragged_Lcom_dradania_casiomap_WorldMapView_GestureEventStatus_Handler:Com.Casio.Casiomap.WorldMapView/IOnMapGestureEventListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onScaled:(Lcom/dradania/casiomap/WorldMapView$GestureEventStatus;F)V:GetOnScaled_Lcom_dradania_casiomap_WorldMapView_GestureEventStatus_FHandler:Com.Casio.Casiomap.WorldMapView/IOnMapGestureEventListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onTapped:(Lcom/dradania/casiomap/CityInfo;)V:GetOnTapped_Lcom_dradania_casiomap_CityInfo_Handler:Com.Casio.Casiomap.WorldMapView/IOnMapGestureEventListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiomap.WorldMapView+IOnMapGestureEventListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", WorldMapView_OnMapGestureEventListenerImplementor.class, __md_methods);
	}
	
	
	public WorldMapView_OnMapGestureEventListenerImplementor ()
	{
		super ();
		// Activation with an empty signature and no arguments creates the managed peer only for
		// direct instances of this class.
		if (getClass () == WorldMapView_OnMapGestureEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiomap.WorldMapView+IOnMapGestureEventListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onDragged (com.dradania.casiomap.WorldMapView.GestureEventStatus p0)
	{
		n_onDragged (p0);
	}
	
	private native void n_onDragged (com.dradania.casiomap.WorldMapView.GestureEventStatus p0);
	
	
	/**
	 * The float is passed on as received, with no range check or conversion here.
	 */
	public void onScaled (com.dradania.casiomap.WorldMapView.GestureEventStatus p0, float p1)
	{
		n_onScaled (p0, p1);
	}
	
	private native void n_onScaled (com.dradania.casiomap.WorldMapView.GestureEventStatus p0, float p1);
	
	
	/**
	 * The tapped city object goes to the managed handler as received.
	 */
	public void onTapped (com.dradania.casiomap.CityInfo p0)
	{
		n_onTapped (p0);
	}
	
	private native void n_onTapped (com.dradania.casiomap.CityInfo p0);
	
	/**
	 * Created on first use; each monodroidAddReference call appends, duplicates included, and
	 * clearing keeps the list object for reuse.
	 */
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
