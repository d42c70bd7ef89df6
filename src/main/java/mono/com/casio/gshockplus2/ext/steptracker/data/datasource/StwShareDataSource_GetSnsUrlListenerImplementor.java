/*
 * Forwards error and success callbacks from Java to a managed peer: onError carries an int and
 * onSuccess a String, each through its own registered native method. Registration in the static
 * block runs during class initialization, which comes before any constructor, so both natives are
 * bound before either can be called.
 */
package mono.com.casio.gshockplus2.ext.steptracker.data.datasource;

public class StwShareDataSource_GetSnsUrlListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.data.datasource.StwShareDataSource.GetSnsUrlListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onError:(I)V:GetOnError_IHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Data.Datasource.StwShareDataSource/IGetSnsUrlListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_onSuccess:(Ljava/lang/String;)V:GetOnSuccess_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Data.Datasource.StwShareDataSource/IGetSnsUrlListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Data.Datasource.StwShareDataSource+IGetSnsUrlListenerImplementor, BindingLibrary.Droid.GravityMaster", StwShareDataSource_GetSnsUrlListenerImplementor.class, __md_methods);
	}


	public StwShareDataSource_GetSnsUrlListenerImplementor ()
	{
		super ();
		if (getClass () == StwShareDataSource_GetSnsUrlListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Data.Datasource.StwShareDataSource+IGetSnsUrlListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void onError (int p0)
	{
		n_onError (p0);
	}

	private native void n_onError (int p0);


	public void onSuccess (java.lang.String p0)
	{
		n_onSuccess (p0);
	}

	/**
	 * onSuccess passes its String unchanged, null included; no check happens on this side.
	 */
	private native void n_onSuccess (java.lang.String p0);

	/**
	 * Created lazily by monodroidAddReference, so a peer that never receives a reference never
	 * allocates a list; duplicate objects are kept.
	 */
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
