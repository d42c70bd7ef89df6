/*
 * Relays two listener callbacks from Java to a managed peer: changePage with an int, and sendData
 * with an int and three Strings. Each public method is a thin wrapper over a private native
 * counterpart that the static block registers, and the constructor creates the managed object when
 * this exact class is instantiated.
 */
package mono.com.casio.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target;

public class TargetTimeSelectSingleDialogPresenter_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target.TargetTimeSelectSingleDialogPresenter.Listener
{
	public static final String __md_methods;
	static {
		// There are two entries, one per callback; the "I" at the start of the sendData signature
		// is the leading int, followed by three String descriptors and a void return.
		__md_methods = 
			"n_changePage:(I)V:GetChangePage_IHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Stopwatch.Target.TargetTimeSelectSingleDialogPresenter/IListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendData:(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V:GetSendData_ILjava_lang_String_Ljava_lang_String_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Stopwatch.Target.TargetTimeSelectSingleDialogPresenter/IListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Stopwatch.Target.TargetTimeSelectSingleDialogPresenter+IListenerImplementor, BindingLibrary.Droid.GravityMaster", TargetTimeSelectSingleDialogPresenter_ListenerImplementor.class, __md_methods);
	}


	public TargetTimeSelectSingleDialogPresenter_ListenerImplementor ()
	{
		super ();
		// Activation passes an empty constructor signature and no arguments, matching this
		// no-argument constructor.
		if (getClass () == TargetTimeSelectSingleDialogPresenter_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Stopwatch.Target.TargetTimeSelectSingleDialogPresenter+IListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void changePage (int p0)
	{
		n_changePage (p0);
	}

	private native void n_changePage (int p0);


	public void sendData (int p0, java.lang.String p1, java.lang.String p2, java.lang.String p3)
	{
		n_sendData (p0, p1, p2, p3);
	}

	private native void n_sendData (int p0, java.lang.String p1, java.lang.String p2, java.lang.String p3);

	private java.util.ArrayList refList;
	/**
	 * Keeps obj reachable from Java for as long as it stays in the list; the list grows with each
	 * call until it is cleared.
	 */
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
