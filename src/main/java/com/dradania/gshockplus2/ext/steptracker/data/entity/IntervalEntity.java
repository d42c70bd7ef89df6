/*
 * Realm-persisted, Serializable record of an interval program keyed by intervalId: a title, a set
 * count, a countdown flag, five numbered item slots, total and gross times as text, plus sort,
 * send, card, icon, device, edit and delete markers and timestamps. The no-argument constructor
 * fills defaults, the copying constructor takes the key and then calls set(), and set() carries
 * every other field across, so a field added to the class is cloned only if set() also copies it.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

public class IntervalEntity extends RealmObject implements Serializable {

  /**
   * Primary key, so each stored interval needs a distinct value; the no-argument constructor
   * leaves it at -1.
   */
  @PrimaryKey
  private int intervalId;
  private String title;
  private int setCount;
  private boolean countdownFlag;
  /**
   * The five slots pair by number, itemNId with itemNVal, e.g. item2Id with item2Val; the
   * no-argument constructor starts each id at 0 and each value at null.
   */
  private int item1Id;
  private int item2Id;
  private int item3Id;
  private int item4Id;
  private int item5Id;
  private String item1Val;
  private String item2Val;
  private String item3Val;
  private String item4Val;
  private String item5Val;
  /**
   * Both times are held as strings, not numbers, and start null.
   */
  private String totalTime;
  private String grossTime;
  /**
   * Defaults to -1, as deviceId does, whereas GCardEntity starts its deviceId at 0.
   */
  private int sortId;
  private boolean sendDataFlag;
  private Date sendDataDate;
  private boolean cardFlag;
  private String iconType;
  private int deviceId;
  private boolean editDataFlag;
  /**
   * A stored boolean, so setting it changes a field of the record and does not by itself remove
   * the object from Realm.
   */
  private boolean delete;
  private Date updated;
  private Date created;

  /**
   * Assigns every field explicitly even where Java's default is the same, such as false or 0; the
   * only non-zero defaults are intervalId, sortId and deviceId, all -1.
   */
  public IntervalEntity() {
    this.intervalId = -1;
    this.title = null;
    this.setCount = 0;
    this.countdownFlag = false;
    this.item1Id = 0;
    this.item2Id = 0;
    this.item3Id = 0;
    this.item4Id = 0;
    this.item5Id = 0;
    this.item1Val = null;
    this.item2Val = null;
    this.item3Val = null;
    this.item4Val = null;
    this.item5Val = null;
    this.totalTime = null;
    this.grossTime = null;
    this.sortId = -1;
    this.sendDataFlag = false;
    this.sendDataDate = null;
    this.cardFlag = false;
    this.iconType = null;
    this.deviceId = -1;
    this.editDataFlag = false;
    this.delete = false;
    this.updated = null;
    this.created = null;
  }

  /**
   * Copies the key first because set() skips intervalId; the result is a new unmanaged object
   * carrying the same key and contents as from.
   */
  public IntervalEntity(IntervalEntity from) {
    this.intervalId = from.intervalId;
    this.set(from);
  }

  /**
   * Copies every field except intervalId, passing strings and dates through CopyData.copy and
   * assigning ints and booleans directly, so it can overwrite an existing interval without
   * changing its key; a null from throws NullPointerException.
   */
  public void set(IntervalEntity from) {
    this.title = CopyData.copy(from.title);
    this.setCount = from.setCount;
    this.countdownFlag = from.countdownFlag;
    this.item1Id = from.item1Id;
    this.item2Id = from.item2Id;
    this.item3Id = from.item3Id;
    this.item4Id = from.item4Id;
    this.item5Id = from.item5Id;
    this.item1Val = CopyData.copy(from.item1Val);
    this.item2Val = CopyData.copy(from.item2Val);
    this.item3Val = CopyData.copy(from.item3Val);
    this.item4Val = CopyData.copy(from.item4Val);
    this.item5Val = CopyData.copy(from.item5Val);
    this.totalTime = CopyData.copy(from.totalTime);
    this.grossTime = CopyData.copy(from.grossTime);
    this.sortId = from.sortId;
    this.sendDataFlag = from.sendDataFlag;
    this.sendDataDate = CopyData.copy(from.sendDataDate);
    this.cardFlag = from.cardFlag;
    this.iconType = CopyData.copy(from.iconType);
    this.deviceId = from.deviceId;
    this.editDataFlag = from.editDataFlag;
    this.delete = from.delete;
    this.updated = CopyData.copy(from.updated);
    this.created = CopyData.copy(from.created);
  }

  public int getIntervalId() {
    return intervalId;
  }

  public void setIntervalId(int intervalId) {
    this.intervalId = intervalId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getSetCount() {
    return setCount;
  }

  public void setSetCount(int setCount) {
    this.setCount = setCount;
  }

  public boolean isCountdownFlag() {
    return countdownFlag;
  }

  public void setCountdownFlag(boolean countdownFlag) {
    this.countdownFlag = countdownFlag;
  }

  public int getItem1Id() {
    return item1Id;
  }

  public void setItem1Id(int item1Id) {
    this.item1Id = item1Id;
  }

  public int getItem2Id() {
    return item2Id;
  }

  public void setItem2Id(int item2Id) {
    this.item2Id = item2Id;
  }

  public int getItem3Id() {
    return item3Id;
  }

  public void setItem3Id(int item3Id) {
    this.item3Id = item3Id;
  }

  public int getItem4Id() {
    return item4Id;
  }

  public void setItem4Id(int item4Id) {
    this.item4Id = item4Id;
  }

  public int getItem5Id() {
    return item5Id;
  }

  public void setItem5Id(int item5Id) {
    this.item5Id = item5Id;
  }

  public String getItem1Val() {
    return item1Val;
  }

  public void setItem1Val(String item1Val) {
    this.item1Val = item1Val;
  }

  public String getItem2Val() {
    return item2Val;
  }

  public void setItem2Val(String item2Val) {
    this.item2Val = item2Val;
  }

  public String getItem3Val() {
    return item3Val;
  }

  public void setItem3Val(String item3Val) {
    this.item3Val = item3Val;
  }

  public String getItem4Val() {
    return item4Val;
  }

  public void setItem4Val(String item4Val) {
    this.item4Val = item4Val;
  }

  public String getItem5Val() {
    return item5Val;
  }

  public void setItem5Val(String item5Val) {
    this.item5Val = item5Val;
  }

  public String getTotalTime() {
    return totalTime;
  }

  public void setTotalTime(String totalTime) {
    this.totalTime = totalTime;
  }

  public String getGrossTime() {
    return grossTime;
  }

  public void setGrossTime(String grossTime) {
    this.grossTime = grossTime;
  }

  public int getSortId() {
    return sortId;
  }

  public void setSortId(int sortId) {
    this.sortId = sortId;
  }

  public boolean isSendDataFlag() {
    return sendDataFlag;
  }

  public void setSendDataFlag(boolean sendDataFlag) {
    this.sendDataFlag = sendDataFlag;
  }

  public Date getSendDataDate() {
    return sendDataDate;
  }

  public void setSendDataDate(Date sendDataDate) {
    this.sendDataDate = sendDataDate;
  }

  public boolean isCardFlag() {
    return cardFlag;
  }

  public void setCardFlag(boolean cardFlag) {
    this.cardFlag = cardFlag;
  }

  public String getIconType() {
    return iconType;
  }

  public void setIconType(String iconType) {
    this.iconType = iconType;
  }

  public int getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(int deviceId) {
    this.deviceId = deviceId;
  }

  public boolean isEditDataFlag() {
    return editDataFlag;
  }

  public void setEditDataFlag(boolean editDataFlag) {
    this.editDataFlag = editDataFlag;
  }

  public boolean isDelete() {
    return delete;
  }

  public void setDelete(boolean delete) {
    this.delete = delete;
  }

  public Date getUpdated() {
    return updated;
  }

  public void setUpdated(Date updated) {
    this.updated = updated;
  }

  public Date getCreated() {
    return created;
  }

  public void setCreated(Date created) {
    this.created = created;
  }
}
