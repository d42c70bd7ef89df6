/*
 * Serves a primary GATT service on which a connected watch presses keys and reads the name of the
 * controlling application. requestRegisterService builds the service with a key container
 * characteristic and a readable name characteristic that carries a CCC descriptor, then starts
 * listening for music broadcasts; close stops that listening. A write to the key container is
 * decoded into a button and mapped to a function for each connected watch through its WatchInfo.
 * That function becomes a media-button broadcast, a music-stream volume step or a last-track
 * notification. The name's CCC value is held in a static field, so every instance reads and writes
 * the same bytes.
 */
package com.dradania.casiolib.ble.server;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import androidx.core.content.ContextCompat;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.application.WatchInfo.ButtonFunction;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.receiver.MusicReceiver;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * This class manages following BlueTooth GATT services.
 * <ul>
 * <li>UUID#KEY_COMMANDER_SERVICE</li>
 * <li>UUID#KEY_CONTAINER</li>
 * <li>UUID#NAME_OF_APPLICATION</li>
 * </ul>
 * @see BleConstants.GattUuid
 */
public class KeyCommanderService extends GattServiceBase {
    /** Offset of the Key profiles byte in the Key container. */
    private static final int OFFSET_KEY_PROFILES = 0;
    /** Offset of the Key enumeration byte in the Key container. */
    private static final int OFFSET_KEY_ENUMERATION = 1;
    /** Mask of the Key profile categories in the Key container. (00000011)  */
    public static final int KEY_PROFILES_CATEGORIES_MASK = (byte)0x03;
    /** Mask of the Key buttons in the Key container. (00001111) */
    private static final int KEY_BUTTON_MASK = (byte)0x0F;
    /** Value of the CCC of Name of application. */
    private static byte[] sNameOfApplicationCccDescVal = {0, 0};
    /**
     * Supplies the connected-watch list, each watch's WatchInfo and the stored preferences, and is
     * the Context used for broadcasts, the audio service and receiver registration.
     */
    private final GattClientService  mGattClientService;
    private final Handler            mServiceHandler;
    /**
     * Created only in registerMusicReceiver. The volume and default branches of execButtonFunction
     * and unregisterMusicReceiver use it, so requestRegisterService has to run before a key write
     * or close reaches them.
     */
    private MusicReceiver            mMusicReceiver = null;
    /** Indicate the Volume operation. */
    private enum VolumeEvent{
        /** Volume +. */
        PLUS,
        /** Volume -. */
        MINUS
    }

    /**
     * Resolved once in the constructor from the string resource named by the library config. A key
     * write is acted on for a GMIX_GBA_400 client only when the stored app-control name equals
     * this text.
     */
    private final String mMusicNameOfApplication;
    /**
     * Constructor of KeyCommanderService.
     * @param aServer Instance of BluetoothGattServer.
     * @param aService Instance of GattServerService.
     * @param aServiceHandler A service handler.
     */
    public KeyCommanderService(BluetoothGattServer aServer, GattServerService aService, Handler aServiceHandler) {
        super(aServer);
        mGattClientService = aService.getGattClientService();
        mServiceHandler = aServiceHandler;
        mMusicNameOfApplication = mGattClientService.
                getString(CasioLib.getInstance().getConfig().mNameOfApplicationResId);
    }

    @Override
    public void requestRegisterService() {
        // Builds the whole service tree before handing it to addService. The key container accepts
        // writes without response and starts empty, and the name characteristic is read-only and
        // starts with the name currently stored in preferences.
        final BluetoothGattService service = new BluetoothGattService(
                GattUuid.KEY_COMMANDER_SERVICE.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        //UUID.KEY_CONTAINER
        final BluetoothGattCharacteristic keyContainer = new BluetoothGattCharacteristic(
                GattUuid.KEY_CONTAINER.getUuid(), BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        keyContainer.setValue(new byte[0]);
        //UUID.NAME_OF_APPLICATION
        final BluetoothGattCharacteristic nameOfApplication = new BluetoothGattCharacteristic(
                GattUuid.NAME_OF_APPLICATION.getUuid(), BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        nameOfApplication.setValue(createNameOfApplicationValue());
        //CCC
        final BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(GattUuid.CCC.getUuid(),
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ);
        // Resets the shared CCC value to the default on each registration, so a value written by
        // an earlier peer does not carry over. The field then refers to the same array as
        // BleConstants.DEFAULT_CCC_VALUE.
        sNameOfApplicationCccDescVal = BleConstants.DEFAULT_CCC_VALUE;
        ccc.setValue(sNameOfApplicationCccDescVal);
        nameOfApplication.addDescriptor(ccc);

        service.addCharacteristic(keyContainer);
        service.addCharacteristic(nameOfApplication);
        addService(service);
        // Start listening music broadcast.
        registerMusicReceiver();
    }

    @Override
    protected void close() {
        // Unregisters the receiver created in requestRegisterService; this is the only teardown
        // the class does.
        unregisterMusicReceiver();
    }

    @Override
    public boolean onCharacteristicReadRequest(GattUuid aServiceUuid, GattUuid aCharUuid
            , BluetoothDevice aDevice, int aRequestId) {
        byte[] value = null;
        // Only the name characteristic is readable here. The name is re-read from preferences on
        // each request, so a changed preference is seen by the next read, and the client service
        // is told that the name was read.
        if (aServiceUuid == GattUuid.KEY_COMMANDER_SERVICE) {
            if (aCharUuid == GattUuid.NAME_OF_APPLICATION) {
                // Get Name of application value.
                value =  createNameOfApplicationValue();
                mGattClientService.onReadNameOfApplication();
            }
        }
        // Any other service or characteristic leaves value null and returns false without sending
        // a response.
        if (value == null) {
            return false;
        }
        // The response always carries offset 0 and the full value.
        sendResponse(aDevice, aRequestId, BluetoothGatt.GATT_SUCCESS, 0, value);
        return true;
    }

    @Override
    public boolean onCharacteristicWriteRequest(GattUuid aServiceUuid, GattUuid aCharUuid
            , BluetoothDevice aDevice, int aRequestId, boolean aPrepared, int aOffset, byte[] aValue) {
        // Only key-container writes are handled; anything else returns false with no response.
        if (aServiceUuid != GattUuid.KEY_COMMANDER_SERVICE || aCharUuid != GattUuid.KEY_CONTAINER) {
            return false;
        }
        // At least two bytes are needed: profiles at index 0 and the key enumeration at index 1. A
        // null or one-byte value is logged and otherwise ignored, yet it is still acknowledged
        // when aPrepared is set and is reported as handled.
        if (aValue == null || aValue.length <= KeyCommanderService.OFFSET_KEY_ENUMERATION) {
            Log.w(Log.Tag.BLUETOOTH, "receive onCharacteristicWriteRequest - invalid value length");
            if (aPrepared) {
                sendResponse(aDevice, aRequestId, BluetoothGatt.GATT_SUCCESS, aOffset, aValue);
            }
            return true;
        }
        Log.d(Log.Tag.BLUETOOTH, "receive onCharacteristicWriteRequest - value[0] ="
                + aValue[KeyCommanderService.OFFSET_KEY_PROFILES] + ", value[1] ="
                + aValue[KeyCommanderService.OFFSET_KEY_ENUMERATION]);
        // Keys are acted on only when the low two profile bits are zero. Example: {0x00, 0x13}
        // passes, and 0x13 & 0x0F = 3 is looked up as the button. {0x01, 0x13} gives 0x01 & 0x03 =
        // 1 and is ignored, though the response below is still sent.
        if ((KEY_PROFILES_CATEGORIES_MASK & aValue[KeyCommanderService.OFFSET_KEY_PROFILES]) == 0) {
            ButtonFunction func;
            WatchInfo.Button button = WatchInfo.Button.getButtonFromKeyCommanderServiceButtonValue(aValue[KeyCommanderService.OFFSET_KEY_ENUMERATION]
                    & KEY_BUTTON_MASK);
            // A button value with no match yields null and nothing runs.
            if (button != null) {
                // Each connected client that passes the filter runs its own mapped function, so
                // with two such watches one key press runs two functions, possibly different ones.
                for (ConnectWatchClient client: mGattClientService.getConnectWatchClientList()) {
                    // Read inside the loop, so the preference is fetched once per client.
                    String appControlName = CasioLibPrefs.getAppControlName(mGattClientService);
                    // GMIX_GBA_400 clients are skipped unless the app-control preference equals
                    // the music application name; other device types always proceed.
                    if (client.getDeviceType() == CasioLibUtil.DeviceType.GMIX_GBA_400) {
                        if (!mMusicNameOfApplication.equals(appControlName)) {
                            continue;
                        }
                    }
                    // The function is taken from the WatchInfo of each client's device, so button
                    // assignments are per watch.
                    WatchInfo watch = mGattClientService.getWatchInfo(client.getDevice());
                    func = watch.getButtonFunction(button);
                    execButtonFunction(func);
                }
            }
        }
        // Reached on both the executed and the ignored-key paths, so every write of valid length
        // is reported as handled.
        if (aPrepared) {
            sendResponse(aDevice, aRequestId, BluetoothGatt.GATT_SUCCESS, aOffset, aValue);
        }
        return true;
    }

    @Override
    public boolean onDescriptorReadRequest(GattUuid aServiceUuid, GattUuid aCharUuid, GattUuid aDescrUuid
            , BluetoothDevice aDevice, int aRequestId) {
        byte[] value = null;
        // Only the CCC of the name characteristic is served, from the static field shared by all
        // instances. Other descriptors return false and get no response.
        if (aServiceUuid == GattUuid.KEY_COMMANDER_SERVICE
                && aCharUuid == GattUuid.NAME_OF_APPLICATION) {
            if (aDescrUuid == GattUuid.CCC) {
                value = sNameOfApplicationCccDescVal;
            }
        }
        if (value == null) {
            return false;
        }
        sendResponse(aDevice, aRequestId, BluetoothGatt.GATT_SUCCESS, 0, value);
        return true;
    }

    @Override
    public boolean onDescriptorWriteRequest(GattUuid aServiceUuid, GattUuid aCharUuid, GattUuid aDescrUuid
            , BluetoothDevice aDevice, int aRequestId, boolean aPrepared, int aOffset, byte[] aValue) {
        // Stores the CCC value derived from aOffset and aValue in the shared static field, which
        // later reads of this descriptor return. A response is sent only when aPrepared is set.
        if (aServiceUuid == GattUuid.KEY_COMMANDER_SERVICE
                && aCharUuid == GattUuid.NAME_OF_APPLICATION
                && aDescrUuid == GattUuid.CCC) {
            sNameOfApplicationCccDescVal = CasioLibUtil.getSubByteArray(aOffset, aValue);
            if (aPrepared) {
                sendResponse(aDevice, aRequestId, BluetoothGatt.GATT_SUCCESS, aOffset, aValue);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create value of Name of application characteristic.
     * @return Value of Name of application characteristic.
     */
    private byte[] createNameOfApplicationValue() {
        // Read from preferences on every call rather than cached. It supplies both the initial
        // characteristic value and every read response.
        final String value = CasioLibPrefs.getNameOfApplication(mGattClientService);
        Log.d(Log.Tag.BLUETOOTH, "createNameOfApplicationValue() value=" + value);
        return CasioLibUtil.getBytes(value);
    }

    /**
     * Execute the function of the corresponding key.
     * @param aFunction Indicate the Key functions.
     */
    private void execButtonFunction(ButtonFunction aFunction){
        Log.d(Log.Tag.OTHER, "execButtonFunction =" + aFunction);
        // Media keys are sent as a full press: a DOWN event followed by an UP event for the same
        // key code.
        switch (aFunction) {
            case PLAY_PAUSE:
                sendMusicIntent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                sendMusicIntent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                break;
            case NEXT:
                sendMusicIntent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
                sendMusicIntent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case BACK:
                sendMusicIntent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                sendMusicIntent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            // Volume steps adjust the music stream directly, then have the music receiver report
            // its last received track.
            case VOLUME_PLUS:
                changeVolume(VolumeEvent.PLUS);
                mMusicReceiver.notifyLastReceivedTrack();
                break;
            case VOLUME_MINUS:
                changeVolume(VolumeEvent.MINUS);
                mMusicReceiver.notifyLastReceivedTrack();
                break;
            // OPTIONS_DISPLAY is the one function with no action; the default branch still
            // notifies the last track.
            case OPTIONS_DISPLAY:
                break;
            default:
                mMusicReceiver.notifyLastReceivedTrack();
                break;
        }
    }

    /**
     * Send Music(MEDIA) button event intent.
     * @param aEvent Indicate the event status.
     * @param aKeyCode Indicate the key to operate.
     */
    @SuppressLint("InlinedApi")
    private void sendMusicIntent(int aEvent, int aKeyCode) {
        // sending key event.
        final KeyEvent keyEvent = new KeyEvent(aEvent, aKeyCode);
        // Sent as an ordered broadcast with no receiver permission, so media-button receivers get
        // it one at a time in priority order.
        final Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        mGattClientService.sendOrderedBroadcast(intent, null);
    }

    /**
     * Change volume.
     * @param aEvent Indicate the event status.
     */
    private void changeVolume(VolumeEvent aEvent) {
        final AudioManager am = (AudioManager)mGattClientService.getSystemService(
                Context.AUDIO_SERVICE);
        final int streamType = AudioManager.STREAM_MUSIC;
        // get current volume level.
        final int volume = am.getStreamVolume(streamType)
                + (aEvent == VolumeEvent.PLUS ? 1 : -1);
        // check volume range.
        final int nextVolume;
        // The level is moved by one and clamped to 0..max. Example: at 0, MINUS gives -1 and sets
        // 0; at a max of 15, PLUS gives 16 and sets 15; at 7, PLUS sets 8.
        if (volume < 0) {
            nextVolume = 0;
        } else {
            final int maxVolume = am.getStreamMaxVolume(streamType);
            nextVolume = volume > maxVolume ? maxVolume : volume;
        }
        // Flags 0 changes the level without showing the system volume UI or playing a sound.
        am.setStreamVolume(streamType, nextVolume, 0);
    }

    /** Register MusicReceiver. */
    private void registerMusicReceiver() {
        // Listens for the music play-state and metadata broadcast actions.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.playstatechanged");
        filter.addAction("com.android.music.metachanged");
        mMusicReceiver = new MusicReceiver(mGattClientService);
        // RECEIVER_EXPORTED lets broadcasts sent by other applications reach the receiver.
        ContextCompat.registerReceiver(mGattClientService, mMusicReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /** Unregister MusicReceiver. */
    private void unregisterMusicReceiver() {
        mGattClientService.unregisterReceiver(mMusicReceiver);
    }
}
