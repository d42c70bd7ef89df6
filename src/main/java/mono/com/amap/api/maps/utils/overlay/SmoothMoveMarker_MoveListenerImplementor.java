/*
 * Forwards the smooth-move marker's movement callback into managed code. Class loading registers
 * the single native method, construction activates the matching managed object, and move passes
 * its double unchanged to that native method.
 */
package mono.com.amap.api.maps.utils.overlay;

public class SmoothMoveMarker_MoveListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.utils.overlay.SmoothMoveMarker.MoveListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_move:(D)V:GetMove_DHandler:Com.Amap.Api.Maps.Utils.Overlay.SmoothMoveMarker/IMoveListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.Utils.Overlay.SmoothMoveMarker+IMoveListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", SmoothMoveMarker_MoveListenerImplementor.class, __md_methods);
	}
	
	public SmoothMoveMarker_MoveListenerImplementor ()
	{
		super ();
		// The check fails for a subclass, so constructing a subclass does no activation here.
		if (getClass () == SmoothMoveMarker_MoveListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.Utils.Overlay.SmoothMoveMarker+IMoveListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void move (double p0)
	{
		n_move (p0);
	}
	
	private native void n_move (double p0);
	
	private java.util.ArrayList refList;
	/**
	 * The list is created on the first added reference; clearing empties it but keeps the list,
	 * and clearing before any add does nothing.
	 */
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
