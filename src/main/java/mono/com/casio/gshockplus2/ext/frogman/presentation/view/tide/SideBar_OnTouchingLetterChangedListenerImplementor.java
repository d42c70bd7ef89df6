/*
 * Passes letter-change events from a side bar to a managed listener in the Mono runtime.
 * onTouchingLetterChanged forwards its String to the native n_onTouchingLetterChanged, bound at
 * class load by the static block; the constructor creates the managed counterpart only for this
 * exact class.
 */
package mono.com.casio.gshockplus2.ext.frogman.presentation.view.tide;

public class SideBar_OnTouchingLetterChangedListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.presentation.view.tide.SideBar.OnTouchingLetterChangedListener
{
	public static final String __md_methods;
	static {
		// A single newline-ended entry; the trailing empty string just closes the concatenation.
		__md_methods = 
			"n_onTouchingLetterChanged:(Ljava/lang/String;)V:GetOnTouchingLetterChanged_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Frogman.Presentation.View.Tide.SideBar/IOnTouchingLetterChangedListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Binds this Java peer to its managed counterpart in the Mono runtime
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Frogman.Presentation.View.Tide.SideBar+IOnTouchingLetterChangedListenerImplementor, BindingLibrary.Droid.GravityMaster", SideBar_OnTouchingLetterChangedListenerImplementor.class, __md_methods);
	}


	public SideBar_OnTouchingLetterChangedListenerImplementor ()
	{
		super ();
		if (getClass () == SideBar_OnTouchingLetterChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Frogman.Presentation.View.Tide.SideBar+IOnTouchingLetterChangedListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onTouchingLetterChanged (java.lang.String p0)
	{
		// The letter string goes over unchanged, with no null or length check.
		n_onTouchingLetterChanged (p0);
	}

	private native void n_onTouchingLetterChanged (java.lang.String p0);

	/**
	 * Stays null until monodroidAddReference first runs, which both reference methods allow for.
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
