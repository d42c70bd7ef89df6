/*
 * Routes two sendData overloads from Java to a managed peer: one takes a leading int and two
 * Strings, the other just two Strings. Both native methods share the name n_sendData and are told
 * apart only by their JNI signatures in the registration table.
 */
package mono.com.casio.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog;

public class IntervalTimeSelectPresenter_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog.IntervalTimeSelectPresenter.Listener
{
	public static final String __md_methods;
	static {
		// For example, sendData(3, a, b) reaches the native registered as
		// "(ILjava/lang/String;Ljava/lang/String;)V" with handler GetsendDataWithId, while
		// sendData(a, b) reaches "(Ljava/lang/String;Ljava/lang/String;)V" with GetSendData;
		// renaming an overload or changing its parameters breaks this pairing.
		__md_methods = 
			"n_sendData:(ILjava/lang/String;Ljava/lang/String;)V:GetsendDataWithId_ILjava_lang_String_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Interval.Dialog.IntervalTimeSelectPresenter/IListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_sendData:(Ljava/lang/String;Ljava/lang/String;)V:GetSendData_Ljava_lang_String_Ljava_lang_String_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Interval.Dialog.IntervalTimeSelectPresenter/IListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Interval.Dialog.IntervalTimeSelectPresenter+IListenerImplementor, BindingLibrary.Droid.GravityMaster", IntervalTimeSelectPresenter_ListenerImplementor.class, __md_methods);
	}


	public IntervalTimeSelectPresenter_ListenerImplementor ()
	{
		super ();
		// The type string given here matches the one passed to Runtime.register, tying both steps
		// to the same managed implementor type.
		if (getClass () == IntervalTimeSelectPresenter_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.Presenter.Interval.Dialog.IntervalTimeSelectPresenter+IListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void sendData (int p0, java.lang.String p1, java.lang.String p2)
	{
		n_sendData (p0, p1, p2);
	}

	private native void n_sendData (int p0, java.lang.String p1, java.lang.String p2);


	public void sendData (java.lang.String p0, java.lang.String p1)
	{
		n_sendData (p0, p1);
	}

	private native void n_sendData (java.lang.String p0, java.lang.String p1);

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
