/*
 * A broadcast receiver whose only behaviour is to hand each received context and intent to managed
 * code through a native method registered on class load. The no-argument constructor, which
 * Android needs to instantiate receivers, activates the managed peer, and the reference list keeps
 * Java objects reachable for it.
 */
package elrorex;

public class ApkExpansionFileDownloadAlarmReceiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("CASIO_UI_Kit.Droid.ApkExpansionFileDownloadAlarmReceiver, CASIO_UI_Kit.Droid", ApkExpansionFileDownloadAlarmReceiver.class, __md_methods);
	}


	public ApkExpansionFileDownloadAlarmReceiver ()
	{
		super ();
		if (getClass () == ApkExpansionFileDownloadAlarmReceiver.class)
			mono.android.TypeManager.Activate ("CASIO_UI_Kit.Droid.ApkExpansionFileDownloadAlarmReceiver, CASIO_UI_Kit.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		// No Java-side checks are made; the managed handler gets the context and intent exactly as
		// Android delivered them.
		n_onReceive (context, intent);
	}

	private native void n_onReceive (android.content.Context context, android.content.Intent intent);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation means a receiver that never stores a reference allocates no list.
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
