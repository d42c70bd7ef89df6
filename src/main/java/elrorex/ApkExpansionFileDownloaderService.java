/*
 * A service built on the expansion file downloader library. It overrides three methods, supplying
 * the alarm receiver class name, a public key string and a salt byte array, and each gets its
 * value by calling into managed code. Registration on class load binds the three native methods.
 * The no-argument constructor, which Android needs to create the service, activates the managed
 * peer.
 */
package elrorex;

public class ApkExpansionFileDownloaderService
	extends com.google.android.vending.expansion.downloader.impl.DownloaderService
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getAlarmReceiverClassName:()Ljava/lang/String;:GetGetAlarmReceiverClassNameHandler\n" +
			"n_getPublicKey:()Ljava/lang/String;:GetGetPublicKeyHandler\n" +
			"n_getSALT:()[B:GetGetSaltHandler\n" +
			"";
		mono.android.Runtime.register ("CASIO_UI_Kit.Droid.ApkExpansionFileDownloaderService, CASIO_UI_Kit.Droid", ApkExpansionFileDownloaderService.class, __md_methods);
	}


	public ApkExpansionFileDownloaderService ()
	{
		super ();
		if (getClass () == ApkExpansionFileDownloaderService.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.ApkExpansionFileDownloaderService, CASIO_UI_Kit.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public java.lang.String getAlarmReceiverClassName ()
	{
		// Returns whatever string the managed handler gives; nothing here checks it before the
		// library uses it.
		return n_getAlarmReceiverClassName ();
	}

	private native java.lang.String n_getAlarmReceiverClassName ();


	@Override
	public java.lang.String getPublicKey ()
	{
		return n_getPublicKey ();
	}

	private native java.lang.String n_getPublicKey ();


	@Override
	public byte[] getSALT ()
	{
		// The array comes back from the managed handler as is, with no length check in Java.
		return n_getSALT ();
	}

	private native byte[] n_getSALT ();

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, so a service that never stores a reference
		// allocates nothing.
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
