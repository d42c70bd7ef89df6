/*
 * Inflates the common single-day detail layout and leaves attaching it to the fragment system.
 * Subclasses build on the returned view and override clearItem, which does nothing here.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * Base of the detail pages that show one day in a single view (title, graph, steps and calories).
 */
public class ActivityDetailBaseSingleFragment extends Fragment {

    /**
     * attachToRoot is false because the fragment manager adds the returned view itself; attaching
     * it here would give the view two parents.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses call this through super and build their presenter on the returned view.
        return inflater.inflate(R.layout.mdw_fragment_activity_detail_single, container, false);
    }

    /**
     * Releases what the page shows. Subclasses override it.
     */
    public void clearItem() {
    }
}
