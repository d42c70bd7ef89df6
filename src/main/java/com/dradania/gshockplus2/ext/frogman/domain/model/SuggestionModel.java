/*
 * Pairs a suggestion text with an ArcGIS map Point; Lombok's @Data generates getters, setters,
 * equals, hashCode and toString.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import com.esri.arcgisruntime.geometry.Point;

import lombok.Data;

@Data
public class SuggestionModel {
    private String suggestiontext;
    private Point point;

    public SuggestionModel(String suggestiontext, Point point) {
        this.suggestiontext = suggestiontext;
        this.point = point;
    }
}
