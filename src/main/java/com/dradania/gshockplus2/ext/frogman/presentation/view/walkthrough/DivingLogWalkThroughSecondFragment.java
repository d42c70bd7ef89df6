/*
 * Builds the second diving log walk-through page. Its text joins two string resources, and its
 * guide button closes the host activity and calls
 * WatchIFReceptor.shouldShowLocationIndicatorGuide(true). That is the opposite of the false that
 * the activity's close and back paths pass.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

public class DivingLogWalkThroughSecondFragment extends DivingLogWalkThroughBaseFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.diving_log_walk_through_b_fragment, null);

        View v = view.findViewById(R.id.fgm_show_location_indicator_guide_btn);
        v.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // getActivity returns null once the fragment is detached, and then the tap does
                // nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                    // finish only requests the close, so this flag is set while the activity still
                    // exists.
                    WatchIFReceptor.shouldShowLocationIndicatorGuide(true);
                }
            }
        });

        this.language = Locale.getDefault().getLanguage();

        this.textTitle = view.findViewById(R.id.walk_through_1_title);
        this.textContent = view.findViewById(R.id.walk_through_1_text);

        // The two message strings are joined with a line break between them.
        this.textContent.setText(getContext().getResources().getString(R.string.diving_log_walk_through_b_msg_1_1)+
                "\n"+getContext().getResources().getString(R.string.diving_log_walk_through_b_msg_1_2));

        return view;
    }

}
