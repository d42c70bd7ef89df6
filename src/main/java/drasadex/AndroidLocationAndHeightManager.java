/*
 * Provides a Java-side peer for a managed manager type that implements and overrides no methods.
 * The registered method list is empty, and the class only activates its peer and holds references.
 */
package drasadex;

public class AndroidLocationAndHeightManager
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The empty list is still passed to register, which maps this class to its managed type.
		__md_methods = 
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidLocationAndHeightManager, CASIO_Lib.Droid", AndroidLocationAndHeightManager.class, __md_methods);
	}


	public AndroidLocationAndHeightManager ()
	{
		super ();
		if (getClass () == AndroidLocationAndHeightManager.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidLocationAndHeightManager, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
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
