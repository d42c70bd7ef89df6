/*
 * Bridges a Java finish callback to a managed Mono peer. The static block registers the native
 * method table with the Mono runtime, and the constructor activates the managed counterpart.
 * onFinish hands its boolean to the native n_onFinish without touching it, and refList lets the
 * runtime tie other Java objects to this instance.
 */
package drasadex;

public class AndroidTideManager_OnRemoteRssiChangedListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.common.IOnFinishListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is name, JNI signature, managed handler and invoker type, split by colons;
		// "(Z)V" means one boolean in and nothing out, which must match n_onFinish below.
		__md_methods = 
			"n_onFinish:(Z)V:GetOnFinish_ZHandler:Com.Casio.Casiolib.Ble.Common.IOnFinishListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidTideManager+OnRemoteRssiChangedListener, CASIO_Lib.Droid", AndroidTideManager_OnRemoteRssiChangedListener.class, __md_methods);
	}
	
	
	public AndroidTideManager_OnRemoteRssiChangedListener ()
	{
		super ();
		// Only an instance of exactly this class activates here, with an empty constructor
		// signature and no arguments; a subclass instance skips this call.
		if (getClass () == AndroidTideManager_OnRemoteRssiChangedListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidTideManager+OnRemoteRssiChangedListener, CASIO_Lib.Droid", "", this, new java.lang.Object[]  {  });
	}
	
	
	public void onFinish (boolean result)
	{
		n_onFinish (result);
	}
	
	private native void n_onFinish (boolean result);
	
	private java.util.ArrayList refList;
	/**
	 * Added objects stay strongly reachable for as long as this peer is, until cleared; the list
	 * is created lazily on the first add, so it stays null until then.
	 */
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
