/*
 * Reports whether the device's location setting is on and tells listeners when it changes. The
 * constructor registers a broadcast receiver, and each broadcast re-reads the setting through
 * isEnabled. Listeners are notified only when the state differs from the last one sent. close()
 * must be called to unregister the receiver.
 */
package com.dradania.casiolib.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationSettings {
	public interface IOnStateChangeListener {
		public void onSettingsStateChange(boolean isOn);
	}
	
	private final Context mContext;
    private final List<IOnStateChangeListener> mListeners;

	private enum LastNotifyState {
		NONE,
		ENABLED,
		DISABLED,
	}
	
    private final BroadcastReceiver mModeChangedReceiver = new BroadcastReceiver() {
    	// Starts as NONE, so the first broadcast always notifies, and repeated broadcasts in the
    	// same state are dropped.
    	private LastNotifyState mLastNotifyState = LastNotifyState.NONE;
        @Override
        public void onReceive(final Context context, final Intent intent) {
        	final boolean isEnabled = LocationSettings.this.isEnabled();
        	if((mLastNotifyState == LastNotifyState.ENABLED) && isEnabled) {
        		return;
        	}
        	if((mLastNotifyState == LastNotifyState.DISABLED) && !isEnabled) {
        		return;
        	}
        	mLastNotifyState = (isEnabled) ? LastNotifyState.ENABLED : LastNotifyState.DISABLED;
        	for(final IOnStateChangeListener listener : mListeners) {
        		listener.onSettingsStateChange(isEnabled);
        	}
        }
    };
    
    public LocationSettings(final Context context) {
    	mContext = context;
    	
    	// Copy-on-write, so listeners may change while the receiver iterates over them.
    	mListeners = new CopyOnWriteArrayList<IOnStateChangeListener>();
    	
		final IntentFilter filter;
		// Because the helper returns false, the location-mode broadcast is the one registered.
		if (isUseLocationProvidersAllowed()) {
			filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
		} else {
			filter = new IntentFilter(LocationManager.MODE_CHANGED_ACTION);
		}
		context.registerReceiver(mModeChangedReceiver, filter);
    }
    
    public void close() {
    	mContext.unregisterReceiver(mModeChangedReceiver);
    }
	
	public void addListener(final IOnStateChangeListener listener) {
		mListeners.add(listener);
	}
	
	public void removeListener(final IOnStateChangeListener listener) {
		mListeners.remove(listener);
	}

	public boolean isEnabled() {
		if (isUseLocationProvidersAllowed()) {
			// Location counts as on only if the allowed-providers string contains the GPS
			// provider; an empty or missing value gives false.
			final String allowedLocationProviders = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if(TextUtils.isEmpty(allowedLocationProviders)) {
				return false;
			}
			return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
		} else {
			try {
				final int locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
				// On in sensors-only, battery-saving or high-accuracy mode; the off mode or a
				// missing setting gives false.
				return (locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) || (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) || (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
			} catch (final Settings.SettingNotFoundException e) {
				return false;
			}
		}
	}

	private boolean isUseLocationProvidersAllowed() {
		return false;
	}

}
