/* Stand-in for the AMap SDK's AeUtil (older engine package): only its listener type is used. */
package com.autonavi.amap.mapcore;

public class AeUtil {
    public interface ZipCompressProgressListener {
        void onFinishProgress(long progress);
    }
}
