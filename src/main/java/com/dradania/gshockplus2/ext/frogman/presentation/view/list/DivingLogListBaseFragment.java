/*
 * Base fragment that captures its host DivingLogListActivity on attach. Both onAttach overloads
 * lead to onAttachContext. The Activity overload returns early on API levels above 22, so only the
 * Context overload captures the host there. If the host is another activity, the cast fails and
 * the reference stays null.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.list;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class DivingLogListBaseFragment extends Fragment {
	protected Bundle mSavedInstanceStateAMap;
    protected DivingLogListActivity divingLogListActivity;

	@Override
	@SuppressWarnings("deprecation")
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Build.VERSION.SDK_INT > 22)
			return;
		onAttachContext(activity);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachContext(context);
	}

	private void onAttachContext(Context context) {
		try {
			divingLogListActivity = (DivingLogListActivity) context;
		} catch (ClassCastException e) {
		}
	}
}
