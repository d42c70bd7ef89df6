/*
 * Looks up one point record and passes it to the callback given at construction. Saving a point's
 * name and description is forwarded statically to the point store and returns the store's success
 * flag.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWPointSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;

import java.util.List;

/*
 * File name   : RMWMyPointDetailSource.java
 * Function    : My Point model 作成用クラス
 */
public class RMWMyPointDetailSource {

    RMWMyPointDetailSourceOutput callback;

    public RMWMyPointDetailSource(RMWMyPointDetailSourceOutput callback) {
        this.callback = callback;
    }

    /**
     * The argument is used directly as the key for RMWPointSource.find, even though it is named
     * page. The record is passed on without a null check, and nothing is delivered when the
     * callback is null.
     */
    public void loadData(int page) {
        _Log.d("loadData:page:" + page);

        RMWPointEntity entity = RMWPointSource.find(page);
        if (callback != null) callback.setRMWPointEntity(entity);
    }

    public static boolean save(int id, String name, String description) {
        return RMWPointSource.save(id, name, description);
    }

    public static boolean deleteData(List<Integer> idList) {
        return true;
    }
}
