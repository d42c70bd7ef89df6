/*
 * Passes the positive-button click of a single-button OK dialog from Java to its managed handler
 * in the Mono runtime. The static initializer registers the native method when the class loads,
 * before any instance exists, and onClick simply calls n_onClick.
 */
package mono.com.casio.gshockplus2.ext.common.presentation.view.dialog;

public class CommonOkDialogFragment_PositiveOnClickListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogFragment.PositiveOnClickListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onClick:()V:GetOnClickHandler:Com.Casio.Gshockplus2.Ext.Common.Presentation.View.Dialog.CommonOkDialogFragment/IPositiveOnClickListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Binds this Java peer to its managed counterpart in the Mono runtime
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Common.Presentation.View.Dialog.CommonOkDialogFragment+IPositiveOnClickListenerImplementor, BindingLibrary.Droid.GravityMaster", CommonOkDialogFragment_PositiveOnClickListenerImplementor.class, __md_methods);
	}


	public CommonOkDialogFragment_PositiveOnClickListenerImplementor ()
	{
		super ();
		// The exact-class check keeps activation from running for a subclass instance.
		if (getClass () == CommonOkDialogFragment_PositiveOnClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Common.Presentation.View.Dialog.CommonOkDialogFragment+IPositiveOnClickListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onClick ()
	{
		n_onClick ();
	}

	private native void n_onClick ();

	private java.util.ArrayList refList;
	/**
	 * Strong references stored here stay alive for as long as this peer holds the list.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing before any add does nothing, since the list is still null.
		if (refList != null)
			refList.clear ();
	}
}
