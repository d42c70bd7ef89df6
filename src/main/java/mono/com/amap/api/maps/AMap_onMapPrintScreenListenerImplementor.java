/*
 * Relays the map print-screen callback, which delivers a Drawable, to a managed handler. The Java
 * interface is named onMapPrintScreenListener, while the registered managed type uses
 * IOnMapPrintScreenListener. The strings must match the managed side exactly rather than the Java
 * name.
 */
package mono.com.amap.api.maps;

public class AMap_onMapPrintScreenListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.onMapPrintScreenListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onMapPrint:(Landroid/graphics/drawable/Drawable;)V:GetOnMapPrint_Landroid_graphics_drawable_Drawable_Handler:Com.Amap.Api.Maps.AMap/IOnMapPrintScreenListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// The first argument names the managed type, with + joining the nested implementor to its
		// outer type and the assembly following the comma.
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnMapPrintScreenListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_onMapPrintScreenListenerImplementor.class, __md_methods);
	}
	
	
	public AMap_onMapPrintScreenListenerImplementor ()
	{
		super ();
		if (getClass () == AMap_onMapPrintScreenListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnMapPrintScreenListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onMapPrint (android.graphics.drawable.Drawable drawable)
	{
		n_onMapPrint (drawable);
	}
	
	private native void n_onMapPrint (android.graphics.drawable.Drawable drawable);
	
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
