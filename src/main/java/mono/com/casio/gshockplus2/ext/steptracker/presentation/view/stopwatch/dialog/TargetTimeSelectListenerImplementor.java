/*
 * Connects a Java listener interface to managed code on the Mono runtime. Each callback passes its
 * arguments unchanged to a private native method, and the runtime binds that method through the
 * method table registered when the class loads. The constructor asks the runtime to create the
 * paired managed object. A private list holds strong references to objects that are added, so they
 * stay reachable from Java until the list is cleared.
 */
package mono.com.casio.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog;

public class TargetTimeSelectListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog.TargetTimeSelectListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended record is colon-separated: Java method name, JNI signature, handler
		// getter, and managed invoker type. "(ILjava/lang/String;)V" means an int and a String
		// with a void return.
		__md_methods = 
			"n_onChanged:(ILjava/lang/String;)V:GetOnChanged_ILjava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Stopwatch.Dialog.ITargetTimeSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onPageChanged:(I)V:GetOnPageChanged_IHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Stopwatch.Dialog.ITargetTimeSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Stopwatch.Dialog.ITargetTimeSelectListenerImplementor, BindingLibrary.Droid.GravityMaster", TargetTimeSelectListenerImplementor.class, __md_methods);
	}
	
	
	public TargetTimeSelectListenerImplementor ()
	{
		super ();
		// Activation happens only for this exact class; subclasses skip it.
		if (getClass () == TargetTimeSelectListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Stopwatch.Dialog.ITargetTimeSelectListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}
	

	public void onChanged (int p0, java.lang.String p1)
	{
		n_onChanged (p0, p1);
	}

	private native void n_onChanged (int p0, java.lang.String p1);


	public void onPageChanged (int p0)
	{
		n_onPageChanged (p0);
	}

	private native void n_onPageChanged (int p0);

	private java.util.ArrayList refList;
	/**
	 * The list is created on the first add and keeps duplicates.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		// Clearing before any add is a no-op.
		if (refList != null)
			refList.clear ();
	}
}
