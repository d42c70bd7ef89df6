/*
 * Hands the boolean outcome of a privacy-setting request from the library's result callback to a
 * managed peer. onResult forwards the value to the native n_onResult, which is registered in the
 * static block.
 */
package drasadex;

public class AndroidLibrary_OnPrivacySettingResultCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.util.IOnResultCallback
{
	public static final String __md_methods;
	static {
		// The invoker named here belongs to a top-level interface, so unlike the nested listener
		// entries it has no slash-separated outer type.
		__md_methods = 
			"n_onResult:(Z)V:GetOnResult_ZHandler:Com.Casio.Casiolib.Util.IOnResultCallbackInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidLibrary+OnPrivacySettingResultCallback, CASIO_Lib.Droid", AndroidLibrary_OnPrivacySettingResultCallback.class, __md_methods);
	}


	public AndroidLibrary_OnPrivacySettingResultCallback ()
	{
		super ();
		if (getClass () == AndroidLibrary_OnPrivacySettingResultCallback.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidLibrary+OnPrivacySettingResultCallback, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onResult (boolean p0)
	{
		n_onResult (p0);
	}

	private native void n_onResult (boolean p0);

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
