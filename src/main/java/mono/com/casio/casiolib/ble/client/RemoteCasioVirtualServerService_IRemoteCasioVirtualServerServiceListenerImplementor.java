/*
 * Passes four listener callbacks, covering a notification change and three writes, from Java to a
 * managed Mono object. Class initialization registers this class with the Mono runtime under a
 * managed type name, together with a table of four native methods. Construction of a direct
 * instance activates the managed peer. Every public callback then forwards its arguments unchanged
 * to its matching native method, and the IGCUserPeer methods keep Java objects reachable on the
 * managed object's behalf.
 */
package mono.com.casio.casiolib.ble.client;

public class RemoteCasioVirtualServerService_IRemoteCasioVirtualServerServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.RemoteCasioVirtualServerService.IRemoteCasioVirtualServerServiceListener
{
	// Native method table registered with the Mono runtime
	public static final String __md_methods;
	static {
		// There is one entry per native method below, each with its JNI signature: (IB)V takes an
		// int and a byte, (IZ)V an int and a boolean, and (I)V a single int. Each name and
		// signature must match its native declaration, or the method cannot be resolved.
		__md_methods = 
			"n_onChangedCasioANotWReqNot:(IB)V:GetOnChangedCasioANotWReqNot_IBHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioVirtualServerService/IRemoteCasioVirtualServerServiceListenerInvoker, BindingLibrary.Droid\n" +
			"n_onWriteCasioANotComSetNotCcc:(IZ)V:GetOnWriteCasioANotComSetNotCcc_IZHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioVirtualServerService/IRemoteCasioVirtualServerServiceListenerInvoker, BindingLibrary.Droid\n" +
			"n_onWriteCasioANotWReqNotCcc:(IZ)V:GetOnWriteCasioANotWReqNotCcc_IZHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioVirtualServerService/IRemoteCasioVirtualServerServiceListenerInvoker, BindingLibrary.Droid\n" +
			"n_onWriteCasioVirtualServerFeature:(I)V:GetOnWriteCasioVirtualServerFeature_IHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioVirtualServerService/IRemoteCasioVirtualServerServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		// This runs once, at class initialization, before any native method below can be called.
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.RemoteCasioVirtualServerService+IRemoteCasioVirtualServerServiceListenerImplementor, BindingLibrary.Droid", RemoteCasioVirtualServerService_IRemoteCasioVirtualServerServiceListenerImplementor.class, __md_methods);
	}


	public RemoteCasioVirtualServerService_IRemoteCasioVirtualServerServiceListenerImplementor ()
	{
		super ();
		// Only a direct instance is activated here. A subclass instance fails the exact-class
		// check and is not bound to this managed type.
		if (getClass () == RemoteCasioVirtualServerService_IRemoteCasioVirtualServerServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.RemoteCasioVirtualServerService+IRemoteCasioVirtualServerServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onChangedCasioANotWReqNot (int p0, byte p1)
	{
		// The int comes before the byte, matching the (IB)V entry in the table.
		n_onChangedCasioANotWReqNot (p0, p1);
	}

	private native void n_onChangedCasioANotWReqNot (int p0, byte p1);


	public void onWriteCasioANotComSetNotCcc (int p0, boolean p1)
	{
		n_onWriteCasioANotComSetNotCcc (p0, p1);
	}

	private native void n_onWriteCasioANotComSetNotCcc (int p0, boolean p1);


	public void onWriteCasioANotWReqNotCcc (int p0, boolean p1)
	{
		n_onWriteCasioANotWReqNotCcc (p0, p1);
	}

	private native void n_onWriteCasioANotWReqNotCcc (int p0, boolean p1);


	public void onWriteCasioVirtualServerFeature (int p0)
	{
		n_onWriteCasioVirtualServerFeature (p0);
	}

	private native void n_onWriteCasioVirtualServerFeature (int p0);

	/**
	 * The list is created when the first object is added and holds strong references until it is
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
		// The null check covers the case where nothing was ever added.
		if (refList != null)
			refList.clear ();
	}
}
