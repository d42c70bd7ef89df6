/*
 * Sends two graph-view callbacks, scrolling and graph updates, from Java code to a managed .NET
 * listener. Registration in the static block ties each public method to a native counterpart that
 * the Mono runtime binds to a managed handler. Once the constructor has activated the managed
 * peer, every callback simply forwards its arguments through that native method.
 */
package mono.com.casio.casiostopwatchgraph;

public class CasioStopwatchGraphView_ICasioStopwatchGraphViewListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiostopwatchgraph.CasioStopwatchGraphView.ICasioStopwatchGraphViewListener
{

	public static final String __md_methods;
	static {
		// Two entries, one per callback: (FZZ)V takes a float and two booleans, and ()V takes
		// nothing; both return void.
		__md_methods = 
			"n_onScroll:(FZZ)V:GetOnScroll_FZZHandler:Com.Casio.Casiostopwatchgraph.CasioStopwatchGraphView/ICasioStopwatchGraphViewListenerInvoker, CASIO_STOPWATCH_GRAPH_Binding.Droid\n" +
			"n_onUpdateGraph:()V:GetOnUpdateGraphHandler:Com.Casio.Casiostopwatchgraph.CasioStopwatchGraphView/ICasioStopwatchGraphViewListenerInvoker, CASIO_STOPWATCH_GRAPH_Binding.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Casiostopwatchgraph.CasioStopwatchGraphView+ICasioStopwatchGraphViewListenerImplementor, CASIO_STOPWATCH_GRAPH_Binding.Droid", CasioStopwatchGraphView_ICasioStopwatchGraphViewListenerImplementor.class, __md_methods);
	}


	public CasioStopwatchGraphView_ICasioStopwatchGraphViewListenerImplementor ()
	{
		super ();
		// The exact-class test stops a subclass from activating a managed object under this
		// class's name as well as its own.
		if (getClass () == CasioStopwatchGraphView_ICasioStopwatchGraphViewListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiostopwatchgraph.CasioStopwatchGraphView+ICasioStopwatchGraphViewListenerImplementor, CASIO_STOPWATCH_GRAPH_Binding.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onScroll (float p0, boolean p1, boolean p2)
	{
		// The float and both booleans pass through unchanged and in the same order; nothing is
		// checked or stored on the Java side.
		n_onScroll (p0, p1, p2);
	}

	private native void n_onScroll (float p0, boolean p1, boolean p2);


	public void onUpdateGraph ()
	{
		n_onUpdateGraph ();
	}

	private native void n_onUpdateGraph ();

	/**
	 * Created lazily on the first added reference; clearing empties the list but keeps it for
	 * later additions.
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
