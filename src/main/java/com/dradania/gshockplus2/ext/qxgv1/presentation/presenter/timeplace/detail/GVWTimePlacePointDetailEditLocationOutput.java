/*
 * Receives address suggestion labels and a located map point for a location editing screen.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail;

import com.esri.arcgisruntime.geometry.Point;

import java.util.List;

public interface GVWTimePlacePointDetailEditLocationOutput {
    void setSuggestionList(List<String> list);
    void setSuggestionPoint(Point point);
}
