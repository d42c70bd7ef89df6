/*
 * Reads per-port tide records from a bundled text asset and turns one record into the fixed
 * 162-byte block that is sent to a device. load(Context) opens the asset and hands it to the
 * private load(FileReader), which parses each comma-separated row after the header into an
 * immutable instance, dropping rows that are too short or have bad numbers. getWriteData then
 * packs one instance: its name, its coordinates, time-zone values found from those coordinates,
 * scaled 16-bit constituent values and 24 monthly floats. Nothing is shared between instances, and
 * no call order is needed beyond loading before writing.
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

import lombok.SneakyThrows;

public final class Port4ComponentTideInfo {
    /**
     * Asset path read through FileReader.createFromAssets; the file's first line is a header and
     * is never parsed as data.
     */
    private static final String FILE_NAME = "Texts/port_4_component_tide.txt";

    /**
     * Only the parser builds instances, so every field comes straight from one asset row; monthly
     * values hold NaN where the row's field was empty.
     */
    private Port4ComponentTideInfo(
        int listNo, int id, String portName,
        double latitude, double longitude, double z0, String graphPattern,
        int value_m2g, double value_m2h,
        int value_s2g, double value_s2h,
        int value_k1g, double value_k1h,
        int value_o1g, double value_o1h,
        int value_f4, double value_F4,
        int value_f6, double value_F6,
        double value_Jan, double value_Feb, double value_Mar, double value_Apr,
        double value_May, double value_June, double value_July, double value_Aug,
        double value_Sep, double value_Oct, double value_Nov, double value_Dec,
        double value_Feb_b, double value_Mar_b, double value_Apr_b, double value_May_b,
        double value_June_b, double value_July_b, double value_Aug_b, double value_Sep_b,
        double value_Oct_b, double value_Nov_b, double value_Dec_b, double value_Jan_2_b,
        String country, String area) {
        mListNo = listNo;
        mId = id;
        mPortName = portName;
        mLatitude = latitude;
        mLongitude = longitude;
        mZ0 = z0;
        mGraphPattern = graphPattern;
        mValue_m2g = value_m2g;
        mValue_m2h = value_m2h;
        mValue_s2g = value_s2g;
        mValue_s2h = value_s2h;
        mValue_k1g = value_k1g;
        mValue_k1h = value_k1h;
        mValue_o1g = value_o1g;
        mValue_o1h = value_o1h;
        mValue_f4 = value_f4;
        mValue_F4 = value_F4;
        mValue_f6 = value_f6;
        mValue_F6 = value_F6;

        mValue_Jan = value_Jan; mValue_Feb = value_Feb; mValue_Mar = value_Mar; mValue_Apr = value_Apr;
        mValue_May = value_May; mValue_June = value_June; mValue_July = value_July; mValue_Aug = value_Aug;
        mValue_Sep = value_Sep; mValue_Oct = value_Oct; mValue_Nov = value_Nov; mValue_Dec = value_Dec;

        mValue_Feb_b = value_Feb_b; mValue_Mar_b = value_Mar_b; mValue_Apr_b = value_Apr_b; mValue_May_b = value_May_b; 
        mValue_June_b = value_June_b; mValue_July_b = value_July_b; mValue_Aug_b = value_Aug_b; mValue_Sep_b = value_Sep_b; 
        mValue_Oct_b = value_Oct_b; mValue_Nov_b = value_Nov_b; mValue_Dec_b = value_Dec_b; mValue_Jan_2_b = value_Jan_2_b;

        mCountry = country;
        mArea = area;
    }
    private final int mListNo;
    private final int mId;
    private final String mPortName;
    private final double mLatitude;
    private final double mLongitude;
    /**
     * Kept unscaled here; getWriteData multiplies it by 100 and rounds it into a 16-bit
     * little-endian value.
     */
    private final double mZ0;
    private final String mGraphPattern; // A〜I の文字で表したパターン (送信時に数字へ変換する)
    
    /**
     * The integer "g" values go out unscaled, the "h" values are multiplied by 100, and F4/F6 are
     * multiplied by 1000 before rounding to 16 bits.
     */
    private final int mValue_m2g;
    private final double mValue_m2h;
    private final int mValue_s2g;
    private final double mValue_s2h;
    private final int mValue_k1g;
    private final double mValue_k1h;
    private final int mValue_o1g;
    private final double mValue_o1h;
    private final int mValue_f4;
    private final double mValue_F4;
    private final int mValue_f6;
    private final double mValue_F6;

    /**
     * The first twelve monthly values are written in this field order; NaN, from an empty field,
     * is sent as 0.
     */
    private final double mValue_Jan;
    private final double mValue_Feb;
    private final double mValue_Mar;
    private final double mValue_Apr;
    private final double mValue_May;
    private final double mValue_June;
    private final double mValue_July;
    private final double mValue_Aug;
    private final double mValue_Sep;
    private final double mValue_Oct;
    private final double mValue_Nov;
    private final double mValue_Dec;

    /**
     * The second run of twelve monthly values runs from Feb to the following Jan and is written
     * right after mValue_Dec, in this order.
     */
    private final double mValue_Feb_b;
    private final double mValue_Mar_b;
    private final double mValue_Apr_b;
    private final double mValue_May_b;
    private final double mValue_June_b;
    private final double mValue_July_b;
    private final double mValue_Aug_b;
    private final double mValue_Sep_b;
    private final double mValue_Oct_b;
    private final double mValue_Nov_b;
    private final double mValue_Dec_b;
    private final double mValue_Jan_2_b;

    private final String mCountry;
    private final String mArea;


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
    public int getValue_m2g() {
        return mValue_m2g;
    }
    public double getValue_m2h() {
        return mValue_m2h;
    }
    public int getValue_s2g() {
        return mValue_s2g;
    }
    public double getValue_s2h() {
        return mValue_s2h;
    }
    public int getValue_k1g() {
        return mValue_k1g;
    }
    public double getValue_k1h() {
        return mValue_k1h;
    }
    public int getValue_o1g() {
        return mValue_o1g;
    }
    public double getValue_o1h() {
        return mValue_o1h;
    }
    public int getValue_f4() {
        return mValue_f4;
    }
    public double getValue_F4() {
        return mValue_F4;
    }
    public int getValue_f6() {
        return mValue_f6;
    }
    public double getValue_F6() {
        return mValue_F6;
    }
    public double getValue_Jan() {
        return mValue_Jan;
    }
    public double getValue_Feb() {
        return mValue_Feb;
    }
    public double getValue_Mar() {
        return mValue_Mar;
    }
    public double getValue_Apr() {
        return mValue_Apr;
    }
    public double getValue_May() {
        return mValue_May;
    }
    public double getValue_June() {
        return mValue_June;
    }
    public double getValue_July() {
        return mValue_July;
    }
    public double getValue_Aug() {
        return mValue_Aug;
    }
    public double getValue_Sep() {
        return mValue_Sep;
    }
    public double getValue_Oct() {
        return mValue_Oct;
    }
    public double getValue_Nov() {
        return mValue_Nov;
    }
    public double getValue_Dec() {
        return mValue_Dec;
    }
    public double getValue_Feb_b() {
        return mValue_Feb_b;
    }
    public double getValue_Mar_b() {
        return mValue_Mar_b;
    }
    public double getValue_Apr_b() {
        return mValue_Apr_b;
    }
    public double getValue_May_b() {
        return mValue_May_b;
    }
    public double getValue_June_b() {
        return mValue_June_b;
    }
    public double getValue_July_b() {
        return mValue_July_b;
    }
    public double getValue_Aug_b() {
        return mValue_Aug_b;
    }
    public double getValue_Sep_b() {
        return mValue_Sep_b;
    }
    public double getValue_Oct_b() {
        return mValue_Oct_b;
    }
    public double getValue_Nov_b() {
        return mValue_Nov_b;
    }
    public double getValue_Dec_b() {
        return mValue_Dec_b;
    }
    public double getValue_Jan_2_b() {
        return mValue_Jan_2_b;
    }
    public String getCountry() {
        return mCountry;
    }
    public String getArea() {
        return mArea;
    }

    /**
     * Builds the block by moving one running offset through the array: 1 byte list number, 18
     * bytes name, 16 bytes coordinates, 3 bytes zone data, 2+2 bytes z0 and graph, 24 bytes
     * constituents and 96 bytes floats, 162 in all.
     */
    public byte[] getWriteData(Context context) {
        // DST data is loaded again on every call; it feeds the CityInfo lookup below.
        DstIdData dstIdData = DstIdData.load(context, CasioLibUtil.DeviceType.GPW_2000);
        // 1 + 18 + 8 + 8 + 3 + 2 + 2 + 12×2 + 24×4 = 162, so the last float ends exactly at the
        // array's end.
        byte[] byteArray = new byte[162];
        // The cast keeps only the low 8 bits of the list number.
        byteArray[0] = (byte) mListNo;

        // The name takes offsets 1 to 18; the latitude at offset 19 depends on this array being no
        // longer than 18 bytes.
        byte[] portNameArray = CasioLibUtil.getBytes(mPortName, 18);
        System.arraycopy(portNameArray, 0, byteArray, 1, portNameArray.length);

        // Each coordinate is an 8-byte little-endian IEEE double: latitude at offsets 19 to 26,
        // longitude at 27 to 34.
        byte[] tmpArray = ByteBuffer.allocate(Double.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putDouble(mLatitude).array();
        System.arraycopy(tmpArray, 0, byteArray, 19, tmpArray.length);
        tmpArray = ByteBuffer.allocate(Double.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putDouble(mLongitude).array();
        System.arraycopy(tmpArray, 0, byteArray, 19 + tmpArray.length, tmpArray.length);

        // The time zone comes from the coordinates alone, not from the country or area columns.
        CityInfo cityInfo = CityInfo.createCityInfoFromTzLib(null, mLatitude, mLongitude, dstIdData);
        // 35 is the first byte after the 1 + 18 + 16 bytes written above.
        int index = 35;
        // Zone offset and DST difference are divided by 15 with integer division, so 330 becomes
        // 22; a negative result is stored as its two's-complement low byte.
        byteArray[index++] = (byte)(cityInfo.getTimeZone(null) / 15);
        byteArray[index++] = (byte)(cityInfo.getDstDiff(null) / 15);
        byteArray[index++] = (byte) cityInfo.getDstRule(null);

        // Scaled by 100 and rounded, then stored low byte first: 1.23 gives 123, written as 0x7B,
        // 0x00; anything outside 16 bits loses its upper bits.
        int z0 = (int) Math.round(mZ0 * 100);
        byteArray[index++] = (byte)(z0 & 0xff);
        byteArray[index++] = (byte)((z0 >> 8) & 0xff);

        int graph = 0;
        if (!TextUtils.isEmpty(mGraphPattern)) {
            graph = Integer.parseInt(
                    mGraphPattern
                            .replace("A", "1").replace("B", "2").replace("C", "3").replace("D", "4")
                            .replace("E", "5").replace("F", "6").replace("G", "7").replace("H", "8")
                            .replace("I", "9"));
        }
        byteArray[index++] = (byte)(graph & 0xff);
        byteArray[index++] = (byte)((graph >> 8) & 0xff);

        // Twelve 16-bit values fill offsets 42 to 65 in this order; for example m2h = 0.456 gives
        // round(45.6) = 46, and F4 = 0.1234 gives round(123.4) = 123.
        List<Integer> intData = new ArrayList<>();
        intData.add(mValue_m2g);
        intData.add((int) Math.round(mValue_m2h * 100));
        intData.add(mValue_s2g);
        intData.add((int) Math.round(mValue_s2h * 100));
        intData.add(mValue_k1g);
        intData.add((int) Math.round(mValue_k1h * 100));
        intData.add(mValue_o1g);
        intData.add((int) Math.round(mValue_o1h * 100));
        intData.add(mValue_f4);
        intData.add((int) Math.round(mValue_F4 * 1000));
        intData.add(mValue_f6);
        intData.add((int) Math.round(mValue_F6 * 1000));

        // Each value is written low byte then high byte, so a negative int keeps its
        // two's-complement low 16 bits.
        for (int intParam : intData) {
            byteArray[index++] = (byte)(intParam & 0xff);
            byteArray[index++] = (byte)((intParam >> 8) & 0xff);
        }

        // All 24 monthly values are multiplied by 10 in float precision, because the cast to float
        // happens before the multiply: 1.5 becomes 15.0f. NaN becomes 0.0f. They fill offsets 66
        // to 161.
        List<Float> floatData = new ArrayList<>();
        floatData.add(Double.isNaN(mValue_Jan) ? 0.0f : (float)mValue_Jan * 10.0f);
        floatData.add(Double.isNaN(mValue_Feb) ? 0.0f : (float)mValue_Feb * 10.0f);
        floatData.add(Double.isNaN(mValue_Mar) ? 0.0f : (float)mValue_Mar * 10.0f);
        floatData.add(Double.isNaN(mValue_Apr) ? 0.0f : (float)mValue_Apr * 10.0f);
        floatData.add(Double.isNaN(mValue_May) ? 0.0f : (float)mValue_May * 10.0f);
        floatData.add(Double.isNaN(mValue_June) ? 0.0f : (float)mValue_June * 10.0f);
        floatData.add(Double.isNaN(mValue_July) ? 0.0f : (float)mValue_July * 10.0f);
        floatData.add(Double.isNaN(mValue_Aug) ? 0.0f : (float)mValue_Aug * 10.0f);
        floatData.add(Double.isNaN(mValue_Sep) ? 0.0f : (float)mValue_Sep * 10.0f);
        floatData.add(Double.isNaN(mValue_Oct) ? 0.0f : (float)mValue_Oct * 10.0f);
        floatData.add(Double.isNaN(mValue_Nov) ? 0.0f : (float)mValue_Nov * 10.0f);
        floatData.add(Double.isNaN(mValue_Dec) ? 0.0f : (float)mValue_Dec * 10.0f);
        floatData.add(Double.isNaN(mValue_Feb_b) ? 0.0f : (float)mValue_Feb_b * 10.0f);
        floatData.add(Double.isNaN(mValue_Mar_b) ? 0.0f : (float)mValue_Mar_b * 10.0f);
        floatData.add(Double.isNaN(mValue_Apr_b) ? 0.0f : (float)mValue_Apr_b * 10.0f);
        floatData.add(Double.isNaN(mValue_May_b) ? 0.0f : (float)mValue_May_b * 10.0f);
        floatData.add(Double.isNaN(mValue_June_b) ? 0.0f : (float)mValue_June_b * 10.0f);
        floatData.add(Double.isNaN(mValue_July_b) ? 0.0f : (float)mValue_July_b * 10.0f);
        floatData.add(Double.isNaN(mValue_Aug_b) ? 0.0f : (float)mValue_Aug_b * 10.0f);
        floatData.add(Double.isNaN(mValue_Sep_b) ? 0.0f : (float)mValue_Sep_b * 10.0f);
        floatData.add(Double.isNaN(mValue_Oct_b) ? 0.0f : (float)mValue_Oct_b * 10.0f);
        floatData.add(Double.isNaN(mValue_Nov_b) ? 0.0f : (float)mValue_Nov_b * 10.0f);
        floatData.add(Double.isNaN(mValue_Dec_b) ? 0.0f : (float)mValue_Dec_b * 10.0f);
        floatData.add(Double.isNaN(mValue_Jan_2_b) ? 0.0f : (float)mValue_Jan_2_b * 10.0f);

        // One 4-byte buffer is reused. putFloat(0, …) writes at an absolute index, so the position
        // never moves, and the backing array is copied out before the next float overwrites it.
        ByteBuffer float_byteBuffer = ByteBuffer.allocate(Float.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN);
        for (float floatParam : floatData) {
            byte[] floatArray = float_byteBuffer.putFloat(0, floatParam).array();
            System.arraycopy(floatArray, 0, byteArray, index, floatArray.length);
            index += floatArray.length;
        }

        // Here index has reached 162, so every byte of the block has been written.
        return byteArray;
    }

    @SneakyThrows
    public static List<Port4ComponentTideInfo> load(Context context) {
        // rc is set only when the inner load returns normally, so an IOException part-way through
        // throws away the rows already parsed and the caller gets an empty list.
        List<Port4ComponentTideInfo> rc = null;
        FileReader fr = null;
        try {
            fr = FileReader.createFromAssets(context, FILE_NAME);
            rc = load(fr);
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            // The reader is closed only if createFromAssets succeeded; otherwise fr is still null.
            if (fr != null) {
                fr.close();
            }
        }
        return rc == null ? Collections.emptyList() : rc;
    }

    /**
     * Parses the rows line by line; a bad row is logged and skipped, and only an IOException from
     * reading stops the loop.
     */
    private static List<Port4ComponentTideInfo> load(FileReader fr) throws IOException {
        List<Port4ComponentTideInfo> rc = new ArrayList<Port4ComponentTideInfo>();
        String s;
        // Skips exactly one line, the header, whatever it contains.
        boolean isFirstLine = true;
        while ((s = fr.readLine()) != null) {
            if (isFirstLine) {
                // ヘッダースキップ
                isFirstLine = false;
                continue;
            }
            // The -1 limit keeps trailing empty fields, so a row whose last columns are blank
            // still yields all 47 entries.
            String[] split = s.split(",", -1);

            // Rebuilds quoted fields that the plain split broke at commas. A field starting with a
            // quote is joined with the fields after it up to the first one ending with a quote,
            // and the remaining entries shift left, leaving nulls at the end. For example
            // ["1","\"A"," B\"","3"] becomes ["1","A, B","3",null]. The array length never
            // changes.
            for (int i = 0; i < split.length; i++) {
                // The null checks matter because earlier merges push nulls into the tail of the
                // array.
                if ((split[i] != null) && split[i].startsWith("\"")) {
                    int col = i + 1;
                    for (int j = col; j < split.length; j++) {
                        if ((split[j] != null) && split[j].endsWith("\"")) {
                            split[i] = split[i].substring(1);
                            split[j] = split[j].substring(0, split[j].length() - 1);
                            // Each pass appends the field now at col and shifts the rest left by
                            // one, so after j − i passes every piece up to the closing field has
                            // been joined.
                            for (int k = i; k < j; k++) {
                                // " を取り除いた上で連結
                                split[i] += "," + split[col];

                                if (col < split.length) {
                                    System.arraycopy(split, col + 1, split, col, split.length - col - 1);
                                    split[split.length - 1] = null;
                                }
                            }
                            break;
                        }
                    }
                }
            }

            // This checks the array length, which counts the nulls left by merging, so a row can
            // pass with null entries at the end.
            if (split.length < 47) {
                // タイドデータなしでの登録は行わない
                Log.w(Log.Tag.OTHER, "Unknown value:" + s);
                continue;
            }

            // Fixed column positions; columns 6 and 7 are never read.
            String strListNo = split[0];
            String strId = split[1];
            String strPortName = split[2];
            String strLatitude = split[3];
            String strLongitude = split[4];
            String strZ0 = split[5];
            String strGraphPattern = split[8];
            String strValue_m2g = split[9];
            String strValue_m2h = split[10];
            String strValue_s2g = split[11];
            String strValue_s2h = split[12];
            String strValue_k1g = split[13];
            String strValue_k1h = split[14];
            String strValue_o1g = split[15];
            String strValue_o1h = split[16];
            String strValue_f4 = split[17];
            String strValue_F4 = split[18];
            String strValue_f6 = split[19];
            String strValue_F6 = split[20];

            String strValue_Jan = split[21];
            String strValue_Feb = split[22];
            String strValue_Mar = split[23];
            String strValue_Apr = split[24];
            String strValue_May = split[25];
            String strValue_June = split[26];
            String strValue_July = split[27];
            String strValue_Aug = split[28];
            String strValue_Sep = split[29];
            String strValue_Oct = split[30];
            String strValue_Nov = split[31];
            String strValue_Dec = split[32];

            String strValue_Feb_b = split[33];
            String strValue_Mar_b = split[34];
            String strValue_Apr_b = split[35];
            String strValue_May_b = split[36];
            String strValue_June_b = split[37];
            String strValue_July_b = split[38];
            String strValue_Aug_b = split[39];
            String strValue_Sep_b = split[40];
            String strValue_Oct_b = split[41];
            String strValue_Nov_b = split[42];
            String strValue_Dec_b = split[43];
            String strValue_Jan_2_b = split[44];

            String country = split[45];
            String area = split[46];

            // Every non-monthly number is required. An empty or malformed value throws
            // NumberFormatException, and the whole row is logged and skipped.
            try {
                int listNo = Integer.parseInt(strListNo);
                int id = Integer.parseInt(strId);
                double latitude = Double.parseDouble(strLatitude);
                double longitude = Double.parseDouble(strLongitude);
                double z0 = Double.parseDouble(strZ0);
                int value_m2g = Integer.parseInt(strValue_m2g);
                double value_m2h = Double.parseDouble(strValue_m2h);
                int value_s2g = Integer.parseInt(strValue_s2g);
                double value_s2h = Double.parseDouble(strValue_s2h);
                int value_k1g = Integer.parseInt(strValue_k1g);
                double value_k1h = Double.parseDouble(strValue_k1h);
                int value_o1g = Integer.parseInt(strValue_o1g);
                double value_o1h = Double.parseDouble(strValue_o1h);
                int value_f4 = Integer.parseInt(strValue_f4);
                double value_F4 = Double.parseDouble(strValue_F4);
                int value_f6 = Integer.parseInt(strValue_f6);
                double value_F6 = Double.parseDouble(strValue_F6);

                // Only the monthly fields may be empty; they become NaN, which getWriteData later
                // sends as 0.
                double value_Jan = TextUtils.isEmpty(strValue_Jan) ? Double.NaN : Double.parseDouble(strValue_Jan);
                double value_Feb = TextUtils.isEmpty(strValue_Feb) ? Double.NaN : Double.parseDouble(strValue_Feb);
                double value_Mar = TextUtils.isEmpty(strValue_Mar) ? Double.NaN : Double.parseDouble(strValue_Mar);
                double value_Apr = TextUtils.isEmpty(strValue_Apr) ? Double.NaN : Double.parseDouble(strValue_Apr);
                double value_May = TextUtils.isEmpty(strValue_May) ? Double.NaN : Double.parseDouble(strValue_May);
                double value_June = TextUtils.isEmpty(strValue_June) ? Double.NaN : Double.parseDouble(strValue_June);
                double value_July = TextUtils.isEmpty(strValue_July) ? Double.NaN : Double.parseDouble(strValue_July);
                double value_Aug = TextUtils.isEmpty(strValue_Aug) ? Double.NaN : Double.parseDouble(strValue_Aug);
                double value_Sep = TextUtils.isEmpty(strValue_Sep) ? Double.NaN : Double.parseDouble(strValue_Sep);
                double value_Oct = TextUtils.isEmpty(strValue_Oct) ? Double.NaN : Double.parseDouble(strValue_Oct);
                double value_Nov = TextUtils.isEmpty(strValue_Nov) ? Double.NaN : Double.parseDouble(strValue_Nov);
                double value_Dec = TextUtils.isEmpty(strValue_Dec) ? Double.NaN : Double.parseDouble(strValue_Dec);

                double value_Feb_b = TextUtils.isEmpty(strValue_Feb_b) ? Double.NaN : Double.parseDouble(strValue_Feb_b);
                double value_Mar_b = TextUtils.isEmpty(strValue_Mar_b) ? Double.NaN : Double.parseDouble(strValue_Mar_b);
                double value_Apr_b = TextUtils.isEmpty(strValue_Apr_b) ? Double.NaN : Double.parseDouble(strValue_Apr_b);
                double value_May_b = TextUtils.isEmpty(strValue_May_b) ? Double.NaN : Double.parseDouble(strValue_May_b);
                double value_June_b = TextUtils.isEmpty(strValue_June_b) ? Double.NaN : Double.parseDouble(strValue_June_b);
                double value_July_b = TextUtils.isEmpty(strValue_July_b) ? Double.NaN : Double.parseDouble(strValue_July_b);
                double value_Aug_b = TextUtils.isEmpty(strValue_Aug_b) ? Double.NaN : Double.parseDouble(strValue_Aug_b);
                double value_Sep_b = TextUtils.isEmpty(strValue_Sep_b) ? Double.NaN : Double.parseDouble(strValue_Sep_b);
                double value_Oct_b = TextUtils.isEmpty(strValue_Oct_b) ? Double.NaN : Double.parseDouble(strValue_Oct_b);
                double value_Nov_b = TextUtils.isEmpty(strValue_Nov_b) ? Double.NaN : Double.parseDouble(strValue_Nov_b);
                double value_Dec_b = TextUtils.isEmpty(strValue_Dec_b) ? Double.NaN : Double.parseDouble(strValue_Dec_b);
                double value_Jan_2_b = TextUtils.isEmpty(strValue_Jan_2_b) ? Double.NaN : Double.parseDouble(strValue_Jan_2_b);

                // Name, graph pattern, country and area are stored as raw strings; after quote
                // merging they may be null if they fell into the shifted tail.
                rc.add(new Port4ComponentTideInfo(
                        listNo, id, strPortName, latitude, longitude, z0, strGraphPattern,
                        value_m2g, value_m2h, value_s2g, value_s2h, value_k1g, value_k1h, value_o1g, value_o1h, value_f4, value_F4, value_f6, value_F6,
                        value_Jan, value_Feb, value_Mar, value_Apr, value_May, value_June, value_July, value_Aug, value_Sep, value_Oct, value_Nov, value_Dec,
                        value_Feb_b, value_Mar_b, value_Apr_b, value_May_b, value_June_b, value_July_b, value_Aug_b, value_Sep_b, value_Oct_b, value_Nov_b, value_Dec_b, value_Jan_2_b,
                        country, area
                ));
            } catch (NumberFormatException e) {
                // The raw line is logged so the rejected row can be found in the asset.
                Log.w(Log.Tag.OTHER, "Unknown value:"+ s, e);
            }
        }

        // The rows keep file order, and listNo is not checked for duplicates or sorted.
        return rc;
    }
}
