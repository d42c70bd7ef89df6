/*
 * Forwards a boolean watch-status callback from Java to a managed listener through a registered
 * native method. The static block registers n_onReceive with the Mono runtime, and the constructor
 * activates the managed peer for exact instances. onReceive passes its flag through unchanged.
 */
package mono.com.casio.gshockplus2.ext.mudmaster.util;

public class MudMasterApplication_UpdateWatchStatusListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication.UpdateWatchStatusListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// The single entry declares n_onReceive with signature (Z)V: one boolean argument and no
		// return value.
		__md_methods = 
			"n_onReceive:(Z)V:GetOnReceive_ZHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Util.MudMasterApplication/IUpdateWatchStatusListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Mudmaster.Util.MudMasterApplication+IUpdateWatchStatusListenerImplementor, BindingLibrary.Droid.GravityMaster", MudMasterApplication_UpdateWatchStatusListenerImplementor.class, __md_methods);
	}


	public MudMasterApplication_UpdateWatchStatusListenerImplementor ()
	{
		super ();
		if (this.getClass () == MudMasterApplication_UpdateWatchStatusListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Mudmaster.Util.MudMasterApplication+IUpdateWatchStatusListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onReceive (boolean p0)
	{
		n_onReceive (p0);
	}

	private native void n_onReceive (boolean p0);

	/**
	 * Entries are never removed one by one; the list only grows until monodroidClearReferences
	 * empties it.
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
