/*
 * Receives one page of link records, the size of the whole filtered list as max, and the page
 * number the page was cut for.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;

import java.util.List;

public interface GroupListSourceOutput {
    void setGroupList(List<GmGroupStampEntity> entityList, int max, int Page);
}
