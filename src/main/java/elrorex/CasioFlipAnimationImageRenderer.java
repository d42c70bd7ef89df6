/*
 * An image renderer subclass with no overridden callbacks, so the registered method table is empty
 * and its drawing and other behaviour come from the parent and the managed peer. Each constructor
 * passes its arguments to the parent, then activates the managed peer only when the object is
 * exactly this class. The reference list keeps Java objects reachable for that peer.
 */
package elrorex;

public class CasioFlipAnimationImageRenderer
	extends crc643f46942d9dd1fff9.ImageRenderer
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("CASIO_UI_Kit.Droid.CasioFlipAnimationImageRenderer, CASIO_UI_Kit.Droid", CasioFlipAnimationImageRenderer.class, __md_methods);
	}


	public CasioFlipAnimationImageRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// Activation follows super, so the Java parent is fully constructed before the managed
		// constructor runs. A subclass skips this step and activates its own peer.
		if (getClass () == CasioFlipAnimationImageRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioFlipAnimationImageRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}


	public CasioFlipAnimationImageRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == CasioFlipAnimationImageRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioFlipAnimationImageRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public CasioFlipAnimationImageRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == CasioFlipAnimationImageRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioFlipAnimationImageRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	/**
	 * Holds strong references on behalf of the managed peer; it stays null until the first add.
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
		// A peer with no list has nothing to release, so the call simply returns.
		if (refList != null)
			refList.clear ();
	}
}
