/*
 * Inflates the last walkthrough page. Its start image finishes the hosting activity, which ends
 * the whole walkthrough rather than just this page.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

/**
 * The last walkthrough page; its start image closes the walkthrough.
 */
public class RMWWalkThroughFifthFragment extends RMWWalkThroughBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view.
        view = inflater.inflate(R.layout.rm_fragment_walk_through_e, null);

        // getActivity() is the pager activity, so this closes the walkthrough and returns to
        // whatever screen started it.
        view.findViewById(R.id.start_imge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // For example, a French default locale yields "fr", which matches CODE_FRANCE in the check
        // below.
        language = Locale.getDefault().getLanguage();

        if (CODE_FRANCE.equals(language) || CODE_DEUTSCH.equals(language) ||
                CODE_ITALIA.equals(language) ||
                CODE_SPAIN.equals(language)) {
        }

        return view;
    }
}
