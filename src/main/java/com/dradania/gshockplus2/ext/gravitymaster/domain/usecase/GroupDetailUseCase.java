/*
 * Loads and edits one stamp group. loadData starts a GroupDetailSource with this object as its
 * output. setGroupRow turns the returned entity into a GroupDetailModel holding the stamp models,
 * title, memo and formatted first stamp time, and hands it to the callback. The static helpers
 * save title and memo, delete the group, or remove its cached tile file, delegating to the data
 * source or the file system.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupDetailSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupDetailSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.util.GDateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * GroupDetailSourceOutputを受けとり、GroupDetailUseCaseOutputに橋渡しする
 */
public class GroupDetailUseCase implements GroupDetailSourceOutput {

    /** コンストラクタ */
    public GroupDetailUseCase(GroupDetailUseCaseOutput output){
        this.callback = output;
    }

    /**
     * データを取得する
     * @param groupId groupId
     */
    public void loadData(int groupId) {
        // データ取得依頼出し
        GroupDetailSource ds = new GroupDetailSource(this);
        // The result arrives later through setGroupRow, not as a return value.
        ds.loadData(groupId);
    }

    @Override
    public void setGroupRow(GmGroupStampEntity result) {
        int group_id = result.getGroup().getGroupId();
        String title = result.getGroup().getTitle();
        String memo = result.getGroup().getMemo();
        GDateFormat gDateFormat = DateFormatManager.getInstance().getList();

        int min = 0; // 最小値
        List<GmMissionStampEntity> stampList = result.getStamps();
        List<GroupStampModel> stampModelList = new ArrayList<>();
        String formattedFirstStampDate = null;
        Date firstStampDate = null;
        // Each stamp entity becomes a GroupStampModel in the same order. Only the element found at
        // position 0 with indexOf supplies the group's date.
        for (GmMissionStampEntity rs:stampList) {
            if(stampList.indexOf(rs) == min) {
                firstStampDate = rs.getTime();
            }
            stampModelList.add(new GroupStampModel(rs));
        }
        // Formats with the shared format from DateFormatManager; firstStampDate is still null here
        // when the group has no stamps.
        formattedFirstStampDate = gDateFormat.format(firstStampDate);

        // With no callback set, the built model is dropped.
        if(callback != null) {
            callback.setGroupDetailModel(new GroupDetailModel(group_id,new GroupStampListModel(stampModelList), title, memo, formattedFirstStampDate));
        }
    }

    /**
     * データを保存する
     * @param groupId groupId
     * @param title title
     * @param memo memo
     * @return 成否
     */
    public static boolean saveData(int groupId, String title, String memo) {
        // Returns the source's success flag as is.
        return GroupDetailSource.save(groupId,title, memo);
    }

    /**
     * TPKを削除する
     * @param groupId ID
     */
    public static void deleteMapCache(int groupId) {
        Log.d("___", "deleteMapCache:"+groupId);
        ExportTileCacheModel cache = new ExportTileCacheModel(groupId, true);
        // Only an existing cache file is deleted; a failed delete is logged and otherwise ignored.
        if(cache.existCache()) {
            Log.d("___", "path:"+cache.getCachePath());
            File file = new File(cache.getCachePath());
            boolean result = file.delete();
            if (result == false) {
                Log.d("error", "error");
            }
        }
    }

    /**
     * ユーザーデータを削除する
     * @param  groupId groupId
     *@return  成否
     */
    public static boolean delete(int groupId) {
        return GroupDetailSource.delete(groupId);
    }

    /** callback */
    private GroupDetailUseCaseOutput callback;
}
