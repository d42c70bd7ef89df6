/*
 * Shared base of the search screens: it keeps the host activity and can hide the soft keyboard.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Superclass of the dive search screen and its result screen.
 */
public class BaseFMSearchListFragment extends Fragment {

    /**
     * The activity the search screens live in; set when the fragment is attached.
     */
    protected FMSearchListActivity searchListActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when attached to any other activity.
        searchListActivity = (FMSearchListActivity) context;
    }

    /**
     * Only valid after onAttach, and the view must be attached to a window for its token to hide
     * the keyboard.
     */
    protected void killKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) searchListActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
