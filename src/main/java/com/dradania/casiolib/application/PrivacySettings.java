/*
 * Reads and saves the user's privacy choices, which are held as a mandatory consent flag plus
 * Google and Adobe analytics options in CasioLibPrefs. getSettings builds a Settings snapshot, and
 * the isEnableSend* queries answer from the same stored flags. setSettings is asynchronous: when
 * mandatory consent is withdrawn, it first asks each paired watch's AWS entry and then its
 * Firebase entry to delete server data, one request after another. Only on success does it wipe
 * local data and store the new flags. When consent is given, it updates Firebase analytics
 * collection and stores the flags at once. The callback reports the outcome in every case.
 */
package com.dradania.casiolib.application;

import android.content.Context;

import com.dradania.casiolib.airdata.FileUploader;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.firebase.Firebase;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.IOnResultCallback;
import com.dradania.casiolib.util.Log;

import java.util.Iterator;
import java.util.List;

public class PrivacySettings
{
    /**
     * Plain holder passed between the UI and setSettings; its toString leaves out mIsAnswered.
     */
    public static class Settings
    {
        /**
         * Filled by getSettings from the stored answered flag; setSettings does not read it.
         */
        public boolean mIsAnswered;

        public boolean mMandatory;

        public boolean mOptionGoogleAnalytics;

        public boolean mOptionAdobeAnalytics;

        @Override
        public String toString()
        {
            return "{" +
                    "Mandatory=" + mMandatory +
                    ", GoogleAnalytics=" + mOptionGoogleAnalytics +
                    ", AdobeAnalytics=" + mOptionAdobeAnalytics +
                    "}";
        }
    }

    /**
     * Each flag defaults to false when nothing is stored, so before the first answer every option
     * reads as disabled.
     */
    public static Settings getSettings(Context aContext)
    {
        Settings settings = new Settings();
        settings.mIsAnswered = CasioLibPrefs.isPrivacySettingAnswered(aContext);
        settings.mMandatory = isEnableMandatorySettings(aContext);
        settings.mOptionGoogleAnalytics = isEnableOptionGoogleAnalyticsSettings(aContext);
        settings.mOptionAdobeAnalytics = isEnableOptionAdobeAnalyticsSettings(aContext);
        return settings;
    }

    private static boolean isEnableMandatorySettings(Context aContext)
    {
        return CasioLibPrefs.isEnablePrivacySettingMandatory(aContext, false);
    }

    private static boolean isEnableOptionGoogleAnalyticsSettings(Context aContext)
    {
        return CasioLibPrefs.isEnablePrivacySettingOptionGoogleAnalytics(aContext, false);
    }

    private static boolean isEnableOptionAdobeAnalyticsSettings(Context aContext)
    {
        return CasioLibPrefs.isEnablePrivacySettingOptionAdobeAnalytics(aContext, false);
    }

    /**
     * aService serves both as the Context for preferences and as the source of the watch serial
     * getter used to delete AWS data; aCallback is called exactly once, possibly later from a
     * network callback.
     */
    public static void setSettings(final GattClientService aService, final Settings aSettings, final IOnResultCallback aCallback)
    {
        Log.d(Log.Tag.OTHER, "PrivacySettings setSettings() settings=" + aSettings);
        // Withdrawing mandatory consent takes the slow path: delete server data first, then local
        // data, then save the flags.
        if (!aSettings.mMandatory)
        {
            deleteRequestForServerData(aService, new IOnResultCallback()
            {
                @Override
                public void onResult(boolean aSuccess)
                {
                    if (aSuccess)
                    {
                        // Local wipe runs before finishSettings so that the new flags written
                        // there survive the deletion of all preferences.
                        deleteLibraryAllData(aService);
                    }
                    // On failure nothing is stored and local data stays, so the previous settings
                    // remain in effect.
                    finishSettings(aService, aSettings, aCallback, aSuccess);
                }
            });
        }
        else
        {
            // Only the Google option is pushed to Firebase here; a null Firebase is allowed and
            // simply skipped.
            final Firebase firebase = CasioLib.getInstance().getFirebase();
            if (firebase != null)
            {
                firebase.setAnalyticsCollectionEnabled(aSettings.mOptionGoogleAnalytics);
            }
            finishSettings(aService, aSettings, aCallback, true);
        }
    }

    /**
     * Persists the four flags only when aSuccess is true, then always reports aSuccess to the
     * caller.
     */
    private static void finishSettings(Context aContext, Settings aSettings, IOnResultCallback aCallback, boolean aSuccess)
    {
        Log.d(Log.Tag.OTHER, "PrivacySettings finishSetting() settings=" + aSettings + ", aSuccess=" + aSuccess);
        if (aSuccess)
        {
            CasioLibPrefs.setPrivacySettingAnswered(aContext, aSettings.mMandatory);
            CasioLibPrefs.setEnablePrivacySettingMandatory(aContext, aSettings.mMandatory);
            CasioLibPrefs.setEnablePrivacySettingOptionGoogleAnalytics(aContext, aSettings.mOptionGoogleAnalytics);
            CasioLibPrefs.setEnablePrivacySettingOptionAdobeAnalytics(aContext, aSettings.mOptionAdobeAnalytics);
        }
        aCallback.onResult(aSuccess);
    }

    public static boolean isEnableSendGoogleAnalytics(Context aContext)
    {
        return isEnableOptionGoogleAnalyticsSettings(aContext);
    }

    /**
     * AWS and Firebase sending both depend only on the mandatory flag, not on the optional
     * analytics choices.
     */
    public static boolean isEnableSendAWSAnalytics(Context aContext)
    {
        return isEnableMandatorySettings(aContext);
    }

    public static boolean isEnableSendFirebase(Context aContext)
    {
        return isEnableMandatorySettings(aContext);
    }

    /**
     * Removes the database contents, all library preferences and the uploader's pending data.
     */
    private static void deleteLibraryAllData(Context aContext)
    {
        final CasioLib casioLib = CasioLib.getInstance();

        // DBファイルの削除
        casioLib.deleteDBData();

        // 設定の削除
        CasioLibPrefs.deleteAllData(aContext);
        
        FileUploader.deleteAllData(aContext);
    }

    /**
     * Runs two sequential chains over the paired watch history: AWS deletions, then Firebase
     * deletions. Each chain gets its own fresh iterator over the same list.
     */
    private static void deleteRequestForServerData(final GattClientService aService, final IOnResultCallback aCallback)
    {
        final CasioLib casioLib = CasioLib.getInstance();
        final List<WatchInfo> watchInfoList = casioLib.getDBHelper().getPairedWatchHistoryInfoList();
        Log.d(Log.Tag.OTHER, "deleteRequestForServerData() size=" + watchInfoList.size());
        // Fails fast without a network only when there is something to delete; with no paired
        // watches both chains finish at once with true.
        if (!watchInfoList.isEmpty() && !CasioLibUtil.isEnableNetwork(aService))
        {
            aCallback.onResult(false);
            return;
        }
        // A failure in the AWS chain stops before any Firebase request is made.
        deleteAWSServerData(aService, watchInfoList.iterator(), new IOnResultCallback()
        {
            @Override
            public void onResult(boolean aSuccess)
            {
                if (aSuccess)
                {
                    Firebase firebase = casioLib.getFirebase();
                    if (firebase == null)
                    {
                        Log.d(Log.Tag.OTHER, "deleteRequestForServerData() firebase is null.");
                        aCallback.onResult(true);
                    }
                    else
                    {
                        // When Firebase is null, the AWS deletions alone count as success.
                        deleteFirebaseServerData(firebase, watchInfoList.iterator(), aCallback);
                    }
                }
                else
                {
                    aCallback.onResult(false);
                }
            }
        });
    }

    /**
     * Handles one watch per call and recurses from the request callback, so requests run strictly
     * one after another. It stops at the first failure and reports true once the iterator is
     * exhausted.
     */
    private static void deleteAWSServerData(final GattClientService aService, final Iterator<WatchInfo> aIterator, final IOnResultCallback aCallback)
    {
        if (aIterator.hasNext())
        {
            final WatchInfo watchInfo = aIterator.next();
            final String moduleId = watchInfo.getModuleId();
            final CasioLibUtil.DeviceType deviceType = watchInfo.getDeviceType();
            // Watches lacking a module id or device type, or whose type does not send AWS
            // analytics, are skipped without counting as failures.
            if (moduleId != null && deviceType != null && deviceType.isSendAnalyticsForAWS())
            {
                aService.getWatchSerialGetter().requestDeletePersonalInfo(moduleId, new IOnResultCallback()
                {
                    @Override
                    public void onResult(boolean aSuccess)
                    {
                        Log.d(Log.Tag.OTHER, "deleteAWSServerData() device=" + watchInfo.getDevice() + ", result=" + aSuccess);
                        if (aSuccess)
                        {
                            deleteAWSServerData(aService, aIterator, aCallback);
                        }
                        else
                        {
                            aCallback.onResult(false);
                        }
                    }
                });
            }
            else
            {
                Log.d(Log.Tag.OTHER, "deleteAWSServerData() not target device. device=" + watchInfo.getDevice() + ", deviceType=" + deviceType);
                // Skipped entries recurse synchronously on the same stack rather than from a
                // callback.
                deleteAWSServerData(aService, aIterator, aCallback);
            }
        }
        else
        {
            aCallback.onResult(true);
        }
    }

    /**
     * Same one-at-a-time pattern as deleteAWSServerData, but every watch is targeted with no
     * filtering, using its collect-log watch id.
     */
    private static void deleteFirebaseServerData(final Firebase aFirebase, final Iterator<WatchInfo> aIterator, final IOnResultCallback aCallback)
    {
        if (aIterator.hasNext())
        {
            final WatchInfo watchInfo = aIterator.next();
            aFirebase.requestDeleteWatchidData(watchInfo.getWatchIdForCollectLog(), new IOnResultCallback()
            {
                @Override
                public void onResult(boolean aSuccess)
                {
                    Log.d(Log.Tag.OTHER, "deleteFirebaseServerData() device=" + watchInfo.getDevice() + ", result=" + aSuccess);
                    if (aSuccess)
                    {
                        deleteFirebaseServerData(aFirebase, aIterator, aCallback);
                    }
                    else
                    {
                        aCallback.onResult(false);
                    }
                }
            });
        }
        else
        {
            aCallback.onResult(true);
        }
    }

    /**
     * Static-only utility; the private constructor prevents instances.
     */
    private PrivacySettings()
    {
        // 何もしない
    }
}
