/*
 * Relays a zip compression progress listener's single callback into managed code: onFinishProgress
 * passes its long value unchanged to a native method registered with the Mono runtime when the
 * class loads. Creating an instance also activates its managed peer, and the reference list holds
 * objects for the collector bridge until cleared.
 */
package mono.com.autonavi.base.amap.mapcore;

public class AeUtil_ZipCompressProgressListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.autonavi.base.amap.mapcore.AeUtil.ZipCompressProgressListener
{
	public static final String __md_methods;
	static {
		// The (J)V signature here matches onFinishProgress below, one long argument and no return
		// value.
		__md_methods = 
			"n_onFinishProgress:(J)V:GetOnFinishProgress_JHandler:Com.Autonavi.Base.Amap.Mapcore.AeUtil/IZipCompressProgressListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Autonavi.Base.Amap.Mapcore.AeUtil+IZipCompressProgressListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", AeUtil_ZipCompressProgressListenerImplementor.class, __md_methods);
	}

	public AeUtil_ZipCompressProgressListenerImplementor ()
	{
		super ();
		if (AeUtil_ZipCompressProgressListenerImplementor.class == AeUtil_ZipCompressProgressListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Autonavi.Base.Amap.Mapcore.AeUtil+IZipCompressProgressListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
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
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
