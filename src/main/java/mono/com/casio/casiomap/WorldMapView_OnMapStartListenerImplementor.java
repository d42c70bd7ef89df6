/*
 * Forwards a map-start callback from a Java view listener to a managed .NET handler under Mono for
 * Android. The static block registers the single native method when the class loads, the
 * constructor activates the managed peer, and onMapStart calls straight through to it.
 */
package mono.com.casio.casiomap;

public class WorldMapView_OnMapStartListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiomap.WorldMapView.OnMapStartListener
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onMapStart:()V:GetOnMapStartHandler:Com.Casio.Casiomap.WorldMapView/IOnMapStartListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiomap.WorldMapView+IOnMapStartListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", WorldMapView_OnMapStartListenerImplementor.class, __md_methods);
	}
	
	
	public WorldMapView_OnMapStartListenerImplementor ()
	{
		super ();
		// The exact-class check limits peer activation to direct instances of this class.
		if (getClass () == WorldMapView_OnMapStartListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiomap.WorldMapView+IOnMapStartListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onMapStart ()
	{
		n_onMapStart ();
	}
	
	private native void n_onMapStart ();
	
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
