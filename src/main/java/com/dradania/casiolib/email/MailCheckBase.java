/*
 * Holds one mail account's settings and one line-based socket connection, and provides the checks
 * that decide whether a fetched mail is reported. Callers connect first, send commands with
 * sendData, read replies from mReader, and end with disconnect. The filters compare a mail's date
 * with the next scheduled check and a one-hour window, and set the text shown for the sender.
 */
package com.dradania.casiolib.email;

import android.content.Context;

import com.dradania.casiolib.application.MailAccountInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class MailCheckBase {

	private final String mTag;
	private final boolean mEnableFilteringContacts;
	private final long mNextCheckTime;
	/**
	 * Set from alertedRecently. When true, isEnableTimeLimit keeps only mail from the last hour
	 * (TIME_LIMIT is 60 × 60 × 1000 ms).
	 */
	private final boolean mUseTimeLimit;
	private static final long TIME_LIMIT = 3600000L;
	private final CasioLibUtil.DeviceType mDeviceType;
	private final MailAccountInfo mAccount;
	private Socket mSocket;
	private OutputStream mOutput;
	protected BufferedReader mReader;

	public MailCheckBase(String tag, CasioLibUtil.DeviceType type, MailAccountInfo account, boolean enableFilteringContacts, long nextCheckTime, boolean alertedRecently) {
		mTag = tag;
		mDeviceType = type;
		mAccount = account;
		mEnableFilteringContacts = enableFilteringContacts;
		mNextCheckTime = nextCheckTime;
		mUseTimeLimit = alertedRecently;
	}
	protected MailAccountInfo getMailAccountInfo() {
		return mAccount;
	}

	/**
	 * With a next-check time of 1,000,000 ms, a mail dated 1,000,500 gives true.
	 */
	protected boolean isTooFuture(NewMailInfo info) {
		return info.getDate() > mNextCheckTime;
	}

	/**
	 * Every mail passes when the limit is off. Otherwise only mail newer than one hour before the
	 * corrected clock passes: at 10,000,000 ms, dates above 6,400,000 pass.
	 */
	protected boolean isEnableTimeLimit(NewMailInfo info) {
		return !mUseTimeLimit || 
				info.getDate() > TimeCorrectInfo.getInstance().currentTimeMillis() - TIME_LIMIT;
	}

	/**
	 * Rejects mail with no address. When filtering is on, it also rejects mail whose address gives
	 * a negative contact id. Otherwise it stores the contact's display string, or the raw address
	 * if there is none, and returns true.
	 */
	protected boolean isPassedContactsFilterAndSetWritingData(Context context, NewMailInfo info) {
		String address = info.getAddress();
		if (address == null) {
			return false;
		}
		long contact_id = CasioLibUtil.getContactIdFromAddress(context, address);
		if (contact_id < 0 && mEnableFilteringContacts) {
			return false;
		}
		String displayString = CasioLibUtil.getDisplayStringFromContactId(context, contact_id, 18, mDeviceType);
		info.setDisplayString(displayString != null ? displayString : address);
		return true;
	}

	/**
	 * For SSL accounts, the connected socket is wrapped; closing the wrapper also closes the inner
	 * socket. A hostname mismatch throws SSLPeerUnverifiedException, which is an IOException, so
	 * it ends in the same logged false as any other failure.
	 */
	protected boolean connect() {
		boolean retRet = false;
		try {
			mSocket = new Socket();
			SocketAddress socketAddr = new InetSocketAddress(mAccount.getServerName(), mAccount.getServerPort());
			mSocket.connect(socketAddr, MailUtils.Const.RESPONSE_TIMEOUT);
			if (mAccount.getUseSSL()) {
				SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(mSocket, mAccount.getServerName(), mAccount.getServerPort(), true);
				mSocket = sslSocket;
				sslSocket.setSoTimeout(MailUtils.Const.RESPONSE_TIMEOUT);
				sslSocket.startHandshake();
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(mAccount.getServerName(), sslSocket.getSession())) {
					throw new SSLPeerUnverifiedException("Certificate does not match " + mAccount.getServerName());
				}
			}
			mReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
			mOutput = mSocket.getOutputStream();
			retRet = true;
		} catch (UnknownHostException e) {
			Log.d(Log.Tag.MAIL, "catch:" + e.toString());
		} catch (IOException e) {
			Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
		}
		Log.d(Log.Tag.MAIL, "connect ret=" + retRet);
		return retRet;
	}

	/**
	 * Each resource is closed and cleared on its own, so a failed close does not skip the rest and
	 * a second call does nothing.
	 */
	protected void disconnect() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
			}
			mSocket = null;
		}
		if (mReader != null) {
			try {
				mReader.close();
			} catch (IOException e) {
				Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
			}
			mReader = null;
		}
		if (mOutput != null) {
			try {
				mOutput.close();
			} catch (IOException e) {
				Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
			}
			mOutput = null;
		}
		Log.d(Log.Tag.MAIL, "disconnect socket");
	}

	protected boolean sendData(String cmd) {
		return sendData(cmd, cmd);
	}

	/**
	 * Appends CRLF and flushes at once. The separate log text lets the logged form differ from the
	 * bytes sent. Returns false when not connected or when the write fails.
	 */
	protected boolean sendData(String cmd, String log) {
		if (mOutput != null) {
			Log.d(Log.Tag.MAIL, mTag + " send --> [" + log + "]");
			try {
				mOutput.write((cmd + "\r\n").getBytes());
				mOutput.flush();
				return true;
			} catch (IOException e) {
				Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
			}
		}
		return false;
	}
}
