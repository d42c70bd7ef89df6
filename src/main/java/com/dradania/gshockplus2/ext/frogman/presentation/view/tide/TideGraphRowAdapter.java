/*
 * Adapts a list of tide areas to a list view, one row per area showing its area name. Row views
 * come from the row layout that has a header and are recycled. Item ids are simply positions.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.frogman.domain.model.FMTideAreaModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.List;

/**
 * Rows of area names, the first step of the tide point chooser. Areas have no index header.
 */
public class TideGraphRowAdapter extends BaseAdapter {
    private final List<FMTideAreaModel> list;

    public TideGraphRowAdapter(List<FMTideAreaModel> list) {
        // The list is kept by reference, not copied, so changes the caller makes appear after the
        // list view is told to refresh.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tide_choose_list_row_for_head, parent, false);
        }
        // The layout carries a country header. It is hidden on every bind, recycled views
        // included, so an area row never shows one.
        view.findViewById(R.id.choose_row_country_head).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.choose_row_name)).setText(list.get(position).getAreaName());
        return view;
    }
}
