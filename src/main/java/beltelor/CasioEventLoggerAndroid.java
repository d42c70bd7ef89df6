/*
 * Forwards event-logger callbacks from Java to a managed Mono peer: each public listener method
 * passes its argument straight to a private native method that the static block binds when the
 * class loads. The constructor activates the matching managed object. Add, export and load results
 * and errors all take the same one-call path, and the only Java-side state is the reference list.
 */
package beltelor;

public class CasioEventLoggerAndroid
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.eventlogger.CasioEventLogger.OnAddEventLogListener,
		com.dradania.eventlogger.CasioEventLogger.OnExportToZipListener,
		com.dradania.eventlogger.CasioEventLogger.OnLoadLogListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives a native method name, its JNI signature, the managed
		// handler getter and the managed invoker type with its assembly; the trailing empty string
		// only closes the concatenation. For example "(Ljava/io/File;)V" means one File argument
		// and a void return.
		__md_methods = 
			"n_onAdd:(Lcom/dradania/eventlogger/CasioEventLog;)V:GetOnAdd_Lcom_dradania_eventlogger_CasioEventLog_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnAddEventLogListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"n_onAddError:(Lcom/dradania/eventlogger/CasioEventLogger$CasioEventLoggerError;)V:GetOnAddError_Lcom_dradania_eventlogger_CasioEventLogger_CasioEventLoggerError_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnAddEventLogListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"n_onExportError:(Lcom/dradania/eventlogger/CasioEventLogger$CasioEventLoggerError;)V:GetOnExportError_Lcom_dradania_eventlogger_CasioEventLogger_CasioEventLoggerError_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnExportToZipListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"n_onFinish:(Ljava/io/File;)V:GetOnFinish_Ljava_io_File_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnExportToZipListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"n_onLoad:(Ljava/lang/String;)V:GetOnLoad_Ljava_lang_String_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnLoadLogListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"n_onLoadError:(Lcom/dradania/eventlogger/CasioEventLogger$CasioEventLoggerError;)V:GetOnLoadError_Lcom_dradania_eventlogger_CasioEventLogger_CasioEventLoggerError_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnLoadLogListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"";
		// Without this binding the native methods below would have no implementation, and calling
		// them would throw UnsatisfiedLinkError.
		mono.android.Runtime.register ("CasioEventLogger.Droid.CasioEventLoggerAndroid, CasioEventLogger.Droid", CasioEventLoggerAndroid.class, __md_methods);
	}


	public CasioEventLoggerAndroid ()
	{
		super ();
		// Only an exact instance of this class activates the managed peer here, so a subclass can
		// activate its own managed type instead.
		if (getClass () == CasioEventLoggerAndroid.class)
			mono.android.TypeManager.Activate ("CasioEventLogger.Droid.CasioEventLoggerAndroid, CasioEventLogger.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onAdd (com.dradania.eventlogger.CasioEventLog log)
	{
		n_onAdd (log);
	}

	private native void n_onAdd (com.dradania.eventlogger.CasioEventLog log);


	@Override
	public void onAddError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError error)
	{
		n_onAddError (error);
	}

	private native void n_onAddError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError error);


	@Override
	public void onExportError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError error)
	{
		n_onExportError (error);
	}

	private native void n_onExportError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError error);


	@Override
	public void onFinish (java.io.File file)
	{
		n_onFinish (file);
	}

	private native void n_onFinish (java.io.File file);


	@Override
	public void onLoad (java.lang.String log)
	{
		n_onLoad (log);
	}

	private native void n_onLoad (java.lang.String log);


	@Override
	public void onLoadError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError error)
	{
		n_onLoadError (error);
	}

	private native void n_onLoadError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError error);

	/**
	 * Holds Java-side strong references that the runtime asks for, keeping those objects reachable
	 * while the managed peer needs them; the list is created on the first add.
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
		// Clearing keeps the list allocated for later adds and does nothing if no reference was
		// ever added.
		if (refList != null)
			refList.clear ();
	}
}
