/*
 * Serializable pair of a display text and a data value for one selectable setting entry. The
 * constructor passes display through CopyData.copy and stores data as given, while both setters
 * assign directly.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import java.io.Serializable;

public class SettingSelectData implements Serializable {
    private String display;
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }

    public String getData() {
        return data;
    }

    public SettingSelectData(String display, String data) {
        this.display = CopyData.copy(display);
        this.data = data;
    }
}
