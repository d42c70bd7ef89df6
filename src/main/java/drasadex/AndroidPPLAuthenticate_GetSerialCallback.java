/*
 * Carries the watch serial lookup result from the Java library to a managed peer. onFinish
 * forwards the response object to the native n_onFinish, which the static block registers against
 * the managed type. The constructor activates that peer with no arguments.
 */
package drasadex;

public class AndroidPPLAuthenticate_GetSerialCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.util.WatchSerialGetter.OnGetSerialCallback
{
	public static final String __md_methods;
	static {
		// The signature uses the binary name with '$' for the nested response class, while the
		// Java method parameter uses the dotted source name. Both refer to the same type.
		__md_methods = 
			"n_onFinish:(Lcom/dradania/casiolib/util/WatchSerialGetter$GetSerialResponse;)V:GetOnFinish_Lcom_dradania_casiolib_util_WatchSerialGetter_GetSerialResponse_Handler:Com.Casio.Casiolib.Util.WatchSerialGetter/IOnGetSerialCallbackInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidPPLAuthenticate+GetSerialCallback, CASIO_Lib.Droid", AndroidPPLAuthenticate_GetSerialCallback.class, __md_methods);
	}


	public AndroidPPLAuthenticate_GetSerialCallback ()
	{
		super ();
		if (getClass () == AndroidPPLAuthenticate_GetSerialCallback.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidPPLAuthenticate+GetSerialCallback, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onFinish (com.dradania.casiolib.util.WatchSerialGetter.GetSerialResponse p0)
	{
		n_onFinish (p0);
	}

	private native void n_onFinish (com.dradania.casiolib.util.WatchSerialGetter.GetSerialResponse p0);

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
