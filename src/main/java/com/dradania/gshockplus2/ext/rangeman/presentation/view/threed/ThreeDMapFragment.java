/*
 * Fragment whose only behaviour is inflating the 3D map layout.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.threed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * 3Dマップ
 */

public class ThreeDMapFragment extends Fragment {

    /**
     * フラグメント作成
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the view is not attached and the layout root gets no container-based
        // layout parameters.
        return inflater.inflate(R.layout.fragment_threed_map, null);
    }
}
