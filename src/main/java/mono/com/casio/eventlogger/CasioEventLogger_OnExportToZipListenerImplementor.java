/*
 * Passes the two endings of a zip export, a finished file or an error object, from Java code to a
 * managed .NET listener. Static registration binds each callback to a native method before any
 * instance exists, and the constructor attaches the managed peer. Either callback forwards its
 * single argument unchanged through its native method.
 */
package mono.com.casio.eventlogger;

public class CasioEventLogger_OnExportToZipListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.eventlogger.CasioEventLogger.OnExportToZipListener
{

	public static final String __md_methods;
	static {
		// Both entries take one object argument and return void: the error type for the failure
		// callback and java.io.File for the finished export.
		__md_methods = 
			"n_onExportError:(Lcom/dradania/eventlogger/CasioEventLogger$CasioEventLoggerError;)V:GetOnExportError_Lcom_dradania_eventlogger_CasioEventLogger_CasioEventLoggerError_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnExportToZipListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"n_onFinish:(Ljava/io/File;)V:GetOnFinish_Ljava_io_File_Handler:Com.Casio.Eventlogger.CasioEventLogger/IOnExportToZipListenerInvoker, CasioEventLoggerBindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Eventlogger.CasioEventLogger+IOnExportToZipListenerImplementor, CasioEventLoggerBindingLibrary.Droid", CasioEventLogger_OnExportToZipListenerImplementor.class, __md_methods);
	}


	public CasioEventLogger_OnExportToZipListenerImplementor ()
	{
		super ();
		// Only a direct instance of this class is activated here, which prevents duplicate peers
		// for subclasses.
		if (getClass () == CasioEventLogger_OnExportToZipListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Eventlogger.CasioEventLogger+IOnExportToZipListenerImplementor, CasioEventLoggerBindingLibrary.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onExportError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError p0)
	{
		n_onExportError (p0);
	}

	private native void n_onExportError (com.dradania.eventlogger.CasioEventLogger.CasioEventLoggerError p0);


	public void onFinish (java.io.File p0)
	{
		// The File is forwarded without any check of whether it exists or is null.
		n_onFinish (p0);
	}

	private native void n_onFinish (java.io.File p0);

	private java.util.ArrayList refList;
	/**
	 * The list is made on first use; clearing only empties it and never sets the field back to
	 * null.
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
