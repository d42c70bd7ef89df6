package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail;

import androidx.fragment.app.Fragment;

/**
 * Base of the detail pages that show a list; the pager adapters clear a page when it stops being
 * the primary one.
 */
public class ActivityDetailBaseFragment extends Fragment {

    /**
     * Releases what the page shows. Subclasses override it.
     */
    public void clearItem() {
    }
}
