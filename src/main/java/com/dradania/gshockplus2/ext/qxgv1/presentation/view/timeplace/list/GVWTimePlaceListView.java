/*
 * Shows point models as a vertical list whose rows carry a title and a formatted date. The list is
 * padded at its end with blank rows that take up space but are drawn invisible, about one screen's
 * worth at 51dp per row. When a scroll comes to rest, the nested scroll listener snaps the topmost
 * visible row to the top edge. Once a row sits exactly at the top, the listener reports that row's
 * position and model to an OnChangedPageListener. Delete mode turns row taps into checkbox toggles
 * on the models, and deleteData passes the flagged ids to GVWPointSource. setDateFormat must be
 * called before any row with a date is bound, because binding formats with it.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWPointSource;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 時間/場所(Time&Place)地点一覧View
 */
public class GVWTimePlaceListView extends RecyclerView {
  /**
   * Replaced by a new adapter on every setGVWPointModelList call and null until the first one,
   * which is why setDeleteMode checks it.
   */
  private GVWTimePlaceListAdapter adapter;

  /** 画面内に最低表示させたい件数. */
  private static final int MAX_DISPLAY_ITEMS = 5;

  /** リストの先頭及び最後、監視してなにかするを投入用 */
  private OnChangedPageListener mListener = null;

  /**
   * The constructors already create and register the scroll listener through initialize, so this
   * call normally just swaps the listener it forwards to and does not add a second scroll
   * listener.
   */
  public void setOnChangedPageListener(OnChangedPageListener listener) {
    mListener = listener;
    if(null == mOnSelectPageScrollListener) {
      mOnSelectPageScrollListener = new OnSelectPageScrollListener(mListener);
      addOnScrollListener(mOnSelectPageScrollListener);
    } else {
      mOnSelectPageScrollListener.setOnChangedPageListener(mListener);
    }
  }

  /**
   * Read when a row is tapped; it may be null, in which case taps update delete flags but notify
   * no one.
   */
  OnItemClickListener mItemClickListener;

  public void setOnItemClickListener(
      OnItemClickListener onItemClickListener) {
    mItemClickListener = onItemClickListener;
  }

  /**
   * Each call builds a fresh adapter over the given list. If the view already has a height, the
   * adapter appends the blank rows at once; otherwise onSizeChanged appends them once the view is
   * sized.
   */
  public void setGVWPointModelList(List<GVWPointModel> gVWPointModelList) {
    adapter = new GVWTimePlaceListAdapter(this, gVWPointModelList);
    _Log.d("getHeight:" + getHeight());
    setAdapter(adapter);
  }

  /**
   * Read both when rows bind and when they are tapped, so it takes effect for visible rows only
   * after setDeleteMode rebinds them.
   */
  private boolean isDeleteMode = false;

  /**
   * Counts the row slots at 51dp that have been covered so far, including one slot counted as
   * already present. It only grows within one adapter and is reset to 0 when a new adapter is
   * built.
   */
  private int marginCount = 0;
  private OnSelectPageScrollListener mOnSelectPageScrollListener = null;

  public void setDateFormat(DateFormat dataFormat) {
    df = dataFormat;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    int visibleChildCount = getChildCount();
    for(int j = 0; j < visibleChildCount; j++) {
      int min = h / MAX_DISPLAY_ITEMS;
      _Log.d("h:" + h + ",MAX_DISPLAY_ITEMS" + MAX_DISPLAY_ITEMS + ",(w / MAX_DISPLAY_ITEMS):" + min);
      // The cast assumes that every row's root view is a FrameLayout, the same assumption
      // onBindViewHolder makes.
      FrameLayout child = (FrameLayout)getChildAt(j);
      child.setMinimumHeight(min);
    }
    float density = getResources().getDisplayMetrics().density;
    int maxcount = (int)Math.ceil(h / (density * 51));
    if (marginCount < maxcount) {
      int add_count = maxcount - marginCount;
      adapter.addMarginList(add_count - 1); //0は先に追加されているので
      marginCount = maxcount;
    }
  }

  /**
   * Used for the date line of every row and, for some country codes, for the title as well.
   */
  private DateFormat df;

  /**
   * リストの先頭及び最後のアイテムを監視する
   */
  private class OnSelectPageScrollListener extends RecyclerView.OnScrollListener {
    private OnChangedPageListener mListener;
    /**
     * -1 means there is no target row. Any other value is a row tag, which is the adapter position
     * written by onBindViewHolder, to align to the top on the next idle state.
     */
    private int mTargetIndex = -1;

    public OnSelectPageScrollListener(OnChangedPageListener listener) {
      mListener = listener;
    }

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
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      _Log.d("onScrollStateChanged:" + "mTargetIndex" + mTargetIndex + ",newState:" + newState);
      // 0 is RecyclerView's idle scroll state, so this work runs only once motion has stopped.
      if(newState == 0) {
        View mostView = null;
        // Starting from the view height means that only children whose top lies above the bottom
        // edge can be picked. The result is the child with the smallest Y, which may be negative
        // when it is partly scrolled off.
        float s = (float)recyclerView.getHeight();
        int visiblechills = recyclerView.getChildCount();
        if(-1 == mTargetIndex) {
          for(int pos = 0; pos < visiblechills; pos++) {
            View view = recyclerView.getChildAt(pos);
            _Log.d("view.getY() :" + view.getY() + ",count:" + pos);
            if(view.getY() < s) {
              s = view.getY();
              mostView = view;
            }
          }
          // Reports only when the topmost row is exactly flush with the top. getPointModel returns
          // null if the tag is past the end of the list.
          if((mostView == null) || (mostView.getY() == 0f)) {
            if((null != mListener) && (null != mostView)) {
              /**
               * 先頭コンテンツのポジションの到達を通知する
               */
              int tag = ((Integer)mostView.getTag()).intValue();
              GVWPointModel model =
                  ((GVWTimePlaceListAdapter)getAdapter()).getPointModel(tag);
              mListener.onChangedPage(tag, model);
            }
          } else {
            // A partly hidden row at Y = -40 is pulled down by 40 px. When that scroll settles,
            // the next idle event finds it at 0 and reports it.
            recyclerView.smoothScrollBy(0, (int)mostView.getY());
          }
        } else {
          for(int pos = 0; pos < visiblechills; pos++) {
            View view = recyclerView.getChildAt(pos);
            // Every child must carry an Integer tag; onBindViewHolder sets one even on blank rows.
            int tag = ((Integer)view.getTag()).intValue();
            _Log.d("check" + tag + ",mTargetIndex:" + mTargetIndex);
            if(tag == mTargetIndex) {
              // The target is cleared before scrolling, so the idle event that follows is handled
              // by the topmost-row branch. If the target row is not among the visible children,
              // the target stays set.
              clearTargetIndex();
              recyclerView.smoothScrollBy(0, (int)view.getY());
            }
          }
        }
      }
    }
  }

  /**
   * 先頭及び最後位置の変化を通知。
   */
  public interface OnChangedPageListener {
    /**
     * position is the row tag, which is the adapter index, and pointModel is the model at that
     * index or null.
     */
    void onChangedPage(int position, GVWPointModel pointModel);
  }

  public interface OnItemClickListener {
    /**
     * The argument passed is the model's getId value, not the adapter position.
     */
    void onItemClick(int position);

    /**
     * Receives true when at least one model in the list is flagged for deletion after a tap.
     */
    void changeDeleteStyle(boolean isEnable);
  }

  private void initialize() {
    // A vertical, non-reversed layout; the scroll listener measures rows by their Y offset from
    // the top.
    setLayoutManager(new LinearLayoutManager(getContext(), VERTICAL, false));
    if(null == mOnSelectPageScrollListener) {
      mOnSelectPageScrollListener = new OnSelectPageScrollListener(mListener);
      // At construction time mListener is still null, so reports start only after
      // setOnChangedPageListener has been called.
      addOnScrollListener(mOnSelectPageScrollListener);
    }
  }

  public GVWTimePlaceListView(Context context) {
    super(context);
    initialize();
  }

  public GVWTimePlaceListView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public GVWTimePlaceListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize();
  }

  /**
   * ListView内の1Rowを表示するViewHolder
   */
  static class ItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout mLinearLayout_background;
    public TextView mTitle;
    public TextView mDateTime;
    public ImageView mUnderLine;
    public CheckBox mCheckbox;
    public ObbImageView mPointListArrow;
    /**
     * Holds the model id of the row last bound with a date; rows hidden as blank leave it
     * unchanged.
     */
    public int id_2;

    private ItemViewHolder(View view) {
      super(view);
      mLinearLayout_background = (LinearLayout)view.findViewById(R.id.linearLayout_background);
      mTitle = (TextView)view.findViewById(R.id.title);
      mDateTime = (TextView)view.findViewById(R.id.date);
      mCheckbox = (CheckBox)view.findViewById(R.id.checkbox);
      mPointListArrow = (ObbImageView)view.findViewById(R.id.point_list_arrow);
      mUnderLine = (ImageView)view.findViewById(R.id.under_line);
    }
  }

  /** 地点一覧の各行を生成するAdapter. */
  private class GVWTimePlaceListAdapter
      extends RecyclerView.Adapter<GVWTimePlaceListView.ItemViewHolder> {

    /**
     * This is the caller's list itself, so the blank models appended by addMarginList also appear
     * in it.
     */
    private final List<GVWPointModel> gVWPointModelList;
    private final GVWTimePlaceListView mParentView;

    public void addMarginList(int margin) {
      // A zero or negative count appends nothing. The rows appended here are hidden when bound if
      // their model has no datetime.
      for(int i = 0; i < margin; i++) {
        GVWPointModel pointModel = new GVWPointModel();
        this.gVWPointModelList.add(pointModel);
      }
    }

    public GVWPointModel getPointModel(int index) {
      // Returns null for an index at or past the size; a negative index reaches List.get, which
      // throws IndexOutOfBoundsException.
      if(this.gVWPointModelList != null && this.gVWPointModelList.size() > index) {
        return this.gVWPointModelList.get(index);
      } else {
        return null;
      }
    }

    public GVWTimePlaceListAdapter(GVWTimePlaceListView parentView,
                                   List<GVWPointModel> gVWPointModelList) {
      mParentView = parentView;
      float density = mParentView.getResources().getDisplayMetrics().density;
      int h = mParentView.getHeight(); //表示部分の高さ
      _Log.d("density:" + density + "," + mParentView.getHeight());
      this.gVWPointModelList = gVWPointModelList;
      // A new list starts with no blank rows, so the outer counter is reset before any are added.
      marginCount = 0;
      if(h > 0) {
        // Example: h = 600 px at density 3.0 gives 153 px per row, 600 / 153 ≈ 3.92, so maxcount =
        // 4 and 3 blank models are appended.
        int maxcount = (int)Math.ceil(h / (density * 51)); //51dpの行数に近い数値
        _Log.d("density:" + density + ",maxcount:" + maxcount);
        addMarginList(maxcount - 1); //0は先に追加されているので
        marginCount = maxcount;
      }
    }

    @Override
    public GVWTimePlaceListView.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.gvw_time_place_point_list_row, parent, false);

      return new GVWTimePlaceListView.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GVWTimePlaceListView.ItemViewHolder holder, final int rowNo) {

      final GVWPointModel model = gVWPointModelList.get(rowNo);
      FrameLayout child = (FrameLayout)holder.itemView;
      // The tag is set before the blank-row return, so the scroll listener can read an Integer tag
      // from every child, hidden ones included.
      child.setTag(rowNo);

      if(null == model.getDatetime()) {
        // INVISIBLE rather than GONE keeps the row's space, so the blank rows still pad the end of
        // the list.
        holder.itemView.setVisibility(View.INVISIBLE);
        return;
      }
      holder.itemView.setVisibility(View.VISIBLE);

      final int id = model.getId();
      holder.id_2 = id;
      if((model.getTitle() == null) || (model.getTitle().length() == 0)) {
          // When the title is empty, a country code of "CN" or "99" shows the formatted datetime
          // instead; any other code shows the location text.
          if (RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") ||
                  RMWSettingSource.getInstance().getLocationCountryCode().equals("99")) {
              holder.mTitle.setText(df.format(model.getDatetime()));
          } else {
              holder.mTitle.setText(model.getLocationText());
          }
      } else {
        holder.mTitle.setText(model.getTitle());
      }
      if(isDeleteMode) {
        holder.mCheckbox.setVisibility(VISIBLE);
        holder.mPointListArrow.setVisibility(GONE);
        // setOnClickListener below makes the view clickable again, and that is how delete-mode
        // taps reach the toggle.
        holder.itemView.setClickable(false);
        _Log.d("isDelete:" + model.isDelete() + ",id:" + id + ",position:" + rowNo);
        if(model.isDelete()) {
          //REMARK deleteしたい項目を先頭から探す方が良い
          holder.mCheckbox.setChecked(true);
        } else {
          holder.mCheckbox.setChecked(false);
        }
      } else {
        holder.mCheckbox.setVisibility(GONE);
        holder.mPointListArrow.setVisibility(VISIBLE);
        holder.itemView.setClickable(true);
        holder.mCheckbox.setChecked(false);
      }
      // The handler captures this binding's model and id. In delete mode it flips the model's flag
      // and rescans the whole list, blank rows included, so that changeDeleteStyle gets whether
      // any item is now flagged.
      holder.itemView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if(isDeleteMode) {
            if(gVWPointModelList != null) {
              model.setDelete(!model.isDelete());
              holder.mCheckbox.setChecked(model.isDelete());
              boolean delete = false;
              for(GVWPointModel pointModel : gVWPointModelList) {
                if(pointModel.isDelete()) {
                  delete = true;
                }
              }
              if(mItemClickListener != null) {
                mItemClickListener.changeDeleteStyle(delete);
              }
            }
          } else {
            if(mItemClickListener != null) {
              mItemClickListener.onItemClick(id);
            }
          }
        }
      });

      holder.mDateTime.setText(df.format(model.getDatetime()));

      // Restyling for one watch name, compared against the static WatchIFReceptor.nowWatchName.
      if(WatchIFReceptor.nowWatchName.equals("GST-B400")) {
        Resources r = getResources();
        holder.mLinearLayout_background.setBackgroundResource(R.color.gst_black_202020);
        holder.mTitle.setTextColor(0xFFFFFFFF);
        holder.mDateTime.setTextColor(r.getColor(R.color.gst_gray_73999999));
        holder.mUnderLine.setImageResource(R.color.gst_gray_44);
        holder.mUnderLine.setAlpha(0.5f);
        holder.mPointListArrow.setImgFile("cmn_cell_disclosure_indicator.png");
        holder.mCheckbox.setButtonDrawable(r.getDrawable(R.drawable.gst_checkbox_style));

        FontUtil.setFont(holder.mTitle, 16);
        FontUtil.setFont(holder.mDateTime, 15);
      }
    }

    @Override
    public int getItemCount() {
      // The count includes the blank padding rows.
      return gVWPointModelList.size();
    }

    public void selectedClear() {
      if(gVWPointModelList != null) {
        for(GVWPointModel model : gVWPointModelList) {
          model.setDelete(false);
        }
      }
    }

    public List<Integer> getDeleteIds() {
      // Collects ids in list order and returns an empty list when nothing is flagged.
      List<Integer> ids = new ArrayList();
      if(gVWPointModelList != null) {
        for(GVWPointModel pointModel : gVWPointModelList) {
          if(pointModel.isDelete()) {
            ids.add(pointModel.getId());
          }
        }
      }
      return ids;
    }

    @Override
    public int getItemViewType(int pos) {
      return 0;
    }
  }

  /**
   * Entering delete mode clears any earlier selection. The full rebind then switches the checkbox
   * and arrow visibility on every row. Leaving delete mode keeps the flags, but binding unchecks
   * the boxes.
   */
  public void setDeleteMode(boolean isDelete) {
    isDeleteMode = isDelete;
    if(isDeleteMode && adapter != null) {
      adapter.selectedClear();
    }
    if(adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  public boolean deleteData() {
    _Log.d("deleteData");
    // Needs an adapter to exist and returns whatever GVWPointSource.delete reports for the flagged
    // ids.
    return GVWPointSource.delete(adapter.getDeleteIds());
  }
}
