/*
 * Receives the cross-image generation callback from CrossOverlay and passes the bitmap and the int
 * straight to a native method bound to a managed peer. The static block registers the one-entry
 * method table, and the constructor activates the peer only for exact instances of this class.
 */
package mono.com.amap.api.maps.model;

import mono.android.IGCUserPeer;

public class CrossOverlay_GenerateCrossImageListenerImplementor
	extends Object
	implements
		IGCUserPeer,
		com.amap.api.maps.model.CrossOverlay.GenerateCrossImageListener
{
	public static final String __md_methods;
	static {
		// The single entry's signature (Landroid/graphics/Bitmap;I)V means a Bitmap and an int in
		// and void out, which matches onGenerateComplete.
		__md_methods = 
			"n_onGenerateComplete:(Landroid/graphics/Bitmap;I)V:GetOnGenerateComplete_Landroid_graphics_Bitmap_IHandler:Com.Amap.Api.Maps.Model.CrossOverlay/IGenerateCrossImageListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.Model.CrossOverlay+IGenerateCrossImageListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", CrossOverlay_GenerateCrossImageListenerImplementor.class, __md_methods);
	}


	public CrossOverlay_GenerateCrossImageListenerImplementor ()
	{
		super ();
		if (getClass () == CrossOverlay_GenerateCrossImageListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.Model.CrossOverlay+IGenerateCrossImageListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onGenerateComplete (android.graphics.Bitmap p0, int p1)
	{
		n_onGenerateComplete (p0, p1);
	}

	private native void n_onGenerateComplete (android.graphics.Bitmap p0, int p1);

	/**
	 * Holds objects passed to monodroidAddReference so they stay reachable while this instance
	 * lives. Clearing before any add does nothing, because the list is still null.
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
