/*
 * Passes the alert level write callback from Java to a managed Mono object. Class initialization
 * registers this class and its one native method with the Mono runtime. Construction of a direct
 * instance activates the managed peer, after which onWriteAlertLevel forwards its int and boolean
 * to the native method.
 */
package mono.com.casio.casiolib.ble.client;

public class RemoteLinkLossService_IRemoteLinkLossServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.RemoteLinkLossService.IRemoteLinkLossServiceListener
{
	// Native method table registered with the Mono runtime
	public static final String __md_methods;
	static {
		// (IZ)V takes an int and a boolean and returns void. It must match the n_onWriteAlertLevel
		// declaration.
		__md_methods = 
			"n_onWriteAlertLevel:(IZ)V:GetOnWriteAlertLevel_IZHandler:Com.Casio.Casiolib.Ble.Client.RemoteLinkLossService/IRemoteLinkLossServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.RemoteLinkLossService+IRemoteLinkLossServiceListenerImplementor, BindingLibrary.Droid", RemoteLinkLossService_IRemoteLinkLossServiceListenerImplementor.class, __md_methods);
	}


	public RemoteLinkLossService_IRemoteLinkLossServiceListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class is activated. A subclass instance fails the
		// check.
		if (getClass () == RemoteLinkLossService_IRemoteLinkLossServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.RemoteLinkLossService+IRemoteLinkLossServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onWriteAlertLevel (int p0, boolean p1)
	{
		n_onWriteAlertLevel (p0, p1);
	}

	private native void n_onWriteAlertLevel (int p0, boolean p1);

	/**
	 * The list is created on first use, and it keeps each added object reachable until the list is
	 * cleared.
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
