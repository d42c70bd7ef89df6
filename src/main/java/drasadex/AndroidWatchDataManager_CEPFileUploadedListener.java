/*
 * Relays the result of a finished file upload from Java into managed Mono code. Class loading
 * registers one native binding, and each new instance of this exact class activates its managed
 * peer. onFileUploaded then passes the boolean result straight to n_onFileUploaded. The reference
 * list keeps Java objects reachable on the managed side's behalf.
 */
package drasadex;

public class AndroidWatchDataManager_CEPFileUploadedListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.airdata.cep.CEPFileUploader.IOnFileUploadedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The invoker name uses '/' for the nested listener interface, while the Java side names
		// it with a dot; the "(Z)V" signature has to agree with n_onFileUploaded.
		__md_methods = 
			"n_onFileUploaded:(Z)V:GetOnFileUploaded_ZHandler:Com.Casio.Casiolib.Airdata.Cep.CEPFileUploader/IOnFileUploadedListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidWatchDataManager+CEPFileUploadedListener, CASIO_Lib.Droid", AndroidWatchDataManager_CEPFileUploadedListener.class, __md_methods);
	}
	
	
	public AndroidWatchDataManager_CEPFileUploadedListener ()
	{
		super ();
		if (getClass () == AndroidWatchDataManager_CEPFileUploadedListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidWatchDataManager+CEPFileUploadedListener, CASIO_Lib.Droid", "", this, new java.lang.Object[]  {  });
	}
	
	
	/**
	 * The Java side adds no logic: true or false reaches the managed handler exactly as received.
	 */
	public void onFileUploaded (boolean result)
	{
		n_onFileUploaded (result);
	}
	
	private native void n_onFileUploaded (boolean result);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Clearing leaves an empty list in place rather than nulling it, so a later add reuses it; a
	 * call before any add does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
