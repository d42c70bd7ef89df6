/*
 * Forwards the alert-notification write callback to a managed Mono peer through one private native
 * method. Registering the class and its single-entry table in the static block binds that native
 * before any instance is created; the constructor creates the peer, and the reference list keeps
 * objects reachable for it.
 */
package mono.com.casio.casiolib.ble.client;

public class RemoteCasioAlertNotificationService_IRemoteCasioAlertNotificationServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.RemoteCasioAlertNotificationService.IRemoteCasioAlertNotificationServiceListener
{
	public static final String __md_methods;
	static {
		// "(IZ)V" encodes the int and boolean parameters of
		// onWriteAlertNotificationControlPointCcc, so changing either Java type requires changing
		// this signature too.
		__md_methods = 
			"n_onWriteAlertNotificationControlPointCcc:(IZ)V:GetOnWriteAlertNotificationControlPointCcc_IZHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioAlertNotificationService/IRemoteCasioAlertNotificationServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.RemoteCasioAlertNotificationService+IRemoteCasioAlertNotificationServiceListenerImplementor, BindingLibrary.Droid", RemoteCasioAlertNotificationService_IRemoteCasioAlertNotificationServiceListenerImplementor.class, __md_methods);
	}


	public RemoteCasioAlertNotificationService_IRemoteCasioAlertNotificationServiceListenerImplementor ()
	{
		// This exact-class test keeps a subclass from activating this managed type as well.
		if (getClass () == RemoteCasioAlertNotificationService_IRemoteCasioAlertNotificationServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.RemoteCasioAlertNotificationService+IRemoteCasioAlertNotificationServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onWriteAlertNotificationControlPointCcc (int p0, boolean p1)
	{
		// The int and boolean are relayed in their original order.
		n_onWriteAlertNotificationControlPointCcc (p0, p1);
	}

	private native void n_onWriteAlertNotificationControlPointCcc (int p0, boolean p1);

	/**
	 * Allocated lazily by monodroidAddReference.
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
		// Empties the list only if it was created, so calling this first does nothing.
		if (refList != null)
			refList.clear ();
	}
}
