/*
 * Describes one photo by id, taken time, file path and creation-time string, built either from raw
 * values or from an FMPhotoEntity. Neither constructor sets imageView, and timeZone stays 0 unless
 * it is set. getFile wraps path in a new File on each call. Lombok generates the remaining
 * accessors.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import android.widget.ImageView;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;

import java.io.File;

import lombok.Data;

@Data
public class PhotoModel {

    public PhotoModel(long id , long time , String path ,String createTime ) {
        this.id = id;
        this.takenTime = time;
        this.path = path;
        this.createTime = createTime;
    }

    public PhotoModel(FMPhotoEntity entity) {
        this.id = entity.getId();
        this.takenTime = entity.getTime();
        this.path = entity.getPath();
        this.createTime = entity.getCreateTime();
    }

    public File getFile() {
        return new File(path);
    }

    private long id = 0;//ID
    private long takenTime;//日時
    private String path;   //ファイルパス
    private ImageView imageView;
    private long timeZone = 0;
    private String createTime;
}
