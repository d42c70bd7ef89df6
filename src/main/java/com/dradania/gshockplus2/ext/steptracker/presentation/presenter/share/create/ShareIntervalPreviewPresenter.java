/*
 * Fills and recolors a preview card for an interval workout and captures it as a bitmap for
 * sharing. The constructor looks up every view once. initializeViews then loads the two scheme
 * colors, writes the interval's title, totals, set count and five item names and times, and
 * applies the current scheme. toggleColor swaps between the two schemes by recoloring texts and
 * dividers and swapping the label and logo images, so it relies on mColors having been filled by
 * initializeViews first. The background photo is changed through either imageChange overload, and
 * getImage draws the card only while that photo view is visible.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.cache.MediaImageDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

public class ShareIntervalPreviewPresenter {

    /**
     * Indexed as [color scheme][page][row]. Scheme 0 is the green set and 1 the black set; page 0
     * is the normal size and 1 the big size. Each leaf holds five names, one per data row label.
     * For example, scheme 1, page 0, row 2 gives the third black normal-size label.
     */
    private static final String[][][] DATA_IMAGE_RESOURCE_IDS = {
            {
                    {
                            "qx_sa8_share_listnum_01_green.png",
                            "qx_sa8_share_listnum_02_green.png",
                            "qx_sa8_share_listnum_03_green.png",
                            "qx_sa8_share_listnum_04_green.png",
                            "qx_sa8_share_listnum_05_green.png"
                    },
                    {
                            "qx_sa8_share_listnum_01_green_big.png",
                            "qx_sa8_share_listnum_02_green_big.png",
                            "qx_sa8_share_listnum_03_green_big.png",
                            "qx_sa8_share_listnum_04_green_big.png",
                            "qx_sa8_share_listnum_05_green_big.png"
                    }
            },
            {
                    {
                            "qx_sa8_share_listnum_01_blk.png",
                            "qx_sa8_share_listnum_02_blk.png",
                            "qx_sa8_share_listnum_03_blk.png",
                            "qx_sa8_share_listnum_04_blk.png",
                            "qx_sa8_share_listnum_05_blk.png"
                    },
                    {
                            "qx_sa8_share_listnum_01_blk_big.png",
                            "qx_sa8_share_listnum_02_blk_big.png",
                            "qx_sa8_share_listnum_03_blk_big.png",
                            "qx_sa8_share_listnum_04_blk_big.png",
                            "qx_sa8_share_listnum_05_blk_big.png"
                    }
            }
    };

    /**
     * Indexed by mColorIndex: the white logo pairs with scheme 0 and the black logo with scheme 1.
     */
    private static final String LOGO_IMAGE_RESOURCE_IDS[] = {
            "qx_sa8_share_gshock_logo_white.png",
            "qx_sa8_share_gshock_logo_black.png"
    };

    private final View mTopView;
    /**
     * Second index into DATA_IMAGE_RESOURCE_IDS, so it must be 0 or 1.
     */
    private final int mPage;

    private final ImageView mShareImageView;

    private final TextView mNameView;

    private final TextView mTotalView;
    private final View  mSetTotalDividerView;
    private final TextView mSetView;
    private final TextView mSetUnitView;
    private final TextView mGrossView;

    private final ObbImageView[] mDataLabels;
    private final TextView[] mDataTypeView;
    private final TextView[] mDataTimeView;
    private final View[] mDataDivider;

    private final ObbImageView mLogoView;

    /**
     * Holds the color_a and color_b values once initializeViews has run; before that both are 0.
     */
    private int[] mColors = new int[2];
    /**
     * Scheme index: 0 selects color_a, the green labels and the white logo; 1 selects color_b, the
     * black labels and the black logo.
     */
    private int mColorIndex = 0;

    /**
     * The view must contain every id looked up here. The five-element arrays line up by row:
     * element i of the labels, types, times and dividers all belong to data row i+1.
     */
    public ShareIntervalPreviewPresenter(View view, int page) {
        mTopView = view.findViewById(R.id.stw_fragment_share_preview_top);
        mPage = page;

        mShareImageView = view.findViewById(R.id.stw_fragment_share_preview_image);
        mNameView = view.findViewById(R.id.stw_fragment_share_preview_interval_name);

        mTotalView = view.findViewById(R.id.stw_fragment_share_preview_interval_total);
        FontUtil.setFont(mTotalView, 1);

        mSetTotalDividerView = view.findViewById(R.id.stw_fragment_share_preview_interval_total_set_divider);

        mSetView = view.findViewById(R.id.stw_fragment_share_preview_interval_set);
        FontUtil.setFont(mSetView, 1);

        mSetUnitView = view.findViewById(R.id.stw_fragment_share_preview_interval_set_unit);
        FontUtil.setFont(mSetUnitView, 4);

        mGrossView = view.findViewById(R.id.stw_fragment_share_preview_interval_gross);
        FontUtil.setFont(mGrossView, 1);

        mDataLabels = new ObbImageView[] {
                (ObbImageView)view.findViewById(R.id.stw_fragment_share_preview_interval_data1_label),
                (ObbImageView)view.findViewById(R.id.stw_fragment_share_preview_interval_data2_label),
                (ObbImageView)view.findViewById(R.id.stw_fragment_share_preview_interval_data3_label),
                (ObbImageView)view.findViewById(R.id.stw_fragment_share_preview_interval_data4_label),
                (ObbImageView)view.findViewById(R.id.stw_fragment_share_preview_interval_data5_label),
        };

        mDataTypeView = new TextView[] {
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data1_type),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data2_type),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data3_type),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data4_type),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data5_type),
        };

        for (int i = 0, length = mDataTypeView.length; i < length; ++i) {
            FontUtil.setFont(mDataTypeView[i], 1);
        }

        mDataTimeView = new TextView[] {
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data1_time),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data2_time),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data3_time),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data4_time),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data5_time),
        };

        for (int i = 0, length = mDataTimeView.length; i < length; ++i) {
            FontUtil.setFont(mDataTimeView[i], 1);
        }

        mDataDivider = new View[] {
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_1),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_2),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_3),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_4),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_5),
        };

        mLogoView = (ObbImageView)view.findViewById(R.id.stw_fragment_share_preview_logo);
    }

    /**
     * Colors are read from the resources on each call. mColorIndex is not reset, so a scheme
     * chosen earlier with toggleColor carries over.
     */
    public void initializeViews(Context context, IntervalEntity interval) {
        mColors[0] = context.getResources().getColor(R.color.stw_share_course_color_a);
        mColors[1] = context.getResources().getColor(R.color.stw_share_course_color_b);

        int color = mColors[mColorIndex];

        mNameView.setTextColor(color);

        mTotalView.setTextColor(color);
        mSetTotalDividerView.setBackgroundColor(color);
        mSetView.setTextColor(color);
        mSetUnitView.setTextColor(color);
        mGrossView.setTextColor(color);

        // The leaf arrays and mDataLabels both hold five entries, so every label gets an image.
        for (int i = 0; i < DATA_IMAGE_RESOURCE_IDS[mColorIndex][mPage].length; ++i) {
            mDataLabels[i].setImgFile(DATA_IMAGE_RESOURCE_IDS[mColorIndex][mPage][i]);
        }

        for (TextView textView: mDataTypeView) {
            textView.setTextColor(color);
        }

        for (TextView textView: mDataTimeView) {
            textView.setTextColor(color);
        }

        for (View view: mDataDivider) {
            view.setBackgroundColor(color);
        }

        mNameView.setText(interval.getTitle());

        mTotalView.setText(interval.getTotalTime());
        mSetView.setText(String.valueOf(interval.getSetCount()));
        mGrossView.setText(interval.getGrossTime());

        // Each item id is used directly as a position in the stw_interval_type_names array, so ids
        // must lie within it or the lookup throws ArrayIndexOutOfBoundsException.
        String[] intervalNames = context.getResources().getStringArray(R.array.stw_interval_type_names);

        String[] typeText = {
                intervalNames[interval.getItem1Id()],
                intervalNames[interval.getItem2Id()],
                intervalNames[interval.getItem3Id()],
                intervalNames[interval.getItem4Id()],
                intervalNames[interval.getItem5Id()],
        };

        for (int i = 0; i < mDataTypeView.length; ++i) {
            mDataTypeView[i].setText(typeText[i]);
        }

        // Item values become display strings through DataConverter, and row i's type and time come
        // from the same item number.
        String[] timeText = {
                DataConverter.getIntervalTimeToMs(interval.getItem1Val()),
                DataConverter.getIntervalTimeToMs(interval.getItem2Val()),
                DataConverter.getIntervalTimeToMs(interval.getItem3Val()),
                DataConverter.getIntervalTimeToMs(interval.getItem4Val()),
                DataConverter.getIntervalTimeToMs(interval.getItem5Val()),
        };

        for (int i = 0; i < mDataTimeView.length; ++i) {
            mDataTimeView[i].setText(timeText[i]);
        }

        mLogoView.setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
    }

    /**
     * Hides the photo view before loading, so getImage returns null until the view becomes visible
     * again. The plain tag records the file name and the keyed index tag is set to 1. This method
     * is synchronized on the presenter, as are the other imageChange and getImage, so a capture
     * cannot interleave with a swap.
     */
    public synchronized void imageChange(Context context, String fileName) {
        mShareImageView.setVisibility(View.INVISIBLE);
        mShareImageView.setTag(fileName);
        mShareImageView.setTag(R.id.stw_share_item_tag_image_select_item_index, 1);
        MediaImageDataCache.setImage(context, mShareImageView, fileName);
    }

    /**
     * Sets a bundled drawable directly with center-crop scaling. Unlike the file overload, it
     * leaves visibility and tags unchanged.
     */
    public synchronized void imageChange(int resId) {
        mShareImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mShareImageView.setImageResource(resId);
    }

    /**
     * Flips mColorIndex between 0 and 1 and repeats initializeViews' coloring steps without
     * touching any text. For example, from scheme 0 it moves to color_b, the black labels and the
     * black logo.
     */
    public void toggleColor() {
        if (mColorIndex == 0) {
            mColorIndex = 1;
        }
        else {
            mColorIndex = 0;
        }

        int color = mColors[mColorIndex];

        mNameView.setTextColor(color);

        mTotalView.setTextColor(color);
        mSetTotalDividerView.setBackgroundColor(color);
        mSetView.setTextColor(color);
        mSetUnitView.setTextColor(color);
        mGrossView.setTextColor(color);

        for (int i = 0; i < DATA_IMAGE_RESOURCE_IDS[mColorIndex][mPage].length; ++i) {
            mDataLabels[i].setImgFile(DATA_IMAGE_RESOURCE_IDS[mColorIndex][mPage][i]);
        }

        for (TextView textView: mDataTypeView) {
            textView.setTextColor(color);
        }

        for (TextView textView: mDataTimeView) {
            textView.setTextColor(color);
        }

        for (View divider: mDataDivider) {
            divider.setBackgroundColor(color);
        }

        mLogoView.setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
    }

    /**
     * Renders mTopView at its current laid-out size into a new ARGB_8888 bitmap on each call. The
     * view must have nonzero width and height, since Bitmap.createBitmap rejects zero sizes.
     * Returns null while the photo view is not visible.
     */
    public synchronized Bitmap getImage() {
        Bitmap bitmap;

        if (mShareImageView.getVisibility() == View.VISIBLE) {
            bitmap = Bitmap.createBitmap(mTopView.getWidth(), mTopView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mTopView.draw(canvas);
        }
        else {
            bitmap = null;
        }

        return bitmap;
    }
}
