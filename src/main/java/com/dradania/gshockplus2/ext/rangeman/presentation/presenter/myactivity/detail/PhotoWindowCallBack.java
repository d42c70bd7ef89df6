/*
 * Two host callbacks: one moves a given map Marker to the center, one handles a photo album click
 * with a selection flag.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail;

import com.amap.api.maps.model.Marker;

public interface PhotoWindowCallBack {
    void moveMarkerToCenter(Marker marker);
    void goPhotoAlbumClicked(boolean isSelect);
}
