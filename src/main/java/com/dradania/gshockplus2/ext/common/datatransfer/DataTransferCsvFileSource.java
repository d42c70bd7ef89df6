/*
 * Loads CSV files from the app's external files directory into the Realm database and builds a
 * watch-info list from them. importDataTransferTestData reads four CSVs in a fixed order (devices,
 * then time-and-place points, diving logs and diving points). It skips each header row, passes
 * every other row to a per-table setter, and then calls the other CSV importers. Devices must be
 * loaded first, because the later setters look up a device by name and skip rows whose device is
 * absent. Each setter opens its own Realm and runs one transaction that inserts a record only when
 * no matching one exists, giving it the current maximum id plus one. The static watch-info list is
 * shared by the import method and setDeviceInfo and is reset at the start of every import.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * テスト用CSVデータ読み込みクラス.
 *
 */
@SuppressWarnings("all")
public class DataTransferCsvFileSource {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static DataTransferCsvFileSource sInstance;
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DataTransferCsvFileSource getInstance() {
        if (sInstance == null) {
            sInstance = new DataTransferCsvFileSource();
        }
        return sInstance;
    }

    /**
     * Date patterns tried in list order by stringToDate; the first that parses wins, so the slash
     * form is tried before the dash-and-zone form.
     */
    private static final List<String> Pattern_List = new ArrayList<String>(){
        {
            add("yyyy/MM/dd HH:mm:ss");
            add("yyyy-MM-dd HH:mm:ssZ");
        }
    };
    /**
     * Realm field names used in the GVW queries and max-id lookups; GVW_KEY_POINT_DEVICE_ID
     * follows the point's device link to compare that device's id.
     */
    private static final String GVW_KEY_DEVICE_ID = "id";
    private static final String GVW_KEY_DEVICE_NAME = "name";
    private static final String GVW_KEY_POINT_ID = "id";
    private static final String GVW_KEY_POINT_DATE_TIME = "datetime";
    private static final String GVW_KEY_POINT_DEVICE_ID = "device.id";

    /**
     * Realm field names for the FM tables, spelled exactly as the queries need them; the log and
     * point tables use lowercase deviceid while the device table uses deviceId.
     */
    private static final String FM_KEY_DEVICE_ID = "deviceId";
    private static final String FM_KEY_DEVICE_NAME = "name";
    private static final String FM_KEY_DIVING_LOG_ID = "logId";
    private static final String FM_KEY_DIVING_START_TIME = "startTime";
    private static final String FM_KEY_DIVING_END_TIME = "endTime";
    private static final String FM_KEY_DIVING_DEVICE_ID = "deviceid";
    private static final String FM_KEY_DIVING_POINT_ID = "id";
    private static final String FM_KEY_DIVING_POINT_DEVICE_ID = "deviceid";
    private static final String FM_KEY_DIVING_POINT_START_TIME = "start";
    private static final String FM_KEY_DIVING_POINT_END_TIME = "end";

    /**
     * Watch entries collected during one import; replaced with a new list by
     * importDataTransferTestData and appended to by setDeviceInfo.
     */
    private static List<WatchIFReceptor.WatchInfo> sWatachInfo;

    /**
     * The boolean results of the per-row setters are not checked here, so a row that fails is only
     * logged and the import carries on with the next row.
     */
    public WatchIFReceptor.DataTransferTestDataInfo importDataTransferTestData(Context context) {

        WatchIFReceptor.DataTransferTestDataInfo data = new WatchIFReceptor.DataTransferTestDataInfo();

        List<List<String>> deviceList = new ArrayList<List<String>>();
        // Row 0 of every list is the header, which readCSVFile keeps to fix the column count, so
        // each loop below skips index 0.
        deviceList = readCSVFile(context,context.getString(R.string.device_list_csv_filename));
        // Reset before the device rows are processed, because setDeviceInfo appends to this static
        // list.
        sWatachInfo  = new ArrayList<>();
        int i = 0;
        for( List<String> line : deviceList ) {
            if (i != 0) {
                setDeviceInfo(line);
            }
            i++;
        }

        List<List<String>> timePlaceList = new ArrayList<List<String>>();
        // Read after the devices, so that each point row can find its GVW device by the name in
        // column 8.
        timePlaceList = readCSVFile(context,context.getString(R.string.time_and_place_csv_filename));

        i = 0;
        for( List<String> line : timePlaceList ) {
            if (i != 0) {
                setGVWPointData(line);
            }
            i++;
        }


        List<List<String>> divingLogList = new ArrayList<List<String>>();
        // Log and point rows refer to FM devices by the name in column 2, which the device pass
        // above has already inserted.
        divingLogList = readCSVFile(context, context.getString(R.string.diving_log_group_csv_filename));

        i = 0;
        for( List<String> line : divingLogList ) {
            if (i != 0) {
                setLogData(line);
            }
            i++;
        }


        List<List<String>> pointList = new ArrayList<List<String>>();
        pointList = readCSVFile(context, context.getString(R.string.diving_log_point_csv_filename));

        i = 0;
        for( List<String> line : pointList ) {
            if (i != 0) {
                setPointData(line);
            }
            i++;
        }

        // The remaining importers run after the four tables above, each receiving the same
        // context.
        StopWatachRunCsvFileSource.getInstance().importStopWatachData(context);

        FlightLogCsvFileSource.getInstance().importFlightLogData(context);
        MissionLogCsvFileSource.getInstance().importMissionLogData(context);

        LifeLog5594CsvFileSource.getInstance().importLifeLog5594Data(context);
        LifeLogCsvFileSource.getInstance().importLifeLog5554Data(context);

        LocationHistoryCsvFileSource.getInstance().importLocationHistoryData(context);
        RangemanLogCsvFileSource.getInstance().importRangemanLogData( context );

        // The result holds the list object itself, which this class keeps until the next import
        // replaces it.
        data.mWatchInfo = sWatachInfo;
        return data;
    }

    /**
     * Reads a CSV whose lines end in CR LF and returns one list of strings per row, header
     * included. A missing file yields an empty list, and any exception during reading or splitting
     * stops parsing and returns the rows added so far.
     */
    public ArrayList<List<String>> readCSVFile(Context context, String fileName) {
        ArrayList<List<String>> data = new ArrayList<List<String>>();

        List<byte[]> fileData = new ArrayList<byte[]>();
        // An empty child name gives the external files directory itself, which is created when
        // absent.
        File dir = new File(context.getExternalFilesDir(null), "");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (file.exists()) {
            try {
                //ファイル読込
                byte all[] = new byte[(int) file.length()];
                // The whole file is read into one buffer sized from the file length.
                FileInputStream fis = new FileInputStream(file);
                fis.read(all, 0, all.length);
                fis.close();
                //行単位データへ分割
                boolean bLine = false;
                // nLineCurrent marks where the current line starts; nLineRead advances with i, so
                // both index the same byte.
                int nLineCurrent = 0, nLineRead = 0;
                for (int i = 0; i < all.length; ++i, ++nLineRead) {
                    // Only a CR LF pair ends a line: a lone LF stays inside the line, and bytes
                    // after the last CR LF never form a row.
                    if (all[i] == '\n' && all[i - 1] == '\r') {
                        bLine = true;
                    }
                    if (bLine) {
                        // The copied line keeps its trailing CR LF; a line starting at offset 10
                        // whose LF is at 14 copies 5 bytes, offsets 10 through 14.
                        int line_size = nLineRead - nLineCurrent + 1;
                        byte[] line = new byte[line_size];
                        System.arraycopy(all, nLineCurrent, line, 0, line_size);
                        fileData.add(line);

                        nLineCurrent = nLineRead + 1;
                        bLine = false;
                    }
                }

                //項目単位へ分割
                if (fileData.size() > 0) {
                    // Each line is split at commas that lie outside both double quotes and square
                    // brackets.
                    Iterator itrData = fileData.iterator();
                    // nItem holds the column count of the first row and is used to accept or
                    // reject every row.
                    int nItem = 0;
                    while (itrData.hasNext()) {
                        byte[] line = (byte[]) itrData.next();
                        List<String> row = new ArrayList<String>();
                        Boolean bEscapeBracket = false;
                        Boolean bEscapeQuotes = false;
                        Boolean bBreak = false;
                        int itemCurrent = 0, itemRead = 0;
                        for (; itemRead < line.length; itemRead++) {
                            // Either bracket flips the state, so the commas inside a value such as
                            // [1,2] do not split it.
                            if (line[itemRead] == '[' || line[itemRead] == ']') {
                                bEscapeBracket = bEscapeBracket ? false : true;
                            }
                            // Each quote flips the state, so a doubled quote inside a quoted field
                            // flips twice and leaves the state unchanged.
                            if (line[itemRead] == '\"') {
                                bEscapeQuotes = bEscapeQuotes ? false : true;
                            }
                            if (line[itemRead] == ',' && !bEscapeQuotes && !bEscapeBracket) {
                                bBreak = true;
                            }
                            if (bBreak) {
                                bBreak = false;
                                // The field spans from itemCurrent up to, but not including, the
                                // comma.
                                int item_size = itemRead - itemCurrent;
                                byte[] item = new byte[item_size];
                                System.arraycopy(line, itemCurrent, item, 0, item_size);
                                // A field wrapped in quotes loses the outer pair and has each
                                // doubled quote reduced to one, so "a""b" becomes a"b.
                                if (item_size > 1 && item[0] == '\"' && item[item_size - 1] == '\"') {
                                    String strTmp = new String(item);
                                    strTmp = strTmp.substring(1, item_size - 1);
                                    strTmp = strTmp.replaceAll("\"\"", "\"");//ダブルクォーテーションのエスケープ
                                    row.add(strTmp);
                                } else {
                                    row.add(new String(item));
                                }
                                // The next field starts just after the comma.
                                itemCurrent = itemRead + 1;
                            }
                        }
                        // The last field runs to the end of the line minus its CR LF. For
                        // a,"b,c",[1,2] plus CR LF (15 bytes), the commas at 1 and 7 give a and
                        // b,c; itemCurrent is then 8, so the last field is 15 - 8 - 2 = 5 bytes,
                        // [1,2].
                        int item_size = 0;
                        // With no comma found, itemCurrent is still 0 and itemRead equals the line
                        // length, so both branches give the same size.
                        if (itemCurrent == 0) {
                            item_size = line.length - 2;
                        } else {
                            item_size = itemRead - itemCurrent - 2;//CR LFを除去
                        }
                        byte[] item = new byte[item_size];
                        System.arraycopy(line, itemCurrent, item, 0, item_size);
                        if (item_size > 1 && item[0] == '\"' && item[item_size - 1] == '\"') {
                            String strTmp = new String(item);
                            strTmp = strTmp.substring(1, item_size - 1);
                            strTmp = strTmp.replaceAll("\"\"", "\"");//ダブルクォーテーションのエスケープ
                            row.add(strTmp);
                        } else {
                            row.add(new String(item));
                        }
                        // 先頭行の項目数と一致する行のみ採用
                        if (nItem == 0) {
                            // The first row fixes the expected column count, so the header defines
                            // the shape of the whole file.
                            nItem = row.size();
                        }
                        // Rows with a different column count are logged and dropped rather than
                        // returned.
                        if (nItem == row.size()) {
                            data.add(row);
                            Log.d("readCSVFile", "ReadSuccessData: " + new String(line));
                        } else {
                            Log.d("readCSVFile", "ReadErrorData: " + new String(line));
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        return data;
    }

    /**
     * Inserts the device into both device tables, then appends a watch entry from columns 0 to 3:
     * the id as an int, identifier, nickname and code. Column 1 is also the name that both device
     * tables are keyed on. If either insert throws IllegalArgumentException, no watch entry is
     * added and false is returned; the GVW insert runs first, so a failed FM insert leaves the GVW
     * device in place.
     */
    private boolean setDeviceInfo( List<String> deviceData ) {
        if( !setGVWDeviceData( deviceData ) ) {
            return false;
        }
        if( !setFMDeviceData( deviceData ) ) {
            return false;
        }
        WatchIFReceptor.WatchInfo watchInfo = new WatchIFReceptor.WatchInfo();
        // stringToint turns a non-numeric id into 0 rather than failing.
        watchInfo.id = stringToint( deviceData.get(0) );
        watchInfo.Identifier = deviceData.get(1);
        watchInfo.NickName = deviceData.get(2);
        watchInfo.QWCode = deviceData.get(3);
        sWatachInfo.add( watchInfo );
        return true;
    }

    /**
     * Adds a GVW device named by column 1 unless one with that name exists; it returns false only
     * when the transaction throws IllegalArgumentException.
     */
    private boolean setGVWDeviceData( final List<String> gvwDeviceData ) {

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // executeTransaction commits when execute returns, so the lookup, the max-id read and
            // the insert happen in one write transaction.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    // The name is the uniqueness key: an existing device is only logged, never
                    // updated.
                    GVWDeviceEntity gvwDeviceInfoSet = bgRealm.where(GVWDeviceEntity.class).equalTo(GVW_KEY_DEVICE_NAME, gvwDeviceData.get(1)).findFirst();
                    if (gvwDeviceInfoSet == null) {
                            GVWDeviceEntity gvwDeviceInfo = new GVWDeviceEntity();

                            // The new id is the largest stored id plus one, or 1 for an empty
                            // table; with ids 1, 2 and 5 the new device gets 6.
                            Number maxId = bgRealm.where(GVWDeviceEntity.class).max(GVW_KEY_DEVICE_ID);
                            int maxIdLong;
                            if (maxId != null) {
                                maxIdLong = maxId.intValue();
                                maxIdLong += 1;
                            } else {
                                maxIdLong = 1;
                            }
                            gvwDeviceInfo.setId(maxIdLong);
                            gvwDeviceInfo.setName(gvwDeviceData.get(1));
                            // The creation time is the moment of import, not a CSV value.
                            gvwDeviceInfo.setTime(new Date());
                            bgRealm.copyToRealmOrUpdate(gvwDeviceInfo);
                            Log.d("setGVWDeviceData", "ImportData: [name:" + gvwDeviceData.get(1) + "]");
                        } else {
                            Log.d("setGVWDeviceData", "ExistTimePlaceData: [name:" + gvwDeviceData.get(1) + "]");
                        }
                    }
                });
        } catch (IllegalArgumentException e) {
            if(realm != null) {
                realm.cancelTransaction();
            }
            Log.d("setGVWDeviceData", "ErrorData: [ErrorMessage:" + e.getMessage() + "]");
            return false;
        } finally {
            // Closing in finally releases the Realm instance on success and on failure alike.
            if(realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Adds a time-and-place point for the GVW device named in column 8. Columns: 0 address, 1
     * country code, 2 date-time, 4 latitude, 5 longitude, 6 memo, 7 title. A row whose device is
     * absent is logged and skipped, and a point with the same device id and date-time is left as
     * it is.
     */
    private boolean setGVWPointData(final List<String> gvwPointData) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    GVWDeviceEntity gvwDeviceInfoSet = bgRealm.where(GVWDeviceEntity.class).equalTo(GVW_KEY_DEVICE_NAME, gvwPointData.get(8)).findFirst();
                    if(gvwDeviceInfoSet != null) {
                        // The duplicate check compares parsed dates, so two spellings that parse
                        // to the same instant count as the same point.
                        GVWPointEntity gvwPointInfoSet = bgRealm.where(GVWPointEntity.class)
                                .equalTo(GVW_KEY_POINT_DEVICE_ID, gvwDeviceInfoSet.getId())
                                .equalTo(GVW_KEY_POINT_DATE_TIME, stringToDate(gvwPointData.get(2)))
                                .findFirst();

                        if (gvwPointInfoSet == null) {
                            // Same max-plus-one id scheme as the device tables, applied to point
                            // ids.
                            Number maxId = bgRealm.where(GVWPointEntity.class).max(GVW_KEY_POINT_ID);
                            int maxIdLong;
                            if (maxId != null) {
                                maxIdLong = maxId.intValue();
                                maxIdLong += 1;
                            } else {
                                maxIdLong = 1;
                            }

                            GVWPointEntity gvwPointInfo = new GVWPointEntity();
                            gvwPointInfo.setId(maxIdLong);
                            gvwPointInfo.setAddress(gvwPointData.get(0));
                            gvwPointInfo.setCountryCode(gvwPointData.get(1));
                            gvwPointInfo.setDatetime(stringToDate(gvwPointData.get(2)));
                            // A malformed coordinate throws NumberFormatException, a subclass of
                            // IllegalArgumentException, so it reaches the catch below and the
                            // method returns false.
                            gvwPointInfo.setLat(Double.parseDouble(gvwPointData.get(4)));
                            gvwPointInfo.setLng(Double.parseDouble(gvwPointData.get(5)));
                            gvwPointInfo.setMemo(gvwPointData.get(6));
                            gvwPointInfo.setTitle(gvwPointData.get(7));
                            // Links the point to the managed device found above, which is what the
                            // device.id query matches against later.
                            gvwPointInfo.setDevice(gvwDeviceInfoSet);
                            bgRealm.copyToRealmOrUpdate(gvwPointInfo);
                            Log.d("setGVWPointData", "ImportData: [name:" + gvwPointData.get(8) + "]、[datetime:"+gvwPointData.get(2)+"]" );
                        } else {
                            Log.d("setGVWPointData", "ExistTimePlaceData: [name:" + gvwPointData.get(8) + "][datetime:"+gvwPointData.get(2)+"]");
                        }
                    } else {
                        Log.d("setGVWPointData", "NotExist: [name:" + gvwPointData.get(8) + "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // The cancel runs only while a transaction is still open.
            if(realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            Log.d("setGVWPointData", "ErrorData: [ErrorMessage:" + e.getMessage() + "]");
            return false;
        } finally {
            if(realm != null) {
                realm.close();
            }
        }

        return true;
    }

    /**
     * Same as setGVWDeviceData but for the FM device table: the name from column 1 is the key, the
     * new deviceId is the maximum plus one (or 1), and both timestamps are set to the import time.
     */
    private boolean setFMDeviceData( final List<String> fmDeviceData ) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    FMDeviceEntity fmDeviceInfoSet = bgRealm.where(FMDeviceEntity.class).equalTo(FM_KEY_DEVICE_NAME, fmDeviceData.get(1)).findFirst();
                    if (fmDeviceInfoSet == null) {
                        FMDeviceEntity fmDeviceInfo = new FMDeviceEntity();

                        Number maxId = bgRealm.where(FMDeviceEntity.class).max(FM_KEY_DEVICE_ID);
                        int maxIdInt = 1;
                        if (maxId != null) {
                            maxIdInt = maxId.intValue();
                            maxIdInt += 1;
                        }
                        fmDeviceInfo.setDeviceId(maxIdInt);
                        fmDeviceInfo.setName(fmDeviceData.get(1) );
                        // One Date instance is used for both fields, so created and updated are
                        // equal.
                        Date date = new Date();
                        fmDeviceInfo.setCreated(date);
                        fmDeviceInfo.setUpdated(date);
                        bgRealm.copyToRealmOrUpdate(fmDeviceInfo);
                        Log.d("setFMDeviceData", "ImportData: [name:" + fmDeviceData.get(1) + "]");
                    } else {
                        Log.d("setFMDeviceData", "ExistDeviceData: [name:" + fmDeviceData.get(1) + "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            if(realm != null) {
                realm.cancelTransaction();
            }
            Log.d("setFMDeviceData", "ErrorData: [ErrorMessage:" + e.getMessage() + "]");
            return false;
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Adds a diving log for the FM device named in column 2. Columns: 0 country code, 1 created, 3
     * end time, 4 group number, 6 memo, 9 start time, 10 title, 11 updated. A log with the same
     * device id, start and end is treated as already imported.
     */
    private boolean setLogData(final List<String> logData) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    FMDeviceEntity fmDeviceInfoSet = bgRealm.where(FMDeviceEntity.class).equalTo(FM_KEY_DEVICE_NAME, logData.get(2)).findFirst();
                    if (fmDeviceInfoSet != null) {
                        // The start comes from column 9 and the end from column 3, the same
                        // columns the setters below use.
                        FMDivingLogEntity fmLogInfoSet = bgRealm.where(FMDivingLogEntity.class)
                                                            .equalTo(FM_KEY_DIVING_DEVICE_ID, fmDeviceInfoSet.getDeviceId())
                                                            .equalTo(FM_KEY_DIVING_START_TIME, stringToDate(logData.get(9)))
                                                            .equalTo(FM_KEY_DIVING_END_TIME, stringToDate(logData.get(3)))
                                                            .findFirst();

                        if (fmLogInfoSet == null) {
                            Number maxId = bgRealm.where(FMDivingLogEntity.class).max(FM_KEY_DIVING_LOG_ID);
                            int maxIdInt;
                            if (maxId != null) {
                                maxIdInt = maxId.intValue();
                                maxIdInt += 1;
                            } else {
                                maxIdInt = 1;
                            }
                            FMDivingLogEntity email = new FMDivingLogEntity();
                            email.setLogId(maxIdInt);
                            email.setCountryCode(logData.get(0));
                            email.setCreated(stringToDate(logData.get(1)));
                            // The device is stored as its numeric deviceId, not as an object link.
                            email.setDeviceid(fmDeviceInfoSet.getDeviceId());
                            email.setEndTime(stringToDate(logData.get(3)));
                            // The group number goes through stringToint, so a blank or non-numeric
                            // value becomes 0.
                            email.setGroupNum(stringToint(logData.get(4)));
                            email.setMemo(logData.get(6));
                            email.setStartTime(stringToDate(logData.get(9)));
                            email.setTitle(logData.get(10));
                            email.setUpdated(stringToDate(logData.get(11)));
                            bgRealm.copyToRealmOrUpdate(email);
                            Log.d("setLogData", "ImportData: [deviceid:" + logData.get(2) + "][startTime:" + logData.get(9) + "][endTime:" + logData.get(3) + "]");
                        } else {
                            Log.d("setLogData", "ExistDivingLogData: [deviceid:" + logData.get(2) + "][startTime:" + logData.get(9) + "][endTime:" + logData.get(3) + "]");
                        }
                    } else {
                        Log.d("setLogData", "NotExist: [name:" + logData.get(2) + "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            if(realm != null) {
                realm.cancelTransaction();
            }
            Log.d("setLogData", "ErrorData: [ErrorMsg:" + e.getMessage() + "]");
            return false;
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Adds a diving point for the FM device named in column 2, with the same start-and-end
     * duplicate check as setLogData. Columns: 0 country code, 1 delete flag, 3 end, 4 group
     * number, 6 lat-lng-alt text, 7 log type, 8 memo, 9 start, 10 time.
     */
    private boolean setPointData(final List<String> pointData) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    FMDeviceEntity fmDeviceInfoSet = bgRealm.where(FMDeviceEntity.class).equalTo(FM_KEY_DEVICE_NAME, pointData.get(2)).findFirst();
                    if (fmDeviceInfoSet != null) {
                        FMDivingPointEntity fmPointInfoSet = bgRealm.where(FMDivingPointEntity.class)
                                .equalTo(FM_KEY_DIVING_POINT_DEVICE_ID, fmDeviceInfoSet.getDeviceId())
                                .equalTo(FM_KEY_DIVING_POINT_START_TIME, stringToDate(pointData.get(9)))
                                .equalTo(FM_KEY_DIVING_POINT_END_TIME, stringToDate(pointData.get(3)))
                                .findFirst();
                        if (fmPointInfoSet == null) {
                            Number maxId = bgRealm.where(FMDivingPointEntity.class).max(FM_KEY_DIVING_POINT_ID);
                            int maxIdLong;
                            if (maxId != null) {
                                maxIdLong = maxId.intValue();
                                maxIdLong += 1;
                            } else {
                                maxIdLong = 1;
                            }
                            FMDivingPointEntity fmPointInfo = new FMDivingPointEntity();
                            fmPointInfo.setId(maxIdLong);
                            fmPointInfo.setCountryCode(pointData.get(0));
                            // Only the text true, in any letter case, sets the flag; anything else
                            // stores false.
                            fmPointInfo.setDeleteFlg(stringToBoolean(pointData.get(1)));
                            fmPointInfo.setDeviceid(fmDeviceInfoSet.getDeviceId());
                            fmPointInfo.setEnd(stringToDate(pointData.get(3)));
                            fmPointInfo.setGroupNum(stringToint(pointData.get(4)));
                            // The position is stored as the raw column text, whereas
                            // setGVWPointData parses latitude and longitude into numbers.
                            fmPointInfo.setLatlngalt(pointData.get(6));
                            fmPointInfo.setLogType(stringToint(pointData.get(7)));
                            fmPointInfo.setMemo(pointData.get(8));
                            fmPointInfo.setStart(stringToDate(pointData.get(9)));
                            fmPointInfo.setTime(stringToDate(pointData.get(10)));
                            bgRealm.copyToRealmOrUpdate(fmPointInfo);
                            Log.d("setPointData", "ImportData: [deviceid:" + pointData.get(2) + "][start:" + pointData.get(9) + "][end:" + pointData.get(3) + "]");
                        } else {
                            Log.d("setPointData", "ExistDivingPointData: [deviceid:" + pointData.get(2) + "][start:" + pointData.get(9) + "][end:" + pointData.get(3) + "]");
                        }
                    } else {
                        Log.d("setPointData", "NotExist: [name:" + pointData.get(2) + "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            if (realm != null) {
                realm.cancelTransaction();
            }

            Log.d("setPointData", "ErrorData: [ErrorMessage:" + e.getMessage() + "]");
            return false;
        } finally {
            if(realm != null) {
                realm.close();
            }
        }

        return true;
    }

    /**
     * Tries each pattern in order with a UTC formatter and returns the first successful parse, or
     * null if none matches. Times without a zone are therefore read as UTC, while the second
     * pattern takes its offset, such as +0900, from the text.
     */
    public Date stringToDate(String str) {
        DateFormat format;
        Date date = null;

        Iterator iterator = Pattern_List.iterator();
        while(iterator.hasNext()) {
            // A new formatter is built for each attempt, so no formatter is shared between calls.
            format = new SimpleDateFormat((String)iterator.next());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // parse accepts a matching prefix, so text after the seconds does not stop the
                // first pattern; a failure leaves date null and the next pattern is tried.
                date = format.parse(str);
            } catch (ParseException e) {
            }

            if (date != null) {
                break;
            }
        }
        return date;
    }

    /**
     * Boolean.valueOf returns true only for true in any case and false otherwise, null included,
     * so the catch only falls back to false as well.
     */
    public Boolean stringToBoolean(String str) {
        Boolean check;
        try {
            check = Boolean.valueOf(str);
        } catch (Exception e) {
            check = false;
        }

        return check;
    }

    /**
     * Parses a decimal int; null, blank, decimal or out-of-range text throws NumberFormatException
     * and yields 0, so 42 gives 42 and 3000000000 gives 0.
     */
    public int stringToint(String str) {
        int i = 0;
        try {
            i = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            i = 0;
        }

        return i;
    }

    /**
     * Same fallback as stringToint but for long values: a failed parse yields 0.
     */
    public Long stringToLong(String str) {
        Long i;
        try {
            i = Long.valueOf(str);
        } catch (NumberFormatException e) {
            i = Long.valueOf(0);
        }

        return i;
    }

    /**
     * Double.valueOf trims surrounding whitespace and accepts forms such as 1e3; a
     * NumberFormatException yields 0.0.
     */
    public Double stringToDouble(String str) {
        Double i;
        try {
            i = Double.valueOf(str);
        } catch (NumberFormatException e) {
            i = Double.valueOf(0);
        }

        return i;
    }
}
