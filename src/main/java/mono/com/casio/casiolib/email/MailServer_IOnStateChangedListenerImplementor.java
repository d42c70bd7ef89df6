/*
 * Java-side peer for a state-change listener: each onStateChanged call is handed unchanged to a
 * native method that the Mono for Android runtime binds to managed code. Registration in the
 * static block comes before any call, and constructing this exact class creates the matching
 * managed object.
 */
package mono.com.casio.casiolib.email;

public class MailServer_IOnStateChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.email.MailServer.IOnStateChangedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onStateChanged:(Lcom/dradania/casiolib/email/MailServer$State;)V:GetOnStateChanged_Lcom_dradania_casiolib_email_MailServer_State_Handler:Com.Casio.Casiolib.Email.MailServer/IOnStateChangedListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiolib.Email.MailServer+IOnStateChangedListenerImplementor, BindingLibrary.Droid", MailServer_IOnStateChangedListenerImplementor.class, __md_methods);
	}


	public MailServer_IOnStateChangedListenerImplementor ()
	{
		super ();
		// Create the managed peer only when not constructed through a subclass
		if (getClass () == MailServer_IOnStateChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Email.MailServer+IOnStateChangedListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onStateChanged (com.dradania.casiolib.email.MailServer.State p0)
	{
		// The State argument, null included, reaches the native method with no check here.
		n_onStateChanged (p0);
	}

	private native void n_onStateChanged (com.dradania.casiolib.email.MailServer.State p0);

	private java.util.ArrayList refList;
	/**
	 * The list is created on first use, so an instance that never receives a reference allocates
	 * nothing; duplicate objects are kept.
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
