/*
 * Shows a walk-through screen with a start button and an optional back button. The isShowBackBtn
 * argument, set by WalkThroughActivity, decides two things: whether back is visible, and which
 * slide animation the start button uses when it closes the activity.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

public class WalkThroughFragment extends Fragment {

    private Button btn_start;
    private TextView textView;
    private ImageButton back;

    public static WalkThroughFragment newInstance() {
        return new WalkThroughFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fm_fragment_walk_through,null);

        // The arguments come from WalkThroughActivity, which always puts this key.
        final boolean isShowBackBtn = getArguments().getBoolean("isShowBackBtn");
        btn_start = view.findViewById(R.id.fm_fragment_walk_through_start);
        FontUtil.setFont(btn_start,5);
        back = view.findViewById(R.id.back);
        textView = view.findViewById(R.id.fm_fragment_walk_through_title);
        FontUtil.setFont(textView,17);

        // GONE rather than INVISIBLE, so the hidden button takes no space.
        if(isShowBackBtn){
            back.setVisibility(View.VISIBLE);
        }else{
            back.setVisibility(View.GONE);
        }

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish, so the chosen animation
                // applies to this exit.
                getActivity().finish();
                // With the back button shown, the exit uses the right slide pair; otherwise it
                // uses the left slide pair.
                if(isShowBackBtn){
                    getActivity().overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
                }else{
                    getActivity().overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No transition is overridden here, so closing through back uses the default exit
                // animation.
                getActivity().finish();
            }
        });

        return view;
    }


}
