/*
 * Lets a list row be dragged to a new place. startDrag draws the row into a bitmap and shows it in
 * a separate translucent window over the list. Move events slide that window with the finger and
 * may auto-scroll near the top and bottom edges, and lifting the finger or cancelling removes it.
 * The host's OnDragListener returns positions that replace the tracked source position at start
 * and on every move, and it gets the final pair only on lift. The drag state lives in the fields
 * below and is only touched on the UI thread; recycle frees the snapshot bitmap.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

/**
 * ドラッグ機能の付いたListViewクラス
 * <pre>
 *     UIスレッド固有
 * </pre>
 */
public class DragSortableListView extends ListView implements
        TouchHookView.OnTouchHookEventListener {

    /**
     * ドラッグ処理のインターフェース
     */
    public interface OnDragListener {
        /**
         * ドラッグ機能有効化呼び出し
         * @param draggingPosition ドラッグ対象ポジション
         * @return ドラッグ中のリストのポジション
         */
        int onStartDrag(int draggingPosition);

        /**
         * ドラッグ中のポジション入れ替え
         * @param draggingPosition ドラッグ対象ポジション
         * @param hitPosition ドラッグ中のリストのポジション
         * @return ドラッグ中のリストのポジション
         */
        int onDuringDrag(int draggingPosition, int hitPosition);

        /**
         * ドラッグ機能終了呼び出し
         * @param draggingPosition ドラッグ対象ポジション
         * @param hitPosition ドラッグ中のリストのポジション
         * @return 処理結果
         */
        boolean onStopDrag(int draggingPosition, int hitPosition);
    }

    /** ドラッグ処理に使用するBitmapのコンフィグ */
    private static final Bitmap.Config DRAG_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /** ドラッグ中のスクロール速度(遅い) */
    private static final int SCROLL_SPEED_SLOW = 8;
    /** ドラッグ中のスクロール速度(速い) */
    private static final int SCROLL_SPEED_FAST = 25;

    /** ドラッグ中か否か */
    private boolean mDragging = false;
    /** ドラッグイベントリスナ */
    private OnDragListener mDragListener = null;
    /** ドラッグで表示される、ホールド中のViewのイメージ */
    private Bitmap mDragBitmap = null;
    /** ドラッグ時にViewにかぶせるためのImageView */
    private ImageView mDragImageView = null;
    /** レイアウトパラメータ */
    private WindowManager.LayoutParams mLayoutParams = null;
    /** ドラッグ対象ポジション */
    private int mPositionFrom = AdapterView.INVALID_POSITION;
    /** タッチイベント */
    private MotionEvent mActionDownEvent;

    /**
     * コンストラクタ
     * @param context
     * @param attrs 属性
     */
    public DragSortableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs 属性
     * @param defStyleAttr スタイル
     */
    public DragSortableListView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * コンストラクタ
     * @param context
     */
    public DragSortableListView(final Context context) {
        super(context);
    }

    /**
     * ドラッグイベントリスナの設定
     * @param listener リスナ
     */
    public void setOnDragListener(final OnDragListener listener){
        mDragListener = listener;
    }

    /**
     * Motionイベントからタッチ位置を取得する
     * @param event イベント
     * @return 位置
     */
    private int eventToPosition(final MotionEvent event) {
        // Converts touch coordinates, which are relative to this list, into an adapter position;
        // pointToPosition yields INVALID_POSITION when the point is on no row, such as a divider
        // or the empty space below the last row.
        return pointToPosition((int) event.getX(), (int) event.getY());
    }

    /**
     * タッチ情報取得
     * @param event イベント
     */
    @Override
    public void onTouchHook(MotionEvent event) {
        // Only presses are kept from the hooked view, stored in the same field that onTouchEvent
        // fills on its own down events.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            mActionDownEvent = event;
        }
    }

    /**
     * イベント処理
     * @param event イベント
     * @return イベントを処理したか否か
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // While a drag is active, move, up, cancel and outside events are consumed here, so the
        // ListView's own scrolling and click handling do not run; with no drag each helper returns
        // false and the event falls through to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (stopDrag(event, true)) { return true; }
                break;
            case MotionEvent.ACTION_DOWN:
                mActionDownEvent = event;
                break;
            case MotionEvent.ACTION_MOVE:
                if(duringDrag(event)) { return true; }
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                // Cancel and outside end the drag without calling onStopDrag, so the listener gets
                // no final positions and only the overlay is removed.
                if (stopDrag(event, false)) { return true; }
                break;
        }
        // OSデフォルト処理
        return super.onTouchEvent(event);
    }

    /**
     * ドラッグ有効化
     * @param position ドラッグ元ポジション
     * @return ドラッグ機能の対象になったか否か
     */
    public boolean startDrag(final int position) {
        // The position is stored even when it is negative, so a refused start leaves mPositionFrom
        // at that negative value.
        mPositionFrom = position;
        if (position < 0) {
            return false;
        }

        // ドラッグ機能開始状態
        mDragging = true;
        // 対象のView取得
        View view = getChildByIndex(position);

        // ドラッグアイテムの画像化処理
        Canvas canvas = new Canvas();
        // WindowManager取得
        WindowManager windowManager = getWindowManager();
        // Bitmap生成
        recycle();
        // The position must be a visible row, because getChildByIndex gives null for rows off
        // screen, and the snapshot takes that view's current size. recycle runs first so the
        // previous snapshot is freed before the field is overwritten.
        mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), DRAG_BITMAP_CONFIG);
        // BitmapをCanvasに登録
        canvas.setBitmap(mDragBitmap);
        // Bitmapを画像化
        view.draw(canvas);
        // ドラッグ時のImageViewがすでに存在したら消す
        if (mDragImageView != null) {
            // An overlay left from an earlier drag is removed before a new one is added, so at
            // most one overlay is on screen.
            windowManager.removeView(mDragImageView);
        }

        // レイアウトパラメータ初期化
        if (mLayoutParams == null) {
            // Layout params are built once, from the first dragged row; later drags reuse the same
            // object with the y that duringDrag last set.
            initLayoutParams(view);
        }

        // ImageView作成
        mDragImageView = new ImageView(getContext());
        // 背景色設定（白色、透明度＝約50%）
        mDragImageView.setBackgroundColor(Color.argb(128, 255, 255, 255));
        mDragImageView.setImageBitmap(mDragBitmap);
        // ドラッグ時のViewの画面最前面に表示
        windowManager.addView(mDragImageView, mLayoutParams);
        if (mDragListener != null) {
            // The listener may return a different position, and that value becomes the source for
            // the following onDuringDrag calls.
            mPositionFrom = mDragListener.onStartDrag(mPositionFrom);
        }
        return true;
    }

    /**
     * ドラッグ中の処理
     * @param event イベント
     * @return ドラッグ処理を行ったか否か
     */
    private boolean duringDrag(@NonNull MotionEvent event) {

        // ドラッグ機能がOnなら
        if (mDragging == true && mDragImageView != null) {

            int position;
            int scrollAmount = 0;

            // (1) 位置取得
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            // (2) スクロール処理
            // リストの高さ
            final int listViewHeight = getHeight();
            final int centerY = listViewHeight / 2;
            final int slowScrollArea = listViewHeight / 9;
            final int fastScrollArea = listViewHeight / 4;
            // Auto-scroll starts only after at least 500 ms since the gesture's down event. For a
            // 900 px list, slowScrollArea is 100 and fastScrollArea is 225: y below 100 gives -25,
            // y from 100 to 224 gives -8, y above 800 gives +25, y from 676 to 800 gives +8, and
            // anything else gives 0.
            if(event.getEventTime() - event.getDownTime() >= 500L) {
                if (y < fastScrollArea) {
                    if (y < slowScrollArea) {
                        scrollAmount = -SCROLL_SPEED_FAST;
                    } else {
                        scrollAmount = -SCROLL_SPEED_SLOW;
                    }
                } else if (y > (listViewHeight - fastScrollArea)) {
                    if (y > (listViewHeight - slowScrollArea)) {
                        scrollAmount = SCROLL_SPEED_FAST;
                    } else {
                        scrollAmount = SCROLL_SPEED_SLOW;
                    }
                }
            }
            // Scrolling re-anchors the row at the vertical center instead of calling scrollBy:
            // that row stays selected and only its top offset shifts.
            if (scrollAmount != 0) {
                // 画面センターポジション取得
                position = pointToPosition(0, centerY);

                // 有効範囲外の場合
                if (position == INVALID_POSITION) {
                    // Y座標をArrayAdapterのItem領域まで下げて当たり判定
                    position = pointToPosition(0, centerY + getDividerHeight() + 64);
                }
                // If the center is on a divider, the first lookup is INVALID_POSITION and the
                // retry probes the divider height plus 64 px lower. If that also misses, the child
                // index is negative, getChildAt returns null, and no scroll happens for this
                // event.
                View view = getChildByIndex(position);

                if (view != null) {
                    // Subtracting the signed amount moves the row down for negative values and up
                    // for positive ones. With top 40, -25 gives 65 and pulls earlier rows into
                    // view, while +25 gives 15 and reveals later rows.
                    setSelectionFromTop(position, view.getTop() - scrollAmount);
                }
            }

            // (3) 表示切替
            if (mDragImageView.getHeight() < 0) {
                mDragImageView.setVisibility(View.INVISIBLE);
            } else {
                mDragImageView.setVisibility(View.VISIBLE);
            }

            // (4) 移動処理
            // 移動
            mLayoutParams.y = getTop() + y - 32;
            // The overlay's y follows the finger as list top plus touch y minus 32. With the list
            // at 100 and y at 300 the window sits at 368; x keeps the value from initLayoutParams,
            // so the overlay moves only vertically.
            getWindowManager().updateViewLayout(mDragImageView, mLayoutParams);

            if (mDragListener != null) {
                // The hit position is INVALID_POSITION when the finger is over no row and is
                // passed on unchanged; the returned value replaces the source position so the
                // listener can keep track of the moved row.
                mPositionFrom = mDragListener.onDuringDrag(mPositionFrom, (pointToPosition(
                        x, y)));
            }
            return true;
        }
        return false;
    }

    /**
     * ドラッグ機能終了
     * @param event イベント
     * @param needsUpdate 更新必要有りか否か
     * @return ドラッグ画像を消去したか否か
     */
    private boolean stopDrag(final MotionEvent event, final boolean needsUpdate){

        // Without an active drag nothing is torn down and the caller falls back to default
        // handling.
        if (mDragging == false) {
            return false;
        }

        // ドロップによる終了時
        if (needsUpdate == true) {
            // The drop position comes from the lift event and may be INVALID_POSITION;
            // onStopDrag's result is not used.
            if (mDragListener != null) {
                // 移動位置更新
                mDragListener.onStopDrag(mPositionFrom, eventToPosition(event));
            }
        }

        // The flag is cleared before the overlay check, so the drag counts as ended even with no
        // overlay; the snapshot bitmap is kept until recycle.
        mDragging = false;
        if (mDragImageView != null) {
            // 画像を消去
            getWindowManager().removeView(mDragImageView);
            mDragImageView = null;
            return true;
        }
        return false;
    }

    /**
     * 解放処理
     */
    public void recycle() {
        // Repeat calls do nothing; the field is cleared only when a recycle actually happens.
        if (mDragBitmap != null && mDragBitmap.isRecycled() == false) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
    }

    /**
     * ターゲットポジションのリスト内Viewを取得
     * @param position 取得する位置
     * @return View
     */
    private View getChildByIndex(final int position) {
        // ListView children cover only the visible rows, so the adapter position is offset by the
        // first visible one. Position 12 with first visible 9 gives child 3; a row outside that
        // range gives null.
        return this.getChildAt(position - this.getFirstVisiblePosition());
    }

    /**
     * WindowManager取得
     * @return WindowManager
     */
    protected WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * layoutパラメータ初期化
     * @param view View
     */
    protected void initLayoutParams(@NonNull View view){
        mLayoutParams = new WindowManager.LayoutParams();
        // Top-left gravity makes x and y absolute offsets from the screen's top-left corner.
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The overlay takes neither focus nor touches, so the gesture keeps reaching this list
        // while the image follows it; FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
        // edges.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.windowAnimations = 0;
        // The start point is the row's offset inside the list plus the list's offset inside its
        // parent.
        mLayoutParams.x = view.getLeft() + this.getLeft();
        mLayoutParams.y = view.getTop() + this.getTop();
    }
}
