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
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.ShareCourseView;

import java.util.ArrayList;

/**
 * StepTracker share preview presenter.
 */
public class ShareStepTrackerPreviewPresenter {
    // ======================================================================================
    // Constants
    // ======================================================================================

    /**
     * Logo image resource id.
     * image resource id[color]
     */
    private static final String[] LOGO_IMAGE_RESOURCE_IDS = {
        "qx_sa8_share_gshock_logo_white.png",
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
    private final ImageView mShareImageView;


    /**
     * Course view.
     * Use to course plot setting.
     */
    private final ShareCourseView mCourseView;

    /**
     * Date textview.
     */
    private final TextView mDateView;

    /**
     * Step count textview.
     */
    private final TextView mStepView;

    /**
     * Step count unit view( only the color is changing).
     */
    private final TextView mStepUnitView;

    /**
     * Step count border view.
     */
    private final View mBorderView;

    /**
     * Logo image imageview.
     */
    private final ObbImageView mLogoView;


    // ======================================================================================
    // Constructor
    // ======================================================================================

    /**
     * Constructor.
     * @param view The inflated layout.
     */
    public ShareStepTrackerPreviewPresenter(View view) {
        mTopView = view.findViewById(R.id.stw_fragment_share_preview_top);
        mShareImageView = (ImageView) view.findViewById(R.id.stw_fragment_share_preview_image);

        mCourseView = (ShareCourseView) view.findViewById(R.id.stw_fragment_share_preview_course);
        mDateView = (TextView) view.findViewById(R.id.stw_fragment_share_preview_date);
        FontUtil.setFont(mDateView, 4);

        mStepView = (TextView) view.findViewById(R.id.stw_fragment_share_preview_step);
        FontUtil.setFont(mStepView, 1);
        // This is the same id as mStepUnitView below, so the font is set on that view before the
        // field is assigned.
        FontUtil.setFont(view.findViewById(R.id.stw_fragment_share_preview_step_unit), 4);

        mBorderView = view.findViewById(R.id.stw_fragment_share_preview_border);
        mStepUnitView = (TextView) view.findViewById(R.id.stw_fragment_share_preview_step_unit);
        mLogoView = (ObbImageView) view.findViewById(R.id.stw_fragment_share_preview_logo);

    }

    // ======================================================================================
    // Methods
    // ======================================================================================

    /**
     * Initialize the preview view with setting the initial value.
     * @param context Application context.
     * @param date Date text.
     * @param totalSteps StepTracker's total steps.
     * @param loctionModelList LocationModel list of recording data of GPS.
     */
    public void initializeViews(Context context, String date, int totalSteps, ArrayList<LocationModel> loctionModelList) {
        // Initialize values
        // Colors
        mColors[0] = context.getResources().getColor(R.color.stw_share_course_color_a);
        mColors[1] = context.getResources().getColor(R.color.stw_share_course_color_b);

        // mColors holds zeros until the two lines above run, so toggleColor called before this
        // method would paint with color 0.
        int color = mColors[mColorIndex];

        // Preview views
        mCourseView.setColor(color);
        mDateView.setTextColor(color);
        mStepView.setTextColor(color);
        mStepUnitView.setTextColor(color);
        mBorderView.setBackgroundColor(color);

        mDateView.setText(date);
        mStepView.setText(String.valueOf(totalSteps));

        // show course plot
        mCourseView.setCoursePlot(loctionModelList, true);

        // Set Logo
        mLogoView.setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
    }

    /**
     * Set a picture.
     * @param context Application context.
     * @param filePath Full path of the picture you want to set.
     */
    public synchronized void imageChange(Context context, String filePath) {
        // getImage returns null while this view is not VISIBLE, so from here the preview cannot be
        // captured until the view is shown again.
        mShareImageView.setVisibility(View.INVISIBLE);
        mShareImageView.setTag(R.id.stw_share_item_tag_image_select_item_index, 1);
        MediaImageDataCache.setImage(context, mShareImageView, filePath);
    }

    /**
     * Set a picture (resource).
     * @param resource Drawable resource id.
     */
    public synchronized void imageChange(int resource) {
        // Visibility is left unchanged here, so getImage still depends on whatever an earlier call
        // set.
        mShareImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mShareImageView.setImageResource(resource);
    }

    /**
     * Switch the color of the screen.
     */
    public void toggleColor() {
        // Change colors
        if (mColorIndex == 0) {
            // Only the color alternates here (0 → 1 → 0). There is a single layout, unlike the
            // interval preview.
            mColorIndex = 1;
        } else {
            mColorIndex = 0;
        }

        // Get color
        int color = mColors[mColorIndex];

        // Set color
        mCourseView.setColor(color);
        // invalidate asks for a redraw so the course plot is repainted in the new color.
        mCourseView.invalidate();

        mDateView.setTextColor(color);
        mStepView.setTextColor(color);
        mStepUnitView.setTextColor(color);
        mBorderView.setBackgroundColor(color);

        // Set Logo
        mLogoView.setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
    }

    /**
     * Assign ShareCourseView recycle.
     */
    public void recycle() {
        mCourseView.recycle();
    }

    /**
     * Create an image for sharing.
     * If no image is set, it returns null.
     * @return Bitmap of shared image / null.
     */
    public synchronized Bitmap getImage() {
        // Returns null if there is no image
        if (mShareImageView.getVisibility() != View.VISIBLE) {
            // A null return means no picture is visible. Past this check the top view must be laid
            // out, since createBitmap rejects a zero width or height.
            return null;
        }

        // Create Bitmap
        Bitmap bitmap = Bitmap.createBitmap(mTopView.getWidth(), mTopView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Each call allocates a new ARGB_8888 bitmap at 4 bytes per pixel; a 1080 × 1080 view
        // needs about 4.7 MB.
        mTopView.draw(canvas);

        return bitmap;
    }
}
