/*
 * Renders a pannable, zoomable dot-matrix world map on a SurfaceView, driven by Choreographer
 * frame callbacks. Public calls for dragging, scaling, selecting, moving and animating only record
 * pending requests in fields, and executeMainLoop consumes them once per frame. Each frame moves
 * the window's model position and draws dots into one of two off-screen bitmaps, each larger than
 * the screen by a buffer margin on every side. Small drags only shift mWindowRect inside the
 * bitmap; once it leaves the bitmap, a scroll copies the image into the other bitmap and renders
 * just the exposed strip. Rendering starts only once startMapView has loaded map data, the surface
 * has reported its size and onResume has run, in any order; mInScreenCities holds each visible
 * city's screen position for tap hit-testing and for drawing markers and names.
 */
package com.dradania.casiomap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as the frame callback, so doFrame can post itself again on every frame while
 * the view is resumed, has a surface and is visible.
 */
public class WorldMapView extends SurfaceView implements Choreographer.FrameCallback {
    /**
     * Filled in the static block. mViewParams points at this shared object until setViewParams
     * replaces it with a copy, so changes made through getViewParams before then reach every view
     * still using the defaults.
     */
    public static final ViewParams OCEANUS_VIEW_PARAMS;
    /**
     * Sentinel that cancelCitySelection puts into mNewSelectedCity. executeMainLoop compares
     * against it by identity and clears the selection rather than selecting it.
     */
    private static final CityInfo CANCEL_SELECTION_CITY;

    /**
     * Posted on the view's Handler once the first start has built the model and the off-screen
     * windows.
     */
    public interface OnMapStartListener {
        void onMapStart();
    }

    /**
     * Called from onPause when the map had not started yet, and from notifyMapStart when it is
     * given false.
     */
    public interface OnMapCancelListener {
        void onMapCancel();
    }

    /**
     * Posted by destroyMapView, after which the posted task also requests a garbage collection.
     */
    public interface OnMapFinishListener {
        void onMapFinish();
    }

    /**
     * For drags, Start comes with the first move past DRAG_THRESHOLD, Update with each later move,
     * and End on finger up or when a pinch takes over. For scaling, Start comes at pinch begin and
     * End at pinch end.
     */
    public enum GestureEventStatus {
        Start,
        Update,
        End
    }

    /**
     * setViewParams uses an explicit non-None value as given. With None, it switches a drawer to
     * Rhombus only when that drawer's base color has a non-zero alpha byte.
     */
    public enum CityNameBaseType {
        None,
        Rhombus,
        RoundRect
    }

    /**
     * onDragged and onScaled run on the thread delivering touch events, while onTapped is posted
     * through the view's Handler. The scale handed to onScaled is the gesture's running product,
     * taken before setScaleImpl clamps it.
     */
    public interface OnMapGestureEventListener {
        /**
         * A callback function that be called after a drag event on world map.
         *
         * @param status Status of the drag event.
         */
        void onDragged(GestureEventStatus status);

        /**
         * A callback function that be called after a scale event on world map.
         *
         * @param status Status of the scale event.
         */
        void onScaled(GestureEventStatus status, float scale);

        /**
         * A callback function that be called after a tap event on world map.
         *
         * @param city Touched city. There are two cases.
         *             <p>
         *             1. WT_CITY type City instance. Selected a city on the map.
         *             2. CURRENT_LOCATION type City instance. Touched the area where not displaying a city.
         */
        void onTapped(CityInfo city);
    }

    private static final String TAG = "WorldMapView";
    private static final boolean PRINT_DEBUG_LOG = false;

    private static final boolean PRINT_FPS = false;
    private static final boolean PRINT_ZOOM_RATIO = false;

    private static final int FPS_MEASURE_DURATION = 3000;
    /**
     * Marks "no time zone requested". remapWholeWindow then reads the zone from the map at the
     * window's centre column.
     */
    private static final int EMPTY_TIMEZONE = -1;

    /**
     * Pixels the finger must move away from its down point, along x or y, before a drag begins.
     * Smaller movement still lets ACTION_UP count as a tap.
     */
    private static final float DRAG_THRESHOLD = 5;

    private static final int FRAME_DURATION_MS = 33;
    private static final int FPS = 30; // 1000 / FRAME_DURATION_MS
    private static final int MIN_FPS = 10;
    /**
     * Per-frame budget in executeMainLoop. A frame is drawn only when its processing time plus the
     * mean drawing time stays under this value.
     */
    private static final int MIN_FRAME_DURATION_MS = 100;
    /**
     * After more than this many consecutive skipped draws, executeMainLoop draws regardless of the
     * budget, so at most five frames in a row go undrawn.
     */
    private static final int FRAME_SKIP_LIMIT = 4;
    /**
     * Margin, in dots, kept around the visible area on each side of the off-screen window. With
     * dot size 1.25 it becomes a pixel margin of (int) 37.5 = 37.
     */
    private static final int DOT_BUFFER_COUNT = FPS;
    private static final float TEXT_SIZE_DEBUG_INFO = 30f;

    /**
     * Colors, sizes and typefaces used for rendering. mTapArea is the half-side of the square hit
     * box around a city, and mTapInterval is how many milliseconds touches are ignored after an
     * accepted tap.
     */
    public static class ViewParams {
        public int mBackgroundColor;
        public int mDotSeaColor;
        public int mDotGroundColor;
        public int mDotTzColor;
        public int mDotCityColor;
        public float mDotSize;
        public float mDotInnerSide;
        public float mTapArea;
        public int mCityNameColor;
        public Typeface mCityNameTypeface;
        public float mCityNameTextSize;
        public float mCityNameMargin;
        public Typeface mSelectedCityNameTypeface;
        public float mSelectedCityNameMargin;
        public int mTapInterval;
        public float mSelectedCityNameTextSize = -1f; // falls back to mCityNameTextSize if undefined.
        public float mPointNameMargin;
        public int mCityNameBaseColor;
        public int mSelectedCityNameBaseColor;
        public int mSelectedCityNameColor;
        public float mUnfocusedCityNameMargin;
        public float mPointNameIconRightMargin;
        public CityNameBaseType mCityNameBaseType = CityNameBaseType.None;
        public int mCityNameBaseBorderColor;
        public int mSelectedCityNameBaseBorderColor;

        public ViewParams() {
        }

        /**
         * Copies every field that the drawers and renderer read. The view keeps this copy, so
         * later edits to the caller's object have no effect.
         */
        public ViewParams(ViewParams other) {
            mBackgroundColor = other.mBackgroundColor;
            mDotSeaColor = other.mDotSeaColor;
            mDotGroundColor = other.mDotGroundColor;
            mDotTzColor = other.mDotTzColor;
            mDotCityColor = other.mDotCityColor;
            mDotSize = other.mDotSize;
            mDotInnerSide = other.mDotInnerSide;
            mTapArea = other.mTapArea;
            mCityNameColor = other.mCityNameColor;
            // Typeface.create with NORMAL derives a typeface from the given one instead of sharing
            // the caller's reference.
            mCityNameTypeface = Typeface.create(other.mCityNameTypeface, Typeface.NORMAL);
            mCityNameTextSize = other.mCityNameTextSize;
            mCityNameMargin = other.mCityNameMargin;
            mSelectedCityNameTypeface = Typeface.create(other.mSelectedCityNameTypeface, Typeface.NORMAL);
            mSelectedCityNameTextSize = other.mSelectedCityNameTextSize;
            // A zero size is handled like the -1 default.
            if (mSelectedCityNameTextSize <= 0) {
                mSelectedCityNameTextSize = mCityNameTextSize;
            }
            mSelectedCityNameMargin = other.mSelectedCityNameMargin;
            mUnfocusedCityNameMargin = other.mUnfocusedCityNameMargin;
            mTapInterval = other.mTapInterval;
            mCityNameBaseColor = other.mCityNameBaseColor;
            mSelectedCityNameBaseColor = other.mSelectedCityNameBaseColor;
            mSelectedCityNameColor = other.mSelectedCityNameColor;
            mPointNameIconRightMargin = other.mPointNameIconRightMargin;
            mCityNameBaseBorderColor = other.mCityNameBaseBorderColor;
            mSelectedCityNameBaseBorderColor = other.mSelectedCityNameBaseBorderColor;
            mCityNameBaseType = other.mCityNameBaseType;
        }
    }

    static {
        // Defaults used until setViewParams is called. Both text sizes are left at their field
        // defaults, 0 for the normal size and -1 for the selected size.
        OCEANUS_VIEW_PARAMS = new ViewParams();
        ViewParams p = OCEANUS_VIEW_PARAMS;

        p.mBackgroundColor = Color.BLACK;
        p.mDotSize = 1.25f;
        // startIfReady casts this to int for the stroke width, giving 0, which Android paints as a
        // hairline.
        p.mDotInnerSide = 0.75f; // dot inner side length.
        p.mDotGroundColor = Color.rgb(87, 100, 118);
        p.mDotTzColor = Color.rgb(0, 140, 212);
        p.mDotSeaColor = Color.BLACK;
        p.mDotCityColor = Color.WHITE;
        p.mTapArea = 22f;
        p.mCityNameColor = Color.WHITE;
        p.mCityNameTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        p.mCityNameMargin = 2.5f;
        p.mSelectedCityNameTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        p.mSelectedCityNameMargin = 2.5f;
        p.mUnfocusedCityNameMargin = 2.5f;
        p.mTapInterval = 400;
        p.mCityNameBaseColor = Color.TRANSPARENT;
        p.mSelectedCityNameBaseColor = Color.TRANSPARENT;
        p.mSelectedCityNameColor = Color.WHITE;

        // Built with city number -2 and no name; only its identity is ever checked.
        CANCEL_SELECTION_CITY = new CityInfo(CityInfo.CityType.WT_CITY, -2, null, 0, new CityInfo.LatLng(0.0, 0.0), 0);
    }

    private volatile boolean mIsSurfaceReady;
    /**
     * True from a successful startIfReady until cancelFrame or destroyMapView. Most public setters
     * check it to choose between applying a request now and storing it for the next start.
     */
    private boolean mIsStarted;
    private volatile boolean mIsResumed;

    private SurfaceHolder mHolder;
    private int mScreenWidth;
    private int mScreenHeight;

    private ViewParams mViewParams = OCEANUS_VIEW_PARAMS;
    private GestureDetector mDragVelocityDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Drag displacement in screen pixels gathered since the last frame. executeMainLoop reads it
     * and sets it back to zero.
     */
    private volatile float mDx, mDy;
    /**
     * A value of -1 means no anchor. It is reset during pinches so that the first move afterwards
     * sets a new anchor instead of jumping.
     */
    private float mDragStartX = -1f, mDragStartY = -1f;
    /**
     * Fling velocity in pixels per second. It is turned into per-frame steps and decays in
     * executeMainLoop, and any direct move or scale sets it to zero.
     */
    private volatile float mVelX, mVelY;
    private boolean mIsTouchable;
    private boolean mIsDragging;
    private boolean mIsScaling;

    private Handler mHandler;
    private OnMapStartListener mOnMapStartListener;
    private OnMapCancelListener mOnMapCancelListener;
    private OnMapFinishListener mOnMapFinishListener;
    private OnMapGestureEventListener mOnMapGestureEventListener;

    private RenderingStatistics mRenderingStatistics = new RenderingStatistics();

    /**
     * Loaded once, under the view's lock, on the thread started by startMapView. destroyMapView
     * keeps it, so a later start skips the load.
     */
    private MapData mMapData;
    private List<CityInfo> mCities;
    /**
     * Null before the first start and again after destroyMapView. addCities and removeCities
     * return early while it is null.
     */
    private MapModel mModel;
    private ScaleParams mScaleParams;
    /**
     * Scratch array of x,y pairs, sized two floats per pixel of the window, which is more than the
     * number of dots in it. remapWindow fills one segment each for sea, ground and time-zone dots.
     */
    private float[] mDotPoints;
    private Paint mDotPaint;
    private Paint mClippingPaint;
    /**
     * Pixel width of the margin, equal to (int)(DOT_BUFFER_COUNT × dot size), for example 37 for a
     * dot size of 1.25. Drag and animation steps are capped to it so one scroll always covers a
     * step.
     */
    private int mDotBufferSize;
    private Paint mDebugPaint;
    private WorldMapCityNameDrawer mUnfocusedCityNameDrawer;
    /**
     * drawImpl uses this drawer only when other cities are hidden and it is drawing the selected
     * city.
     */
    private WorldMapCityNameDrawer mCityNameDrawer; // For drawing the largest city name.
    private Bitmap mCityMarker;
    private Bitmap mSelectedCityMarker;
    private Bitmap mUnfocusedCityMarker;
    private Bitmap mPointMarker;
    private Bitmap mCurrentLocationMarker;
    private float mCityMarkerSize;
    private float mSelectedCityMarkerSize;
    private float mUnfocusedCityMarkerSize;
    private float mPointMarkerSize;
    private float mCurrentLocationMarkerSize;

    private final PointF mWindowPos = new PointF(); // top left of the window in model coordinates.
    /**
     * Pending scale from setScaleImpl, or -1 when none is waiting. executeMainLoop swaps it out
     * under the lock.
     */
    private float mNewWindowScale = -1f;
    /**
     * A scroll reads the current bitmap, draws a shifted copy into the other one, and then makes
     * that one current by flipping mCurrentWindow.
     */
    private final Bitmap[] mWindowBmps = new Bitmap[2];
    private final Canvas[] mWindowCanvases = new Canvas[2];
    private int mCurrentWindow = 0; // 0 or 1
    private final RectF mWindowRect = new RectF(); // Visible screen area inside the window bitmap.
    private int mWindowWidth; // the width of window off-screen bitmap.
    private int mWindowHeight; // the height of window off-screen bitmap.
    private volatile double mNewLat, mNewLon;  // WGS84 coordinates of would-be-moved location.
    private volatile float mNewVertOffset;  // Would-be-moved vertical offset from center of dotcloud view.
    private volatile boolean mIsMoved;
    private volatile boolean mIsAnimating;
    /**
     * A value of -1 means the animation has not run a frame yet. The first frame records the start
     * time and computes mLastMovedCoord.
     */
    private long mAnimStartTime;
    private long mAnimDuration;
    /**
     * Start and end of the map centre in model coordinates. The start is taken from
     * getMapCenterCoords when moveToAnimate is called.
     */
    private PointF mAnimStartPoint;
    /**
     * Position the animation has reached so far. Each frame feeds only the difference from it into
     * the drag displacement.
     */
    private PointF mLastAnimatedPoint;
    private PointF mAnimEndPoint;
    private int mAnimStartTimezone;
    private int mAnimEndTimezone;

    private SizeF mPointNameIconSize;
    private Bitmap mPointNameIcon = null;

    // Initialized by initial selected city.
    private CityInfo mSelectedCity = null;
    /**
     * Pending selection from a tap or from cancelCitySelection, applied and cleared at the start
     * of the next frame.
     */
    private CityInfo mNewSelectedCity = null;
    private boolean mOtherCitiesVisible = true;
    /**
     * Pending value from setCityVisible. mCitiyVisibilityChanged tells the next frame to compare
     * it with the current value and re-render if they differ.
     */
    private boolean mNewOtherCitiesVisible;
    private boolean mCitiyVisibilityChanged;
    // The time zone in which the cities are all highlighted.
    private int mReservedTimezone = EMPTY_TIMEZONE;

    /**
     * Screen position of the selected city, overwritten in place by every rendering pass,
     * including narrow scroll strips. It is set to (-1, -1) whenever the area just drawn did not
     * contain the selected city.
     */
    private volatile PointF mSelectedCityCoord = new PointF(-1, -1);
    /**
     * Screen point where the target of the last move or animation should appear, corrected for the
     * window being clamped at the map's top or bottom.
     */
    private volatile PointF mLastMovedCoord = new PointF(-1, -1);
    private volatile boolean mHighlightTimezone = true;

    private volatile long mFpsMeasureStartTime;
    private int mLastFps10 = -1;
    /**
     * Kept sorted by CityLocation.CITY_NO_BASED_COMPARATOR so it can be searched with
     * binarySearch. Iteration runs over a snapshot, which lets dragWindows remove entries inside
     * its loop and lets drawImpl and onClick read it while the frame thread edits it.
     */
    private final List<CityLocation> mInScreenCities = new CopyOnWriteArrayList<CityLocation>();

    private boolean mWindowScaleChanged;

    /**
     * A value of 0 means no scale is stored. It is set before the start by setScaleImpl, and again
     * by cancelFrame and by scale changes, so a restart keeps the zoom.
     */
    private float mInitialScale = 0;

    /**
     * Selection stored for the next start. A profile number of -1 selects the lat/lon form, and a
     * latitude and longitude of Double.MAX_VALUE mark the profile form.
     */
    private boolean mIsInitialCitySpecified;
    private int mInitialCityProfileNo;
    private String mInitialCityTag;
    private int mInitialCityTimezone;
    private CityInfo mInitialCity;
    private double mInitialCityLat;
    private double mInitialCityLon;
    private float mInitialVOffset;

    /**
     * Set by executeMainLoop after every applied move, so startIfReady can repeat the move when
     * this flag survives until the next start.
     */
    private boolean mIsInitialPosSpecified;
    private double mInitialPosLat;
    private double mInitialPosLon;

    /**
     * While set, executeMainLoop neither draws to the surface nor records drawing time, because
     * saveScreen is drawing into its own bitmap.
     */
    private volatile boolean mIsSavingScreen = false;

    private volatile long mLastTapped = 0;

    private Choreographer mChoreographer;

    /**
     * Two ring buffers holding the last NUM_DATA (30) samples, each with a running sum, so a mean
     * costs one division instead of a loop.
     */
    private static class RenderingStatistics {
        private static final int NUM_DATA = FPS;
        private long[] mProcessingTimes = new long[NUM_DATA];
        private long[] mDrawingTimes = new long[NUM_DATA];
        private int mProcessingTimeHead = 0, mCountProcessingTime = 0;
        private int mDrawingTimeHead = 0, mCountDrawingTime = 0;
        private long mSumProcessingTime = 0;
        private long mSumDrawingTime = 0;
        private int mCountSkipDrawing = 0;

        public void clear() {
            mProcessingTimeHead = mCountProcessingTime = 0;
            mDrawingTimeHead = mCountDrawingTime = 0;
            mSumProcessingTime = mSumDrawingTime = 0l;
            mCountSkipDrawing = 0;
        }

        /**
         * Until the buffer is full the count grows. After that, the sample about to be overwritten
         * at the head is subtracted from the sum first; for example, the 31st call drops the value
         * stored by the first and overwrites slot 0.
         */
        public void addProcessingTime(long processingTime) {
            if (mCountProcessingTime < NUM_DATA) mCountProcessingTime++;
            else mSumProcessingTime -= mProcessingTimes[mProcessingTimeHead];

            mSumProcessingTime += processingTime;
            mProcessingTimes[mProcessingTimeHead] = processingTime;
            mProcessingTimeHead = (mProcessingTimeHead + 1) % NUM_DATA;
        }

        public void addDrawingTime(long drawingTime) {
            if (mCountDrawingTime < NUM_DATA) mCountDrawingTime++;
            else mSumDrawingTime -= mDrawingTimes[mDrawingTimeHead];

            mSumDrawingTime += drawingTime;
            mDrawingTimes[mDrawingTimeHead] = drawingTime;
            mDrawingTimeHead = (mDrawingTimeHead + 1) % NUM_DATA;
        }

        public long getMeanProcessingTime() {
            // Integer mean in milliseconds, or 0 before any sample.
            return ((mCountProcessingTime > 0) ? mSumProcessingTime / mCountProcessingTime : 0l);
        }

        public long getMeanDrawingTime() {
            return ((mCountDrawingTime > 0) ? mSumDrawingTime / mCountDrawingTime : 0l);
        }

        public int getCountSkipDrawing() {
            return mCountSkipDrawing;
        }

        public void addCountSkipDrawing() {
            mCountSkipDrawing++;
        }

        public void resetSkipDrawing() {
            mCountSkipDrawing = 0;
        }
    }

    /**
     * Turns a zoom factor into the size of the visible part of the model in model units, along
     * with one dot's size in those units and the highest city group shown at that zoom.
     */
    private static class ScaleParams {
        private final MapModel mModel;
        private final int mScreenWidth;
        private final int mScreenHeight;
        private final float mDotSize;
        private float mScale;
        public float mScaledModelHeight;
        public float mVisibleScaledModelWidth;
        private float mScaledDotWidth;
        private float mScaledDotHeight;
        private int mVisibleCityGroup;

        public ScaleParams(MapModel mapModel, int screenWidth, int screenHeight, float dotSize) {
            mModel = mapModel;
            mScreenWidth = screenWidth;
            mScreenHeight = screenHeight;
            mDotSize = dotSize;
            setScale(1.0f);
        }

        public void setScale(float newScale) {
            mScale = newScale;
            // The aspect ratio comes from whole dot counts. For example, 1080×1920 with dot size
            // 1.25 gives 864/1536 = 0.5625, so at scale 2 the visible height is half the model
            // height and the visible width is 0.5625 times that.
            float aspectRatio = (float) (int) (mScreenWidth / mDotSize) / (int) (mScreenHeight / mDotSize);
            mScaledModelHeight = mModel.getHeight() / mScale;
            mVisibleScaledModelWidth = aspectRatio * mScaledModelHeight;
            mScaledDotWidth = mDotSize * 1.0f / mScreenWidth * mVisibleScaledModelWidth;
            mScaledDotHeight = mDotSize * 1.0f / mScreenHeight * mScaledModelHeight;
            // The group becomes the index just before the first threshold greater than the scale,
            // and -1 if even the first one is greater. If no threshold is greater, the previous
            // group is kept.
            for (int i = 0; i < Constants.VISIBLE_CITY_ZOOMS.length; i++) {
                if (Constants.VISIBLE_CITY_ZOOMS[i] > mScale) {
                    mVisibleCityGroup = i - 1;
                    break;
                }
            }
        }

        public float getScale() {
            return mScale;
        }
    }

    /**
     * surfaceChanged records the size and may start rendering, and surfaceDestroyed stops frames.
     * When the model already exists, startIfReady reuses the window bitmaps sized at the first
     * start.
     */
    private final SurfaceHolder.Callback mSrufaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mScreenWidth = width;
            mScreenHeight = height;
            mIsSurfaceReady = true;
            startIfReady();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mIsSurfaceReady = false;
            cancelFrame();
        }
    };

    /**
     * mScale is seeded from the applied scale at pinch begin and multiplied by each step's factor.
     * Only the value passed to setScaleImpl is clamped; mScale itself keeps multiplying.
     */
    private class MapScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float mScale = 1.0f;
        /**
         * Set at pinch begin and cleared on ACTION_DOWN. It keeps the ACTION_UP that ends a pinch
         * from being treated as a tap.
         */
        boolean mIsScaleChanged = false;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScale *= detector.getScaleFactor();
            setScaleImpl(mScale);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mIsScaling = true;
            mIsScaleChanged = true;
            // Starts from mScaleParams.mScale, the last scale a frame applied, so a scale still
            // pending at this moment is not included.
            mScale = mScaleParams.mScale * detector.getScaleFactor();
            setScaleImpl(mScale);
            if (mOnMapGestureEventListener != null) {
                mOnMapGestureEventListener.onScaled(GestureEventStatus.Start, mScale);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mIsScaling = false;
            if (mOnMapGestureEventListener != null) {
                mOnMapGestureEventListener.onScaled(GestureEventStatus.End, mScale);
            }
        }
    }

    private final MapScaleGestureListener mScaleGestureListener = new MapScaleGestureListener();

    /**
     * Only onFling acts. It passes the fling velocity with zero displacement, and executeMainLoop
     * turns it into per-frame steps.
     */
    private final GestureDetector.OnGestureListener mDragVelocityListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            drag(0, 0, velocityX, velocityY);
            return false;
        }
    };

    /**
     * Constructor.
     *
     * @param context
     */
    public WorldMapView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor.
     *
     * @param context
     * @param attrs
     */
    public WorldMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public WorldMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // executeMainLoop runs inside Choreographer callbacks on the thread that built the view.
        mChoreographer = Choreographer.getInstance();
        setClickable(true);

        mScaleGestureDetector = new ScaleGestureDetector(getContext(), mScaleGestureListener);
        mDragVelocityDetector = new GestureDetector(getContext(), mDragVelocityListener);

        // A Handler built with no arguments uses the constructing thread's Looper, so every
        // notify* callback runs there.
        mHandler = new Handler();
        mHolder = getHolder();
        mHolder.addCallback(mSrufaceCallback);
        mDotPaint = new Paint();
        mDotPaint.setColor(Color.RED);
        mDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mClippingPaint = new Paint();
        mClippingPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Both drawers start with the default parameters; setViewParams configures them again from
        // a new copy.
        mUnfocusedCityNameDrawer = new WorldMapCityNameDrawer(WorldMapCityNameDrawer.DrawerType.NORMAL);
        mUnfocusedCityNameDrawer.setTextColor(mViewParams.mCityNameColor);
        mUnfocusedCityNameDrawer.setTypeface(mViewParams.mCityNameTypeface);
        mUnfocusedCityNameDrawer.setTextSize(mViewParams.mCityNameTextSize);
        mUnfocusedCityNameDrawer.setBaseColor(mViewParams.mCityNameBaseColor);
        mCityNameDrawer = new WorldMapCityNameDrawer(WorldMapCityNameDrawer.DrawerType.LARGE);
        mCityNameDrawer.setTextColor(mViewParams.mSelectedCityNameColor);
        mCityNameDrawer.setTypeface(mViewParams.mSelectedCityNameTypeface);
        mCityNameDrawer.setTextSize(mViewParams.mSelectedCityNameTextSize);
        mCityNameDrawer.setBaseColor(mViewParams.mSelectedCityNameBaseColor);

        mDebugPaint = new Paint();
        mDebugPaint.setColor(Color.YELLOW);
        mDebugPaint.setAntiAlias(true);
        mDebugPaint.setTextSize(TEXT_SIZE_DEBUG_INFO);

        mIsTouchable = true;
    }

    /**
     * Add new cities and refresh the map.
     * <p/>
     * This method do nothing util "startMapView" method is called normally.
     *
     * @param cities City information list.
     */
    public synchronized void addCities(List<CityInfo> cities) {
        if (mModel == null) {
            return;
        }
        // The map is redrawn only when the model reports at least one change and rendering has
        // started, and the current time zone is kept.
        int count = mModel.addCities(cities);
        if (mIsStarted && count > 0) {
            remapWholeWindow(mModel.getTimezone());
        }
    }

    /**
     * Remove cities and refresh the map.
     * <p/>
     * This method do nothing util "startMapView" method is called normally.
     *
     * @param cities City information list.
     */
    public synchronized void removeCities(List<CityInfo> cities) {
        if (mModel == null) {
            return;
        }
        // Same rules as addCities: nothing happens with no model, and the map is redrawn only when
        // the model reports at least one change after the start.
        int count = mModel.removeCities(cities);
        if (mIsStarted && count > 0) {
            remapWholeWindow(mModel.getTimezone());
        }
    }

    /**
     * Call this method in onPause method of Activity/Fragment.
     */
    public void onPause() {
        mIsResumed = false;

        // A pause before the map ever started is reported as a cancel.
        if (!mIsStarted) {
            if (mOnMapCancelListener != null) {
                mOnMapCancelListener.onMapCancel();
            }
        }

        // Stops frames and clears mIsStarted, so the next onResume goes through startIfReady
        // again.
        cancelFrame();
    }

    /**
     * Call this method in onResume method of Activity/Fragment.
     */
    public void onResume() {
        mIsResumed = true;

        // Frames start only if the surface, map data and city list are also ready; otherwise a
        // later surfaceChanged or load completion starts them.
        startIfReady();
    }

    /**
     * Call this method in onDestroy method of Activity/Fragment.
     */
    public void destroyMapView() {
        // Drops the model and recycles both window bitmaps but keeps mMapData, so startMapView can
        // rebuild without loading again.
        mChoreographer.removeFrameCallback(this);

        mModel = null;
        for (int i = 0; i < mWindowBmps.length; i++) {
            if (mWindowBmps[i] != null) {
                mWindowBmps[i].recycle();
                mWindowBmps[i] = null;
            }
        }

        mIsStarted = false;
        mIsSavingScreen = false;
        mNewSelectedCity = null;

        // Markers are released only when the view is not resumed.
        if (!mIsResumed) {
            // drawImpl uses this bitmap for the selected city while other cities are visible.
            mCityMarker = null;
            mSelectedCityMarker = null;
            mUnfocusedCityMarker = null;
            mPointNameIcon = null;
        }

        notifyMapFinish();
    }

    /**
     * Get view params
     *
     * @return
     */
    public ViewParams getViewParams() {
        return mViewParams;
    }

    /**
     * Set a marker for uf cities.
     *
     * @param marker
     */
    public void setMarker(Bitmap marker, float size) {
        // drawImpl uses this bitmap for the selected city while other cities are visible. The size
        // is the side, in pixels, of the square it is scaled into around the city's point.
        mCityMarker = marker;
        mCityMarkerSize = size;
    }

    public Bitmap getMarker() {
        return mCityMarker;
    }

    /**
     * Set a marker for selected city.
     *
     * @param marker
     */
    public void setSelectedMarker(Bitmap marker, float size) {
        // Used only while other cities are hidden, for the selected city drawn with
        // mCityNameDrawer.
        mSelectedCityMarker = marker;
        mSelectedCityMarkerSize = size;
    }

    /**
     * Set a marker for unfocused city.
     *
     * @param marker
     */
    public void setUnfocusedCityMarker(Bitmap marker, float size) {
        // Used for WT_CITY cities that are not selected while other cities are visible.
        mUnfocusedCityMarker = marker;
        mUnfocusedCityMarkerSize = size;
    }

    /**
     * Set a marker for point
     *
     * @param marker
     */
    public void setPointMarker(Bitmap marker, float size) {
        // Used for MY_POINT cities that are not selected while other cities are visible.
        mPointMarker = marker;
        mPointMarkerSize = size;
    }

    public Bitmap getPointMarker() {
        return mPointMarker;
    }

    /**
     * Set a on focus marker for current location
     *
     * @param marker
     */
    public void setCurrentLocationMarker(Bitmap marker, float size) {
        // Used for CURRENT_LOCATION cities that are not selected. Those names get no margin above
        // the point.
        mCurrentLocationMarker = marker;
        mCurrentLocationMarkerSize = size;
    }

    public Bitmap getCurrentLocationMarker() {
        return mCurrentLocationMarker;
    }

    public Bitmap getPointCityNameIcon() {
        return mPointNameIcon;
    }

    public void setPointNameIcon(Bitmap icon, float width, float height) {
        // Drawn beside MY_POINT names. A null icon stores a size of 0×0.
        mPointNameIcon = icon;
        if (icon != null) {
            mPointNameIconSize = new SizeF(width, height);
        } else {
            mPointNameIconSize = new SizeF(0f, 0f);
        }
    }

    /**
     * Set view params.
     *
     * @param viewParams
     */
    public void setViewParams(ViewParams viewParams) {
        // Keeps a copy, so later edits to the caller's object do not affect this view.
        mViewParams = new ViewParams(viewParams);

        // Update city name drawer.
        mCityNameDrawer.setTextColor(mViewParams.mSelectedCityNameColor);
        mCityNameDrawer.setTypeface(mViewParams.mSelectedCityNameTypeface);
        mCityNameDrawer.setTextSize(mViewParams.mSelectedCityNameTextSize);
        mCityNameDrawer.setBaseColor(mViewParams.mSelectedCityNameBaseColor);
        // An explicit base type wins. Otherwise a base color with non-zero alpha gives a Rhombus
        // bordered in the same color; for example, 0x80FF0000 qualifies while Color.TRANSPARENT
        // does not. In the remaining case the drawer keeps whatever base type it already had.
        if (mViewParams.mCityNameBaseType != CityNameBaseType.None) {
            mCityNameDrawer.setBaseType(mViewParams.mCityNameBaseType);
            mCityNameDrawer.setBorderColor(mViewParams.mSelectedCityNameBaseBorderColor);
        } else if ((mViewParams.mSelectedCityNameBaseColor & 0xFF000000) != 0) {
            mCityNameDrawer.setBaseType(CityNameBaseType.Rhombus);
            mCityNameDrawer.setBorderColor(mViewParams.mSelectedCityNameBaseColor);
        }

        // Same choice as for the selected drawer, using the unfocused colors.
        mUnfocusedCityNameDrawer.setTextColor(mViewParams.mCityNameColor);
        mUnfocusedCityNameDrawer.setTypeface(mViewParams.mCityNameTypeface);
        mUnfocusedCityNameDrawer.setTextSize(mViewParams.mCityNameTextSize);
        mUnfocusedCityNameDrawer.setBaseColor(mViewParams.mCityNameBaseColor);
        if (mViewParams.mCityNameBaseType != CityNameBaseType.None) {
            mUnfocusedCityNameDrawer.setBaseType(mViewParams.mCityNameBaseType);
            mUnfocusedCityNameDrawer.setBorderColor(mViewParams.mCityNameBaseBorderColor);
        } else if ((mViewParams.mCityNameBaseColor & 0xFF000000) != 0) {
            mUnfocusedCityNameDrawer.setBaseType(CityNameBaseType.Rhombus);
            mUnfocusedCityNameDrawer.setBorderColor(mViewParams.mCityNameBaseColor);
        }
    }

    /**
     * The thread name includes the current time, so each call starts a separately named thread.
     */
    public void startMapView(final List<CityInfo> cities) {
        String threadName = getClass().getCanonicalName() + "_renderThread_" + System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock makes concurrent starts load the map data only once and keeps the load
                // apart from the view's synchronized methods.
                synchronized (WorldMapView.this) {
                    if (mMapData == null) {
                        Context context = getContext();
                        mMapData = MapModelLoader.loadMapModelData(context, 0);
                    }
                }
                mCities = cities;
                // startIfReady runs on the Handler's thread, the one that built the view, and not
                // on the loader thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startIfReady();
                    }
                });
            }
        }, threadName
        ).start();
    }

    public void setOnMapStartListener(OnMapStartListener l) {
        mOnMapStartListener = l;
    }

    public void setOnMapCancelListener(OnMapCancelListener l) {
        this.mOnMapCancelListener = l;
    }

    public void setOnMapFinishListener(OnMapFinishListener l) {
        mOnMapFinishListener = l;
    }

    public void setTouchable(boolean enabled) {
        mIsTouchable = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before the start lets the event go on to other handlers. When touch is
        // disabled, events are consumed without effect.
        if (!mIsStarted) return false;
        if (!mIsTouchable) return true;
        long current = SystemClock.elapsedRealtime();
        // Every event within mTapInterval ms of an accepted tap is swallowed, for example the next
        // 400 ms with the defaults.
        if (current - mLastTapped < mViewParams.mTapInterval) return true;

        // Sets the highlight flag without re-rendering; the next full render uses it.
        setHighlightTimezone(true, false);
        // Both detectors see every event, so a fling after a drag still reaches onFling.
        mScaleGestureDetector.onTouchEvent(event);
        mDragVelocityDetector.onTouchEvent(event);

        // A pinch cancels the drag anchor and ends a drag in progress, so no single-finger
        // movement is applied during scaling.
        if (mIsScaling) {
            mDragStartX = -1;
            mDragStartY = -1;
            if (mIsDragging) {
                mIsDragging = false;
                if (mOnMapGestureEventListener != null) {
                    mOnMapGestureEventListener.onDragged(GestureEventStatus.End);
                }
            }
        } else {
            // getAction carries pointer-index bits for second-finger events, so those do not match
            // these cases.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mDragStartX = event.getX();
                    mDragStartY = event.getY();
                    mIsDragging = false;
                    mScaleGestureListener.mIsScaleChanged = false;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // A move without an anchor, for example the first one after a pinch, sets a
                    // new anchor and gives a zero delta.
                    if (mDragStartX == -1) {
                        mDragStartX = event.getX();
                        mDragStartY = event.getY();
                    }
                    float dx = event.getX() - mDragStartX;
                    float dy = event.getY() - mDragStartY;

                    // While dragging, each move applies the delta and sets a new anchor, so the
                    // movement is incremental.
                    if (mIsDragging) {
                        drag(dx, dy, 0, 0);

                        mDragStartX = event.getX();
                        mDragStartY = event.getY();

                        if (mOnMapGestureEventListener != null) {
                            mOnMapGestureEventListener.onDragged(GestureEventStatus.Update);
                        }
                    } else if (Math.abs(dx) > DRAG_THRESHOLD || Math.abs(dy) > DRAG_THRESHOLD) {
                        drag(dx, dy, 0, 0);

                        mDragStartX = event.getX();
                        mDragStartY = event.getY();

                        mIsDragging = true;
                        if (mOnMapGestureEventListener != null) {
                            mOnMapGestureEventListener.onDragged(GestureEventStatus.Start);
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // Counts as a tap only when no drag began and no pinch occurred since
                    // ACTION_DOWN.
                    if (!mIsDragging && !mScaleGestureListener.mIsScaleChanged) {
                        mLastTapped = current;
                        onClick(event.getX(), event.getY());
                    }
                    if (mIsDragging) {
                        if (mOnMapGestureEventListener != null) {
                            mOnMapGestureEventListener.onDragged(GestureEventStatus.End);
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    public void setOnMapGestureEventListener(OnMapGestureEventListener l) {
        mOnMapGestureEventListener = l;
    }

    /**
     * Displacements add up across events until the next frame reads them, while velocity is
     * replaced. Ignored before the start.
     */
    public void drag(float dx, float dy, float velX, float velY) {
        if (!mIsStarted) return;

        mDx += dx;
        mDy += dy;
        mVelX = velX;
        mVelY = velY;
    }

    public float getMapScale() {
        // Returns 0 before the first start has created ScaleParams.
        return (mScaleParams != null) ? mScaleParams.getScale() : 0f;
    }

    public synchronized void setMapScale(float scale) {
        setScaleImpl(scale);
    }

    /**
     * Clamps to [1, 50], for example 0.5 becomes 1 and 60 becomes 50. After the start it stops any
     * fling and queues the scale for the next frame; before the start it is stored for
     * startIfReady.
     */
    private void setScaleImpl(float scale) {
        if (mIsStarted) {
            mVelX = mVelY = 0;
            mWindowScaleChanged = true;
            mNewWindowScale = scale;
            mNewWindowScale = Math.max(mNewWindowScale, 1f);
            mNewWindowScale = Math.min(mNewWindowScale, 50f);
        } else {
            mInitialScale = scale;
            mInitialScale = Math.max(mInitialScale, 1f);
            mInitialScale = Math.min(mInitialScale, 50f);
        }
    }

    /**
     * A callback function that be called after a tap event on world map.
     *
     * @param x
     * @param y
     */
    public synchronized void onClick(float x, float y) {
        // Hit-tests squares of side 2 × mTapArea around each selectable city and keeps the city
        // closest by Euclidean distance. With mTapArea 22, a tap 15 px right and 15 px down hits
        // at distance 21.2, while one 30 px right misses even with no vertical offset.
        if (!mIsStarted) return;

        setHighlightTimezone(true, false);

        double nearestDistance = Double.MAX_VALUE;
        CityInfo nearCity = null;
        for (CityLocation cityLocation : mInScreenCities) {
            // Only city type can be selected.
            if (cityLocation.isVirtualCity()) continue;

            PointF cityCoord = cityLocation.mCoord;
            float tapArea = mViewParams.mTapArea;
            RectF boundary = new RectF(
                    cityCoord.x - tapArea,
                    cityCoord.y - tapArea,
                    cityCoord.x + tapArea,
                    cityCoord.y + tapArea
            );
            if (boundary.contains(x, y)) {
                double distance = Math.sqrt(Math.pow(x - cityCoord.x, 2) + Math.pow(y - cityCoord.y, 2));
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearCity = cityLocation.mCity;
                }
            }
        } // end for each city

        // A hit stops the fling and queues the selection for the next frame. A miss with no
        // selection pending reports the tapped location as a CURRENT_LOCATION city through the
        // Handler.
        if (nearCity != null) {
            mVelX = mVelY = 0;
            mNewSelectedCity = nearCity;
        } else if (mNewSelectedCity == null) {
            notifyMapTouched(new CityInfo(CityInfo.CityType.CURRENT_LOCATION, -1, null, 0, getLocationImpl(x, y), -1));
        }
    }

    public CityInfo.LatLng getLocation(float x, float y) {
        // Clamps the point into the view's bounds before converting it.
        x = Math.min(getWidth(), Math.max(0, x));
        y = Math.min(getHeight(), Math.max(0, y));
        return getLocationImpl(x, y);
    }

    private CityInfo.LatLng getLocationImpl(float x, float y) {
        // mapWidth and mapHeight are the margin sizes in model units. The window covers the
        // visible extent plus two margins, and the visible rect's pixel offset is scaled into
        // model units in proportion to the window's size.
        float mapWidth = mScaleParams.mScaledDotWidth * DOT_BUFFER_COUNT;
        float mapHeight = mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT;
        float totalMapHeight = mScaleParams.mScaledModelHeight + mapHeight * 2;
        float totalMapWidth = mScaleParams.mVisibleScaledModelWidth + mapWidth * 2;
        float windowMapX = mWindowPos.x + mWindowRect.left / mWindowWidth * totalMapWidth;
        float windowMapY = mWindowPos.y + mWindowRect.top / mWindowHeight * totalMapHeight;
        // Longitude wraps around the model width: for example, -10 with width 1000 gives -10 from
        // %, which is then corrected to 990. Latitude is not wrapped.
        float modelX = (windowMapX + x / mScreenWidth * mScaleParams.mVisibleScaledModelWidth) % mModel.getWidth();
        modelX = modelX < 0 ? mModel.getWidth() + modelX : modelX;
        float modelY = windowMapY + y / mScreenHeight * mScaleParams.mScaledModelHeight;

        return mModel.convertCoordToLocation(modelX, modelY);
    }

    public CityInfo[] getCities() {
        // Returns null before the start.
        return (mIsStarted) ? mModel.getCities() : null;
    }

    MapModel getModel() {
        return mModel;
    }

    // This method do nothing util "startMapView" method is called normally.
    public void selectCity(int cityProfileNo, float vOffset) {
        selectCity(cityProfileNo, null, EMPTY_TIMEZONE, vOffset);
    }

    // This method do nothing util "startMapView" method is called normally.
    public void selectCity(int cityProfileNo, String tag, int timezone, float vOffset) {
        // After the start the city is looked up and selected at once. Before it, the request is
        // stored and startIfReady replays it through the started path.
        if (mIsStarted) {
            CityInfo city = mModel.getCity(cityProfileNo, tag, timezone);
            selectCityImpl(city, vOffset);
        } else {
            mInitialCityProfileNo = cityProfileNo;
            mInitialCityTag = tag;
            mInitialCityTimezone = timezone;
            mInitialCityLat = mInitialCityLon = Double.MAX_VALUE;
            mInitialVOffset = vOffset;
            mIsInitialCitySpecified = true;
        }
    }

    /**
     * Select a city and animate the map to the position of the selected city.
     *
     * @param lat     Latitude value in WGS84 format.
     * @param lon     Longitude value in WGS84 format.
     * @param vOffset See "moveTo" method of WorldMapView for details.
     */
    public void selectCity(double lat, double lon, float vOffset) {
        // After the start, a lookup that finds no city is ignored. Before it, startIfReady replays
        // the request only when lat < 90 and lon < 180, so a latitude of exactly 90 or a longitude
        // of 180 is dropped.
        if (mIsStarted) {
            CityInfo city = mModel.getCity(lat, lon);
            if (city != null) {
                selectCityImpl(city, vOffset);
            }
        } else {
            mInitialCityProfileNo = -1;
            mInitialCityLat = lat;
            mInitialCityLon = lon;
            mInitialVOffset = vOffset;
            mIsInitialCitySpecified = true;
        }
    }

    /**
     * With a city, its time zone is reserved for the next render and the map moves to it. Without
     * one, the "0" key and Constants.UTC_LAT_LNG are used, and the selection is cleared.
     */
    private void selectCityImpl(CityInfo city, float vOffset) {
        // Without a city, the UTC time zone and position are used.
        String tzKey = "0";
        double lat = Constants.UTC_LAT_LNG.latitude;
        double lng = Constants.UTC_LAT_LNG.longitude;

        if (city != null) {
            tzKey = city.getTimeZoneString();
            lat = city.getLatLng().latitude;
            lng = city.getLatLng().longitude;
        } else {
            city = null;
        }

        synchronized (this) {
            // A key missing from MapData.TIME_ZONE_MAP leaves any earlier reservation in place.
            if (MapData.TIME_ZONE_MAP.containsKey(tzKey)) {
                mReservedTimezone = MapData.TIME_ZONE_MAP.get(tzKey);
            }

            mSelectedCity = city;
            mIsInitialCitySpecified = true;
            // Stored as the initial city so that the selection is recorded as a start request.
            mInitialCity = mSelectedCity;
            mInitialVOffset = vOffset;

            moveTo(lat, lng, vOffset);
        }
    }

    public void cancelCitySelection() {
        if (mIsStarted) {
            // Does nothing before the start; afterwards the next frame clears the selection
            // through the sentinel.
            mNewSelectedCity = CANCEL_SELECTION_CITY;
        }
    }

    public PointF getSelectedCityCoord() {
        // Returns the field's own object, which later rendering passes overwrite in place.
        return mSelectedCityCoord;
    }

    public PointF getLastMovedCoord() {
        // Returns the field's own object, which later moves and animations overwrite in place.
        return mLastMovedCoord;
    }

    /**
     * Move to the center of CityInfo.
     *
     * @param lat     latitude of CityInfo. [-90.0, 90.0]
     * @param lon     longitude of CityInfo. [-180.0, 180.0]
     * @param vOffset offset from the center of the view in pixels.
     */
    public synchronized void moveTo(double lat, double lon, float vOffset) {
        // Applied on the next frame, where the values are clamped to the valid ranges. A positive
        // vOffset places the point below the screen centre; for example, on a 1000 px screen, 100
        // shifts the window by a tenth of the visible model height.
        mNewLat = lat;
        mNewLon = lon;
        mNewVertOffset = vOffset;
        mIsMoved = true;
    }

    public synchronized void moveToAnimate(double lat, double lon, float vOffset, long duration, int timezone) {
        // Before the start, the request becomes a plain move plus a reserved time zone. While an
        // animation is running, new requests are ignored.
        if (!mIsStarted) {
            mIsMoved = true;
            mNewLat = lat;
            mNewLon = lon;
            mNewVertOffset = vOffset;
            mReservedTimezone = MapData.getTimezone(MapData.getTimezoneString(timezone));
        } else if (!mIsAnimating) {
            mAnimStartPoint = getMapCenterCoords();
            PointF animEndPoint = mAnimEndPoint = new PointF();

            // Clamped here because the end point is converted now, unlike moveTo, which clamps in
            // the frame.
            lat = Math.max(-90, Math.min(90, lat));
            lon = Math.max(-180, Math.min(180, lon));
            mModel.convertLocationToCoord(lat, lon, animEndPoint);

            float vFraction = vOffset / mScreenHeight;
            float offsetHeight = mScaleParams.mScaledModelHeight * vFraction;
            // Moves the end point up by the vOffset share of the visible height, so the target
            // ends up vOffset pixels below the centre.
            animEndPoint.offset(0, -offsetHeight);

            mAnimStartTimezone = mModel.getTimezone();
            mAnimEndTimezone = MapData.getTimezone(MapData.getTimezoneString(timezone));

            mNewVertOffset = vOffset;
            mAnimDuration = duration;
            // A value of -1 tells the next frame to record the start time and compute
            // mLastMovedCoord.
            mAnimStartTime = -1;
            mIsAnimating = true;
        }
    }

    public void setCityVisible(boolean enabled) {
        // Applied on the next frame. An actual change forces a full render at the current scale,
        // because remapWindow decides there which cities get drawn.
        mNewOtherCitiesVisible = enabled;
        mCitiyVisibilityChanged = true;
    }

    public boolean isOtherCitiesVisible() {
        return mOtherCitiesVisible;
    }

    public boolean isHighlightTimezone() {
        return mHighlightTimezone;
    }

    public void setHighlightTimezone(boolean enabled, boolean doUpdate) {
        // Without doUpdate only the flag changes, and it takes effect at the next full render.
        // With doUpdate after the start, the window is re-rendered with the reserved zone, or the
        // model's current zone if none is reserved.
        mHighlightTimezone = enabled;
        if (mIsStarted && doUpdate) {
            if (mReservedTimezone == EMPTY_TIMEZONE) {
                mReservedTimezone = mModel.getTimezone();
            }
            remapWholeWindow(mReservedTimezone);
        }
    }

    public void highlightTimezone(int timeZone) {
        // Renders again at once on the calling thread with the given zone, which becomes the
        // model's zone unless an animation replaces it.
        mHighlightTimezone = true;
        if (mIsStarted) {
            remapWholeWindow(timeZone);
        }
    }

    /**
     * Save screen to local storage.
     *
     * @param path Image path
     * @return Success of failure
     */
    public boolean saveScreen(String path) {
        // Any existing file is deleted first, so a failed write leaves no file behind.
        File file = new File(path);
        file.delete();

        // The bitmap is view-sized ARGB_4444 and gets the same window image, markers and names as
        // the surface.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        boolean ret = false;

        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            // Holding the view's lock stops the frame thread's synchronized steps while this
            // drawing reads the window bitmap.
            synchronized (this) {
                mIsSavingScreen = true;
                canvas.drawColor(mViewParams.mBackgroundColor);
                drawImpl(canvas);
                drawDebugInfo(canvas);
                mIsSavingScreen = false;
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // Returns true only when compression succeeds. PNG is lossless, so the quality
                // value of 100 does not change the output.
                ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (Exception e) {
                }
            }

            bitmap.recycle();
        }

        return ret;
    }

    private void notifyMapTouched(final CityInfo selectedCity) {
        // Posting runs the listener on the Handler's thread, whichever thread produced the tap or
        // the selection.
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mOnMapGestureEventListener != null) {
                            mOnMapGestureEventListener.onTapped(selectedCity);
                        }
                    }
                }
        );
    }

    private void notifyMapStart(final boolean isStarted) {
        // Called with true after the first start; with false it would report a cancel instead.
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isStarted) {
                            if (mOnMapStartListener != null) {
                                mOnMapStartListener.onMapStart();
                            }
                        } else {
                            if (mOnMapCancelListener != null) {
                                mOnMapCancelListener.onMapCancel();
                            }
                        }
                    }
                }
        );
    }

    private void notifyMapFinish() {
        // The garbage collection request follows the listener, after destroyMapView has already
        // recycled the bitmaps.
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mOnMapFinishListener != null) {
                            mOnMapFinishListener.onMapFinish();
                        }
                        System.gc();
                    }
                }
        );
    }

    /**
     * The first start builds the model, the window bitmaps and ScaleParams. A restart after a
     * pause reuses them. Both paths then replay any stored scale, selection or position, or else
     * do a full render, and post the first frame; only the first path notifies the start listener.
     */
    private synchronized void startIfReady() {
        if (mIsSurfaceReady && mIsResumed && mMapData != null
                && mCities != null && !mIsStarted) {
            if (mModel == null) {
                mDotBufferSize = (int) (DOT_BUFFER_COUNT * mViewParams.mDotSize);
                mDotPaint.setStrokeWidth((int) (mViewParams.mDotInnerSide));
                // Clear surface view content and show to map window.
                setBackgroundColor(Color.TRANSPARENT);
                // Clears the surface to the background color without drawing the map, since the
                // windows do not exist yet.
                redraw(false);

                mModel = new MapModel(mMapData, mCities);
                // Whole dot columns and rows plus a margin on each side. For example, 1080×1920
                // with dot size 1.25 gives 864×1536 dots, 1080×1920 px, plus 2×37, so a 1154×1994
                // window.
                int windowCols = (int) (mScreenWidth / mViewParams.mDotSize);
                int windowRows = (int) (mScreenHeight / mViewParams.mDotSize);
                mWindowWidth = (int) (windowCols * mViewParams.mDotSize) + mDotBufferSize * 2;
                mWindowHeight = (int) (windowRows * mViewParams.mDotSize) + mDotBufferSize * 2;
                mDotPoints = new float[mWindowWidth * mWindowHeight * 2];

                for (int i = 0; i < mWindowBmps.length; i++) {
                    // RGB_565 has no alpha, so each pass first fills its area with the background
                    // color.
                    mWindowBmps[i] = Bitmap.createBitmap(mWindowWidth, mWindowHeight, Bitmap.Config.RGB_565);
                    mWindowCanvases[i] = new Canvas(mWindowBmps[i]);
                }

                mWindowPos.x = mWindowPos.y = 0;

                final int dotBufferSize = mDotBufferSize;
                // Places the screen-sized view inside the margins, which is the position the
                // scrolls and moves return to.
                mWindowRect.set(
                        dotBufferSize,
                        dotBufferSize,
                        dotBufferSize + mScreenWidth,
                        dotBufferSize + mScreenHeight
                );
                mScaleParams = new ScaleParams(mModel, mScreenWidth, mScreenHeight, mViewParams.mDotSize);
                // Set before the replays below, so selectCity and moveTo take their started paths.
                mIsStarted = true;

                if (mInitialScale > 0) {
                    // Sets the scale directly, without the window adjustment that executeMainLoop
                    // makes for later scale changes.
                    mScaleParams.setScale(mInitialScale);
                }

                if (mIsInitialCitySpecified) {
                    mIsInitialCitySpecified = false;
                    if (mInitialCityProfileNo != -1) {
                        selectCity(mInitialCityProfileNo, mInitialCityTag, mInitialCityTimezone, mInitialVOffset);
                    } else if (mInitialCityLat < 90.0 && mInitialCityLon < 180.0) {
                        selectCity(mInitialCityLat, mInitialCityLon, mInitialVOffset);
                    }
                } else if (mIsInitialPosSpecified) {
                    mIsInitialPosSpecified = false;
                    moveTo(mInitialPosLat, mInitialPosLon, mInitialVOffset);
                } else {
                    // Without a stored request, the window is drawn at its current position with
                    // the reserved time zone, or with the one detected from the map if none is
                    // reserved.
                    remapWholeWindow(mReservedTimezone);
                }
                notifyMapStart(mIsStarted);
            } else {
                mIsStarted = true;
                if (mInitialScale > 0) {
                    mScaleParams.setScale(mInitialScale);
                }
                if (mIsInitialCitySpecified) {
                    mIsInitialCitySpecified = false;
                    if (mInitialCityProfileNo != -1) {
                        selectCity(mInitialCityProfileNo, mInitialCityTag, mInitialCityTimezone, mInitialVOffset);
                    } else if (mInitialCityLat < 90.0 && mInitialCityLon < 180.0) {
                        selectCity(mInitialCityLat, mInitialCityLon, mInitialVOffset);
                    }
                } else if (mIsInitialPosSpecified) {
                    mIsInitialPosSpecified = false;
                    moveTo(mInitialPosLat, mInitialPosLon, mInitialVOffset);
                } else {
                    remapWholeWindow(mReservedTimezone);
                }
            }
            // Timing from before the pause would skew the draw-or-skip decision, so the statistics
            // start over.
            mRenderingStatistics.clear();
            mChoreographer.postFrameCallback(this);
        } else {
            // Reached when something is not ready yet; a later callback tries again.
            System.gc();
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Frames continue only while resumed, the surface exists and the view is visible.
        // Otherwise cancelFrame stops them and clears mIsStarted, so startIfReady can run again.
        if (mIsResumed && mIsSurfaceReady && getVisibility() == VISIBLE) {
            executeMainLoop();
            mChoreographer.postFrameCallback(this);
        } else {
            cancelFrame();
        }
    }

    private void cancelFrame() {
        // Clears the stored-start flags and saves the current scale, so a restart after a pause
        // draws at the current window position with the same zoom.
        mChoreographer.removeFrameCallback(this);
        mIsStarted = false;
        mIsInitialCitySpecified = false;
        mIsInitialPosSpecified = false;
        if (mScaleParams != null) {
            mInitialScale = mScaleParams.mScale;
        }
    }

    /**
     * Works through pending requests in a fixed order: selection, city visibility, scale, move,
     * fling, animation, drag, then the draw. A scale change updates the window before a move
     * computes its position, so the move uses the new extents.
     */
    private void executeMainLoop() {
        final long before = SystemClock.elapsedRealtime();

        int timezone;
        boolean isMoved;
        boolean isWindowScaleChanged;
        float newWindowScale;

        // Each pending value is read and reset under the lock, so requests that arrive during this
        // frame are kept for the next one.
        synchronized (this) {
            timezone = mReservedTimezone;
            mReservedTimezone = EMPTY_TIMEZONE;

            isMoved = mIsMoved;
            mIsMoved = false;

            isWindowScaleChanged = mWindowScaleChanged;
            mWindowScaleChanged = false;

            newWindowScale = mNewWindowScale;
            mNewWindowScale = -1;
        }

        if (mNewSelectedCity != null) {
            CityInfo deselectedCity = mSelectedCity;

            mSelectedCity = mNewSelectedCity;
            mIsInitialCitySpecified = true;
            mInitialCity = mNewSelectedCity;
            // The sentinel clears the selection and the stored start city.
            if (mNewSelectedCity == CANCEL_SELECTION_CITY) {
                mIsInitialCitySpecified = false;
                mSelectedCity = null;
            }
            mNewSelectedCity = null;

            // A deselected city from a group hidden at this zoom was drawn only because it was
            // selected. Forcing a full render at the current scale removes it, unless a scale
            // change already forces one.
            if (deselectedCity != null && deselectedCity != mSelectedCity && deselectedCity.getGroup() > mScaleParams.mVisibleCityGroup && !isWindowScaleChanged) {
                newWindowScale = mScaleParams.mScale;
                isWindowScaleChanged = true;
            }

            if (mSelectedCity != null) {
                notifyMapTouched(mSelectedCity);
            }
        }
        if (mCitiyVisibilityChanged) {
            mCitiyVisibilityChanged = false;
            // Only an actual change forces a full render. It keeps the model's time zone unless
            // one is already reserved.
            if (mOtherCitiesVisible != mNewOtherCitiesVisible) {
                // Do re-mapping.
                mOtherCitiesVisible = mNewOtherCitiesVisible;
                if (!isWindowScaleChanged) {
                    newWindowScale = mScaleParams.mScale;
                    isWindowScaleChanged = true;
                }
                if (timezone == EMPTY_TIMEZONE) {
                    timezone = mModel.getTimezone();
                }
            }
        }

        // Drops pending drags, applies the scale, and saves it for restarts. The old and new
        // visible extents give the shift passed to MapModel.getX and getY for the new window
        // position, and then the whole window is rendered again.
        if (isWindowScaleChanged) {
            synchronized (this) {
                mDx = mDy = 0;

                float oldHeight = mScaleParams.mScaledModelHeight;
                float oldWidth = mScaleParams.mVisibleScaledModelWidth;
                mScaleParams.setScale(newWindowScale);
                mNewWindowScale = -1;
                mInitialScale = mScaleParams.mScale;
                float widthOffset = oldWidth - mScaleParams.mVisibleScaledModelWidth;
                float heightOffset = oldHeight - mScaleParams.mScaledModelHeight;

                float x = mModel.getX(mWindowPos.x, widthOffset);
                float y = mModel.getY(mWindowPos.y, heightOffset, mScaleParams.mScaledModelHeight);
                setWindowPos(x, y);

                remapWholeWindow(timezone);
            }
        }

        // Stops flings and drags. The target is clamped to ±90 and ±180, stored as the start
        // position, and the window is placed so the target sits at the centre, moved up by the
        // vOffset share of the visible height.
        if (isMoved) {
            mVelX = mVelY = 0;
            mDx = mDy = 0;
            double lat = Math.min(Math.max(mNewLat, -90), 90);
            double lng = Math.min(Math.max(mNewLon, -180), 180);
            float vOffset = mNewVertOffset;

            mInitialVOffset = mNewVertOffset;
            mInitialPosLat = mNewLat;
            mInitialPosLon = mNewLon;
            mIsInitialPosSpecified = true;

            mNewLat = mNewLon = mNewVertOffset = 0;

            PointF coord = new PointF();
            mModel.convertLocationToCoord(lat, lng, coord);

            float modelWidth = mScaleParams.mVisibleScaledModelWidth;
            float modelHeight = mScaleParams.mScaledModelHeight;
            float dotWidth = mScaleParams.mScaledDotWidth;
            float dotHeight = mScaleParams.mScaledDotHeight;
            float offsetHeight = modelHeight * (vOffset / mScreenHeight);

            // The centre lies one margin plus half the visible extent from the window's model
            // origin.
            float offX = dotWidth * DOT_BUFFER_COUNT + modelWidth / 2;
            float offY = dotHeight * DOT_BUFFER_COUNT + modelHeight / 2;
            float windowX = coord.x - offX;
            float windowY = coord.y - offY - offsetHeight;
            PointF center = new PointF(windowX, windowY);

            setWindowPos(center.x, center.y);

            // Puts the visible rect back at its rest position inside the margins, matching the new
            // window origin.
            mWindowRect.offsetTo(mDotBufferSize, mDotBufferSize);

            remapWholeWindow(timezone);
            // Calculate mLastMovedCoord after remapping windows
            // for correct position of the new city marker.
            PointF centerCoords = getMapCenterCoords();
            // The difference between the actual and intended centre, as a fraction of the visible
            // height (model height / scale), is converted to pixels. For example, a difference of
            // 20 with a visible height of 200 on a 1000 px screen gives 100 px, which is
            // subtracted from the marker's y.
            float offsetFraction = ((centerCoords.y - (center.y + offY)) / (float) mModel.getHeight() * mScaleParams.getScale());
            float offsetY = mScreenHeight * offsetFraction;
            mLastMovedCoord.set(mScreenWidth / 2.0f, mScreenHeight / 2.0f + vOffset - offsetY);
        }

        // A fling acts only when no direct displacement is pending. Each frame moves by velocity /
        // 30.30303, and the velocity decays by 15%, so 1000 px/s gives a first step of 33 px and
        // stops after 33 frames, once the velocity is below 5.
        if (mDx == 0 && mDy == 0 && (mVelX != 0 || mVelY != 0)) {
            mDx = mVelX / 30.30303f;
            mDy = mVelY / 30.30303f;
            mVelX *= 0.85f;
            mVelY *= 0.85f;
            if (Math.abs(mVelX) < 5.0f)
                mVelX = 0;
            if (Math.abs(mVelY) < 5.0f)
                mVelY = 0;
        }


        if (mIsAnimating) {
            final long now = SystemClock.elapsedRealtime();
            // The first frame puts the window at the end position only long enough to compute
            // where the target marker will appear, then restores the position.
            if (mAnimStartTime < 0) {
                mAnimStartTime = now;

                PointF p = mAnimStartPoint;
                mLastAnimatedPoint = new PointF(p.x, p.y);

                float modelWidth = mScaleParams.mVisibleScaledModelWidth;
                float modelHeight = mScaleParams.mScaledModelHeight;
                float dotWidth = mScaleParams.mScaledDotWidth;
                float dotHeight = mScaleParams.mScaledDotHeight;

                float offX = dotWidth * DOT_BUFFER_COUNT + modelWidth / 2;
                float offY = dotHeight * DOT_BUFFER_COUNT + modelHeight / 2;
                float x = mAnimEndPoint.x - offX;
                float y = mAnimEndPoint.y - offY;
                PointF center = new PointF(x, y);
                PointF oldPos = new PointF(mWindowPos.x, mWindowPos.y);

                setWindowPos(center.x, center.y);

                // Calculate mLastMovedCoord for the position of the new city marker.
                PointF centerCoords = getMapCenterCoords();
                float offsetFraction = ((centerCoords.y - (center.y + offY)) / (float) mModel.getHeight() * mScaleParams.getScale());
                float offsetY = mScreenHeight * offsetFraction;
                mLastMovedCoord.set(mScreenWidth / 2.0f, mScreenHeight / 2.0f + mNewVertOffset - offsetY);

                mWindowPos.set(oldPos);
            }

            // Linear time fraction from 0 to 1. A duration of 0 or less completes on the first
            // frame.
            final float easedTimeValue = (mAnimDuration > 0) ?
                    Math.min(1.0f, (now - mAnimStartTime) * 1.0f / mAnimDuration) : 1.0f;

            if (easedTimeValue < 1.0f) {
                float eastwardCoordOffset = mAnimEndPoint.x - mAnimStartPoint.x;
                int xDirection = 1;
                // Takes the shorter way around when the straight offset exceeds half the model
                // width. For example, with width 1000, going from 900 to 100 becomes (1000 - 900)
                // + 100 = 200 eastward instead of 800 westward.
                if (Math.abs(eastwardCoordOffset) > mModel.getWidth() / 2) {
                    if (eastwardCoordOffset > 0) { // move left
                        eastwardCoordOffset = mAnimStartPoint.x + (mModel.getWidth() - mAnimEndPoint.x);
                        xDirection = -1;
                    } else { // move right
                        eastwardCoordOffset = (mModel.getWidth() - mAnimStartPoint.x) + mAnimEndPoint.x;
                        xDirection = 1;
                    }
                }
                // Both offsets are scaled by the ratio of screen size to visible model size, so
                // they are expressed in screen pixels.
                eastwardCoordOffset *= mScreenWidth / mScaleParams.mVisibleScaledModelWidth;
                float northwardCoordOffset = (mAnimEndPoint.y - mAnimStartPoint.y) * (mScreenHeight / mScaleParams.mScaledModelHeight);
                float animEasedValue = calcAnimateValue(easedTimeValue);


                float animPosX = mAnimStartPoint.x + ((xDirection) * eastwardCoordOffset * animEasedValue);
                float animPosY = mAnimStartPoint.y + (northwardCoordOffset * animEasedValue);

                // Limit the step to the dot buffer size.
                float dx = animPosX - mLastAnimatedPoint.x;
                // Each step is capped at the margin, so one scroll always brings the rect back
                // inside the bitmap.
                if (dx > mDotBufferSize) dx = mDotBufferSize;
                else if (dx < -mDotBufferSize) dx = -mDotBufferSize;

                float dy = animPosY - mLastAnimatedPoint.y;
                if (dy > mDotBufferSize) dy = mDotBufferSize;
                else if (dy < -mDotBufferSize) dy = -mDotBufferSize;

                // Negated because dragWindows negates its input again.
                mDx = -dx;
                mDy = -dy;
                mVelX = mVelY = 0;
                mLastAnimatedPoint.offset(dx, dy);
            } else {
                // When the end differs from the start, the window jumps exactly to the end and
                // renders again with the end time zone, which absorbs any rounding from the eased
                // steps. Otherwise the window is re-rendered only if the time zone differs.
                float dx = mAnimStartPoint.x - mAnimEndPoint.x;
                float dy = mAnimStartPoint.y - mAnimEndPoint.y;
                if (dx * dx + dy * dy > Float.MIN_NORMAL) {
                    int timezoneBackup = mAnimEndTimezone;
                    float modelWidth = mScaleParams.mVisibleScaledModelWidth;
                    float modelHeight = mScaleParams.mScaledModelHeight;
                    float dotWidth = mScaleParams.mScaledDotWidth;
                    float dotHeight = mScaleParams.mScaledDotHeight;

                    float cx = dotWidth * DOT_BUFFER_COUNT + modelWidth / 2;
                    float cy = dotHeight * DOT_BUFFER_COUNT + modelHeight / 2;
                    float x = mAnimEndPoint.x - cx;
                    float y = mAnimEndPoint.y - cy;
                    PointF center = new PointF(x, y);

                    setWindowPos(center.x, center.y);
                    mWindowRect.offsetTo(mDotBufferSize, mDotBufferSize);
                    remapWholeWindow(timezoneBackup);
                } else {
                    if (mAnimEndTimezone != mModel.getTimezone()) {
                        remapWholeWindow(mAnimEndTimezone);
                    }
                }

                mDx = mDy = mVelX = mVelY = 0;

                mNewVertOffset = 0;
                mIsAnimating = false;
                mAnimStartTime = -1;
            }
        }

        // Applied after the animation so that an animation step and a finger drag in the same
        // frame are combined into one move.
        if (mDx != 0 || mDy != 0) {

            float dx = mDx;
            float dy = mDy;

            mDx = mDy = 0f;

            dragWindows(dx, dy, timezone);
        }

        final long after1 = SystemClock.elapsedRealtime();
        mRenderingStatistics.addProcessingTime(after1 - before);

        if (!mIsSavingScreen) {
            // Draws when the budget leaves time. For example, 30 ms of processing plus a mean of
            // 80 ms drawing gives -10, so the frame is skipped unless more than four draws in a
            // row were already skipped.
            long timeDiff = MIN_FRAME_DURATION_MS - (after1 - before) - mRenderingStatistics.getMeanDrawingTime();
            if (timeDiff > 0 || mRenderingStatistics.getCountSkipDrawing() > FRAME_SKIP_LIMIT) {
                redraw(true);
                mRenderingStatistics.resetSkipDrawing();

                final long after2 = SystemClock.elapsedRealtime();
                mRenderingStatistics.addDrawingTime(after2 - after1);
            } else {
                // Track skipping drawing to avoid frame drop for too long.
                mRenderingStatistics.addCountSkipDrawing();
            }
        }
    }

    private PointF getMapCenterCoords() {
        // Returns (-1, -1) before the start.
        PointF coord = new PointF(-1, -1);

        if (mIsStarted) {
            float mapX = mWindowPos.x + mScaleParams.mScaledDotWidth * DOT_BUFFER_COUNT + (mWindowRect.left - mDotBufferSize);
            float mapY = mWindowPos.y + mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT + (mWindowRect.top - mDotBufferSize);

            float width = mScaleParams.mVisibleScaledModelWidth / 2;
            float height = mScaleParams.mScaledModelHeight / 2;
            coord.set(mModel.getX(mapX, width), mModel.getY(mapY, height, 0));
        }

        return coord;
    }

    /**
     * Moves the visible rect against the finger, scrolls the bitmaps when the rect leaves them,
     * keeps city screen positions in step, and renders the whole window again when the centre
     * column falls into a different time zone.
     */
    private void dragWindows(float dragDX, float dragDY, int timezone) {
        dragDX = -1.0f * dragDX;
        dragDY = -1.0f * dragDY;

        // Clamped to the margin, for example a 100 px drag becomes 37 with dot size 1.25, so the
        // rect never goes more than one strip past the bitmap.
        if (dragDX > mDotBufferSize) {
            dragDX = mDotBufferSize;
        } else if (dragDX < -mDotBufferSize) {
            dragDX = -mDotBufferSize;
        }
        if (dragDY > mDotBufferSize) {
            dragDY = mDotBufferSize;
        } else if (dragDY < -mDotBufferSize) {
            dragDY = -mDotBufferSize;
        }

        float newTop = mWindowRect.top + dragDY;
        float newBottom = mWindowRect.bottom + dragDY;
        float mapHeight = mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT;

        // Vertical movement stops at the map's top and bottom edges, once the visible rect has
        // reached the matching inner margin.
        if ((// Drag down but hit the top limit.
                dragDY < 0 && mWindowPos.y <= 0 && newTop <= mDotBufferSize)
                || (// Drag up but hit the bottom limit.
                dragDY > 0 && mWindowPos.y + mScaleParams.mScaledModelHeight + mapHeight * 2 >= mModel.getHeight() &&
                        newBottom >= mWindowHeight - mDotBufferSize)
                ) {
            dragDY = 0;
        }

        mWindowRect.offset(dragDX, dragDY);

        // Cities are kept while they lie within two margins of the screen. Their positions are
        // screen-relative, so they move opposite to the rect.
        final RectF map = new RectF(
                -mDotBufferSize * 2,
                -mDotBufferSize * 2,
                mDotBufferSize * 2 + mScreenWidth,
                mDotBufferSize * 2 + mScreenHeight
        );
        for (CityLocation cityLocation : mInScreenCities) {
            // adjust city coord according to the offset.
            cityLocation.mCoord.offset(-dragDX, -dragDY);
            if (!map.contains(cityLocation.mCoord.x, cityLocation.mCoord.y)) {
                mInScreenCities.remove(cityLocation);
            }
        }

        synchronized (this) {
            remapWindow();
            float mapWidth = mScaleParams.mScaledDotWidth * DOT_BUFFER_COUNT;

            float centerX = mWindowPos.x + (mapWidth + mScaleParams.mVisibleScaledModelWidth / 2);
            centerX += mWindowRect.left / mWindowRect.width() * mScaleParams.mVisibleScaledModelWidth - mapWidth;
            centerX = mModel.getX(centerX, 0);

            float topY = mModel.getY(mWindowPos.y, mapHeight, 0);
            float bottomY = mModel.getY(mWindowPos.y, mapHeight + mScaleParams.mScaledModelHeight, 0);
            // Reads the time zone along the centre column over the visible vertical range.
            byte timezoneId = mModel.getTimezone(centerX, topY, bottomY);
            if (timezoneId != mModel.getTimezone()) {
                // A time zone requested for this frame wins over the one detected from the map.
                int timeZone = (timezone == EMPTY_TIMEZONE) ? timezoneId : timezone;
                remapWholeWindow(timeZone);
            } // end if
        } // end synchronized
    }

    /**
     * Scrolls the off-screen window when the visible rect leaves its bounds, or clamps the
     * visible rect at the top and bottom of the map, and updates the in-screen city list.
     */
    private void remapWindow() {
        // Results of a horizontal scroll go into horizontalStrip first, because a following
        // vertical scroll shifts the bitmap again.
        ArrayList<CityLocation> cityCoords = new ArrayList<CityLocation>();
        if (mWindowRect.left < 0) {
            if (mWindowRect.top < 0) { // slide left, up
                ArrayList<CityLocation> horizontalStrip = new ArrayList<CityLocation>();
                scrollLeft(horizontalStrip);
                scrollUp(cityCoords);
                for (CityLocation cl : horizontalStrip) {
                    // These coordinates were recorded before the vertical scroll shifted the
                    // bitmap by one margin, so they are moved by the same amount.
                    cl.mCoord.offset(0, mDotBufferSize);
                    cityCoords.add(cl);
                }
            } else if (mWindowRect.bottom > mWindowHeight) { // slide left, down
                ArrayList<CityLocation> horizontalStrip = new ArrayList<CityLocation>();
                scrollLeft(horizontalStrip);
                scrollDown(cityCoords);
                for (CityLocation cl : horizontalStrip) {
                    cl.mCoord.offset(0, -mDotBufferSize);
                    cityCoords.add(cl);
                }
            } else {
                scrollLeft(cityCoords);
            }// end if values are in boundary
        } else if (mWindowRect.right > mWindowWidth) {
            if (mWindowRect.top < 0) { // slide right, up
                ArrayList<CityLocation> horizontalStrip = new ArrayList<CityLocation>();
                scrollRight(horizontalStrip);
                scrollUp(cityCoords);
                for (CityLocation cl : horizontalStrip) {
                    cl.mCoord.offset(0, mDotBufferSize);
                    cityCoords.add(cl);
                }
            } else if (mWindowRect.bottom > mWindowHeight) { // slide right, down
                ArrayList<CityLocation> horizontalStrip = new ArrayList<CityLocation>();
                scrollRight(horizontalStrip);
                scrollDown(cityCoords);
                for (CityLocation cl : horizontalStrip) {
                    cl.mCoord.offset(0, -mDotBufferSize);
                    cityCoords.add(cl);
                }
            } else {
                scrollRight(cityCoords);
            }// end if values are in boundary
        } else if (mWindowRect.top < 0) {
            // At the top of the model no scroll happens; the rect is held at the bitmap's top edge
            // instead.
            if (mWindowPos.y > 0) {
                scrollUp(cityCoords);
            } else { // hit top
                mWindowRect.offsetTo(mWindowRect.left, 0);
            }// end if
        } else if (mWindowRect.bottom >= mWindowHeight) {
            float mapHeight = mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT;
            // Scrolls only while the window's lower edge is above the model's bottom. Otherwise
            // the rect is held so the screen area ends at the bitmap's bottom.
            if (mWindowPos.y + mScaleParams.mScaledModelHeight + mapHeight * 2 < mModel.getHeight()) {
                scrollDown(cityCoords);
            } else { // hit bottom
                mWindowRect.offsetTo(mWindowRect.left, mWindowHeight - mScreenHeight);
            }// end if
        } // end if values are in boundary
        if (cityCoords.size() > 0) {
            for (CityLocation cityCoord : cityCoords) {
                // Converts window coordinates to screen coordinates by subtracting the rect's
                // origin.
                cityCoord.mCoord.offset(-mWindowRect.left, -mWindowRect.top);
                int index = Collections.binarySearch(mInScreenCities, cityCoord,
                        CityLocation.CITY_NO_BASED_COMPARATOR);
                // An existing city gets its position updated; a new one goes in at the insertion
                // point, so the order holds. For example, a search result of -3 inserts at index
                // 2.
                if (index >= 0) {
                    mInScreenCities.get(index).mCoord.set(cityCoord.mCoord.x, cityCoord.mCoord.y);
                } else {
                    mInScreenCities.add(-(index + 1), cityCoord);
                }
            } // end for each city coords
        } // end if city coords > 0
    }

    /**
     * Draws the current bitmap shifted right by one margin into the other bitmap, renders the
     * exposed left strip from the model, and moves the rect right by the same margin so the screen
     * content stays put. For example, rect.left -5 becomes 32 with a margin of 37.
     */
    private void scrollLeft(List<CityLocation> cityCoords) {
        Bitmap bitmap = mWindowBmps[mCurrentWindow];
        mCurrentWindow = (mCurrentWindow + 1) % 2;
        Canvas c = mWindowCanvases[mCurrentWindow];
        Rect src = new Rect(
                0,
                0,
                mWindowWidth - mDotBufferSize,
                mWindowHeight
        );
        Rect dest = new Rect(
                mDotBufferSize,
                0,
                mWindowWidth,
                mWindowHeight
        );
        c.drawBitmap(bitmap, src, dest, null);
        float mapWidth = mScaleParams.mScaledDotWidth * DOT_BUFFER_COUNT;
        RectF rc = new RectF(
                0,
                0,
                mDotBufferSize,
                mWindowHeight
        );
        // Moves the window origin one margin, that is 30 dots in model units, to the west before
        // the strip is rendered at the new origin.
        setWindowPos(mWindowPos.x - mapWidth, mWindowPos.y);
        remapWindow(
                c,
                rc,
                mWindowPos.x,
                mWindowPos.y,
                mapWidth,
                mScaleParams.mScaledModelHeight + mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT * 2,
                Color.BLUE,
                cityCoords
        );
        mWindowRect.offset(mDotBufferSize, 0);
    }

    /**
     * Mirrors scrollLeft. The new strip is read from model x = origin + margin + visible width,
     * which is where the window's right margin now starts.
     */
    private void scrollRight(List<CityLocation> cityCoords) {
        Bitmap bitmap = mWindowBmps[mCurrentWindow];
        mCurrentWindow = (mCurrentWindow + 1) % 2;
        Canvas c = mWindowCanvases[mCurrentWindow];
        Rect src = new Rect(
                mDotBufferSize,
                0,
                mWindowWidth,
                mWindowHeight
        );
        Rect dest = new Rect(
                0,
                0,
                mWindowWidth - mDotBufferSize,
                mWindowHeight
        );
        c.drawBitmap(bitmap, src, dest, null);
        float mapWidth = mScaleParams.mScaledDotWidth * DOT_BUFFER_COUNT;
        RectF rc = new RectF(
                mWindowWidth - mDotBufferSize,
                0,
                mWindowWidth,
                mWindowHeight
        );
        setWindowPos(mWindowPos.x + mapWidth, mWindowPos.y);
        remapWindow(
                c,
                rc,
                mWindowPos.x + mScaleParams.mVisibleScaledModelWidth + mapWidth,
                mWindowPos.y,
                mapWidth,
                mScaleParams.mScaledModelHeight + mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT * 2,
                Color.BLUE,
                cityCoords
        );
        mWindowRect.offset(-mDotBufferSize, 0);
    }

    /**
     * The strip spans the full window width, margins included, and one margin in height, read at
     * the window's new top.
     */
    private void scrollUp(List<CityLocation> cityCoords) {
        Bitmap bitmap = mWindowBmps[mCurrentWindow];
        mCurrentWindow = (mCurrentWindow + 1) % 2;
        Canvas c = mWindowCanvases[mCurrentWindow];
        Rect src = new Rect(
                0,
                0,
                mWindowWidth,
                mWindowHeight - mDotBufferSize
        );
        Rect dest = new Rect(
                0,
                mDotBufferSize,
                mWindowWidth,
                mWindowHeight
        );
        c.drawBitmap(bitmap, src, dest, null);

        float mapWidth = mScaleParams.mScaledDotWidth * DOT_BUFFER_COUNT;
        float mapHeight = mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT;
        RectF rc = new RectF(
                0,
                0,
                mWindowWidth,
                mDotBufferSize
        );
        setWindowPos(mWindowPos.x, mWindowPos.y - mapHeight);
        remapWindow(
                c,
                rc,
                mWindowPos.x,
                mWindowPos.y,
                mScaleParams.mVisibleScaledModelWidth + mapWidth * 2,
                mapHeight,
                Color.YELLOW,
                cityCoords
        );
        mWindowRect.offset(0, mDotBufferSize);
    }

    /**
     * The new strip is read one margin plus the visible height below the new origin, at the
     * window's bottom margin.
     */
    private void scrollDown(List<CityLocation> cityCoords) {
        Bitmap bitmap = mWindowBmps[mCurrentWindow];
        mCurrentWindow = (mCurrentWindow + 1) % 2;
        Canvas c = mWindowCanvases[mCurrentWindow];
        Rect src = new Rect(
                0,
                mDotBufferSize,
                mWindowWidth,
                mWindowHeight
        );
        Rect dest = new Rect(
                0,
                0,
                mWindowWidth,
                mWindowHeight - mDotBufferSize
        );
        c.drawBitmap(bitmap, src, dest, null);
        float mapWidth = mScaleParams.mScaledDotWidth * DOT_BUFFER_COUNT;
        float mapHeight = mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT;
        RectF rc = new RectF(
                0,
                mWindowHeight - mDotBufferSize,
                mWindowWidth,
                mWindowHeight
        );
        setWindowPos(mWindowPos.x, mWindowPos.y + mapHeight);
        remapWindow(
                c,
                rc,
                mWindowPos.x,
                mWindowPos.y + mapHeight + mScaleParams.mScaledModelHeight,
                mapWidth * 2 + mScaleParams.mVisibleScaledModelWidth,
                mapHeight,
                Color.YELLOW,
                cityCoords
        );
        mWindowRect.offset(0, -mDotBufferSize);
    }

    /**
     * Clamps y to [-margin, modelHeight - visible - margin], so the visible area never passes the
     * model's top or bottom. A negative x gains one map width, for example -30 becomes 970 with
     * width 1000, and a larger x is reduced modulo the width.
     */
    private void setWindowPos(float newX, float newY) {
        float mapHeight = mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT;
        float top = -mapHeight;
        float bottom = mModel.getHeight() - (mScaleParams.mScaledModelHeight + mapHeight);

        if (newY < top) {
            newY = top;
        } else if (newY > bottom) {
            newY = bottom;
        }
        mWindowPos.y = newY;

        if (newX < 0) {
            newX += mMapData.mWidth;
        } else if (newX >= mMapData.mWidth) {
            newX = newX % mMapData.mWidth;
        }
        mWindowPos.x = newX;
    }

    /**
     * Re-map window area.
     *
     * @param timezone Change the timezone to this timezone if its value is not EMPTY_TIMEZONE,
     *                 or detect timezone from the map.
     */
    private void remapWholeWindow(int timezone) {
        // The list is rebuilt from scratch, so cities that left the window disappear.
        mInScreenCities.clear();
        RectF rc = new RectF(
                0,
                0,
                mWindowWidth,
                mWindowHeight
        );
        float mapWidth = mScaleParams.mScaledDotWidth * DOT_BUFFER_COUNT;
        float mapHeight = mScaleParams.mScaledDotHeight * DOT_BUFFER_COUNT;
        // Clamps the position again, because a new scale may have moved the allowed vertical
        // range.
        setWindowPos(mWindowPos.x, mWindowPos.y);
        float x = mWindowPos.x;
        float y = mWindowPos.y;
        float modelWidth = mapWidth * 2 + mScaleParams.mVisibleScaledModelWidth;
        float modelHeight = mapHeight * 2 + mScaleParams.mScaledModelHeight;
        int timeZone;
        if (timezone == EMPTY_TIMEZONE) {
            float centerX = mModel.getX(x, modelWidth / 2);
            float topY = mModel.getY(y, modelHeight, 0);
            int timeZoneId = mModel.getTimezone(centerX, y, topY);
            timeZone = timeZoneId;
        } else {
            // Narrowed to byte to match the ids MapModel reports, so values outside -128..127 wrap
            // around.
            timeZone = (byte) timezone;
        }
        if (timeZone != mModel.getTimezone()) {
            // During an animation, any zone other than the start zone is replaced by the end zone,
            // so zones passed on the way are not highlighted.
            if (mIsAnimating) {
                if (timeZone == mAnimStartTimezone) {
                    // Current motion is go back to the city started.
                    mModel.setTimezone(timeZone);
                } else {
                    // timeZone to be remapped should get from the end of the motion.
                    timeZone = mAnimEndTimezone;
                    mModel.setTimezone(timeZone);
                }
            } else {
                mModel.setTimezone(timeZone);
            }
        }
        ArrayList<CityLocation> cityCoords = new ArrayList<CityLocation>();
        remapWindow(
                mWindowCanvases[mCurrentWindow],
                rc,
                x,
                y,
                modelWidth,
                modelHeight,
                Color.RED,
                cityCoords
        );
        // Same merge into the sorted list as in remapWindow(), moving window coordinates to screen
        // coordinates.
        for (CityLocation cityCoord : cityCoords) {
            cityCoord.mCoord.offset(-mWindowRect.left, -mWindowRect.top);
            int index = Collections.binarySearch(mInScreenCities, cityCoord, CityLocation.CITY_NO_BASED_COMPARATOR);
            if (index >= 0) {
                mInScreenCities.get(index).mCoord.set(cityCoord.mCoord.x, cityCoord.mCoord.y);
            } else {
                mInScreenCities.add(-(index + 1), cityCoord);
            }
        } // end for each cityInfo
    }

    /**
     * Draw the dots and collect the visible cities of a map area into the off-screen bitmap.
     *
     * @param canvas     Relative canvas
     * @param rc         A discrete draw map area
     * @param x          LeftTop horizontal position of whole map
     * @param y          LeftTop vertical position of whole map
     * @param w          The width of whole map
     * @param h          The height of whole map
     * @param bgColor    A color for debug using
     * @param cityCoords Receives the window coordinates of the drawn cities, may be null
     */
    private void remapWindow(Canvas canvas, RectF rc, float x, float y, float w, float h, int bgColor, List<CityLocation> cityCoords) {
        // Fractional counts are truncated by the loops below. For example, a 37 px strip with dot
        // size 1.25 gives 29.6, so 29 columns.
        float colSize = rc.width() / mViewParams.mDotSize;
        float rowSize = rc.height() / mViewParams.mDotSize;
        final byte[] map = new byte[(int) (colSize * rowSize)];
        LinkedHashMap<CityInfo, Point> cities = null;

        if (cityCoords != null) {
            cities = new LinkedHashMap<CityInfo, Point>();
            cityCoords.clear();
        }

        // The first two entries are the sea and ground counts. For example, 100 sea and 50 ground
        // dots put ground at index 200 and time-zone dots at 300.
        final int[] landStats = new int[3];
        mModel.getMap(x, y, w, h, map, colSize, rowSize, cities, landStats);
        // Sea, ground and timezone dots are stored one after another in mDotPoints.
        int gi = landStats[0] * 2;
        int ti = landStats[1] * 2 + gi;
        int si = 0;

        canvas.save();

        // Reset
        mClippingPaint.setColor(mViewParams.mBackgroundColor);

        // Clears the area first, since the destination bitmap may hold an older image there.
        canvas.drawRect(rc, mClippingPaint);

        for (int r = 0; r < (int) rowSize; r++) {
            int bi = (int) (r * colSize);
            for (int c = 0; c < (int) colSize; c++) {
                byte value = map[bi + c];
                if (value == MapData.MARK_SEA) { // sea
                    mDotPoints[si++] = rc.left + c * mViewParams.mDotSize + mViewParams.mDotSize / 2;
                    mDotPoints[si++] = rc.top + r * mViewParams.mDotSize + mViewParams.mDotSize / 2;
                } else if (value == MapData.MARK_GROUND) { // land
                    mDotPoints[gi++] = rc.left + c * mViewParams.mDotSize + mViewParams.mDotSize / 2;
                    mDotPoints[gi++] = rc.top + r * mViewParams.mDotSize + mViewParams.mDotSize / 2;
                } else if (value == MapData.MARK_FOCUSED) { // in timezone ground
                    mDotPoints[ti++] = rc.left + c * mViewParams.mDotSize + mViewParams.mDotSize / 2;
                    mDotPoints[ti++] = rc.top + r * mViewParams.mDotSize + mViewParams.mDotSize / 2;
                }
            } // end for each bitmask
        } // end for each column

        // Sea dots only set the color and are never drawn as points; the background fill stands
        // for them.
        if (si > 0) {
            mDotPaint.setColor(mViewParams.mDotSeaColor);
        } // end if points size

        // The count here is a number of floats, two per dot, as Canvas.drawPoints expects.
        if (gi - si > 0) {
            mDotPaint.setColor(mViewParams.mDotGroundColor);
            canvas.drawPoints(mDotPoints, si, gi - si, mDotPaint);
        } // end if ground size > 0

        if (ti - gi > 0) {
            // With highlighting off, time-zone dots use the ground color and look like the rest of
            // the land.
            if (mHighlightTimezone) {
                mDotPaint.setColor(mViewParams.mDotTzColor);
            } else {
                mDotPaint.setColor(mViewParams.mDotGroundColor);
            }
            canvas.drawPoints(mDotPoints, gi, ti - gi, mDotPaint);
        } // end if timezone size > 0

        PointF selectedCityWindowCoord = new PointF(-1, -1);
        if (cities != null && cities.size() > 0) {
            float[] citiesPoints = new float[cities.size() * 2];
            int pi = 0;
            for (Map.Entry<CityInfo, Point> city : cities.entrySet()) {
                CityInfo c = city.getKey();
                // Cities numbered from 9000 are not drawn.
                boolean drawCity = c.getCityNo() < 9000;
                if (drawCity) {
                    // The selected city is always drawn. Others need a group no higher than the
                    // current visible group and other cities shown.
                    drawCity = (c == mSelectedCity) ||
                            (c.getGroup() <= mScaleParams.mVisibleCityGroup && mOtherCitiesVisible);
                }

                if (drawCity) {
                    Point p = city.getValue();
                    float cx = rc.left + p.x * mViewParams.mDotSize + mViewParams.mDotSize / 2f;
                    float cy = rc.top + p.y * mViewParams.mDotSize + mViewParams.mDotSize / 2f;
                    citiesPoints[pi++] = cx;
                    citiesPoints[pi++] = cy;
                    if (cityCoords != null) {
                        CityLocation cityCoord = new CityLocation(c); //saved city numbers
                        cityCoord.mCoord.set(cx, cy); // saved (x, y) coords for display city names
                        cityCoords.add(cityCoord);
                    }
                    if (c == mSelectedCity) {
                        // Subtracting the margin gives the city's screen position while the rect
                        // sits at its rest position.
                        selectedCityWindowCoord.set(cx - mDotBufferSize, cy - mDotBufferSize);
                    }
                } // end if relative cities
            } // end for each city info
        } // end if bitmask size > 0
        mSelectedCityCoord.set(selectedCityWindowCoord);
        canvas.restore();
    }

    private synchronized void redraw(boolean grabCanvas) {
        if (mHolder != null) {
            // lockCanvas returns null when the surface is unavailable, and then nothing is drawn.
            Canvas c = mHolder.lockCanvas();
            if (c != null) {
                c.drawColor(mViewParams.mBackgroundColor);
                // With false, only the background fill is posted, as used before the windows
                // exist.
                if (grabCanvas) {
                    drawImpl(c);
                    drawDebugInfo(c);
                }
                mHolder.unlockCanvasAndPost(c);
            }
        }
    }

    private void drawImpl(final Canvas canvas) {
        // Copies the screen-sized region at the rounded rect position, so sub-pixel drags move the
        // image in whole pixels.
        int l = Math.round(mWindowRect.left);
        int t = Math.round(mWindowRect.top);
        Rect src = new Rect(l, t, l + mScreenWidth, t + mScreenHeight);
        Rect dest = new Rect(0, 0, mScreenWidth, mScreenHeight);
        canvas.drawBitmap(mWindowBmps[mCurrentWindow], src, dest, null);

        for (CityLocation cityLocation : mInScreenCities) {
            if (cityLocation.isVirtualCity()) continue;

            // draw city name before get mapcoords for draw marker.
            String cityName = cityLocation.mCity.getCityName();
            Bitmap marker = null;
            float markerSize = 0f;
            float cityNameMargin = 0f;
            WorldMapCityNameDrawer drawer = null;
            // The unfocused drawer serves both selected and unfocused cities here, so its style is
            // set again for every city before drawing.
            if (mOtherCitiesVisible) {
                drawer = mUnfocusedCityNameDrawer;
                CityInfo city = cityLocation.mCity;
                if (city == mSelectedCity) {
                    marker = mCityMarker;
                    markerSize = mCityMarkerSize;
                    cityNameMargin = mViewParams.mCityNameMargin;
                    drawer.setBaseColor(mViewParams.mSelectedCityNameBaseColor);
                    drawer.setTypeface(mViewParams.mSelectedCityNameTypeface);
                    drawer.setTextColor(mViewParams.mSelectedCityNameColor);
                    drawer.setTextSize(mViewParams.mSelectedCityNameTextSize);
                } else {
                    switch (city.getCityType()) {
                        case WT_CITY:
                            marker = mUnfocusedCityMarker;
                            markerSize = mUnfocusedCityMarkerSize;
                            cityNameMargin = mViewParams.mUnfocusedCityNameMargin;
                            break;
                        case MY_POINT:
                            marker = mPointMarker;
                            markerSize = mPointMarkerSize;
                            cityNameMargin = mViewParams.mPointNameMargin;
                            break;
                        case CURRENT_LOCATION:
                            marker = mCurrentLocationMarker;
                            markerSize = mCurrentLocationMarkerSize;
                            break;
                        default:
                            marker = null;
                    }
                    drawer.setBaseColor(mViewParams.mCityNameBaseColor);
                    drawer.setTypeface(mViewParams.mCityNameTypeface);
                    drawer.setTextColor(mViewParams.mCityNameColor);
                    drawer.setTextSize(mViewParams.mCityNameTextSize);
                }
            } else if (cityLocation.mCity == mSelectedCity) {
                drawer = mCityNameDrawer;
                marker = mSelectedCityMarker;
                markerSize = mSelectedCityMarkerSize;
                cityNameMargin = mViewParams.mSelectedCityNameMargin;
            }
            // The marker is scaled into a square of side markerSize centred on the city's point.
            if (marker != null) {
                PointF windowCoord = cityLocation.mCoord;
                RectF dstRect = new RectF(
                        windowCoord.x - markerSize / 2,
                        windowCoord.y - markerSize / 2,
                        windowCoord.x + markerSize / 2,
                        windowCoord.y + markerSize / 2
                );
                canvas.drawBitmap(marker, null, dstRect, null);
            }

            // A name is drawn only when a drawer was chosen and the name is non-empty;
            // cityNameMargin raises it above the point.
            if (drawer != null && !TextUtils.isEmpty(cityName)) {
                if (cityLocation.mCity.getCityType() == CityInfo.CityType.MY_POINT) {
                    // Set coordinates of left-bottom angle.

                    drawer.drawCityName(canvas, cityName, cityLocation.mCoord.x,
                            cityLocation.mCoord.y - cityNameMargin, mPointNameIcon, mPointNameIconSize, mViewParams.mPointNameIconRightMargin);
                } else {
                    drawer.drawCityName(canvas, cityName, cityLocation.mCoord.x, cityLocation.mCoord.y - cityNameMargin);
                }
            }
        } // end for each city coordinates
    }

    private static float calcAnimateValue(float v) {
        // Clamps to [0, 1] and applies 3v² - 2v³, which starts and ends with zero slope; for
        // example, 0.25 gives 0.15625 and 0.5 gives 0.5.
        if (v < 0.0f) {
            return 0.0f;
        } else if (1.0f <= v) {
            return 1.0f;
        } else {
            return v * v * (3.0f - v * 2.0f);
        }
    }

    private void drawDebugInfo(final Canvas canvas) {
    }

    // Same lookup as selectCity(int, float); null until "startMapView" has started the map.
    public CityInfo getCity(int cityNo) {
        return (mIsStarted) ? mModel.getCity(cityNo, null, EMPTY_TIMEZONE) : null;
    }
}
