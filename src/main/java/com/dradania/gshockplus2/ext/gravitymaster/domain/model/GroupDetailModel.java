/*
 * Holds one group's stamp list together with its id, title, memo and date text; the one-argument
 * constructor leaves groupId at 0 and the text fields null.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.model;

import lombok.Data;

@Data
public class GroupDetailModel {

    private GroupStampListModel model;

    private int groupId;
    private String title;
    private String memo;
    private String date;

    public GroupDetailModel(GroupStampListModel model) {
        this.model = model;
    }
    public GroupDetailModel(int groupId, GroupStampListModel model, String title, String memo, String date) {
        this.groupId = groupId;
        this.model = model;

        this.title = title;
        this.memo = memo;
        this.date = date;
    }
}
