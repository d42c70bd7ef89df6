package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.locationpoint;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationPointData;

import lombok.Data;

/**
 * Define model for logging location point
 *
 */
@Data
public class LocationPointUseCase {
    /**
     * location point data
     */
    private MDWLocationPointData MDWLocationPointData;
}
