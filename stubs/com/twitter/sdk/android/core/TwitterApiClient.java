/* Stand-in for Twitter Kit's TwitterApiClient (the guest client: no user is signed in). */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {
    private final StatusesService mStatusesService = new StatusesService();
    private final MediaService mMediaService = new MediaService();

    public StatusesService getStatusesService() {
        return mStatusesService;
    }

    public MediaService getMediaService() {
        return mMediaService;
    }
}
