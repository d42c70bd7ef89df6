/*
 * Routes country-code requests from static callers to CountryCodeDataSource. Each public static
 * method reads WatchIFReceptor.self. If it is null because libraryInitialize has not run, the
 * method answers with fixed fallback codes; otherwise it goes through the receptor to the matching
 * synchronized instance method, which delegates to mDataSource. All instance methods lock this
 * object, so setting the observer and the lookups on one receptor run one at a time.
 */
package com.dradania.gshockplus2.ext.common.xamarin;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;

/**
 * This class is the receptor for the Xamarin interface.
 * The static methods fall back to default codes while the library is not initialized.
 */
public class WatchIFReceptorInternal
{
	//******************** initialize ********************//
	WatchIFReceptorInternal(){}
	/**
	 * Shares the lock with the lookups below, so setting the observer waits for any lookup already
	 * in progress on this instance.
	 */
	synchronized void libraryInitialize(final EXTRequestCountryCodeObserver outsideObserver)
	{
		mDataSource.setObserver(outsideObserver);
	}
	//******************** initialize ********************//



	private final CountryCodeDataSource mDataSource = new CountryCodeDataSource();




	//******************** getCountryCode ********************//
	public static void getCountryCode(final EXTCountryCodeListener countryCodeListener)
	{
		// Read once into a local, so the null check and the forwarded call use the same reference
		// even if self is assigned in between.
		WatchIFReceptor self = WatchIFReceptor.self;
		if (self == null)
		{
			// When not initialized, the listener is called at once on the caller's thread with
			// CODE_UNKNOWN, and no observer is asked.
			countryCodeListener.setCountryCode(EXTRequestCountryCodeObserver.CODE_UNKNOWN);
		}
		else
		{
			self.getCountryCodeInternal(countryCodeListener);
		}
	}
	synchronized void getCountryCodeInternal(final EXTCountryCodeListener countryCodeListener)
	{
		mDataSource.getCountryCodeInternal(countryCodeListener);
	}
	//******************** getCountryCode ********************//
	//******************** getCountryCode ********************//
	public static void getCountryCode(final double latitude, final double longitude, final EXTCountryCodeListener countryCodeListener)
	{
		WatchIFReceptor self = WatchIFReceptor.self;
		if (self == null)
		{
			// Same fallback as the overload without coordinates: the latitude and longitude are
			// ignored, and the listener gets CODE_UNKNOWN immediately.
			countryCodeListener.setCountryCode(EXTRequestCountryCodeObserver.CODE_UNKNOWN);
		}
		else
		{
			self.getCountryCodeInternal(latitude, longitude, countryCodeListener);
		}
	}
	synchronized void getCountryCodeInternal(final double latitude, final double longitude, final EXTCountryCodeListener countryCodeListener)
	{
		mDataSource.getCountryCodeInternal(latitude, longitude, countryCodeListener);
	}
	//******************** getCountryCode ********************//
	//******************** getAndRefreshCountryCode ********************//
	public static String getAndRefreshCountryCode(final boolean isContinueRefreshing)
	{
		WatchIFReceptor self = WatchIFReceptor.self;
		if (self == null)
		{
			// The fallback depends on the flag. For example, getAndRefreshCountryCode(true) before
			// initialization returns CODE_CN, while false returns CODE_UNKNOWN.
			return isContinueRefreshing
					? EXTRequestCountryCodeObserver.CODE_CN
					: EXTRequestCountryCodeObserver.CODE_UNKNOWN
					;
		}
		else
		{
			return self.getAndRefreshCountryCodeInternal(isContinueRefreshing);
		}
	}
	synchronized String getAndRefreshCountryCodeInternal(final boolean isContinueRefreshing)
	{
		return mDataSource.getAndRefreshCountryCodeInternal(isContinueRefreshing);
	}
	//******************** getAndRefreshCountryCode ********************//
	//******************** getCountryCodeSync ********************//
	public static String getCountryCodeSync()
	{
		WatchIFReceptor self = WatchIFReceptor.self;
		if (self == null)
		{
			// Returns CODE_UNKNOWN directly when not initialized, without waiting on any lock.
			return EXTRequestCountryCodeObserver.CODE_UNKNOWN;
		}
		else
		{
			return self.getCountryCodeSyncInternal();
		}
	}
	synchronized String getCountryCodeSyncInternal()
	{
		return mDataSource.getCountryCodeSyncInternal();
	}
	//******************** getCountryCodeSync ********************//
	//******************** getCountryCodeSync ********************//
	public static String getCountryCodeSync(final double latitude, final double longitude)
	{
		WatchIFReceptor self = WatchIFReceptor.self;
		if (self == null)
		{
			// The coordinates are ignored here; the result is CODE_UNKNOWN, as in the overload
			// without coordinates.
			return EXTRequestCountryCodeObserver.CODE_UNKNOWN;
		}
		else
		{
			return self.getCountryCodeSyncInternal(latitude, longitude);
		}
	}
	synchronized String getCountryCodeSyncInternal(final double latitude, final double longitude)
	{
		return mDataSource.getCountryCodeSyncInternal(latitude, longitude);
	}
	//******************** getCountryCodeSync ********************//
}
