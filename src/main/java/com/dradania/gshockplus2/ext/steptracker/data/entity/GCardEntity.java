/*
 * Realm-persisted card record keyed by cardId, holding a card type, an image given both as a path
 * and as raw bytes, a device id and two timestamps. Objects are either built with defaults or
 * cloned from another instance, and set() copies every field except the key onto an existing one.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class GCardEntity extends RealmObject {

  @PrimaryKey
  private int cardId;
  private int cardType;
  private String imagePath;
  private byte[] imageData;
  private int deviceId;
  @Required
  private Date updated;
  @Required
  private Date created;

  public int getCardId() {
    return cardId;
  }

  public void setCardId(int cardId) {
    this.cardId = cardId;
  }

  public int getCardType() {
    return cardType;
  }

  public void setCardType(int cardType) {
    this.cardType = cardType;
  }

  public String getImagePath() {
    return imagePath;
  }

  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  public byte[] getImageData() {
    return imageData;
  }

  public void setImageData(byte[] imageData) {
    this.imageData = imageData;
  }

  public int getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(int deviceId) {
    this.deviceId = deviceId;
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

  /**
   * Defaults are cardId -1 and cardType 1; updated and created start null even though Realm
   * requires them, so both must be filled before the object is stored.
   */
  public GCardEntity() {
    this.cardId = -1;
    this.cardType = 1;
    this.imagePath = null;
    this.imageData = null;
    this.deviceId = 0;
    this.updated = null;
    this.created = null;
  }

  public GCardEntity(GCardEntity from) {
    this.cardId = from.cardId;
    this.set(from);
  }

  /**
   * Leaves cardId untouched, so calling it on an existing card replaces its contents while keeping
   * its key; strings, bytes and dates pass through CopyData.copy.
   */
  public void set(GCardEntity from) {
    this.cardType = from.cardType;
    this.imagePath = CopyData.copy(from.imagePath);
    this.imageData = CopyData.copy(from.imageData);
    this.deviceId = from.deviceId;
    this.updated = CopyData.copy(from.updated);
    this.created = CopyData.copy(from.created);
  }
}
