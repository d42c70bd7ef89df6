/*
 * A shared base for the search fragments. On attach it keeps the host activity and reads the
 * isGroup extra from the host's intent. It also offers a helper that hides the soft keyboard.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 検索画面と検索結果画面のスーパークラス
 */
public class BaseSearchListFragment extends Fragment {

    /**
     * The activity the search screens live in; set when the fragment is attached.
     */
    protected SearchListActivity searchListActivity;

    /**
     * True when groups are searched, false for single stamps.
     */
    protected boolean isGroup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity.
        searchListActivity = (SearchListActivity) context;
        // A missing extra reads as false, which means a single-stamp search.
        isGroup = searchListActivity.getIntent().getBooleanExtra("isGroup", false);
    }

    //キーボードをOFFにする
    protected void killKeyboard(View view) {
        // Needs onAttach to have run first, because searchListActivity is null before then.
        InputMethodManager inputMethodManager = (InputMethodManager) searchListActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose keyboard is closed; flag 0 sets no hide
        // conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
