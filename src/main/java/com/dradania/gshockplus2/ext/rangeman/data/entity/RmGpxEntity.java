/*
 * Plain longitude/latitude pair that is not stored in Realm; the Lombok constructor takes (lon,
 * lat).
 */
package com.dradania.gshockplus2.ext.rangeman.data.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class RmGpxEntity {
    private double lon;
    private double lat;
}
