/*
 * Builds the first diving log walk-through page by inflating its layout, setting the figure image
 * by file name and recording the current language. It looks up the title and content views without
 * changing their text.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

public class DivingLogWalkThroughFirstFragment extends DivingLogWalkThroughBaseFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null root means container's layout parameters are not applied to the page root.
        this.view = inflater.inflate(R.layout.diving_log_walk_through_a_fragment, null);

        this.backgroundImage = view.findViewById(R.id.walk_through_figure_a);
        // The image is chosen by file name through ObbImageView, not by resource id.
        this.backgroundImage.setImgFile("qx_mz1_figure_dive01.png");

        this.language = Locale.getDefault().getLanguage();

        this.textTitle = view.findViewById(R.id.walk_through_1_title);
        this.textContent = view.findViewById(R.id.walk_through_1_text);

        return view;
    }

}
