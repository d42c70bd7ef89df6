/*
 * An EditText that passes each key event it receives ahead of the input method to an optional
 * KeyImeChange listener without consuming it.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditTextを継承
 * IMEより先にキーイベントを受け取りリスナーへ通知する処理をオーバライド
 *
 */
public class CustomEditText extends EditText {

    /**
     * Optional; while null, key events are passed through and no one is told of them.
     */
    private KeyImeChange keyImeChangeListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    /**
     * IMEより先にキーイベントを受け取った時に呼ばれる
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        // Returning false leaves the event unhandled, so the normal input-method handling still
        // runs after the listener has seen it.
        return false;
    }

    public interface KeyImeChange {
        public void onKeyIme(int keyCode, KeyEvent event);
    }
}
