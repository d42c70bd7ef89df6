/*
 * Fills one walkthrough page's background image, foreground image and message text for a given
 * page index. Two parallel sets of tables are kept: for country code "CN" or "99" a four-entry
 * set, otherwise a five-entry set. The constructor looks up the three views, and initializeViews
 * must be called afterwards with an index inside the chosen set.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.walkthrough;

import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * ウォークスルーページのプレゼンター
 */
public class WalkThroughPagePresenter {
    /**
     * Target of the background image file; set in initializeViews.
     */
    private ObbImageView mBackground;
    private ObbImageView mImageView;
    private TextView mMessageView;

    /**
     * Entry n of the background, image and message tables in the same set all belong to page n, so
     * the tables of one set must keep equal length and order.
     */
    private static final String[] BACKGROUND_RESOURCES = {"qx_sa8_onboading_bg01.png", "qx_sa8_onboading_bg02.png",
            "qx_sa8_onboading_bg03.png", "qx_sa8_onboading_bg04.png", "qx_sa8_onboading_bg05.png"};

    private static final String[] BACKGROUND_RESOURCES_CN = {"qx_sa8_onboading_bg01.png", "qx_sa8_onboading_bg02.png",
            "qx_sa8_onboading_bg03.png", "qx_sa8_onboading_bg04.png"};

    private static final String[] IMAGE_RESOURCES = {"qx_sa8_onboading_image01.png", "qx_sa8_onboading_image02.png",
            "qx_sa8_onboading_image03.png", "qx_sa8_onboading_image04.png", "qx_sa8_onboading_image05.png"};

    /**
     * Same as the default set but without the fifth page, and the second entry is a different
     * image file.
     */
    private static final String[] IMAGE_RESOURCES_CN = {"qx_sa8_onboading_image01.png",
            "qx_sa8_onboading_title02_ch.png", "qx_sa8_onboading_image03.png", "qx_sa8_onboading_image04.png"};

    /**
     * Holds string resource ids, passed straight to TextView.setText.
     */
    private static final int MESSAGE_RESOURCES[] = {R.string.stw_walk_through_message_activity,
            R.string.stw_walk_through_message_3d_map, R.string.stw_walk_through_message_timer,
            R.string.stw_walk_through_message_stopwatch, R.string.stw_walk_through_message_share};

    private static final int MESSAGE_RESOURCES_CN[] = {R.string.stw_walk_through_message_activity,
            R.string.stw_walk_through_message_3d_map, R.string.stw_walk_through_message_timer,
            R.string.stw_walk_through_message_stopwatch};

    public WalkThroughPagePresenter(View view) {
        mBackground = view.findViewById(R.id.stw_fragment_walk_through_page);
        mImageView = view.findViewById(R.id.stw_fragment_walk_through_page_image);
        mMessageView = view.findViewById(R.id.stw_fragment_walk_through_page_message);
    }

    public void initializeViews(int position) {
        // Called with false here, whereas WalkThroughPresenter passes true when choosing its
        // indicator count.
        String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(false);
        // In this branch position must be 0 to 3, otherwise 0 to 4; a larger index throws
        // ArrayIndexOutOfBoundsException.
        if ("CN".equals(countryCode) || "99".equals(countryCode)) {
            mBackground.setImgFile(BACKGROUND_RESOURCES_CN[position]);
            mImageView.setImgFile(IMAGE_RESOURCES_CN[position]);
            mMessageView.setText(MESSAGE_RESOURCES_CN[position]);
        } else {
            mBackground.setImgFile(BACKGROUND_RESOURCES[position]);
            mImageView.setImgFile(IMAGE_RESOURCES[position]);
            mMessageView.setText(MESSAGE_RESOURCES[position]);
        }
    }
}
