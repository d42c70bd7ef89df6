/* Stand-in for the AWS Mobile SDK's AbstractKinesisRecorder: records wait in a local queue file until they are submitted. */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

public abstract class AbstractKinesisRecorder {
    private final File mFolder;
    private final File mQueue;

    protected AbstractKinesisRecorder(File folder) {
        mFolder = folder;
        mQueue = new File(folder, "queue");
    }

    /** Queues one record for the named stream. */
    public void saveRecord(String data, String streamName) {
        try {
            final String line = new JSONObject().put("stream", streamName).put("data", data).toString();
            synchronized (AbstractKinesisRecorder.class) {
                mFolder.mkdirs();
                append(mQueue, line);
            }
        } catch (IOException | JSONException e) {
            throw new AmazonClientException("Could not save the record", e);
        }
    }

    /** Hands every queued record to its stream, a file of one JSON line a record, then empties the queue. */
    public void submitAllRecords() {
        try {
            synchronized (AbstractKinesisRecorder.class) {
                if (!mQueue.exists()) {
                    return;
                }
                final List<String> lines = Files.readAllLines(mQueue.toPath(), StandardCharsets.UTF_8);
                for (String line : lines) {
                    // Here submitting only copies lines into local stream files; AWS sends them to
                    // Firehose over the network in batches.
                    append(new File(mFolder, new JSONObject(line).getString("stream")), line);
                }
                Files.delete(mQueue.toPath());
            }
        } catch (IOException | JSONException e) {
            throw new AmazonClientException("Could not submit the records", e);
        }
    }

    private static void append(File file, String line) throws IOException {
        Files.write(file.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
