/*
 * Pairs a log file path with a time in milliseconds. getDate formats that time with
 * DateFormatManager's spot-date format, and getFileName returns the path's last element through
 * File.getName. Lombok supplies the accessors.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import com.dradania.gshockplus2.ext.common.util.DateFormatManager;

import java.io.File;
import java.util.Date;

import lombok.Data;

/**
 * レシーブデータ登録必要モデル
 */
@Data
public class InputDataModel {

    private String path;//ログファイルパス
    private long time;   //日時

    public InputDataModel(String path, long time) {
        this.path = path;
        this.time = time;
    }

    public String getDate() {
        return DateFormatManager.getInstance().getSpotDate().format(new Date(time));
    }

    public String getFileName(){
        File file = new File(path);
        return file.getName();
    }
}
