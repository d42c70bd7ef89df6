/*
 * A plain view that hands every touch event it receives to a single OnTouchHookEventListener, such
 * as DragSortableListView, and never consumes the event.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * タッチイベントをリスナへ通知するView
 */
public class TouchHookView extends View {

    public TouchHookView(Context context) {
        super(context);
    }

    public TouchHookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchHookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchHookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * タッチイベント通知のインターフェース
     */
    public interface OnTouchHookEventListener {
        void onTouchHook(MotionEvent event);
    }

    private OnTouchHookEventListener mListener = null;

    /**
     * リスナ設定
     * @param listener リスナ
     */
    public void setOnTouchHookEventListener(OnTouchHookEventListener listener){
        mListener = listener;
    }

    /**
     * タッチイベントをリスナへ通知し、イベントは消費しない
     * @param event イベント
     * @return 常にfalse
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A listener must be set before any touch arrives.
        mListener.onTouchHook(event);
        // Returning false on the down event means the view system normally sends no later events
        // of that gesture here, so the listener sees mainly presses, which is all
        // DragSortableListView keeps.
        return false;
    }

}
