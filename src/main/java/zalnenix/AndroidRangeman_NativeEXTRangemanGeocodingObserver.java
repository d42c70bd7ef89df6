/*
 * Forwards geocoding error and success callbacks, each carrying one int, from a Java listener
 * interface into managed Mono code. The static block binds the native methods, the constructor
 * creates the matching managed object, and each interface method passes its argument straight to
 * its native twin.
 */
package zalnenix;

public class AndroidRangeman_NativeEXTRangemanGeocodingObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.EXTRangemanGeocodingObserver
{
	public static final String __md_methods;
	// Registers the native callbacks with the Mono runtime
	static {
		// Each line gives a native method, its JNI signature, its handler getter and its invoker
		// type; "(I)V" means one int in and nothing returned.
		__md_methods = 
			"n_onGeocodingError:(I)V:GetOnGeocodingError_IHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanGeocodingObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onGeocodingSuccess:(I)V:GetOnGeocodingSuccess_IHandler:Com.Casio.Gshockplus2.Ext.Rangeman.Xamarin.WatchIFReceptor/IEXTRangemanGeocodingObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanGeocodingObserver, GS_EXTRA_Lib.Droid", AndroidRangeman_NativeEXTRangemanGeocodingObserver.class, __md_methods);
	}


	public AndroidRangeman_NativeEXTRangemanGeocodingObserver ()
	{
		super ();
		// Only create the managed peer when this exact class is instantiated
		if (getClass () == AndroidRangeman_NativeEXTRangemanGeocodingObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.Rangeman.AndroidRangeman+NativeEXTRangemanGeocodingObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onGeocodingError (int errorCode)
	{
		// Any int, zero or negative included, is passed on unchecked.
		n_onGeocodingError (errorCode);
	}

	private native void n_onGeocodingError (int errorCode);


	@Override
	public void onGeocodingSuccess (int result)
	{
		n_onGeocodingSuccess (result);
	}

	private native void n_onGeocodingSuccess (int result);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily on the first added reference, so a peer that never receives
		// one holds no list.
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
