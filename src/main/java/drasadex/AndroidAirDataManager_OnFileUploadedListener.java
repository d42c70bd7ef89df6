/*
 * Connects the Java uploader's finished-upload callback to a managed listener running in the Mono
 * runtime. The static block registers the native method table for this class. The constructor
 * creates the managed peer. onFileUploaded then passes each result and success flag to the native
 * side. The reference list keeps Java objects reachable for as long as the managed peer asks.
 */
package drasadex;

public class AndroidAirDataManager_OnFileUploadedListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.casiolib.airdata.FileUploader.IOnFileUploadedListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives a native method's name and JNI signature, the managed
		// handler, and the invoker type for the interface. The trailing empty string only closes
		// the concatenation.
		__md_methods = 
			"n_onFileUploaded:(Lcom/dradania/casiolib/airdata/FileUploader$Result;Z)V:GetOnFileUploaded_Lcom_dradania_casiolib_airdata_FileUploader_Result_ZHandler:Com.Casio.Casiolib.Airdata.FileUploader/IOnFileUploadedListenerInvoker, BindingLibrary.Droid\n" +
			"";
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidAirDataManager+OnFileUploadedListener, CASIO_Lib.Droid", AndroidAirDataManager_OnFileUploadedListener.class, __md_methods);
	}


	public AndroidAirDataManager_OnFileUploadedListener ()
	{
		super ();
		// Activation runs only when the runtime class is exactly this one, so construction through
		// a subclass does not activate this managed type.
		if (this.getClass () == AndroidAirDataManager_OnFileUploadedListener.class)
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidAirDataManager+OnFileUploadedListener, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onFileUploaded (com.dradania.casiolib.airdata.FileUploader.Result result, boolean success)
	{
		// Nothing is checked here, so a null result reaches the managed handler unchanged.
		n_onFileUploaded (result, success);
	}

	private native void n_onFileUploaded (com.dradania.casiolib.airdata.FileUploader.Result result, boolean success);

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
