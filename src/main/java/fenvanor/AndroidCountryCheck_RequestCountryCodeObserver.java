/*
 * Lets Java code call a country-code observer implemented on the Mono managed side. Each interface
 * method hands its arguments unchanged to a private native method, and the static block binds
 * those methods to the managed type it registers. The constructor creates the managed peer only
 * for exact instances. The reference list keeps Java objects alive while the managed side holds on
 * to them.
 */
package fenvanor;

public class AndroidCountryCheck_RequestCountryCodeObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.common.xamarin.EXTRequestCountryCodeObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives a native method name, its JNI signature, a handler name
		// and the managed type that supplies it. Overloads that share a name are told apart only
		// by signature, for example "(DD)" for the pair of doubles.
		__md_methods = 
			"n_getCountryCodeSync:()Ljava/lang/String;:GetGetCountryCodeSyncHandler:Com.Casio.Gshockplus2.Ext.Common.Xamarin.IEXTRequestCountryCodeObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getCountryCode:(Lcom/dradania/gshockplus2/ext/common/xamarin/EXTCountryCodeListener;)V:GetGetCountryCode_Lcom_dradania_gshockplus2_ext_common_xamarin_EXTCountryCodeListener_Handler:Com.Casio.Gshockplus2.Ext.Common.Xamarin.IEXTRequestCountryCodeObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getCountryCode:(DDLcom/dradania/gshockplus2/ext/common/xamarin/EXTCountryCodeListener;)V:GetGetCountryCode_DDLcom_dradania_gshockplus2_ext_common_xamarin_EXTCountryCodeListener_Handler:Com.Casio.Gshockplus2.Ext.Common.Xamarin.IEXTRequestCountryCodeObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_getCountryCodeSync:(DD)Ljava/lang/String;:GetGetCountryCodeSync_DDHandler:Com.Casio.Gshockplus2.Ext.Common.Xamarin.IEXTRequestCountryCodeObserverInvoker, BindingLibrary.Droid.GravityMaster\n";
		// This runs once, when the class is initialized, so every native method below is bound
		// before any instance can call it.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Common.AndroidCountryCheck+RequestCountryCodeObserver, GS_EXTRA_Lib.Droid", AndroidCountryCheck_RequestCountryCodeObserver.class, __md_methods);
	}
	
	
	public AndroidCountryCheck_RequestCountryCodeObserver ()
	{
		super ();
		// The exact-class check skips this call for Java subclasses, which activate their own
		// managed type. The empty signature and empty argument array ask for the managed
		// parameterless constructor.
		if (getClass () == AndroidCountryCheck_RequestCountryCodeObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Common.AndroidCountryCheck+RequestCountryCodeObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	
	@Override
	public java.lang.String getCountryCodeSync ()
	{
		// Returns whatever string the managed implementation produces; nothing is cached here.
		return n_getCountryCodeSync ();
	}
	
	private native java.lang.String n_getCountryCodeSync ();
	
	
	@Override
	public void getCountryCode (com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener p0)
	{
		n_getCountryCode (p0);
	}
	
	private native void n_getCountryCode (com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener p0);
	
	
	@Override
	public void getCountryCode (double p0, double p1, com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener p2)
	{
		// The doubles are passed through as given, and any answer comes back through the listener,
		// not as a return value.
		n_getCountryCode (p0, p1, p2);
	}
	
	private native void n_getCountryCode (double p0, double p1, com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener p2);
	
	
	@Override
	public java.lang.String getCountryCodeSync (double p0, double p1)
	{
		return n_getCountryCodeSync (p0, p1);
	}
	
	private native java.lang.String n_getCountryCodeSync (double p0, double p1);
	
	
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first added reference, so peers that never receive one
		// allocate nothing.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	@Override
	public void monodroidClearReferences ()
	{
		// This drops the strong references so the objects can be collected, but keeps the list for
		// later additions.
		if (refList != null)
			refList.clear ();
	}
	
	/**
	 * This is a raw, unsynchronized list of strong references to objects handed over by the
	 * managed runtime.
	 */
	private java.util.ArrayList refList;
}
