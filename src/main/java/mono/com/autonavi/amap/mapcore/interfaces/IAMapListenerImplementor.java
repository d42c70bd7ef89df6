/*
 * Implements the map listener callbacks by handing each one, arguments unchanged, to a private
 * native method whose body lives in a managed Mono peer. The static block must run first: it
 * registers the class and its native-method table with the Mono runtime, and that registration is
 * what binds the n_ methods. The constructor then creates the managed peer, and refList holds Java
 * objects the peer asks this instance to keep reachable.
 */
package mono.com.autonavi.amap.mapcore.interfaces;

public class IAMapListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.autonavi.amap.mapcore.interfaces.IAMapListener
{
	public static final String __md_methods;
	static {
		// Each newline-terminated entry reads native name, JNI signature, managed handler getter,
		// then invoker type and assembly; for example "(ILcom/autonavi/ae/gmap/GLMapState;)V" is
		// an int plus a GLMapState returning void, so it must match the Java parameters exactly.
		__md_methods = 
			"n_afterAnimation:()V:GetAfterAnimationHandler:Com.Autonavi.Amap.Mapcore.Interfaces.IAMapListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_afterDrawFrame:(ILcom/autonavi/ae/gmap/GLMapState;)V:GetAfterDrawFrame_ILcom_autonavi_ae_gmap_GLMapState_Handler:Com.Autonavi.Amap.Mapcore.Interfaces.IAMapListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_afterDrawLabel:(ILcom/autonavi/ae/gmap/GLMapState;)V:GetAfterDrawLabel_ILcom_autonavi_ae_gmap_GLMapState_Handler:Com.Autonavi.Amap.Mapcore.Interfaces.IAMapListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_afterRendererOver:(ILcom/autonavi/ae/gmap/GLMapState;)V:GetAfterRendererOver_ILcom_autonavi_ae_gmap_GLMapState_Handler:Com.Autonavi.Amap.Mapcore.Interfaces.IAMapListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_beforeDrawLabel:(ILcom/autonavi/ae/gmap/GLMapState;)V:GetBeforeDrawLabel_ILcom_autonavi_ae_gmap_GLMapState_Handler:Com.Autonavi.Amap.Mapcore.Interfaces.IAMapListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// This call reads __md_methods, so the assignment above has to come first.
		mono.android.Runtime.register ("Com.Autonavi.Amap.Mapcore.Interfaces.IAMapListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", IAMapListenerImplementor.class, __md_methods);
	}


	public IAMapListenerImplementor ()
	{
		// The peer is activated here only for this exact class, so a subclass is not also
		// activated as this managed type; the empty signature and empty array select the peer's
		// no-argument constructor.
		if (getClass () == IAMapListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Autonavi.Amap.Mapcore.Interfaces.IAMapListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void afterAnimation ()
	{
		// The four frame callbacks below follow the same pattern, passing their int and GLMapState
		// straight through.
		n_afterAnimation ();
	}

	private native void n_afterAnimation ();


	public void afterDrawFrame (int p0, com.autonavi.ae.gmap.GLMapState p1)
	{
		n_afterDrawFrame (p0, p1);
	}

	private native void n_afterDrawFrame (int p0, com.autonavi.ae.gmap.GLMapState p1);


	public void afterDrawLabel (int p0, com.autonavi.ae.gmap.GLMapState p1)
	{
		n_afterDrawLabel (p0, p1);
	}

	private native void n_afterDrawLabel (int p0, com.autonavi.ae.gmap.GLMapState p1);


	public void afterRendererOver (int p0, com.autonavi.ae.gmap.GLMapState p1)
	{
		n_afterRendererOver (p0, p1);
	}

	private native void n_afterRendererOver (int p0, com.autonavi.ae.gmap.GLMapState p1);


	public void beforeDrawLabel (int p0, com.autonavi.ae.gmap.GLMapState p1)
	{
		n_beforeDrawLabel (p0, p1);
	}

	private native void n_beforeDrawLabel (int p0, com.autonavi.ae.gmap.GLMapState p1);

	/**
	 * Created only on the first monodroidAddReference, so it stays null until then.
	 */
	private java.util.ArrayList refList;
	/**
	 * Adding an object here keeps it strongly reachable for as long as this instance is reachable.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing before any add is a no-op; the emptied list is kept for later adds.
		if (refList != null)
			refList.clear ();
	}
}
