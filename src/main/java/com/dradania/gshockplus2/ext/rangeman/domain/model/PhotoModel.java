/*
 * Holds one photo's id, capture time and file path, built from an RMWPhotoEntity or from raw
 * values. imageView and timeZone start unset and are filled through the Lombok setters.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.widget.ImageView;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity;

import java.io.File;

import lombok.Data;

/**
 * 写真情報のモデル
 */
@Data
public class PhotoModel {
    private long id = 0;
    private long takenTime;
    private String path;
    private ImageView imageView;
    private long timeZone = 0;

    public PhotoModel(RMWPhotoEntity data) {
        id = data.getId();
        takenTime = data.getTime();
        path = data.getPath();
    }

    public PhotoModel(long id, long takenTime, String path) {
        this.id = id;
        this.takenTime = takenTime;
        this.path = path;
    }

    /**
     * Wraps path without touching disk; a null path throws NullPointerException.
     */
    public File getFile() {
        return new File(path);
    }

}
