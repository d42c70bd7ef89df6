/*
 * Passes a list of log data from a Java listener interface into managed Mono code through one
 * native method. The static block binds that method at class load, and the constructor pairs each
 * new instance with a managed object.
 */
package zalnenix;

public class AndroidRangeman_NativeEXTRangemanLogDataObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanLogDataObserver
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		__md_methods = 
			"n_getLogData:(Ljava/util/List;)V:GetGetLogData_Ljava_util_List_Handler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanLogDataObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanLogDataObserver, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeEXTRangemanLogDataObserver.class, __md_methods);
	}


	public AndroidRangeman_NativeEXTRangemanLogDataObserver ()
	{
		super ();
		// Only create the managed peer when this exact class is instantiated
		if (getClass () == AndroidRangeman_NativeEXTRangemanLogDataObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanLogDataObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void getLogData (java.util.List logData)
	{
		// The list reference is passed as is, with no null or empty check here.
		n_getLogData (logData);
	}

	private native void n_getLogData (java.util.List logData);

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
		// Clearing empties the list but keeps it allocated; before any reference is added there is
		// nothing to clear.
		if (refList != null)
			refList.clear ();
	}
}
