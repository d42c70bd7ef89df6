/*
 * Base class for the diving log walk-through pages. It holds the view fields and language that
 * subclasses fill in onCreateView, plus two-letter language codes of the form Locale.getLanguage
 * returns.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;

public class DivingLogWalkThroughBaseFragment extends Fragment {
    protected View view;
    protected ObbImageView backgroundImage;
    protected ObbImageView textDotA;
    protected ObbImageView textDotB;
    protected TextView textTitle;
    protected TextView textSub1;
    protected TextView textSub2;
    protected TextView textSub3;
    protected TextView textContent;

    protected static final String CODE_DEUTSCH = "de";
    protected static final String CODE_FRANCE = "fr";
    protected static final String CODE_SPAIN = "es";
    protected static final String CODE_ITALIA = "it";
    protected static final String CODE_RUSSIA = "ru";
    protected static final String CODE_ARABIA = "ar";
    /**
     * Each subclass sets this from Locale.getDefault().getLanguage() when its view is created, so
     * it follows the device locale at that moment.
     */
    protected String language;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
