/*
 * Forwards one boolean callback to a native method bound by the Mono runtime, using the same
 * registration, activation and reference-list pattern as the target-time listener bridge. The
 * constructor activates the managed peer only for this exact class. Referenced objects stay
 * reachable until the references are cleared.
 */
package mono.com.casio.gshockplus2.ext.steptracker.util;

public class StepTrackerApplication_SendWatchRequestListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication.SendWatchRequestListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Z)V:GetOnReceive_ZHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Util.StepTrackerApplication/ISendWatchRequestListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Util.StepTrackerApplication+ISendWatchRequestListenerImplementor, BindingLibrary.Droid.GravityMaster", StepTrackerApplication_SendWatchRequestListenerImplementor.class, __md_methods);
	}
	
	
	public StepTrackerApplication_SendWatchRequestListenerImplementor ()
	{
		super ();
		// A subclass instance fails this check and is not activated here.
		if (getClass () == StepTrackerApplication_SendWatchRequestListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Util.StepTrackerApplication+ISendWatchRequestListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}
	

	public void onReceive (boolean p0)
	{
		n_onReceive (p0);
	}

	private native void n_onReceive (boolean p0);

	private java.util.ArrayList refList;
	/**
	 * Created lazily, so a listener that never stores references allocates no list.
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
