/*
 * Looks up one activity record by id and passes it to the callback given at construction. Saving a
 * title or a photo selection is forwarded statically to the activity store, without needing an
 * instance.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWActivitySource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;

import java.util.List;

/*
 * File name   : RMWMyActivityDetailSource.java
 * Function    : My Activity model 作成用クラス
 */
public class RMWMyActivityDetailSource {

    RMWMyActivityDetailSourceOutput callback;

    public RMWMyActivityDetailSource(RMWMyActivityDetailSourceOutput callback) {
        this.callback = callback;
    }

    /**
     * Runs synchronously; whatever find returns is passed on unchanged, with no null check here,
     * and nothing is delivered when the callback is null.
     */
    public void loadData(int id) {
        _Log.d("loadData:page:" + id);

        RMWActivityEntity entity = RMWActivitySource.find(id);
        if (callback != null) callback.setRMWActivityEntity(entity);
    }

    public static boolean save(int id, String title) {
        return RMWActivitySource.save(id, title);
    }

    /**
     * Returns the store's own success flag unchanged.
     */
    public static boolean saveSelectedPhotos(int id, List<Long> pathList) {
        return RMWActivitySource.saveSelectedPhotos(id, pathList);
    }
}
