/*
 * Finds .gpx files in the device's external media store and parses GPX route and track points.
 * loadData queries files whose path ends in ".gpx", newest added first, and passes a list of path
 * and date-added models to the callback. getGpxFiles runs the same query only to log each row.
 * parseGpxFiles reads one fixed file and logs the latitude and longitude of every route point and
 * track point it finds. The only output from these methods is the callback list and log lines.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.domain.model.InputDataModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * MediaStoreGpxSourceは、MediaStoreからgpxファイルを取得します。
 */
public class MediaStoreGpxSource {

    /**
     * Set once in the constructor; loadData hands its result only to it.
     */
    private MediaStoreGpxSourceOutput callback;

    public MediaStoreGpxSource(MediaStoreGpxSourceOutput output) {
        callback = output;
    }

    /**
     * MediaStoreからgpxファイルの情報を取得します。(_id, DATA, DATE_ADDED)
     */
    public void loadData() {

        // One model per matching row; the list is empty when no file matches.
        List<InputDataModel> models = new ArrayList<>();

        // Of these columns, loadData reads back _ID, DATA and DATE_ADDED.
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.MIME_TYPE};
        // With the argument "%.gpx", LIKE matches any path ending in .gpx; SQLite's LIKE ignores
        // ASCII case, so .GPX also matches.
        final String selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
        String[] selectionArgs = new String[]{"%.gpx"};

        // The "external" files table covers shared-storage files of every type, not just media.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Context c = CommonApplication.getInstance().getApplicationContext();
        ContentResolver cr = c.getContentResolver();
        // DATE_ADDED is in seconds since the epoch; DESC puts the newest file first in the list.
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        Cursor cursor = cr.query(contentUri, projection, selection, selectionArgs, sortOrder);

        // Column indices are looked up once, before the loop, and reused for every row.
        int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int dAColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
        int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        while (cursor.moveToNext()) {
            _Log.d(cursor.getString(idColumn) + " : "
                            + cursor.getString(pathColumn) + " : "
                            + cursor.getString(dAColumn));
            // The date is stored as read, in seconds, with no conversion to milliseconds.
            models.add(new InputDataModel(
                    cursor.getString(pathColumn), // FILE_PATH
                    cursor.getLong(dAColumn) // DATE_ADDED
            ));
        }
        // Closed before the callback runs; the models hold copied strings and numbers, not the
        // cursor.
        cursor.close();

        // Called on the thread that called loadData, with the list sorted newest first.
        callback.setInputDataModelList(models);
    }


    /**
     * Runs the same query as loadData but only logs the id, path and date added of each row; it
     * returns nothing.
     */
    public static void getGpxFiles() {

        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.MIME_TYPE};
        final String selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
        String[] selectionArgs = new String[]{"%.gpx"};
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Context c = CommonApplication.getInstance().getApplicationContext();
        ContentResolver cr = c.getContentResolver();
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        Cursor cursor = cr.query(contentUri, projection, selection, selectionArgs, sortOrder);

        int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int dAColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
        int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        int titleColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
        while (cursor.moveToNext()) {
            _Log.d(cursor.getString(idColumn) + " : "
                            + cursor.getString(pathColumn) + " : "
                            + cursor.getString(dAColumn));
        }

    }


    /**
     * Parses one fixed file and logs each route point and track point; it returns nothing, and a
     * failure only prints the stack trace.
     */
    public static void parseGpxFiles() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // With DOCTYPE rejected, any file that carries one fails in parse with a SAXException,
            // which is caught below.
            try {
                // DOCTYPE（外部エンティティ）を無効にする
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // この機能に対応していないパーサーではそのまま続行
            }
            DocumentBuilder builder = dbf.newDocumentBuilder();
            File file = new File("/storage/sdcard1/activity_1066167909.gpx");
            Document doc = builder.parse(file);
            Element root = doc.getDocumentElement(); // ルート要素を取得

            // ルート要素のノード名
            _Log.d("ノード名：" + root.getNodeName());

            // ルート要素の属性値
            _Log.d("ルート要素の属性：" + root.getAttribute("name"));


            // ルート要素の子要素を取得
            NodeList rootChildNodes = root.getChildNodes();

            // 要素の数を取得
            _Log.d("子要素の数：" + rootChildNodes.getLength());

            _Log.d("------------------");

            // getChildNodes also returns text nodes, such as whitespace between tags, so each
            // node's type is checked before the cast.
            for (int i = 0; i < rootChildNodes.getLength(); i++) {
                Node n = rootChildNodes.item(i); // 子ノードを取得

                // ノード名を取得
                _Log.d("NodeName：" + n.getNodeName());


                if (n.getNodeType() == Node.ELEMENT_NODE) { // 要素のみ処理
                    Element e = (Element) n;


                    // Only root children named rte or trk are walked; wpt and other elements are
                    // skipped.
                    if (n.getNodeName().equals("rte")) {

                        NodeList rteNodes = n.getChildNodes();
                        // A route's points are its direct rtept children, taken in document order.
                        for (int j = 0; j < rteNodes.getLength(); j++) {
                            Node rteN = rteNodes.item(j); // 子ノードを取得
                            if (rteN.getNodeType() == Node.ELEMENT_NODE) { // 要素のみ処理
                                Element e_rte = (Element) rteN;
                                if (rteN.getNodeName().equals("rtept")) {
                                    _Log.d("lat：" + e_rte.getAttribute("lat"));
                                    _Log.d("lon：" + e_rte.getAttribute("lon"));
                                }
                            }
                        }
                    } else if (e.getNodeName().equals("trk")) {
                        NodeList trkNodes = n.getChildNodes();
                        // Track points sit two levels down, trk then trkseg then trkpt, so each
                        // trkseg of a track is walked in turn.
                        for (int j = 0; j < trkNodes.getLength(); j++) {
                            Node trkN = trkNodes.item(j); // 子ノードを取得
                            if (trkN.getNodeType() == Node.ELEMENT_NODE) { // 要素のみ処理
                                if (trkN.getNodeName().equals("trkseg")) {

                                    NodeList trksegNodes = trkN.getChildNodes();

                                    for (int k = 0; k < trksegNodes.getLength(); k++) {
                                        Node trksegN = trksegNodes.item(k); // 子ノードを取得
                                        if (trksegN.getNodeType() == Node.ELEMENT_NODE) { // 要素のみ処理
                                            Element e_trkseg = (Element) trksegN;
                                            if (trksegN.getNodeName().equals("trkpt")) {
                                                _Log.d("lat：" + e_trkseg.getAttribute("lat"));
                                                _Log.d("lon：" + e_trkseg.getAttribute("lon"));
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (SAXException e) {
            // Each failure is printed, and the method returns with nothing logged for the points.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

    }
}
