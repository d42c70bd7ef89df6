/*
 * Builds Picasso image requests for photos given as a path or a URI, and reads a photo file's EXIF
 * orientation as a rotation in degrees.
 */
package com.dradania.gshockplus2.ext.common.util;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

/**
 * Loads the user's photos (files on the device, or content URIs) for display.
 */
public class ImageUtil {

    /**
     * A Picasso request for a photo given as a file path or a content:// or file:// URI.
     */
    public static RequestCreator getRequestCreatorFromImageFile(Context context, String path) {
        // A content: or file: prefix is read as a URI; any other string, for example
        // /sdcard/DCIM/a.jpg, is read as a plain file path.
        if (path != null && (path.startsWith("content:") || path.startsWith("file:"))) {
            return Picasso.get().load(Uri.parse(path));
        }
        // A null path becomes a File with an empty name rather than a null argument.
        return Picasso.get().load(new File(path == null ? "" : path));
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the photo's EXIF orientation
     * asks for; 0 when the file has none or cannot be read.
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing orientation tag reads as ORIENTATION_NORMAL and falls to the default case;
            // flipped or transposed values also give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
