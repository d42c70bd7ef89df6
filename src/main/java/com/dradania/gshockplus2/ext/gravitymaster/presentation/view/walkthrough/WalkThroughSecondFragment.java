/*
 * Builds the second walkthrough page. It inflates the page layout and picks a figure image from
 * two inputs: the watch name passed in the fragment arguments, and whether the stored country code
 * is "CN" or "99". For some watches it also swaps in China-specific body text. It then adjusts
 * text sizes, or the sub message position, for a few device languages. The view, image, text and
 * language fields it fills come from WalkThroughBaseFragment.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.walkthrough;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

public class WalkThroughSecondFragment extends WalkThroughBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent, and the views below are looked up on it, so
        // these ids must exist in walk_through_b_fragment or the later calls on the views fail.
        view = inflater.inflate(R.layout.walk_through_b_fragment, null);
        backgroundImage = (ObbImageView) view.findViewById(R.id.walk_through_figure_b);
        textTitle = (TextView) view.findViewById(R.id.walk_through_2_title);
        textContent = (TextView) view.findViewById(R.id.walk_through_2_text);
        textSub3 = (TextView) view.findViewById(R.id.sub_message);
        // The fragment must be created with arguments, because a null bundle makes the next line
        // throw. A missing "watchName" key just yields null and keeps the default image.
        Bundle data = getArguments();
        String watchName = data.getString("watchName");

        String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(false);
        // Either code selects the China variants of the images and texts below.
        boolean isCHN = ("CN".equals(countryCode) || "99".equals(countryCode));

        // The default figure is set first so that a null name, or a watch name not matched below,
        // still shows an image. A matched name overrides it.
        if (isCHN) {
            backgroundImage.setImgFile("qx_sb1_walk_figure02_ch.png");
        } else {
            backgroundImage.setImgFile("qx_sb1_walk_figure02.png");
        }

        if (watchName != null) {
            // Watch names are matched against localized string resources, so the argument must
            // carry the same text the resources give in the current locale.
            if (watchName.equals(getResources().getString(R.string.gmw_gr_b100))) {
                if (isCHN) {
                    backgroundImage.setImgFile("qx_sh5_walk_figure02_ch.png");
                    textContent.setText(R.string.page2_text_gr_b100_china);
                } else {
                    backgroundImage.setImgFile("qx_sh5_walk_figure02.png");
                    textContent.setText(R.string.page2_text_gr_b100);
                }
            } else if (watchName.equals(getResources().getString(R.string.gmw_gwr_b1000))) {
                // For this watch and the next one, only China gets replacement body text;
                // elsewhere the layout's own text stays.
                if (isCHN) {
                    backgroundImage.setImgFile("qx_sq9_walk_figure02_ch.png");
                    textContent.setText(R.string.page2_text1_china);
                } else {
                    backgroundImage.setImgFile("qx_sq9_walk_figure02.png");
                }
            } else if(watchName.equals(getResources().getString(R.string.gmw_gpw_2000))) {
                if (isCHN) {
                    backgroundImage.setImgFile("qx_sb1_walk_figure02_ch.png");
                    textContent.setText(R.string.page2_text1_china);
                } else {
                    backgroundImage.setImgFile("qx_sb1_walk_figure02.png");
                }
            }
        }

         /* font size change */
        language = Locale.getDefault().getLanguage();
        // French and Spanish shrink title and body to the 16 and 13 dimensions, Russian shrinks
        // the title and the sub message, and other languages keep the layout sizes.
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels.
        if ("fr".equals(language)) {
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_16));
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_13));
        } else if ("es".equals(language)) {
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_16));
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_13));
        } else if ("ru".equals(language)) {
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_16));
            textSub3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_10));
        }else if("ar".equals(language)){
            // For Arabic the sub message gets new wrap-content params, aligned to the start edge
            // of the figure and centered vertically. These replace whatever params the layout gave
            // it.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_START, R.id.walk_through_figure_b);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            textSub3.setLayoutParams(lp);
        }
        return view;
    }
}
