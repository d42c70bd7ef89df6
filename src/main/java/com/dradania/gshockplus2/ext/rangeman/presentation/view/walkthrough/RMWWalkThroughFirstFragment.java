/*
 * Inflates the first walkthrough page from its layout and records the device language code.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

/**
 * The first walkthrough page.
 */
public class RMWWalkThroughFirstFragment extends RMWWalkThroughBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view.
        view = inflater.inflate(R.layout.rm_fragment_walk_through_a, null);

        // The code is read again each time the view is created, so a locale change is picked up
        // when the page is rebuilt.
        language = Locale.getDefault().getLanguage();

        if (CODE_FRANCE.equals(language) || CODE_DEUTSCH.equals(language) ||
                CODE_ITALIA.equals(language) ||
                CODE_SPAIN.equals(language)) {
        }

        return view;
    }
}
