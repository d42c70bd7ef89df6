/*
 * Downloads fresh assist-data JSON from a server in two HTTP steps and swaps it into the folder
 * that CEPData reads. A minute-resolution UTC id is first posted to get an access ticket; the id
 * and ticket are then posted to fetch the JSON into a temp folder. The new file replaces the old
 * data under CEPData.DATA_LOCK. Work runs on one background thread, and the result is posted back
 * through a Handler to the thread that started the upload.
 */
package com.dradania.casiolib.airdata.cep;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.ServerUtil;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A singleton whose private instance owns the executor and downloader; callers use only the static
 * methods.
 */
public final class CEPFileUploader
{
    /**
     * A single thread, so forced and automatic updates run one after another and never overlap.
     */
    private final ExecutorService mExecutor;
    private final ServerUtil.Downloader mDownloader;
    private static final CEPFileUploader INSTANCE = new CEPFileUploader();

    private CEPFileUploader()
    {
        mExecutor = Executors.newSingleThreadExecutor();
        mDownloader = new ServerUtil.Downloader();
    }
    
    private static final String OUTPUT_TEMP_FOLDER_NAME = "cep_tmp";
    /**
     * 5 seconds, in milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = (int)TimeUnit.SECONDS.toMillis(5);
    
    private static final String GET_ACCESS_TEXT_SERVER_URL =
            "https://assist-server.example/sngs/sv/api.getAssistTextWatch";
    private static final String GET_ACCESS_TICKET_SERVER_URL = 
            "https://assist-server.example/sngs/sv/api.getAccessTicketWatch";

    private static final String KEY_WSD_ID = "wsdid";
    private static final String KEY_ACCESS_TICKET = "accessticket";

    /**
     * Runs an update only if auto-download is enabled and at least one paired watch has a device
     * type that uses this data. Otherwise the listener is called at once on the caller's thread
     * with false.
     */
    public static void uploadAsync(Context aContext, final IOnFileUploadedListener aListener)
    {
        boolean doUpdate = CasioLibPrefs.isCEPDataAutoDownloadEnabled(aContext);

        if (doUpdate)
        {
            List<WatchInfo> watchInfoList = CasioLib.getInstance().getDBHelper().getPairedWatchInfoList();
            doUpdate = false;
            for (WatchInfo watchInfo : watchInfoList)
            {
                CasioLibUtil.DeviceType deviceType = watchInfo.getDeviceType();
                if (deviceType != null && deviceType.isUseCEPData())
                {
                    doUpdate = true;
                    break;
                }
            }
        }
        if (doUpdate)
        {
            // The Handler binds to the calling thread's Looper, so the caller must have one; the
            // listener result is posted back there.
            INSTANCE.run(aContext, aListener, new Handler());
        }
        else
        {
            aListener.onFileUploaded(false);
        }
    }
    
    /**
     * Skips both the setting check and the paired-watch check.
     */
    public static void uploadForceAsync(Context aContext, final IOnFileUploadedListener aListener)
    {
        INSTANCE.run(aContext, aListener, new Handler());
    }

    private void run(final Context aContext, final IOnFileUploadedListener aListener, final Handler aHandler)
    {
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Posting from finally means the listener still gets false if update throws,
                // before the exception reaches the executor thread.
                boolean fSuccess = false;
                try
                {
                    fSuccess = update(aContext);
                    Log.d(Log.Tag.OTHER, "CEP JSON download " + (fSuccess ? "success" : "error"));
                }
                finally
                {
                    final boolean fSuccessFinal = fSuccess;
                    aHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (aListener != null)
                            {
                                aListener.onFileUploaded(fSuccessFinal);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true only when the new JSON has been renamed into the data folder. Failure at the
     * ticket, folder, download or rename step returns false.
     */
    private boolean update(Context aContext)
    {
        Log.d(Log.Tag.OTHER, "CEPFileUploader update()");
        File cepFolder = CEPData.getDir(aContext);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
        sdf.setTimeZone(TimeCorrectInfo.getCommonTimeZoneUTC());
        // A twelve-digit UTC minute stamp (year, month, day, hour, minute) followed by AA,
        // fourteen characters in all. The same id is sent in both requests.
        String wsdId = sdf.format(TimeCorrectInfo.getInstance().currentCalendarUTC().getTime()) + "AA";
        String accessTicket = getAccessTicket(wsdId);
        if (accessTicket == null)
        {
            return false;
        }

        // The temp folder sits beside cep under airdata, so a failed download never touches the
        // data that is being read.
        File tempFolder = new File(cepFolder.getParentFile(), OUTPUT_TEMP_FOLDER_NAME);
        // Cleared first so leftovers from an earlier failed run, such as a file whose rename
        // failed, do not mix with this download.
        CasioLibUtil.deleteFile(tempFolder);
        if (tempFolder.exists() == false)
        {
            if (tempFolder.mkdirs() == false)
            {
                Log.w(Log.Tag.OTHER, "filed make directory. directory=" + tempFolder);
                return false;
            }
        }
        File downFile = new File(tempFolder, CEPData.CEP_JSON_FILE_NAME);

        String params = String.format(Locale.ENGLISH, "%1$s=%2$s&%3$s=%4$s",
                KEY_WSD_ID, wsdId,
                KEY_ACCESS_TICKET, accessTicket);

        if (mDownloader.download(GET_ACCESS_TEXT_SERVER_URL, downFile, params) == false)
        {
            return false;
        }
        // The slow network download happens before the lock is taken, so readers wait only for the
        // delete and rename. They see the old data, no data, or the complete new file.
        synchronized (CEPData.DATA_LOCK) // final残存ファイル削除とテンポラリからfinalフォルダへの移動の間のみロック
        {
            // 既に存在するファイル、フォルダを削除
            CasioLibUtil.deleteFile(cepFolder); // データフォルダ削除

            File cepFile = CEPData.getCEPJsonFile(aContext);
            // The folder was just deleted, and renameTo needs the parent to exist.
            cepFile.getParentFile().mkdirs();
            // If the rename fails, the cep folder stays empty and the temp folder remains until
            // the next update clears it.
            if (downFile.renameTo(cepFile) == false)
            {
                Log.w(Log.Tag.OTHER, "failed rename file. file=" + cepFile);
                return false;
            }
        }
        CasioLibUtil.deleteFile(tempFolder);
        return true;
    }

    /**
     * Posts the id as a form body and returns the whole response body as the ticket, only on HTTP
     * 200. Any exception gives null; the standard connection throws when it reads the body of an
     * error status, so that case also ends in the catch.
     */
    @SuppressWarnings("null")
    private static String getAccessTicket(String wsdId)
    {
        Log.d(Log.Tag.OTHER, "CEPFileUploader getAccessTicket()");
        String ticket = null;
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(ServerUtil.toServerUrl(GET_ACCESS_TICKET_SERVER_URL));
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();

            OutputStream out = connection.getOutputStream();
            // Autoflush with UTF-8 encoding; closing the stream finishes the request body before
            // the response code is read.
            PrintStream ps = new PrintStream(out, true, "UTF-8");
            String params = String.format(Locale.ENGLISH, "%1$s=%2$s", KEY_WSD_ID, wsdId);
            ps.print(params);
            ps.close();
            out.close();
            Log.d(Log.Tag.OTHER, "CEPFileUploader send: " + params);

            final int httpStatusCode = connection.getResponseCode();
            String responseData = ServerUtil.convertToString(connection.getInputStream());
            Log.d(Log.Tag.OTHER, "CEPFileUploader HttpStatusCode: " + httpStatusCode);
            // レスポンスはアクセスチケットなので内容はログに出さない
            Log.d(Log.Tag.OTHER, "CEPFileUploader ResponseData length: "
                    + (responseData == null ? 0 : responseData.length()));

            if (httpStatusCode == HttpURLConnection.HTTP_OK)
            {
                ticket = responseData;
            }
            // Logged after any response whose body could be read, including non-200 ones, but not
            // when an exception was thrown earlier.
            insertCEPAccessLog();
        }
        catch (Exception e)
        {
            Log.w(Log.Tag.OTHER, "catch:", e);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        return ticket;
    }
    
    private static void insertCEPAccessLog()
    {
        // Uses the local calendar, unlike the UTC timestamps used for the id.
        String time = DateFormat.format("yyyy/MM/dd kk:mm", TimeCorrectInfo.getInstance().currentCalendar())
                                .toString();
        CasioLib.getInstance().getDBHelper().insertLog(1, time);
    }
    
    /**
     * hasUpdated is true only when a new JSON file has been moved into place; a skipped upload
     * also reports false.
     */
    public interface IOnFileUploadedListener
    {
        public void onFileUploaded(boolean hasUpdated);
    }
}
