/* Stand-in for the AMap SDK's AeUtil (newer (base) engine package): only its listener type is used. */
package com.autonavi.base.amap.mapcore;

public class AeUtil {
    public interface ZipCompressProgressListener {
        void onFinishProgress(long progress);
    }
}
