/*
 * Lets managed code act as a Java event-log filter: isIncludeEventLog hands each log to a native
 * method and returns its boolean unchanged, once the static block has bound that method to the
 * managed type.
 */
package beltelor;

public class CasioEventLoggerAndroid_NativeEventLogFilter
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.eventlogger.CasioEventLogger.EventLogFilter
{
/** @hide */
	public static final String __md_methods;
	static {
		// The single entry's Z return code marks a boolean result, which the managed handler has
		// to supply for every log passed in.
		__md_methods = 
			"n_isIncludeEventLog:(Lcom/dradania/eventlogger/CasioEventLog;)Z:GetIsIncludeEventLog_Lcom_dradania_eventlogger_CasioEventLog_Handler:Com.Casio.Eventlogger.CasioEventLogger/IEventLogFilterInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CasioEventLogger.Droid.CasioEventLoggerAndroid+NativeEventLogFilter, CasioEventLogger.Droid", CasioEventLoggerAndroid_NativeEventLogFilter.class, __md_methods);
	}


	public CasioEventLoggerAndroid_NativeEventLogFilter ()
	{
		super ();
		if (getClass () == CasioEventLoggerAndroid_NativeEventLogFilter.class)
			mono.android.TypeManager.Activate ("CasioEventLogger.Droid.CasioEventLoggerAndroid+NativeEventLogFilter, CasioEventLogger.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public boolean isIncludeEventLog (com.dradania.eventlogger.CasioEventLog log)
	{
		return n_isIncludeEventLog (log);
	}

	private native boolean n_isIncludeEventLog (com.dradania.eventlogger.CasioEventLog log);

	/**
	 * Keeps objects the runtime asks to pin reachable from Java; it is allocated only on the first
	 * monodroidAddReference call.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
