/*
 * Passes the outcome of adding an event log, either the new log entry or an error object, from
 * Java code to a managed .NET listener. The static block maps both callbacks to native methods
 * bound by the Mono runtime. The constructor creates the managed peer, and the reference list
 * keeps Java objects reachable for the runtime's garbage collector bridge.
 */
package mono.com.casio.eventlogger;

public class CasioEventLogger_OnAddEventLogListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.eventlogger.CasioEventLogger.OnAddEventLogListener
{

	public static final String __md_methods;
	static {
		// In the second signature, the $ marks CasioEventLoggerError as a class nested in
		// CasioEventLogger, as JNI naming requires.
		__md_methods = 
			"n_onAdd:(Lcom/dradania/eventlogger/CasioEventLog;)V:GetOnAdd_Lcom_dradania_eventlogger_CasioEventLog_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnAddEventLogListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"n_onAddError:(Lcom/dradania/eventlogger/CasioEventLogger$CasioEventLoggerError;)V:GetOnAddError_Lcom_dradania_eventlogger_CasioEventLogger_CasioEventLoggerError_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnAddEventLogListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Eventlogger.CasioEventLogger+IOnAddEventLogListenerImplementor, CasioEventLoggerBindingLibrary.Droid", CasioEventLogger_OnAddEventLogListenerImplementor.class, __md_methods);
	}


	public CasioEventLogger_OnAddEventLogListenerImplementor ()
	{
		super ();
		// A subclass skips this activation because it carries its own registration and peer.
		if (getClass () == CasioEventLogger_OnAddEventLogListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Eventlogger.CasioEventLogger+IOnAddEventLogListenerImplementor, CasioEventLoggerBindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onAdd (com.dradania.eventlogger.CasioEventLog p0)
	{
		// The log object is handed across as is, so a null argument reaches the managed handler as
		// null.
		n_onAdd (p0);
	}

	private native void n_onAdd (com.dradania.eventlogger.CasioEventLog p0);


	public void onAddError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError p0)
	{
		n_onAddError (p0);
	}

	private native void n_onAddError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError p0);

	private java.util.ArrayList refList;
	/**
	 * Allocated only when the first reference arrives, so a peer that never receives one holds no
	 * list.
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
