/*
 * Inflates the fourth walkthrough page, keeps a reference to its main frame layout and records the
 * device language code.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

/**
 * The fourth walkthrough page.
 */
public class RMWWalkThroughFourthFragment extends RMWWalkThroughBaseFragment {

    FrameLayout layoutMain;
    ImageView walkthroughBg2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view.
        view = inflater.inflate(R.layout.rm_fragment_walk_through_d, null);

        // Looked up in the freshly inflated view; it is null if the layout has no layout_main.
        layoutMain = view.findViewById(R.id.layout_main);

        // For example, a German locale gives "de", which matches CODE_DEUTSCH below.
        language = Locale.getDefault().getLanguage();

        if (CODE_FRANCE.equals(language) || CODE_DEUTSCH.equals(language) ||
                CODE_ITALIA.equals(language) ||
                CODE_SPAIN.equals(language)) {
        }

        return view;
    }
}
