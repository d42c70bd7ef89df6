/*
 * Hosts a single WalkThroughFragment. It copies the isShowBackBtn intent extra, which defaults to
 * false, into the fragment's arguments.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class WalkThroughActivity extends BaseFrogmanActivity{

    public static final String ISSHOWBACKBTN = "isShowBackBtn";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_activity_walk_through);

        // After recreation, the FragmentManager restores the existing fragment, so adding it again
        // only when there is no saved state avoids stacking a second copy.
        if (savedInstanceState == null) {
            boolean isShowBackBtn = getIntent().getBooleanExtra(ISSHOWBACKBTN, false);

            Fragment mFragment = WalkThroughFragment.newInstance();
            Bundle mBundle = new Bundle();
            // This key must stay equal to the ISSHOWBACKBTN value, because WalkThroughFragment
            // reads the same literal.
            mBundle.putBoolean("isShowBackBtn", isShowBackBtn);
            mFragment.setArguments(mBundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container_walk_through, mFragment)
                    .commit();
        }
    }

}
