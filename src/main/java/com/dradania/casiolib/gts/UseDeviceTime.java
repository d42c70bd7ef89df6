package com.dradania.casiolib.gts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 端末の時計(System.currentTimeMillis, TimeZone.getDefault)の時刻を扱うことを示します.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface UseDeviceTime {
}
