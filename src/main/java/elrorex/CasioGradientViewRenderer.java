/*
 * A view renderer subclass, built on the single-type ViewRenderer parent, that overrides no
 * callbacks. Its empty method table still registers the class, so the runtime can pair each
 * instance with a managed peer, which the constructors create. The reference list keeps Java
 * objects the peer refers to reachable.
 */
package elrorex;

public class CasioGradientViewRenderer
	extends crc643f46942d9dd1fff9.ViewRenderer
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("CASIO_UI_Kit.Droid.CasioGradientViewRenderer, CASIO_UI_Kit.Droid", CasioGradientViewRenderer.class, __md_methods);
	}


	public CasioGradientViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// The signature string names the managed types of context, attribute set and style
		// attribute, in that order, so the matching managed constructor is chosen.
		if (getClass () == CasioGradientViewRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioGradientViewRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}


	public CasioGradientViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// This is the constructor Android uses when inflating from layout XML; activation runs
		// only for this exact class.
		if (getClass () == CasioGradientViewRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioGradientViewRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public CasioGradientViewRenderer (android.content.Context context)
	{
		super (context);
		// This form has no attributes, so only the context is passed to the managed constructor.
		if (getClass () == CasioGradientViewRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioGradientViewRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	/**
	 * Stays null until the runtime first asks this peer to hold a reference.
	 */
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
		// Clearing drops the held references but keeps the list allocated for later adds.
		if (refList != null)
			refList.clear ();
	}
}
