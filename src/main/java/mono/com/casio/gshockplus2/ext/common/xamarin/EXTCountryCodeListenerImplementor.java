/*
 * Relays a country code string from Java callers to a managed listener in the Mono runtime:
 * setCountryCode hands its argument unchanged to the native n_setCountryCode, which the static
 * block registered at class load.
 */
package mono.com.casio.gshockplus2.ext.common.xamarin;

public class EXTCountryCodeListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener
{
	public static final String __md_methods;
	static {
		// (Ljava/lang/String;)V is the JNI signature for one String argument and a void return.
		__md_methods = 
			"n_setCountryCode:(Ljava/lang/String;)V:GetSetCountryCode_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Common.Xamarin.IEXTCountryCodeListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Binds this Java peer to its managed counterpart in the Mono runtime
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Common.Xamarin.IEXTCountryCodeListenerImplementor, BindingLibrary.Droid.GravityMaster", EXTCountryCodeListenerImplementor.class, __md_methods);
	}


	public EXTCountryCodeListenerImplementor ()
	{
		super ();
		if (getClass () == EXTCountryCodeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Common.Xamarin.IEXTCountryCodeListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void setCountryCode (java.lang.String p0)
	{
		// The string, null included, goes across as given; nothing is checked on the Java side.
		n_setCountryCode (p0);
	}

	private native void n_setCountryCode (java.lang.String p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Drops every held reference but keeps the list for reuse.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
