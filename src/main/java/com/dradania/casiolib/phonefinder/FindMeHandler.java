/*
 * Runs the phone-finder alert on this Handler's looper thread and tells registered listeners when
 * it starts and stops. A show request posts a message whose what code is also the play time in
 * milliseconds, plus a delayed hide message after that same time. handleMessage sends any code of
 * zero or less to hide and any positive code to show. Showing plays the preferred sound, falls
 * back to the default name, and sets the playing flag. Hiding stops the sound every time but
 * notifies listeners only on a real change from playing to idle.
 */
package com.dradania.casiolib.phonefinder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 「Find me」状態を処理するクラスです。
 *
 */
public class FindMeHandler extends Handler {

    private static final int MSG_HIDE_FIND_ME = 0;

    /**
     * Message code that is also the play time: 30000 ms. handleMessage passes the code on as the
     * duration, so it must stay positive and distinct from MSG_HIDE_FIND_ME.
     */
    private static final int MSG_SHOW_FIND_ME_30SEC = 1 * 30 * 1000;

    /**
     * 60000 ms (2 × 30 s), used when showFindMe is asked to play both; it serves as both code and
     * duration in the same way.
     */
    private static final int MSG_SHOW_FIND_ME_60SEC = 2 * 30 * 1000;

    private final Context mContext;

    private final PhoneFinderSoundPlayer mSoundPlayer;

    /**
     * Set only while handling a show message and cleared while handling a hide, so it reflects
     * messages already processed, not ones still queued.
     */
    private boolean mFindMePlaying = false;

    /**
     * Listeners are called in the order they were added. Duplicates are kept, so a listener added
     * twice is called twice, and removeListener drops only its first entry.
     */
    private final List<IFindMeStateListener> mListeners;

    private final String mDefaultSoundFileName;

    /**
     * コンストラクタ。
     *
     * @param context {@link Context}.
     * @param defaultSoundFileName 既定の音声ファイル名
     */
    public FindMeHandler(Context context, String defaultSoundFileName) {
        mContext = context;
        mDefaultSoundFileName = defaultSoundFileName;
        mListeners = new ArrayList<IFindMeStateListener>();
        // The player builds its own Handler here, which binds to the looper of the thread running
        // this constructor.
        mSoundPlayer = new PhoneFinderSoundPlayer(context, context.getAssets());
    }

    @Override
    public void handleMessage(Message message) {
        // Example: showFindMe(true) sends what=60000, which reaches showFindMeInternal(60000); the
        // delayed what=0 reaches hide. Using <= also sends any negative code to hide.
        if (message.what <= MSG_HIDE_FIND_ME) {
            hideFindMeInternal();
        }
        else {
            showFindMeInternal(message.what);
        }
    }

    /**
     * Find me状態のリスナの追加を行います。
     *
     * @param listener 「Find me」状態変更リスナ。
     */
    public void addListener(IFindMeStateListener listener) {
        mListeners.add(listener);
    }

    /**
     * Find me状態のリスナの削除を行います。
     *
     * @param listener 「Find me」状態変更リスナ。
     */
    public void removeListener(IFindMeStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Find me状態が変更されたことを通知します。
     *
     * @param isStarting Find me状態になる場合はtrue、解除される場合はfalse。
     */
    private void notifyOnChangedFindMeState(boolean isStarting) {
        Log.d(Log.Tag.OTHER, "notifyOnChangedFindMeState() playing=" + isStarting);
        // iterate over a copy of the listeners
        List<IFindMeStateListener> listeners = new ArrayList<>(mListeners);
        // Because the loop walks the copy, a listener may add or remove listeners inside its
        // callback without a ConcurrentModificationException; such changes apply from the next
        // notification.
        for (IFindMeStateListener listener : listeners) {
            listener.onChangedFindMeState(isStarting);
        }
    }

    /**
     * 既定の音声ファイル名を取得します。
     *
     * @return 既定の音声ファイル名。
     */
    public String getDefaultSoundFileName() {
        return mDefaultSoundFileName;
    }

    // ------------------------------------------------------------------------

    /**
     * Find me状態かどうかを取得します。
     *
     * @return Find me状態の場合はtrue、そうでない場合はfalseを返します。
     */
    public boolean isPlaying() {
        return mFindMePlaying;
    }

    /**
     * Find me状態にします。
     *
     * @param playBoth
     *            trueの場合は60秒間、falseの場合は30秒間再生します
     */
    public void showFindMe(boolean playBoth) {
        // The check reads the flag set by a handled show message, so it does not see a show that
        // is still queued.
        if (isPlaying()) {
            return;
        }
        int messageTag = playBoth ? MSG_SHOW_FIND_ME_60SEC : MSG_SHOW_FIND_ME_30SEC;
        sendEmptyMessage(messageTag);
        // The hide fires after as many milliseconds as the message code, e.g. 30000 for playBoth
        // false. The sound player also schedules its own stop for that duration.
        sendEmptyMessageDelayed(MSG_HIDE_FIND_ME, messageTag);
    }

    /**
     * Find me状態を解除します。
     */
    public void hideFindMe() {
        // Removing the pending timed hide keeps it from later stopping a sound started by a
        // following showFindMe call.
        removeMessages(MSG_HIDE_FIND_ME);
        sendEmptyMessage(MSG_HIDE_FIND_ME);
    }

    /**
     * The parameter is the message code, i.e. the play time in milliseconds, not a flag; it
     * reaches playSound as the auto-stop delay.
     */
    private void showFindMeInternal(int playBoth) {
        playPhoneFinderSound(playBoth);
        mFindMePlaying = true;
        notifyOnChangedFindMeState(true);
    }

    private void hideFindMeInternal() {
        stopPhoneFinderSound();
        // The sound is stopped unconditionally, but this check keeps a hide with nothing playing,
        // e.g. hideFindMe called while idle, from sending a false notification.
        if (mFindMePlaying) {
            mFindMePlaying = false;
            notifyOnChangedFindMeState(false);
        }
    }

    /**
     * フォンファインダーの音声を再生します。
     *
     * @param playBoth
     *            再生時間（ミリ秒）
     */
    private void playPhoneFinderSound(int playBoth) {
        String soundFile = CasioLibPrefs.getPhoneFinderSoundName(mContext);
        // A null preference means no sound was chosen, so the default name is used. Either name
        // may be a URI or an asset file name; PhoneFinderSoundPlayer tells them apart.
        if (soundFile == null) {
            soundFile = mDefaultSoundFileName;
        }
        // users setting first
        boolean result = mSoundPlayer.playSound(mContext, soundFile, playBoth);
        if (!result) {
            // default setting after failure
            mSoundPlayer.playSound(mContext, mDefaultSoundFileName, playBoth);
        }
    }

    /**
     * フォンファインダーの再生を停止します。
     */
    private void stopPhoneFinderSound() {
        mSoundPlayer.reset(mContext);
    }

    // =========================================================================
    // inner class

    /**
     * 「Find me」状態が変更された場合にコールバックを受け取るリスナ。
     *
     */
    public interface IFindMeStateListener {
        /**
         * 「Find me」状態が変更された場合にコールバックされます。
         *
         * @param isStarting Find me状態になる場合はtrue、解除される場合はfalse。
         */
        public void onChangedFindMeState(boolean isStarting);
    }
}
