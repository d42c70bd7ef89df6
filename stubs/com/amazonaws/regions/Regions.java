/* Stand-in for the AWS Mobile SDK's Regions (the two the code names). */
package com.amazonaws.regions;

public enum Regions {
    AP_NORTHEAST_1("ap-northeast-1"),
    US_WEST_2("us-west-2");

    private final String mName;

    Regions(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
