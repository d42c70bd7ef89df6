/*
 * Lets managed code receive output from a watch-interface receptor: a displayed flag and a mission
 * stamp each travel through one native method, which is bound to the managed type when the class
 * loads. Exact instances activate their managed peer on construction, and the reference list keeps
 * runtime-pinned objects reachable from Java.
 */
package obtalix;

public class AndroidGravityMaster_NativeWatchIFReceptorOutput
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.WatchIFReceptorOutput
{
/** @hide */
	public static final String __md_methods;
	static {
		// "(Z)V" takes a primitive boolean, while the setMissionStamp entry takes the nested
		// MissionStamp object; both return void.
		__md_methods = 
			"n_setDisplayed:(Z)V:GetSetDisplayed_ZHandler:Com.Casio.Gshockplus2.Ext.Gravitymaster.Xamarin.WatchIFReceptor/IWatchIFReceptorOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_setMissionStamp:(Lcom/dradania/gshockplus2/ext/gravitymaster/xamarin/WatchIFReceptor$MissionStamp;)V:GetSetMissionStamp_Lcom_dradania_gshockplus2_ext_gravitymaster_xamarin_WatchIFReceptor_MissionStamp_Handler:Com.Casio.Gshockplus2.Ext.Gravitymaster.Xamarin.WatchIFReceptor/IWatchIFReceptorOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.GravityMaster.AndroidGravityMaster+NativeWatchIFReceptorOutput, GS_EXTRA_Lib.Droid", AndroidGravityMaster_NativeWatchIFReceptorOutput.class, __md_methods);
	}


	public AndroidGravityMaster_NativeWatchIFReceptorOutput ()
	{
		super ();
		// Activation passes an empty constructor signature and an empty argument array, matching
		// the no-argument Java constructor.
		if (getClass () == AndroidGravityMaster_NativeWatchIFReceptorOutput.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.GravityMaster.AndroidGravityMaster+NativeWatchIFReceptorOutput, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void setDisplayed (boolean displayed)
	{
		n_setDisplayed (displayed);
	}

	private native void n_setDisplayed (boolean displayed);


	@Override
	public void setMissionStamp (com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.MissionStamp stamp)
	{
		// The stamp reference is handed over as it is, and null is not rejected here.
		n_setMissionStamp (stamp);
	}

	private native void n_setMissionStamp (com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.MissionStamp stamp);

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
		// Clearing drops the pinned references but keeps the list for later adds.
		if (refList != null)
			refList.clear ();
	}
}
