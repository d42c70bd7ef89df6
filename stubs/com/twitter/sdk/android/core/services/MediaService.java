/* Stand-in for Twitter Kit's MediaService: uploading needs a signed-in user, so the call fails. */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Call;
import com.twitter.sdk.android.core.models.Media;

import okhttp3.RequestBody;

public class MediaService {
    public Call<Media> upload(RequestBody media, RequestBody mediaData, RequestBody additionalOwners) {
        return new Call<>();
    }
}
