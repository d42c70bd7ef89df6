/*
 * Passes the current-time service's two write callbacks to a managed Mono peer through private
 * native methods. The static block registers the class together with a two-entry method table, and
 * that registration binds the natives; the constructor activates the peer. refList holds Java
 * references for the peer until they are cleared.
 */
package mono.com.casio.casiolib.ble.client;

public class RemoteCasioCurrentTimeService_IRemoteCasioCurrentTimeServiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener
{
	public static final String __md_methods;
	static {
		// onWriteCurrentTime maps to "(IZ)V" (int, boolean) and onWriteLocalTimeInformation to
		// "(I)V" (int only); each must agree with its Java declaration below.
		__md_methods = 
			"n_onWriteCurrentTime:(IZ)V:GetOnWriteCurrentTime_IZHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioCurrentTimeService/IRemoteCasioCurrentTimeServiceListenerInvoker, BindingLibrary.Droid\n" +
			"n_onWriteLocalTimeInformation:(I)V:GetOnWriteLocalTimeInformation_IHandler:Com.Casio.Casiolib.Ble.Client.RemoteCasioCurrentTimeService/IRemoteCasioCurrentTimeServiceListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.RemoteCasioCurrentTimeService+IRemoteCasioCurrentTimeServiceListenerImplementor, BindingLibrary.Droid", RemoteCasioCurrentTimeService_IRemoteCasioCurrentTimeServiceListenerImplementor.class, __md_methods);
	}


	public RemoteCasioCurrentTimeService_IRemoteCasioCurrentTimeServiceListenerImplementor ()
	{
		// The peer is created only when the runtime class is exactly this one.
		if (getClass () == RemoteCasioCurrentTimeService_IRemoteCasioCurrentTimeServiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.RemoteCasioCurrentTimeService+IRemoteCasioCurrentTimeServiceListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onWriteCurrentTime (int p0, boolean p1)
	{
		n_onWriteCurrentTime (p0, p1);
	}

	private native void n_onWriteCurrentTime (int p0, boolean p1);


	public void onWriteLocalTimeInformation (int p0)
	{
		// The single int is passed through unchanged.
		n_onWriteLocalTimeInformation (p0);
	}

	private native void n_onWriteLocalTimeInformation (int p0);

	/**
	 * Null until the first add; after a clear it stays allocated but empty.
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
