/*
 * Relays the settings selection dialog's results from Java to a managed listener through the Mono
 * for Android runtime. The static block registers four native methods with the managed invoker,
 * and the constructor activates the managed peer. Each select method forwards its arguments
 * unchanged to the matching native method. A birthday arrives as a java.util.Date, height and
 * weight each as a pair of SettingSelectData objects, and the step target as a plain int.
 */
package mono.com.casio.gshockplus2.ext.steptracker.presentation.view.setting.dialog;

public class SettingsItemSelectListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog.SettingsItemSelectListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line pairs a native method with its JNI signature, and the height and weight
		// entries spell out two SettingSelectData parameters. Renaming that class or its package
		// means updating these strings and the matching method declarations together.
		__md_methods = 
			"n_selectBirthday:(Ljava/util/Date;)V:GetSelectBirthday_Ljava_util_Date_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_selectHeight:(Lcom/dradania/gshockplus2/ext/steptracker/presentation/presenter/custom/SettingSelectData;Lcom/dradania/gshockplus2/ext/steptracker/presentation/presenter/custom/SettingSelectData;)V:GetSelectHeight_Lcom_dradania_gshockplus2_ext_steptracker_presentation_presenter_custom_SettingSelectData_Lcom_dradania_gshockplus2_ext_steptracker_presentation_presenter_custom_SettingSelectData_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_selectTargetStepCount:(I)V:GetSelectTargetStepCount_IHandler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"n_selectWeight:(Lcom/dradania/gshockplus2/ext/steptracker/presentation/presenter/custom/SettingSelectData;Lcom/dradania/gshockplus2/ext/steptracker/presentation/presenter/custom/SettingSelectData;)V:GetSelectWeight_Lcom_dradania_gshockplus2_ext_steptracker_presentation_presenter_custom_SettingSelectData_Lcom_dradania_gshockplus2_ext_steptracker_presentation_presenter_custom_SettingSelectData_Handler:Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerInvoker, BindingLibrary.Droid.GravityMaster\n" +
			"";
		mono.android.Runtime.register ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerImplementor, BindingLibrary.Droid.GravityMaster", SettingsItemSelectListenerImplementor.class, __md_methods);
	}


	public SettingsItemSelectListenerImplementor ()
	{
		super ();
		// Activation runs only when this exact class is constructed; subclasses skip it here.
		if (getClass () == SettingsItemSelectListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Casio.Gshockplus2.Ext.Steptracker.Presentation.View.Setting.Dialog.ISettingsItemSelectListenerImplementor, BindingLibrary.Droid.GravityMaster", "", this, new java.lang.Object[] {  });
	}


	public void selectBirthday (java.util.Date p0)
	{
		n_selectBirthday (p0);
	}

	private native void n_selectBirthday (java.util.Date p0);


	public void selectHeight (com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData p0, com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData p1)
	{
		// Both SettingSelectData arguments keep their order, p0 then p1, as the signature string
		// lists them.
		n_selectHeight (p0, p1);
	}

	private native void n_selectHeight (com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData p0, com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData p1);


	public void selectTargetStepCount (int p0)
	{
		// The int goes through with no range check here, so any bounds on the step target are
		// applied before this call or in the managed handler.
		n_selectTargetStepCount (p0);
	}

	private native void n_selectTargetStepCount (int p0);


	public void selectWeight (com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData p0, com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData p1)
	{
		n_selectWeight (p0, p1);
	}

	private native void n_selectWeight (com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData p0, com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add; until then, clearing it does nothing.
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
