/*
 * Builds a horizontal step bar inside the given view by inflating step rows into one LinearLayout:
 * five rows labelled from the new-route strings when the type is 0, and four rows labelled from
 * the data strings otherwise. Global-layout listeners record the container width and each row's
 * width, and moveView reads them. moveView first recolors the rows through updateViewColor, then
 * slides the row container so the chosen step lands near the middle of the view, clamped so the
 * last row's right edge meets the view's right edge. Widths stay 0 until the first layout pass, so
 * a moveView call before that computes no shift.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RMWStepBarView {

  /**
   * Container that holds the inflated rows; moveView translates this whole layout rather than
   * scrolling it.
   */
  private LinearLayout base;

  /**
   * Rows in display order, so a row's list index is its step index. There are four or five rows,
   * set once in initView.
   */
  private List<StepItemViewHolder> holders;

  private int currentLeftPos = 0;

  /**
   * Width of the outer view. It is refreshed on every layout pass and stays 0 until the first one.
   */
  private int viewWidth = 0;

  /**
   * Language captured at construction. The value "ar" mirrors the arrows and keeps the translation
   * positive.
   */
  private String language = Locale.getDefault().getLanguage();

  private View mView;

  /**
   * Application context, used only to reach resources and colors.
   */
  private Context mContext = CommonApplication.getInstance().getApplicationContext();

  /**
   * 0 selects five new-route steps; any other value selects four route-data steps.
   */
  private int barType;

  /**
   * The passed view must contain R.id.layout_base, because all rows are created and labelled right
   * here.
   */
  public RMWStepBarView(View view, int type) {
    mView = view;
    barType = type;
    initView();
  }

  public void setVisibility(int v) {
    mView.setVisibility(v);
  }

  private void initView() {
    holders = new ArrayList<StepItemViewHolder>();

    base = (LinearLayout) mView.findViewById(R.id.layout_base);

    // The listener is never removed, so viewWidth follows every later layout pass, not just the
    // first.
    mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        viewWidth = mView.getWidth();
      }
    });

    if (barType == 0) {
      // For new route
      for (int i = 0; i < 5; i++) {
        holders.add(onCreateViewHolder(base));
      }

      for (StepItemViewHolder holder : holders) {
        // Each holder is a distinct object, so indexOf returns the same value as the loop
        // position.
        int pos = holders.indexOf(holder);
        initViewHolderForNewRoute(holder, pos);
      }

    } else {
      // For route data
      for (int i = 0; i < 4; i++) {
        holders.add(onCreateViewHolder(base));
      }

      for (StepItemViewHolder holder : holders) {
        int pos = holders.indexOf(holder);
        initViewHolderForData(holder, pos);
      }
    }
  }

  /**
   * The first row hides its left spacer and the last row (index 3) shows an end cap instead of an
   * arrow. The label comes from the resource named by pos + 1, so pos 0 reads
   * rmw_route_create_data_step_1, and a missing name makes getString throw
   * Resources.NotFoundException.
   */
  public void initViewHolderForData(final StepItemViewHolder holder, final int pos) {
    Resources res = mContext.getResources();

    if (pos == 0) {
      holder.leftSpace.setVisibility(View.GONE);
      holder.stepRightArrowImg.setVisibility(View.VISIBLE);
      holder.stepRightEndImg.setVisibility(View.GONE);

    } else if (pos == (3)) {
      holder.leftSpace.setVisibility(View.VISIBLE);
      holder.stepRightArrowImg.setVisibility(View.GONE);
      holder.stepRightEndImg.setVisibility(View.VISIBLE);

    } else {
      holder.leftSpace.setVisibility(View.VISIBLE);
      holder.stepRightArrowImg.setVisibility(View.VISIBLE);
      holder.stepRightEndImg.setVisibility(View.GONE);
    }

    int strId = res.getIdentifier("rmw_route_create_data_step_" + (pos + 1), "string", mContext.getPackageName());
    holder.stepText.setText(res.getString(strId));

    //Initialize View width
    holder.layoutStepRowBase.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        _Log.d("mView = " + pos + "," + holder.layoutStepRowBase.getWidth());
        holder.width = holder.layoutStepRowBase.getWidth();
        int[] location = new int[2];
        holder.layoutStepRowBase.getLocationOnScreen(location);
        holder.left = location[0];
      }
    });
  }

  /**
   * Same layout as initViewHolderForData, but for five rows: the end cap sits on index 4 and the
   * labels come from rmw_route_create_new_step_1 through _5.
   */
  public void initViewHolderForNewRoute(final StepItemViewHolder holder, final int pos) {

    Resources res = mContext.getResources();

    if (pos == 0) {
      holder.leftSpace.setVisibility(View.GONE);
      holder.stepRightArrowImg.setVisibility(View.VISIBLE);
      holder.stepRightEndImg.setVisibility(View.GONE);

    } else if (pos == (4)) {
      holder.leftSpace.setVisibility(View.VISIBLE);
      holder.stepRightArrowImg.setVisibility(View.GONE);
      holder.stepRightEndImg.setVisibility(View.VISIBLE);

    } else {
      holder.leftSpace.setVisibility(View.VISIBLE);
      holder.stepRightArrowImg.setVisibility(View.VISIBLE);
      holder.stepRightEndImg.setVisibility(View.GONE);
    }

    int strId = res.getIdentifier("rmw_route_create_new_step_" + (pos + 1), "string", mContext.getPackageName());
    holder.stepText.setText(res.getString(strId));

    //Initialize View width
    holder.layoutStepRowBase.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        holder.width = holder.layoutStepRowBase.getWidth();
        int[] location = new int[2];
        holder.layoutStepRowBase.getLocationOnScreen(location);
        holder.left = location[0];
      }
    });

  }

  /**
   * The row is inflated without attaching it and then added explicitly, so rows are appended to
   * the parent in creation order.
   */
  public StepItemViewHolder onCreateViewHolder(ViewGroup parent) {
    int layout = R.layout.rm_route_create_step_bar_row;

    View v = LayoutInflater.from(parent.getContext())
      .inflate(layout, parent, false);

    parent.addView(v);

    return new StepItemViewHolder(v);
  }

  /**
   * Scroll the bar so that the given step is shown
   *
   * @param direction index of the step to show
   */
  public void moveView(final int direction) {
    // Colors are updated before the offset is computed, so the highlight changes even when no
    // width is known yet.
    updateViewColor(direction);

    int step = holders.size();
    int currentTotal = 0;
    int targetX = 0;
    int diff = 0;

    // targetX becomes the summed width of every row before the chosen one, which is that row's
    // left edge inside the container; currentTotal becomes the width of the whole bar.
    for (int i = 0; i < step; i++) {
      StepItemViewHolder vh = holders.get(i);
      int currentLeft = vh.width;

      if (i < direction) {
        targetX = targetX + currentLeft;
      }

      currentTotal = currentTotal + currentLeft;
    }

    // Center the step once it lies past the middle of the view
    if (targetX >= (viewWidth / 2)) {
      // Calculate margin of left
      // Calculate correct margin right
      int currentLeft = holders.get(direction).width / 2;
      targetX = targetX + currentLeft;
      targetX = targetX - (viewWidth / 2);
      diff = (currentTotal - targetX);

      // Example with five 100 px rows in a 300 px view: direction 3 gives 300 + 50 - 150 = 200,
      // with diff 300, so the offset stays 200. Direction 4 gives 300, with diff 200 < 300, so it
      // is clamped to 500 - 300 = 200. Direction 1 gives 100 < 150, so the offset is 0.
      if (diff < viewWidth) {
        targetX = currentTotal - viewWidth;
      }

    } else {
      targetX = 0;
    }

    int animX = targetX;

    // Outside Arabic the offset is negated so the container slides left; for "ar" the positive
    // value shifts it right.
    if (!language.equals("ar")) {
      animX = animX * -1;
    }

    // translationX is absolute, so each call animates to the new target instead of adding to the
    // previous shift.
    base.animate()
      .translationX(animX)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
        }
      });
  }

  /**
   * Change each item's color
   *
   * @param focusedIndex index that has focused item
   */
  public void updateViewColor(int focusedIndex) {
    // Index of the last row. The loop below handles every row before it, and the last row is
    // handled separately because it has an end cap rather than an arrow.
    int itemIndex = holders.size() - 1;

    for (int i = 0; i <= itemIndex - 1; i++) {
      StepItemViewHolder holder = holders.get(i);

      if (i == focusedIndex) {
        holder.stepRowBg.setBackgroundResource(R.color.lineRed);
        // Image names use the one-based step number, so index 0 loads qx_gx7_step1_on.png.
        String file = "qx_gx7_step" + (i + 1) + "_on.png";
        holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        holder.stepNumberImg.setImgFile(file);
        holder.stepRightArrowImg.setImgFile("qx_gx7_arrow_tip_red.png");

      } else {
        holder.stepRowBg.setBackgroundResource(R.color.rmw_gray_33);
        String file = "qx_gx7_step" + (i + 1) + "_off.png";
        holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.rmw_gray_66));
        holder.stepNumberImg.setImgFile(file);
        holder.stepRightArrowImg.setImgFile("qx_gx7_arrow_tip_grey.png");
      }
    }

    // The last row has no arrow to recolor, so its end cap's background is set to the same color
    // as the row. A focusedIndex outside the row range leaves every row in the off state.
    StepItemViewHolder holder = holders.get(itemIndex);

    if (itemIndex == focusedIndex) {
      String file = "qx_gx7_step" + (itemIndex + 1) + "_on.png";
      holder.stepNumberImg.setImgFile(file);
      holder.stepRowBg.setBackgroundResource(R.color.lineRed);
      holder.stepRightEndImg.setBackgroundResource(R.color.lineRed);
      holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.white));

    } else {
      String file = "qx_gx7_step" + (itemIndex + 1) + "_off.png";
      holder.stepNumberImg.setImgFile(file);
      holder.stepRowBg.setBackgroundResource(R.color.rmw_gray_33);
      holder.stepRightEndImg.setBackgroundResource(R.color.rmw_gray_33);
      holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.rmw_gray_66));
    }
  }


  /**
   * Views of one inflated row, plus the size values that the layout listeners fill in.
   */
  public class StepItemViewHolder {
    public LinearLayout layoutStepRowBase;

    public LinearLayout stepRowBg;

    public ObbImageView stepNumberImg;

    public TextView stepText;

    public ObbImageView stepRightArrowImg;

    public ImageView stepRightEndImg;

    public ImageView leftSpace;

    /**
     * Row width in pixels, read by moveView. It stays 0 until the row's first layout pass.
     */
    public int width = 0;

    public int left = 0;

    public StepItemViewHolder(View view) {
      layoutStepRowBase = (LinearLayout) view.findViewById(R.id.layout_step_row_base);
      stepRowBg = (LinearLayout) view.findViewById(R.id.step_row_bg);
      stepNumberImg = (ObbImageView) view.findViewById(R.id.step_number_img);
      stepText = (TextView) view.findViewById(R.id.step_text);
      stepRightArrowImg = (ObbImageView) view.findViewById(R.id.step_right_arrow_img);
      stepRightEndImg = (ImageView) view.findViewById(R.id.step_right_end_img);
      leftSpace = (ImageView) view.findViewById(R.id.left_space);
      // Arabic mirrors the arrow horizontally so that it points the other way.
      if (language.equals("ar")) {
        stepRightArrowImg.setScaleX(-1);
      }
    }

    public void init() {

    }
  }

}
