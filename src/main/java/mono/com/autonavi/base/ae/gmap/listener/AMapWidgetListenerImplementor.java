/*
 * Passes map widget callbacks from Java into managed code: each public interface method hands its
 * argument unchanged to a private native method, which the Mono runtime binds to a managed
 * handler. The static block registers those bindings when the class loads, the constructor
 * attaches a managed peer, and refList keeps objects reachable for the runtime's garbage collector
 * bridge.
 */
package mono.com.autonavi.base.ae.gmap.listener;

public class AMapWidgetListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.autonavi.base.ae.gmap.listener.AMapWidgetListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry lists, split by colons, the native method name, its JNI
		// signature, the handler getter and the managed type with its assembly; (F)V, for
		// instance, means one float argument and no return value.
		__md_methods = 
			"n_invalidateCompassView:()V:GetInvalidateCompassViewHandler:Com.Autonavi.Base.AE.Gmap.Listener.IAMapWidgetListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_invalidateScaleView:()V:GetInvalidateScaleViewHandler:Com.Autonavi.Base.AE.Gmap.Listener.IAMapWidgetListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_invalidateZoomController:(F)V:GetInvalidateZoomController_FHandler:Com.Autonavi.Base.AE.Gmap.Listener.IAMapWidgetListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_setFrontViewVisibility:(Z)V:GetSetFrontViewVisibility_ZHandler:Com.Autonavi.Base.AE.Gmap.Listener.IAMapWidgetListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Autonavi.Base.AE.Gmap.Listener.IAMapWidgetListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMapWidgetListenerImplementor.class, __md_methods);
	}

	public AMapWidgetListenerImplementor ()
	{
		super ();
		if (AMapWidgetListenerImplementor.class == AMapWidgetListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Autonavi.Base.AE.Gmap.Listener.IAMapWidgetListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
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
		n_invalidateZoomController (p0);
	}

	private native void n_invalidateZoomController (float p0);


	public void setFrontViewVisibility (boolean p0)
	{
		n_setFrontViewVisibility (p0);
	}

	private native void n_setFrontViewVisibility (boolean p0);

	/**
	 * Created lazily on the first added reference, so clearing an instance that never received one
	 * does nothing.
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
