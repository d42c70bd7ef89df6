/*
 * Runs the phone-finder alert on this handler's thread. showFindMe posts a message whose what
 * field is the alert length in milliseconds, then a hide message delayed by that same length.
 * handleMessage treats a positive value as show, starting the sound and setting the playing flag,
 * and zero or below as hide, stopping the sound and clearing the flag. Both paths tell every
 * registered listener the new state. hideFindMe drops the pending delayed hide and posts an
 * immediate one, so an alert can end early.
 */
package com.dradania.casiolib.application;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradania.casiolib.phonefinder.PhoneFinderSoundPlayer;
import com.dradania.casiolib.util.CasioLibPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlerを用いたFIND MEの呼び出しや、FIND MEの状態をListenerに通知する機能を提供するクラス.
 * @see Handler クラス
 */
public class FindMeHandler extends Handler {
    /** FIND ME画面の解除 */
    private static final int MSG_HIDE_FIND_ME = 0;
    /** FIND ME画面の表示(30秒) */
    private static final int MSG_SHOW_FIND_ME_30SEC = 30 * 1000;
    /** FIND ME画面の表示(60秒) */
    private static final int MSG_SHOW_FIND_ME_60SEC = 60 * 1000;

    /** Contextオブジェクト */
    private final Context mContext;
    /** デフォルトのFindMe音ファイル名 */
    private final String mDefaultSoundFileName;
    /** FindMeの再生状態リスナ */
    private final List<IFindMeStateListener> mListeners;
    /** FindMeの再生状態(true:再生中, false:非再生中) */
    private boolean mFindMePlaying;
    /** PhoneFinderサウンドオブジェクト */
    private final PhoneFinderSoundPlayer mSoundPlayer;

    /**
     * コンストラクタ
     */
    public FindMeHandler(Context context, String sound) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // every message here is handled on that thread, and that thread must have a Looper.
        super();
        mFindMePlaying = false;
        mContext = context;
        mDefaultSoundFileName = sound;
        mListeners = new ArrayList<IFindMeStateListener>();
        mSoundPlayer = new PhoneFinderSoundPlayer(context, context.getAssets());
    }

    /**
     * FIND ME画面の解除を行う.
     */
    private void hideFindMeInternal() {
        stopPhoneFinderSound();
        mFindMePlaying = false;
        notifyOnChangedFindMeState(false);
    }

    /**
     * FIND ME画面の再生状態の通知を行う.
     * @param state FIND ME画面の表示状態(true:表示有効, false:表示無効)
     */
    private void notifyOnChangedFindMeState(boolean state) {
        // Iterates a copy so a listener may add or remove listeners from inside its own callback
        // without breaking this loop.
        List<IFindMeStateListener> listeners = new ArrayList<IFindMeStateListener>(mListeners);
        for (IFindMeStateListener elm : listeners) {
            elm.onChangedFindMeState(state);
        }
    }

    /**
     * Find me画面の音を再生する. 設定された音ファイルが無ければ（=null）、または再生できなければ、デフォルトの音で再生する.
     */
    private void playPhoneFinderSound(int delay) {
        String soundFileName = CasioLibPrefs.getPhoneFinderSoundName(mContext);
        if (soundFileName == null) {
            soundFileName = mDefaultSoundFileName;
        }
        // If playing the chosen file reports failure, one retry is made with the default file, and
        // the result of that retry is not checked. The delay is the alert length in milliseconds
        // taken from the show message.
        if (!mSoundPlayer.playSound(mContext, soundFileName, delay)) {
            mSoundPlayer.playSound(mContext, mDefaultSoundFileName, delay);
        }
    }

    /**
     * FIND ME画面の表示を行う.
     * @param delay 表示時間
     */
    private void showFindMeInternal(int delay) {
        playPhoneFinderSound(delay);
        // The flag turns true only when the show message is handled, not when showFindMe posts it.
        mFindMePlaying = true;
        notifyOnChangedFindMeState(true);
    }

    /**
     * 端末を探す機能の音を停止する. この処理は音が鳴っていなくても呼び出してよい.
     */
    private void stopPhoneFinderSound() {
        mSoundPlayer.reset(mContext);
    }

    /**
     * FindMeリスナを追加する.
     * @see IFindMeStateListener クラス
     */
    public void addListener(IFindMeStateListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice. removeListener
        // removes only its first occurrence.
        mListeners.add(listener);
    }

    /**
     * Find Me機能で利用するデフォルトの音ファイル名を取得する.
     * @return デフォルトの音ファイル名
     */
    public String getDefaultSoundFileName() {
        return mDefaultSoundFileName;
    }

    /**
     * メッセージを受け取った際のアクションを定義する.
     * @param msg Message型のメッセージ情報
     */
    @Override
    public void handleMessage(Message msg) {
        // 送られてきたメッセージがFIND ME画面の解除
        if (msg.what <= 0) {
            hideFindMeInternal();
        }

        // 送られてきたメッセージがFIND ME画面の表示
        else {
            // The what value doubles as the alert length. For example, 30000 gives a 30-second
            // alert, and that value is passed on to the sound player.
            showFindMeInternal(msg.what);
        }
    }

    /**
     * FIND MEの非表示処理を行う.
     * @see com.dradania.casiolib.application.FindMeHandler.IFindMeStateListener クラス
     */
    public void hideFindMe() {
        // MSG_HIDE_FIND_MEの保留キューがあるので削除
        removeMessages(MSG_HIDE_FIND_ME);
        // MSG_HIDE_FIND_MEを即時に実行
        sendEmptyMessage(MSG_HIDE_FIND_ME);
    }

    /**
     * FindMeの再生状態を取得する.
     * @return 再生状態(true:再生中, false:非再生中)
     */
    public boolean isPlaying() {
        return mFindMePlaying;
    }

    /**
     * FindMeリスナを削除する.
     */
    public void removeListener(IFindMeStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * FIND MEの表示処理を行う.
     * @param like true:60秒表示, false:30秒表示
     * @see com.dradania.casiolib.application.FindMeHandler.IFindMeStateListener クラス
     */
    public void showFindMe(boolean like) {
        // While an alert is playing, a further call neither restarts nor extends it.
        if (isPlaying()) {
            return;
        }
        // A true like gives 60000 and a false one gives 30000. The same value is the show
        // message's what and the delay before the hide message runs, so a 30-second alert is
        // hidden 30000 ms after it is posted.
        int delay = like ? MSG_SHOW_FIND_ME_60SEC : MSG_SHOW_FIND_ME_30SEC;
        // Find Me表示
        sendEmptyMessage(delay);
        // Find Me解除
        sendEmptyMessageDelayed(MSG_HIDE_FIND_ME, delay);
    }

    /**
     * FIND MEリスナクラス
     */
    public interface IFindMeStateListener {
        /**
         * FIND MEの再生状態取得処理
         * @param state FIND MEの再生状態(true:再生中, false:非再生中)
         */
        void onChangedFindMeState(boolean state);
    }
}
