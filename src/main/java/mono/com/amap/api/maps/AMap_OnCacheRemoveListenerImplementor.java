/*
 * Java-side peer for the AMap cache-removal listener. onRemoveCacheFinish forwards its boolean to
 * a native method bound by the mono runtime when the class initializes. The constructor activates
 * the managed peer, and refList holds objects the managed side asks to keep alive.
 */
package mono.com.amap.api.maps;

public class AMap_OnCacheRemoveListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.maps.AMap.OnCacheRemoveListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The descriptor (Z)V means the callback takes one boolean and returns void. It must match
		// n_onRemoveCacheFinish for the binding to succeed.
		__md_methods = 
			"n_onRemoveCacheFinish:(Z)V:GetOnRemoveCacheFinish_ZHandler:Com.Amap.Api.Maps.AMap/IOnCacheRemoveListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.AMap+IOnCacheRemoveListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AMap_OnCacheRemoveListenerImplementor.class, __md_methods);
	}


	public AMap_OnCacheRemoveListenerImplementor ()
	{
		super ();
		if (getClass () == AMap_OnCacheRemoveListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.AMap+IOnCacheRemoveListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onRemoveCacheFinish (boolean p0)
	{
		n_onRemoveCacheFinish (p0);
	}

	private native void n_onRemoveCacheFinish (boolean p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list object for reuse. If no reference was ever added, this call does
		// nothing.
		if (refList != null)
			refList.clear ();
	}
}
