/*
 * Passes the single-int callback onWriteMoreAlertForLong from Java to a managed Mono object. The
 * static block registers this class and its one native method table entry with the Mono runtime.
 * The constructor then binds a direct instance to its managed type. The callback forwards its
 * argument unchanged to the native method.
 */
package mono.com.casio.casiolib.ble.client;

public class RemoteMoreAlertNotificationService_IRemoteMoreAlertNotificationServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.RemoteMoreAlertNotificationService.IRemoteMoreAlertNotificationServiceListener
{
	// Native method table registered with the Mono runtime
	public static final String __md_methods;
	static {
		// (I)V is one int argument with a void return. The handler getter and invoker type named
		// after it are what the runtime uses to dispatch the call.
		__md_methods = 
			"n_onWriteMoreAlertForLong:(I)V:GetOnWriteMoreAlertForLong_IHandler:Com.Casio.Casiolib.Ble.Client.RemoteMoreAlertNotificationService/IRemoteMoreAlertNotificationServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.RemoteMoreAlertNotificationService+IRemoteMoreAlertNotificationServiceListenerImplementor, BindingLibrary.Droid", RemoteMoreAlertNotificationService_IRemoteMoreAlertNotificationServiceListenerImplementor.class, __md_methods);
	}


	public RemoteMoreAlertNotificationService_IRemoteMoreAlertNotificationServiceListenerImplementor ()
	{
		super ();
		// The exact-class test means a subclass instance is not activated as this managed type.
		if (getClass () == RemoteMoreAlertNotificationService_IRemoteMoreAlertNotificationServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.RemoteMoreAlertNotificationService+IRemoteMoreAlertNotificationServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onWriteMoreAlertForLong (int p0)
	{
		// The argument is not checked or changed here, so any int value reaches the native side as
		// it is.
		n_onWriteMoreAlertForLong (p0);
	}

	private native void n_onWriteMoreAlertForLong (int p0);

	/**
	 * The list is created when the first object is added. Clearing empties it but keeps the list
	 * itself.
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
