/*
 * Shows a stopwatch's laps as a graph above a scrolling list and keeps the two in step. A graph
 * view listener moves the horizontal scrollbar, relabels the time-scale texts and, when asked,
 * moves the list to match the graph's scroll fraction. The list adapter turns the list's own
 * scroll position back into a fraction for the graph, but only while the user is scrolling the
 * list, so the two never drive each other in a loop. When the space below the list is short, a
 * touch listener reports the vertical drag direction to an outside listener. Tapping a row selects
 * that lap in the graph.
 */
package com.dradania.casiostopwatchgraph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class CasioStopwatchGraphListLayout extends CasioStopwatchGraphLayoutBase {

    private static final String TAG = CasioStopwatchGraphListLayout.class.getSimpleName();

    /**
     * Where the current list scroll comes from: none, the user scrolling the list, or a fling that
     * began while idle, which is not passed on to the graph.
     */
    private enum ScrollState {
        IDLE,
        SCROLL_FROM_LIST,
        SCROLL_FROM_OTHER
    }

    /**
     * Gets true when a finger drag on the list moves downward, false when it moves upward. It also
     * gets the inverse of the graph's fromTouch flag, but only while the touch listener is
     * installed.
     */
    public interface IOnStopwatchListScrolledListener {
        void onListScrolled(boolean visible);
    }

    private StopwatchListAdapter mStopwatchListAdapter;
    private ListView mStopwatchListView;
    private CasioStopwatchGraphView mStopwatchGraphView;
    /**
     * Non-null only while the space under the list is shorter than the cannot-scroll margin; the
     * graph's onScroll callback skips it when null.
     */
    private OnListScrollTouchListener mOnListScrollTouchListener = null;
    /**
     * Kept here rather than in the base class; getView reads it to choose split or lap times and
     * how the long-digit prefix is laid out.
     */
    private boolean mShowSplit = false;

    private CasioStopwatchGraphListLayout.IOnStopwatchListScrolledListener mOnStopwatchListScrolledListener = null;
    public void setOnStopwatchListScrolledListener(CasioStopwatchGraphListLayout.IOnStopwatchListScrolledListener listener) {
        mOnStopwatchListScrolledListener = listener;
    }

    /**
     * Calls the outside listener only if one is set; setVisible has already dropped repeated
     * values.
     */
    private void notifyOnStopwatchListScrolled(boolean visible) {
        Log.d(TAG, "notifyOnStopwatchListScrolled() scrollToUp=" + visible);
        if (null != mOnStopwatchListScrolledListener) {
            mOnStopwatchListScrolledListener.onListScrolled(visible);
        }
    }

    public CasioStopwatchGraphListLayout(Context context) {
        super(context);
        initView(context);
    }

    public CasioStopwatchGraphListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CasioStopwatchGraphListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Keeps one gesture from being split between the graph and the list when several fingers
        // touch.
        setMotionEventSplittingEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout params are given explicitly when it is added.
        View casioStopwatchGraphList = inflater.inflate(R.layout.casio_stopwatch_graph_list, null);
        addView(casioStopwatchGraphList, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mStopwatchGraphView = (CasioStopwatchGraphView) casioStopwatchGraphList.findViewById(R.id.graph_view);
        final TextView[] scaleTextView = new TextView[] {
                (TextView) casioStopwatchGraphList.findViewById(R.id.text_scale_1),
                (TextView) casioStopwatchGraphList.findViewById(R.id.text_scale_2),
                (TextView) casioStopwatchGraphList.findViewById(R.id.text_scale_3),
                (TextView) casioStopwatchGraphList.findViewById(R.id.text_scale_4),
                (TextView) casioStopwatchGraphList.findViewById(R.id.text_scale_5),
                (TextView) casioStopwatchGraphList.findViewById(R.id.text_scale_6),
                (TextView) casioStopwatchGraphList.findViewById(R.id.text_scale_7),
        };
        final CasioHorizontalScrollBarView horizontalScrollBarView = (CasioHorizontalScrollBarView) casioStopwatchGraphList.findViewById(R.id.horizontal_scrollbar);

        final ImageView showAllImage = (ImageView) casioStopwatchGraphList.findViewById(R.id.image_show_all);

        mStopwatchListView = (ListView) casioStopwatchGraphList.findViewById(R.id.list_stopwatch);
        mStopwatchListAdapter = new StopwatchListAdapter();
        // The same adapter object supplies rows, receives scroll events and handles row clicks, so
        // all list state lives in one place.
        mStopwatchListView.setOnScrollListener(mStopwatchListAdapter);
        mStopwatchListView.setAdapter(mStopwatchListAdapter);
        mStopwatchListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mStopwatchListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mStopwatchListView.setOnItemClickListener(mStopwatchListAdapter);

        // The height of the spacer under the list decides whether the touch listener is needed, so
        // it is checked again after each relayout of the spacer.
        findViewById(R.id.space_under).addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onThisAndListSizeChanged();
            }
        });

        mStopwatchGraphView.setStopwatchGraphViewListener(new CasioStopwatchGraphView.ICasioStopwatchGraphViewListener() {
            @Override
            public void onUpdateGraph() {
                // The scrollbar is hidden but still takes up its space when the graph cannot
                // scroll.
                horizontalScrollBarView.setVisibility(mStopwatchGraphView.isEnableScroll() ? View.VISIBLE : View.INVISIBLE);

                long[] scaleTime = mStopwatchGraphView.getScaleTimes();
                // Walks only as far as both arrays reach, so extra labels or extra scale times are
                // ignored.
                for (int i = 0; i < scaleTextView.length && i < scaleTime.length; ++i) {
                    final TextView text = scaleTextView[i];
                    final long time = scaleTime[i];
                    // A negative scale time hides its label, but the label still gets the
                    // formatted zero time as text.
                    if (time < 0) {
                        text.setVisibility(View.INVISIBLE);
                        text.setText(CasioStopwatchGraphUtils.getTimeString(0));
                    } else {
                        text.setVisibility(View.VISIBLE);
                        text.setText(CasioStopwatchGraphUtils.getTimeString(time));
                    }
                }
                // Set the scale texts again a little later so that they are redrawn.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < scaleTextView.length && i < scaleTextView.length; ++i) {
                            final TextView textView = scaleTextView[i];
                            textView.setText(textView.getText());
                        }
                    }
                }, 10);
            }

            @Override
            public void onScroll(float scroll, boolean fromTouch, boolean listScroll) {
                horizontalScrollBarView.scroll(scroll);
                if (listScroll) {
                    mStopwatchListAdapter.setScroll(mStopwatchListView, scroll);
                }
                if (mOnListScrollTouchListener != null) {
                    // Scrolling the graph without touch reports visible as true, and scrolling it
                    // by touch reports false; setVisible ignores repeated values.
                    mOnListScrollTouchListener.setVisible(!fromTouch);
                }
            }
        });

        // The icon shows the current mode: the zoom icon while everything is shown and the all
        // icon otherwise, so it is set from the graph's state before any click.
        showAllImage.setImageResource(mStopwatchGraphView.isShowAll() ? R.drawable.qx_md1_sw_btn_zoom : R.drawable.qx_md1_sw_btn_all);
        showAllImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the graph's mode and then updates the icon to match the new state.
                boolean show = !mStopwatchGraphView.isShowAll();
                mStopwatchGraphView.setShowAll(show);
                showAllImage.setImageResource(show ? R.drawable.qx_md1_sw_btn_zoom : R.drawable.qx_md1_sw_btn_all);
            }
        });
    }

    @Override
    public CasioStopwatchGraphView getStopwatchGraphView() {
        return mStopwatchGraphView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onThisAndListSizeChanged();
    }

    /**
     * Installs or removes the drag-direction listener. If the spacer is shorter than the margin,
     * one listener is created and reused across layouts. Otherwise the field is cleared, and
     * passing null to setOnTouchListener removes it.
     */
    private void onThisAndListSizeChanged() {
        if (findViewById(R.id.space_under).getHeight() < getResources().getDimensionPixelSize(R.dimen.sw_graph_list_cannot_scroll_margin)) { // listがcannot scrollingの場合
            if (mOnListScrollTouchListener == null) {
                mOnListScrollTouchListener = new OnListScrollTouchListener();
            }
        } else {
            mOnListScrollTouchListener = null;
        }
        mStopwatchListView.setOnTouchListener(mOnListScrollTouchListener);
    }

    @Override
    public void setStopwatchData(CasioStopwatchGraphData stopwatchData) {
        super.setStopwatchData(stopwatchData);

        // New data clears the selected row, because its index may not exist in the new lap list.
        mStopwatchListAdapter.updateStopwatchData();
    }

    @Override
    public void setDisplayType(CasioStopwatchGraphData.DisplayType displayType) {
        super.setDisplayType(displayType);

        // Rows are rebuilt because the diff values, the diff position and the divider color all
        // depend on the display type.
        mStopwatchListAdapter.notifyDataSetChanged();

        // The label matches how getView computes the diff: against the previous lap in FASTEST_LAP
        // mode and against the target time in every other mode.
        findViewById(R.id.image_show_all).setVisibility(displayType == CasioStopwatchGraphData.DisplayType.OFF ? View.INVISIBLE : View.VISIBLE);
        ((TextView) findViewById(R.id.text_list_title_diff)).setText(
                displayType == CasioStopwatchGraphData.DisplayType.FASTEST_LAP ? R.string.sw_graph_list_title_diff_previous : R.string.sw_graph_list_title_diff_target
        );
    }

    @Override
    public void setShowSplit(boolean showSplit) {
        // Stored locally and read by getView on the redraw that follows.
        mShowSplit = showSplit;

        mStopwatchListAdapter.notifyDataSetChanged();

        ((TextView) findViewById(R.id.text_list_title_time)).setText(
                showSplit ? R.string.sw_graph_list_title_split_time : R.string.sw_graph_list_title_lap_time
        );
    }

    @Override
    public void setIsLongDigitsEnabled(boolean longDigitsEnabled) {
        super.setIsLongDigitsEnabled(longDigitsEnabled);

        // Redraws rows because the long-digit setting changes the time prefix and the split-time
        // format.
        mStopwatchListAdapter.notifyDataSetChanged();
    }


    /* While the list is scrolling, tracks the vertical touch movement and
     * notifies the listener of the scroll direction. */
    final private class OnListScrollTouchListener implements OnTouchListener {
        /**
         * Smallest vertical move, in pixels, that counts as a direction change; smaller moves
         * build up until they pass it.
         */
        private static final float SAMPLING = 5.0f;
        private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
        private float mBeforeY = 0f;
        /**
         * Last direction reported, so the outside listener is told only about changes.
         */
        private boolean mVisible = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            // Masking the action also matches the secondary pointer events, whose action value
            // carries the pointer index.
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mBeforeY = event.getY();
                break;
            // A new finger becomes the tracked pointer, and its position becomes the baseline.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerIndex = event.getActionIndex();
                mActivePointerId = event.getPointerId(pointerIndex);
                mBeforeY = event.getY(pointerIndex);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // If the tracked pointer is gone from the event, pointer 0 is tracked instead.
                if (event.findPointerIndex(mActivePointerId) == MotionEvent.INVALID_POINTER_ID) {
                    mActivePointerId = event.getPointerId(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_UP:
                if (event.findPointerIndex(mActivePointerId) == MotionEvent.INVALID_POINTER_ID) {
                    mActivePointerId = event.getPointerId(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags that are not scrolling the list report nothing, such as a small move
                // before scrolling starts.
                if (!mStopwatchListAdapter.isScrolling()) {
                    break;
                }
                boolean add = false;
                int pointerIndex = event.findPointerIndex(mActivePointerId);
                // When the tracked pointer is lost, pointer 0 is tracked instead and only its
                // position is stored as the new baseline, so switching fingers does not read as a
                // jump.
                if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                    mActivePointerId = event.getPointerId(0);
                    pointerIndex = 0;
                    add = false;
                } else {
                    add = true;
                }
                final float y = event.getY(pointerIndex);

                if (!add) {
                    mBeforeY = y;
                    break;
                }

                // Example: with mBeforeY=100, a move to y=104 changes nothing; a move to y=106
                // differs by 6, which is more than 5, so visible becomes true (the finger moved
                // down) and the baseline becomes 106.
                if (SAMPLING < Math.abs(mBeforeY - y)) {
                    boolean visible;
                    if (y > mBeforeY) {
                        visible = true;
                    } else {
                        visible = false;
                    }
                    setVisible(visible);
                    mBeforeY = y;
                }
                break;
            }
            // Never consumes the event, so the ListView still scrolls and handles clicks normally.
            return false;
        }

        public void setVisible(boolean visible) {
            if (mVisible == visible) {
                return;
            }
            mVisible = visible;

            notifyOnStopwatchListScrolled(visible);
        }
    }

    private class StopwatchListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
        private ScrollState mScrollState = ScrollState.IDLE;
        /**
         * Index of the tapped row, or -1 when no row is selected; it is reset whenever the data
         * changes.
         */
        protected int mSelectedPosition = -1;
        protected final LayoutInflater mInflater;
        protected final Resources mResources;

        public StopwatchListAdapter() {
            super();

            mInflater = LayoutInflater.from(getContext());
            mResources = getResources();
            // Dividers are treated as zero height, so both scroll conversions below use the full
            // list height as the visible height.
            mDividerHeight = 0;
            // Row height plus margin; getView uses it only to move the diff label up by half a
            // row.
            mItemHeight = mResources.getDimensionPixelSize(R.dimen.sw_graph_list_margin) + mResources.getDimensionPixelOffset(R.dimen.sw_graph_list_item_height);

            // Starts with no selection and an empty redraw request.
            updateStopwatchData();
        }

        public void updateStopwatchData() {
            mSelectedPosition = -1;
            notifyDataSetChanged();
        }

        public boolean isScrolling() {
            return mScrollState != ScrollState.IDLE;
        }

        /**
         * Turns a graph scroll fraction into a first-visible row and a pixel offset. Example: list
         * 500 px, rows 100 px, 10 laps gives scrollHeight -500; a fraction of 0.25 gives scrollY
         * 125. The loop stops at y=200 with position 2, so the offset is 75, which puts row 2's
         * top 75 px down, the same as scrolling 125 px.
         */
        public void setScroll(AbsListView listView, float scroll) {
            int position = 0;
            int offset = 0;

            // With no rows laid out yet, the row height is unknown, so the list goes to the top.
            if (1 <= listView.getChildCount()) {
                final int itemHeight = listView.getChildAt(0).getHeight();
                final int visibleHeight = listView.getHeight() - ((listView.getHeight() / itemHeight) * mDividerHeight);
                final int scrollHeight = visibleHeight - getCount() * itemHeight;
                final int scrollY = Math.round(-scrollHeight * scroll);

                int y = 0;
                while (y < scrollY) {
                    y += itemHeight;
                    ++position;
                }
                offset = y - scrollY;
            }

            // A duration of zero makes the jump immediate, so the list keeps up with continuous
            // graph scrolling.
            listView.smoothScrollToPositionFromTop(position, offset, 0);
        }

        // ListView
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            float scroll = 0f;
            if (1 <= view.getChildCount()) {
                final int visibleHeight = view.getHeight() - ((visibleItemCount - 1) * mDividerHeight);
                final int itemHeight = view.getChildAt(0).getHeight();
                final int scrollHeight = getCount() * itemHeight;
                final int scrollY = (itemHeight * firstVisibleItem) + (-view.getChildAt(0).getTop());
                final int scrollMax = scrollHeight - visibleHeight;
                scroll = (scrollMax > 0) ? scrollY / (float) scrollMax : 0f;
                scroll = Math.min(Math.max(0f, scroll), 1f);
            }

            // Only scrolling the user started on the list moves the graph; other scrolling,
            // including moves made by setScroll, is not sent back.
            if (mScrollState == ScrollState.SCROLL_FROM_LIST) {
                mStopwatchGraphView.setScroll(scroll);
            }
        }

        // ListView
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A fling that starts from idle is marked as coming from elsewhere. Touch scrolling,
            // or any state change from a non-idle state, is marked as coming from the list. That
            // covers a fling after a drag, and also a fling that follows an earlier fling from
            // elsewhere.
            if (scrollState == SCROLL_STATE_IDLE) {
                mScrollState = ScrollState.IDLE;
            } else if (mScrollState == ScrollState.IDLE && scrollState == SCROLL_STATE_FLING) {
                mScrollState = ScrollState.SCROLL_FROM_OTHER;
            } else {
                mScrollState = ScrollState.SCROLL_FROM_LIST;
            }
        }

        // ListView
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSelectedPosition = position;
            notifyDataSetChanged();

            // Lap numbers in the graph start at 1, while list positions start at 0.
            mStopwatchGraphView.setSelectLap(position + 1);
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from the stopwatch data by index, so no item object is
            // supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The row count is the lap count of the current data, read each time, so
            // notifyDataSetChanged is enough to pick up new laps.
            CasioStopwatchGraphData stopwatchData = getStopwatchData();
            return stopwatchData.getLapSize();
        }

        private final int mDividerHeight;
        private final int mItemHeight;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position;
            View view = convertView;

            // Recycled rows are reused, so every branch below sets each visual property again to
            // clear the values left from an earlier row.
            if (view == null) {
                view = mInflater.inflate(R.layout.casio_stopwatch_list_item, null);
            }

            final View vTopDivider = view.findViewById(R.id.view_top_divider);
            final TextView vLapNum = (TextView) view.findViewById(R.id.text_lap_num);
            TextView vTimePrefix = (TextView) view.findViewById(R.id.text_time_prefix_00);
            final TextView vTime = (TextView) view.findViewById(R.id.text_time);
            final ImageView vFastestIcon = (ImageView) view.findViewById(R.id.image_fastest_icon);
            final TextView vDiff = (TextView) view.findViewById(R.id.text_diff);

            final CasioStopwatchGraphData stopwatchData = getStopwatchData();
            final CasioStopwatchGraphData.DisplayType displayType = getDisplayType();

            final int lapNum = index + 1;
            // The time column shows split time or lap time; the diff below always uses lap times.
            final long time = (mShowSplit) ? stopwatchData.getSplitTime(index) : stopwatchData.getLapTime(index);
            final long diff;
            if (displayType == CasioStopwatchGraphData.DisplayType.FASTEST_LAP) {
                // Example: in FASTEST_LAP mode, lap times of 62 s and 60 s give the second row a
                // diff of -2 s. The first row has no previous lap, so its diff is 0 and the row
                // hides it.
                diff = (index == 0) ? 0 : (stopwatchData.getLapTime(index) - stopwatchData.getLapTime(index - 1));
            } else {
                diff = stopwatchData.getLapTime(index) - stopwatchData.getTargetTime();
            }
            final boolean isHighlight = stopwatchData.isHighlight(index, displayType);
            // More than one row can count as fastest when several laps tie the fastest time.
            final boolean isFastest = (stopwatchData.getLapTime(index) == stopwatchData.getFastestLapTime());
            final boolean isSelectedItem = (index == mSelectedPosition);

            // Background
            view.setBackgroundColor(ContextCompat.getColor(getContext(), isSelectedItem ? R.color.sw_graph_list_item_background_selected : R.color.sw_graph_list_item_background));
            // The divider is drawn in the selected color only in FASTEST_LAP mode, where the diff
            // label sits across the boundary with the row above.
            vTopDivider.setBackgroundColor(ContextCompat.getColor(getContext(), (isSelectedItem && displayType == CasioStopwatchGraphData.DisplayType.FASTEST_LAP) ? R.color.sw_graph_list_background_selected : R.color.sw_graph_list_background));

            // Lap
            vLapNum.setText(String.format(Locale.US, "%03d", lapNum));
            // A US locale keeps the digits ASCII; lap 7 is shown as 007.
            vLapNum.setTextColor(ContextCompat.getColor(getContext(), (isSelectedItem ? R.color.sw_graph_list_item_text_selected : R.color.sw_graph_list_item_text_white)));
            vLapNum.setTypeface(Typeface.create(mResources.getString(R.string.sw_graph_font_medium), Typeface.NORMAL));
            // Time
            if (isLongDigitsEnabled() && !mShowSplit) {
                vTimePrefix.setVisibility(View.INVISIBLE);
            } else {
                vTimePrefix.setVisibility(View.GONE);
            }
            vTime.setText(CasioStopwatchGraphUtils.getTimeSpanned(getContext(), time, (isLongDigitsEnabled() && mShowSplit)));
            // Priority for the time color: fastest, then highlighted, then selected, then the
            // default.
            if (isFastest) {
                vTime.setTextColor(ContextCompat.getColor(getContext(), R.color.sw_graph_list_item_text_fastest));
                vTime.setTypeface(Typeface.create(mResources.getString(R.string.sw_graph_font_normal), Typeface.NORMAL));
            } else if (isHighlight) {
                vTime.setTextColor(ContextCompat.getColor(getContext(), R.color.sw_graph_list_item_text_highlight));
                vTime.setTypeface(Typeface.create(mResources.getString(R.string.sw_graph_font_normal), Typeface.NORMAL));
            } else {
                if (isSelectedItem) {
                    vTime.setTextColor(ContextCompat.getColor(getContext(), R.color.sw_graph_list_item_text_selected));
                } else {
                    vTime.setTextColor(ContextCompat.getColor(getContext(), R.color.sw_graph_list_item_text_time_white));
                }
                vTime.setTypeface(Typeface.create(mResources.getString(R.string.sw_graph_font_normal), Typeface.NORMAL));
            }

            // FastestIcon
            vFastestIcon.setVisibility((isFastest) ? View.VISIBLE : View.GONE);

            // Diff
            vDiff.setTranslationY((displayType == CasioStopwatchGraphData.DisplayType.FASTEST_LAP) ? (mItemHeight / 2 * -1) : 0);
            if (displayType == CasioStopwatchGraphData.DisplayType.FASTEST_LAP && index == 0) {
                vDiff.setVisibility(View.INVISIBLE);
            } else {
                vDiff.setVisibility(View.VISIBLE);
                vDiff.setText(CasioStopwatchGraphUtils.getDiffString(diff));
                // The diff uses a different priority from the time: selected comes first, then
                // fastest, then highlighted, then the default.
                if (isSelectedItem) {
                    vDiff.setTextColor(ContextCompat.getColor(getContext(), R.color.sw_graph_list_item_text_selected));
                    vDiff.setTypeface(Typeface.create(mResources.getString(R.string.sw_graph_font_normal), Typeface.NORMAL));
                } else if (isFastest) {
                    vDiff.setTextColor(ContextCompat.getColor(getContext(),R.color.sw_graph_list_item_text_fastest));
                    vDiff.setTypeface(Typeface.create(mResources.getString(R.string.sw_graph_font_normal), Typeface.NORMAL));
                } else if (isHighlight) {
                    vDiff.setTextColor(ContextCompat.getColor(getContext(),R.color.sw_graph_list_item_text_highlight));
                    vDiff.setTypeface(Typeface.create(mResources.getString(R.string.sw_graph_font_normal), Typeface.NORMAL));
                } else {
                    vDiff.setTextColor(ContextCompat.getColor(getContext(),R.color.sw_graph_list_item_text_white));
                    vDiff.setTypeface(Typeface.create(mResources.getString(R.string.sw_graph_font_normal), Typeface.NORMAL));
                }
                // The selected row's diff gets the blue badge so it stands out against the
                // selected background.
                if (isSelectedItem) {
                    vDiff.setBackgroundResource(R.drawable.qx_md1_diff_base_blue);
                } else {
                    vDiff.setBackgroundResource(R.drawable.qx_md1_diff_base);
                }
            }

            return view;
        }
    }
}
