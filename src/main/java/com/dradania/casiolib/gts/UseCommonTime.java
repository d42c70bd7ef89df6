package com.dradania.casiolib.gts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 端末時刻ではなく共通(補正なし)の時刻・タイムゾーンとして扱う値であることを示します.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface UseCommonTime {
}
