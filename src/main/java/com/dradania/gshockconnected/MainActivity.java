/*
 * Hosts an activity whose lifecycle, permission and activity-result callbacks are implemented on
 * the managed side of the Mono runtime, as is a set of String-returning AutoTest_ entry points.
 * The static block registers the class and its native method table when the class loads, and a
 * constructor then activates the managed peer for plain instances. Each override and AutoTest_
 * method is a one-line forward to a private native counterpart with the same parameters, so
 * control passes straight through. No Java state is kept except refList.
 */
package com.dradania.gshockconnected;

import android.content.Intent;
import android.os.Bundle;

import crc643f46942d9dd1fff9.FormsAppCompatActivity;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class MainActivity extends FormsAppCompatActivity implements IGCUserPeer {
	/**
	 * This is the native method table given to Runtime.register: each newline-ended entry holds a
	 * name, a JNI signature and a handler name, separated by colons. The seven lifecycle entries
	 * name Get...Handler methods, while every AutoTest_ entry ends in __export__ instead.
	 * Signatures must match the declarations below; for example,
	 * n_AutoTest_SetBatteryLevelOnCurrentConnectingWatch is listed as (I)Ljava/lang/String;, one
	 * int in and a String out.
	 */
	public static final String __md_methods = "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\nn_onNewIntent:(Landroid/content/Intent;)V:GetOnNewIntent_Landroid_content_Intent_Handler\nn_onDestroy:()V:GetOnDestroyHandler\nn_onStart:()V:GetOnStartHandler\nn_onResume:()V:GetOnResumeHandler\nn_onRequestPermissionsResult:(I[Ljava/lang/String;[I)V:GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler\nn_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\nn_AutoTest_RunningMode:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetRunningMode:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_ResetRunningMode:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_RegisteredWatch:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_OnNewWatchFound:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_OnNewWatchNotFound:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_ConnectNewWatch:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_ConnectNewWatchFailed:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_ConnectNewWatchFailedButRegistered:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_ConnectingWatch:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_ConnectedWatch:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_ConnectedWatchFailed:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_ConnectedWatchFailedAndUnregistered:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_DisconnectWatch:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_ManualSynchroTime:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_AutoSynchroTime:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_FindPhone:(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_WriteSettingsFailed:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_WriteSettingsMovingHand:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetTimeAdjustmentHistoriesOnCurrentConnectingWatch:(I)Ljava/lang/String;:__export__\nn_AutoTest_SetCheckBatteryResultChargeWarning:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetCheckBatteryResultChargeWarningAndSupport:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetCheckSolarCellResultChargeWarning:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetCheckSolarCellResultChargeWarningAndSupport:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetCheckMagneticFieldResult:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetBatteryLevelOnCurrentConnectingWatch:(I)Ljava/lang/String;:__export__\nn_AutoTest_BleStatus:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_BleOff:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_BleOn:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_CultureInfo:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetCultureInfo:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetNextCultureInfo:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_SetCountryCode:(Ljava/lang/String;)Ljava/lang/String;:__export__\nn_AutoTest_GetCountryCode:(Ljava/lang/String;)Ljava/lang/String;:__export__\n";

	/**
	 * monodroidAddReference creates this list lazily, and monodroidClearReferences only empties it
	 * and never sets it back to null. Objects in it stay reachable while this activity instance
	 * is.
	 */
	private ArrayList refList;

	static {
		// A static initialiser runs once, before any instance exists, so registration always
		// precedes the first constructor and callback.
		mono.android.Runtime.register("GSHOCK_Plus.Droid.MainActivity, GSHOCK_Plus.Droid", MainActivity.class, __md_methods);
	}

	/**
	 * Compared with the int constructor below, the second Activate argument lists managed
	 * parameter types, so here it is empty and the argument array has zero elements.
	 */
	public MainActivity() {
		// A subclass instance fails this exact-class test, so Activate is skipped for it.
		if (getClass() == MainActivity.class) {
			TypeManager.Activate("GSHOCK_Plus.Droid.MainActivity, GSHOCK_Plus.Droid", "", this, new Object[0]);
		}
	}

	/**
	 * Java requires the super call first; the peer is activated afterwards with the same value.
	 */
	public MainActivity(int contentLayoutId) {
		super(contentLayoutId);
		if (getClass() == MainActivity.class) {
			// The type list System.Int32, mscorlib names one managed int parameter, and
			// contentLayoutId is autoboxed as its sole argument, so passing 5 yields new
			// Object[]{5}.
			TypeManager.Activate("GSHOCK_Plus.Droid.MainActivity, GSHOCK_Plus.Droid", "System.Int32, mscorlib", this, new Object[]{contentLayoutId});
		}
	}

	/**
	 * The bundle is null on a fresh start and is forwarded as is; nothing in Java calls
	 * super.onCreate here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		n_onCreate(savedInstanceState);
	}

	private native void n_onCreate(Bundle savedInstanceState);


	/**
	 * The new intent goes straight to native code, and no Java-side copy is kept.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		n_onNewIntent(intent);
	}

	private native void n_onNewIntent(Intent intent);


	/**
	 * refList is not cleared here, only by monodroidClearReferences.
	 */
	@Override
	public void onDestroy()
	{
		n_onDestroy();
	}

	private native void n_onDestroy();


	@Override
	public void onStart()
	{
		n_onStart();
	}

	private native void n_onStart();


	@Override
	public void onResume()
	{
		n_onResume();
	}

	private native void n_onResume();


	/**
	 * The platform supplies permissions and grantResults as parallel arrays, so grantResults[i]
	 * belongs to permissions[i]; both are passed on with requestCode unchanged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		n_onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private native void n_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	/**
	 * data may be null; all three values are forwarded without inspection.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		n_onActivityResult(requestCode, resultCode, data);
	}

	private native void n_onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * The AutoTest_ methods from here on are public and return whatever String their native
	 * counterpart returns. None checks its arguments for null or empty.
	 */
	public String AutoTest_RunningMode(String args)
	{
		return n_AutoTest_RunningMode(args);
	}

	public String AutoTest_SetRunningMode(String args)
	{
		return n_AutoTest_SetRunningMode(args);
	}

	public String AutoTest_ResetRunningMode(String args)
	{
		return n_AutoTest_ResetRunningMode(args);
	}

	/**
	 * The two-string methods keep ble_device before bluetooth_address in both the public and
	 * native signatures, matching their (Ljava/lang/String;Ljava/lang/String;) table entries.
	 */
	public String AutoTest_RegisteredWatch(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_RegisteredWatch(ble_device, bluetooth_address);
	}

	public String AutoTest_OnNewWatchFound(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_OnNewWatchFound(ble_device, bluetooth_address);
	}

	/**
	 * Unlike OnNewWatchFound and ConnectNewWatch, this one takes only ble_device, so its table
	 * entry lists a single String.
	 */
	public String AutoTest_OnNewWatchNotFound(String ble_device)
	{
		return n_AutoTest_OnNewWatchNotFound(ble_device);
	}

	public String AutoTest_ConnectNewWatch(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_ConnectNewWatch(ble_device, bluetooth_address);
	}

	public String AutoTest_ConnectNewWatchFailed(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_ConnectNewWatchFailed(ble_device, bluetooth_address);
	}

	public String AutoTest_ConnectNewWatchFailedButRegistered(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_ConnectNewWatchFailedButRegistered(ble_device, bluetooth_address);
	}

	public String AutoTest_ConnectingWatch(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_ConnectingWatch(ble_device, bluetooth_address);
	}

	public String AutoTest_ConnectedWatch(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_ConnectedWatch(ble_device, bluetooth_address);
	}

	public String AutoTest_ConnectedWatchFailed(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_ConnectedWatchFailed(ble_device, bluetooth_address);
	}

	public String AutoTest_ConnectedWatchFailedAndUnregistered(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_ConnectedWatchFailedAndUnregistered(ble_device, bluetooth_address);
	}

	public String AutoTest_DisconnectWatch(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_DisconnectWatch(ble_device, bluetooth_address);
	}

	public String AutoTest_ManualSynchroTime(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_ManualSynchroTime(ble_device, bluetooth_address);
	}

	public String AutoTest_AutoSynchroTime(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_AutoSynchroTime(ble_device, bluetooth_address);
	}

	public String AutoTest_FindPhone(String ble_device, String bluetooth_address)
	{
		return n_AutoTest_FindPhone(ble_device, bluetooth_address);
	}

	/**
	 * This and WriteSettingsMovingHand take only bluetooth_address, as do the SetCheck...Result
	 * methods below.
	 */
	public String AutoTest_WriteSettingsFailed(String bluetooth_address)
	{
		return n_AutoTest_WriteSettingsFailed(bluetooth_address);
	}

	public String AutoTest_WriteSettingsMovingHand(String bluetooth_address)
	{
		return n_AutoTest_WriteSettingsMovingHand(bluetooth_address);
	}

	/**
	 * count is a primitive int, listed as (I) in the table, so it cannot be null. No range check
	 * is made here, so a negative count is forwarded unchanged.
	 */
	public String AutoTest_SetTimeAdjustmentHistoriesOnCurrentConnectingWatch(int count)
	{
		return n_AutoTest_SetTimeAdjustmentHistoriesOnCurrentConnectingWatch(count);
	}

	public String AutoTest_SetCheckBatteryResultChargeWarning(String bluetooth_address)
	{
		return n_AutoTest_SetCheckBatteryResultChargeWarning(bluetooth_address);
	}

	public String AutoTest_SetCheckBatteryResultChargeWarningAndSupport(String bluetooth_address)
	{
		return n_AutoTest_SetCheckBatteryResultChargeWarningAndSupport(bluetooth_address);
	}

	public String AutoTest_SetCheckSolarCellResultChargeWarning(String bluetooth_address)
	{
		return n_AutoTest_SetCheckSolarCellResultChargeWarning(bluetooth_address);
	}

	public String AutoTest_SetCheckSolarCellResultChargeWarningAndSupport(String bluetooth_address)
	{
		return n_AutoTest_SetCheckSolarCellResultChargeWarningAndSupport(bluetooth_address);
	}

	public String AutoTest_SetCheckMagneticFieldResult(String bluetooth_address)
	{
		return n_AutoTest_SetCheckMagneticFieldResult(bluetooth_address);
	}

	/**
	 * level likewise has no bounds check in Java, so a value such as -1 or 101 is passed on as is.
	 */
	public String AutoTest_SetBatteryLevelOnCurrentConnectingWatch(int level)
	{
		return n_AutoTest_SetBatteryLevelOnCurrentConnectingWatch(level);
	}

	public String AutoTest_BleStatus(String status)
	{
		return n_AutoTest_BleStatus(status);
	}

	/**
	 * Here count is a String, not an int as in SetTimeAdjustmentHistoriesOnCurrentConnectingWatch,
	 * so a caller passes text such as "3" and Java does not parse it.
	 */
	public String AutoTest_BleOff(String count)
	{
		return n_AutoTest_BleOff(count);
	}

	public String AutoTest_BleOn(String count)
	{
		return n_AutoTest_BleOn(count);
	}

	/**
	 * The CultureInfo and CountryCode methods each take a single args string and pass it through
	 * untouched.
	 */
	public String AutoTest_CultureInfo(String args)
	{
		return n_AutoTest_CultureInfo(args);
	}

	public String AutoTest_SetCultureInfo(String args)
	{
		return n_AutoTest_SetCultureInfo(args);
	}

	public String AutoTest_SetNextCultureInfo(String args)
	{
		return n_AutoTest_SetNextCultureInfo(args);
	}

	public String AutoTest_SetCountryCode(String args)
	{
		return n_AutoTest_SetCountryCode(args);
	}

	public String AutoTest_GetCountryCode(String args)
	{
		return n_AutoTest_GetCountryCode(args);
	}

	/**
	 * Each AutoTest_ entry in __md_methods has one native counterpart here, declared in the same
	 * order. Names and signatures must stay in step with that table.
	 */
	private native String n_AutoTest_RunningMode(String args);
	private native String n_AutoTest_SetRunningMode(String args);
	private native String n_AutoTest_ResetRunningMode(String args);
	private native String n_AutoTest_RegisteredWatch(String ble_device, String bluetooth_address);
	private native String n_AutoTest_OnNewWatchFound(String ble_device, String bluetooth_address);
	private native String n_AutoTest_OnNewWatchNotFound(String ble_device);
	private native String n_AutoTest_ConnectNewWatch(String ble_device, String bluetooth_address);
	private native String n_AutoTest_ConnectNewWatchFailed(String ble_device, String bluetooth_address);
	private native String n_AutoTest_ConnectNewWatchFailedButRegistered(String ble_device, String bluetooth_address);
	private native String n_AutoTest_ConnectingWatch(String ble_device, String bluetooth_address);
	private native String n_AutoTest_ConnectedWatch(String ble_device, String bluetooth_address);
	private native String n_AutoTest_ConnectedWatchFailed(String ble_device, String bluetooth_address);
	private native String n_AutoTest_ConnectedWatchFailedAndUnregistered(String ble_device, String bluetooth_address);
	private native String n_AutoTest_DisconnectWatch(String ble_device, String bluetooth_address);
	private native String n_AutoTest_ManualSynchroTime(String ble_device, String bluetooth_address);
	private native String n_AutoTest_AutoSynchroTime(String ble_device, String bluetooth_address);
	private native String n_AutoTest_FindPhone(String ble_device, String bluetooth_address);
	private native String n_AutoTest_WriteSettingsFailed(String bluetooth_address);
	private native String n_AutoTest_WriteSettingsMovingHand(String bluetooth_address);
	/**
	 * Among the AutoTest_ entries, only this one and SetBatteryLevelOnCurrentConnectingWatch have
	 * signatures beginning (I).
	 */
	private native String n_AutoTest_SetTimeAdjustmentHistoriesOnCurrentConnectingWatch(int count);
	private native String n_AutoTest_SetCheckBatteryResultChargeWarning(String bluetooth_address);
	private native String n_AutoTest_SetCheckBatteryResultChargeWarningAndSupport(String bluetooth_address);
	private native String n_AutoTest_SetCheckSolarCellResultChargeWarning(String bluetooth_address);
	private native String n_AutoTest_SetCheckSolarCellResultChargeWarningAndSupport(String bluetooth_address);
	private native String n_AutoTest_SetCheckMagneticFieldResult(String bluetooth_address);
	private native String n_AutoTest_SetBatteryLevelOnCurrentConnectingWatch(int level);
	private native String n_AutoTest_BleStatus(String status);
	private native String n_AutoTest_BleOff(String count);
	private native String n_AutoTest_BleOn(String count);
	private native String n_AutoTest_CultureInfo(String args);
	private native String n_AutoTest_SetCultureInfo(String args);
	private native String n_AutoTest_SetNextCultureInfo(String args);
	private native String n_AutoTest_SetCountryCode(String args);
	private native String n_AutoTest_GetCountryCode(String args);

	/**
	 * The list is created on first use. Duplicates are kept, since ArrayList does not filter them,
	 * and single entries are never removed.
	 */
	@Override
	public void monodroidAddReference(Object obj)
	{
		if (refList == null)
			refList = new ArrayList<>();
		refList.add(obj);
	}

	/**
	 * This empties refList but keeps the list object.
	 */
	@Override
	public void monodroidClearReferences()
	{
		// If no reference was ever added, refList is still null and the call does nothing.
		if (refList != null)
			refList.clear();
	}
}
