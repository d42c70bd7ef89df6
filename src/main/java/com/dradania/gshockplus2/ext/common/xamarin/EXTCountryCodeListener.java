package com.dradania.gshockplus2.ext.common.xamarin;

/**
 * <PRE>
 *
 * 国コードの取得を必要とするアプリの受取側からのリスナー
 * Implement this interface to receive a country code.
 *
 * </PRE>
 */
public interface EXTCountryCodeListener
{
	/**
	 * Requires to implement the member. １つだけ
	 */
	public abstract void setCountryCode(String countryCode);
}
