/*
 * Passes list-scroll notifications from Java code to a managed .NET listener. The static block
 * registers this class and its one-entry method table with the Mono runtime before any instance is
 * built. The constructor then attaches a managed peer, and onListScrolled hands its boolean to
 * that peer through a native method.
 */
package mono.com.casio.casiostopwatchgraph;

public class CasioStopwatchGraphListLayout_IOnStopwatchListScrolledListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiostopwatchgraph.CasioStopwatchGraphListLayout.IOnStopwatchListScrolledListener
{

	public static final String __md_methods;
	static {
		// Each newline-terminated entry lists the native method name, its JNI signature (here one
		// boolean argument and a void return), and the managed handler and invoker type bound to
		// it.
		__md_methods = 
			"n_onListScrolled:(Z)V:GetOnListScrolled_ZHandler:Com.Casio.Casiostopwatchgraph.CasioStopwatchGraphListLayout/IOnStopwatchListScrolledListenerInvoker, CASIO_STOPWATCH_GRAPH_Binding.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiostopwatchgraph.CasioStopwatchGraphListLayout+IOnStopwatchListScrolledListenerImplementor, CASIO_STOPWATCH_GRAPH_Binding.Droid", CasioStopwatchGraphListLayout_IOnStopwatchListScrolledListenerImplementor.class, __md_methods);
	}


	public CasioStopwatchGraphListLayout_IOnStopwatchListScrolledListenerImplementor ()
	{
		super ();
		// Activation runs only for this exact class, so a subclass that registers itself does not
		// get a second managed peer.
		if (getClass () == CasioStopwatchGraphListLayout_IOnStopwatchListScrolledListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiostopwatchgraph.CasioStopwatchGraphListLayout+IOnStopwatchListScrolledListenerImplementor, CASIO_STOPWATCH_GRAPH_Binding.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onListScrolled (boolean p0)
	{
		n_onListScrolled (p0);
	}

	private native void n_onListScrolled (boolean p0);

	/**
	 * Stays null until the runtime first adds a reference, and holds those objects so they stay
	 * reachable from Java while the garbage collector bridge needs them.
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
