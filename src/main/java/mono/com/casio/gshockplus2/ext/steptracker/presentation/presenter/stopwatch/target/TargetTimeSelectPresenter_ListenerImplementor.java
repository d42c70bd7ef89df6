/*
 * Hands a three-String sendData call from Java to a managed peer through one native method
 * registered in the static block, and exposes the reference list the runtime uses for objects the
 * peer holds.
 */
package mono.com.casio.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target;

public class TargetTimeSelectPresenter_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target.TargetTimeSelectPresenter.Listener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_sendData:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V:GetSendData_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Stopwatch.Target.TargetTimeSelectPresenter/IListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Binds this Java class to the managed implementor type named in the first argument, using
		// the method table above; it runs once, on class initialization.
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Stopwatch.Target.TargetTimeSelectPresenter+IListenerImplementor, BindingLibrary.Droid.GravityMaster", TargetTimeSelectPresenter_ListenerImplementor.class, __md_methods);
	}


	public TargetTimeSelectPresenter_ListenerImplementor ()
	{
		super ();
		if (getClass () == TargetTimeSelectPresenter_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Stopwatch.Target.TargetTimeSelectPresenter+IListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	/**
	 * All three Strings pass through as given, in the same order.
	 */
	public void sendData (java.lang.String p0, java.lang.String p1, java.lang.String p2)
	{
		n_sendData (p0, p1, p2);
	}

	private native void n_sendData (java.lang.String p0, java.lang.String p1, java.lang.String p2);

	/**
	 * Stays null until the first monodroidAddReference call; monodroidClearReferences checks for
	 * that.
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
