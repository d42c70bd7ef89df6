/*
 * Hosts the inflated stopwatch graph and ties its update callback to seven scale labels. It fades
 * its children toward the bottom by drawing them into an offscreen layer and erasing through a
 * vertical gradient mask. The mask is rebuilt on each size change and freed on detach.
 * startAnimation runs a fade-in of the whole layout together with a grow-and-drop entrance on the
 * graph view, cancelling any run still in progress.
 */
package com.dradania.casiostopwatchgraph;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ストップウォッチグラフのレイアウト
 */
public class CasioStopwatchGraphLayout extends CasioStopwatchGraphLayoutBase {
    private static final String TAG = CasioStopwatchGraphLayout.class.getSimpleName();

    /** 縦軸スケールの最小時間(ミリ秒) */
    private static final long VERTICAL_SCALE_MIN_TIME = 1500L;

    private CasioStopwatchGraphView mStopwatchGraphView = null;
    private Bitmap mGradationBitmap = null;
    /**
     * The xfermode is set only around the mask draw and then reset to null, so every other use of
     * this paint blends normally.
     */
    private Paint mPorterDuffPaint = new Paint();
    /**
     * Holds the running entrance set so a new startAnimation can cancel it; it is cleared when the
     * set ends.
     */
    private Animator mCurrentAnimator = null;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public CasioStopwatchGraphLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs ビューグループの属性値
     */
    public CasioStopwatchGraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs ビューグループの属性値
     * @param defStyleAttr デフォルトスタイル定義
     */
    public CasioStopwatchGraphLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * ビューを初期化する
     *
     * @param context コンテキスト
     */
    private void initView(Context context) {
        // Touch events are not split across children; later pointers go to the child that received
        // the first one.
        setMotionEventSplittingEnabled(false);
        // Inflated without a parent, so the root's layout params are ignored; match-parent params
        // are supplied on addView.
        View content = LayoutInflater.from(context).inflate(R.layout.casio_stopwatch_graph, null);
        addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mStopwatchGraphView = (CasioStopwatchGraphView)content.findViewById(R.id.graph_view);
        mStopwatchGraphView.setVerticalScaleMinTime(VERTICAL_SCALE_MIN_TIME);

        // The labels are kept in index order to match the entries returned by getScaleTimes.
        final TextView[] scaleTextView = {
                (TextView)content.findViewById(R.id.text_scale_1),
                (TextView)content.findViewById(R.id.text_scale_2),
                (TextView)content.findViewById(R.id.text_scale_3),
                (TextView)content.findViewById(R.id.text_scale_4),
                (TextView)content.findViewById(R.id.text_scale_5),
                (TextView)content.findViewById(R.id.text_scale_6),
                (TextView)content.findViewById(R.id.text_scale_7)
        };
        mStopwatchGraphView.setStopwatchGraphViewListener(new CasioStopwatchGraphView.ICasioStopwatchGraphViewListener() {
            @Override
            public void onScroll(float ratio, boolean scrolling, boolean over) { // スクロールしたときに通知される
            }

            @Override
            public void onUpdateGraph() {
                long[] scaleTimes = mStopwatchGraphView.getScaleTimes();
                // The loop stops at the shorter array, so any surplus labels or times are left
                // unchanged.
                for (int i = 0; i < scaleTextView.length && i < scaleTimes.length; i++) {
                    // 無効な時間は「表示しない」
                    TextView textView = scaleTextView[i];
                    long time = scaleTimes[i];
                    // A negative time marks an unused scale step. INVISIBLE keeps the label's
                    // layout space, and its text is still reset to the zero time string.
                    if (time < 0) {
                        textView.setVisibility(View.INVISIBLE);
                        textView.setText(CasioStopwatchGraphUtils.getTimeString(0));
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(CasioStopwatchGraphUtils.getTimeString(time));
                    }
                }

                // 少し遅らせて、表示されているタイムを再設定しなおす。
                getHandler().postDelayed(new Runnable() {
                    // Ten milliseconds later each label is set to its own current text, which
                    // makes every TextView process the text again.
                    @Override
                    public void run() {
                        for (int i = 0; i < scaleTextView.length && i < scaleTextView.length; i++) {
                            TextView textView = scaleTextView[i];
                            textView.setText(textView.getText());
                        }
                    }
                }, 10);
            }
        });
    }

    /**
     * ストップウォッチグラフビューを取得する
     *
     * @return ストップウォッチグラフビュー
     */
    @Override
    public CasioStopwatchGraphView getStopwatchGraphView() {
        return mStopwatchGraphView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The mask's height follows the view's new height.
        resetGradationBitmap(h);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After detach the mask is gone, so dispatchDraw skips the fade until onSizeChanged builds
        // a new one.
        releaseBitmap();
    }

    /**
     * グラデーションビットマップを再生成する
     *
     * @param h 表示エリアの高さ
     */
    private void resetGradationBitmap(int h) {
        // The old bitmap is always freed first. A zero or negative height leaves the field null,
        // so children are drawn without the fade.
        releaseBitmap();
        if (h <= 0) {
            return;
        }

        // 縦:指定された高さ、横:1 のグラデーションビットマップを作成する
        mGradationBitmap = Bitmap.createBitmap(1, h, Bitmap.Config.ARGB_8888);

        // The gradient runs from transparent at the top to opaque white at the bottom; only its
        // alpha matters under DST_OUT. One pixel of width is enough because the mask is stretched
        // across the view when drawn.
        Paint p = new Paint(); // グラデーションビットマップを生成するのに使用するPaint
        p.setShader(
                new LinearGradient(
                        0, 0,
                        0, mGradationBitmap.getHeight(),
                        Color.TRANSPARENT, Color.WHITE,
                        Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(mGradationBitmap);
        canvas.drawRect(
                0, 0,
                mGradationBitmap.getWidth(), mGradationBitmap.getHeight(),
                p);
    }

    /**
     * グラデーションビットマップを破棄する
     */
    private void releaseBitmap() {
        // グラデーションビットマップを解放する
        if (mGradationBitmap != null) {
            // recycle frees the pixel memory, and nulling the field keeps dispatchDraw from
            // drawing a recycled bitmap.
            mGradationBitmap.recycle();
            mGradationBitmap = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 以下の手順で描画する
        // ・一時的なレイヤーに子ビットマップを表示させる
        // ・一時的なレイヤーに対してグラデーションを適用する
        // ・一時的なレイヤーを現在のキャンバスに貼り付ける

        final int saved = canvas.saveLayer(
                0, 0, canvas.getWidth(), canvas.getHeight(),
                mPorterDuffPaint, Canvas.ALL_SAVE_FLAG);

        // 一時的なレイヤーに子ビットマップを描画させる
        super.dispatchDraw(canvas);

        // DST_OUT multiplies each layer pixel's alpha by one minus the mask's alpha. The top rows
        // are kept, the bottom row is erased, and halfway down the children show at about half
        // opacity.
        if (mGradationBitmap != null) {
            // 一時的なレイヤーにグラデーションビットマップの色を適用する
            final Rect src = new Rect(0, 0, mGradationBitmap.getWidth(), mGradationBitmap.getHeight());
            final RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            mPorterDuffPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The mask is stretched from its 1 × h size to the full canvas, so its rows map onto
            // the canvas height.
            canvas.drawBitmap(mGradationBitmap, src, dst, mPorterDuffPaint);
            mPorterDuffPaint.setXfermode(null);
        }

        // 一時的なレイヤーを現在のキャンパスに重ね合わせる
        canvas.restoreToCount(saved);
    }

    /**
     * 流入アニメーションを開始する
     */
    public void startAnimation() {
        // Cancelling also fires the old set's onAnimationEnd, which nulls the field before the new
        // set is stored at the end of this method.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

         // 複数のアニメーションを同時に実行させるためのセット情報
         final List<Animator> animatorList = new ArrayList<Animator>();

        // レイアウト全体のフェードインアニメーション
        ObjectAnimatorBuilder builderHome = new ObjectAnimatorBuilder(this);
        // The whole layout fades in linearly over 400 ms from the start of the set.
        builderHome.addFadeInAnimation(
                0 /* delay */, 400 /* duration */,
                ObjectAnimatorBuilder.Easing.LINEAR /* easing */);
        animatorList.add(builderHome.build());

        // グラフの拡大アニメーション
        ObjectAnimatorBuilder builder = new ObjectAnimatorBuilder(mStopwatchGraphView);
        // 開始までは表示率を0にしておく
        builder.addFloatAnimation(
                0 /* delay */, 0 /* duration */,
                ObjectAnimatorBuilder.Easing.EASE_OUT,
                "graphDisplayRate", 0.0f /* start */, 0.0f /* end */);
        // After the zero-length step that holds it at 0, graphDisplayRate rises from 0 to 1 with
        // ease-out, per the 200 ms delay and 1000 ms duration given.
        builder.addFloatAnimation(
                200 /* delay */, 1000 /* duration */,
                ObjectAnimatorBuilder.Easing.EASE_OUT,
                "graphDisplayRate", 0.0f /* start */, 1.0f /* end */);
        // 開始までは最速アイコンを透明にしておく
        builder.addFloatAnimation(
                0 /* delay */, 0 /* duration */,
                ObjectAnimatorBuilder.Easing.LINEAR,
                "fastestFlagAlpha", 0.0f /* start */, 0.0f /* end */);
        // The flag fades in from 800 ms over 300 ms. The next step moves it from a resource-sized
        // upward offset to 0 over the same span, so it drops while it appears.
        builder.addFloatAnimation(
                800 /* delay */, 300 /* duration */,
                ObjectAnimatorBuilder.Easing.LINEAR,
                "fastestFlagAlpha", 0.0f /* start */, 1.0f /* end */);
        // 最速アイコンのフワッと降りてくるアニメーション
        builder.addFloatAnimation(
                800 /* delay */, 300 /* duration */,
                ObjectAnimatorBuilder.Easing.LINEAR,
                "fastestFlagTranslateY",
                getResources().getDimensionPixelSize(R.dimen.sw_graph_fastest_flag_anim_diff) * -1 /* start */, 0.0f /* end */);
        // Every graph-view step above is built into one animator, which plays alongside the layout
        // fade.
        animatorList.add(builder.build());

        // 同時に再生させるセットアニメーション
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators start together; the staggering within comes only from the delays passed
        // to the builders.
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            // Runs when the set starts, resetting the lap point animation before the entrance
            // frames begin.
            @Override
            public void onAnimationStart(Animator animation) {
            	// ドロップインアニメーション開始時に各ラップの座標を初期化する
            	mStopwatchGraphView.resetLapPointAnimation();
            }

            // Also reached after a cancel, so the field never holds a finished set.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 参照を消す
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
        // Stored so the next call can cancel this set.
        mCurrentAnimator = animatorSet;
    }
}
