package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;

import lombok.Data;

/**
 * The Class ActivityPointModel.
 */
@Data
public class ActivityPointModel implements Cloneable {

	/** Location. */
	private Location loc;

	/** The country code */
	private String countryCode;

	/**
	 * Initialize ActivityPointModel
	 * @param loc
	 * @param countryCode
	 */
	public ActivityPointModel(final Location loc, final String countryCode) {
		this.loc = loc;
		this.countryCode = countryCode;
	}

	/**
	 * Initialize ActivityPointModel with MDW entity
	 * @param entity
	 */
	public ActivityPointModel(final MDWNodeEntity entity) {
		// This constructor leaves countryCode null.
		final Location loc = new Location("");
		loc.setLatitude(entity.getLat());
		loc.setLongitude(entity.getLng());
		loc.setAltitude(entity.getAlt());
		loc.setTime(entity.getTime());

		this.loc = loc;
	}

	/**
	 * Is disable point.
	 * @return true if disable
	 */
	public boolean isDisablePoint() {
		// Latitude 0 with longitude 0 counts as no position, so a real point at exactly (0, 0) is
		// also treated as disabled.
		return this.loc.getLatitude() == 0 && this.loc.getLongitude() == 0;
	}

	/**
	 * Gets the date.
	 * @return the String with date format.
	 */
	public String getDate() {
		return DateFormatManager.getInstance().getSpotDate().format(loc.getTime());
	}

	/**
	 * Gets the time.
	 * @return the String with time format.
	 */
	public String getTime() {
		return DateFormatManager.getInstance().getSpotTime().format(loc.getTime());
	}

	/**
	 * Sets the time.
	 * @param time
	 */
	public void setTime(long time) {
		this.loc.setTime(time);
	}

	/**
	 * Gets the altitude
	 * @return the altitude.
	 */
	public double getAltitude() {
		return this.loc.getAltitude();
	}

	/**
	 * Sets the altitude
	 * @param altitude
	 */
	public void setAltitude(double altitude) {
		this.loc.setAltitude(altitude);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The clone is shallow and shares the same Location, so setTime or setAltitude on the copy
		// also changes the original.
		return super.clone();
	}
}
