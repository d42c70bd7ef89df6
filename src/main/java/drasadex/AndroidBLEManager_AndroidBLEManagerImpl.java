/*
 * Registers the managed peer for the nested implementation type. It exposes no Java-callable
 * methods and only activates its managed object when constructed. Other peers in this package take
 * it as a constructor argument.
 */
package drasadex;

public class AndroidBLEManager_AndroidBLEManagerImpl
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl, CASIO_Lib.Droid", AndroidBLEManager_AndroidBLEManagerImpl.class, __md_methods);
	}


	public AndroidBLEManager_AndroidBLEManagerImpl ()
	{
		super ();
		if (this.getClass () == AndroidBLEManager_AndroidBLEManagerImpl.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidBLEManager+AndroidBLEManagerImpl, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so refList stays null until the first add. Clearing a peer
		// that never received a reference does nothing.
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
