/*
 * Delivers the network-change callback, with its Context, to a managed Mono peer through a private
 * native method that is bound when the static block registers the class. The constructor activates
 * that peer, and refList keeps objects reachable on the peer's behalf.
 */
package mono.com.autonavi.amap.mapcore.maploader;

public class NetworkState_NetworkChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.autonavi.amap.mapcore.maploader.NetworkState.NetworkChangeListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_networkStateChanged:(Landroid/content/Context;)V:GetNetworkStateChanged_Landroid_content_Context_Handler:Com.Autonavi.Amap.Mapcore.Maploader.NetworkState/INetworkChangeListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// The managed name uses '+' for the nested type, while the invoker name in the table uses
		// '/'; both are passed through unchanged.
		mono.android.Runtime.register ("Com.Autonavi.Amap.Mapcore.Maploader.NetworkState+INetworkChangeListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", NetworkState_NetworkChangeListenerImplementor.class, __md_methods);
	}


	public NetworkState_NetworkChangeListenerImplementor ()
	{
		// Skipped for subclasses, so only an exact instance creates this managed peer.
		if (getClass () == NetworkState_NetworkChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Autonavi.Amap.Mapcore.Maploader.NetworkState+INetworkChangeListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void networkStateChanged (android.content.Context p0)
	{
		n_networkStateChanged (p0);
	}

	private native void n_networkStateChanged (android.content.Context p0);

	/**
	 * Lazily allocated list; clearing it empties it but never sets it back to null.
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
