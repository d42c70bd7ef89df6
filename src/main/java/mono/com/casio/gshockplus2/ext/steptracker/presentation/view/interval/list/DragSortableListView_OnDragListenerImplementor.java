/*
 * Forwards a sortable list's drag events from Java to a managed listener through the Mono for
 * Android runtime. The static block registers the class with three native methods, and the
 * constructor activates the managed peer. Each callback returns whatever the managed handler
 * returns, so drag results are decided on the managed side.
 */
package mono.com.casio.gshockplus2.ext.steptracker.presentation.view.interval.list;

public class DragSortableListView_OnDragListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.DragSortableListView.OnDragListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signatures match the native methods below: "(II)I" takes two ints and returns an
		// int, "(I)I" takes one int, and "(II)Z" returns a boolean for onStopDrag.
		__md_methods = 
			"n_onDuringDrag:(II)I:GetOnDuringDrag_IIHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.List.DragSortableListView/IOnDragListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onStartDrag:(I)I:GetOnStartDrag_IHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.List.DragSortableListView/IOnDragListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onStopDrag:(II)Z:GetOnStopDrag_IIHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.List.DragSortableListView/IOnDragListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.List.DragSortableListView+IOnDragListenerImplementor, BindingLibrary.Droid.GravityMaster", DragSortableListView_OnDragListenerImplementor.class, __md_methods);
	}


	public DragSortableListView_OnDragListenerImplementor ()
	{
		super ();
		// The class check stops a Java subclass from activating this managed type in place of its
		// own.
		if (getClass () == DragSortableListView_OnDragListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.List.DragSortableListView+IOnDragListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public int onDuringDrag (int p0, int p1)
	{
		return n_onDuringDrag (p0, p1);
	}

	private native int n_onDuringDrag (int p0, int p1);


	public int onStartDrag (int p0)
	{
		return n_onStartDrag (p0);
	}

	private native int n_onStartDrag (int p0);


	public boolean onStopDrag (int p0, int p1)
	{
		return n_onStopDrag (p0, p1);
	}

	private native boolean n_onStopDrag (int p0, int p1);

	private java.util.ArrayList refList;
	/**
	 * Stored objects stay strongly reachable from this Java object until monodroidClearReferences
	 * empties the list.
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
