/*
 * Runs new-mail checks over all enabled accounts and reports the newest mail found to the
 * connected watch. It moves through WAIT, CHECKING and back. close sets CLOSED, which changeState
 * never leaves. Checks start from a repeating polling task, a manual request, or a watch setting
 * read through mWatchFeaturesService. For the watch path, the result is written back into that
 * setting. Each check fans out to the IMAP or POP client for every account. One countdown listener
 * gathers their callbacks, and only the last one ends the check.
 */
package com.dradania.casiolib.email;

import android.content.SharedPreferences;
import android.os.Handler;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.MailAccountInfo;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteCasioAlertNotificationService;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MailServer implements ICasioLibServer {
	public enum State {
		WAIT,
		CHECKING,
		CLOSED
	}

	public interface IOnStateChangedListener {
		public void onStateChanged(State aState);
	}

	public enum ExeCheckNextReadType {
		NONE,
		IN_CONNECT,
		IN_MANUAL
	}

	private final GattClientService mGattClientService;
	private final ConnectWatchClient mConnectWatchClient;
	private final CasioLibDBHelper mDBHelper;
	private final ImapMailClient mImapMailClient;
	private final PopMailClient mPopMailClient;
	private final Handler mServiceHandler;
	private final List<IOnStateChangedListener> mListeners;
	private final boolean mEnablePolling;
	private final boolean mTriggerFromWatch;
	private RemoteCasioWatchFeaturesService mWatchFeaturesService = null;
	private final RemoteWatchFeatureServiceListener mWatchFeatureServiceListener = new RemoteWatchFeatureServiceListener();

	private State mState = State.WAIT;

	private boolean mIsReadWfsBleOnStateChecking = false;

	private final Object mStateLock = new Object();

	private final SharedPreferences.OnSharedPreferenceChangeListener mSharedPerfenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences aSharedPreferences, String aKey) {
			// Posted to the service handler with no immediate run, so the new interval first fires
			// one full interval later.
			if ("mail_interval".equals(aKey)) {
				mServiceHandler.post(new Runnable() {
					@Override
					public void run() {
						resetPollingSchedule(false);
					}
				});
			}
		}

	};

	public MailServer(GattClientService aGattClientService, ConnectWatchClient aConnectWatchClient, boolean aEnablePolling, boolean aTriggerFromWatch,
			Handler aServiceHandler) {
		mGattClientService = aGattClientService;
		mConnectWatchClient = aConnectWatchClient;
		mDBHelper = CasioLib.getInstance().getDBHelper();
		mEnablePolling = aEnablePolling;
		mTriggerFromWatch = aTriggerFromWatch;
		mServiceHandler = aServiceHandler;
		mImapMailClient = new ImapMailClient(aGattClientService);
		mPopMailClient = new PopMailClient(aGattClientService);
		mListeners = new CopyOnWriteArrayList<IOnStateChangedListener>();

		// The features service is used only in watch-triggered mode and only when the client has
		// one. Otherwise manual checks go through a scheduled task.
		if (aTriggerFromWatch) {
			mWatchFeaturesService = aConnectWatchClient.getCasioWatchFeaturesService();
			if (mWatchFeaturesService != null) {
				mWatchFeaturesService.addListener(mWatchFeatureServiceListener);
			}
		}
	}

	@Override
	public void close() {
		// Once CLOSED, changeState ignores every request. Late account callbacks then see a
		// non-CHECKING state and report DISABLE_ALERT.
		synchronized (mStateLock) {
			mState = State.CLOSED;
		}

		CasioLibPrefs.getSharedPreferences(mGattClientService).unregisterOnSharedPreferenceChangeListener(mSharedPerfenceListener);

		mImapMailClient.close();
		mPopMailClient.close();

		mGattClientService.cancel(ScheduledTaskService.getType("private/mail_polling", mConnectWatchClient.getDevice()));

		if (mWatchFeaturesService != null) {
			mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
			mWatchFeaturesService = null;
		}
	}

	@Override
	public void onFinishedConfiguration(ConnectWatchClient.ConnectType aConnectType, int aWfsBlefKindsOfConnection) {
		CasioLibPrefs.getSharedPreferences(mGattClientService).registerOnSharedPreferenceChangeListener(mSharedPerfenceListener);

		resetPollingSchedule(true);

		// The read result comes back in onReadSettingForBLE. The IN_CONNECT tag is what makes it
		// start a check there.
		if (mWatchFeaturesService != null) {
			if (isEnabledIncomingMailAlert() && getEnableMailAccountInfoList().size() > 0) {
				mWatchFeatureServiceListener.setExeCheckNextReadType(ExeCheckNextReadType.IN_CONNECT);
				mWatchFeaturesService.readCasioSettingForBLE();
			}
		}
	}

	public void addListener(IOnStateChangedListener aListener) {
		mListeners.add(aListener);
	}

	public void removeListener(IOnStateChangedListener aListener) {
		mListeners.remove(aListener);
	}

	/**
	 * Callers hold mStateLock. Only WAIT→CHECKING and CHECKING→WAIT take effect and notify
	 * listeners. Any other request, such as WAIT→WAIT, does nothing.
	 */
	private void changeState(State aNext, boolean aIsReadWfsBleOnStateChecking) {
		if (mState == State.WAIT && aNext == State.CHECKING) {
			mState = aNext;
			mIsReadWfsBleOnStateChecking = aIsReadWfsBleOnStateChecking;
			notifyOnStateChanged();
		} else if (mState == State.CHECKING && aNext == State.WAIT) {
			mState = aNext;
			mIsReadWfsBleOnStateChecking = false;
			notifyOnStateChanged();
		}
	}

	private void notifyOnStateChanged() {
		// The state is read when the runnable runs, so a listener may see a state newer than the
		// change that queued it.
		mServiceHandler.post(new Runnable() {

			@Override
			public void run() {
				State state;
				synchronized (mStateLock) {
					state = mState;
				}
				List<IOnStateChangedListener> targets = new ArrayList<IOnStateChangedListener>(mListeners);
				for (IOnStateChangedListener listener : targets) {
					listener.onStateChanged(state);
				}
			}

		});
	}

	public State getState() {
		synchronized (mStateLock) {
			return mState;
		}
	}

	public boolean isEnabledPolling() {
		return mEnablePolling;
	}

	public void requestManualMailCheck() {
		synchronized (mStateLock) {
			if (mState != State.WAIT) {
				return;
			}
		}

		if (mWatchFeaturesService == null) {
			mGattClientService.schedule(ScheduledTaskService.getType("private/mail_manual", mConnectWatchClient.getDevice()),
					new PollingTimerTask(), 0L);
		} else {
			// The true flag lets executeCheckNewMail accept the state it will find, which is
			// already CHECKING.
			synchronized (mStateLock) {
				changeState(State.CHECKING, true);
			}
			mWatchFeatureServiceListener.setExeCheckNextReadType(ExeCheckNextReadType.IN_MANUAL);
			mWatchFeaturesService.readCasioSettingForBLE();
		}
	}

	private void resetPollingSchedule(boolean aImmediate) {
		if (mEnablePolling) {
			String id = ScheduledTaskService.getType("private/mail_polling", mConnectWatchClient.getDevice());
			mGattClientService.cancel(id);

			// Minutes are converted to milliseconds, so 15 becomes 900,000. With aImmediate, the
			// first run is at 0 and then every interval.
			int interval = (int) TimeUnit.MINUTES.toMillis(CasioLibPrefs.getInterval(mGattClientService, "mail_interval"));
			mGattClientService.schedule(id, new PollingTimerTask(), aImmediate ? 0L : interval, interval);
		}
	}

	private boolean isEnabledIncomingMailAlert() {
		// Watch-triggered mode counts as enabled whatever the preference says.
		if (mTriggerFromWatch) {
			return true;
		}

		return CasioLibPrefs.isEnabledIncomingMailAlertNotification(mGattClientService);
	}

	private List<MailAccountInfo> getEnableMailAccountInfoList() {
		List<MailAccountInfo> infos = mDBHelper.getMailAccountInfoList();
		for (Iterator<MailAccountInfo> iterator = infos.iterator(); iterator.hasNext();) {
			if (!iterator.next().isEnabled()) {
				iterator.remove();
			}
		}
		return infos;
	}

	private void executeCheckNewMail(final IOnFinishedMailCheckListener aListener) {
		// These early exits return to WAIT. That matters when a manual request already set
		// CHECKING; from WAIT the call does nothing.
		if (!isEnabledIncomingMailAlert()) {
			if (aListener != null) {
				aListener.onFinishedMailCheck(null, ResultCode.DISABLE_ALERT);
			}
			synchronized (mStateLock) {
				changeState(State.WAIT, false);
			}
			return;
		}

		final List<MailAccountInfo> infos = getEnableMailAccountInfoList();
		int size = infos.size();

		if (size == 0) {
			if (aListener != null) {
				aListener.onFinishedMailCheck(null, ResultCode.DISABLE_ALERT);
			}
			synchronized (mStateLock) {
				changeState(State.WAIT, false);
			}
			return;
		}

		synchronized (mStateLock) {
			// A second entry while CHECKING is rejected unless the flag from the watch read path
			// is set. Clearing the flag below lets it be used only once. A CLOSED server also ends
			// up here with BEFORE_RUNNING.
			if (mState != State.WAIT) {
				if (!mIsReadWfsBleOnStateChecking) {
					Log.d(Log.Tag.MAIL, "don't run mail check schedule because before task is running.");
					if (aListener != null) {
						aListener.onFinishedMailCheck(null, ResultCode.BEFORE_RUNNING);
					}
					return;
				}
			} else {
				changeState(State.CHECKING, false);
			}

			mIsReadWfsBleOnStateChecking = false;
		}

		boolean enableFilteringContacts = CasioLibPrefs.isEnabledMailFilteringContacts(mGattClientService);
		final long interval = TimeUnit.MINUTES.toMillis(CasioLibPrefs.getInterval(mGattClientService, "mail_interval"));
		// The clients compare each mail's date against this value. With a 15-minute interval it is
		// now + 900,000 ms.
		final long nextCheckTime = TimeCorrectInfo.getInstance().currentTimeMillis() + interval;
		// One listener is shared by all accounts and counts down from their number.
		OnFinishedMailCheckListener listener = new OnFinishedMailCheckListener(size, aListener);
		CasioLibUtil.DeviceType type = mConnectWatchClient.getDeviceType();
		for (MailAccountInfo info : infos) {
			if (info.isImap()) {
				mImapMailClient.checkNewMail(type, info, enableFilteringContacts, nextCheckTime, mTriggerFromWatch, listener);
			} else {
				mPopMailClient.checkNewMail(type, info, enableFilteringContacts, nextCheckTime, mTriggerFromWatch, listener);
			}
		}
	}

	private void notifyNewMailToGshock(NewMailInfo aInfo) {
		final RemoteCasioAlertNotificationService oacns = mConnectWatchClient.getCasioAlertNotificationService();
		if (oacns != null) {
			oacns.writeNewAlert((byte) 1, (byte) 1, aInfo.getDisplayString());
		}
	}

	/**
	 * Gathers one callback per account. The callback that takes the count to zero ends the check
	 * and carries the newest mail and its own ResultCode.
	 */
	private class OnFinishedMailCheckListener implements IOnFinishedMailCheckListener {
		private final AtomicInteger mCallbackCountdown;
		private IOnFinishedMailCheckListener mOnFinishedMailCheckListener = null;
		private NewMailInfo mNewestMailInfo = null;
		private final Object mNewestMailInfoLock = new Object();

		public OnFinishedMailCheckListener(int aCountdown, IOnFinishedMailCheckListener aListener) {
			mCallbackCountdown = new AtomicInteger(aCountdown);
			mOnFinishedMailCheckListener = aListener;
		}

		@Override
		public void onFinishedMailCheck(NewMailInfo aNewMailInfo, ResultCode aReason) {
			Log.d(Log.Tag.MAIL, "onFinishedMailCheck() NewMailInfo=" + aNewMailInfo);
			State state;
			synchronized (mStateLock) {
				// If the state left CHECKING, for example after close, DISABLE_ALERT is forwarded
				// once. Later callbacks then return silently.
				if (mState != State.CHECKING) {
					if (mOnFinishedMailCheckListener != null) {
						mOnFinishedMailCheckListener.onFinishedMailCheck(null, ResultCode.DISABLE_ALERT);
						mOnFinishedMailCheckListener = null;
					}
					return;
				}
				state = mState;
			}

			// Keep the newest mail reported by any of the accounts
			synchronized (mNewestMailInfoLock) {
				// Example: A dated 100, then B with null, then C dated 90. After A the newest is
				// A. B takes A. C keeps A, because 100 > 90.
				if (aNewMailInfo == null) {
					aNewMailInfo = mNewestMailInfo;
				} else if (mNewestMailInfo == null || mNewestMailInfo.getDate() <= aNewMailInfo.getDate()) {
					mNewestMailInfo = aNewMailInfo;
				} else {
					aNewMailInfo = mNewestMailInfo;
				}
			}

			if (mCallbackCountdown.decrementAndGet() > 0) {
				return;
			}

			synchronized (mStateLock) {
				// Drops the result if the state changed since the first check in this call.
				if (mState != state) {
					return;
				}
				changeState(State.WAIT, false);
			}

			if (isEnabledIncomingMailAlert()) {
				// With no forward listener (the polling path), the newest mail goes to the watch
				// as an alert. The watch path forwards the result instead.
				if (mOnFinishedMailCheckListener == null) {
					if (aNewMailInfo != null) {
						notifyNewMailToGshock(aNewMailInfo);
					}
				} else {
					mOnFinishedMailCheckListener.onFinishedMailCheck(aNewMailInfo, aReason);
				}
			} else if (mOnFinishedMailCheckListener != null) {
				mOnFinishedMailCheckListener.onFinishedMailCheck(null, ResultCode.DISABLE_ALERT);
			}
		}

	}

	private class RemoteWatchFeatureServiceListener extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {
		/**
		 * Tags the next settings read so that unrelated read results are ignored. It is cleared
		 * after one tagged result.
		 */
		private ExeCheckNextReadType mExeCheckNextReadType = ExeCheckNextReadType.NONE;

		public void setExeCheckNextReadType(ExeCheckNextReadType aType) {
			mExeCheckNextReadType = aType;
		}

		@Override
		public void onReadSettingForBLE(int aStatus, final byte[] aBleValue, boolean aIsEnableTimeout) {
			if (mExeCheckNextReadType != ExeCheckNextReadType.NONE) {
				if (aStatus == 0) {
					executeCheckNewMailAtWfsBle(aBleValue, mExeCheckNextReadType == ExeCheckNextReadType.IN_MANUAL);
				} else {
					// A failed read undoes the CHECKING that a manual request set.
					synchronized (mStateLock) {
						changeState(State.WAIT, false);
					}
				}
				mExeCheckNextReadType = ExeCheckNextReadType.NONE;
			}
		}

		@Override
		public void onChangedSettingForBLE(final byte[] aBleValue) {
			if (RemoteCasioWatchFeaturesService.isBLEAvailabilityConfirmationEnable(aBleValue)) {
				executeCheckNewMailAtWfsBle(aBleValue, true);
			}
		}

		private void executeCheckNewMailAtWfsBle(final byte[] aBleValue, final boolean aNotifyAtDisable) {
			executeCheckNewMail(new IOnFinishedMailCheckListener() {
				@Override
				public void onFinishedMailCheck(NewMailInfo aNewMailInfo, ResultCode aReason) {
					// BEFORE_RUNNING means another check owns this round, so nothing is written
					// back.
					if (aReason == ResultCode.BEFORE_RUNNING) {
						return;
					}

					// On the connect path (aNotifyAtDisable false), DISABLE_ALERT writes nothing.
					// Otherwise a copy of the read value is modified and written, so the caller's
					// array stays unchanged.
					if (aNotifyAtDisable || aReason != ResultCode.DISABLE_ALERT) {
						byte[] ble = new byte[aBleValue.length];
						System.arraycopy(aBleValue, 0, ble, 0, ble.length);
						if (aReason == ResultCode.DISABLE_ALERT) {
							RemoteCasioWatchFeaturesService.setBLEAvailabilityConfirmationEnable(ble, false);
						} else {
							RemoteCasioWatchFeaturesService.setBLEAvailabilityConfirmationEnable(ble, true);
							if (aNewMailInfo == null) {
								RemoteCasioWatchFeaturesService.setBLEAvailabilityConfirmationData(ble, false);
							} else {
								RemoteCasioWatchFeaturesService.setBLEAvailabilityConfirmationData(ble, true);
							}
						}
						// close sets mWatchFeaturesService to null, so a result that arrives after
						// close writes nothing.
						if (mWatchFeaturesService != null) {
							mWatchFeaturesService.writeCasioSettingForBLE(ble);
						}
					}
				}
			});
		}

	}

	private class PollingTimerTask implements Runnable {

		@Override
		public void run() {
			Log.d(Log.Tag.MAIL, "PollingTimerTask run()");

			// A null listener makes the final result go to notifyNewMailToGshock.
			executeCheckNewMail(null);
		}

	}

}
