/*
 * Gives a managed settings type a Java-side peer with no callback methods. The static block
 * registers an empty method list, the constructor activates the peer, and the reference list keeps
 * attached Java objects reachable.
 */
package drasadex;

public class AndroidLocationAndHeightSettings
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidLocationAndHeightSettings, CASIO_Lib.Droid", AndroidLocationAndHeightSettings.class, __md_methods);
	}


	public AndroidLocationAndHeightSettings ()
	{
		super ();
		if (getClass () == AndroidLocationAndHeightSettings.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidLocationAndHeightSettings, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// References accumulate until monodroidClearReferences is called.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
