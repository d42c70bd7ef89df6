/* Stand-in for Twitter Kit's Media model. */
package com.twitter.sdk.android.core.models;

public class Media {
    public String mediaIdString;
}
