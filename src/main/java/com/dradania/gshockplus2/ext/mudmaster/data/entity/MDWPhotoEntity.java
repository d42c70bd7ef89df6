/*
 * Defines a photo reference stored through Realm: a file path, a numeric id, a deleted flag and a
 * long time value. MDWActivityEntity keeps these in its photos and selectedPhotos lists.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import io.realm.RealmObject;

/**
 * 写真 Entity定義
 *
 */
public class MDWPhotoEntity extends RealmObject {

    /***************************
     * フィールド定義
     ***************************/

    /**
     * ファイルパス
     */
    private String path;

    /**
     * ID
     */
    private long id;

    /**
     * 削除状態
     */
    private boolean deleted;

    /**
     * 時間
     */
    private long time;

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

}
