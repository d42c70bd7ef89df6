/* Stand-in for Twitter Kit's StatusesService: posting needs a signed-in user, so the call fails. */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Call;
import com.twitter.sdk.android.core.models.Tweet;

public class StatusesService {
    public Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
            Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser, String mediaIds) {
        return new Call<>();
    }
}
