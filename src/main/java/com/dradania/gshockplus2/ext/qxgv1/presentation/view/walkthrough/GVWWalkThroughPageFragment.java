/*
 * Builds one walkthrough page for index 0..2, choosing layout and images by watch and region. When
 * the global WatchIFReceptor.nowWatchName is "GST-B400", it uses the standard layouts, recolours
 * texts white and the title red, and applies a shape background. In that branch it sets per-page
 * OBB images, using "_ch" variants or hiding the page-0 figure for a CN region. Otherwise the
 * region picks CN or standard layouts, and pages 1 and 2 get alternate images only when the
 * watch-name argument matches the gvw_gw_b5600 string.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.walkthrough;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

public class GVWWalkThroughPageFragment extends Fragment {

    /*** fragment argumentsのキー */
    private static final String ARGS_KEY_PAGE = "page";

    /*** リソースID郡 */
    private static final int LAYOUT_RESOURCES[] = {
            R.layout.gvw_fragment_walk_through_page01,
            R.layout.gvw_fragment_walk_through_page02,
            R.layout.gvw_fragment_walk_through_page03
    };
    /**
     * Used only outside the GST-B400 branch, when the region counts as CN.
     */
    private static final int LAYOUT_RESOURCES_CN[] = {
            R.layout.gvw_fragment_walk_through_cn_page01,
            R.layout.gvw_fragment_walk_through_cn_page02,
            R.layout.gvw_fragment_walk_through_cn_page03
    };

    protected View mView;
    /**
     * Set only for pages that need image handling; page 0 outside the GST-B400 branch leaves it
     * unassigned.
     */
    protected ObbImageView backgroundImage;

    /**
     * Stores the page index and watch name as arguments, so they are available again after the
     * fragment is recreated.
     */
    public static GVWWalkThroughPageFragment newInstance(int page, String nowWatchName) {
        GVWWalkThroughPageFragment fragment = new GVWWalkThroughPageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGS_KEY_PAGE, page);
        arguments.putString("WatchName", nowWatchName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int page = arguments.getInt(ARGS_KEY_PAGE);
        String watchName = arguments.getString("WatchName");
        // The branch is chosen from the global watch name, not the watchName argument; the
        // argument is consulted only in the else branch.
        if (WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            mView = inflater.inflate(LAYOUT_RESOURCES[page], null);
            Resources res = getContext().getResources();
            // One shape drawable is loaded here and used as the background for whichever page is
            // built.
            Drawable backGroundImage = res.getDrawable(R.drawable.gst_shape_walkthrough_pager);

            TextView title = mView.findViewById(R.id.stw_fragment_walk_through_page_title);
            String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(false);
            // Both "CN" and "99" country codes are treated as the CN model.
            boolean isCNModel = ("CN".equals(countryCode) || "99".equals(countryCode));

            // Page 0 has extra two-part body texts that all turn white.
            if (page == 0) {
                backgroundImage = (ObbImageView) mView.findViewById(R.id.gvw_fragment_walk_through_page_image01);
                RelativeLayout backGround = mView.findViewById(R.id.gvw_fragment_walk_through_page_backGround01);
                TextView bodyText = mView.findViewById(R.id.stw_fragment_walk_through_page_body);
                TextView body1Text1 = mView.findViewById(R.id.body1_text1);
                TextView body1Text2 = mView.findViewById(R.id.body1_text2);
                TextView body2Text1 = mView.findViewById(R.id.body2_text1);
                TextView body2Text2 = mView.findViewById(R.id.body2_text2);
                bodyText.setTextColor(res.getColor(R.color.white));
                body1Text1.setTextColor(res.getColor(R.color.white));
                body1Text2.setTextColor(res.getColor(R.color.white));
                body2Text1.setTextColor(res.getColor(R.color.white));
                body2Text2.setTextColor(res.getColor(R.color.white));
                backgroundImage.setImgFile("qx_tf7_walk_figure01.png");
                backGround.setBackground(backGroundImage);
                if (isCNModel) {
                    // INVISIBLE hides the figure for CN but keeps its layout space.
                    backgroundImage.setVisibility(View.INVISIBLE);
                } else {
                    backgroundImage.setVisibility(View.VISIBLE);
                }
            } else if (page == 1) {
                backgroundImage = (ObbImageView) mView.findViewById(R.id.gvw_fragment_walk_through_page_image02);
                backgroundImage.setVisibility(View.VISIBLE);
                RelativeLayout backGround = mView.findViewById(R.id.gvw_fragment_walk_through_page_backGround02);
                TextView bodyText = mView.findViewById(R.id.stw_fragment_walk_through_page_body);
                bodyText.setTextColor(res.getColor(R.color.white));
                // Pages 1 and 2 keep their figure visible and swap in the "_ch" image for CN.
                if (isCNModel) {
                    backgroundImage.setImgFile("qx_tf7_walk_figure02_ch.png");
                } else {
                    backgroundImage.setImgFile("qx_tf7_walk_figure02.png");
                }
                backGround.setBackground(backGroundImage);
            } else if (page == 2) {
                backgroundImage = (ObbImageView) mView.findViewById(R.id.gvw_fragment_walk_through_page_image03);
                backgroundImage.setVisibility(View.VISIBLE);
                RelativeLayout backGround = mView.findViewById(R.id.gvw_fragment_walk_through_page_backGround03);
                TextView bodyText = mView.findViewById(R.id.stw_fragment_walk_through_page_body);
                bodyText.setTextColor(res.getColor(R.color.white));
                if (isCNModel) {
                    backgroundImage.setImgFile("qx_tf7_walk_figure03_ch.png");
                } else {
                    backgroundImage.setImgFile("qx_tf7_walk_figure03.png");
                }
                backGround.setBackground(backGroundImage);
            }

            // Applies to all three pages, since each layout provides the same title id.
            title.setTextColor(res.getColor(R.color.gvw_red_e30b20));
        } else {
            // The region is computed again here because this branch is independent of the GST-B400
            // one.
            String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(false);
            boolean isCNModel = ("CN".equals(countryCode) || "99".equals(countryCode));
            if (isCNModel) {
                mView = inflater.inflate(LAYOUT_RESOURCES_CN[page], null);
                if (page == 1) {
                    backgroundImage = (ObbImageView) mView.findViewById(R.id.gvw_fragment_walk_through_cn_page_image02);
                    // Only for this watch is the image replaced; for other watches or a null name,
                    // the layout's own image stays.
                    if (watchName != null && watchName.equals(getResources().getString(R.string.gvw_gw_b5600))) {
                        backgroundImage.setImgFile("qx_gv3_walk_figure02_ch.png");
                    }
                } else if (page == 2) {
                    backgroundImage = (ObbImageView) mView.findViewById(R.id.gvw_fragment_walk_through_cn_page_image03);
                    if (watchName != null && watchName.equals(getResources().getString(R.string.gvw_gw_b5600))) {
                        backgroundImage.setImgFile("qx_gv3_walk_figure03_ch.png");
                    }
                }
            } else {
                // Non-CN regions use the standard layouts with the same page-1 and page-2 image
                // overrides.
                mView = inflater.inflate(LAYOUT_RESOURCES[page], null);
                if (page == 1) {
                    backgroundImage = (ObbImageView) mView.findViewById(R.id.gvw_fragment_walk_through_page_image02);
                    if (watchName != null && watchName.equals(getResources().getString(R.string.gvw_gw_b5600))) {
                        backgroundImage.setImgFile("qx_gv3_walk_figure02.png");
                    }
                } else if (page == 2) {
                    backgroundImage = (ObbImageView) mView.findViewById(R.id.gvw_fragment_walk_through_page_image03);
                    if (watchName != null && watchName.equals(getResources().getString(R.string.gvw_gw_b5600))) {
                        backgroundImage.setImgFile("qx_gv3_walk_figure03.png");
                    }
                }
            }
        }
        return mView;
    }
}
