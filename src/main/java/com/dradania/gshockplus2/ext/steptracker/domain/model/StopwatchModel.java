/*
 * Holds one stopwatch record: id, countdown, send and card flags, start time, end time as text,
 * device id, country code and lap values. It is created with defaults, from a stored entity plus
 * its detail rows, or as a copy of another model through copy(), which also lets an existing
 * instance take over another's values.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import com.dradania.gshockplus2.ext.common.util.CopyData;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StopwatchModel implements Serializable {

    public int getStopwatchId() {
        return stopwatchId;
    }

    public void setStopwatchId(int stopwatchId) {
        this.stopwatchId = stopwatchId;
    }

    public boolean isCountdownFlag() {
        return countdownFlag;
    }

    public void setCountdownFlag(boolean countdownFlag) {
        this.countdownFlag = countdownFlag;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isSendDataFlag() {
        return sendDataFlag;
    }

    public void setSendDataFlag(boolean sendDataFlag) {
        this.sendDataFlag = sendDataFlag;
    }

    public boolean isCardFlag() {
        return cardFlag;
    }

    public void setCardFlag(boolean cardFlag) {
        this.cardFlag = cardFlag;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model.
     */
    public List<Integer> getLapList() {
        return lapList;
    }

    public void setLapList(List<Integer> lapList) {
        this.lapList = lapList;
    }

    /** ストップウォッチ内部データID */
    private int stopwatchId;
    /** カウントダウンフラグ */
    private boolean countdownFlag;
    /** スタート時刻 */
    private Date startTime;
    /** エンド時刻 */
    private String endTime;
    /** データ送信フラグ */
    private boolean sendDataFlag;
    /** カードフラグ */
    private boolean cardFlag;
    /** 機種機能ID */
    private int deviceId;
    /** 国コード */
    private String countryCode;
    /** ラップリスト */
    private List<Integer> lapList;

    /**
     * Defaults: id -1, no start time, an end time text whose digits are all zero, an empty country
     * code and an empty lap list that is never null.
     */
    public StopwatchModel() {
        this.stopwatchId = -1;
        countdownFlag = false;
        startTime = null;
        endTime = "0:00'00\"00";
        sendDataFlag = false;
        cardFlag = false;
        deviceId = 0;
        countryCode = "";
        lapList = new ArrayList<>();

    }

    /**
     * Takes header fields from data and one lap per detail row, in dataDetail's order, each
     * converted by DataConverter.getStopwatchTime from its lap value; an empty detail list gives
     * no laps.
     */
    public StopwatchModel(StopWatchEntity data, List<StopWatchDetailEntity> dataDetail) {
        this.stopwatchId = data.getStopwatchId();
        this.countdownFlag = data.isCountdownFlag();
        this.startTime = CopyData.copy(data.getStartTime());
        this.endTime = CopyData.copy(data.getEndTime());
        this.sendDataFlag = data.isSendDataFlag();
        this.cardFlag = data.isCardFlag();
        this.deviceId = data.getDeviceId();
        this.countryCode = CopyData.copy(data.getCountryCode());
        this.lapList = new ArrayList<>();

        StopWatchDetailEntity detailEntity;

        for (int i = 0; i < dataDetail.size(); i++){
            detailEntity = dataDetail.get(i);
            // 時間を変換して格納
            lapList.add(DataConverter.getStopwatchTime(detailEntity.getLapVal()));
        }
    }

    /**
     * コピーコンストラクタ
     * @param stopwatchModel 既存のモデル情報
     */
    public StopwatchModel(StopwatchModel stopwatchModel) {
        // Delegates to copy so both paths share one field list; a new field must be handled in
        // copy.
        copy(stopwatchModel);
    }

    /**
     * モデルのコピー
     * @param stopwatchModel コピー元データ
     */
    public void copy(StopwatchModel stopwatchModel) {
        // Overwrites all nine fields; the source's lapList must not be null, since addAll would
        // throw.
        this.stopwatchId = stopwatchModel.stopwatchId;
        this.countdownFlag = stopwatchModel.countdownFlag;
        this.startTime = CopyData.copy(stopwatchModel.startTime);
        this.endTime = CopyData.copy(stopwatchModel.endTime);
        this.sendDataFlag = stopwatchModel.sendDataFlag;
        this.cardFlag = stopwatchModel.cardFlag;
        this.deviceId = stopwatchModel.deviceId;
        this.countryCode = CopyData.copy(stopwatchModel.countryCode);
        // A fresh list keeps later edits of either model's laps apart, and because Integer values
        // are immutable a shallow addAll is enough.
        this.lapList = new ArrayList<>();
        this.lapList.addAll(stopwatchModel.lapList);
    }
}
