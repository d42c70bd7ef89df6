/*
 * Forwards the completion of a log receive from Java to a managed Mono handler. The static
 * initializer binds n_onFinish through the registration table, and the constructor creates the
 * managed peer only for this exact class. Each onFinish call goes straight to native code with its
 * boolean. refList holds any objects the runtime attaches to keep them alive.
 */
package drasadex;

public class AndroidWatchDataManager_LogReceiverFinishListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.WatchDataForLogReceiver.IOnFinishListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The single entry binds n_onFinish with a boolean argument and void return to a handler
		// on the nested IOnFinishListener invoker.
		__md_methods = 
			"n_onFinish:(Z)V:GetOnFinish_ZHandler:Com.Casio.Casiolib.Ble.Client.WatchDataForLogReceiver/IOnFinishListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidWatchDataManager+LogReceiverFinishListener, CASIO_Lib.Droid", AndroidWatchDataManager_LogReceiverFinishListener.class, __md_methods);
	}
	
	
	public AndroidWatchDataManager_LogReceiverFinishListener ()
	{
		super ();
		if (getClass () == AndroidWatchDataManager_LogReceiverFinishListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidWatchDataManager+LogReceiverFinishListener, CASIO_Lib.Droid", "", this, new java.lang.Object[]  {  });
	}
	
	
	public void onFinish (boolean result)
	{
		n_onFinish (result);
	}
	
	/**
	 * Has no Java body; the runtime binds it through the table registered above, which class
	 * loading always runs before any instance exists.
	 */
	private native void n_onFinish (boolean result);
	
	private java.util.ArrayList refList;
	/**
	 * Lazily creates the list, then appends; duplicates are kept, since ArrayList does not check
	 * for them.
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
