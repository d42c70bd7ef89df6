/*
 * Relays custom keyboard events from a Java listener to managed code: opening, closing and text
 * changes. Each of the three callbacks calls its own native method, registered with the Mono
 * runtime when the class loads. The constructor activates the matching managed peer. The calls
 * share no state, so open, change and close are passed on in whatever order they arrive.
 */
package mono.com.casio.gshockplus2.ext.qxgv1.util;

public class CustomKeyboardController_OnTextChangedListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.qxgv1.util.CustomKeyboardController.OnTextChangedListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Both keyboard events use the signature ()V. Text changes use (ZLjava/lang/String;)V: a
		// boolean followed by a String.
		__md_methods = 
			"n_onKeyboardClose:()V:GetOnKeyboardCloseHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Util.CustomKeyboardController/IOnTextChangedListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onKeyboardOpen:()V:GetOnKeyboardOpenHandler:Com.Casio.Gshockplus2.Ext.Qxgv1.Util.CustomKeyboardController/IOnTextChangedListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onTextChanged:(ZLjava/lang/String;)V:GetOnTextChanged_ZLjava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Qxgv1.Util.CustomKeyboardController/IOnTextChangedListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Qxgv1.Util.CustomKeyboardController+IOnTextChangedListenerImplementor, BindingLibrary.Droid.GravityMaster", CustomKeyboardController_OnTextChangedListenerImplementor.class, __md_methods);
	}


	public CustomKeyboardController_OnTextChangedListenerImplementor ()
	{
		super ();
		// Activation uses an empty constructor signature and an empty argument array, matching
		// this no-argument constructor.
		if (this.getClass () == CustomKeyboardController_OnTextChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Qxgv1.Util.CustomKeyboardController+IOnTextChangedListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onKeyboardClose ()
	{
		n_onKeyboardClose ();
	}

	private native void n_onKeyboardClose ();


	public void onKeyboardOpen ()
	{
		n_onKeyboardOpen ();
	}

	private native void n_onKeyboardOpen ();


	/**
	 * Both the flag and the text are forwarded as received, including a null String.
	 */
	public void onTextChanged (boolean p0, java.lang.String p1)
	{
		n_onTextChanged (p0, p1);
	}

	private native void n_onTextChanged (boolean p0, java.lang.String p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Calling this when nothing was added does nothing, since the list stays null until first use.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
