/*
 * Loads port tide records from a comma-separated asset file into value objects, and turns one
 * record into a fixed-size little-endian byte payload for a watch. The public load(Context) opens
 * the asset and passes parsing to the private load(FileReader). It always closes the reader and
 * turns an IOException into an empty list. The first line is skipped as a header, and each data
 * line needs at least 132 columns. getWriteData joins the stored fields with time zone and DST
 * values looked up from the port's coordinates, giving a 1008-byte buffer.
 */
package com.dradania.casiolib.portdata;

import android.content.Context;
import android.text.TextUtils;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.airdata.dstinfo.DstIdData;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tide info (60 constituents types) data class
 */
public final class Port60ComponentTideInfo {
    /**
     * Asset path handed to FileReader.createFromAssets by load(Context).
     */
    private static final String FILE_NAME = "Texts/port_60_component_tide.txt";

    private final int mListNo;
    private final int mId;
    private final String mPortName;
    private final double mLatitude;
    private final double mLongitude;
    private final double mZ0;
    private final String mGraphPattern;
    /**
     * The HcA and HcP lists are set only in the constructor; the loader fills each with exactly 60
     * values in column order. The getters return these same list objects, so a caller that changes
     * them changes this record's later payloads.
     */
    private List<Double> mHcA;
    private List<Double> mHcP;
    /**
     * Parsed from the column right after the 120 Hc values; getWriteData does not write it.
     */
    private final double mLongitudeApp;
    private final String mCountry;
    private final String mArea;

    private Port60ComponentTideInfo(final int aListNo,
                                    final int aId,
                                    final String aPortName,
                                    final double aLatitude,
                                    final double aLongitude,
                                    final double aZ0,
                                    final String aGraphPattern,
                                    final List<Double> aHcA, List<Double> aHcP,
                                    final double aLongitudeApp,
                                    final String aCountry,
                                    final String aArea) {
        mListNo = aListNo;
        mId = aId;
        mPortName = aPortName;
        mLatitude = aLatitude;
        mLongitude = aLongitude;
        mZ0 = aZ0;
        mGraphPattern = aGraphPattern;
        mHcA = aHcA;
        mHcP = aHcP;
        mLongitudeApp = aLongitudeApp;
        mCountry = aCountry;
        mArea = aArea;
    }

    public int getListNo() {
        return mListNo;
    }

    public int getId() {
        return mId;
    }

    public String getPortName() {
        return mPortName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getZ0() {
        return mZ0;
    }

    public String getGraphPattern() {
        return mGraphPattern;
    }

    public List<Double> getValue_HcA() {
        return mHcA;
    }

    public List<Double> getValue_HcP() {
        return mHcP;
    }

    public double getLongitudeApp() {
        return mLongitudeApp;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getArea() {
        return mArea;
    }

    /**
     * ポートデータ用CasioLibパケットを生成する
     * @param aContext コンテキスト
     * @return パケットデータ
     */
    public byte[] getWriteData(final Context aContext) {
        // DST id data is always loaded for GPW_2000, whichever watch the payload is meant for.
        CasioLibUtil.DeviceType deviceType = CasioLibUtil.DeviceType.GPW_2000;
        DstIdData dstIdData = DstIdData.load(aContext, deviceType);

        // Time zone and DST come from the coordinates, not from the file. Their getTimeZone and
        // getDstDiff values are divided by 15 and stored as single bytes at offsets 35 and 36.
        CityInfo cityInfo = CityInfo.createCityInfoFromTzLib(null, mLatitude, mLongitude, dstIdData);

        //ペイロードデータを作る
        final int size = 48 + (8 * 60) + (8 * 60);
        // 48 header bytes plus two blocks of 60 doubles each: 48 + 480 + 480 = 1008. A new array
        // starts zeroed, so any byte not written below stays 0.
        final byte[] payload = new byte[size];

        //PortId(1) + PortName(18) + Lat.(8) + Lon.(8) + TZ(1) + DstDiff(1) + DstRule(1) + Z0(8) + GraphPattern(2) + Hc have a value(8*60) + Hc phase(8*60)
        //PortIdを設定する
        payload[0] = (byte) mListNo;

        // Port名を設定する
        byte[] byteArrayTemp = CasioLibUtil.getBytes(mPortName, 18);
        // The name is meant for bytes 1 to 18. Bytes in that range not covered by the copied name
        // stay zero.
        System.arraycopy(byteArrayTemp, 0, payload, 1, byteArrayTemp.length);

        //緯度を設定する
        byteArrayTemp = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(mLatitude).array();
        // Latitude fills bytes 19 to 26 and longitude fills 27 to 34, both as little-endian IEEE
        // doubles.
        System.arraycopy(byteArrayTemp, 0, payload, 19, 8);

        //経度を設定する
        byteArrayTemp = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(mLongitude).array();
        System.arraycopy(byteArrayTemp, 0, payload, 27, 8);

        //時間帯を設定する
        payload[35] = (byte) (cityInfo.getTimeZone(null) / 15);

        //サマータイムオフセットを設定する
        payload[36] = (byte) (cityInfo.getDstDiff(null) / 15);

        //サマータイムルールを設定する
        payload[37] = (byte) cityInfo.getDstRule(null);

        //Z0を設定する
        byteArrayTemp = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(mZ0).array();
        // Z0 fills bytes 38 to 45, which leaves 46 and 47 for the graph pattern.
        System.arraycopy(byteArrayTemp, 0, payload, 38, 8);

        //GraphPatternを設定する
        int graphPattern;

        // A null or empty pattern is encoded as 0.
        if (TextUtils.isEmpty(mGraphPattern)) {
            graphPattern = 0;
        } else {
            graphPattern = Integer.parseInt(
                    mGraphPattern.replace("A", "1").replace("B", "2").replace("C", "3").replace("D", "4")
                            .replace("E", "5").replace("F", "6").replace("G", "7").replace("H", "8")
                            .replace("I", "9")
            );
        }

        int index = 46;
        // Stored as a 16-bit little-endian value at bytes 46 and 47: 23 gives 0x17, 0x00. Bits
        // above 16 are dropped.
        payload[index++] = (byte) (graphPattern & 0xFF);
        payload[index++] = (byte) ((graphPattern >> 8) & 0xFF);

        //HcA値1-60を設定する
        index = 48;
        // HcA values fill bytes 48 to 527. If the list has fewer than 60 entries, the rest are
        // padded with 0.0; entries past 60 are ignored.
        for (int i = 0; i < 60; i++) {
            final double val = (i < mHcA.size()) ? mHcA.get(i) : 0;
            byteArrayTemp = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(val).array();
            System.arraycopy(byteArrayTemp, 0, payload, index, 8);
            index += 8;
        }

        //HcP値1-60を設定する
        for (int i = 0; i < 60; i++) {
            // index is not reset, so HcP continues at byte 528 and ends at byte 1007, the last
            // byte of the buffer.
            final double val = (i < mHcP.size()) ? mHcP.get(i) : 0;
            byteArrayTemp = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(val).array();
            System.arraycopy(byteArrayTemp, 0, payload, index, 8);
            index += 8;
        }

        return payload;
    }

    /**
     * Never returns null. If the asset cannot be opened or read, a warning is logged and an empty
     * list comes back. Malformed lines are handled inside the private load and do not end the
     * read.
     */
    public static List<Port60ComponentTideInfo> load(final Context aContext) {
        FileReader fileReader = null;
        List<Port60ComponentTideInfo> list = null;

        try {
            fileReader = FileReader.createFromAssets(aContext, FILE_NAME);
            list = load(fileReader);
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
            // ここで例外を投げない
        } finally {
            // Runs in finally so the reader is closed after both success and an IOException.
            if (fileReader != null) {
                fileReader.close();
            }
        }

        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }


    /**
     * Reads line by line until readLine returns null. It returns the records in file order and
     * leaves out lines that fail the checks.
     */
    private static List<Port60ComponentTideInfo> load(final FileReader aFileReader) throws IOException {
        final List<Port60ComponentTideInfo> list = new ArrayList<Port60ComponentTideInfo>();
        // True only for the first line, which is skipped as a header whatever it contains.
        boolean isComment = true;
        for (; ; ) {
            String readLine = aFileReader.readLine();
            if (readLine == null) {
                break; //EOF
            }
            if (isComment) {
                isComment = false;
                continue;
            }

            //データ行を解析する
            String[] vals = readLine.split(",", -1);

            //132個未満の値しかなければ解析しない
            if (vals.length < 132) {
                // Because split uses limit -1, trailing empty fields still count as columns. 132
                // is 9 leading columns, 60 HcA, 60 HcP and 3 trailing columns. Shorter lines are
                // logged and skipped, and extra columns are ignored.
                Log.w(Log.Tag.OTHER, "Unknown value:" + readLine);
                continue;
            }
            int i = 0;

            final String listNo = vals[i++];
            final String id = vals[i++];
            final String portName = vals[i++];
            final String lat = vals[i++];
            final String lng = vals[i++];
            final String z0 = vals[i++];
            // Columns 6 and 7 are skipped; the graph pattern is column 8 and the HcA values start
            // at column 9.
            i++; // unused column
            i++; // unused column
            final String graphPattern = vals[i++];
            final List<String> hcAList = new ArrayList<String>();
            for (int j = 0; j < 60; j++) {
                hcAList.add(vals[i++]);
            }
            final List<String> hcPList = new ArrayList<String>();
            for (int j = 0; j < 60; j++) {
                hcPList.add(vals[i++]);
            }
            // Columns 129 to 131 hold the app longitude, country and area.
            final String longitudeApp = vals[i++];
            final String country = vals[i++];
            final String area = vals[i++];

            // One bad number, including an empty field, makes Integer.parseInt or
            // Double.parseDouble throw. The whole line is then logged and skipped, and later lines
            // are still read. Port name, graph pattern, country and area stay raw strings, so
            // letters in the graph pattern are only checked later, in getWriteData.
            try {
                final int listNoByInt = Integer.parseInt(listNo);
                final int idByInt = Integer.parseInt(id);
                final double latitude = Double.parseDouble(lat);
                final double longitude = Double.parseDouble(lng);
                final double z0ByDouble = Double.parseDouble(z0);
                final List<Double> hcAListByDouble = new ArrayList<Double>();
                for (String val : hcAList) {
                    hcAListByDouble.add(Double.parseDouble(val));
                }
                final List<Double> hcPListByDouble = new ArrayList<Double>();
                for (String val : hcPList) {
                    hcPListByDouble.add(Double.parseDouble(val));
                }
                final double longitudeAppByDouble = Double.parseDouble(longitudeApp);
                final Port60ComponentTideInfo data = new Port60ComponentTideInfo(listNoByInt,
                                                                                 idByInt,
                                                                                 portName,
                                                                                 latitude,
                                                                                 longitude,
                                                                                 z0ByDouble,
                                                                                 graphPattern,
                                                                                 hcAListByDouble,
                                                                                 hcPListByDouble,
                                                                                 longitudeAppByDouble,
                                                                                 country,
                                                                                 area
                );
                list.add(data);
            } catch (final NumberFormatException e) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + readLine, e);
                continue;
            }
        }

        return list;
    }
}
