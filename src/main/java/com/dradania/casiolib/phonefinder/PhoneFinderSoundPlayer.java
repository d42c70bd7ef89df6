/*
 * Plays the find-me sound through one looping MediaPlayer, from either a content URI or a file in
 * the app's assets. playSound first stops any earlier playback, raises the music stream volume
 * from the stored preference, starts playback and, given a non-negative time, queues a stop
 * message. reset stops the player and restores the volume saved before the raise; the two share
 * that saved value, with -1 meaning nothing to restore. Static helpers read the preset sound list,
 * derive a display name for a sound, and check whether a URI still resolves.
 */
package com.dradania.casiolib.phonefinder;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * PhoneFinderの音声を発音するクラスです。
 *
 */
public final class PhoneFinderSoundPlayer {

    /**
     * The only message code the internal handler acts on. playSound removes it first, so an
     * earlier timer cannot cut a new sound short.
     */
    private static final int MSG_STOPSOUND = 2;

    /**
     * Scale of the volume preference: 0 maps to the start volume and 1000 to the stream maximum.
     */
    public static final int VOLUME_TOTAL_COUNT = 1000;

    private MediaPlayer mMediaPlayer = null;

    private final Handler mHandler;

    private AssetManager mAssetManager = null;

    /**
     * Music stream volume from before the last raise, or -1 when there is nothing to restore;
     * reset restores it at most once.
     */
    private int mSystemVolume = -1;

    /**
     * コンストラクタです。
     *
     * @param context {@link Context}.
     * @param assets {@link AssetManager}.
     */
    public PhoneFinderSoundPlayer(final Context context, AssetManager assets) {
        mMediaPlayer = new MediaPlayer();
        mAssetManager = assets;
        // Created with no looper argument, so this handler binds to the looper of the thread
        // running the constructor, and the stop runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // The null check skips the stop once release has cleared the player.
                if (message.what == MSG_STOPSOUND && mMediaPlayer != null) {
                    reset(context);
                }
            }
        };
    }

    /**
     * 音源を再生します。
     *
     * @param context {@link Context}.
     * @param soundSource 音源
     * @param playBothSounds
     *            再生時間（ミリ秒）。負の場合は自動で停止しない
     * @return 再生に成功した場合はtrue、失敗した場合はfalse
     */
    public boolean playSound(final Context context, final String soundSource, final long playBothSounds) {
        boolean result = true;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mHandler.removeMessages(MSG_STOPSOUND);
        // Resetting before the stream volume is read restores any volume left raised by an earlier
        // play. The value saved next is therefore the volume from before find-me, not the raised
        // one.
        reset(context);

        // 音量を最大にする
        mMediaPlayer.setVolume(1, 1);

        // ループ再生する
        mMediaPlayer.setLooping(true);

        // 現在の音量を記録しておく
        mSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 携帯側の音量を設定する
        // ・音量は0〜1000で指定され、各端末の音量に変換して再生する。
        int volume = CasioLibPrefs.getPhoneFinderVolume(context);
        // Out-of-range preferences are clamped, e.g. 1500 becomes 1000 and -5 becomes 0.
        volume = Math.min(Math.max(volume, 0), VOLUME_TOTAL_COUNT);
        // 各端末の最大音量を取得する
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 最小音量を設定する
        int startVolume;
        // Example with a stream maximum of 15: the large setting starts at 15*2/3 = 10, otherwise
        // at 15/2 = 7. A preference of 500 in the normal case then sets 7 + (15-7)*500/1000 = 11,
        // and a preference of 1000 always reaches 15.
        if(CasioLibUtil.isLargePhoneFinderVolume()) {
            startVolume = streamMaxVolume * 2 / 3;
        } else {
            startVolume = streamMaxVolume / 2;
        }

        // 各端末の音量を設定する
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + (streamMaxVolume - startVolume) * volume / VOLUME_TOTAL_COUNT, 0);

        try {
            // A string accepted by isUri is opened through the content resolver; anything else is
            // treated as a path inside the assets.
            if (CasioLibUtil.isUri(soundSource)) {
                mMediaPlayer.setDataSource(context, Uri.parse(soundSource));
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
            else {
                AssetFileDescriptor afd = null;
                try {
                    // ファイル名のみだとassetsのファイルから再生する。
                    afd = mAssetManager.openFd(soundSource);
                    // An asset may sit inside the package file, so the descriptor is used with its
                    // start offset and length rather than as a whole file.
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                }
                catch (IOException e) {
                    result = false;
                    Log.e(Log.Tag.OTHER, "catch exception.", e);
                }
                finally {
                    // The descriptor is closed whether or not preparing or starting succeeded.
                    if (afd != null) {
                        try {
                            afd.close();
                        }
                        catch (IOException e) {
                            Log.e(Log.Tag.OTHER, "catch exception.", e);
                        }
                    }
                }
            }
        }
        catch (IOException e) {
            // This catch covers the URI branch; the asset branch catches its own IOException
            // above. Either way the method returns false and queues no stop.
            result = false;
            Log.e(Log.Tag.OTHER, "catch exception.", e);
        }
        // A negative time leaves the loop playing until reset; e.g. 30000 stops it after 30 s
        // through the handler.
        if (result && playBothSounds >= 0) {
            mHandler.sendEmptyMessageDelayed(MSG_STOPSOUND, playBothSounds);
        }
        return result;
    }

    /**
     * 音源リストを取得します。
     *
     * @return 音源リスト
     */
    public static String[] getSoundList() {
        return CasioLib.getInstance().getConfig().mPresetSoundFileNames;
    }

    /**
     * 音源名を取得します。
     *
     * @param soundSource 音源
     * @param presetSoundsOnly
     *            プリセットされた音源のみ扱う場合はtrue、プリセット以外も扱う場合はfalse
     * @return 音源名を取得します
     */
    public static String getSoundName(final Context context, final String soundSource, final boolean presetSoundsOnly) {
        if (CasioLibUtil.isUri(soundSource)) {
            Cursor cursor = null;
            try {
                Uri uri = Uri.parse(soundSource);
                String[] QUERY_COLUMNS = new String[] { MediaStore.Audio.Media.TITLE };
                cursor = context.getContentResolver().query(uri, QUERY_COLUMNS, null, null, null);
                // Only the first row's TITLE is used. No rows, a null cursor or any exception ends
                // in an empty string.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                }
            }
            catch (Exception e) {
                Log.e(Log.Tag.OTHER, "catch exception.", e);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return "";
        }
        // プリセット以外許可しない
        if (presetSoundsOnly) {
            String[] presetSounds = getSoundList();
            for (String presetSound : presetSounds) {
                if (presetSound.equals(soundSource)) {
                    // プリセットのファイル名を返す
                    return getFileName(soundSource);
                }
            }
            return "";
        }
        // 選択された音声ファイル名を返す
        return getFileName(soundSource);
    }

    public static boolean isValidMusicUri(Context context, String uri) {
        // Null and plain asset names count as valid. A URI is valid only if a query returns at
        // least one row; an exception leaves result false.
        if (uri == null || !CasioLibUtil.isUri(uri)) {
            return true;
        }
        Cursor cursor = null;
        boolean result = false;
        try {
            Uri parseUri = Uri.parse(uri);
            cursor = context.getContentResolver().query(parseUri, null, null, null, null);
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            Log.e(Log.Tag.OTHER, "catch exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 再生を停止します。
     *
     * @param context {@link Context}.
     */
    public void reset(final Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer.reset();
        // Volume is restored only when playSound saved one, so repeated resets change the stream
        // once.
        if (mSystemVolume >= 0) {
            // 音量を元に戻す
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSystemVolume, 0);
            mSystemVolume = -1;
        }
    }

    /**
     * 再生中どうかを返します。
     *
     * @return 再生中の場合はtrue、そうでない場合はfalse
     */
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * リリースします。
     */
    public void release() {
        // Any stop message still queued by playSound is not removed here; the null check in the
        // handler skips it.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    // =========================================================================
    // private method

    /**
     * ファイル名を取得します。
     *
     * @param path 検索パス
     * @return ファイル名
     */
    private static String getFileName(String path) {
        String result;
        File file = new File(path);
        result = file.getName();
        int index = result.lastIndexOf('.');
        // Drops the last extension only when the dot is not the first character: "sounds/bell.mp3"
        // gives "bell", "a.b.c" gives "a.b", and ".wav" stays ".wav".
        return index > 0 ? result.substring(0, index) : result;
    }
}
