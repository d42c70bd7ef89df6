package com.dradania.casiolib.gts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * GTSで補正した時刻を扱うことを示します.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface UseGtsTime {
}
