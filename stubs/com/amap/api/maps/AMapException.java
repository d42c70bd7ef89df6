/* Stand-in for the AMap map SDK's AMapException. */
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
