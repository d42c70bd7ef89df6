/*
 * Checks a POP mailbox for new mail and reports one result per request to a listener. checkNewMail
 * queues a MailCheckTask on a single-thread executor, so checks run one at a time; the task logs
 * in with USER and PASS, lists message numbers with LIST, reads headers newest first with TOP and
 * picks at most one mail to notify. Each server reply is read on a second single-thread executor
 * so every wait ends after MailUtils.Const.RESPONSE_TIMEOUT. The mClosed flag, guarded by
 * mCloseLock, is checked before each submit and set by close().
 */
package com.dradania.casiolib.email;

import android.content.Context;
import android.text.TextUtils;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.MailAccountInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POPメールのチェックを行うクラス
 * 
 */
public class PopMailClient {

	private static final String RESPONSE_DATE_STR = "Date:";
	private static final String RESPONSE_ERR_STR = "-ERR";
	private static final String RESPONSE_FROM_STR = "From:";
	private static final String RESPONSE_OK_STR = "+OK";
	private static final String RESPONSE_PERIOD_STR = ".";
	private static final String TAG = "POP";
	
	private final ExecutorService mMainExecutor;
	/**
	 * Hosts the blocking readLine calls so the task thread can wait on a Future with a time limit
	 * instead.
	 */
	private final ExecutorService mReceiveResponseExecutor;
	private final Context mContext;
	/**
	 * Guarded by mCloseLock; set by close() and checked before each submit so no work reaches a
	 * shut-down executor.
	 */
	private boolean mClosed = false;
	private final Object mCloseLock = new Object();

	public PopMailClient(Context context) {
		mContext = context;
		mMainExecutor = Executors.newSingleThreadExecutor();
		mReceiveResponseExecutor = Executors.newSingleThreadExecutor();
	}

	public void close() {
		List<Runnable> pending;
		synchronized (mCloseLock) {
			// shutdownNow interrupts the running task and returns the queued tasks that never
			// started.
			pending = mMainExecutor.shutdownNow();
			mReceiveResponseExecutor.shutdownNow();
			mClosed = true;		
		}
		// Queued checks that never ran still get their single listener call.
		for (Runnable r : pending) {
			if (r instanceof MailCheckTask) {
				((MailCheckTask) r).mListener.onFinishedMailCheck(null, ResultCode.UNKNOWN_ERR);
			}
		}
	}

	/**
	 * メールをチェックする
	 * 
	 * @param deviceType
	 *            デバイスタイプ
	 * @param mailAccountInfo
	 *            メールアカウント情報
	 * @param isAllItems
	 *            true: 全アイテム登録済み、false: 非登録アイテムあり
	 * @param currentTime
	 *            現在時刻
	 * @param notifyNewMail
	 *            true: 新着メール通知ON、false: 新着メール通知OFF
	 * @param listener  完了通知
	 */
	public void checkNewMail(CasioLibUtil.DeviceType deviceType,
			MailAccountInfo mailAccountInfo, boolean isAllItems,
			long currentTime, boolean notifyNewMail, IOnFinishedMailCheckListener listener) {
		
		boolean isClosed;
		synchronized (mCloseLock) {
			isClosed = mClosed;
			if (mClosed == false) {
				mMainExecutor.execute(new MailCheckTask(
							deviceType, mailAccountInfo, isAllItems, currentTime, notifyNewMail, listener));
			}
		}

		// The listener gets exactly one call: here when already closed, otherwise from the task's
		// finally block, or from close() if the task never ran.
		if (isClosed == true) {
			// In this case the listener runs on the caller's thread rather than on the executor
			// thread.
			listener.onFinishedMailCheck(null, ResultCode.UNKNOWN_ERR);
		}
	}
	
	private static class ReadResponse {
		public final List<String> mLines;
		/**
		 * True only when a reply ended as expected: the lone '.' line for multi-line replies, or a
		 * '+OK' line for one-line replies.
		 */
		public boolean mStatus;
		
		public ReadResponse() {
			mLines = new ArrayList<String>();
			mStatus = false;
		}
	}
	
	// レスポンスを読むだけのタスク
	private static class ReadResponseTask implements Callable<ReadResponse> {
		private final BufferedReader mReader;
		
		public ReadResponseTask(BufferedReader reader) {
			mReader = reader;
		}
		
		@Override
		public ReadResponse call() throws Exception {
			ReadResponse ret = new ReadResponse();

			// Interruption, such as from shutdownNow in close(), is noticed only between lines;
			// Thread.interrupted() also clears the flag.
			while (!Thread.interrupted()) {
				try {
					String line = mReader.readLine();
					Log.d(Log.Tag.MAIL, "POP receive <-- [" + line + "]");

					if (line == null) {
						break;
					}

					ret.mLines.add(line);

					if (line.equals(RESPONSE_PERIOD_STR)) {
						// 最後の'.'だけが行頭にある場合はここで終了
						ret.mStatus = true;
						break;
					} else if (line.startsWith(RESPONSE_ERR_STR)) {
						// エラーの場合はここで終了
						break;
					}

				} catch (IOException e) {
					Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
					ret.mStatus = false;
					break;
				}
			}
			
			return ret;			
		}
	}
	

	// １行のレスポンスを受け取るだけの前処理タスク、
	// これがタイムアウトする場合は、メールサーバがレスポンスを返していないと判断する。
	// (このタスクにより、readLine() を呼び出しっぱなしにしない)
	private static class OneLineReadResponseTask implements Callable<ReadResponse> {
		
		private final BufferedReader mReader;
		
		public OneLineReadResponseTask(BufferedReader reader) {
			mReader = reader;
		}

		@Override
		public ReadResponse call() throws Exception {
			ReadResponse ret = new ReadResponse();
			try {
				String line = mReader.readLine();
				Log.d(Log.Tag.MAIL, "POP receive <-- [" + line + "]");

				if (line != null) {
					ret.mLines.add(line);
					// End of stream or a '-ERR' reply leaves mStatus false.
					ret.mStatus = line.startsWith(RESPONSE_OK_STR);
				}

			} catch (IOException e) {
				Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
				ret.mStatus = false;
			}

			return ret;
		}
	}

	/**
	 * POPメールチェックを行うクラス
	 * 
	 */
	private class MailCheckTask extends MailCheckBase implements Runnable {

		private final IOnFinishedMailCheckListener mListener;
		
		/**		
		 * @param deviceType
		 *            デバイスタイプ
		 * @param mailAccountInfo
		 *            メールアカウント情報
		 * @param isAllItems
		 *            true: 全アイテム登録済み、false: 非登録アイテムあり
		 * @param currentTime
		 *            現在時刻
		 * @param notifyNewMail
		 *            true: 新着メール通知ON、false: 新着メール通知OFF
		 * @param listener  完了通知
		 */
		public MailCheckTask(CasioLibUtil.DeviceType deviceType,
				MailAccountInfo mailAccountInfo, boolean isAllItems,
				long currentTime, boolean notifyNewMail,
				IOnFinishedMailCheckListener listener) {
			super(TAG, deviceType, mailAccountInfo, isAllItems, currentTime, notifyNewMail);

			mListener = listener;
		}
		
		@Override
		public void run() {
			Log.d(Log.Tag.MAIL, "run mail check [" + getMailAccountInfo().getAccountName() + "]");
			// Set as soon as PASS is sent, before its reply is known, so QUIT goes out in the
			// finally block even when the password is rejected.
			boolean loginSuccess = false;
			NewMailInfo newMail = null;
			// Each early return sets its own code before finally reports it; once LIST succeeds
			// the code is SUCCESS, even when top() finds nothing to notify.
			ResultCode resultCode = ResultCode.UNKNOWN_ERR;
			
			try {
				if (connect() == false) {
					resultCode = ResultCode.NOT_RESPONDING_SERVER;
					return;
				}
				
				// 最初の１行(サーバの挨拶)を確認する
				if (readOneLine() == false) {
					resultCode = ResultCode.NOT_RESPONDING_SERVER;
					return;
				}
				
				// =========== APOP未対応 ===========
				user();
				if (readOneLine() == false) {
					resultCode = ResultCode.INCORRECT_ACCOUNT;
					return;
				}
				
				pass();
				loginSuccess = true;

				// The PASS reply is not read on its own; the LIST reader collects it ahead of the
				// LIST reply, so a '-ERR' to PASS ends that read with mStatus false and list()
				// returns null.
				int[] unreadIds = list();
				if (unreadIds == null) {
					resultCode = ResultCode.INCORRECT_ACCOUNT;
					return;
				}
				
				resultCode = ResultCode.SUCCESS;
				
				if (unreadIds.length == 0) {
					// メールがない場合はここで終了
					return;
				}
				
				newMail = top(unreadIds);

			} finally {
				if (loginSuccess == true) {
					// 必ずQUITを送信する
					quit();
				}
				disconnect();
				
				// Runs on the main executor thread; newMail is null unless top() chose a mail.
				mListener.onFinishedMailCheck(newMail, resultCode);
			}
		}
		
		/**
		 * ユーザIDを指定する
		 */
		private void user() {
			sendData("USER " + getMailAccountInfo().getAccountName());
		}
		
		/**
		 * パスワードを指定する
		 */
		private void pass() {
			sendData("PASS " + getMailAccountInfo().getAccountPassword(), "PASS *****");
		}
		
		/**
		 * QUITコマンドを送る
		 */
		private void quit() {
			sendData("QUIT");
		}
		
		/**
		 * LISTコマンドから各メール情報を取得する
		 * @return 未読メールのidの配列
		 */
		private int[] list() {
			// Stays null on a send failure, timeout, closed client or failed reply, which run()
			// reports as INCORRECT_ACCOUNT.
			int[] unreadIds = null;
			
			ReadResponse response = sendDataAndReadResponse("LIST");
			if (response != null && response.mStatus) {
				if (response.mStatus == true) {
					List<Integer> unreadIdList = new ArrayList<Integer>();

					for (String line : response.mLines) {
						if (line.startsWith(RESPONSE_OK_STR)
								|| line.equals(RESPONSE_PERIOD_STR)) {
							// ヘッダとフッタは無視する
							continue;
						}

						// Each entry is "number size"; entries with fewer than two fields are
						// dropped and a non-numeric number becomes -1. Example: +OK, "1 120", "2
						// 300", "." give [2, 1] after sorting.
						String[] strArray = MailUtils.split(line);

						// 未読ログリストに登録する
						if (strArray.length > 1) {
							unreadIdList.add(MailUtils.toInt(strArray[0]));
						}
					}

					unreadIds = new int[unreadIdList.size()];
					for (int i = 0; i < unreadIds.length; ++i) {
						unreadIds[i] = unreadIdList.get(i);
					}

					// id降順にソートする
					MailUtils.sortDescendingOrder(unreadIds);
				}
			}
			
			return unreadIds;
		}

		/**
		 * TOPコマンドからメール情報を取得する
		 * @param uidlArray
		 *            LISTコマンドで取得した UIDLリスト
		 * @return 通知対象のNewMailInfo、 通知対象無しの場合はnullを返す
		 */
		private NewMailInfo top(int[] uidlArray) {
			NewMailInfo ret = null;
			// -1 means no newer mail seen yet.
			long newestData = -1;

			// 新しい順にメール情報を取得する
			for (int id : uidlArray) {
				ReadResponse response = sendDataAndReadResponse("TOP " + String.valueOf(id) + " 0"); 
				// A failed TOP abandons the pass, returning before the stored newest date is
				// updated.
				if (response == null || !response.mStatus) {
					// 取得失敗時の処理
					return null;
				}

				NewMailInfo info = parseFetchResponse(response.mLines);
				// Mails with unparsable headers or rejected by isTooFuture are skipped, not
				// treated as the end of new mail.
				if (info == null || isTooFuture(info)) {
					continue;
				}

				// 新着メールの日付がログ済みメールの日付以前の場合は中断する
				if (info.getDate() <= getMailAccountInfo().getNewestData()) {
					// The walk stops at the first mail dated at or before the stored newest date.
					break;
				}

				// ログ済み時刻を最新メールの時刻で更新する
				if (newestData == -1) {
					// Example: stored date 1000, ids [5, 4]; mail 5 dated 1500 sets newestData to
					// 1500, and if the contacts filter rejects it mail 4 is tried; a date of 900
					// there stops the walk and 1500 is still saved.
					newestData = info.getDate();
				}
				
				// Outside the time limit the walk stops with nothing chosen; inside it, a mail the
				// contacts filter rejects lets the loop move to the next id.
				if (isEnableTimeLimit(info)) {
					if (isPassedContactsFilterAndSetWritingData(mContext, info)) {
						// 電話帳フィルタを通過した場合のみ、新着メールを通知する
						ret = info;
						break;
					}
				} else {
					break;
				}
			}
			
			// 最新メールのログ日付を更新する
			MailAccountInfo data = getMailAccountInfo();
			if (newestData != -1 && data.getNewestData() < newestData) {
				CasioLib.getInstance().getDBHelper()
					.updateNewestDataMailAccount(
							data.getAddress(), newestData);
			}

			return ret;

		}

		/**
		 * TOPコマンドのレスポンスからメール情報を取得する
		 * @param lines パースするレスポンス
		 * @return NewMailInfo 未読通知するメール情報
		 */
		private NewMailInfo parseFetchResponse(List<String> lines) {
			// Expects the header lines of a 'TOP n 0' reply and stops scanning once both a sender
			// and a nonzero date are found.
			NewMailInfo mailInfo = new NewMailInfo();

			int lineCount = lines.size();
			for (int i = 0; i < lineCount; ++i) {
				String line = lines.get(i);
				if (line == null) {
					break;
				}
				
				if (line.startsWith(RESPONSE_FROM_STR)) {

					// 次の行がヘッダ形式でない場合は連結する
					// (１行が長すぎる場合の折り返し)
					for (int j = i + 1; j < lineCount - 1; j++) {
						String next = lines.get(j);
						if (TextUtils.isEmpty(next)
								|| (next.equals(RESPONSE_PERIOD_STR))) {
							break;
						}
						// format check
						Pattern regR = Pattern.compile("^([!-~]+:)");
						Matcher matcher = regR.matcher(next);
						if (matcher.find() == true) {
							break;
						}
						line += next;
					}
					
					mailInfo.setAddress(MailUtils.getAddressFromHeader(line
							.substring(RESPONSE_FROM_STR.length())));

				} else if (line.startsWith(RESPONSE_DATE_STR)) {
					// A Date that fails to parse stores 0, so scanning continues and the mail is
					// rejected unless a later Date line parses.
					mailInfo.setDate(getDateFromHeader(line));
				}

				if (mailInfo.getAddress() != null
						&& mailInfo.getDate() != 0) {
					break;
				}
				
			}
			
			boolean isSuccessParse = !(TextUtils.isEmpty(mailInfo.getAddress())
					|| mailInfo.getDate() == 0); 
			
			return (isSuccessParse) ? mailInfo : null;
		}

		/**
		 * Dateヘッダの内容を日付に変換する
		 * @param dateHeader
		 *            "Date: Date"の形式の文字列
		 * @return 日付に変換した結果
		 */
		private long getDateFromHeader(String dateHeader) {
			// "Date:" を除去
			String dateStr = dateHeader.substring(RESPONSE_DATE_STR.length()).trim();

			// 例: Fri, 7 May 2010 13:47:46 +0000
			DateFormat format = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

			// Locale.US lets English day and month names parse on any device locale. parse()
			// ignores text after the zone, so a trailing (UTC) is accepted, but a header without
			// the leading weekday fails and gives 0.
			long ret = 0;
			try {
				ret = format.parse(dateStr).getTime();
				Log.d(Log.Tag.MAIL, "getDateFromHeader() date=" + dateStr + ", ret=" + ret);
			} catch (ParseException e) {
				Log.w(Log.Tag.MAIL, "failed to parse date. date=" + dateStr, e);
			}
			return ret;
		}
		
		/**
		 * Gives the status of one reply line read within the timeout; false when closed, when the
		 * wait times out or is interrupted, or when the reply is not '+OK'. Submitting inside the
		 * lock keeps close() from shutting the executor between the check and the submit.
		 */
		private boolean readOneLine() {
			Future<ReadResponse> future;
			synchronized (mCloseLock) {
				if (mClosed) {
					return false;
				}
				
				future = mReceiveResponseExecutor.submit(
						new OneLineReadResponseTask(mReader));
			}

			try {
				ReadResponse resp = future.get(
							MailUtils.Const.RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);
				return resp.mStatus;
			} catch (Exception e) {
				Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
			}
			return false;
		}
		
		/**
		 * Sends a command and collects its reply up to '.' or '-ERR'; null when the send fails,
		 * the client is closed, or the wait fails or times out, otherwise a response whose mStatus
		 * tells whether it ended with '.'.
		 */
		private ReadResponse sendDataAndReadResponse(String data) {
			if (sendData(data) == false) {
				return null;
			}
			
			Future<ReadResponse> future;
			synchronized (mCloseLock) {
				if (mClosed) {
					return null;
				}
				
				future = mReceiveResponseExecutor.submit(
						new ReadResponseTask(mReader));
			}

			try {
				return future.get(MailUtils.Const.RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
			}
			return null;
		}
	} // MailCheckTask

}
