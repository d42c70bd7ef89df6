package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * 単位データクラス.
 */
public class UnitEntity
        extends RealmObject
        implements Serializable {


    /** 単位ID. */
    @PrimaryKey
    private int unitId;

    /** 機器ID. */
    private int deviceId;

    /** 測定単位. */
    private String measure;

    /** 体重. */
    private String weight;

    /** 身長. */
    private String height;


    /**
     * 単位IDの設定.
     *
     * @param value 単位ID
     */
    public void setUnitId(final int value) {
        this.unitId = value;
    }

    /**
     * 機器IDの設定.
     *
     * @param value 機器ID
     */
    public void setDeviceId(final int value) {
        this.deviceId = value;
    }

    /**
     * 測定単位の設定.
     *
     * @param value 測定単位
     */
    public void setMeasure(final String value) {
        this.measure = value;
    }

    /**
     * 体重の設定.
     *
     * @param value 体重
     */
    public void setWeight(final String value) {
        this.weight = value;
    }

    /**
     * 身長の設定.
     *
     * @param value 身長
     */
    public void setHeight(final String value) {
        this.height = value;
    }


    /**
     * 単位IDの取得.
     *
     * @return 単位ID
     */
    public int getUnitId() {
        return this.unitId;
    }

    /**
     * 機器IDの取得.
     *
     * @return 機器ID
     */
    public int getDeviceId() {
        return this.deviceId;
    }

    /**
     * 測定単位の取得.
     *
     * @return 測定単位
     */
    public String getMeasure() {
        return this.measure;
    }

    /**
     * 体重の取得.
     *
     * @return 体重
     */
    public String getWeight() {
        return this.weight;
    }

    /**
     * 身長の取得.
     *
     * @return 身長
     */
    public String getHeight() {
        return this.height;
    }


    /**
     * コンストラクタ.
     */
    public UnitEntity() {
        // Defaults: unitId and deviceId are -1 until assigned; measure, weight and height start
        // null, and weight and height are held as strings, not numbers.
        setUnitId(-1);
        setDeviceId(-1);
        setMeasure(null);
        setWeight(null);
        setHeight(null);
    }

    /**
     * コピーコンストラクタ.
     *
     * @param src コピー元
     */
    public UnitEntity(final UnitEntity src) {
        // Primary key comes from src and set() copies the rest; src must not be null.
        setUnitId(src.getUnitId());
        set(src);
    }

    /**
     * 他クラスの内容を自身のインスタンスに設定.
     *
     * @param src 設定元
     */
    public void set(final UnitEntity src) {
        // Copies all fields except unitId, so the receiver keeps its own primary key and can take
        // another record's values in place.
        setDeviceId(src.getDeviceId());
        setMeasure(CopyData.copy(src.getMeasure()));
        setWeight(CopyData.copy(src.getWeight()));
        setHeight(CopyData.copy(src.getHeight()));
    }

}
