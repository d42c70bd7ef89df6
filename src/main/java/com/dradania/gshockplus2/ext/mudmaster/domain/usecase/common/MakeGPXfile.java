/*
 * Writes an activity's points as a GPX 1.1 XML document to a content URI and reports the outcome
 * to a MakeGPXfileOutput. createGPXfile passes the activity's points and title to outPutFile.
 * outPutFile builds a DOM tree held in the documentRoot and elementRoot fields, adds waypoints and
 * then a track, and serialises the tree through makeDocumentFile. Everything runs synchronously on
 * the caller's thread. Failures are reported as finishOutputGPXfile(false, null) rather than
 * thrown, and success as finishOutputGPXfile(true, uri).
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.common;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * GPXファイルを作るメソッド群
 * ファイル作成は同期実行
 */
public class MakeGPXfile {

    /*
     * ##################################################
     * インスタンス変数
     * ##################################################
     */

    private String TAG = "MakeGPXfile";

    /** GPXファイル(XML)のルート */
    Element elementRoot;
    /**
     * Each outPutFile call replaces this and elementRoot, and the make helpers need both set
     * before they run, so one instance should build one file at a time.
     */
    Document documentRoot;

    /**
     * This must be non-null, since both the success path and every failure path call it.
     */
    MakeGPXfileOutput output;

    /*
     * ##################################################
     * コンストラクタ
     * ##################################################
     */

    public MakeGPXfile(MakeGPXfileOutput output) {
        this.output = output;
    }

    /**
     * myKeyingo must be non-null because the point list and title come from it; Fdirectory is the
     * target URI that is opened for writing.
     */
    public void createGPXfile(MyActivityDetailModel myKeyingo, Uri Fdirectory) {
        outPutFile(myKeyingo.getActivityDetailPointModelList(), myKeyingo.getTitle(), Fdirectory);
    }


    /**
     * GPXファイルの作成をするメソッド
     *
     * @param latLongList       マイアクティビティの各ポイント
     * @param title             マイアクティビティのタイトル
     * @param absoluteDirectory 書き込み場所
     */
    private void outPutFile(List<ActivityDetailPointModel> latLongList, String title, Uri absoluteDirectory) {

        // Unchecked exceptions from building or writing, such as a point with a null location or
        // date, fall through to the outer catch and are reported as failure.
        try {

            DocumentBuilder db;

            // DocumentBuilderFactoryを使う
            DocumentBuilderFactory dbf =
                    DocumentBuilderFactory.newInstance();
            try {
                db = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException e) {

                e.printStackTrace();
                Log.d(TAG, "DocumentBuilder error!:" + e);
                // The early return keeps the DOM code from running without a builder.
                output.finishOutputGPXfile(false, null);
                return;
            }

            // documentRootを作成
            documentRoot = db.newDocument();

            // GPXフォーマット用ルートの追加
            elementRoot = documentRoot.createElement("gpx");
            elementRoot.setAttribute("xmlns", "http://www.topografix.com/GPX/1/1");
            elementRoot.setAttribute("version", "1.1");
            elementRoot.setAttribute("creator", "CASIO COMPUTER CO., LTD.");

            // ポイント要素群の追加
            makePointElement(latLongList);

            // トラック要素群の追加
            makeTrackElement(latLongList, title);

            // GPXフォーマット用ルートにドキュメントルートの追加
            documentRoot.appendChild(elementRoot);

            // GPXファイルの作成
            makeDocumentFile(absoluteDirectory);
        } catch (Exception e) {

            // No success is reported here, because makeDocumentFile reports its own outcome; this
            // catch only covers exceptions that escaped it.
            Log.d(TAG, "不明なエラー:" + e);
            Log.d(TAG, Arrays.toString(e.getStackTrace()));
            output.finishOutputGPXfile(false, null);
            return;
        }

    }

    /**
     * ポイント要素を追加するメソッド
     *
     * @param latLongList
     */
    private void makePointElement(List<ActivityDetailPointModel> latLongList) {
        Element element;
        //ポイントリスト中の数値内容を一時保存する変数
        double longitude;
        double latitude;
        double altitude;
        // テキストコンテンツ(空)
        Text text = documentRoot.createTextNode("");

        GDateFormat df = DateFormatManager.getInstance().getGpxTime();

        // last is -1 for an empty list, so no point matches and no wpt is written; for one point
        // it is 0, so that point is both first and last.
        int last = latLongList.size() - 1;
        int i = 0;

        // wpt要素となる部分を追加していく
        for (ActivityDetailPointModel entity : latLongList) {

            // A point becomes a wpt if it is first, last or has a non-zero icon; with 5 points
            // where only index 2 has an icon, indexes 0, 2 and 4 are written.
            boolean isWaypoint = false;

            // 最初のアクティビティは必ず入れる
            if (i == 0) isWaypoint = true;
            // スポットは必ず入れる
            if (entity.getIcon() != 0) isWaypoint = true;
            // 最後のアクティビティも必ず入れる
            if (i == last) isWaypoint = true;

            if (isWaypoint == true) {
                // wpt用要素
                element = documentRoot.createElement("wpt");

                Element date = documentRoot.createElement("time");
                // The name element is appended even when the title is null or empty, so every wpt
                // has a name child, possibly empty.
                Element name = documentRoot.createElement("name");

                Element elevation = documentRoot.createElement("ele");

                //  Locationデータ群に格納されているLocationを数値データに分解し変数に代入
                latitude = entity.getLocation().getLatitude();
                longitude = entity.getLocation().getLongitude();
                altitude = entity.getLocation().getAltitude();//高度（メートル）

                // String.valueOf uses Java's double formatting, so 139.7 prints as 139.7 but a
                // value below 0.001 in magnitude, such as 0.0001, prints as 1.0E-4.
                element.setAttribute("lon", String.valueOf(longitude));
                element.setAttribute("lat", String.valueOf(latitude));
                text = documentRoot.createTextNode(String.valueOf(altitude));
                elevation.appendChild(text);
                text = documentRoot.createTextNode(df.format(entity.getDate().getTime()));
                date.appendChild(text);
                // The name comes from the activity that owns the point, not from the point itself,
                // so waypoints of one activity carry the same name.
                String pointName = entity.getMyActivityDetailModel().getTitle();
                if (pointName != null && pointName.length() > 0) {
                    text = documentRoot.createTextNode(pointName);
                    name.appendChild(text);
                }
                element.appendChild(elevation);
                element.appendChild(date);
                element.appendChild(name);
                // Inside each wpt the children appear in the order ele, time, name.
                elementRoot.appendChild(element);
            }
            i++;
        }

    }

    /**
     * trk要素，trkseg要素を追加するメソッド
     *
     * @param latLongList マイアクティビティの各トラックポイント
     * @param title       GPXファイルに書き込まれるtrk要素の名前（マイアクティビティのタイトル）
     */
    private void makeTrackElement(List<ActivityDetailPointModel> latLongList, String title) {
        Element element;
        // trk用要素
        Element trk;
        //trk用要素の子要素
        Element trkName;
        //trkseg要素
        Element trkseg;
        // テキスト(trkName要素用)
        Text text;

        //ポイントリスト中の数値内容を一時保存する変数
        double longitude;
        double latitude;

        // A track is written only for two or more points, because 1 < size must hold; a single
        // point yields a waypoint only.
        int limit = 1;

        // latLongListに2件以上ある場合、trk，trkseg要素を追加する
        if (limit < latLongList.size()) {
            // trk要素の作成
            trk = documentRoot.createElement("trk");
            // trk用の子要素(name)
            trkName = documentRoot.createElement("name");
            //trkseg要素の作成
            trkseg = documentRoot.createElement("trkseg");
            // テキストコンテンツ(空)
            text = documentRoot.createTextNode("");

            //trk用要素にテキストコンテンツを入れる
            text = documentRoot.createTextNode(title);
            trkName.appendChild(text);
            trk.appendChild(trkName);

            // Track points use the same GPX time format as the waypoints.
            GDateFormat df = DateFormatManager.getInstance().getGpxTime();

            {
                // 各トラックポイントの処理
                for (ActivityDetailPointModel entity : latLongList) {
                    // trkpt用要素
                    element = documentRoot.createElement("trkpt");
                    Element date = documentRoot.createElement("time");
                    Element elevation = documentRoot.createElement("ele");

                    //  Locationデータ群に格納されているLocationを数値データに分解し変数に代入
                    latitude = entity.getLocation().getLatitude();
                    longitude = entity.getLocation().getLongitude();
                    double altitude = entity.getLocation().getAltitude();

                    element.setAttribute("lon", String.valueOf(longitude));
                    element.setAttribute("lat", String.valueOf(latitude));
                    text = documentRoot.createTextNode(String.valueOf(altitude));
                    elevation.appendChild(text);
                    text = documentRoot.createTextNode(df.format(entity.getDate().getTime()));
                    date.appendChild(text);
                    element.appendChild(elevation);
                    element.appendChild(date);
                    elementRoot.appendChild(element);
                    // DOM appendChild moves a node that already has a parent, so each trkpt leaves
                    // elementRoot and ends up only inside trkseg; trkseg is moved into trk the
                    // same way below.
                    trkseg.appendChild(element);
                }
                elementRoot.appendChild(trkseg);
                // After this move, trkseg sits only under trk, which is then placed after the
                // waypoints in elementRoot.
                trk.appendChild(trkseg);
                // ドキュメントルートにtrk要素を追加
                elementRoot.appendChild(trk);
            }
        }


    }

    /**
     * GPXファイルを作成するメソッド
     *
     * @param absoluteDirectory GPXファイルの書き込み場所
     */
    private void makeDocumentFile(Uri absoluteDirectory) {

        Transformer trans;

        // TransformerFactoryを使う
        TransformerFactory tf =
                TransformerFactory.newInstance();
        try {
            // INDENT only asks the transformer to pretty-print; the exact whitespace depends on
            // the platform's transformer.
            trans = tf.newTransformer();
            // ドキュメントに整形を入れる
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            Log.d(TAG, "Transformer error!:" + e);
            output.finishOutputGPXfile(false, null);
            return;
        }

        // The URI is opened through the application context's ContentResolver, so
        // absoluteDirectory must be a URI that resolver can open for writing.
        Context context = MudMasterApplication.getApplicationContext();

        try {

            // Try-with-resources closes the stream before success is reported, so the file is
            // complete when the callback runs.
            try (OutputStream os = context.getContentResolver().openOutputStream(absoluteDirectory)) {
                trans.transform(new DOMSource(documentRoot), new StreamResult(os));
            }

        } catch (TransformerException e) {
            e.printStackTrace();

            Log.d(TAG, "MakeFile error!:" + e);
            output.finishOutputGPXfile(false, null);
            return;


        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before its superclass IOException, and both end
            // as failure with a null URI.
            e.printStackTrace();
            output.finishOutputGPXfile(false, null);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            output.finishOutputGPXfile(false, null);
            return;
        }
        // This is reached only when both the transform and the close succeeded, and the URI passed
        // in is reported back unchanged.
        output.finishOutputGPXfile(true, absoluteDirectory);
    }


}
