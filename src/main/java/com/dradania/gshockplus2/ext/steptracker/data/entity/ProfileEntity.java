/*
 * Holds one user profile as a Realm object keyed by profileId, tying it to a device id and storing
 * height, weight and birthday as text, plus an optional gender and step target. A new instance
 * starts with -1 ids and null values. set copies every field except the key from another profile.
 * The copy constructor assigns the key first and then delegates to set, so a field added to set
 * reaches both paths.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class ProfileEntity extends RealmObject implements Serializable {

    /**
     * Primary key, so it must be unique among stored profiles; it reads -1 until setProfileId is
     * called.
     */
    @PrimaryKey
    private int profileId;
    private int deviceId;
    private String height;
    private String weight;
    private String birthday;
    /**
     * Boxed like targetSteps so that null can mark a value that was never given, which the int ids
     * cannot express.
     */
    private Integer gender;
    private Integer targetSteps;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setTargetSteps(Integer targetSteps) {
        this.targetSteps = targetSteps;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getProfileId() {
        return profileId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getTargetSteps() {
        return targetSteps;
    }

    public ProfileEntity() {
        this.profileId = -1;
        this.deviceId = -1;
        this.height = null;
        this.weight = null;
        this.birthday = null;
        this.gender = null;
        this.targetSteps = null;
    }

    /**
     * Leaves profileId untouched, so a stored profile can take another's data without changing
     * which record it is.
     */
    public void set(ProfileEntity data) {

        this.deviceId = data.deviceId;
        this.height = CopyData.copy(data.height);
        this.weight = CopyData.copy(data.weight);
        this.birthday = CopyData.copy(data.birthday);
        this.gender = CopyData.copy(data.gender);
        this.targetSteps = CopyData.copy(data.targetSteps);
    }

    public ProfileEntity(ProfileEntity data) {
        this.profileId = data.profileId;
        set(data);
    }
}
