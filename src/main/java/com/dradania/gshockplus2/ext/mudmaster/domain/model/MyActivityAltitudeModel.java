package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import java.util.Date;

import lombok.Data;

/**
 * The class MyActivityAltitudeModel
 */
@Data
public class MyActivityAltitudeModel {

	/** The altitude type. */
	private int type;

	/** The flag for start. */
	public static final int TYPE_START = 1;

	/** The flag for goal. */
	public static final int TYPE_GOAL = 2;

	/** The flag of point memory. */
	public static final int TYPE_POINT_MEMORY = 3;

	/** The flag of point highest peak. */
	public static final int TYPE_HIGHEST = 4;

	/** The identify for invalid record for max altitude. */
	public static final int TYPE_INVALID = 5;

	/** The identify for normal record. */
	public static final int TYPE_NORMAL = 0;

	/** The measured date time. */
	private Date measuredDateTime;

	/** The altitude. */
	private double altitude;

	/**
	 * Initialize altitude model
	 * @param type
	 */
	public MyActivityAltitudeModel(int type, Date measuredDateTime, double altitude) {
		this.type = type;
		this.measuredDateTime = measuredDateTime;
		this.altitude = altitude;
	}

	/**
	 * Initialize altitude model
	 */
	public MyActivityAltitudeModel(Date measuredDateTime, double altitude) {
		// A point built without a type is always a normal record.
		this.type = TYPE_NORMAL;
		this.measuredDateTime = measuredDateTime;
		this.altitude = altitude;
	}

	/**
	 * Gets progress time hour.
	 *
	 * @param firstDate first date
	 * @return time hour
	 */
	public float getProgressTimeHour(long firstDate) {
		// Returns the hours from firstDate, in milliseconds, to the measured time. The result is
		// negative when measured earlier. For example, 5,400,000 ms gives 1.5. A null
		// measuredDateTime throws.
		long currentDate = measuredDateTime.getTime();
		// Dividing by 1000f makes the result a float, so sub-second parts are kept rather than
		// truncated.
		float diffSec = (currentDate - firstDate) / 1000f;
		return diffSec / 60f / 60f;
	}
}
