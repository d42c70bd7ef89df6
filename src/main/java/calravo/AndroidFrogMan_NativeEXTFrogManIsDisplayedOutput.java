/*
 * Lets Java code that holds a WatchIFReceptor.IsDisplayedOutput pass a boolean into a managed .NET
 * object through the Mono runtime. The static block registers the one native method with the
 * managed type when the class loads. The constructor then activates the managed counterpart. After
 * that, setIsDisplayed forwards its flag straight to native code.
 */
package calravo;

// Alias: Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor.IIsDisplayedOutput
public class AndroidFrogMan_NativeEXTFrogManIsDisplayedOutput
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.IsDisplayedOutput
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_setIsDisplayed:(Z)V:GetSetIsDisplayed_ZHandler:Com.Casio.Gshockplus2.Ext.Frogman.Xamarin.WatchIFReceptor/IIsDisplayedOutputInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManIsDisplayedOutput, GS_EXTRA_Lib.Droid", AndroidFrogMan_NativeEXTFrogManIsDisplayedOutput.class, __md_methods);
	}


	public AndroidFrogMan_NativeEXTFrogManIsDisplayedOutput ()
	{
		super ();
		// The exact-class check skips activation when a subclass is being built, so that the
		// subclass's own constructor can activate its own managed type instead of this one.
		if (getClass () == AndroidFrogMan_NativeEXTFrogManIsDisplayedOutput.class)
			mono.android.TypeManager.Activate ("GS_EXTRA_Lib.Droid.FrogMan.AndroidFrogMan+NativeEXTFrogManIsDisplayedOutput, GS_EXTRA_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void setIsDisplayed (boolean isDisplayed)
	{
		n_setIsDisplayed (isDisplayed);
	}

	private native void n_setIsDisplayed (boolean isDisplayed);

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
