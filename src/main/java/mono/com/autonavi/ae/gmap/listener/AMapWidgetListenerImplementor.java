/*
 * Routes the map widget callbacks to managed code in the Mono runtime: compass, scale and
 * zoom-controller invalidation, plus front view visibility. Each public method forwards its
 * argument unchanged to a private native method. The table registered at class load ties each
 * native method to its managed handler. The constructor activates the managed peer only for a
 * direct instance, and refList keeps objects added by the runtime reachable.
 */
package mono.com.autonavi.ae.gmap.listener;

public class AMapWidgetListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.autonavi.ae.gmap.listener.AMapWidgetListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// There are four entries, one per callback. "()V" takes nothing, "(F)V" takes a float and
		// "(Z)V" a boolean, all returning void. The final empty string only closes the
		// concatenation.
		__md_methods = 
			"n_invalidateCompassView:()V:GetInvalidateCompassViewHandler:Com.Autonavi.AE.Gmap.Listener.IAMapWidgetListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_invalidateScaleView:()V:GetInvalidateScaleViewHandler:Com.Autonavi.AE.Gmap.Listener.IAMapWidgetListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_invalidateZoomController:(F)V:GetInvalidateZoomController_FHandler:Com.Autonavi.AE.Gmap.Listener.IAMapWidgetListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_setFrontViewVisibility:(Z)V:GetSetFrontViewVisibility_ZHandler:Com.Autonavi.AE.Gmap.Listener.IAMapWidgetListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Autonavi.AE.Gmap.Listener.IAMapWidgetListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMapWidgetListenerImplementor.class, __md_methods);
	}


	public AMapWidgetListenerImplementor ()
	{
		super ();
		// Subclasses skip this, so activation under this managed type name happens only for a
		// direct instance.
		if (getClass () == AMapWidgetListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Autonavi.AE.Gmap.Listener.IAMapWidgetListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void invalidateCompassView ()
	{
		n_invalidateCompassView ();
	}

	private native void n_invalidateCompassView ();


	public void invalidateScaleView ()
	{
		n_invalidateScaleView ();
	}

	private native void n_invalidateScaleView ();


	public void invalidateZoomController (float p0)
	{
		// The float is passed through with no range check on the Java side.
		n_invalidateZoomController (p0);
	}

	private native void n_invalidateZoomController (float p0);


	public void setFrontViewVisibility (boolean p0)
	{
		n_setFrontViewVisibility (p0);
	}

	private native void n_setFrontViewVisibility (boolean p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps it allocated. It does nothing if no reference was
		// ever added.
		if (refList != null)
			refList.clear ();
	}
}
