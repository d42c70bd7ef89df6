/*
 * Hands the immediate-alert service's callbacks, an alert-level change and a write result, to a
 * managed Mono peer through private native methods. The static block registers the class and its
 * two-entry method table, which binds those natives; the constructor then activates the peer. The
 * reference list keeps added objects reachable until it is cleared.
 */
package mono.com.casio.casiolib.ble.client;

public class RemoteCasioImmediateAlertService_IRemoteCasioImmediateAlertServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.RemoteCasioImmediateAlertService.IRemoteCasioImmediateAlertServiceListener
{
	public static final String __md_methods;
	static {
		// The first entry's signature names the nested AlertLevel type with '$',
		// "Lcom/dradania/casiolib/ble/common/BleConstants$AlertLevel;", while the Java code below
		// writes BleConstants.AlertLevel.
		__md_methods = 
			"n_onChangedAlertLevel:(Lcom/dradania/casiolib/ble/common/BleConstants$AlertLevel;)V:GetOnChangedAlertLevel_Lcom_dradania_casiolib_ble_common_BleConstants_AlertLevel_Handler:Com.Casio.Casiolib.Ble.Client.RemoteCasioImmediateAlertService/IRemoteCasioImmediateAlertServiceListenerInvoker, BindingLibrary.Droid\n" +
			"n_onWriteAlertLevelCcc:(IZ)V:GetOnWriteAlertLevelCcc_IZHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioImmediateAlertService/IRemoteCasioImmediateAlertServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.RemoteCasioImmediateAlertService+IRemoteCasioImmediateAlertServiceListenerImplementor, BindingLibrary.Droid", RemoteCasioImmediateAlertService_IRemoteCasioImmediateAlertServiceListenerImplementor.class, __md_methods);
	}


	public RemoteCasioImmediateAlertService_IRemoteCasioImmediateAlertServiceListenerImplementor ()
	{
		// Skipped for subclasses, so only a direct instance activates this managed peer.
		if (getClass () == RemoteCasioImmediateAlertService_IRemoteCasioImmediateAlertServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.RemoteCasioImmediateAlertService+IRemoteCasioImmediateAlertServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onChangedAlertLevel (com.dradania.casiolib.ble.common.BleConstants.AlertLevel p0)
	{
		// The AlertLevel reference is forwarded without any check, null included.
		n_onChangedAlertLevel (p0);
	}

	private native void n_onChangedAlertLevel (com.dradania.casiolib.ble.common.BleConstants.AlertLevel p0);


	public void onWriteAlertLevelCcc (int p0, boolean p1)
	{
		n_onWriteAlertLevelCcc (p0, p1);
	}

	private native void n_onWriteAlertLevelCcc (int p0, boolean p1);

	/**
	 * The list is created on first use and keeps strong references to every object added.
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
		// Does nothing if no reference was ever added.
		if (refList != null)
			refList.clear ();
	}
}
