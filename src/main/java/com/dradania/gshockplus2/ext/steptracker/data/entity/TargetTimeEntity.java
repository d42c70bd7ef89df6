/*
 * Holds one target-time record as a Realm object keyed by targetId and marked Serializable: ten
 * item values and a totalTime kept as text, a device id, two flags and two timestamps. The
 * no-argument constructor sets each field to a starting value. The copy constructor takes the
 * source's id and then calls set(), which carries over the rest, passing Strings and Dates through
 * CopyData.copy and assigning primitives directly. Calling set() on an existing instance refreshes
 * its contents while its key stays the same.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is reached only through its setter and getter pair, and none of these accessors
 * validates or transforms its argument, so this class applies no checks of its own to item values
 * or totalTime.
 */
public class TargetTimeEntity
        extends RealmObject
        implements Serializable {

    /** 目標ID. */
    @PrimaryKey
    private int targetId;
    /** カウントダウンフラグ. */
    private boolean countdownFlag;
    /** Item1 値. */
    private String item1Val;
    /** Item2 値. */
    private String item2Val;
    /** Item3 値. */
    private String item3Val;
    /** Item4 値. */
    private String item4Val;
    /** Item5 値. */
    private String item5Val;
    /** Item6 値. */
    private String item6Val;
    /** Item7 値. */
    private String item7Val;
    /** Item8 値. */
    private String item8Val;
    /** Item9 値. */
    private String item9Val;
    /** Item10 値. */
    private String item10Val;
    /** 合計時間. */
    private String totalTime;
    /** 機器ID. */
    private int deviceId;
    /** 目標がない場合. */
    private boolean targetNothing;
    /** 編集数値がある場合. */
    private boolean editDataFlag;
    /** 更新日時. */
    private Date updated;
    /** 登録日時. */
    private Date created;


    /**
     * targetId is the Realm primary key; set() never writes it, so in this class only this setter
     * changes it, either called directly or from the constructors.
     */
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setCountdownFlag(boolean countdownFlag) {
        this.countdownFlag = countdownFlag;
    }

    public void setItem1Val(String item1Val) {
        this.item1Val = item1Val;
    }

    public void setItem2Val(String item2Val) {
        this.item2Val = item2Val;
    }

    public void setItem3Val(String item3Val) {
        this.item3Val = item3Val;
    }

    public void setItem4Val(String item4Val) {
        this.item4Val = item4Val;
    }

    public void setItem5Val(String item5Val) {
        this.item5Val = item5Val;
    }

    public void setItem6Val(String item6Val) {
        this.item6Val = item6Val;
    }

    public void setItem7Val(String item7Val) {
        this.item7Val = item7Val;
    }

    public void setItem8Val(String item8Val) {
        this.item8Val = item8Val;
    }

    public void setItem9Val(String item9Val) {
        this.item9Val = item9Val;
    }

    public void setItem10Val(String item10Val) {
        this.item10Val = item10Val;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setTargetNothing(boolean targetNothing) {
        this.targetNothing = targetNothing;
    }

    public void setEditDataFlag(boolean editDataFlag) {
        this.editDataFlag = editDataFlag;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public int getTargetId() {
        return targetId;
    }

    public boolean isCountdownFlag() {
        return countdownFlag;
    }

    public String getItem1Val() {
        return item1Val;
    }

    public String getItem2Val() {
        return item2Val;
    }

    public String getItem3Val() {
        return item3Val;
    }

    public String getItem4Val() {
        return item4Val;
    }

    public String getItem5Val() {
        return item5Val;
    }

    public String getItem6Val() {
        return item6Val;
    }

    public String getItem7Val() {
        return item7Val;
    }

    public String getItem8Val() {
        return item8Val;
    }

    public String getItem9Val() {
        return item9Val;
    }

    public String getItem10Val() {
        return item10Val;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean isTargetNothing() {
        return targetNothing;
    }

    public boolean isEditDataFlag() {
        return editDataFlag;
    }

    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }

    /**
     * Starting values are targetId and deviceId -1 (unlike StopWatchEntity, whose deviceId starts
     * at 0), all ten items and totalTime null, both flags false and both timestamps null.
     */
    public TargetTimeEntity(){
        setTargetId(-1);
        setCountdownFlag(false);
        setItem1Val(null);
        setItem2Val(null);
        setItem3Val(null);
        setItem4Val(null);
        setItem5Val(null);
        setItem6Val(null);
        setItem7Val(null);
        setItem8Val(null);
        setItem9Val(null);
        setItem10Val(null);
        setTotalTime(null);
        setDeviceId(-1);
        setTargetNothing(false);
        setEditDataFlag(false);
        setUpdated(null);
        setCreated(null);
    }

    /**
     * src must not be null; its targetId is taken here because set() leaves the key out, so the
     * new instance ends up matching src in every field.
     */
    public TargetTimeEntity(TargetTimeEntity src) {
        setTargetId(src.getTargetId());
        set(src);
    }

    /**
     * Copies every field except targetId, so the receiver keeps its own primary key.
     */
    public void set(TargetTimeEntity src) {
        setDeviceId(src.getDeviceId());
        setCountdownFlag(src.isCountdownFlag());
        // The ten item values are handled one by one with the same pattern, so adding an eleventh
        // item would need a new field, an accessor pair, a constructor default and a copy line
        // here.
        setItem1Val(CopyData.copy(src.getItem1Val()));
        setItem2Val(CopyData.copy(src.getItem2Val()));
        setItem3Val(CopyData.copy(src.getItem3Val()));
        setItem4Val(CopyData.copy(src.getItem4Val()));
        setItem5Val(CopyData.copy(src.getItem5Val()));
        setItem6Val(CopyData.copy(src.getItem6Val()));
        setItem7Val(CopyData.copy(src.getItem7Val()));
        setItem8Val(CopyData.copy(src.getItem8Val()));
        setItem9Val(CopyData.copy(src.getItem9Val()));
        setItem10Val(CopyData.copy(src.getItem10Val()));
        setTotalTime(CopyData.copy(src.getTotalTime()));
        setDeviceId(src.getDeviceId());
        setTargetNothing(src.isTargetNothing());
        setEditDataFlag(src.isEditDataFlag());
        // Timestamps are taken from src as well, so after set() the receiver reports src's created
        // and updated dates instead of its own; a caller that needs to keep the original creation
        // date must restore it after this call.
        setUpdated(CopyData.copy(src.getUpdated()));
        setCreated(CopyData.copy(src.getCreated()));
    }

}
