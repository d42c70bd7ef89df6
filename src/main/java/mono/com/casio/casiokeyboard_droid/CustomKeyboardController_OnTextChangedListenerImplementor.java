/*
 * Forwards the keyboard controller's open, close and text-change events to a managed Mono peer,
 * one private native method per callback. The static block registers the class with its
 * three-entry method table before any instance exists, which binds those natives. Objects passed
 * to monodroidAddReference stay reachable until monodroidClearReferences runs.
 */
package mono.com.casio.casiokeyboard_droid;

public class CustomKeyboardController_OnTextChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiokeyboard_droid.CustomKeyboardController.OnTextChangedListener
{
	public static final String __md_methods;
	static {
		// The signature "(ZLjava/lang/String;)V" pairs onTextChanged's boolean and String; the two
		// no-argument callbacks use "()V".
		__md_methods = 
			"n_onKeyboardClose:()V:GetOnKeyboardCloseHandler:Com.Casio.Casiokeyboard_droid.CustomKeyboardController/IOnTextChangedListenerInvoker, CasioKeyboard_BindingLib.Droid\n" +
			"n_onKeyboardOpen:()V:GetOnKeyboardOpenHandler:Com.Casio.Casiokeyboard_droid.CustomKeyboardController/IOnTextChangedListenerInvoker, CasioKeyboard_BindingLib.Droid\n" +
			"n_onTextChanged:(ZLjava/lang/String;)V:GetOnTextChanged_ZLjava_lang_String_Handler:Com.Casio.Casiokeyboard_droid.CustomKeyboardController/IOnTextChangedListenerInvoker, CasioKeyboard_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiokeyboard_droid.CustomKeyboardController+IOnTextChangedListenerImplementor, CasioKeyboard_BindingLib.Droid", CustomKeyboardController_OnTextChangedListenerImplementor.class, __md_methods);
	}


	public CustomKeyboardController_OnTextChangedListenerImplementor ()
	{
		// The getClass test stops this activation from running again when a subclass is
		// constructed.
		if (getClass () == CustomKeyboardController_OnTextChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiokeyboard_droid.CustomKeyboardController+IOnTextChangedListenerImplementor, CasioKeyboard_BindingLib.Droid", "", this, new java.lang.Object[] {  });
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


	public void onTextChanged (boolean p0, java.lang.String p1)
	{
		// The boolean and the text, which may be null, are passed on without checks.
		n_onTextChanged (p0, p1);
	}

	private native void n_onTextChanged (boolean p0, java.lang.String p1);

	private java.util.ArrayList refList;
	/**
	 * The list is allocated on the first call, and each object added stays referenced here.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Safe to call when nothing was ever added; afterwards the list exists but is empty.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
