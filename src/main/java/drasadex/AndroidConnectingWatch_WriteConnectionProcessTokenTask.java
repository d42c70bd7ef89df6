/*
 * Lets a managed peer supply the body of a connection-process token task. The class extends the
 * library task, and run forwards each token to the native n_run, which the static block registers
 * for the managed type. Unlike the listener entries, the method entry here names no invoker type
 * after the handler.
 */
package drasadex;

public class AndroidConnectingWatch_WriteConnectionProcessTokenTask
	extends com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectionProcessTokenTask
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_run:(Lcom/dradania/casiolib/ble/client/ConnectWatchClient$ConnectionProcessToken;)V:GetRun_Lcom_dradania_casiolib_ble_client_ConnectWatchClient_ConnectionProcessToken_Handler\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidConnectingWatch+WriteConnectionProcessTokenTask, CASIO_Lib.Droid", AndroidConnectingWatch_WriteConnectionProcessTokenTask.class, __md_methods);
	}


	public AndroidConnectingWatch_WriteConnectionProcessTokenTask ()
	{
		super ();
		// The exact-class check keeps a subclass from activating this managed type in place of its
		// own.
		if (getClass () == AndroidConnectingWatch_WriteConnectionProcessTokenTask.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidConnectingWatch+WriteConnectionProcessTokenTask, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void run (com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectionProcessToken p0)
	{
		n_run (p0);
	}

	private native void n_run (com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectionProcessToken p0);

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
