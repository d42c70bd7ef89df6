/*
 * Forwards the interval time dialog's listener callbacks from Java to a managed peer through the
 * Mono for Android runtime. The static block registers the class and its method table, and the
 * constructor activates the peer. Each callback then passes its arguments unchanged to a native
 * method that the runtime binds.
 */
package mono.com.casio.gshockplus2.ext.steptracker.presentation.view.interval.dialog;

public class IntervalTimeSelectListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog.IntervalTimeSelectListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry gives the native name, JNI signature, handler getter and managed invoker
		// type, one per line; "(IILjava/lang/String;)V" means two ints and a String, returning
		// nothing.
		__md_methods = 
			"n_onChangeAndClose:(IILjava/lang/String;)V:GetOnChangeAndClose_IILjava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.Dialog.IIntervalTimeSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onChanged:(IILjava/lang/String;)V:GetOnChanged_IILjava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.Dialog.IIntervalTimeSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.Dialog.IIntervalTimeSelectListenerImplementor, BindingLibrary.Droid.GravityMaster", IntervalTimeSelectListenerImplementor.class, __md_methods);
	}


	public IntervalTimeSelectListenerImplementor ()
	{
		super ();
		// Only an exact instance activates here; a subclass skips this step and leaves activation
		// to its own constructor.
		if (getClass () == IntervalTimeSelectListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.Dialog.IIntervalTimeSelectListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onChangeAndClose (int p0, int p1, java.lang.String p2)
	{
		n_onChangeAndClose (p0, p1, p2);
	}

	private native void n_onChangeAndClose (int p0, int p1, java.lang.String p2);


	public void onChanged (int p0, int p1, java.lang.String p2)
	{
		n_onChanged (p0, p1, p2);
	}

	private native void n_onChanged (int p0, int p1, java.lang.String p2);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, so a peer that never receives references allocates
		// none.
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
