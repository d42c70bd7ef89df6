/*
 * Fetches a Bluetooth watch's serial number, global model name and warranty details from a web
 * endpoint, and separately asks another endpoint to delete the watch's personal data. Each public
 * request is queued onto one background thread. That thread encrypts the package name and the
 * module ID, URL-encodes both and POSTs them as a form body. The status field of the JSON reply
 * decides the outcome, and a successful serial lookup is written back to the stored watch info
 * when the watch is paired. Results reach the caller by posting to a Handler created on the thread
 * that constructed the object.
 */
package com.dradania.casiolib.util;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.text.TextUtils;

import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.GattClientService;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Gets the watch's serial number and warranty info from the server.
 *
 */
public class WatchSerialGetter {
    /**
     * A response of getting serial number.
     */
    public static class GetSerialResponse {
        /**
         * Serial number saved in the app.
         */
        public String mSavedSerial = null;
        /**
         * Serial number get from the server.
         */
        public String mGetSerial = null;
        /**
         * Model name (Global) get from the server.
         */
        public String mModelNameGlobal = null;
        /**
         * Warranty start date get from the server.
         */
        public String mWarrantyStartDate = null;
        /**
         * Warranty period get from server.
         */
        public String mWarrantyPeriod = null;
    }

    /**
     * Called when finished to get serial.
     * Callback is called on the thread that created this object.
     */
    public interface OnGetSerialCallback {
        /**
         * Receives the response filled in on the worker thread. On early exits and on network or
         * parse errors it still arrives, with mGetSerial null and the other fields holding
         * whatever stored values had been read; all fields are null if the device was null.
         */
        void onFinish(GetSerialResponse response);
    }

    /**
     * Endpoint for the serial and warranty lookup; it is passed through ServerUtil.toServerUrl
     * before a URL is built from it.
     */
    private static final String SERVER_URL = "https://api.watchmaker.example/connect/app/get_warranty_api.php";
    /**
     * Used for both the connect and the read timeout: 5 seconds converted to 5000 milliseconds,
     * narrowed to int because HttpURLConnection takes an int.
     */
    private static final int TIMEOUT = (int) TimeUnit.SECONDS.toMillis(5);
    private static final String KEY_APP_ID = "AppID";
    private static final String KEY_MODULE_ID = "ModuleID";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SERIAL = "serial";
    private static final String KEY_MODEL_NAME_GLOBAL = "model_name_global";
    private static final String KEY_WARRANTY_START_DATE = "warranty_start_date";
    private static final String KEY_WARRANTY_PERIOD = "warranty_period";
    /**
     * Values the server returns in the JSON status field, compared after URL-decoding; any other
     * value counts as neither success nor failure.
     */
    private static final String VALUE_STATUS_FAILED = "0";
    private static final String VALUE_STATUS_SUCCESS = "1";
    private static final String ENCODE_CHARSET = "UTF-8";

    /**
     * Endpoint for personal info deletion; it receives the same AppID/ModuleID form body as the
     * serial lookup.
     */
    private static final String SERVER_URL_DELETE = "https://api.watchmaker.example/connect/app/delete_personal_info_api.php";

    /** for get serial. */
    private final GattClientService mGattClientService;
    /** Runs requests one at a time. */
    private final ExecutorService mExecutor;
    /**
     * Bound to the Looper of the constructing thread, so each callback runs there rather than on
     * the executor thread.
     */
    private final Handler mCallbackHandler;

    /**
     * Constructor.
     */
    public WatchSerialGetter(GattClientService aGattClientService) {
        mGattClientService = aGattClientService;
        // A single worker thread means serial and deletion requests run one after another in
        // submission order and never overlap.
        mExecutor = Executors.newSingleThreadExecutor();
        // The no-argument Handler constructor uses the current thread's Looper, so this
        // constructor must run on a thread that has one, such as the main thread, or it throws.
        mCallbackHandler = new Handler();
    }

    /**
     * Close WatchSerialGetter.
     */
    public void close() {
        // Requests already queued still run after shutdown and still post their callbacks; any
        // later request or requestDeletePersonalInfo call is rejected by the executor with a
        // RejectedExecutionException.
        mExecutor.shutdown();
    }

    /**
     * Call aCallback on the callback handler's thread.
     *
     * @param aCallback callback.
     * @param aResponse serial number.
     */
    private void callback(final OnGetSerialCallback aCallback, final WatchSerialGetter.GetSerialResponse aResponse) {
        // Posting rather than calling directly moves the callback off the worker thread onto the
        // handler's thread; it runs later, after the worker has moved on.
        mCallbackHandler.post(new Runnable() {
            public void run() {
                aCallback.onFinish(aResponse);
            }
        });
    }

    /**
     * Call callback on the callback handler's thread.
     *
     * @param aCallback callback.
     * @param aIsSuccess success or failure.
     */
    private void callback(final IOnResultCallback aCallback, final boolean aIsSuccess) {
        // Same hand-off as the serial callback, carrying only the success flag.
        mCallbackHandler.post(new Runnable() {
            public void run() {
                aCallback.onResult(aIsSuccess);
            }
        });
    }

    /**
     * Request serial number.
     * {@link OnGetSerialCallback} is called on the callback handler's thread when those were finished.
     *
     * @param aBluetoothDevice Bluetooth device.
     * @param aCallback finish callback
     */
    public void request(final BluetoothDevice aBluetoothDevice, final OnGetSerialCallback aCallback) {
        // Returns at once; the watch info lookup, the encryption and the network call all happen
        // on the executor thread.
        mExecutor.execute(new Runnable() {
            public void run() {
                requestInternal(aBluetoothDevice, aCallback);
            }
        });
    }

    /**
     * Request personal info deletion.
     * {@link IOnResultCallback} is called on the callback handler's thread when those were finished.
     *
     * @param aModuleId Module ID.
     * @param aCallback finish callback
     */
    public void requestDeletePersonalInfo( final String aModuleId, final IOnResultCallback aCallback ){
        // The caller passes the module ID in, rather than it being read from a device, so deletion
        // needs no BluetoothDevice.
        mExecutor.execute( new Runnable(){

            @Override
            public void run() {
                requestDeletePersonalInfoInternal( aModuleId, aCallback );
            }

        });

    }

    /**
     * Internal function.
     *
     * @param aBluetoothDevice Bluetooth device.
     * @param aCallback finish callback
     */
    private void requestInternal(BluetoothDevice aBluetoothDevice, OnGetSerialCallback aCallback) {

        // Created up front so each early exit can still hand a response to the callback.
        GetSerialResponse response = new GetSerialResponse();

        if (null == aBluetoothDevice) {
            Log.w(Log.Tag.OTHER, "WatchSerialGetter failed. BluetoothDevice is null.");
            callback(aCallback, response);
            return;
        }

        //------------------------------------------
        // Check ModuleId
        //------------------------------------------
        WatchInfo watchInfo = mGattClientService.getWatchInfo(aBluetoothDevice);

        // The stored values are copied in first so that a failed lookup still reports what the app
        // already knew. A parsed 200 reply replaces the model and warranty fields, whatever its
        // status.
        response.mSavedSerial = watchInfo.getSerial();
        response.mModelNameGlobal = watchInfo.getModelNameGlobal();
        response.mWarrantyStartDate = watchInfo.getWarrantyStartDate();
        response.mWarrantyPeriod = watchInfo.getWarrantyPeriod();

        // Without a module ID the request stops here, and the callback gets only the stored
        // values.
        String moduleId = watchInfo.getModuleId();
        if (moduleId == null) {
            callback(aCallback, response);
            Log.w(Log.Tag.OTHER, "WatchSerialGetter failed. ModuleId is null.");
            return;
        }

        //------------------------------------------
        // Encrypt  App Id / ModuleId
        //------------------------------------------
        String appId = mGattClientService.getPackageName();
        // Both encrypted values must be non-null to continue. If either encryption throws, the
        // module ID is set to null so the check below ends the request.
        String encryptedAppId = null;
        String encryptedModuleId = null;
        try {
            encryptedAppId = AWSEncryptionUtil.encrypt(appId);
            encryptedModuleId = AWSEncryptionUtil.encrypt(moduleId);
        } catch (Exception aE) {
            Log.w(Log.Tag.OTHER, "catch:", aE);
            encryptedModuleId = null;
        }
        Log.d(Log.Tag.OTHER, "WatchSerialGetter appId: " + appId + ", " + encryptedAppId);
        Log.d(Log.Tag.OTHER, "WatchSerialGetter moduleId: " + moduleId + ", " + encryptedModuleId);

        //-----------------------------------------------------
        // Create http input list & parse http response list.
        //-----------------------------------------------------
        if (encryptedAppId == null || encryptedModuleId == null) {
            Log.w(Log.Tag.OTHER, "WatchSerialGetter failed encrypt id.");
            callback(aCallback, response);
            return;
        }

        // Declared outside the try so the finally block can disconnect it on every path, including
        // timeouts and parse errors.
        HttpURLConnection urlConnection = null;
        try {
            // Setup http send parameter values.
            String inputAppId = URLEncoder.encode(encryptedAppId, ENCODE_CHARSET);
            // Encrypted text can contain characters such as +, / and =, which have meaning in a
            // form body. URLEncoder turns, for example, ab+c/= into ab%2Bc%2F%3D.
            String inputModuleId = URLEncoder.encode(encryptedModuleId, ENCODE_CHARSET);

            //------------------------------------------
            // HTTP Request.
            //------------------------------------------
            URL urlObj = new URL(ServerUtil.toServerUrl(SERVER_URL));
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            // The 5000 ms limits bound both connecting and waiting for data; when either expires,
            // an exception lands in the catch below.
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            // setDoOutput(true) is required before a request body can be written.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            // POST
            urlConnection.connect();
            OutputStream outStream = urlConnection.getOutputStream();
            PrintStream ps = new PrintStream(outStream, true, ENCODE_CHARSET);
            // Builds a body such as AppID=<encoded app id>&ModuleID=<encoded module id>. The key
            // names come from the constants above.
            String senderMessage = String.format(Locale.ENGLISH, "%1$s=%2$s&%3$s=%4$s", KEY_APP_ID, inputAppId, KEY_MODULE_ID, inputModuleId);
            ps.print(senderMessage);
            // Closing the streams completes the body before the response code is requested.
            ps.close();
            outStream.close();
            Log.d(Log.Tag.OTHER, "WatchSerialGetter send: " + senderMessage);

            //------------------------------------------
            // HTTP receive response.
            //------------------------------------------
            int httpStatusCode = urlConnection.getResponseCode();
            // For status codes of 400 or above HttpURLConnection throws here, so such replies end
            // in the catch with the response unchanged.
            InputStream inputStream = urlConnection.getInputStream();
            String responseData = ServerUtil.convertToString(inputStream);
            Log.d(Log.Tag.OTHER, "WatchSerialGetter HttpStatusCode: " + httpStatusCode);
            Log.d(Log.Tag.OTHER, "WatchSerialGetter ResponseData: " + responseData);

            //------------------------------------------
            // HTTP Response.
            //------------------------------------------
            if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                // 200 OK
                parseResponseAndSave(aBluetoothDevice, responseData, response);
            }
        } catch (Exception aE) {
            // Timeout or io error.
            Log.w(Log.Tag.OTHER, "catch:", aE);
        } finally {
            // Disconnecting in finally releases the connection whether the exchange succeeded or
            // threw.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        // Reached after success, after a non-200 reply or after a caught exception; only a parsed
        // 200 reply sets mGetSerial.
        callback(aCallback, response);
    }

    /**
     * Parse the response and save if it's success.
     *
     * @param aBluetoothDevice Bluetooth device.
     * @param aResponseData response string
     * @param aResponse GetSerialResponse. A result are set here.
     * @throws Exception Parse error
     */
    private void parseResponseAndSave(BluetoothDevice aBluetoothDevice, String aResponseData, GetSerialResponse aResponse) throws Exception {
        // A body that is not JSON, or that lacks a key read below, throws here or at getString.
        // The exception reaches requestInternal before any field of aResponse is assigned, so the
        // stored values survive.
        JSONObject jsonObj = new JSONObject(aResponseData);

        //--------------------------------------------
        // Parse "status"
        //--------------------------------------------
        String status = URLDecoder.decode(jsonObj.getString(KEY_STATUS), ENCODE_CHARSET);
        Log.d(Log.Tag.OTHER, "WatchSerialGetter status: " + status);

        //--------------------------------------------
        // Parse other items.
        //--------------------------------------------
        String serial = null;
        // All four start null, so a status that is neither "0" nor "1" leaves each of them null in
        // the response.
        String modelNameGlobal = null;
        String warrantyStartDate = null;
        String warrantyPeriod = null;
        // A failure status stores the marker "NG" as the serial. Because that marker is non-null,
        // the save block below also runs for it, while the other three fields stay null.
        if (VALUE_STATUS_FAILED.equals(status)) {
            // Failed. Set the error code.
            serial = "NG";
        } else if (VALUE_STATUS_SUCCESS.equals(status)) {
            // Successful. Decrypt the received items.
            // 暗号化済みを取得.
            String encryptedSerial = URLDecoder.decode(jsonObj.getString(KEY_SERIAL), ENCODE_CHARSET);
            // 復号する.
            serial = AWSEncryptionUtil.decrypt(encryptedSerial);
            Log.d(Log.Tag.OTHER, "WatchSerialGetter serial: " + encryptedSerial + ", " + serial);
            // Empty decrypted text becomes null, so callers need only a null check; the three
            // fields below get the same treatment.
            if (TextUtils.isEmpty(serial))
                serial = null;

            // 暗号化済みを取得.
            String enModelNameGlobal = URLDecoder.decode(jsonObj.getString(KEY_MODEL_NAME_GLOBAL), ENCODE_CHARSET);
            // 復号する.
            modelNameGlobal = AWSEncryptionUtil.decrypt(enModelNameGlobal);
            Log.d(Log.Tag.OTHER, "WatchSerialGetter modelNameGlobal: " + enModelNameGlobal + ", " + modelNameGlobal);
            if (TextUtils.isEmpty(modelNameGlobal))
                modelNameGlobal = null;

            // 暗号化済みを取得.
            String enWarrantyStartDate = URLDecoder.decode(jsonObj.getString(KEY_WARRANTY_START_DATE), ENCODE_CHARSET);
            // 復号する.
            warrantyStartDate = AWSEncryptionUtil.decrypt(enWarrantyStartDate);
            Log.d(Log.Tag.OTHER, "WatchSerialGetter warrantyStartDate: " + enWarrantyStartDate + ", " + warrantyStartDate);
            if (TextUtils.isEmpty(warrantyStartDate))
                warrantyStartDate = null;

            // 暗号化済みを取得.
            String enWarrantyPeriod = URLDecoder.decode(jsonObj.getString(KEY_WARRANTY_PERIOD), ENCODE_CHARSET);
            // 復号する.
            warrantyPeriod = AWSEncryptionUtil.decrypt(enWarrantyPeriod);
            Log.d(Log.Tag.OTHER, "WatchSerialGetter warrantyStartDate: " + enWarrantyPeriod + ", " + warrantyPeriod);
            if (TextUtils.isEmpty(warrantyPeriod))
                warrantyPeriod = null;
        }

        // These assignments replace the stored model and warranty values that requestInternal
        // copied in, even with null.
        aResponse.mGetSerial = serial;
        aResponse.mModelNameGlobal = modelNameGlobal;
        aResponse.mWarrantyStartDate = warrantyStartDate;
        aResponse.mWarrantyPeriod = warrantyPeriod;
        // Only a non-null serial, either a decrypted value or "NG", updates mSavedSerial and may
        // be persisted.
        if (serial != null) {
            aResponse.mSavedSerial = serial;

            // Save only for a paired watch.
            WatchInfo watchInfo = mGattClientService.getWatchInfo(aBluetoothDevice);
            // Changes are written back through updateWatchInfo only for a paired watch. An
            // unpaired watch gets the values in the callback, but nothing is stored.
            boolean isPair = watchInfo.isPaired();
            if(isPair){
                watchInfo.setSerial( serial );
                watchInfo.setModelNameGlobal( modelNameGlobal );
                watchInfo.setWarrantyStartDate( warrantyStartDate );
                watchInfo.setWarrantyPeriod( warrantyPeriod );
                mGattClientService.updateWatchInfo( watchInfo );
            }
        }
    }

    /**
     * Internal function.
     *
     * @param aModuleId Module ID.
     * @param aCallback finish callback
     */
    private void requestDeletePersonalInfoInternal( final String aModuleId, final IOnResultCallback aCallback ) {

        // 送信の結果はどうか？ (defaultは失敗 falseに設定する.)
        boolean isSuccessHttpSend = false;

        // ModuleIdが見つろない場合は、送信しない.
        String moduleId = aModuleId;
        // Reports false without encrypting anything or contacting the server.
        if( moduleId == null ){
            Log.w(Log.Tag.OTHER, "requestDeletePersonalInfo failed. ModuleId is null.");
            callback(aCallback, false);
            return;
        }

        //------------------------------------------
        // Encrypt  App Id / ModuleId
        //------------------------------------------
        String appId = mGattClientService.getPackageName();
        String encryptedAppId = null;
        String encryptedModuleId = null;
        // Same handling as the serial lookup: if either encryption throws, the module ID becomes
        // null and the request ends with false.
        try {
            encryptedAppId = AWSEncryptionUtil.encrypt(appId);
            encryptedModuleId = AWSEncryptionUtil.encrypt(moduleId);
        } catch (Exception aE) {
            Log.w(Log.Tag.OTHER, "catch:", aE);
            encryptedModuleId = null;
        }
        Log.d(Log.Tag.OTHER, "WatchSerialGetter delete appId: " + appId + ", " + encryptedAppId);
        Log.d(Log.Tag.OTHER, "WatchSerialGetter delete moduleId: " + moduleId + ", " + encryptedModuleId);

        //-----------------------------------------------------
        // Create http input list & parse http response list.
        //-----------------------------------------------------
        if (encryptedAppId == null || encryptedModuleId == null) {
            Log.w(Log.Tag.OTHER, "requestDeletePersonalInfo failed encrypt id.");
            callback(aCallback, false);
            return;
        }

        HttpURLConnection urlConnection = null;
        try {
            // Setup http send parameter values.
            String inputAppId = URLEncoder.encode(encryptedAppId, ENCODE_CHARSET);
            String inputModuleId = URLEncoder.encode(encryptedModuleId, ENCODE_CHARSET);

            //------------------------------------------
            // HTTP Request.
            //------------------------------------------
            URL urlObj = new URL(ServerUtil.toServerUrl(SERVER_URL_DELETE));
            // Request setup matches the serial lookup; only the endpoint differs.
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            // POST
            urlConnection.connect();
            OutputStream outStream = urlConnection.getOutputStream();
            PrintStream ps = new PrintStream(outStream, true, ENCODE_CHARSET);
            // Same AppID/ModuleID form body as the serial lookup.
            String senderMessage = String.format(Locale.ENGLISH, "%1$s=%2$s&%3$s=%4$s", KEY_APP_ID, inputAppId, KEY_MODULE_ID, inputModuleId);
            ps.print(senderMessage);
            ps.close();
            outStream.close();
            Log.d(Log.Tag.OTHER, "WatchSerialGetter delete send: " + senderMessage);

            //------------------------------------------
            // HTTP receive response.
            //------------------------------------------
            int httpStatusCode = urlConnection.getResponseCode();
            // As in the serial lookup, an error status of 400 or above throws here, leaving the
            // result false.
            InputStream inputStream = urlConnection.getInputStream();
            String responseData = ServerUtil.convertToString(inputStream);
            Log.d(Log.Tag.OTHER, "WatchSerialGetter delete HttpStatusCode: " + httpStatusCode);
            Log.d(Log.Tag.OTHER, "WatchSerialGetter delete ResponseData: " + responseData);

            //------------------------------------------
            // HTTP Response.
            //------------------------------------------
            if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                // 200 OK
                isSuccessHttpSend = parseDeletePersonalInfoResponse(responseData);
            }
        } catch (Exception aE) {
            // Timeout or io error.
            Log.w(Log.Tag.OTHER, "catch:", aE);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        // isSuccessHttpSend stays false unless a 200 reply parsed to status "1"; timeouts, error
        // statuses and malformed JSON all report false.
        callback(aCallback, isSuccessHttpSend);
    }

    /**
     * Parse the response of personal info deletion.
     *
     * @param aResponseData response string
     * @return true if the server reported success.
     * @throws Exception Parse error
     */
    private boolean parseDeletePersonalInfoResponse(String aResponseData) throws Exception {
        boolean isSuccess = false;

        // Parse errors propagate to the caller's catch, which leaves the result false.
        JSONObject jsonObj = new JSONObject(aResponseData);

        //--------------------------------------------
        // Parse "status"
        //--------------------------------------------
        String status = URLDecoder.decode(jsonObj.getString(KEY_STATUS), ENCODE_CHARSET);
        Log.d(Log.Tag.OTHER, "WatchSerialGetter status: " + status);

        //--------------------------------------------
        // Check the status.
        //--------------------------------------------
        if (VALUE_STATUS_FAILED.equals(status)) {
            // Any status other than "0" or "1" also yields false, since isSuccess starts false.
            isSuccess = false;
        } else if (VALUE_STATUS_SUCCESS.equals(status)) {
            isSuccess = true;
        }

        return isSuccess;
    }

}
