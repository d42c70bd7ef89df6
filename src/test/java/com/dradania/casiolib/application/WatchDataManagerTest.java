/*
 * Saves a four-byte payload through WatchDataManager under the SPLIT type, looks up its database
 * row by the returned name, and reads back the file that row points to. The test passes only when
 * the name matches and the bytes come back unchanged.
 */
package com.dradania.casiolib.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Watch data received from a watch is kept as a file with a database row, and read back. */
@RunWith(AppTestRunner.class)
public class WatchDataManagerTest {

    @Test
    public void savedTextDataLoadsBack() throws Exception {
        Context context = TestCasioLib.start();
        // The payload mixes a byte above 0x7F, which needs the cast, with a zero byte, so both
        // signed values and zeros must come back as they were written.
        byte[] data = {0x01, (byte) 0xFE, 0x7F, 0x00};
        String name = WatchDataManager.saveNewTextData(context, data, CasioLibUtil.DeviceType.GPW_2000,
                WatchDataManager.WatchDataType.SPLIT);

        // The lookup needs both the name and the type that the data was saved under.
        WatchDataManager.WatchDataInfo info = CasioLib.getInstance().getDBHelper()
                .getWatchDataInfo(name, WatchDataManager.WatchDataType.SPLIT);
        assertEquals(name, info.getName());
        assertArrayEquals(data, WatchDataManager.loadFromFilePath(info.getFilePath()));
    }
}
