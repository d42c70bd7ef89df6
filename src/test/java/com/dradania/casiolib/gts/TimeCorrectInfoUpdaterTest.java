package com.dradania.casiolib.gts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator;
import com.dradania.serverstandin.LocalServers;
import com.dradania.testing.AppTestRunner;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/** Accurate time: the NTP servers are asked and the device clock's offset is taken from them. */
@RunWith(AppTestRunner.class)
public class TimeCorrectInfoUpdaterTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void offsetComesFromNtp() throws Exception {
        TimeCorrectInfoUpdater updater = new TimeCorrectInfoUpdater(TestCasioLib.start());
        // as GTSClock starts: the city of the OS time zone
        TimeCorrectInfo.getInstance().reset(false);
        TimeCorrectInfo.getInstance().setCityInfoByOsTimezoneAtInitialize(
                DstWatchStateValuesCreator.getHTCityInfo(TimeZone.getDefault()));
        AtomicReference<Result> result = new AtomicReference<>();
        try (LocalServers servers = LocalServers.start(mFolder.newFolder())) {
            updater.requestUpdateAll(new TimeCorrectInfoUpdater.IOnLoadListener() {
                @Override
                public void onLoad(@NonNull Result aResult) {
                    result.set(aResult);
                }

                @Override
                public void onSkipped() {
                }

                @NonNull
                @Override
                public GTSClock.UpdateReason getUpdateReason() {
                    return GTSClock.UpdateReason.NETWORK_OPERATOR_CHANGED;
                }
            }, new Handler(Looper.getMainLooper()));
            TestCasioLib.waitFor(() -> result.get() != null);
        }
        updater.close();
        assertEquals(NtpServer.values().length, result.get().getDataList().size());
        assertFalse(result.get().isOffsetUpdateFailed());
        assertEquals(TimeCorrectInfo.GtsTime.TimeProvider.NTP, TimeCorrectInfo.getInstance().currentTime().getTimeProvider());
    }
}
