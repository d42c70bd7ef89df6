/*
 * Builds a horizontal step indicator by inflating one row per step into the layout_base container:
 * five rows when barType is 0, four otherwise. Each row is labelled from a string resource named
 * by its 1-based position. Global layout listeners keep the container's width and each row's width
 * and screen left up to date. moveView uses those measurements to highlight one step through
 * updateViewColor and to slide the container so that step sits near the middle. Right-to-left
 * handling is keyed on the default locale language being Arabic, which mirrors the arrows and
 * flips the slide direction.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.common;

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

public class MDWStepBarView {
    /**
     * Holds the views of one inflated step row. As a non-static inner class it reads the outer
     * language field to mirror the arrow. width and left are filled in later by the layout
     * listeners in the initViewHolder methods, not here.
     */
    public class StepItemViewHolder {
        public LinearLayout layoutStepRowBase;
        public LinearLayout stepRowBg;
        public ImageView stepNumberImg;
        public TextView stepText;
        public ObbImageView stepRightArrowImg;
        public ImageView stepRightEndImg;
        public ImageView leftSpace;

        /**
         * Row width and on-screen x position in pixels; both stay 0 until the row has been laid
         * out.
         */
        public int width = 0;
        public int left = 0;

        public StepItemViewHolder(View rowView) {
            layoutStepRowBase = rowView.findViewById(R.id.layout_step_row_base);
            stepRowBg = rowView.findViewById(R.id.step_row_bg);
            stepNumberImg = rowView.findViewById(R.id.step_number_img);
            stepText = rowView.findViewById(R.id.step_text);
            stepRightArrowImg = rowView.findViewById(R.id.step_right_arrow_img);
            stepRightEndImg = rowView.findViewById(R.id.step_right_end_img);
            leftSpace = rowView.findViewById(R.id.left_space);

            if (language.equals("ar")) {

                stepRightArrowImg.setScaleX(-1.0f);
            }
        }

        public void init() {
        }


    }

    private LinearLayout base;

    private List<StepItemViewHolder> holders;
    private int currentLeftPos = 0;
    private View mView;
    /**
     * Width of the whole step bar view, refreshed on every layout pass; moveView centres against
     * half of it. While it and the row widths are still 0, moveView computes a shift of 0.
     */
    private int viewWidth = 0;
    /**
     * 0 selects the five-step new-route bar; any other value selects the four-step data bar.
     */
    private int barType;
    private String language = Locale.getDefault().getLanguage();
    private Context mContext;


    public MDWStepBarView(View view, int barType) {
        mContext = CommonApplication.getInstance().getApplicationContext();
        mView = view;
        this.barType = barType;
        initView();
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    private void initView() {
        holders = new ArrayList<>();
        base = mView.findViewById(R.id.layout_base);
        // The listener is never removed, so viewWidth follows every later layout change, not just
        // the first.
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewWidth = mView.getWidth();
            }
        });
        if (barType == 0) {
            for (int i = 0; i < 5; i++) {
                holders.add(onCreateViewHolder(base));
            }
            for (StepItemViewHolder holder : holders) {
                // indexOf yields the row's position because each holder is a distinct object added
                // once, so pos runs 0 to 4 here and 0 to 3 below.
                initViewHolderForNewRoute(holder, holders.indexOf(holder));
            }
        } else {
            for (int i = 0; i < 4; i++) {
                holders.add(onCreateViewHolder(base));
            }
            for (StepItemViewHolder holder : holders) {
                initViewHolderForData(holder, holders.indexOf(holder));
            }
        }
    }

    /**
     * Position decides how the row ends. The first row has no left spacer, the last (pos 3) swaps
     * the arrow for a flat end cap, and middle rows show both spacer and arrow. This assumes the
     * four-row layout.
     */
    public void initViewHolderForData(final StepItemViewHolder holder, final int pos) {
        Resources res = mContext.getResources();
        if (pos == 0) {
            holder.leftSpace.setVisibility(View.GONE);
            holder.stepRightArrowImg.setVisibility(View.VISIBLE);
            holder.stepRightEndImg.setVisibility(View.GONE);
        } else if (pos == 3) {
            holder.leftSpace.setVisibility(View.VISIBLE);
            holder.stepRightArrowImg.setVisibility(View.GONE);
            holder.stepRightEndImg.setVisibility(View.VISIBLE);
        } else {
            holder.leftSpace.setVisibility(View.VISIBLE);
            holder.stepRightArrowImg.setVisibility(View.VISIBLE);
            holder.stepRightEndImg.setVisibility(View.GONE);
        }
        /*ステップバー文字列{*/
        int textId_first = res.getIdentifier("rmw_route_create_data_step_" + (pos + 1), "string", mContext.getPackageName());
        // The label resource is found by name, e.g. pos 0 gives rmw_route_create_data_step_1.
        // getIdentifier returns 0 for a missing name, and getString then throws
        // Resources.NotFoundException.
        holder.stepText.setText(res.getString(textId_first));
        /*ステップバー文字列}*/
        holder.layoutStepRowBase.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        _Log.d("mView = " + pos + "," + holder.layoutStepRowBase.getWidth());
                        // Runs after every layout pass of the row, so width and left track later
                        // size changes; moveView reads width from here.
                        holder.width = holder.layoutStepRowBase.getWidth();
                        int[] location = new int[2];
                        holder.layoutStepRowBase.getLocationOnScreen(location);
                        holder.left = location[0];
                    }
                });

    }

    /**
     * Same as initViewHolderForData for the five-row bar: the end cap goes on pos 4, and labels
     * come from rmw_route_create_new_step_1 to _5.
     */
    public void initViewHolderForNewRoute(final StepItemViewHolder holder, final int pos) {
        Resources res = mContext.getResources();
        if (pos == 0) {
            holder.leftSpace.setVisibility(View.GONE);
            holder.stepRightArrowImg.setVisibility(View.VISIBLE);
            holder.stepRightEndImg.setVisibility(View.GONE);
        } else if (pos == 4) {
            holder.leftSpace.setVisibility(View.VISIBLE);
            holder.stepRightArrowImg.setVisibility(View.GONE);
            holder.stepRightEndImg.setVisibility(View.VISIBLE);
        } else {
            holder.leftSpace.setVisibility(View.VISIBLE);
            holder.stepRightArrowImg.setVisibility(View.VISIBLE);
            holder.stepRightEndImg.setVisibility(View.GONE);
        }
        /*ステップバー文字列{*/
        int textId_first = res.getIdentifier("rmw_route_create_new_step_" + (pos + 1), "string", mContext.getPackageName());
        holder.stepText.setText(res.getString(textId_first));
        /*ステップバー文字列}*/
        holder.layoutStepRowBase.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
     * Inflates without attaching, then adds the row itself. Rows are therefore appended in
     * creation order, and each row's index in holders matches its position in the container.
     */
    public StepItemViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View rowView = inflater.inflate(R.layout.rm_route_create_step_bar_row, parent, false);
        parent.addView(rowView);

        return new StepItemViewHolder(rowView);
    }

    /**
     * pos must be a valid row index, because it goes straight to holders.get once the steps before
     * it fill half the bar.
     */
    public void moveView(int pos) {
        updateViewColor(pos);
        int count = holders.size();
        int totalWidth = 0;
        int leftWidth = 0;
        int transLat = 0;
        for (int i = 0; i < count; i++) {
            int w = holders.get(i).width;
            if (i < pos) {
                leftWidth += w;
            }
            totalWidth += w;

        }
        // Steps that start in the left half need no shift. Example with viewWidth 1000 and five
        // 300 px rows: pos 3 has leftWidth 900, so subWidth is 900 + 150 - 500 = 550. That would
        // leave 1500 - 550 = 950 px, less than the view, so the shift is capped at 1500 - 1000 =
        // 500 and the last step stays flush with the edge. pos 1 has leftWidth 300 and stays at 0.
        if (leftWidth >= (viewWidth / 2)) {
            int subWidth = (leftWidth + (holders.get(pos).width / 2)) - (viewWidth / 2);
            transLat = subWidth;
            if ((totalWidth - transLat) < viewWidth) {
                transLat = totalWidth - viewWidth;
            }

        }
        // アラビア語以外は左方向へ移動
        if (!language.equals("ar")) {
            transLat = transLat * -1;
        }
        // translationX animates to an absolute value, so repeated calls replace the shift rather
        // than add to it. In Arabic the value stays positive, moving the bar the other way. The
        // listener only defers to the default end handling.
        base.animate()
                .translationX(transLat)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
    }


    /**
     * Every row but the last is styled in the loop with a step number drawable, text colour,
     * background and arrow tip. The last row has no arrow and colours its end cap instead.
     * Drawable names come from the 1-based position: pos 2 loads qx_gx7_step3_on while the others
     * load their _off variant. A pos outside the range leaves all rows off.
     */
    public void updateViewColor(int pos) {
        Resources res = mContext.getResources();
        int totalCount = holders.size();
        int imgId = 0;
        for (int i = 0; i <= totalCount - 2; i++) {
            StepItemViewHolder holder = holders.get(i);
            if (i == pos) {
                holder.stepRowBg.setBackgroundResource(R.color.lineRed);
                imgId = res.getIdentifier("qx_gx7_step" + (i + 1) + "_on", "drawable", mContext.getPackageName());
                holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.stepNumberImg.setImageResource(imgId);
                holder.stepRightArrowImg.setImgFile("qx_gx7_arrow_tip_red");
            } else {
                holder.stepRowBg.setBackgroundResource(R.color.rmw_gray_33);
                imgId = res.getIdentifier("qx_gx7_step" + (i + 1) + "_off", "drawable", mContext.getPackageName());
                holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.rmw_gray_66));
                holder.stepNumberImg.setImageResource(imgId);
                holder.stepRightArrowImg.setImgFile("qx_gx7_arrow_tip_grey");
            }
        }
        StepItemViewHolder holder = holders.get(totalCount - 1);
        if (totalCount - 1 == pos) {
            imgId = res.getIdentifier("qx_gx7_step" + totalCount + "_on", "drawable", mContext.getPackageName());
            holder.stepNumberImg.setImageResource(imgId);
            holder.stepRowBg.setBackgroundResource(R.color.lineRed);
            holder.stepRightEndImg.setBackgroundResource(R.color.lineRed);
            holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            imgId = res.getIdentifier("qx_gx7_step" + totalCount + "_off", "drawable", mContext.getPackageName());
            holder.stepNumberImg.setImageResource(imgId);
            holder.stepRowBg.setBackgroundResource(R.color.rmw_gray_33);
            holder.stepRightEndImg.setBackgroundResource(R.color.rmw_gray_33);
            holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.rmw_gray_66));
        }


    }
}
