/*
 * Holds the one receptor instance that country-code requests pass through. libraryInitialize
 * creates it on the first call and hands the observer to its WatchIFReceptorInternal. The
 * package-private methods forward their arguments unchanged to that internal object. The static
 * entry points in WatchIFReceptorInternal reach this instance through the self field.
 */
package com.dradania.gshockplus2.ext.common.xamarin;

import com.dradania.gshockplus2.ext.common.util._Log;

/**
 * <PRE>
 *
 * Entry point of the library. Initialize it with libraryInitialize() before use.
 *
 * </PRE>
 */
public class WatchIFReceptor
{
	/**
	 * Later calls reuse the existing instance and pass the new observer down to setObserver again,
	 * then return that same shared instance.
	 */
	public static WatchIFReceptor libraryInitialize(final EXTRequestCountryCodeObserver outsideObserver)
	{
		_Log.d("libraryInitialize");
		if (self == null)
		{
			self = new WatchIFReceptor();
		}
		self.libraryInitializeInternal(outsideObserver);
		return self;
	}




	/**
	 * Stays null until libraryInitialize runs. The static methods of WatchIFReceptorInternal treat
	 * null as not initialized and answer with fallback codes instead.
	 */
	static WatchIFReceptor self;
	/**
	 * Each receptor owns exactly one internal object, so every forwarded call locks and uses the
	 * same CountryCodeDataSource.
	 */
	private final WatchIFReceptorInternal mInternal = new WatchIFReceptorInternal();



	//******************** initialize ********************//
	private WatchIFReceptor(){}
	private void libraryInitializeInternal(final EXTRequestCountryCodeObserver outsideObserver)
	{
		mInternal.libraryInitialize(outsideObserver);
	}
	//******************** initialize ********************//
	//******************** getCountryCode ********************//
	void getCountryCodeInternal(final EXTCountryCodeListener countryCodeListener)
	{
		mInternal.getCountryCodeInternal(countryCodeListener);
	}
	void getCountryCodeInternal(final double latitude, final double longitude, final EXTCountryCodeListener countryCodeListener)
	{
		mInternal.getCountryCodeInternal(latitude, longitude, countryCodeListener);
	}
	String getAndRefreshCountryCodeInternal(final boolean isContinueRefreshing)
	{
		return mInternal.getAndRefreshCountryCodeInternal(isContinueRefreshing);
	}
	String getCountryCodeSyncInternal()
	{
		return mInternal.getCountryCodeSyncInternal();
	}
	String getCountryCodeSyncInternal(final double latitude, final double longitude)
	{
		return mInternal.getCountryCodeSyncInternal(latitude, longitude);
	}
	//******************** getCountryCode ********************//
}
