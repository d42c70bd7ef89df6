/*
 * Passes the transmit power level read callback from Java to a managed Mono object. Class
 * initialization registers this class with its single native method. Construction of a direct
 * instance activates the managed peer, and onReadTxPowerLevel forwards its int unchanged to the
 * native method.
 */
package mono.com.casio.casiolib.ble.client;

public class RemoteTxPowerService_IRemoteTxPowerServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.RemoteTxPowerService.IRemoteTxPowerServiceListener
{
	// Native method table registered with the Mono runtime
	public static final String __md_methods;
	static {
		// (I)V is one int and a void return. It must match n_onReadTxPowerLevel below.
		__md_methods = 
			"n_onReadTxPowerLevel:(I)V:GetOnReadTxPowerLevel_IHandler:Com.Casio.Casiolib.Ble.Client.RemoteTxPowerService/IRemoteTxPowerServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.RemoteTxPowerService+IRemoteTxPowerServiceListenerImplementor, BindingLibrary.Droid", RemoteTxPowerService_IRemoteTxPowerServiceListenerImplementor.class, __md_methods);
	}


	public RemoteTxPowerService_IRemoteTxPowerServiceListenerImplementor ()
	{
		super ();
		// A subclass instance fails this exact-class check and is not activated here.
		if (getClass () == RemoteTxPowerService_IRemoteTxPowerServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.RemoteTxPowerService+IRemoteTxPowerServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onReadTxPowerLevel (int p0)
	{
		n_onReadTxPowerLevel (p0);
	}

	private native void n_onReadTxPowerLevel (int p0);

	/**
	 * The list is created only when a reference is first added. It holds that reference until
	 * monodroidClearReferences is called.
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
