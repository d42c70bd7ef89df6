/*
 * Holds a list of stamp models; the no-argument constructor starts with an empty ArrayList, so the
 * list is not null there.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class GroupStampListModel {

    public GroupStampListModel(List<GroupStampModel> models) {
        this.models = models;
    }

    public GroupStampListModel() {
        this.models = new ArrayList<>();
    }

    private List<GroupStampModel> models;
}
