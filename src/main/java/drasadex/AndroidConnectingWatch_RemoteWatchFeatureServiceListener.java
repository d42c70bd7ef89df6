/*
 * Forwards watch-feature listener callbacks from Java into a managed .NET type running under Mono
 * for Android. When the class loads, it builds __md_methods, a table pairing each private native
 * n_ method with its JVM signature and a managed handler name. It passes that table to
 * mono.android.Runtime.register, so the native methods are bound before any instance exists.
 * Construction activates the matching managed peer, and each on* override passes its arguments
 * unchanged to its native twin, so the real handling lives on the managed side. refList and the
 * two monodroid methods let the runtime keep Java objects alive for as long as the managed peer
 * refers to them.
 */
package drasadex;

public class AndroidConnectingWatch_RemoteWatchFeatureServiceListener
	extends com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Registration table read by the Mono runtime, one newline-terminated entry per native method
	 * in the form name:descriptor:handler. Adding, renaming or changing the parameters of an n_
	 * method needs a matching edit here, or the native call has nothing bound to it.
	 */
	public static final String __md_methods;
	static {
		// Entries use standard JVM descriptors: "(IB)V" for n_onWriteCityName means an int then a
		// byte, returning void, and "(I[BZ)V" is int, byte array, boolean. The third field names
		// the managed method that supplies the handler delegate. The trailing "" only ends the
		// concatenation.
		__md_methods = 
			"n_onReadSettingForBLE:(I[BZ)V:GetOnReadSettingForBLE_IarrayBZHandler\n" +
			"n_onWriteSettingForBLE:(IZ)V:GetOnWriteSettingForBLE_IZHandler\n" +
			"n_onReadSettingForBasic:(I[B)V:GetOnReadSettingForBasic_IarrayBHandler\n" +
			"n_onWriteSettingForBasic:(I)V:GetOnWriteSettingForBasic_IHandler\n" +
			"n_onReadSettingForALM:(I[B)V:GetOnReadSettingForALM_IarrayBHandler\n" +
			"n_onWriteSettingForALM:(I)V:GetOnWriteSettingForALM_IHandler\n" +
			"n_onReadSettingForTMR:(I[B)V:GetOnReadSettingForTMR_IarrayBHandler\n" +
			"n_onWriteSettingForTMR:(I)V:GetOnWriteSettingForTMR_IHandler\n" +
			"n_onWriteSettingForHandSet:(I)V:GetOnWriteSettingForHandSet_IHandler\n" +
			"n_onWriteWfsSettingForHandSetCcc:(IZ)V:GetOnWriteWfsSettingForHandSetCcc_IZHandler\n" +
			"n_onChangedWfsSettingForHandSet:([B)V:GetOnChangedWfsSettingForHandSet_arrayBHandler\n" +
			"n_onReadCityName:(I[B)V:GetOnReadCityName_IarrayBHandler\n" +
			"n_onWriteCityName:(IB)V:GetOnWriteCityName_IBHandler\n" +
			"n_onReadSettingForSTWTargetTime:(I[B)V:GetOnReadSettingForSTWTargetTime_IarrayBHandler\n" +
			"n_onWriteSettingForSTWTargetTime:(I)V:GetOnWriteSettingForSTWTargetTime_IHandler\n" +
			"n_onReadSettingForProgramTMR:(I[B)V:GetOnReadSettingForProgramTMR_IarrayBHandler\n" +
			"n_onWriteSettingForProgramTMR:(I)V:GetOnWriteSettingForProgramTMR_IHandler\n" +
			"n_onChangedSTWControl:([B)V:GetOnChangedSTWControl_arrayBHandler\n" +
			"n_onReadSTWControl:(I[B)V:GetOnReadSTWControl_IarrayBHandler\n" +
			"n_onReadSettingForExercise:(I[B)V:GetOnReadSettingForExercise_IarrayBHandler\n" +
			"n_onWriteSettingForExercise:(I)V:GetOnWriteSettingForExercise_IHandler\n" +
			"n_onReadTideData:(IB[B)V:GetOnReadTideData_IBarrayBHandler\n" +
			"n_onWriteTideData:(IB)V:GetOnWriteTideData_IBHandler\n" +
			"n_onReadSettingForSensor:(I[B)V:GetOnReadSettingForSensor_IarrayBHandler\n" +
			"n_onWriteSettingForSensor:(I)V:GetOnWriteSettingForSensor_IHandler\n" +
			"n_onReadReminderName:(I[B)V:GetOnReadReminderName_IarrayBHandler\n" +
			"n_onWriteReminderName:(I)V:GetOnWriteReminderName_IHandler\n" +
			"n_onReadSettingForReminder:(I[B)V:GetOnReadSettingForReminder_IarrayBHandler\n" +
			"n_onWriteSettingForReminder:(I)V:GetOnWriteSettingForReminder_IHandler\n" +
			"n_onReadCountDownAlarmName:(I[B)V:GetOnReadCountDownAlarmName_IarrayBHandler\n" +
			"n_onWriteCountDownAlarmName:(I)V:GetOnWriteCountDownAlarmName_IHandler\n" +
			"n_onReadSettingForCountDownAlarm:(I[B)V:GetOnReadSettingForCountDownAlarm_IarrayBHandler\n" +
			"n_onWriteSettingForCountDownAlarm:(I)V:GetOnWriteSettingForCountDownAlarm_IHandler\n" +
			"n_onReadSettingForSTWTargetLastTime:(I[B)V:GetOnReadSettingForSTWTargetLastTime_IarrayBHandler\n" +
			"n_onWriteSettingForSTWTargetLastTime:(I)V:GetOnWriteSettingForSTWTargetLastTime_IHandler\n" +
			"n_onReadCorrectSensor:(I[B)V:GetOnReadCorrectSensor_IarrayBHandler\n" +
			"n_onWriteCorrectSensor:(I[B)V:GetOnWriteCorrectSensor_IarrayBHandler\n" +
			"n_onReadSettingForModeCustomize:(I[B)V:GetOnReadSettingForModeCustomize_IarrayBHandler\n" +
			"n_onWriteSettingForModeCustomize:(I)V:GetOnWriteSettingForModeCustomize_IHandler\n" +
			"n_onReadSettingForModeCustomize2:(I[B)V:GetOnReadSettingForModeCustomize2_IarrayBHandler\n" +
			"n_onWriteSettingForModeCustomize2:(I)V:GetOnWriteSettingForModeCustomize2_IHandler\n" +
			"n_onReadNotificationManager:(I[B)V:GetOnReadNotificationManager_IarrayBHandler\n" +
			"n_onWriteNotificationManager:(I)V:GetOnWriteNotificationManager_IHandler\n" +
			"n_onReadSettingForRunModeFace:(I[B)V:GetOnReadSettingForRunModeFace_IarrayBHandler\n" +
			"n_onWriteSettingForRunModeFace:(I)V:GetOnWriteSettingForRunModeFace_IHandler\n" +
			"n_onReadSettingForCustomAlert:(I[B)V:GetOnReadSettingForCustomAlert_IarrayBHandler\n" +
			"n_onWriteSettingForCustomAlert:(I)V:GetOnWriteSettingForCustomAlert_IHandler\n" +
			"n_onReadSettingForRunMeasurement:(I[B)V:GetOnReadSettingForRunMeasurement_IarrayBHandler\n" +
			"n_onWriteSettingForRunMeasurement:(I)V:GetOnWriteSettingForRunMeasurement_IHandler\n" +
			"n_onReadSettingForHeartRateMonitor:(I[B)V:GetOnReadSettingForHeartRateMonitor_IarrayBHandler\n" +
			"n_onWriteSettingForHeartRateMonitor:(I)V:GetOnWriteSettingForHeartRateMonitor_IHandler\n" +
			"n_onReadSettingForNotificationMethod:(I[B)V:GetOnReadSettingForNotificationMethod_IarrayBHandler\n" +
			"n_onWriteSettingForNotificationMethod:(I)V:GetOnWriteSettingForNotificationMethod_IHandler\n" +
			"n_onReadSettingForTargetValue:(I[B)V:GetOnReadSettingForTargetValue_IarrayBHandler\n" +
			"n_onWriteSettingForTargetValue:(I)V:GetOnWriteSettingForTargetValue_IHandler\n" +
			"n_onReadTimerName:(I[B)V:GetOnReadTimerName_IarrayBHandler\n" +
			"n_onWriteTimerName:(I)V:GetOnWriteTimerName_IHandler\n" +
			"n_onReadSettingForUserProfile:(I[B)V:GetOnReadSettingForUserProfile_IarrayBHandler\n" +
			"n_onWriteSettingForUserProfile:(I)V:GetOnWriteSettingForUserProfile_IHandler\n" +
			"n_onReadSettingForMarkingNaviPoint:(I[B)V:GetOnReadSettingForMarkingNaviPoint_IarrayBHandler\n" +
			"n_onWriteSettingForMarkingNaviPoint:(I)V:GetOnWriteSettingForMarkingNaviPoint_IHandler\n" +
			"n_onReadWatchCondition:(I[B)V:GetOnReadWatchCondition_IarrayBHandler\n" +
			"n_onReadSettingForFish:(I[B)V:GetOnReadSettingForFish_IarrayBHandler\n" +
			"n_onWriteSettingForFish:(I)V:GetOnWriteSettingForFish_IHandler\n" +
			"";
		// Runs once per class load, before any constructor, binding every n_ method in
		// __md_methods to the managed type named by the assembly-qualified string. That string
		// must match the managed class exactly, or no native method gets bound.
		mono.android.Runtime.register ("CASIO_Lib.Droid.AndroidConnectingWatch+RemoteWatchFeatureServiceListener, CASIO_Lib.Droid", AndroidConnectingWatch_RemoteWatchFeatureServiceListener.class, __md_methods);
	}


	/**
	 * Parameterless constructor, the only one here, used when Java code creates the listener
	 * itself rather than the managed side creating it.
	 */
	public AndroidConnectingWatch_RemoteWatchFeatureServiceListener ()
	{
		// The base listener must be set up before the managed peer is attached, because activation
		// may already route calls through this object.
		super ();
		// The exact-class test means activation with this managed type name happens only for
		// instances of this class itself. A Java subclass is left to activate its own peer, which
		// avoids binding one object twice.
		if (getClass () == AndroidConnectingWatch_RemoteWatchFeatureServiceListener.class) {
			// The empty signature string and empty argument array select the managed parameterless
			// constructor, matching this Java constructor's lack of arguments.
			mono.android.TypeManager.Activate ("CASIO_Lib.Droid.AndroidConnectingWatch+RemoteWatchFeatureServiceListener, CASIO_Lib.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	/**
	 * Takes three arguments, an int, the byte array and a boolean, matching the "(I[BZ)V" entry.
	 * The array reference goes across as is, with no copy or null check here.
	 */
	@Override
	public void onReadSettingForBLE (int status, byte[] data, boolean flag)
	{
		n_onReadSettingForBLE (status, data, flag);
	}

	/**
	 * Has no Java body. It works only because the static block registered it, so this name and
	 * parameter list must stay in step with its __md_methods entry.
	 */
	private native void n_onReadSettingForBLE (int status, byte[] data, boolean flag);


	/**
	 * Write result carrying a boolean alongside the status, unlike most write callbacks in this
	 * class, which pass only an int.
	 */
	@Override
	public void onWriteSettingForBLE (int status, boolean flag)
	{
		n_onWriteSettingForBLE (status, flag);
	}

	private native void n_onWriteSettingForBLE (int status, boolean flag);


	/**
	 * Read callbacks like this one pass a status int and the byte array; the array is forwarded
	 * untouched, so any null or length handling happens in the managed handler.
	 */
	@Override
	public void onReadSettingForBasic (int status, byte[] data)
	{
		n_onReadSettingForBasic (status, data);
	}

	private native void n_onReadSettingForBasic (int status, byte[] data);


	/**
	 * Single-int write callback; the descriptor "(I)V" in the table must stay in step with this
	 * one parameter.
	 */
	@Override
	public void onWriteSettingForBasic (int status)
	{
		n_onWriteSettingForBasic (status);
	}

	private native void n_onWriteSettingForBasic (int status);


	@Override
	public void onReadSettingForALM (int status, byte[] data)
	{
		n_onReadSettingForALM (status, data);
	}

	private native void n_onReadSettingForALM (int status, byte[] data);


	@Override
	public void onWriteSettingForALM (int status)
	{
		n_onWriteSettingForALM (status);
	}

	private native void n_onWriteSettingForALM (int status);


	@Override
	public void onReadSettingForTMR (int status, byte[] data)
	{
		n_onReadSettingForTMR (status, data);
	}

	private native void n_onReadSettingForTMR (int status, byte[] data);


	@Override
	public void onWriteSettingForTMR (int status)
	{
		n_onWriteSettingForTMR (status);
	}

	private native void n_onWriteSettingForTMR (int status);


	/**
	 * Write callback with no read counterpart in this class, unlike most setting groups, which
	 * come as read/write pairs.
	 */
	@Override
	public void onWriteSettingForHandSet (int status)
	{
		n_onWriteSettingForHandSet (status);
	}

	private native void n_onWriteSettingForHandSet (int status);


	/**
	 * Carries a boolean after the status, so its table entry is "(IZ)V", the same shape as
	 * onWriteSettingForBLE.
	 */
	@Override
	public void onWriteWfsSettingForHandSetCcc (int status, boolean flag)
	{
		n_onWriteWfsSettingForHandSetCcc (status, flag);
	}

	private native void n_onWriteWfsSettingForHandSetCcc (int status, boolean flag);


	/**
	 * Change notifications like this one carry only the byte array and no status, matching the
	 * "([B)V" descriptor.
	 */
	@Override
	public void onChangedWfsSettingForHandSet (byte[] data)
	{
		n_onChangedWfsSettingForHandSet (data);
	}

	private native void n_onChangedWfsSettingForHandSet (byte[] data);


	@Override
	public void onReadCityName (int status, byte[] data)
	{
		n_onReadCityName (status, data);
	}

	private native void n_onReadCityName (int status, byte[] data);


	/**
	 * The second argument is a single byte rather than an array, so its entry reads "(IB)V";
	 * changing it to an array would need "(I[B)V" there too.
	 */
	@Override
	public void onWriteCityName (int status, byte value)
	{
		n_onWriteCityName (status, value);
	}

	private native void n_onWriteCityName (int status, byte value);


	@Override
	public void onReadSettingForSTWTargetTime (int status, byte[] data)
	{
		n_onReadSettingForSTWTargetTime (status, data);
	}

	private native void n_onReadSettingForSTWTargetTime (int status, byte[] data);


	@Override
	public void onWriteSettingForSTWTargetTime (int status)
	{
		n_onWriteSettingForSTWTargetTime (status);
	}

	private native void n_onWriteSettingForSTWTargetTime (int status);


	@Override
	public void onReadSettingForProgramTMR (int status, byte[] data)
	{
		n_onReadSettingForProgramTMR (status, data);
	}

	private native void n_onReadSettingForProgramTMR (int status, byte[] data);


	@Override
	public void onWriteSettingForProgramTMR (int status)
	{
		n_onWriteSettingForProgramTMR (status);
	}

	private native void n_onWriteSettingForProgramTMR (int status);


	/**
	 * Another status-less change notification, paired below with a read callback for the same
	 * data; this class has no write callback for it.
	 */
	@Override
	public void onChangedSTWControl (byte[] data)
	{
		n_onChangedSTWControl (data);
	}

	private native void n_onChangedSTWControl (byte[] data);


	@Override
	public void onReadSTWControl (int status, byte[] data)
	{
		n_onReadSTWControl (status, data);
	}

	private native void n_onReadSTWControl (int status, byte[] data);


	@Override
	public void onReadSettingForExercise (int status, byte[] data)
	{
		n_onReadSettingForExercise (status, data);
	}

	private native void n_onReadSettingForExercise (int status, byte[] data);


	@Override
	public void onWriteSettingForExercise (int status)
	{
		n_onWriteSettingForExercise (status);
	}

	private native void n_onWriteSettingForExercise (int status);


	/**
	 * Argument order is int, byte, array, as "(IB[B)V" states. Reordering the parameters without
	 * editing that string would leave the native method unbound.
	 */
	@Override
	public void onReadTideData (int status, byte value, byte[] data)
	{
		n_onReadTideData (status, value, data);
	}

	private native void n_onReadTideData (int status, byte value, byte[] data);


	/**
	 * Write callback that passes a byte after the status, so its entry is "(IB)V" rather than the
	 * plain "(I)V".
	 */
	@Override
	public void onWriteTideData (int status, byte value)
	{
		n_onWriteTideData (status, value);
	}

	private native void n_onWriteTideData (int status, byte value);


	@Override
	public void onReadSettingForSensor (int status, byte[] data)
	{
		n_onReadSettingForSensor (status, data);
	}

	private native void n_onReadSettingForSensor (int status, byte[] data);


	@Override
	public void onWriteSettingForSensor (int status)
	{
		n_onWriteSettingForSensor (status);
	}

	private native void n_onWriteSettingForSensor (int status);


	@Override
	public void onReadReminderName (int status, byte[] data)
	{
		n_onReadReminderName (status, data);
	}

	private native void n_onReadReminderName (int status, byte[] data);


	@Override
	public void onWriteReminderName (int status)
	{
		n_onWriteReminderName (status);
	}

	private native void n_onWriteReminderName (int status);


	@Override
	public void onReadSettingForReminder (int status, byte[] data)
	{
		n_onReadSettingForReminder (status, data);
	}

	private native void n_onReadSettingForReminder (int status, byte[] data);


	@Override
	public void onWriteSettingForReminder (int status)
	{
		n_onWriteSettingForReminder (status);
	}

	private native void n_onWriteSettingForReminder (int status);


	@Override
	public void onReadCountDownAlarmName (int status, byte[] data)
	{
		n_onReadCountDownAlarmName (status, data);
	}

	private native void n_onReadCountDownAlarmName (int status, byte[] data);


	@Override
	public void onWriteCountDownAlarmName (int status)
	{
		n_onWriteCountDownAlarmName (status);
	}

	private native void n_onWriteCountDownAlarmName (int status);


	@Override
	public void onReadSettingForCountDownAlarm (int status, byte[] data)
	{
		n_onReadSettingForCountDownAlarm (status, data);
	}

	private native void n_onReadSettingForCountDownAlarm (int status, byte[] data);


	@Override
	public void onWriteSettingForCountDownAlarm (int status)
	{
		n_onWriteSettingForCountDownAlarm (status);
	}

	private native void n_onWriteSettingForCountDownAlarm (int status);


	@Override
	public void onReadSettingForSTWTargetLastTime (int status, byte[] data)
	{
		n_onReadSettingForSTWTargetLastTime (status, data);
	}

	private native void n_onReadSettingForSTWTargetLastTime (int status, byte[] data);


	@Override
	public void onWriteSettingForSTWTargetLastTime (int status)
	{
		n_onWriteSettingForSTWTargetLastTime (status);
	}

	private native void n_onWriteSettingForSTWTargetLastTime (int status);


	@Override
	public void onReadCorrectSensor (int status, byte[] data)
	{
		n_onReadCorrectSensor (status, data);
	}

	private native void n_onReadCorrectSensor (int status, byte[] data);


	/**
	 * Unlike most write callbacks, this one forwards a byte array as well as the status, so its
	 * entry is "(I[B)V".
	 */
	@Override
	public void onWriteCorrectSensor (int status, byte[] data)
	{
		n_onWriteCorrectSensor (status, data);
	}

	private native void n_onWriteCorrectSensor (int status, byte[] data);


	@Override
	public void onReadSettingForModeCustomize (int status, byte[] data)
	{
		n_onReadSettingForModeCustomize (status, data);
	}

	private native void n_onReadSettingForModeCustomize (int status, byte[] data);


	@Override
	public void onWriteSettingForModeCustomize (int status)
	{
		n_onWriteSettingForModeCustomize (status);
	}

	private native void n_onWriteSettingForModeCustomize (int status);


	/**
	 * Separate from onReadSettingForModeCustomize, with its own native method and handler name, so
	 * the two reach distinct managed handlers.
	 */
	@Override
	public void onReadSettingForModeCustomize2 (int status, byte[] data)
	{
		n_onReadSettingForModeCustomize2 (status, data);
	}

	private native void n_onReadSettingForModeCustomize2 (int status, byte[] data);


	@Override
	public void onWriteSettingForModeCustomize2 (int status)
	{
		n_onWriteSettingForModeCustomize2 (status);
	}

	private native void n_onWriteSettingForModeCustomize2 (int status);


	@Override
	public void onReadNotificationManager (int status, byte[] data)
	{
		n_onReadNotificationManager (status, data);
	}

	private native void n_onReadNotificationManager (int status, byte[] data);


	@Override
	public void onWriteNotificationManager (int status)
	{
		n_onWriteNotificationManager (status);
	}

	private native void n_onWriteNotificationManager (int status);


	@Override
	public void onReadSettingForRunModeFace (int status, byte[] data)
	{
		n_onReadSettingForRunModeFace (status, data);
	}

	private native void n_onReadSettingForRunModeFace (int status, byte[] data);


	@Override
	public void onWriteSettingForRunModeFace (int status)
	{
		n_onWriteSettingForRunModeFace (status);
	}

	private native void n_onWriteSettingForRunModeFace (int status);


	@Override
	public void onReadSettingForCustomAlert (int status, byte[] data)
	{
		n_onReadSettingForCustomAlert (status, data);
	}

	private native void n_onReadSettingForCustomAlert (int status, byte[] data);


	@Override
	public void onWriteSettingForCustomAlert (int status)
	{
		n_onWriteSettingForCustomAlert (status);
	}

	private native void n_onWriteSettingForCustomAlert (int status);


	@Override
	public void onReadSettingForRunMeasurement (int status, byte[] data)
	{
		n_onReadSettingForRunMeasurement (status, data);
	}

	private native void n_onReadSettingForRunMeasurement (int status, byte[] data);


	@Override
	public void onWriteSettingForRunMeasurement (int status)
	{
		n_onWriteSettingForRunMeasurement (status);
	}

	private native void n_onWriteSettingForRunMeasurement (int status);


	@Override
	public void onReadSettingForHeartRateMonitor (int status, byte[] data)
	{
		n_onReadSettingForHeartRateMonitor (status, data);
	}

	private native void n_onReadSettingForHeartRateMonitor (int status, byte[] data);


	@Override
	public void onWriteSettingForHeartRateMonitor (int status)
	{
		n_onWriteSettingForHeartRateMonitor (status);
	}

	private native void n_onWriteSettingForHeartRateMonitor (int status);


	@Override
	public void onReadSettingForNotificationMethod (int status, byte[] data)
	{
		n_onReadSettingForNotificationMethod (status, data);
	}

	private native void n_onReadSettingForNotificationMethod (int status, byte[] data);


	@Override
	public void onWriteSettingForNotificationMethod (int status)
	{
		n_onWriteSettingForNotificationMethod (status);
	}

	private native void n_onWriteSettingForNotificationMethod (int status);


	@Override
	public void onReadSettingForTargetValue (int status, byte[] data)
	{
		n_onReadSettingForTargetValue (status, data);
	}

	private native void n_onReadSettingForTargetValue (int status, byte[] data);


	@Override
	public void onWriteSettingForTargetValue (int status)
	{
		n_onWriteSettingForTargetValue (status);
	}

	private native void n_onWriteSettingForTargetValue (int status);


	@Override
	public void onReadTimerName (int status, byte[] data)
	{
		n_onReadTimerName (status, data);
	}

	private native void n_onReadTimerName (int status, byte[] data);


	@Override
	public void onWriteTimerName (int status)
	{
		n_onWriteTimerName (status);
	}

	private native void n_onWriteTimerName (int status);


	@Override
	public void onReadSettingForUserProfile (int status, byte[] data)
	{
		n_onReadSettingForUserProfile (status, data);
	}

	private native void n_onReadSettingForUserProfile (int status, byte[] data);


	@Override
	public void onWriteSettingForUserProfile (int status)
	{
		n_onWriteSettingForUserProfile (status);
	}

	private native void n_onWriteSettingForUserProfile (int status);


	@Override
	public void onReadSettingForMarkingNaviPoint (int status, byte[] data)
	{
		n_onReadSettingForMarkingNaviPoint (status, data);
	}

	private native void n_onReadSettingForMarkingNaviPoint (int status, byte[] data);


	@Override
	public void onWriteSettingForMarkingNaviPoint (int status)
	{
		n_onWriteSettingForMarkingNaviPoint (status);
	}

	private native void n_onWriteSettingForMarkingNaviPoint (int status);


	/**
	 * Read-only callback: this class declares no matching write method, and the table has only the
	 * read entry.
	 */
	@Override
	public void onReadWatchCondition (int status, byte[] data)
	{
		n_onReadWatchCondition (status, data);
	}

	private native void n_onReadWatchCondition (int status, byte[] data);


	/**
	 * Last pair in the table; any callback added after it needs both a new table line and a
	 * matching native declaration.
	 */
	@Override
	public void onReadSettingForFish (int status, byte[] data)
	{
		n_onReadSettingForFish (status, data);
	}

	private native void n_onReadSettingForFish (int status, byte[] data);


	@Override
	public void onWriteSettingForFish (int status)
	{
		n_onWriteSettingForFish (status);
	}

	private native void n_onWriteSettingForFish (int status);

	/**
	 * Holds strong Java references on behalf of the managed peer so the Java garbage collector
	 * cannot reclaim those objects while the managed side still needs them. It stays null until
	 * the first reference is added.
	 */
	private java.util.ArrayList refList;
	/**
	 * Called by the runtime when the managed peer starts referring to a Java object, so the object
	 * stays reachable through this wrapper.
	 */
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so listeners that never receive references cost no
		// allocation.
		if (refList == null)
			refList = new java.util.ArrayList ();
		// No duplicate check: adding the same object twice stores it twice, and both entries go
		// away together on clear.
		refList.add (obj);
	}

	/**
	 * Called by the runtime to drop every reference held for the managed peer, after which those
	 * objects can be collected unless something else holds them.
	 */
	@Override
	public void monodroidClearReferences ()
	{
		// The null guard covers the case where no reference was ever added. The list itself is
		// kept and reused by later add calls.
		if (refList != null)
			refList.clear ();
	}
}
