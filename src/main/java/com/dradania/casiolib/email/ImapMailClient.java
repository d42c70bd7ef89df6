/*
 * Checks an IMAP account for unread mail and reports at most one new message to a listener.
 * checkNewMail queues a MailCheckTask on a single-thread main executor. The task connects, reads
 * the server greeting, logs in, selects INBOX, searches unseen UIDs and then fetches their headers
 * from the highest UID down. Each command gets a numeric tag, and its reply is read by a
 * ReadResponseTask or OneLineReadResponseTask on a second single-thread executor, so the task can
 * wait with a timeout. mClosed and mCloseLock are shared by close, checkNewMail and every submit,
 * so no work goes to a shut-down executor and a listener still hears a result when close
 * intervenes.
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Mail Client Class for IMAP.
 */
public class ImapMailClient {

    private static final String TAG = "IMAP";

    /**
     * Status word checked in the second token of a tagged or greeting line, as in "3 OK done" or
     * "* OK ready".
     */
    private static final String RESPONSE_OK_STR = "OK";
    private static final String RESPONSE_SEARCH_STR = "SEARCH";
    private static final String RESPONSE_FROM_STR = "From:";
    private static final String RESPONSE_INTERNALDATE_STR = "INTERNALDATE";

    private static final String RESPONSE_CLOSE_PARENTHESIS_STR = ")";

    /**
     * Token positions in an untagged search reply: index 0 is "*", index 1 must be SEARCH, and
     * UIDs start at index 2.
     */
    private static final int SEARCH_SPLIT_INDEX_SEARCH = 1;
    private static final int SEARCH_SPLIT_INDEX_FIRST_MID = SEARCH_SPLIT_INDEX_SEARCH + 1;

    /**
     * Runs MailCheckTask objects one at a time, so two checks never run at once.
     */
    private final ExecutorService mMainExecutor;
    /**
     * Runs the blocking reads of replies, so the calling task can bound each wait with Future.get
     * and MailUtils.Const.RESPONSE_TIMEOUT.
     */
    private final ExecutorService mReceiveResponseExecutor;

    private final Context mContext;

    /**
     * Set by close and read under mCloseLock before every queue or submit; once it is true, no new
     * task or read is started.
     */
    private boolean mClosed = false;
    private final Object mCloseLock = new Object();


    public ImapMailClient(Context context) {
        mContext = context;
        mMainExecutor = Executors.newSingleThreadExecutor();
        mReceiveResponseExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * shutdownNow on the main executor interrupts a running check and returns the checks still
     * queued; the interrupted check still reports to its listener from its own finally block.
     */
    public void close() {
        List<Runnable> pending;
        synchronized (mCloseLock) {
            pending = mMainExecutor.shutdownNow();
            mReceiveResponseExecutor.shutdownNow();
            mClosed = true;
        }
        // Queued checks that never ran still get their single listener call.
        for (Runnable r : pending) {
            ((MailCheckTask) r).mListener.onFinishedMailCheck(null, ResultCode.UNKNOWN_ERR);
        }
    }

    /** Check New Mail */
    public void checkNewMail(CasioLibUtil.DeviceType deviceType, MailAccountInfo accountInfo, boolean enableTimeLimit, long timeLimit, boolean enableContactsFilter, IOnFinishedMailCheckListener listener) {
        // The closed check and the execute share the lock with close. A task is therefore either
        // queued before shutdown, and then run or returned as pending, or refused here and
        // reported as UNKNOWN_ERR outside the lock.
        boolean bClosed = false;
        synchronized (mCloseLock) {
            bClosed = mClosed;
            if (!bClosed) {
                mMainExecutor.execute(new MailCheckTask(deviceType, accountInfo, enableTimeLimit, timeLimit, enableContactsFilter, listener));
            }
        }
        if (bClosed) {
            listener.onFinishedMailCheck(null, ResultCode.UNKNOWN_ERR);
        }
    }

    private class MailCheckTask extends MailCheckBase implements Runnable {

        private final IOnFinishedMailCheckListener mListener;

        /**
         * Tag counter for the commands of one run, reset to 0 at its start; e.g. LOGIN goes out as
         * tag 0, SELECT INBOX as 1, UID SEARCH as 2 and the first UID FETCH as 3.
         */
        private int mPrefix;

        public MailCheckTask(CasioLibUtil.DeviceType deviceType, MailAccountInfo accountInfo, boolean enableTimeLimit, long timeLimit, boolean enableContactsFilter, IOnFinishedMailCheckListener listener) {
            super(TAG, deviceType, accountInfo, enableTimeLimit, timeLimit, enableContactsFilter);
            mListener = listener;
        }

        @Override
        public void run() {
            Log.d(Log.Tag.MAIL, "run mail check [" + getMailAccountInfo().getAccountName() + "]");
            boolean bConnected = false;
            boolean bLoggedIn = false;
            mPrefix = 0;
            ResultCode resultCode = ResultCode.UNKNOWN_ERR;
            NewMailInfo newMailInfo = null;
            // Each early return maps the failed step to a result code. The finally block then logs
            // out only after a successful login, always disconnects and calls the listener once
            // with newMailInfo and resultCode.
            try {
                bConnected = connect();
                if (!bConnected) {
                    resultCode = ResultCode.NOT_RESPONDING_SERVER;
                    return;
                }

                boolean bOpeningResponded = readOneLine();
                if (!bOpeningResponded) {
                    resultCode = ResultCode.NOT_RESPONDING_SERVER;
                    return;
                }

                bLoggedIn = login();
                if (!bLoggedIn) {
                    resultCode = ResultCode.INCORRECT_ACCOUNT;
                    return;
                }

                boolean bSelectedInbox = selectInbox();
                if (!bSelectedInbox) {
                    resultCode = ResultCode.UNSUPPORTED_SERVER;
                    return;
                }

                // From here the result stays SUCCESS even if the search or a fetch fails; such
                // failures, like an inbox with no unseen mail, just leave newMailInfo null.
                resultCode = ResultCode.SUCCESS;
                int[] uids = search();
                if (uids == null || uids.length == 0) {
                    // No New Mail.
                    return;
                }

                newMailInfo = fetch(uids);
            } finally {
                if (bLoggedIn) {
                    logout();
                }
                disconnect();
                mListener.onFinishedMailCheck(newMailInfo, resultCode);
            }
        }


        private boolean login() {
            final MailAccountInfo accountInfo = getMailAccountInfo();
            // The password is quoted and escaped while the account name is sent as is; logReq is
            // the masked form passed for logging.
            String req = "LOGIN " + accountInfo.getAccountName() + " " + quoteImapString(accountInfo.getAccountPassword());
            String logReq = "LOGIN " + accountInfo.getAccountName() + " *****";
            return sendDataAndReadResponse(req, logReq);
        }

        /**
         * Escapes backslashes before quotes, so the backslashes added for quotes are not doubled.
         * Example: a"b\c becomes "a\"b\\c". A null value becomes the text null.
         */
        private String quoteImapString(String s) {
            String str = String.valueOf(s);
            return "\"" + str.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }

        private void logout() {
            String req = "LOGOUT";
            // The LOGOUT reply is not read; disconnect follows right after in run.
            sendDataForImap(req);
        }

        private boolean selectInbox() {
            String req = "SELECT INBOX";
            return sendDataAndReadResponse(req);
        }

        /**
         * Returns the unseen UIDs, highest first. It returns null on a send failure, close,
         * timeout or non-OK status, or when no SEARCH line carries at least one UID. Example: a
         * line split into *, SEARCH, 5, 12, 9 gives [5, 12, 9], sorted to [12, 9, 5]. A bare "*
         * SEARCH" has only two tokens and is skipped.
         */
        private int[] search() {
            String requestId = sendDataForImap("UID SEARCH UNSEEN");
            if (requestId == null) {
                return null;
            }
            final Future<ReadResponse> future;
            synchronized (mCloseLock) {
                if (mClosed)
                    return null;
                future = mReceiveResponseExecutor.submit(new ReadResponseTask(mReader, requestId));
            }
            ReadResponse resp;
            try {
                resp = future.get(MailUtils.Const.RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
                return null;
            }
            if (!resp.mStatus) {
                return null;
            }
            for (String line : resp.mLines) {
                String[] tokens = MailUtils.split(line);
                if (tokens.length <= SEARCH_SPLIT_INDEX_FIRST_MID) continue;
                if (RESPONSE_SEARCH_STR.equals(tokens[SEARCH_SPLIT_INDEX_SEARCH])) {
                    int[] ret = new int[tokens.length - SEARCH_SPLIT_INDEX_FIRST_MID];
                    Arrays.fill(ret, -1);
                    for (int i = SEARCH_SPLIT_INDEX_FIRST_MID; i < tokens.length; ++i) {
                        ret[i - SEARCH_SPLIT_INDEX_FIRST_MID] = MailUtils.toInt(tokens[i]);
                    }
                    MailUtils.sortDescendingOrder(ret);
                    return ret;
                }
            }
            return null;
        }

        /**
         * Fetches the date and From header UID by UID, highest first, and returns the first
         * message that passes every filter, or null. Messages that fail to parse or are too far in
         * the future are skipped. A UID not above the stored newest UID, or a message outside the
         * time limit, ends the loop. A send failure, close, timeout or non-OK reply returns null
         * at once, without updating the stored UID.
         */
        private NewMailInfo fetch(int[] uids) {
            int newestUid = -1;
            NewMailInfo ret = null;
            for (int i : uids) {
                final String requestId = sendDataForImap("UID FETCH " + String.valueOf(i) + " (INTERNALDATE BODY.PEEK[HEADER.FIELDS (FROM)])");
                if (requestId == null) {
                    return null;
                }
                final Future<ReadResponse> future;
                synchronized (mCloseLock) {
                    if (mClosed)
                        return null;
                    future = mReceiveResponseExecutor.submit(new ReadResponseTask(mReader, requestId));
                }
                ReadResponse resp;
                try {
                    resp = future.get(MailUtils.Const.RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
                    return null;
                }
                if (!resp.mStatus) {
                    return null;
                }
                final NewMailInfo newMailInfo = parseFetchResponse(resp.mLines);
                // チェックするかのチェック
                if (newMailInfo == null || this.isTooFuture(newMailInfo)) continue;
                // The stored newest data holds the highest UID recorded by an earlier run for this
                // account, so UIDs at or below it are not examined again.
                if (i <= getMailAccountInfo().getNewestData()) break;
                // Only the first UID to get this far is recorded, and it is the highest because
                // the array is in descending order. It is recorded even if a later filter rejects
                // the message, so the next run stops at it.
                if (newestUid == -1) {
                    newestUid = i;
                }
                if (!this.isEnableTimeLimit(newMailInfo)) break;
                // A message failing the contacts filter is skipped, and the next lower UID is
                // tried.
                if (!this.isPassedContactsFilterAndSetWritingData(mContext, newMailInfo)) continue;

                ret = newMailInfo;
                break;
            }
            // Save the newest UID that has been checked.
            MailAccountInfo accountInfo = getMailAccountInfo();
            // The database is written only when the recorded UID is above the stored one; e.g.
            // stored 40 and recorded 45 saves 45 against the account address.
            if (newestUid != -1) {
                long newestData = accountInfo.getNewestData();
                long newestUidLong = newestUid;
                if (newestData < newestUidLong) {
                    CasioLib.getInstance().getDBHelper().updateNewestDataMailAccount(accountInfo.getAddress(), newestUidLong);
                }
            }
            return ret;
        }

        /**
         * Parse FETCH command results
         *
         * @return NewMailInfo object if succeeded, null if failed.
         */
        private NewMailInfo parseFetchResponse(List<String> lines) {
            // <- * 2677 FETCH (INTERNALDATE "29-Jan-2014 10:50:46 +0000" BODY[HEADER.FIELDS (FROM)] {28}
            // <- From: <address>
            //
            // <- )
            NewMailInfo ret = new NewMailInfo();
            // Scans lines in order; a null line aborts. The INTERNALDATE line must come before the
            // From line. Example: for the lines * 7 FETCH (INTERNALDATE "..." ... {28}, then From:
            // <a@b>, then an empty line, then ")" and then the tagged OK line, the first line sets
            // the date, the second starts the address and the empty line stops the join.
            final int index_max = lines.size();
            String line;
            for (int index = 0; index < index_max; ++index) {
                line = lines.get(index);
                if (line == null) return null;
                if (line.startsWith(RESPONSE_FROM_STR)) {
                    // Date must be set.
                    if (ret.getDate() == 0) {
                        return null;
                    }
                    // concat multi-line address data.
                    // "\n<mailaddr@dom.ai.n>\r\n" => "\n<mailaddr@domain"  ( + "\r\n" + ".com>\r\n" + ")")
                    while (++index < index_max - 1) {
                        String nextLine = lines.get(index);
                        if (TextUtils.isEmpty(nextLine)
                                || nextLine.equals(RESPONSE_CLOSE_PARENTHESIS_STR)) {
                            break;
                        }
                        line += nextLine;
                    }
                    // "From:" => 5
                    ret.setAddress(MailUtils.getAddressFromHeader(line.substring(5)));
                    break;
                }
                if (line.contains(RESPONSE_INTERNALDATE_STR)) {
                    ret.setDate(getInternaldateFromHeader(line));
                }
            }
            // A result is returned only when both an address and a nonzero date were found.
            return (TextUtils.isEmpty(ret.getAddress())
                    || ret.getDate() == 0) ? null : ret;
        }

        /**
         * Get mail internal data  from header line of "FETCH" response.
         * Return 0 if can not get data.
         * e.g.
         * <- * 69 FETCH (UID 69) (INTERNALDATE "16-Apr-2014 11:56:29 +0000" BODY[HEADER.FIELDS (FROM)] {27}
         *
         * @return timeMillis unix epoch
         */
        private long getInternaldateFromHeader(String line) {
            // get internaldate string.
            int startIndex = line.indexOf("\"", line.indexOf(RESPONSE_INTERNALDATE_STR) + RESPONSE_INTERNALDATE_STR.length()) + 1;
            int endIndex;
            // If no opening quote follows INTERNALDATE, indexOf gives -1 and startIndex becomes 0.
            // A missing closing quote also gives -1. Both cases return 0, the same value returned
            // for a parse failure.
            if (startIndex <= 0 || (endIndex = line.indexOf("\"", startIndex)) <= 0) return 0;
            String str = line.substring(startIndex, endIndex);
            // Locale.US makes English month abbreviations parse whatever the device locale is; Z
            // reads the numeric offset such as +0000, so the result is absolute epoch
            // milliseconds.
            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss Z", Locale.US);
            try {
                long timeMillis = df.parse(str).getTime();
                Log.d(Log.Tag.MAIL, "getInternaldateFromHeader() date=" + str + ", ret=" + timeMillis);
                return timeMillis;
            } catch (ParseException e) {
                Log.w(Log.Tag.MAIL, "failed to parse date. date=" + str, e);
            }
            return 0;
        }

        /**
         * Reads only the untagged server greeting; success means its second token is OK.
         */
        private boolean readOneLine() {
            final Future<ReadResponse> future;
            synchronized (mCloseLock) {
                if (mClosed)
                    return false;
                future = mReceiveResponseExecutor.submit(new OneLineReadResponseTask(mReader));
            }
            try {
                ReadResponse resp = future.get(MailUtils.Const.RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);
                return resp.mStatus;
            } catch (Exception e) {
                Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
                return false;
            }
        }

        private boolean sendDataAndReadResponse(String data) {
            return sendDataAndReadResponse(data, data);
        }

        /**
         * Sends a tagged command and waits up to RESPONSE_TIMEOUT for its tagged reply, returning
         * true only for an OK status. The mClosed check under the lock keeps submit off an
         * executor that close has already shut down.
         */
        private boolean sendDataAndReadResponse(String data, String logData) {
            String requestId = sendDataForImap(data, logData);
            if (requestId == null) {
                return false;
            }
            final Future<ReadResponse> future;
            synchronized (mCloseLock) {
                if (mClosed)
                    return false;
                future = mReceiveResponseExecutor.submit(new ReadResponseTask(mReader, requestId));
            }
            try {
                ReadResponse resp = future.get(MailUtils.Const.RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);
                return resp.mStatus;
            } catch (Exception e) {
                Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
                return false;
            }
        }

        private String sendDataForImap(String data) {
            return sendDataForImap(data, data);
        }

        private String sendDataForImap(String data, String logData) {
            // The tag is the current counter, incremented afterwards. Returns null if sendData
            // fails, so callers skip reading a reply.
            String requestId = String.valueOf(mPrefix++);
            return (!sendData(requestId + " " + data, requestId + " " + logData)) ? null : requestId;
        }

    }

    /**
     * Collects every line read for one command. mStatus stays false unless an OK status line is
     * seen, so end of stream or an IO error counts as failure.
     */
    private static class ReadResponse {
        public final List<String> mLines;
        public boolean mStatus;

        public ReadResponse() {
            mLines = new ArrayList<String>();
            mStatus = false;
        }
    }

    private static class OneLineReadResponseTask implements Callable<ReadResponse> {
        private final BufferedReader mReader;

        public OneLineReadResponseTask(BufferedReader reader) {
            mReader = reader;
        }

        @Override
        public ReadResponse call() throws Exception {
            ReadResponse ret = new ReadResponse();
            try {
                String result = mReader.readLine();
                Log.d(Log.Tag.MAIL, "IMAP receive <-- [" + result + "]");
                if (result != null) {
                    ret.mLines.add(result);
                    String[] divided = MailUtils.split(result);
                    if (divided.length > 1) {
                        ret.mStatus = RESPONSE_OK_STR.equals(divided[1]);
                    }
                }
            } catch (IOException e) {
                Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
                ret.mStatus = false;
            }
            return ret;
        }
    }

    /**
     * Reads lines until one whose first token equals the request tag, keeping the untagged lines
     * before it, such as SEARCH or FETCH data, in order. The interrupt check between lines lets
     * shutdownNow end the loop.
     */
    private static class ReadResponseTask implements Callable<ReadResponse> {
        private final BufferedReader mReader;
        private final String mRequestId;

        public ReadResponseTask(BufferedReader reader, String requestId) {
            mReader = reader;
            mRequestId = requestId;
        }

        @Override
        public ReadResponse call() throws Exception {
            ReadResponse ret = new ReadResponse();
            boolean read = true;
            while (read && !Thread.interrupted()) {
                try {
                    String result = mReader.readLine();
                    Log.d(Log.Tag.MAIL, "IMAP receive <-- [" + result + "]");
                    if (result != null) {
                        ret.mLines.add(result);
                        String[] divided = MailUtils.split(result);
                        if (divided.length > 0) {
                            // Example: with tag 2, the line "2 OK done" ends the read with status
                            // true, while "2 NO failed" ends it with status false.
                            if (mRequestId.equals(divided[0])) {
                                // 一致したらおわり
                                read = false;
                                if (divided.length > 1) {
                                    ret.mStatus = RESPONSE_OK_STR.equals(divided[1]);
                                }
                            }
                        }
                    } else {
                        // End of stream.
                        read = false;
                    }
                } catch (IOException e) {
                    Log.w(Log.Tag.MAIL, "catch:" + e.toString(), e);
                    read = false;
                    ret.mStatus = false;
                }
            }
            return ret;
        }
    }
}
