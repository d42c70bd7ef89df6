/*
 * Lombok's @Data generates the accessors, equals, hashCode and toString. Serializable is what lets
 * an instance be put into an Intent.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * The location point that the watch sent, handed to the location point screen as an intent extra.
 */
@Data
public class MDWLocationPointData implements Serializable {

    /** UTC date and time, "yyyyMMddHHmmss". */
    private String date;

    private double latitude;

    private double longitude;
}
