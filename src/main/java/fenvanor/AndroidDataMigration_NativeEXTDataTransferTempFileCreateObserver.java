/*
 * Passes temporary-file creation callbacks from Java to a Mono managed implementation. The
 * callbacks are a start with three strings, progress with three longs, an end with a boolean and
 * an error with two strings. Each override calls a private native method bound, in the static
 * block, to the registered managed type, with no checks or changes to its arguments. The
 * constructor creates the managed peer for exact instances, and the reference list holds objects
 * the managed side must keep alive.
 */
package fenvanor;

public class AndroidDataMigration_NativeEXTDataTransferTempFileCreateObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor.EXTDataTransferTempFileCreateObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// There is one entry per callback, each ending in a newline. The fields are the native
		// name, its JNI signature, a handler name and the assembly-qualified invoker type. For
		// example, "(JJJ)V" is three longs with no result.
		__md_methods = 
			"n_onCreateTempFileError:(Ljava/lang/String;Ljava/lang/String;)V:GetOnCreateTempFileError_Ljava_lang_String_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Common.Gdpr.Xamarin.WatchIFReceptor/IEXTDataTransferTempFileCreateObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onTempFileCreateEnd:(Z)V:GetOnTempFileCreateEnd_ZHandler:Com.Casio.Gshockplus2.Ext.Common.Gdpr.Xamarin.WatchIFReceptor/IEXTDataTransferTempFileCreateObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onTempFileCreateStart:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V:GetOnTempFileCreateStart_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Common.Gdpr.Xamarin.WatchIFReceptor/IEXTDataTransferTempFileCreateObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onTempFileCreating:(JJJ)V:GetOnTempFileCreating_JJJHandler:Com.Casio.Gshockplus2.Ext.Common.Gdpr.Xamarin.WatchIFReceptor/IEXTDataTransferTempFileCreateObserverInvoker, BindingLibrary.Droid.GravityMaster\n";
		// Registration must finish before any n_ method is invoked, which class initialization
		// ensures.
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Common.AndroidDataMigration+NativeEXTDataTransferTempFileCreateObserver, GS_EXTRA_Lib.Droid", AndroidDataMigration_NativeEXTDataTransferTempFileCreateObserver.class, __md_methods);
	}
	
	
	public AndroidDataMigration_NativeEXTDataTransferTempFileCreateObserver ()
	{
		super ();
		// A Java subclass fails this check and is left to activate its own managed type instead of
		// this one.
		if (getClass () == AndroidDataMigration_NativeEXTDataTransferTempFileCreateObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Common.AndroidDataMigration+NativeEXTDataTransferTempFileCreateObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	
	@Override
	public void onCreateTempFileError (java.lang.String p0, java.lang.String p1)
	{
		n_onCreateTempFileError (p0, p1);
	}
	
	private native void n_onCreateTempFileError (java.lang.String p0, java.lang.String p1);
	
	
	@Override
	public void onTempFileCreateEnd (boolean p0)
	{
		// The boolean goes across exactly as received, and the Java side keeps no record of it.
		n_onTempFileCreateEnd (p0);
	}
	
	private native void n_onTempFileCreateEnd (boolean p0);
	
	
	@Override
	public void onTempFileCreateStart (java.lang.String p0, java.lang.String p1, java.lang.String p2)
	{
		n_onTempFileCreateStart (p0, p1, p2);
	}
	
	private native void n_onTempFileCreateStart (java.lang.String p0, java.lang.String p1, java.lang.String p2);
	
	
	@Override
	public void onTempFileCreating (long p0, long p1, long p2)
	{
		// The three long values are forwarded in the same order, with no range or overflow checks
		// on this side.
		n_onTempFileCreating (p0, p1, p2);
	}
	
	private native void n_onTempFileCreating (long p0, long p1, long p2);
	
	
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is built lazily on the first reference, and duplicates are kept, since add does
		// not check for them.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	@Override
	public void monodroidClearReferences ()
	{
		// A no-op when nothing was ever added; otherwise it empties the list so those objects can
		// be collected.
		if (refList != null)
			refList.clear ();
	}
	
	private java.util.ArrayList refList;
}
