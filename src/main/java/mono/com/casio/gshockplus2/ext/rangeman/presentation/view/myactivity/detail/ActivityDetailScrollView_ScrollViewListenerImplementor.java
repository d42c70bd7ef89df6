/*
 * Relays scroll-change callbacks from Android into a managed .NET peer: the static block registers
 * the native method with the Mono runtime, the constructor creates the managed counterpart, and
 * onScrollChanged passes its four ints straight through.
 */
package mono.com.casio.gshockplus2.ext.rangeman.presentation.view.myactivity.detail;

public class ActivityDetailScrollView_ScrollViewListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.ActivityDetailScrollView.ScrollViewListener
{
	public static final String __md_methods;
	static {
		// Entries read native name, JNI signature, handler getter and managed invoker type,
		// separated by colons, and a trailing newline ends each entry; "(IIII)V" means four int
		// arguments and a void return.
		__md_methods = 
			"n_onScrollChanged:(IIII)V:GetOnScrollChanged_IIIIHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Presentation.View.Myactivity.Detail.ActivityDetailScrollView/IScrollViewListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Rangeman.Presentation.View.Myactivity.Detail.ActivityDetailScrollView+IScrollViewListenerImplementor, BindingLibrary.Droid.GravityMaster", ActivityDetailScrollView_ScrollViewListenerImplementor.class, __md_methods);
	}


	public ActivityDetailScrollView_ScrollViewListenerImplementor ()
	{
		super ();
		// The exact-class check means a subclass instance skips this activation call.
		if (getClass () == ActivityDetailScrollView_ScrollViewListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Rangeman.Presentation.View.Myactivity.Detail.ActivityDetailScrollView+IScrollViewListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onScrollChanged (int p0, int p1, int p2, int p3)
	{
		n_onScrollChanged (p0, p1, p2, p3);
	}

	private native void n_onScrollChanged (int p0, int p1, int p2, int p3);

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
