/*
 * Plain view that consumes every touch while it has no click listener, so touches do not reach the
 * views beneath it; once a listener is set, touches go through normal View handling and clicks
 * reach that listener.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 無効表示用View
 */
public class UnTouchView extends View {

    /**
     * タッチ制御
     */
    boolean mTouchUsed = true;


    public UnTouchView(Context context) {
        super(context);
    }

    public UnTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true consumes the event without the default handling; when mTouchUsed is false
        // the superclass handles it and fires the click.
        return mTouchUsed ? mTouchUsed : super.onTouchEvent(event);
    }


    /**
     * OnClickListenerセット時にタッチ制御を行う
     * @param l
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);

        if (l != null) {
            // 設定時
            mTouchUsed = false;
        } else {
            // 未設定時
            mTouchUsed = true;
        }
    }
}
