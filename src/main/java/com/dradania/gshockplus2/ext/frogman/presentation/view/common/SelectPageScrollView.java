/*
 * Shows a list of strings as a horizontal strip of cells, each one fifth of the view's width, with
 * two blank cells before and after the data so every entry can reach the middle slot. An inner
 * adapter tags each cell with its adapter position, shifted by four when the default language is
 * "ar". An inner scroll listener snaps the strip whenever scrolling stops: it aligns the leftmost
 * visible cell to the left edge and, once that cell sits there, reports its tag to the registered
 * OnChangedPageListener. setScrollPosition scrolls toward a requested tag and leaves a target
 * index in the listener, so the next idle state finishes the alignment.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.List;
import java.util.Locale;

public class SelectPageScrollView extends RecyclerView {
    private String language = Locale.getDefault().getLanguage();

    /**
     * Number of cells visible across the view. Each cell is the view width divided by this, and
     * the adapter adds this minus one blank cells, two at each end.
     */
    private static final int MAX_DISPLAY_ITEMS = 5;

    public interface OnChangedPageListener {
        void onChangedPage(int index);
    }
    private OnChangedPageListener mListener = null;
    private OnSelectPageScrollListener mOnSelectPageScrollListener = null;

    public SelectPageScrollView(Context context) {
        super(context);

        initialize();
    }

    public SelectPageScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public SelectPageScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    /**
     * 選択ページが変更されたときのリスナーを登録。
     * @param listener リスナー
     */
    public void setOnChangedPageListener( OnChangedPageListener listener ) {
        // initialize has already registered a scroll listener, so this normally just swaps the
        // callback on it instead of adding a second listener.
        mListener = listener;
        if(mOnSelectPageScrollListener == null ) {
            mOnSelectPageScrollListener = new OnSelectPageScrollListener(listener);
            this.addOnScrollListener(mOnSelectPageScrollListener);
        } else {
            mOnSelectPageScrollListener.setOnChangedPageListener( listener );
        }
    }

    /**
     * 表示内容の設定。
     * @param list 表示内容リスト
     */
    public void setDataList(List<String> list ) {
        // Every call builds a new adapter that holds the list by reference, so the whole strip is
        // rebound from scratch.
        SelectPageAdapter adapter = new SelectPageAdapter(this, list);
        this.setAdapter(adapter);

        _Log.d("setDataList:size:" + list.size());
    }

    /**
     * Cells already on screen with this tag are scrolled by their X offset at once. The stored
     * target then lets the listener finish the alignment when smoothScrollToPosition stops, which
     * leaves data index position in the middle slot.
     */
    public void setScrollPosition( int position) {
        int count = this.getChildCount();
        _Log.d("setScrollPosition:index" + position + ",count:" + count);
        for( int i = 0; i < count; i++) {
            View v = this.getChildAt( i );
            int tag = (int)v.getTag();
            if( tag == position ) {
                this.smoothScrollBy( (int)v.getX(), 0);
            }
        }
        // Set before scrolling starts, so the idle callback aligns to this tag instead of doing
        // plain snapping.
        mOnSelectPageScrollListener.setTargetIndex( position );
        this.smoothScrollToPosition( position );
    }

    /**
     * Only cells that already exist are resized here; for w = 1080 each becomes 216 pixels wide.
     * Cells bound later take their width from onBindViewHolder instead.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int count = this.getChildCount();
        for( int i = 0; i < count; i++) {
            TextView v = (TextView)this.getChildAt( i );
            int width_1 = w / MAX_DISPLAY_ITEMS;
            _Log.d("w:" + w +",MAX_DISPLAY_ITEMS"+MAX_DISPLAY_ITEMS+",(w / MAX_DISPLAY_ITEMS):" + width_1 );
            v.setWidth(  (w / MAX_DISPLAY_ITEMS) );
        }
    }


    //------------------------------------------------------
    // private
    //------------------------------------------------------

    private void initialize() {
        this.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) );
        // Snapping is active from construction with a still-null callback, so nothing is reported
        // until setOnChangedPageListener runs.
        if(mOnSelectPageScrollListener == null ) {
            mOnSelectPageScrollListener = new OnSelectPageScrollListener(mListener);
            this.addOnScrollListener(mOnSelectPageScrollListener);
        }

    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ItemViewHolder(View itemView) {
            super(itemView);
        }
    }


    private static class SelectPageAdapter extends Adapter<ItemViewHolder> {
        private String language = Locale.getDefault().getLanguage();
        private final List<String> mList;
        private final SelectPageScrollView mParentView;

        public SelectPageAdapter(SelectPageScrollView parentView, List<String> list) {
            mParentView = parentView;
            mList = list;
        }

        @Override
        public int getItemViewType(int position) {
            return 0; //どのポジションであっても同じ種類。
        }

        @Override
        public SelectPageScrollView.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView textView = new TextView(context);
            int color = context.getResources().getColor(R.color.pager_font_foreground_color);
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12.0f);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);
            return new SelectPageScrollView.ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(SelectPageScrollView.ItemViewHolder holder, int position) {
            String item="";
            //前後に空データを2個ずつ追加表示
            if( position >= 2 && position < mList.size() + 2 ) {
                item = mList.get(position - 2);
                ((TextView)holder.itemView).setText( item );
            } else {
                ((TextView)holder.itemView).setText( "");
            }

            // 表示データではないのでタグにセット
            _Log.d("position:"+position);
            // For language "ar" the tag is shifted down by four, so position 6 is tagged 2. The
            // language is read once, when the adapter is built.
            if (language.equals("ar")) {
                position -= 4;
                _Log.d("position idx:"+position);
            }
            // The tag is what the listener reports. With position p at the left edge, the middle
            // slot holds position p + 2, which is list index p, so the leftmost cell's tag is the
            // centred entry's index. In the width line below, integer division runs before
            // Math.ceil, so a 1080-pixel view gives 216 + 1 = 217-pixel cells.
            holder.itemView.setTag( position );
            ((TextView)holder.itemView).setWidth((int)Math.ceil( mParentView.getMeasuredWidth() / MAX_DISPLAY_ITEMS) + 1);

        }

        /**
         * Always four more than the list size, e.g. 7 for three strings; an empty list still
         * yields four blank cells.
         */
        @Override
        public int getItemCount() {
            //前後に空データを2個ずつ追加
            return mList.size() + MAX_DISPLAY_ITEMS - 1;
        }
    }

    private static class OnSelectPageScrollListener extends RecyclerView.OnScrollListener {
        private OnChangedPageListener mListener;
        private int mTargetIndex = -1;

        public OnSelectPageScrollListener( OnChangedPageListener listener) {
            mListener = listener;
        }

        public void setOnChangedPageListener( OnChangedPageListener listener) {
            mListener = listener;
        }

        public void setTargetIndex( int index) {
            mTargetIndex = index;
        }
        public void clearTargetIndex( ) {
            mTargetIndex = -1;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            String language = Locale.getDefault().getLanguage();
            _Log.d("onScrollStateChanged:mTargetIndex" + mTargetIndex + ",newState:" + newState);
            if (newState  ==  RecyclerView.SCROLL_STATE_IDLE) {
                View movetoView = null;
                int computedSize = recyclerView.getChildCount();
                if (mTargetIndex == -1) {
                    // Starting the minimum at the view width selects the leftmost child, even one
                    // that is partly off screen with a negative X.
                    float computMinX = (float) recyclerView.getWidth();
                    for (int i = 0; i < computedSize; i++) {
                        View v = recyclerView.getChildAt(i);
                        if (v.getX() < computMinX) {
                            computMinX = v.getX();
                            movetoView = v;
                        }
                    }
                    // Reports only when that cell already sits at X 0. Otherwise it scrolls by the
                    // cell's offset, and the idle state that follows does the reporting. With no
                    // children nothing happens.
                    if (movetoView == null || movetoView.getX() == 0.0f) {
                        if (mListener != null && movetoView != null) {
                            int index = (int) movetoView.getTag();
                            _Log.d("index:" + index);
                            mListener.onChangedPage(index);
                        }
                    } else {
                        recyclerView.smoothScrollBy((int) movetoView.getX(), 0);
                    }
                } else {
                    // Aligning the tagged cell clears the target, so the next idle state takes the
                    // snapping path and reports the page. If no visible cell carries the tag, the
                    // target stays set.
                    for (int i = 0; i < computedSize; i++) {
                        View v = recyclerView.getChildAt(i);
                        int tag = (int) v.getTag();
                        if (tag == mTargetIndex) {
                            clearTargetIndex();
                            recyclerView.smoothScrollBy((int) v.getX(), 0);
                        }
                    }

                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

}
