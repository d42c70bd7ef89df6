/*
 * Collects networking helpers. toServerUrl rewrites server URLs to one local host:port while a
 * system property is set. Downloader saves an HTTP GET or form POST response to a file in three
 * steps: connect opens both streams into instance fields, download copies between them, and close
 * releases them. S3 downloads go through the shared TransferUtility instead. convertToString reads
 * a response stream as UTF-8 text.
 */
package com.dradania.casiolib.util;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.dradania.casiolib.airdata.AWSS3Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * サーバ系の機能を集めたクラスです.
 */
public class ServerUtil
{

    /**
     * System property that points every server this library calls at one host:port of this
     * machine, e.g. "127.0.0.1:8080": HTTP goes there over TCP, NTP over UDP on the same port.
     * Unset, the servers named in the code are called.
     */
    public static final String PROPERTY_SERVER = "casiolib.server";

    /**
     * Returns the URL to call for a server URL named in the code: while {@link #PROPERTY_SERVER}
     * is set, "https://host/path" becomes "http://&lt;server&gt;/host/path".
     */
    public static String toServerUrl(final String aUrl)
    {
        final String server = System.getProperty(PROPERTY_SERVER);
        // A missing or empty property both leave the URL unchanged.
        if (server == null || server.isEmpty()) {
            return aUrl;
        }
        return "http://" + server + "/" + aUrl.substring(aUrl.indexOf("://") + 3);
    }

    /** ServerUtilのコンストラクタです.uttilクラスの為何もしません */
    private ServerUtil()
    {

    }

    /**
     * Keeps the open streams in instance fields between connect, the copy loop and close, so one
     * instance can run only one download at a time.
     */
    public static class Downloader
    {
        /** 接続のタイムアウト時間です.30秒 */

        private static final int TIMEOUT_CONNECT = 30 * 1000;
        /** 読み出しのタイムアウト時間です.5秒 */
        private static final int TIMEOUT_READ = 5 * 1000; // 5s
        /** バッファサイズ */
        private static final int BUFFER_SIZE = 1024;
        /** 上位クラスからファイル保存用のアウトプットストリームを参照している */
        private FileOutputStream mFileOutputStream = null;
        /** 上位クラスからデータ吸い上げ用のバッファ */
        private BufferedInputStream mBufferedInputStream = null;
        /** データ用バッファ */
        private final byte[] mBuffer = new byte[BUFFER_SIZE];

        /**
         * 指定されたネットワーク上のリソースをテキストファイルとして保存します。
         * @param aUrl ネットワークリソースの URL
         * @param aOutput 出力する Android ファイルインスタンス
         * @return 成功すればtrue、失敗ならfalse
         */
        public boolean download(String aUrl, File aOutput)
        {
            // A null body makes connect send a GET.
            return download(aUrl, aOutput, null);
        }

        /**
         * 指定されたネットワーク上のリソースをテキストファイルとして保存します。
         * 本メソッド実行後は、格納データにアクセスするストリームがクローズされています。
         * @param aUrl ネットワークリソースの URL
         * @param aOutput 出力する Android ファイルインスタンス
         * @param aPostContents httpのbody部を表す文字列
         * @return 成功すればtrue、失敗ならfalse
         */
        public boolean download(String aUrl, File aOutput, String aPostContents)
        {
            Log.d(Log.Tag.FILE,"download() url   =" + aUrl);
            Log.d(Log.Tag.FILE,"download() output=" + aOutput);
            Log.d(Log.Tag.FILE,"download() body=" + aPostContents);
            try {
                // URL からデータ収集用の FileOutputStream を生成する
                connect(aUrl, aOutput, aPostContents);
                if (mBufferedInputStream != null) {
                    int downloadSize;
                    // Each pass reads up to 1024 bytes and writes exactly the count read; read
                    // returns -1 only at end of stream.
                    while ((downloadSize = mBufferedInputStream.read(mBuffer)) != -1) {
                        // バッファの内容をファイルに書き込む
                        mFileOutputStream.write(mBuffer, 0, downloadSize);
                    }
                } else {
                    Log.d(Log.Tag.FILE,"bufferedInputStream is null");
                }
            } catch (IOException e) {
                // Any IOException from connecting, including an HTTP error status from
                // getInputStream, or from the copy, ends in false. Bytes already written stay in
                // the file.
                Log.w(Log.Tag.FILE, "catch:" + e.toString(), e);
                Log.d(Log.Tag.OTHER, "[DWLD] " + aOutput.getName() + ", Failed");
                return false;
            } finally {
                // Runs on both paths, before the return false takes effect, so streams are
                // released even on failure; close errors are logged but do not change the result.
                try {
                    close();
                } catch (IOException e) {
                    Log.w(Log.Tag.FILE, "catch:" + e.toString(), e);
                }
            }
            // Dumps the file only after close has flushed it, so the whole download is shown.
            if (Log.isLoggable(android.util.Log.DEBUG))
            {
                readFile(aOutput);
            }
            Log.d(Log.Tag.OTHER, "[DWLD] " + aOutput.getName() + ", Success");
            return true;
        }

        /**
         * Starts an S3 transfer and returns at once; progress, completion and errors reach the
         * caller only through aListener.
         */
        public void download(final Context aContext, final String aKey, final String aBucket, final File aFilePath, final TransferListener aListener) {
            final TransferUtility tx = AWSS3Util.getTransferUtility(aContext);

            // オブジェクトをダウンロード
            final TransferObserver observer = tx.download(aBucket, aKey, aFilePath);
            observer.setTransferListener(aListener);
        }

        /**
         * 本メソッド実行後、mBufferedInputStream を介して、接続のリソースにアクセスが可能となります。
         * なお、本メソッド実行後は必ずclose()の呼び出しが必要です。
         * @param aUrl ネットワークリソースの URL
         * @param aOutput 出力する Android ファイルインスタンス
         * @param aPostContents httpのbody部を表す文字列
         * @throws IOException
         */
        private void connect(String aUrl, File aOutput, String aPostContents) throws IOException
        {
            // Read timeout is 5 s per blocking read and connect timeout 30 s; the URL passes
            // through toServerUrl first.
            URL url = new URL(toServerUrl(aUrl));
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setReadTimeout(TIMEOUT_READ);
            con.setConnectTimeout(TIMEOUT_CONNECT);
            // With a body, the request is a form POST. The body is encoded as UTF-8 and both
            // streams are closed before getInputStream sends the request and reads the response.
            if (aPostContents != null) {
                con.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
                OutputStream httpOut = con.getOutputStream();
                PrintStream httpPrint = new PrintStream(httpOut, true, "UTF-8");
                httpPrint.print(aPostContents);
                httpPrint.close();
                httpOut.close();
            }

            // The output file is opened only after the response stream is obtained, so a failed
            // request leaves any existing file untouched; on success it is truncated.
            InputStream is = con.getInputStream();
            mBufferedInputStream = new BufferedInputStream(is, BUFFER_SIZE);
            mFileOutputStream = new FileOutputStream(aOutput);
        }

        /**
         * 本クラスで使用しているリソースをcloseします。
         * @throws IOException
         */
        private void close() throws IOException
        {
            // The output is flushed and closed before the input. Each field is nulled, so a second
            // close does nothing and the next download starts with empty fields.
            if (mFileOutputStream != null) {
                mFileOutputStream.flush();
                mFileOutputStream.close();
                mFileOutputStream = null;
            }
            if (mBufferedInputStream != null) {
                mBufferedInputStream.close();
                mBufferedInputStream = null;
            }
        }

        /**
         * デバッグ用のテキストファイル内容を読み出します。
         * @param aFile 読み出したいファイル
         */
        private void readFile(File aFile)
        {
            Log.d(Log.Tag.FILE, "read file=" + aFile);

            // Only ".txt" files are dumped, one debug line per text line in brackets.
            if (!aFile.getName().endsWith(".txt")) {
                return;
            }

            FileReader fr = null;
            try {
                fr = FileReader.createFromFile(aFile);
                String str;
                while ((str = fr.readLine()) != null) {
                    Log.d(Log.Tag.FILE,"  [" + str + "]");
                }
            } catch(IOException e) {
                Log.w(Log.Tag.OTHER, "catch:" + e.toString(), e);
            } finally {
                if (fr != null) {
                    // Closed in finally so the reader is released even when reading fails.
                    fr.close();
                }
            }
        }
    }

    /**
     * HttpURLConnectionを使って取得したInputStreamを文字列に変換し返却します。
     * @param aInStream HttpURLConnectionから取得したInputStream
     * @return 文字列化したデータ
     * @throws IOException IOに関する問題
     */
    public static String convertToString(final InputStream aInStream)
            throws IOException
    {
        final StringBuilder stringBuilder = new StringBuilder();

        final BufferedReader reader = new BufferedReader(new InputStreamReader(aInStream, "UTF-8"));
        String line;
        // readLine strips line terminators and nothing is re-added, so "a\nb" comes back as "ab".
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
        }
        try {
            // The caller's stream is closed here, so it can't be read again. Close errors are
            // logged, not thrown.
            aInStream.close();
        } catch (Exception e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        }
        return stringBuilder.toString();
    }

    /**
     * 通信を行う際に使用するサービスを示します.
     */
    public enum TargetService
    {
        AZURE,
        AWS_S3,
    }
}
