/*
 * Base class for the walkthrough pages. It holds the language codes that subclasses compare with
 * Locale.getDefault().getLanguage(), plus the image and text view fields that they fill in
 * onCreateView. It does no setup of its own beyond calling super.onCreate.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;

public class WalkThroughBaseFragment extends Fragment {
	/* 言語設定 */
	protected static final String CODE_ITALIA			= "it";
	protected static final String CODE_FRANCE			= "fr";
	protected static final String CODE_SPAIN			= "es";
	protected static final String CODE_RUSSIA			= "ru";
	protected static final String CODE_DEUTSCH			= "de";
	protected static final String CODE_ARABIA			= "ar";

	/**
	 * These view fields stay null until a subclass assigns them in onCreateView, so using one
	 * before that, or one a subclass never assigns, would fail.
	 */
	protected View view;
	protected String language;
	protected ObbImageView textDotA;
	protected ObbImageView textDotB;
	protected ObbImageView backgroundImage;
	protected TextView textTitle;
	protected	TextView textContent;
	protected TextView textSub1;
	protected TextView textSub2;
	protected TextView textSub3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
