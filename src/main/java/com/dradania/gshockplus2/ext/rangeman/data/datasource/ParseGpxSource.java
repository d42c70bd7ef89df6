/*
 * Reads a GPX file at a given path and passes every route point and track point to a callback as a
 * longitude and latitude pair. The DOM walk covers rte children of the root, whose rtept elements
 * are points, and trk children, whose trkseg elements hold trkpt points. Points are listed in
 * document order. Coordinates are parsed as BigDecimal and then converted to double. Parse and I/O
 * errors arise before any point is read, so in those cases the callback gets an empty list.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RmGpxEntity;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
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
 * Gpxファイルを解析してlatとlonのModelに渡します。
 */
public class ParseGpxSource {

    /**
     * Set in the constructor and called at the end of loadData.
     */
    private ParseGpxSourceOutput callback;

    public ParseGpxSource(ParseGpxSourceOutput output) {
        callback = output;
    }


    /**
     * Runs on the caller's thread; the whole file is parsed before the callback fires.
     */
    public void loadData(String path) {

        // Route and track points share this list, so a file with both yields them interleaved in
        // document order.
        List<RmGpxEntity> models = new ArrayList<>();

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // With DOCTYPE rejected, a file that carries one fails in parse, and the callback gets
            // an empty list.
            try {
                // DOCTYPE（外部エンティティ）を無効にする
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // この機能に対応していないパーサーではそのまま続行
            }
            DocumentBuilder builder = dbf.newDocumentBuilder();
            File file = new File(path);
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

            // Child nodes include whitespace text between tags; only element nodes are examined.
            for (int i = 0; i < rootChildNodes.getLength(); i++) {
                Node n = rootChildNodes.item(i); // 子ノードを取得

                // ノード名を取得
                _Log.d("NodeName：" + n.getNodeName());


                if (n.getNodeType() == Node.ELEMENT_NODE) { // 要素のみ処理
                    Element e = (Element) n;


                    // Only root children named rte or trk are walked; wpt and other elements
                    // contribute no points.
                    if (n.getNodeName().equals("rte")) {

                        NodeList rteNodes = n.getChildNodes();
                        for (int j = 0; j < rteNodes.getLength(); j++) {
                            Node rteN = rteNodes.item(j); // 子ノードを取得
                            if (rteN.getNodeType() == Node.ELEMENT_NODE) { // 要素のみ処理
                                Element e_rte = (Element) rteN;
                                if (rteN.getNodeName().equals("rtept")) {
                                    String lon_st = e_rte.getAttribute("lon");
                                    String lat_st = e_rte.getAttribute("lat");

                                     // The attribute text is parsed as BigDecimal and converted
                                     // once with doubleValue, so "35.681236" becomes the nearest
                                     // double.
                                     BigDecimal lon = new BigDecimal(lon_st);
                                    BigDecimal lat = new BigDecimal(lat_st);
                                    _Log.d("lon：" + lon + ",lat：" +lat + ",lon_st：" + lon_st + ",lat_st：" + lat_st );

                                    // Longitude is passed first, then latitude.
                                    models.add(new RmGpxEntity(lon.doubleValue(), lat.doubleValue()));

                                }
                            }
                        }
                    } else if (e.getNodeName().equals("trk")) {
                        NodeList trkNodes = n.getChildNodes();
                        // Each trkseg of a track is walked in order and its trkpt children
                        // appended, so several segments join into one flat list.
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
                                                String lon_st = e_trkseg.getAttribute("lon");
                                                String lat_st = e_trkseg.getAttribute("lat");

                                                BigDecimal lon = new BigDecimal(lon_st);
                                                BigDecimal lat = new BigDecimal(lat_st);
                                                _Log.d("lon：" + lon + ",lat：" +lat + ",lon_st：" + lon_st + ",lat_st：" + lat_st);

                                                models.add(new RmGpxEntity(lon.doubleValue(), lat.doubleValue()));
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
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // Reached both after success and after a caught parse or I/O error, so the callback fires
        // in either case.
        callback.setRmGpxEntityList(models);
    }
}
