/*
 * Shows page titles in a horizontal RecyclerView five cells wide and reports the page the user
 * settles on. The adapter pads the titles with two blank cells at each end and tags each cell with
 * its adapter position (less four in Arabic). Each time scrolling goes idle, the scroll listener
 * snaps the leftmost visible cell to x 0; since cells are a fifth of the width, this puts position
 * p + 2, showing title p, in the middle slot. Once a cell is already at x 0, its tag is reported.
 * setScrollPosition stores a target tag that the listener consumes on the next idle to snap that
 * cell instead.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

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

/**
 * ページ切替スクロールビュー
 */
public class SelectPageScrollView extends RecyclerView {

  private String language = Locale.getDefault().getLanguage();

  /**
   * 画面上に表示するテキストの数
   */
  private static final int MAX_DISPLAY_ITEMS = 5;

  /**
   * Kept so initialize can pass it on; it is still null during construction, so the scroll
   * listener starts with no page listener.
   */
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
   * initialize always creates the scroll listener, so after construction this just swaps the page
   * listener held by the existing one.
   */
  public void setOnChangedPageListener(OnChangedPageListener listener) {
    this.mListener = listener;
    if (mOnSelectPageScrollListener == null) {
      mOnSelectPageScrollListener = new OnSelectPageScrollListener(listener);
      this.addOnScrollListener(mOnSelectPageScrollListener);
    } else {
      mOnSelectPageScrollListener.setOnChangedPageListener(listener);
    }
  }

  /**
   * Each call builds a fresh adapter, which resets the cells to the new list plus the four blank
   * padding cells.
   */
  public void setDataList(List<String> list) {
    SelectPageAdapter adapter = new SelectPageAdapter(this, list);
    setAdapter(adapter);

    _Log.d("setDataList:size:" + list.size());
  }

  /**
   * スクロールさせる
   *
   * @param index index
   */
  public void setScrollPosition(int index) {
    // getChildCount counts only the cells currently attached, so the loop below can match only a
    // cell that is on screen.
    int itemCount = getChildCount();
    _Log.d("setScrollPosition:index" + index + ",count:" + itemCount);

    for (int i = 0; i < itemCount; i++) {
      View aroundIdxItem = getChildAt(i);
      // Tags come from onBindViewHolder. Scrolling by the matching cell's x brings it to the left
      // edge, which centers title index.
      if ((Integer) aroundIdxItem.getTag() == index) {
        smoothScrollBy((int) aroundIdxItem.getX(), 0);
      }
    }

    // smoothScrollToPosition only brings the item into view; the listener's target-index branch
    // then snaps it to x 0 once scrolling goes idle.
    mOnSelectPageScrollListener.setTargetIndex(index);
    smoothScrollToPosition(index);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Cells that already exist are resized to a fifth of the new width, for example 100 px each
    // for a 500 px view. The cast works because the adapter creates only TextViews.
    final int COUNT = getChildCount();
    for (int i = 0; i < COUNT; i++) {
      _Log.d("w:" + w + ",MAX_DISPLAY_ITEMS" + MAX_DISPLAY_ITEMS + ",(w / MAX_DISPLAY_ITEMS):" + (w / MAX_DISPLAY_ITEMS));
      TextView itemView = (TextView) getChildAt(i);
      itemView.setWidth(w / MAX_DISPLAY_ITEMS);
    }
  }

  /**
   * A horizontal layout that is not reversed; item order follows adapter positions from left to
   * right.
   */
  private void initialize() {
    setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

    if (mOnSelectPageScrollListener == null) {
      mOnSelectPageScrollListener = new OnSelectPageScrollListener(mListener);
      this.addOnScrollListener(mOnSelectPageScrollListener);
    }
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {
    private ItemViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * ページ情報を表すText ViewHolderのリスト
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
      textView.setTextSize(
        TypedValue.COMPLEX_UNIT_DIP
          , 12
      );
      textView.setTypeface(Typeface.DEFAULT_BOLD);
      textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
      textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

      return new ItemViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

      // Positions 0, 1, size + 2 and size + 3 are blank padding. With three titles there are seven
      // cells, and positions 2, 3 and 4 show titles 0, 1 and 2.
      if (position >= 2 && position < mList.size() + 2) {
        final String pageTile = mList.get(position - 2);
        ((TextView) holder.itemView).setText(pageTile);

      } else {
        ((TextView) holder.itemView).setText("");
      }

      _Log.d("position:" + position);

      // In Arabic the tag is the position minus four, so the padding positions 0–3 get tags from
      // -4 to -1.
      if (language.equals("ar")) {
        position = position - 4;
        _Log.d("position idx:" + position);
      }

      // The width set next uses integer division before Math.ceil and then adds one: for 503 px,
      // 503 / 5 = 100, which gives 101.
      holder.itemView.setTag(position);

      //WARNING:使ってるHolderはRecyclerView.Recyclerのため
      //表示する項目数を切替る場合、ここのセパレート数を合わせる必要がある
      ((TextView) holder.itemView).setWidth((int) Math.ceil(mParentView.getMeasuredWidth() / MAX_DISPLAY_ITEMS) + 1);
    }

    @Override
    public int getItemViewType(int position) {
      return 0;
    }

    /**
     * The four extra items are the two blank padding cells at each end.
     */
    @Override
    public int getItemCount() {
      return mList.size() + 4;
    }
  }

  private static class OnSelectPageScrollListener extends RecyclerView.OnScrollListener {
    private OnChangedPageListener mListener;

    /**
     * -1 means the next idle event comes from the user's own scrolling; any other value is a tag
     * that setScrollPosition asked to center.
     */
    private int mTargetIndex = -1;

    public OnSelectPageScrollListener(OnChangedPageListener listener) {
      mListener = listener;
    }

    public void setOnChangedPageListener(OnChangedPageListener listener) {
      mListener = listener;
    }

    public void setTargetIndex(int index) {
      mTargetIndex = index;
    }

    public void clearTargetIndex() {
      mTargetIndex = -1;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);

      String language = Locale.getDefault().getLanguage();

      _Log.d("onScrollStateChanged:mTargetIndex" + mTargetIndex + ",newState:" + newState);

      // Only the idle state is handled, so snapping and reporting wait until each scroll,
      // including the snap scroll itself, has finished.
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        int itemCount = recyclerView.getChildCount();

        View targetItem = null;

        // スクロールによるページの切替
        if (mTargetIndex == -1) {

          // minX starts at the view width, so the loop picks the attached cell with the smallest
          // x, which is the leftmost one and may be partly off screen.
          float minX = recyclerView.getWidth();

          // 画面中央にあるオブジェクトを取得
          for (int i = 0; i < itemCount; i++) {

            // 画面中央のアイテムを確認

            View extraItem = recyclerView.getChildAt(i);

            // For example, with cells at x -40, 60 and 160, the -40 cell is chosen;
            // smoothScrollBy(-40) moves it to x 0, and the idle event that follows reaches the
            // report branch.
            if (extraItem.getX() < minX) {
              minX = extraItem.getX();
              targetItem = extraItem;
            }
          }

          // ViewHolderの移動／リスナーの起動
          if (targetItem != null && targetItem.getX() != 0) {
            // 真ん中に配置されていないViewHolderがある場合は移動させる
            recyclerView.smoothScrollBy((int) targetItem.getX(), 0);
          } else if (mListener != null) {
            // 移動させた結果、真ん中に配置されているViewHolderのインデックスを
            // mListenerに渡す
            int index = (Integer) targetItem.getTag();
            // The cell at x 0 is position p, so the middle slot holds position p + 2 with title p.
            // Outside Arabic the reported tag is therefore the centered title's index.
            _Log.d("index:" + index);
            mListener.onChangedPage(index);
          }

        } else {

          // プログラムからのスクロール要求

          // 指定Indexのオブジェクトを取得
          for (int i = 0; i < itemCount; i++) {
            View child = recyclerView.getChildAt(i);
            // The target is cleared before the snap, so the idle event that follows goes through
            // the user-scroll branch and reports the page. If no attached cell has the target tag,
            // the target stays set and is tried again at the next idle.
            if ((Integer) child.getTag() == mTargetIndex) {
              clearTargetIndex();
              // 指定Indexのオブジェクトを画面中央に
              recyclerView.smoothScrollBy((int) child.getX(), 0);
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

  /**
   * ページ切替を通知するListener
   */
  public interface OnChangedPageListener {
    /**
     * newIndex is the tag of the cell snapped to x 0.
     */
    void onChangedPage(int newIndex);
  }
}
