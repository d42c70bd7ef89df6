/*
 * Forwards both map screenshot callbacks from Java to a managed peer. The static block binds the
 * native methods, the constructor creates the peer, and each overload hands its arguments straight
 * to the matching native method.
 */
package mono.com.amap.api.maps;

public class AMap_OnMapScreenShotListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnMapScreenShotListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Entries are separated by newlines, and each has four colon fields: native name, JNI
		// signature, handler getter and invoker type. The two overloads share one name and are
		// told apart only by signature: (Bitmap)V versus (Bitmap, int)V.
		__md_methods = 
			"n_onMapScreenShot:(Landroid/graphics/Bitmap;)V:GetOnMapScreenShot2_Landroid_graphics_Bitmap_Handler:Com.Amap.Api.Maps.AMap/IOnMapScreenShotListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onMapScreenShot:(Landroid/graphics/Bitmap;I)V:GetOnMapScreenShot_Landroid_graphics_Bitmap_IHandler:Com.Amap.Api.Maps.AMap/IOnMapScreenShotListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnMapScreenShotListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnMapScreenShotListenerImplementor.class, __md_methods);
	}
	
	
	public AMap_OnMapScreenShotListenerImplementor ()
	{
		super ();
		// Activation runs only for an instance of exactly this class. A subclass instance fails
		// this check and skips it here.
		if (getClass () == AMap_OnMapScreenShotListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnMapScreenShotListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onMapScreenShot (android.graphics.Bitmap bitmap)
	{
		n_onMapScreenShot (bitmap);
	}
	
	private native void n_onMapScreenShot (android.graphics.Bitmap bitmap);
	
	public void onMapScreenShot (android.graphics.Bitmap bitmap, int status)
	{
		n_onMapScreenShot (bitmap, status);
	}
	
	private native void n_onMapScreenShot (android.graphics.Bitmap bitmap, int status);
	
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
