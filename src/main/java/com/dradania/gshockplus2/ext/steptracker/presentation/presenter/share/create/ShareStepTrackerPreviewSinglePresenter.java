/*
 * Builds a shareable preview out of a photo and two alternative overlay layouts, a and b. Each
 * layout has a course drawing, date, step count, unit label, border and logo. The constructor
 * looks up every view and sets their fonts. initializeViews fills both layouts with the same data,
 * applies the current color and shows one layout. toggleImages steps through the color and layout
 * combinations, and getImage renders the top view into a bitmap. initializeViews must run before
 * toggleImages, because mColors is only filled there.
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
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.ShareCourseView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SquareImageView;

import java.util.ArrayList;

public class ShareStepTrackerPreviewSinglePresenter {

	/**
	 * Indexed by mColorIndex, so color index 0 pairs with the white logo file and index 1 with the
	 * black one.
	 */
	private static final String[] LOGO_IMAGE_RESOURCE_IDS = {
			"qx_sa8_share_gshock_logo_white.png", //
			"qx_sa8_share_gshock_logo_black.png",
	};

	private final View mTopView;
	private final SquareImageView mShareImageView;
	/**
	 * Holds the two course colors read from resources in initializeViews; until then both entries
	 * are zero.
	 */
	private int[] mColors = new int[2];
	private int mColorIndex = 0;
	/**
	 * Only the layout at mTypeIndex is VISIBLE and the other is GONE, so each pair of views below
	 * is written in step and switching layouts only changes visibility.
	 */
	private final View[] mTypeViews = new View[2];
	private int mTypeIndex = 0;
	private final ShareCourseView[] mCourseView = new ShareCourseView[2];
	private final TextView[] mDateView = new TextView[2];
	private final TextView[] mStepView = new TextView[2];
	private final View[] mBorderView = new View[2];
	private final TextView[] mStepUnitView = new TextView[2];
	private final ObbImageView[] mLogoView = new ObbImageView[2];

	public ShareStepTrackerPreviewSinglePresenter(View view) {
		mTopView = view.findViewById(R.id.stw_fragment_share_preview_top);
		mShareImageView = (SquareImageView)view.findViewById(R.id.stw_fragment_share_preview_image);

		mCourseView[0] = (ShareCourseView)view.findViewById(R.id.stw_fragment_share_preview_course_a);
		mCourseView[1] = (ShareCourseView)view.findViewById(R.id.stw_fragment_share_preview_course_b);

		mDateView[0] = (TextView)view.findViewById(R.id.stw_fragment_share_preview_date_a);
		mDateView[1] = (TextView)view.findViewById(R.id.stw_fragment_share_preview_date_b);
		FontUtil.setFont(mDateView[0], 4);
		FontUtil.setFont(mDateView[1], 4);

		mStepView[0] = (TextView)view.findViewById(R.id.stw_fragment_share_preview_step_a);
		mStepView[1] = (TextView)view.findViewById(R.id.stw_fragment_share_preview_step_b);
		FontUtil.setFont(mStepView[0], 1);
		FontUtil.setFont(mStepView[1], 1);

		FontUtil.setFont(view.findViewById(R.id.stw_fragment_share_preview_step_unit_a), 4);
		FontUtil.setFont(view.findViewById(R.id.stw_fragment_share_preview_step_unit_b), 4);

		mBorderView[0] = view.findViewById(R.id.stw_fragment_share_preview_border_a);
		mBorderView[1] = view.findViewById(R.id.stw_fragment_share_preview_border_b);

		mStepUnitView[0] = (TextView)view.findViewById(R.id.stw_fragment_share_preview_step_unit_a);
		mStepUnitView[1] = (TextView)view.findViewById(R.id.stw_fragment_share_preview_step_unit_b);

		mLogoView[0] = (ObbImageView)view.findViewById(R.id.stw_fragment_share_preview_logo_a);
		mLogoView[1] = (ObbImageView)view.findViewById(R.id.stw_fragment_share_preview_logo_b);

		mTypeViews[0] = view.findViewById(R.id.stw_fragment_share_preview_layout_a);
		mTypeViews[1] = view.findViewById(R.id.stw_fragment_share_preview_layout_b);
	}

	public void initializeViews(Context context, String date, int step, ArrayList<LocationModel> mCoursePlot) {
		mColors[0] = context.getResources().getColor(R.color.stw_share_course_color_a);
		mColors[1] = context.getResources().getColor(R.color.stw_share_course_color_b);
		// Uses mColorIndex as it stands, so calling this again after toggleImages keeps the chosen
		// color and layout.
		int color = mColors[mColorIndex];
		mCourseView[0].setColor(color);
		mCourseView[1].setColor(color);
		mDateView[0].setTextColor(color);
		mDateView[1].setTextColor(color);
		mStepView[0].setTextColor(color);
		mStepView[1].setTextColor(color);
		mStepUnitView[0].setTextColor(color);
		mStepUnitView[1].setTextColor(color);
		mBorderView[0].setBackgroundColor(color);
		mBorderView[1].setBackgroundColor(color);

		mDateView[0].setText(date);
		mDateView[1].setText(date);
		mStepView[0].setText(String.valueOf(step));
		mStepView[1].setText(String.valueOf(step));
		// Both layouts get the same plot, so a later layout switch needs no redraw of data.
		mCourseView[0].setCoursePlot(mCoursePlot, true);
		mCourseView[1].setCoursePlot(mCoursePlot, true);
		mLogoView[0].setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
		mLogoView[1].setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);

		// Reapplies visibility from mTypeIndex so the shown layout matches the saved state after a
		// re-init.
		if (mTypeIndex == 0) {
			mTypeViews[0].setVisibility(View.VISIBLE);
			mTypeViews[1].setVisibility(View.GONE);
		} else {
			mTypeViews[1].setVisibility(View.VISIBLE);
			mTypeViews[0].setVisibility(View.GONE);
		}
	}

	/**
	 * 写真を切り替える
	 * @param context
	 * @param uriString
	 */
	public synchronized void imageChange(Context context, String uriString) {
		// Hides the photo while the cache loads the image from the URI, so getImage returns null
		// until something makes the photo view visible again. It shares this object's lock with
		// getImage, so a capture never interleaves with a swap.
		mShareImageView.setVisibility(View.INVISIBLE);
		mShareImageView.setTag(R.id.stw_share_item_tag_image_select_item_index, 1);
		MediaImageDataCache.setImage(context, mShareImageView, uriString);
	}

	/**
	 * Loads a local file directly and crops it to fill the square view; visibility is left as it
	 * is.
	 */
	public synchronized void imageChange(String filePath) {
		mShareImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mShareImageView.setImgFile(filePath);
	}

	/**
	 * Flips the color every call and moves to the other layout when the color wraps back to 0.
	 * Starting from color 0 and layout 0, calls give (1,0), (0,1), (1,1) and then (0,0), so four
	 * calls cycle all combinations.
	 */
	public void toggleImages() {
		if (mColorIndex == 0) {
			mColorIndex = 1;
		} else {
			mColorIndex = 0;
			if (mTypeIndex == 0) {
				mTypeViews[1].setVisibility(View.VISIBLE);
				mTypeViews[0].setVisibility(View.GONE);
				mTypeIndex = 1;
			} else {
				mTypeViews[0].setVisibility(View.VISIBLE);
				mTypeViews[1].setVisibility(View.GONE);
				mTypeIndex = 0;
			}
		}

		// The course views get an explicit invalidate, because a new color alone may not redraw
		// them; the text and background setters repaint on their own.
		int color = mColors[mColorIndex];
		mCourseView[0].setColor(color);
		mCourseView[1].setColor(color);
		mCourseView[0].invalidate();
		mCourseView[1].invalidate();
		mDateView[0].setTextColor(color);
		mDateView[1].setTextColor(color);
		mStepView[0].setTextColor(color);
		mStepView[1].setTextColor(color);
		mStepUnitView[0].setTextColor(color);
		mStepUnitView[1].setTextColor(color);
		mBorderView[0].setBackgroundColor(color);
		mBorderView[1].setBackgroundColor(color);
		mLogoView[0].setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
		mLogoView[1].setImgFile(LOGO_IMAGE_RESOURCE_IDS[mColorIndex]);
	}

	/**
	 * Releases what the two course views hold; call this when the preview is discarded.
	 */
	public void recycle() {
		mCourseView[0].recycle();
		mCourseView[1].recycle();
	}

	/**
	 * Draws mTopView with its current width and height, so the result matches what is on screen,
	 * photo and visible overlay together.
	 */
	public synchronized Bitmap getImage() {
		// A hidden photo means an image swap is in progress, and the caller gets null instead of a
		// partial capture.
		if (mShareImageView.getVisibility() != View.VISIBLE) {
			return null;
		}

		// Bitmap.createBitmap throws if the width or height is zero, so the top view must already
		// be laid out.
		Bitmap bitmap = Bitmap.createBitmap(mTopView.getWidth(), mTopView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mTopView.draw(canvas);
		return bitmap;
	}
}
