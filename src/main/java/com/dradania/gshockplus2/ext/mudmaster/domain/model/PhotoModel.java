/*
 * Holds one photo's id, capture time and file path, built from raw values or a stored
 * MDWPhotoEntity.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import android.widget.ImageView;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity;

import java.io.File;

import lombok.Data;

/**
 * フォトmodel
 */
@Data
public class PhotoModel {

    /**
     * id
     */
    private long id = 0;

    /**
     * 撮影された時間
     */
    private long takenTime;

    /**
     * 画像のデータパス
     */
    private String path;

    /**
     * Neither constructor sets the view or timeZone; both stay unset until their generated setters
     * are called.
     */
    private ImageView imageView;

    /**
     * タイムゾーン
     */
    private long timeZone = 0;

    public PhotoModel(long id, long takenTime, String path) {
        this.id = id;
        this.takenTime = takenTime;
        this.path = path;
    }

    public PhotoModel(MDWPhotoEntity entity) {
        this.id = entity.getId();
        this.takenTime = entity.getTime();
        this.path = entity.getPath();
    }

    /**
     * pathからfileを取得
     *
     * @return File
     */
    public File getFile() {
        // A null path makes the File constructor throw NullPointerException.
        return new File(path);
    }
}
