/*
 * Pairs a suggestion's display text with its map Point; Lombok supplies the two-argument
 * constructor, accessors, equals and hashCode.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import com.esri.arcgisruntime.geometry.Point;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SuggestionModel {
    private String suggestiontext;
    private Point point;
}
