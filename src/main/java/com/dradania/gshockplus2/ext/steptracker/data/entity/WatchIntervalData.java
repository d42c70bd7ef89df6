/*
 * Stores one interval program as a Realm object: a title, a set count, five item id and value
 * pairs, a total and a gross time string, and a device id, keyed by intervalId. The three-argument
 * constructor builds a record from WatchIFReceptor.IntervalData, shifting each item id up by one
 * and passing every time string through adjustTime. The copy constructor and set copy one record's
 * fields into another. equals compares the set count, item ids and item values, plus the device id
 * for two of the three accepted types.
 */
package com.dradania.gshockplus2.ext.steptracker.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class WatchIntervalData extends RealmObject {

	/**
	 * Realm primary key; set never writes it, so only the constructors assign it.
	 */
	@PrimaryKey
	private int intervalId;

	private String title;

	private int setCount;

	/**
	 * Stored one higher than the ids in WatchIFReceptor.IntervalData, so a received 0 becomes 1.
	 */
	private int item1Id;
	private int item2Id;
	private int item3Id;
	private int item4Id;
	private int item5Id;

	/**
	 * Item values; the constructor that takes received data normalizes them through adjustTime
	 * before storing.
	 */
	private String item1Val;
	private String item2Val;
	private String item3Val;
	private String item4Val;
	private String item5Val;

	private String totalTime;
	private String grossTime;

	private int deviceId;


	//getter
	public int getIntervalId() { return intervalId; }
	public String getTitle() { return title; }
	public int getSetCount() { return setCount; }
	public int getItem1Id() { return item1Id; }
	public int getItem2Id() { return item2Id; }
	public int getItem3Id() { return item3Id; }
	public int getItem4Id() { return item4Id; }
	public int getItem5Id() { return item5Id; }
	public String getItem1Val() { return item1Val; }
	public String getItem2Val() { return item2Val; }
	public String getItem3Val() { return item3Val; }
	public String getItem4Val() { return item4Val; }
	public String getItem5Val() { return item5Val; }
	public String getTotalTime() { return totalTime; }
	public String getGrossTime() { return grossTime; }
	public int getDeviceId() { return deviceId; }


	//setter
	public void setDeviceId(int deviceId) { this.deviceId = deviceId; }
	public void setGrossTime(String grossTime) { this.grossTime = grossTime; }
	public void setIntervalId(int intervalId) { this.intervalId = intervalId; }
	public void setItem1Id(int item1Id) { this.item1Id = item1Id; }
	public void setItem1Val(String item1Val) { this.item1Val = item1Val; }
	public void setItem2Id(int item2Id) { this.item2Id = item2Id; }
	public void setItem2Val(String item2Val) { this.item2Val = item2Val; }
	public void setItem3Id(int item3Id) { this.item3Id = item3Id; }
	public void setItem3Val(String item3Val) { this.item3Val = item3Val; }
	public void setItem4Id(int item4Id) { this.item4Id = item4Id; }
	public void setItem4Val(String item4Val) { this.item4Val = item4Val; }
	public void setItem5Id(int item5Id) { this.item5Id = item5Id; }
	public void setItem5Val(String item5Val) { this.item5Val = item5Val; }
	public void setSetCount(int setCount) { this.setCount = setCount; }
	public void setTitle(String title) { this.title = title; }
	public void setTotalTime(String totalTime) { this.totalTime = totalTime; }


	public WatchIntervalData() {
		// intervalId and deviceId start at -1 and every string at null; the item values stay null
		// until set, and equals calls equals on them.
		intervalId = -1;
		title = null;
		setCount = 0;
		item1Id = 0;
		item2Id = 0;
		item3Id = 0;
		item4Id = 0;
		item5Id = 0;
		item1Val = null;
		item2Val = null;
		item3Val = null;
		item4Val = null;
		item5Val = null;
		totalTime = null;
		grossTime = null;
		deviceId = -1;
	}

	public WatchIntervalData(WatchIFReceptor.IntervalData data, int intervalId, int deviceId) {
		this.intervalId = intervalId;
		title = data.title;
		// A null received title is stored as an empty string, so this constructor never leaves the
		// title null.
		if (title == null) title = "";
		setCount = data.setCount;
		// Received ids are shifted up by one; equals applies the same shift when it compares
		// against received data.
		item1Id = data.item1Id + 1;
		item2Id = data.item2Id + 1;
		item3Id = data.item3Id + 1;
		item4Id = data.item4Id + 1;
		item5Id = data.item5Id + 1;
		item1Val = adjustTime(data.item1Val);
		item2Val = adjustTime(data.item2Val);
		item3Val = adjustTime(data.item3Val);
		item4Val = adjustTime(data.item4Val);
		item5Val = adjustTime(data.item5Val);
		totalTime = adjustTime(data.totalTime);
		grossTime = adjustTime(data.grossTime);
		this.deviceId = deviceId;
	}

	// Pads a time string with a leading "00:" when it has only one ":"-separated part
	private String adjustTime(String time) {
		// split drops trailing empty parts, so "30" gives 1 part and becomes "00:30", "01:30"
		// gives 2 parts and is kept, and ":" gives 0 parts and becomes "00:00"; a null argument
		// throws NullPointerException here.
		int length = time.split(":").length;
		if (length < 1) {
			time = "00:00";
		} else if (length < 2) {
			time = "00:" + time;
		}

		return time;
	}

	public WatchIntervalData(WatchIntervalData src_data) {
		// intervalId is copied here because set leaves it alone.
		intervalId = src_data.intervalId;
		set(src_data);
	}

	/**
	 * Copies every field except intervalId, so an existing record can take another's contents
	 * while keeping its primary key; strings go through CopyData.copy.
	 */
	public void set(WatchIntervalData src_data) {

		title = CopyData.copy(src_data.title);
		setCount = src_data.setCount;

		item1Id = src_data.item1Id;
		item2Id = src_data.item2Id;
		item3Id = src_data.item3Id;
		item4Id = src_data.item4Id;
		item5Id = src_data.item5Id;

		item1Val = CopyData.copy(src_data.item1Val);
		item2Val = CopyData.copy(src_data.item2Val);
		item3Val = CopyData.copy(src_data.item3Val);
		item4Val = CopyData.copy(src_data.item4Val);
		item5Val = CopyData.copy(src_data.item5Val);

		totalTime = CopyData.copy(src_data.totalTime);
		grossTime = CopyData.copy(src_data.grossTime);
		deviceId = src_data.deviceId;
	}

	@Override
	public boolean equals(Object o) {
		// title, totalTime, grossTime and intervalId are not compared in any branch, and each
		// branch calls equals on this object's item values, so those must be non-null.
		if (o instanceof WatchIntervalData) {
			WatchIntervalData data = (WatchIntervalData)o;
			return ! (
				this.setCount != data.getSetCount()
					|| this.item1Id != data.getItem1Id()
					|| this.item2Id != data.getItem2Id()
					|| this.item3Id != data.getItem3Id()
					|| this.item4Id != data.getItem4Id()
					|| this.item5Id != data.getItem5Id()
					|| ! this.item1Val.equals(data.getItem1Val())
					|| ! this.item2Val.equals(data.getItem2Val())
					|| ! this.item3Val.equals(data.getItem3Val())
					|| ! this.item4Val.equals(data.getItem4Val())
					|| ! this.item5Val.equals(data.getItem5Val())
					|| this.deviceId != data.getDeviceId()
			);
		} else if (o instanceof IntervalEntity) {
			IntervalEntity data = (IntervalEntity)o;
			return ! (
				this.setCount != data.getSetCount()
					|| this.item1Id != data.getItem1Id()
					|| this.item2Id != data.getItem2Id()
					|| this.item3Id != data.getItem3Id()
					|| this.item4Id != data.getItem4Id()
					|| this.item5Id != data.getItem5Id()
					|| ! this.item1Val.equals(data.getItem1Val())
					|| ! this.item2Val.equals(data.getItem2Val())
					|| ! this.item3Val.equals(data.getItem3Val())
					|| ! this.item4Val.equals(data.getItem4Val())
					|| ! this.item5Val.equals(data.getItem5Val())
					|| this.deviceId != data.getDeviceId()
			);
		} else if (o instanceof WatchIFReceptor.IntervalData) {
			// deviceId is not part of this comparison. The received ids start at 0 and the stored
			// ones at 1 (see the constructor), so the received ids are shifted by one.
			WatchIFReceptor.IntervalData data = (WatchIFReceptor.IntervalData) o;
			return ! (
				this.setCount != data.setCount
					|| this.item1Id != data.item1Id + 1
					|| this.item2Id != data.item2Id + 1
					|| this.item3Id != data.item3Id + 1
					|| this.item4Id != data.item4Id + 1
					|| this.item5Id != data.item5Id + 1
					|| !this.item1Val.equals(data.item1Val)
					|| !this.item2Val.equals(data.item2Val)
					|| !this.item3Val.equals(data.item3Val)
					|| !this.item4Val.equals(data.item4Val)
					|| !this.item5Val.equals(data.item5Val)
			);
		}
		// Any other type, and null, compares unequal.
		return false;
	}
}
