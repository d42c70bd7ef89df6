/* Stand-in for the AWS Mobile SDK's CognitoCachingCredentialsProvider: the identity is made on this machine and cached in the app's preferences. */
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

import java.util.UUID;

public class CognitoCachingCredentialsProvider {
    private static final String PREFS = "com.amazonaws.android.auth";

    private final SharedPreferences mPrefs;
    private final String mIdentityKey;
    private final Regions mRegion;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mIdentityKey = identityPoolId + ".identityId";
        mRegion = region;
    }

    /** The pool's identity for this app, made on first use and kept across runs. */
    public synchronized String getIdentityId() {
        String identityId = mPrefs.getString(mIdentityKey, null);
        if (identityId == null) {
            // AWS fetches the id from Cognito over the network and can throw; this one never
            // fails.
            identityId = mRegion.getName() + ":" + UUID.randomUUID();
            mPrefs.edit().putString(mIdentityKey, identityId).apply();
        }
        return identityId;
    }
}
