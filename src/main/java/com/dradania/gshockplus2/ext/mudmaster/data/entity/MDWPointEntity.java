/*
 * Holds one stored point record for a device as a Realm object: a title and memo, a linked
 * MDWNodeEntity, a date, an icon number, a country code, a time zone with two daylight-saving
 * values, and two flags. A fresh instance starts with -1 and null defaults and its own new node.
 * The copy constructor takes the key from the source and then passes every other field to set.
 * Because of that split, set alone can refresh an existing record's content while its key stays as
 * it is.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class MDWPointEntity extends RealmObject {

	/**
	 * Primary key in the Realm store; set never writes it, so only setId or the copy constructor
	 * changes it.
	 */
	@PrimaryKey
	private int id;
	private int deviceId;
	private String title;
	private String memo;
	private MDWNodeEntity point;
	private Date date;
	private int icon;
	private String countryCode;
	private long timeZone;
	private long dst;
	private long dstDiff;
	private boolean isMissionLog;
	private boolean deleteFlg;
	
	

	public void setId(int id) {
		this.id = id;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setPoint(MDWNodeEntity point) {
		this.point = point;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setTimeZone(long timeZone) {
		this.timeZone = timeZone;
	}

	public void setDst(long dst) {
		this.dst = dst;
	}

	public void setDstDiff(long dstDiff) {
		this.dstDiff = dstDiff;
	}
	
	public void setMissionLog(boolean isMissionLog) {
		this.isMissionLog = isMissionLog;
	}
	
	public void setDeleteFlg(boolean deleteFlg) {
		this.deleteFlg = deleteFlg;
	}
	
	public int getId() {
		return id;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public MDWNodeEntity getPoint() {
		return point;
	}

	public Date getDate() {
		return date;
	}

	public int getIcon() {
		return icon;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public long getTimeZone() {
		return timeZone;
	}

	public long getDst() {
		return dst;
	}

	public long getDstDiff() {
		return dstDiff;
	}
	
	public boolean isMissionLog() {
		return isMissionLog;
	}

	public boolean isDeleteFlg() {
		return deleteFlg;
	}

	/**
	 * A fresh instance uses -1 for the id, device id, icon and timeZone, null for strings and the
	 * date, and false for both flags.
	 */
	public MDWPointEntity() {
		this.id = -1;
		this.deviceId = -1;
		this.title = null;
		this.memo = null;
		// Each new point gets its own node object rather than null, so getPoint on a fresh
		// instance returns a node.
		this.point = new MDWNodeEntity();
		this.date = null;
		this.icon = -1;
		this.countryCode = null;
		// dst and dstDiff are not assigned here, so they keep Java's default of 0 while timeZone
		// starts at -1.
		this.timeZone = -1;
		this.isMissionLog = false;
		this.deleteFlg = false;
	}

	/**
	 * The key is copied here because set skips it; a null argument throws NullPointerException on
	 * the first field read.
	 */
	public MDWPointEntity(MDWPointEntity entity) {
		this.id = entity.id;
		set(entity);
	}

	public void set(MDWPointEntity entity) {
		this.deviceId = entity.deviceId;
		this.title = CopyData.copy(entity.title);
		this.memo = CopyData.copy(entity.memo);
		// The node and the date are assigned by reference, so after set both entities hold the
		// same MDWNodeEntity and Date objects, and a change made through one is seen through the
		// other.
		this.point = entity.point;
		this.date = entity.date;
		this.icon = entity.icon;
		this.countryCode = CopyData.copy(entity.countryCode);
		this.timeZone = entity.timeZone;
		this.dst = entity.dst;
		this.dstDiff = entity.dstDiff;
		this.isMissionLog = entity.isMissionLog;
		this.deleteFlg = entity.deleteFlg;
	}
	
	
	

}
