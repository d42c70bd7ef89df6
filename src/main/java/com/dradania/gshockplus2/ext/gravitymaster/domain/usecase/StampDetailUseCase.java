/*
 * Loads a mission stamp by id and delivers it as a MissionStampModel. It also checks country codes
 * against related groups, saves stamps, and deletes them along with their map caches. loadData
 * passes this object to a new StampDetailSource, whose results come back through
 * setMissionStampRow. Deleting a stamp also clears the tile caches of the groups found for it, and
 * those groups are looked up before the delete.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupListSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampDetailSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampDetailSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StampDetailUseCase implements StampDetailSourceOutput {

    private StampDetailUseCaseOutput callback;

    private static String otherCountryCode = "OTH";
    private static String prcCountryCode = "CN";

    /**
     * ok and countryError are the values that checkChinaData returns.
     */
    public static int ok = 0;
    public static int countryError = 1;
    public static int error = 2;

    public StampDetailUseCase(StampDetailUseCaseOutput callback) {
        this.callback = callback;
    }

    public boolean loadData(int stampId) {
        StampDetailSource source = new StampDetailSource(this);

        return source.loadData(stampId);
    }

    /**
     * Looks up groups using a one-element list holding stampId and returns countryError at the
     * first clash. A clash is code "CN" against a group coded "OTH", or any other code against a
     * group coded "CN". For example, "JP" against a "CN" group gives 1, while "CN" against a "JP"
     * group passes. An empty lookup gives ok.
     */
    public int checkChinaData(int stampId, String countryCode) {

        List<Integer> groupId = new ArrayList<>();
        groupId.add(new Integer(stampId));

        List<GmGroupStampEntity> list = GroupListSource.findList(groupId);

        for(int i = 0; i < list.size(); i++) {
            GmGroupStampEntity entity = list.get(i);

            if ( (prcCountryCode.equals(countryCode) && otherCountryCode.equals(entity.getGroup().getCountryCode())) ||
                    (!prcCountryCode.equals(countryCode) && prcCountryCode.equals(entity.getGroup().getCountryCode())) ) {

                return countryError;
            }
        }

        return ok;
    }

    /**
     * Passes null as the final argument to StampDetailSource.save and returns its result.
     */
    public boolean saveData(int stampId, String name, Date time, String memo, double lat, double lon, double alt, String countryCode) {
        Log.d("StampDetailUseCase", "____saveData:start");
        Log.d("saveData", "____" + stampId);

        return StampDetailSource.save(stampId, name, time, memo, lat, lon, alt, countryCode, null);
    }

    @Override
    public void setMissionStampRow(GmMissionStampEntity gmMissionStampEntity) {
        // The location is stored as one string. Its three parsed values go to the model in array
        // order.
        double[] lonlat = MapHelper.convertLocationToDoubleFromString(gmMissionStampEntity.getLatlngalt());

        MissionStampModel stampModel = new MissionStampModel(gmMissionStampEntity.getStampId(),
                gmMissionStampEntity.getTitle(),
                gmMissionStampEntity.getDeviceid(),
                gmMissionStampEntity.getTime(), gmMissionStampEntity.getMemo(),
                lonlat[0], lonlat[1], lonlat[2],
                gmMissionStampEntity.getCountryCode(), gmMissionStampEntity.getAddress());

        // Without a callback the model is built but not delivered.
        if (callback != null) {
            this.callback.setMissionStampModel(stampModel);
        }
    }

    /**
     * ExportTileCacheModel locates the cache for this stamp id. If the file delete fails, the
     * failure is only logged.
     */
    public static void deleteMapCache(int stampId) {
        ExportTileCacheModel cacheModel = new ExportTileCacheModel(stampId, false);

        if (cacheModel.existCache()) {
            File file = new File(cacheModel.getCachePath());
            boolean isDeleted = file.delete();
            if (!isDeleted) {
                Log.d("error", "削除失敗");
            }
        }
    }

    public static boolean delete(int stampId) {
        List<Integer> groupId = new ArrayList<>();
        groupId.add(new Integer(stampId));

        // スタンプＩＤと関連したリストを取得
        List<GmGroupStampEntity> list = GroupListSource.findList(groupId);

        // 関連するグループＩＤを収集
        List<Integer> existIds = new ArrayList<>();
        if (list.size() > 0) {
            for (GmGroupStampEntity entity: list) {
                if(!existIds.add(entity.getGroup().getGroupId())) {
                    return false;
                }
            }
        }

        // The stamp's own cache and each related group's cache are deleted only when the row
        // delete succeeds. Otherwise nothing else changes.
        boolean result = StampDetailSource.delete(stampId);

        if (result) {
            StampDetailUseCase.deleteMapCache(stampId);

            for (Integer id: existIds) {
                GroupDetailUseCase.deleteMapCache(id);
            }
        }

        return result;
    }

    /**
     * Deletes the tile cache of each group found for this id. When no groups are found nothing
     * happens, and a group listed twice has its cache deleted twice.
     */
    public static void deleteGroupMapCache(int groupId) {

        List<Integer> ids = new ArrayList<>();
        ids.add(new Integer(groupId));
        List<GmGroupStampEntity> list = GroupListSource.findList(ids);

        if (list.size() == 0) {
            return;
        }

        List<Integer> existIds = new ArrayList<>();
        for (GmGroupStampEntity entity: list) {
            existIds.add(entity.getGroup().getGroupId());
        }

        for (Integer id: existIds) {
            GroupDetailUseCase.deleteMapCache(id);
        }
    }
}
