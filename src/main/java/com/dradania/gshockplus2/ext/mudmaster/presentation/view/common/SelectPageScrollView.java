/*
 * Shows a list of strings as a horizontal strip five items wide, padded with two blank items at
 * each end, and snaps it so a whole item sits at the left edge. The adapter tags each item with
 * its position, shifted by 4 for Arabic. The private scroll listener uses those tags: when
 * scrolling stops it either aligns the item requested by setScrollPosition or snaps the leftmost
 * item to x 0. Only once that item is already aligned does it report the item's tag through
 * OnChangedPageListener.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.common;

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

    private static final int MAX_DISPLAY_ITEMS = 5;

    private OnChangedPageListener mListener = null;
    private OnSelectPageScrollListener mOnSelectPageScrollListener = null;
    private String language = Locale.getDefault().getLanguage();

    /**
     * ページが変更された時の制御でリスナーを格納するインターフェースです.
     */
    public interface OnChangedPageListener {
        /**
         * ページが変更された時に呼び出されるメソッドです.
         *
         * @param page 指定されたページです.
         */
        void onChangedPage(int page);
    }

    /**
     * ページをスクロールした際に制御を行うクラスです.
     */
    private static class OnSelectPageScrollListener extends RecyclerView.OnScrollListener {
        private OnChangedPageListener mListener;
        /**
         * -1 means no pending target; any other value is the tag setScrollPosition asked to align
         * at the next idle.
         */
        private int mTargetIndex = -1;

        public OnSelectPageScrollListener(OnChangedPageListener listener) {
            mListener = listener;
        }

        /**
         * Lets the outer view swap the callback later, since initialize builds this listener while
         * the outer listener is still null.
         */
        public void setOnChangedPageListener(OnChangedPageListener listener) {
            mListener = listener;
        }

        public void setTargetIndex(int targetIndex) {
            mTargetIndex = targetIndex;
        }

        public void clearTargetIndex() {
            mTargetIndex = -1;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            String language = Locale.getDefault().getLanguage();
            _Log.d("onScrollStateChanged:mTargetIndex" + mTargetIndex + ",newState:" + newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int count = recyclerView.getChildCount();
                // The target is cleared before scrolling so the idle that follows takes the snap
                // branch, which then reports the page.
                if(mTargetIndex != -1){
                    for (int i = 0; i < count; i++) {
                        View view = recyclerView.getChildAt(i);
                        if((Integer) view.getTag() == mTargetIndex){
                            clearTargetIndex();
                            recyclerView.smoothScrollBy((int) view.getX(), 0);
                        }
                    }

                }else{

                    // Starts at the full width and keeps the smallest x seen, i.e. the leftmost
                    // child; one scrolled partly off screen has a negative x.
                    float targetX = recyclerView.getWidth();
                    View findView = null;
                    // 最も左にある子Viewを探す
                    for (int i = 0; i < count; i++) {
                        View view = recyclerView.getChildAt(i);
                        if (view.getX() < targetX) {
                            findView = view;
                            targetX = view.getX();
                        }
                    }

                    // A leftmost item not at x 0 is scrolled into place and reported on the next
                    // idle. Example: x = -30 gives smoothScrollBy(-30), then the next idle finds x
                    // 0 and reports its tag.
                    if(findView != null && findView.getX() != 0) {
                        recyclerView.smoothScrollBy((int) targetX, 0);
                    }else{
                        if(mListener != null){
                            // With five slots, when the item at position p is leftmost, position p
                            // + 2 is in the middle slot and shows label p, so the leftmost tag is
                            // the index of the centred label.
                            int index = (Integer) findView.getTag();
                            _Log.d("index:" + index);
                            mListener.onChangedPage(index);
                        }
                    }
                }


            }
        }
    }

    /**
     * コンストラクターです.
     *
     * @param context コンテキストを指定します。
     */
    public SelectPageScrollView(Context context) {
        super(context);
        initialize();
    }

    /**
     * コンストラクターです.
     *
     * @param context コンテキストを指定します。
     * @param attrs   アトリビュートセットを指定します。
     */
    public SelectPageScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * コンストラクターです.
     *
     * @param context  コンテキストを指定します。
     * @param attrs    アトリビュートセットを指定します。
     * @param defStyle スタイル定義を指定します。
     */
    public SelectPageScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Resizes only the children attached now, each to a fifth of the new width with
            // integer division (1080 px gives 216); items bound later take their width from
            // onBindViewHolder.
            int nw = w/MAX_DISPLAY_ITEMS;
            _Log.d("w:"+w+",MAX_DISPLAY_ITEMS"+MAX_DISPLAY_ITEMS+",(w / MAX_DISPLAY_ITEMS):" + nw);
            ((TextView) getChildAt(i)).setWidth(nw);
        }
    }

    /**
     * 初期化処理を行います。
     */
    private void initialize() {
        LayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(manager);

        // One scroll listener is registered per view; setOnChangedPageListener later changes the
        // callback inside it instead of adding another.
        if(mOnSelectPageScrollListener == null) {
            addOnScrollListener(mOnSelectPageScrollListener = new OnSelectPageScrollListener(mListener));
        }
    }

    /**
     * ページが変更された時のリスナーをセットします。
     *
     * @param listener 変更された際に呼び出すリスナーを指定します。
     */
    public void setOnChangedPageListener(OnChangedPageListener listener) {
        mListener = listener;
        if(mOnSelectPageScrollListener == null) {
            addOnScrollListener(mOnSelectPageScrollListener = new OnSelectPageScrollListener(mListener));
        } else {
            mOnSelectPageScrollListener.setOnChangedPageListener(listener);
        }
    }

    /**
     * ページングする文言リストをセットします。
     *
     * @param dataList ページングする文言リストを指定します。
     */
    public void setDataList(List<String> dataList) {
        Adapter adapter = new SelectPageAdapter(this, dataList);
        setAdapter(adapter);
        _Log.d("setDataList:size:"+dataList.size());

    }

    /**
     * 位置をセットします
     */
    public void setScrollPosition(int idx) {
        int count = getChildCount();
        _Log.d("setScrollPosition:index" + idx + ",count:" + count );
        // If the requested item is already attached it is scrolled to the left edge now; otherwise
        // the recorded target lets the idle handler align it after smoothScrollToPosition brings
        // it on screen.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if((Integer) view.getTag() == idx){
                smoothScrollBy((int) view.getX(), 0);
            }
        }
        // Set before the scroll starts so the idle event it causes sees the target.
        mOnSelectPageScrollListener.setTargetIndex(idx);
        smoothScrollToPosition(idx);


    }

    /**
     * リスト用のViewHolderです.
     */
    static class ItemViewHolder extends ViewHolder {
        private ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ページング文言パネルのリスト用のクラスです.
     */
    private static class SelectPageAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private final List<String> mList;
        private final SelectPageScrollView mParentView;
        private String language = Locale.getDefault().getLanguage();

        public SelectPageAdapter(SelectPageScrollView parentView, List<String> list) {
            mParentView = parentView;
            mList = list;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.pager_font_foreground_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Example: three labels give seven items; positions 2 to 4 show labels 0 to 2, and
            // positions 0, 1, 5 and 6 are blank.
            if (position >=2 && position < (mList.size()+2)) {  // 前後2件ずつは空白のパディング
                String text = mList.get(position - 2);
                TextView textView = (TextView) holder.itemView;
                textView.setText(text);
            } else {
                TextView textView = (TextView) holder.itemView;
                textView.setText("");
            }
            _Log.d("position:"+position);
            // For Arabic the tag is position minus 4: when items run right to left, the leftmost
            // of five visible items is four positions past the first, so the leftmost tag again
            // equals the index of the centred label.
            if(language.equals("ar")){    //アラビア語の場合は位置が逆のため、idxを調整し、Viewに埋め込む。
                position = position - 4;
                _Log.d("position idx:" + position);
            }
            holder.itemView.setTag(position);
            // The width is integer-divided by five before the ceiling and then raised by one, e.g.
            // 1080 measured px gives 217; before measuring, the width is 0 and items get 1 px.
            int itemWidth = (int)Math.ceil(mParentView.getMeasuredWidth() / 5)+1;
            TextView v = ((TextView) holder.itemView);
            v.setWidth(itemWidth);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            // Two blank items on each side let the first and last labels reach the middle slot;
            // label 0 is centred when position 0 is leftmost.
            return 2/* pad */ + mList.size() + 2/* pad */;
        }
    }
}
