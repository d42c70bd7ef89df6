/*
 * Lazily creates and caches one process-wide S3 transfer helper. getTransferUtility builds the S3
 * client on first use, and that client builds the Cognito caching credentials provider; later
 * calls reuse the cached static instances. Each level is given the application context rather than
 * the caller's context, so the cached objects do not hold on to a short-lived context.
 */
package com.dradania.casiolib.airdata;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

/**
 * AWSS3Utility
 */
public final class AWSS3Util {
    private static final String AWSS3_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";
    /**
     * Filled on first request and never reset, so the pool and region chosen at first creation
     * apply for the rest of the process.
     */
    private static TransferUtility mTransferUtility;
    private static CognitoCachingCredentialsProvider mCredentialsProvider;
    private static AmazonS3Client mS3Client;

    private AWSS3Util() {
    }

    public static TransferUtility getTransferUtility(final Context context) {
        if (mTransferUtility == null) {
            mTransferUtility = new TransferUtility(getS3Client(context.getApplicationContext()),
                                                   context.getApplicationContext());
        }
        return mTransferUtility;
    }

    private static AmazonS3Client getS3Client(final Context context) {
        if (mS3Client == null) {
            mS3Client = new AmazonS3Client(getCredentialsProvider(context.getApplicationContext()));
            // 東京リージョンを設定
            mS3Client.setRegion(Region.getRegion(Regions.AP_NORTHEAST_1));
        }
        return mS3Client;
    }

    private static CognitoCachingCredentialsProvider getCredentialsProvider(final Context context) {
        if (mCredentialsProvider == null) {
            // S3とCognito間のプールを紐付け
            mCredentialsProvider = new CognitoCachingCredentialsProvider(context.getApplicationContext(),
                                                                         AWSS3_POOL_ID,
                                                                         Regions.AP_NORTHEAST_1);
        }
        return mCredentialsProvider;
    }
}
