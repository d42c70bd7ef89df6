/*
 * Firebase container for one upload, holding the item list and a count that AddLog keeps equal to
 * the list size.
 */
package com.dradania.casiolib.analytics;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * WatchConnectionCollectLogValue クラス
 */
@IgnoreExtraProperties
public class WatchConnectionCollectLogValue {
    /** ログ数 */
    public int count;
    /** ログリスト */
    public List<WatchConnectionCollectLogItem> logs = new ArrayList<>();

    /**
     * ログ追加
     * @param log ログ
     */
    public void AddLog(WatchConnectionCollectLogItem log) {
        // The count is recomputed after every add, so it stays equal to the list size as long as
        // items go through AddLog.
        logs.add(log);
        count = logs.size();
    }
}
