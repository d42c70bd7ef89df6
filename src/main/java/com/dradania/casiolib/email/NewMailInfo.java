/*
 * Mutable holder for one mail chosen for notification: sender address, date in epoch milliseconds
 * and a display string, plus a toString for logging.
 */
package com.dradania.casiolib.email;

/**
 * 新着メールの情報を保持するクラス
 * 
 */
public class NewMailInfo {
	private String mAddress = null;
	/**
	 * 0 means no date; parseFetchResponse rejects a mail whose date stays 0.
	 */
	private long mDate = 0;
	private String mDisplayString = null;

	public void setAddress(String address) {
		mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setDate(long date) {
		mDate = date;
	}

	public long getDate() {
		return mDate;
	}

	public void setDisplayString(String display) {
		mDisplayString = display;
	}

	public String getDisplayString() {
		return mDisplayString;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("address=");
		sb.append(mAddress);
		sb.append(", ");
		sb.append("date=");
		sb.append(mDate);
		sb.append(", ");
		sb.append("display-str=");
		sb.append(mDisplayString);
		sb.append("]");
		
		return sb.toString();
	}
}
