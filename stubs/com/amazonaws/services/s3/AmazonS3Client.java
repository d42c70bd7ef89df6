/* Stand-in for the AWS Mobile SDK's AmazonS3Client: TransferUtility reads the buckets from a local folder, so the client holds nothing. */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {
    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
    }
}
