/*
 * Forwards the zip compression finish-progress callback, a single long value, to managed code
 * registered with the Mono runtime when the class loads.
 */
package mono.com.autonavi.amap.mapcore;

public class AeUtil_ZipCompressProgressListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.autonavi.amap.mapcore.AeUtil.ZipCompressProgressListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// In the signature "(J)V", J is a long argument, so the full 64-bit value reaches the
		// managed handler.
		__md_methods = 
			"n_onFinishProgress:(J)V:GetOnFinishProgress_JHandler:Com.Autonavi.Amap.Mapcore.AeUtil/IZipCompressProgressListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Autonavi.Amap.Mapcore.AeUtil+IZipCompressProgressListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AeUtil_ZipCompressProgressListenerImplementor.class, __md_methods);
	}


	public AeUtil_ZipCompressProgressListenerImplementor ()
	{
		super ();
		// Only a direct instance activates the managed peer, with no constructor arguments.
		if (getClass () == AeUtil_ZipCompressProgressListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Autonavi.Amap.Mapcore.AeUtil+IZipCompressProgressListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onFinishProgress (long p0)
	{
		n_onFinishProgress (p0);
	}

	private native void n_onFinishProgress (long p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Each call appends, so adding the same object twice keeps two entries until the list is
		// cleared.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
