/*
 * Passes a boolean watch-status result from Java to a managed listener. The static block registers
 * n_onWatchStatusResults, and the constructor activates the managed peer only for exact instances.
 * onWatchStatusResults forwards its flag unchanged.
 */
package mono.com.casio.gshockplus2.ext.qxgv1.util;

public class GVWWatchStatusListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.qxgv1.util.GVWWatchStatusListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onWatchStatusResults:(Z)V:GetOnWatchStatusResults_ZHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Util.IGVWWatchStatusListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Registration binds the native method in __md_methods to the managed implementor type
		// named here.
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Qxgv1.Util.IGVWWatchStatusListenerImplementor, BindingLibrary.Droid.GravityMaster", GVWWatchStatusListenerImplementor.class, __md_methods);
	}


	public GVWWatchStatusListenerImplementor ()
	{
		super ();
		if (this.getClass () == GVWWatchStatusListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Qxgv1.Util.IGVWWatchStatusListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onWatchStatusResults (boolean p0)
	{
		n_onWatchStatusResults (p0);
	}

	private native void n_onWatchStatusResults (boolean p0);

	/**
	 * Holds strong references, so added objects stay reachable until monodroidClearReferences
	 * empties the list.
	 */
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
