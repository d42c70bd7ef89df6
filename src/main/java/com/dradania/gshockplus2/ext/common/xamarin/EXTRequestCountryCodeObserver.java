package com.dradania.gshockplus2.ext.common.xamarin;

/**
 * <PRE>
 *
 * 国コードの取得自体はアプリ側実装
 * Implement this interface to get a country code.
 *
 * </PRE>
 */
public interface EXTRequestCountryCodeObserver
{
	/**
	 * The default setting. a country code of unknown
	 * Empty(A Country code is not set) and unknown.
	 */
	final public static String CODE_UNKNOWN = "99";
	/**
	 * Any other country.
	 */
	final public static String CODE_OTHER   = "OTH";
	/**
	 * Another country code.
	 */
	final public static String CODE_KR      = "KR";
	/**
	 * Another country code.
	 */
	final public static String CODE_TW      = "TW";
	/**
	 * Another country code.
	 */
	final public static String CODE_CN      = "CN";
	/**
	 * Requires to implement the member.
	 * The country code is passed to the listener.
	 */
	public abstract void getCountryCode(EXTCountryCodeListener countryCodeListener);

	/**
	 * Same as getCountryCode(listener) but for the given coordinates. The code still arrives
	 * through the listener.
	 */
	public abstract void getCountryCode(double latitude, double longitude, EXTCountryCodeListener countryCodeListener);

	/**
	 * Requires to implement the member.
	 */
	public abstract String getCountryCodeSync();

	/**
	 * Coordinate variant of getCountryCodeSync. It returns the code directly instead of through a
	 * listener.
	 */
	public abstract String getCountryCodeSync(double latitude, double longitude);
}
