package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import com.dradania.gshockplus2.ext.common.util.CopyData;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * The Class MDWLocationModel.
 */
public class MDWLocationModel implements	Serializable {

	/** The location id. */
	private	int locationId;

	/** The date. */
	private	Date date;

	/** The latitude. */
	private	double latitude;

	/** The longitude. */
	private	double longitude;

	/** The max mets. */
	private	int	 maxMets;

	/**
	 * Sets the date.
	 *
	 * @param date the new date
	 */
	public void setDate(Date date) {
		// Stores the caller's Date reference directly, unlike the constructors, which pass it
		// through CopyData.copy.
		this.date	= date;
	}

	/**
	 * Sets the latitude.
	 *
	 * @param latitude the new latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude	= latitude;
	}

	/**
	 * Sets the location id.
	 *
	 * @param locattionId the new location id
	 */
	public void	setLocationId(int locattionId) {
		this.locationId	= locattionId;
	}

	/**
	 * Sets the longitude.
	 *
	 * @param longitude the new longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude	= longitude;
	}

	/**
	 * Sets the max mets.
	 *
	 * @param emax the new max mets
	 */
	public void	setMaxMets(int emax)
	{
		this.maxMets = emax;
	}

	/**
	 * Gets the location id.
	 *
	 * @return locationId.
	 */
	public int	getLocationId()
	{
		return	locationId;
	}

	/**
	 * Gets the date.
	 *
	 * @return date.
	 */
	public Date	getDate()
	{
		return	date;
	}

	/**
	 * Gets the latitude.
	 *
	 * @return latitude.
	 */
	public double	getLatitude()
	{
		return	latitude;
	}

	/**
	 * Gets the longitude.
	 *
	 * @return longitude.
	 */
	public double	getLongitude()
	{
		return	longitude;
	}

	/**
	 * Gets the max mets.
	 *
	 * @return maxMets.
	 */
	public int	 getMaxMets()
	{
		return	maxMets;
	}

	public MDWLocationModel( MDWLocationTimeEntity  locationTimeEntity )
	{
		this.locationId =	locationTimeEntity.getLocationId();
		this.date		=	CopyData.copy( locationTimeEntity.getDate() );
		// parseDouble throws NumberFormatException on non-numeric text and NullPointerException on
		// null.
		this.latitude	=	Double.parseDouble( locationTimeEntity.getLatitude() );
		this.longitude	=	Double.parseDouble( locationTimeEntity.getLongitude() );
		// maxMets starts at 0 in both constructors. Only setMaxMets or set changes it.
		this.maxMets   	=	0;
	}

	public MDWLocationModel(int locationId, Date date, double emg1Latitude,	double emg1Longitude)
	{
		this.locationId				=	locationId;
		this.date 					= 	CopyData.copy( date );
		this.latitude				= 	emg1Latitude;
		this.longitude 				= 	emg1Longitude;
		this.maxMets   				=	0;
	}

	public MDWLocationModel(MDWLocationModel b) {
		// set does not copy locationId, so it is taken here. Calling set on an existing model
		// keeps that model's own id.
		this.locationId				=	b.locationId;
		set( b );
	}

	public void set(MDWLocationModel b) {
		this.date = 		CopyData.copy( b.date );
		this.latitude =		b.latitude;
		this.longitude	=	b.longitude;
		this.maxMets    =	b.maxMets;
	}
}
