/*
 * Passes the latest activity record, a date plus two string arrays, from Java callers to managed
 * code. The static block registers the class and the constructor activates its managed peer, so
 * both must have run before onLatestActivityData can reach its native half.
 */
package zalnenix;

public class AndroidRangeman_NativeLatestActivityDataOutput
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.LatestActivityDataOutput
{
/** @hide */
	public static final String __md_methods;
	static {
		// The JNI signature in this entry must list Date, String[] and String[] in the same order
		// as the native method's parameters.
		__md_methods = 
			"n_onLatestActivityData:(Ljava/util/Date;[Ljava/lang/String;[Ljava/lang/String;)V:GetOnLatestActivityData_Ljava_util_Date_arrayLjava_lang_String_arrayLjava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/ILatestActivityDataOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeLatestActivityDataOutput, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeLatestActivityDataOutput.class, __md_methods);
	}


	public AndroidRangeman_NativeLatestActivityDataOutput ()
	{
		super ();
		if (getClass () == AndroidRangeman_NativeLatestActivityDataOutput.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeLatestActivityDataOutput, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onLatestActivityData (java.util.Date date, java.lang.String[] firstValues, java.lang.String[] secondValues)
	{
		// The date and both arrays cross unchanged and unchecked, so a null or arrays of different
		// lengths reach the managed handler as they are.
		n_onLatestActivityData (date, firstValues, secondValues);
	}

	private native void n_onLatestActivityData (java.util.Date date, java.lang.String[] firstValues, java.lang.String[] secondValues);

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
