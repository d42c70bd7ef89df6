/*
 * Stores one user profile per key as a Realm object that is also Serializable. Height, weight and
 * birthday are held as strings, gender and a step target as nullable Integer values, plus the
 * owning device id. The default constructor sets profileId and deviceId to -1 and every other
 * field to null. The copy constructor takes profileId from the source and set copies the rest, so
 * set can overwrite a stored profile without touching its key.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class MDWProfileEntity extends RealmObject implements Serializable {

	@PrimaryKey
	private int profileId;
	private int deviceId;
	private String height;
	private String weight;
	private String birthday;
	/**
	 * Integer rather than int so that null can stand for a value not given; the default
	 * constructor leaves it null.
	 */
	private Integer gender;
	private Integer targetSteps;

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setBirthday(String birthDay) {
		this.birthday = birthDay;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setTargetSteps(Integer targetSteps) {
		this.targetSteps = targetSteps;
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

	public MDWProfileEntity() {
		this.profileId = -1;
		this.deviceId = -1;
		this.height = null;
		this.weight = null;
		this.birthday = null;
		this.gender = null;
		this.targetSteps = null;
	}

	public MDWProfileEntity(MDWProfileEntity entity) {
		this.profileId = entity.profileId;
		set(entity);
	}

	/**
	 * Each string and Integer field goes through CopyData.copy, while the primitive deviceId is
	 * copied directly; a null argument throws NullPointerException.
	 */
	public void set(MDWProfileEntity entity) {
		this.deviceId = entity.deviceId;
		this.height = CopyData.copy(entity.height);
		this.weight = CopyData.copy(entity.weight);
		this.birthday = CopyData.copy(entity.birthday);
		this.gender = CopyData.copy(entity.gender);
		this.targetSteps = CopyData.copy(entity.targetSteps);
	}

}
