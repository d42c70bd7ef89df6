/*
 * A view renderer whose touch handling lives in managed code. onTouchEvent returns the managed
 * handler's boolean, which tells Android whether the event was consumed. Loading the class
 * registers that one native method, and each of the three constructors mirrors a standard Android
 * view constructor. Each constructor activates a managed peer with the same arguments, and the
 * reference list keeps Java objects reachable for that peer.
 */
package elrorex;

public class CasioCompoundControlRenderer
	extends crc643f46942d9dd1fff9.ViewRenderer_2
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onTouchEvent:(Landroid/view/MotionEvent;)Z:GetOnTouchEvent_Landroid_view_MotionEvent_Handler\n" +
			"";
		mono.android.Runtime.register ("CASIO_UI_Kit.Droid.CasioCompoundControlRenderer, CASIO_UI_Kit.Droid", CasioCompoundControlRenderer.class, __md_methods);
	}


	public CasioCompoundControlRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// Comparing the runtime class skips activation while a subclass is being built, so only
		// the subclass constructor creates the managed peer.
		if (getClass () == CasioCompoundControlRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioCompoundControlRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}


	public CasioCompoundControlRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// This two-argument form is the one Android calls when inflating the view from layout XML.
		if (getClass () == CasioCompoundControlRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioCompoundControlRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public CasioCompoundControlRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == CasioCompoundControlRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioCompoundControlRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	@Override
	public boolean onTouchEvent (android.view.MotionEvent event)
	{
		// If this returns false for the first down event, Android stops sending the rest of that
		// gesture to this view.
		return n_onTouchEvent (event);
	}

	private native boolean n_onTouchEvent (android.view.MotionEvent event);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list stays null until the first reference arrives.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
