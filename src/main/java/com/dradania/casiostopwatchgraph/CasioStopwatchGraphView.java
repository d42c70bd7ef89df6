/*
 * Draws a horizontally scrollable stopwatch lap graph. Each lap is a point one fixed column width
 * to the right of the previous one, and its height comes from its lap time placed on a vertical
 * scale of six equal bands. Setting data, changing size, show-all or display type, or selecting a
 * lap all go through updateData. It rebuilds the grid paths and lap-number labels, then lets the
 * current GraphDrawer (off, target time or fastest lap) set its time scale and collect per-lap
 * path points. onDraw paints the grid, labels and drawer output shifted left by mDrawLeftPos, and
 * advances any fling by one step per frame; touches reach scroll through a GestureDetector.
 */
package com.dradania.casiostopwatchgraph;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ランタイムグラフ
 */
public class CasioStopwatchGraphView extends View implements GestureDetector.OnGestureListener {

    /** ログ用タグ */
    private static final String TAG = CasioStopwatchGraphView.class.getSimpleName();

    /** VerticalScaleCount 既定の垂直スケール値 */
    private static final int VERTICAL_SCALE_COUNT = 6;

    /** Vertical Scale 最小時間の既定値 */
    private static final long VERTICAL_SCALE_DEFAULT_MIN_TIME = 500L;

    /** 慣性によるスクロールの停止条件となる、移動距離閾値. */
    private static final float FLING_STOP_DISTANCE = 5;
    /** 慣性移動時の減速率. */
    private static final float FLING_ATTENUATION_RATE = 0.9f;
    /** 慣性移動の初速調整値.
     * スクロールのリリース時に投入された初速から、一定の比率で決められた速度を初速にする。 */
    private static final float FLING_INIT_RATE = -0.02f;

    /** ラップ時間の表示間隔 */
    private static final int LAP_TEXT_INTERVAL = 5;

    /** 垂直スケール最小時間 */
    private long mVerticalScaleMinTime = VERTICAL_SCALE_DEFAULT_MIN_TIME;

    /** ストップウォッチグラフVIEWリスナーオブジェクト */
    private ICasioStopwatchGraphViewListener mStopwatchGraphViewListener = null;

    /** ストップウォッチデータ */
    private CasioStopwatchGraphData mStopwatchData = new CasioStopwatchGraphData();

    /** 描画処理オブジェクト */
    private GraphDrawer mGraphDrawer = new GraphDrawerTargetTime();

    /** ALLボタン表示状態 */
    private boolean mIsShowAll = true;

    /** 選択中ラップのインデックス値 */
    private int mSelectedLapIndex = -1;

    /** ViewのWidth */
    private float mWidth = 0;

    /** ViewのHeight */
    private float mHeight = 0;

    /** 全体のグラフ描画エリアの幅 */
    private float mAllGraphAreaWidth = 0;

    /** グラフ描画エリアのマージン */
    private RectF mGraphAreaMargin = null;

    /** 1 LapあたりのWidth */
    private float mOneLapWidth = 0;

    /** スクロール可能有効フラグ */
    private boolean mIsEnableScroll = false;

    /** ラップ個数が多くベストラップが表示されていないときに、強制的に表示位置を合わせるフラグ */
    private boolean mFixScrollForShowFastestLap = false;

    /** 縦軸スケール用Path */
    private final Path mVerticalScalePath = new Path();
    /** 縦軸スケール用Paint */
    private final Paint mVerticalScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 横軸スケール用Path */
    private final Path mHorizontalScalePath = new Path();
    /** 横軸スケール用Paint */
    private final Paint mHorizontalScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** ラップ時間テキスト位置情報 */
    private Map<String, PointF> mLapTextMap = new HashMap<>();
    /** ラップ数テキスト用Paint */
    private final Paint mLapCountTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** グレーライン用Paint */
    private final Paint mGraphGrayStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** グレーエリア塗り潰し用Paint */
    private final Paint mGraphGrayFillPaint = new Paint();

    /** 黄色ライン用Paint */
    private final Paint mGraphYellowStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 黄色エリア塗り潰し用Paint */
    private final Paint mGraphYellowFillPaint = new Paint();

    /** 緑色ライン用Paint */
    private final Paint mGraphGreenStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 緑色エリア塗り潰し用Paint */
    private final Paint mGraphGreenFillPaint = new Paint();

    /** 選択行グラフライン用Paint */
    private final Paint mGraphSelectedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** フラグテキスト用Paint */
    private final Paint mFlagTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** ベストタイムフラグ背景用Paint */
    private final Paint mFlagFastestTextBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 時速フラグ背景用Paint */
    private final Paint mFlagKphTextBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** フラグの左右のパディング幅 */
    private float mFlagTestPadding;

    /** 目標タイム用破線Paint */
    private final Paint mTargetTimeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 目標タイムアイコン用画像 */
    private Bitmap mTargetTimeIcon = null;
    /** グレーラップアイコン用画像 */
    private Bitmap mLapPointGrayIcon = null;
    /** 青ラップアイコン用画像 */
    private Bitmap mLapPointBlueIcon = null;
    /** 黄色ラップアイコン用画像 */
    private Bitmap mLapPointYellowIcon = null;
    /** 緑ラップアイコン用画像 */
    private Bitmap mLapPointGreenIcon = null;

    /** ベストタイムフラグのY軸移動量 */
    private float mFastestFlagTranslateY;

    /** ジェスチャー検出用 */
    private GestureDetector mGestureDetector;

    /** 慣性スクロールを行うためのタスク */
    private final FlingTask mFlingTask = new FlingTask();

    /** 描画開始位置(左端座標) */
    private float mDrawLeftPos = 0;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public CasioStopwatchGraphView(Context context) {
        // All three constructors end in initView, so paints, dash effect and gesture detector are
        // ready whichever constructor layout inflation picks.
        super(context);
        initView(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   AttributeSet
     */
    public CasioStopwatchGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * コンストラクタ
     *
     * @param context  コンテキスト
     * @param attrs    AttributeSet
     * @param defStyle スタイル
     */
    public CasioStopwatchGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Viewが画面に追加された時に呼ばれる。
     */
    @Override
    protected void onAttachedToWindow() {
        // Icons are decoded here and recycled in onDetachedFromWindow, so they hold memory only
        // while the view is attached; before attach the icon fields are null and the draw code
        // skips them.
        super.onAttachedToWindow();

        // Bitmapの読み込み
        loadBitmap();
    }

    /**
     * Viewが画面から無くなった時に呼ばれる。
     */
    @Override
    protected void onDetachedFromWindow() {
        // After this every icon field is null, which the null checks in onDrawLapPoint, the
        // selected-point block and the target icon block rely on to skip drawing.
        super.onDetachedFromWindow();

        // Bitmapの解放
        releaseBitmap();
    }

    /**
     * 初期化
     *
     * @param context コンテキスト
     */
    private void initView(Context context) {
        // A software layer keeps all drawing on the software renderer, including the clipPath and
        // Region.Op.DIFFERENCE clipRect calls the drawers make.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        Resources resources = getResources();

        // 縦軸スケール
        mVerticalScalePaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_scale_vertical_stroke));
        // getDimensionPixelSize returns whole pixels, so stroke widths are integer pixel counts
        // cast to float.
        mVerticalScalePaint.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.sw_graph_scale_vertical_stroke_width));
        mVerticalScalePaint.setStyle(Paint.Style.STROKE);

        // 横軸スケール
        mHorizontalScalePaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_scale_horizontal_stroke));
        mHorizontalScalePaint.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.sw_graph_scale_horizontal_stroke_width));
        mHorizontalScalePaint.setStyle(Paint.Style.STROKE);

        // ラップ数テキスト
        mLapCountTextPaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_text_num));
        mLapCountTextPaint.setTextAlign(Paint.Align.CENTER);
        mLapCountTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.sw_graph_lap_text_size));
        // Style 0 in Typeface.create is Typeface.NORMAL; the family name comes from a string
        // resource shared with the flag text paint.
        mLapCountTextPaint.setTypeface(Typeface.create(resources.getString(R.string.sw_graph_font_medium), 0));

        // グレーライン/エリア
        mGraphGrayStrokePaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_line_gray_stroke));
        // The gray, yellow and green stroke paints share one line width, so the three colored
        // segments in the fastest-lap mode join without a visible step.
        mGraphGrayStrokePaint.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.sw_graph_line_stroke_width));
        mGraphGrayStrokePaint.setStyle(Paint.Style.STROKE);
        mGraphGrayFillPaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_line_gray_fill));
        mGraphGrayFillPaint.setStyle(Paint.Style.FILL);

        // 黄色ライン/エリア
        mGraphYellowStrokePaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_line_yellow_stroke));
        mGraphYellowStrokePaint.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.sw_graph_line_stroke_width));
        mGraphYellowStrokePaint.setStyle(Paint.Style.STROKE);
        mGraphYellowFillPaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_line_yellow_fill));
        mGraphYellowFillPaint.setStyle(Paint.Style.FILL);

        // 緑色ライン/エリア
        mGraphGreenStrokePaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_line_green_stroke));
        mGraphGreenStrokePaint.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.sw_graph_line_stroke_width));
        mGraphGreenStrokePaint.setStyle(Paint.Style.STROKE);
        mGraphGreenFillPaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_line_green_fill));
        mGraphGreenFillPaint.setStyle(Paint.Style.FILL);

        // 選択ライン
        mGraphSelectedStrokePaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_scale_selected_vertical_stroke));
        mGraphSelectedStrokePaint.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.sw_graph_scale_selected_vertical_stroke_width));
        mGraphSelectedStrokePaint.setStyle(Paint.Style.STROKE);

        // フラグテキスト
        mFlagTextPaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_flag_text));
        // The flag text paint is shared by the fastest-lap flag and the speed flag;
        // onDrawLapPointAndFlags changes its alpha only for the fastest flag and puts it back
        // afterwards.
        mFlagTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.sw_graph_flag_text_size));
        mFlagTextPaint.setTypeface(Typeface.create(resources.getString(R.string.sw_graph_font_medium), 0));
        // ベストタイムフラグ背景色
        mFlagFastestTextBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_flag_fastest_text_bg));
        mFlagFastestTextBackgroundPaint.setStyle(Paint.Style.FILL);
        // 時速フラグ背景色
        mFlagKphTextBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_flag_kph_text_bg));
        mFlagKphTextBackgroundPaint.setStyle(Paint.Style.FILL);
        // フラグの左右のパディング幅
        mFlagTestPadding = resources.getDimensionPixelSize(R.dimen.sw_graph_flag_text_padding);

        // 目標タイム(時間)ライン
        mTargetTimeLinePaint.setColor(ContextCompat.getColor(context, R.color.sw_graph_line_yellow_stroke));
        // The target line reuses the yellow stroke color, so it matches the yellow area below it
        // in the target-time mode.
        mTargetTimeLinePaint.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.sw_graph_target_time_stroke_width));
        mTargetTimeLinePaint.setStyle(Paint.Style.STROKE);
        // Intervals are dash length then gap length; the phase is the gap length negated, which
        // shifts where the repeating pattern begins along the line.
        mTargetTimeLinePaint.setPathEffect(new DashPathEffect(
                new float[]{
                        (float) resources.getDimensionPixelSize(R.dimen.sw_graph_target_time_effect_fill),
                        (float) resources.getDimensionPixelSize(R.dimen.sw_graph_target_time_effect_space)
                },
                (float) resources.getDimensionPixelSize(R.dimen.sw_graph_target_time_effect_space) * -1)
        );

        // ジェスチャー
        mGestureDetector = new GestureDetector(context, this);
    }

    /**
     * Bitmapを読み込む。
     */
    private void loadBitmap() {
        // BitmapをRecycleする
        this.releaseBitmap();

        // アイコン画像の読み込み
        Resources resources = getResources();
        // releaseBitmap has already run above, so icons decoded by an earlier attach are recycled
        // before these new ones replace them.
        mTargetTimeIcon = BitmapFactory.decodeResource(resources, R.drawable.qx_md1_sw_icon_target);
        mLapPointGrayIcon = BitmapFactory.decodeResource(resources, R.drawable.qx_md1_sw_icon_graypoint);
        mLapPointBlueIcon = BitmapFactory.decodeResource(resources, R.drawable.qx_md1_sw_icon_bluepoint);
        mLapPointYellowIcon = BitmapFactory.decodeResource(resources, R.drawable.qx_md1_sw_icon_yellowpoint);
        mLapPointGreenIcon = BitmapFactory.decodeResource(resources, R.drawable.qx_md1_sw_icon_greenpoint);
    }

    /**
     * Bitmapを解放する。
     */
    private void releaseBitmap() {
        // Each icon is recycled and then set to null, because drawing a recycled bitmap throws;
        // the null lets draw code tell that there is no icon to draw.
        if (mTargetTimeIcon != null) {
            mTargetTimeIcon.recycle();
            mTargetTimeIcon = null;
        }
        if (mLapPointGrayIcon != null) {
            mLapPointGrayIcon.recycle();
            mLapPointGrayIcon = null;
        }
        if (mLapPointBlueIcon != null) {
            mLapPointBlueIcon.recycle();
            mLapPointBlueIcon = null;
        }
        if (mLapPointYellowIcon != null) {
            mLapPointYellowIcon.recycle();
            mLapPointYellowIcon = null;
        }
        if (mLapPointGreenIcon != null) {
            mLapPointGreenIcon.recycle();
            mLapPointGreenIcon = null;
        }
    }

    /**
     * データ更新する。
     */
    private void updateData() {
        // 未設定、サイズ未変更時はなにもしない
        if (mStopwatchData != null && mWidth != 0 && mHeight != 0) {
            // Nothing is rebuilt until onSizeChanged has given a nonzero size, so setters called
            // before layout only store their values and take effect at the first size change.
            int lapSize = mStopwatchData.getLapSize();

            // 全体のグラフ描画エリアの幅を計算する。
            // （左、右、中間で各1Lap分以上の幅を確保する。）
            int lapOriginCount = 0;
            // Columns are lap count plus three. For example, 10 laps give 13 columns, and the
            // scrollable content width becomes left margin + 12 × lap width + right margin.
            int lapWidthCount = lapOriginCount + lapSize + 3;

            // The top margin is reduced by half the horizontal stroke width and the bottom margin
            // is that half width, so the top and bottom grid lines are fully visible inside the
            // view.
            Resources resources = getResources();

            // グラフ描画エリアのマージン
            mGraphAreaMargin = new RectF(
                    (float) resources.getDimensionPixelSize(R.dimen.sw_graph_margin_left),
                    (float) resources.getDimensionPixelSize(R.dimen.sw_graph_margin_top) - (mHorizontalScalePaint.getStrokeWidth() / 2f),
                    (float) resources.getDimensionPixelSize(R.dimen.sw_graph_margin_right),
                    mHorizontalScalePaint.getStrokeWidth() / 2f);

            // 1Lapあたりのサイズ
            mOneLapWidth = (float) resources.getDimensionPixelSize(R.dimen.sw_graph_lap_width);

            // グラフ番号との余白
            float lapTextMarginY = (float) resources.getDimensionPixelSize(R.dimen.sw_graph_lap_text_margin_bottom);

            // 全体のグラフ描画エリアの幅
            mAllGraphAreaWidth = mGraphAreaMargin.left + (mOneLapWidth * (lapWidthCount - 1)) + mGraphAreaMargin.right;

            // The grid path and label map are cleared first, or each rebuild would add onto the
            // previous one. The drawer's onPreUpdateData must run before the loop, because it sets
            // mGraphTopTime and mGraphBottomTime, which getPointY uses inside onSetLapPoint.
            mVerticalScalePath.reset();
            mLapTextMap.clear();

            // グラフ描画処理オブジェクトの上位クラス処理
            mGraphDrawer.onPreUpdateData();

            // グラフ描画エリアの範囲の縦のスケールを生成
            int verticalScaleIndex = 0;
            while (true) {
                // One vertical grid line is added per column. The loop stops only once it has made
                // at least lapWidthCount lines and x has passed the view's right margin, so few
                // laps still fill the whole view. For example, width 1000, margins 40, column 50
                // and 2 laps: the loop breaks at index 19 (x = 990 > 960), leaving 19 lines.
                float x = (mOneLapWidth * verticalScaleIndex) + mGraphAreaMargin.left;
                // 全ラップ分の目盛りを生成済みで、かつ描画エリアの右端を超えたら終了
                if (lapWidthCount <= verticalScaleIndex && mWidth - mGraphAreaMargin.right < x) {
                    break;
                }
                mVerticalScalePath.moveTo(x, mGraphAreaMargin.top);
                mVerticalScalePath.lineTo(x, mHeight - mGraphAreaMargin.bottom);
                ++verticalScaleIndex;

                // The index is incremented before this, so the line at the left margin (index 0)
                // becomes lap 1, and onSetLapPoint receives the zero-based lap index with that
                // line's x.
                int indexForUser = lapOriginCount + verticalScaleIndex;
                if (indexForUser > 0) {
                    // Columns beyond the lap count get only a grid line and, where due, a label;
                    // onSetLapPoint is called exactly once per lap, in lap order, which the
                    // drawers rely on to start and close their paths.
                    if (indexForUser <= lapSize) {
                        // ラップデータのポイント座標を計算
                        mGraphDrawer.onSetLapPoint(x, indexForUser - 1, lapSize);
                    }

                    // ラップ時間(スケール)
                    if ((indexForUser % LAP_TEXT_INTERVAL) == 0) {
                        // Every fifth column gets a label (5, 10, 15, …), placed lapTextMarginY
                        // above the plot top. Labels continue past the last lap so the grid keeps
                        // its numbering when there are few laps.
                        mLapTextMap.put(String.format(Locale.ENGLISH, "%d", indexForUser), new PointF(x, mGraphAreaMargin.top - lapTextMarginY));
                    }
                }
            }

            // グラフ描画エリアの範囲の横のスケールを生成
            mHorizontalScalePath.reset();
            // Seven lines (0 to 6) split the plot height into six equal bands. They span the whole
            // view width and, unlike the vertical lines, are not shifted by scrolling.
            for (int verticalCount = 0; verticalCount <= VERTICAL_SCALE_COUNT; ++verticalCount) {
                float y = mGraphAreaMargin.top + ((mHeight - mGraphAreaMargin.top - mGraphAreaMargin.bottom) / VERTICAL_SCALE_COUNT * verticalCount);
                mHorizontalScalePath.moveTo(0, y);
                mHorizontalScalePath.lineTo(mWidth, y);
            }

            // Scrolling is switched on for the moment so scroll(0) clamps mDrawLeftPos into the
            // new range, which may have shrunk, and reports the position; the lasting on/off state
            // is recomputed after the pinning block as content-wider-than-view and not pinned.
            mIsEnableScroll = true;
            scroll(0f, false);

            // The search runs from the last lap backwards, so when several laps tie the fastest
            // time the latest one is the one brought into view.
            if (mFixScrollForShowFastestLap) {
                // ベストラップが表示されていないので、強制的に表示位置を合わせ、スクロールを無効にする。
                long fastestLapTime = mStopwatchData.getFastestLapTime();

                int fastestLapIndex = -1;
                for (int i = mStopwatchData.getLapSize() - 1; i >= 0; --i) {
                    if (mStopwatchData.getLapTime(i) == fastestLapTime) {
                        fastestLapIndex = i;
                        break;
                    }
                }

                if (fastestLapIndex >= 0) {
                    // The fastest lap is put (visible columns − 5) columns from the view's left
                    // edge. For example, width 1000 and column 50 give 20 columns, so fixPos is
                    // that lap's x minus 750. setScroll turns this into a fraction of the scroll
                    // range and clamps it; this works only because scrolling is still enabled
                    // here.
                    float fixPos = mGraphAreaMargin.left + ( fastestLapIndex * mOneLapWidth) - (mOneLapWidth * ((int)(mWidth / mOneLapWidth) - 5));
                    setScroll(fixPos / (mAllGraphAreaWidth - mWidth));
                }
            }

            // ここまでの処理でスクロールが必要かどうか判別されているので、スクロールの有効不効を再設定する。
            mIsEnableScroll = mWidth < mAllGraphAreaWidth && !mFixScrollForShowFastestLap;

            // 処理完了を通知
            if (mStopwatchGraphViewListener != null) {
                // The listener hears about every completed rebuild, after the scroll position has
                // been clamped or pinned.
                mStopwatchGraphViewListener.onUpdateGraph();
            }
        }
    }

    /**
     * ストップウォッチグラフViewリスナーを設定する。
     *
     * @param listener ストップウォッチグラフViewリスナー
     */
    public void setStopwatchGraphViewListener(ICasioStopwatchGraphViewListener listener) {
        // The listener may stay null; scroll and updateData check for null before calling it.
        this.mStopwatchGraphViewListener = listener;
    }

    /**
     * ストップウォッチデータを設定する。
     *
     * @param data ラップ情報
     */
    public void setStopwatchData(CasioStopwatchGraphData data) {
        // The selection is cleared because the old index may not exist in the new data. A null
        // data object makes updateData skip the rebuild.
        this.mStopwatchData = data;
        this.mSelectedLapIndex = -1;
        // データ更新を行う
        updateData();
        postInvalidate();
    }

    /**
     * ALL ボタンが押されているかを返す。
     *
     * @return ALL ボタンが押されている場合はtrue
     */
    public boolean isShowAll() {
        return this.mIsShowAll;
    }

    /**
     * ALL ボタンの押下状態を設定する。
     *
     * @param showAll ALL ボタンが押下されている場合はtrue
     */
    public void setShowAll(boolean showAll) {
        // The drawers read show-all in onPreUpdateData to choose between a scale that fits every
        // lap and one centered on the target or fastest time, so a rebuild is needed for the
        // change to show.
        this.mIsShowAll = showAll;
        // データ更新を行う
        updateData();

        postInvalidate();
    }

    /**
     * グラフの表示種別を設定する。
     *
     * @param displayType 表示種別
     */
    public void setDisplayType(CasioStopwatchGraphData.DisplayType displayType) {
        // A new drawer instance starts with no reveal clip (NaN) and no animation map, so any
        // partial-reveal or lap-point animation state of the previous mode is dropped.
        switch (displayType) {
            case OFF: {
                mGraphDrawer = new GraphDrawerOff();
                break;
            }
            case TARGET_TIME: {
                mGraphDrawer = new GraphDrawerTargetTime();
                break;
            }
            case FASTEST_LAP: {
                mGraphDrawer = new GraphDrawerFastestLap();
                break;
            }
        }

        updateData();
        postInvalidate();
    }

    /**
     * 選択ラップを設定する。
     *
     * @param selectLap 選択ラップの番号( 1 〜[ラップ合計数] )
     */
    public void setSelectLap(int selectLap) {
        // データ設定時のラップインデックス値に戻す( 1 〜[ラップ合計数]のスタートを 0 スタートにする)
        mSelectedLapIndex = selectLap - 1;

        // データ更新を行う
        updateData();
        // The rebuild lets the drawer's onSetLapPoint pick out the newly selected lap as
        // mLapPointBluePoint. Passing 0 gives index -1, which matches no lap and so clears the
        // selection.
        postInvalidate();
    }

    /**
     * スクロール可否を返す。
     *
     * @return スクロール可能の場合はtrue
     */
    public boolean isEnableScroll() {
        return mIsEnableScroll;
    }

    /**
     * 指定した割合の位置にスクロールする。
     *
     * @param percent スクロール先の割合(0.0～1.0)
     */
    public void setScroll(float percent) {
        // The fraction becomes an absolute offset, and the change from the current offset is
        // passed as dx. For example, range 600, current 100 and percent 0.5 give dx 200 and a new
        // offset of 300. Any fling is stopped first so it does not move the view away from the
        // requested position.
        if (mIsEnableScroll) {
            // 慣性スクロールを止める
            mFlingTask.cancel();

            // 指定した位置にスクロール
            scroll((mAllGraphAreaWidth - mWidth) * percent - mDrawLeftPos, false);
        }
    }

    /**
     * Vertical ScaleのMinTimeを取得する。
     *
     * @return Vertical ScaleのMinTime
     */
    private long getVerticalScaleMinTime() {
        return this.mVerticalScaleMinTime;
    }

    /**
     * Vertical ScaleのMinTimeを設定する。
     *
     * @param minTime Vertical ScaleのMinTime
     */
    public void setVerticalScaleMinTime(long minTime) {
        // The new value is used only at the next updateData, where the scales are computed. It is
        // also the divisor in getScaledTime and in the fastest-lap scale, so zero would make those
        // % operations throw ArithmeticException.
        this.mVerticalScaleMinTime = minTime;
    }

    /**
     * 縦軸の物差しの計算結果を取得する。
     *
     * @return 6 分割した縦軸の物差しの計算結果
     */
    public long[] getScaleTimes() {
        // Returns seven times, from the plot top to the plot bottom, matching the seven horizontal
        // grid lines.
        return mGraphDrawer.getScaleTimes();
    }

    /**
     * ラップ個数が多くベストラップが表示されていないときに、強制的に表示位置を合わせる。
     */
    public void fixScrollForShowFastestLap() {
        // Nothing in this class sets the flag back to false. It takes effect at the next
        // updateData, which then pins the view on the fastest lap and turns user scrolling off.
        mFixScrollForShowFastestLap = true;
    }

    /**
     * サイズ変更時に呼ばれる。
     *
     * @param w    横幅
     * @param h    高さ
     * @param oldw 変更前の横幅
     * @param oldh 変更前の高さ
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG, "CasioStopwatchGraphView#onSizeChanged() w=" + w + ", h=" + h);

        // Sizes are compared with the stored floats rounded, so repeated layout passes at the same
        // size do not rebuild the paths.
        if (w != Math.round(mWidth) || h != Math.round(mHeight)) {
            mWidth = (float) w;
            mHeight = (float) h;

            // データ更新を行う
            updateData();
            postInvalidate();
        }
    }

    /**
     * グラフの表示割合を設定する。
     */
    public void setGraphDisplayRate(float rate) {
        // A rate below 1 limits graph drawing to a partial width, which is used to reveal the
        // graph step by step; 1 or more removes the limit. Each drawer computes the clip edge in
        // its own way.
        mGraphDrawer.setClipGraphPosition(rate);
        postInvalidate();
    }

    /**
     * ベストタイムフラグの背景色アルファ値を設定する。
     */
    public void setFastestFlagAlpha(float alpha) {
        // Alpha from 0 to 1 is scaled to 0–255; for example, 0.5 gives Math.round(127.5) = 128.
        // The fastest-lap guide line and flag text copy this alpha when drawn, so the whole flag
        // fades together.
        int alphaInt = Math.round(255f * alpha);

        // 背景色
        mFlagFastestTextBackgroundPaint.setAlpha(alphaInt);

        postInvalidate();
    }

    /**
     * ベストタイムフラグのY軸移動量を設定する。
     */
    public void setFastestFlagTranslateY(float translate) {
        // The offset is added to the fastest-lap flag box, its text and the upper end of its guide
        // line, so the flag can slide vertically.
        mFastestFlagTranslateY = translate;
        postInvalidate();
    }

    /**
     * ラップ地点の表示アニメーションをリセットする。
     */
    public void resetLapPointAnimation() {
        // A non-null map turns lap-point animation on. Each point then gets its own animation the
        // first time onDrawLapPoint draws it.
        mGraphDrawer.resetLapPointAnimationObjectMap();
    }

    /**
     * 描画処理が必要になった時に呼ばれる。
     *
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order puts the grid behind the graph. Vertical lines and labels are translated by
        // the scroll offset, while horizontal lines stay fixed and are only clipped. After the
        // drawer runs, the fling task takes one step; its scroll posts another invalidate, so
        // drawing keeps driving the fling until it stops.
        super.onDraw(canvas);

        // 縦軸スケールの描画
        canvas.save();
        canvas.translate(mDrawLeftPos * -1, 0);
        canvas.drawPath(mVerticalScalePath, mVerticalScalePaint);
        canvas.restore();

        // 横軸スケールの描画
        canvas.save();
        // The right clip edge is the larger of the view's right margin and the content's right
        // edge on screen. For example, content 1500, right margin 40, offset 600 and width 1000
        // give max(960, 860) = 960.
        canvas.clipRect(0, 0, Math.max(mWidth - mGraphAreaMargin.right, mAllGraphAreaWidth - mGraphAreaMargin.right - mDrawLeftPos), mHeight);
        canvas.drawPath(mHorizontalScalePath, mHorizontalScalePaint);
        canvas.restore();

        // ラップ時間テキストの描画
        canvas.save();
        canvas.translate(mDrawLeftPos * -1, 0);
        for (Map.Entry<String, PointF> text : mLapTextMap.entrySet()) {
            PointF textPoint = text.getValue();
            canvas.drawText(text.getKey(), textPoint.x, textPoint.y, mLapCountTextPaint);
        }
        canvas.restore();

        // グラフの描画
        canvas.save();
        // The drawer may translate and clip freely; the surrounding save and restore undo all of
        // it before the fling step.
        mGraphDrawer.onDraw(canvas);
        canvas.restore();

        // 慣性移動
        mFlingTask.run();
    }

    /**
     * スクロール処理
     *
     * @param dx        移動距離
     * @param fromUser  ユーザスクロールの場合は true
     * @return 右端/左端に達した場合 true
     */
    private boolean scroll(float dx, boolean fromUser) {
        // When scrolling is off, this returns false without notifying; a fling started then decays
        // without moving the view.
        if (!mIsEnableScroll) {
            return false;
        }

        boolean atBorder = false;
        // A positive dx moves toward later laps. GestureDetector's scroll distance is the previous
        // x minus the current x, so dragging the finger left gives a positive dx.
        mDrawLeftPos += dx;

        // The offset is clamped to [0, content width − view width], and a clamp on either side is
        // reported as reaching a border. For example, range 600, offset 580 and dx 50 give 630,
        // clamped to 600, so atBorder is true.
        if ((mAllGraphAreaWidth - mWidth) < mDrawLeftPos) {
            mDrawLeftPos = (mAllGraphAreaWidth - mWidth);
            atBorder = true;
        }
        if (mDrawLeftPos < 0) {
            mDrawLeftPos = 0;
            atBorder = true;
        }

        postInvalidate();

        // リスナーに通知を行う
        float percent = mDrawLeftPos / (mAllGraphAreaWidth - mWidth);
        if (mStopwatchGraphViewListener != null) {
            // forward follows the requested dx, not the actual movement, so a clamped step still
            // reports its direction.
            mStopwatchGraphViewListener.onScroll(percent, dx > 0, fromUser);
        }

        return atBorder;
    }

    /**
     * タッチイベントが発生した場合に呼ばれる。
     *
     * @param event MotionEvent オブジェクト
     * @return true：イベント処理、false：未処理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 慣性スクロール中でも、ユーザによるスクロールで優先して動かす。
        mFlingTask.cancel();

        // Any touch stops an ongoing fling before the detector runs. On finger lift the detector
        // can then start a new fling through onFling. Returning true keeps the whole gesture
        // sequence coming to this view, whatever onDown returns.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * this 上でユーザーが押した時に呼ばれる
     *
     * @param motionEvent 押した MotionEvent
     * @return イベントを消費した場合は true
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // This return value does not decide whether the touch is consumed, because onTouchEvent
        // always returns true.
        return false;
    }

    /**
     * ユーザーによる単一のタップをこの View 上に設置して呼ばれる .
     *
     * @param motionEvent タップした MotionEvent
     * @return イベントを消費した場合 true
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * ユーザーの押下がオンでそれ以上の操作がない場合に onTouch が呼び出されます . この表示モードを有効にして、ユーザーに何か
     * すでにユーザーの押下を発行されていなければなりません .
     *
     * @param motionEvent 押した MotionEvent
     */
    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * 一定時間タッチして放さない場合に呼ばれる
     *
     * @param motionEvent ロング押下の MotionEvent
     */
    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * 画面をスクロールした時に呼ばれる
     *
     * @param motionEvent1 スクロール開始時の MotionEvent
     * @param motionEvent2 スクロール終了時の MotionEvent
     * @param dx           前回のコールからの X 方向の移動距離
     * @param dy           前回コールから Y 方向への移動距離
     * @return イベントを処理した場合 true
     */
    @Override
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float dx, float dy) {
        // スクロール処理
        scroll(dx, true);

        // dy is ignored; the graph scrolls only horizontally.
        return true;
    }

    /**
     * フリックした時に呼ばれる
     *
     * @param motionEvent1 始点であるモーションイベント
     * @param motionEvent2 終点であるモーションイベント
     * @param vx           X 軸方向の移動速度
     * @param vy           Y 軸方向の移動速度
     * @return イベントを処理した場合 true
     */
    @Override
    public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float vx, float vy) {
        // 慣性移動設定
        mFlingTask.setFling(vx);

        return true;
    }

    /**
     * グラフ表示方法毎の描画を担う抽象クラス。
     */
    @SuppressWarnings("SameParameterValue")
    private abstract class GraphDrawer {
        /** ラインのPath */
        protected final Path mGraphStrokePath = new Path();
        /** Fill領域のPath */
        protected final Path mGraphFillPath = new Path();
        /** グレーのラップ地点のListPoint */
        protected final List<PointF> mLapPointGrayList = new ArrayList<>();
        /** 黄色のラップ地点のListPoint */
        protected final List<PointF> mLapPointYellowList = new ArrayList<>();
        /** 緑色のラップ地点のListPoint */
        protected final List<PointF> mLapPointGreenList = new ArrayList<>();
        /** 選択中の青色ラップ地点の座標 */
        protected PointF mLapPointBluePoint = null;
        /** ラップ地点描画用行列オブジェクト */
        private final Matrix mDrawLapPointMatrix = new Matrix();
        /** ラップ地点描画用Paint */
        private final Paint mDrawLapPointPaint = new Paint();
        /** スケール最小値の時間 */
        protected long mGraphTopTime = -1;
        /** スケール最大値の時間 */
        protected long mGraphBottomTime = -1;
        /** データが存在しない場合の目盛り間隔 */
        private final long NO_DATA_SCALE = 1000L;
        /** データが存在しない場合の先頭時間 */
        @SuppressWarnings("FieldCanBeLocal")
        private final long NO_DATA_TOP_TIME = 0;
        /** クリッピンググラフ位置(描画するグラフ領域の右端X座標値) */
        protected float mClipGraphPosition = Float.NaN;

        /** ラップポイントアニメーションオブジェクトのマップ */
        private Map<PointF, LapPointAnimationObject> mLapPointAnimationObjectMap = null;

        /**
         * グラフの物差しの計算結果を取得する。
         *
         * @return 6 分割した縦軸の物差しの計算結果
         */
        public long[] getScaleTimes() {
            // Each band is one sixth of the time span. For example, top 60000 and bottom 66000
            // give steps of 1000. With no data, both ends are -1, the step is 0, and the result
            // falls back to 0, 1000 … 6000. A span under six also divides to 0 and takes the same
            // fallback.
            long scale = (mGraphBottomTime - mGraphTopTime) / VERTICAL_SCALE_COUNT;
            long startTime = mGraphTopTime;

            if (scale == 0) {
                // データが存在しない場合の数値を設定
                scale = NO_DATA_SCALE;
                startTime = NO_DATA_TOP_TIME;
            }

            // 1回の for 文で top, bottom の時間は生成できるので、ここで整合性をとるために計算する。
            // 戻り値は下記の値が配列に格納された [(top 時間), (top～bottom 時間の1つ目), (同2つ目), (同3つ目), (同4つ目), (同5つ目), (bottom 時間)]。
            long[] times = new long[VERTICAL_SCALE_COUNT + 1];
            for (int scaleCount = 0; scaleCount <= VERTICAL_SCALE_COUNT; ++scaleCount) {
                times[scaleCount] = startTime + scale * scaleCount;
            }
            return times;
        }

        /**
         * 事前データ更新を行う。
         */
        public void onPreUpdateData() {
            // Top and bottom are reset to the same value (-1); getPointY treats equal ends as "no
            // scale" and returns 0 until a drawer sets a real range.
            mGraphStrokePath.reset();
            mGraphFillPath.reset();
            mLapPointGrayList.clear();
            mLapPointYellowList.clear();
            mLapPointGreenList.clear();
            mLapPointBluePoint = null;
            mGraphTopTime = -1;
            mGraphBottomTime = -1;
        }

        /**
         * 全ラップが収まるようにスケールを設定する。<br>
         * 縦軸の中心は最小・最大ラップタイムの中間に合わせて算出する。
         */
        protected void setScaleForShowAll() {
            // With no laps the scale stays unset (-1, -1), so getScaleTimes uses its fallback
            // values.
            int lapSize = mStopwatchData.getLapSize();
            if (lapSize == 0) {
                return;
            }

            // 最小ラップタイムと最大ラップタイムを取得
            long minLapTime = Long.MAX_VALUE;
            long maxLapTime = Long.MIN_VALUE;
            for (int i = 0; i < lapSize; i++) {
                long lapTime = mStopwatchData.getLapTime(i);

                if (lapTime < minLapTime) {
                    minLapTime = lapTime;
                }
                if (maxLapTime < lapTime) {
                    maxLapTime = lapTime;
                }
            }

            // The midpoint of the fastest and slowest laps is rounded to the scale unit. Each
            // side's distance is divided by two units and rounded up, and the larger count (at
            // least 1) times the unit becomes one band. For example, unit 500 and laps 61200 and
            // 64100: center 62650 rounds to 62500, both counts are 2, the band is 1000, and the
            // scale runs from 59500 to 65500.
            long fastestLapTime = getScaledTime((minLapTime + maxLapTime) / 2); // 区間中心を基準にする
            long minLogUnit = getVerticalScaleMinTime();                        // Vertical Scale最小単位
            int minDiffCount = (int) ((fastestLapTime - minLapTime) / (minLogUnit * 2) + ((fastestLapTime - minLapTime) % (minLogUnit * 2) == 0 ? 0 : 1));  // 中心から最小ラップタイムまでの差分
            int maxDiffCount = (int) ((maxLapTime - fastestLapTime) / (minLogUnit * 2) + ((maxLapTime - fastestLapTime) % (minLogUnit * 2) == 0 ? 0 : 1));  // 中心から最大ラップタイムまでの差分
            long logSpace = minLogUnit * Math.max(Math.max(1, minDiffCount), maxDiffCount);

            // 中心時刻に対し、この時間と6分割にするための倍数を乗算すれば上限下限時刻を算出できる
            mGraphTopTime = fastestLapTime - logSpace * (VERTICAL_SCALE_COUNT / 2);
            mGraphBottomTime = mGraphTopTime + logSpace * VERTICAL_SCALE_COUNT;
        }

        /**
         * 指定したタイムを最小タイムスケールの単位で丸めを行う。
         *
         * @param time 対象のタイム
         * @return 対象を最小タイムスケールの単位で丸めたタイム
         */
        protected long getScaledTime(long time) {
            long vertScaleMinTime = getVerticalScaleMinTime();

            // Rounds to the nearest multiple of the scale unit, with halves going up. For example,
            // unit 500: 62650 has remainder 150 and becomes 62500, while 62750 has remainder 250
            // and becomes 63000.
            long logAmari = time % vertScaleMinTime; // この余りが 半端数
            if (logAmari < (vertScaleMinTime / 2)) {
                time = time - logAmari;
            } else {
                time = time + vertScaleMinTime - logAmari;
            }

            return time;
        }

        /**
         * 指定されたタイムからY座標を計算します。
         *
         * @param time 対象のタイム
         * @return 対象をY座標に換算した座標値
         */
        protected float getPointY(long time) {
            // Linear map in which mGraphTopTime lands on the plot top and mGraphBottomTime on the
            // plot bottom, so shorter times sit higher. For example, plot 20 to 320 and scale
            // 59500 to 65500: time 61200 maps to 0.05 × (61200 − 65500) + 320 = 105. Times outside
            // the scale land outside the plot, where the drawers' clips cut them off.
            if (mGraphTopTime == mGraphBottomTime) {
                // データなしの場合、未描画エリアの先頭(Y=0)を返す
                return 0;
            } else {
                float top = mGraphAreaMargin.top;
                float bottom = mHeight - mGraphAreaMargin.bottom;
                return ((top - bottom) / (mGraphTopTime - mGraphBottomTime)) * (time - mGraphBottomTime) + bottom;
            }
        }

        /**
         * グラフの描画領域の割合を設定する。
         */
        protected void setClipGraphPosition(float rate) {
            // The base version reveals from max(left margin, scroll offset) to whichever comes
            // first, the last lap's x or the view's right edge, all in content x. For example,
            // margin 40, offset 0, 10 laps, column 50 and width 1000 give 40 to 490, so rate 0.5
            // puts the edge at 265.
            if (rate < 1.0f) {
                float startPos;
                if (mGraphAreaMargin.left < mDrawLeftPos) {
                    startPos = mDrawLeftPos;
                } else {
                    startPos = mGraphAreaMargin.left;
                }
                float endPos = mGraphAreaMargin.left + (mOneLapWidth * (mStopwatchData.getLapSize() - 1));
                if (mDrawLeftPos + mWidth < endPos) {
                    endPos = mDrawLeftPos + mWidth;
                }
                mClipGraphPosition = startPos + ((endPos - startPos) * rate);
            } else {
                mClipGraphPosition = Float.NaN;
            }
        }

        /**
         * グラフの描画座標領域でキャンバスのクリッピングを行う。
         */
        protected void clipOnGraphPosition(Canvas canvas) {
            // The clip rectangle is in current canvas coordinates; the drawers translate by the
            // scroll offset first, so mClipGraphPosition is read as a content x.
            if (!Float.isNaN(mClipGraphPosition)) {
                canvas.clipRect(0, 0, mClipGraphPosition, mHeight);
            }
        }

        /**
         * ラップ地点のデータ毎に呼ばれる。
         *
         * @param x        指定ラップのX座標を設定する。
         * @param index    指定ラップのインデックスを設定する。
         * @param lapCount ラップ数を設定する。
         */
        public abstract void onSetLapPoint(float x, int index, int lapCount);

        /**
         * グラフを描画する。
         *
         * @param canvas Canvas
         */
        public abstract void onDraw(Canvas canvas);

        /**
         * ラップポイント用のアニメーションリセット。
         */
        public void resetLapPointAnimationObjectMap() {
            // Creating a new map discards any running animation entries, so every point animates
            // again from the start when next drawn.
            mLapPointAnimationObjectMap = new HashMap<>();
        }

        /**
         * ラップポイント用のアニメーションを追加する。
         *
         * @param lapPointPosition ラップポイント
         */
        private void addLapPointAnimation(PointF lapPointPosition) {
            // Each point starts fully opaque at 0.12 scale. Its first animation steps take it to
            // alpha 0.9 and scale 1.3, and the next steps settle both to 1. The property names
            // correspond to setAlpha and setScale below, which no code here calls directly. The
            // map is keyed by PointF, which compares by coordinates, so a rebuilt point at the
            // same spot reuses its animation.
            final LapPointAnimationObject animationObject = new LapPointAnimationObject(1f, 0.12f);
            mLapPointAnimationObjectMap.put(lapPointPosition, animationObject);
            ObjectAnimatorBuilder builder = new ObjectAnimatorBuilder(animationObject);
            builder.addFloatAnimation(0, 200, ObjectAnimatorBuilder.Easing.EASE_OUT, "alpha", animationObject.getAlpha(), 0.9f);
            builder.addFloatAnimation(0, 200, ObjectAnimatorBuilder.Easing.EASE_OUT, "scale", animationObject.getScale(), 1.3f);
            builder.addFloatAnimation(200, 200, ObjectAnimatorBuilder.Easing.EASE_OUT, "alpha", 0.9f, 1f);
            builder.addFloatAnimation(200, 200, ObjectAnimatorBuilder.Easing.EASE_OUT, "scale", 1.3f, 1f);
            Animator animator = builder.build();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once every animation has finished and no reveal clip is active, the map is
                    // dropped, and onDrawLapPoint goes back to plain drawing. While a reveal is in
                    // progress the map is kept, so points revealed later still animate.
                    animationObject.setFinish(true);
                    if (mLapPointAnimationObjectMap != null && Float.isNaN(mClipGraphPosition)) {
                        // アニメーションが終わったらアニメーション実行中オブジェクトの終了状態をチェックする。
                        // 全終了なら、アニメーション用オブジェクトマップを解放する。
                        boolean is_finish = true;
                        for (LapPointAnimationObject item : mLapPointAnimationObjectMap.values()) {
                            if (!item.isFinish()) {
                                is_finish = false;
                            }
                        }
                        if (is_finish) {
                            mLapPointAnimationObjectMap = null;
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.start();
        }

        /**
         * ラップポイントを描画する。
         *
         * @param canvas Canvas
         * @param bitmap ラップポイント用Bitmap
         * @param position ラップポイントの座標
         */
        private void onDrawLapPoint(Canvas canvas, Bitmap bitmap, PointF position) {
            if (bitmap != null && position != null) {
                // The translation centers the bitmap on the lap point, and the later postScale
                // pivots on the point itself, so the icon grows and shrinks around its center.
                float revisionX = bitmap.getWidth() / 2f;
                float revisionY = bitmap.getHeight() / 2f;
                Matrix drawMatrix = mDrawLapPointMatrix;
                drawMatrix.reset();
                drawMatrix.postTranslate(position.x - revisionX, position.y - revisionY);

                // Plain drawing passes a null paint; the animated branch uses the shared
                // mDrawLapPointPaint, whose alpha is set again before every animated draw.
                if (mLapPointAnimationObjectMap == null) {
                    // アニメーションなし
                    canvas.drawBitmap(bitmap, drawMatrix, null);
                } else {
                    // アニメーション有り
                    boolean isDrawAnimation = Float.isNaN(mClipGraphPosition) || position.x < mClipGraphPosition;

                    // A point at or beyond the reveal edge is not drawn, and its animation entry
                    // is removed, so it animates fresh once the reveal reaches it.
                    if (isDrawAnimation) {
                        if (!mLapPointAnimationObjectMap.containsKey(position)) {
                            // このポイントに対するアニメーションが無ければ、アニメーションを作成する。
                            addLapPointAnimation(position);
                        }

                        LapPointAnimationObject animationObject = mLapPointAnimationObjectMap.get(position);
                        drawMatrix.postScale(animationObject.getScale(), animationObject.getScale(), position.x, position.y);
                        mDrawLapPointPaint.setAlpha(Math.round(255f * animationObject.getAlpha()));
                        canvas.drawBitmap(bitmap, drawMatrix, mDrawLapPointPaint);
                    } else {
                        // 描画の必要なし
                        mLapPointAnimationObjectMap.remove(position);
                    }
                }
            }
        }

        /**
         * ラップ時間で選択されたポイントやベストラップを示すフラグ等を描画する。
         *
         * @param canvas Canvas
         */
        protected void onDrawLapPointAndFlags(Canvas canvas) {
            // The lists and mLapPointBluePoint hold the same PointF objects, so the identity check
            // skips the selected lap here, and it is drawn once, last and on top, with the blue
            // icon.
            for (PointF point : mLapPointGrayList) {
                if (point != mLapPointBluePoint) {
                    onDrawLapPoint(canvas, mLapPointGrayIcon, point);
                }
            }
            for (PointF point : mLapPointYellowList) {
                if (point != mLapPointBluePoint) {
                    onDrawLapPoint(canvas, mLapPointYellowIcon, point);
                }
            }
            for (PointF point : mLapPointGreenList) {
                if (point != mLapPointBluePoint) {
                    onDrawLapPoint(canvas, mLapPointGreenIcon, point);
                }
            }
            for (PointF point : mLapPointGreenList) {
                // Only fastest points between the plot top and the view bottom get a guide line.
                // It runs from the point up to the plot top, shifted by the flag offset. The
                // shared green stroke paint borrows the flag's alpha for this line and gets its
                // own alpha back right after.
                if (mGraphAreaMargin.top <= point.y && point.y <= mHeight) {
                    // ベストタイムのライン
                    int defaultAlpha = mGraphGreenStrokePaint.getAlpha();
                    mGraphGreenStrokePaint.setAlpha(mFlagFastestTextBackgroundPaint.getAlpha());
                    canvas.drawLine(
                            point.x,
                            point.y + mFastestFlagTranslateY,
                            point.x,
                            mGraphAreaMargin.top + mFastestFlagTranslateY,
                            mGraphGreenStrokePaint);
                    mGraphGreenStrokePaint.setAlpha(defaultAlpha);

                }
            }

            // 一番上にきてほしいので、一番最後に選択中ポイントを描画する
            if (mLapPointBluePoint != null && mLapPointBlueIcon != null) {
                // The selected lap gets a full-height vertical line clipped to start at the plot
                // top, with its icon drawn over the line.
                canvas.save();
                canvas.clipRect(0, mGraphAreaMargin.top, mAllGraphAreaWidth, mHeight);
                canvas.drawLine(mLapPointBluePoint.x, mGraphAreaMargin.top, mLapPointBluePoint.x, mHeight, mGraphSelectedStrokePaint);
                onDrawLapPoint(canvas, mLapPointBlueIcon, mLapPointBluePoint);
                canvas.restore();
            }

            // ベストタイムのフラグを表示
            String flagFastestString = getContext().getString(R.string.sw_graph_flag_fastest);
            // The label is measured once per draw. The box is text width plus padding on both
            // sides, and its left edge sits on the fastest point's x.
            Rect flagFastestBounds = new Rect();
            mFlagTextPaint.getTextBounds(flagFastestString, 0, flagFastestString.length(), flagFastestBounds);
            for (PointF point : mLapPointGreenList) {
                if (mGraphAreaMargin.top <= point.y && point.y <= mHeight) {

                    canvas.drawRect(
                            point.x,
                            mGraphAreaMargin.top + mFastestFlagTranslateY,
                            point.x + flagFastestBounds.width() + mFlagTestPadding * 2f,
                            mGraphAreaMargin.top + flagFastestBounds.height() + mFlagTestPadding * 2f + mFastestFlagTranslateY,
                            mFlagFastestTextBackgroundPaint);

                    // The text alpha follows the background alpha so the label fades with its box;
                    // the paint's alpha is put back because the speed flag uses the same paint.
                    int defaultAlpha = mFlagTextPaint.getAlpha();
                    mFlagTextPaint.setAlpha(mFlagFastestTextBackgroundPaint.getAlpha());
                    canvas.drawText(
                            flagFastestString,
                            point.x + mFlagTestPadding,
                            mGraphAreaMargin.top + mFlagTextPaint.getTextSize() + mFastestFlagTranslateY,
                            mFlagTextPaint);
                    mFlagTextPaint.setAlpha(defaultAlpha);

                }
            }

            // 時速のフラグを表示
            if (mLapPointBluePoint != null) {
                // The speed flag appears only when getKilloParHour returns zero or more for the
                // selected lap. Its box sits on the first grid line below the plot top; for
                // example, a plot from 20 to 320 puts its bottom at 70.
                int kph = mStopwatchData.getKilloParHour(mSelectedLapIndex);
                if (kph >= 0) {
                    String kphString = String.valueOf(kph) + getContext().getString(R.string.sw_graph_flag_kph);
                    Rect kphBounds = new Rect();
                    mFlagTextPaint.getTextBounds(kphString, 0, kphString.length(), kphBounds);

                    float bottomY = mGraphAreaMargin.top + ((mHeight - mGraphAreaMargin.top - mGraphAreaMargin.bottom) / VERTICAL_SCALE_COUNT);
                    canvas.drawRect(
                            mLapPointBluePoint.x,
                            bottomY - kphBounds.height() - mFlagTestPadding * 2f,
                            mLapPointBluePoint.x + kphBounds.width() + mFlagTestPadding * 2f,
                            bottomY,
                            mFlagKphTextBackgroundPaint);

                    canvas.drawText(
                            kphString,
                            mLapPointBluePoint.x + mFlagTestPadding,
                            bottomY - mFlagTestPadding * 1.5f,
                            mFlagTextPaint);
                }
            }
        }

        /**
         * ラップ地点のアニメーション用オブジェクト。
         */
        private class LapPointAnimationObject {
            /** アニメーションの終了結果フラグ */
            private boolean mIsFinish = false;

            /** α値 */
            private float mAlpha;

            /** スケールサイズ */
            private float mScale;

            /**
             * コンストラクタ
             *
             * @param alpha 初期α値
             * @param scale 初期のアニメーションスケール
             */
            LapPointAnimationObject(float alpha, float scale) {
                // The initial values come from addLapPointAnimation: fully opaque at 0.12 scale,
                // before the animator changes them.
                mAlpha = alpha;
                mScale = scale;
            }

            /**
             * α値を設定する。（アニメーション用インターフェース）
             *
             * @param alpha 設定するα値
             */
            @SuppressWarnings("unused")
            public void setAlpha(float alpha) {
                mAlpha = alpha;
                // Each animated value change schedules a redraw of the enclosing view, which is
                // what makes the animation visible frame by frame.
                CasioStopwatchGraphView.this.postInvalidate();
            }

            /**
             * α値を取得する。
             */
            public float getAlpha() {
                return mAlpha;
            }

            /**
             * アニメーションスケールを設定する。（アニメーション用インターフェース）
             *
             * @param scale 設定するアニメーションスケール
             */
            @SuppressWarnings("unused")
            public void setScale(float scale) {
                mScale = scale;
                CasioStopwatchGraphView.this.postInvalidate();
            }

            /**
             * アニメーションスケールを取得する。
             */
            public float getScale() {
                return mScale;
            }

            /**
             * 終了フラグを設定する。
             *
             * @param finish 設定する終了フラグ
             */
            public void setFinish(boolean finish) {
                // Read by the animator end listener to decide whether the whole animation map can
                // be dropped.
                this.mIsFinish = finish;
            }

            /**
             * 終了フラグを取得する。
             */
            public boolean isFinish() {
                return mIsFinish;
            }
        }
    }

    /**
     * グラフ非表示用の描画処理クラス。
     */
    private class GraphDrawerOff extends GraphDrawer {
        // 一番始めのラップポイント（区間塗りつぶしの除外判定用）
        private PointF mFirstLapPoint = null;

        /**
         * 事前データ更新を行う。
         */
        @Override
        public void onPreUpdateData() {
            // This mode always fits every lap on the scale, whatever the show-all setting.
            super.onPreUpdateData();
            setScaleForShowAll();
        }

        /**
         * ラップ地点のデータ毎に呼ばれる。
         *
         * @param x             指定ラップのX座標を設定する。
         * @param selectedIndex 指定ラップのインデックスを設定する。
         * @param lapCount      ラップ数を設定する。
         */
        @Override
        public void onSetLapPoint(float x, int selectedIndex, int lapCount) {
            // The line path connects the lap points. The fill path starts at the view bottom under
            // the first lap, follows the points and drops back to the bottom under the last lap,
            // enclosing the area under the line. Laps equal to the fastest time go green, and
            // every other lap goes gray.
            int displayIndex = selectedIndex + 1;

            boolean isCurrentBlueLap = selectedIndex == mSelectedLapIndex;
            boolean isFastestLapTime = mStopwatchData.getLapTime(selectedIndex) == mStopwatchData.getFastestLapTime();

            // Y座標取得
            long time = mStopwatchData.getLapTime(selectedIndex);
            float y = getPointY(time);

            if (displayIndex == 1) {
                // 始点
                mGraphStrokePath.moveTo(x, y);
                mGraphFillPath.moveTo(x, mHeight);
            } else {
                mGraphStrokePath.lineTo(x, y);
            }

            mGraphFillPath.lineTo(x, y);
            if (displayIndex == lapCount) {
                // 終点
                mGraphFillPath.lineTo(x, mHeight);
                mGraphFillPath.close();
            }

            PointF point = new PointF(x, y);
            if (isCurrentBlueLap) {
                // 選択中LapのポイントをmLapPointBluePointに格納する
                mLapPointBluePoint = point;
            }

            // Listにデータ格納
            if (isFastestLapTime) {
                mLapPointGreenList.add(point);
            } else {
                mLapPointGrayList.add(point);
            }

            if (displayIndex == 1) {
                // 一番始めのラップポイント
                mFirstLapPoint = point;
            }
        }

        /**
         * グラフを描画する。
         *
         * @param canvas Canvas
         */
        @Override
        public void onDraw(Canvas canvas) {
            // The scroll translation is applied before the save, so it stays in force after the
            // restore below for drawing the lap points.
            canvas.translate(mDrawLeftPos * -1, 0);
            canvas.save();
            clipOnGraphPosition(canvas);

            // グレーライン／グレーエリアの描画
            {
                // グレーを描画先のキャンバス
                canvas.save();

                // グラフ描画エリアでクリッピングを行う。
                canvas.clipRect(0, mGraphAreaMargin.top, mAllGraphAreaWidth, mHeight);

                // For each fastest lap after the first, the column from the previous lap to it is
                // filled green and then cut out of the clip with DIFFERENCE, so the gray fill
                // afterwards skips those columns.
                for (PointF lapPoint : mLapPointGreenList) {
                    // 一番始めのラップポイントには前の区間がないので除外する。
                    if (lapPoint != mFirstLapPoint) {
                        // 1個前のポイントのX座標を試算する。
                        float previewPointIndex = lapPoint.x - mOneLapWidth;

                        // このラップ地点の区間だけを描画対象にする。
                        canvas.save();
                        // previewPointIndex is an x coordinate one column left of this lap, the
                        // position of the previous lap.
                        canvas.clipRect(previewPointIndex, 0, lapPoint.x, mHeight);

                        // 緑色で塗りつぶす
                        canvas.drawPath(mGraphFillPath, mGraphGreenFillPaint);

                        canvas.restore();

                        // このラップ地点の区間を除外して、通常のグラフ描画を行う。
                        canvas.clipRect(previewPointIndex, 0, lapPoint.x, mHeight, Region.Op.DIFFERENCE);
                    }
                }

                // 上記で除外した領域以外を塗りつぶす。
                canvas.drawPath(mGraphFillPath, mGraphGrayFillPaint);
                canvas.restore();
            }

            // 上辺の描画
            canvas.drawPath(mGraphStrokePath, mGraphGrayStrokePaint);
            // Ends the reveal clip, so lap points and flags are limited only by the plot rectangle
            // below.
            canvas.restore();

            // ラップポイントの描画
            canvas.clipRect(0, mGraphAreaMargin.top, mAllGraphAreaWidth, mHeight);
            // The lap points are clipped to the plot rectangle, so icons above the top margin are
            // cut off.
            onDrawLapPointAndFlags(canvas);
        }
    }

    /**
     * 目標時間表示用の描画処理クラス。
     */
    private class GraphDrawerTargetTime extends GraphDrawer {
        // TargetTimeのPointのY座標
        private float mTargetTimeHeight = -1;
        // 一番始めのラップポイント（区間塗りつぶしの除外判定用）
        private PointF mFirstLapPoint = null;

        /**
         * 事前データ更新を行う。
         */
        @Override
        public void onPreUpdateData() {
            // With no laps the target height stays -1, which keeps the target icon and dashed line
            // from being drawn.
            super.onPreUpdateData();
            mTargetTimeHeight = -1;
            mFirstLapPoint = null;
            if (mStopwatchData.getLapSize() == 0) {
                return;
            }

            // In show-all the scale fits every lap. Otherwise it is centered on the rounded target
            // and moved one unit toward the side holding more laps. For example, unit 500, target
            // 62300 rounds to 62500; with 7 highlighted and 3 other laps it moves to 63000, giving
            // a scale of 61500 to 64500. The target's own y is computed afterwards from the
            // unrounded target.
            long targetTime = mStopwatchData.getTargetTime();
            if (isShowAll()) {
                setScaleForShowAll();
            } else {
                // タイムスケールの終端の時間（mGraphTopTime, mGraphBottomTime）は以下の方針でセットする。
                // ・目標タイムを基準に生成する方針で計算を行う。
                // ・始めに目標タイムを vertical scale の値に近い時間に合わせておく。
                // ・目標タイムを中心（上下3目盛ずつ）とした時間がスケールになる。
                // あとは、ラップの上位下位がどの範囲に散らばっているかを調査し、より多く存在する方向に
                // vertical scale を目盛り一つ分だけ動かす。
                long scaledTargetTime = getScaledTime(targetTime);
                int lapSize = mStopwatchData.getLapSize();
                int lapUnderScale = 0;
                int lapOverScale  = 0;
                for (int i = 0; i < lapSize; i ++) {
                    // Laps for which isHighlight reports true in the target-time mode are counted
                    // as lying below the center, and all others above.
                    if (mStopwatchData.isHighlight(i, CasioStopwatchGraphData.DisplayType.TARGET_TIME)) {
                        // Scale 下位に表示されるラップ
                        lapUnderScale ++;
                    } else {
                        // Scale 上位に表示されるラップ
                        lapOverScale ++;
                    }
                }
                // Scale 下位に表示されるラップが Scale 上位に表示されるラップより多ければ下限値だけ上に移動する
                // （Scale 上位のデータ数が多ければ上限値を下に移動する）
                // 同数の場合は変化なし
                long scaleTimeUnder = getVerticalScaleMinTime();
                long movedScaleTime = scaledTargetTime;
                if (lapUnderScale > lapOverScale) {
                    movedScaleTime += scaleTimeUnder;
                } else if (lapUnderScale < lapOverScale) {
                    movedScaleTime -= scaleTimeUnder;
                }
                // 計算後の目標タイムでグラフの最大最小値のタイムを生成
                long scaleTimeAll = scaleTimeUnder * VERTICAL_SCALE_COUNT;
                mGraphTopTime = movedScaleTime - (scaleTimeAll / 2);
                mGraphBottomTime = mGraphTopTime + scaleTimeAll;
            }

            // TargetTimeのY座標を計算
            mTargetTimeHeight = getPointY(targetTime);
        }

        /**
         * ラップ地点のデータ毎に呼ばれる。
         *
         * @param x             指定ラップのX座標を設定する。
         * @param index         指定ラップのインデックスを設定する。
         * @param lapCount      ラップ数を設定する。
         */
        @Override
        public void onSetLapPoint(float x, int index, int lapCount) {
            // Unlike the other modes, the fill path is anchored to the target line's y, so the
            // area lies between the graph line and the target line. A fastest lap gets green ahead
            // of a highlighted lap's yellow; any other lap is gray.
            int displayIndex = index + 1;

            boolean isCurrentBlueLap = index == mSelectedLapIndex;
            boolean isFastestLapTime = mStopwatchData.getLapTime(index) == mStopwatchData.getFastestLapTime();
            boolean isOverTargetTime = mStopwatchData.isHighlight(index, CasioStopwatchGraphData.DisplayType.TARGET_TIME);

            // Y座標、ラップ時間取得
            long time = mStopwatchData.getLapTime(index);
            float y = getPointY(time);

            if (displayIndex == 1) {
                // 始点
                mGraphStrokePath.moveTo(x, y);
                // Both ends of the fill use mTargetTimeHeight, which onPreUpdateData computed
                // before any onSetLapPoint call.
                mGraphFillPath.moveTo(x, mTargetTimeHeight);
            } else {
                mGraphStrokePath.lineTo(x, y);
            }

            mGraphFillPath.lineTo(x, y);
            if (displayIndex == lapCount) {
                // 終点
                mGraphFillPath.lineTo(x, mTargetTimeHeight);
                mGraphFillPath.close();
            }

            PointF point = new PointF(x, y);
            if (isCurrentBlueLap) {
                // 選択中LapのポイントをmLapPointBluePointに格納する
                mLapPointBluePoint = point;
            }

            // Listにデータ格納
            if (isFastestLapTime) {
                mLapPointGreenList.add(point);
            } else if (isOverTargetTime) {
                mLapPointYellowList.add(point);
            } else {
                mLapPointGrayList.add(point);
            }

            if (displayIndex == 1) {
                // 一番始めのラップポイント
                mFirstLapPoint = point;
            }

        }

        /**
         * グラフの描画領域の割合を設定する。
         */
        @Override
        protected void setClipGraphPosition(float rate) {
            // The reveal edge here is a fraction of the visible width measured from the viewport's
            // left side, in content x. For example, offset 200, width 1000 and rate 0.3 give 500.
            if (rate < 1.0f) {
                mClipGraphPosition = mDrawLeftPos + (mWidth * rate);
            } else {
                mClipGraphPosition = Float.NaN;
            }
        }

        /**
         * グラフを描画する。
         *
         * @param canvas Canvas
         */
        @Override
        public void onDraw(Canvas canvas) {
            // The outer save is matched by the restore after the lap points; the inner save,
            // holding the reveal clip, is matched after both colored bands.
            canvas.save();
            canvas.translate(mDrawLeftPos * -1, 0);
            canvas.save();
            clipOnGraphPosition(canvas);

            // 黄色ライン/エリアの描画
            {
                // 黄色の描画
                canvas.save();
                // Clipping to max(target y, plot top) still starts the yellow band at the plot top
                // when the target is above the plot. Below the target both the fill and the line
                // draw yellow, so the line changes color where it crosses the target.
                canvas.clipRect(0, Math.max(mTargetTimeHeight, mGraphAreaMargin.top), mAllGraphAreaWidth, mHeight);    // TargetTimeよりも下を対象に処理を行う

                {
                    // 緑色を除いて黄色を描画する。
                    canvas.save();

                    for (PointF lapPoint : mLapPointGreenList) {
                        // 一番始めのラップポイントには前の区間がないので除外する。
                        if (lapPoint != mFirstLapPoint) {
                            // 1個前のポイントのX座標を試算する。
                            float previewPointIndex = lapPoint.x - mOneLapWidth;

                            canvas.save();

                            // このラップ地点の区間だけを緑色で塗りつぶす
                            {
                                // Green is painted only inside this column; the restore drops the
                                // column clip before the column is cut out of the remaining area.
                                canvas.clipRect(previewPointIndex, 0, lapPoint.x, mHeight); // 塗りつぶしだけ行ってクリッピングを元に戻す
                                canvas.drawPath(mGraphFillPath, mGraphGreenFillPaint);
                                canvas.restore();
                            }

                            // クリッピング範囲からこのラップ地点の区間を除外する。
                            canvas.clipRect(previewPointIndex, 0, lapPoint.x, mHeight, Region.Op.DIFFERENCE);
                        }
                    }

                    // 緑色エリア以外を黄色で塗りつぶす。
                    canvas.drawPath(mGraphFillPath, mGraphYellowFillPaint);
                    canvas.restore();
                }

                // 上辺を描画
                canvas.drawPath(mGraphStrokePath, mGraphYellowStrokePaint);
                canvas.restore();
            }

            // 緑色/黄色以外「灰色」範囲の描画
            canvas.save();
            {
                // 灰色のラインとエリアの描画。
                // 目標タイムより上の範囲でクリッピングを行う。
                canvas.clipRect(0, mGraphAreaMargin.top, mAllGraphAreaWidth, Math.max(mTargetTimeHeight, mGraphAreaMargin.top));

                {
                    // 緑色を除いてグレーを描画する。
                    canvas.save();

                    // The same green-column cut-out is repeated for the gray band, since the
                    // cut-outs made for the yellow band were discarded when that save was
                    // restored.
                    for (PointF lapPoint : mLapPointGreenList) {
                        // 一番始めのラップポイントには前の区間がないので除外する。
                        if (lapPoint != mFirstLapPoint) {

                            // 1個前のポイントのX座標を試算する。
                            float previewPointIndex = lapPoint.x - mOneLapWidth;

                            canvas.save();

                            // このラップ地点の区間だけを緑色で塗りつぶす
                            {
                                canvas.clipRect(previewPointIndex, 0, lapPoint.x, mHeight);
                                canvas.drawPath(mGraphFillPath, mGraphGreenFillPaint);
                                canvas.restore();
                            }

                            // クリッピング範囲からこのラップ地点の区間を除外する。
                            canvas.clipRect(previewPointIndex, 0, lapPoint.x, mHeight, Region.Op.DIFFERENCE);
                        }
                    }

                    canvas.drawPath(mGraphFillPath, mGraphGrayFillPaint);
                    canvas.restore();
                }

                // 上辺の描画
                canvas.drawPath(mGraphStrokePath, mGraphGrayStrokePaint);
                canvas.restore();
            }
            // Removes the reveal clip taken at the start, so lap points are limited only by the
            // plot rectangle.
            canvas.restore();

            // ラップポイントの描画
            canvas.clipRect(0, mGraphAreaMargin.top, mAllGraphAreaWidth, mHeight);
            onDrawLapPointAndFlags(canvas);
            // After this the canvas is back to view coordinates with no clip, ready for the target
            // marker.
            canvas.restore();

            // 目標タイムの描画
            if (mTargetTimeIcon != null && mTargetTimeHeight >= 0) {
                // グラフ描画位置でクリッピングした後、スクロール分の移動を戻す。
                canvas.translate(mDrawLeftPos * -1, 0);
                // The scroll translation is applied only for this clip, so the reveal edge, held
                // in content x, is clipped correctly. The translation is then undone, keeping the
                // icon and dashed line fixed at the view's left while the laps scroll.
                clipOnGraphPosition(canvas);
                canvas.translate(mDrawLeftPos, 0);

                // The right clip edge is the same as for the horizontal grid, so the dashed line
                // ends where the grid lines end.
                canvas.clipRect(0, mGraphAreaMargin.top, Math.max(mWidth - mGraphAreaMargin.right, mAllGraphAreaWidth - mGraphAreaMargin.right - mDrawLeftPos), mHeight);
                float bitmapTranslateY = mTargetTimeIcon.getHeight() / 2f;
                // The icon is centered vertically on the target y at the view's left edge, and the
                // dashed line runs from the icon's right edge to the view width.
                canvas.drawBitmap(mTargetTimeIcon, 0, mTargetTimeHeight - bitmapTranslateY, null);
                canvas.drawLine(mTargetTimeIcon.getWidth(), mTargetTimeHeight, mWidth, mTargetTimeHeight, mTargetTimeLinePaint);
            }
        }
    }

    /**
     * ベストタイム表示用の描画処理クラス。
     */
    private class GraphDrawerFastestLap extends GraphDrawer {
        // 黄色のラインのPath
        private final Path mGraphStrokeYellowPath = new Path();

        // 緑色のラインのPath
        private final Path mGraphStrokeGreenPath = new Path();

        // 黄色・緑色エリアを描画するRect
        private final RectF mHighlightDrawRect = new RectF();

        // 一番始めのラップポイント（区間塗りつぶしの除外判定用）
        private PointF mFirstLapPoint = null;

        // ベストラップタイム判定のためのラップタイム
        private long mFastestLapTime = 0;

        /**
         * 事前データ更新を行う。
         */
        @Override
        public void onPreUpdateData() {
            // The fastest time is cached here for onSetLapPoint to compare against. In show-all
            // the scale fits every lap. Otherwise the fastest time is floored to the unit and the
            // scale starts one unit above it. For example, unit 500 and fastest 61200 give 61000 −
            // 500 = 60500 to 63500.
            super.onPreUpdateData();
            mGraphStrokeYellowPath.reset();
            mGraphStrokeGreenPath.reset();
            mFirstLapPoint = null;
            if (mStopwatchData.getLapSize() == 0) {
                return;
            }
            mFastestLapTime = mStopwatchData.getFastestLapTime();
            if (isShowAll()) {
                setScaleForShowAll();
            } else {
                // ベストタイムを目盛り単位で切り捨て、その1目盛り上をスケールの上端とする。
                long scaleTimeUnder = getVerticalScaleMinTime();
                mGraphTopTime = mFastestLapTime - (mFastestLapTime % scaleTimeUnder) - scaleTimeUnder;
                mGraphBottomTime = mGraphTopTime + scaleTimeUnder * VERTICAL_SCALE_COUNT;
            }
        }

        /**
         * ラップ地点のデータ毎に呼ばれる。
         *
         * @param x             指定ラップのX座標を設定する。
         * @param index         指定ラップのインデックスを設定する。
         * @param lapCount      ラップ数を設定する。
         */
        @Override
        public void onSetLapPoint(float x, int index, int lapCount) {
            // Three line paths share the points, but each segment is drawn with lineTo in only one
            // of them and the others move on with moveTo. A segment is green when it ends at a
            // fastest lap, yellow when it ends at a highlighted lap, and gray otherwise. The fill
            // follows every point down to the view bottom.
            int displayIndex = index + 1;

            boolean isCurrentBlueLap = index == mSelectedLapIndex;
            boolean isFastestLapTime = mStopwatchData.getLapTime(index) == mFastestLapTime;  // ベストラップタイム判定
            boolean isHighlight = mStopwatchData.isHighlight(index, CasioStopwatchGraphData.DisplayType.FASTEST_LAP);    // ハイライト判定

            // Y座標取得
            long time = mStopwatchData.getLapTime(index);
            float y = getPointY(time);

            // The first lap only sets the starting point for all three paths, so its own color
            // never reaches a segment.
            if (displayIndex == 1) {
                // 始点
                mGraphStrokePath.moveTo(x, y);
                mGraphStrokeYellowPath.moveTo(x, y);
                mGraphStrokeGreenPath.moveTo(x, y);
                mGraphFillPath.moveTo(x, mHeight);
            } else if (isFastestLapTime) {
                // 色分けライン(緑色)のPath生成
                mGraphStrokePath.moveTo(x, y);
                mGraphStrokeYellowPath.moveTo(x, y);
                mGraphStrokeGreenPath.lineTo(x, y);
            } else {
                if (isHighlight) {
                    // 色分けライン(黄色)のPath生成
                    mGraphStrokePath.moveTo(x, y);
                    mGraphStrokeYellowPath.lineTo(x, y);
                    mGraphStrokeGreenPath.moveTo(x, y);
                } else {
                    mGraphStrokePath.lineTo(x, y);
                    mGraphStrokeYellowPath.moveTo(x, y);
                    mGraphStrokeGreenPath.moveTo(x, y);
                }
            }

            // The fill path gets every point no matter which color the line segment took, so its
            // outline matches the complete line.
            mGraphFillPath.lineTo(x, y);

            if (displayIndex == lapCount) {
                // 終点
                mGraphFillPath.lineTo(x, mHeight);
                mGraphFillPath.close();
            }

            PointF point = new PointF(x, y);
            if (isCurrentBlueLap) {
                // 選択中LapのポイントをmLapPointBluePointに格納する
                mLapPointBluePoint = point;
            }

            // Listにデータ格納
            if (isFastestLapTime) {
                mLapPointGreenList.add(point);
            } else if (isHighlight) {
                mLapPointYellowList.add(point);
            } else {
                mLapPointGrayList.add(point);
            }

            if (displayIndex == 1) {
                // 一番始めのラップポイント
                mFirstLapPoint = point;
            }
        }

        /**
         * グラフを描画する。
         *
         * @param canvas Canvas
         */
        @Override
        public void onDraw(Canvas canvas) {
            // The scroll translation sits outside the save, so it lasts through the lap-point
            // drawing after the final restore.
            canvas.translate(mDrawLeftPos * -1, 0);
            canvas.save();
            clipOnGraphPosition(canvas);

            // グレーエリアと各色ラインの描画
            canvas.clipRect(0, mGraphAreaMargin.top, mAllGraphAreaWidth, mHeight);
            // The gray fill and the three line paths are drawn first, limited to the plot
            // rectangle and any reveal clip.
            canvas.drawPath(mGraphFillPath, mGraphGrayFillPaint);
            canvas.drawPath(mGraphStrokePath, mGraphGrayStrokePaint);
            canvas.drawPath(mGraphStrokeYellowPath, mGraphYellowStrokePaint);
            canvas.drawPath(mGraphStrokeGreenPath, mGraphGreenStrokePaint);

            // グラフ領域内で、黄色・緑色ラップの区間を塗りつぶす
            canvas.save();
            // Clipping to the fill path keeps the yellow and green column rectangles inside the
            // area under the line.
            canvas.clipPath(mGraphFillPath);
            for (PointF lapPoint : mLapPointYellowList) {
                // 一番始めのラップポイントには前の区間がないので除外する。
                if (lapPoint != mFirstLapPoint) {
                    // Each rectangle covers the column from the previous lap to this one over the
                    // full height; the fill-path clip trims it. Green columns are drawn after
                    // yellow ones.
                    float previewPointIndex = lapPoint.x - mOneLapWidth;
                    mHighlightDrawRect.set(previewPointIndex, 0, lapPoint.x, mHeight);
                    canvas.drawRect(mHighlightDrawRect, mGraphYellowFillPaint);
                }
            }
            for (PointF lapPoint : mLapPointGreenList) {
                // 一番始めのラップポイントには前の区間がないので除外する。
                if (lapPoint != mFirstLapPoint) {
                    float previewPointIndex = lapPoint.x - mOneLapWidth;
                    mHighlightDrawRect.set(previewPointIndex, 0, lapPoint.x, mHeight);
                    canvas.drawRect(mHighlightDrawRect, mGraphGreenFillPaint);
                }
            }
            canvas.restore();
            // These two restores undo the fill-path clip, then the reveal and plot clips, in
            // reverse order of their saves.
            canvas.restore();

            // ラップポイントの描画
            canvas.clipRect(0, mGraphAreaMargin.top, mAllGraphAreaWidth, mHeight);
            onDrawLapPointAndFlags(canvas);
        }
    }

    /**
     * 慣性スクロールを行うためのタスク
     */
    private class FlingTask implements Runnable {
        /** スクロールスピード */
        private float mVx = 0;

        @Override
        public void run() {
            // Runs once per onDraw. setFling multiplies the gesture velocity by -0.02, flipping
            // its sign to match scroll's dx direction; for example, 3000 px/s becomes a first step
            // of -60 px. Each later step is 0.9 of the previous one, about two dozen frames until
            // the speed falls to 5 or below. Reaching a border stops the fling at once.
            if (FLING_STOP_DISTANCE < Math.abs(mVx)) {

                if (scroll(mVx, true)) {
                    // 端についた -> 止まるまで放置する.
                    mVx = 0;

                } else {
                    // 減速する.
                    mVx *= FLING_ATTENUATION_RATE;
                }
            }
        }

        /**
         * 設定されるスクロールスピードから{@code CasioStopwatchGraphView}
         * に適した速度を計算し、描画を更新する。
         *
         * @param velocity 設定されるスクロールスピード
         */
        void setFling(float velocity) {
            // メンバを更新する.
            // ※Viewの移動方向とGestureEventのX軸の正負が違う。
            mVx = velocity * FLING_INIT_RATE;

            // 一度描画更新しておく.
            run();
        }

        /**
         * このタスクをキャンセルする。 (主に、ユーザースクロール時にキャンセルする)
         */
        void cancel() {
            // Zeroing the speed is enough to stop the fling, because run moves the view only while
            // the speed is above the stop threshold.
            mVx = 0;
        }
    }

    /**
     * ストップウォッチグラフViewリスナー
     */
    public interface ICasioStopwatchGraphViewListener {
        /**
         * スクロールされたときに呼ばれる。
         *
         * @param percent  先頭からのパーセンテージ(0.0～1.0)
         * @param forward  前に進んでいる場合true
         * @param fromUser スクロールイベントがユーザーアクションによる場合にtrue
         */
        void onScroll(float percent, boolean forward, boolean fromUser);

        /**
         * グラフの更新が完了したときに呼ばれる。
         */
        void onUpdateGraph();
    }
}
