/*
 * Builds a horizontal bar of numbered step rows and slides it so the selected step sits near the
 * bar's centre. The constructor inflates five rows for bar type 0 or four for any other type, and
 * labels each row from a string resource named after its position. It also registers layout
 * listeners that record the bar's width and each row's width and screen left. moveView colours the
 * rows through updateViewColor, then animates the row container by an offset computed from those
 * recorded widths, so its offsets are meaningful only after layout has run.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.common;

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

/**
 * ステップバーコンポーネントView
 */
public class FMWStepBarView {

    /**
     * One holder per step row, in the order the rows were appended to base, so a holder's index
     * equals its step position.
     */
    private List<StepItemViewHolder> holders;
    /**
     * Container of all step rows; moveView translates it horizontally.
     */
    private LinearLayout base;
    private int currentLeftPos = 0;
    /**
     * Width of the whole bar view, refreshed on every global layout pass; it stays 0 until the
     * first pass.
     */
    private int viewWidth = 0;
    /**
     * Read once at construction; "ar" mirrors the arrow images and flips the sign of moveView's
     * shift.
     */
    private String language = Locale.getDefault().getLanguage();
    private int barType;
    private View mView;
    private Context mContext = CommonApplication.getInstance().getApplicationContext();

    /**
     * @param view    step bar view
     * @param barType • 0:new route
     *                • other:data
     */
    public FMWStepBarView(View view, int barType) {
        mView = view;
        this.barType = barType;
        initView();
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    private void initView() {
        holders = new ArrayList<>();
        base = (LinearLayout) mView.findViewById(R.id.layout_base);
        //bar width
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewWidth = mView.getWidth();
            }
        });
        // Type 0 gets five steps and any other value gets four. The first and last rows are
        // decorated differently, so each init method hard-codes its own last index (4 or 3).
        if (barType == 0) {
            for (int i = 0; i < 5; i++) {
                holders.add(onCreateViewHolder(base));
            }
            for (StepItemViewHolder holder : holders) {
                // indexOf gives the holder's position because every holder is a distinct object.
                int pos = holders.indexOf(holder);
                initViewHolderForNewRoute(holder, pos);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                holders.add(onCreateViewHolder(base));
            }
            for (StepItemViewHolder holder : holders) {
                int pos = holders.indexOf(holder);
                initViewHolderForData(holder, pos);
            }
        }
    }

    public void initViewHolderForData(StepItemViewHolder holder, int pos) {
        Resources resource = mContext.getResources();
        int strNameId;
        // The first row hides its left spacer, the last row shows the end cap instead of the
        // arrow, and middle rows show both spacer and arrow.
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
        // The resource name uses the 1-based step number, so pos 2 looks up
        // fmw_route_create_data_step_3. If no such string exists, getIdentifier returns 0 and
        // getString throws Resources.NotFoundException.
        strNameId = resource.getIdentifier("fmw_route_create_data_step_" + (pos + 1), "string", mContext.getPackageName());
        String strName = resource.getString(strNameId);
        holder.stepText.setText(strName);
        //init width
        holder.layoutStepRowBase.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Width and screen left are re-read on every layout pass, so moveView
                        // works from the latest measured sizes.
                        _Log.d("mView = " + pos + "," + holder.layoutStepRowBase.getWidth());
                        holder.width = holder.layoutStepRowBase.getWidth();
                        int[] location = new int[2];
                        holder.layoutStepRowBase.getLocationOnScreen(location);
                        holder.left = location[0];
                    }
                });
    }

    /**
     * init item and name by position
     *
     * @param holder
     * @param pos
     */
    public void initViewHolderForNewRoute(StepItemViewHolder holder, int pos) {
        Resources resource = mContext.getResources();
        int strNameId;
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
        // Same decoration scheme as initViewHolderForData, but for five steps and the new-route
        // string names; for example, pos 0 reads fmw_route_create_new_step_1.
        strNameId = resource.getIdentifier("fmw_route_create_new_step_" + (pos + 1), "string", mContext.getPackageName());
        String strName = resource.getString(strNameId);
        holder.stepText.setText(strName);
        //init width
        holder.layoutStepRowBase.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Kept current on every layout pass, like the data variant, for use by
                        // moveView.
                        holder.width = holder.layoutStepRowBase.getWidth();
                        int[] location = new int[2];
                        holder.layoutStepRowBase.getLocationOnScreen(location);
                        holder.left = location[0];
                    }
                });
    }

    /**
     * Holds the child views of one inflated step row; width and left are filled in later by the
     * layout listeners set up in the init methods.
     */
    public class StepItemViewHolder {
        public int width = 0;
        public int left = 0;
        public LinearLayout layoutStepRowBase;
        public LinearLayout stepRowBg;
        public TextView stepText;
        public ObbImageView stepNumberImg;
        public ObbImageView stepRightArrowImg;
        public ImageView stepRightEndImg;
        public ImageView leftSpace;

        public StepItemViewHolder(View view) {
            layoutStepRowBase = (LinearLayout) view.findViewById(R.id.layout_step_row_base);
            stepRowBg = (LinearLayout) view.findViewById(R.id.step_row_bg);
            stepNumberImg = (ObbImageView) view.findViewById(R.id.step_number_img);
            stepText = (TextView) view.findViewById(R.id.step_text);
            stepRightArrowImg = (ObbImageView) view.findViewById(R.id.step_right_arrow_img);
            stepRightEndImg = (ImageView) view.findViewById(R.id.step_right_end_img);
            leftSpace = (ImageView) view.findViewById(R.id.left_space);
            // Mirrors the arrow for Arabic so it points along the reading direction.
            if (language.equals("ar")) {
                stepRightArrowImg.setScaleX(-1);
            }
        }

        public void init() {
        }
    }

    public StepItemViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false, so inflate returns the row itself; it is then appended to parent,
        // which keeps holders in layout order.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rm_route_create_step_bar_row, parent, false);
        parent.addView(view);
        return new StepItemViewHolder(view);
    }

    /**
     * Move base view ，make select step place in the middle of bar
     *
     * @param selectPosition
     */
    public void moveView(int selectPosition) {
        // Colours the rows first, then computes the shift. distance sums the widths of the rows
        // before the selection, and totalViewWidth sums all rows. selectPosition must be a valid
        // index, because holders.get(selectPosition) is read below.
        updateViewColor(selectPosition);
        int count = holders.size();
        int needMoveDistance = 0;
        int distance = 0;
        int totalViewWidth = 0;
        for (int i = 0; i < count; i++) {
            int width = holders.get(i).width;
            if (i < selectPosition) {
                distance += width;
            }
            totalViewWidth += width;
        }
        // No shift happens while the rows before the selection fit in the left half of the bar.
        // Example with five 100 px rows and a 300 px bar: selecting step 3 gives distance 300 and
        // fixDistance 300 + 50 - 150 = 200; since 500 - 200 = 300 is not below 300, the shift is
        // 200. Selecting step 4 gives fixDistance 300, but 500 - 300 = 200 is below 300, so the
        // shift becomes 500 - 300 = 200.
        if (distance >= viewWidth / 2) {
            //select step item and the left distance compare viewWidth
            int fixDistance = distance + holders.get(selectPosition).width / 2 - viewWidth / 2;
            needMoveDistance = fixDistance;
            if (totalViewWidth - needMoveDistance < viewWidth) {
                //not complete in the view without space,keep the right side have space,justify the right to view right
                needMoveDistance = totalViewWidth - viewWidth;
            }
        }
        // In left-to-right layouts the rows move left, so the offset is negated; in Arabic the
        // positive value moves them right.
        if (!language.equals("ar")) {
            needMoveDistance = needMoveDistance * -1;
        }
        // translationX is an absolute target, so repeated calls animate to the new offset rather
        // than adding to the old one.
        base.animate().translationX(needMoveDistance).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    public void updateViewColor(int selectPosition) {
        // Every row but the last gets a step-number image and an arrow image: the selected row is
        // red with white text, and the others are grey. The last row has an end cap instead of an
        // arrow, so it is styled separately after the loop.
        int count = holders.size();
        //first  -- end except
        for (int i = 0; i < count - 1; i++) {
            StepItemViewHolder holder = holders.get(i);
            String imgName;
            if (i == selectPosition) {
                holder.stepRowBg.setBackgroundResource(R.color.lineRed);
                // Image names use the 1-based step number, so i = 0 selects qx_gx7_step1_on.png.
                imgName = "qx_gx7_step" + (i + 1) + "_on.png";
                holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.stepNumberImg.setImgFile(imgName);
                holder.stepRightArrowImg.setImgFile("qx_gx7_arrow_tip_red.png");
            } else {
                holder.stepRowBg.setBackgroundResource(R.color.rmw_gray_33);
                imgName = "qx_gx7_step" + (i + 1) + "_off.png";
                holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.rmw_gray_66));
                holder.stepNumberImg.setImgFile(imgName);
                holder.stepRightArrowImg.setImgFile("qx_gx7_arrow_tip_grey.png");
            }
        }
        //end step select status
        String imgName;
        // holders always has four or five entries here, so count - 1 is the end row.
        StepItemViewHolder holder = holders.get(count - 1);
        if (count - 1 == selectPosition) {
            imgName = "qx_gx7_step" + (count) + "_on.png";
            holder.stepNumberImg.setImgFile(imgName);
            holder.stepRowBg.setBackgroundResource(R.color.lineRed);
            // The end cap's background is set to the same colour as its row.
            holder.stepRightEndImg.setBackgroundResource(R.color.lineRed);
            holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            imgName = "qx_gx7_step" + (count) + "_off.png";
            holder.stepNumberImg.setImgFile(imgName);
            holder.stepRowBg.setBackgroundResource(R.color.rmw_gray_33);
            holder.stepRightEndImg.setBackgroundResource(R.color.rmw_gray_33);
            holder.stepText.setTextColor(ContextCompat.getColor(mContext, R.color.rmw_gray_66));
        }
    }
}
