/*
 * Callbacks from the world-time panels to their host for switching views, closing the keyboard,
 * history navigation, going back, and place or history taps.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;

public interface GVWWorldTimeMapListner {

    public void visibleMap();

    public void visibleTransfer();

    public void killKeyboard();

    public void toHistory();

    public void back();

    public void onPlaceTap(GVWPlaceModel gVWPlaceModel);

    public void onHistoryTap(GVWPlaceModel gVWPlaceModel);

}
