/*
 * Passes the result of loading a log, either its text as a String or an error object, from Java
 * code to a managed .NET listener. The Mono runtime binds each public callback to a native method
 * through the table registered in the static block. The constructor then activates the managed
 * peer that will receive the calls.
 */
package mono.com.casio.eventlogger;

public class CasioEventLogger_OnLoadLogListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.eventlogger.CasioEventLogger.OnLoadLogListener
{

	public static final String __md_methods;
	static {
		// The first signature takes a java.lang.String and the second takes the nested error
		// class; both return void.
		__md_methods = 
			"n_onLoad:(Ljava/lang/String;)V:GetOnLoad_Ljava_lang_String_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnLoadLogListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"n_onLoadError:(Lcom/dradania/eventlogger/CasioEventLogger$CasioEventLoggerError;)V:GetOnLoadError_Lcom_dradania_eventlogger_CasioEventLogger_CasioEventLoggerError_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnLoadLogListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Eventlogger.CasioEventLogger+IOnLoadLogListenerImplementor, CasioEventLoggerBindingLibrary.Droid", CasioEventLogger_OnLoadLogListenerImplementor.class, __md_methods);
	}


	public CasioEventLogger_OnLoadLogListenerImplementor ()
	{
		super ();
		// The exact-class comparison keeps subclasses from creating a second managed peer through
		// this constructor.
		if (getClass () == CasioEventLogger_OnLoadLogListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Eventlogger.CasioEventLogger+IOnLoadLogListenerImplementor, CasioEventLoggerBindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onLoad (java.lang.String p0)
	{
		// The string goes across unchanged, so the managed handler must expect empty or null text
		// itself.
		n_onLoad (p0);
	}

	private native void n_onLoad (java.lang.String p0);


	public void onLoadError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError p0)
	{
		n_onLoadError (p0);
	}

	private native void n_onLoadError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError p0);

	private java.util.ArrayList refList;
	/**
	 * Starts empty and null; the first added reference creates the list, and later calls only
	 * append to it.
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
