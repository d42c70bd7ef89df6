package com.dradania.casiolib.ble.client;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.os.SystemClock;
import com.dradania.casiolib.ble.common.BleConstants;

public class BleConfigurationHandlers {

    /**
     * Handler for G-Shock type A devices.
     */
    @SuppressLint("HandlerLeak")
    private static final class GshockTypeAHandler extends BleConfiguration.ConfigurationHandlerBase {
        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = new BleConstants.GattUuid[] {
            BleConstants.GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE,
            BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
            BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE,
            BleConstants.GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE,
            BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE,
            BleConstants.GattUuid.IMMEDIATE_ALERT_SERVICE,
            BleConstants.GattUuid.LINK_LOSS_SERVICE,
        };

        public GshockTypeAHandler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected void onHandleMessage(int msgIndex, Object object) {
            final BleConfiguration configuration = getConfiguration();

            // Message indices without a case are ignored.
            switch (msgIndex) {
            case 2:
                configuration.requestWriteLlsAlertLevel();
                break;
            case 10:
                configuration.requestWriteCvssANotWReqNotCcc(true);
                break;
            case 13:
                configuration.requestWriteCvssANotComSetNotCcc(true);
                break;
            case 7:
                configuration.requestWriteCiasAlCcc(true);
                break;
            case 8:
                configuration.requestWriteCansAncpCcc(true);
                break;
            case 9:
                configuration.requestWriteCpassRcpCcc(true);
                break;
            // Runs on this handler's looper thread, so every later message waits about 1.5 s
            // before it is handled.
            case 200:
                // Wait briefly before marking the notified setting as finished
                SystemClock.sleep(1500);
                finishWriteNotifiedSetting();
                configuration.notifyOnFinishIfNeeded();
                break;
            // notifyOnFinishIfNeeded runs before the timeout is armed, so the finish check sees
            // the write setting as done. The no-response timeout is set only while the notified
            // setting is still pending.
            case 14:
                finishWriteSetting();
                configuration.notifyOnFinishIfNeeded();
                if (!isFinishedNotifiedSetting()) {
                    setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME_AT_OLD);
                }
                break;
            default:
                break;
            }
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }
    }

    private static final long TIMEOUT_RESPONSE_TIME_AT_OLD;

    private interface IHandlerTask {
        void onHandleMessage(int msgIndex, Object object);
    }
}
