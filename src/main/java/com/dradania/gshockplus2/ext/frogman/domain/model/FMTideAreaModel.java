/*
 * Groups tide countries under one named area.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import java.util.ArrayList;

import lombok.Data;

@Data
public class FMTideAreaModel {
    private String areaName;
    private ArrayList<FMTideCountryModel> countryModels;
}
