/*
 * Wraps the rows of a group list with a count; the one-argument constructor leaves count at 0
 * rather than taking the list size.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.model;

import java.util.List;

import lombok.Data;

@Data
public class GroupListModel {
    private List<GroupListRowModel> models;

    private int count;

    public GroupListModel(List<GroupListRowModel> models) {
        this.models = models;
    }

    public GroupListModel(List<GroupListRowModel> models, int count) {
        this.models = models;
        this.count = count;
    }
}
