/*
 * Routes the positive-button click of an error OK/Cancel dialog from Java into its managed handler
 * under the Mono runtime. The static block registers n_onClick once when the class loads; after
 * that, every onClick on an instance calls the native method directly, with no other work.
 */
package mono.com.casio.gshockplus2.ext.gravitymaster.presentation.view.dialog;

public class ErrorOkCancelDialogFragment_PositiveOnClickListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.ErrorOkCancelDialogFragment.PositiveOnClickListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onClick:()V:GetOnClickHandler:Com.Casio.Gshockplus2.Ext.Gravitymaster.Presentation.View.Dialog.ErrorOkCancelDialogFragment/IPositiveOnClickListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Binds this Java peer to its managed counterpart in the Mono runtime
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Gravitymaster.Presentation.View.Dialog.ErrorOkCancelDialogFragment+IPositiveOnClickListenerImplementor, BindingLibrary.Droid.GravityMaster", ErrorOkCancelDialogFragment_PositiveOnClickListenerImplementor.class, __md_methods);
	}


	public ErrorOkCancelDialogFragment_PositiveOnClickListenerImplementor ()
	{
		super ();
		// Activate receives an empty constructor signature and no arguments, matching this no-arg
		// constructor.
		if (getClass () == ErrorOkCancelDialogFragment_PositiveOnClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Gravitymaster.Presentation.View.Dialog.ErrorOkCancelDialogFragment+IPositiveOnClickListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onClick ()
	{
		// No state is read or changed before crossing into managed code.
		n_onClick ();
	}

	private native void n_onClick ();

	private java.util.ArrayList refList;
	/**
	 * Each call appends, so adding one object twice holds it twice until the list is cleared.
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
