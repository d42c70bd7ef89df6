/*
 * Serializable pair of the text shown to the user and the value stored as the setting. The
 * constructor passes the display text through CopyData.copy but keeps the data reference; the
 * setters store both as given.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import java.io.Serializable;

public class SettingSelectData implements Serializable {
    // 表示文字
    private String display;
    // 設定する文字
    private String data;

    public void setData(String s) {
        data = s;
    }
    public void setDisplay(String s) {
        display = s;
    }
    public String getDisplay() {
        return display;
    }
    public String getData() {
        return data;
    }
    /**
     *
     * @param d Display文字
     * @param p 設定文字
     */
    public SettingSelectData(String d, String p) {
        display = CopyData.copy(d);
        data = p;
    }
}
