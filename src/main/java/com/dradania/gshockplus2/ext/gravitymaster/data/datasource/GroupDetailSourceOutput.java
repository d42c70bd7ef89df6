/*
 * Callback through which GroupDetailSource.loadData delivers one group's link record, or null when
 * none matched.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;

public interface GroupDetailSourceOutput {
    void setGroupRow(GmGroupStampEntity groupStampEntity);
}
