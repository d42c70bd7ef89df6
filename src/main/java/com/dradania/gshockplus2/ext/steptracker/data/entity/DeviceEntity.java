/*
 * Realm-persisted device record keyed by an int device id, with an optional name and creation and
 * update timestamps, exposed only through plain getters and setters.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class DeviceEntity extends RealmObject {

  @PrimaryKey
  private int deviceId;
  private String name;
  @Required
  private Date updated;
  @Required
  private Date created;

  public int getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(int deviceId) {
    this.deviceId = deviceId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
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
