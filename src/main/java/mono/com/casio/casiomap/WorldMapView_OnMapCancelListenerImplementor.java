/*
 * Forwards a map-cancel callback from a Java view listener to a managed .NET handler under Mono
 * for Android. The static block registers the single native method when the class loads, the
 * constructor activates the managed peer, and onMapCancel calls straight through to it.
 */
package mono.com.casio.casiomap;

public class WorldMapView_OnMapCancelListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiomap.WorldMapView.OnMapCancelListener
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onMapCancel:()V:GetOnMapCancelHandler:Com.Casio.Casiomap.WorldMapView/IOnMapCancelListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiomap.WorldMapView+IOnMapCancelListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", WorldMapView_OnMapCancelListenerImplementor.class, __md_methods);
	}
	
	
	public WorldMapView_OnMapCancelListenerImplementor ()
	{
		super ();
		// The exact-class check limits peer activation to direct instances of this class.
		if (getClass () == WorldMapView_OnMapCancelListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiomap.WorldMapView+IOnMapCancelListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onMapCancel ()
	{
		n_onMapCancel ();
	}
	
	private native void n_onMapCancel ();
	
	/**
	 * Grows with every monodroidAddReference call, duplicates included, and
	 * monodroidClearReferences empties it without discarding the list.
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
