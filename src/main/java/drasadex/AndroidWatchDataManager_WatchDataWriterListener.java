/*
 * Reports the end of a watch data write from Java to a managed Mono peer. The static block
 * registers the binding, and the constructor activates the peer for exact instances. onFinish
 * carries no result, so the managed side learns only that the write ended. refList pins Java
 * objects the runtime hands to this instance.
 */
package drasadex;

public class AndroidWatchDataManager_WatchDataWriterListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.ble.client.WatchDataWriter.IWriteCallback
{
/** @hide */
	public static final String __md_methods;
	static {
		// "()V" means no arguments and no return value, unlike the boolean finish callbacks, and
		// it matches the parameterless n_onFinish.
		__md_methods = 
			"n_onFinish:()V:GetOnFinishHandler:Com.Casio.Casiolib.Ble.Client.WatchDataWriter/IWriteCallbackInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidWatchDataManager+WatchDataWriterListener, CASIO_Lib.Droid", AndroidWatchDataManager_WatchDataWriterListener.class, __md_methods);
	}
	
	
	public AndroidWatchDataManager_WatchDataWriterListener ()
	{
		super ();
		if (getClass () == AndroidWatchDataManager_WatchDataWriterListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidWatchDataManager+WatchDataWriterListener, CASIO_Lib.Droid", "", this, new java.lang.Object[]  {  });
	}
	
	
	/**
	 * This is the write callback's only method, so this call is the managed side's sole signal.
	 */
	public void onFinish ()
	{
		n_onFinish ();
	}
	
	private native void n_onFinish ();
	
	private java.util.ArrayList refList;
	/**
	 * The objects end up in a plain ArrayList with no locking, and they stay reachable until
	 * monodroidClearReferences runs.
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
