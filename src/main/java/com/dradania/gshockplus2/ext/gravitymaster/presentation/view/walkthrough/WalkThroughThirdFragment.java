/*
 * Builds the third walkthrough page. It inflates its layout and shows one fixed figure image
 * regardless of watch or region. It then shrinks the title, the body or both for French, German,
 * Italian, Spanish and Russian devices. It fills the view, image, language and text fields that
 * come from WalkThroughBaseFragment.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.walkthrough;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

public class WalkThroughThirdFragment  extends WalkThroughBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.walk_through_c_fragment, null);
        backgroundImage = (ObbImageView) view.findViewById(R.id.walk_through_figure_c);
        backgroundImage.setImgFile("qx_sb1_walk_figure03.png");
        // Only the language part of the default Locale is compared, so for example every
        // French-speaking region yields "fr".
        language = Locale.getDefault().getLanguage();

        //set text
        textTitle = (TextView) view.findViewById(R.id.walk_through_3_title);
        textContent = (TextView) view.findViewById(R.id.walk_through_3_text);
        // French, Spanish and Russian shrink both title and body, while German and Italian shrink
        // only the body. getDimension returns pixels, hence COMPLEX_UNIT_PX.
        if ("fr".equals(language)) {
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_16));
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_13));
        } else if ("de".equals(language)) {
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_13));
        }else if("it".equals(language))
        {
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_13));
        }else if("es".equals(language)){
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_16));
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_13));
        }else if("ru".equals(language)){
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_16));
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.walkthrough_font_size_13));
        }

        return view;
    }
}
