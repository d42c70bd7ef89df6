/*
 * Receives setting choices (birthday, height, weight and target step count) through a Java
 * listener interface and forwards each one to a native method bound to a managed .NET
 * implementation. Registration happens once in the static initializer, when the class loads, so it
 * precedes any callback. The constructor then creates the managed peer. Each public method is a
 * one-line pass-through with no checks, so a null Date or SettingSelectData argument reaches the
 * managed side unchanged.
 */
package mono.com.casio.gshockplus2.ext.mudmaster.presentation.view.setting.dialog;

public class SettingsItemSelectListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.SettingsItemSelectListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// The four entries follow the same order as the wrapper methods below. Each line pairs a
		// native name with its JNI signature, such as (I)V for one int, or two SettingSelectData
		// objects for height and weight. It also names the handler and invoker that the native
		// method binds to.
		__md_methods = 
			"n_selectBirthday:(Ljava/util/Date;)V:GetSelectBirthday_Ljava_util_Date_Handler:Com.Casio.Gshockplus2.Ext.Mudmaster.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_selectHeight:(Lcom/dradania/gshockplus2/ext/mudmaster/presentation/presenter/custom/SettingSelectData;Lcom/dradania/gshockplus2/ext/mudmaster/presentation/presenter/custom/SettingSelectData;)V:GetSelectHeight_Lcom_dradania_gshockplus2_ext_mudmaster_presentation_presenter_custom_SettingSelectData_Lcom_dradania_gshockplus2_ext_mudmaster_presentation_presenter_custom_SettingSelectData_Handler:Com.Casio.Gshockplus2.Ext.Mudmaster.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_selectTargetStepCount:(I)V:GetSelectTargetStepCount_IHandler:Com.Casio.Gshockplus2.Ext.Mudmaster.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_selectWeight:(Lcom/dradania/gshockplus2/ext/mudmaster/presentation/presenter/custom/SettingSelectData;Lcom/dradania/gshockplus2/ext/mudmaster/presentation/presenter/custom/SettingSelectData;)V:GetSelectWeight_Lcom_dradania_gshockplus2_ext_mudmaster_presentation_presenter_custom_SettingSelectData_Lcom_dradania_gshockplus2_ext_mudmaster_presentation_presenter_custom_SettingSelectData_Handler:Com.Casio.Gshockplus2.Ext.Mudmaster.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		// Binds the n_ natives listed in __md_methods to the managed type named in the first
		// argument, before any instance exists.
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Mudmaster.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerImplementor, BindingLibrary.Droid.GravityMaster", SettingsItemSelectListenerImplementor.class, __md_methods);
	}


	public SettingsItemSelectListenerImplementor ()
	{
		super ();
		// Only an exact instance of this class triggers activation, using an empty signature and
		// no arguments; subclasses skip it.
		if (this.getClass () == SettingsItemSelectListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Mudmaster.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void selectBirthday (java.util.Date p0)
	{
		n_selectBirthday (p0);
	}

	private native void n_selectBirthday (java.util.Date p0);


	/**
	 * Both SettingSelectData arguments are forwarded in the same order, p0 then p1, and
	 * selectWeight does the same.
	 */
	public void selectHeight (com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData p0, com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData p1)
	{
		n_selectHeight (p0, p1);
	}

	private native void n_selectHeight (com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData p0, com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData p1);


	public void selectTargetStepCount (int p0)
	{
		n_selectTargetStepCount (p0);
	}

	private native void n_selectTargetStepCount (int p0);


	public void selectWeight (com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData p0, com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData p1)
	{
		n_selectWeight (p0, p1);
	}

	private native void n_selectWeight (com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData p0, com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData p1);

	/**
	 * Created only when the first reference is added. monodroidClearReferences leaves a null list
	 * untouched, so clearing before any add does nothing.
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
