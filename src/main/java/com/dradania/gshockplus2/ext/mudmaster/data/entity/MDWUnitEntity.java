/*
 * Stores one device's unit choices as a Realm object that is also Serializable, with the measure,
 * pressure, temperature, weight and height settings each held as a string. The default constructor
 * sets unitId and deviceId to -1 and leaves each string null. The copy constructor takes unitId
 * from the source and set copies the remaining fields. This lets set overwrite a stored record's
 * settings while keeping its key.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class MDWUnitEntity extends RealmObject implements Serializable {

	/**
	 * Primary key; set never writes it, so changing it needs setUnitId or the copy constructor.
	 */
	@PrimaryKey
	private int unitId;
	private int deviceId;
	private String measure;
	private String pressure;
	private String temperature;
	private String weight;
	private String height;

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public int getUnitId() {
		return unitId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public String getMeasure() {
		return measure;
	}

	public String getPressure() {
		return pressure;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getWeight() {
		return weight;
	}

	public String getHeight() {
		return height;
	}

	public MDWUnitEntity() {
		this.unitId = -1;
		this.deviceId = -1;
		this.measure = null;
		this.pressure = null;
		this.temperature = null;
		this.weight = null;
		this.height = null;
	}

	public MDWUnitEntity(MDWUnitEntity entity) {
		this.unitId = entity.unitId;
		set(entity);
	}

	/**
	 * deviceId is copied directly and each string passes through CopyData.copy; a null argument
	 * throws NullPointerException on the first field read.
	 */
	public void set(MDWUnitEntity entity) {
		this.deviceId = entity.deviceId;
		this.measure = CopyData.copy(entity.measure);
		this.pressure = CopyData.copy(entity.pressure);
		this.temperature = CopyData.copy(entity.temperature);
		this.weight = CopyData.copy(entity.weight);
		this.height = CopyData.copy(entity.height);
	}

}
