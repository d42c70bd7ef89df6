/*
 * Relays geocoding outcomes from Java to a managed peer: the success and error callbacks each pass
 * their int code unchanged to a native method bound when the class loads. Construction activates
 * the managed object only for exact instances, and monodroidAddReference and
 * monodroidClearReferences manage a list of objects kept reachable for the runtime.
 */
package obtalix;

public class AndroidGravityMaster_NativeEXTGravityMasterGeocodingObserver
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.EXTGravityMasterGeocodingObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		// "(I)V" in both entries means one int argument and no return value, matching the two
		// callbacks.
		__md_methods = 
			"n_onGeocodingError:(I)V:GetOnGeocodingError_IHandler:Com.Casio.Gshockplus2.Ext.Gravitymaster.Xamarin.WatchIFReceptor/IEXTGravityMasterGeocodingObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onGeocodingSuccess:(I)V:GetOnGeocodingSuccess_IHandler:Com.Casio.Gshockplus2.Ext.Gravitymaster.Xamarin.WatchIFReceptor/IEXTGravityMasterGeocodingObserverInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.GravityMaster.AndroidGravityMaster+NativeEXTGravityMasterGeocodingObserver, GS_EXTRA_Lib.Droid", AndroidGravityMaster_NativeEXTGravityMasterGeocodingObserver.class, __md_methods);
	}


	public AndroidGravityMaster_NativeEXTGravityMasterGeocodingObserver ()
	{
		super ();
		// A subclass skips this activation, so the managed peer for its own type can be created
		// instead.
		if (getClass () == AndroidGravityMaster_NativeEXTGravityMasterGeocodingObserver.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.GravityMaster.AndroidGravityMaster+NativeEXTGravityMasterGeocodingObserver, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onGeocodingError (int code)
	{
		// The code is forwarded without any check, so only the managed handler gives it meaning.
		n_onGeocodingError (code);
	}

	private native void n_onGeocodingError (int code);


	@Override
	public void onGeocodingSuccess (int code)
	{
		n_onGeocodingSuccess (code);
	}

	private native void n_onGeocodingSuccess (int code);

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
