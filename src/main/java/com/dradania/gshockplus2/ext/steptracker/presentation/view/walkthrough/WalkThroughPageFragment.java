/*
 * Shows a single walkthrough page. newInstance stores the page index in the arguments, and
 * onCreateView reads it back so that WalkThroughPagePresenter can fill the inflated layout for
 * that page.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.walkthrough.WalkThroughPagePresenter;

public class WalkThroughPageFragment extends Fragment {

    private static final String ARGS_KEY_PAGE = "page";

    public WalkThroughPageFragment() {
        // no-op
    }

    public static WalkThroughPageFragment newInstance(int page) {

        Bundle args = new Bundle();

        WalkThroughPageFragment fragment = new WalkThroughPageFragment();
        // Keeping the index in the arguments means it survives when the framework recreates the
        // fragment through the empty constructor.
        args.putInt(ARGS_KEY_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.stw_fragment_walk_through_page, null);

        WalkThroughPagePresenter presenter = new WalkThroughPagePresenter(view);
        // getArguments() is set only by newInstance; a fragment built with the bare constructor
        // would have none here.
        presenter.initializeViews(getArguments().getInt(ARGS_KEY_PAGE));

        return view;
    }
}
