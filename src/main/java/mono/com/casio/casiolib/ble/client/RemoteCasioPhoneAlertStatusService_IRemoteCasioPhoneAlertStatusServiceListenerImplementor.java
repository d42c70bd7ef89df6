/*
 * Passes the listener interface's ringer control point and CCC write callbacks on to a managed
 * Mono object. The static block registers this class and its native method table with the Mono
 * runtime. The constructor binds each direct instance to its managed counterpart. Each public
 * callback hands its arguments unchanged to a private native method, which the runtime resolves
 * through that table.
 */
package mono.com.casio.casiolib.ble.client;

public class RemoteCasioPhoneAlertStatusService_IRemoteCasioPhoneAlertStatusServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.RemoteCasioPhoneAlertStatusService.IRemoteCasioPhoneAlertStatusServiceListener
{
	// Native method table registered with the Mono runtime
	public static final String __md_methods;
	static {
		// Each newline-terminated entry pairs a native method and its JNI signature with a managed
		// handler getter and an invoker type. For example, (B)V takes one byte and returns void,
		// and (IZ)V takes an int and a boolean.
		__md_methods = 
			"n_onChangedRingerControlPoint:(B)V:GetOnChangedRingerControlPoint_BHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioPhoneAlertStatusService/IRemoteCasioPhoneAlertStatusServiceListenerInvoker, BindingLibrary.Droid\n" +
			"n_onWriteRingerControlPointCcc:(IZ)V:GetOnWriteRingerControlPointCcc_IZHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioPhoneAlertStatusService/IRemoteCasioPhoneAlertStatusServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.RemoteCasioPhoneAlertStatusService+IRemoteCasioPhoneAlertStatusServiceListenerImplementor, BindingLibrary.Droid", RemoteCasioPhoneAlertStatusService_IRemoteCasioPhoneAlertStatusServiceListenerImplementor.class, __md_methods);
	}


	public RemoteCasioPhoneAlertStatusService_IRemoteCasioPhoneAlertStatusServiceListenerImplementor ()
	{
		super ();
		// The exact-class check means a subclass instance skips activation here. Only a direct
		// instance is bound to this managed type, with an empty argument list.
		if (getClass () == RemoteCasioPhoneAlertStatusService_IRemoteCasioPhoneAlertStatusServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.RemoteCasioPhoneAlertStatusService+IRemoteCasioPhoneAlertStatusServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onChangedRingerControlPoint (byte p0)
	{
		n_onChangedRingerControlPoint (p0);
	}

	private native void n_onChangedRingerControlPoint (byte p0);


	public void onWriteRingerControlPointCcc (int p0, boolean p1)
	{
		n_onWriteRingerControlPointCcc (p0, p1);
	}

	private native void n_onWriteRingerControlPointCcc (int p0, boolean p1);

	/**
	 * The list is created when the first reference is added. Objects held here stay reachable from
	 * Java until monodroidClearReferences empties the list, which is then kept for reuse.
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
