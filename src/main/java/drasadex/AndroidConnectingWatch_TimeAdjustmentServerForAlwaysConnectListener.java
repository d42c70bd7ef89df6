/*
 * Forwards time-adjustment listener callbacks from the Java library to a managed .NET peer through
 * the Mono runtime. Each public listener method calls a matching private native method. The static
 * block registers those native methods against the managed type named there, so the calls can
 * resolve. The constructor creates the managed peer, and the reference list keeps Java objects
 * reachable for as long as this peer lives.
 */
package drasadex;

public class AndroidConnectingWatch_TimeAdjustmentServerForAlwaysConnectListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.timeadjustment.TimeAdjustmentServerForAlwaysConnect.IOnUpdateTimeListener
{
	public static final String __md_methods;
	static {
		// Each newline-terminated entry holds four colon-separated parts: method name, JNI
		// signature, managed handler getter and invoker type. The trailing empty string only ends
		// the concatenation.
		__md_methods = 
			"n_onModifiedWatchStatus:(ZZ)V:GetOnModifiedWatchStatus_ZZHandler:Com.Casio.Casiolib.Timeadjustment.TimeAdjustmentServerForAlwaysConnect/IOnUpdateTimeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onReadWatchConditionAfterUpdateTime:()V:GetOnReadWatchConditionAfterUpdateTimeHandler:Com.Casio.Casiolib.Timeadjustment.TimeAdjustmentServerForAlwaysConnect/IOnUpdateTimeListenerInvoker, BindingLibrary.Droid\n" +
			"n_onUpdateTime:(ZLcom/dradania/casiolib/timeadjustment/TimeAdjustmentServerForAlwaysConnect$UpdateTimeResult;)V:GetOnUpdateTime_ZLcom_dradania_casiolib_timeadjustment_TimeAdjustmentServerForAlwaysConnect_UpdateTimeResult_Handler:Com.Casio.Casiolib.Timeadjustment.TimeAdjustmentServerForAlwaysConnect/IOnUpdateTimeListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidConnectingWatch+TimeAdjustmentServerForAlwaysConnectListener, CASIO_Lib.Droid", AndroidConnectingWatch_TimeAdjustmentServerForAlwaysConnectListener.class, __md_methods);
	}


	public AndroidConnectingWatch_TimeAdjustmentServerForAlwaysConnectListener ()
	{
		super ();
		// Only an exact instance of this class activates its managed peer here. A subclass skips
		// this step so that its own constructor can activate its own managed type.
		if (getClass () == AndroidConnectingWatch_TimeAdjustmentServerForAlwaysConnectListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidConnectingWatch+TimeAdjustmentServerForAlwaysConnectListener, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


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


	/**
	 * p1 is passed through as received, null included, and all handling happens in the managed
	 * peer.
	 */
	public void onUpdateTime (boolean p0, com.dradania.casiolib.timeadjustment.TimeAdjustmentServerForAlwaysConnect.UpdateTimeResult p1)
	{
		n_onUpdateTime (p0, p1);
	}

	private native void n_onUpdateTime (boolean p0, com.dradania.casiolib.timeadjustment.TimeAdjustmentServerForAlwaysConnect.UpdateTimeResult p1);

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
