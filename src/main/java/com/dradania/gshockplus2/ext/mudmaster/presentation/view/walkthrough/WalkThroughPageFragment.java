/*
 * Shows one walk-through page. The page index is stored in the arguments, and when the view is
 * built the layout is chosen from the host activity's watch-name extra. A WalkThroughPagePresenter
 * then fills that layout for the page and watch type.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.walkthrough.WalkThroughPagePresenter;

public class WalkThroughPageFragment extends Fragment {

    private static final String ARGS_KEY_PAGE = "page";

    /**
     * newInstance static メソッドでフラグメントのインスタンスを生成
     */
    public static WalkThroughPageFragment newInstance(int page) {
        Bundle bundle = new Bundle();
        WalkThroughPageFragment fragment = new WalkThroughPageFragment();
        bundle.putInt(ARGS_KEY_PAGE, page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = null;

        // The watch name is read from the host activity's intent, not from this fragment's
        // arguments, so the page depends on being attached to an activity started with that extra.
        String watchType = getActivity().getIntent().getStringExtra(WalkThroughActivity.INTENT_EXTRA_WATCH_NAME);
        if (WalkThroughActivity.DEVICE_NAME_GR_B200.equals(watchType)) {
            // A GR-B200 gets its own page layout; any other name, or none, uses the default
            // layout.
            view = inflater.inflate(R.layout.mdw_fragment_walk_through_page_un5, null);
        } else {
            view = inflater.inflate(R.layout.mdw_fragment_walk_through_page, null);
        }
        // The index set in newInstance goes to the presenter together with the same watch type
        // that chose the layout.
        new WalkThroughPagePresenter(view).initializeViews(getArguments().getInt(ARGS_KEY_PAGE), watchType);
        return view;
    }
}
