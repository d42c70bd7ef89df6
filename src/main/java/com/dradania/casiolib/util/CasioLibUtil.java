package com.dradania.casiolib.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dradania.casiolib.R;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.ConvoyDataReceiveServer;
import com.dradania.casiolib.gts.TimeCorrectInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CasioLibUtil {

    /**
     * Evaluates to 26 (0x1A), the value convertToDisplayString writes for any code point it cannot
     * show; both display range tables list 0x1A as a range of its own, so a string that already
     * holds the marker keeps it unchanged if converted a second time.
     */
    public static final char SUBSTITUTE_CHAR = (char) ('z' - 'a' + 1);

    /**
     * Kilometres in one mile; toMileFromKilometer divides by it, so 10 km becomes about 6.214
     * miles.
     */
    private static final float KILOMETER_AT_ONE_MILE = 1.609344F;

    /**
     * Empty, so isNeedCallReconnectApi returns false on every device until a brand string is added
     * here.
     */
    private static final String[] CALL_RECONNECT_API_BRANDS = new String[] {};

    /**
     * Exact Build.MODEL values for isPairingOnConnect; a match returns true before any brand, SDK
     * or device-type rule after the no-pairing check is consulted.
     */
    private static final String[] PAIRING_ON_CONNECT_MODELS = new String[] { "SH-02H", "503SH", "502SH", "SHV33", "SHV34", "SHV35", "Nexus 5X" };
    /**
     * Exact Build.MODEL values for which isCallPairingOnConnect returns true at once; it repeats
     * every entry of the list above and adds more.
     */
    private static final String[] CALL_PAIRING_ON_CONNECT_MODELS = new String[] { "KYY24", "SH-04F", "SH-06F", "304SH", "SHL25", "SH-02H", "503SH", "502SH", "SHV33", "SHV34", "SHV35", "Nexus 5X" };

    /**
     * Models for which isLargePhoneFinderVolume returns true; matching is exact and
     * case-sensitive, so a differently cased model string does not match.
     */
    private static final String[] LARGE_PHONE_FINDER_VOLUME_MODELS = new String[] { "SH-04F", "SH-06F", "304SH", "SHL25" };

    /**
     * Models whose BLE rewrite wait drops to 0, checked only on devices that fail the brand check
     * and are not KYV35 on SDK 22 or later.
     */
    private static final String[] NO_WAIT_TIME_FOR_REWRITE_SBLE_MODELS = new String[] { "SH-03G", "SH-04G", "403SH", "404SH", "SH-02H", "503SH", "502SH", "SHV32", "SHV33", "SHV34", "SHV35" };

    /**
     * Empty, so isShortWaitForPairing is false and getWaitTimeForPairing never picks
     * OVERLAY_WAIT_TIME_SHORT as the list stands.
     */
    private static final String[] SHORT_WAIT_FOR_PAIRING_MODELS = new String[] {};

    /**
     * Empty, so the non-brand branch of isCallConnectionPriorityOnConnect cannot return true as
     * the list stands.
     */
    private static final String[] CALL_CONNECTION_PRIORITY_ON_CONNECT_MODELS = new String[] {};

    /**
     * Base length limit for watch names; getLimitedWatchNameLength subtracts one for types with
     * model index 9 or more, giving 19.
     */
    private static final int LIMITED_WATCH_NAME_LENGTH = 20;

    /**
     * Pairing waits returned by getWaitTimeForPairing: the long value for every device that needs
     * the overlay, the short one only for models listed in SHORT_WAIT_FOR_PAIRING_MODELS.
     */
    private static final long OVERLAY_WAIT_TIME = 15000L;
    private static final long OVERLAY_WAIT_TIME_SHORT = 10000L;
    /**
     * Default returned by getWaitTimeForRewriteSettingForBLE when no brand or model rule overrides
     * it; the short value is used only for KYV35 on SDK 22 or later.
     */
    private static final long REWRITE_SETTING_FOR_BLE_WAIT_TIME = 12000L;
    private static final long REWRITE_SETTING_FOR_BLE_WAIT_TIME_SHORT = 5000L;

    /**
     * Channel IDs created by createNotificationChannels; notifyMessage posts on the message
     * channel and startForeground on the foreground channel, so these strings must stay in step
     * with the channels created there.
     */
    public static final String MESSAGE_NOTIFICATION_CHANNEL_ID = "message";
    public static final String FOREGROUND_NOTIFICATION_CHANNEL_ID = "foreground";

    /**
     * Notification IDs; posting with an ID that is already showing replaces that notification, so
     * each kind of message keeps its own value. APP_NOTIFICATION_WITH_RINGTONE_ID also turns on
     * the default sound in notifyMessage.
     */
    public static final int APP_NOTIFICATION_ID = 100;
    public static final int APP_NOTIFICATION_WITH_RINGTONE_ID = 101;
    public static final int FOREGROUND_NOTIFICATION_ID = 999;
    public static final int OTHER_NOTIFICATION_ID = 998;
    /**
     * Used only by startForeground for the invisible mode, so the cancel it does right after going
     * foreground can never remove the visible foreground notification posted under
     * FOREGROUND_NOTIFICATION_ID.
     */
    private static final int INVISIBLE_FOREGROUND_NOTIFICATION_ID = 997;
    public static final int CLOUD_DST_UPDATED_NOTIFICATION_ID = 2;
    public static final int WATCH_DST_UPDATED_NOTIFICATION_ID = 3;
    public static final int BATTERY_CHARGE_NOTIFICATION_ID = 4;
    public static final int AIR_DATA_NOTIFICATION_ID = 5;
    public static final int CANNOT_CONNECT_BACKGROUND_NOTIFICATION_ID = 6;

    public static final int MAX_NOTIFICATION_COUNT = 10;

    /**
     * Returned without a copy by DeviceType.getDefaultWatchButtonFunctions for types whose first
     * contained name starts with G, so a change a caller makes to this array is seen by every
     * later caller.
     */
    private static final WatchInfo.ButtonFunction[] DEFAULT_GSHOCK_WATCH_BUTTON_FUNCTIONS = { WatchInfo.ButtonFunction.NEXT, WatchInfo.ButtonFunction.PLAY_PAUSE, WatchInfo.ButtonFunction.BACK, WatchInfo.ButtonFunction.VOLUME_PLUS, WatchInfo.ButtonFunction.VOLUME_MINUS };

    /**
     * The same five functions in a different order, returned for every type whose first contained
     * name does not start with G; it is shared the same way as the array above.
     */
    private static final WatchInfo.ButtonFunction[] DEFAULT_CASIO_WATCH_BUTTON_FUNCTIONS = { WatchInfo.ButtonFunction.BACK, WatchInfo.ButtonFunction.VOLUME_PLUS, WatchInfo.ButtonFunction.NEXT, WatchInfo.ButtonFunction.VOLUME_MINUS, WatchInfo.ButtonFunction.PLAY_PAUSE };

    /**
     * Model names checked by several pairing and timing rules below, always by exact equals
     * against Build.MODEL.
     */
    private static final String MODEL_NAME_SHV32 = "SHV32";
    private static final String MODEL_NAME_KYV35 = "KYV35";

    /**
     * Package names the brand check looks for when the brand is one of two carrier strings; any
     * one installed is enough, and the values are only written to the log.
     */
    private static final Map<String, String> SAMSUNG_APPS = new HashMap<>();
    static {
        SAMSUNG_APPS.put("com.vlingo.midas", "S Voice");
        SAMSUNG_APPS.put("com.sec.android.app.shealth", "S Health");
        SAMSUNG_APPS.put("com.sec.android.app.samsungapps", "GALAXY Apps");
    }

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private CasioLibUtil() {
    }

    /**
     * Looks up the adapter through BluetoothManager; the manager is used without a null check, so
     * this needs a context whose system provides the Bluetooth service.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return btManager.getAdapter();
    }

    /**
     * Builds an AES key from the string's bytes in the platform default encoding and runs a single
     * doFinal over the whole input. A key length AES does not accept raises InvalidKeyException,
     * which the two-argument overload catches to retry with a padded key.
     */
    private static byte[] runCryptographic(Context context, byte[] bytes, int mode, String settingSecureDataValue)
            throws GeneralSecurityException {
        Key key = new SecretKeySpec(settingSecureDataValue.getBytes(), ENCRYPTION_ALGORITHM);
        Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
        cipher.init(mode, key);
        return cipher.doFinal(bytes);
    }

    /**
     * Keys the cipher with Settings.Secure.ANDROID_ID, so bytes encrypted here decrypt only where
     * the same ID string is returned.
     */
    private static byte[] runCryptographic(Context context, byte[] bytes, int mode) throws GeneralSecurityException {
        String settingSecureData = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // Note : settingSecureData が16文字の場合は例外が発生しない想定。
            return runCryptographic(context, bytes, mode, settingSecureData);
        } catch (InvalidKeyException e) {
            // A null ID or one already 16 characters long has no padded form to try, so the
            // original exception is rethrown to the caller.
            if (settingSecureData == null || settingSecureData.length() == 16) {
                throw e;
            }

            // 16byte 未満の場合は例外が発生するため '0' で補完する
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                builder.append("0");
            }
            builder.append(settingSecureData);
            String keyString = builder.toString();
            // Left-pads with '0' and keeps the last 16 characters: a 6-character ID abc123 becomes
            // 0000000000abc123, while a 20-character ID keeps only its last 16 characters.
            String settingSecureDataAddZero = keyString.substring(keyString.length() - 16);
            return runCryptographic(context, bytes, mode, settingSecureDataAddZero);
        }
    }

    /**
     * Declared after its uses, which compiles because it is a constant string and is only read
     * inside method bodies.
     */
    private static final String ENCRYPTION_ALGORITHM = "AES";

    /**
     * encrypt and decrypt share one key derivation, so output of encrypt goes back through decrypt
     * on the same device to recover the input.
     */
    public static byte[] encrypt(Context context, byte[] bytes) throws GeneralSecurityException {
        return runCryptographic(context, bytes, Cipher.ENCRYPT_MODE);
    }

    public static byte[] decrypt(Context context, byte[] bytes) throws GeneralSecurityException {
        return runCryptographic(context, bytes, Cipher.DECRYPT_MODE);
    }

    /**
     * Encodes as UTF-8; null gives an empty array rather than null, so the byte-limit and
     * display-name code can treat a missing string as zero bytes. UTF-8 support is required on
     * every Java platform, so the catch is not expected to run.
     */
    public static byte[] getBytes(String str) {
        if (str == null) {
            return new byte[]{};
        }

        byte[] bytes;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(Log.Tag.OTHER, "catch exception.", e);
            throw new RuntimeException(e);
        }

        return bytes;
    }

    /**
     * Trims to at most maxBytes without splitting a character: it adds each character's UTF-8
     * length and stops before the first one that would overflow. Example: aé日 is 1+2+3 = 6 bytes;
     * with maxBytes 4 it keeps a (1) and é (3 in total), stops at 日 (would be 6), and returns the
     * first 3 bytes.
     */
    public static byte[] getBytes(String str, int maxBytes) {
        byte[] bytes = getBytes(str);
        // Already short enough, so the full encoding is returned without copying.
        if (bytes.length <= maxBytes) {
            return bytes;
        }

        int toSize = 0;
        for (int i = 0; i < str.length(); i++) {
            String substr = str.substring(i, i + 1);
            byte[] subBytes = getBytes(substr);
            if ((toSize + subBytes.length) > maxBytes) {
                break;
            }
            toSize += subBytes.length;
        }

        // The prefix is copied out of the encoding made above instead of encoding the kept
        // characters a second time.
        byte[] trimBytes = new byte[toSize];
        System.arraycopy(bytes, 0, trimBytes, 0, toSize);

        return trimBytes;
    }

    /**
     * Decodes UTF-8; the display-name code pairs it with getBytes(str, maxBytes) to turn a trimmed
     * byte array back into a String.
     */
    public static String toString(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(Log.Tag.OTHER, "catch exception.", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a copy of array from offset to the end; offset equal to the length gives an empty
     * array, an offset above it throws IllegalArgumentException, and a negative offset makes the
     * array copy throw.
     */
    public static byte[] getSubByteArray(int offset, byte[] array) {
        if (offset > array.length)
            throw new IllegalArgumentException("offset=" + offset + ", array.length=" + array.length);

        byte[] combined = new byte[array.length - offset];
        System.arraycopy(array, offset, combined, 0, combined.length);
        return combined;
    }

    /**
     * Locale.ENGLISH keeps case mapping the same whatever the device language is; null passes
     * through as null.
     */
    public static String toLowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ENGLISH);
    }

    public static String toUpperCase(String str) {
        return str == null ? null : str.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Turns a decimal comma into a point so numbers written under comma-decimal locales parse; 1,5
     * becomes 1.5, and null stays null.
     */
    public static String toFloatString(String str) {
        return str == null ? null : str.replace(',' , '.');
    }

    /**
     * Float.parseFloat throws for null and for text that is not a number, so callers must pass a
     * number string.
     */
    public static float toFloatFrom(String str) {
        str = toFloatString(str);
        return Float.parseFloat(str);
    }

    /**
     * Two uppercase hex digits per byte; a negative byte such as -1 prints as FF because %X
     * formats a byte argument as unsigned.
     */
    public static String toHaxString(byte value) {
        return String.format("%02X", value);
    }

    /**
     * Builds log text prefixed with [Hax] and with single spaces between bytes, e.g. {0x01, 0xAB}
     * gives [Hax]01 AB; null gives the literal text null.
     */
    public static String toHaxString(byte[] datas) {
        if (datas == null) {
            return "null";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("[Hax]");

        boolean isFirst = true;
        for (byte data : datas) {
            if (isFirst) {
                builder.append(String.format("%02X", data));
                isFirst = false;
            } else {
                builder.append(String.format(" %02X", data));
            }
        }

        return builder.toString();
    }

    /**
     * Same digits with no prefix and no spaces, e.g. 01AB; null gives an empty string, and
     * toByteArrayFromHaxStringNoSpace turns the output back into bytes.
     */
    public static String toHaxStringNoSpace(byte[] datas) {
        if (datas == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (byte data : datas) {
            builder.append(String.format("%02X", data));
        }

        return builder.toString();
    }

    /**
     * Parses pairs of hex digits: 0AFF gives {0x0A, (byte) 0xFF}. A trailing odd digit is ignored
     * because the length is halved with integer division, and a pair that is not hex throws
     * NumberFormatException; null gives null.
     */
    public static byte[] toByteArrayFromHaxStringNoSpace(String haxStringNoSpace) {
        if (haxStringNoSpace == null) {
            return null;
        }

        int datasLength = haxStringNoSpace.length() / 2;
        byte[] datas = new byte[datasLength];

        for (int loop = 0; loop < datasLength; loop++) {
            int index = loop * 2;
            String haxString = haxStringNoSpace.substring(index, (index + 2));

            // Integer.parseInt yields 0 to 255 and the cast keeps the low eight bits, so FF is
            // stored as -1.
            datas[loop] = (byte) Integer.parseInt(haxString, 16);
        }

        return datas;
    }

    /**
     * Formats as year/month/day and 24-hour time in the calendar's own time zone rather than the
     * device default, so the text shows the same fields the calendar holds.
     */
    public static String toString(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(calendar.getTimeZone());
        return sdf.format(calendar.getTime());
    }

    /**
     * Reads an asset line by line with the default charset, appending a newline after every line
     * including the last; an IOException ends reading and returns what was gathered, which is
     * empty when the asset cannot be opened.
     */
    public static String getAssetsText(Context context, String fileName){
        StringBuilder buf = new StringBuilder();
        InputStream is = null;
        BufferedReader in = null;
        try {
            is = context.getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str+"\n");
            }
        } catch (IOException e) {
            // ignore
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }

        return buf.toString();
    }

    /**
     * Returns null when the package cannot be found.
     */
    public static String getApplicationVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        return versionName;
    }

    /**
     * Looks up any installed package by name; -1 means it is not installed.
     */
    public static int getApplicationVersionCode(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode;
        try {
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Uses the application context, and returns null when the package is not installed.
     */
    public static String getApplicationName(Context context, String packageName) {
        context = context.getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True only when the host package name equals the literal below exactly.
     */
    public static boolean isPreAlphaApplication(Context context) {
        return "com.dradania.casiolib.SampleApp".equals(context.getPackageName());
    }

    /**
     * Asks ActivityManager for just the most recent task and returns its top activity, or null
     * when the list is empty.
     */
    private static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if (list.size() == 0) {
            return null;
        }
        return list.get(0).topActivity;
    }

    /**
     * True when the most recent task's top activity belongs to this package; false when there is
     * no task.
     */
    public static boolean isTopMyApplication(Context context) {
        ComponentName cn = getTopActivity(context);
        return cn != null && context.getPackageName().equals(cn.getPackageName());
    }

    /**
     * Compares the full component, so another activity of the same app in front gives false.
     */
    public static boolean isTopActivity(Context context, Class<? extends Activity> activity) {
        ComponentName cn = getTopActivity(context);
        return cn != null && cn.equals(new ComponentName(context, activity));
    }

    private static final int CHECK_RUNNING_SERVICES_MAX_SIZE = 300;

    /**
     * Scans up to CHECK_RUNNING_SERVICES_MAX_SIZE tasks and compares className with the package
     * name of each task's base activity; the first task with that package decides the result by
     * whether it has running activities, and no match gives false.
     */
    public static boolean isRunningActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(CHECK_RUNNING_SERVICES_MAX_SIZE);
        for (ActivityManager.RunningTaskInfo info : list) {
            ComponentName cn = info.baseActivity;
            if (cn == null) {
                continue;
            }
            if (className.equals(cn.getPackageName())) {
                return info.numRunning > 0;
            }
        }
        return false;
    }

    public static boolean isUri(String src) {
        return 0 < src.indexOf(':');
    }

    /**
     * Finds the first contact whose phone number, with hyphens removed, equals number exactly:
     * stored 03-1234-5678 matches 0312345678, while an argument that still has hyphens does not.
     * Returns -1 for empty input, no match or a failed query.
     */
    public static long getContactIdFromPhoneNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            Log.d(Log.Tag.OTHER, "getContactIdFromPhoneNumber() number is empty. return -1");
            return -1;
        }

        ContentResolver contentResolver = context.getContentResolver();

        String[] projection = new String[] {
                ContactsContract.Data.CONTACT_ID
        };

        // The SQL replace() strips hyphens only from the stored column; the argument is bound
        // unchanged through selectionArgs.
        String selection = ContactsContract.Data.MIMETYPE
                + "=? AND replace("
                + "" + ContactsContract.CommonDataKinds.Phone.NUMBER + ""
                + ",'-','')=?";

        String[] selectionArgs = {
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                number
        };

        long contactId = -1;
        Cursor cursor = null;
        try {
            // Any exception from the query or cursor is caught below and leaves contactId at -1;
            // the finally block closes the cursor on every path.
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor.moveToFirst()) {
                int column = cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID);
                contactId = cursor.getLong(column);
            }
        } catch (Exception ex) {
            Log.w(Log.Tag.OTHER, "catch exception:", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        Log.d(Log.Tag.OTHER, "getContactIdFromPhoneNumber() number=" + number + ", contact-id=" + contactId);
        return contactId;
    }

    /**
     * Same lookup for an email address, compared exactly as stored, returning -1 for empty input,
     * no match or a failure.
     */
    public static long getContactIdFromAddress(Context context, String address) {
		if (TextUtils.isEmpty(address)) {
			Log.d(Log.Tag.OTHER, "getContactIdFromAddress() address is empty. return -1");
			return -1;
		}

        ContentResolver contentResolver = context.getContentResolver();

        String[] projection = new String[] {
                ContactsContract.Data.CONTACT_ID
        };

        String selectionForEmail = ContactsContract.Data.MIMETYPE
                + "=? AND "
                + "" + ContactsContract.CommonDataKinds.Email.ADDRESS + ""
                + "=?";

        String[] selectionArgsForEmail = {
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                address
        };

        long contactId = -1;
        Cursor cursor = null;
        try {
            // Only the first matching row is read, so an address shared by several contacts gives
            // whichever row the provider returns first.
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selectionForEmail, selectionArgsForEmail, null);
            if (cursor.moveToFirst()) {
                int column = cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID);
				contactId = cursor.getLong(column);
            }
        } catch (Exception ex) {
            Log.w(Log.Tag.OTHER, "catch exception:", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        Log.d(Log.Tag.OTHER, "getContactIdFromAddress() address=" + address + ", contact-id=" + contactId);
        return contactId;
    }

    /**
     * Holds the four structured-name columns of one contact; getContactData fills them straight
     * from the cursor, so any of them may be null.
     */
    private static class ContactData {
        private String mFamilyName;
	    private String mGivenName;
        private String mPhoneticFamilyName;
        private String mPhoneticGivenName;
    }

    /**
     * Builds a watch-ready name for a contact: when the app locale is exactly ja_JP it tries the
     * phonetic family and given names first, and falls back to the plain names when that gives
     * null. Returns null when the contact has no name row or neither try gives something showable.
     */
    public static String getDisplayStringFromContactId(Context context, long contactId, int maxBytes, DeviceType deviceType) {
        ContactData contactData = getContactData(context, contactId);
        if (contactData == null) {
            return null;
        }

        String ret = null;
        // Reads the app's resource configuration, not the JVM default locale; only ja_JP counts
        // here, while plain ja does not.
        final boolean isJapanLocale = Locale.JAPAN.equals(context.getResources().getConfiguration().locale);
        if (isJapanLocale) {
            ret = getDisplayStringFromName(contactData.mPhoneticFamilyName, contactData.mPhoneticGivenName, isJapanLocale, maxBytes, deviceType);
            Log.d(Log.Tag.OTHER, "getDisplayStringFromContactId() isJapanLocale ret=" + ret);
        }

        if (ret == null) {
            ret = getDisplayStringFromName(contactData.mFamilyName, contactData.mGivenName, isJapanLocale, maxBytes, deviceType);
        }

        Log.d(Log.Tag.OTHER, "getDisplayStringFromContactId() App local=" + context.getResources().getConfiguration().locale
                + ", ret=" + ret);
        return ret;
    }

    /**
     * Same two tries as getDisplayStringFromContactId, but a result is discarded when a substitute
     * character appears within its first maxBytes code points, so only names the watch can show
     * completely are returned.
     */
    public static String getDisplayStringFromContactIdUnSubstitute(Context context, long contactId, int maxBytes, DeviceType deviceType) {
        ContactData contactData = getContactData(context, contactId);
        if (contactData == null) {
            return null;
        }

        String ret = null;
        final boolean isJapanLocale = Locale.JAPAN.equals(context.getResources().getConfiguration().locale);
        if (isJapanLocale) {
            ret = getDisplayStringFromName(contactData.mPhoneticFamilyName, contactData.mPhoneticGivenName, isJapanLocale, maxBytes, deviceType);
            int substituteCharIndex = CasioLibUtil.getIndexOfSubstituteChar(ret, maxBytes);
            if (substituteCharIndex >= 0) { // 文字化けを含む場合はNG
                ret = null;
            }
            Log.d(Log.Tag.OTHER, "getDisplayStringFromContactIdUnSubstitute() isJapanLocale ret=" + ret);
        }

        if (ret == null) {
            ret = getDisplayStringFromName(contactData.mFamilyName, contactData.mGivenName, isJapanLocale, maxBytes, deviceType);
            int substituteCharIndex = CasioLibUtil.getIndexOfSubstituteChar(ret, maxBytes);
            if (substituteCharIndex >= 0) { // 文字化けを含む場合はNG
                ret = null;
            }
        }

        Log.d(Log.Tag.OTHER, "getDisplayStringFromContactIdUnSubstitute() App local=" + context.getResources().getConfiguration().locale
                + ", ret=" + ret);
        return ret;
    }


    /**
     * Reads the first structured-name row for the contact; returns null when there is no such row
     * or the query throws.
     */
    private static ContactData getContactData(Context context, long contactId) {
        ContentResolver contentResolver = context.getContentResolver();

        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME
        };

        String selection = ContactsContract.Data.MIMETYPE
                + "=? AND "
                + "" + ContactsContract.Data.CONTACT_ID + ""
                + "=?";

        String[] selectionArgs = {
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                String.valueOf(contactId),
        };

        ContactData contactData = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor.moveToFirst()) {
                int familyIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
                int givenIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                int phoneticFamilyIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME);
                int phoneticGivenIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME);

                contactData = new ContactData();
                contactData.mFamilyName = cursor.getString(familyIndex);
	            contactData.mGivenName = cursor.getString(givenIndex);
                contactData.mPhoneticFamilyName = cursor.getString(phoneticFamilyIndex);
                contactData.mPhoneticGivenName = cursor.getString(phoneticGivenIndex);

                Log.d(Log.Tag.MAIL, "contact-id=" + contactId + ", familyName=" + contactData.mFamilyName + ", givenName=" + contactData.mGivenName
                        + ", phoneticFammilyName=" + contactData.mPhoneticFamilyName + ", phoneticGivenName=" + contactData.mPhoneticGivenName);
            }
        } catch (Exception ex) {
            Log.w(Log.Tag.MAIL, "catch exception:", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return contactData;
    }

    /**
     * Names that are null or only whitespace count as missing, and the result is null when both
     * parts are missing.
     */
    private static String getDisplayStringFromName(String familyName, String givenName, boolean isJapanLocale, int maxBytes, DeviceType deviceType) {
        boolean isExistFamily = true;
        if (familyName == null || familyName.trim().length() <= 0) {
            isExistFamily = false;
        }
        boolean isExistGiven = true;
        if (givenName == null || givenName.trim().length() <= 0) {
            isExistGiven = false;
        }
        if (!isExistFamily && !isExistGiven) {
            return null;
        }

        String familyDisplay = null;
        if (isExistFamily) {
            // Each present part is mapped to displayable code points on its own before any joining
            // or trimming.
            familyDisplay = convertToDisplayString(familyName, deviceType);
        }

        String givenDisplay = null;
        if (isExistGiven) {
            givenDisplay = convertToDisplayString(givenName, deviceType);
        }

        // A part made only of substitute characters carries nothing readable; when every present
        // part is like that, the method returns null.
        boolean isAllSubstituteInFamily = false;
        if (familyDisplay != null) {
            isAllSubstituteInFamily = isAllSubstituteChar(familyDisplay);
        }
        boolean isAllSubstituteInGiven = false;
        if (givenDisplay != null) {
            isAllSubstituteInGiven = isAllSubstituteChar(givenDisplay);
        }

        if ((familyDisplay == null || isAllSubstituteInFamily)
                && (givenDisplay == null || isAllSubstituteInGiven)) {
            return null;
        }

        // With one part present that part becomes the target. With both, the Japanese locale or
        // any all-substitute part joins them without a separator; otherwise they are joined as
        // Family,Given when the family part plus a comma is below maxBytes.
        String target = familyDisplay;
        if (familyDisplay == null) {
            target = givenDisplay;
        } else if (givenDisplay != null) {
            // When neither join applies, e.g. a non-Japanese locale with family Johnson and
            // maxBytes 8 (Johnson plus comma is 8 bytes, not below 8), target stays the family
            // part alone and is trimmed below.
            if (isJapanLocale || isAllSubstituteInFamily || isAllSubstituteInGiven) {
                // 日本ではカンマなしで連結する。
                target = familyDisplay + givenDisplay;
            } else if (getBytes(familyDisplay + ",").length < maxBytes) {
                // 外国人の場合は"Family,Given"とする。
                String subDisplay = toString(getBytes(familyDisplay + givenDisplay, maxBytes - 1));
                // The join without a comma, trimmed to maxBytes - 1, is tested so the name is
                // rejected when its readable bytes would be only substitutes. Example with
                // maxBytes 8: Smith plus comma is 6 bytes, below 8, so SmithJo is tested and
                // Smith,Jo is returned.
                if (isAllSubstituteChar(subDisplay)) {
                    return null;
                }
                return toString(getBytes(familyDisplay + "," + givenDisplay, maxBytes));
            }
        }

        // Trim to the byte limit
        String ret = toString(getBytes(target, maxBytes));

        // 文字化けのみの場合はNG
        if (isAllSubstituteChar(ret)) {
            // Trimming can cut off every readable character that came after a run of substitutes,
            // so the check is made again on the trimmed text.
            ret = null;
        }

        return ret;
    }

    /**
     * Maps each code point for the watch: a key in SPECIAL_CODE_POINT_MAP is replaced by its
     * value, otherwise the code point is kept when it lies inside any start-end pair of the range
     * map and becomes SUBSTITUTE_CHAR when it does not. GMIX_GBA_400 uses its own range map, every
     * other type including null uses the default one, and the special map applies to all. Null
     * input gives an empty string.
     */
    public static String convertToDisplayString(String rawDisplayString, DeviceType deviceType) {
        if (rawDisplayString == null) {
            return new String();
        }

        SparseIntArray specialCodePoint = SPECIAL_CODE_POINT_MAP;
        SparseIntArray codePointRange = DISPLAY_CODE_POINT_RANGE_MAP;
        if (deviceType == DeviceType.GMIX_GBA_400) {
            codePointRange = DISPLAY_CODE_POINT_RANGE_GMIX_MAP;
        }

        int dstLength = rawDisplayString.length();
        int utf32Length = rawDisplayString.codePointCount(0, dstLength);
        int[] codePoints = new int[utf32Length];

        for (int loop = 0, offset = 0 ; offset < dstLength; loop++) {
            int codePoint = rawDisplayString.codePointAt(offset);
            // SparseIntArray.get returns 0 for a missing key, and no entry maps to 0, so 0 here
            // means no special replacement.
            int nameCodePoint = specialCodePoint.get(codePoint);

            if (nameCodePoint == 0) {
                nameCodePoint = CasioLibUtil.SUBSTITUTE_CHAR;
                // Linear scan over the range map, whose keys are range starts and values range
                // ends; 0x41 lies in 0x20 to 0x7E and is kept as it is.
                for (int i = 0, n = codePointRange.size(); i < n; i++) {
                    int start = codePointRange.keyAt(i);
                    int end = codePointRange.valueAt(i);
                    if (start <= codePoint && codePoint <= end) {
                        nameCodePoint = codePoint;
                        break;
                    }
                }
            }

            // codePoints was sized by codePointCount and loop moves once per code point, so each
            // slot is filled exactly once and a surrogate pair becomes a single entry.
            codePoints[loop] = nameCodePoint;
            offset = rawDisplayString.offsetByCodePoints(offset, 1);
        }

        return new String(codePoints, 0, codePoints.length);
    }

    /**
     * Null gives false, but an empty string gives true because the loop never runs; the
     * display-name code only calls this on strings it has built itself.
     */
    public static boolean isAllSubstituteChar(String name) {
        boolean isAllSubstitute = true;

        if (name == null) {
            return false;
        }

        int dstLength = name.length();
        for (int offset = 0; offset < dstLength; offset = name.offsetByCodePoints(offset, 1)) {
            int codePoint = name.codePointAt(offset);
            if (codePoint != SUBSTITUTE_CHAR) {
                isAllSubstitute = false;
                break;
            }
        }

        return isAllSubstitute;
    }

    /**
     * Returns the code-point position of the first substitute character among the first maxBytes
     * code points, or -1. For ab followed by a substitute and then c it returns 2; with maxBytes 2
     * the same text gives -1 because only two code points are examined.
     */
    public static int getIndexOfSubstituteChar(String name, int maxBytes) {
        if (name == null) {
            return -1;
        }

        int index = -1;
        int count = 0;
        int dstLength = name.length();
        for (int offset = 0; offset < dstLength && count < maxBytes; offset = name.offsetByCodePoints(offset, 1), count++) {
            int codePoint = name.codePointAt(offset);
            if (codePoint == SUBSTITUTE_CHAR) {
                index = count;
                break;
            }
        }

        return index;
    }

    /**
     * Parses an offset such as +9, +5:30 or -3:30 into minutes: 540, 330 and -210. A negative hour
     * flips the minutes' sign so both parts point the same way. Text that fails to parse is logged
     * and gives 0, even when the hour alone was valid, because gmt is set only after both parses
     * succeed.
     */
    public static int getTimeZone(String timeZone) {
        int gmt = 0;
        if (timeZone.startsWith("+")) {
            timeZone = timeZone.substring(1);
        }
        String[] split = timeZone.split(":");
        if (split.length > 0) {
            try {
                int hour = Integer.parseInt(split[0]);
                int time = 0;
                if (split.length > 1) {
                    time = Integer.parseInt(split[1]);
                    if(hour < 0) {
                        time *= -1;
                    }
                }
                gmt = hour * 60;
                gmt += time;
            } catch (NumberFormatException nfe) {
                Log.w(Log.Tag.OTHER, "catch:", nfe);
            }
        }
        return gmt;
    }

    /**
     * Both calendars come from TimeCorrectInfo, so today means its corrected current time in
     * whatever zone that calendar carries; year and day-of-year must both match.
     */
    public static boolean isTodayOnGtsTime(long timeMillis) {
        Calendar nowGts = TimeCorrectInfo.getInstance().currentCalendar();

        Calendar target = TimeCorrectInfo.getInstance().currentCalendar();
        target.setTimeInMillis(timeMillis);

        return target.get(Calendar.DAY_OF_YEAR) == nowGts.get(Calendar.DAY_OF_YEAR)
                && target.get(Calendar.YEAR) == nowGts.get(Calendar.YEAR);
    }

    /**
     * 19 for types with model index 9 or more (isUseAllFeatures), 20 for lower types and for null.
     */
    public static int getLimitedWatchNameLength(DeviceType type) {
        return ((type != null) && type.isUseAllFeatures()) ? (LIMITED_WATCH_NAME_LENGTH - 1) : LIMITED_WATCH_NAME_LENGTH;
    }

    /**
     * The value filter runs first and rejects a whole inserted chunk when any character lies
     * outside 0x20 to 0x7E, so pasting abé inserts nothing; the length filter then caps the name
     * at getLimitedWatchNameLength(type).
     */
    public static InputFilter[] getWatchNameInputFilters(DeviceType type) {
        InputFilter valueFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if ((source == null) || (dest == null)) {
                    return "";
                }

                String str = source.toString();

                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    if ((c < 0x20) || (0x7E < c)) {
                        return "";
                    }
                }
                return source;
            }
        };

        InputFilter lengthFilter = new InputFilter.LengthFilter(getLimitedWatchNameLength(type));

        return new InputFilter[] { valueFilter, lengthFilter };
    }
    /**
     * Formats minutes as a signed hour with optional minutes: 540 gives +9 and 330 gives +5:30,
     * while -210 gives -3:30 because integer division truncates toward zero and the minutes use
     * the absolute value.
     */
    public static String getTimeZone(int minutes) {
        int gmt = minutes / 60;
        int time = Math.abs(minutes) % 60;

        if (time == 0) {
            return String.format(Locale.ENGLISH, "%+d", gmt);
        }
        return String.format(Locale.ENGLISH, "%+d:%02d", gmt, time);
    }

    @SuppressLint("NewApi")
    public static void createNotificationChannels(Context context) {
        // Notification channels exist only from SDK 26 on, so earlier versions return without
        // doing anything.
        if (Build.VERSION.SDK_INT < VERSION_CODE_OREO) return;

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) return;

        String channelName = context.getString(R.string.lib_notification_channel_notification);
        // High importance with public lock-screen visibility, vibration, lights and a badge, for
        // messages meant to reach the user.
        NotificationChannel messageChannel = new NotificationChannel(MESSAGE_NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
        messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        messageChannel.enableVibration(true);
        messageChannel.enableLights(true);
        messageChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(messageChannel);

        channelName = context.getString(R.string.lib_notification_channel_run_background);
        // Low importance, private visibility, no vibration, lights or badge, for the ongoing
        // notification that keeps services in the foreground.
        NotificationChannel foregroundChannel = new NotificationChannel(FOREGROUND_NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        foregroundChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        foregroundChannel.enableVibration(false);
        foregroundChannel.enableLights(false);
        foregroundChannel.setShowBadge(false);
        notificationManager.createNotificationChannel(foregroundChannel);
    }

    @SuppressLint("NewApi")
    public static void notifyMessage(Context context, String message, int notifyId) {
        notifyMessage(context, message, notifyId, false);
    }

    @SuppressLint("NewApi")
    public static void notifyMessage(Context context, String message, int notifyId, boolean chargeNotify) {

        // No notification while the data migration flag is set
        if (getDataMigrationCompletioFlg()) {
            return;
        }

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, CasioLib.getInstance().getConfig().mTopClass);
        // From SDK 31 a PendingIntent must state its mutability; with request code 0 and
        // FLAG_UPDATE_CURRENT every call reuses and updates the same PendingIntent.
        final int flag = (Build.VERSION.SDK_INT >= 31) ?
                (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, flag);

        int smallIcon = CasioLib.getInstance().getConfig().mNotificationSmallIconResId;

        PackageManager packageManager = appContext.getPackageManager();
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();
        String appname = packageManager.getApplicationLabel(applicationInfo).toString();

        if (Build.VERSION.SDK_INT < VERSION_CODE_OREO) {
            Notification.Builder builder = new Notification.Builder(appContext);
            // Only the ringtone ID plays the default sound; every other ID posts silently on this
            // path.
            if (notifyId == APP_NOTIFICATION_WITH_RINGTONE_ID) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
            builder.setSmallIcon(smallIcon).setContentTitle(appname).setContentText(message).setTicker(message)
                    .setContentIntent(pendingIntent).setAutoCancel(true);

            // BigTextStyle lets a long message expand instead of being cut to one line.
            Notification notification = (new Notification.BigTextStyle(builder)).bigText(message).build();

            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyId, notification);
        } else {
            // compat で置き換え可能なメソッドは置き換え
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext,
                    CasioLibUtil.MESSAGE_NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(smallIcon).setContentTitle(appname).setContentText(message).setTicker(message)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(appname).bigText(message))
                    .setContentIntent(pendingIntent)
                    .setOngoing(chargeNotify)
                    .setAutoCancel(!chargeNotify);
            if (notifyId == APP_NOTIFICATION_WITH_RINGTONE_ID) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(appContext);
            notificationManagerCompat.notify(notifyId, builder.build());

        }
    }

    /**
     * Cancels by ID through the same manager type notifyMessage used on this SDK level.
     */
    @SuppressLint("NewApi")
    public static void cancelNotifyMessage(Context context, int notifyId) {
        Context appContext = context.getApplicationContext();

        if (Build.VERSION.SDK_INT < VERSION_CODE_OREO) {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(appContext);
            notificationManagerCompat.cancel(notifyId);
        }
    }

    /**
     * Uses the JVM default locale, unlike the contact methods, which read the app configuration;
     * both ja_JP and plain ja count as Japanese.
     */
    public static boolean isJapaneseOnLocale() {
        Locale currentLocale = Locale.getDefault();
        return (Locale.JAPAN.equals(currentLocale) || Locale.JAPANESE.equals(currentLocale));
    }

    /**
     * SDK_INT thresholds compared against Build.VERSION.SDK_INT by the flags below.
     */
    private static final int VERSION_CODE_KITKAT = 19;
    private static final int VERSION_CODE_LOLLIPOP = 21;
    private static final int VERSION_CODE_LOLLIPOP_5_1 = 22;
    private static final int VERSION_CODE_MARSHMALLOW = 23;
    private static final int VERSION_CODE_NOUGAT = 24;
    private static final int VERSION_CODE_OREO = 26;
    private static final int VERSION_CODE_PIE = 28;

    /**
     * Decides in three steps: an exact lowercase brand match; for the two carrier brand strings,
     * any installed package from the map at the top; and finally a case-insensitive manufacturer
     * match. Many flags below call this on every call, which for those two brands means
     * PackageManager lookups each time.
     */
    public static boolean isSamsung(Context context) {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;

        Log.d(Log.Tag.OTHER, "isSamsung() brand=" + brand + ", manufacturer=" + manufacturer);

        // まずはBrand名で見分ける
        if ("samsung".equals(brand)) {
            return true;
        }

        // それでも分からない場合はSamsungアプリの存在で見分ける
        if ("KDDI".equals(brand) || "SBM".equals(brand)) {
            PackageManager pm = context.getPackageManager();
            Set<Map.Entry<String, String>> entryset = SAMSUNG_APPS.entrySet();
            for (Map.Entry<String, String> entry : entryset) {
                String packageName = entry.getKey();
                try {
                    pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    Log.d(Log.Tag.OTHER, "  installed " + entry.getValue());
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d(Log.Tag.OTHER, "  not installed " + entry.getValue());
                }
            }
        }

        return "samsung".equalsIgnoreCase(manufacturer);
    }

    /**
     * True from SDK 24 on; the value is logged before it is returned.
     */
    public static boolean isNeedCorrectQualcommBT5_0() {
        int sdkInt = Build.VERSION.SDK_INT;
        Log.d(Log.Tag.USER, "isNeedCorrectQualcommBT5_0() sdk_int=" + sdkInt);

        return VERSION_CODE_NOUGAT <= sdkInt;
    }

    /**
     * Exact brand match against CALL_RECONNECT_API_BRANDS; a null brand gives false.
     */
    public static boolean isNeedCallReconnectApi() {
        String brand = Build.BRAND;

        boolean isNeed = false;

        Log.d(Log.Tag.USER, "isNeedCallReconnectApi() brand=" + brand);

        // checks empty
        if (brand == null) {
            return isNeed;
        }

        for (String data : CALL_RECONNECT_API_BRANDS) {
            if (brand.equals(data)) {
                Log.d(Log.Tag.USER, "This android device brand is call reconnect api. brand=" + brand);
                isNeed = true;
                break;
            }
        }

        return isNeed;
    }

    /**
     * Returns 0 when the overlay is not needed (the brand check passes and SDK is below 24),
     * otherwise OVERLAY_WAIT_TIME, or OVERLAY_WAIT_TIME_SHORT for models listed in
     * SHORT_WAIT_FOR_PAIRING_MODELS.
     */
    public static long getWaitTimeForPairing(Context context) {

        long waitTime = 0;

        if (CasioLibUtil.isNeedOverlayPairing(context)) {
            if (CasioLibUtil.isShortWaitForPairing()) {
                waitTime = OVERLAY_WAIT_TIME_SHORT;
            } else {
                waitTime = OVERLAY_WAIT_TIME;
            }

        }

        return waitTime;
    }

    /**
     * Every device needs the overlay except those passing the brand check below SDK 24.
     */
    private static boolean isNeedOverlayPairing(Context context) {

        boolean isSamsung = CasioLibUtil.isSamsung(context);
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isNeedOverlayPairing() isSamsung=" + isSamsung + ", sdk_int=" + sdkInt);

        boolean isNeed = true;

        if (isSamsung) {

            if (sdkInt < VERSION_CODE_NOUGAT) {
                isNeed = false;
            }

        }

        return isNeed;
    }

    /**
     * Exact match of Build.MODEL against SHORT_WAIT_FOR_PAIRING_MODELS; a null model gives false.
     */
    private static boolean isShortWaitForPairing() {

        String model = Build.MODEL;

        Log.d(Log.Tag.USER, "isShortWaitForPairing() model=" + model);

        // checks empty
        if (model == null) {
            return false;
        }

        boolean isNeed = false;
        for (String data : CasioLibUtil.SHORT_WAIT_FOR_PAIRING_MODELS) {
            if (model.equals(data)) {
                isNeed = true;
                Log.d(Log.Tag.USER, "This android device model is need long wait for pairing. model=" + model);
                break;
            }
        }

        return isNeed;
    }

    /**
     * Rules in order: brand-matching devices get 3000 from SDK 24 and 0 below; KYV35 from SDK 22
     * gets REWRITE_SETTING_FOR_BLE_WAIT_TIME_SHORT; models in NO_WAIT_TIME_FOR_REWRITE_SBLE_MODELS
     * get 0; every other device keeps REWRITE_SETTING_FOR_BLE_WAIT_TIME.
     */
    public static long getWaitTimeForRewriteSettingForBLE(Context context) {

        boolean isSamsung = CasioLibUtil.isSamsung(context);
        String model = Build.MODEL;
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "getWaitTimeForRewriteSettingForBLE() isSamsung=" + isSamsung + ", model=" + model + ", sdk_int=" + sdkInt);

        long waitTime = REWRITE_SETTING_FOR_BLE_WAIT_TIME;

        if (isSamsung) {
            waitTime = (VERSION_CODE_NOUGAT <= sdkInt) ? 3000 : 0;
        } else {
            // for KYV35 android 5.1.1
            if (MODEL_NAME_KYV35.equals(model)
                    && VERSION_CODE_LOLLIPOP_5_1 <= sdkInt) {
                waitTime = REWRITE_SETTING_FOR_BLE_WAIT_TIME_SHORT;
            } else {
                for (String data : CasioLibUtil.NO_WAIT_TIME_FOR_REWRITE_SBLE_MODELS) {
                    if (model.equals(data)) {
                        waitTime = 0;
                        break;
                    }
                }
            }
        }

        return waitTime;
    }

    // ペアリング済みでも認証が行われる機種の判定
    public static boolean isPairingOnConnect(Context context, DeviceType deviceType) {
        // Rules run in a fixed order and the first that applies wins, so moving one changes
        // results for phones that match several.
        boolean isSamsung = CasioLibUtil.isSamsung(context);
        int sdkInt = Build.VERSION.SDK_INT;
        String model = Build.MODEL;

        Log.d(Log.Tag.USER, "isPairingOnConnect() deviceType=" + deviceType + ", isSamsung="
                + isSamsung + ", sdk_int=" + sdkInt + ", model=" + model);

        // A null type is treated as needing pairing.
        if (deviceType == null) return true;
        // Types with model index 7 or more never pair on connect, whatever the phone.
        if (deviceType.isNoPairing()) return false;

        boolean isPairing = false;

        for (String data : PAIRING_ON_CONNECT_MODELS) {
            if (model.equals(data)) {
                isPairing = true;
                break;
            }
        }

        if (isPairing) {
            return true;
        }

        if (MODEL_NAME_KYV35.equals(model) || MODEL_NAME_SHV32.equals(model)) {
            // KYV35 and SHV32 pair on connect only from SDK 23.
            return (sdkInt < VERSION_CODE_MARSHMALLOW) ? false : true;
        }

        // For CASIO_EQB_500 only brand-matching phones below SDK 23 pair; from SDK 23 they do not,
        // and other phones never do.
        if (deviceType == DeviceType.CASIO_EQB_500) {
            if (isSamsung && VERSION_CODE_MARSHMALLOW <= sdkInt) {
                return false;
            }

            return (!isSamsung) ? false : true;
        }
        // Otherwise pairing on connect needs all three: the brand check, SDK 24 or later and
        // GMIX_GBA_400.
        return (isSamsung && VERSION_CODE_NOUGAT <= sdkInt && deviceType == DeviceType.GMIX_GBA_400) ? true : false;
    }

    /**
     * True for listed models; otherwise KYV35 and SHV32 need SDK 23 or later, and all other phones
     * need the brand check together with SDK 24 or later.
     */
    public static boolean isCallPairingOnConnect(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean isSamsung = CasioLibUtil.isSamsung(context);
        String model = Build.MODEL;

        Log.d(Log.Tag.USER, "isCallPairingOnConnect() sdk_int=" + sdkInt + ", isSamsung=" + isSamsung + ", model=" + model);

        boolean isPairing = false;
        // checks empty
        if (model != null) {
            for (String data : CALL_PAIRING_ON_CONNECT_MODELS) {
                if (model.equals(data)) {
                    isPairing = true;
                    Log.d(Log.Tag.USER, "This android device model is call pairing api on connect. model=" + model);
                    break;
                }
            }
        }

        if (isPairing) {
            return isPairing;
        }

        if (MODEL_NAME_KYV35.equals(model) || MODEL_NAME_SHV32.equals(model)) {
            isPairing = (sdkInt < VERSION_CODE_MARSHMALLOW) ? false : true;
        } else {
            if (isSamsung && VERSION_CODE_NOUGAT <= sdkInt) {
                isPairing = true;
            }
        }

        return isPairing;
    }

    /**
     * Only types that request connection priority qualify. Brand-matching phones then need an
     * unbonded device below SDK 24; other phones need an unbonded device or a connection not
     * following a Bluetooth restart, plus a model in CALL_CONNECTION_PRIORITY_ON_CONNECT_MODELS.
     */
    public static boolean isCallConnectionPriorityOnConnect(Context context, DeviceType deviceType, int state, boolean isConnectAfterBtReboot) {

        int sdkInt = Build.VERSION.SDK_INT;
        boolean isSamsung = CasioLibUtil.isSamsung(context);
        String model = Build.MODEL;

        Log.d(Log.Tag.USER, "isCallConnectionPriorityOnConnect() deviceType=" + deviceType + ", bondState=" + state
                + ", connectAfterBtReboot=" + isConnectAfterBtReboot + ", sdk_int=" + sdkInt + ", isSamsung=" + isSamsung + ", model=" + model);

        if ((deviceType == null) || !deviceType.isRequestConnectionPriorityOnConnect()) {
            return false;
        }

        if (isSamsung) {
            if ((state == BluetoothDevice.BOND_NONE) && (sdkInt < VERSION_CODE_NOUGAT)) {
                return true;
            }
        } else {
            if ((state == BluetoothDevice.BOND_NONE) || !isConnectAfterBtReboot) {
                for (String data : CALL_CONNECTION_PRIORITY_ON_CONNECT_MODELS) {
                    // Calling equals on the list entry keeps a null model from throwing.
                    if (data.equals(model)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True for brand-matching phones below SDK 23 and for KYV35 from SDK 22.
     */
    public static boolean isCallRefreshOnDisconnect(Context context) {
        boolean isSamsung = CasioLibUtil.isSamsung(context);
        String model = Build.MODEL;
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isCallRefreshOnDisconnect() isSamsung=" + isSamsung + ", model=" + model + ", sdk_int=" + sdkInt);

        return (isSamsung && (sdkInt < VERSION_CODE_MARSHMALLOW)) || (MODEL_NAME_KYV35.equals(model) && (VERSION_CODE_LOLLIPOP_5_1 <= sdkInt));
    }

    /**
     * Exact match of Build.MODEL against LARGE_PHONE_FINDER_VOLUME_MODELS; a null model gives
     * false.
     */
    public static boolean isLargePhoneFinderVolume() {

        String model = Build.MODEL;
        Log.d(Log.Tag.USER, "isLargePhoneFinderVolume() model=" + model);

        // checks empty
        if (model == null) {
            return false;
        }

        boolean isLarge = false;
        for (String data : CasioLibUtil.LARGE_PHONE_FINDER_VOLUME_MODELS) {
            if (model.equals(data)) {
                isLarge = true;
                Log.d(Log.Tag.USER, "This android device model is large phone finder volume. model=" + model);
                break;
            }
        }

        return isLarge;
    }

    /**
     * SDK is only logged; the result is just the brand check negated.
     */
    public static boolean isEnableSwitchAppControl(Context context) {
        boolean isSamsung = CasioLibUtil.isSamsung(context);
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isEnableSwitchAppControl() isSamsung=" + isSamsung + ", sdk_int=" + sdkInt);

        return !isSamsung;
    }

    /**
     * True only for brand-matching phones below SDK 23.
     */
    public static boolean isRandomAddress(Context context) {
        boolean isSamsung = CasioLibUtil.isSamsung(context);
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isRandomAddress() isSamsung=" + isSamsung + ", sdk_int=" + sdkInt);

        return isSamsung && (sdkInt < VERSION_CODE_MARSHMALLOW);
    }

    /**
     * Returns true on every device; the SDK level is only logged.
     */
    public static boolean isWaitFirstWriteOnBluetoothChanged() {
        int sdkInt = Build.VERSION.SDK_INT;
        Log.d(Log.Tag.USER, "isWaitFirstWriteOnBluetoothChanged() sdk_int=" + sdkInt);

        return true;
    }

    /**
     * From SDK 31 both BLUETOOTH_CONNECT and BLUETOOTH_SCAN must be granted, and a null context
     * counts as not granted; below 31 this returns true without checking.
     */
    public static boolean isSetBluetoothPermission(Context context) {
        if (31 <= Build.VERSION.SDK_INT) {
            if (context != null
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
            ) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * False only for brand-matching phones below SDK 23.
     */
    public static boolean isEnableCallRemoveBondApi(Context context) {
        boolean isSamsung = CasioLibUtil.isSamsung(context);
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isEnableCallRemoveBondApi() isSamsung=" + isSamsung + ", sdk_int=" + sdkInt);

        return (!isSamsung || (VERSION_CODE_MARSHMALLOW <= sdkInt)) ? true : false;
    }

    /**
     * True only for brand-matching phones from SDK 24.
     */
    public static boolean isWaitAfterWritingFirstDestinationOfKeyCommander(Context context) {

        boolean isSamsung = CasioLibUtil.isSamsung(context);
        int sdkInt = Build.VERSION.SDK_INT;
        Log.d(Log.Tag.USER, "isWaitAfterWritingFirstDestinationOfKeyCommander() isSamsung=" + isSamsung + ", sdk_int=" + sdkInt);

        return isSamsung && (VERSION_CODE_NOUGAT <= sdkInt);
    }

    /**
     * True only for brand-matching phones below SDK 23.
     */
    public static boolean isUseLowRssiLevels(Context context) {

        boolean isSamsung = CasioLibUtil.isSamsung(context);
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isUseLowRssiLevels() isSamsung=" + isSamsung + ", sdk_int=" + sdkInt);

        return isSamsung && (sdkInt < VERSION_CODE_MARSHMALLOW);
    }

    /**
     * True from SDK 24 on.
     */
    public static boolean isUseSettingForBleForDisconnect() {
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isUseSettingForBleForDisconnect() sdk_int=" + sdkInt);

        return (VERSION_CODE_NOUGAT <= sdkInt);
    }

    /**
     * True from SDK 23 on.
     */
    public static boolean isNeedLocationSettingsForScan() {
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isNeedLocationSettingsForScan() sdk_int=" + sdkInt);

        return (VERSION_CODE_MARSHMALLOW <= sdkInt);
    }

    /**
     * 23 below SDK 23, otherwise 110; the overload below returns the caller's size in place of
     * 110.
     */
    public static int getMaxMtuSizeForAirData() {

        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "getMaxMtuSizeForAirData() sdk_int=" + sdkInt);

        return (sdkInt < VERSION_CODE_MARSHMALLOW) ? 23 : 110;
    }

    /**
     * Same SDK rule, so size is returned unchanged from SDK 23 on.
     */
    public static int getMaxMtuSizeForAirData(int size) {

        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "getMaxMtuSizeForAirData() sdk_int=" + sdkInt);

        return (sdkInt < VERSION_CODE_MARSHMALLOW) ? 23 : size;
    }

    /**
     * Creates missing parent directories, then streams src into dst, replacing its contents;
     * closing the buffered output in finally writes out its last bytes.
     */
    public static void copyFile(@NonNull File src, @NonNull File dst) throws IOException {
        dst.getParentFile().mkdirs();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new BufferedOutputStream(new FileOutputStream(dst));

            copyFile(in, out);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream; neither stream is closed here, so the caller owns
     * both.
     */
    public static void copyFile(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        byte[] buffer = new byte[1024 * 8];
        int read = -1;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes depth-first so each directory is already empty when delete is called on it; failures
     * are only logged, so a partial delete returns normally, and a missing path does nothing.
     */
    public static void deleteFile(File targetFile) {

        Log.d(Log.Tag.FILE, "deleteFile() file=" + targetFile);

        if (!targetFile.exists()) {
            return;
        }

        if (targetFile.isFile()) {
            if (!targetFile.delete()) {
                Log.w(Log.Tag.FILE, "failed delete file. file=" + targetFile);
            }
        } else if (targetFile.isDirectory()) {
            File[] childFileList = targetFile.listFiles();
            for (File childFile : childFileList) {
                deleteFile(childFile);
            }
            if (!targetFile.delete()) {
                Log.w(Log.Tag.FILE, "failed delete file. file=" + targetFile);
            }
        }
    }

    /**
     * Writes each inner list as one line of fields joined by delimiter, in UTF-8, replacing any
     * existing file. On success it sets the modified time from TimeCorrectInfo and asks the media
     * scanner to index the file; any exception is logged and gives false.
     */
    public static boolean outputCsvFile(Context context, File file, List<List<String>> list, String delimiter) {
        BufferedWriter bw = null;
        boolean ret = false;
        try {
            FileOutputStream fos = new FileOutputStream(file, false);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            bw = new BufferedWriter(osw);

            for (List<String> records : list) {
                StringBuilder record = new StringBuilder();
                for (String data : records) {
                    if (0 < record.length()) {
                        record.append(delimiter);
                    }
                    record.append(data);
                }
                bw.write(record.toString());
                bw.newLine();
            }
            bw.flush();

            // The timestamp is set after flush so the later close does not leave it out of step
            // with the written contents.
            file.setLastModified(TimeCorrectInfo.getDeviceCurrentTimeMillis());
            ret = true;
        } catch (Exception e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
            ret = false;
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    // ignore
                }
                bw = null;
            }
        }

        // Only a fully written file is handed to the media scanner, as plain text.
        if (ret) {
            Context appContext = context.getApplicationContext();
            // SDCARD情報登録
            MediaScannerConnection.scanFile(appContext, new String[] { file.getAbsolutePath() }, new String[] { "text/plain" }, null);
        }

        return ret;
    }

    /**
     * Streams the file through MD5 in 1 KB reads and returns 32 lowercase hex digits, or null when
     * MD5 is unavailable, the file cannot be opened or a read fails.
     */
    public static String getMD5CheckSum(File file) {
        int length;
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.w(Log.Tag.OTHER, "catch: file=" + file, e);
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.w(Log.Tag.OTHER, "catch: file=" + file, e);
            return null;
        }

        String hexString;
        try {
            while ((length = is.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }

            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            hexString = bigInt.toString(16);
            // BigInteger drops leading zero digits, so a digest starting with 0x0F would print
            // only 31 digits; left-padding to 32 with zeros restores them.
            hexString = String.format("%32s", hexString).replace(' ', '0');
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch: file=" + file, e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }

        return hexString;
    }

    /**
     * Ignores spaces and case on both sides, so AB CD equals abcd; null on either side gives
     * false.
     */
    public static boolean isEqualsMD5CheckSum(String src, String dst) {
        if (src == null || dst == null) {
            return false;
        }

        String fromMd5 = src.replace(" ", "");
        String md5 = dst.replace(" ", "");

        String toMd5 = toLowerCase(fromMd5);
        String fileMd5 = toLowerCase(md5);
        return toMd5.equals(fileMd5);
    }

    /**
     * data.zip gives data; a name with no dot, or whose only dot is its first character as in
     * .zip, gives null.
     */
    public static String getNameWithoutExtension(String name) {
        int lastIndex = name.lastIndexOf('.');
        return (lastIndex > 0) ? name.substring(0, lastIndex) : null;
    }

    /**
     * Extracts into a sibling directory named after the zip without its extension, creating it
     * when needed. Each entry is written under its last path element only, so a/b.txt lands as
     * b.txt directly in that directory and a later entry with the same name overwrites an earlier
     * one. Any failure returns null and leaves files already written in place.
     */
    public static File unzipFile(File targetFile) {

        final int buffer = 1024;

        String directoryName = getNameWithoutExtension(targetFile.getName());
        if (directoryName == null) {
            Log.w(Log.Tag.FILE, "can not create folder name. file=" + targetFile);
            return null;
        }

        File directory = new File(targetFile.getParentFile(), directoryName);
        // Fails when the name is taken by a regular file or mkdir cannot create the directory; an
        // existing directory is reused as is.
        if ((directory.exists() && !directory.isDirectory()) || (!directory.exists() && !directory.mkdir())) {
            Log.w(Log.Tag.FILE, "can not create folder. file=" + targetFile);
            return null;
        }

        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(targetFile));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    File file = new File(ze.getName());

                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(directory, file.getName())));
                    try {
                        byte[] buff = new byte[buffer];
                        int length;
                        while ((length = zin.read(buff)) != -1) {
                            bos.write(buff, 0, length);
                        }
                    } finally {
                        // closeEntry runs before bos.close so the zip stream moves past this entry
                        // even when writing it failed.
                        zin.closeEntry();

                        bos.close();
                    }
                }
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            Log.w(Log.Tag.FILE, "catch:", e);
            return null;
        }

        return directory;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
     */
    public static boolean isEnableNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnected());
    }

    @SuppressLint("NewApi")
    public static void startService(Context context, Intent intent) {

        if (CasioLibUtil.isNeedStartForegroundService()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Shorthand for a foreground notification with empty body text.
     */
    public static void startForeground(Service service, boolean isInvisible) {
        startForeground(service, "", isInvisible);
    }

    /**
     * Builds the foreground notification, creating the channels first when the foreground channel
     * is missing, and passes it to service.startForeground. In invisible mode it uses
     * INVISIBLE_FOREGROUND_NOTIFICATION_ID and cancels that ID straight after, so nothing stays on
     * screen.
     */
    public static void startForeground(Service service, String mainText, boolean isInvisible) {

        Context appContext = service.getApplicationContext();
        int notifyId = FOREGROUND_NOTIFICATION_ID;

        if (isInvisible) {
            notifyId = INVISIBLE_FOREGROUND_NOTIFICATION_ID;
        }

        Intent intent = new Intent(appContext, CasioLib.getInstance().getConfig().mTopClass);
        final int flag = (Build.VERSION.SDK_INT >= 31) ?
                (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, flag);

        int smallIcon = CasioLib.getInstance().getConfig().mNotificationSmallIconResId;

        PackageManager packageManager = appContext.getPackageManager();
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();
        String appname = packageManager.getApplicationLabel(applicationInfo).toString();

        if (Build.VERSION.SDK_INT < VERSION_CODE_OREO) {
            Notification.Builder builder = new Notification.Builder(appContext);
            builder.setSmallIcon(smallIcon).setContentTitle(appname).setContentText(mainText).setContentIntent(pendingIntent);

            Notification notification = builder.build();

            service.startForeground(notifyId, notification);
        } else {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel may not exist when this runs before createNotificationChannels was
            // called, and a builder on SDK 26 or later names a channel that must already exist.
            if (notificationManager != null && notificationManager.getNotificationChannel(CasioLibUtil.FOREGROUND_NOTIFICATION_CHANNEL_ID) == null) {
                // Create the channel if it does not exist yet
                CasioLibUtil.createNotificationChannels(appContext);
            }

            // compat で置き換え可能なメソッドは置き換え
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CasioLibUtil.FOREGROUND_NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(smallIcon).setContentTitle(appname).setContentText(mainText).setContentIntent(pendingIntent).setTicker(null);

            service.startForeground(notifyId, builder.build());
        }

        // Hide the notification right after going foreground
        if (isInvisible) {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.cancel(notifyId);
            }
        }

    }

    /**
     * True from SDK 26, matching the branch in startService above.
     */
    public static boolean isNeedStartForegroundService() {
        return (VERSION_CODE_OREO <= Build.VERSION.SDK_INT);
    }

    /**
     * True from SDK 28 on.
     */
    public static boolean isNeedConnectToDummyOnConnectAuto() {
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isNeedConnectToDummyOnConnectAuto() sdk_int=" + sdkInt);

        return VERSION_CODE_PIE <= sdkInt;
    }

    /**
     * True from SDK 26 on.
     */
    public static boolean isNeedResetConnectAutoForAutoConnectTime() {
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isNeedResetConnectAutoForAutoConnectTime() sdk_int=" + sdkInt);

        return VERSION_CODE_OREO <= sdkInt;
    }

    /**
     * True from SDK 24 on.
     */
    public static boolean isNeedInvalidForConnectAutoAfterBootCompleted() {
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isNeedInvalidForConnectAutoAfterBootCompleted() sdk_int=" + sdkInt);

        return VERSION_CODE_NOUGAT <= sdkInt;
    }

    /**
     * True from SDK 26 on.
     */
    public static boolean isNeedInvalidForConnectAutoAfterAirPlaneModeChanged() {
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isNeedInvalidForConnectAutoAfterAirPlaneModeChanged() sdk_int=" + sdkInt);

        return VERSION_CODE_OREO <= sdkInt;
    }

    /**
     * True from SDK 28 on.
     */
    public static boolean isNeedCannotConnectBackgroundNotificationImmediately() {
        int sdkInt = Build.VERSION.SDK_INT;

        Log.d(Log.Tag.USER, "isNeedCannotConnectBackgroundNotificationImmediately() sdk_int=" + sdkInt);

        return VERSION_CODE_PIE <= sdkInt;
    }

    /**
     * Static and shared by the whole process; while it is true, notifyMessage returns before
     * building anything.
     */
    private static boolean mDataMigrationCompletioFlg = false;
    public static void setDataMigrationCompletioFlg(boolean planSelect) {
        mDataMigrationCompletioFlg = planSelect;
    }
    public static boolean getDataMigrationCompletioFlg() {
        return mDataMigrationCompletioFlg;
    }

    /**
     * Always true on every device.
     */
    public static boolean isEnableCallCreateBondApi() {
        return true;
    }

    /**
     * Always false; the context is not read.
     */
    public static boolean isEnableUpdateDstOnPairing(Context context) {
        return false;
    }

    /**
     * Divides by KILOMETER_AT_ONE_MILE: 16.09344 km gives 10 miles.
     */
    public static float toMileFromKilometer(float kilometerDistance) {
        return kilometerDistance / KILOMETER_AT_ONE_MILE;
    }

    /**
     * Watch types in declaration order. getDeviceType returns the first constant in this order
     * whose contained name appears in a device name. Constants sharing a model index form one
     * family: isEqualsModel compares indices, and isBefore and isAfter are inclusive, so
     * GBA_800.isAfter(MRG_B1000) is true because 13 >= 12.
     */
    public enum DeviceType {
        GSHOCK_TYPE_A_2KEY(1, new String[]{"GB-5600A"}),
        GSHOCK_TYPE_A_3KEY(1, new String[]{"GB-6900A"}),
        GSHOCK_TYPE_B_2KEY(2, new String[]{"GB-5600B"}),
        GSHOCK_TYPE_B_3KEY(2, new String[]{"GB-6900B", "GB-X6900B"}),
        GMIX_GBA_400(3, new String[]{"GBA-400"}, 10),
        CASIO_STB_1000(4, new String[]{"STB-1000"}),
        CASIO_EQB_500(5, new String[]{"EQB-500"}, 9),
        CASIO_EQB_510(6, new String[]{"EQB-510"}),
        CASIO_ECB_500(6, new String[]{"ECB-500"}),
        SHEEN_SHB_100(7, new String[]{"SHB-100"}),
        SHEEN_SHB_200(8, new String[]{"SHB-200"}),
        CASIO_EQB_600(7, new String[]{"EQB-600"}),
        CASIO_EQB_700(8, new String[]{"EQB-700"}),
        CASIO_EQB_501(9, new String[]{"EQB-501"}),
        GST_B100(9, new String[]{"GST-B100"}),
        GPW_2000(10, new String[]{"GPW-2000", "GPW-G2000"}),
        MRG_G2000(10, new String[]{"MRG-G2000"}),
        OCW_G2000(10, new String[]{"OCW-G2000"}),
        MODID_TEST_5501(11, new String[]{"MODID TEST 5501"}),
        MRG_B1000(12, new String[]{"MRG-B1000"}),
        LIW_B1000(12, new String[]{"LIW-B1000"}),
        OCW_S4000(12, new String[]{"OCW-S4000"}),
        MTG_B1000(12, new String[]{"MTG-B1000"}),
        OCW_T3000(12, new String[]{"OCW-T3000"}),
        OCW_T4000(12, new String[]{"OCW-T4000"}),
        GBA_800(13, new String[]{"GBA-800"}),
        BSA_B100(13, new String[]{"BSA-B100"}),
        GBD_800(13, new String[]{"GBD-800"}),
        GMA_B800(13, new String[]{"GMA-B800"}),
        GMD_B800(13, new String[]{"GMD-B800"}),
        GPR_B1000(14, new String[]{"GPR-B1000"}),
        GMW_B5000(15, new String[]{"GMW-B5000"}),
        GW_B5600(15, new String[]{"GW-B5600"}),
        GR_B100(16, new String[]{"GR-B100"}),
        ECB_800(16, new String[]{"ECB-800"}),
        ECB_900(16, new String[]{"ECB-900"}),
        GST_B200(16, new String[]{"GST-B200"}),
        GST_B300(16, new String[]{"GST-B300"}),
        GMC_B100(17, new String[]{"GMC-B100"}),
        GG_B100(17, new String[]{"GG-B100"}),
        PRT_B50(17, new String[]{"PRT-B50"}),
        GR_B200(17, new String[]{"GR-B200"}),
        GWR_B1000(18, new String[]{"GWR-B1000"}),
        OCW_T200(18, new String[]{"OCW-T200"}),
        OCW_S5000(19, new String[]{"OCW-S5000"}),
        OCW_B1200(19, new String[]{"OCW-B1200"}),
        EQB_1000(20, new String[]{"EQB-1000"}),
        EQB_1100(20, new String[]{"EQB-1100"}),
        EQB_1200(20, new String[]{"EQB-1200"}),
        OCW_B1300(21, new String[]{"OCW-B1300"}),
        OCW_B1400(21, new String[]{"OCW-B1400"}),
        GBD_H1000(22, new String[]{"GBD-H1000"}),
        GBD_100(22, new String[]{"GBD-100"}),
        GBX_100(22, new String[]{"GBX-100"}),
        ECB_10(23, new String[]{"ECB-10"}),
        ECB_20(23, new String[]{"ECB-20"}),
        GWF_A1000(24, new String[]{"GWF-A1000"}),
        OCW_P2000(25, new String[]{"OCW-P2000"}),
        MRG_B2000(25, new String[]{"MRG-B2000"}),
        MTG_B2000(25, new String[]{"MTG-B2000"}),
        PRT_B70(26, new String[]{"PRT-B70"}),
        GST_B400(27, new String[]{"GST-B400"}),
        ECB_S100(27, new String[]{"ECB-S100"}),
        MSG_B100(27, new String[]{"MSG-B100"}),
        GBA_900(28, new String[]{"GBA-900"});

        /**
         * Shared by a family of constants; several feature checks test the family, while others
         * test single constants with ==.
         */
        private final int mModelIndex;
        /**
         * Substrings looked for in a device name by getDeviceType; the first entry also decides
         * which default button order a type gets.
         */
        private final String[] mContainNames;
        /**
         * Only GMIX_GBA_400 (10) and CASIO_EQB_500 (9) set it; every other type gets -1 from the
         * two-argument constructor.
         */
        private final int mServiceSize;

        DeviceType(final int modelIndex, final String[] containNames) {
            this(modelIndex, containNames, -1);
        }

        DeviceType(final int modelIndex, final String[] containNames, final int serviceSize) {
            mModelIndex = modelIndex;
            mContainNames = containNames;
            mServiceSize = serviceSize;
        }

        /**
         * Inclusive: true when this index is at most the other's, so a type is always before
         * itself.
         */
        private boolean isBefore(DeviceType type) {
            return (mModelIndex <= type.mModelIndex);
        }

        /**
         * Inclusive: true when this index is at least the other's, so a type is always after
         * itself.
         */
        private boolean isAfter(DeviceType type) {
            boolean ret = false;
            if (type.mModelIndex <= mModelIndex) {
                ret = true;
            }

            return ret;
        }

        /**
         * True for every constant in the same family, not only the same constant.
         */
        private boolean isEqualsModel(DeviceType type) {
            return (type.mModelIndex == mModelIndex);
        }

        public int getServiceSize() {
            return mServiceSize;
        }

        public boolean isWorkSpeedServer() {
            return this == GSHOCK_TYPE_B_2KEY || this == GSHOCK_TYPE_B_3KEY;
        }

        public boolean isEnableAppControl() {
            return (this == GSHOCK_TYPE_B_2KEY || this == GSHOCK_TYPE_B_3KEY || this == GMIX_GBA_400 || this == CASIO_STB_1000);
        }

        /**
         * Mixes exact and family checks: this == GPW_2000 and this == MRG_G2000 leave out
         * OCW_G2000 though all three share index 10, while isEqualsModel(MRG_B1000) admits the
         * whole index-12 family.
         */
        public boolean isEnableAlmSetting() {
            return (this == CASIO_EQB_500 || this == CASIO_EQB_510 || this == CASIO_ECB_500 || this == CASIO_EQB_501
                    || this == GST_B100 || this == GPW_2000 || this == MRG_G2000 || isEqualsModel(MRG_B1000) || isEqualsModel(GBA_800) || this == GPR_B1000
                    || isEqualsModel(GMW_B5000) || isEqualsModel(GMC_B100) || this == GWR_B1000 || isEqualsModel(EQB_1000)
                    || isEqualsModel(GBD_H1000) || isEqualsModel(ECB_10) || isEqualsModel(GWF_A1000)
                    || this == MRG_B2000 || this == MTG_B2000
                    || isEqualsModel(PRT_B70) || isEqualsModel(GST_B400) || isEqualsModel(GBA_900));
        }

        public boolean isUseOver2AlmSetting() {
            return (this == CASIO_ECB_500 || isEqualsModel(GBA_800) || this == GPR_B1000 || isEqualsModel(GMW_B5000) || isEqualsModel(GMC_B100)
                    || isEqualsModel(GBD_H1000) || isEqualsModel(ECB_10) || isEqualsModel(PRT_B70) || isEqualsModel(GST_B400) || isEqualsModel(GBA_900));
        }

        /**
         * Same mix of exact and family checks; CASIO_ECB_500 is included while CASIO_EQB_510 of
         * the same index is not.
         */
        public boolean isEnableTmrSetting() {
            return (this == CASIO_ECB_500 || this == GST_B100 || this == GPW_2000 || this == MRG_G2000 || isEqualsModel(MRG_B1000)
                    || this == GPR_B1000 || isEqualsModel(GMW_B5000) || isEqualsModel(GR_B100) || isEqualsModel(GMC_B100) || this == GWR_B1000
                    || isEqualsModel(ECB_10) || isEqualsModel(GWF_A1000)
                    || this == MRG_B2000 || this == MTG_B2000
                    || isEqualsModel(PRT_B70) || isEqualsModel(GST_B400));
        }

        public boolean isEnableStwTargetTimeSetting() {
            return (isEqualsModel(GBA_800));
        }

        public boolean isEnableProgramTmrSetting() {
            return (isEqualsModel(GBA_800) || isEqualsModel(GBD_H1000));
        }

        public boolean isEnableTimerNameSetting() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isEnableExerciseSetting() {
            return (isEqualsModel(GBA_800) || isEqualsModel(PRT_B70));
        }

        public boolean isEnableTideData() {
            return (this == GBX_100);
        }

        public boolean isEnableReminderSetting() {
            return (isEqualsModel(GMW_B5000) || isEqualsModel(GST_B400) && (this != ECB_S100));
        }

        public boolean isEnableRunModeFaceSetting() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isEnableCustomAlertSetting() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isEnableRunMeasurementSetting() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isEnableHeartRateMonitorSetting() {
            return (this == GBD_H1000);
        }

        public boolean isEnableNotificationMethodSetting() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isEnableNotificationManager() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isEnableTargetValueSetting() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isEnableUserProfileSetting() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isEnableMarkingNaviPointSetting() {
            return (this == GBD_H1000);
        }

        public boolean isEnableModeCustomize2Setting() {
            return (isEqualsModel(PRT_B70));
        }

        /**
         * The GPW_2000 family plus two single constants; GBD_100 and GBX_100 share GBD_H1000's
         * index but are left out by the exact check.
         */
        public boolean isEnableLeapSecondSetting() {
            return (isEqualsModel(GPW_2000) || this == GPR_B1000 || this == GBD_H1000);
        }

        public boolean isUseWT5City() {
            return (isEqualsModel(GMW_B5000));
        }

        public boolean isUseCityNameOnDstSettings() {
            return (this == CASIO_ECB_500);
        }

        public boolean isUseReadAndWriteCityName() {
            return (this == GPR_B1000 || isEqualsModel(GMW_B5000) || isEqualsModel(GR_B100) || isEqualsModel(GMC_B100) || isEqualsModel(GBD_H1000) || isEqualsModel(ECB_10) || isEqualsModel(PRT_B70) || isEqualsModel(GST_B400) || isEqualsModel(GBA_900));
        }

        /**
         * Mostly family checks; MODID_TEST_5501 and GPR_B1000 are matched as single constants.
         */
        public boolean isUseLocationAndRadioInformation() {
            return (isEqualsModel(GPW_2000) || this == MODID_TEST_5501 || isEqualsModel(MRG_B1000) || this == GPR_B1000 || isEqualsModel(GMW_B5000)
                    || isEqualsModel(GMC_B100) || isEqualsModel(GWR_B1000) || isEqualsModel(OCW_S5000) || isEqualsModel(OCW_B1300) || isEqualsModel((GBD_H1000))
                    || isEqualsModel(GWF_A1000) || isEqualsModel(OCW_P2000)
                    || isEqualsModel(PRT_B70));
        }

        /**
         * True only for types that already pass isUseLocationAndRadioInformation and belong to one
         * of the five listed families.
         */
        public boolean isReadLocationAndRadioInformationBeforeWriteDstWatchState() {
            return isUseLocationAndRadioInformation() && (isEqualsModel(GWR_B1000) || isEqualsModel(OCW_S5000) || isEqualsModel(OCW_B1300)
                    || isEqualsModel(GWF_A1000) || isEqualsModel(OCW_P2000));
        }

        public boolean isUseLocationAndRadioInformationOnHighAccuracy() {
            return (this == GPR_B1000 || isEqualsModel(GMC_B100) || isEqualsModel(PRT_B70));
        }

        public boolean isNeedConvertLocationAndRadioInformationRadioIdForHongKongMacau() {
            return (isEqualsModel(GPW_2000) || isEqualsModel(MRG_B1000) || isEqualsModel(GMW_B5000));
        }

        public boolean isUseReadAndWriteSettingForSensor() {
            return (this == GPR_B1000 || isEqualsModel(GMC_B100) || (isEqualsModel(GBD_H1000)) || isEqualsModel(PRT_B70));
        }

        public boolean isUseReadAndWriteSettingForUserProfile() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isUseReadAndWriteTideData() {
            return (this == GBX_100);
        }

        public boolean isUseReadAndWriteSettingForBasicOnUpdateROM() {
            return (isEqualsModel(GBA_800) || this == GPR_B1000 || isEqualsModel(GMW_B5000) || isEqualsModel(GR_B100) || isEqualsModel(GMC_B100)
                    || isEqualsModel(GWR_B1000) || isEqualsModel(OCW_S5000) || isEqualsModel(EQB_1000)
                    || isEqualsModel(OCW_B1300)   || isEqualsModel(GBD_H1000) || isEqualsModel(ECB_10)
                    || isEqualsModel(GWF_A1000) || isEqualsModel(OCW_P2000) || isEqualsModel(PRT_B70)
                    || isEqualsModel(GST_B400) || isEqualsModel(GBA_900));
        }

        public boolean isUseReadAndWriteLocationAndRadioInformationOnUpdateROM() {
            return (isEqualsModel(GMW_B5000) || isEqualsModel(GWR_B1000) || isEqualsModel(OCW_S5000) || isEqualsModel(OCW_B1300)
                    || isEqualsModel(GWF_A1000) || isEqualsModel(OCW_P2000));
        }

        /**
         * The city-name types minus the index-17 family, which also covers GG_B100, PRT_B50 and
         * GR_B200.
         */
        public boolean isUseReadAndWriteCityNameOnUpdateROM() {
            return isUseReadAndWriteCityName() && !isEqualsModel(GMC_B100);
        }

        public boolean isUseDstWatchStateAutoDstRep() {
            return isEqualsModel(MRG_B1000) || isEqualsModel(GWR_B1000) || isEqualsModel(OCW_S5000)
                    || isEqualsModel(OCW_B1300) || isEqualsModel(GWF_A1000) || isEqualsModel(OCW_P2000)
                    ;
        }

        /**
         * GMIX_GBA_400 plus every type with model index 5 or more.
         */
        public boolean isPartTimeLink() {
            return (this == GMIX_GBA_400 || isAfter(DeviceType.CASIO_EQB_500));
        }

        /**
         * The families with indices 22 through 25.
         */
        public boolean isPartTimeLinkAndAlwaysConnect() {
            return (isEqualsModel(GBD_H1000) || isEqualsModel(ECB_10) || isEqualsModel(GWF_A1000)
                    || isEqualsModel(OCW_P2000));
        }

        public boolean isUseNotificationManagerServer() {
            return (isEqualsModel(GBD_H1000));
        }

        public boolean isUseScheduleTimerServer() {
            return (isEqualsModel(ECB_10));
        }

        public boolean isEnableHighPerformanceMode() {
            return (this == GMIX_GBA_400);
        }

        /**
         * True for every type with model index 7 or more.
         */
        public boolean isUseReadConnectionInterval() {
            return isAfter(SHEEN_SHB_100);
        }

        public boolean isUseShortConnectionInterval() {
            return (this == CASIO_EQB_510 || this == CASIO_ECB_500);
        }

        public boolean isTriggerEmailCheckFromWatch() {
            return (this == CASIO_EQB_500 || this == CASIO_EQB_501);
        }

        /**
         * True for model indices 0 through 4.
         */
        public boolean isWriteCurrentTimeOnChangedCasioANotWReqNot() {
            return (isBefore(CASIO_STB_1000));
        }

        /**
         * Index 5 or more, minus the always-connected families 22 to 25.
         */
        public boolean enableExtendConnectingServer() {
            return (isAfter(DeviceType.CASIO_EQB_500) && !isPartTimeLinkAndAlwaysConnect());
        }

        public boolean isUseSTWOnExtendConnecting() {
            return (this == DeviceType.CASIO_EQB_500 || this == DeviceType.CASIO_EQB_510 || this == DeviceType.CASIO_ECB_500);
        }

        public boolean isMoveHandOnChangeDay() {
            return this == CASIO_EQB_500 || this == CASIO_EQB_510;
        }

        public boolean isRequestConnectionPriorityOnConnect() {
            return (this == GSHOCK_TYPE_B_2KEY || this == GSHOCK_TYPE_B_3KEY || this == GMIX_GBA_400 || this == CASIO_EQB_500 || this == CASIO_EQB_510 || this == CASIO_ECB_500);
        }

        public boolean isSpecialSupportForRandomAddress() {
            return this == CASIO_EQB_500;
        }

        /**
         * Index 7 or more, the same threshold isPairingOnConnect uses to return false early.
         */
        public boolean isNoPairing() {
            return isAfter(SHEEN_SHB_100);
        }

        public boolean isLimitedWatchName() {
            return isAfter(SHEEN_SHB_100);
        }

        public boolean isUseGoogleAnalyticsData() {
            return isAfter(SHEEN_SHB_100);
        }

        public boolean isNeedCurrentTimeDiff() {
            return (this == GPR_B1000);
        }

        public boolean isUseSpecificateSettingForBLEValue() {
            return isAfter(SHEEN_SHB_100);
        }

        /**
         * True for model indices up to 8.
         */
        public boolean isUseDisableMtuReqBitForBLEValue() {
            return isBefore(CASIO_EQB_700);
        }

        public boolean isCountUpConnectingPeriodValue() {
            return (this == CASIO_EQB_500 || this == CASIO_EQB_510 || this == CASIO_ECB_500);
        }

        public boolean isUseShortReadTxPower() {
            return (this == SHEEN_SHB_100 || this == SHEEN_SHB_200
                    || this == CASIO_EQB_600 || this == CASIO_EQB_700);
        }

        /**
         * Index 9 or more; getLimitedWatchNameLength uses it to shorten names by one.
         */
        public boolean isUseAllFeatures() {
            return (isAfter(CASIO_EQB_501));
        }

        /**
         * True for model indices up to 8.
         */
        public boolean isLegacyDefaultAutoReconnectTime() {
            return (isBefore(CASIO_EQB_700));
        }

        /**
         * Exact constants only, so other members of the same families are excluded.
         */
        public boolean isNeedGetSerial() {
            return (this == MRG_G2000 || this == OCW_G2000
                    || this == MRG_B1000
                    || this == OCW_S4000 || this == OCW_T3000 || this == OCW_T4000
                    || this == OCW_T200 || this == OCW_S5000
                    || this == OCW_P2000
                    || this == MRG_B2000);
        }

        /**
         * The same constants as isNeedGetSerial plus MTG_B1000.
         */
        public boolean isSendAnalyticsForAWS() {
            return (this == MRG_G2000 || this == OCW_G2000
                    || this == MRG_B1000
                    || this == OCW_S4000 || this == OCW_T3000 || this == OCW_T4000
                    || this == MTG_B1000 || this == OCW_T200 || this == OCW_S5000
                    || this == OCW_P2000
                    || this == MRG_B2000);
        }

        public boolean isStartQW3475LogReceiveOnConnected() {
            return isEqualsModel(GBD_H1000);
        }

        public boolean isStartQW3475WriteCEPDataOnConnected() {
            return this == GBD_H1000;
        }

        public boolean isStartQW5618LogReceiveOnConnected() {
            return isEqualsModel(ECB_10);
        }

        public boolean isStartDiveDataReceiveOnConnected() {
            return isEqualsModel(GWF_A1000) || this == OCW_P2000;
        }

        /**
         * 5 for indices 0 to 4, 6 for index 5 and above.
         */
        public int getCityListHistorySize() {
            int ret = 5;
            if (isAfter(DeviceType.CASIO_EQB_500)) {
                ret = 6;
            }
            return ret;
        }

        /**
         * Chooses by the first contained name's initial letter, through isGshock below.
         */
        public WatchInfo.ButtonFunction[] getDefaultWatchButtonFunctions() {
            return (isGshock()) ? CasioLibUtil.DEFAULT_GSHOCK_WATCH_BUTTON_FUNCTIONS : CasioLibUtil.DEFAULT_CASIO_WATCH_BUTTON_FUNCTIONS;
        }

        /**
         * 1 for indices below 7, 4 for 7 and above.
         */
        public int getTimeAdjustmentCount() {
            int ret = 1;

            if (isAfter(SHEEN_SHB_100)) {
                ret = 4;
            }

            return ret;
        }

        /**
         * True for model index 10 and above.
         */
        public boolean isUseAirDataAllFile() {
            return (isAfter(DeviceType.GPW_2000));
        }

        public boolean isUseCEPData() {
            return (this == GPR_B1000 || isEqualsModel(GBD_H1000));
        }

        public boolean hasFeaturesGps() {
            return isEqualsModel(GPW_2000) || this == GPR_B1000 || this == GBD_H1000;
        }

        public boolean isUseBleFirmAirData() {
            return (isEqualsModel(OCW_S5000) || isEqualsModel(EQB_1000) || isEqualsModel(GBD_H1000) || isEqualsModel(ECB_10)
                    || isEqualsModel(GWF_A1000) || isEqualsModel(OCW_P2000) || isEqualsModel(GST_B400)
                    || isEqualsModel(GBA_900));
        }

        public boolean isNoCheckTemperatureOnAirDataSequence() {
            return isEqualsModel(GBA_800);
        }

        public boolean isNoCheckAirDataVersionDstId() {
            return isEqualsModel(GBA_800);
        }

        public boolean isAlwaysNotifyAirDataStartReason() {
            return isEqualsModel(GBD_H1000);
        }

        /**
         * First match wins: indices up to 9 give VER_1, 10 and 11 give VER_2, then listed families
         * map to VER_4 through VER_9, and every other family, e.g. GPR_B1000 at index 14, gets
         * VER_3.
         */
        public ConvoyDataReceiveServer.DataType getGoogleAnalyticsDataType() {
            ConvoyDataReceiveServer.DataType ret;
            if (isBefore(CASIO_EQB_501)) {
                ret = ConvoyDataReceiveServer.DataType.GOOGLE_ANALYTICS_VER_1;
            } else if (isBefore(MODID_TEST_5501)) {
                ret = ConvoyDataReceiveServer.DataType.GOOGLE_ANALYTICS_VER_2;
            } else if (isEqualsModel(GBA_800) || isEqualsModel(GMC_B100) || isEqualsModel(PRT_B70)) {
                ret = ConvoyDataReceiveServer.DataType.GOOGLE_ANALYTICS_VER_4;
            } else if (isEqualsModel(GMW_B5000) || isEqualsModel(GR_B100)) {
                ret = ConvoyDataReceiveServer.DataType.GOOGLE_ANALYTICS_VER_5;
            } else if (isEqualsModel(EQB_1000)) {
                ret = ConvoyDataReceiveServer.DataType.GOOGLE_ANALYTICS_VER_6;
            } else if (isEqualsModel(ECB_10)) {
                ret = ConvoyDataReceiveServer.DataType.GOOGLE_ANALYTICS_VER_7;
            } else if (isEqualsModel(OCW_P2000)) {
                ret = ConvoyDataReceiveServer.DataType.GOOGLE_ANALYTICS_VER_8;
            } else if (isEqualsModel(GST_B400)) {
                ret = ConvoyDataReceiveServer.DataType.GOOGLE_ANALYTICS_VER_9;
            } else {
                ret = ConvoyDataReceiveServer.DataType.GOOGLE_ANALYTICS_VER_3;
            }
            return ret;
        }

        /**
         * The first group accepts raw unsigned bytes 0x4A to 0xAE; masking first means (byte)
         * 0xAE, which is -82 signed, passes. The second group reads the byte as signed: 0xFB is
         * -5, so data + 5 = 0 passes, while 46 gives 51, above 0x32, and fails. Every other type
         * accepts any value.
         */
        public boolean isEnabledBatteryDataOnGoogleAnalytics(byte data) {
            boolean ret;
            if (isEqualsModel(MRG_B1000) || isEqualsModel(GWR_B1000)
                    || isEqualsModel(OCW_S5000) || isEqualsModel(OCW_B1300)
                    || isEqualsModel(GWF_A1000)) {

                ret = (0x4A <= (data & 0xFF) && (data & 0xFF) <= 0xAE);
            } else if (isEqualsModel(OCW_P2000) || isEqualsModel(GST_B400)) {
                // Signed value from -5 to 45
                ret = (0 <= data + 5 && data + 5 <= 0x32);
            } else {
                ret = true;
            }

            return ret;
        }

        /**
         * Index 10 or more gets the fixed code; lower types are logged and get 0000.
         */
        public String getDstIdModelNumForAirDataServer() {
            String ret = "0000";

            if (isAfter(DeviceType.GPW_2000)) {
                ret = "5501";
            } else {
                Log.w(Log.Tag.OTHER, "getDstIdModelNumForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        /**
         * Branches run in order, so the GBA_800 family branch must exclude GBD_800 and GMD_B800
         * for those two to reach their own code; a type matching nothing is logged and gets 0000.
         */
        public String getWatchSoftModelNumForAirDataServer() {
            String ret = "0000";

            if (isEqualsModel(GPW_2000)) {
                ret = "5501";
            } else if (isEqualsModel(MRG_B1000)) {
                ret = "5526";
            } else if (isEqualsModel(GBA_800) && (this != GBD_800) && (this != GMD_B800)) {
                ret = "5554";
            } else if ((this == GBD_800) || (this == GMD_B800)) {
                ret = "3464";
            } else if (this == GPR_B1000) {
                ret = "3452";
            } else if (this == GW_B5600) {
                ret = "3461";
            } else if (isEqualsModel(GMW_B5000)) {
                ret = "3459";
            } else if (this == ECB_800) {
                ret = "5537";
            } else if ((this == ECB_900) || (this == GST_B200) || (this == GST_B300)) {
                ret = "5582";
            } else if (isEqualsModel(GR_B100)) {
                ret = "5536";
            } else if (isEqualsModel(GMC_B100)) {
                ret = "5594";
            } else if (isEqualsModel(GWR_B1000)) {
                ret = "5588";
            } else if (isEqualsModel(OCW_S5000)) {
                ret = "5603";
            } else if (isEqualsModel(EQB_1000)) {
                ret = "5604";
            } else if (isEqualsModel(OCW_B1300)) {
                ret = "5597";
            } else if (isEqualsModel(ECB_10)) {
                ret = "5618";
            } else if (isEqualsModel(GWF_A1000)) {
                ret = "5623";
            } else if (this == MTG_B2000) {
                ret = "5636";
            } else if (isEqualsModel(OCW_P2000)) {
                ret = "5624";
            } else if (isEqualsModel(PRT_B70)) {
                ret = "5602";
            } else if (isEqualsModel(GST_B400)) {
                ret = "5657";
            } else {
                Log.w(Log.Tag.OTHER, "getWatchSoftModelNumForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        /**
         * Only the GPW_2000 family, GPR_B1000 and GBD_H1000 get a map file name; others are logged
         * and get 00.
         */
        public String getMapFileNameForAirDataServer() {
            String ret = "00";

            if (isEqualsModel(GPW_2000) || this == GPR_B1000 || this == GBD_H1000) {
                ret = "2X";
            } else {
                Log.w(Log.Tag.OTHER, "getMapFileNameForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        /**
         * Same three groups as above, each with its own code; others are logged and get 0000.
         */
        public String getMapModelNumForAirDataServer() {
            String ret = "0000";

            if (isEqualsModel(GPW_2000)) {
                ret = "5501";
            } else if (this == GPR_B1000) {
                ret = "3452";
            } else if (this == GBD_H1000) {
                ret = "3475";
            } else {
                Log.w(Log.Tag.OTHER, "getMapModelNumForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        /**
         * Same three groups share one code; others are logged and get the placeholder 0000a.
         */
        public String getGpsLsiNameForAirDataServer() {
            String ret = "0000a";

            if (isEqualsModel(GPW_2000) || this == GPR_B1000 || this == GBD_H1000) {
                ret = "5603f";
            } else {
                Log.w(Log.Tag.OTHER, "getGpsLsiNameForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        /**
         * Same three groups give 01, 02 and 03; others are logged and get 00.
         */
        public String getSonyFirmFileNameForAirDataServer() {
            String ret = "00";

            if (isEqualsModel(GPW_2000)) {
                ret = "01";
            } else if (this == GPR_B1000) {
                ret = "02";
            } else if (this == GBD_H1000) {
                ret = "03";
            } else {
                Log.w(Log.Tag.OTHER, "getMapFileNameForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        /**
         * Same three groups and codes as the method above; others are logged and get 00.
         */
        public String getCasioFirmFileNameForAirDataServer() {
            String ret = "00";

            if (isEqualsModel(GPW_2000)) {
                ret = "01";
            } else if (this == GPR_B1000) {
                ret = "02";
            } else if (this == GBD_H1000) {
                ret = "03";
            } else {
                Log.w(Log.Tag.OTHER, "getMapFileNameForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        /**
         * Three groups of BLE-firmware families each get a folder ID; any other type is logged and
         * gets 00-00.
         */
        public String getBleFirmFolderNameIdForAirDataServer() {
            String ret = "00-00";

            if (isEqualsModel(OCW_S5000) || isEqualsModel(EQB_1000)) {
                ret = "14585-01";
            } else if (isEqualsModel(GBD_H1000)) {
                ret = "14531-03-3475";
            } else if (isEqualsModel(ECB_10) || isEqualsModel(GWF_A1000) || isEqualsModel(OCW_P2000) || isEqualsModel(GST_B400)
                    || isEqualsModel(GBA_900)) {

                ret = "14531-03";
            } else {
                Log.w(Log.Tag.OTHER, "getBleFirmFolderNameIdForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        /**
         * The OCW_S5000 and EQB_1000 families get 01, the later BLE-firmware families 03, and any
         * other type is logged and gets 00.
         */
        public String getBleFirmFileNameIdForAirDataServer() {
            String ret = "00";

            if (isEqualsModel(OCW_S5000) || isEqualsModel(EQB_1000)) {
                ret = "01";
            } else if (isEqualsModel(GBD_H1000) || isEqualsModel(ECB_10) || isEqualsModel(GWF_A1000) || isEqualsModel(OCW_P2000)
                    || isEqualsModel(GST_B400) || isEqualsModel(GBA_900)) {
                ret = "03";
            } else {
                Log.w(Log.Tag.OTHER, "getBleFirmFileNameIdForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        public boolean isUseSotbWatchSoft() {
            return (isEqualsModel(GBD_H1000));
        }

        /**
         * Exact constants only, unlike isUseSotbWatchSoft, which admits the whole index-22 family;
         * GBD_100 and GBX_100 get their own codes here.
         */
        public String getSotbWatchSoftModelNumForAirDataServer() {
            String ret = "0000";

            if (this == GBD_H1000) {
                ret = "3475";
            } else if (this == GBD_100) {
                ret = "3481";
            } else if (this == GBX_100) {
                ret = "3482";
            } else {
                Log.w(Log.Tag.OTHER, "getSotbWatchSoftModelNumForAirDataServer() invalid model. this=" + this);
            }

            return ret;
        }

        /**
         * Looks only at the first contained name: GST_B100 (GST-B100) counts, MRG_G2000
         * (MRG-G2000) does not.
         */
        private boolean isGshock() {
            return (mContainNames[0].startsWith("G"));
        }

        /**
         * Matches the constant name, e.g. GBA_800, not the model text GBA-800; an unknown or null
         * name gives null.
         */
        public static DeviceType getDeviceTypeFromString(String name) {
            DeviceType deviceType = null;
            for (DeviceType enumType : values()) {
                if (enumType.toString().equals(name)) {
                    deviceType = enumType;
                    break;
                }
            }

            return deviceType;
        }

        /**
         * A null device name gives null. The labelled break leaves both loops on the first hit,
         * e.g. a name containing GB-X6900B passes the four earlier types and matches
         * GSHOCK_TYPE_B_3KEY on its second contained name.
         */
        public static DeviceType getDeviceType(String deviceName) {
            // Returns the first type whose contained name appears in the device name
            DeviceType ret = null;
            if (deviceName != null) {
                done:
                for (DeviceType deviceType : DeviceType.values()) {
                    for (String containName : deviceType.mContainNames) {
                        if (deviceName.contains(containName)) {
                            ret = deviceType;
                            break done;
                        }
                    }
                }
            }

            return ret;
        }
    }

    /**
     * Inclusive start-end pairs of code points the default display accepts; the block below loads
     * them into DISPLAY_CODE_POINT_RANGE_MAP keyed by start, so two pairs may never share a start
     * value or the later one replaces the earlier.
     */
    private static final int[][] DISPLAY_CODE_POINT_RANGE_GSHOCK = new int[][]{
            {0x001A, 0x001A}, {0x0020, 0x007E}, {0x00A1, 0x00FF}, {0x0152, 0x0153}, {0x0160, 0x0161},
            {0x0178, 0x0178}, {0x017D, 0x017E}, {0x20AC, 0x20AC},
            {0x3041, 0x308D}, {0x308F, 0x308F}, {0x3092, 0x3093}, {0x30A1, 0x30ED},
            {0x30EF, 0x30EF}, {0x30F2, 0x30F4}, {0x30FC, 0x30FC},
            {0xFF61, 0xFF9F},
    };

    /**
     * Keys are range starts and values range ends; convertToDisplayString walks it by index, so
     * the key ordering SparseIntArray keeps does not affect the result.
     */
    private static final SparseIntArray DISPLAY_CODE_POINT_RANGE_MAP = new SparseIntArray();
    static {
        for (int loop = 0; loop < DISPLAY_CODE_POINT_RANGE_GSHOCK.length; loop++) {
            int[] pointRanges = DISPLAY_CODE_POINT_RANGE_GSHOCK[loop];
            DISPLAY_CODE_POINT_RANGE_MAP.put(pointRanges[0], pointRanges[1]);
        }
    }

    // Characters replaced with a displayable code point
    private static final int[][] SPECIAL_CODE_POINT_GSHOCK = new int[][]{
            {0x3000, 0x0020}, {0x3001, 0x002C}, {0x3002, 0x002E}, {0x3008, 0x003C}, {0x3009, 0x003E},
            {0x300A, 0x00AB}, {0x300B, 0x00BB}, {0x300C, 0xFF62}, {0x300D, 0xFF63}, {0x301C, 0x007E},
            {0x3099, 0xFF9E}, {0x309A, 0xFF9F}, {0x309B, 0xFF9E}, {0x309C, 0xFF9F}, {0x30FB, 0xFF65},
            {0xFF01, 0x0021}, {0xFF02, 0x0022}, {0xFF03, 0x0023}, {0xFF04, 0x0024}, {0xFF05, 0x0025},
            {0xFF06, 0x0026}, {0xFF07, 0x0027}, {0xFF08, 0x0028}, {0xFF09, 0x0029}, {0xFF0A, 0x002A},
            {0xFF0B, 0x002B}, {0xFF0C, 0x002C}, {0xFF0D, 0x002D}, {0xFF0E, 0x002E}, {0xFF0F, 0x002F},
            {0xFF10, 0x0030}, {0xFF11, 0x0031}, {0xFF12, 0x0032}, {0xFF13, 0x0033}, {0xFF14, 0x0034},
            {0xFF15, 0x0035}, {0xFF16, 0x0036}, {0xFF17, 0x0037}, {0xFF18, 0x0038}, {0xFF19, 0x0039},
            {0xFF1A, 0x003A}, {0xFF1B, 0x003B}, {0xFF1C, 0x003C}, {0xFF1D, 0x003D}, {0xFF1E, 0x003E},
            {0xFF1F, 0x003F}, {0xFF20, 0x0040}, {0xFF21, 0x0041}, {0xFF22, 0x0042}, {0xFF23, 0x0043},
            {0xFF24, 0x0044}, {0xFF25, 0x0045}, {0xFF26, 0x0046}, {0xFF27, 0x0047}, {0xFF28, 0x0048},
            {0xFF29, 0x0049}, {0xFF2A, 0x004A}, {0xFF2B, 0x004B}, {0xFF2C, 0x004C}, {0xFF2D, 0x004D},
            {0xFF2E, 0x004E}, {0xFF2F, 0x004F}, {0xFF30, 0x0050}, {0xFF31, 0x0051}, {0xFF32, 0x0052},
            {0xFF33, 0x0053}, {0xFF34, 0x0054}, {0xFF35, 0x0055}, {0xFF36, 0x0056}, {0xFF37, 0x0057},
            {0xFF38, 0x0058}, {0xFF39, 0x0059}, {0xFF3A, 0x005A}, {0xFF3B, 0x005B}, {0xFF3C, 0x005C},
            {0xFF3D, 0x005D}, {0xFF3E, 0x005E}, {0xFF3F, 0x005F}, {0xFF40, 0x0060}, {0xFF41, 0x0061},
            {0xFF42, 0x0062}, {0xFF43, 0x0063}, {0xFF44, 0x0064}, {0xFF45, 0x0065}, {0xFF46, 0x0066},
            {0xFF47, 0x0067}, {0xFF48, 0x0068}, {0xFF49, 0x0069}, {0xFF4A, 0x006A}, {0xFF4B, 0x006B},
            {0xFF4C, 0x006C}, {0xFF4D, 0x006D}, {0xFF4E, 0x006E}, {0xFF4F, 0x006F}, {0xFF50, 0x0070},
            {0xFF51, 0x0071}, {0xFF52, 0x0072}, {0xFF53, 0x0073}, {0xFF54, 0x0074}, {0xFF55, 0x0075},
            {0xFF56, 0x0076}, {0xFF57, 0x0077}, {0xFF58, 0x0078}, {0xFF59, 0x0079}, {0xFF5A, 0x007A},
            {0xFF5B, 0x007B}, {0xFF5C, 0x007C}, {0xFF5D, 0x007D}, {0xFF5E, 0x007E},
            {0xFFE0, 0x00A2}, {0xFFE1, 0x00A3}, {0xFFE2, 0x00AC}, {0xFFE3, 0x00AF}, {0xFFE4, 0x00A6},
            {0xFFE5, 0x00A5},
    };

    /**
     * Loaded from the pairs above as source to replacement; keys must be unique and no replacement
     * may be 0, because convertToDisplayString reads 0 as no entry.
     */
    private static final SparseIntArray SPECIAL_CODE_POINT_MAP = new SparseIntArray();
    static {
        for (int loop = 0; loop < SPECIAL_CODE_POINT_GSHOCK.length; loop++) {
            int[] pointRanges = SPECIAL_CODE_POINT_GSHOCK[loop];
            SPECIAL_CODE_POINT_MAP.put(pointRanges[0], pointRanges[1]);
        }
    }

    /**
     * Range table used only for GMIX_GBA_400; it also lists some code points that have special-map
     * entries, but the special map is consulted first, so those are still replaced.
     */
    private static final int[][] DISPLAY_CODE_POINT_RANGE_GMIX = new int[][]{
            {0x001A, 0x001A}, {0x0020, 0x007E}, {0x00A5, 0x00A6}, {0x00AB, 0x00AD}, {0x00AF, 0x00B1}, {0x00B4, 0x00B4},
            {0x00B7, 0x00B8}, {0x00BB, 0x00BB}, {0x3000, 0x3002}, {0x3008, 0x300D}, {0x301C, 0x301C},
            {0x3041, 0x308D}, {0x308F, 0x308F}, {0x3092, 0x3093}, {0x3099, 0x309C}, {0x30A1, 0x30ED}, {0x30EF, 0x30EF},
            {0x30F2, 0x30F4}, {0x30FB, 0x30FC}, {0xFF01, 0xFF5E}, {0xFF61, 0xFF9F}, {0xFFE2, 0xFFE5}
    };

    /**
     * Filled the same way as the default range map, keyed by range start.
     */
    private static final SparseIntArray DISPLAY_CODE_POINT_RANGE_GMIX_MAP = new SparseIntArray();
    static {
        for (int loop = 0; loop < DISPLAY_CODE_POINT_RANGE_GMIX.length; loop++) {
            int[] pointRanges = DISPLAY_CODE_POINT_RANGE_GMIX[loop];
            DISPLAY_CODE_POINT_RANGE_GMIX_MAP.put(pointRanges[0], pointRanges[1]);
        }
    }
}
