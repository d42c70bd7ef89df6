/*
 * Base class for the search screen's fragments. It keeps a reference to the hosting search
 * activity, captured when the fragment attaches, and offers a helper that hides the soft keyboard.
 * onBackPressed returns false here, and subclasses override it.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.search;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;

public class GVWTimePlacePointSearchBaseFragment extends Fragment implements BaseQxgv1Activity.Qxgv1ActivityCallback {

    protected View mView;
    protected GVWTimePlacePointSearchActivity gVWTimePlacePointSearchActivity;

	/**
	 * キーボードを隠す
	 */
	public void killKeyboard() {
		// Nothing is hidden when no view has focus, because there is then no window token to pass.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Above API 22 only the Context overload stores the activity. At 22 and below, both
        // overloads call onAttachContext, which simply repeats the same cast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        try {
            // If the host is not a GVWTimePlacePointSearchActivity, the cast fails and the field
            // keeps its previous value, which is null on first attach.
            gVWTimePlacePointSearchActivity = (GVWTimePlacePointSearchActivity)context;
        } catch (ClassCastException e){
            // do nothing
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
