/*
 * Forwards the offline map manager's verify-complete notification to a single native method bound
 * to a managed peer. The static block first registers the one-entry method table under the managed
 * implementor type name.
 */
package mono.com.amap.api.maps.offlinemap;

import mono.android.IGCUserPeer;

public class OfflineMapManager_OfflineLoadedListenerImplementor
	extends Object
	implements
		IGCUserPeer,
		com.amap.api.maps.offlinemap.OfflineMapManager.OfflineLoadedListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onVerifyComplete:()V:GetOnVerifyCompleteHandler:Com.Amap.Api.Maps.Offlinemap.OfflineMapManager/IOfflineLoadedListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.Offlinemap.OfflineMapManager+IOfflineLoadedListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", OfflineMapManager_OfflineLoadedListenerImplementor.class, __md_methods);
	}


	public OfflineMapManager_OfflineLoadedListenerImplementor ()
	{
		super ();
		// The exact-class check stops subclasses from being activated here with this empty
		// signature and argument list.
		if (getClass () == OfflineMapManager_OfflineLoadedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.Offlinemap.OfflineMapManager+IOfflineLoadedListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onVerifyComplete ()
	{
		n_onVerifyComplete ();
	}

	private native void n_onVerifyComplete ();

	/**
	 * Keeps added objects strongly referenced by this instance until they are cleared; it stays
	 * null until the first add.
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
