/*
 * An Android view that connects a map view renderer to managed .NET code under the Mono runtime.
 * Each overridden callback, including the map library's two screenshot callbacks, does no work in
 * Java and passes its arguments straight to a native method bound to a managed handler. Loading
 * the class registers it and its method table with the runtime, and each constructor creates the
 * matching managed peer. The reference list keeps Java objects alive on that peer's behalf.
 */
package elrorex;

public class AlbWorldtimeMapViewRenderer
	extends crc643f46942d9dd1fff9.ViewRenderer_2
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnMapScreenShotListener
{
	/**
	 * Each line gives a native name, its JNI signature and a managed handler getter, optionally
	 * followed by a managed interface type. The runtime binds the native methods from this table,
	 * so it must match the n_ declarations below.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAttachedToWindow:()V:GetOnAttachedToWindowHandler\n" +
			"n_onInterceptTouchEvent:(Landroid/view/MotionEvent;)Z:GetOnInterceptTouchEvent_Landroid_view_MotionEvent_Handler\n" +
			"n_onMapScreenShot:(Landroid/graphics/Bitmap;)V:GetOnMapScreenShot2_Landroid_graphics_Bitmap_Handler:Com.Amap.Api.Maps.AMap/IOnMapScreenShotListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onMapScreenShot:(Landroid/graphics/Bitmap;I)V:GetOnMapScreenShot_Landroid_graphics_Bitmap_IHandler:Com.Amap.Api.Maps.AMap/IOnMapScreenShotListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// Runs once when the class loads, so registration is finished before any constructor or
		// callback can reach native code.
		mono.android.Runtime.register ("CASIO_UI_Kit.Droid.AlbWorldtimeMapViewRenderer, CASIO_UI_Kit.Droid", AlbWorldtimeMapViewRenderer.class, __md_methods);
	}


	public AlbWorldtimeMapViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// Activation runs only when this exact class is being built; a Java subclass fails the
		// check and activates in its own constructor, so one managed peer is made per object. The
		// signature lists managed parameter types in argument order, separated by colons.
		if (getClass () == AlbWorldtimeMapViewRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.AlbWorldtimeMapViewRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}


	public AlbWorldtimeMapViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == AlbWorldtimeMapViewRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.AlbWorldtimeMapViewRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public AlbWorldtimeMapViewRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == AlbWorldtimeMapViewRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.AlbWorldtimeMapViewRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	@Override
	public void onAttachedToWindow ()
	{
		n_onAttachedToWindow ();
	}

	private native void n_onAttachedToWindow ();


	@Override
	public boolean onInterceptTouchEvent (android.view.MotionEvent event)
	{
		return n_onInterceptTouchEvent (event);
	}

	private native boolean n_onInterceptTouchEvent (android.view.MotionEvent event);


	@Override
	public void onMapScreenShot (android.graphics.Bitmap bitmap)
	{
		n_onMapScreenShot (bitmap);
	}

	private native void n_onMapScreenShot (android.graphics.Bitmap bitmap);


	/**
	 * This overload carries the map library's status code and is bound to its own handler in the
	 * table, separate from the single-argument form.
	 */
	@Override
	public void onMapScreenShot (android.graphics.Bitmap bitmap, int status)
	{
		n_onMapScreenShot (bitmap, status);
	}

	private native void n_onMapScreenShot (android.graphics.Bitmap bitmap, int status);

	/**
	 * Created on the first add and holding strong references, so objects the managed peer points
	 * to stay reachable on the Java side.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// The null check covers a peer that never had a reference added; clearing keeps the list
		// allocated for later adds.
		if (refList != null)
			refList.clear ();
	}
}
