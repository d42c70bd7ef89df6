/*
 * Shows the no-single-data screen by inflating a fixed layout; it holds no data or listeners and
 * inherits the empty click handling of StampListBaseFragment.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * シングルデータなし表示のFragmentクラス<br>
 *
 */

public class StampListNoSingleDataFragment extends StampListBaseFragment {

    /**
     * フラグメント本体
     */
    private View mView;


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the framework adds the returned view to container.
        this.mView = inflater.inflate(R.layout.fragment_no_single_data, container, false);

        return this.mView;
    }

}
