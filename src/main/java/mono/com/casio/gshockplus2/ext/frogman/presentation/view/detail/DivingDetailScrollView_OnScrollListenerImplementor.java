/*
 * Carries scroll events of a detail scroll view into managed code under the Mono runtime. Each
 * onScroll call hands its int straight to the native n_onScroll; registration happens once in the
 * static block and the managed object is created in the constructor.
 */
package mono.com.casio.gshockplus2.ext.frogman.presentation.view.detail;

public class DivingDetailScrollView_OnScrollListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.presentation.view.detail.DivingDetailScrollView.OnScrollListener
{
	public static final String __md_methods;
	static {
		// (I)V marks one int parameter and a void return, matching n_onScroll.
		__md_methods = 
			"n_onScroll:(I)V:GetOnScroll_IHandler:Com.Casio.Gshockplus2.Ext.Frogman.Presentation.View.Detail.DivingDetailScrollView/IOnScrollListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Binds this Java peer to its managed counterpart in the Mono runtime
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Frogman.Presentation.View.Detail.DivingDetailScrollView+IOnScrollListenerImplementor, BindingLibrary.Droid.GravityMaster", DivingDetailScrollView_OnScrollListenerImplementor.class, __md_methods);
	}


	public DivingDetailScrollView_OnScrollListenerImplementor ()
	{
		super ();
		if (getClass () == DivingDetailScrollView_OnScrollListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Frogman.Presentation.View.Detail.DivingDetailScrollView+IOnScrollListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onScroll (int p0)
	{
		// The int is passed unchanged, with no range check here.
		n_onScroll (p0);
	}

	private native void n_onScroll (int p0);

	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use, then appends obj, duplicates included.
	 */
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
