/*
 * Fills a share preview with one interval's title, total time, set count, gross time and five item
 * rows, then renders it to a bitmap. Each field holds two parallel layouts, a at index 0 and b at
 * index 1, and both are filled with the same data so that only which one is visible changes.
 * initializeViews must run before toggleImages, because only it loads the two theme colors into
 * mColors, which hold 0 until then. Each toggleImages call moves one step through four states:
 * color 0 with layout a, color 1 with layout a, color 0 with layout b, color 1 with layout b, then
 * back to the start. getImage captures the view tree under mTopView, but only while the background
 * image view is visible.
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
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SquareImageView;

/**
 * Interval share preview presenter.
 */
public class ShareIntervalPreviewSinglePresenter {
    // ======================================================================================
    // Constants
    // ======================================================================================

    /**
     * Data label image resource id.
     * image resource id[color][type][item]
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
     * Logo image resource id.
     * image resource id[color]
     */
    private static final String[] LOGO_IMAGE_RESOURCE_IDS = {
        "qx_sa8_share_gshock_logo_whiteR.png",
        "qx_sa8_share_gshock_logo_black.png"
    };

    // ======================================================================================
    // Variables
    // ======================================================================================

    /**
     * Colors a/b.
     */
    private int[] mColors = new int[2];

    /**
     * Color index.
     */
    private int mColorIndex = 0;


    /**
     * Top view.
     * Use to take a screenshot.
     */
    private final View mTopView;

    /**
     * Image imageview.
     * Use to set a picture.
     */
    private final SquareImageView mShareImageView;


    /**
     * Type layout view a/b.
     */
    private final View[] mTypeViews = new View[2];

    /**
     * Type layout show index.
     * Either 0 or 1 is available.
     */
    private int mTypeIndex = 0;


    /**
     * Interval name textview.
     */
    private final TextView[] mNameView = new TextView[2];

    /**
     * Total time textview.
     */
    private final TextView[] mTotalView = new TextView[2];


    /**
     * Set total divider view.
     */
    private final View[] mSetTotalDividerView = new View[2];

    /**
     * Set count textview.
     */
    private final TextView[] mSetView = new TextView[2];

    /**
     * Set count unit(SET) textview.
     */
    private final TextView[] mSetUnitView = new TextView[2];

    /**
     * Gross time textview.
     */
    private final TextView[] mGrossView = new TextView[2];


    /**
     * Data interval label image.
     */
    private final ObbImageView[][] mDataLabels;

    /**
     * Data interval type textview.
     */
    private final TextView[][] mDataTypeView;

    /**
     * Data interval time textview.
     */
    private final TextView[][] mDataTimeView;

    /**
     * Data interval divider view.
     */
    private final View[][] mDataDivider;


    /**
     * Logo image imageview.
     */
    private final ObbImageView[] mLogoView = new ObbImageView[2];


    // ======================================================================================
    // Constructor
    // ======================================================================================

    /**
     * Constructor.
     * @param view The inflated layout.
     */
    public ShareIntervalPreviewSinglePresenter(View view) {
        // Setting views `existence (both a/b)
        mTopView = view.findViewById(R.id.stw_fragment_share_preview_top);
        // The cast to SquareImageView is needed because imageChange(String) calls setImgFile,
        // which a plain ImageView does not offer.
        mShareImageView = (SquareImageView) view.findViewById(R.id.stw_fragment_share_preview_image);

        // Preview views both a/b
        mNameView[0] = (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_name_a);
        // Every per-layout array below follows the same rule: index 0 is looked up from an _a id
        // and index 1 from a _b id, and the color and text code relies on that pairing.
        mNameView[1] = (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_name_b);

        mTotalView[0] = (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_total_a);
        mTotalView[1] = (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_total_b);
        // Both layouts get the same font setting, so switching layouts changes only position and
        // labels, not typefaces.
        FontUtil.setFont(mTotalView[0], 1);
        FontUtil.setFont(mTotalView[1], 1);

        mSetTotalDividerView[0] = view.findViewById(R.id.stw_fragment_share_preview_interval_total_set_divider_a);
        mSetTotalDividerView[1] = view.findViewById(R.id.stw_fragment_share_preview_interval_total_set_divider_b);

        // The set count gets the same FontUtil style (1) as the totals, while its unit label below
        // uses style 4.
        mSetView[0] = (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_set_a);
        mSetView[1] = (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_set_b);
        FontUtil.setFont(mSetView[0], 1);
        FontUtil.setFont(mSetView[1], 1);

        mSetUnitView[0] = (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_set_unit_a);
        mSetUnitView[1] = (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_set_unit_b);
        FontUtil.setFont(mSetUnitView[0], 4);
        FontUtil.setFont(mSetUnitView[1], 4);

        // Both slots refer to one TextView, so every later pair of calls on mGrossView[0] and
        // mGrossView[1] sets the same view twice, including the two setFont calls.
        mGrossView[0] = mGrossView[1] = (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_gross_a);   // both a/b is same view
        FontUtil.setFont(mGrossView[0], 1);
        FontUtil.setFont(mGrossView[1], 1);

        // Indexed as [layout][row], with five rows per layout. initializeViews and toggleImages
        // take the row count from DATA_IMAGE_RESOURCE_IDS, so each inner array there must not be
        // longer than these rows.
        mDataLabels = new ObbImageView[][] {
            {
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data1_label_a),
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data2_label_a),
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data3_label_a),
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data4_label_a),
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data5_label_a)
            },
            {
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data1_label_b),
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data2_label_b),
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data3_label_b),
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data4_label_b),
                (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_interval_data5_label_b)
            }
        };

        // Row j in each layout shows the name of item j+1 of the interval; the matching time goes
        // into mDataTimeView[layout][j].
        mDataTypeView = new TextView[][] {
            {
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data1_type_a),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data2_type_a),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data3_type_a),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data4_type_a),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data5_type_a)
            },
            {
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data1_type_b),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data2_type_b),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data3_type_b),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data4_type_b),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data5_type_b)
            }
        };
        // Applies font style 1 to all ten type TextViews, five per layout.
        for (TextView[] vw: mDataTypeView) {
            for (TextView textView: vw) {
                FontUtil.setFont(textView, 1);
            }
        }

        mDataTimeView = new TextView[][] {
            {
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data1_time_a),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data2_time_a),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data3_time_a),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data4_time_a),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data5_time_a)
            },
            {
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data1_time_b),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data2_time_b),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data3_time_b),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data4_time_b),
                (TextView) view.findViewById(R.id.stw_fragment_share_preview_interval_data5_time_b)
            }
        };
        // All ten time TextViews get the same font style as the type names.
        for (TextView[] vw: mDataTimeView) {
            for (TextView textView: vw) {
                FontUtil.setFont(textView, 1);
            }
        }

        // These dividers sit between the data rows and take the current theme color as their
        // background, not a text color.
        mDataDivider = new View[][] {
            {
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_1_a),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_2_a),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_3_a),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_4_a),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_5_a)
            },
            {
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_1_b),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_2_b),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_3_b),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_4_b),
                view.findViewById(R.id.stw_fragment_share_preview_interval_data_divider_5_b)
            }
        };


        // The logo is an ObbImageView so its picture can be swapped by file name whenever the
        // color index changes.
        mLogoView[0] = (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_logo_a);
        mLogoView[1] = (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_logo_b);

        // Only one of these two containers is shown at a time; mTypeIndex records which one.
        mTypeViews[0] = view.findViewById(R.id.stw_fragment_share_preview_layout_a);
        mTypeViews[1] = view.findViewById(R.id.stw_fragment_share_preview_layout_b);
    }

    // ======================================================================================
    // Methods
    // ======================================================================================

    /**
     * Initialize the preview view with setting the initial value.
     * show a/b
     * @param context Application context.
     * @param interval Interval entity.
     */
    public void initializeViews(Context context, IntervalEntity interval) {
        // Initialize values
        // Colors
        mColors[0] = context.getResources().getColor(R.color.stw_share_course_color_a);
        // The colors are read here and not in the constructor because a Context is needed.
        // toggleImages reuses these cached values, so it shows color 0 until this method has run.
        mColors[1] = context.getResources().getColor(R.color.stw_share_course_color_b);

        // mColorIndex keeps its current value, so calling initializeViews again after toggling
        // restores the toggled color, not color 0.
        int color = mColors[mColorIndex];
        // Set color
        // View both a/b
        mNameView[0].setTextColor(color);
        mNameView[1].setTextColor(color);
        mTotalView[0].setTextColor(color);
        mTotalView[1].setTextColor(color);
        mSetTotalDividerView[0].setBackgroundColor(color);
        mSetTotalDividerView[1].setBackgroundColor(color);
        mSetView[0].setTextColor(color);
        mSetView[1].setTextColor(color);
        mSetUnitView[0].setTextColor(color);
        mSetUnitView[1].setTextColor(color);
        mGrossView[0].setTextColor(color);
        mGrossView[1].setTextColor(color);

        // The outer index i is used both as the layout index into mDataLabels and as the second
        // index of DATA_IMAGE_RESOURCE_IDS. Layout a therefore gets the plain images and layout b
        // the _big images. For example, with mColorIndex 1, i 1 and j 2, mDataLabels[1][2] gets
        // the third entry of the _blk_big group.
        for (int i = 0, i_max = 2; i < i_max; i++) {
            for (int j = 0, j_max = DATA_IMAGE_RESOURCE_IDS[mColorIndex][i].length; j < j_max; j++) {
                mDataLabels[i][j].setImgFile(DATA_IMAGE_RESOURCE_IDS[mColorIndex][i][j]);
            }
        }

        // Unlike the labels, the type and time texts do not switch images; they only take the
        // current color.
        for (TextView[] t: mDataTypeView) {
            for (TextView vt: t) {
                vt.setTextColor(color);
            }
        }

        for (TextView[] t: mDataTimeView) {
            for (TextView vt: t) {
                vt.setTextColor(color);
            }
        }

        for (View[] v: mDataDivider) {
            for (View vd: v) {
                vd.setBackgroundColor(color);
            }
        }


        // Preview views
        mNameView[0].setText(interval.getTitle());
        // Both layouts show the same title, so a later layout switch needs no new text.
        mNameView[1].setText(interval.getTitle());

        mTotalView[0].setText(interval.getTotalTime());
        mTotalView[1].setText(interval.getTotalTime());

        // The set count is an int turned into a decimal string. The SET unit view beside it is
        // colored but never given text here.
        mSetView[0].setText(String.valueOf(interval.getSetCount()));
        mSetView[1].setText(String.valueOf(interval.getSetCount()));

        // Because both slots are one view, this sets the gross time text on that view twice.
        mGrossView[0].setText(interval.getGrossTime());
        mGrossView[1].setText(interval.getGrossTime());

        // Type name & Type value
        String[] types = context.getResources().getStringArray(R.array.stw_interval_type_names);
        // Each item id is used directly as an index into the stw_interval_type_names array. An id
        // below 0 or past the array's end throws ArrayIndexOutOfBoundsException before any type
        // text is set.
        String[] typeNames = {
            types[interval.getItem1Id()],
            types[interval.getItem2Id()],
            types[interval.getItem3Id()],
            types[interval.getItem4Id()],
            types[interval.getItem5Id()]
        };
        // jmax comes from the view array (five) and typeNames also has five entries, so row j in
        // both layouts gets the name of item j+1.
        for (int i = 0, imax = 2; i < imax; i++) {
            for (int j = 0, jmax = mDataTypeView[i].length; j < jmax; j++) {
                mDataTypeView[i][j].setText(typeNames[j]);
            }
        }

        // Each item value is formatted by DataConverter in the same order as typeNames, so the
        // name and time in row j always belong to the same item.
        String[] typeValues = {
            DataConverter.getIntervalTimeToMs(interval.getItem1Val()),
            DataConverter.getIntervalTimeToMs(interval.getItem2Val()),
            DataConverter.getIntervalTimeToMs(interval.getItem3Val()),
            DataConverter.getIntervalTimeToMs(interval.getItem4Val()),
            DataConverter.getIntervalTimeToMs(interval.getItem5Val())
        };
        // Fills the time column of both layouts, even though only one layout is visible.
        for (int i = 0, imax = 2; i < imax; i++) {
            for (int j = 0, jmax = mDataTimeView[i].length; j < jmax; j++) {
                mDataTimeView[i][j].setText(typeValues[j]);
            }
        }

        // Set Logo
        // View both a/b
        mLogoView[0].setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
        // LOGO_IMAGE_RESOURCE_IDS has one entry per color index, so mColorIndex can only be 0 or 1
        // here.
        mLogoView[1].setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);

        // Show type a/b
        if (mTypeIndex == 0) {
            // The visible layout is set from mTypeIndex as it stands. Like the color, a repeated
            // call keeps a layout chosen earlier by toggleImages.
            mTypeViews[0].setVisibility(View.VISIBLE);
            mTypeViews[1].setVisibility(View.GONE);
        } else {
            mTypeViews[1].setVisibility(View.VISIBLE);
            mTypeViews[0].setVisibility(View.GONE);
        }
    }

    /**
     * Set a picture.
     * @param context Application context.
     * @param filePath Full path of the picture you want to set.
     */
    public synchronized void imageChange(Context context, String filePath) {
        // The image view is hidden before the load starts, so getImage returns null until the view
        // is visible again.
        mShareImageView.setVisibility(View.INVISIBLE);
        // The value 1 is stored under the image-select tag key on the view just before
        // MediaImageDataCache gets that view.
        mShareImageView.setTag(R.id.stw_share_item_tag_image_select_item_index, 1);
        // MediaImageDataCache is given the context, the target view and the path, and is left to
        // put the picture into the view.
        MediaImageDataCache.setImage(context, mShareImageView, filePath);
    }

    /**
     * Set a picture by image file name.
     * @param assetImageName Image file name.
     */
    public synchronized void imageChange(String assetImageName) {
        // CENTER_CROP scales the picture to cover the square view and crops whatever overflows.
        // This method leaves the view's visibility as it is.
        mShareImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mShareImageView.setImgFile(assetImageName);
    }

    /**
     * Switch the color and type of the screen.
     */
    public void toggleImages() {
        // Change colors
        if (mColorIndex == 0) {
            // The color changes on every call, but the layout changes only when the color wraps
            // from 1 back to 0, so each layout lasts two calls.
            mColorIndex = 1;
        } else {
            // Change type a/b
            mColorIndex = 0;

            // Switching the layout here, while the color wraps to 0, completes the four-step
            // cycle: (0,a) becomes (1,a), then (0,b), then (1,b), then (0,a).
            if (mTypeIndex == 0) {
                mTypeViews[1].setVisibility(View.VISIBLE);
                mTypeViews[0].setVisibility(View.GONE);
                // mTypeIndex is kept in step with the visibility so that a later initializeViews
                // shows the same layout.
                mTypeIndex = 1;
            } else {
                mTypeViews[0].setVisibility(View.VISIBLE);
                mTypeViews[1].setVisibility(View.GONE);
                mTypeIndex = 0;
            }
        }

        // Get color
        int color = mColors[mColorIndex];

        // Set color
        // View both a/b
        mNameView[0].setTextColor(color);
        mNameView[1].setTextColor(color);
        mTotalView[0].setTextColor(color);
        mTotalView[1].setTextColor(color);
        mSetTotalDividerView[0].setBackgroundColor(color);
        mSetTotalDividerView[1].setBackgroundColor(color);
        mSetView[0].setTextColor(color);
        mSetView[1].setTextColor(color);
        mSetUnitView[0].setTextColor(color);
        mSetUnitView[1].setTextColor(color);
        mGrossView[0].setTextColor(color);
        mGrossView[1].setTextColor(color);

        // This single loop over both layouts does the same work as the separate loops in
        // initializeViews: label images, then type, time and divider colors. The text is not
        // touched, because only the look changes.
        for (int i = 0, i_max = 2; i < i_max; i++) {
            for (int j = 0, j_max = DATA_IMAGE_RESOURCE_IDS[mColorIndex][i].length; j < j_max; j++) {
                mDataLabels[i][j].setImgFile(DATA_IMAGE_RESOURCE_IDS[mColorIndex][i][j]);
            }
            // Both layouts are recolored even though only one is visible, so switching later never
            // shows a stale color.
            for (TextView textView: mDataTypeView[i]) {
                textView.setTextColor(color);
            }
            // The time texts follow the same color as the type names in the same layout.
            for (TextView textView: mDataTimeView[i]) {
                textView.setTextColor(color);
            }
            // The local name view shadows nothing here. These are the five row dividers of layout
            // i.
            for (View view: mDataDivider[i]) {
                view.setBackgroundColor(color);
            }
        }

        // Set Logo
        // View both a/b
        mLogoView[0].setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
        // The logo pair must be updated on every toggle, because its image file, not a tint,
        // carries the color.
        mLogoView[1].setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
    }

    /**
     * Create an image for sharing.
     * If no image is set, it returns null.
     * @return Bitmap of shared image / null.
     */
    public synchronized Bitmap getImage() {
        // Returns null if there is no image
        if (mShareImageView.getVisibility() != View.VISIBLE) {
            // When the view is INVISIBLE or GONE, including right after imageChange(Context,
            // String) hides it, no bitmap is made and the caller gets null.
            return null;
        }

        // Create Bitmap
        Bitmap bitmap = Bitmap.createBitmap(mTopView.getWidth(), mTopView.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap takes the current on-screen size of mTopView, so layout must already have
        // run; Bitmap.createBitmap rejects a width or height of 0.
        Canvas canvas = new Canvas(bitmap);
        // Draws mTopView and all of its visible children (photo, texts, labels, logo) into the
        // bitmap. Hidden children such as the other layout are left out.
        mTopView.draw(canvas);

        // Each call returns a new bitmap that the presenter does not keep a reference to.
        return bitmap;
    }
}
