/*
 * Passes a view's touch-hook events to a managed listener through the Mono for Android runtime.
 * The static block registers the single native method, the constructor activates the managed peer,
 * and onTouchHook hands the MotionEvent straight through.
 */
package mono.com.casio.gshockplus2.ext.steptracker.presentation.view.interval.list;

public class TouchHookView_OnTouchHookEventListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.TouchHookView.OnTouchHookEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The single entry maps n_onTouchHook, which takes an android.view.MotionEvent and returns
		// void, to the handler getter and the managed invoker type named after it.
		__md_methods = 
			"n_onTouchHook:(Landroid/view/MotionEvent;)V:GetOnTouchHook_Landroid_view_MotionEvent_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.List.TouchHookView/IOnTouchHookEventListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.List.TouchHookView+IOnTouchHookEventListenerImplementor, BindingLibrary.Droid.GravityMaster", TouchHookView_OnTouchHookEventListenerImplementor.class, __md_methods);
	}


	public TouchHookView_OnTouchHookEventListenerImplementor ()
	{
		super ();
		if (getClass () == TouchHookView_OnTouchHookEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Interval.List.TouchHookView+IOnTouchHookEventListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onTouchHook (android.view.MotionEvent p0)
	{
		n_onTouchHook (p0);
	}

	private native void n_onTouchHook (android.view.MotionEvent p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list allocated for reuse; before any add the list is null and this
		// call does nothing.
		if (refList != null)
			refList.clear ();
	}
}
