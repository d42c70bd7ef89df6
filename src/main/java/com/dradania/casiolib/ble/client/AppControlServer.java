/*
 * Bridges app-control names between other apps on the device and the watch's key commander
 * destination. Other apps register a name by broadcast. onReceiveActionRegisterAppControl
 * validates it, stores it through the DB helper and can make it active at once. switchAppControl
 * either writes a name straight to the watch or asks the owning app by broadcast. When the watch
 * reports a new destination, the listener hooked in the constructor stores it in preferences and
 * passes it to every IAppControlServerListener. All intent actions and extra keys are prefixed
 * with the host package name, and close() must be called to unhook the watch listener.
 */
package com.dradania.casiolib.ble.client;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dradania.casiolib.application.AppControlInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppControlServer implements ICasioLibServer {
	private static final String ACTION_REGISTER_APP_CONTROL = ".intent.action.REGISTER_APP_CONTROL";
	private static final String ACTION_REQUEST_CHANGE_CONTROL = ".intent.action.REQUEST_CHANGE_CONTROL";
	private static final String ACTION_APP_CONTROL_CHANGED = ".intent.action.APP_CONTROL_CHANGED";
	private static final String ACTION_REQUEST_REGISTER_APP_CONTROL = ".intent.action.REQUEST_REGISTER_APP_CONTROL";
	private static final String ACTION_ERROR_REGISTER_APP_CONTROL = ".intent.action.ERROR_REGISTER_APP_CONTROL";

	private static final String EXTRA_PACKAGE_NAME = ".intent.extra.PACKAGE_NAME";
	private static final String EXTRA_APP_COTROL_NAME = ".intent.extra.APP_COTROL_NAME";
	private static final String EXTAR_CHANGE_CONTROL = ".intent.extra.CHANGE_CONTROL";
	private static final String EXTAR_CAUSE = ".intent.extra.CAUSE";

	/**
	 * Limits enforced by isEnableAppName: at most 18 characters, each a printable ASCII code point
	 * from space to tilde.
	 */
	private static final int APP_NAME_MAX_LENGTH = 18;
	private static final int APP_NAME_ENABLE_LOWER_CHRACODE = 0x20;
	private static final int APP_NAME_ENABLE_UPPER_CHRACODE = 0x7E;
	/**
	 * Used twice: registration rejects these names, and a reported destination equal to one of
	 * them is turned into null.
	 */
	private static final String BAN_APP_NAMES[] = { "NAP", "Not Found", "Music", "MUSIC", "-----" };
	/**
	 * Cause codes carried in the error broadcast; 1 is a failed name check, 2 a failed DB insert
	 * or update, 3 a change request with no server available.
	 */
	private static final int CAUSE_INVALID_APP_CONTROL_NAME = 1;
	private static final int CAUSE_ALREADY_REGISTERD_OTHER_APP = 2;
	private static final int CAUSE_CANNOT_CHANGE_CONTROL_DISCONNECT_WATCH = 3;

	private final Context mContext;
	private final ConnectWatchClient mConnectWatchClient;
	private final BluetoothGattWrapper mBluetoothGatt;
	private final CasioLibDBHelper mDbHelper;
	private final RemoteCasioWatchFeaturesService mCasioWatchFeaturesService;
	private final CasioLibUtil.DeviceType mDeviceType;
	private final List<IAppControlServerListener> mListeners;
	private final Handler mHandler;

	public AppControlServer(Context context, ConnectWatchClient connectWatchClient, BluetoothGattWrapper bluetoothGatt, Handler handler) {
		mContext = context;
		mConnectWatchClient = connectWatchClient;
		mBluetoothGatt = bluetoothGatt;
		mDbHelper = CasioLib.getInstance().getDBHelper();
		mCasioWatchFeaturesService = connectWatchClient.getCasioWatchFeaturesService();
		// The service may be missing; then no watch events arrive here, and switchAppControlDirect
		// only logs.
		if (mCasioWatchFeaturesService != null) {
			mCasioWatchFeaturesService.addListener(mWatchFeatureServiceListener);
		}
		mDeviceType = connectWatchClient.getDeviceType();
		mListeners = new ArrayList<AppControlServer.IAppControlServerListener>();
		mHandler = handler;
	}

	@Override
	public void onFinishedConfiguration(ConnectWatchClient.ConnectType connectType, int wfsBlefKindsOfConnection) {
	}

	@Override
	public void close() {
		if (mCasioWatchFeaturesService != null) {
			mCasioWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
		}
		if (mNotifyOnChangedDestinationOfKeyCommanderTask != null) {
			mHandler.removeCallbacks(mNotifyOnChangedDestinationOfKeyCommanderTask);
		}
	}

	public interface IAppControlServerListener {
		public void onChangedAppControlName(String appControlName);

		public void onRegisterAppControl(String appControlName);
	}

	public void addListener(IAppControlServerListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(IAppControlServerListener listener) {
		mListeners.remove(listener);
	}

	private void notifyOnChangedAppControlName(String appControlName) {
		// Iterates over a copy, so a listener may add or remove listeners from inside its callback
		// without breaking the loop.
		for (IAppControlServerListener listener : new ArrayList<AppControlServer.IAppControlServerListener>(mListeners)) {
			listener.onChangedAppControlName(appControlName);
		}
	}

	private void notifyOnRegisterAppControl(String appControlName) {
		for (IAppControlServerListener listener : new ArrayList<AppControlServer.IAppControlServerListener>(mListeners)) {
			listener.onRegisterAppControl(appControlName);
		}
	}

	public void switchAppControl(String appControlName) {
		// A null name or this app's own name is written straight to the watch, and any other name
		// is looked up first; a name with no stored record does nothing at all.
		if ((appControlName != null) && !appControlName.equals(CasioLibPrefs.getNameOfApplication(mContext))) {
			final AppControlInfo appControl = mDbHelper.getAppControlInfo(appControlName);
			if (appControl != null) {
				// Owner 0 is stored when the app registered without asking to take control, so
				// that app is asked by broadcast instead of being switched directly.
				if (appControl.getOwner() == 0) {
					// broadcast message to apps
					sendBroadcastRequestChangeControl(appControl);
				} else {
					switchAppControlDirect(appControlName);
				}
			}
		} else { // no name or same app control name
			switchAppControlDirect(appControlName);
		}
	}

	private void switchAppControlDirect(String appControlName) {
		if (mCasioWatchFeaturesService == null) {
			Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
			return;
		}
		mCasioWatchFeaturesService.writeCasioDestinationOfKeyCommander(appControlName, true);
	}

	private static boolean registerAppControl(AppControlInfo info) {
		// Goes through the singleton's helper because it is static; a false result is reported to
		// the registering app as cause 2.
		return CasioLib.getInstance().getDBHelper().insertOrUpdateAppControlInfo(info);
	}

	private final Runnable mNotifyOnChangedDestinationOfKeyCommanderTask = null;

	private final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase mWatchFeatureServiceListener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
		@Override
		public void onChangedDestinationOfKeyCommander(String appControlName) {
			Log.d(Log.Tag.BLUETOOTH, "onChangedDestinationOfKeyCommander CWFS/DKC=" + appControlName);
			mBluetoothGatt.openWaitingOfType(BluetoothGattWrapper.WaitingType.WRITE_APP_CONTROL);
			// This app's own name is never nulled, even if it matches a banned name.
			if (!CasioLibPrefs.getNameOfApplication(mContext).equals(appControlName)) {
				// a banned name counts as no app control
				for (String banName : BAN_APP_NAMES) {
					if (banName.equals(appControlName)) {
						appControlName = null;
					}
				}
			}
			// GMIX_GBA_400 skips saving the name to preferences, but listeners are still notified
			// below.
			if (mDeviceType != CasioLibUtil.DeviceType.GMIX_GBA_400) {
				CasioLibPrefs.setAppControlName(mContext, appControlName);
			}
			notifyOnChangedAppControlName(appControlName);
		}
	};

	/**
	 * Intent broadcasted when registered application control
	 * 
	 * Required:
	 * 
	 * <ul>
	 * <li>Extra data
	 * <ul>
	 * <li>EXTRA_PACKAGE_NAME(String)</li>
	 * <li>EXTRA_APP_CONTROL_NAME(String)</li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * Optional:
	 * 
	 * <ul>
	 * <li>Extra data
	 * <ul>
	 * <li>EXTRA_CHANGE_CONTROL(boolean)</li>
	 * </ul>
	 * </li>
	 * </ul>
	 */
	public void onReceiveActionRegisterAppControl(Intent intent) {
		// The extra keys carry the host package prefix, so senders must build them the same way,
		// for example through getActionRegisterAppControl.
		final String packageName = intent.getStringExtra(getExtraKeyPackageName(mContext));
		final String appControlName = intent.getStringExtra(getExtraKeyAppControlName(mContext));
		final boolean changeControl = intent.getBooleanExtra(getExtraKeyChangeControl(mContext), false);

		// An intent without a package name is dropped silently, because an error broadcast would
		// have no package to target.
		if (packageName != null) {
			if (!isEnableAppName(appControlName)) {
				sendBroadcastErrorRegisterAppControl(mContext, packageName, CAUSE_INVALID_APP_CONTROL_NAME);
				return;
			}

			final AppControlInfo info = new AppControlInfo();
			info.setPackageName(packageName);
			info.setAppName(appControlName);
			// Owner 1 marks apps that took control at registration; switchAppControl switches
			// these directly.
			info.setOwner(changeControl ? 1 : 0);
			if (!registerAppControl(info)) {
				sendBroadcastErrorRegisterAppControl(mContext, packageName, CAUSE_ALREADY_REGISTERD_OTHER_APP);
				return;
			}

			// Uses the client's current server rather than this instance; if it is null, a change
			// request fails with cause 3, but the registration stays stored.
			final AppControlServer appControlServer = mConnectWatchClient.getAppControlServer();
			if (changeControl) {
				if (appControlServer == null) {
					sendBroadcastErrorRegisterAppControl(mContext, packageName, CAUSE_CANNOT_CHANGE_CONTROL_DISCONNECT_WATCH);
				} else {
					appControlServer.switchAppControlDirect(appControlName);
				}
			}
			// Listeners hear of the registration whenever a server exists, whether or not a switch
			// was requested.
			if (appControlServer != null) {
				appControlServer.notifyOnRegisterAppControl(appControlName);
			}
		}
	}

	/**
	 * check app control name
	 * <ul>
	 * <li>length:1~18</li>
	 * <li>ASCII charactors 0x20~0x7E</li>
	 * <li>NG words " NAP ", " Not Found ", " Music ", " MUSIC ", " ----- "</li>
	 * </ul>
	 * 
	 * @param appControlName
	 * @return true:enable false:disable
	 */
	private static boolean isEnableAppName(String appControlName) {
		if (appControlName == null) {
			return false;
		}

		// length check
		final int appControlNameLength = appControlName.length();
		// For example, an empty name or a 19-character name fails here, while "MyWatchApp" with 10
		// characters passes on to the code point check.
		if ((appControlNameLength <= 0) || (APP_NAME_MAX_LENGTH < appControlNameLength)) {
			return false;
		}

		// code range check
		for (int offset = 0; offset < appControlNameLength; offset = appControlName.offsetByCodePoints(offset, 1)) {
			final int codepoint = appControlName.codePointAt(offset);
			if ((codepoint < APP_NAME_ENABLE_LOWER_CHRACODE) || (APP_NAME_ENABLE_UPPER_CHRACODE < codepoint)) {
				return false;
			}
		}
		// ban word check
		for (String banAppName : BAN_APP_NAMES) {
			// The comparison is exact and case-sensitive, so "music" passes while "Music" and
			// "MUSIC" are rejected.
			if (banAppName.equals(appControlName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Intent broadcasted when change application control
	 * 
	 * Required:
	 * 
	 * <ul>
	 * <li>Category
	 * <ul>
	 * <li>AppControlInfo.getAppName()</li>
	 * </ul>
	 * </li>
	 * <li>setPackage
	 * <ul>
	 * <li>AppControlInfo.getPackageName()</li>
	 * </ul>
	 * </li>
	 * </ul>
	 */
	private void sendBroadcastRequestChangeControl(AppControlInfo info) {
		final Intent intent = new Intent(getActionRequestChangeControl(mContext));
		// The app name travels as a category, and setPackage limits delivery to the package that
		// registered it.
		intent.addCategory(info.getAppName());
		intent.setPackage(info.getPackageName());
		mContext.sendBroadcast(intent);
	}

	private void sendBroadcastAppControlChanged(String appControlName) {
		final Intent intent = new Intent(getActionAppControlChanged(mContext));
		intent.putExtra(getExtraKeyAppControlName(mContext), appControlName);
		mContext.sendBroadcast(intent);
	}

	private void sendBroadcastRequestRegisterAppControl(String appControlName) {
		final Intent intent = new Intent(getActionRequestRegisterAppControl(mContext));
		intent.addCategory(appControlName);
		mContext.sendBroadcast(intent);
	}

	private static void sendBroadcastErrorRegisterAppControl(Context context, String packageName, int cause) {
		final Intent intent = new Intent(getActionErrorRegisterAppControl(context));
		// Only the registering package receives the error; the cause is an int extra under the
		// prefixed cause key.
		intent.setPackage(packageName);
		intent.putExtra(getExtraKeyCause(context), cause);
		context.sendBroadcast(intent);
	}

	public static String getActionRegisterAppControl(Context context) {
		return getIntentString(context, ACTION_REGISTER_APP_CONTROL);
	}

	private static String getActionRequestChangeControl(Context context) {
		return getIntentString(context, ACTION_REQUEST_CHANGE_CONTROL);
	}

	private static String getActionAppControlChanged(Context context) {
		return getIntentString(context, ACTION_APP_CONTROL_CHANGED);
	}

	private static String getActionRequestRegisterAppControl(Context context) {
		return getIntentString(context, ACTION_REQUEST_REGISTER_APP_CONTROL);
	}

	private static String getActionErrorRegisterAppControl(Context context) {
		return getIntentString(context, ACTION_ERROR_REGISTER_APP_CONTROL);
	}

	private static String getExtraKeyPackageName(Context context) {
		return getIntentString(context, EXTRA_PACKAGE_NAME);
	}

	private static String getExtraKeyAppControlName(Context context) {
		return getIntentString(context, EXTRA_APP_COTROL_NAME);
	}

	private static String getExtraKeyChangeControl(Context context) {
		return getIntentString(context, EXTAR_CHANGE_CONTROL);
	}

	private static String getExtraKeyCause(Context context) {
		return getIntentString(context, EXTAR_CAUSE);
	}

	private static String getIntentString(Context context, String intentString) {
		// For example, with package "com.example" the register action becomes
		// "com.example.intent.action.REGISTER_APP_CONTROL".
		return context.getPackageName() + intentString;
	}
}
