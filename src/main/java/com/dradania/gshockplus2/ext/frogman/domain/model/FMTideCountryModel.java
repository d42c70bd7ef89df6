/*
 * Groups tide points under one named country.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import java.util.ArrayList;

import lombok.Data;

@Data
public class FMTideCountryModel {
    private String countryName;
    private ArrayList<FMTidePointModel> pointModels;
}
