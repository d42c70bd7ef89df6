/*
 * An entry renderer subclass that overrides no Android callbacks, so its method table is empty and
 * its behaviour comes from the parent class and the managed peer. Loading the class still
 * registers it with the runtime, so Java instances can be paired with managed ones. Each
 * constructor mirrors an Android view constructor and activates the peer with the same arguments.
 */
package elrorex;

public class CasioEntryRenderer
	extends crc643f46942d9dd1fff9.EntryRenderer
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("CASIO_UI_Kit.Droid.CasioEntryRenderer, CASIO_UI_Kit.Droid", CasioEntryRenderer.class, __md_methods);
	}


	public CasioEntryRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// The last type in the signature is the managed 32-bit integer that receives defStyleAttr.
		if (getClass () == CasioEntryRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioEntryRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}


	public CasioEntryRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// Activation happens only after super returns, so the Java parent is fully constructed
		// before the managed constructor runs.
		if (getClass () == CasioEntryRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioEntryRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public CasioEntryRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == CasioEntryRenderer.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.CasioEntryRenderer, CASIO_UI_Kit.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	/**
	 * Add and clear may be called in any order; clear before any add does nothing.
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
