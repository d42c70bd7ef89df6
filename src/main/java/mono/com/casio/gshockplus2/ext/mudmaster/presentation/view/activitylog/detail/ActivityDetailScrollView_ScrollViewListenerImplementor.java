/*
 * Bridges scroll callbacks from Java to a managed .NET listener. The static block registers the
 * one native method with the Mono runtime, and the constructor creates the matching managed peer.
 * onScrollChanged then passes its four ints straight to that native method.
 */
package mono.com.casio.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

public class ActivityDetailScrollView_ScrollViewListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.ActivityDetailScrollView.ScrollViewListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Each entry gives the native method name, its JNI signature, the managed handler getter
		// and the managed invoker type, and ends in a newline. Here (IIII)V means four int
		// arguments and a void return.
		__md_methods = 
			"n_onScrollChanged:(IIII)V:GetOnScrollChanged_IIIIHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Presentation.View.Activitylog.Detail.ActivityDetailScrollView/IScrollViewListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Mudmaster.Presentation.View.Activitylog.Detail.ActivityDetailScrollView+IScrollViewListenerImplementor, BindingLibrary.Droid.GravityMaster", ActivityDetailScrollView_ScrollViewListenerImplementor.class, __md_methods);
	}


	public ActivityDetailScrollView_ScrollViewListenerImplementor ()
	{
		super ();
		// Activation runs only when this exact class is instantiated; a subclass instance skips it
		// here.
		if (this.getClass () == ActivityDetailScrollView_ScrollViewListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Mudmaster.Presentation.View.Activitylog.Detail.ActivityDetailScrollView+IScrollViewListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onScrollChanged (int p0, int p1, int p2, int p3)
	{
		n_onScrollChanged (p0, p1, p2, p3);
	}

	private native void n_onScrollChanged (int p0, int p1, int p2, int p3);

	/**
	 * Created lazily on the first monodroidAddReference. It holds strong Java references, so added
	 * objects stay reachable until monodroidClearReferences empties the list.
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
