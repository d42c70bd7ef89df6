/*
 * Finds GPX files through MediaStore. loadData delivers each file's path and add time to a
 * MediaStoreGpxSourceOutput as an InputDataModel list. getGpxFiles runs the same query but only
 * logs the rows, and parseGpxFiles reads a single fixed file path with DOM and logs the latitude
 * and longitude of route points and track points. All of this runs synchronously on the caller's
 * thread, and the only state held is the callback used by loadData.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.domain.model.InputDataModel;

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

public class MediaStoreGpxSource {


    /**
     * callback
     */
    private MediaStoreGpxSourceOutput callback;


    /**
     * コンストラクタ
     * @param callback callback
     */
    public MediaStoreGpxSource(MediaStoreGpxSourceOutput callback) {
        this.callback = callback;
    }


    /**
     * データ取得処理
     */
    public void loadData() {
        List<InputDataModel> dataList = new ArrayList<>();

        // Of these columns, only _ID, DATA and DATE_ADDED are read below.
        String[] projection = new String[] {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE,
        };
        // DATA holds the file path, so the pattern "%.gpx" matches any path ending in .gpx.
        // SQLite's LIKE ignores ASCII case, so ".GPX" matches too.
        String selection   = MediaStore.Files.FileColumns.DATA +" LIKE ?";
        String[] selectionArgs = new String[] { "%.gpx" };

        // Queries the files table of the external volume, which covers every media type, not only
        // images or audio.
        Uri uri = MediaStore.Files.getContentUri("external");


        // Newest additions come first, so the delivered list starts with the most recently added
        // file.
        String sortOrder   = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"; // 降順

        ContentResolver contentResolver = CommonApplication.getInstance().getApplicationContext().getContentResolver();


        Cursor c = contentResolver.query(
            uri, projection, selection, selectionArgs, sortOrder);


        // Holds the _ID column index and is used only in the log line.
        final int versionCodeColumn = c.getColumnIndex(
                MediaStore.Files.FileColumns._ID);

        final int dateAddedColumn = c.getColumnIndex(
                MediaStore.Files.FileColumns.DATE_ADDED);

        final int dataColumn = c.getColumnIndex(
                MediaStore.Files.FileColumns.DATA);

        while (c.moveToNext()) {
            _Log.d(c.getString(versionCodeColumn) + " : " + c.getString(dataColumn) + " : " + c.getString(dateAddedColumn));
            // MediaStore stores DATE_ADDED in seconds since the epoch, so InputDataModel receives
            // seconds.
            dataList.add(new InputDataModel(c.getString(dataColumn), c.getLong(dateAddedColumn)));

        }
        // The cursor is closed before the callback runs, and the callback receives only the plain
        // list.
        c.close();

        // Called even when no file matched, with an empty list.
        callback.setInputDataModelList(dataList);
    }

    /**
     * Logs the same query's rows and returns nothing.
     */
    public static void getGpxFiles() {

        String[] projection = new String[] {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE,
        };

        String selection   = MediaStore.Files.FileColumns.DATA +" LIKE ?";
        String[] selectionArgs = new String[] { "%.gpx" };


        Uri uri = MediaStore.Files.getContentUri("external");
        String sortOrder   = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"; // 降順

        ContentResolver contentResolver = CommonApplication.getInstance().getApplicationContext().getContentResolver();

        Cursor c = contentResolver.query(
            uri, projection, selection, selectionArgs, sortOrder);


        final int versionCodeColumn = c.getColumnIndex(
                MediaStore.Files.FileColumns._ID);

        final int dateAddedColumn = c.getColumnIndex(
                MediaStore.Files.FileColumns.DATE_ADDED);

        final int dataColumn = c.getColumnIndex(
                MediaStore.Files.FileColumns.DATA);

        c.getColumnIndex(MediaStore.Files.FileColumns.TITLE);

        while (c.moveToNext()) {
            _Log.d(c.getString(versionCodeColumn) + " : " + c.getString(dataColumn) + " : " + c.getString(dateAddedColumn));
        }
        c.close();
    }


    /**
     * Parses one fixed file path rather than the files found by the query. It logs the root's name
     * and "name" attribute, then the lat/lon strings of rte/rtept and trk/trkseg/trkpt elements
     * without converting them to numbers.
     */
    public static void parseGpxFiles() {


        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 外部エンティティを解決しない
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // 未対応のパーサではそのまま続行する
            }
            // Entity references are left unexpanded, which still applies when the feature above is
            // not supported.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();

            // A missing or unreadable file raises IOException, which is handled below.
            Document doc = builder.parse(new File("/storage/sdcard1/activity_1066167909.gpx"));
            Element root = doc.getDocumentElement();

            _Log.d("ノード名：" + root.getNodeName());
            // DOM getAttribute returns an empty string when the attribute is absent.
            _Log.d("ルート要素の属性：" + root.getAttribute("name"));

            // Child lists include whitespace text nodes, which is why every level checks for
            // ELEMENT_NODE before casting.
            NodeList children = root.getChildNodes();
            _Log.d("子要素の数：" + children.getLength());
            _Log.d("------------------");

            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);


                _Log.d("NodeName：" + node.getNodeName());

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element)node;

                    // Only rtept elements that are direct children of rte are read.
                    if (element.getNodeName().equals("rte")) {
                        // ROUTE
                        NodeList subChildren = node.getChildNodes();

                        for (int k = 0; k < subChildren.getLength(); k++) {
                            Node subChild = subChildren.item(k);
                            if (subChild.getNodeType() == Node.ELEMENT_NODE) {
                                Element rte = (Element) subChild;
                                if (rte.getNodeName().equals("rtept")) {
                                    _Log.d("lat：" + rte.getAttribute("lat"));
                                    _Log.d("lon：" + rte.getAttribute("lon"));
                                }
                            }
                        }
                    }

                    else if (element.getNodeName().equals("trk")) {
                        // trk

                        NodeList subChildren = node.getChildNodes();

                        // Tracks are walked three levels deep, from trk to trkseg to trkpt; points
                        // outside a trkseg are not logged.
                        for (int k = 0; k < subChildren.getLength(); k++) {
                            Node subChild = subChildren.item(k);
                            //TRACK

                            if (subChild.getNodeType() == Node.ELEMENT_NODE) {
                                if (subChild.getNodeName().equals("trkseg")) {

                                    NodeList subSubChildren = subChild.getChildNodes();

                                    for (int j = 0; j < subSubChildren.getLength(); j++) {
                                        Node subSubChild = subSubChildren.item(j);

                                        if (subSubChild.getNodeType() == Node.ELEMENT_NODE) {
                                            Element trkpt = (Element) subSubChild;
                                            if (subSubChild.getNodeName().equals("trkpt")) {
                                                _Log.d("lat：" + trkpt.getAttribute("lat"));
                                                _Log.d("lon：" + trkpt.getAttribute("lon"));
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
            // Each exception is printed and the method returns normally, so the caller cannot tell
            // that parsing failed.
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }
}
