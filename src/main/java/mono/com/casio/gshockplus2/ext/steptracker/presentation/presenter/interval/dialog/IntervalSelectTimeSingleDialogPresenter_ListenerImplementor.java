/*
 * Passes a dialog listener's sendData call, two ints and two Strings, from Java to a managed peer
 * through one registered native method, and keeps Java references handed over by the runtime in
 * refList.
 */
package mono.com.casio.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog;

public class IntervalSelectTimeSingleDialogPresenter_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog.IntervalSelectTimeSingleDialogPresenter.Listener
{
	public static final String __md_methods;
	static {
		// The signature "(IILjava/lang/String;Ljava/lang/String;)V" must match the native
		// declaration below exactly, argument order included, or the runtime cannot bind
		// n_sendData.
		__md_methods = 
			"n_sendData:(IILjava/lang/String;Ljava/lang/String;)V:GetSendData_IILjava_lang_String_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Interval.Dialog.IntervalSelectTimeSingleDialogPresenter/IListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Interval.Dialog.IntervalSelectTimeSingleDialogPresenter+IListenerImplementor, BindingLibrary.Droid.GravityMaster", IntervalSelectTimeSingleDialogPresenter_ListenerImplementor.class, __md_methods);
	}


	public IntervalSelectTimeSingleDialogPresenter_ListenerImplementor ()
	{
		super ();
		if (getClass () == IntervalSelectTimeSingleDialogPresenter_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Interval.Dialog.IntervalSelectTimeSingleDialogPresenter+IListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void sendData (int p0, int p1, java.lang.String p2, java.lang.String p3)
	{
		n_sendData (p0, p1, p2, p3);
	}

	private native void n_sendData (int p0, int p1, java.lang.String p2, java.lang.String p3);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; calling this before any reference was added does
	 * nothing because refList is still null.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
