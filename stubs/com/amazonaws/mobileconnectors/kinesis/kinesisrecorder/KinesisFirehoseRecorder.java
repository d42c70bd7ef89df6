/* Stand-in for the AWS Mobile SDK's KinesisFirehoseRecorder: its queue and each delivery stream are files in <directory>/kinesis_firehose_recorder. */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;

public class KinesisFirehoseRecorder extends AbstractKinesisRecorder {
    public KinesisFirehoseRecorder(File directory, Regions region, CognitoCachingCredentialsProvider provider) {
        // Region and provider go unused; AWS needs them for Firehose.
        super(new File(directory, "kinesis_firehose_recorder"));
    }
}
