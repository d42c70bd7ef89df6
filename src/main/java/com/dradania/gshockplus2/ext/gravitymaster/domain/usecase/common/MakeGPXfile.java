/*
 * Builds a GPX 1.1 XML document from a list of group stamps, writes it to a content Uri and
 * reports the outcome through a MakeGPXfileOutput. Both createGPXfile overloads lead into
 * outPutFile. A group passes its stamp list, title and memo, while a single mission stamp is
 * wrapped as a one-element list with an empty title and memo. outPutFile creates the document and
 * its gpx root, makePointElement adds one wpt per stamp, makeTrackElement adds a trk only for two
 * or more stamps, and makeDocumentFile serialises the tree. The document and root live in fields
 * that every export overwrites and that all of these steps read, so one instance should run only
 * one export at a time.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.util.GDateFormat;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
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
import org.w3c.dom.Node;

public class MakeGPXfile {

    private String TAG = "MakeGPXfile";

    /**
     * Receives the result of each export; it must be non-null because every success and failure
     * path calls it.
     */
    MakeGPXfileOutput output;

    /**
     * Document and gpx root of the export in progress, reassigned by each outPutFile call and read
     * by the element builders and by makeDocumentFile.
     */
    Document documentRoot;
    Element elementRoot;

    public MakeGPXfile(MakeGPXfileOutput output) {
        this.output = output;
    }

    /**
     * グループの出力用GPXファイルを作成する
     * @param model
     * @param uri
     */
    public void createGPXfile(GroupDetailModel model, Uri uri) {

        // The group title and memo become the track name and cmt, and the stamps come from the
        // nested model list.
        outPutFile(model.getModel().getModels(), model.getTitle(), model.getMemo(), uri);
    }

    /**
     * ミッションスタンプの出力用GPXファイルを作成する
     * @param missionStampModel
     * @param uri
     */
    public void createGPXfile(MissionStampModel missionStampModel, Uri uri) {
        // グループスタンプに変換する
        List<GroupStampModel> groupStampModels = new ArrayList<>();
        // Copies the mission stamp's title, lon, lat, ati value, memo and time into one group
        // stamp, with the map point computed from lon and lat, so it can share the group export
        // path.
        groupStampModels.add(new GroupStampModel(
                1,
                missionStampModel.getTitle(),
                "",
                missionStampModel.getLon(),
                missionStampModel.getLat(),
                missionStampModel.getAti(),
                BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(missionStampModel.getLon(), missionStampModel.getLat()),
                missionStampModel.getMemo(),
                missionStampModel.getTime()
        ));

        // With one stamp the track step returns early, so the empty title and memo never reach the
        // output and the file holds a single wpt.
        outPutFile(groupStampModels, "", "", uri);

    }

    /**
     * GPXファイルを出力する処理
     * @param groupStampModels
     * @param title
     * @param memo
     * @param uri
     */
    private void outPutFile(List<GroupStampModel> groupStampModels, String title, String memo, Uri uri) {
       // Exceptions not caught inside, such as runtime failures from the model getters or the date
       // formatter, reach the outer catch and are reported as failure.
       try {
           // XMLファイル作成のための情報を用意
           DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
           DocumentBuilder builder;
           try {
               // On a configuration failure the callback gets false and no output stream is
               // opened.
               builder = factory.newDocumentBuilder();
           } catch (ParserConfigurationException e) {
               e.printStackTrace();
               Log.d(TAG, "DocumentBuilder error!:" + e);
               output.finishOutputGPXfile(false, null);
               return;
           }
           // 新規ドキュメントを作成
           documentRoot = builder.newDocument();
           // ルート要素を作成及びgpxを付与
           elementRoot = documentRoot.createElement("gpx");

           // GPXのデフォルトのrootノードのパラメータをセット
           elementRoot.setAttribute("version", "1.1");
           elementRoot.setAttribute("creator", "CASIO COMPUTER CO., LTD.");

           // 出力用要素構築
           makePointElement(groupStampModels);
           // Points are built before the track so that all wpt elements come before trk in the
           // root, the child order the GPX schema requires.
           makeTrackElement(groupStampModels, title, memo);

           // XML構造組み込み
           documentRoot.appendChild(elementRoot);

           // ドキュメントファイル作成
           makeDocumentFile(uri);
       } catch (Exception e) {
           Log.d(TAG, "不明なエラー:" + e);
           output.finishOutputGPXfile(false, null);
           return;
       }

    }

    // 点データ部分の処理
    private void makePointElement(List<GroupStampModel> groupStampModels){
        documentRoot.createTextNode("");

        // データを書き込む
        GDateFormat formatter = DateFormatManager.getInstance().getGpxTime();

        // Each stamp becomes a wpt with lon and lat attributes and time, name and desc children;
        // name and desc are always added but stay empty when the title or memo is null or empty.
        for (GroupStampModel model: groupStampModels){
            Element childElement =  documentRoot.createElement("wpt");
            Node timeNode = documentRoot.createElement("time");
            Node nameNode = documentRoot.createElement("name");
            Node descNode = documentRoot.createElement("desc");

            // GPX出力用パラメータを作成
            childElement.setAttribute("lon", String.valueOf(model.getLon()));
            // String.valueOf on a double gives Java's shortest round-trip text, e.g. 139.7 stays
            // 139.7, but magnitudes below 0.001 use exponent form such as 1.0E-4.
            childElement.setAttribute("lat", String.valueOf(model.getLat()));

            // 時間
            timeNode.appendChild(documentRoot.createTextNode(formatter.format(model.getOrgDate().getTime())));

            // 名前
            if(model.getTitle() != null && model.getTitle().length() > 0)
                nameNode.appendChild(documentRoot.createTextNode(model.getTitle()));

            // コメント
            if(model.getMemo() != null && model.getMemo().length() > 0)
                descNode.appendChild(documentRoot.createTextNode(model.getMemo()));

            // ノードに各ノードを組み込み、更にrootに別のパラメータとして追加
            childElement.appendChild(timeNode);
            // The child order time, name, desc matches the order the GPX wpt type defines.
            childElement.appendChild(nameNode);
            childElement.appendChild(descNode);
            elementRoot.appendChild(childElement);
        }
    }

    // 線分データ部分の処理
    private void makeTrackElement(List<GroupStampModel> groupStampModels, String title, String memo){
        // 点が1個以下のときは線を作らない
        if(1 >= groupStampModels.size())
            return;
        // trkノード作成
        Node trackNode = documentRoot.createElement("trk");

        // The track comment goes into a cmt element, whereas a waypoint memo goes into desc.
        Node nameNode = documentRoot.createElement("name");
        Node descNode = documentRoot.createElement("cmt");
        // The single track segment that ends up holding every trkpt.
        Node numberNode = documentRoot.createElement("trkseg");

        documentRoot.createTextNode("");
        // trkの各パラメータ
        // 名前
        nameNode.appendChild(documentRoot.createTextNode(title));
        // コメント
        descNode.appendChild(documentRoot.createTextNode(memo));

        trackNode.appendChild(nameNode);
        trackNode.appendChild(descNode);

        // ポイントは一個ずつ別に入れる
        // データを書き込む
        GDateFormat formatter = DateFormatManager.getInstance().getGpxTime();
        for (GroupStampModel model: groupStampModels) {
            Element childElement =  documentRoot.createElement("trkpt");
            Node numberPartNode = documentRoot.createElement("time");

            // GPX出力用パラメータを作成
            childElement.setAttribute("lon", String.valueOf(model.getLon()));
            childElement.setAttribute("lat", String.valueOf(model.getLat()));

            // 時間
            numberPartNode.appendChild(documentRoot.createTextNode(formatter.format(model.getOrgDate().getTime())));

            // ノードに各ノードを組み込み、更にトラックの個別分割として追加
            childElement.appendChild(numberPartNode);
            // DOM appendChild moves a node that already has a parent, so the trkpt attached to the
            // root here is detached by the next line and ends up only inside trkseg.
            elementRoot.appendChild(childElement);
            numberNode.appendChild(childElement);
        }

        // セグの追加
        elementRoot.appendChild(numberNode);
        // The same move happens here: the trkseg briefly attached to the root becomes a child of
        // trk, and trk is then appended after all wpt elements.
        trackNode.appendChild(numberNode);

        // trkの追加
        elementRoot.appendChild(trackNode);
    }

    // データからファイルを作成する
    private void makeDocumentFile(Uri uri) {
        // XMLに出力するための準備
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;
        try {
            transformer = tf.newTransformer();
            // Asks the transformer to add line breaks and indentation between elements.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            Log.d(TAG, "Transformer error!:" + e);
            output.finishOutputGPXfile(false, null);
            return;
        }

        // The context comes from a static application reference, so that field must be set before
        // any export runs.
        Context context = WatchIFReceptor.gravitymasterApplication.getApplicationContext();

        // Try-with-resources closes the stream after transform finishes or any caught exception
        // occurs.
        try (OutputStream stream = context.getContentResolver().openOutputStream(uri)) {
            // XMLファイル書き出し
            transformer.transform(new DOMSource(documentRoot), new StreamResult(stream));
        } catch (TransformerException e) {
            e.printStackTrace();
            // 失敗
            Log.d(TAG, "MakeFile error!:" + e);
            output.finishOutputGPXfile(false, null);
            return;
        } catch (FileNotFoundException e) {
            // ContentResolver throws FileNotFoundException when the Uri cannot be opened; this
            // catch must come before IOException because it is a subclass.
            e.printStackTrace();
            output.finishOutputGPXfile(false, null);
            return;
        } catch (IOException e) {
            // This also covers a failure while closing the stream, which is reported as failure
            // even though transform has completed.
            e.printStackTrace();
            output.finishOutputGPXfile(false, null);
            return;
        }

        // 成功
        output.finishOutputGPXfile(true, uri);
    }


}
