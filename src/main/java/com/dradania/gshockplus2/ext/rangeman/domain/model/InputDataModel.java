/*
 * Pairs a file path with a timestamp, deriving a display date and the bare file name; Lombok's
 * @Data generates accessors and equality.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import com.dradania.gshockplus2.ext.common.util.DateFormatManager;

import java.io.File;
import java.util.Date;

import lombok.Data;

@Data
public class InputDataModel {
    private String path;
    private long time;

    public InputDataModel(String path, long time) {
        this.path = path;
        this.time = time;
    }

    /**
     * time is read as epoch milliseconds.
     */
    public String getDate() {
        return DateFormatManager.getInstance().getSpotDate().format(new Date(time));
    }

    /**
     * Returns the last path segment without touching the filesystem.
     */
    public String getFileName() {
        return new File(path).getName();
    }

}
