/*
 * Builds a send intent that carries the file URI, grants the receiving app read access to that
 * URI, and wraps the intent in an untitled chooser.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;

/**
 * Opens the system share sheet for a file that was just written (a GPX export).
 */
public class ShowShareView {

    public static void showShare(Uri uri) {
        // Starts from the application context rather than an activity, which is why the chooser
        // needs FLAG_ACTIVITY_NEW_TASK.
        Context context = CommonApplication.getInstance().getApplicationContext();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/gpx");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
