/*
 * Forwards the positive-button click of an OK/Cancel dialog from Java into managed code run by the
 * Mono runtime. Class loading registers the native method once, the constructor activates the
 * managed peer, and each onClick call passes straight through to n_onClick.
 */
package mono.com.casio.gshockplus2.ext.common.presentation.view.dialog;

public class CommonOkCancelDialogFragment_PositiveOnClickListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment.PositiveOnClickListener
{
	/**
	 * Each newline-ended entry gives the native name, JNI signature, handler getter and invoker
	 * type; ()V means no arguments and a void return.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onClick:()V:GetOnClickHandler:Com.Casio.Gshockplus2.Ext.Common.Presentation.View.Dialog.CommonOkCancelDialogFragment/IPositiveOnClickListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Binds this Java peer to its managed counterpart in the Mono runtime
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Common.Presentation.View.Dialog.CommonOkCancelDialogFragment+IPositiveOnClickListenerImplementor, BindingLibrary.Droid.GravityMaster", CommonOkCancelDialogFragment_PositiveOnClickListenerImplementor.class, __md_methods);
	}


	public CommonOkCancelDialogFragment_PositiveOnClickListenerImplementor ()
	{
		super ();
		// Subclass instances skip this activation step.
		if (getClass () == CommonOkCancelDialogFragment_PositiveOnClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Common.Presentation.View.Dialog.CommonOkCancelDialogFragment+IPositiveOnClickListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onClick ()
	{
		n_onClick ();
	}

	private native void n_onClick ();

	private java.util.ArrayList refList;
	/**
	 * Keeps added objects reachable until they are cleared; the list is only allocated on the
	 * first add.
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
