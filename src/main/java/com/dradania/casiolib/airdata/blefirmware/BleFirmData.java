/*
 * Loads one firmware image as raw bytes for a device type, from the app's bundled assets when
 * bTarget is set or from local storage otherwise, and wraps the bytes in an immutable holder. The
 * directory comes from the shared config, and the caller supplies the file name. Any read failure
 * gives null rather than an exception.
 */
package com.dradania.casiolib.airdata.blefirmware;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

public final class BleFirmData {
    private final byte [] mData;

    private BleFirmData(byte[] data) {mData = data;}

    /**
     * Returns the held array itself, so any change the caller makes to it is seen by every other
     * user of this object.
     */
    public byte [] getData() {
        return mData;
    }

    public static BleFirmData load(Context context, boolean bTarget, CasioLibUtil.DeviceType deviceType, String filename) {
        BleFirmData ret = null;

        File dir = AirDataConfig.BleFirmwareDataFiles.BleFirm.getLocalDir(context,bTarget,deviceType);

        File file = new File(dir,filename);

        try {
            byte[] data;
            if (bTarget) {
                data = FileReader.readAllDataFromAssets(context,file.getPath());
            } else {
                data = FileReader.readAllDataFromFile(file);
            }
            // Null data also gives a null result, so callers only need one null check.
            if (data != null) {
                ret = new BleFirmData(data);
            }
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        }
        return ret;
    }

}
