/*
 * Delivers network change notifications from Java to managed code: networkStateChanged passes the
 * Android Context it receives unchanged to a native method that the Mono runtime registers for
 * this class when it loads. The constructor activates the managed peer, and refList holds objects
 * reachable for the collector bridge.
 */
package mono.com.autonavi.base.amap.mapcore.maploader;

public class NetworkState_NetworkChangeListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.autonavi.base.amap.mapcore.maploader.NetworkState.NetworkChangeListener
{
	public static final String __md_methods;
	static {
		// The signature (Landroid/content/Context;)V means one Context argument and no return
		// value; the trailing empty string just ends the concatenation.
		__md_methods = 
			"n_networkStateChanged:(Landroid/content/Context;)V:GetNetworkStateChanged_Landroid_content_Context_Handler:Com.Autonavi.Base.Amap.Mapcore.Maploader.NetworkState/INetworkChangeListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Autonavi.Base.Amap.Mapcore.Maploader.NetworkState+INetworkChangeListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", NetworkState_NetworkChangeListenerImplementor.class, __md_methods);
	}

	public NetworkState_NetworkChangeListenerImplementor ()
	{
		super ();
		if (NetworkState_NetworkChangeListenerImplementor.class == NetworkState_NetworkChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Autonavi.Base.Amap.Mapcore.Maploader.NetworkState+INetworkChangeListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void networkStateChanged (android.content.Context p0)
	{
		n_networkStateChanged (p0);
	}

	private native void n_networkStateChanged (android.content.Context p0);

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
