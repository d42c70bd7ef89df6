/*
 * Turns a content or file Uri into a filesystem path string, and copies the content behind a Uri
 * into a fixed file in the app's external files directory. getFilePathByUri picks a branch by
 * scheme and passes content URIs to getRealPathFromUriAboveApi19. That method handles document
 * URIs by provider authority and otherwise reads the _data column through getDataColumn. Each
 * lookup returns null when nothing resolves.
 */
package com.dradania.gshockplus2.ext.frogman.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Open URI to get File path
     * @param context
     * @param uri
     * @return
     */
    public static String getFilePathByUri(Context context, Uri uri) {

        // The scheme check ignores case; any other scheme, or a Uri with no scheme, returns null.
        if(ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return getRealPathFromUriAboveApi19(context, uri);
        } else if(ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())){
            return uri.getPath();
        }
        return null;
    }

    /**
     * Change URI to actual file path
     * @param context
     * @param uri
     * @return
     */
    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        // Document URIs carry a provider-specific document id, so each authority needs its own way
        // of mapping to a path.
        if(DocumentsContract.isDocumentUri(context, uri)){
            //If the URI type is DocumentProvider using documentId processing
            String documentId = DocumentsContract.getDocumentId(uri);

            // A media id such as "image:42" puts "image" in id and "42" in path.
            if(isMediaDocument(uri)){
                // Media type before the colon
                String id = documentId.split(":")[0];
                // Media ID after the colon
                String path = documentId.split(":")[1];

                String selection = null;
                String[] selectionArgs = null;
                Uri contentUri = null;
                // MediaStore.Images.Media._ID is the shared "_id" column name, so the same
                // selection also works against the video and audio tables.
                selection = MediaStore.Images.Media._ID + "=?";
                selectionArgs = new String[] {path};
                if("image".equals(id)){
                    //Image
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if("video".equals(id)){
                    //Video
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if("audio".equals(id)){
                    //Audio
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // For a type other than image, video or audio, contentUri is still null;
                // getDataColumn returns null whenever its query throws.
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
            else if(isDownloadsDocument(uri)){
                // Long.valueOf throws NumberFormatException for a non-numeric document id, and
                // this method does not catch it.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                filePath = getDataColumn(context, contentUri, null, null);
            }
            else if (isExternalStorageDocument(uri)){
                String docId = DocumentsContract.getDocumentId(uri);
                // For "primary:Download/a.gpx" the path becomes the external storage directory
                // plus "/Download/a.gpx"; other volumes leave filePath null.
                String[] split = docId.split(":");
                String type  = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    filePath   = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
        }
        else if(ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())){
            //The general processing of media files such as pictures
            filePath = getDataColumn(context, uri, null, null);
        }
        else if(ContentResolver.SCHEME_FILE.equals(uri.getScheme())){
            // File
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Get the file path via the data column
     */
    private static String getRealPathFromUriBelowAPI19(Context context,Uri uri){
        // Queries the _data column of the Uri itself, with no selection.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Get the data column path
     * @return
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs){
        String path = null;
        // Only the _data column is requested, and only the first row is read.
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        Cursor cursor = null;
        try{
            cursor = context.getContentResolver().query(uri, projection, selection,
                    selectionArgs, null);
            // No rows, a null cursor or any exception all leave path null; the cursor is closed in
            // every case.
            if(cursor!=null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(columnIndex);
            }
        }
        catch(Exception e){
        }
        finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 外部ファイルフォルダにコピーする
     * @param context
     * @param uri
     * @return
     * @throws IOException
     */
    public static String copyGpxFile(Context context, Uri uri) throws IOException {
        // Always writes to the same "externalData.gpx", replacing any earlier copy, and returns
        // null instead of the path if any step throws.
        String destPath = null;
        try {
            String fileName = "externalData.gpx";
            String filePath = context.getExternalFilesDir(null) + "/" + fileName;
            File file = new File(filePath);
            if(file.exists()) {
                file.delete();
            }
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // The thrown NullPointerException is caught below, so a provider that returns no
            // stream yields null.
            if(inputStream==null) {
                throw new NullPointerException();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((read = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, read);
            }
            outputStream.close();
            inputStream.close();
            // Set only after both streams close, so a copy that fails partway returns null.
            destPath = filePath;
        } catch (Exception e) {
        }
        return destPath;
    }

    // isMediaDocument
    private static boolean isMediaDocument(Uri uri){
        // Authority of the media documents provider, whose ids take the form "type:id".
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    // isExternalStorageDocument
    private static boolean isExternalStorageDocument(Uri uri) {
        // Authority of the external storage provider, whose ids take the form
        // "volume:relative/path".
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    //isDownloadsDocument
    private static boolean isDownloadsDocument(Uri uri){
        // Authority of the downloads provider, whose ids are parsed as numeric download ids.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
