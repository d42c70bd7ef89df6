/*
 * Relays map touch events to a managed handler. The static block registers the native method, the
 * constructor activates the managed peer, and onTouch passes each MotionEvent on unchanged.
 */
package mono.com.amap.api.maps;

public class AMap_OnMapTouchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnMapTouchListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onTouch:(Landroid/view/MotionEvent;)V:GetOnTouch_Landroid_view_MotionEvent_Handler:Com.Amap.Api.Maps.AMap/IOnMapTouchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnMapTouchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnMapTouchListenerImplementor.class, __md_methods);
	}
	
	
	public AMap_OnMapTouchListenerImplementor ()
	{
		super ();
		// Activate gets an empty signature and no arguments, so the peer is built through its
		// parameterless managed constructor.
		if (getClass () == AMap_OnMapTouchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnMapTouchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onTouch (android.view.MotionEvent event)
	{
		n_onTouch (event);
	}
	
	private native void n_onTouch (android.view.MotionEvent event);
	
	/**
	 * The list is created lazily on the first add. Each added object stays strongly reachable from
	 * Java until monodroidClearReferences runs.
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
