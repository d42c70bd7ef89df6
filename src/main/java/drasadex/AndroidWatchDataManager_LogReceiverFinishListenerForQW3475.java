/*
 * Carries the finish signal of a model-specific log receive from Java into a managed Mono peer.
 * Registration in the static block binds n_onFinish to its managed handler, and the constructor
 * activates the peer when the instance is exactly this class. onFinish sends its boolean on
 * unchanged. refList keeps Java objects alive for the peer until monodroidClearReferences empties
 * it.
 */
package drasadex;

public class AndroidWatchDataManager_LogReceiverFinishListenerForQW3475
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.WatchDataForQW3475LogReceiver.IOnFinishListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The listener type here is nested in the model-specific receiver, so the invoker path and
		// the implemented interface differ from the general log listener even though the method
		// signature is the same.
		__md_methods = 
			"n_onFinish:(Z)V:GetOnFinish_ZHandler:Com.Casio.Casiolib.Ble.Client.WatchDataForQW3475LogReceiver/IOnFinishListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidWatchDataManager+LogReceiverFinishListenerForQW3475, CASIO_Lib.Droid", AndroidWatchDataManager_LogReceiverFinishListenerForQW3475.class, __md_methods);
	}
	
	
	public AndroidWatchDataManager_LogReceiverFinishListenerForQW3475 ()
	{
		super ();
		// The getClass comparison stops a subclass constructor from activating this managed type
		// in place of its own.
		if (getClass () == AndroidWatchDataManager_LogReceiverFinishListenerForQW3475.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidWatchDataManager+LogReceiverFinishListenerForQW3475, CASIO_Lib.Droid", "", this, new java.lang.Object[]  {  });
	}
	
	
	public void onFinish (boolean result)
	{
		n_onFinish (result);
	}
	
	private native void n_onFinish (boolean result);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * The null check covers peers that never received a reference, since refList is only built by
	 * the first add.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
