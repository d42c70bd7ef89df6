/* Stand-in for the AWS Mobile SDK's Region. */
package com.amazonaws.regions;

public final class Region {
    private Region() {
    }

    public static Region getRegion(Regions regions) {
        return new Region();
    }
}
