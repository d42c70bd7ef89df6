/*
 * Holds the fields shared by the walkthrough page fragments. Each subclass inflates its own layout
 * into view and stores the device language in language, which it compares with the two-letter code
 * constants.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The base class for the walkthrough page fragments.
 */
public class RMWWalkThroughBaseFragment extends Fragment {

	protected ImageView backgroundImage;
	protected TextView textTitle;
	protected TextView textContent;
	protected TextView textSub1;
	protected TextView textSub2;
	protected TextView textSub3;

	protected ImageView textDotA;
	protected ImageView textDotB;

	/**
	 * Root of the page, assigned by each subclass in onCreateView.
	 */
	protected View view;

    /**
     * These are ISO 639-1 codes in the form Locale.getLanguage() returns, so they can be compared
     * directly with language.
     */
    protected static final String CODE_SPAIN		= "es";
    protected static final String CODE_FRANCE		= "fr";
    protected static final String CODE_DEUTSCH		= "de";
    protected static final String CODE_ITALIA		= "it";
    protected static final String CODE_ARABIA		= "ar";
    protected static final String CODE_RUSSIA		= "ru";

    /**
     * Set from the default locale each time a subclass creates its view.
     */
    protected String language;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
