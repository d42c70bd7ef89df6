/*
 * Queries the external image store for photos added within a time window, newest taken first. The
 * three overloads differ in how the window is given and what they return. The no-argument one uses
 * the past year and only walks the rows, the Date one returns file paths, and the long one returns
 * photo models. Window bounds are divided by 1000 because the bounds are in milliseconds and
 * DATE_ADDED is in seconds.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * MediaStoreImagesSourceはMediaStoreから画像情報を取得します。
 */
public class MediaStoreImagesSource {

    /**
     * Covers the twelve months up to now and walks every row; it returns nothing.
     */
    public static void getMediaImages(){

        // Example: if now is 1,700,000,000,000 ms, the end bound becomes 1700000000 s and the
        // start bound one calendar year earlier; both bounds are inclusive.
        Calendar cl = Calendar.getInstance();
        Date endDate = cl.getTime();
        //カレンダークラスにインスタンスから設定された値に対して加算します
        cl.add(Calendar.YEAR, -1);
        //1年前の日付を取得します
        Date startDate = cl.getTime();

        // データ取得してくるURI(ここでは外部ストレージから画像を取得するための指定をしている)
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // where句 画像取得する条件（追加日時の範囲）
        final String selection = MediaStore.Images.Media.DATE_ADDED + ">=? and " + MediaStore.Images.Media.DATE_ADDED + "<=?";

        // selectionの?に代入するもの
        String[] selectionArgs = {startDate.getTime() / 1000 + "", endDate.getTime() / 1000 + ""};

        // sortするカラム これは取得したデータを日時順に並び替えるために利用しているだけです。
        final String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        // 取得クエリーの実行。
        Cursor cursor = CommonApplication.getInstance().getApplicationContext().getContentResolver().query(contentUri, null, selection, selectionArgs, sortOrder);

        int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int dTColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) { // データがなくなるまで回す

            // DATE_TAKEN is in milliseconds, unlike DATE_ADDED, so it goes straight into Date.
            Date d = new Date(cursor.getLong(dTColumn));
            String s = d.toString();

        }
    }


    /**
     * Both bounds are inclusive and compared in seconds: a start of 10,500 ms and an end of 20,999
     * ms become 10 and 20, so sub-second parts are truncated.
     */
    public static List<String> getMediaImages(Date start, Date end) {


        Cursor cursor = CommonApplication.getInstance().getApplicationContext()
                .getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.Images.Media.DATE_ADDED + ">=? and " + MediaStore.Images.Media.DATE_ADDED + "<=?",
                        new String[]{start.getTime() / 1000 + "", end.getTime() / 1000 + ""},
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");

        int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int dTColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

        List<String> paths = new ArrayList<>();

        while (cursor.moveToNext()) {

            // Paths from the DATA column, in the query's order, newest taken first.
            paths.add(cursor.getString(pathColumn));

        }
        return paths;
    }


    /**
     * Same window rule as the Date overload, but with raw millisecond values.
     */
    public static List<PhotoModel> getMediaImages(long start, long end){
        _Log.d("start : " + start + ",end : " + end);
        Cursor cursor = CommonApplication.getInstance().getApplicationContext()
                .getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.Images.Media.DATE_ADDED + ">=? and "+MediaStore.Images.Media.DATE_ADDED+"<=?",
                        new String[]{start/1000+"",end/1000+""},
                        MediaStore.Images.Media.DATE_TAKEN+" DESC");

        List<PhotoModel> list = new ArrayList<>();

        // ContentResolver.query can return null, and this overload then returns the empty list.
        if (cursor == null) {
            return list;
        }

        int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int dTColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

        while (cursor.moveToNext()) {
            _Log.d(cursor.getString(idColumn)+" : "+cursor.getString(dTColumn)+" : "+cursor.getString(pathColumn));
            // Each model is built from the id, the date taken in milliseconds and the file path,
            // in that order.
            list.add(new PhotoModel(cursor.getLong(idColumn), cursor.getLong(dTColumn), cursor.getString(pathColumn)));
        }

        _Log.d("getMediaImages:"+list.size());
        return list;
    }
}
