/* Stand-in for the Play Licensing library's Policy: the licence server's answers. */
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
