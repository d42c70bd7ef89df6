/*
 * Fills one walkthrough page's title, image and message views from parallel resource tables,
 * picked by page index, watch name and the result of MapManager.getInstance().checkChina(). The
 * constructor looks up the three child views once and applies GFont to the title. initializeViews
 * then uses the same index into the title, image and message tables, so entries at one position
 * belong to one page. For the one special watch name the *_UN5 tables hold four pages; for any
 * other name the plain tables hold three. When checkChina is true, some pages hide the image and
 * take their text from the *_CHINA tables.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.walkthrough;

import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.GFont;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class WalkThroughPagePresenter {
	private View mView;
	private TextView mTitleView;
	private ObbImageView mImageView;
	private TextView mMessageView;

	/**
	 * The given view must contain all three ids, since the cached fields are used without null
	 * checks in initializeViews.
	 */
	public WalkThroughPagePresenter(View view) {
		mView = view;
		mTitleView = (TextView)view.findViewById(R.id.mdw_fragment_walk_through_page_title);
		GFont.getInstance().set(mTitleView);
		mImageView = (ObbImageView)view.findViewById(R.id.mdw_fragment_walk_through_page_image);
		mMessageView = (TextView)view.findViewById(R.id.mdw_fragment_walk_through_page_message);
	}

	private static final int[] TITLE_RESOURCES = {
			R.string.mdw_fragment_walk_through_title_mission_log,
			R.string.mdw_fragment_walk_through_title_location_indicator,
			R.string.mdw_fragment_walk_through_title_step_tracker,
	};

	private static final int [] TITLE_RESOURCES_UN5 = {
			R.string.fm_walk_through_title,
			R.string.mdw_fragment_walk_through_title_mission_log,
			R.string.mdw_fragment_walk_through_title_location_indicator,
			R.string.mdw_fragment_walk_through_title_step_tracker,
	};

	/**
	 * index is the zero-based page position. It must be below 4 for the special watch name and
	 * below 3 otherwise, because those are the table lengths; a larger index throws
	 * ArrayIndexOutOfBoundsException. The watch name is compared by calling equals on the
	 * constant, so a null name takes the three-page path.
	 */
	public void initializeViews(int index, String watchName) {
		if ("GR-B200".equals(watchName)) {
			mTitleView.setText(TITLE_RESOURCES_UN5[index]);
		}
		else {
			mTitleView.setText(TITLE_RESOURCES[index]);
		}

		if (MapManager.getInstance().checkChina()) {
			if ("GR-B200".equals(watchName)) {
				// The view_height_74 view is looked up and toggled only in this branch; the other
				// branches leave its visibility as it is.
				View view = mView.findViewById(R.id.view_height_74);
				/** 1, 2枚目は画像を描画せず */
				if (index == 0 || index == 3) {
					// Pages 0 and 3 show the spacer and the image, while pages 1 and 2 take the
					// else branch and hide both. Every page still shows its text from
					// MESSAGE_RESOURCES_CHINA_UN5.
					view.setVisibility(View.VISIBLE);
					mImageView.setVisibility(View.VISIBLE);
					mImageView.setImgFile(IMAGE_RESOURCES_UN5[index]);
					mMessageView.setVisibility(View.VISIBLE);
					mMessageView.setText(MESSAGE_RESOURCES_CHINA_UN5[index]);
				}
				else {
					view.setVisibility(View.GONE);
					mImageView.setVisibility(View.GONE);
					mMessageView.setVisibility(View.VISIBLE);
					mMessageView.setText(MESSAGE_RESOURCES_CHINA_UN5[index]);
				}
			}
			else {
				// With three pages, only index 2 shows an image and uses MESSAGE_RESOURCES.
				// Indexes 0 and 1 hide the image and use MESSAGE_RESOURCES_CHINA; for example,
				// index 1 shows location_description2 with no image.
				if (index > 1) {
					mImageView.setVisibility(View.VISIBLE);
					mImageView.setImgFile(IMAGE_RESOURCES[index]);
					mMessageView.setVisibility(View.VISIBLE);
					mMessageView.setText(MESSAGE_RESOURCES[index]);
				}
				else {
					mImageView.setVisibility(View.GONE);
					mMessageView.setVisibility(View.VISIBLE);
					mMessageView.setText(MESSAGE_RESOURCES_CHINA[index]);
				}
			}
		}
		else {
			// Both views are set back to VISIBLE here, so a view hidden earlier by the checkChina
			// branch is shown again if this runs later.
			mMessageView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.VISIBLE);
			if ("GR-B200".equals(watchName)) {
				mImageView.setImgFile(IMAGE_RESOURCES_UN5[index]);
				mMessageView.setText(MESSAGE_RESOURCES_UN5[index]);
			}
			else {
				mImageView.setImgFile(IMAGE_RESOURCES[index]);
				mMessageView.setText(MESSAGE_RESOURCES[index]);
			}
		}
	}


	/**
	 * These file names are passed to ObbImageView.setImgFile. Position i is the image for page i
	 * of TITLE_RESOURCES.
	 */
	private static final String[] IMAGE_RESOURCES = {
			"qx_sd9_onboad_img01.png",
			"qx_sd9_onboad_img02.png",
            "qx_sd9_onboad_img03.png",
	};

	/**
	 * The fourth entry reuses the third standard image, so page 3 of the four-page set looks like
	 * the last page of the three-page set.
	 */
	private static final String[] IMAGE_RESOURCES_UN5 = {
			"qx_un5_onboad_img01.png",
			"qx_un5_onboad_img02.png",
            "qx_un5_onboad_img03.png",
			"qx_sd9_onboad_img03.png",
	};

	private static final int[] MESSAGE_RESOURCES = {
			R.string.mdw_walk_through_message_mission_log,
			R.string.mdw_walk_through_message_location_indicator,
			R.string.mdw_walk_through_message_step_tracker,
	};

	private static final int[] MESSAGE_RESOURCES_UN5 = {
			R.string.fm_walk_through_memo,
			R.string.mdw_walk_through_message_mission_log,
			R.string.mdw_walk_through_message_location_indicator,
			R.string.mdw_walk_through_message_step_tracker,
	};

	/**
	 * The first two pages share the same location description string, and the last keeps the step
	 * tracker message.
	 */
	private static final int[] MESSAGE_RESOURCES_CHINA = {
			R.string.mdw_profile_settings_subtitle_location_description2,
			R.string.mdw_profile_settings_subtitle_location_description2,
			R.string.mdw_walk_through_message_step_tracker
	};

	/**
	 * Index 0 keeps the same memo text as MESSAGE_RESOURCES_UN5; indexes 1 and 2 get the location
	 * description instead.
	 */
	private static final int[] MESSAGE_RESOURCES_CHINA_UN5 = {
			R.string.fm_walk_through_memo,
			R.string.mdw_profile_settings_subtitle_location_description2,
			R.string.mdw_profile_settings_subtitle_location_description2,
			R.string.mdw_walk_through_message_step_tracker,
	};
}
