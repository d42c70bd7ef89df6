/* Stand-in for the AWS Mobile SDK's TransferUtility: the buckets are folders under the app's files folder (aws-s3/<bucket>/<key>), and a download copies from there on a worker thread. */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    /** The folder under the app's files folder that holds one folder per bucket. */
    public static final String LOCAL_ROOT = "aws-s3";

    /**
     * Ids restart at 1 per process; AWS ids come from its transfer database and persist.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final File mRoot;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public TransferUtility(AmazonS3Client s3, Context context) {
        mRoot = new File(context.getFilesDir(), LOCAL_ROOT);
    }

    public TransferObserver download(String bucket, String key, File file) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        final File source = new File(new File(mRoot, bucket), key);
        mExecutor.execute(() -> {
            observer.setState(TransferState.IN_PROGRESS);
            try {
                if (!source.isFile()) {
                    throw new IOException("NoSuchKey: " + bucket + "/" + key);
                }
                final File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Progress comes once, at the end, with the full length; AWS reports it in steps
                // as bytes arrive.
                observer.setProgress(file.length(), file.length());
                observer.setState(TransferState.COMPLETED);
            } catch (IOException e) {
                observer.setError(new AmazonClientException("Download of " + key + " failed", e));
                observer.setState(TransferState.FAILED);
            }
        });
        return observer;
    }
}
