/*
 * Turns the Rangeman activity logs and point memories stored in Realm for a set of watches into
 * lists of JSON-ready records, grouped so that each group's estimated JSON size stays under a
 * limit set by DataTransferTempFileSource. Each create method resolves watch identifiers to device
 * ids, loads the matching entities sorted by date, converts each one into a record, and packs the
 * records into groups using the size estimates from the shared DataTransferTempFileSource
 * instance. After each entity it checks that instance's end flag and returns early when it is set;
 * otherwise it calls updateCount. An activity's course is first cut into pages of at most 2000
 * nodes, and each page becomes its own record. In every normal return, the last record produced is
 * the only one with isRead false; getCount gives the entity total for the same watches.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import android.annotation.SuppressLint;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/* Rangeman */
public class RangemanLogTempFileSource {

    /**
     * Single shared instance, created lazily; it holds no other state, so every method depends
     * only on its arguments and on Realm.
     */
    private static RangemanLogTempFileSource sInstance;

    /**
     * Synchronized so that two threads calling this for the first time still end up sharing one
     * instance.
     */
    public static synchronized RangemanLogTempFileSource getInstance() {
        if (sInstance == null) {
            sInstance = new RangemanLogTempFileSource();
        }
        return sInstance;
    }

    /**
     * Returns the activity records split into size-limited groups. If no entities are found or the
     * query fails, the result is an empty list. Ids run 1, 2, 3 across every page of every
     * activity, so an id counts pages, not activities.
     */
    public List<DataTransferTempFileSource.RangemanActivityInfoList> createRangemanActivityListJson(List<WatchIFReceptor.WatchInfo> list, final DataTransferTempFileSource.DataTransferInfo fileInfo) {
        List<RMWActivityEntity> rmwActivityEntityList = getRMWActivityEntityList(list);
        List<DataTransferTempFileSource.RangemanActivityInfoList> rangemanActivityInfoListJson = new ArrayList<>();
        DataTransferTempFileSource.RangemanActivityInfoList rangemanActivityInfoList = new DataTransferTempFileSource.RangemanActivityInfoList();
        rangemanActivityInfoList.lRangemanActivityInfo = new ArrayList<>();
        DataTransferTempFileSource dataTransferFileSource = DataTransferTempFileSource.getInstance();
        // The limit comes from the shared source for this container type; totalDataSize below is
        // compared against it.
        long maxSize = dataTransferFileSource.getMaxSize(rangemanActivityInfoList);

        // Running estimated byte size of the group being filled; it is reset whenever a group is
        // closed.
        long totalDataSize = 0;
        if(rmwActivityEntityList != null) {
            // For example, activities with 4500 and 10 nodes yield ids 1, 2, 3 (record indexes 0,
            // 1, 2) and then id 4 (record index 0).
            int activityId = 1;
            for (RMWActivityEntity rmwActivityEntity : rmwActivityEntityList) {
                Map<Integer, List<RangemanActivityNode>> rangemanActivityNodeMap = getRangemanActivityNodeList(rmwActivityEntity);

                // The page map's keys are 0 to size-1 with no gaps, so get(i) always finds a page.
                // An activity with an empty course gives an empty map and produces no record.
                for (Integer i=0; i < rangemanActivityNodeMap.size(); i++) {

                    RangemanActivityInfo rangemanActivityInfo = setRangemanActivityInfo(rmwActivityEntity, fileInfo, activityId, i, rangemanActivityNodeMap.get(i));
                    activityId++;
                    // The record's size is added before the limit check, so the check covers the
                    // group as it would be with this record included.
                    totalDataSize += dataTransferFileSource.getJsonByteSize(rangemanActivityInfo, RangemanActivityInfo_Item_Count);

                    // Example with maxSize 100 and record sizes 40, 50, 30: 40 and 90 stay under,
                    // then 120 reaches the limit, so the group [40, 50] is closed and a new group
                    // starts as [30] with a total of 30.
                    if(totalDataSize >= maxSize) {
                        // The group already holds records, so it is closed, and the new record
                        // opens the next group with a total equal to its own size.
                        if(rangemanActivityInfoList.lRangemanActivityInfo.size() > 0) {
                            rangemanActivityInfoListJson.add(rangemanActivityInfoList);
                            rangemanActivityInfoList = new DataTransferTempFileSource.RangemanActivityInfoList();
                            rangemanActivityInfoList.lRangemanActivityInfo = new ArrayList<>();
                            rangemanActivityInfoList.lRangemanActivityInfo.add(rangemanActivityInfo);
                            totalDataSize = dataTransferFileSource.getJsonByteSize(rangemanActivityInfo, RangemanActivityInfo_Item_Count);
                        } else {
                            // The group is empty, so this single record reaches the limit alone.
                            // It is placed in a group by itself, that group is closed, and the
                            // count restarts at zero.
                            rangemanActivityInfoList.lRangemanActivityInfo.add(rangemanActivityInfo);
                            rangemanActivityInfoListJson.add(rangemanActivityInfoList);
                            rangemanActivityInfoList = new DataTransferTempFileSource.RangemanActivityInfoList();
                            rangemanActivityInfoList.lRangemanActivityInfo = new ArrayList<>();
                            totalDataSize = 0;
                        }
                    } else {
                        rangemanActivityInfoList.lRangemanActivityInfo.add(rangemanActivityInfo);
                    }
                }

                // Checked only after all pages of an activity are handled. On an early end, the
                // current group is appended even if it is empty, and the isRead marking below does
                // not run.
                if(dataTransferFileSource.getEndFlag()) {
                    rangemanActivityInfoListJson.add(rangemanActivityInfoList);
                    return rangemanActivityInfoListJson;
                }

                // Called once per activity entity, not once per page.
                dataTransferFileSource.updateCount();
            }
        }

        // Appends the last, partly filled group, but only if it holds records, so no empty group
        // is added on a normal return.
        if(rangemanActivityInfoList.lRangemanActivityInfo.size() > 0) {
            rangemanActivityInfoListJson.add(rangemanActivityInfoList);
        }

        // Every group added up to this point holds at least one record, so the index of the last
        // record is never -1. Only the final record overall gets isRead false.
        if(rangemanActivityInfoListJson.size() > 0) {
            int list_index = rangemanActivityInfoListJson.size() - 1;
            int rangemanActivityInfo_index = rangemanActivityInfoListJson.get(list_index).lRangemanActivityInfo.size() - 1;
            rangemanActivityInfoListJson.get(list_index).lRangemanActivityInfo.get(rangemanActivityInfo_index)._08_Is_Read = false;
        }

        return rangemanActivityInfoListJson;
    }

    /**
     * One page of an activity as it is serialized. SerializedName sets the JSON keys; the numeric
     * prefixes only order the 15 fields.
     */
    public static class RangemanActivityInfo {
        @SerializedName("id")
        public String _01_Id;
        @SerializedName("deviceId")
        public String _02_Device_Id;
        @SerializedName("activityNodeList")
        public List<RangemanActivityNode> _03_Activity_Node_List;
        @SerializedName("title")
        public String _04_Title;
        @SerializedName("memo")
        public String _05_Memo;
        @SerializedName("logHeaderdate")
        public String _06_LogHeaderdate;
        @SerializedName("deleteFlag")
        public boolean _07_Delete_Flg;
        @SerializedName("isRead")
        public boolean _08_Is_Read;
        @SerializedName("beforeWatchIdentifier")
        public String _09_BeforeWatchIdentifier;
        @SerializedName("isUserSetup")
        public boolean _10_IsUserSetup;
        @SerializedName("uniqueId")
        public String _11_UniqueId;
        @SerializedName("deviceModelInfo")
        public String _12_DeviceModelInfo;
        @SerializedName("transferDataCreateDate")
        public String _13_TransferDataCreateDate;
        @SerializedName("transferUtcStartDate")
        public String _14_TransferUtcStartDate;
        @SerializedName("recordIndex")
        public int _15_RecordIndex;
    }

    /**
     * Passed with each record to getJsonByteSize. It equals the number of fields in
     * RangemanActivityInfo and must be updated if fields are added or removed.
     */
    private static final int RangemanActivityInfo_Item_Count = 15;//アクティビティ情報のアイテム数

    /**
     * One course point within an activity page; savedDate is the node time written with the
     * activity's own time-zone offset.
     */
    public static class RangemanActivityNode {
        @SerializedName("latitude")
        public double _01_Latitude;
        @SerializedName("longitude")
        public double _02_Longitude;
        @SerializedName("altitude")
        public double _03_Altitude;
        @SerializedName("pressure")
        public double _04_Press;
        @SerializedName("temperature")
        public double _05_Temp;
        @SerializedName("isMarsPosition")
        public boolean _06_IsMarsPosition;
        @SerializedName("dateTimeUnixMillsecond")
        public long _07_DateTimeUnix;
        @SerializedName("savedDate")
        public String _08_SavedDate;
    }

    /**
     * Fills one page record. The device id and memo are always empty strings, the delete and
     * user-setup flags are always false, and isRead starts true. i becomes the record index, which
     * is the page number within the activity.
     */
    private RangemanActivityInfo setRangemanActivityInfo(RMWActivityEntity rmwActivityEntity, final DataTransferTempFileSource.DataTransferInfo fileInfo, int activityId, Integer i, List<RangemanActivityNode> rangemanActivityNodes) {
        RangemanActivityInfo rangemanActivityInfo = new RangemanActivityInfo();
        // The owning device's name becomes beforeWatchIdentifier, so every page of one activity
        // carries the same watch name.
        String identifier = rmwActivityEntity.getDevice().getName();
        // Uses the UTC formatter, so a null date gives an empty string rather than an exception.
        String transferDataCreateDate = getFormatDateUTC(fileInfo.transfer_data_create_date);
        String transferUtcStartDate = getFormatDateUTC(rmwActivityEntity.getDate());
        String activityTitle = getString(rmwActivityEntity.getTitle());
        // An activity with no title gets a location title from its first course node. In a
        // restricted area, or with an empty course, the title stays empty.
        if((activityTitle == null || activityTitle.length() == 0) && rmwActivityEntity.getCourse().size() > 0) {
            RMWNodeEntity rmwNodeEntity = rmwActivityEntity.getCourse().get(0);
            activityTitle = getLocationTitle(rmwNodeEntity);
        }

        rangemanActivityInfo._01_Id = getString(activityId);
        rangemanActivityInfo._02_Device_Id = "";
        rangemanActivityInfo._03_Activity_Node_List = rangemanActivityNodes;
        rangemanActivityInfo._04_Title = activityTitle;
        rangemanActivityInfo._05_Memo = "";
        rangemanActivityInfo._06_LogHeaderdate = getFormatDateUTC(rmwActivityEntity.getLogHeaderdate());
        rangemanActivityInfo._07_Delete_Flg = false;
        rangemanActivityInfo._08_Is_Read = true;
        rangemanActivityInfo._09_BeforeWatchIdentifier = identifier;
        rangemanActivityInfo._10_IsUserSetup = false;
        rangemanActivityInfo._11_UniqueId = fileInfo.unique_id;
        rangemanActivityInfo._12_DeviceModelInfo = fileInfo.device_model_info;
        rangemanActivityInfo._13_TransferDataCreateDate = transferDataCreateDate;
        rangemanActivityInfo._14_TransferUtcStartDate = transferUtcStartDate;
        rangemanActivityInfo._15_RecordIndex = i;

        return rangemanActivityInfo;
    }

    /**
     * Maps each watch identifier to a device id, which takes one Realm lookup per watch, then
     * loads all matching activities in one query. Any exception, including one from a null list,
     * is logged and gives null, which the caller treats as no data.
     */
    private List<RMWActivityEntity> getRMWActivityEntityList(List<WatchIFReceptor.WatchInfo> list) {
        List<RMWActivityEntity> rangemanActivityEntityList = null;
        try {
            // A boxed Integer array is used because the query's in() takes boxed values. An
            // identifier with no matching device adds -1 to it.
            Integer wIds[] = new Integer[list.size()];
            int idsIndex = 0;
            for(WatchIFReceptor.WatchInfo info : list) {
                int id = getDeviceID(info.Identifier);
                wIds[idsIndex] = id;
                idsIndex++;
            }
            Realm realm = Realm.getDefaultInstance();
            try {
                // copyFromRealm detaches the results, so they stay usable after realm.close() in
                // the finally block. Sorting by date in ascending order makes the ids grow with
                // the date.
                rangemanActivityEntityList = realm.copyFromRealm(realm.where(RMWActivityEntity.class).in(DB_KEY_DEVICE_ID, wIds).findAllSorted(DB_KEY_DATE, Sort.ASCENDING));
            } finally {
                realm.close();
            }
        } catch (Exception e) {
            _Log.e("###RangemanLog_getRMWActivityEntityList:Exception:" + e.getMessage());
        }
        return rangemanActivityEntityList;
    }

    /**
     * Splits a course into pages of at most List_Item_Max_Count nodes, keyed 0, 1, 2 and so on.
     * For example, 4500 nodes give key 0 with 2000 nodes, key 1 with 2000 and key 2 with 500.
     */
    private Map<Integer, List<RangemanActivityNode>> getRangemanActivityNodeList(RMWActivityEntity rmwActivityEntity) {
        int listItemCount = 0;
        Integer listIndex = 0;
        Map<Integer, List<RangemanActivityNode>> rangemanActivityNodeMap = new HashMap<>();
        List<RangemanActivityNode> rangemanActivityNodeList = new ArrayList<>();
        // The country-code check is done once per activity, and the result is copied to every
        // node.
        boolean isMarsPosition = "CN".equals(rmwActivityEntity.getCountryCode());

        for (RMWNodeEntity rmwNodeEntity : rmwActivityEntity.getCourse()) {
            RangemanActivityNode rangemanActivityNode = new RangemanActivityNode();
            rangemanActivityNode._01_Latitude = rmwNodeEntity.getLat();
            rangemanActivityNode._02_Longitude = rmwNodeEntity.getLng();
            rangemanActivityNode._03_Altitude = rmwNodeEntity.getAlt();
            rangemanActivityNode._04_Press = rmwNodeEntity.getPress();
            rangemanActivityNode._05_Temp = rmwNodeEntity.getTemp();
            rangemanActivityNode._06_IsMarsPosition = isMarsPosition;
            rangemanActivityNode._07_DateTimeUnix = rmwNodeEntity.getTime();
            // The long overload writes the time with the activity's offset and no 'Z' suffix,
            // unlike the record-level dates.
            rangemanActivityNode._08_SavedDate = getFormatDate(rmwNodeEntity.getTime(), rmwActivityEntity.getTimeZone());

            // A page that is not yet full just takes the node.
            if(listItemCount < List_Item_Max_Count) {
                rangemanActivityNodeList.add(rangemanActivityNode);
                listItemCount++;
            } else {
                // A full page is stored, and the current node opens the next page, so the count
                // restarts at 1 rather than 0.
                rangemanActivityNodeMap.put(listIndex, rangemanActivityNodeList);
                rangemanActivityNodeList = new ArrayList<>();
                rangemanActivityNodeList.add(rangemanActivityNode);

                listIndex++;
                listItemCount = 1;
            }
        }

        // Stores the final page; the check keeps an empty course from creating an empty page.
        if(rangemanActivityNodeList.size() > 0) {
            rangemanActivityNodeMap.put(listIndex, rangemanActivityNodeList);
        }

        return rangemanActivityNodeMap;
    }

    /**
     * Largest number of nodes in one page, and so in one activity record.
     */
    private static final int List_Item_Max_Count = 2000;//1ファイル内のリストのアイテムの最大数

    /**
     * Same grouping as createRangemanActivityListJson, but each point memory is exactly one
     * record. The end flag and updateCount are handled after every point.
     */
    public List<DataTransferTempFileSource.RangemanPointMemoryInfoList> createRangemanPointMemoryListJson(List<WatchIFReceptor.WatchInfo> list, final DataTransferTempFileSource.DataTransferInfo fileInfo) {
        List<RMWPointEntity> rmwPointEntityList = getRMWPointEntityList(list);
        List<DataTransferTempFileSource.RangemanPointMemoryInfoList> rangemanPointMemoryInfoListJson = new ArrayList<>();
        DataTransferTempFileSource.RangemanPointMemoryInfoList rangemanPointMemoryInfoList = new DataTransferTempFileSource.RangemanPointMemoryInfoList();
        rangemanPointMemoryInfoList.lRangemanPointMemoryInfo = new ArrayList<>();
        DataTransferTempFileSource dataTransferFileSource = DataTransferTempFileSource.getInstance();
        long maxSize = dataTransferFileSource.getMaxSize(rangemanPointMemoryInfoList);

        long totalDataSize = 0;
        if(rmwPointEntityList != null) {
            int pointId = 1;
            for (RMWPointEntity rmwPointEntity : rmwPointEntityList) {
                RangemanPointMemoryInfo rangemanPointMemoryInfo = setRangemanPointMemoryInfo(rmwPointEntity, fileInfo, pointId);
                pointId++;
                totalDataSize += dataTransferFileSource.getJsonByteSize(rangemanPointMemoryInfo, RangemanPointMemoryInfo_Item_Count);

                // Same two branches as for activities: close a non-empty group and start a new one
                // with this record, or put a record that reaches the limit alone into a group of
                // its own.
                if(totalDataSize >= maxSize) {
                    if(rangemanPointMemoryInfoList.lRangemanPointMemoryInfo.size() > 0) {
                        rangemanPointMemoryInfoListJson.add(rangemanPointMemoryInfoList);
                        rangemanPointMemoryInfoList = new DataTransferTempFileSource.RangemanPointMemoryInfoList();
                        rangemanPointMemoryInfoList.lRangemanPointMemoryInfo = new ArrayList<>();
                        rangemanPointMemoryInfoList.lRangemanPointMemoryInfo.add(rangemanPointMemoryInfo);
                        totalDataSize = dataTransferFileSource.getJsonByteSize(rangemanPointMemoryInfo, RangemanPointMemoryInfo_Item_Count);
                    } else {
                        rangemanPointMemoryInfoList.lRangemanPointMemoryInfo.add(rangemanPointMemoryInfo);
                        rangemanPointMemoryInfoListJson.add(rangemanPointMemoryInfoList);
                        rangemanPointMemoryInfoList = new DataTransferTempFileSource.RangemanPointMemoryInfoList();
                        rangemanPointMemoryInfoList.lRangemanPointMemoryInfo = new ArrayList<>();
                        totalDataSize = 0;
                    }
                } else {
                    rangemanPointMemoryInfoList.lRangemanPointMemoryInfo.add(rangemanPointMemoryInfo);
                }

                // On an early end, the current group is appended even if empty, and no record gets
                // isRead false.
                if(dataTransferFileSource.getEndFlag()) {
                    rangemanPointMemoryInfoListJson.add(rangemanPointMemoryInfoList);
                    return rangemanPointMemoryInfoListJson;
                }

                dataTransferFileSource.updateCount();
            }
        }

        // Appends the last group only if it holds records.
        if(rangemanPointMemoryInfoList.lRangemanPointMemoryInfo.size() > 0) {
            rangemanPointMemoryInfoListJson.add(rangemanPointMemoryInfoList);
        }

        // The last group is never empty here, so the final point memory safely gets isRead false.
        if(rangemanPointMemoryInfoListJson.size() > 0) {
            int list_index = rangemanPointMemoryInfoListJson.size() - 1;
            int rangemanPointMemoryInfo_index = rangemanPointMemoryInfoListJson.get(list_index).lRangemanPointMemoryInfo.size() - 1;
            rangemanPointMemoryInfoListJson.get(list_index).lRangemanPointMemoryInfo.get(rangemanPointMemoryInfo_index)._21_Is_Read = false;
        }

        return rangemanPointMemoryInfoListJson;
    }

    /**
     * One point memory as it is serialized, with 21 fields; the position and sensor values come
     * from the point's single node.
     */
    public static class RangemanPointMemoryInfo {
        @SerializedName("id")
        public String _01_Id;
        @SerializedName("deviceId")
        public String _02_Device_Id;
        @SerializedName("latitude")
        public double _03_Latitude;
        @SerializedName("longitude")
        public double _04_Longitude;
        @SerializedName("altitude")
        public double _05_Altitude;
        @SerializedName("pressure")
        public double _06_Press;
        @SerializedName("temperature")
        public double _07_Temp;
        @SerializedName("title")
        public String _08_Title;
        @SerializedName("memo")
        public String _09_Memo;
        @SerializedName("icon")
        public int _10_Icon;
        @SerializedName("deleteFlag")
        public boolean _11_Delete_Flg;
        @SerializedName("isMarsPosition")
        public boolean _12_IsMarsPosition;
        @SerializedName("dateTimeUnixMillsecond")
        public long _13_DateTimeUnix;
        @SerializedName("savedDate")
        public String _14_SavedDate;
        @SerializedName("beforeWatchIdentifier")
        public String _15_BeforeWatchIdentifier;
        @SerializedName("isUserSetup")
        public boolean _16_IsUserSetup;
        @SerializedName("uniqueId")
        public String _17_UniqueId;
        @SerializedName("deviceModelInfo")
        public String _18_DeviceModelInfo;
        @SerializedName("transferDataCreateDate")
        public String _19_TransferDataCreateDate;
        @SerializedName("transferUtcStartDate")
        public String _20_TransferUtcStartDate;
        @SerializedName("isRead")
        public boolean _21_Is_Read;
    }

    /**
     * Must match the field count of RangemanPointMemoryInfo, because it is passed to
     * getJsonByteSize with each record.
     */
    private static final int RangemanPointMemoryInfo_Item_Count = 21;//ポイントメモリ情報のアイテム数

    /**
     * Builds a record from a point entity and its node. The device id is always empty, a null memo
     * becomes an empty string, and isRead starts true.
     */
    private RangemanPointMemoryInfo setRangemanPointMemoryInfo(RMWPointEntity rmwPointEntity, final DataTransferTempFileSource.DataTransferInfo fileInfo, int pointId) {
        RangemanPointMemoryInfo rangemanPointMemoryInfo = new RangemanPointMemoryInfo();
        String identifier = rmwPointEntity.getDevice().getName();
        String transferDataCreateDate = getFormatDateUTC(fileInfo.transfer_data_create_date);
        String transferUtcStartDate = getFormatDateUTC(rmwPointEntity.getDate());
        // The country-code check gives isMarsPosition for this point alone.
        boolean isMarsPosition = "CN".equals(rmwPointEntity.getCountryCode());
        RMWNodeEntity rmwNodeEntity = rmwPointEntity.getPoint();
        String pointTitle = getString(rmwPointEntity.getTitle());
        // A point with no title gets a location title from its node, which stays empty in a
        // restricted area.
        if(pointTitle == null || pointTitle.length() == 0) {
            pointTitle = getLocationTitle(rmwNodeEntity);
        }

        rangemanPointMemoryInfo._01_Id = getString(pointId);
        rangemanPointMemoryInfo._02_Device_Id = "";
        rangemanPointMemoryInfo._03_Latitude = rmwNodeEntity.getLat();
        rangemanPointMemoryInfo._04_Longitude = rmwNodeEntity.getLng();
        rangemanPointMemoryInfo._05_Altitude = rmwNodeEntity.getAlt();
        rangemanPointMemoryInfo._06_Press = rmwNodeEntity.getPress();
        rangemanPointMemoryInfo._07_Temp = rmwNodeEntity.getTemp();
        rangemanPointMemoryInfo._08_Title = pointTitle;
        rangemanPointMemoryInfo._09_Memo = getString(rmwPointEntity.getMemo());
        rangemanPointMemoryInfo._10_Icon = rmwPointEntity.getIcon();
        rangemanPointMemoryInfo._11_Delete_Flg = false;
        rangemanPointMemoryInfo._12_IsMarsPosition = isMarsPosition;
        // The Unix time and savedDate both come from the node's time; savedDate uses the point's
        // own time-zone offset.
        rangemanPointMemoryInfo._13_DateTimeUnix = rmwNodeEntity.getTime();
        rangemanPointMemoryInfo._14_SavedDate = getFormatDate(rmwNodeEntity.getTime(), rmwPointEntity.getTimeZone());
        rangemanPointMemoryInfo._15_BeforeWatchIdentifier = identifier;
        rangemanPointMemoryInfo._16_IsUserSetup = false;
        rangemanPointMemoryInfo._17_UniqueId = fileInfo.unique_id;
        rangemanPointMemoryInfo._18_DeviceModelInfo = fileInfo.device_model_info;
        rangemanPointMemoryInfo._19_TransferDataCreateDate = transferDataCreateDate;
        rangemanPointMemoryInfo._20_TransferUtcStartDate = transferUtcStartDate;
        rangemanPointMemoryInfo._21_Is_Read = true;

        return rangemanPointMemoryInfo;
    }

    /**
     * Same steps as getRMWActivityEntityList, but for point memories; it returns null on any
     * exception.
     */
    private List<RMWPointEntity> getRMWPointEntityList(List<WatchIFReceptor.WatchInfo> list) {
        List<RMWPointEntity> rangemanPointEntityList = null;
        try {
            Integer wIds[] = new Integer[list.size()];
            int idsIndex = 0;
            for(WatchIFReceptor.WatchInfo info : list) {
                int id = getDeviceID(info.Identifier);
                wIds[idsIndex] = id;
                idsIndex++;
            }
            Realm realm = Realm.getDefaultInstance();
            try {
                rangemanPointEntityList = realm.copyFromRealm(realm.where(RMWPointEntity.class).in(DB_KEY_DEVICE_ID, wIds).findAllSorted(DB_KEY_DATE, Sort.ASCENDING));
            } finally {
                realm.close();
            }
        } catch (Exception e) {
            _Log.e("###RangemanLog_getRMWPointEntityList:Exception:" + e.getMessage());
        }
        return rangemanPointEntityList;
    }

    /**
     * Finds the first device whose name equals the identifier and returns its id. It returns -1
     * when no device matches or when an exception is logged, and it opens and closes its own Realm
     * each time.
     */
    private int getDeviceID(String str) {
        RMWDeviceEntity rmwDeviceEntity;
        int id = -1;

        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                rmwDeviceEntity = realm.where(RMWDeviceEntity.class).equalTo(DB_KEY_DEVICE_NAME, str).findFirst();
                if(rmwDeviceEntity != null) {
                    id = rmwDeviceEntity.getId();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }

        } catch (Exception e) {
            _Log.e("###RangemanLog_getDeviceID:Exception:" + e.getMessage());
        }

        return id;
    }

    /**
     * A dotted path, so the in() queries filter on the id of the linked device object.
     */
    private static final String DB_KEY_DEVICE_ID = "device.id";
    private static final String DB_KEY_DATE = "date";
    private static final String DB_KEY_DEVICE_NAME = "name";

    /**
     * Counts activities and point memories for the watches without copying them. On an exception,
     * it returns the activity count: zero if the failure came first, or the activity total if only
     * the point count failed.
     */
    public long getCount(List<WatchIFReceptor.WatchInfo> list) {
        long count = 0;
        long activityCount = 0;
        long pointCount = 0;

        try {
            Integer wIds[] = new Integer[list.size()];
            int idsIndex = 0;
            for(WatchIFReceptor.WatchInfo info : list) {
                int id = getDeviceID(info.Identifier);
                wIds[idsIndex] = id;
                idsIndex++;
            }
            Realm realm = Realm.getDefaultInstance();
            try {
                activityCount = realm.where(RMWActivityEntity.class).in(DB_KEY_DEVICE_ID, wIds).count();
                pointCount = realm.where(RMWPointEntity.class).in(DB_KEY_DEVICE_ID, wIds).count();
                count = activityCount + pointCount;
            } finally {
                realm.close();
            }
        } catch (Exception e) {
            _Log.e("###Rangeman_getCount:Exception:" + e.getMessage());
            count = activityCount;
        }

        return count;
    }

    /**
     * Turns null into an empty string and anything else into String.valueOf, so getString(3) gives
     * "3".
     */
    private String getString(Object obj) {
        if (obj != null) {
            return String.valueOf(obj);
        } else {
            return "";
        }
    }

    /**
     * Formats a Date in a UTC zone whose raw offset is replaced by dst milliseconds (cast to int).
     * The literal 'Z' stays even when the offset is not zero; for example, dst 3600000 writes
     * midnight UTC as 01:00. A null date gives an empty string.
     */
    private String getFormatDate(Date date, long dst) {
        String stringDate = "";
        if (date != null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");

            TimeZone tz = TimeZone.getTimeZone("UTC");
            tz.setRawOffset((int) dst);
            df.setTimeZone(tz);
            stringDate = df.format(date);
        }
        return stringDate;
    }

    /**
     * Formats epoch milliseconds with dst as the raw offset, without a 'Z' suffix.
     */
    private String getFormatDate(long date, long dst) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) dst);
        formatter.setTimeZone(tz);
        return formatter.format(date);
    }

    /**
     * Plain UTC formatting with a 'Z' suffix; a null date gives an empty string.
     */
    private String getFormatDateUTC(Date date) {
        String stringDate = "";
        if (date != null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            stringDate = df.format(date);
        }
        return stringDate;
    }

    /**
     * エリア判定.
     *
     * @return true: 表示可能なエリア.
     */
    private boolean allowLocationText() {
        // Location titles are allowed only when the settings do not report the PRC area.
        return !RMWSettingSource.getInstance().isPrc();
    }

    /**
     * ロケーションタイトル取得
     *
     * @param node 座標ノード.
     * @return String 文字列.
     */
    @SuppressLint("DefaultLocale")
    private String getLocationTitle(RMWNodeEntity node) {
        // Returns an empty string for a null node or a restricted area. Otherwise it returns the
        // position either as decimal degrees or as MapManager's degree-minute-second text,
        // depending on the coordinate unit setting.
        String title = "";
        if (node != null) {
            if (!allowLocationText()) {
                // 表示可能なエリアでは無い
                return "";
            } else {
                String uint = RMWSettingSource.getInstance().getLatlonUnit();
                // The setting value "10" selects six-place decimal output such as "35.681236
                // 139.767125". Because of the DefaultLocale suppression, the decimal separator
                // follows the device locale.
                if (uint.equals("10")) {
                    // 10進数表記
                    title = String.format("%1$.6f %2$.6f", node.getLat(), node.getLng());
                } else {
                    // 60進数表記
                    MapManager mapManager = MapManager.getInstance();
                    // Any other unit setting uses MapManager's degree-minute-second text.
                    title = mapManager.getDMSString(node.getLat(), node.getLng());
                }
            }
        }
        return title;
    }

}
