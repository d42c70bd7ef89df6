/*
 * Routes two string callbacks from the app-control server listener to a managed Mono peer through
 * private native methods. The static initializer builds the method table and registers it, which
 * binds the natives; the constructor creates the managed peer, and refList holds objects the peer
 * needs kept alive.
 */
package mono.com.casio.casiolib.ble.client;

public class AppControlServer_IAppControlServerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.AppControlServer.IAppControlServerListener
{
	public static final String __md_methods;
	static {
		// Both entries take a single String, "(Ljava/lang/String;)V", and name the invoker in the
		// same assembly as the registration below.
		__md_methods = 
			"n_onChangedAppControlName:(Ljava/lang/String;)V:GetOnChangedAppControlName_Ljava_lang_String_Handler:Com.Casio.Casiolib.Ble.Client.AppControlServer/IAppControlServerListenerInvoker, BindingLibrary.Droid\n" +
			"n_onRegisterAppControl:(Ljava/lang/String;)V:GetOnRegisterAppControl_Ljava_lang_String_Handler:Com.Casio.Casiolib.Ble.Client.AppControlServer/IAppControlServerListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Ble.Client.AppControlServer+IAppControlServerListenerImplementor, BindingLibrary.Droid", AppControlServer_IAppControlServerListenerImplementor.class, __md_methods);
	}


	public AppControlServer_IAppControlServerListenerImplementor ()
	{
		// Activation runs only when the object is exactly this class, with no constructor
		// arguments.
		if (getClass () == AppControlServer_IAppControlServerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Ble.Client.AppControlServer+IAppControlServerListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onChangedAppControlName (java.lang.String p0)
	{
		// Whatever string arrives, null included, goes to the native method unchanged.
		n_onChangedAppControlName (p0);
	}

	private native void n_onChangedAppControlName (java.lang.String p0);


	public void onRegisterAppControl (java.lang.String p0)
	{
		n_onRegisterAppControl (p0);
	}

	private native void n_onRegisterAppControl (java.lang.String p0);

	/**
	 * Stays null until the first reference is added.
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
