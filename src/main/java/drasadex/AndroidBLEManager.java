/*
 * Registers a managed peer whose method table is empty, so Java cannot call into it. It only
 * activates its managed object on construction and holds references for the garbage-collector
 * bridge.
 */
package drasadex;

public class AndroidBLEManager
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidBLEManager, CASIO_Lib.Droid", AndroidBLEManager.class, __md_methods);
	}


	public AndroidBLEManager ()
	{
		super ();
		// The empty second argument means the managed constructor takes no parameters, matching
		// the empty argument array.
		if (this.getClass () == AndroidBLEManager.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidBLEManager, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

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
