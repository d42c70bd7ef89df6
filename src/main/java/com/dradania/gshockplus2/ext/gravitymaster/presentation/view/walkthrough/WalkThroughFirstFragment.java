/*
 * First walkthrough page. It inflates its layout and sets the dot and figure images by file name
 * through ObbImageView. It chooses the "_ch" figure when the country code is "CN" or "99". It then
 * shrinks some text sizes for French, German, Italian and Spanish, using dimension resources.
 * WalkThroughPagerAdapter also returns this page for position 2 in the CN/99 case and for any
 * unknown position.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.walkthrough;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

public class WalkThroughFirstFragment extends WalkThroughBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With a null root, the inflated root's XML layout parameters are not applied against the
		// pager's container.
		view = inflater.inflate(R.layout.walk_through_a_fragment, null);

		textDotA = (ObbImageView) view.findViewById(R.id.text_dot_a);
		textDotB = (ObbImageView) view.findViewById(R.id.text_dot_b);
		backgroundImage = (ObbImageView) view.findViewById(R.id.walk_through_figure_a);

		textDotA.setImgFile("qx_sb1_walk_dot.png");
		textDotB.setImgFile("qx_sb1_walk_dot.png");

        // Any other country code, including null, selects the default figure.
        String country_code = CountryCodeDataSource.getAndRefreshCountryCode(false);
        if ("CN".equals(country_code) ||
                "99".equals(country_code)) {
            backgroundImage.setImgFile("qx_sb1_walk_figure01_ch.png");
        } else {
            backgroundImage.setImgFile("qx_sb1_walk_figure01.png");
        }

		language = Locale.getDefault().getLanguage();

		textTitle = (TextView) view.findViewById(R.id.walk_through_1_title);
		textContent = (TextView) view.findViewById(R.id.walk_through_1_text);
		textSub1 = (TextView) view.findViewById(R.id.sub_text_1);
		textSub2 = (TextView) view.findViewById(R.id.sub_text_2);

		// Each branch shrinks only some views: fr shrinks the title to 16; de shrinks the title to
		// 16, the content to 13 and both subtitles to 12; it shrinks the content and both
		// subtitles; es shrinks the title and both subtitles. ru, ar and all other languages keep
		// the layout's sizes.
		if (CODE_FRANCE.equals(language)) {
			// getDimension already returns pixels for the current density, so the size is applied
			// as COMPLEX_UNIT_PX to avoid scaling it twice.
			textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_16));
		} else if (CODE_DEUTSCH.equals(language)) {
			textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_16));
			textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_13));
			textSub1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_12));
			textSub2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_12));
		} else if (CODE_ITALIA.equals(language)) {
			textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_13));
			textSub1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_12));
			textSub2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_12));
		} else if (CODE_SPAIN.equals(language)) {
			textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_16));
			textSub1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_12));
			textSub2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_12));
		}

		return view;
	}
}
