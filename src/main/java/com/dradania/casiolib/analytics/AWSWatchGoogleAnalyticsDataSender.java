/*
 * Builds one JSON analytics record per call, describing a connected watch and the phone, and hands
 * it to an AWS Kinesis Firehose recorder. send only queues the work on a single background thread,
 * so records are built one at a time in call order and the caller never waits on the network. The
 * queued task checks the device, the privacy setting and that every watch and preference value is
 * present, then obtains a Cognito identity, fills the JSON and, when the library config enables
 * Firehose, saves and submits it. close stops the executor, after which it accepts no further
 * tasks.
 */
package com.dradania.casiolib.analytics;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.AbstractKinesisRecorder;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;
import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.casiolib.application.PrivacySettings;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.CityReaderWriter;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sends an AWS data
 *
 */
public class AWSWatchGoogleAnalyticsDataSender {
    private static final String POOL = "YOUR_COGNITO_IDENTITY_POOL_ID";
    private static final String STREAM = "app-to-log";

    /**
     * Produces a 14-digit year-to-second stamp for sent_date; it is shared by every instance of
     * this class.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);

    static {
        // Fixing the zone to UTC makes sent_date independent of the phone's local zone, which
        // matches the UTC calendar used when the record is built.
        SDF.setTimeZone( TimeCorrectInfo.getCommonTimeZoneUTC() );
    }

    private final ExecutorService mExecutor;

    private final GattClientService mGattClientService;

    /**
     * Constructor.
     */
    public AWSWatchGoogleAnalyticsDataSender(final GattClientService gattClientService) {
        mGattClientService = gattClientService;
        // One worker thread keeps records in submission order and keeps network and disk work off
        // the calling thread.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public void close() {
        mExecutor.shutdown();
    }

    private boolean isEnableSendAWSAnalytics() {
        return PrivacySettings.isEnableSendAWSAnalytics(mGattClientService);
    }

    /**
     * sends an analytics data
     *
     * @param aAnalyticsInfo  for send data
     * @param aDevice         The GATT server connection information.
     */
    public void send(final WatchGoogleAnalyticsInfo aAnalyticsInfo, final BluetoothDevice aDevice) {
        // Only AmazonClientException is caught and logged here, so a failed upload is dropped;
        // other runtime exceptions are not handled.
        mExecutor.execute(new Runnable() {
                              @Override
                              public void run() {
                                  try {
                                      sendInternal(aAnalyticsInfo, aDevice);
                                  } catch (AmazonClientException e) {
                                      Log.w(Log.Tag.OTHER, "catch:", e);
                                  }
                              }
                          }
        );
    }

    private void sendInternal(final WatchGoogleAnalyticsInfo aAnalyticsInfo, final BluetoothDevice aDevice) {
        // The check on the device has to come first, because the device is needed for the watch
        // info lookup and the address.
        if (null == aDevice) {
            return;
        }
        if( ! isEnableSendAWSAnalytics() ) {
            return;
        }

        WatchInfo watchInfo = mGattClientService.getWatchInfo(aDevice);

        String moduleId = watchInfo.getModuleId();
        String deviceAddress = aDevice.getAddress();
        String deviceName = watchInfo.getDeviceName();
        String firstTimeBootDate = CasioLibPrefs.getFirstTimeBootDate(mGattClientService);

        DSTCityInfo htDstCityInfo = CityReaderWriter.getHTCity( watchInfo );


        // If any identifying field is missing, the whole record is dropped and logged, so a
        // partial record is never sent.
        if (moduleId == null
                || deviceAddress == null
                || deviceName == null
                || firstTimeBootDate == null
                || htDstCityInfo == null) {
            Log.d(Log.Tag.OTHER, "AWS cannot send. moduleId=" + moduleId
                            + ", deviceAddress=" + deviceAddress
                            + ", deviceName=" + deviceName
                            + ", firstTimeBootDate=" + firstTimeBootDate
                            + ", htDstCityInfo=" + htDstCityInfo
            );
            return;
        }

        // current UTC time
        Calendar calendar = TimeCorrectInfo.getInstance().currentCalendarUTC();

        CityInfo cityInfo = htDstCityInfo.getCityInfo();


        final File dir = mGattClientService.getCacheDir();
        // The Cognito identity comes from the AP_NORTHEAST_1 region, while the recorder writes to
        // Firehose in US_WEST_2 and keeps its pending records under the app cache directory; both
        // objects are created again on every send.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(mGattClientService, POOL, Regions.AP_NORTHEAST_1);
        final AbstractKinesisRecorder cognitoFirehoseRecorder = new KinesisFirehoseRecorder(dir, Regions.US_WEST_2, credentialsProvider);

        // A null identity means no credentials could be obtained, so the method returns before any
        // JSON is built.
        String identityId = credentialsProvider.getIdentityId();

        Log.d( Log.Tag.OTHER, "AWS data sender identityId=" + identityId );
        if(null == identityId) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // attach analytics data
            aAnalyticsInfo.getJSONData(jsonObject);

            // PLMN_country_smartphone
            TelephonyManager mngr = (TelephonyManager) mGattClientService.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator code is read only when the SIM reports ready, so the key is absent
            // otherwise.
            if (mngr.getSimState() == TelephonyManager.SIM_STATE_READY) {
                jsonObject.accumulate("PLMN_country_smartphone", mngr.getSimOperator());
            }

            // smartphone
            jsonObject.accumulate("brand_smartphone", Build.BRAND);
            jsonObject.accumulate("manufacture_smartphone", Build.MANUFACTURER);
            jsonObject.accumulate("hw_machine_smartphone", Build.MODEL);
            jsonObject.accumulate("osversion_smartphone", Build.VERSION.RELEASE);


            // accumulate turns a value into an array if the key already exists, for example if
            // getJSONData wrote the same key.
            jsonObject.accumulate("module_id", moduleId);
            jsonObject.accumulate("sent_date", SDF.format(calendar.getTime()));
            jsonObject.accumulate("identifier", deviceAddress);
            jsonObject.accumulate("model_name", deviceName);
            jsonObject.accumulate("app_id", RemoteCasioWatchFeaturesService.getAppInfoAppId(mGattClientService));
            jsonObject.accumulate("first_time_boot_date", firstTimeBootDate);
            jsonObject.accumulate("ht_city_num", String.valueOf(cityInfo.getCityNo()));

            // Summer time is judged at the current UTC instant; when it applies, the city's DST
            // difference is added to its base zone value, e.g. 32400 + 3600 gives the string
            // "36000", and outside summer time it stays 32400.
            boolean isDst = htDstCityInfo.isSummerTime(calendar.getTimeInMillis(), null);
            int dstPlusSecond = isDst ? cityInfo.getDstDiff( null ) : 0;
            int timeZoneOffsetSecond = cityInfo.getTimeZone( null ) + dstPlusSecond;
            jsonObject.accumulate("timezone_minute", String.valueOf(timeZoneOffsetSecond));	// timezone offset


            // The same two-space-indented text is both logged and recorded.
            String logData = jsonObject.toString(2);
            Log.d(Log.Tag.OTHER, "AWS GA: " + logData);

            // When the config flag is off, nothing is queued, so the record is lost rather than
            // kept for later.
            if( CasioLib.getInstance().getConfig().mEnableAWSFirehose ) {
                // saveRecord writes the record to the on-disk queue in the cache directory, and
                // submitAllRecords then uploads every record queued there.
                cognitoFirehoseRecorder.saveRecord(logData, STREAM); // store data to queue
                cognitoFirehoseRecorder.submitAllRecords();          // submit
            } else {
                Log.d(Log.Tag.OTHER, "AWS cannot save and submit records. setting is false.");
            }
        } catch (JSONException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        }
    }
}
