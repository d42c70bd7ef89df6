/*
 * Bridges a Java listener for time-update events to a managed .NET implementation running under
 * Mono for Android. Loading the class registers its three native methods with the runtime, and
 * constructing an instance activates the matching managed peer. Each listener callback then passes
 * its arguments unchanged to a native method whose body is the managed handler. A reference list
 * lets the runtime's garbage-collection bridge keep other Java objects reachable for as long as
 * this peer lives.
 */
package mono.com.casio.casiolib.timeadjustment;

public class TimeAdjustmentServerForAlwaysConnect_IOnUpdateTimeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.timeadjustment.TimeAdjustmentServerForAlwaysConnect.IOnUpdateTimeListener
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry pairs a native method name and its JNI signature with the
		// managed handler getter and invoker type that implement it, and the trailing empty string
		// only closes the concatenation.
		__md_methods = 
			"n_onModifiedWatchStatus:(ZZ)V:GetOnModifiedWatchStatus_ZZHandler:Com.Casio.Casiolib.Timeadjustment.TimeAdjustmentServerForAlwaysConnect/IOnUpdateTimeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onReadWatchConditionAfterUpdateTime:()V:GetOnReadWatchConditionAfterUpdateTimeHandler:Com.Casio.Casiolib.Timeadjustment.TimeAdjustmentServerForAlwaysConnect/IOnUpdateTimeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onUpdateTime:(ZLcom/dradania/casiolib/timeadjustment/TimeAdjustmentServerForAlwaysConnect$UpdateTimeResult;)V:GetOnUpdateTime_ZLcom_dradania_casiolib_timeadjustment_TimeAdjustmentServerForAlwaysConnect_UpdateTimeResult_Handler:Com.Casio.Casiolib.Timeadjustment.TimeAdjustmentServerForAlwaysConnect/IOnUpdateTimeListenerInvoker, BindingLibrary.Droid\n" +
			"";
		// Registration happens in the static initializer, so it is done once when the class loads
		// and before any instance can reach a native method.
		mono.android.Runtime.register ("Com.Casio.Casiolib.Timeadjustment.TimeAdjustmentServerForAlwaysConnect+IOnUpdateTimeListenerImplementor, BindingLibrary.Droid", TimeAdjustmentServerForAlwaysConnect_IOnUpdateTimeListenerImplementor.class, __md_methods);
	}
	
	
	public TimeAdjustmentServerForAlwaysConnect_IOnUpdateTimeListenerImplementor ()
	{
		super ();
		// Activation runs only when the object is exactly this class, so a subclass constructor
		// does not create a managed peer from this line.
		if (getClass () == TimeAdjustmentServerForAlwaysConnect_IOnUpdateTimeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Casiolib.Timeadjustment.TimeAdjustmentServerForAlwaysConnect+IOnUpdateTimeListenerImplementor, BindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}
	
	
	/**
	 * Both flags reach the native method unchanged, in the same order.
	 */
	public void onModifiedWatchStatus (boolean p0, boolean p1)
	{
		n_onModifiedWatchStatus (p0, p1);
	}
	
	private native void n_onModifiedWatchStatus (boolean p0, boolean p1);
	
	
	public void onReadWatchConditionAfterUpdateTime ()
	{
		n_onReadWatchConditionAfterUpdateTime ();
	}
	
	private native void n_onReadWatchConditionAfterUpdateTime ();
	
	
	public void onUpdateTime (boolean p0, com.dradania.casiolib.timeadjustment.TimeAdjustmentServerForAlwaysConnect.UpdateTimeResult p1)
	{
		n_onUpdateTime (p0, p1);
	}
	
	private native void n_onUpdateTime (boolean p0, com.dradania.casiolib.timeadjustment.TimeAdjustmentServerForAlwaysConnect.UpdateTimeResult p1);
	
	/**
	 * Created on first use; objects added here stay strongly reachable from Java while this peer
	 * is alive.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Empties the list but keeps the list object, so later additions reuse it; when nothing was
	 * ever added, the call does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
