/*
 * Adapts the Adobe mobile SDK callback interface to a managed Mono handler. The static block
 * registers the managed type and its single-entry method table. The constructor activates the
 * managed counterpart, and call forwards whatever value the SDK supplies to the native n_call.
 */
package dornetia;


public class AndroidAdobeAnalytics_SetPrivacyStateCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.adobe.marketing.mobile.AdobeCallback
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature (Ljava/lang/Object;)V accepts any object or null, so the managed handler
		// must interpret the value's type.
		__md_methods = 
			"n_call:(Ljava/lang/Object;)V:GetCall_Ljava_lang_Object_Handler:Com.Adobe.Marketing.Mobile.IAdobeCallbackInvoker, Adobe.ACPCore.Android\n" +
			"";
		mono.android.Runtime.register ("AdobeAnalytics.Android.AndroidAdobeAnalytics+SetPrivacyStateCallback, AdobeAnalytics.Android", AndroidAdobeAnalytics_SetPrivacyStateCallback.class, __md_methods);
	}


	public AndroidAdobeAnalytics_SetPrivacyStateCallback ()
	{
		super ();
		// A subclass does not reach this activation and must set up its own managed peer.
		if (getClass () == AndroidAdobeAnalytics_SetPrivacyStateCallback.class)
			mono.android.TypeManager.Activate ("AdobeAnalytics.Android.AndroidAdobeAnalytics+SetPrivacyStateCallback, AdobeAnalytics.Android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void call (java.lang.Object value)
	{
		n_call (value);
	}

	private native void n_call (java.lang.Object value);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing keeps the list allocated for later adds.
		if (refList != null)
			refList.clear ();
	}
}
