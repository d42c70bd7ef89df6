/*
 * A shape view renderer subclass that moves drawing into managed code. onDraw hands the canvas to
 * a native method and does not call the parent's onDraw itself, leaving any parent drawing to the
 * managed handler. Loading the class registers that one method. Each constructor mirrors an
 * Android view constructor and activates a managed peer with the same arguments, and the reference
 * list keeps Java objects reachable for that peer.
 */
package elrorex;

public class CasioGradationShapeViewRenderer
	extends droid.CasioShapeViewRenderer
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDraw:(Landroid/graphics/Canvas;)V:GetOnDraw_Landroid_graphics_Canvas_Handler\n" +
			"";
		mono.android.Runtime.register ("CASIO_UI_Kit.Droid.CasioGradationShapeViewRenderer, CASIO_UI_Kit.Droid", CasioGradationShapeViewRenderer.class, __md_methods);
	}


	public CasioGradationShapeViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// The exact-class check means a Java subclass does not activate this type's peer, which
		// keeps it to one managed peer per object.
		if (getClass () == CasioGradationShapeViewRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioGradationShapeViewRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}


	public CasioGradationShapeViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == CasioGradationShapeViewRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioGradationShapeViewRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public CasioGradationShapeViewRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == CasioGradationShapeViewRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioGradationShapeViewRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	@Override
	public void onDraw (android.graphics.Canvas canvas)
	{
		// Android calls this on every redraw, and the canvas should only be drawn on during this
		// call. That means the managed handler must finish its drawing before returning.
		n_onDraw (canvas);
	}

	private native void n_onDraw (android.graphics.Canvas canvas);

	/**
	 * Created lazily on the first add, so views that never store a reference allocate nothing.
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
		if (refList != null)
			refList.clear ();
	}
}
