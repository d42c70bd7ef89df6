/*
 * Realm record of one photo: its id, a deleted flag, the file path, a time as a long and a
 * creation time as a string. No field is a primary key, so Realm itself does not keep ids unique;
 * the class only holds data behind plain setters and getters.
 */
package com.dradania.gshockplus2.ext.frogman.data.entity;

import io.realm.RealmObject;

/**
 * 写真 Entity定義
 *
 */
public class FMPhotoEntity extends RealmObject {

    /***************************
     * フィールド定義
     ***************************/

    /**
     * ID
     */
    private long id;

    /**
     * 削除状態
     */
    private boolean deleted;

    /**
     * ファイルパス
     */
    private String path;

    /**
     * 時間
     */
    private long time;

    /**
     * 作成日時
     */
    private String createTime;

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public String getCreateTime() {
        return createTime;
    }

}
